/*
 * Shows one text box where the user writes a report, then sends it to the server under a username.
 * Callers hand the user over through the static setUser before starting the activity. onCreate
 * moves it into mUser and clears the static slot. If none was handed over but state is being
 * restored, a UserItem is rebuilt from the saved username. The inner page object owns the views
 * and receives the activity's resume, stop and destroy calls. Sending runs ReportTask behind a
 * wait dialog: result 0 closes the screen, and any other code is toasted as WebService's error
 * text.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.MyWaitDialog;

import java.net.UnknownHostException;

/**
 * 用户举报意见界面
 */
@Deprecated
public class UserReportEditorActivity extends Base2Activity {
    /**
     * One-shot handoff slot. onCreate clears it so a later instance does not pick up a stale user.
     */
    private static UserItem sUser = null;

    public static void setUser(UserItem user) {
        sUser = user;
    }

    private UserReportEditor mMainPage = null;
    /**
     * Makes load run on the first resume only, so text typed before the activity was paused
     * survives later resumes.
     */
    private boolean mIsFirst = true;
    private UserItem mUser = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUser = sUser;
        sUser = null;
        // Only the username is restored. Every other field of the rebuilt UserItem keeps its
        // default value.
        if (mUser == null && savedInstanceState != null && savedInstanceState.getString("username") != null) {
            mUser = new UserItem();
            mUser.mUsername = savedInstanceState.getString("username");
        }

        mMainPage = new UserReportEditor(this);
        setContentView2(mMainPage);
        // Hides the activity title bar; the page sets its own caption.
        super.setTitleVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMainPage.onResume();

        if (mIsFirst) {
            mIsFirst = false;
            mMainPage.load();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mUser != null) {
            // The username is saved only when a user exists, which matches the null check in
            // onCreate.
            outState.putString("username", mUser.mUsername);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMainPage.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMainPage.onDestroy();
    }

    // 举报编辑界面
    private class UserReportEditor extends MainPopupPage implements View.OnClickListener {

        private EditText mContentEdit = null;

        public UserReportEditor(Activity context) {
            super(context, R.layout.detail_report_edit);
            initView();
            setCaption(R.string.detail_report_it);
            setSaveButtonClickListener(this);
            setSaveButtonText(R.string.detail_report_it);
        }

        private void initView() {
            View v = findViewById(R.id.report_save_button);
            v.setOnClickListener(this);
            v = findViewById(R.id.report_close_button);
            v.setOnClickListener(this);
            mContentEdit = (EditText) findViewById(R.id.report_content);
        }

        public void load() {
            mContentEdit.setText("");
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Both save-button ids commit. The close button leaves without sending.
            if (id == R.id.report_save_button || id == R.id.button_save) {
                commit();
            } else if (id == R.id.report_close_button) {
                closeEditor(false);
            }
        }

        private void commit() {
            String content = mContentEdit.getText().toString();
            // Content is not trimmed, so whitespace-only text passes this check and is sent.
            if (TextUtils.isEmpty(content)) {
                shakeMessage(R.string.report_content_hint, mContentEdit);
                return;
            }

            ReportTask task = new ReportTask();
            task.execute(content);
        }

        /**
         * Closing just finishes the activity; reload is not read.
         */
        private void closeEditor(boolean reload) {
            finish();
        }

        // 提交举报任务
        private class ReportTask extends AsyncTask<String, Void, Integer> {

            private MyWaitDialog mWaitDialog = null;

            public ReportTask() {

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mWaitDialog = new MyWaitDialog(mContext, 0, R.string.wait_processing);
                mWaitDialog.setCancelable(true);
                mWaitDialog.show();
            }

            @Override
            protected Integer doInBackground(String... params) {
                String content = params[0];
                try {
                    // Returns the server's integer result. An unresolved host is turned into -102,
                    // which then goes through getErrorString like any other failure code.
                    return WebService.report(mUser.mUsername, content);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    return -102;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                // The dialog is dismissed before the result is handled, whether the report
                // succeeded or failed.
                if (null != mWaitDialog && mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }

                // Only 0 counts as success. The toast is shown before the screen closes.
                if (result == 0) {
                    showToast(R.string.report_ok);
                    closeEditor(false);
                } else {
                    String error = WebService.getErrorString(mContext, result);
                    showToast(error);
                }

                super.onPostExecute(result);
            }
        }
    }
}
