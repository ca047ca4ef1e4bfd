/*
 * Runs the image-and-text consultation chat between a patient and a doctor, on top of the shared
 * chat UI in AskDoctorChatFragment. onActivityCreated calls super first, then sets up
 * role-specific views, data and click listeners in that order. Doctors see the asker's info and
 * can accept a question through StartAnswerTask. Patients whose consultation has ended get a
 * pay-to-ask-again button, which first checks the server for complaints. A MessageReceiver,
 * registered in initDataSelf and unregistered in onDestroy, reacts to end-of-reception and
 * return-visit broadcasts by switching the input area and the list height.
 */
package com.welnenix.yangsheng.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.hyphenate.easeui.service.RetrofitManager;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.bean.AskDoctorReceiverBean;
import com.welnenix.yangsheng.dialog.MyAlertDialog;
import com.welnenix.yangsheng.model.AskDoctorService;
import com.welnenix.yangsheng.model.UserManager;
import com.welnenix.yangsheng.news.SharedPrefUtil;
import com.welnenix.yangsheng.service.WebCommonService;
import com.welnenix.yangsheng.util.ThreadUtils;
import com.welnenix.yangsheng.util.ToastUtil;
import com.welnenix.yangsheng.util.UserItem;
import com.utils.UriUtil;
import com.utils.glidepackage.loader.TopGlideLoader;

import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @desc 图文聊天室
 */
public class RealChatFragment extends AskDoctorChatFragment {
    /**
     * Key under which an accepted question's id is saved in the SP_NAME preferences once a doctor
     * accepts it.
     */
    public static final String QID = "qid";
    public static final String SP_NAME = "sp_name";
    private static final String TAG = "RealChatFragment";

    /**
     * Holds the "content" argument after UriUtil.decode; getArguments() must be non-null or this
     * line throws.
     */
    protected String mContent;

    private TextView mTvDetail;

    private ImageView mIvIcon;

    /**
     * At most one instance is registered at a time; registReceiver replaces it and onDestroy
     * unregisters it and sets the field to null.
     */
    private MessageReceiver mMessageReceiver;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // super runs first because the inherited views and fields (titleBar, mSex, mQid and
        // others) are used by the three init steps below.
        super.onActivityCreated(savedInstanceState);
        mContent = UriUtil.decode(getArguments().getString("content"));
        View layout = getView();
        initViewSelf(layout);
        initDataSelf();
        initListenerSelf();
    }

    private void initViewSelf(View layout) {
        mIvIcon = (ImageView) layout.findViewById(R.id.iv_icon);
        mTvDetail = (TextView) layout.findViewById(R.id.tv_detail);
        if (MyApp.sUserInfo.isDoctor()) {
            mAskerInfo.setVisibility(View.VISIBLE);
            mBtnContainerAsk.setVisibility(View.GONE);
            // The "(sex，age)" suffix is added to the title only when both values are present,
            // using a full-width comma.
            if (!TextUtils.isEmpty(mSex) && !TextUtils.isEmpty(mAge)) {
                StringBuilder sb = new StringBuilder(titleBar.getTitleView().getText().toString().trim());
                sb.append("(").append(mSex).append("，").append(mAge).append(")");
                titleBar.setTitle(sb.toString());
            }
            if (mIsShowClear) {
                titleBar.setRightLayoutVisibility(View.VISIBLE);
            } else {
                titleBar.setRightLayoutVisibility(View.GONE);
            }
            if (mIsShowJiezhen) {
                mBtnContainer.setVisibility(View.VISIBLE);
            } else {
                mBtnContainer.setVisibility(View.GONE);
            }

            // When the question has ended, the doctor's input menu is hidden so no more messages
            // can be typed.
            if (mIsShowEnd) {
                inputMenu.setVisibility(View.GONE);
            }
        } else {
            mAskerInfo.setVisibility(View.GONE);
            mBtnContainer.setVisibility(View.GONE);
            if (mIsShowEnd) {
                // Status "5" together with mDid "0" selects the auto-close tip and the re-ask
                // label; every other ended state gets the pay-to-ask texts.
                if (mStatus.equals("5") && mDid.equals("0")) {
                    mTvScoer.setText(R.string.auto_close_tips);
                    mBtnPayAsk.setText(R.string.re_ask_tips);
                } else {
                    mTvScoer.setText(getString(R.string.pay_ask1));
                    mBtnPayAsk.setText(getString(R.string.pay_ask));
                }
                getNeedScore();
                mBtnContainerAsk.setVisibility(View.VISIBLE);
                setListHeight(0);
            } else {
                mBtnContainerAsk.setVisibility(View.GONE);
            }
        }
        // This runs after both branches, so the title bar's right layout ends up hidden for every
        // user, whatever mIsShowClear set above.
        titleBar.setRightLayoutVisibility(View.GONE);
    }

    private void initDataSelf() {
        // The receiver is registered before the header is filled in, so broadcasts that arrive
        // from this point on are not missed.
        registReceiver();

        StringBuilder sbDetail = new StringBuilder();
        sbDetail.append(mSymptom).append("（").append(mSex).append("，").append(mAge).append("）");
        mTvDetail.setText(sbDetail.toString());
        // The callback may run after the fragment is detached, so the remote icon is loaded only
        // while getContext() is non-null; the application instance is passed to the loader in
        // place of the fragment.
        MyApp.getUserManager().getUser(mName, new UserManager.LoadCompletClink() {
            @Override
            public void UpdataUI(UserItem item) {
                String headIconUrl = item.getHeadIconUrl();
                if (UserItem.hasHeadIcon(headIconUrl)) {
                    if(getContext() != null) {
                        TopGlideLoader.with(MyApp.getInstance())
                                .url(headIconUrl)
                                .placeHolder(R.drawable.login_icon_2)
                                .scale(1)
                                .into(mIvIcon);
                    }
                } else {
                    // With no usable head icon, any cached image on this view is cleared first, so
                    // the placeholder replaces it instead of a stale avatar.
                    TopGlideLoader.clearMomoryCache(mIvIcon);
                    mIvIcon.setImageResource(R.drawable.login_icon_2);
                }
            }
        });
    }

    private void initListenerSelf() {
        // A single listener serves all three views and tells them apart by reference in onClick.
        mBtnAnswer.setOnClickListener(mOnAnswerClickListener);
        mAskerInfo.setOnClickListener(mOnAnswerClickListener);
        mBtnPayAsk.setOnClickListener(mOnAnswerClickListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMessageReceiver != null) {
            // The field is set to null after unregistering, so a second destroy pass cannot
            // unregister the same receiver twice.
            getContext().unregisterReceiver(mMessageReceiver);
            mMessageReceiver = null;
        }
    }

    private View.OnClickListener mOnAnswerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mBtnAnswer) {
                // The button stays disabled until StartAnswerTask reports back, which blocks
                // repeated accept requests while one is running.
                new StartAnswerTask().execute(mQid);
                mBtnAnswer.setEnabled(false);
            } else if (v == mAskerInfo) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CaseBookActivity.class);
                intent.putExtra("name", mName);
                intent.putExtra("age", mAge);
                intent.putExtra("sex", mSex);
                startActivity(intent);
            } else if (v == mBtnPayAsk) {
                // Disabled for the whole complaint check; each outcome that does not go on to
                // goRepeat enables it again.
                mBtnPayAsk.setEnabled(false);
                AskDoctorService askDoctorService = RetrofitManager.getRetrofit().create(AskDoctorService.class);
                Call<String> checkComplaintCall = askDoctorService.checkComplaint(MyApp.token, MyApp.sUserInfo.mUsername);
                checkComplaintCall.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // A null context means the fragment is detached; the response is dropped,
                        // since toasts and dialogs need a context.
                        if (getContext() == null) {
                            return;
                        }
                        if (response.isSuccessful()) {
                            String body = response.body();
                            Log.d(TAG, "onResponse: " + body);
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                // optInt returns -1 when "error" is missing, and -1 falls to the
                                // generic failure branch. Code 0 asks the user to confirm a repeat
                                // ask, and -13 shows the server's complaint message.
                                if (jsonObject.optInt("error", -1) == 0) {
                                    android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(getContext());
                                    dialog.setMessage(R.string.finish_ask_now2);
                                    dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mBtnPayAsk.setEnabled(true);
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // On confirm the button stays disabled, because
                                            // goRepeat takes over the flow from here.
                                            goRepeat();
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.create().show();
                                } else if (jsonObject.optInt("error", -1) == -13) {
                                    // 显示投诉信息
                                    showComplaintDialog(jsonObject.optString("msg"));
                                    mBtnPayAsk.setEnabled(true);
                                } else {
                                    Toast.makeText(getContext(), R.string.web_failed, Toast.LENGTH_SHORT).show();
                                    mBtnPayAsk.setEnabled(true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getContext(), R.string.web_failed, Toast.LENGTH_SHORT).show();
                                mBtnPayAsk.setEnabled(true);
                            }
                        } else {
                            Toast.makeText(getContext(), R.string.web_failed, Toast.LENGTH_SHORT).show();
                            mBtnPayAsk.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (getContext() != null) {
                            Toast.makeText(getContext(), R.string.web_failed, Toast.LENGTH_SHORT).show();
                            mBtnPayAsk.setEnabled(true);
                        }
                    }
                });

            }
        }
    };

    /**
     * Sends the doctor's accept request for a question id off the main thread. An
     * UnknownHostException is mapped to -1, so onPostExecute treats it like a server failure.
     */
    class StartAnswerTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            Integer result = null;
            try {
                result = WebCommonService.sureAnswer(params[0]);
            } catch (UnknownHostException e) {
                e.printStackTrace();
                result = -1;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer re) {
            super.onPostExecute(re);
            // The fragment may have been detached while the request ran; without this check
            // getString and getContext would fail.
            if (!isAdded()) {
                return;
            }
            // Only -1, 0, 1 and 2 are handled. For 2, or any other value, mBtnAnswer stays
            // disabled.
            if (re == -1 || re == 0) {
                ToastUtil.showMessage(getContext(), getString(R.string.web_failed));
                mBtnAnswer.setEnabled(true);
            } else if (re == 1) {
                mBtnContainer.setVisibility(View.GONE);
                ToastUtil.showMessage(getContext(), getString(R.string.accept_success));
                mBtnAnswer.setEnabled(true);
                Intent intent = new Intent();
                // Announces to other screens that this question's unanswered state has changed,
                // passing its qid.
                intent.setAction("com.action.ask_doctor_notanswer_state_change");
                intent.putExtra("qid", mQid);
                MyApp.getInstance().getApplicationContext().sendBroadcast(intent);

                // Records the accepted question id under QID in the SP_NAME preferences, and
                // commit writes it at once.
                SharedPrefUtil sharedPrefUtil = new SharedPrefUtil(getActivity(), SP_NAME);
                sharedPrefUtil.putString(QID, mQid);
                sharedPrefUtil.commit();
            } else if (re == 2) {
                ToastUtil.showMessage(getContext(), getString(R.string.other_doctor_accept));
            }
        }
    }

    /**
     * Chooses the repeat-ask type from the user's VIP status and passes it to NeedScoreTask; the
     * pay button stays disabled while that runs.
     */
    private void goRepeat() {
        mBtnPayAsk.setEnabled(false);
        String askType = null;
        if (MyApp.sUserInfo.isVIP()) {
            askType = "NewAskVipRepeat";
        } else {
            askType = "NewAskNotVipRepeat";
        }
        new NeedScoreTask().execute(askType);
    }

    private void showComplaintDialog(String msg) {

        MyAlertDialog dialog = new MyAlertDialog(getContext()).builder();
        dialog.setMsg(msg);
        // A null listener means the confirm button only closes the dialog.
        dialog.setPositiveButton(getString(R.string.sure), null);
        dialog.show();
    }

    private void registReceiver() {
        // Unregistering any earlier receiver first keeps a second call from leaving two receivers
        // registered.
        if (mMessageReceiver != null) {
            getContext().unregisterReceiver(mMessageReceiver);
        }
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.action.ask_doctor_end_reception");
        filter.addAction("com.action.ask_doctor_return_visit");
        // RECEIVER_NOT_EXPORTED keeps the receiver from receiving broadcasts sent by other apps.
        ContextCompat.registerReceiver(getContext(), mMessageReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.action.ask_doctor_end_reception")) {
                Log.d(TAG, "onReceive: ASK_DOCTOR_END_RECEPTION ");
                // When reception ends, a doctor simply loses the input menu. A patient gets a
                // disabled input, a fresh score fetch and the pay-to-ask container.
                if (MyApp.sUserInfo.isDoctor()) {
                    hideKeyboard();
                    inputMenu.setVisibility(View.GONE);
                } else {
                    hideKeyboard();
                    inputMenu.setEnabled(false);
                    getNeedScore();
                    mBtnContainerAsk.setVisibility(View.VISIBLE);
                    inputMenu.hideExtendMenuContainer();
                    ThreadUtils.runOnBackgroundThread(new Runnable() {
                        @Override
                        public void run() {
                            // Sleeps 500 ms on a background thread, then returns to the main
                            // thread, because view changes such as setListHeight and setEnabled
                            // must happen on the UI thread.
                            SystemClock.sleep(500);
                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    setListHeight(1);
                                    mBtnPayAsk.setEnabled(true);
                                }
                            });
                        }
                    });
                }
            }
            //回访：医生端对当前问题重新显示输入框
            if (intent.getAction().equals("com.action.ask_doctor_return_visit")) {
                Log.d(TAG, "onReceive: ASK_DOCTOR_RETURN_VISIT ");
                String askDoctorMsg = intent.getStringExtra("askDoctorMessage");
                Gson gson = new Gson();
                // A missing "askDoctorMessage" extra makes Gson return null, which the check below
                // handles.
                AskDoctorReceiverBean request = gson.fromJson(askDoctorMsg, AskDoctorReceiverBean.class);
                if (request == null) {
                    return;
                }
                // This local mQid hides the field; the field is read through
                // RealChatFragment.this.mQid so the broadcast's qid can be compared to it.
                String mQid = request.qid;
                // Only a doctor viewing the same question gets the input menu back; broadcasts for
                // other questions, and for patients, change nothing.
                if (MyApp.sUserInfo.isDoctor() && !TextUtils.isEmpty(mQid) && RealChatFragment.this.mQid.equals(mQid)) {
                    inputMenu.setVisibility(View.VISIBLE);
                    setListHeight(95);
                }
            }
        }
    }
}
