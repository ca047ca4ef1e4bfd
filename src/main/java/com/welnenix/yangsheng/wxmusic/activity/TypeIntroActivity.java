/*
 * Shows a title and an introduction passed in by the launching screen under the extras "title" and
 * "music_intro", with a back button that closes the screen. onCreate runs init before getData
 * because getData writes into the views that init looks up. getStringExtra returns null for a
 * missing extra, and that null is what each TextView receives.
 */
package com.welnenix.yangsheng.wxmusic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.v2.R;

public class TypeIntroActivity extends MusicBaseActivity {
    private TextView title;
    private TextView intro;
    private ImageView goBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_intro);
        init();
        getData();
    }

    private void getData() {
        Intent intent = getIntent();
        String titleStr = intent.getStringExtra("title");
        String introStr = intent.getStringExtra("music_intro");
        title.setText(titleStr);
        intro.setText(introStr);
    }

    private void init() {
        title = findViewById(R.id.text_title_type_intro);
        intro = findViewById(R.id.text_intro);
        goBack = findViewById(R.id.go_back);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
