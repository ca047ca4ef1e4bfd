/*
 * Lets the user enter sex, age and a symptom description, optionally put a hot-topic keyword in
 * front of the text, and submit a consultation request. onCreate runs initView, initData and
 * initListener in that order. The sex and age fields are restored from per-user saved values, and
 * the tag list is drawn first from cached JSON and then from the network. Pressing the submit
 * button starts NeedScoreTask, which either submits at once, asks the user to confirm a point
 * cost, or reports an error. SubmitAskInfoTask then opens the chat screen on success. mStrTag and
 * mHotList are shared by the tag handlers and setEditTextContent; together they track which
 * keyword currently leads the text.
 */
package com.welnenix.yangsheng.ui;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.service.RetrofitManager;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.bean.HotListBean;
import com.welnenix.yangsheng.bean.Tag;
import com.welnenix.yangsheng.dialog.MyAlertDialog;
import com.welnenix.yangsheng.model.AskDoctorService;
import com.welnenix.yangsheng.news.SharedPrefUtil;
import com.welnenix.yangsheng.service.WebCommonService;
import com.welnenix.yangsheng.util.ThreadUtils;
import com.welnenix.yangsheng.util.ToastUtil;
import com.welnenix.yangsheng.util.Utils;
import com.welnenix.yangsheng.widget.TagListView;
import com.welnenix.yangsheng.widget.TagView;
import com.welnenix.yangsheng.widget.WheelDialogVertical;
import com.utils.android.util.OtherUtils;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AskDoctorActivity extends Base2Activity implements View.OnClickListener, TagListView.OnTagClickListener {

    /**
     * Key made from the class's simple name and a suffix; the code shown here does not read or
     * write it.
     */
    public static final String INFO_MESSAGE =
            AskDoctorActivity.class.getSimpleName() + "_message";

    /**
     * The username is read once, when the class is initialised; the code shown here uses sexKey()
     * instead, which reads the username again on every call.
     */
    public static final String INFO_SEX =
            AskDoctorActivity.class.getSimpleName() + "_sex" + MyApp.sUserInfo.mUsername;

    public static final String INFO_AGE =
            AskDoctorActivity.class.getSimpleName() + "_age" + MyApp.sUserInfo.mUsername;

    public static final String INFO_MESSAGE_TIME =
            AskDoctorActivity.class.getSimpleName() + "_message_time";

    private static final String TAG = "AskDoctorActivity";

    /**
     * Builds the per-user preference key at call time, for example "AskDoctorActivity_sex"
     * followed by the username, so the stored sex follows whoever is currently signed in.
     */
    private static String sexKey() {
        return AskDoctorActivity.class.getSimpleName() + "_sex" + MyApp.sUserInfo.mUsername;
    }

    /**
     * Same as sexKey but with the "_age" suffix; saveInfo and initView must both use it so that a
     * stored age is found again.
     */
    private static String ageKey() {
        return AskDoctorActivity.class.getSimpleName() + "_age" + MyApp.sUserInfo.mUsername;
    }

    private TextView mTvSex;
    private TextView mTvAge;
    private EditText mEtDetail;
    private TextView mBtnSure;
    private WheelDialogVertical mWheelDialogVertical;
    /**
     * Choice list for the wheel dialog, shared by both pickers; onClick clears it each time, then
     * fills it with the two sex labels or the 100 age labels.
     */
    private List<String> mData;
    private int mLength;
    /**
     * Holds the keyword TextViews built from the hot list, so the click listener can reset all of
     * them to the unselected look before it highlights one.
     */
    private List<TextView> mTvList = new ArrayList<>();
    /**
     * Title of the currently selected keyword; null or "" means no keyword is selected, and the
     * tap handlers compare against it to decide between selecting and deselecting.
     */
    private String mStrTag;
    /**
     * Hot-list entries from the cache or the network; their keywords are used to recognise whether
     * the first sentence of the text is a tag.
     */
    private List<HotListBean> mHotList;
    private TagListView mTagListView;
    private View mContainerSex;
    private View mContainerAge;
    private List<Tag> mTags;
    private String mDiseaseName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView2(R.layout.activity_ask_doctor);
        // Created before any click can arrive, because onClick clears it straight away.
        mData = new ArrayList<>();

        initView();
        initData();
        initListener();
    }

    /**
     * Looks up the views, sets the caption and button label, hooks up keyboard scrolling, and
     * restores the sex and age that saveInfo stored for this user.
     */
    private void initView() {

        setCaption(getString(R.string.health_consult));

        LinearLayout llInner = (LinearLayout) findViewById2(R.id.ll_inner);
        mContainerSex = findViewById2(R.id.rl_sex);
        mContainerAge = findViewById2(R.id.rl_age);
        mTvSex = (TextView) findViewById2(R.id.tv_sex);
        mTvAge = (TextView) findViewById2(R.id.tv_age);
        mEtDetail = (EditText) findViewById2(R.id.et_detail);
        mBtnSure = (TextView) findViewById2(R.id.referBtn);
        mBtnSure.setText(getString(R.string.sure3));
        mBtnSure.setVisibility(View.VISIBLE);
        mTagListView = (TagListView) findViewById2(R.id.tag_view);
        // Scrolls ll_inner so that et_detail stays above the soft keyboard.
        controlKeyboardLayout(llInner, mEtDetail);
        String sex = Utils.getValue(this, sexKey());
        mTvSex.setText(sex);
        String age = Utils.getValue(this, ageKey());
        mTvAge.setText(age);
    }


    private void initData() {
        // Optional extra; when present it prefills the text and puts the cursor at the end, so a
        // tag added later is placed in front of it.
        mDiseaseName = getIntent().getStringExtra("disease_name");
        if (!TextUtils.isEmpty(mDiseaseName)) {
            mEtDetail.setText(mDiseaseName);
            mEtDetail.setSelection(mEtDetail.length());
        }

        // Starts the asynchronous eligibility check first; its result may cover the screen with a
        // dialog that cannot be dismissed.
        checkComplaint();
        // Removes any stored conversation under the same fixed id that SubmitAskInfoTask later
        // passes to the chat screen.
        EMClient.getInstance().chatManager().deleteConversation("\u95ee\u5927\u592b", true);
        if (mTvList == null) {
            mTvList = new ArrayList<>();
        }
        // The cached tags appear at once; GetHotListTask later replaces them with fresh data.
        getCache();
        GetHotListTask getHotListTask = new GetHotListTask();
        getHotListTask.execute();
    }

    /**
     * This activity handles clicks on the sex row, the age row and the submit button; clicks on
     * TagView items go to onTagClick.
     */
    private void initListener() {
        mContainerSex.setOnClickListener(this);
        mContainerAge.setOnClickListener(this);
        mBtnSure.setOnClickListener(this);
        mTagListView.setOnTagClickListener(this);
    }


    /**
     * Reads the JSON list stored under GET_HOT_LIST_CACHE and builds one grey TextView per
     * keyword, in list order; an empty stored string leaves the tag area as it is.
     */
    private void getCache() {
        SharedPrefUtil prefUtil = new SharedPrefUtil(MyApp.getInstance().getApplicationContext(), "GET_HOT_LIST_CACHE");
        String result = prefUtil.getString("GET_HOT_LIST_CACHE", "");
        if (!TextUtils.isEmpty(result)) {
            Gson gson = new Gson();
            mHotList = gson.fromJson(result, new TypeToken<List<HotListBean>>() {
            }.getType());
            // Cleared before filling so that mTvList only holds the views added in this pass.
            mTvList.clear();
            for (HotListBean bean : mHotList) {
                TextView textView = new TextView(this);
                textView.setText(bean.keyword);
                textView.setTextColor(0xaa8d8d8d);
                textView.setBackgroundResource(R.drawable.ask_doctor_tag_normal);
                // Taps on these TextViews go to mOnClickListener, not to onTagClick.
                textView.setOnClickListener(mOnClickListener);
                mTagListView.addView(textView);
                mTvList.add(textView);
            }
        }
    }

    /**
     * Asks the server whether this user may ask a question. Error 0 does nothing, -13 shows the
     * blocking dialog with the server's msg, and any other value shows a toast. A response without
     * a success status is ignored.
     */
    private void checkComplaint() {
        Retrofit retrofit = RetrofitManager.getRetrofit();
        Call<String> call = retrofit.create(AskDoctorService.class).checkComplaint(MyApp.token, MyApp.sUserInfo.mUsername);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: " + response.body());
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        // optInt falls back to -1, so a reply without "error" gets the failure
                        // toast.
                        if (jsonObject.optInt("error", -1) == 0) {
                        } else if (jsonObject.optInt("error", -1) == -13) {
                            showComplaintDialog(jsonObject.optString("msg"));
                        } else {
                            Toast.makeText(AskDoctorActivity.this, R.string.web_failed, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(AskDoctorActivity.this, R.string.web_failed, Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(AskDoctorActivity.this, R.string.web_failed, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * The dialog cannot be cancelled, and its only button closes the activity, so the user cannot
     * go on asking.
     */
    private void showComplaintDialog(String msg) {
        MyAlertDialog alertDialog = new MyAlertDialog(this).builder();
        alertDialog.setMsg(msg);
        alertDialog.setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Enables the button only when the trimmed text is not empty and both age and sex are set; for
     * example, input "   " trims to length 0 and disables it.
     */
    private void setEnableByChange() {
        mLength = mEtDetail.getText().toString().trim().length();
        if (mLength > 0 && !TextUtils.isEmpty(mTvAge.getText()) && !TextUtils.isEmpty(mTvSex.getText())) {
            mBtnSure.setEnabled(true);
        } else {
            mBtnSure.setEnabled(false);
        }
    }

    /**
     * Turns each hot-list keyword, in order, into an unchecked Tag.
     */
    private List<Tag> getTags(List<HotListBean> tagStrings) {
        List<Tag> tags = new ArrayList<>();
        for (HotListBean s : tagStrings) {
            tags.add(buildTag(s.keyword, false));
        }
        return tags;
    }

    private Tag buildTag(String title, boolean selected) {
        Tag tag = new Tag();
        tag.setChecked(selected);
        tag.setTitle(title);
        return tag;
    }


    @Override
    public void onTagClick(TagView view, Tag tag) {
        // Every tag view is first reset to the unchecked look, so at most one can look selected
        // afterwards.
        List<TagView> tagViews = mTagListView.getTagViews();
        for (int i = 0; i < tagViews.size(); i++) {
            tagViews.get(i).setBackground(ContextCompat.getDrawable(this, R.drawable.ask_doctor_tag_normal));
            tagViews.get(i).setTextColor(0xaa8d8d8d);
            tagViews.get(i).setChecked(false);
        }
        // When mStrTag refers to the tapped tag's title, the tap deselects it and removes the
        // keyword sentence from the front of the text.
        if (mStrTag != null && mStrTag == tag.getTitle()) {
            String strContent = mEtDetail.getText().toString().trim();
            if (TextUtils.isEmpty(strContent)) {
                mEtDetail.setText(strContent);
                mStrTag = "";
                return;
            } else {
                // Example: "Headache。two days" gives s = "Headache"; if that is a hot keyword,
                // "Headache。" is removed and "two days" is left.
                String s = strContent.split("。")[0];
                if (s != null) {
                    for (HotListBean bean : mHotList) {
                        if (s.equals(bean.keyword)) {
                            String changeContent = strContent.replaceFirst(s + "。", "");
                            mEtDetail.setText(changeContent);
                            mEtDetail.setSelection(mEtDetail.getText().toString().length());
                            mStrTag = "";
                            return;
                        }
                    }
                }
                // The first sentence is not a keyword, so only the trimmed text is kept; the
                // selection is still cleared.
                mEtDetail.setText(strContent);
                mStrTag = "";
            }

        } else {
            // Any other tap selects this tag, highlights it and puts its title at the front of the
            // text.
            view.setBackground(getResources().getDrawable(R.drawable.ask_doctor_tag_checked));
            view.setTextColor(0xffffffff);
            view.setChecked(true);

            mStrTag = tag.getTitle();
            setEditTextContent(mStrTag);
        }
    }

    /**
     * Handles the TextViews built by getCache and GetHotListTask with the same select or deselect
     * logic as onTagClick, but it resets mTvList and compares titles with equals.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String strContent = "";
            TextView tv = (TextView) v;

            for (TextView textView : mTvList) {
                textView.setBackgroundResource(R.drawable.ask_doctor_tag_normal);
                textView.setTextColor(0xaa8d8d8d);
            }

            // the tapped tag is already selected: deselect it
            if (mStrTag != null && mStrTag.equals(tv.getText().toString())) {

                strContent = mEtDetail.getText().toString().trim();

                if (TextUtils.isEmpty(strContent)) {
                    mEtDetail.setText(strContent);
                    mStrTag = "";
                    return;
                } else {
                    String s = strContent.split("。")[0];
                    if (s != null) {
                        for (HotListBean bean : mHotList) {
                            if (s.equals(bean.keyword)) {
                                String changeContent = strContent.replaceFirst(s + "。", "");
                                mEtDetail.setText(changeContent);
                                mEtDetail.setSelection(mEtDetail.getText().toString().length());
                                mStrTag = "";
                                return;
                            }
                        }
                    }
                    mEtDetail.setText(strContent);
                    mStrTag = "";
                }

            } else {
                // Only the tapped view gets the checked background; the loop above has already
                // reset the others.
                tv.setBackgroundResource(R.drawable.ask_doctor_tag_checked);
                tv.setTextColor(0xffffffff);
                mStrTag = tv.getText().toString();
                setEditTextContent(mStrTag);
            }
        }
    };

    /**
     * Places the tag as the first sentence. Empty text becomes "tag。". If the first sentence is a
     * hot keyword, it is replaced: "Cough。fever" with tag "Headache" becomes "Headache。fever".
     * Otherwise the tag is put in front: "fever" becomes "Headache。fever". The cursor then goes to
     * the end.
     */
    private void setEditTextContent(String tagStr) {
        String strContent = mEtDetail.getText().toString().trim();
        if (TextUtils.isEmpty(strContent)) {
            mEtDetail.setText(tagStr + "。");
        } else {
            String s = strContent.split("。")[0];
            if (s != null) {
                for (HotListBean bean : mHotList) {
                    if (s.equals(bean.keyword)) {
                        // substring(s.length()) keeps the "。" that followed the old keyword, so no
                        // second full stop is added.
                        mEtDetail.setText(tagStr + strContent.substring(s.length()));
                        mEtDetail.setSelection(mEtDetail.getText().toString().length());
                        return;
                    }
                }
            }
            strContent = tagStr + "。" + strContent;
            mEtDetail.setText(strContent);

        }
        mEtDetail.setSelection(mEtDetail.getText().toString().length());
    }

    @Override
    public void onClick(View v) {
        // The shared choice list is emptied so the two pickers never mix their entries.
        mData.clear();
        if (mContainerSex == v) {
            mData.add(getString(R.string.man));
            mData.add(getString(R.string.women));
            String checkItem = mTvSex.getText().toString().trim();
            mWheelDialogVertical = new WheelDialogVertical(this, mData, checkItem);
            mWheelDialogVertical.show();
            // The listener is set after show(); the chosen text is written straight into the sex
            // field.
            mWheelDialogVertical.setOnSubmitListener(new WheelDialogVertical.OnSubmitListener() {
                @Override
                public void onSelected(int position, String text) {
                    mTvSex.setText(text);
                }
            });

        } else if (mContainerAge == v) {
            // Builds the labels 1 to 100, each number followed by the age suffix string, giving
            // 100 entries.
            for (int i = 1; i < 101; i++) {
                mData.add(i + getString(R.string.age));
            }
            String checkItem = mTvAge.getText().toString().trim();
            // With no age chosen yet, the wheel opens at the age_21 entry.
            if (TextUtils.isEmpty(checkItem)) {
                checkItem = getString(R.string.age_21);
            }
            mWheelDialogVertical = new WheelDialogVertical(this, mData, checkItem);
            mWheelDialogVertical.show();
            mWheelDialogVertical.setOnSubmitListener(new WheelDialogVertical.OnSubmitListener() {
                @Override
                public void onSelected(int position, String text) {
                    mTvAge.setText(text);
                }
            });

        } else if (mBtnSure == v) {
            // Same condition as setEnableByChange; if it fails, the user gets a fill-in prompt and
            // no request is sent.
            if (mEtDetail.getText().toString().trim().length() > 0 && !TextUtils.isEmpty(mTvAge.getText()) && !TextUtils.isEmpty(mTvSex.getText())) {

                // The button is disabled and relabelled while requests run; the failure branches
                // of the tasks set it back.
                mBtnSure.setText(R.string.submiting1);
                mBtnSure.setEnabled(false);
                String channel;
                // The channel string depends on VIP status and is sent to needScore to work out
                // the cost.
                if (MyApp.sUserInfo.isVIP()) {
                    channel = "NewAskVipFirst";
                } else {
                    channel = "NewAskNotVipFirst";
                }

                NeedScoreTask needScoreTask = new NeedScoreTask();
                needScoreTask.execute(channel);

            } else {
                ToastUtil.showMessage(this, getString(R.string.fill_info1));
            }
        }

    }


    /**
     * Shown when a submission costs points. Cancel restores the button; confirm calls submitInfo.
     */
    public void showTipDialog(int needScore) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.need_jiubi));
        // needScore is filled into the jiubi format string.
        builder.setMessage(getString(R.string.jiubi, needScore));
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mBtnSure.setText(R.string.conmit_sure);
                mBtnSure.setEnabled(true);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitInfo();
                dialog.dismiss();
            }
        });
        builder.show();

    }

    /**
     * Reads the trimmed fields, saves sex and age in the background, and starts the submit request
     * with the arguments in the order sex, age, detail.
     */
    private void submitInfo() {
        String sex = mTvSex.getText().toString().trim();
        String age = mTvAge.getText().toString().trim();
        String detail = mEtDetail.getText().toString().trim();
        saveInfo(sex, age);
        mBtnSure.setText(R.string.submiting1);
        mBtnSure.setEnabled(false);
        SubmitAskInfoTask submitInfoTask = new SubmitAskInfoTask();
        submitInfoTask.execute(sex, age, detail);
    }

    /**
     * The values are written on a new thread, so submission does not wait for them to be stored.
     */
    private void saveInfo(final String sex, final String age) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Utils.putValue(AskDoctorActivity.this, sexKey(), sex);
                Utils.putValue(AskDoctorActivity.this, ageKey(), age);
            }
        }).start();

    }

    /**
     * Adds a global-layout listener to root. The keyboard is taken as open when the area hidden
     * below the visible frame is taller than the navigation bar; root then scrolls up by how far
     * scrollToView's bottom lies below the visible bottom.
     */
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        // Obtain the window visible area, excluding the status bar, navigation bar and similar inaccessible areas
                        root.getWindowVisibleDisplayFrame(rect);
                        // The key point: called when the keyboard is displayed, because at this point, the entire layout window will change
                        // The root layout of Activity height of screen and invisible window height difference
                        int rootInvisibleHeight = root.getRootView().getHeight()
                                - rect.bottom;
                        if (rootInvisibleHeight > OtherUtils.getNavigationBarHeight(AskDoctorActivity.this)) {
                            int[] location = new int[2];
                            // Obtain scrollToView upper left corner of the location of y,
                            // combined with scrollToView height and window visible area to calculate the distances that root need to scroll
                            scrollToView.getLocationInWindow(location);
                            // Example: root view height 2000 and rect.bottom 1200 give 800 hidden,
                            // which counts as keyboard open; a view at y 1000 with height 400 ends
                            // at 1400, so root scrolls by 200.
                            int scrollHeight = (location[1] + scrollToView.getHeight())
                                    - rect.bottom;
                            root.scrollTo(0, scrollHeight);
                        } else {
                            // Keyboard hide: Restore the layout by rolling back to the upper left corner of the original location
                            root.scrollTo(0, 0);
                        }
                    }
                });
    }

    /**
     * Fetches the hot list off the main thread. On success it rebuilds the tag views in place of
     * the cached ones; a null result, for example after UnknownHostException, shows a toast
     * instead.
     */
    class GetHotListTask extends AsyncTask<Void, Void, List<HotListBean>> {

        @Override
        protected List<HotListBean> doInBackground(Void... voids) {
            try {
                // mHotList is assigned here on the background thread as well as being returned.
                mHotList = WebCommonService.getHotList();
                return mHotList;
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(List<HotListBean> result) {
            super.onPostExecute(result);
            if (AskDoctorActivity.this == null) {
                return;
            }
            if (result != null) {
                mTvList.clear();
                // Removing all views drops the tags built from the cache, so keywords are not
                // shown twice.
                mTagListView.removeAllViews();
                for (HotListBean bean : result) {
                    TextView textView = new TextView(AskDoctorActivity.this);
                    textView.setText(bean.keyword);
                    textView.setTextColor(0xaa8d8d8d);
                    textView.setBackgroundResource(R.drawable.ask_doctor_tag_normal);
                    textView.setOnClickListener(mOnClickListener);
                    mTagListView.addView(textView);
                    mTvList.add(textView);
                }
            } else {
                ToastUtil.showMessage(AskDoctorActivity.this, AskDoctorActivity.this.getString(R.string.web_failed));
            }
        }
    }


    /**
     * Submits sex, age and text and handles the JSON reply; the fields keep the values that
     * onPostExecute passes to the chat screen.
     */
    class SubmitAskInfoTask extends AsyncTask<String, Void, String> {

        private String mSex;
        private String mAge;
        private String mMsg;

        @Override
        protected String doInBackground(String... params) {
            mSex = params[0];
            mAge = params[1];
            // Concatenating with "" always makes mMsg a String; a null parameter becomes "null".
            mMsg = "" + params[2];
            try {
                return WebCommonService.submitAskInfo(mSex, mAge, mMsg);

            } catch (UnknownHostException e) {
                // The toast and button changes must run on the main thread. After this the task
                // returns null, so onPostExecute also shows the web_failed toast.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showMessage(AskDoctorActivity.this, getString(R.string.submit_failed));
                        mBtnSure.setText(R.string.conmit_sure);
                        mBtnSure.setEnabled(true);
                    }
                });

                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (AskDoctorActivity.this == null) {
                return;
            }
            if (TextUtils.isEmpty(result)) {
                ToastUtil.showMessage(AskDoctorActivity.this, getString(R.string.web_failed));
                mBtnSure.setText(R.string.conmit_sure);
                mBtnSure.setEnabled(true);
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Error 0 with a "data" object opens the chat screen for the returned qid, with
                // the fixed title, message, sex and age, then closes this screen.
                if (jsonObject.optInt("error", -1) == 0) {
                    if (jsonObject.has("data")) {
                        JSONObject jo = jsonObject.optJSONObject("data");
                        String qid = jo.optString("qid");
                        AskDoctorChatActivity.start(AskDoctorActivity.this, qid, "\u95ee\u5927\u592b", mMsg, mSex, mAge, false, true, -1);
                        finish();
                    }

                } else if (jsonObject.optInt("error", -10000) == -26) {
                    ToastUtil.showMessage(AskDoctorActivity.this, getString(R.string.jiubi_not_enough));
                    mBtnSure.setText(R.string.conmit_sure);
                    mBtnSure.setEnabled(true);

                } else if (jsonObject.optInt("error", -10000) == -13) {
                    showComplaintDialog(jsonObject.optString("msg"));
                } else {
                    ToastUtil.showMessage(AskDoctorActivity.this, getString(R.string.submit_failed));
                    mBtnSure.setText(R.string.conmit_sure);
                    mBtnSure.setEnabled(true);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showMessage(AskDoctorActivity.this, getString(R.string.submit_failed));
                mBtnSure.setText(R.string.conmit_sure);
                mBtnSure.setEnabled(true);
            }


        }
    }

    /**
     * Asks the server what the chosen channel costs: 0 submits at once, a positive value asks for
     * confirmation, -26 reports too few points, and any other value reports failure.
     */
    class NeedScoreTask extends AsyncTask<String, Void, Integer> {


        @Override
        protected Integer doInBackground(String... params) {
            try {
                return WebCommonService.needScore(params[0]);

            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            // UnknownHostException is turned into -10000, which ends in the generic failure
            // branch.
            return -10000;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (AskDoctorActivity.this == null) {
                return;
            }
            // The Integer result is unboxed for these comparisons.
            if (result == 0) {
                submitInfo();
            } else if (result > 0) {
                showTipDialog(result);
            } else if (result == -26) {
                ToastUtil.showMessage(AskDoctorActivity.this, getString(R.string.less_score));
                mBtnSure.setText(R.string.conmit_sure);
                mBtnSure.setEnabled(true);
            } else {
                ToastUtil.showMessage(AskDoctorActivity.this, getString(R.string.submit_failed));
                mBtnSure.setText(R.string.conmit_sure);
                mBtnSure.setEnabled(true);
            }
        }
    }

}
