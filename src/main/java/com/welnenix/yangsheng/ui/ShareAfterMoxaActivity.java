/*
 * Presents a share sheet after a moxibustion session. It turns the "content" text and the
 * "step"/"id" extras into a ShareItem and sends it through ShareHelper to WeChat chat, WeChat
 * moments, QQ chat or QQ Zone; a close button returns RESULT_OK. When no positive id was passed,
 * onCreate posts the text and a session time to the server, and the reply's data becomes
 * shareURLID, which later share links carry. Share items are built at tap time, so they use
 * whatever content, pid, day and shareURLID hold at that moment. shareToJYQ separately posts a
 * title and content with the logged-in user's id and nickname and reports the outcome in a toast.
 */
package com.welnenix.yangsheng.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.ble.ui.DeviceControlFragment;
import com.welnenix.moxa.MoxaModule;
import com.welnenix.moxa.model.User;
import com.welnenix.moxa.net.CustomStringRequest;
import com.welnenix.moxa.net.RestApi;
import com.welnenix.moxibustadvisor.WebService;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.StatisticsActivity;
import com.welnenix.yangsheng.share.ShareHelper;
import com.welnenix.yangsheng.share.ShareItem;
import com.network.TopWebService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareAfterMoxaActivity extends StatisticsActivity implements
        View.OnClickListener {
    private ShareHelper mShareUtil;
    /**
     * Share id returned by the server; it stays empty until getShareID gets a reply whose error is
     * 0.
     */
    private String shareURLID = "";
    /**
     * Minutes sent as moxa_time; it keeps "1" unless DeviceControlFragment.HIGHEST_TIME is
     * nonzero.
     */
    private String moxaTime = "1";
    private String content;
    /**
     * Day number from the "step" extra, used only in pid-based links.
     */
    private int day=0;
    /**
     * A positive value from the "id" extra selects a pid-based link and skips the server request
     * for a share id.
     */
    private int pid=0;
    @BindView(R.id.text_wechat_share_moxa)
    public TextView wechat;
    @BindView(R.id.text_qq_share_moxa)
    public TextView qq;
    @BindView(R.id.text_friend_share_moxa)
    public TextView friends;
    @BindView(R.id.text_qqzone_share_moxa)
    public TextView qqzone;
    @BindView(R.id.text_closed_share_moxa)
    public TextView close;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_moxa_end);
        // Binding must follow setContentView so the five share views exist, because initListener
        // dereferences them right after.
        ButterKnife.bind(this);
        mShareUtil = new ShareHelper(this);
        Intent intent = getIntent();
        if (intent != null) {
            content = intent.getStringExtra("content");
            day=intent.getIntExtra("step", 0);
            pid=intent.getIntExtra("id", 0);
        }
        initListener();
        // Runs after the extras are read because it depends on pid and content.
        getShareIdByNet();
    }

    private void getShareIdByNet() {
        // With pid above 0 the link is built from pid and day, so no server id is needed; empty
        // content also sends nothing.
        if (pid > 0) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }

        getShareID(content);
    }

    private void initListener() {
        wechat.setOnClickListener(this);
        qq.setOnClickListener(this);
        friends.setOnClickListener(this);
        qqzone.setOnClickListener(this);
        close.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        // The number passed to getShareItem selects the item form: 1 and 2 (the WeChat targets)
        // get the content appended to the title plus a drawable thumbnail, while 3 and 4 get the
        // bare title.
        if (v == wechat) {
            mShareUtil.shareToWXBuddy(getShareItem(1));
        } else if (v == qq) {
            mShareUtil.shareToQQBuddy(getShareItem(4));
        } else if (v == friends) {
            mShareUtil.shareToWXFriends(getShareItem(2));
        } else if (v == qqzone) {
            mShareUtil.shareToQQZone(getShareItem(3));
        }
        else if (v == close) {
            // Tells the caller the sheet was dismissed through the close button.
            setResult(RESULT_OK);
            finish();
        }

    }

    private ShareItem getShareItem(int shareType) {
        ShareItem item = new ShareItem();
        // For WeChat the title is the moxa_exp string, then " \n ", then the content, so the
        // shared text shows both on separate lines.
        if (shareType == 2 || shareType == 1) {
            item.setTitle(getString(R.string.moxa_exp) + " \n " +content);
        } else {
            item.setTitle(getString(R.string.moxa_exp));
        }

        if (shareType == 2 || shareType == 1 || shareType == 5) {
            item.setThumbUrl("drawable://2131231973");
        }
        item.setContent(content);
        // Example: pid 12 and day 3 give getShareUrl() + "?pid=12&day=3"; with pid 0 the link ends
        // in "?id=" plus shareURLID, which is still empty if the server reply has not arrived or
        // did not succeed.
        if (pid > 0) {
            item.setLinkUrl(WebService.getShareUrl() + "?pid=" + pid + "&day=" + day);
        } else {
            item.setLinkUrl(WebService.getShareUrl() + "?id=" + shareURLID);
        }
        return item;
    }

    private void getShareID(String experiences) {
        // The session time divided by 60 replaces the default only when the shared value is
        // nonzero.
        if (DeviceControlFragment.HIGHEST_TIME != 0) {
            moxaTime = String.valueOf(DeviceControlFragment.HIGHEST_TIME / 60);
        }
        CustomStringRequest stringRequest = new CustomStringRequest(
                Request.Method.POST, TopWebService.MAIN_URL + "/moxa/",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // A reply without an error field counts as -1, so only an explicit 0
                            // is accepted; a missing data field throws and is only logged, leaving
                            // shareURLID empty.
                            int rtn = jsonObj.optInt("error", -1);
                            if (rtn == 0) {
                                shareURLID = jsonObj.getString("data");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failures only show a toast; shareURLID keeps its previous
                // value.
                showToast(R.string.publish_error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap<String, String> head = new HashMap<String, String>();
                // Every request carries the app-wide token in a "token" header.
                head.put("token", MyApp.token);
                return head;
            }
        };

        HashMap<String, String> map = new HashMap<String, String>();

        map.put("experience", experiences);

        map.put("moxa_time", moxaTime);

        stringRequest.setParams(map);

        // The request is queued asynchronously, and taps are handled without waiting for it.
        MoxaModule.getInstance().getRequestQueue().add(stringRequest);
    }

    public void shareToJYQ(final ShareItem mShareItem) {


        CustomStringRequest stringRequest = new CustomStringRequest(Request.Method.POST,
                RestApi.API_SHARE_TO_JYQ,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            int error = jsonObj.optInt("error", -1);
                            if (error == 0) {
                                showToast(R.string.publish_success);
                            } else {
                                // A failure reply shows the wrong_logic text followed by the
                                // server msg; if msg is missing, getString throws and the catch
                                // shows parse_error instead.
                                showToast(getString(R.string.wrong_logic)
                                        + jsonObj.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast(R.string.parse_error);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(R.string.publish_error);
            }
        });

        MoxaModule mMoxaModule = MoxaModule.getInstance();
        User user = mMoxaModule.getUser();

        // Without a logged-in user the post goes out with uid "0" and an empty nickname.
        String uid = "0";
        String nickname = "";
        if (user != null && user.isLogin()) {
            uid = user.getUserId();
            nickname = user.getNickName();
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("nickname", nickname);
        map.put("title", mShareItem.getTitle());
        map.put("content", mShareItem.getContent());

        stringRequest.setParams(map);
        MoxaModule.getInstance().getRequestQueue().add(stringRequest);
    }

    /**
     * Resolves the string resource and forwards it to the text overload.
     */
    private void showToast(int resId) {

        showToast(getString(resId));
    }

    private void showToast(String text) {

        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

}
