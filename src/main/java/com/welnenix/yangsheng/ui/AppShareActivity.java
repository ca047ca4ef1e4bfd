/*
 * Lets the user share the app to social targets from a row of icon buttons. Each click builds a
 * fresh ShareItem from the title resource, a description and a download link, and passes it to the
 * matching ShareFunction method. The description is a string resource holding JSON; its "desc"
 * field is taken and each <br> becomes a newline. When a user is logged in, the link carries the
 * username and the current Unix time in seconds. The views are filled by
 * AppShareActivity_ViewBinding, and function is created in initData before initView attaches any
 * listener.
 */
package com.welnenix.yangsheng.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.share.ShareItem;
import com.brimezo.demo.ShareFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class AppShareActivity extends Base2Activity implements View.OnClickListener {
    @BindView(R.id.tool_bar_title_tv)
    TextView toolBarTitleTv;
    @BindView(R.id.toolbar_title)
    Toolbar toolbarTitle;
    @BindView(R.id.app_share_img)
    ImageView appShareImg;
    @BindView(R.id.qzone_share)
    ImageView qzoneShare;
    @BindView(R.id.weibo_share)
    ImageView weiboShare;
    @BindView(R.id.friends_share)
    ImageView friendsShare;
    @BindView(R.id.wechat_share)
    ImageView wechatShare;
    @BindView(R.id.qq_share)
    ImageView qqShare;
    private String mTitle = "";
    private String mShareInfo = "";
    private String mLinkUrl = "http://download.share.example";
    private String thumbUrl = "http://data.share.example/logo/logo.png";
    private ShareFunction function;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which uses the bound toolbar and icon views.
        setContentView2(R.layout.activity_app_share);
        initData();
        initView();
    }

    private void initData() {
        mTitle = getString(R.string.app_share_title_text);
        function = new ShareFunction(this);
    }

    private void initView() {
        setTitleVisibility(View.GONE);
        toolBarTitleTv.setText(R.string.share_to_firends_tips_text);
        toolbarTitle.setTitleTextColor(Color.WHITE);
        // The toolbar's navigation icon closes the screen.
        toolbarTitle.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppShareActivity.this.finish();
            }
        });
        qzoneShare.setOnClickListener(this);
        weiboShare.setOnClickListener(this);
        friendsShare.setOnClickListener(this);
        wechatShare.setOnClickListener(this);
        qqShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Maps each icon id to its ShareFunction call; ids with no case do nothing.
        switch (view.getId()) {
            case R.id.friends_share:
                function.shareToWXFriends(getShareItem());
                break;
            case R.id.wechat_share:
                function.shareToWXBuddy(getShareItem());
                break;
            case R.id.qq_share:
                function.shareToQQBuddy(getShareItem());
                break;
            case R.id.qzone_share:
                function.shareToQQZone(getShareItem());
                break;
        }
    }

    /**
     * A new item is built on every click, so the link's timestamp reflects the moment of sharing.
     */
    private ShareItem getShareItem() {
        ShareItem item = new ShareItem();
        item.setTitle(mTitle);
        item.setContent(getshareInfo());
        item.setLinkUrl(getLinkUrl());
        item.setThumbUrl(thumbUrl);
        return item;
    }

    private String getLinkUrl() {
        if (MyApp.isLoginOK()) {
            // Adds the user and time as query parameters; dividing currentTimeMillis by 1000 gives
            // whole seconds, for example 1,234,567 ms becomes 1234.
            StringBuffer buffer = new StringBuffer(mLinkUrl);
            buffer.append("?uid=");
            buffer.append(MyApp.sUserInfo.mUsername);
            buffer.append("&time=");
            buffer.append(System.currentTimeMillis() / 1000);
            return buffer.toString();
        }
        return mLinkUrl;
    }

    private String getshareInfo() {
        // The resource is reread and parsed on each call, and the result overwrites mShareInfo.
        mShareInfo = getString(R.string.share_content_in_mine);
        mShareInfo = parseShareInfo(mShareInfo);
        return mShareInfo;
    }

    private String parseShareInfo(String info) {
        String result = null;
        try {
            JSONObject json = new JSONObject(info);
            // optString returns an empty string when "desc" is missing, so replaceAll runs on a
            // non-null string; "a<br>b" becomes "a", newline, "b". If the JSON fails to parse, the
            // stack trace is printed and null is returned.
            result = json.optString("desc");
            result = result.replaceAll("<br>", "\n");
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
