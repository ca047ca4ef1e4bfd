/*
 * Opens a consultation chat screen for a given qid and chooses between a FakeChatFragment and a
 * RealChatFragment. The static start overloads turn status, did and the real-chat flag into intent
 * extras and an action of "real_chat" or "fake_chat". onCreate copies those extras into fields. If
 * status, sex, age or symptom is still missing, getRecordDetailInfo fetches the record and works
 * out the same flags again before switchFragment runs. Otherwise switchFragment builds the
 * fragment at once from the fields.
 */
package com.welnenix.yangsheng.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.hyphenate.easeui.service.RetrofitManager;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.model.AskDoctorService;
import com.welnenix.yangsheng.util.ToastUtil;
import com.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Chat activity for one question record, identified by mQid; the fields below hold the intent
 * extras and, after a fetch, the server values that switchFragment passes to the fragment.
 */
public class AskDoctorChatActivity extends ChatActivity {
    /**
     * Extra and bundle key for the "show_jiezhen" flag; start sets it true only for status "0" on
     * the real-chat path.
     */
    public static final String SHOW_ACCEPT = "show_jiezhen";
    public static final String SHOW_END = "show_end";
    public static final String SHOW_CLEAR = "show_clear";
    public static final String DO_NOTHING = "do_nothing";
    public static final String STATUS = "status";
    public static final String DID = "did";
    private static final String TAG = "AskDoctorChatActivity";
    private boolean mIsShowJiezhen;
    private boolean mIsShowEnd;
    /**
     * Defaults to true, the same default onCreate uses when the extra is absent; only status "4"
     * sets it false.
     */
    private boolean mIsShowClear = true;
    private String mQid;
    private String mStatus;
    private String mAction;
    private boolean mIsDoNothing;
    private String mSymptom;
    private String mCTime;
    private int mPosition;
    /**
     * Chat peer id passed to the real chat fragment; onCreate sets it as "<toChatUsername>_<qid>"
     * and getRecordDetailInfo replaces it.
     */
    protected String mNameWithQid;
    private boolean mIsDonotPullRecord;
    private String mContent;
    private String mDid;
    private String sex;
    private String age;
    private String name;

    /**
     * Main launcher; the other two overloads pass null for the fields they lack. A null context
     * returns without doing anything, and any exception while building or starting the intent is
     * only logged, so callers get no failure signal.
     */
    public static void start(Activity context, String qid, String name, String did, String status, String symptom, String sex,
                             String age, String time, boolean isRealChat, boolean donotPullRecord, int requestCode) {
        if (context == null) {
            return;
        }

        try {
            Intent intentChat = new Intent(context, AskDoctorChatActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance of this activity on top of the
            // stack instead of stacking a second chat.
            intentChat.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intentChat.putExtra("qid", qid);
            intentChat.putExtra(STATUS, status);
            intentChat.putExtra(DID, did);
            intentChat.putExtra("AskDoctorActivity_message", symptom);
            intentChat.putExtra("AskDoctorActivity_message_time", time);
            intentChat.putExtra("sex", sex);
            intentChat.putExtra("age", age);
            intentChat.putExtra("name", name);
            // The symptom text is stored under two keys: "content" goes to the real chat fragment,
            // and the message key is the one initDataSelf checks.
            intentChat.putExtra("content", symptom);

            intentChat.putExtra("donot_pull_record", donotPullRecord);

            // With an empty status none of the action, userId or show flags are set; onCreate then
            // finds the status missing and fetches the record, which decides those values.
            if (!TextUtils.isEmpty(status)) {
                // isRealChat takes the role-based path: the flags depend only on status, and the
                // peer userId is the passed name. Example: status "4" gives SHOW_ACCEPT false and
                // SHOW_END true.
                if (isRealChat) {
                    if (status.equals("0")) {
                        intentChat.putExtra(SHOW_ACCEPT, true);
                    } else {
                        intentChat.putExtra(SHOW_ACCEPT, false);
                    }
                    if (status.equals("3") ||
                            status.equals("4") || status.equals("5")) {
                        intentChat.putExtra(SHOW_END, true);
                    } else {
                        intentChat.putExtra(SHOW_END, false);
                    }

                    intentChat.setAction("real_chat");
                    intentChat.putExtra("userId", name);
                } else {
                    // The other path always hides the accept flag and maps status "0".."5" to an
                    // index; any other status leaves index at -1, so no action or userId is set.
                    intentChat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentChat.putExtra(SHOW_ACCEPT, false);
                    int index = -1;
                    switch (status) {
                        case "0":
                            index = 0;
                            break;
                        case "1":
                            index = 1;
                            break;
                        case "2":
                            index = 2;
                            break;
                        case "3":
                            index = 3;
                            break;
                        case "4":
                            index = 4;
                            break;
                        case "5":
                            index = 5;
                            break;
                        default:
                            break;
                    }
                    switch (index) {
                        case 0: {
                            intentChat.setAction("fake_chat");
                            intentChat.putExtra(SHOW_END, false);
                            // Overrides the donot_pull_record value written above, because a later
                            // putExtra with the same key replaces the earlier one.
                            intentChat.putExtra("donot_pull_record", true);
                            intentChat.putExtra("userId", context.getString(R.string.ar_ask_doctor_text));
                            break;
                        }
                        case 1:
                        case 2: {
                            intentChat.setAction("real_chat");
                            intentChat.putExtra("userId", did);
                            break;
                        }
                        case 3: {
                            intentChat.setAction("real_chat");
                            intentChat.putExtra(SHOW_END, true);
                            intentChat.putExtra("userId", did);
                            break;
                        }
                        case 4: {
                            intentChat.putExtra(SHOW_END, true);
                            // Status "4" with did "0" gets the fake chat under the fixed
                            // ask-doctor title; any other did opens the real chat with that
                            // doctor. SHOW_CLEAR is false either way.
                            if (did.equals("0")) {
                                intentChat.setAction("fake_chat");
                                intentChat.putExtra("donot_pull_record", true);
                                intentChat.putExtra("userId", context.getString(R.string.ar_ask_doctor_text));
                            } else {
                                intentChat.setAction("real_chat");
                                intentChat.putExtra("userId", did);
                            }
                            intentChat.putExtra(SHOW_CLEAR, false);
                            break;
                        }
                        case 5: {
                            intentChat.putExtra(SHOW_END, true);
                            intentChat.setAction("real_chat");
                            // Status "5" always opens the real chat. When did is "0", the peer is
                            // the fixed title string and history is not pulled. Example: did "0"
                            // gives the title string as userId and donot_pull_record true.
                            intentChat.putExtra("userId", did.equals("0") ? context.getString(R.string.ar_ask_doctor_text) : did);

                            if (did.equals("0")) {
                                intentChat.putExtra("donot_pull_record", true);
                            } else {
                                intentChat.putExtra("donot_pull_record", false);
                            }
                            break;
                        }
                    }
                }
            }

            // A requestCode of -1 means no result is expected, so a plain startActivity is used.
            if (-1 != requestCode) {
                context.startActivityForResult(intentChat, requestCode);
            } else {
                context.startActivity(intentChat);
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }

    /**
     * Passes only the qid, so status is null and the opened screen always loads the record from
     * the server.
     */
    public static void start(Activity context, String qid, boolean isRealChat, boolean donotPullRecord, int requestCode) {
        String name = null;
        String did = null;
        String status = null;
        String symptom = null;
        String sex = null;
        String age = null;
        String time = null;
        start(context, qid, name, did, status, symptom, sex, age, time, isRealChat, donotPullRecord, requestCode);
    }

    /**
     * Has no status, so the record details are always fetched on open even though name, symptom,
     * sex and age are passed.
     */
    public static void start(Activity context, String qid, String name, String symptom, String sex, String age, boolean isRealChat, boolean donotPullRecord, int requestCode) {
        String did = null;
        String status = null;
        String time = null;
        start(context, qid, name, did, status, symptom, sex, age, time, isRealChat, donotPullRecord, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // chatType is written into the intent before super.onCreate so that the superclass sees it
        // while it sets up.
        getIntent().putExtra("chatType", 1);
        super.onCreate(savedInstanceState);
        this.mAction = this.getIntent().getAction();
        this.mIsShowJiezhen = this.getIntent().getBooleanExtra(SHOW_ACCEPT, false);
        this.mIsShowEnd = this.getIntent().getBooleanExtra(SHOW_END, false);
        this.mIsShowClear = this.getIntent().getBooleanExtra(SHOW_CLEAR, true);
        this.mIsDoNothing = this.getIntent().getBooleanExtra(DO_NOTHING, false);
        this.mSymptom = this.getIntent().getStringExtra("AskDoctorActivity_message");
        this.mCTime = this.getIntent().getStringExtra("AskDoctorActivity_message_time");
        // A click_position of -1 means no list position was supplied; start never writes this
        // extra.
        this.mPosition = this.getIntent().getIntExtra("click_position", -1);
        this.mIsDonotPullRecord = this.getIntent().getBooleanExtra("donot_pull_record", false);
        this.mQid = this.getIntent().getStringExtra("qid");
        this.mStatus = this.getIntent().getStringExtra(STATUS);
        this.mDid = this.getIntent().getStringExtra(DID);
        this.name = this.getIntent().getStringExtra("name");
        this.sex = this.getIntent().getStringExtra("sex");
        this.age = this.getIntent().getStringExtra("age");
        this.mContent = this.getIntent().getStringExtra("content");
        // toChatUsername is set by the superclass from the intent's userId extra. For a status "0"
        // fake chat the result is therefore "<title>_<qid>".
        this.mNameWithQid = this.toChatUsername + "_" + this.mQid;
        this.initViewSelf();
        this.initDataSelf();
        this.initListenerSelf();
    }

    private void initViewSelf() {
        this.getTitleBar().hide();
    }

    private void initDataSelf() {
        // The fragment needs status, sex, age and symptom, so if any one is empty the whole record
        // is fetched first. The user's role from MyApp.sUserInfo decides how the response is read.
        if (TextUtils.isEmpty(mStatus) || TextUtils.isEmpty(this.sex) || TextUtils.isEmpty(this.age) || TextUtils.isEmpty(this.mSymptom)) {
            getRecordDetailInfo(this.mQid, MyApp.sUserInfo.isDoctor());
        } else {
            switchFragment();
        }
    }

    private void switchFragment() {
        try {
            Bundle bundle = new Bundle();
            bundle.putBoolean(SHOW_END, this.mIsShowEnd);
            bundle.putString("qid", this.mQid);
            bundle.putString(STATUS, this.mStatus);
            bundle.putString(DID, this.mDid);
            bundle.putString("AskDoctorActivity_message", this.mSymptom);
            bundle.putString("AskDoctorActivity_message_time", this.mCTime);

            // mAction is read from the intent or set by getRecordDetailInfo. If it is null, the
            // resulting exception is caught below. Any other value adds no fragment.
            if (this.mAction.equals("fake_chat")) {
                // The fake chat gets a fixed literal prefix joined to the qid as its id, and it
                // never pulls history, whatever the intent said.
                bundle.putString("userId", "问大夫" + "_" + this.mQid);
                bundle.putBoolean(DO_NOTHING, this.mIsDoNothing);
                bundle.putString("age", this.age);
                bundle.putString("sex", this.sex);
                bundle.putBoolean("donot_pull_record", true);

                FakeChatFragment fakeChatFragment = new FakeChatFragment();
                fakeChatFragment.setArguments(bundle);
                // replace swaps whatever fragment is already in R.id.container, so a second call
                // after a fetch does not stack fragments.
                this.getSupportFragmentManager().beginTransaction().replace(R.id.container, fakeChatFragment).commit();
            } else if (this.mAction.equals("real_chat")) {
                bundle.putString("userId", this.mNameWithQid);
                bundle.putBoolean(SHOW_ACCEPT, this.mIsShowJiezhen);
                bundle.putBoolean(SHOW_CLEAR, this.mIsShowClear);
                bundle.putInt("click_position", this.mPosition);
                bundle.putString("age", this.age);
                bundle.putString("name", this.name);
                bundle.putString("sex", this.sex);
                bundle.putString("content", this.mContent);
                bundle.putBoolean("donot_pull_record", this.mIsDonotPullRecord);
                RealChatFragment realChatFragment = new RealChatFragment();
                realChatFragment.setArguments(bundle);
                this.getSupportFragmentManager().beginTransaction().replace(R.id.container, realChatFragment).commit();
            }
        } catch (Exception e) {
            Log.e(e);
        }

    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling the superclass, so no back handling in ChatActivity
        // runs.
        finish();
    }

    private void initListenerSelf() {
    }

    /**
     * Loads the record details for the qid and fills the same fields that start would have put in
     * the intent, then calls switchFragment. An empty qid sends no request and leaves the
     * container empty.
     */
    private void getRecordDetailInfo(String qid, final boolean isDoctor) {
        if (!TextUtils.isEmpty(qid)) {
            Call<String> call = RetrofitManager.getRetrofit().create(AskDoctorService.class).getRecordsInfoDetail(MyApp.token, qid);
            call.enqueue(new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable throwable) {
                    // On transport failure only a toast is shown; no fragment is added.
                    ToastUtil.showMessage(AskDoctorChatActivity.this.getApplicationContext(), AskDoctorChatActivity.this.getString(R.string.network_error_2));
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String res = response.body();
                    // an unsuccessful HTTP response carries no body
                    if (res == null) {
                        ToastUtil.showMessage(AskDoctorChatActivity.this.getApplicationContext(), AskDoctorChatActivity.this.getString(R.string.network_error_2));
                        return;
                    }

                    try {
                        JSONObject responseObject = new JSONObject(res);
                        // A missing "error" field falls back to -10000, so it counts as a failure
                        // just like any non-zero code.
                        int error = responseObject.optInt("error", -10000);
                        if (error == 0) {
                            // Only the first element of the data array is used. A missing key
                            // makes getString throw a JSONException, which is logged, and no
                            // fragment is shown.
                            JSONObject data = responseObject.getJSONArray("data").getJSONObject(0);
                            String uid = data.getString("uid");
                            String doctorId = data.getString("doctor_id");
                            AskDoctorChatActivity.this.sex = data.getString("sex");
                            AskDoctorChatActivity.this.age = data.getString("age");
                            // The record's uid becomes the name handed to the real chat fragment.
                            AskDoctorChatActivity.this.name = uid;
                            AskDoctorChatActivity.this.mContent = data.getString("symptom");
                            AskDoctorChatActivity.this.mSymptom = data.getString("symptom");
                            AskDoctorChatActivity.this.mCTime = data.getString("ctime");
                            AskDoctorChatActivity.this.mStatus = data.getString("state");
                            AskDoctorChatActivity.this.mDid = doctorId;
                            // A doctor always gets the real chat with the record's user, id
                            // "<uid>_<qid>". The accept flag is only for status "0", and the end
                            // flag is for "3", "4" or "5". mIsShowClear and mIsDonotPullRecord
                            // keep their intent values.
                            if (isDoctor) {
                                if (AskDoctorChatActivity.this.mStatus.equals("0")) {
                                    AskDoctorChatActivity.this.mIsShowJiezhen = true;
                                } else {
                                    AskDoctorChatActivity.this.mIsShowJiezhen = false;
                                }
                                if (AskDoctorChatActivity.this.mStatus.equals("3") || AskDoctorChatActivity.this.mStatus.equals("4") || AskDoctorChatActivity.this.mStatus.equals("5")) {
                                    AskDoctorChatActivity.this.mIsShowEnd = true;
                                } else {
                                    AskDoctorChatActivity.this.mIsShowEnd = false;
                                }

                                AskDoctorChatActivity.this.mAction = "real_chat";
                                AskDoctorChatActivity.this.mNameWithQid = uid + "_" + AskDoctorChatActivity.this.mQid;
                            } else {
                                // For a patient, doctor id "0" uses the fixed title string alone
                                // with no qid suffix; otherwise the id is "<doctorId>_<qid>".
                                // Example: doctorId "12" and qid "7" give "12_7".
                                AskDoctorChatActivity.this.mNameWithQid = doctorId.equals("0") ? AskDoctorChatActivity.this.getString(R.string.ar_ask_doctor_text) :
                                        doctorId + "_" + AskDoctorChatActivity.this.mQid;

                                AskDoctorChatActivity.this.mIsShowJiezhen = false;
                                int index = -1;
                                switch (AskDoctorChatActivity.this.mStatus) {
                                    case "0":
                                        index = 0;
                                        break;
                                    case "1":
                                        index = 1;
                                        break;
                                    case "2":
                                        index = 2;
                                        break;
                                    case "3":
                                        index = 3;
                                        break;
                                    case "4":
                                        index = 4;
                                        break;
                                    case "5":
                                        index = 5;
                                        break;
                                    default:
                                        break;
                                }
                                // This mirrors the non-real-chat switch in start. Example: status
                                // "4" with doctorId "0" gives fake_chat, end shown, clear hidden
                                // and no history pull. An unrecognised status runs no case, so
                                // mAction keeps its intent value.
                                switch (index) {
                                    case 0: {
                                        AskDoctorChatActivity.this.mAction = "fake_chat";
                                        AskDoctorChatActivity.this.mIsShowEnd = false;
                                        AskDoctorChatActivity.this.mIsDonotPullRecord = true;
                                        break;
                                    }
                                    case 1:
                                    case 2: {
                                        AskDoctorChatActivity.this.mAction = "real_chat";
                                        AskDoctorChatActivity.this.mIsShowEnd = false;
                                        break;
                                    }
                                    case 3: {
                                        AskDoctorChatActivity.this.mAction = "real_chat";
                                        AskDoctorChatActivity.this.mIsShowEnd = true;
                                        break;
                                    }
                                    case 4: {
                                        AskDoctorChatActivity.this.mIsShowEnd = true;
                                        AskDoctorChatActivity.this.mIsShowClear = false;
                                        if (doctorId.equals("0")) {
                                            AskDoctorChatActivity.this.mAction = "fake_chat";
                                            AskDoctorChatActivity.this.mIsDonotPullRecord = true;
                                        } else {
                                            AskDoctorChatActivity.this.mAction = "real_chat";
                                        }
                                        break;
                                    }
                                    case 5: {
                                        AskDoctorChatActivity.this.mAction = "real_chat";
                                        AskDoctorChatActivity.this.mIsShowEnd = true;
                                        if (doctorId.equals("0")) {
                                            AskDoctorChatActivity.this.mIsDonotPullRecord = true;
                                        } else {
                                            AskDoctorChatActivity.this.mIsDonotPullRecord = false;
                                        }
                                        break;
                                    }
                                }
                            }

                            // Runs on Retrofit's callback, which on Android is delivered on the
                            // main thread, so the fragment transaction can be committed here.
                            AskDoctorChatActivity.this.switchFragment();
                        } else {
                            ToastUtil.showMessage(AskDoctorChatActivity.this.getApplicationContext(), AskDoctorChatActivity.this.getString(R.string.network_error_2));
                        }
                    } catch (JSONException e) {
                        Log.e(e);
                    }

                }
            });
        }
    }
}
