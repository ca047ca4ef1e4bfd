/*
 * Shows one feed post, chosen by the sid extra, and lets the user praise it, comment on it, reply
 * to comments, delete their own comments or delete the post. onCreate queues a Volley request for
 * the post, parseResponse turns the JSON into an SNSBean, and initData fills the views and
 * attaches every click handler. The praise, reply, delete-reply and delete-post actions each queue
 * a request and check its result with parseResult, which reads the "error" field and stores any id
 * the server returns. A successful reply, and any praise response, calls onRefresh to fetch the
 * post again so initData rebuilds the screen. The rid field holds the id of the reply being
 * answered; null means the next send is a top-level comment.
 */
package com.welnenix.yangsheng.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.CommentListViewAdapter;
import com.welnenix.yangsheng.adapter.ImageGridViewAdapter;
import com.welnenix.yangsheng.dialog.ItemDialog;
import com.welnenix.yangsheng.friend.bean.ImgData;
import com.welnenix.yangsheng.friend.bean.PraiseBean;
import com.welnenix.yangsheng.friend.bean.ReplyBean;
import com.welnenix.yangsheng.friend.bean.SNSBean;
import com.welnenix.yangsheng.interfaces.ReplyClickListener;
import com.welnenix.yangsheng.util.CommonStringRequest;
import com.welnenix.yangsheng.util.Utils;
import com.welnenix.yangsheng.view.RemoteImageView2;
import com.welnenix.yangsheng.widget.CommentListView;
import com.welnenix.yangsheng.widget.CommentView;
import com.welnenix.yangsheng.widget.GridView;
import com.welnenix.yangsheng.widget.PraiseView;
import com.network.WebJiuFirendService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示朋友圈子消息详细信息
 *
 */
public class SNSMessageDetailActivity extends BaseActivity implements
        CommentView.OnSendViewClickListener, PraiseView.OnPraiseClickListener, View.OnTouchListener {

    /**
     * Number of body lines shown while collapsed. A post whose laid-out text is longer than this
     * gets a show-all toggle.
     */
    private int DEFAULT_LINE = 3;// 设置正文默认行数
    private TextView nickName, comeFrom, createTime, body, hideShow, linkTitle;
    private LinearLayout linkLayout, layoutPraiseAndComment;
    private RemoteImageView2 headicon, linkImage;
    /**
     * Tracks whether the body is expanded. The hideShow click handler set up in initData reads and
     * flips it.
     */
    private boolean showAll = false;
    private GridView ImgGridView;
    private CommentListView commentView;
    private PraiseView praise;
    private TextView deleteIcon;
    private ImageView commentIcon, vip, sex, heartIcon;
    private View partLine, scrollView;
    private CommentListViewAdapter commentListViewAdapter;
    /**
     * Holds the id returned by the last successful add-praise request. parseResult stores it, and
     * addPraiseToList copies it into the praise added locally.
     */
    private int pariseId;// 点赞消息的id
    /**
     * Request kinds passed to parseResult. Only PARISE and COMMENT store a returned id; the others
     * only check the error code.
     */
    private final static int PARISE = 100;
    private final static int DELETE_PARISE = 101;
    private final static int COMMENT = 102;
    private final static int DELETE_SUBJECT = 103;
    private final static int DELETE_REPLY = 104;
    /**
     * Intent extra keys: the sid of the post to show, the optional rid of a reply to answer, and
     * the name to show in that reply's hint.
     */
    public final static String RID_KEY = "rid_key";
    public final static String SID_KEY = "sid_key";
    public final static String SHOW_NAME_KEY = "showName";
    private CommentView replyView;

    /**
     * Set once in onCreate and reused by every refresh and reply. commentId receives the id
     * returned by the last successful reply.
     */
    private String currentSid;
    private int commentId;
    private String rid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeContentView(R.layout.activity_snsmessage_detail);

        setCommonTitle(R.string.detail);
        Intent intent = getIntent();
        currentSid = intent.getStringExtra(SID_KEY);
        rid = intent.getStringExtra(RID_KEY);
        // Without a sid there is nothing to load, so the method returns before any request is made
        // or any widget is bound.
        if (TextUtils.isEmpty(currentSid)) {
            mToast(getString(R.string.less_paramet));
            return;
        }
        // This only queues the request. Its response is handled later on the main thread, by which
        // point findWidget below has bound the views that initData writes to.
        getDetailInfo(currentSid);
        findWidget();

        // When the screen is opened to answer a specific reply, the hint names that reply's
        // author; otherwise the generic comment hint is shown.
        if (!TextUtils.isEmpty(rid)) {
            String showName = intent.getStringExtra(SHOW_NAME_KEY);
            setEditHint(getString(R.string.sns_comment_hint_2, showName));
        } else {
            setEditHint(getString(R.string.comment));
        }
    }

    /**
     * Binds every view once. A touch on the scroll view reaches onTouch, which resets the reply
     * state, and the send button reaches OnSendViewClick.
     */
    private void findWidget() {
        body = (TextView) findViewById(R.id.text_msg_item_sns); // 朋友圈消息正文
        hideShow = (TextView) findViewById(R.id.text_hide_or_show_item_sns);// 显示全部或者缩放文本
        ImgGridView = (GridView) findViewById(R.id.gv_showImage_item_sns);// 图片展示GridView
        commentView = (CommentListView) findViewById(R.id.lv_comment_item_sns); // 评论列表
        praise = (PraiseView) findViewById(R.id.praise_showpraise_item_sns); // 点赞
        deleteIcon = (TextView) findViewById(R.id.text_delete_item_sns);// 删除当前动态图标
        commentIcon = (ImageView) findViewById(R.id.image_comment_item_sns);// 添加评论图标
        heartIcon = (ImageView) findViewById(R.id.image_praise_item_sns); // 添加点赞图标
        vip = (ImageView) findViewById(R.id.image_vip_item_sns);// vip等级图标
        nickName = (TextView) findViewById(R.id.text_nickname_item_sns); // 用户昵称
        headicon = (RemoteImageView2) findViewById(R.id.image_headicon); // 用户头像
        sex = (ImageView) findViewById(R.id.image_sex_item_sns); // 用户性别
        comeFrom = (TextView) findViewById(R.id.text_come_from); // 消息来源于客户端
        createTime = (TextView) findViewById(R.id.text_post_time); // 消息发布时间
        linkLayout = (LinearLayout) findViewById(R.id.layout_link_data); // 链接数据布局
        layoutPraiseAndComment = (LinearLayout) findViewById(R.id.layout_praise_and_comment); // 点赞与评论布局
        linkImage = (RemoteImageView2) findViewById(R.id.image_link_image_item_sns); // 链接图片
        linkTitle = (TextView) findViewById(R.id.text_link_title_item_sns); // 链接描述
        partLine = findViewById(R.id.view_part_line);
        scrollView = findViewById(R.id.scrollview_sns_details);
        scrollView.setOnTouchListener(this);

        replyView = (CommentView) findViewById(R.id.commentView_sns_details);
        replyView.setOnSendViewClickListener(this);
    }

    /**
     * Fills every view from one post. It runs after each successful load, including refreshes, so
     * each run replaces the listeners and adapters instead of adding to them.
     */
    private void initData(final SNSBean item) {
        body.setText(EaseSmileUtils.getSmiledText(this, item.getContent()));
        // The scroll view is shown only once data has arrived.
        scrollView.setVisibility(View.VISIBLE);
        headicon.setDefaultImage(R.drawable.icon1, true);
        headicon.setImageUrl(item.getUser_avatar());
        headicon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String created_uid = item.getCreated_uid();
                toDetailOrDynamic(created_uid);
            }
        });
        // Users at level 10 or higher get the vip badge.
        if (item.getUser_level() >= 10) {
            vip.setVisibility(View.VISIBLE);
        } else {
            vip.setVisibility(View.GONE);
        }
        String remarkName = item.getRemark_name();

        // A non-empty remark name is shown in place of the user name.
        if (!TextUtils.isEmpty(remarkName))
            nickName.setText(remarkName);
        else
            nickName.setText(item.getUser_name());
        
        nickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String createdUid = item.getCreated_uid();
                toDetailOrDynamic(createdUid);
            }
        });

        // Gender is compared as a one-character string. "W" and "M" each select an icon, and any
        // other value hides the icon.
        String gender = String.valueOf(item.getUser_gender());
        if (gender.equals(String.valueOf('W')))
            sex.setBackgroundResource(R.drawable.ic_sex_3);
        else if (gender.equals(String.valueOf('M')))
            sex.setBackgroundResource(R.drawable.ic_sex_2);
        else
            sex.setVisibility(View.GONE);

        // When parseDate gives an empty string, the time row is hidden.
        String date = Utils.parseDate(item.getCreated_at(), this);

        if (!TextUtils.isEmpty(date))
            createTime.setText(getString(R.string.create_sns_time, date));
        else
            createTime.setVisibility(View.GONE);

        // The delete control appears only when the post's creator uid equals the logged-in
        // username.
        if (item.getCreated_uid().equals(MyApp.sUserInfo.mUsername))
            deleteIcon.setVisibility(View.VISIBLE);
        else
            deleteIcon.setVisibility(View.GONE);

        // The divider needs both replies and praises, while the container needs either one. For
        // example, with 2 replies and 0 praises the container is visible and the divider is gone.
        if (item.getReply_list() != null && item.getReply_list().size() > 0 && item.getPraise_list() != null && item.getPraise_list().size() > 0) {
            partLine.setVisibility(View.VISIBLE);
        } else {
            partLine.setVisibility(View.GONE);
        }
        if (item.getReply_list() != null && item.getReply_list().size() > 0 || item.getPraise_list() != null && item.getPraise_list().size() > 0) {
            layoutPraiseAndComment.setVisibility(View.VISIBLE);
        } else {
            layoutPraiseAndComment.setVisibility(View.GONE);
        }
        comeFrom.setText(getString(R.string.create_from, item.getApp_name()));

        // Type 1 is a link post and shows the link description and image from its link data. Every
        // other type hides the link block.
        if (item.getType() == 1) {
            linkLayout.setVisibility(View.VISIBLE);
            linkTitle.setText(item.getLinkData().getDesc());
            linkImage.setImageUrl(item.getLinkData().getImgUrl());
        } else
            linkLayout.setVisibility(View.GONE);

        final List<PraiseBean> praise_list = item.getPraise_list();
        if (praise_list != null && praise_list.size() > 0) {
            praise.setVisibility(View.VISIBLE);
            praise.setData(praise_list);
            praise.setOnPraiseClickListener(this);
        } else {
            praise.setVisibility(View.GONE);
        }

        // The line count is known only after layout, so the check is posted to run once the body
        // has been measured. Example: 5 lines against DEFAULT_LINE 3 clamps to 3 and shows the
        // all-content label. A click sets 5 lines with the hide label, and a second click returns
        // to 3.
        body.post(new Runnable() {

            @Override
            public void run() {
                final int lineCount = body.getLineCount();
                if (lineCount > DEFAULT_LINE) {
                    body.setMaxLines(DEFAULT_LINE);
                    showAll = false;
                    hideShow.setVisibility(View.VISIBLE);
                    hideShow.setText(R.string.all_content);
                } else {
                    hideShow.setVisibility(View.GONE);
                }
                hideShow.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (showAll) {
                            body.setLines(DEFAULT_LINE);
                            hideShow.setText(R.string.all_content);
                        } else {
                            body.setLines(lineCount);
                            hideShow.setText(R.string.hide_content);
                        }
                        showAll = !showAll;
                    }
                });
            }
        });

        // hasParise gives false once the user has praised, so the heart is selected exactly when
        // the user is in the praise list. The click passes the same value as addParis: true adds a
        // praise, false removes it.
        heartIcon.setSelected(!hasParise(item));
        heartIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pariseByType(item, v, hasParise(item));
            }
        });

        commentIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSoftBoard();
            }
        });

        deleteIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteDynamic(item.getId());
            }
        });

        ImgGridView.setVisibility(View.VISIBLE);
        ImgGridView.setAdapter(new ImageGridViewAdapter(SNSMessageDetailActivity.this, item.getImgData()));
        // A tap opens the preview with the full list of image urls and the tapped index. Both come
        // from the same list, so the index points at the same image.
        ImgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(SNSMessageDetailActivity.this.getContext(), PreviewImageActivity.class);
                intent.putStringArrayListExtra("list", getImageUrls(item.getImgData()));
                intent.putExtra("mode", 0);
                intent.putExtra("position", position);
                SNSMessageDetailActivity.this.getContext().startActivity(intent);
            }
        });
        commentListViewAdapter = new CommentListViewAdapter(SNSMessageDetailActivity.this, item.getReply_list());
        commentListViewAdapter.setReplyClickListener(new ReplyClickListener() {

            @Override
            public void onReplyClick(int position, ReplyBean bean, int type) {
                if (type == 1) {
                    start2SNS(bean.getTarget_uid());
                } else if (type == 2) {
                    start2SNS(bean.getCreated_uid());
                } else {
                    showSoftBoard();
                    setEditHint(getString(R.string.sns_comment_hint_2, getRealName(bean.getCreated_name(), bean.getCreated_remark())));
                    setRid(bean.getId());
                }
            }

            @Override
            public void onReplyLongClick(int position, List<ReplyBean> list) {
                replyLongClick(position, list);
            }
        });
        commentView.setAdapter(commentListViewAdapter);
    }

    /**
     * Builds a dialog offering copy, plus delete only for the user's own replies. Index 0 copies,
     * and index 1 deletes; index 1 exists only when the delete entry was added.
     */
    private void replyLongClick(final int position, final List<ReplyBean> list) {
        final ReplyBean bean = list.get(position);
        final String uid = bean.getCreated_uid();
        final List<String> items = new ArrayList<>();
        items.add(getString(R.string.sns_copy));
        if (uid.equals(MyApp.sUserInfo.mUsername)) {
            items.add(getString(R.string.sns_delete));
        }
        final ItemDialog dialog = new ItemDialog(this);
        dialog.setList(items);
        dialog.setOnItemClick(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
                if (i == 0) {
                    copy(bean.getContent());
                } else if ((i == 1)) {
                    deleteComment(bean.getId(), position, list);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Puts the text on the system clipboard as plain text with the label "text", then shows a
     * toast.
     */
    private void copy(String content) {
        ClipboardManager systemService = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        systemService.setPrimaryClip(ClipData.newPlainText("text", content));
        mToast(R.string.copy_succeed);
    }

    /**
     * The row is removed from the list only after the server reports error 0, and the adapter is
     * then notified. The position is the index captured when the long click happened. Unlike a
     * praise or reply, this path updates the list in place and does not fetch the post again.
     */
    private void deleteComment(String commentId, final int position,
                               final List<ReplyBean> list) {
        String deleteReply = WebJiuFirendService.deleteReply(commentId);
        RequestQueue requestQueue = MyApp.getRequestQueue();
        CommonStringRequest mStringRequest = new CommonStringRequest(
                SNSMessageDetailActivity.this, deleteReply,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (parseResult(response, DELETE_REPLY)) {
                            mToast(R.string.delete_reply_succeed);
                            list.remove(position);
                            commentListViewAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mToast(R.string.delete_reply_fail);
            }
        });
        requestQueue.add(mStringRequest);
    }

    @Override
    public void onPraiseClick(int position, List<PraiseBean> list) {
        final PraiseBean bean = list.get(position);
        if (list.size() > 0)
            start2Dynamic(bean.getCreated_uid());
        else
            praise.setVisibility(View.GONE);
    }

    /**
     * Returns the remark name when it is non-empty and the plain name otherwise.
     */
    private String getRealName(String name, String remarkName) {
        if (!TextUtils.isEmpty(remarkName)) {
            return remarkName;
        }
        return name;
    }

    /**
     * Both header clicks, on the avatar and the nickname, come here and open the user detail
     * screen.
     */
    private void toDetailOrDynamic(String created_uid) {
        start2Detail(created_uid);
    }

    /**
     * start2SNS and start2Dynamic build the same intent: SNSActivity with type 0 and the given
     * uid.
     */
    private void start2SNS(String username) {
        Intent intent = new Intent(this, SNSActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("uid", username);
        startActivity(intent);
    }

    private void start2Dynamic(String username) {
        Intent intent = new Intent(this, SNSActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("uid", username);
        startActivity(intent);
    }

    private void start2Detail(String username) {
        Intent intent = new Intent(SNSMessageDetailActivity.this,
                UserDetailMsgActivity.class);
        intent.putExtra("username", username);
        startActivity(intent);
    }

    /**
     * Collects the data urls in list order, so a grid position maps to the same index in the
     * preview list.
     */
    private ArrayList<String> getImageUrls(List<ImgData> list) {
        ArrayList<String> result = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            ImgData imgData = list.get(i);
            result.add(imgData.getDataUrl());
        }

        return result;
    }

    /**
     * Returns true when the current user is absent from the praise list, including when the list
     * is null or empty. It returns false as soon as it finds a praise by the user, so true means a
     * praise can be added.
     */
    private boolean hasParise(SNSBean item) {
        final List<PraiseBean> paraiseList = item.getPraise_list();
        if (paraiseList != null && paraiseList.size() != 0) {
            for (PraiseBean bean : paraiseList) {
                if (bean.getCreated_uid().equals(MyApp.sUserInfo.mUsername))
                    return false;
            }
        }
        return true;
    }

    /**
     * Used for both the first load and every refresh. A network error shows the load-error toast
     * and leaves the current views unchanged.
     */
    private void getDetailInfo(String currentSid) {
        String url = WebJiuFirendService.getSNSDetailInfo(currentSid);

        RequestQueue mQueue = MyApp.getRequestQueue();
        CommonStringRequest mStringRequest = new CommonStringRequest(this, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        parseResponse(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mToast(getString(R.string.load_data_error_1));
            }
        });
        mQueue.add(mStringRequest);
    }

    private void parseResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // A missing "error" field defaults to -10010 and counts as a failure. Only 0 builds
            // the bean. Malformed JSON or a missing data object ends in the catch block, which
            // shows the same toast.
            int errorCode = object.optInt("error", -10010);
            if (errorCode == 0){
                SNSBean item = SNSBean.parseSNSBean(object
                        .getJSONObject("data"));
                initData(item);
            } else {
                mToast(getString(R.string.load_data_error_1));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mToast(getString(R.string.load_data_error_1));
        }

    }

    /**
     * Hides the keyboard, clears the typed text, restores the generic hint and clears rid, so the
     * next send is a top-level comment.
     */
    private void toggleReplyView() {
        replyView.hideKeyboard();
        replyView.getMsgEdit().setText(null);
        setEditHint(getString(R.string.comment));
        setRid(null);
    }

    private void setEditHint(String hint) {
        replyView.getMsgEdit().setHint(adjustHintSize(hint));
    }

    private void toggleEmojicon() {
        replyView.toggleFaceImage();
    }

    /**
     * \u8c03\u6574\u63d0\u793a\u5b57\u7684\u5927\u5c0f
     */
    private SpannedString adjustHintSize(String hint) {
        // The span covers positions 0 to length, so every character of the hint gets the 14dp size
        // converted to pixels. The result is wrapped in a SpannedString before it is set as the
        // hint.
        SpannableString ss = new SpannableString(hint);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(Utils.dip2px(this, 14));
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return new SpannedString(ss);
    }

    /**
     * 删除动态信息
     *
     * @param id
     */
    private void deleteDynamic(String id) {
        // On success it shows a toast and finishes the activity. When the server reports a
        // non-zero error, no toast is shown and the screen stays open.
        String url = WebJiuFirendService.deleteSubject(id);
        RequestQueue mQueue = MyApp.getRequestQueue();
        CommonStringRequest mStringRequest = new CommonStringRequest(
                SNSMessageDetailActivity.this, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (parseResult(response, DELETE_SUBJECT)) {
                            mToast(getString(R.string.delete_success)); //删除成功
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mToast(getString(R.string.try_later));
            }
        });
        mQueue.add(mStringRequest);
    }

    /**
     * 点赞的状态
     *
     * @param item     朋友圈消息实体类
     * @param view     点击的view
     * @param addParis 是否添加点赞
     */
    private void pariseByType(final SNSBean item, final View view,
                              final boolean addParis) {
        // array[0] is the user's praise id and array[1] its index; both are "-1" when no praise by
        // the user is found. The removal branch is taken only when hasParise was false, that is,
        // when the user's praise is in the list.
        final String[] array = getPraiseId(item.getPraise_list());
        final List<PraiseBean> paraiseList = item.getPraise_list();

        String url;
        if (addParis)
            url = WebJiuFirendService.addPraise(item.getId());
        else
            url = WebJiuFirendService.deletePraise(array[0]);

        RequestQueue mQueue = MyApp.getRequestQueue();
        CommonStringRequest mStringRequest = new CommonStringRequest(
                SNSMessageDetailActivity.this, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // On success the heart state and the local list change first. onRefresh
                        // then runs after every response, even one whose error code failed, so the
                        // server copy replaces the local edit.
                        if (addParis) {
                            if (parseResult(response, PARISE)) {
                                view.setSelected(true);
                                // The new bean takes the id that parseResult stored in pariseId
                                // moments earlier in this same callback.
                                paraiseList.add(addPraiseToList(item.getId()));
                            }
                        } else {
                            if (parseResult(response, DELETE_PARISE)) {
                                view.setSelected(false);
                                // The index is looked up again from the list as it is when the
                                // response arrives. Parsing it to int selects remove(int), which
                                // removes by position rather than by object.
                                paraiseList.remove(Integer.parseInt(getPraiseId(item.getPraise_list())[1]));
                            }
                        }
                        onRefresh();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mToast(getString(R.string.load_data_error_1));
            }
        });
        mQueue.add(mStringRequest);
    }

    /**
     * 获得点赞信息的信息和当前点赞实体bean在列表中的位置
     *
     * @param paraiseList 点赞信息列表
     * @return 点赞信息id
     */
    private String[] getPraiseId(List<PraiseBean> paraiseList) {
        // Scans in order, and the first praise by the user returns its id and zero-based index.
        // Example: if the user's praise is the third entry, the result is {its id, "2"}.
        String[] array = new String[2];
        final String username = MyApp.sUserInfo.mUsername;
        int listAt = 0;
        for (PraiseBean bean : paraiseList) {
            if (bean.getCreated_uid().equals(username)) {
                array[0] = bean.getId();
                array[1] = String.valueOf(listAt);
                return array;
            }
            listAt++;
        }
        array[0] = "-1";
        array[1] = "-1";
        return array;
    }

    /*
     * * \u5c06\u70b9\u8d5e\u4fe1\u606f\u5bf9\u8c61\u4fdd\u5b58\u5230\u70b9\u8d5e\u5217\u8868 @param sid \u6d88\u606fid @return \u70b9\u8d5e\u5bf9\u8c61pariseBean
     */
    private PraiseBean addPraiseToList(String sid) {
        // Builds the local praise entry for the current user. The remark name is set to empty so
        // that getRealName-style display falls back to the created name.
        PraiseBean pariseBean = new PraiseBean();
        pariseBean.setCreated_uid(MyApp.sUserInfo.mUsername);
        pariseBean.setId("" + pariseId);
        pariseBean.setSid(sid);
        pariseBean.setCreated_name(MyApp.sUserInfo.getShowName());
        pariseBean.setRemark_name("");
        return pariseBean;
    }

    /**
     * 解析是否操作完成服务器信息是否完成
     *
     * @param response 服务器返回的信息
     * @param type     \u5220\u9664\u8bc4\u8bba or\u5220\u9664\u70b9\u8d5e or \u70b9\u8d5e or\u8bc4\u8bba
     */
    private boolean parseResult(String response, int type) {
        // Succeeds only when "error" equals 0; a missing field defaults to -10 and fails. For
        // PARISE and COMMENT, the returned "data" id is stored, and it becomes -10 if absent. A
        // parse exception leaves the result false.
        boolean result = false;
        try {
            JSONObject object = new JSONObject(response);
            if (object.optInt("error", -10) == 0) {
                switch (type) {
                    case PARISE:
                        pariseId = object.optInt("data", -10);
                        break;
                    case COMMENT:
                        commentId = object.optInt("data", -10);
                        break;
                }
                result = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void OnSendViewClick(View v) {
        // The text is trimmed, so whitespace-only input is rejected with a toast.
        final String reply = replyView.getMsgEdit().getText().toString().trim();
        if (TextUtils.isEmpty(reply)) {
            mToast(getString(R.string.enter_no_reply));
            return;
        }
        // getRid is null for a top-level comment, or holds the id of the reply being answered.
        sendReply(currentSid, getRid(), reply);
    }

    private void sendReply(String sid, String rid, String reply) {
        String url = WebJiuFirendService.reply(sid, rid, reply);
        RequestQueue mQueue = MyApp.getRequestQueue();
        CommonStringRequest mStringRequest = new CommonStringRequest(SNSMessageDetailActivity.this, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("TAG", "sendReply response: " + response);
                // On success the input and rid are cleared and the post is fetched again so the
                // new reply appears.
                if (parseResult(response, COMMENT)) {
                    toggleReplyView();
                    onRefresh();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mToast(getString(R.string.try_later));
            }
        });
        mQueue.add(mStringRequest);
    }

    private void onRefresh() {
        getDetailInfo(currentSid);
    }

    private void showSoftBoard() {
        // The face pad is closed first so it and the keyboard are not shown together. Focus is
        // requested before the input method is toggled, so the keyboard targets the reply field.
        if (replyView.facePadIsShow()) {
            toggleEmojicon();
        }

        EditText editText = replyView.getMsgEdit();
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // ACTION_DOWN on the scroll view resets the reply input and consumes the event; all other
        // actions are left unhandled.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            toggleReplyView();
            return true;
        }
        return false;
    }

    /**
     * Returns the activity itself. The image preview intent is built and started with it.
     */
    private Context getContext() {
        return this;
    }

}
