/*
 * Runs the screen shown at the end of a session and picks one of three layouts from the launching
 * intent: a plain experience editor, an in-progress plan with a reminder row, or a plan's last day
 * with good or bad feedback. getExtra reads the extras and starts a request that sets
 * isCanAddExper and permissionMsg in the background. goToEditExp later reads those two fields when
 * the user tries to open the experience editor. Submitted text goes to one of two endpoints and
 * then opens the share screen, and the canClick flag blocks a second submit while a request is
 * pending. Reminder time lives as "HH:mm" text in remindTime, which is parsed again whenever an
 * alarm is scheduled.
 */
package com.welnenix.yangsheng.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bean.Alias;
import com.hyphenate.easeui.bean.RequestBean;
import com.hyphenate.easeui.service.RetrofitManager;
import com.welnenix.moxa.MoxaModule;
import com.welnenix.moxa.model.User;
import com.welnenix.moxa.net.CustomStringRequest;
import com.welnenix.moxa.net.RestApi;
import com.welnenix.moxa.utils.RemindAlarmUtils;
import com.welnenix.moxa.view.TimeSettingDialog;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.db.AjzbbDataDao;
import com.welnenix.yangsheng.wxmusic.utils.SystemUtils;
import com.jx.recipels.NameItem;
import com.jx.recipels.RecipeTimeUtils;
import com.jx.recipels.RecipelAdapter;
import com.jx.recipels.WebNewRecipeService;
import com.utils.Log;
import com.utils.android.app.DialogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SchemeEndActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {

    private static final int RC_CAMERA_PERMISSIONS = 0x3016;//拍照请求码
    /**
     * hasCameraPermissions requires every entry here, so a user who grants only one is asked
     * again.
     */
    private static final String[] CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};//拍照需要的权限

    @BindView(R.id.layout_feedback)
    public LinearLayout feedbackLayout;

    @BindView(R.id.layout_edit_experience)
    public RelativeLayout editLayout;

    @BindView(R.id.layout_remind_scheme)
    public RelativeLayout remindLayout;

    @BindView(R.id.layout_feed_well_scheme)
    public RelativeLayout feedWell;

    @BindView(R.id.layout_feed_bad_scheme)
    public RelativeLayout feedBad;

    @BindView(R.id.text_finish_scheme_end)
    public TextView resultShow;

    @BindView(R.id.text_confirm_scheme_end)
    public TextView confirmBtn;

    @BindView(R.id.edit_experience_scheme_end)
    public EditText mEditText;

    @BindView(R.id.checkbox_toggle_scheme_end)
    public CheckBox remindCheck;

    @BindView(R.id.text_time_scheme_end)
    public TextView remindTime;

    @BindView(R.id.edit_exp_scheme_end_right_img)
    public ImageView editExpSchemeEndRightImg;

    //体验分享进行编辑和拍照选图
    @BindView(R.id.edit_experience_scheme_end_layout)
    public LinearLayout editExperienceSchemeEndLayout;

    private int currentType;

    /**
     * Index into R.array.days for the status label. It comes from the "step" extra, where both a
     * missing value and 0 become 1, and it is forwarded to the share screen with plan posts.
     */
    private int currentStep;

    /**
     * An empty or null value means no plan, which selects the plain layout and the untagged Volley
     * submit path. Otherwise it is the key for alias lookups.
     */
    private String fangAnName;

    /**
     * On a plan, true selects the feedback layout and the end-of-plan status text instead of a day
     * label.
     */
    private boolean isMoxaEnd;

    /**
     * Set false when a submit passes the network check, set back true on failed validation or when
     * the request's callback runs, so repeated taps do nothing meanwhile.
     */
    private boolean canClick = true;

    /**
     * GOOD and BAD are the status values sent to reportUseful.
     */
    private final int GOOD = 1;

    private final int BAD = -1;

    /**
     * Sent to reportUseful, with an empty string in place of null.
     */
    private String planId;

    /**
     * Plan record whose reminder flag updateRemindTime2DB writes back through RecipelAdapter, and
     * only when the intent supplied it.
     */
    private NameItem mItem;
    //灸疗提醒
    private int defaultTime = 0;
    //体验分享
    private int RECIPE_SHARE = 0xC8;

    /**
     * Stays false until the permission reply arrives with error 0, so early taps fall through to
     * the message branch of goToEditExp.
     */
    private boolean isCanAddExper = false;

    /**
     * Left empty means goToEditExp silently ignores a tap when adding is not allowed.
     */
    private String permissionMsg = "";

    //标记是否打开图库选图片
    private boolean isOpenImgSelector = false;

    /**
     * Views must be bound and the extras read before initMode, because the mode and the view setup
     * both depend on the extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme_end);
        ButterKnife.bind(this);
        getExtra();
        initMode();
        initListener();
    }

    /**
     * For example, an empty name gives the plain editor, a name with isEnd true gives the feedback
     * layout, and a name with isEnd false gives the reminder layout.
     */
    private void initMode() {
        if (TextUtils.isEmpty(fangAnName)) {//非方案模式只显示体验编辑
            initWithCommonMoxa();
        } else if (!TextUtils.isEmpty(fangAnName) && isMoxaEnd) {//方案最后一天显示方案名以及反馈
            initWithFangAnEnd();
        } else {
            initWithDoing();//显示提醒以及方案名
        }
    }

    /**
     * Plan still running: shows the status line and the reminder row. The editor stays visible.
     */
    private void initWithDoing() {
        remindLayout.setVisibility(View.VISIBLE);
        resultShow.setVisibility(View.VISIBLE);
        feedbackLayout.setVisibility(View.GONE);
        setTopStatusInfo();
    }

    /**
     * INVISIBLE keeps the status line's space in the layout. Hiding the image means the editor
     * opens only by tapping the text field, with isOpenImgSelector false.
     */
    private void initWithCommonMoxa() {
        resultShow.setVisibility(View.INVISIBLE);
        remindLayout.setVisibility(View.GONE);
        feedbackLayout.setVisibility(View.GONE);
        editExpSchemeEndRightImg.setVisibility(View.GONE);
    }

    /**
     * The editor stays hidden until submitFeedBack swaps it in for the feedback row.
     */
    private void initWithFangAnEnd() {
        resultShow.setVisibility(View.VISIBLE);
        remindLayout.setVisibility(View.GONE);
        feedbackLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
        setTopStatusInfo();
    }

    /**
     * The reminder text set here is what doChooseTime and updateRemindTime2DB later split on ':'
     * into hour and minute.
     */
    private void setTopStatusInfo(){
        resultShow.setText(getString(R.string.treat_info_text, fangAnName, getStatus()));
        remindTime.setText(RecipeTimeUtils.formatRemindTime(defaultTime));
    }

    /**
     * For example, with isMoxaEnd false and currentStep 3, the label is entry 3 of R.array.days.
     */
    private String getStatus() {
        String[] array = getResources().getStringArray(R.array.days);
        if (isMoxaEnd) {
            return getString(R.string.moxa_end_text);
        } else {
            return array[currentStep];
        }
    }

    private void initListener() {
        confirmBtn.setOnClickListener(this);
        feedWell.setOnClickListener(this);
        feedBad.setOnClickListener(this);
        remindCheck.setOnCheckedChangeListener(this);
        remindTime.setOnClickListener(this);
        mEditText.setOnClickListener(this);
        editExpSchemeEndRightImg.setOnClickListener(this);
    }

    /**
     * For example, "step" absent or 0 yields currentStep 1, and "remind_time" absent yields 0
     * before formatting.
     */
    private void getExtra() {
        Intent intent = getIntent();
        if (intent != null) {
            defaultTime = intent.getIntExtra("remind_time", 0);
            currentStep = intent.getIntExtra("step", 1);
            currentStep = currentStep == 0 ? 1 : currentStep;
            fangAnName = intent.getStringExtra("name");
            isMoxaEnd = intent.getBooleanExtra("isEnd", false);
            planId = intent.getStringExtra("id");
            mItem = (NameItem) intent.getSerializableExtra("object");
        }
        // The request is asynchronous, so the permission fields may still hold their defaults when
        // the user first taps the editor.
        getUserPermission(MyApp.token);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, since every clickable view shares this one listener.
        if (v == confirmBtn) {
            doSubmitEdit();
        } else if (v == feedWell) {
            submitFeedBack(GOOD);
        } else if (v == feedBad) {
            submitFeedBack(BAD);
        } else if (v == remindTime) {
            doChooseTime();
        } else if (v == mEditText) {//进行体验分享的编辑 或者拍照选择图片
            // The choice is kept in a field because requestCameraPermissions takes no arguments,
            // and it must survive until the method is rerun after a grant.
            isOpenImgSelector = false;
            requestCameraPermissions();
        } else if (v == editExpSchemeEndRightImg) { //拍照选择图片
            isOpenImgSelector = true;
            requestCameraPermissions();
        }
    }

    /**
     * 进入体验编辑分享页面是否有带图
     *
     * @param isOpenImgSelector
     */
    private void goToEditExp(boolean isOpenImgSelector) {
        // The reminder is saved before leaving so the choice persists. The alias id, or "" when
        // there is no plan or alias, goes to the editor for sharing.
        if (isCanAddExper) {
            updateRemindTime2DB();
            Alias alias = null;
            String name = "";//取到方案id名，并传进编辑界面，以便分享使用
            if (!TextUtils.isEmpty(fangAnName)) {
                alias = AjzbbDataDao.getInstance(this).getAliasByName(fangAnName);
                if (alias != null) {
                    name = alias.getId();
                }
            }
            EditMoxaExperienceActivity.start(this, false, true, isMoxaEnd, isOpenImgSelector,false,RECIPE_SHARE, 0, name, fangAnName, null);
        } else if (!TextUtils.isEmpty(permissionMsg)) {
            DialogUtils.showPrompt(this, permissionMsg, getString(R.string.sure_ok_btn_text));
        }
    }

    /**
     * The network check comes before canClick is touched, so an offline tap leaves the flag
     * unchanged.
     */
    private void doSubmitEdit() {
        if (!SystemUtils.isNetworkConnected(this)) {
            mToast(R.string.no_network_connections);
            return;
        }
        if (!canClick) {
            return;
        }
        canClick = false;
        String inputContent = mEditText.getText().toString().trim();

        //体验分享界面限制字数
        if (!shareInputLimit(inputContent)) {
            // Validation failed before any request, so the flag is restored here.
            canClick = true;
            return;
        }

        //点击确定分享文字
        if (!TextUtils.isEmpty(fangAnName)) {//需与方案内容绑定
            Alias alias = AjzbbDataDao.getInstance(this).getAliasByName(fangAnName);
            String name = "";
            if (alias != null) {
                name = alias.getId();
            }
            if (TextUtils.isEmpty(name)) {
                submitEditWithoutName(inputContent);
            } else {
                submitPlanEdit(inputContent, name, fangAnName);
            }
        } else {
            submitEditWithoutName(inputContent);
        }

    }

    /**
     * On success with error 0, or on any network failure, the feedback row is replaced by the
     * editor. A reply with a non-zero error leaves the row visible so the user can tap again.
     */
    private void submitFeedBack(int status) {
        WebNewRecipeService recipeService = RetrofitManager.getRetrofit().create(WebNewRecipeService.class);
        recipeService.reportUseful(MyApp.token, planId == null ? "" : planId, status)
                .enqueue(new Callback<RequestBean>() {
                    @Override
                    public void onResponse(Call<RequestBean> call, Response<RequestBean> response) {
                        RequestBean bean = response.body();
                        if (bean != null && bean.getError() == 0) {
                            feedbackLayout.setVisibility(View.GONE);
                            editLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<RequestBean> call, Throwable t) {
                        t.printStackTrace();
                        feedbackLayout.setVisibility(View.GONE);
                        editLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * On error 0 the reply is read as data.post.pid, and that post id goes to the share screen.
     * Any parse exception is caught, and canClick is reset in both callbacks.
     */
    private void submitPlanEdit(final String content, String id, String name) {
        WebNewRecipeService recipeService = RetrofitManager.getRetrofit().create(WebNewRecipeService.class);
        Call<String> call = recipeService.addExperience(MyApp.token, id, name, buildContent(content));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String result = response.body();
                try {
                    JSONObject obj = new JSONObject(result);
                    int error = obj.optInt("error", -1);
                    if (error == 0) {
                        JSONObject data = obj.optJSONObject("data");
                        JSONObject post = data.optJSONObject("post");
                        // A missing pid yields -1, which startShare treats as no plan post.
                        int pid = post.optInt("pid", -1);
                        startShare(content, pid);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                canClick = true;
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
                canClick = true;
            }
        });
    }

    /**
     * Prefixes the plan tag. For example, alias X and status S turn content "abc" into "【X/S】abc".
     * Without an alias the plan name is used as the title.
     */
    private String buildContent(String content) {
        String title = getAliasByName(fangAnName);
        if (TextUtils.isEmpty(title)) {
            title = fangAnName;
        }
        return String.format("【%s/%s】", title, getStatus()).concat(content);
    }

    /**
     * Returns "" both when no alias row exists and when its alias text is null, and buildContent
     * treats either as missing.
     */
    private String getAliasByName(String planName) {
        Alias alias = AjzbbDataDao.getInstance(this).getAliasByName(planName);
        if (alias != null && alias.getAlias() != null) {
            return alias.getAlias();
        } else {
            return "";
        }
    }

    /**
     * Posts the text under "taste" with the user id under "u". The id is "" when no user is logged
     * in.
     */
    private void submitEditWithoutName(final String content) {
        CustomStringRequest request = new CustomStringRequest(Request.Method.POST, RestApi.API_PUBLISH_EXP, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // A reply without an "error" key defaults to -110 and counts as failure,
                        // so no share screen opens.
                        int error = obj.optInt("error", -110);
                        if (error == 0) {
                            startShare(content);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    canClick = true;
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                canClick = true;
            }
        });
        User user = MoxaModule.getInstance().getUser();
        String userId = "";
        if (user != null && user.isLogin()) {
            userId = user.getUserId();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("u", userId);
        params.put("taste", content);
        request.setParams(params);
        MoxaModule.getInstance().getRequestQueue().add(request);
    }

    /**
     * Sends the token as a parameter of a GET request. A reply with error 0 decides whether the
     * user may add an experience and what message to show otherwise.
     */
    private void getUserPermission(String token) {
        CustomStringRequest request = new CustomStringRequest(Request.Method.GET, RestApi.API_GET_USER_PERMISSION, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        int err = obj.optInt("error", -110);
                        if (err == 0) {
                            // A missing or non-boolean "data" reads as false, which blocks the
                            // editor.
                            isCanAddExper = obj.optBoolean("data", false);//请求数据，是否可以添加体验
                            permissionMsg = obj.optString("msg");
                        }
                    } catch (JSONException e) {
                        Log.e(e);
                    }

                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error leaves adding disabled, but this message makes goToEditExp tell
                // the user why.
                permissionMsg = getString(R.string.no_network_connections);
            }
        });

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        request.setParams(params);
        MoxaModule.getInstance().getRequestQueue().add(request);
    }

    /**
     * 体验分享输入的信息限制
     * @param inputContent
     * @return
     */
    private boolean shareInputLimit(String inputContent){
        if (TextUtils.isEmpty(inputContent)) {
            mToast(R.string.exp_no_input);
            return false;
        } else if (inputContent.length() < 5) {
            mToast(R.string.share_input_least_str_tip);
            return false;
        }
        if (inputContent.length() > 1000) {
            mToast(R.string.share_input_most_str_tip);
            return false;
        }
        return true;
    }

    /**
     * 启动体验分享页面
     * @param inputContent
     * @param schemeId
     */
    private void startShare(String inputContent, int schemeId) {
        updateRemindTime2DB();
        Intent intent = new Intent(SchemeEndActivity.this, ShareAfterMoxaActivity.class);
        intent.putExtra("content", inputContent);
        if (schemeId != -1) {
            intent.putExtra("step", currentStep);
            intent.putExtra("id", schemeId);
        }
        startActivityForResult(intent, RECIPE_SHARE);
    }

    private void startShare(String inputContent) {
        startShare(inputContent, -1);
    }

    /**
     * Closes this screen only when a request launched with RECIPE_SHARE comes back RESULT_OK.
     * Cancelling the share screen keeps it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == RECIPE_SHARE) {
                finish();
            }
        }
    }

    /**
     * Seeds the dialog from the shown "HH:mm" text, for example "07:30" gives 7 and 30. Text
     * without exactly one colon, or with non-numeric parts, opens the dialog with its defaults.
     */
    private void doChooseTime() {
        String[] time = remindTime.getText().toString().split(":");
        TimeSettingDialog dialog;
        if (time != null && time.length == 2) {
            try {
                int hour = Integer.parseInt(time[0]);
                int mins = Integer.parseInt(time[1]);
                dialog = new TimeSettingDialog(this, hour, mins);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                dialog = new TimeSettingDialog(this);
            }
        } else {
            dialog = new TimeSettingDialog(this);
        }
        dialog.setListener(new TimeSettingDialog.OnClickListener() {
            @Override
            public void onOK(int hour, int minutes) {
                // Zero-pads both parts, so 7 and 5 become "07:05" and stay parseable. Checking the
                // box and scheduling the alarm together turns the reminder on.
                remindTime.setText(String.format("%02d", hour) + ":" + String.format("%02d", minutes));
                remindCheck.setChecked(true);
                RemindAlarmUtils.init(getAppContext()).remindJiuLiao(hour, minutes);
            }

            @Override
            public void onCancel(int hour, int minutes) {

            }

            @Override
            public void onClose(int hour, int minutes) {
                // Unchecking here calls onCheckedChanged, which closes the reminder, but only if
                // the box was checked before.
                remindTime.setText(String.format("%02d", hour) + ":" + String.format("%02d", minutes));
                remindCheck.setChecked(false);
            }
        });
        dialog.show();
    }

    /**
     * Also runs when the dialogs call setChecked and the state actually changes. Only unchecking
     * cancels the alarm; checking just restyles, since scheduling happens in onOK or
     * updateRemindTime2DB.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            buttonView.setButtonDrawable(R.drawable.btn_set_a_1);
            remindTime.setTextColor(getResources().getColor(R.color.moxa_yellow));
        } else {
            buttonView.setButtonDrawable(R.drawable.btn_set_a_2);
            remindTime.setTextColor(getResources().getColor(R.color.gray_90));
            RemindAlarmUtils.init(this).closeRemind();
        }
    }

    /**
     * The alarm is rescheduled only when the reminder row is shown and checked. The record's flag
     * is saved whenever mItem exists, even in layouts where the row is hidden.
     */
    private void updateRemindTime2DB() {
        RecipelAdapter adapter = new RecipelAdapter(this);
        if (remindLayout.getVisibility() == View.VISIBLE && remindCheck.isChecked()) {//开启体验分享等方案提醒
            String[] time = remindTime.getText().toString().trim().split(":");
            if (time.length == 2) {
                int hour = Integer.parseInt(time[0]);
                int mins = Integer.parseInt(time[1]);
                RemindAlarmUtils.init(this).remindJiuLiao(hour, mins);
            }
        }
        if (mItem != null) {
            mItem.setRemindOn(remindCheck.isChecked());
            adapter.updateRecipel(mItem);
        }
    }

    /**
     * 拍照所为的是给体验添加图片
     * 请求拍照需要的权限
     */
    @AfterPermissionGranted(RC_CAMERA_PERMISSIONS)
    private void requestCameraPermissions() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasCameraPermissions()) {
                    goToEditExp(isOpenImgSelector);
                } else {
                    PermissionRequest request = new PermissionRequest.Builder(this, RC_CAMERA_PERMISSIONS, CAMERA_PERMISSIONS)
                            .setRationale(R.string.request_permission_camera_storage)
                            .setPositiveButtonText(R.string.request_permission_rationale_pbtn_text)
                            .setNegativeButtonText(R.string.request_permission_rationale_nbtn_text)
                            .build();
                    EasyPermissions.requestPermissions(request);
                }
            } else {
                goToEditExp(isOpenImgSelector);
            }
        } catch (Exception ex) {
            Log.e(ex);
        }
    }

    private boolean hasCameraPermissions() {
        return EasyPermissions.hasPermissions(SchemeEndActivity.this, CAMERA_PERMISSIONS);
    }

    /**
     * Passing the result to EasyPermissions drives onPermissionsGranted, onPermissionsDenied and
     * the rerun of the annotated method.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // 全部授权后由 @AfterPermissionGranted 标注的 requestCameraPermissions 进入编辑页面
    }

    /**
     * Only a permanent denial shows the system-settings dialog. Otherwise nothing happens, and the
     * next tap asks again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle(R.string.app_setting_dialog_title_text)
                    .setRationale(R.string.app_setting_dialog_rationale_text)
                    .setPositiveButton(R.string.app_setting_dialog_pbtn_text)
                    .setNegativeButton(R.string.app_setting_dialog_nbtn_text)
                    .build()
                    .show();
        }
    }
}
