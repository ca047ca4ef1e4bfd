/*
 * Shows the text passed in the "content" extra in an editable note, with the cursor placed at its
 * end. The OK button's action depends on the app's process state: it finishes when isBackGround
 * reports true, and otherwise starts the activity for the action com.yangsheng.action.MAIN.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.NoteEditText;
import com.utils.MyLog;

import java.util.List;

public class PreviewCareActivity extends Activity implements View.OnClickListener {
    private NoteEditText note;
    private Button button;
    private String carewords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_care);
        carewords = getIntent().getStringExtra("content");
        initUI();
    }

    private void initUI() {
        note = (NoteEditText) findViewById(R.id.note_careword_preview);
        note.setText(carewords);
        // Puts the cursor after the last character of the loaded text.
        note.setSelection(carewords.length());
        button = (Button) findViewById(R.id.btn_ok_previewcare);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (isBackGround())
            finish();
        else {
            startActivity(new Intent("com.yangsheng.action.MAIN"));
        }
    }

    /**
     * Returns true only when a running process named after this package reports foreground
     * importance. Returns false when no listed process matches.
     */
    private boolean isBackGround() {
        List<ActivityManager.RunningAppProcessInfo> list = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses();
        MyLog.logi("TAG", "list:" + list.toString());
        for (ActivityManager.RunningAppProcessInfo process : list) {
            if (getPackageName().equals(process.processName)) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }
}
