/*
 * Runs a full-screen consent screen with agree, disagree and privacy-policy actions. Agreeing goes
 * to startNext, which records consent in ConfigUtil, has MyApp re-init its SDKs, and then routes.
 * If the guide flag read in initView is set, it goes to SplashActivity; otherwise the saved token
 * and mobile decide between login and splash. Disagreeing opens a dialog that can only be closed
 * by its buttons, offering to stay or to exit. A second path, requestMyPermissions, checks storage
 * permission through EasyPermissions and also ends in startNext.
 */
package com.welnenix.yangsheng.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.AdvertActivity;
import com.welnenix.yangsheng.activity.DynamicLoginActivity;
import com.welnenix.yangsheng.activity.LicenceActivity;
import com.welnenix.yangsheng.activity.StatisticsActivity;
import com.welnenix.yangsheng.dialog.MyAlertDialog;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.network.TopWebService;
import com.utils.Log;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class AgreeActivity extends StatisticsActivity {
    private Button agreeBtn,noAgreeBtn;
    private TextView disclaimerTv;
    /**
     * Read once in initView and passed to startNext as a parameter.
     */
    private boolean isGetGuideUsed = false;
    private static final int RC_MY_PERMISSION = 12301;
    private static final String [] MY_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setNeedImmersiveBar(false);
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_agree);
        initView();
    }

    private void initView(){
        isGetGuideUsed = ConfigUtil.getGuideUsed(AgreeActivity.this);
        agreeBtn = (Button) findViewById(R.id.agree_button);
        noAgreeBtn = (Button) findViewById(R.id.no_agree_button);
        disclaimerTv =(TextView)findViewById(R.id.tv_disclaimer);
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through requestStoragePermissions, which calls startNext at once, so no
                // permission prompt appears on this path.
                AgreeActivity.this.requestStoragePermissions();
            }
        });
        noAgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreeActivity.this.showTipsDialog();
            }
        });
        disclaimerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreeActivity.this.goToPrivacyPolicy();
            }
        });
    }

    private void requestStoragePermissions(){
        AgreeActivity.this.startNext(isGetGuideUsed);
    }

    /**
     * Returns true only when every entry in MY_PERMISSIONS is held.
     */
    private boolean hasMyPermissions(){
        return EasyPermissions.hasPermissions(AgreeActivity.this,MY_PERMISSIONS);
    }
    private void showGetPermissionTipsDialog(){
        MyAlertDialog tipsDialog = new MyAlertDialog(AgreeActivity.this).builder();
        // The dialog cannot be closed with back; its only button leads to requestMyPermissions.
        tipsDialog.setCancelable(false);
        tipsDialog.setTitle(getString(R.string.get_my_permission_dialog_title_text));
        tipsDialog.setMsg(getString(R.string.get_my_permission_tips_text));
        tipsDialog.setPositiveButton(getString(R.string.get_my_permission_dialog_pbtn_text), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AgreeActivity.this.requestMyPermissions();
            }
        });
        tipsDialog.show();
    }
    /**
     * EasyPermissions calls this method again after RC_MY_PERMISSION is granted; on that pass
     * hasMyPermissions is true, so startNext runs.
     */
    @AfterPermissionGranted(RC_MY_PERMISSION)
    private void requestMyPermissions() {
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasMyPermissions()) {
                    AgreeActivity.this.startNext(isGetGuideUsed);
                } else {
                    EasyPermissions.requestPermissions(new PermissionRequest.Builder(AgreeActivity.this, RC_MY_PERMISSION,
                            MY_PERMISSIONS)
                            .setRationale(R.string.my_permission_rationale_tips_text)
                            .setPositiveButtonText(R.string.my_permission_rationale_pbtn_text)
                            .setNegativeButtonText(R.string.my_permission_rationale_nbtn_text)
                            .build());
                }
            }else{
                AgreeActivity.this.startNext(isGetGuideUsed);
            }
        }catch(Exception e){
            com.utils.Log.e(e);
            // Any exception while checking or requesting is logged, and then the screen closes.
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwarding is needed for the annotated requestMyPermissions to be called again
        // after a grant.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,AgreeActivity.this);
    }

    /**
     * 不同意弹出提示对话框
     */
    private void showTipsDialog(){
        MyAlertDialog tipsDialog = new MyAlertDialog(AgreeActivity.this).builder();
        // The dialog cannot be cancelled, so the user must choose: the positive button only closes
        // the dialog and stays here, and the negative button finishes the activity.
        tipsDialog.setCancelable(false);
        tipsDialog.setTitle(getString(R.string.not_agree_title_text));
        tipsDialog.setMsg(getString(R.string.not_agree_msg_text));
        tipsDialog.setPositiveButton(getString(R.string.not_agree_positive_btn_text), v -> tipsDialog.dismiss());
        tipsDialog.setNegativeButton(getString(R.string.exit_app_1), v -> finish());
        tipsDialog.show();
    }

    /**
     * 下一步
     */
    private void startNext(boolean isGetGuideUsed){
        // Consent is saved before reInitSdk and before any navigation.
        ConfigUtil.setAgreeUsed(true);
        MyApp.getInstance().reInitSdk();
        if(isGetGuideUsed){
            goToSplash();
        }else{
            startJump();
        }
    }

    private void goToSplash(){
        startActivity(new Intent(AgreeActivity.this,SplashActivity.class));
        finish();
    }

    /**
     * 已登录跳转到启动页，否则跳转到登录页面
     */
    private void startJump(){
        // Index 0 of the returned array is taken as the mobile number, so the array must have at
        // least one element.
        String [] userInfo = ConfigUtil.getLoginUserInfo(getApplicationContext());
        String token = MyApp.loadUserToken();
        String mobile = userInfo[0];
        // Both values must be non-empty to skip login; for example, a stored token with an empty
        // mobile still leads to DynamicLoginActivity.
        if(TextUtils.isEmpty(token) || TextUtils.isEmpty(mobile)){
            //跳转登录页面
            startActivity(new Intent(AgreeActivity.this,DynamicLoginActivity.class));
            finish();
        }else{
            startActivity(new Intent(AgreeActivity.this,SplashActivity.class));
            finish();
        }
    }

    private void startDisclaimer(){
        Intent intent = new Intent(AgreeActivity.this,LicenceActivity.class);
        // The title is passed as a string resource id, an int, not as text.
        intent.putExtra("title",R.string.agree_goto_disclaimer_title_text);
        intent.putExtra("type","disclaimer");
        startActivity(intent);
    }

    private void goToPrivacyPolicy(){
        Intent intent = new Intent(AgreeActivity.this,AdvertActivity.class);
        String adUrl = TopWebService.PRIVACY_POLICY_URL;
        intent.putExtra("linkUrl",adUrl);
        // The title text is written inline and sent under "adTitle", with the policy URL sent
        // under "linkUrl".
        String adTitle ="艾灸养生隐私政策";
        intent.putExtra("adTitle",adTitle);
        startActivity(intent);
    }
}
