/*
 * Shows a paged, pull-to-refresh feed of social posts, either the signed-in user's own feed or the
 * posts of the uid passed in the intent. A header above the list shows that user's avatar, name
 * and signature, and in the own-feed mode it also shows an unread-message banner. onCreate reads
 * the intent, binds the views, loads the header and queues the first page. getData builds the URL
 * from the mode and the page, and the shared isPullOrDown flag decides whether its response
 * replaces or appends the adapter data. Adapter callbacks drive liking, deleting posts, commenting
 * and comment long-press actions, each a Volley request that parseResult must accept before local
 * data changes.
 */
package com.welnenix.yangsheng.ui;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.SNSAdapter;
import com.welnenix.yangsheng.dialog.ItemDialog;
import com.welnenix.yangsheng.friend.bean.PraiseBean;
import com.welnenix.yangsheng.friend.bean.ReplyBean;
import com.welnenix.yangsheng.friend.bean.SNSBean;
import com.welnenix.yangsheng.model.UserManager;
import com.welnenix.yangsheng.service.WebUserService;
import com.welnenix.yangsheng.util.CommonStringRequest;
import com.welnenix.yangsheng.util.UserActionCollectionUtils;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.util.Utils;
import com.welnenix.yangsheng.view.RefreshLayout;
import com.welnenix.yangsheng.view.RemoteImageView2;
import com.welnenix.yangsheng.widget.CommentView;
import com.network.WebJiuFirendService;
import com.utils.JDFStatService;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SNSActivity extends BaseActivity implements View.OnClickListener, SNSAdapter.ItemIconClickListener,
        CommentView.OnSendViewClickListener, SNSAdapter.OnCommentClickListener,
        SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    // intent传进来的参数
    public static final String TYPE = "type";
    /**
     * Default for the TYPE extra, but getArgument overwrites the extra in every case: an empty uid
     * gives TYPE_SELF and any non-empty uid gives TYPE_OTHRER.
     */
    public static final int TYPE_SELF = 0; // 我的动态
    public static final int TYPE_OTHRER = 1; // 别人的动态
    public static final String UID = "uid";

    private RefreshLayout refreshLayout;
    private ListView listView;
    private SNSAdapter adapter;
    /**
     * pariseId holds the id the server returned for the last successful like, and addPraiseToList
     * reads it. commentId holds the id returned for the last successful reply.
     */
    private int pariseId, commentId;
    /**
     * Target of the next reply: sid is the post id and rid is the reply being answered, or null
     * for a top-level comment. The comment callbacks set both before the comment box is shown, and
     * OnSendViewClick reads them.
     */
    private String rid, sid;

    // 头部需要显示的控件
    private View parent, footView, headView;
    private RemoteImageView2 userIcon, unReadIcon;
    private TextView nickName, sign, noData, unReadText;
    private TextView send;
    private TextView noDataHint;
    private LinearLayout unReadLayout;

    // 评论布局
    private CommentView commentView;
    private PopupWindow pop;
    private UserActionCollectionUtils action;

    /**
     * 0:自己动态 1：别人动态
     */
    private int currentType;
    /**
     * Starts as local Unix seconds so it has a value at once. The background thread in
     * getCurrentTimeByNet may later replace it with the server time.
     */
    private String currentUid = null, currentTime = String.valueOf(System.currentTimeMillis() / 1000);
    /**
     * page is the 1-based page that getData will request next, and defaultPerpage is the page size
     * sent to the server.
     */
    private int page = 1, defaultPerpage = 10;
    private boolean isShowCommentView = false;
    /**
     * isPullOrDown records whether the request in flight is a refresh (DOWN, true) or a load-more
     * (UP, false). getData's response and loadComplete read it to choose between replacing or
     * appending data, and between stopping the refresh spinner or the load spinner.
     */
    private boolean isPullOrDown = true, DOWN = true, UP = false;

    /**
     * Request code for CreateDynamicActivity; onActivityResult refreshes the feed only when a
     * result carries this code together with RESULT_OK.
     */
    private final int PUBLIC_SNS = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCommonTitle(R.string.jyq_contact);
        action = new UserActionCollectionUtils(this, "dynamic");
        getCurrentTimeByNet();
        // The content view must be set before findWidget looks up views in it.
        initializeContentView(R.layout.activity_sns);
        // Must run before findWidget and loadHead, since both depend on currentType or currentUid.
        getArgument();
        findWidget();
        initParams();
        loadHead(currentUid);
        // The first page uses the 2000 ms delayed request, so the spinner started in findWidget
        // stays visible until the response arrives.
        requestData();
        isShowMessageButton();
        registerMessageReceiver();
    }

    /**
     * 类型为别人动态，并且是自己的时候，右上角显示消息按钮
     */
    private void isShowMessageButton() {
        // True only when an explicit uid was passed and it equals the signed-in username, for
        // example when start2Dynamic opens the user's own posts.
        if (currentType == TYPE_OTHRER && currentUid.equals(MyApp.sUserInfo.mUsername)) { // 自己的动态
            getTitleBar().addActionButton(
                    getString(R.string.message),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(SNSActivity.this, SNSMessageActivity.class));
                        }
                    }
            );
        }
    }

    private void getArgument() {
        Intent intent = getIntent();
        currentType = intent.getIntExtra(TYPE, TYPE_SELF);
        currentUid = intent.getStringExtra(UID);
        // A missing or empty uid means the signed-in user's own feed; any other uid switches to
        // the other-user mode, whatever TYPE was passed.
        if (TextUtils.isEmpty(currentUid)) {
            currentUid = MyApp.sUserInfo.mUsername;
            currentType = TYPE_SELF;
        } else {
            currentType = TYPE_OTHRER;
        }
    }

    /**
     * Fills the header asynchronously through the user manager callback. A null signature is shown
     * as an empty string so that no literal text appears.
     */
    private void loadHead(String uid) {
        MyApp.getUserManager().getUser(uid, new UserManager.LoadCompletClink() {
            @Override
            public void UpdataUI(UserItem item) {
                userIcon.setDefaultImage(R.drawable.login_icon_2, true);
                userIcon.setImageUrl(item.getHeadIconUrl());
                nickName.setText(item.getShowName());
                String signature = item.getSignature();
                sign.setText(signature == null ? "" : signature);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        JDFStatService.onResume(this);
        // Runs on every resume, so the unread banner is refreshed after returning from
        // SNSMessageActivity; requestUnRead returns at once outside the own-feed mode.
        requestUnRead();
        // Paired with stopAndReport in onStop, so each visible period is measured once.
        action.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JDFStatService.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        action.stopAndReport();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made at the end of onCreate.
        unregisterMessageReceiver();
    }

    // 从服务器获取当前时间戳，获取不到时使用本地时间
    private void getCurrentTimeByNet() {
        // The network call runs off the main thread. When it returns an empty value, local seconds
        // are used instead. An UnknownHostException only prints a stack trace, which leaves the
        // initial local value in place.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    currentTime = WebUserService.getSystemCurrentTime("timestamp");
                    if (TextUtils.isEmpty(currentTime)) {
                        currentTime = String.valueOf(System.currentTimeMillis() / 1000);
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void findWidget() {
        // The header is inflated without a parent so that initParams can add it with
        // addHeaderView; the header widgets below are therefore looked up in headView, not in the
        // activity.
        headView = getLayoutInflater().inflate(R.layout.head_list_sns, null);
        listView = (ListView) findViewById(R.id.list_sns);
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout_sns);
        // refreshLayout has just been assigned, so showLoadding posts the spinner instead of
        // skipping it.
        showLoadding();
        noDataHint = (TextView) findViewById(R.id.text_nochat);
        parent = findViewById(R.id.layout_parent);

        userIcon = (RemoteImageView2) headView.findViewById(R.id.image_headicon_head_list);
        nickName = (TextView) headView.findViewById(R.id.text_nickname_head_list);
        sign = (TextView) headView.findViewById(R.id.text_sign_head_list);
        send = (TextView) headView.findViewById(R.id.text_send_item_sns);
        // Only the own feed shows the button that opens CreateDynamicActivity.
        if (currentType == TYPE_SELF) {
            send.setVisibility(View.VISIBLE);
        } else {
            send.setVisibility(View.GONE);
        }
        commentView = (CommentView) findViewById(R.id.commentView_sns);
        commentView.setOnSendViewClickListener(this);

        unReadLayout = (LinearLayout) headView.findViewById(R.id.layout_new_message_item_sns);
        unReadLayout.setOnClickListener(this);
        unReadIcon = (RemoteImageView2) headView.findViewById(R.id.image_unread_headicon_item_sns);
        unReadText = (TextView) headView.findViewById(R.id.text_unread_item_sns);
        noData = (TextView) findViewById(R.id.text_nochat);
    }

    private void initParams() {
        // The header is added before setAdapter, as older ListView versions require.
        listView.addHeaderView(headView);
        addFooterView();
        adapter = new SNSAdapter(this, currentType);
        adapter.setOnItemIconClickListener(this);
        adapter.setOnCommentClickListener(this);
        listView.setAdapter(adapter);
        // 点击空白区域让评论框隐藏
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideCommentView();
                }
                return false;
            }
        });
        refreshLayout.setColorSchemeResources(R.color.holo_blue_light,
                R.color.holo_orange_light, R.color.holo_green_light);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        send.setOnClickListener(this);
        nickName.setOnClickListener(this);
        userIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_send_item_sns:
                startActivityForResult(new Intent(this,
                        CreateDynamicActivity.class), PUBLIC_SNS);
                break;
            case R.id.image_headicon_head_list:
            case R.id.text_nickname_head_list:
                // Tapping the header's avatar or name goes to the profile or the feed depending on
                // toDetailOrDynamic.
                toDetailOrDynamic(currentUid);
                break;
            case R.id.layout_new_message_item_sns:
                startActivity(new Intent(SNSActivity.this, SNSMessageActivity.class));
                break;
        }
    }

    /**
     * Own uid in own-feed mode opens a new SNSActivity with that uid, which getArgument turns into
     * the other-user mode that shows the message button. Own uid already in that mode, or any
     * other uid, opens the user detail page.
     */
    private void toDetailOrDynamic(String uid) {
        if (uid.equals(MyApp.sUserInfo.mUsername)) {
            if (currentType == TYPE_OTHRER) {
                start2Detail(uid);
            } else {
                start2Dynamic(uid);
            }
        } else {
            start2Detail(uid);
        }
    }

    private void start2Dynamic(String uid) {
        Intent intent1 = new Intent(this, SNSActivity.class);
        intent1.putExtra(TYPE, TYPE_SELF);
        intent1.putExtra(UID, uid);
        startActivity(intent1);
    }

    private void start2Detail(String uid) {
        Intent intent = new Intent(this, UserDetailMsgActivity.class);
        intent.putExtra("username", uid);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // The mode flag is set before the request is queued, so the response is treated as a
        // replacement of the list.
        isPullOrDown = DOWN;
        // The request is delayed 2000 ms, so page = 1 on the next line is already set when getData
        // runs and builds its URL. Example: after three loads page is 4, and a refresh still
        // fetches page 1.
        requestData();
        page = 1;
        // Hides the end-of-list footer that an earlier empty load-more may have shown.
        setFootViewVisible(View.GONE);
    }

    @Override
    public void onLoad() {
        // Load-more requests run without delay, using the current page. getData advanced it after
        // the last non-empty response.
        isPullOrDown = UP;
        requestData(false);
    }

    private void showLoadding() {
        if (refreshLayout != null) {
            // Posting defers setRefreshing(true) to the main thread's queue instead of calling it
            // during view setup.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }
    }

    private void dismissLoadding() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Unread messages apply only to the signed-in user's own feed.
     */
    private void requestUnRead() {
        if (currentType != TYPE_SELF) {
            return;
        }
        String snsUnreadMessage = WebJiuFirendService.getSNSUnreadMessage();
        CommonStringRequest request = new CommonStringRequest(this, snsUnreadMessage,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseUnRead(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    private void parseUnRead(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing "error" key defaults to -10010, so only an explicit 0 counts as success;
            // other codes leave the banner untouched.
            int error = jsonObject.optInt("error", -10010);
            if (error == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                // Example: a count of 3 with a lastUser object shows the banner with that user's
                // avatar and the text built from "3". A count of 0 or less hides the banner.
                int count = data.optInt("count");
                if (count > 0) {
                    // getJSONObject throws JSONException when "lastUser" is absent, which the
                    // catch below absorbs and the banner keeps its state.
                    JSONObject lastUser = data.getJSONObject("lastUser");
                    if (lastUser != null) {
                        unReadLayout.setVisibility(View.VISIBLE);
                        unReadIcon.setDefaultImage(R.drawable.login_icon_2, true);
                        unReadIcon.setImageUrl(lastUser.optString("avatar"));
                        unReadText.setText(getString(R.string.sns_unread_count, count + ""));
                    }
                } else {
                    unReadLayout.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PUBLIC_SNS) {
            onRefresh();
        }
    }

    /**
     * Posting on the list view runs getData on the main thread after 2000 ms when isDelay is true,
     * or on the next loop pass when false.
     */
    private void requestData(boolean isDelay) {
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }, isDelay ? 2000 : 0);
    }

    private void requestData() {
        requestData(true);
    }

    /**
     * The own feed and another user's feed use different endpoints. Both send the same timestamp,
     * the current page and the page size of 10.
     */
    private void getData() {
        String url;
        if (currentType == TYPE_SELF) {
            url = WebJiuFirendService.getFriendSubjects(SNSBean.timestamp, page, defaultPerpage);
        } else {
            url = WebJiuFirendService.getFriendSubjectsById(SNSBean.timestamp, page, defaultPerpage, currentUid);
        }
        CommonStringRequest request = new CommonStringRequest(this, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                List<SNSBean> list = SNSBean.parse(response);
                // On refresh the adapter list is replaced and the no-data text shows for a null or
                // empty result; on load-more the result is appended.
                if (isPullOrDown) {
                    refreshLayout.setRefreshing(false);
                    adapter.setList(list);
                    isShowNoDataView(list == null || list.size() == 0);
                } else {
                    refreshLayout.setLoading(false);
                    adapter.addList(list);
                    // Only an empty, non-null page shows the footer; a null result from a parse
                    // failure leaves it hidden.
                    if (list != null && list.size() == 0) {
                        setFootViewVisible(View.VISIBLE);
                    }
                }
                // page advances only on a non-empty page. Example: page 1 returns 10 items, so
                // page becomes 2; if page 2 then returns nothing, page stays 2 and the next load
                // asks for 2 again.
                if (list != null && list.size() > 0) {
                    page++;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stops whichever spinner isPullOrDown says is active, so a failed refresh or load
                // does not spin forever.
                loadComplete();
                mToast(R.string.load_data_error);
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    private void addFooterView() {
        // The footer is created and added once; later calls leave the existing one in place. It
        // starts hidden until a load-more returns an empty page.
        if (footView == null) {
            footView = LayoutInflater.from(this).inflate(R.layout.footer_sns,null);
            listView.addFooterView(footView);
            setFootViewVisible(View.GONE);
        }
    }

    private void setFootViewVisible(int visible) {
        if (footView != null) {
            footView.setVisibility(visible);
        }
    }

    private void removeFooterView() {
        if (footView != null) {
            listView.removeFooterView(footView);
        }
        // Clearing the field lets addFooterView create and add a new footer later.
        footView = null;
    }

    private void loadComplete() {
        if (isPullOrDown) {
            refreshLayout.setRefreshing(false);
        } else {
            refreshLayout.setLoading(false);
        }
    }

    /**
     * 动态下面的评论
     */
    private void sendReply(String sid, String rid, String content) {
        // rid is null for a comment on the post itself and a reply id when answering a comment;
        // the endpoint builder receives it as is.
        String url = WebJiuFirendService.reply(sid, rid, content);
        CommonStringRequest request = new CommonStringRequest(this, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("TAG", "sendReply response: " + response);
                // 102 is COMMENT, so a successful response also stores the returned id in
                // commentId. On success the box is closed and the whole feed is reloaded from page
                // 1 to show the new reply.
                if (parseResult(response, 102)) {
                    hideCommentView();
                    SNSActivity.this.onRefresh();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mToast(getString(R.string.try_later));
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    private void hideCommentView() {
        // The keyboard is hidden and the text is cleared before the box is hidden, so a later
        // showCommentView starts with an empty field.
        commentView.hideKeyboard();
        commentView.getMsgEdit().setText(null);
        commentView.setVisibility(View.GONE);
        isShowCommentView = false;
    }

    private void showCommentView(String hint) {
        commentView.setVisibility(View.VISIBLE);
        // The hint is wrapped so its size stays at 14dp whatever the EditText's own text size.
        commentView.getMsgEdit().setHint(adjustHintSize(hint));
        isShowCommentView = true;
    }

    private void isShowNoDataView(boolean isEmpty) {
        if (isEmpty) {
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.GONE);
        }
    }

    /**
     * Applies a 14dp size span, converted to pixels, over the whole hint and returns an immutable
     * copy for setHint.
     */
    private SpannedString adjustHintSize(String s) {
        SpannableString span = new SpannableString(s);
        span.setSpan(new AbsoluteSizeSpan(Utils.dip2px(this, 14)), 0,
                span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return new SpannedString(span);
    }

    private boolean isKeyBoardVisible;
    int previousHeightDiffrence = 0;

    private void getKeyboardHight(final View parentLayout) {
        parentLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        Rect r = new Rect();
                        parentLayout.getWindowVisibleDisplayFrame(r);

                        // The root view height minus the visible frame bottom is the space taken
                        // by the soft keyboard. Example: a root of 1920 px and a visible bottom of
                        // 1100 px give a difference of 820, which counts as visible since it is
                        // over 100.
                        int heightDiff = parentLayout.getRootView().getHeight() - r.bottom;
                        // A drop of more than 50 px from the previous layout pass is taken as the
                        // keyboard closing, and the popup is dismissed then.
                        if (previousHeightDiffrence - heightDiff > 50) {
                            pop.dismiss();
                        }
                        previousHeightDiffrence = heightDiff;
                        if (heightDiff > 100) {
                            isKeyBoardVisible = true;
                        } else {
                            isKeyBoardVisible = false;
                        }
                        Log.e("TAG", "previousHeightDiffrence" + previousHeightDiffrence);
                    }
                });
    }

    @Override
    public void clickDelete(final int position, View view, final SNSBean bean) {
        showDialog(getString(R.string.sure_to_delete_dynamic), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position is passed along so that the post can be removed from the
                // list once the server confirms.
                deleteDynamic(bean.getId(), position);
            }
        });
    }

    @Override
    public void clickStarIcon(int position, View view, SNSBean bean) {
        // hasParise returns true when the user has not liked the post yet, so the value serves
        // directly as isAdd: true adds a like and false removes the user's like.
        boolean hasParise = hasParise(bean);
        pariseByType(bean, view, hasParise);
    }

    @Override
    public void clickCommentIcon(int position, View view, SNSBean bean) {
        showCommentView(getString(R.string.sns_comment_hint_1));
        // The comment targets the post itself, so sid is the post id and rid is cleared.
        setSid(bean.getId());
        setRid(null);
        showSoftBoard();
    }

    @Override
    public void onCommentClick(int position, ReplyBean bean, int click) {
        // click 1 opens the feed of the user being replied to, and click 2 opens the feed of the
        // comment's author. Any other value starts a reply to that comment, using its sid and id
        // as the target.
        if (click == 1) {
            start2SNS(bean.getTarget_uid());
        } else if (click == 2) {
            start2SNS(bean.getCreated_uid());
        } else {
            showCommentView(getString(R.string.sns_comment_hint_2,
                    getRealName(bean.getCreated_name(), bean.getCreated_remark())));
            setSid(bean.getSid());
            setRid(bean.getId());
            showSoftBoard();
        }
    }

    @Override
    public void onCommentLongClick(final int position, final List<ReplyBean> list) {
        // 长按评论，弹出对话框，如果长按的是自己的评论，可以删除
        Log.d("TAG", "onReplyLongClick: position" + position + "===ReplyBean="
                + list.get(position).toString());
        final ReplyBean bean = list.get(position);
        String uid = bean.getCreated_uid();
        List<String> list2 = new ArrayList<>();
        list2.add(getString(R.string.sns_copy));
        // Delete is offered only for the user's own comments. As a result, item index 1 exists
        // only in that case and index 0 is always copy.
        if (uid.equals(MyApp.sUserInfo.mUsername)) {
            list2.add(getString(R.string.sns_delete));
        }
        final ItemDialog dialog = new ItemDialog(this);
        dialog.setList(list2);
        dialog.setOnItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                if (which == 0) {
                    copy(bean.getContent());
                } else if (which == 1) {
                    deleteComment(bean.getId(), position, list);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void copy(String text) {
        ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Puts the text on the system clipboard under the label "text", then confirms with a
        // toast.
        ClipData clip = ClipData.newPlainText("text", text);
        manager.setPrimaryClip(clip);
        mToast(R.string.copy_succeed);
    }

    private void deleteComment(String id, final int position, final List<ReplyBean> list) {

        String url = WebJiuFirendService.deleteReply(id);
        CommonStringRequest request = new CommonStringRequest(this, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (parseResult(response, 104)) {
                            mToast(R.string.delete_reply_succeed);
                            // position indexes the reply list passed in by the adapter. That list
                            // is changed in place, and notifyDataSetChanged redraws the rows that
                            // show it.
                            list.remove(position);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mToast(R.string.delete_reply_fail);
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    private String getRealName(String name, String remark) {
        // The remark name takes priority when it is non-empty; otherwise the plain name is used.
        if (!TextUtils.isEmpty(remark)) {
            return remark;
        }
        return name;
    }

    private void start2SNS(String uid) {
        Intent intent = new Intent(this, SNSActivity.class);
        intent.putExtra(SNSActivity.TYPE, TYPE_SELF);
        intent.putExtra(SNSActivity.UID, uid);
        // FLAG_ACTIVITY_NO_HISTORY keeps the opened feed out of the back stack once the user
        // leaves it. Because getArgument overwrites the TYPE extra for any non-empty uid, the feed
        // opens in the other-user mode.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    @Override
    public void OnSendViewClick(View view) {
        Log.e("TAG", "OnSendViewClick ");
        // Content is trimmed, so a message of only spaces is rejected with a prompt and no request
        // is sent.
        String content = commentView.getMsgEdit().getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            mToast(getString(R.string.enter_no_reply));
            return;
        }
        sendReply(getSid(), getRid(), content);
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    /**
     * Redraws every row after the like list of a post has changed in place.
     */
    private void notifyData() {
        adapter.notifyDataSetChanged();
    }

    /**
     * 当前用户是否对当前动态点赞
     *
     * @return true: 可以点赞  false：不能点赞
     */
    private boolean hasParise(SNSBean bean) {
        // A null or empty like list means the user has not liked the post, so a like may be added.
        List<PraiseBean> list = bean.getPraise_list();
        if (list == null || list.size() == 0) {
            return true;
        }
        for (PraiseBean p : list) {
            if (p.getCreated_uid().equals(MyApp.sUserInfo.mUsername)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 得到当前用户对当前动态的点赞id
     *
     * @return 点赞id和该点赞的position
     */
    private String[] getPraiseId(List<PraiseBean> list) {
        String[] result = new String[2];
        int position = 0;
        for (PraiseBean p : list) {
            if (p.getCreated_uid().equals(MyApp.sUserInfo.mUsername)) {
                result[0] = p.getId();
                result[1] = String.valueOf(position);
                return result;
            }
            position++;
        }
        result[0] = "-1";
        result[1] = "-1";
        return result;

    }


    // 请求结果类型
    private final int PARISE = 100, DELETE_PARISE = 101, COMMENT = 102,
            DELETE_SUBJECT = 103, DELETE_REPLY = 104;

    // 点赞或取消点赞
    private void pariseByType(final SNSBean bean, final View view, final boolean isAdd) {
        // Computed before the request is sent, so the delete URL uses the like id as it was at tap
        // time.
        String[] praiseIds = getPraiseId(bean.getPraise_list());
        String url;
        if (isAdd) {
            url = WebJiuFirendService.addPraise(bean.getId());
        } else {
            url = WebJiuFirendService.deletePraise(praiseIds[0]);
        }
        CommonStringRequest request = new CommonStringRequest(this, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        List<PraiseBean> list = bean.getPraise_list();
                        if (isAdd) {
                            Log.d("TAG", "add parise succeed: " + response);
                            // parseResult with PARISE stores the new like id in pariseId before
                            // addPraiseToList reads it, so the local entry carries the server id.
                            if (parseResult(response, PARISE)) {
                                view.setSelected(true);
                                list.add(addPraiseToList(bean.getId()));
                            }
                        } else {
                            Log.d("TAG", "delete parise ok: " + response);
                            if (parseResult(response, DELETE_PARISE)) {
                                view.setSelected(false);
                                // The index is looked up again at response time, so it matches the
                                // list as it stands when the response arrives.
                                list.remove(Integer.parseInt(getPraiseId(bean.getPraise_list())[1]));
                            }
                        }
                        // Runs even when the server rejects the change, so the rows are redrawn in
                        // either case.
                        notifyData();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mToast(getString(R.string.load_data_error_1));
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    private void deleteDynamic(String subjectId, final int position) {
        String url = WebJiuFirendService.deleteSubject(subjectId);
        CommonStringRequest requestDelete = new CommonStringRequest(this, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (parseResult(response, DELETE_SUBJECT)) {
                            // The adapter entry is removed only after the server confirms;
                            // failures are ignored silently.
                            adapter.removeByIndex(position);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        MyApp.getRequestQueue().add(requestDelete);
    }

    /**
     * 点赞之后，让该点赞显示刚刚点赞的用户名字
     */
    private PraiseBean addPraiseToList(String sid) {
        PraiseBean praiseBean = new PraiseBean();
        praiseBean.setCreated_uid(MyApp.sUserInfo.mUsername);
        praiseBean.setId(pariseId + "");
        praiseBean.setSid(sid);
        praiseBean.setCreated_name(MyApp.sUserInfo.getShowName());
        praiseBean.setRemark_name("");
        return praiseBean;
    }

    /**
     * Returns true only for a JSON body whose "error" is 0; a missing key defaults to -10 and
     * malformed JSON returns false. For PARISE and COMMENT, the integer under "data" is saved as
     * well, defaulting to -10.
     */
    private boolean parseResult(String response, int type) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int error = jsonObject.optInt("error", -10);
            if (error == 0) {
                switch (type) {
                    case PARISE:
                        pariseId = jsonObject.optInt("data", -10);
                        break;
                    case COMMENT:
                        commentId = jsonObject.optInt("data", -10);
                        break;
                }
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a non-empty "snsMessage" extra are ignored; any other broadcast
            // triggers a new unread-count request.
            String message = intent.getStringExtra("snsMessage");
            if (TextUtils.isEmpty(message)) {
                return;
            }
            // 更新未读消息状态
            requestUnRead();
        }
    };

    private void registerMessageReceiver() {
        IntentFilter filter = new IntentFilter();
        // Listens only for this action string, from registration in onCreate until onDestroy.
        filter.addAction("com.action.sns_message_action");
        registerReceiver(receiver, filter);
    }

    private void unregisterMessageReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * 显示软键盘
     */
    private void showSoftBoard() {
        // The emoji pad is closed first so that it and the keyboard are not both on screen.
        if (commentView.facePadIsShow()) {
            commentView.toggleFaceImage();
        }
        EditText edit = commentView.getMsgEdit();
        edit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) edit
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first so that the keyboard toggle applies to the comment field.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
