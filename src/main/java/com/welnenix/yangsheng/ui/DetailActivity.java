/*
 * Shows one user's profile: avatar, nickname and signature. Callers start it through actionStart,
 * which stores the user name under USER_NAME. onCreate finishes at once if that name is null or
 * empty. Otherwise it binds the three views and then asks the app's UserManager for the user. When
 * the lookup calls back, the avatar is loaded into the circular image view and the two text views
 * are filled. initView must run before dispView so the callback writes into bound views.
 */
package com.welnenix.yangsheng.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.easeui.widget.CircleImageView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.model.UserManager;
import com.welnenix.yangsheng.util.UserItem;
import com.utils.glidepackage.loader.TopGlideLoader;

/**
 * 用户详情页，个人信息资料
 */
public class DetailActivity extends BaseActivity{
    private static final String TAG = "DetailActivity";

    private CircleImageView mHeadView;
    private TextView mNameTextView,mDescTextView;

    /**
     * This is the extra key shared by actionStart and onCreate; both must use it for the name to
     * arrive.
     */
    public static final String USER_NAME = "username";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        getTitleBar().showTitle(true,getResources().getString(R.string.my_health_ad_detail));

        String userName = getIntent().getStringExtra(USER_NAME);
        // TextUtils.isEmpty is true for both null and "". The return after finish() stops the
        // views from being bound or a lookup being started for a missing user.
        if (TextUtils.isEmpty(userName)){
            Log.e(TAG, "userName is null");
            finish();
            return;
        }
        initView();
        dispView(userName);
    }

    private void initView(){
        mHeadView = (CircleImageView)findViewById(R.id.headview);
        mNameTextView = (TextView)findViewById(R.id.username);
        mDescTextView = (TextView)findViewById(R.id.userdesc);
    }

    /**
     * Builds an explicit intent carrying the user name and starts this screen from the given
     * context.
     */
    public static void actionStart(Context context,String username){
        Intent intent = new Intent(context,DetailActivity.class);
        intent.putExtra(USER_NAME,username);
        context.startActivity(intent);
    }

    private void dispView(String userName){
        // The result arrives through the LoadCompletClink callback, not as a return value, so all
        // view updates happen inside UpdataUI.
        MyApp.getUserManager().getUser(userName,new UserManager.LoadCompletClink() {
            @Override
            public void UpdataUI(UserItem userItem) {
                // Loads the avatar from the user's head-icon URL. The default avatar placeholder
                // shows until the image arrives, and DiskCacheStrategy.ALL keeps both the source
                // and the transformed image on disk.
                TopGlideLoader.with(DetailActivity.this)
                        .url(userItem.getHeadIconUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeHolder(R.drawable.ease_default_avatar)
                        .scale(2)
                        .into(mHeadView);
                mNameTextView.setText(userItem.getNickname());
                mDescTextView.setText(userItem.getSignature());
            }
        });
    }

}
