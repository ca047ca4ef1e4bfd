/*
 * Shows a full-screen page without a title bar that displays a name and a content text passed in
 * as intent extras, with a back button that closes it. Callers start it through actionStart, which
 * refuses to launch when either string is empty, so that path always supplies both extras.
 */
package com.jx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class AnLiDetailActivity extends Activity {

    private static final String TAG = "AnLiDetailActivity";

    private Button mButtonBack;
    private TextView mContenTextView;
    private TextView mTitleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, otherwise the window rejects the
        // request, which is why the window setup comes first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_anli);

        // These keys must match the ones actionStart writes, or both views stay blank.
        String name = getIntent().getStringExtra("name");
        String content = getIntent().getStringExtra("content");

        mButtonBack = (Button) findViewById(R.id.back);
        mContenTextView = (TextView) findViewById(R.id.content);
        mTitleTextView = (TextView) findViewById(R.id.title);


        mButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleTextView.setText(name);
        mContenTextView.setText(content);
    }


    public static void actionStart(Context context, String name, String content) {
        // Logs which string was empty and returns without starting anything; when both are empty
        // only the name message is logged, because the name check comes first.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(content)) {
            if (TextUtils.isEmpty(name)) {
                Log.e(TAG, "name is empty !");
            } else if (TextUtils.isEmpty(content)) {
                Log.e(TAG, "content is empty !");
            }
            return;
        }
        // No new-task flag is added, so the context passed in is expected to be an Activity.
        Intent intent = new Intent(context, AnLiDetailActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }
}
