/*
 * Shows another user's profile screen, chosen by a username passed in the launching intent, and
 * offers the friend actions for that user. onCreate reads the intent, binds the views, wires the
 * click handlers and loads tags for other users. Each onResume reloads the profile on a background
 * thread, keeps it in mFriendDetailBean, syncs the local EaseUser cache, then initDisplay fills
 * the views and adds the title-bar menu once. Remark, permissions, blacklist, delete, chat, accept
 * and add-friend actions branch from that menu and the send button, and they read or update the
 * shared flags isFriend, isInBlackList, agree and currentUid.
 */
package com.welnenix.yangsheng.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.exceptions.HyphenateException;
import com.welnenix.yangsheng.HuanXinHelper;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.bean.FDBasicInfoBean;
import com.welnenix.yangsheng.bean.FDDataBean;
import com.welnenix.yangsheng.bean.FDDoctorInfoBean;
import com.welnenix.yangsheng.bean.FDDynamicsBean;
import com.welnenix.yangsheng.bean.FriendDetailBean;
import com.welnenix.yangsheng.bean.Tag;
import com.welnenix.yangsheng.db.InviteDao;
import com.welnenix.yangsheng.exception.LogicException;
import com.welnenix.yangsheng.jiuyou.JyqImageViewActivity;
import com.welnenix.yangsheng.jiuyou.SomeOnePostActivity;
import com.welnenix.yangsheng.manager.EaseUserManager;
import com.welnenix.yangsheng.manager.ResultListener;
import com.welnenix.yangsheng.manager.TagManager;
import com.welnenix.yangsheng.model.Invite;
import com.welnenix.yangsheng.service.WebUserService;
import com.welnenix.yangsheng.shop.ImageOptionsUtils;
import com.welnenix.yangsheng.util.CommonStringRequest;
import com.welnenix.yangsheng.util.PingYinUtil;
import com.welnenix.yangsheng.util.PopupWindowMenu;
import com.welnenix.yangsheng.view.MyWaitDialog;
import com.network.WebJiuFirendService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class UserDetailMsgActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mAvatarImageView;
    private TextView mUserNameTextView;
    private ImageView mGenderImageView;
    private ImageView mVipImageView;
    private TextView mAccountTextView;
    private TextView mPraseTextView;
    private TextView mNickNameTextView;
    private LinearLayout mTagLinearLayout;
    private TextView mTagNameTextView;
    private TextView mTagContentTextView;
    private LinearLayout mThreadLinearLayout;
    private TextView mThreadNameTextView;
    private TextView mThreadContentTextView;
    private LinearLayout mAreaLinearLayout;
    private TextView mAreaContentTextView;// 出没范围
    private LinearLayout mSignatureLinearLayout;
    private TextView mSignatureContentTextView;// 签名
    private LinearLayout mImgsLinearLayout;
    private ImageView mImageView1;
    private ImageView mImageView2;
    private ImageView mImageView3;
    /**
     * 将用户加入黑名单的提示信息
     */
    private TextView mBlackTip;
    private TextView mMoreTextView;// 更多
    private Button mSendMsgButton;
    /**
     * Logged-in Hyphenate username; getUserNames compares it with mUserName to decide isMySelf.
     */
    private String mCurrentUser;

    /**
     * Intent extra key for the profile's username, also reused when forwarding the username to
     * UserTagActivity.
     */
    public static final String USER_NAME = "username";
    public static final String USER_TYPE = "type";// 标记是朋友视图还是添加朋友视图

    /**
     * Possible USER_TYPE values; in this class only TYPE_AGREE_FRIENDS changes behaviour, and a
     * missing extra reads as 0.
     */
    public static final int TYPE_ADD_FRIENDS = 2;
    public static final int TYPE_ALREADY_FRIENDS = 1;

    public static final int TYPE_AGREE_FRIENDS = 3;

    private String mUserName;

    /**
     * onActivityResult matches this code to pick up the tags chosen in UserTagActivity.
     */
    private static final int REQUEST_CODE_TAGS = 10;// 请求码

    private int mCurrentType;
    /**
     * Set in getUserNames before initView and initBlackTip run, because both read it to decide
     * what to hide.
     */
    private boolean isMySelf = false;
    /**
     * Starts true and is only overwritten by initDisplay, so a tap on the send button before the
     * first load succeeds takes the chat branch.
     */
    private boolean isFriend = true;
    private long lastTime = 0;

    /**
     * 标示此用户是否为黑名单用户
     */
    private boolean isInBlackList = false;
    private LinearLayout mBeGoodAtLayout;
    private TextView mBeGoodAtTextView;

    /**
     * Server nickname, kept so remarkFriend can fall back to it when the remark is cleared.
     */
    private String nickname = "";
    /**
     * Guards moreSettings, which runs after every successful reload, so the title-bar action image
     * is added only once.
     */
    private boolean mIsShowSettingMore = false;
    private static final String TAG = "UserDetailMsgActivity";
    /**
     * Kept in a field so the item-click handler created with it can dismiss it.
     */
    private PopupWindow popupWindow;
    /**
     * Prefills the remark dialog; stays null until a profile with a non-empty remark is shown.
     */
    private String remarkName;
    /**
     * Becomes true once a friend request has gone out, after which addFriend only shows the
     * already-sent toast.
     */
    private boolean agree = false;
    /**
     * Latest successfully loaded profile, null until the first load succeeds; the click handlers
     * read it for signature, tags, post count and permissions.
     */
    private FriendDetailBean mFriendDetailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getUserNames must run before initView, because initView and initBlackTip depend on
        // mUserName and isMySelf.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_msg_detail);

        getUserNames();
        initView();
        initEvents();
        // Tags are fetched only for other users, since initView hides the tag row on one's own
        // profile.
        if (!isMySelf) {
            loadUserTags();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first, so returning from a screen started here
        // refreshes both the views and mFriendDetailBean.
        loadUserDetail(mUserName);
    }

    /**
     * Joins the tag titles with a trailing space each, so titles "A" and "B" become "A B ". Null
     * data and errors leave the current text unchanged.
     */
    private void loadUserTags() {
        TagManager.getInstance().getUserTags(mUserName, new ResultListener<ArrayList<Tag>>() {

            @Override
            public void onSuccess(ArrayList<Tag> data) {
                if (data != null) {
                    StringBuilder builder = new StringBuilder();
                    for (Tag tag : data) {
                        builder.append(tag.getTitle());
                        builder.append(" ");
                    }

                    mTagContentTextView.setText(builder.toString());
                }
            }

            @Override
            public void onError(LogicException e) {
            }
        });
    }

    /**
     * Fetches and parses the profile off the main thread and applies it in onPostExecute on the
     * main thread, with a wait dialog shown in between.
     */
    private void loadUserDetail(final String fid) {
        new AsyncTask<Void, Void, FriendDetailBean>() {
            private MyWaitDialog mWaitDialog = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (null == mWaitDialog) {
                    mWaitDialog = new MyWaitDialog(UserDetailMsgActivity.this, 0, R.string.is_loading_now);
                    // The dialog can be closed with back but not by touching outside it;
                    // dismissing it does not cancel the task.
                    mWaitDialog.setCancelable(true);
                    mWaitDialog.setCanceledOnTouchOutside(false);
                }
                mWaitDialog.show();
            }

            @Override
            protected FriendDetailBean doInBackground(Void... params) {
                try {
                    String res = WebUserService.getFriendDetail(fid);
                    return FriendDetailBean.build(res);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                return null;
            }

            protected void onPostExecute(FriendDetailBean result) {
                super.onPostExecute(result);
                if (null != mWaitDialog && mWaitDialog.isShowing()) {
                    mWaitDialog.dismiss();
                }

                // On failure the previous mFriendDetailBean and the views stay as they were.
                if (null == result || null == result.getData()) {
                    mToast(R.string.get_friend_profile_error);
                    return;
                }

                // Stored before initDisplay so click handlers see the same data the views show.
                mFriendDetailBean = result;
                addOrUpdateEaseUser(result, fid);

                initDisplay(result);
            }
        }.execute();

    }

    /**
     * Writes the profile into the local EaseUser cache. A non-blank remark wins over the nickname,
     * and the initial letter is the first character of PingYinUtil's result for that name. A user
     * not yet cached is added and an existing one is updated. Nothing is written when basic info
     * is missing.
     */
    private void addOrUpdateEaseUser(FriendDetailBean result, String fid) {
        // 给easeUser 添加一些属性
        EaseUser user = EaseUserManager.getInstance().getUser(fid);
        if (user == null) {
            FDBasicInfoBean infoBean = result.getData().getBasicInfo();
            if (infoBean != null) {
                EaseUser newUser = new EaseUser(fid);
                newUser.setAvatar(infoBean.getAvatar());
                // Because of trim, a remark of only spaces counts as blank and the nickname is
                // used.
                if (infoBean.getRemark() != null && !infoBean.getRemark().trim().equals("")) {
                    newUser.setNickname(infoBean.getRemark());
                } else {
                    newUser.setNickname(infoBean.getNickname());
                }

                try {
                    // An empty or null pinyin result makes this throw; the catch leaves the
                    // initial letter unset and the user is still stored.
                    char avatar = PingYinUtil.getPingYin(newUser.getNickname()).toCharArray()[0];
                    newUser.setInitialLetter(avatar + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EaseUserManager.getInstance().addUser(newUser);
            }
        } else {
            FDBasicInfoBean infoBean = result.getData().getBasicInfo();
            if (infoBean != null) {
                user.setAvatar(infoBean.getAvatar());
                if (infoBean.getRemark() != null && !infoBean.getRemark().trim().equals("")) {
                    user.setNickname(infoBean.getRemark());
                } else {
                    user.setNickname(infoBean.getNickname());
                }

                try {
                    // Same derivation as for a new user, applied to the cached entry before
                    // updateUser.
                    char avatar = PingYinUtil.getPingYin(user.getNickname()).toCharArray()[0];
                    user.setInitialLetter(avatar + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                EaseUserManager.getInstance().updateUser(user);
            }
        }
    }

    /**
     * Fills every profile view from one response and also sets isFriend and currentUid, which the
     * send-button logic reads later.
     */
    private void initDisplay(FriendDetailBean result) {
        if (result == null) {
            return;
        }

        FDDataBean data = result.getData();
        if (data == null) {
            return;
        }
        FDBasicInfoBean basicInfoBean = data.getBasicInfo();
        isFriend = basicInfoBean.isFriend();
        // Server id of the viewed user, the value addFriend and the accept callback compare
        // against.
        currentUid = basicInfoBean.getId();
        // Label choice: friends get send-message; non-friends opened with TYPE_AGREE_FRIENDS get
        // agree; every other non-friend case gets add-to-friend.
        if (isFriend) {
            mSendMsgButton.setText(getString(R.string.send_msg));
        } else {
            if (mCurrentType == TYPE_AGREE_FRIENDS) {
                mSendMsgButton.setText(getString(R.string.agree_add_friend));
            } else {
                mSendMsgButton.setText(getString(R.string.add_to_friend));
            }
        }
        // The URL is stored as the view tag so the avatar click can open it full size.
        mAvatarImageView.setTag(basicInfoBean.getAvatar());
        ImageLoader.getInstance().displayImage(basicInfoBean.getAvatar(), mAvatarImageView, getDisplayImageOptions());
        nickname = basicInfoBean.getNickname();
        // remarkName is only assigned when the remark is non-empty, so an empty remark leaves any
        // earlier value in place.
        if (TextUtils.isEmpty(basicInfoBean.getRemark())) {
            mUserNameTextView.setText(nickname);
        } else {
            remarkName = basicInfoBean.getRemark();
            mUserNameTextView.setText(remarkName);
        }

        // 'a' marks an unknown sex. A null or blank value throws and keeps it, giving ic_none. "M
        // ..." gives ic_sex_2 and "W" gives ic_sex_3.
        char c = 'a';
        try {
            c = basicInfoBean.getSex().trim().toCharArray()[0];
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        if ('M' == c) {
            mGenderImageView.setBackgroundResource(R.drawable.ic_sex_2);
        } else if ('W' == c) {
            mGenderImageView.setBackgroundResource(R.drawable.ic_sex_3);
        } else {
            mGenderImageView.setBackgroundResource(R.drawable.ic_none);
        }

        // " 12 " trims and parses to 12, which shows personal_vip_2; "9" or a non-numeric level
        // (parsed as 0) shows personal_vip_1.
        String level = basicInfoBean.getLevel();
        int levelInt = 0;
        try {
            level = level.trim();
            levelInt = Integer.parseInt(level);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (levelInt >= 10) {
            mVipImageView.setBackgroundResource(R.drawable.personal_vip_2);
        } else {
            mVipImageView.setBackgroundResource(R.drawable.personal_vip_1);
        }

        mAccountTextView.setText(String.format(
                getResources().getString(R.string.jdf_number_format), basicInfoBean.getId()));

        // The praise text and the good-at row appear only for doctors. If doctor info is absent,
        // the rows become visible but keep their earlier text.
        if (basicInfoBean.isIsDoctor()) {
            mPraseTextView.setVisibility(View.VISIBLE);
            FDDoctorInfoBean doctorInfoBean = data.getDoctorInfo();
            if (null != doctorInfoBean) {
                try {
                    mPraseTextView.setText(doctorInfoBean.getPraises());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            mBeGoodAtLayout.setVisibility(View.VISIBLE);
            if (null != doctorInfoBean) {
                String begood = doctorInfoBean.getBegoodat();
                if (begood != null) {
                    mBeGoodAtTextView.setText(begood);
                } else {
                    // A null good-at field is shown as "..." rather than left empty.
                    mBeGoodAtTextView.setText("...");
                }
            }
        } else {
            mPraseTextView.setVisibility(View.GONE);
            mBeGoodAtLayout.setVisibility(View.GONE);
        }
        mNickNameTextView.setText(String.format(getResources().getString(R.string.nick_format),
                basicInfoBean.getNickname()));
        // The post count is a string; onClick compares it with "0" to block opening an empty post
        // list.
        mThreadContentTextView.setText(result.getData().getPostsCount() + getString(R.string.tie));
        mSignatureContentTextView.setText(basicInfoBean.getSig());
        // Runs after every successful load; mIsShowSettingMore keeps the action image from being
        // added twice.
        moreSettings();

        // Fills up to three preview images from the first dynamics entries; with fewer entries,
        // the remaining slots keep what they showed before.
        List<FDDynamicsBean> dynamicsBeanList = data.getDynamics();
        if (dynamicsBeanList != null) {
            if (dynamicsBeanList.size() > 0) {
                ImageLoader.getInstance().displayImage(dynamicsBeanList.get(0).getDataUrl(), mImageView1, ImageOptionsUtils.onCreateImageOptions());
            }

            if (dynamicsBeanList.size() > 1) {
                ImageLoader.getInstance().displayImage(dynamicsBeanList.get(1).getDataUrl(), mImageView2, ImageOptionsUtils.onCreateImageOptions());

            }

            if (dynamicsBeanList.size() > 2) {
                ImageLoader.getInstance().displayImage(dynamicsBeanList.get(2).getDataUrl(), mImageView3, ImageOptionsUtils.onCreateImageOptions());
            }
        }

    }

    /**
     * The area and signature rows get no listener, so only these six views reach onClick.
     */
    private void initEvents() {
        mMoreTextView.setOnClickListener(this);
        mTagLinearLayout.setOnClickListener(this);
        mImgsLinearLayout.setOnClickListener(this);
        mThreadLinearLayout.setOnClickListener(this);
        mSendMsgButton.setOnClickListener(this);
        mAvatarImageView.setOnClickListener(this);
    }

    /**
     * Besides binding views, this hides the friend-only controls on one's own profile and hides
     * the signature row for everyone else.
     */
    private void initView() {
        mAvatarImageView = (ImageView) findViewById(R.id.iv_avatar);
        mUserNameTextView = (TextView) findViewById(R.id.tv_username);
        mGenderImageView = (ImageView) findViewById(R.id.iv_sex);
        mVipImageView = (ImageView) findViewById(R.id.iv_vip);
        mAccountTextView = (TextView) findViewById(R.id.tv_accout);
        mPraseTextView = (TextView) findViewById(R.id.tv_prase);
        mNickNameTextView = (TextView) findViewById(R.id.tv_nickname);

        mTagLinearLayout = (LinearLayout) findViewById(R.id.ll_tag);
        mTagNameTextView = (TextView) findViewById(R.id.tv_tag_name);
        mTagContentTextView = (TextView) findViewById(R.id.tv_tag_content);

        mThreadLinearLayout = (LinearLayout) findViewById(R.id.ll_thread);
        mThreadNameTextView = (TextView) findViewById(R.id.tv_thread_name);
        mThreadContentTextView = (TextView) findViewById(R.id.tv_thread_content);

        mAreaLinearLayout = (LinearLayout) findViewById(R.id.ll_area);
        mAreaContentTextView = (TextView) findViewById(R.id.tv_area_content);
        mSignatureLinearLayout = (LinearLayout) findViewById(R.id.ll_signature);
        mSignatureContentTextView = (TextView) findViewById(R.id.tv_signature_content);

        mImgsLinearLayout = (LinearLayout) findViewById(R.id.ll_imgs);
        mImageView1 = (ImageView) findViewById(R.id.img_photo1);
        mImageView2 = (ImageView) findViewById(R.id.img_photo2);
        mImageView3 = (ImageView) findViewById(R.id.img_photo3);

        mMoreTextView = (TextView) findViewById(R.id.tv_more);
        mSendMsgButton = (Button) findViewById(R.id.btn_send_msg);
        //是否在黑名单
        mBlackTip = (TextView) findViewById(R.id.into_black_tip);
        mBeGoodAtLayout = (LinearLayout) findViewById(R.id.ll_begoodat);
        mBeGoodAtTextView = (TextView) findViewById(R.id.tv_begoodat_content);
        // Runs after mBlackTip is bound and after getUserNames has set mUserName and isMySelf.
        initBlackTip();
        if (isMySelf) {
            mPraseTextView.setVisibility(View.GONE);
            mNickNameTextView.setVisibility(View.GONE);
            mThreadLinearLayout.setVisibility(View.GONE);
            mMoreTextView.setVisibility(View.GONE);
            mSendMsgButton.setVisibility(View.GONE);
            mTagLinearLayout.setVisibility(View.GONE);

        } else {
            mSignatureLinearLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Checks the local Hyphenate blacklist once at creation with a linear scan. The tip is never
     * shown on one's own profile. Later changes go through addToBlackList and
     * aremoveUserFromBlackList, which set the flag and tip directly.
     */
    private void initBlackTip() {
        List<String> blackList = EMClient.getInstance().contactManager().getBlackListUsernames();
        if (blackList != null && blackList.size() != 0 && !isMySelf) {
            isInBlackList = false;
            for (String u : blackList) {
                if (u.equals(mUserName)) {
                    isInBlackList = true;
                }
            }
            if (isInBlackList) {
                mBlackTip.setVisibility(View.VISIBLE);
            } else {
                mBlackTip.setVisibility(View.GONE);
            }
        } else {
            mBlackTip.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the target username and view type from the intent and decides isMySelf; an empty
     * username finishes the activity.
     */
    private void getUserNames() {
        Intent intent = getIntent();
        mUserName = intent.getStringExtra(USER_NAME).trim();
        if (TextUtils.isEmpty(mUserName)) {
            Log.e(TAG, "mUserName is null");
            finish();
            return;
        }
        Log.d(TAG, mUserName);
        // Missing type defaults to 0, which acts like TYPE_ADD_FRIENDS in every comparison here.
        mCurrentType = intent.getIntExtra(USER_TYPE, 0);
        mCurrentUser = EMClient.getInstance().getCurrentUser();
        if (mCurrentUser.equals(mUserName)) {// 自己的信息
            isMySelf = true;
        } else {
            isMySelf = false;
        }
        // Sets the title-bar title here, as part of intent handling.
        getTitleBar().showTitle(true, getResources().getString(R.string.detail_message));
    }

    /**
     * Adds the friend-settings menu to the title bar, only for friends who are not oneself. Item
     * positions map to remark (0), permissions (1), blacklist toggle (2) and delete (3).
     */
    private void moreSettings() {
        if (isMySelf || !isFriend) {
            return;
        }
        // 好友视图的标题栏只添加一次更多设置按钮
        if (!mIsShowSettingMore) {
            mIsShowSettingMore = true;
            getTitleBar().addActionImage(R.drawable.btn_reply_sort_normal, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] array;
                    // The menu array is chosen at each tap, so its labels follow the current
                    // isInBlackList value.
                    if (!isInBlackList) {
                        array = getResources().getStringArray(R.array.detail_more_setting);
                    } else {
                        array = getResources().getStringArray(R.array.detail_more_setting_1);
                    }
                    PopupWindowMenu menu = new PopupWindowMenu(UserDetailMsgActivity.this);
                    popupWindow = menu.getPopupWindow(array, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (position == 0) {
                                TipDialog tipDialog = new TipDialog(UserDetailMsgActivity.this, getResources().getString(R.string.write_remark), new TipDialog.OnButtonClickListener() {

                                    @Override
                                    public void onButtonClick(Dialog dialog, View view, int index, String message) {
                                        // Only button index 0 acts. A null message is skipped, but
                                        // an empty string still goes to remarkFriend, which then
                                        // shows the nickname again.
                                        if (index == 0) {
                                            if (message != null) {
                                                remarkFriend(mUserName, message);
                                            }
                                        }
                                        dialog.dismiss();
                                    }
                                });
                                tipDialog.setEditText(remarkName);
                                tipDialog.show();
                            } else if (position == 1) {//设置好友权限
                                // Passes the loaded isVisible and isSee values in that order, or 1
                                // and 1 when no profile has loaded yet.
                                if (mFriendDetailBean != null && mFriendDetailBean.getData() != null) {
                                    FDBasicInfoBean b = mFriendDetailBean.getData().getBasicInfo();
                                    int isSee = b.getIsSee();
                                    int isVisible = b.getIsVisible();
                                    SetFriendsPermissionActivity.actionStart(UserDetailMsgActivity.this, mUserName, isVisible, isSee);
                                } else {
                                    SetFriendsPermissionActivity.actionStart(UserDetailMsgActivity.this, mUserName, 1, 1);
                                }
                            } else if (position == 2) {
                                String title;
                                String message;
                                title = getResources().getString(R.string.add_to_blacklist);
                                if (!isInBlackList) {
                                    message = getResources().getString(R.string.add_to_blacklist_tip);
                                } else {
                                    message = getResources().getString(R.string.add_to_blacklist_tip_1);
                                }
                                new TipDialog(UserDetailMsgActivity.this, title, message, new TipDialog.OnButtonClickListener() {

                                    @Override
                                    public void onButtonClick(Dialog dialog, View view, int index, String message) {
                                        if (index == 0) {
                                            // The action is picked from isInBlackList at confirm
                                            // time: add when not blacklisted, remove when
                                            // blacklisted.
                                            if (!isInBlackList) {
                                                addToBlackList();
                                            } else {
                                                aremoveUserFromBlackList();
                                            }
                                        }
                                        dialog.dismiss();
                                    }
                                }).show();

                            } else if (position == 3) {
                                String title = getResources().getString(R.string.delete_friend);
                                String message = String.format(getResources().getString(R.string.delete_friend_tip_format), mUserName);
                                new TipDialog(UserDetailMsgActivity.this, title, message, new TipDialog.OnButtonClickListener() {

                                    @Override
                                    public void onButtonClick(Dialog dialog, View view, int index, String message) {
                                        if (index == 0) {
                                            // 删除
                                            deleteContact(mUserName);
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        // 删除环信好友
                                                        EMClient.getInstance().contactManager().deleteContact(mUserName);
                                                    } catch (HyphenateException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }).start();
                                        }

                                        dialog.dismiss();
                                    }
                                }).show();

                            }

                            // Dismisses the menu after any item, including those that have just
                            // opened a dialog.
                            popupWindow.dismiss();
                        }
                    });
                    // Drops the menu below the tapped action image, offset 10 pixels down.
                    popupWindow.showAsDropDown(v, 0, 10);

                }
            });

        }
    }

    /**
     * Deletion counts as successful only when the JSON reply has "error" equal to 0. A missing key
     * reads as -1, and any exception, including a parse failure, yields false.
     */
    private void deleteContact(final String fid) {
        new AsyncTask<Void, Void, Boolean>() {


            @Override
            protected Boolean doInBackground(Void... params) {

                try {
                    JSONObject jsonObject = new JSONObject(WebUserService.deleteContact(fid));
                    int err = jsonObject.optInt("error", -1);
                    if (err == 0) {
                        return true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    mToast(R.string.delete_friend_succeed);
                    finish();
                } else {
                    mToast(R.string.delete_friend_fail);
                }
            }
        }.execute();

    }

    /**
     * Removes the user from the Hyphenate blacklist first and then tells the server with flag 0.
     * If the Hyphenate call throws, the server is not contacted.
     */
    private void aremoveUserFromBlackList() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                try {
                    // 从环信端解除黑名单
                    EMClient.getInstance().contactManager().removeUserFromBlackList(mUserName);
                    // 从服务端解除黑名单
                    return WebUserService.addToBlacklist(mUserName, 0);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // A null result from a failed background step fails parsing; the catch leaves the
                // flag and tip unchanged.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int err = jsonObject.optInt("error", -1);
                    // The flag and tip change only on a server reply with "error" 0, even though
                    // the Hyphenate blacklist was already updated.
                    if (err == 0) {
                        // 移除黑名单
                        mBlackTip.setVisibility(View.GONE);
                        isInBlackList = false;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();

    }

    /**
     * Mirror of aremoveUserFromBlackList: Hyphenate first, then the server with flag 1. The flag
     * and tip turn on only when the server replies with "error" 0.
     */
    private void addToBlackList() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                try {
                    // 先添加环信黑名单
                    EMClient.getInstance().contactManager().addUserToBlackList(mUserName, true);
                    // 再上传到云端
                    return WebUserService.addToBlacklist(mUserName, 1);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int err = jsonObject.optInt("error", -1);
                    if (err == 0) {
                        // 加入黑名单
                        mBlackTip.setVisibility(View.VISIBLE);
                        isInBlackList = true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();

    }

    /**
     * Launches without USER_TYPE, so a non-friend opened this way gets the add-friend branch
     * rather than the accept branch.
     */
    public static void start(Activity from, String uid) {
        Intent intent = new Intent(from, UserDetailMsgActivity.class);
        intent.putExtra(USER_NAME, uid);
        from.startActivity(intent);
    }

    /**
     * Sends the remark to the server in the background and then updates the cache and title on the
     * main thread. Success means the JSON "error" equals 0; otherwise the server's "msg" is
     * logged.
     */
    private void remarkFriend(final String fid, final String remark) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {

                try {
                    JSONObject object = new JSONObject(WebUserService.remarkFriend(fid, remark));
                    if (object.optInt("error", -1) == 0) {// 成功
                        return true;
                    }
                    Log.d(getClass().getName(), object.optString("msg"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

                // The cached EaseUser nickname changes only for a non-empty remark. Clearing the
                // remark restores the shown name to the nickname without any toast.
                if (result) {//即时刷新数据库
                    EaseUser user = EaseUserManager.getInstance().getUser(mUserName);
                    if (user != null && !TextUtils.isEmpty(remark)) {
                        user.setNickname(remark);
                        System.out.println(EaseUserManager.getInstance().updateUser(user));
                    }

                    if (!TextUtils.isEmpty(remark)) {
                        mUserNameTextView.setText(remark);
                        mToast(R.string.write_remark_success);
                    } else {
                        mUserNameTextView.setText(nickname);
                    }
                } else {
                    mToast(R.string.write_remark_failed);
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        if (v == mMoreTextView) {
            // Passes the loaded signature to the detail screen, or an empty string before the
            // first load.
            if (mFriendDetailBean != null && mFriendDetailBean.getData() != null) {
                FDBasicInfoBean basicInfoBean = mFriendDetailBean.getData().getBasicInfo();
                UserDetailMsgMoreActivity.actionStart(UserDetailMsgActivity.this, basicInfoBean.getSig(), "");
            } else {
                UserDetailMsgMoreActivity.actionStart(UserDetailMsgActivity.this, "", "");
            }


        } else if (v == mTagLinearLayout) {
            Intent intent = new Intent(this, UserTagActivity.class);
            intent.putExtra(USER_NAME, mUserName);
            if (mFriendDetailBean != null && mFriendDetailBean.getData() != null) {
                List<?> tags = mFriendDetailBean.getData().getTags();
                // Sent as a Serializable ArrayList copy, so the tag elements must be serializable
                // for the intent to be delivered.
                intent.putExtra("tags", new ArrayList<Object>(tags));
            }
            startActivityForResult(intent, REQUEST_CODE_TAGS);
        } else if (v == mImgsLinearLayout) {
            Intent intent = new Intent(this, SNSActivity.class);
            intent.putExtra("uid", mUserName);
            startActivity(intent);
        } else if (v == mThreadLinearLayout) {
            // Blocks only when a loaded profile reports "0" posts; before any load, the post list
            // opens anyway.
            if (mFriendDetailBean != null && mFriendDetailBean.getData() != null
                    && mFriendDetailBean.getData().getPostsCount().equals("0")) {
                mToast(R.string.has_no_post);//空帖子不能点
                return;
            }
            Intent intent = new Intent(this, SomeOnePostActivity.class);
            intent.putExtra("uid", mUserName);
            startActivity(intent);
        } else if (v == mSendMsgButton) {
            // Opening the chat also finishes this screen.
            if (isFriend) {
                Intent intent = new Intent(UserDetailMsgActivity.this, ChatActivity.class);
                intent.putExtra("userId", mUserName);
                intent.putExtra("clear_ask_doc", true);
                startActivity(intent);
                finish();
            } else {
                // Registers the contact-added listener before accepting the invitation on a worker
                // thread. When the callback reports a username equal to currentUid, the server
                // push and the add-friend call are sent.
                if (mCurrentType == UserDetailMsgActivity.TYPE_AGREE_FRIENDS) {//同意加好友
                    HuanXinHelper.getInstance().setOnContactAddedListener(new HuanXinHelper.ContactAddedListener() {
                        @Override
                        public void onContactAdded(String username) {
                            if (username.equals(currentUid)) {
                                sendPush(currentUid);
                                addFirend(mUserName);
                            }
                        }
                    });
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                EMClient.getInstance().contactManager().acceptInvitation(mUserName);
                            } catch (HyphenateException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {//加好友
                    // Uses the server id from the profile; before the first load currentUid is
                    // null and addFriend returns at once.
                    addFriend(currentUid);
                }
            }

        } else if (v == mAvatarImageView) {
            // The tag is set by initDisplay, so before the first load this click does nothing.
            Object object = v.getTag();
            if (object != null && object instanceof String) {
                Intent intent = new Intent(this, JyqImageViewActivity.class);
                String path = (String) object;
                intent.putExtra("localUrl", path);
                startActivity(intent);
            }
        }
    }

    private String currentUid;

    /**
     * Sends a Hyphenate friend request for uid. The success toast appears before the request is
     * made. agree turns true after addContact returns, or when the agreed callback reports the
     * same uid. When addContact throws, agree stays false and another tap tries again.
     */
    private void addFriend(final String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        if (agree) {
            mToast(R.string.send_apply_ok);
            return;
        }
        try {
            mToast(R.string.send_request_succeed);
            HuanXinHelper.getInstance().setOnContactAgreedListener(new HuanXinHelper.ContactAgreedListener() {
                @Override
                public void onContactAgreed(String username) {
                    if (uid.equals(username)) {
                        agree = true;
                    }
                }
            });
            EMClient.getInstance().contactManager().addContact(uid, getString(R.string.someone_would_add_you));
            agree = true;
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
    }

    private void jump(Class<? extends Activity> to) {
        startActivity(new Intent(this, to));
    }

    /**
     * Replaces the tag text with the chosen tag names joined by spaces and trimmed, so ["A","B"]
     * shows "A B". An empty or missing list leaves the text unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_TAGS) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    ArrayList<String> result = data.getStringArrayListExtra("result");

                    if (result != null && result.size() > 0) {
                        StringBuilder builder = new StringBuilder();

                        for (int i = 0; i < result.size(); i++) {
                            builder.append(result.get(i));
                            builder.append(" ");
                        }

                        mTagContentTextView.setText(builder.toString().trim());
                    }
                }
            }
        }
    }


    /**
     * Queues the push request on the app's shared Volley queue; the reply is only logged and
     * errors are ignored.
     */
    private void sendPush(String currentUid) {
        String sendAddFriendPush = WebJiuFirendService.sendAddFriendPush(currentUid);
        CommonStringRequest stringRequest = new CommonStringRequest(this, sendAddFriendPush,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "sendPush: " + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        MyApp.getRequestQueue().add(stringRequest);
    }

    /**
     * The server reply is handled by parse, which finishes the screen on success; network errors
     * are ignored.
     */
    private void addFirend(final String mUserName) {
        String addfriendUrl = WebJiuFirendService.addFriends(mUserName);
        CommonStringRequest stringRequest = new CommonStringRequest(this, addfriendUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parse(response, mUserName);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        MyApp.getRequestQueue().add(stringRequest);
    }

    /**
     * On "error" 0, marks the invite for id as Invite.ALREADY in the current user's InviteDao,
     * shows a toast and finishes. A missing key or bad JSON throws JSONException and changes
     * nothing.
     */
    private void parse(String response, String id) {
        try {
            JSONObject object = new JSONObject(response);
            int error = object.getInt("error");
            if (error == 0) {
                InviteDao dao = InviteDao.getInstance(this, MyApp.sUserInfo.mUsername);
                dao.updateAccept(Invite.ALREADY, id);
                mToast(R.string.add_friends_succeed);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The same placeholder serves for loading, empty URIs and failures. RGB_565 stores 2 bytes per
     * pixel instead of the 4 of ARGB_8888, at the cost of alpha.
     */
    private DisplayImageOptions getDisplayImageOptions() {
        return new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.login_icon_2)
                .showImageForEmptyUri(R.drawable.login_icon_2)
                .showImageOnFail(R.drawable.login_icon_2)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
