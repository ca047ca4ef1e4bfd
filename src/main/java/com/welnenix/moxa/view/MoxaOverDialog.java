/*
 * Presents a dialog with a grid of share targets and a text field for the user's experience.
 * Tapping a target checks that the text is 5 to 1000 characters, marks that target selected, and
 * posts the text and minutes, with a token header, to the /moxa/ endpoint. A response with error 0
 * and a non-empty data id passes the target and text to callBack, which by default forwards to
 * shareTo. The dialog's positive button instead posts the text with the logged-in user's id to the
 * experience API.
 */
package com.welnenix.moxa.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.easeui.EaseUIApplication;
import com.welnenix.ble.ui.DeviceControlFragment;
import com.welnenix.moxa.MoxaModule;
import com.welnenix.moxa.R;
import com.welnenix.moxa.model.ShareSDKInfo;
import com.welnenix.moxa.model.User;
import com.welnenix.moxa.net.CustomStringRequest;
import com.welnenix.moxa.net.RestApi;
import com.welnenix.moxa.utils.LogUtils;
import com.welnenix.moxibustadvisor.WebService;
import com.telink.TelinkApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mTitleView is assigned only in onCreateContentView, so applying a title in onCreate depends on
 * that hook having run by the end of super.onCreate.
 */
public class MoxaOverDialog extends CustomDialog implements AdapterView.OnItemClickListener {
    public static final int OPT_CANCEL = 0;
    public static final int OPT_SHARE_TO_FRIENDS = 1;
    public static final int OPT_PUBLISH_EXPERIENCE = 2;
    private static Context sContext = TelinkApplication.getInstance();

    private TextView mTitleView;
    private GridView mThirdSDKGrid;
    private EditText mContentEt;
    private OnChoiceOperationListener mListener;
    private ShareSDKAdaper mSdkAdapter;

    /**
     * Stored by setTitle and applied in onCreate. 0 keeps the layout's own title.
     */
    private int mTitleId;
    /**
     * Built per instance when fields initialise, so selection flags belong to this dialog. List
     * order gives the grid positions.
     */
    private ArrayList<ShareSDKInfo> mShareSDKList = getSupportedShareSDKs();
    /**
     * Set from the "data" field of a successful /moxa/ response and only checked for being
     * non-empty.
     */
    private String shareURLID = "";// 分享页面ID
    /**
     * Fetched from WebService just before each share request and read back by that request's
     * getHeaders.
     */
    private String token = "";//请求令牌
    /**
     * Minutes sent as moxa_time. It stays "1" until an item tap finds
     * DeviceControlFragment.HIGHEST_TIME non-zero.
     */
    private String time = "1";//艾灸时长(分钟)
    /**
     * getShareID skips the callback when this is null.
     */
    public CallBack callBack=null;

    public MoxaOverDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
        // Only the positive button does anything here, running publish(). Touching outside
        // dismisses the dialog.
        setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    publish();
                }
            }
        });
        // Installs the default callback, which forwards to shareTo, unless one is already present.
        if (callBack==null){
            callBack=new CallBack() {
                @Override
                public void shareByID(ShareSDKInfo info, String experience) {
                    shareTo(info,experience);
                }
            };
        }
    }

    /**
     * Returns a new list on each call with four targets in fixed order, ids 2, 1, 4 and 3. Each
     * target uses the same drawable for its normal and selected icons. Names come from the
     * application context, so no dialog instance is needed.
     */
    public static ArrayList<ShareSDKInfo> getSupportedShareSDKs() {
        ArrayList<ShareSDKInfo> list = new ArrayList<ShareSDKInfo>();
        ShareSDKInfo wechatCircle = new ShareSDKInfo(2,
                EaseUIApplication.getContext().getString(R.string.wechat_circle),
                R.drawable.moxa_share_ic_weixin_friends, R.drawable.moxa_share_ic_weixin_friends);
        list.add(wechatCircle);

        ShareSDKInfo wechatFriend = new ShareSDKInfo(1,
                EaseUIApplication.getContext().getString(R.string.wechat_firend),
                R.drawable.moxa_share_ic_weixin, R.drawable.moxa_share_ic_weixin);
        list.add(wechatFriend);

        ShareSDKInfo qq = new ShareSDKInfo(4,
                EaseUIApplication.getContext().getString(R.string.qq_firend),
                R.drawable.moxa_share_ic_qq, R.drawable.moxa_share_ic_qq);
        list.add(qq);

        ShareSDKInfo qq_zone = new ShareSDKInfo(3,
                EaseUIApplication.getContext().getString(R.string.q_zone),
                R.drawable.moxa_share_ic_qzone, R.drawable.moxa_share_ic_qzone);
        list.add(qq_zone);

        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied here, not in setTitle, because the title view exists only after the content view
        // is built.
        if (mTitleId != 0) {
            mTitleView.setText(mTitleId);
        }
    }

    @Override
    public void setTitle(int resId) {
        // Only records the id, so calls after onCreate change nothing on screen.
        mTitleId = resId;
    }

    private void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    private void showToast(int id) {
        Toast.makeText(getContext(), id, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts the text, with the user id under "u", to the experience API. The id is sent empty when
     * nobody is logged in. A successful response is ignored; only an error shows a toast.
     */
    private void publishExp(String exp) {
        CustomStringRequest req = new CustomStringRequest(Request.Method.POST, RestApi.API_PUBLISH_EXP,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(R.string.publish_error);
            }
        });

        User user = MoxaModule.getInstance().getUser();
        String id = "";
        if (user != null && user.isLogin()) {
            id = user.getUserId();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("u", id);
        map.put("taste", exp);

        req.setParams(map);

        MoxaModule.getInstance().getRequestQueue().add(req);
    }

    private void publish() {
        // A null and an empty text both show the no-input toast. Non-empty text must also pass
        // shareInputLimit before it is posted.
        if (mContentEt.getText() == null) {
            showToast(R.string.exp_no_input);
            return;
        }

        String exp = mContentEt.getText().toString();
        if (TextUtils.isEmpty(exp)) {
            showToast(R.string.exp_no_input);
        } else {
            LogUtils.d("overdialog", "exp:" + exp);
            if (shareInputLimit(exp))
                publishExp(exp);
        }
    }

    public void setOnChoiceOptListener(OnChoiceOperationListener l) {
        mListener = l;
    }

    @Override
    protected View onCreateContentView() {
        View v = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_moxa_over, null);
        mTitleView = (TextView) v.findViewById(R.id.title);

        mThirdSDKGrid = (GridView) v.findViewById(R.id.sdk_grid);
        mSdkAdapter = new ShareSDKAdaper();
        mThirdSDKGrid.setAdapter(mSdkAdapter);
        mThirdSDKGrid.setOnItemClickListener(this);

        mContentEt = (EditText) v.findViewById(R.id.et_experience);
        return v;
    }

    /**
     * Returns the first flagged item, or null when none is flagged. onItemClick leaves at most one
     * item flagged.
     */
    private ShareSDKInfo getSelectedSdk() {
        for (int i = 0; i < mShareSDKList.size(); i++) {
            ShareSDKInfo s = mShareSDKList.get(i);
            if(s.isSelected())
            return s;
        }
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Converts the value to minutes with /60, so 600 gives "10". When it is 0, the previous
        // value of time is kept.
        if (DeviceControlFragment.HIGHEST_TIME != 0) {
            time = String.valueOf(DeviceControlFragment.HIGHEST_TIME / 60);
        }

        if (mContentEt.getText() == null) {
            showToast(R.string.exp_no_input);
            return;
        }
        final String taste = mContentEt.getText().toString();
        if (TextUtils.isEmpty(taste)) {
            showToast(R.string.exp_no_input);
        } else {
            LogUtils.d("share", "分享");
            if (shareInputLimit(taste)){
                // Sets the selected flag on the tapped position only and clears every other one.
                // notifyDataSetChanged then redraws the grid's icons.
                for (int i = 0; i < mShareSDKList.size(); i++) {
                    ShareSDKInfo s = mShareSDKList.get(i);
                    if (s.getId() == 6){
                        publish();
                    }
                    if (i == position) {
                        s.setSelected(true);
                    } else {
                        s.setSelected(false);
                    }
                }
                mSdkAdapter.notifyDataSetChanged();
                // shareInputLimit runs again inside getShareID, so the text is validated twice
                // before sending.
                getShareID(mShareSDKList.get(position),taste,time);
            }
        }
    }

    /**
     * Accepts 5 to 1000 characters inclusive. For example, 4 characters shows the "least" toast
     * and 1001 the "most" toast. Each rejection shows one toast.
     */
    private boolean shareInputLimit(String taste) {
        if (TextUtils.isEmpty(taste)) {
            showToast(R.string.exp_no_input);
            return false;
        }
        if (taste.length()<5){
            showToast(getContext().getString(R.string.share_input_least_str_tip));
            return false;
        }

        if (taste.length()>1000){
            showToast(getContext().getString(R.string.share_input_most_str_tip));
            return false;
        }
        return true;
    }

    private void getShareID(final ShareSDKInfo sdk, final String exp, String time) {
        LogUtils.d("share","experience:"+exp+" moxaTime:"+time);
        if (shareInputLimit(exp)) {
            // Kept in a field so the getHeaders override below, which Volley calls when sending,
            // reads the token fetched here.
            token = WebService.getToken();
            CustomStringRequest req = new CustomStringRequest(Request.Method.POST, WebService.getNewApiUrlRoot()+"/moxa/",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtils.d("share","返回值:"+response);
                            try {
                                JSONObject obj = new JSONObject(response);
                                // Only error 0 with a non-empty data string reaches the callback.
                                // A response missing either key throws JSONException and is only
                                // logged.
                                if (obj.getInt("error") == 0){
                                    shareURLID = obj.getString("data");
                                    LogUtils.d("share","shareURLID:"+shareURLID);

                                    if (!TextUtils.isEmpty(shareURLID))
                                    {
                                        if(callBack!=null)
                                        callBack.shareByID(sdk,exp);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                LogUtils.d("share","返回错误值:"+e.getMessage());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.d("share","返回错误值:"+error.getMessage());
                }
            }){
                // Sends the token as a header, while the body parameters are set separately
                // through setParams.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("token", token);
                    return map;
                }
            };

            Map<String, String> map = new HashMap<String, String>();
            map.put("experience", exp);
            map.put("moxa_time", time);

            req.setParams(map);

            try {
                // getHeaders is called here only to log the header names. It declares
                // AuthFailureError, hence the catch.
                LogUtils.d("share","req1:"+req.toString()+" params:"+map.toString()+" headers:"+req.getHeaders().keySet().toString());
            } catch (AuthFailureError authFailureError) {
                authFailureError.printStackTrace();
            }
            MoxaModule.getInstance().getRequestQueue().add(req);
        }
    }

    /**
     * Receives the tapped target and the text once the server has returned a share id.
     */
    private interface CallBack{
        void shareByID(ShareSDKInfo sdk, String exp);
    }

    /**
     * Replaces the default forwarding callback. Null makes getShareID skip the callback step.
     */
    public void setCallBack(CallBack callBack){
        this.callBack = callBack;
    }

    private void shareTo(ShareSDKInfo sdk,final String exp) {
    }

    @Override
    protected boolean showConfirmButton(Button button) {
        return false;
    }

    @Override
    protected boolean showCancelButton(Button button) {
        return false;
    }

    public interface OnChoiceOperationListener {
        public void onChoiceOperation(Dialog dialog, int which);
    }

    /**
     * Reads mShareSDKList directly, so notifyDataSetChanged after changing flags is enough to
     * redraw the icons.
     */
    public class ShareSDKAdaper extends BaseAdapter {
        private LayoutInflater mInflater;

        public ShareSDKAdaper() {
            mInflater = (LayoutInflater) MoxaOverDialog.this.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mShareSDKList == null ? 0 : mShareSDKList.size();
        }

        @Override
        public ShareSDKInfo getItem(int position) {
            return mShareSDKList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflates a row and looks up its children only when no recycled view is given;
            // otherwise it reuses the holder stored in the view's tag.
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.item_share_sdk, null);
                holder.iconView = (ImageView) view.findViewById(R.id.sdk_icon);
                holder.nameView = (TextView) view.findViewById(R.id.sdk_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            ShareSDKInfo item = getItem(position);
            // Chooses the icon from the item's selected flag, so the grid shows which target was
            // tapped last.
            if (item.isSelected()) {
                holder.iconView.setImageResource(item.getSelectedIcon());
            } else {
                holder.iconView.setImageResource(item.getNormalIcon());
            }
            holder.nameView.setText(item.getName());
            return view;
        }

        class ViewHolder {
            ImageView iconView;
            TextView nameView;
        }
    }

}
