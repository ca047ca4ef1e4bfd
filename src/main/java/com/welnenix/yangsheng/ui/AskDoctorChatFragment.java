/*
 * Runs a question-and-answer chat between a patient and a doctor for one question id (mQid), built
 * on the Hyphenate chat SDK. On start the conversation is filled in one of two ways: it is seeded
 * with a built question header and hint, or its history is pulled from the server, converted into
 * EMMessage objects and saved locally. Outgoing messages get the qid attribute and are backed up
 * to the server while they are sent. A 48-hour window, counted from the last message using
 * server-corrected time, drives a CountDownTimer that writes the remaining time into the title
 * bar. Extend-menu items and AsyncTasks end the session, report a user or pay points to ask again,
 * and each result toggles button containers and the list height.
 */
package com.welnenix.yangsheng.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.service.RetrofitManager;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.hyphenate.easeui.widget.EaseChatExtendMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.welnenix.moxa.utils.LogUtils;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.MyPointsActivity;
import com.welnenix.yangsheng.bean.PulledMessageBean;
import com.welnenix.yangsheng.dialog.MyAlertDialog;
import com.welnenix.yangsheng.model.AskDoctorService;
import com.welnenix.yangsheng.service.WebCommonService;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.DownUpLoadUtil;
import com.welnenix.yangsheng.util.DownloadInfo;
import com.welnenix.yangsheng.util.ThreadUtils;
import com.welnenix.yangsheng.util.ToastUtil;
import com.network.TopWebService;
import com.utils.Log;
import com.utils.UriUtil;
import com.utils.android.util.OtherUtils;
import com.utils.android.util.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Extends ChatFragment and reuses its titleBar, inputMenu, messageList, conversation,
 * toChatUsername and mQid fields. The send overrides here all go through sendMessage, so each
 * outgoing message gets the qid attribute, a status callback and a server backup.
 */
public class AskDoctorChatFragment extends ChatFragment {

    private static final String TAG = "AskDoctorChatFragment";
    private boolean mIsHXFailed;

    /**
     * Display flags copied from the fragment arguments in onCreateView. Only mIsShowJiezhen is
     * read from the arguments a second time, in onActivityCreated.
     */
    protected boolean mIsShowJiezhen;
    protected boolean mIsShowEnd;
    protected boolean mIsShowClear = true;
    protected boolean mIsdoNothing;
    /**
     * Question state strings taken from the arguments. Status "5" with did "0" counts as a first
     * question in getNeedScore and RepeatTask. setLastTime runs the countdown only for status "1",
     * or for "5" with a did other than "0".
     */
    protected String mStatus = "0";
    protected String mDid = "0";
    protected String mName;
    protected String mSex;
    protected String mAge;
    protected String mSymptom;
    protected String mCTime;
    protected View mBtnContainer;
    protected Button mBtnAnswer;
    /**
     * Question creation time in epoch milliseconds, parsed from mCTime. It becomes the timestamp
     * of the built header message, and the hint message is stamped 500 ms later.
     */
    protected long mCTimeLong;
    protected View mAskerInfo;
    protected View mBtnContainerAsk;
    protected Button mBtnPayAsk;
    protected TextView mTvScoer;
    private View mContainerFake;
    private Button mBtnNormal;
    private Button mBtnRecord;
    protected String mMsgIntent;
    protected ProgressBar mProgressBar;
    protected int mPosition;
    private boolean mIsBackUpFail;
    /**
     * When true, onConversationInit skips the server pull and rebuilds the conversation from the
     * header and hint alone.
     */
    private boolean mIsDonotPullRecord = false;
    protected String mNameWithQid;

    /**
     * The Message.what code the handler acts on. setLastTime tags its remaining-time messages with
     * this code.
     */
    private static final int UPLOADE_MES = 648;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The server clock offset is requested as soon as the fragment attaches. Until this task
        // finishes, diffTimeSTN stays 0 and setLastTime uses the device clock as it is.
        GetServiceTime getServiceTime = new GetServiceTime();
        getServiceTime.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ask_doctor_chat, container, false);
        mProgressBar = view.findViewById(R.id.progress_bar) ;
        mIsShowJiezhen = getArguments().getBoolean("show_jiezhen", false);
        mIsShowEnd = getArguments().getBoolean("show_end");
        mIsShowClear = getArguments().getBoolean("show_clear", true);
        mIsdoNothing = getArguments().getBoolean("do_nothing");
        mStatus = getArguments().getString("status");
        mDid = getArguments().getString("did");
        mIsDonotPullRecord = getArguments().getBoolean("donot_pull_record", false);

        mPosition = getArguments().getInt("click_position");
        mName = getArguments().getString("name");
        mSex = getArguments().getString("sex");
        mAge = getArguments().getString("age");
        // The symptom text arrives encoded and is decoded with UriUtil.decode before it is shown
        // in the header message.
        mSymptom = UriUtil.decode(getArguments().getString("AskDoctorActivity_message"));
        mCTime = getArguments().getString("AskDoctorActivity_message_time");
        // A blank creation time falls back to the current time. A time that cannot be parsed is
        // only logged, and mCTimeLong stays at 0.
        if (!TextUtils.isEmpty(mCTime)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = simpleDateFormat.parse(mCTime);
                mCTimeLong = date.getTime();
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        } else {
            mCTimeLong = System.currentTimeMillis();
        }
        // The chat peer and the question id are set here. The title code in onActivityCreated and
        // the conversation code read them later.
        toChatUsername =  getArguments().getString("userId");
        mQid = getArguments().getString("qid");
        mNameWithQid = toChatUsername;
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mIsShowJiezhen = getArguments().getBoolean("show_jiezhen", false);
        // The title uses the part of toChatUsername before the first underscore, so "doc01_345"
        // shows "doc01". That text is replaced by the nickname when EaseUserUtils has user info
        // for the prefix.
        titleBar.setTitle(toChatUsername.split("_")[0]);
        if (EaseUserUtils.getUserInfo(toChatUsername.split("_")[0])!=null){
            titleBar.setTitle(EaseUserUtils.getUserInfo(toChatUsername.split("_")[0]).getNickname());
        }
        // initViewBase looks its views up in getView(), which is the layout inflated in
        // onCreateView.
        initViewBase(getView());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onTick from writing to titleBar once the fragment is
        // destroyed.
        cancelCDTimer();
    }

    /**
     * Binds the button containers and the score text, wires the two buttons of the hidden
     * container, and colours the title bar.
     */
    private void initViewBase(View view) {
        mBtnContainer = view.findViewById(R.id.ll_btn_container);
        mBtnAnswer = (Button) view.findViewById(R.id.btn_start_answer);
        mAskerInfo = view.findViewById(R.id.rl_asker_info);
        mBtnContainerAsk = view.findViewById(R.id.ll_btn_container1);
        mBtnPayAsk = (Button) view.findViewById(R.id.btn_pay_ask);
        mTvScoer = (TextView) view.findViewById(R.id.tv_scoer);
        mContainerFake = view.findViewById(R.id.ll_btn_container2);
        mBtnNormal = (Button) view.findViewById(R.id.btn_normal_question);
        mBtnRecord = (Button) view.findViewById(R.id.btn_record);
        // This container, with the normal-question and record buttons, stays hidden until
        // RepeatTask shows it for a first question.
        mContainerFake.setVisibility(View.GONE);
        mBtnNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity in the back stack and
                // drops the activities above it. The hosting activity is then finished.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                getActivity().finish();
            }
        });
        mBtnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RecordActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                getActivity().finish();
            }
        });
        // Colours are ARGB values: an opaque blue bar with opaque white title text.
        titleBar.setBackgroundColor(0xFF1D82D2);
        titleBar.getTitleView().setTextColor(0xFFFFFFFF);
        titleBar.setLeftImageResource(R.drawable.goto_return);
    }

    @Override
    protected void sendTextMessage(String content) {
        // Plain text goes through sendMessage, which adds the qid attribute, the status callback
        // and the backup task.
        EMMessage message = EMMessage.createTxtSendMessage(content,
                toChatUsername);
        sendMessage(message);
    }

    @Override
    protected void sendImageMessage(String imagePath) {
        EMMessage message = EMMessage.createImageSendMessage(imagePath, false,
        		toChatUsername);
        // The "type" attribute "pic" marks the message as an image, the same key that pulled "wzd"
        // and "plan" records set to "inquiry" and "plan".
        message.setAttribute("type", "pic");
        sendMessage(message);
    }

    @Override
    protected void onConversationInit() {
        // The conversation is keyed by the full toChatUsername, including any underscore suffix.
        // Messages are saved under that same name in the callbacks of sendMessage.
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, EMConversation.EMConversationType.Chat, true);
        if (mIsDonotPullRecord) {
            mProgressBar.setVisibility(View.GONE);
            if (conversation != null) {
                // The ext field becomes "_" plus the qid, for example "_345". Clearing the
                // messages leaves only the header and hint that are inserted next.
                conversation.setExtField("_" + mQid);
                conversation.clearAllMessages();
                insertMainAndHint(conversation);
            }
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            // Local history is used when the unread count differs from the total, for example 3
            // unread out of 10. When every message is unread, including an empty conversation
            // where 0 equals 0, the history is pulled from the server.
            if (EMClient.getInstance().chatManager().getConversation(toChatUsername) != null) {
                if (conversation.getUnreadMsgCount() != conversation.getAllMsgCount()) {
                    initList();
                } else {
                    PullChatListTask pullChatListTask = new PullChatListTask();
                    pullChatListTask.execute(mQid);
                }
            } else {
                PullChatListTask pullChatListTask = new PullChatListTask();
                pullChatListTask.execute(mQid);
            }
        }

    }

    /**
     * Shows the local conversation. It marks everything read, tops the in-memory list up to one
     * page from the database, scrolls to the end, hides the progress bar and restarts the
     * countdown from the last message.
     */
    protected void initList() {
        conversation.markAllMessagesAsRead();
        List<EMMessage> msgs = conversation.getAllMessages();
        int msgCount = msgs != null ? msgs.size() : 0;
        // Example: pagesize 20, 5 messages in memory and 50 stored. Fifteen more are loaded from
        // the database, older than the first in-memory message id. With an empty list the id is
        // null.
        if (msgCount < conversation.getAllMsgCount() && msgCount < pagesize) {
            String msgId = null;
            if (msgs != null && msgs.size() > 0) {
                msgId = msgs.get(0).getMsgId();
            }
            conversation.loadMoreMsgFromDB(msgId, pagesize - msgCount);
        }
        messageList.refreshSelectLast();
        mProgressBar.setVisibility(View.GONE);
        EMMessage lastMessage = null;
        setLastTime(this.conversation != null ? this.conversation.getLastMessage() : lastMessage);
    }

    /**
     * The tick interval of the countdown. It is one minute normally and one second once less than
     * a minute is left; the handler chooses between the two.
     */
    private long cutDownTime = 1 * 60 * 1000;
    /**
     * The 48-hour reply window in milliseconds: 2 × 24 × 3600 × 1000 = 172,800,000.
     */
    private final long maxLimitTime = 2 * 24 * 3600 * 1000;
    /**
     * Bound to the main looper, so the timer is created or adjusted, and the title is written, on
     * the UI thread whatever thread called setLastTime.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // obj holds the remaining milliseconds as a Long, put there by setLastTime, and is
            // unboxed here.
            long sum = (long) msg.obj;
            if (msg.what == UPLOADE_MES) {
                // A negative remainder means the window has passed. refreshTitleBarTime then takes
                // its last branch, shows more_than_48_hour_text and cancels any running timer.
                if (sum < 0) {
                    refreshTitleBarTime(sum);
                } else {
                    // Example: 30,000 ms left gives 1-second ticks so the final minute counts
                    // down. 7,200,000 ms left gives 1-minute ticks.
                    if (sum > 0 && sum < 60 * 1000) {
                        cutDownTime = 1 * 1000;
                    } else {
                        cutDownTime = 1 * 60 * 1000;
                    }
                    // The first message creates the timer. Later messages reuse the same instance
                    // with a new duration and interval.
                    if (timer == null) {
                        startCDTimer(sum);
                    } else {
                        // CountDownTimer takes its duration and interval in the constructor, so
                        // the private fields are rewritten with reflection before restarting. This
                        // makes the existing timer count from the new remainder.
                        timer.cancel();
                        changeMillisInFuture(sum);
                        changeCountdownInterval(cutDownTime);
                        timer.start();
                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    private CountDownTimer timer;

    /**
     * Writes the private mCountdownInterval field of CountDownTimer through reflection. If the
     * field cannot be found or set, the error is logged and the old interval stays.
     */
    private void changeCountdownInterval(long tick) {
        try {
            Class<?> cla = Class.forName("android.os.CountDownTimer");
            Field field = cla.getDeclaredField("mCountdownInterval");
            field.setAccessible(true);
            field.set(timer, tick);
        } catch (Exception e) {
            Log.e(e);
        }
    }

    /**
     * Writes the private mMillisInFuture field through reflection, so the next start() counts down
     * from sum. Failures are only logged.
     */
    private void changeMillisInFuture(long sum) {
        try {
            Class<?> cla = Class.forName("android.os.CountDownTimer");
            Field field = cla.getDeclaredField("mMillisInFuture");
            field.setAccessible(true);
            field.set(timer, sum);
        } catch (Exception e) {
            Log.e(e);
        }
    }

    /**
     * Nulls the reference after cancelling, so the next handler message builds a fresh timer
     * through startCDTimer.
     */
    private void cancelCDTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Creates the timer only when none exists, using the current cutDownTime as its interval, then
     * starts it.
     */
    private void startCDTimer(long sum) {
        if (timer == null) {
            timer = new CountDownTimer(sum, cutDownTime) {
                // Each tick passes the remaining milliseconds to the title. onFinish passes 0,
                // which falls into the last branch of refreshTitleBarTime and cancels the timer.
                public void onTick(long millisUntilFinished) {
                    refreshTitleBarTime(millisUntilFinished);
                }
                public void onFinish() {
                    refreshTitleBarTime(0);
                }
            };
        }
        timer.start();
    }

    /**
     * Device clock minus server clock, in milliseconds. Subtracting it from device time gives an
     * estimate of server time.
     */
    private long diffTimeSTN = 0;

    /**
     * Fetches the server timestamp in the background and stores the clock offset on the main
     * thread.
     */
    class GetServiceTime extends AsyncTask<Void, Void, Long> {
        @Override
        protected Long doInBackground(Void... voids) {
            long diff = 0;
            try {
                String time = TopWebService.getSystemCurrentTime("timestamp");
                // The server returns seconds. Example: device time 1,000,005,000 ms and server
                // value 1,000,000 give sysTime 1,000,000,000 and an offset of 5000 ms.
                long sysTime = Long.valueOf(time) * 1000;
                long currentTime = TimeUtils.getCurrentLongTime();
                diff = currentTime - sysTime;
            } catch (Exception e) {
                // Any failure, such as the network or a non-numeric reply, leaves the offset at 0.
                Log.e(e);
            }
            return diff;
        }

        @Override
        protected void onPostExecute(Long aLong) {
            super.onPostExecute(aLong);
            diffTimeSTN = aLong;
        }
    }

    /**
     * Works out how much of the 48-hour window is left after msg, or after the conversation's last
     * message when msg is null. It posts that value to the handler, which starts or resets the
     * countdown.
     */
    private void setLastTime(EMMessage msg) {
        if (!TextUtils.isEmpty(mStatus)) {
            // && binds tighter than ||, so status "1" always qualifies, while status "5" qualifies
            // only when mDid is not "0".
            if (mStatus.equals("1") || mStatus.equals("5") && !mDid.equals("0")) {
                try {
                    long sum;
                    // The current time corrected to the server clock by the offset from
                    // GetServiceTime.
                    long currentTime = TimeUtils.getCurrentLongTime() - diffTimeSTN;
                    if (msg != null) {
                        sum = currentTime - msg.getMsgTime();
                    } else {
                        if (conversation != null) {
                            EMMessage lastMessage = conversation.getLastMessage();
                            // With no last message, the elapsed time is 0, so the full 48 hours
                            // remain.
                            long lastTime = lastMessage != null ? lastMessage.getMsgTime() : currentTime;
                            sum = currentTime - lastTime;
                        } else {
                            return;
                        }
                    }
                    // Remaining time is the window minus the elapsed time. Example: last message
                    // 10 hours ago gives 172,800,000 − 36,000,000 = 136,800,000 ms, which the
                    // title shows as 38 hours 0 minutes.
                    sum = maxLimitTime - sum;
                    // Posted to the handler rather than applied directly, because setLastTime also
                    // runs from SDK callbacks and background code paths.
                    Message message = handler.obtainMessage();
                    message.what = UPLOADE_MES;
                    message.obj = sum;
                    message.sendToTarget();
                } catch (Exception e) {
                    Log.e(e);
                }
            }
        }
    }

    /**
     * Formats the remaining milliseconds into the title subtitle. The ranges are under a minute,
     * whole minutes, hours and minutes up to 48 hours, and exactly 48 hours within a 3-second
     * tolerance. Anything else shows more_than_48_hour_text and stops the timer.
     */
    private void refreshTitleBarTime(long sum) {
        try {
            if (titleBar != null) {
                if (sum > 0 && sum < 60 * 1000) {
                    titleBar.setSumTitle(MyApp.getInstance().getString(R.string.less_one_minu_text));
                } else if (sum >= 60 * 1000 && sum < 3600 * 1000) {
                    // Whole minutes, rounded down. 1,530,000 ms gives 25.
                    long second = sum / 60 / 1000;
                    titleBar.setSumTitle(String.format(MyApp.getInstance().getString(R.string.minute_finish_text), second));
                } else if (sum >= 3600 * 1000 &&  sum <= 2 * 24 * 3600 * 1000) {
                    // Example: 5,430,000 ms gives 1 hour, and the remainder of 1,830,000 ms gives
                    // 30 minutes.
                    long hour = sum / 3600 / 1000;
                    long minute = sum % (3600 * 1000) / 60 / 1000;
                    titleBar.setSumTitle(String.format(MyApp.getInstance().getString(R.string.hour_minute_text), hour, minute));
                } else if (sum > (2 * 24 * 3600 * 1000) && (sum - (2 * 24 * 3600 * 1000)) < 3 * 1000)  {
                    //3秒误差允许时间
                    titleBar.setSumTitle(MyApp.getInstance().getString(R.string.hour_48_left_text));
                } else  {
                    // Reached for 0, negative values and values more than 3 seconds past 48 hours.
                    // Cancelling the timer ends the ticks in all of these cases.
                    titleBar.setSumTitle(MyApp.getInstance().getString(R.string.more_than_48_hour_text));
                    cancelCDTimer();
                }
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }

    /**
     * Inserts two built messages: the question header and FakeChatFragment.RESPONSE. Their
     * direction depends on whether the current user is a doctor. The countdown is then restarted
     * from the conversation's last message.
     */
    private void insertMainAndHint(EMConversation conversation) {
        // The header joins the symptom with sex and age in full-width brackets, for example
        // "headache（male，30）".
        String head = mSymptom + "（" + mSex + "，" + mAge + "）";
        // A doctor sees the header as received from the patient and the hint as sent by
        // themselves. A patient sees the reverse.
        if (MyApp.sUserInfo.isDoctor()) {
            EMMessage emMessage = createReceiveTextMsg(head, 0);
            emMessage.setAttribute("qid", mQid);
            emMessage.setUnread(false);
            emMessage.setMsgTime(mCTimeLong);
            emMessage.setFrom(toChatUsername);
            conversation.insertMessage(emMessage);

            EMMessage msgHint = createSentTextMsg(FakeChatFragment.RESPONSE);
            msgHint.setAttribute("qid", mQid);
            msgHint.setUnread(false);
            // The hint is stamped 500 ms after the header so that it sorts after it.
            msgHint.setMsgTime(mCTimeLong + 500);
            msgHint.setTo(toChatUsername);
            conversation.insertMessage(msgHint);
        } else {
            EMMessage msgHead = createSentTextMsg(head);
            msgHead.setAttribute("qid", mQid);
            msgHead.setUnread(false);
            msgHead.setMsgTime(mCTimeLong);
            msgHead.setTo(toChatUsername);
            conversation.insertMessage(msgHead);
            EMMessage emMessage = createReceiveTextMsg(FakeChatFragment.RESPONSE, 0);
            emMessage.setAttribute("qid", mQid);
            emMessage.setUnread(false);
            emMessage.setMsgTime(mCTimeLong + 500);
            emMessage.setFrom(toChatUsername);
            conversation.insertMessage(emMessage);
        }
        EMMessage lastMessage = null;
        setLastTime(this.conversation != null ? this.conversation.getLastMessage() : lastMessage);
    }


    /**
     * Sets sender, recipient and direction on a pulled message. A null message is ignored.
     */
    private void switchFromAndTo(boolean receiver, String self, PulledMessageBean pulledMessageBean, EMMessage message,String peerUsername) {
        if (message == null) {
          return;
        }
        // receiver is true when the current user is a doctor. A message is shown as sent when its
        // is_doctor flag matches the current user's role, and as received otherwise. For example,
        // a doctor viewing an is_doctor "1" record sees it as their own sent message.
        if (receiver) {
            if (pulledMessageBean.is_doctor.equals("1")) {
                message.setFrom(self);
                message.setTo(peerUsername);
                message.setDirection(EMMessage.Direct.SEND);
            } else {
                message.setFrom(peerUsername);
                message.setTo(self);
                message.setDirection(EMMessage.Direct.RECEIVE);
            }
        } else {
            if (pulledMessageBean.is_doctor.equals("1")) {
                message.setFrom(peerUsername);
                message.setTo(self);
                message.setDirection(EMMessage.Direct.RECEIVE);
            } else {
                message.setFrom(self);
                message.setTo(peerUsername);
                message.setDirection(EMMessage.Direct.SEND);
            }
        }
    }

    /**
     * Converts one server record into a local message according to its type, then stamps it with
     * the record's ctime and SUCCESS status. Unknown types, an unparsable ctime or a file
     * IOException give null.
     */
    private EMMessage creatMsgByType(PulledMessageBean pulledMessageBean, String username) {
        try {
            EMMessage emMessage = null;
            switch (pulledMessageBean.type) {
                case "text":
                    if (TextUtils.isEmpty(pulledMessageBean.content)) {
                        // Empty text is replaced with a single space, so a text body is still
                        // created.
                        emMessage = EMMessage.createTxtSendMessage(" ", username);
                    } else {
                        emMessage = EMMessage.createTxtSendMessage(UriUtil.decode(pulledMessageBean.content), username);
                    }
                    break;
                case "pic":
                    // The image path is the local save path chosen by downloadPic, and the
                    // thumbnail URL field is set to the local thumbnail path.
                    DownloadInfo info = downloadPic(pulledMessageBean);
                    emMessage = EMMessage.createImageSendMessage(info.savePath, false, username);
                    ((EMImageMessageBody) emMessage.getBody()).setThumbnailUrl(info.thumbPath);
                    break;
                case "wzd":
                    // Inquiry-form records keep their raw content and are marked with the
                    // "inquiry" type attribute. Plan records below get the "plan" attribute.
                    emMessage = EMMessage.createTxtSendMessage(pulledMessageBean.content, username);
                    emMessage.setChatType(EMMessage.ChatType.Chat);
                    emMessage.setAttribute("type", "inquiry");
                    break;
                case "plan":
                    emMessage = EMMessage.createTxtSendMessage(pulledMessageBean.content, username);
                    emMessage.setChatType(EMMessage.ChatType.Chat);
                    emMessage.setAttribute("type", "plan");
                    break;
                case "sound":
                    DownloadInfo info1 = downloadVoice(pulledMessageBean);
                    // timelength must be a decimal integer. A non-numeric value throws
                    // NumberFormatException, which is not one of the two exceptions caught here.
                    Integer sound = Integer.parseInt(pulledMessageBean.timelength);
                    emMessage = EMMessage.createVoiceSendMessage(info1.savePath, sound, username);
                    ((EMVoiceMessageBody) emMessage.getBody()).downloadStatus();
                    emMessage.setListened(true);
                    break;
            }
            if (emMessage == null) {
                return null;
            }
            // ctime uses the same "yyyy-MM-dd HH:mm:ss" pattern as the question time. A
            // ParseException is caught and the whole record becomes null.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = simpleDateFormat.parse(pulledMessageBean.ctime);
            emMessage.setMsgTime(date.getTime());
            // SUCCESS status lets the list show the rebuilt message as delivered rather than
            // pending.
            emMessage.setStatus(EMMessage.Status.SUCCESS);
            return emMessage;
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a local path for a voice file under SOUND_DATA_PATH/askDoctor/<qid>, creates an empty
     * file if needed and hands the info to DownUpLoadUtil. The download is requested even when the
     * file already exists.
     */
    private DownloadInfo downloadVoice(PulledMessageBean pulledMessageBean) throws IOException {
        String dir = ConfigUtil.SOUND_DATA_PATH +"/askDoctor/" + mQid;
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // Example: a url of "/media/voice/abc.amr" with qid 77 gives the extension ".amr" and the
        // name "77_abc", so the file is "77_abc.amr". A url with no dot makes split.length − 2
        // negative and throws ArrayIndexOutOfBoundsException.
        String[] split = pulledMessageBean.url.split("\\.");
        String endWith = "." + split[split.length - 1];
        String[] split1 = split[split.length-2].split("/");
        String s = split1[split1.length - 1];
        String name = mQid + "_" + s;
        File file = new File(dir, name + endWith);
        if (!file.exists()) {
            file.createNewFile();
        }
        DownloadInfo info = new DownloadInfo();
        info.downloadUrl = pulledMessageBean.url;
        info.savePath = file.getAbsolutePath();
        DownUpLoadUtil.getInstance().download(info);
        return info;
    }

    /**
     * Builds the local paths for an image and its thumbnail under PIC_DATA_PATH/askDoctor/<qid>.
     * The download is requested only when the image file did not exist yet, so a record that was
     * pulled before is not fetched again.
     */
    private DownloadInfo downloadPic(PulledMessageBean pulledMessageBean) throws IOException {
        String dir = ConfigUtil.PIC_DATA_PATH + "/askDoctor/" + mQid;
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        String[] split = pulledMessageBean.url.split("\\.");
        String name = split[split.length - 1];
        String endWith = "." + name;
        String[] split1 = split[split.length-2].split("/");
        String s = split1[split1.length - 1];
        name = mQid + "_" + s;
        File file = new File(dir, name + endWith);
        // The thumbnail name inserts "_thum" before the extension. "77_abc.jpg" gives
        // "77_abc_thum.jpg".
        File file1 = new File(dir, file.getName().split("\\.")[0] + "_thum" + endWith);
        DownloadInfo info = new DownloadInfo();
        info.downloadUrl = pulledMessageBean.url;
        info.savePath = file.getAbsolutePath();
        info.thumbUrl = pulledMessageBean.thumb_url;
        info.thumbPath = file1.getAbsolutePath();
        if (!file.exists()) {
            file.createNewFile();
            DownUpLoadUtil.getInstance().download(info);
        }
        return info;
    }

    @Override
    protected void sendMessage(final EMMessage message) {
        message.setAttribute("qid", mQid);
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                android.util.Log.d("HX", "onSuccess: message = " + message);
                message.setStatus(EMMessage.Status.SUCCESS);
                message.setMessageStatusCallback(null);
                insertList(message);
            }

            @Override
            public void onError(int code, String error) {
                android.util.Log.d("HX", "onError: message = " + message);
                // A failed send is still saved locally with FAIL status and the full peer name, so
                // the list can show it with its resend option.
                message.setStatus(EMMessage.Status.FAIL);
                message.setTo(toChatUsername);
                insertMessageToDBWithQid(message);
                if (isMessageListInited)
                    messageList.refreshSelectLast();
            }

            @Override
            public void onProgress(int progress, String status) {
                android.util.Log.d("HX", "onProgress: message = " + message);
                message.setStatus(EMMessage.Status.INPROGRESS);
                // Progress saves the message under the full peer name and then switches the
                // recipient back to the short name that the SDK is sending to.
                message.setTo(toChatUsername);
                insertMessageToDBWithQid(message);
                if (isMessageListInited)
                    messageList.refreshSelectLast();
                message.setTo(toChatUsername.split("_")[0]);
            }
        });
        // The backup runs in parallel with the SDK send. Its result is only logged.
        BackUpTalkTask backUpMsgTask = new BackUpTalkTask();
        backUpMsgTask.execute(message);
        // The SDK send goes to the part before the first underscore. "doc01_345" becomes "doc01".
        message.setTo(toChatUsername.split("_")[0]);
        EMClient.getInstance().chatManager().sendMessage(message);
        // A message just sent has almost no elapsed time, so the countdown resets to about 48
        // hours.
        setLastTime(message);
    }

    /**
     * Asks the server for the points price of a score type. A non-negative price goes straight on
     * to RepeatTask; -26 shows less_score; any other result shows submit_failed. Both error
     * branches re-enable the pay button.
     */
    class NeedScoreTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... strings) {
            try {
                return WebCommonService.needScore(strings[0]);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            // UnknownHostException maps to -100, which lands in the submit_failed branch.
            return -100;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (!isAdded()) {
                return;
            }
            if (integer >= 0) {
                new RepeatTask().execute(mQid);
            } else if (integer == -26) {
                ToastUtil.showMessage(getContext(), R.string.less_score);
                mBtnPayAsk.setEnabled(true);
            } else {
                ToastUtil.showMessage(getContext(), getString(R.string.submit_failed));
                mBtnPayAsk.setEnabled(true);
            }
        }
    }

    /**
     * Sends the message to the server with appendAsk, tagged with the qid and the user's doctor
     * flag. A network error returns 0. The result is not acted on after the isAdded check.
     */
    class BackUpTalkTask extends AsyncTask<EMMessage, Void, Integer> {
        protected EMMessage mMsg;

        @Override
        protected Integer doInBackground(EMMessage... emMessages) {
            mMsg = emMessages[0];
            try {
                int backUpRe = WebCommonService.appendAsk(mMsg, mQid, MyApp.sUserInfo.isDoctor());
                LogUtils.d("BackUpTalkTask", "备份数据返回值：" + backUpRe + " mMsg:" + mMsg);
                return backUpRe;
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (!isAdded()) {
                LogUtils.d("BackUpTalkTask", "not isAdded");
                return;
            }
        }
    }

    /**
     * Pays to ask again for mQid. Result 1 hides the pay container and resizes the list. -26
     * offers a jump to MyPointsActivity. Anything else, including 0 from a network error, shows
     * repeat_failed and re-enables the pay button.
     */
    class RepeatTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... strings) {
            try {
                return WebCommonService.repeat(strings[0]);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (!isAdded()) {
                return;
            }
            if (integer == 1) {
                // For a first question (status "5", did "0"), the input is hidden and the
                // normal-question and record buttons are shown instead. Otherwise input is
                // re-enabled with a success toast.
                if (mStatus.equals("5") && mDid.equals("0")) {
                    mContainerFake.setVisibility(View.VISIBLE);
                    mBtnContainerAsk.setVisibility(View.GONE);
                    inputMenu.setVisibility(View.GONE);
                    setListHeight(2);
                } else {
                    mContainerFake.setVisibility(View.GONE);
                    mBtnContainerAsk.setVisibility(View.GONE);
                    ToastUtil.showMessage(getContext(), getString(R.string.repeat_success));
                    inputMenu.setEnabled(true);
                    setListHeight(2);
                }
            } else if (integer == -26) {
                // A non-cancelable dialog: confirming opens MyPointsActivity, cancelling only
                // dismisses. The pay button is re-enabled either way.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(com.welnenix.yangsheng.R.string.less_score);
                builder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
                builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Intent intent = new Intent(getActivity(), MyPointsActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        dialogInterface.dismiss();
                    }
                });
                builder.setCancelable(false);
                builder.show();
                mBtnPayAsk.setEnabled(true);
            } else {
                ToastUtil.showMessage(getContext(), getString(R.string.repeat_failed));
                mBtnPayAsk.setEnabled(true);
            }
        }
    }

    /**
     * Confirms spending the given score. Cancelling re-enables the pay button; confirming starts
     * RepeatTask for the current question.
     */
    public void showTipDialog(int score) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.need_jiubi));
        builder.setMessage(getString(R.string.jiubi, score));
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                mBtnPayAsk.setEnabled(true);
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                new RepeatTask().execute(mQid);
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Ends the session from the doctor side. -1 means a network error. 1 hides the input menu. Any
     * other value shows finish_ask_faild_doc.
     */
    class DoctorFinishTask extends AsyncTask<String,Void,Integer> {

        @Override
        protected Integer doInBackground(String... strings) {
            try {
               return WebCommonService.DoctorFinish(strings[0]);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (!isAdded()) {
                return;
            }
            if (integer == -1) {
                ToastUtil.showMessage(getContext(), getString(R.string.web_failed));
            } else{
                if (integer == 1){
                    ToastUtil.showMessage(getContext(), getString(R.string.finish_ask_doc));
                    inputMenu.setVisibility(View.GONE);
                }else {
                    ToastUtil.showMessage(getContext(), getString(R.string.finish_ask_faild_doc));
                }

            }
        }
    }

    /**
     * Ends the session from the patient side. On 1 it shows the pay-to-ask container, loads its
     * price, hides the extend menu and shrinks the list with type 1 to make room. -1 is a network
     * error.
     */
    class UserFinishTask extends AsyncTask<String,Void,Integer> {

        @Override
        protected Integer doInBackground(String... strings) {
            try {
                return WebCommonService.userFinish(strings[0]);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            return -1;
        }
        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            if (!isAdded()) {
                return;
            }
            if (integer == -1) {
                ToastUtil.showMessage(getContext(), getString(R.string.web_failed));
            } else {
                if (integer == 1){
                    ToastUtil.showMessage(getContext(), getString(R.string.finish_ask));
                    mBtnContainerAsk.setVisibility(View.VISIBLE);
                    getNeedScore();
                    inputMenu.chatPrimaryMenu.hideExtendMenu();
                    setListHeight(1);
                }else {
                    ToastUtil.showMessage(getContext(), getString(R.string.finish_ask_faild));
                }

            }
        }
    }

    /**
     * Sets the message list height from the visible window frame. Type 2 grows the list by the
     * re-ask area height, type 95 does the same less 95 px, and other types, such as 1, shrink it
     * by that height. Any exception is logged and the height stays as it was.
     */
    protected void setListHeight(int type) {
        try {
            ViewGroup.LayoutParams layoutParams = messageList.getLayoutParams();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            float height = getContext().getResources().getDimension(R.dimen.ask_doctor_reask_height);
            float topHeight = getContext().getResources().getDimension(R.dimen.height_top_bar);
            int navigationBarHeight = OtherUtils.getNavigationBarHeight(getActivity());
            int statusHeight = -1;
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            // statusHeight is read only for type 0. For other types it stays −1, so subtracting it
            // adds 1 px.
            if (resourceId > 0 && type == 0) {
                statusHeight = getResources().getDimensionPixelSize(resourceId);
            }
            Rect rect = new Rect();
            messageList.getWindowVisibleDisplayFrame(rect);
            if (type == 2) {
                int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                // Example: visible height 1920, top bar 144, re-ask area 150, status bar 72 gives
                // 1920 − 144 + 150 − 72 = 1854.
                params.height = (int) (rect.height() - topHeight + height - statusBarHeight);
                messageList.setLayoutParams(params);
            } else if (type == 95 ) {
                int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                params.height = (int) (rect.height() - topHeight + height - statusBarHeight - type);
                messageList.setLayoutParams(params);
            } else {
                // With the navigation bar shown, type 1 on the same numbers gives 1920 − 144 − 150
                // + 1 = 1627. When the bar is hidden, its height is added back.
                if (OtherUtils.isNavigationBarShow(getActivity())) {
                    params.height = (int) (rect.height() - topHeight - height - statusHeight);
                } else {
                    params.height = (int) (rect.height() - topHeight - height - statusHeight + navigationBarHeight);
                }
                messageList.setLayoutParams(params);
            }
        } catch (Exception e) {
            Log.e(e);
        }

    }



    @Override
    public void onMessageReceived(EMMessage message) {
        setLastTime(message);
    }

    /**
     * Restores the full peer name before saving, so the message is stored in the conversation
     * keyed by toChatUsername, then scrolls the list.
     */
    private void insertList(EMMessage message) {
        message.setTo(toChatUsername);
        insertMessageToDBWithQid(message);
        if (isMessageListInited)
            messageList.refreshSelectLast();
    }

    @Override
    public void resendMessage(EMMessage message) {
        message.setStatus(EMMessage.Status.CREATE);
        sendMessage(message);
        messageList.refresh();
    }


    /**
     * 保存带qid的新消息到数据库
     * @param emMessage
     */
    protected void insertMessageToDBWithQid(EMMessage emMessage) {
        // Saves the message as it is. Callers set the recipient to the full toChatUsername first,
        // so it lands in this conversation.
        EMClient.getInstance().chatManager().saveMessage(emMessage);
    }


    /**
     * 不带qid的消息入库
     * @param msg
     * @return
     */
    protected EMMessage insertMessageToDB(String msg, int status) {
        // Builds a received text message, inserts it into the open conversation if there is one,
        // and also imports it through the chat manager, then scrolls the list.
        EMMessage emMessage = createReceiveTextMsg(msg, status);
        EMChatManager chatManager = EMClient.getInstance().chatManager();
        List<EMMessage> messages = new ArrayList<>();
        messages.add(emMessage);
        EMConversation conversation = getConversation();
        if (conversation != null) {
            conversation.insertMessage(emMessage);
            //call importMessages save to db of this message
        }
        chatManager.importMessages(messages);
        if (isMessageListInited)
            messageList.refreshSelectLast();
        return emMessage;
    }

    /**
     * 创建不带qid的入库消息
     * @param msg
     * @param status
     * @return
     */
    protected EMMessage createReceiveTextMsg(String msg, int status) {
        // A received text with SUCCESS status, addressed from the peer to the current user and
        // stamped with the current time. Callers such as insertMainAndHint overwrite the time
        // afterwards.
        EMMessage emMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        EMTextMessageBody textMessageBody = new EMTextMessageBody(msg);
        emMessage.addBody(textMessageBody);
        emMessage.setStatus(EMMessage.Status.SUCCESS);
        emMessage.setTo(MyApp.sUserInfo.mUsername);
        emMessage.setFrom(toChatUsername);
        emMessage.setMsgTime(System.currentTimeMillis());
        return emMessage;
    }

    @Override
    protected void registerExtendMenuItem() {
        if (MyApp.sUserInfo.isDoctor()) {
            itemStrings = new int[]{R.string.attach_take_pic, R.string.attach_picture,
                    R.string.templete_text, R.string.doctor_finisheAsk, R.string.wen_zhen_dan, R.string.report, R.string.ji_hua
            };
            //int digit to bitmap
            itemdrawables = new int[]{R.drawable.take_photo, R.drawable.pictures,
                    R.drawable.template, R.drawable.end, R.drawable.word, R.drawable.icon_blackname, R.drawable.treat_plan_icon
            };
            //menu item id
            itemIds = new int[]{ITEM_TAKE_PICTURE, ITEM_PICTURE, ITEM_ADD_MODEL, 5, ITEM_WEN_ZHEN, 200, ITEM_JIHUA
            };
            for (int i = 0; i < itemStrings.length; i++) {
                inputMenu.registerExtendMenuItem(itemStrings[i], itemdrawables[i], itemIds[i], new EaseChatExtendMenu.EaseChatExtendMenuItemClickListener() {
                    @Override
                    public void onClick(int itemId, View view) {
                        // A listener that returns true consumes the click. Otherwise the local
                        // switch handles ids 5 and 200 for doctors, and 4 and 5 for patients.
                        // Other ids do nothing here.
                        if (chatFragmentListener != null) {
                            if (chatFragmentListener.onExtendMenuItemClick(itemId, view)) {
                                return;
                            }
                        }
                        switch (itemId) {
                            case 5:
                                showFinish();
                                break;
                            case 200:
                                reportUser();
                                break;
                            case ITEM_JIHUA:
                                // The chosen plan comes back under REQUEST_CODE_SELECT_PLAN.
                                startActivityForResult(new Intent(getActivity(), SelectTreatPlanActivity.class), REQUEST_CODE_SELECT_PLAN);

                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        } else {
            itemStrings = new int[]{R.string.attach_take_pic, R.string.attach_picture,
                    R.string.attach_shezhen, R.string.attach_finisheAsk
            };
            //int digit to bitmap
            itemdrawables = new int[]{R.drawable.take_photo, R.drawable.pictures,
                    R.drawable.tongue_icon, R.drawable.end
            };
            //menu item id
            itemIds = new int[]{ITEM_TAKE_PICTURE, ITEM_PICTURE, 4, 5
            };
            for (int i = 0; i < itemStrings.length; i++) {
                inputMenu.registerExtendMenuItem(itemStrings[i], itemdrawables[i], itemIds[i], new EaseChatExtendMenu.EaseChatExtendMenuItemClickListener() {
                    @Override
                    public void onClick(int itemId, View view) {
                        if (chatFragmentListener != null) {
                            if (chatFragmentListener.onExtendMenuItemClick(itemId, view)) {
                                return;
                            }
                        }
                        switch (itemId) {
                            case 4:
                                // The tongue-photo item sets isSheZhen before asking for the
                                // camera. The normal take-picture path in onExtendMenuItemClick
                                // clears it.
                                isSheZhen = true;
                                requestCameraPermissions();
                                break;
                            case 5:
                                showFinish();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }

    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        switch (itemId) {
            case ITEM_PICTURE:
                selectPicFromLocal();
                break;
            case ITEM_TAKE_PICTURE:
                isSheZhen = false;
                requestCameraPermissions();
                break;
            case ITEM_ADD_MODEL:
                startModel();
                break;
            case ITEM_WEN_ZHEN:
                sendInquiry();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * A dialog with a required reason field. An empty reason shows reason_no_null, and the dialog
     * stays open until a reason is given or it is cancelled.
     */
    private void reportUser() {
        MyAlertDialog dialog = new MyAlertDialog(getContext()).builder();
        dialog.setMsg(getString(R.string.sure_report));
        dialog.getEdittxt().setVisibility(View.VISIBLE);
        dialog.getEdittxt().setHint(getString(R.string.report_reason));
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.setPositiveButton2(getString(R.string.sure_report1), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(dialog.getResult())){
                    Toast.makeText(getContext(),R.string.reason_no_null,Toast.LENGTH_SHORT).show();
                    return;
                }
                complaintUser(dialog);
            }
        });
        dialog.show();
    }

    /**
     * Posts the complaint through Retrofit with the token, the peer, the reason and the qid.
     */
    private void complaintUser(MyAlertDialog dialog) {
        RetrofitManager.getRetrofit().create(AskDoctorService.class).
                complaint(MyApp.token,toChatUsername,dialog.getResult(),mQid).enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()){
                            android.util.Log.d(TAG, "onResponse: " + response.body());
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                // When the body has "error" equal to 0, a be_complaint text is
                                // sent to the peer and DoctorFinishTask closes the session. A
                                // missing key reads as −1 and counts as failure.
                                if(jsonObject.optInt("error",-1)==0){
                                    Toast.makeText(getContext(),R.string.complaint_success,Toast.LENGTH_SHORT).show();
                                    EMMessage textSendMessage = EMMessage.createTxtSendMessage(getString(R.string.be_complaint), toChatUsername);
                                    sendMessage(textSendMessage);
                                    new DoctorFinishTask().execute(mQid);
                                }else{
                                    Toast.makeText(getContext(),R.string.complaint_dailed,Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The dialog is dismissed for every response, including unsuccessful HTTP
                        // codes and bodies that are not JSON.
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Toast.makeText(getContext(),R.string.web_failed,Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
    }

    @Override
    protected void sendTreatPlan(String plan) {
        // The plan text from getTreatPlan is sent with the "plan" type attribute, matching how
        // pulled "plan" records are rebuilt.
        EMMessage emMessage = EMMessage.createTxtSendMessage(getTreatPlan(plan), toChatUsername);
        emMessage.setChatType(EMMessage.ChatType.Chat);
        emMessage.setAttribute("type", "plan");
        sendMessage(emMessage);
    }

    @Override
    protected void sendInquiry() {
        // The inquiry form text from getInquiry is sent with the "inquiry" type attribute,
        // matching pulled "wzd" records.
        EMMessage emMessage = EMMessage.createTxtSendMessage(getInquiry(), toChatUsername);
        emMessage.setChatType(EMMessage.ChatType.Chat);
        emMessage.setAttribute("type", "inquiry");
        sendMessage(emMessage);
    }

    @Override
    protected void inquiryCompletes() {
        // Notifies the peer with a plain text message that the inquiry form was filled in.
        sendMessage(EMMessage.createTxtSendMessage(getString(R.string.write_inquiry_completes),toChatUsername));
    }

    /**
     * Confirms ending the session. Doctors see a title and the records message, patients a single
     * message. Confirming runs DoctorFinishTask or UserFinishTask for mQid, matching the role.
     */
    protected void showFinish() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        if (MyApp.sUserInfo.isDoctor()) {
            dialog.setMessage(R.string.finish_records_dialog_title_text);
            dialog.setTitle(R.string.finish_ask_sure);
        } else {
            dialog.setMessage(R.string.finish_ask_now1);
        }
        dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (MyApp.sUserInfo.isDoctor()) {
                    DoctorFinishTask finishTask = new DoctorFinishTask();
                    finishTask.execute(mQid);
                } else {
                    UserFinishTask finishTask = new UserFinishTask();
                    finishTask.execute(mQid);
                }
                dialog.dismiss();
            }
        });
        AlertDialog finishAlertDialog = dialog.create();
        finishAlertDialog.show();
    }

    /**
     * Picks a score-type key from first-question state and VIP status, fetches its price in the
     * background and fills the score text and pay button. A negative result, including −100 from a
     * network error, shows get_score_failed and re-enables the button.
     */
    protected void getNeedScore() {
        String typeScore;
        if (mStatus.equals("5") && mDid.equals("0")) {
            //第一个问题
            if (MyApp.sUserInfo.isVIP()) {
                typeScore = "NewAskScoreType_VipFirst";
            } else {
                typeScore = "NewAskScoreType_NotVipFirst";
            }
        } else {
            if (MyApp.sUserInfo.isVIP()) {
                typeScore = "NewAskVipRepeat";
            } else {
                typeScore = "NewAskNotVipRepeat";
            }
        }

        AsyncTask<String, Void, Integer> needScoreTask = new AsyncTask<String, Void, Integer>() {
            @Override
            protected Integer doInBackground(String... needScoreType) {
                try {
                    return WebCommonService.needScore(needScoreType[0]);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                return -100;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                if (!isAdded()) {
                    return;
                }
                if (integer >= 0) {
                    // For a first question, the price is not shown; auto-close and re-ask texts
                    // are used instead.
                    if (mStatus.equals("5") && mDid.equals("0")) {
                        mTvScoer.setText(R.string.auto_close_tips);
                        mBtnPayAsk.setText(R.string.re_ask_tips);

                    } else {
                        mTvScoer.setText(getString(R.string.pay_ask1, integer));
                        mBtnPayAsk.setText(getString(R.string.pay_ask, integer));
                    }
                } else {
                    ToastUtil.showMessage(getContext(), getString(R.string.get_score_failed));
                    mBtnPayAsk.setEnabled(true);
                }
            }
        };
        needScoreTask.execute(typeScore);
    }

    /**
     * Pulls the conversation history for a qid. The conversion runs on a background thread, and
     * the list is then built on the main thread.
     */
    class PullChatListTask extends AsyncTask<String, Void, List<PulledMessageBean>> {

        @Override
        protected List<PulledMessageBean> doInBackground(String... strings) {
            try {
                // The progress bar is shown through the main thread because doInBackground runs
                // off it.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                });
                // UnknownHostException returns null, which onPostExecute treats like an empty
                // history.
                return WebCommonService.pullChatList(strings[0]);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final List<PulledMessageBean> pulledMessageBeans) {
            super.onPostExecute(pulledMessageBeans);
            if (!isAdded()) {
                return;
            }
            if (pulledMessageBeans != null && pulledMessageBeans.size() != 0) {
                ThreadUtils.runOnBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        // Local messages are cleared first, so the server history replaces them
                        // instead of being added twice.
                        conversation.clearAllMessages();
                        boolean receiver = MyApp.sUserInfo.isDoctor();
                        String self = MyApp.sUserInfo.mUsername;
                        List<EMMessage> list = new ArrayList<>();
                        for (PulledMessageBean pulledMessageBean : pulledMessageBeans) {
                            EMMessage message = creatMsgByType(pulledMessageBean, toChatUsername);
                            switchFromAndTo(receiver, self, pulledMessageBean, message, toChatUsername);
                            // A record that could not be converted adds null to the local list but
                            // is skipped when saving.
                            list.add(message);
                            if (message != null) {
                                EMClient.getInstance().chatManager().saveMessage(message);
                            }
                        }
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The header and hint are inserted after the pulled messages are
                                // saved, then initList reloads from the database and restarts the
                                // countdown.
                                insertMainAndHint(conversation);
                                initList();
                                mProgressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                });
            } else {
                // With no history, only the header and hint are shown, and insertMainAndHint
                // starts the countdown.
                insertMainAndHint(conversation);
                mProgressBar.setVisibility(View.GONE);
                messageList.refreshSelectLast();
            }
        }
    }

    @Override
    protected void setListItemClickListener() {
        messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {

            @Override
            public void onUserAvatarClick(String username) {
            }

            @Override
            public void onResendClick(final EMMessage message) {
                new EaseAlertDialog(getActivity(), R.string.resend, R.string.confirm_resend, null, new EaseAlertDialog.AlertDialogUser() {
                    @Override
                    public void onResult(boolean confirmed, Bundle bundle) {
                        // A declined confirmation leaves the failed message untouched.
                        if (!confirmed) {
                            return;
                        }
                        resendMessage(message);
                    }
                }, true).show();
            }

            @Override
            public void onBubbleLongClick(EMMessage message) {
                // The long-pressed message is kept so a later context-menu action can act on it.
                contextMenuMessage = message;
                if (chatFragmentListener != null) {
                    chatFragmentListener.onMessageBubbleLongClick(message);
                }
            }

            @Override
            public boolean onBubbleClick(EMMessage message) {
                if (chatFragmentListener != null) {
                    return chatFragmentListener.onMessageBubbleClick(message);
                }
                return false;
            }

            @Override
            public boolean isShowStamp() {
               // Stamps are shown only for users who are not doctors.
               return !MyApp.sUserInfo.isDoctor();
            }
        });
    }

}
