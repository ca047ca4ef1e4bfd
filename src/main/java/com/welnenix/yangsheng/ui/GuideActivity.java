/*
 * Entry screen that either shows a swipeable guide of up to three asset images or, once the guide
 * has been seen, shows the splash layout and routes onward at once. Routing goes through
 * startNext. Without the stored agreement flag it opens AgreeActivity. With the flag, a returning
 * user goes to SplashActivity, and otherwise startJump chooses between splash and the two login
 * screens based on the stored token and user name. Guide images are decoded with downsampling and
 * kept in mDrawableList so onDestroy can recycle their bitmaps. Permission results are forwarded
 * to EasyPermissions, which calls back into the callbacks implemented here.
 */
package com.welnenix.yangsheng.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.DynamicLoginActivity;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.activity.StatisticsActivity;
import com.welnenix.yangsheng.dialog.MyAlertDialog;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.view.TimerViewPager;
import com.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class GuideActivity extends StatisticsActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, EasyPermissions.PermissionCallbacks,
        EasyPermissions.RationaleCallbacks{

    private TimerViewPager mViewPager = null;

    /**
     * One plain View per successfully decoded guide image, in page order; its size decides which
     * page counts as last in onPageSelected.
     */
    private List<View> mViewList = null;

    /**
     * Upper bound on guide pages; page i is read from asset guide/(i+1).jpg.
     */
    private final static int MAX_PAGE_NUM = 3;

    private View mStartButton = null;

    /**
     * Holds every drawable created for the guide so onDestroy can recycle their bitmaps.
     */
    ArrayList<Drawable> mDrawableList = null;

    /**
     * Guide-seen flag read once in onCreate; it decides the splash-or-guide path and also whether
     * a plain permission denial closes the activity.
     */
    private boolean isGetGuideUsed = false;

    private static final int RC_MY_PERMISSION = 12301;

    /**
     * Storage read and write permissions checked together by hasMyPermissions.
     */
    private static final String[] MY_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    private final static String  ASSERT_PATH = "guide";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setNeedImmersiveBar(false);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        isGetGuideUsed = ConfigUtil.getGuideUsed(this);
        // Returning visitor: the splash layout is shown with no pager, and requestMyPermissions
        // routes straight on to the next screen.
        if(isGetGuideUsed){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_splash);
            requestMyPermissions();
            return;
        }

        setContentView(R.layout.activity_guide);

        mViewPager = (TimerViewPager)findViewById(R.id.view_pager);
        mStartButton = findViewById(R.id.start_button);
        mStartButton.setVisibility(View.GONE);
        mStartButton.setOnClickListener(this);

        // False only when none of the guide assets could be decoded into a drawable.
        boolean mInitOK = initViewList();

        if(mInitOK) {
            mViewPager.setViewList(mViewList);
            // Pages auto-advance every 5800 ms without wrapping; the start button appears through
            // onPageSelected when the last page is reached.
            mViewPager.setTimeInterval(5800);
            mViewPager.setShowDots(true);
            mViewPager.setLoop(false);
            mViewPager.setOnPageChangeListener(this);
            mViewPager.start();
        } else {
            // With no guide images to show, the start button is shown at once so the user can
            // still continue.
            mStartButton.setVisibility(View.VISIBLE);
        }
    }

    private void goToSplash(){
        startActivity(new Intent(GuideActivity.this, SplashActivity.class));
        finish();
    }

    private void nextAction(boolean isGuideUsed){
        startNext(isGuideUsed);
    }

    /**
     * EasyPermissions invokes this method again when the permissions for RC_MY_PERMISSION are
     * granted. It routes without checking permissions itself, and any exception thrown while
     * routing is logged and the activity is finished.
     */
    @AfterPermissionGranted(RC_MY_PERMISSION)
    private void requestMyPermissions(){
        try{
            nextAction(isGetGuideUsed);
        } catch(Exception e){
            Log.e(e);
            finish();
        }
    }

    private boolean hasMyPermissions(){
        return EasyPermissions.hasPermissions(this, MY_PERMISSIONS);
    }

    private void showGetPermissionTipsDialog(){
        // The dialog cannot be dismissed by back or an outside tap; its only button re-enters
        // requestMyPermissions.
        final MyAlertDialog mAlertDialog = new MyAlertDialog(this).builder();
        mAlertDialog.setCancelable(false);
        mAlertDialog.setTitle(getString(R.string.get_my_permission_dialog_title_text));
        mAlertDialog.setMsg(getString(R.string.get_my_permission_tips_text));
        mAlertDialog.setPositiveButton(getString(R.string.get_my_permission_dialog_pbtn_text),
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        requestMyPermissions();
                    }
                });
        mAlertDialog.show();
    }



    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions dispatch to onPermissionsGranted or onPermissionsDenied
        // and to the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only BitmapDrawables whose bitmap exists and is not yet recycled are recycled, so
        // repeated or partial cleanup does not recycle a bitmap twice.
        if(mDrawableList != null){
            Iterator<Drawable> mIt = mDrawableList.iterator();
            while(mIt.hasNext()){

                Drawable mDrawable = mIt.next();
                if(mDrawable instanceof BitmapDrawable) {
                    BitmapDrawable mB = (BitmapDrawable)mDrawable;
                    if(mB.getBitmap() !=null && !mB.getBitmap().isRecycled()){
                        mB.getBitmap().recycle();
                    }
                }
            }

        }
    }


    private boolean initViewList(){
        mDrawableList = new ArrayList<>();
        mViewList = new ArrayList<>();
        // Pages whose asset is missing or fails to decode are skipped, so the pager may hold fewer
        // than three pages and their indices close up.
        for(int i = 0; i < MAX_PAGE_NUM; i++) {
            Drawable mDrawable = getDrawables(i);
            if(mDrawable != null) {
                mDrawableList.add(mDrawable);
                View newView = new View(this);
                // setBackground exists from API 16; older devices use the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    newView.setBackground(mDrawable);
                } else {
                    newView.setBackgroundDrawable(mDrawable);
                }

                mViewList.add(newView);
            }
        }

        return !mViewList.isEmpty();
    }

    // 缩放图片
    private Drawable getDrawables(int page){

        // Screen size in pixels is the target that the downsampling below is computed against.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        int mScreenHeight = dm.heightPixels;

        String fileName = ASSERT_PATH + "/"+(page+1) + ".jpg";
        try (InputStream is = getAssets().open(fileName)) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass reads only the image dimensions into options, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            try {
                // The stream is rewound for the second, real decode; if the asset stream cannot
                // reset, this page is dropped by returning null.
                is.reset();
            }catch (IOException e){
                return null;
            }
            // Calculate inSampleSize
            // Raw height and width of image
            final int height0 = options.outHeight;
            final int width0 = options.outWidth;
            // Each ratio is rounded up, e.g. a 2160x1080 (height x width) image on a 1920x1080
            // screen gives heightScale ceil(1.125)=2 and widthScale 1, so inSampleSize becomes 2;
            // BitmapFactory rounds non-power-of-two sample sizes down to a power of two.
            int heightScale = (int)Math.ceil((float)height0 / (float)mScreenHeight);
            int widthScale = (int)Math.ceil((float)width0 / (float)mScreenWidth);
            if(heightScale > 1 || widthScale > 1){
                options.inSampleSize = heightScale > widthScale ? heightScale : widthScale;
            } else {
                options.inSampleSize = 1;
            }


            options.inJustDecodeBounds = false;
            // decodeStream returns null when decoding fails, and that result is still wrapped in a
            // BitmapDrawable here.
            Bitmap mB = BitmapFactory.decodeStream(is,null,options);

            return new BitmapDrawable(getResources(), mB);
        } catch (IOException e) {

            // An IOException, such as a missing asset, falls through to return null, so the page
            // is skipped.
            e.printStackTrace();
        }

        return null;

    }

    @Override
    public void onClick(View v) {
        // The start button always goes to the agreement screen, whatever the stored agreement flag
        // says.
        if(v.getId() == R.id.start_button) {
            startPermissionInfo();
        }
    }

    private void startJump() {
        // The guide is marked as seen before routing, so the next launch takes the splash path in
        // onCreate.
        ConfigUtil.setGuideUsed(this, true);
        String[] mLoginUserInfo = ConfigUtil.getLoginUserInfo(getApplicationContext());
        String mToken = MyApp.loadUserToken();
        String mUserName = mLoginUserInfo[0];

        // Both a stored token and a stored user name lead to splash. Otherwise
        // DynamicLoginActivity opens until the dynamic-login-shown flag is set, and LoginActivity
        // opens after that.
        if((!TextUtils.isEmpty(mToken)) && (!TextUtils.isEmpty(mUserName))) {
            startActivity(new Intent(GuideActivity.this, SplashActivity.class));
        } else {
            if(!ConfigUtil.getShowDLoginUsed(GuideActivity.this)){
                startActivity(new Intent(GuideActivity.this, DynamicLoginActivity.class));
            } else {
                startActivity(new Intent(GuideActivity.this, LoginActivity.class));
            }

        }

        finish();
    }

    private void startNext(boolean isGuideUsed) {
        // The agreement flag is checked first; without it the user is sent to AgreeActivity
        // whether or not the guide has been seen.
        if(ConfigUtil.getAgreeUsed()){
            if(isGuideUsed){
                goToSplash();
            } else {
                startJump();
            }
        }else {
            startPermissionInfo();
        }
    }

    private void startPermissionInfo(){
        // Marks the guide as seen, so after agreeing the next launch takes the splash path.
        ConfigUtil.setGuideUsed(this, true);

        startActivity(new Intent(GuideActivity.this, AgreeActivity.class));
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The last page index is mViewList.size()-1, e.g. with three pages, position 2 shows the
        // start button and swiping back to 1 hides it again.
        if(position >= mViewList.size() - 1){
            mStartButton.setVisibility(View.VISIBLE);
        } else {
            mStartButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A permanent denial opens the system settings dialog. Otherwise only the splash path
        // finishes; the guide path stays open.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle(R.string.app_setting_dialog_title_text)
                    .setRationale(R.string.app_setting_dialog_rationale_text)
                    .setPositiveButton(R.string.app_setting_dialog_pbtn_text)
                    .setNegativeButton(R.string.app_setting_dialog_nbtn_text)
                    .build()
                    .show();
        } else {
            if(isGetGuideUsed){
                finish();
            }
        }

    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {

    }


}
