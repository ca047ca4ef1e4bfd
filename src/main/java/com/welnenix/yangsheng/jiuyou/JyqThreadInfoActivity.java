/*
 * Shows one forum thread as a pull-to-refresh list of posts, with a horizontal page selector, and
 * handles replying, attaching images, collecting, sharing, reporting and deleting one's own posts.
 * Post pages load on a ServiceDataTask, and the other network calls run on plain threads. Every
 * worker result is posted back to mHandler, which updates views on the main thread. mPostPageNo is
 * shared by the task, the page selector and the pull-up loader. Image uploads are counted by
 * mLoadFlag and mLoadNum, and their server ids are kept in mItemAids and mAidsJA under the
 * activity's lock; a reply can only be sent once no upload is still running.
 */
package com.welnenix.yangsheng.jiuyou;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.activity.ShareActivity;
import com.welnenix.yangsheng.activity.StatisticsActivity;
import com.welnenix.yangsheng.jiuyou.adapter.ImageListAdapter;
import com.welnenix.yangsheng.jiuyou.adapter.PageSelectAdapter;
import com.welnenix.yangsheng.jiuyou.adapter.PostListAdapter;
import com.welnenix.yangsheng.jiuyou.service.WebJyqService;
import com.welnenix.yangsheng.jiuyou.util.JYQConfig;
import com.welnenix.yangsheng.jiuyou.util.MenuItem;
import com.welnenix.yangsheng.jiuyou.util.PageSelectBean;
import com.welnenix.yangsheng.jiuyou.util.PopupWindowUtil;
import com.welnenix.yangsheng.jiuyou.util.PostItem;
import com.welnenix.yangsheng.jiuyou.util.ThreadItem;
import com.welnenix.yangsheng.model.JYQImgUploadItem;
import com.welnenix.yangsheng.share.ShareItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.FacePopuwindow;
import com.welnenix.yangsheng.view.LoadingBar;
import com.welnenix.yangsheng.view.MyEditText;
import com.network.TopWebService;
import com.network.UploadFile;
import com.utils.JDFStatService;
import com.utils.MyLog;

import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 酒友圈话题详情界面
 */

public class JyqThreadInfoActivity extends StatisticsActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener,
        ImageListAdapter.CancelListener, PageSelectAdapter.onItemClickLister {
    private final String mTag = this.getClass().getSimpleName();
    /**
     * Thread being shown, read from the "thread" intent extra in onCreate; its forum id, forum
     * name, page count, reply count and collected flag are also updated from server responses and
     * handler messages.
     */
    private ThreadItem mThreadItem;

    private TextView mShare;
    private CheckBox mCollect;

    private TextView mReportButton = null;
    private TextView mReplieButton = null;
    private Button mFaceButton = null;
    private Button back = null;
    private Button mMenuButton;
    private Button mPictureButton = null;
    private TextView mSendButton = null;
    private PullToRefreshListView mListView = null;
    private MyEditText mReplyEdit = null;
    private TextView mRepliesTextView = null;
    private TextView mTitle;

    private PostListAdapter mAdapter;
    /**
     * Backing list of PostListAdapter; a fresh load or a jump to a chosen page clears it, while a
     * pull-up load appends to it.
     */
    private ArrayList<PostItem> mPostItemList = new ArrayList<PostItem>();
    private PopupWindow mPopupWindow;

    //相册
    private GridView mGridView;
    private Bitmap mBitmap;
    private String mPhotoPath;
    private ImageListAdapter mImageListAdapter;
    /**
     * Images attached to the pending reply, in grid order; each entry starts as a placeholder and
     * gets a preview bitmap once its upload succeeds.
     */
    private ArrayList<JYQImgUploadItem> mImgArrayList = new ArrayList<JYQImgUploadItem>();
    private LoadingBar mLoadingBar;
    /**
     * Cap on attachments; the picture button refuses to open the gallery once mImgArrayList holds
     * this many.
     */
    private final int mMaxImgNum = 4;
    /**
     * True while at least one image upload is still running; the send button refuses to post while
     * it is set.
     */
    private boolean mLoadFlag = false;
    /**
     * Number of running uploads beyond the first; with three started, mLoadFlag is true and this
     * is 2, and each finish first counts this down before clearing mLoadFlag.
     */
    private int mLoadNum;
    /**
     * Set when a send thread starts and cleared by SEND_OK or SEND_FAIL, so a second tap cannot
     * start a parallel send.
     */
    private boolean mReplyFlag = false;
    /**
     * Server attachment ids sent with the reply as a JSON array string; it is replaced or edited
     * only while holding the activity's lock.
     */
    private JSONArray mAidsJA = new JSONArray();
    /* 每个图片列表项上传得到的aid（未传完为0），与mAidsJA一起用本界面加锁 */
    private HashMap<JYQImgUploadItem, Integer> mItemAids = new HashMap<JYQImgUploadItem, Integer>();

    private static final int DEFAULT_SIZE = 80;
    /**
     * Display size read in initView; judgmentSize uses a third of each to pick a preview sample
     * size.
     */
    private int mScreenHeight;
    private int mScreenWithd;
    /**
     * Applied as a LengthFilter on mReplyEdit, so typed or pasted text is cut at this many
     * characters.
     */
    public static final int CONTENT_LENGTH = 1500;

    /**
     * Tags of the drop-down menu entries built by SetMenuList; loadRepeatListByType dispatches on
     * them, where FX, JB and SC are one-off actions and the others select how posts are listed.
     */
    public static final String FX = "fx";
    public static final String JB = "jb";
    public static final String ZXHF = "zxhf";
    public static final String ZZHF = "zzhf";
    public static final String ZKLZ = "zklz";
    public static final String ZKZJ = "zkzj";
    public static final String SC = "sc";

    /**
     * Request code for the reply screen opened by doRepeat; onActivityResult matches it to count
     * the new reply and reload.
     */
    private static final int REPEAT_REQUESTCODE = 10;

    /**
     * Last tag chosen from the menu; ServiceDataTask maps it to the sort or user filter of the
     * query while isLoadByType is true.
     */
    private String mCurrentType = ZZHF;
    /**
     * Only ever set to true, in loadRepeatListByType, so after the first listing choice every
     * later load honours mCurrentType.
     */
    private boolean isLoadByType = false;
    private int mRpid = 0;//默认回复楼主

    /**
     * Message codes for mHandler; worker threads send these instead of touching views themselves.
     */
    protected static final int UPDATE_IMG_OK = 0;
    protected static final int UPDATE_IMG_FAIL = 1;
    protected static final int SEND_OK = 2;
    protected static final int SEND_FAIL = 3;
    protected static final int DEL_OK = 4;
    protected static final int DEL_FAIL = 5;
    protected static final int TITLE_CHANGE = 6;

    protected static final int GET_SHARE_URL_FAILER = 10;
    protected static final int GET_SHARE_URL_SUCCESS = 11;
    public static final int UNLOGIN_TOAST = 12;
    protected static final int COLLECT_UNKNOW_ERROR = 13;
    protected static final int COLLECT_SUCCESS = 14;
    protected static final int COLLECT_ERROR = 15;
    protected static final int CANCEL_COLLECT_UNKNOW_ERROR = 16;
    protected static final int CANCEL_COLLECT_SUCCESS = 17;
    protected static final int CANCEL_COLLECT_ERROR = 18;

    //进入话题详情界面时,回复的楼层, 回复楼主不赋值
    //点击回复按钮,赋值, 并传入对应值给回复界面, 回复成功后 算为楼层完,赋值为0
    int mScore = 0;//回复获得的酒币
    /**
     * List index of the post picked by a long press, or -1 when none; DEL_OK removes that index
     * and resets it.
     */
    private int mDelPos = -1;

    //recycleview data
    private List<PageSelectBean> mPageList;
    private PageSelectAdapter mPageAdapter;
    private RecyclerView mRecyclerView;
    private int mCrrentPosition = 0;  //record page select position
    private LinearLayout mLinearLayout; //recylerview layout
    private EditText mEditText;  //normally editText
    private TextView mFirstPage;
    private TextView mLastPage;
    private TextView mCurrPage;
    /**
     * Total page count from the last server response, or -1 when the response lacks it;
     * initRecyleViewData sizes the page selector from it.
     */
    private int pageCount = 0;
    private Button mButton;

    //根据 页码加载评论回复信息
    private boolean isLoadByPostPage = false;
    //当前加载的评论页码
    private int mPostPageNo;


    public JyqThreadInfoActivity() {
        super();
    }

    public void setRpid(int rpid) {
        this.mRpid = rpid;
    }

    /**
     * Broadcasts the unread-refresh action before the activity is torn down, so listeners for it
     * can reload their unread state.
     */
    @Override
    protected void onDestroy() {
        sendBroadcast(new Intent(JYQConfig.JYQ_REFRESH_UNREAD));
        super.onDestroy();
    }

    /**
     * Views must be bound before refreshContent runs, since the task's result writes into the
     * list, the collect box and the page selector; the page button stays disabled until a load
     * reports a positive page count.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jyq_thread_info);

        mThreadItem = (ThreadItem) this.getIntent().getSerializableExtra("thread");

        initView();
        initPageSelect();

        mLinearLayout = (LinearLayout) findViewById(R.id.rl_page_select);
        mEditText = (EditText) findViewById(R.id.input_repeat);
        mButton = (Button) findViewById(R.id.show_page_select);
        mButton.setEnabled(false);
        mEditText.setOnClickListener(this);
        //长按editText发布回复
        mEditText.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                doRepeat(mEditText.getHint().toString());
                return true;
            }
        });
        mButton.setOnClickListener(this);
        // The loading bar shown here is hidden by endDoTask when the first ServiceDataTask
        // finishes.
        mLoadingBar.show();
        refreshContent();

    }

    /**
     * Binds the first, last and current page labels and a horizontal RecyclerView of page numbers
     * whose clicks come back through onItemClick; mPageList starts empty and is filled by
     * initRecyleViewData.
     */
    private void initPageSelect() {
        mFirstPage = (TextView) findViewById(R.id.firstpage);
        mLastPage = (TextView) findViewById(R.id.lastpage);
        mCurrPage = (TextView) findViewById(R.id.curpage);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_horizontal);

        mFirstPage.setOnClickListener(this);
        mLastPage.setOnClickListener(this);
        mCurrPage.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mPageList = new ArrayList<>();

        mPageAdapter = new PageSelectAdapter(JyqThreadInfoActivity.this, (ArrayList<PageSelectBean>) mPageList);
        mPageAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mPageAdapter);
    }

    /**
     * Called by PageSelectAdapter with a zero-based position; for position 2 of 5 pages the label
     * reads "3/5" plus the page suffix, and page 3 is loaded.
     */
    @Override
    public void onItemClick(int position) {
        mCrrentPosition = position;

        mCurrPage.setText((position + 1) + "/" + mPageList.size() + getString(R.string.page));
        loadContentByPostPageNum(mCrrentPosition);
    }

    /**
     * Stores the zero-based position and runs a load-more task, whose doInBackground adds one
     * before querying; position 2 becomes mPostPageNo 3, the server's third page, and
     * isLoadByPostPage makes the result replace the list instead of being appended.
     */
    private void loadContentByPostPageNum(int pageNo) {
        mPostPageNo = pageNo;
        isLoadByPostPage = true;
        loadMoreContent();
    }

    /**
     * 初始化 recycleview data
     *
     * @param position  当前显示的页码
     * @param pageCount 当前话题总页
     */
    private void initRecyleViewData(int position, int pageCount) {
        // A missing page count arrives as -1 and an empty thread as 0; neither builds a selector.
        if (pageCount <= 0) {
            Log.e(getClass().getSimpleName(), "pageCount is <=0 illegel");
            return;
        }
        // Rebuilds the beans only when the count changed; with 5 pages the beans are labelled "1"
        // to "5", none selected.
        if (mPageList.size() != pageCount) {
            mPageList.clear();
            for (int i = 0; i < pageCount; ++i) {
                mPageList.add(new PageSelectBean(String.valueOf(i + 1), false));
            }
        }
        mPageAdapter.notifyDataSetChanged();

        // Marks the page without firing a click (second argument false), so selecting it here does
        // not start another load.
        mPageAdapter.performClickPosition(position, false);
        mRecyclerView.smoothScrollToPosition(position);

        mCurrPage.setText((position + 1) + "/" + pageCount + getString(R.string.page));
    }

    @Override
    protected void onResume() {
        super.onResume();
        JDFStatService.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        JDFStatService.onPause(this);
    }

    /**
     * Binds the thread header, reply box, post list, attachment grid and menu, and wires their
     * listeners; mThreadItem must already be set because its title, hits and replies fill the
     * header.
     */
    @SuppressWarnings("deprecation")
    private void initView() {
        mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
        mScreenWithd = getWindowManager().getDefaultDisplay().getWidth();

        mTitle = (TextView) findViewById(R.id.jyq_thread_info_title);
        mTitle.setText(mThreadItem.getForumname());

        mReportButton = (TextView) findViewById(R.id.jyq_thread_info_report);
        mReportButton.setOnClickListener(this);

        mReplieButton = (TextView) findViewById(R.id.jyq_thread_info_reply);
        mReplieButton.setOnClickListener(this);

        mFaceButton = (Button) findViewById(R.id.jyq_face);
        mFaceButton.setOnClickListener(this);
        mPictureButton = (Button) findViewById(R.id.jyq_picture);
        mPictureButton.setOnClickListener(this);
        mSendButton = (TextView) findViewById(R.id.jyq_send);
        mSendButton.setOnClickListener(this);
        mReplyEdit = (MyEditText) findViewById(R.id.jyq_replyEdit);
        //设置最大输入字数
        InputFilter[] filters = {new InputFilter.LengthFilter(CONTENT_LENGTH)};
        mReplyEdit.setFilters(filters);
        mListView = (PullToRefreshListView) findViewById(R.id.jyq_post_list);
        TextView description;
        description = (TextView) findViewById(R.id.jyq_thread_title);
        description.setText(mThreadItem.getTitle());

        TextView hits = (TextView) findViewById(R.id.jyq_thread_info_hits);
        hits.setText(mThreadItem.getHits() + "");

        mRepliesTextView = (TextView) findViewById(R.id.jyq_thread_info_replies);
        mRepliesTextView.setText(mThreadItem.getReplies() + "");

        mAdapter = new PostListAdapter(this);
        mAdapter.setList(mPostItemList);
        mListView.setAdapter(mAdapter);

        // Pull-down reloads from page 1, pull-up loads the next page; see OnRefreshListenerJyq.
        mListView.setOnRefreshListener(new OnRefreshListenerJyq());
        // Long press is set on the inner ListView, so positions reported to onItemLongClick are
        // those of the wrapped list.
        mListView.getRefreshableView().setOnItemLongClickListener(this);

        mGridView = (GridView) findViewById(R.id.jyq_info_bottom_gridview);
        mImageListAdapter = new ImageListAdapter(this);
        mImageListAdapter.setCancelListener(this);
        mImageListAdapter.setList(mImgArrayList);
        mGridView.setAdapter(mImageListAdapter);

        mReplyEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mReplyEdit.setTextColor(Color.BLACK);
            }
        });

        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);

        mLoadingBar = (LoadingBar) findViewById(R.id.loadingbar);

        mMenuButton = (Button) findViewById(R.id.menu);
        mMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap, so the collect entry's label reflects the
                // current collected state.
                mPopupWindow = PopupWindowUtil.makePopupWindow(JyqThreadInfoActivity.this, SetMenuList(), new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // Calls SetMenuList again to read the tag; both calls build the entries in
                        // the same order, so the position maps to the same entry.
                        String type = SetMenuList().get(position).getTag();
                        loadRepeatListByType(type);
                        mPopupWindow.dismiss();
                    }
                });
                mPopupWindow.showAsDropDown(v);
            }
        });

        mShare = (TextView) findViewById(R.id.jyq_thread_info_share);
        mCollect = (CheckBox) findViewById(R.id.jyq_thread_info_collect);

        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareThread();
            }
        });

        mCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled when this runs, so checked means the user wants to
                // collect and unchecked means cancel.
                if (mCollect.isChecked()) {
                    collectThread();
                } else {
                    cancelCollectThread();
                }
            }
        });

    }

    /**
     * Builds the menu entries in a fixed order: collect or cancel-collect (by mThreadItem's
     * collected flag), share, report, latest replies, earliest replies, author only and own posts
     * only.
     */
    private List<MenuItem> SetMenuList() {
        List<MenuItem> mList = new ArrayList<MenuItem>();

        if (mThreadItem.isCollected()) {
            mList.add(new MenuItem(SC, getResources().getString(R.string.collected_cancel)));
        } else {
            mList.add(new MenuItem(SC, getResources().getString(R.string.collect)));
        }
        mList.add(new MenuItem(FX, getResources().getString(R.string.share)));
        mList.add(new MenuItem(JB, getResources().getString(R.string.inform)));
        mList.add(new MenuItem(ZXHF, getResources().getString(R.string.last_repeat)));
        mList.add(new MenuItem(ZZHF, getResources().getString(R.string.early_repeat)));
        mList.add(new MenuItem(ZKLZ, getResources().getString(R.string.only_author)));
        mList.add(new MenuItem(ZKZJ, getResources().getString(R.string.only_himself)));
        return mList;
    }

    /**
     * Requires network and login, shows the uncollected label at once, then calls the service on a
     * worker thread; the result string "0" means success, null or any other text reports
     * CANCEL_COLLECT_ERROR, which restores the collected label and check.
     */
    private void cancelCollectThread() {
        if (MyApp.isNetworkConnected()) {
            if (MyApp.isLoginOK()) {
                mCollect.setText(R.string.uncollect);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            String result = WebJyqService.cancelCollectThread(MyApp.sUserInfo.mUsername, "" + mThreadItem.getId());
                            MyLog.logd("csl", "cancelCollect-->" + result);
                            // UnknownHostException from the service is the only checked failure
                            // caught here, and it also ends in CANCEL_COLLECT_ERROR.
                            if (result == null) {
                                mHandler.sendEmptyMessage(CANCEL_COLLECT_ERROR);
                            } else if (result != null && result.equals("0")) {
                                mHandler.sendEmptyMessage(CANCEL_COLLECT_SUCCESS);
                            } else {
                                Message msg = new Message();
                                msg.obj = result;
                                msg.what = CANCEL_COLLECT_ERROR;
                                mHandler.sendMessage(msg);
                            }
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(CANCEL_COLLECT_ERROR);
                        }
                    }
                }).start();
            } else {
                Toast.makeText(getBaseContext(), R.string.login_first, Toast.LENGTH_SHORT).show();
            }
        } else {
            mToast(R.string.has_no_network);
        }
    }

    /**
     * Same flow as cancelCollectThread in reverse: shows the collected label at once, and "0" from
     * the service reports success while a null result or other text makes the handler uncheck the
     * box.
     */
    private void collectThread() {
        if (MyApp.isNetworkConnected()) {
            if (MyApp.isLoginOK()) {
                mCollect.setText(R.string.collected);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String result = WebJyqService.collectThread(MyApp.sUserInfo.mUsername, mThreadItem.getFid() + "", mThreadItem.getId() + "");
                            MyLog.logd("csl", "collect-->" + result);
                            // A null result goes to COLLECT_UNKNOW_ERROR, which has no string
                            // attached, so only the label and check are reverted.
                            if (result == null) {
                                mHandler.sendEmptyMessage(COLLECT_UNKNOW_ERROR);
                            } else if (result != null && result.equals("0")) {
                                mHandler.sendEmptyMessage(COLLECT_SUCCESS);
                            } else {
                                Message msg = new Message();
                                msg.obj = result;
                                msg.what = COLLECT_ERROR;
                                mHandler.sendMessage(msg);
                            }

                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(COLLECT_ERROR);
                        }

                    }
                }).start();
            } else {
                Toast.makeText(getBaseContext(), R.string.login_first, Toast.LENGTH_SHORT).show();
            }
        } else {
            mToast(R.string.has_no_network);
        }
    }

    /**
     * Runs a menu choice given by tag; author-only, own-only, share, collect and report first
     * demand a login and open the login screen instead.
     */
    private void loadRepeatListByType(String type) {
        // Choosing the listing already in effect does nothing, but share, collect and report
        // always run since they are actions rather than listings.
        if (type.equals(mCurrentType) && !type.equals(FX) && !type.equals(SC) && !type.equals(JB)) {
            return;
        }
        if (type.equals(ZKZJ) || type.equals(ZKLZ) || type.equals(FX) || type.equals(SC) || type.equals(JB)) {
            if (!MyApp.isLoginOK()) {
                startActivity(new Intent(getBaseContext(), LoginActivity.class));
                return;
            }
        }
        // Action tags are stored here too, so a later typed load while one of them is current
        // falls through to the default query with no sort or user filter.
        mCurrentType = type;
        if (type.equals(FX)) {
            shareThread();
        } else if (type.equals(SC)) {
            if (mThreadItem.isCollected()) {
                cancelCollectThread();
            } else {
                collectThread();
            }
        } else if (type.equals(JB)) {
            report();
        } else {
            // Listing choices reload from page 1 with the new sort or filter, behind the loading
            // bar.
            isLoadByType = true;
            mLoadingBar.show();
            refreshContent();
        }
    }

    protected void shareThread() {
        getShareUrl();
    }

    /**
     * Fetches the share link for the thread's forum and thread id on a worker thread and hands it
     * to mHandler, which opens ShareActivity on success.
     */
    private void getShareUrl() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String share_url = WebJyqService.getShareUrl(mThreadItem.getFid(), mThreadItem.getId());
                    // Null and empty strings both count as failure.
                    if (TextUtils.isEmpty(share_url)) {
                        mHandler.sendEmptyMessage(GET_SHARE_URL_FAILER);
                    } else {
                        Message message = new Message();
                        message.what = GET_SHARE_URL_SUCCESS;
                        message.obj = share_url;
                        mHandler.sendMessage(message);
                    }

                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(GET_SHARE_URL_FAILER);
                }
            }
        }).start();
    }

    private void mToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Created on the main thread while the activity is built, so every message from the worker
     * threads is handled where views may be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Decrements the shown reply count and drops the long-pressed post from the list;
                // the removal is skipped when mDelPos is -1.
                case DEL_OK:
                    Toast.makeText(getBaseContext(), R.string.delete_success, Toast.LENGTH_SHORT).show();
                    mThreadItem.addReplies(-1);
                    mRepliesTextView.setText("" + mThreadItem.getReplies());
                    if (-1 != mDelPos) {
                        mPostItemList.remove(mDelPos);
                        mAdapter.setList(mPostItemList);
                        mListView.onRefreshComplete();
                        mDelPos = -1;
                    }
                    break;
                case DEL_FAIL:
                    Toast.makeText(getBaseContext(), R.string.delete_error, Toast.LENGTH_SHORT).show();
                    break;
                case TITLE_CHANGE:
                    mTitle.setText(mThreadItem.getForumname());
                    break;
                // Clears the reply text, the attachments and their ids, counts the reply, hides
                // the keyboard and either reloads from page 1 or just re-enables loading more.
                case SEND_OK:
                    mReplyFlag = false;
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.send_suc_get) + mScore + getResources().getString(R.string.jiu_coin), Toast.LENGTH_SHORT).show();
                    mRpid = 0;
                    mReplyEdit.setText("");
                    // Uses the same lock as the upload threads and cancel, so a late upload finish
                    // cannot add an id to the array being discarded.
                    synchronized (JyqThreadInfoActivity.this) {
                        mAidsJA = new JSONArray();
                        mItemAids.clear();
                    }
                    mImgArrayList.clear();
                    mImageListAdapter.setList(mImgArrayList);
                    mThreadItem.addReplies(1);
                    mRepliesTextView.setText("" + mThreadItem.getReplies());
                    if (getCurrentFocus() != null) {
                        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // With fewer than 15 replies the list reloads from page 1; otherwise only the
                    // "has more data" state is turned back on.
                    if (mThreadItem.getReplies() < 15) {
                        refreshContent();
                    } else {
                        mListView.setHasMoreData(true);
                    }

                    break;
                case SEND_FAIL:
                    mReplyFlag = false;
                    Toast.makeText(getApplicationContext(), R.string.send_repeat_failer, Toast.LENGTH_SHORT).show();
                    break;
                // The upload succeeded, so the placeholder gets its real preview and the upload
                // counters are decremented.
                case UPDATE_IMG_OK: {
                    showChoosePicture((JYQImgUploadItem) msg.obj);
                }
                break;
                // A failed upload's placeholder and its map entry are removed, and the counters
                // count it as finished, the same way as a success.
                case UPDATE_IMG_FAIL: {
                    Toast.makeText(getApplicationContext(), R.string.upload_img_failer, Toast.LENGTH_SHORT).show();
                    mImgArrayList.remove(msg.obj);
                    synchronized (JyqThreadInfoActivity.this) {
                        mItemAids.remove(msg.obj);
                    }
                    // Counts down the extra uploads before clearing the flag, mirroring
                    // UploadIMG's counting up.
                    if (mLoadNum > 0) {
                        mLoadNum--;
                    } else {
                        mLoadFlag = false;
                    }
                    mImageListAdapter.setList(mImgArrayList);
                }
                break;

                case GET_SHARE_URL_FAILER: {
                    Toast.makeText(getBaseContext(), R.string.get_share_url_failed, Toast.LENGTH_SHORT).show();
                }
                break;
                // Opens ShareActivity with the thread's title, content and the fetched link.
                case GET_SHARE_URL_SUCCESS: {
                    String share_url = (String) msg.obj;
                    doShareThread(mThreadItem.getTitle(), mThreadItem.getContent(), share_url);
                }
                break;

                case UNLOGIN_TOAST:
                    mToast(R.string.login_first);
                    break;
                // Reverts the optimistic collected state; a toast is shown only when a String is
                // attached to the message.
                case COLLECT_UNKNOW_ERROR:
                    if (msg.obj instanceof String) {
                        mToast((String) msg.obj);
                    }
                    mCollect.setText(R.string.uncollect);
                    mCollect.setChecked(false);
                    break;
                // Only the model flag changes here, because the box and its label were already
                // switched before the request was made.
                case COLLECT_SUCCESS:
                    mToast(R.string.collect_success);
                    mThreadItem.setCollected(true);
                    break;
                // Shows the failure toast and puts the box back to uncollected.
                case COLLECT_ERROR:
                    mToast(R.string.collect_error);
                    mCollect.setText(R.string.uncollect);
                    mCollect.setChecked(false);
                    break;
                // Restores the collected label and check; the toast appears only when a String is
                // attached to the message.
                case CANCEL_COLLECT_UNKNOW_ERROR:
                    if (msg.obj instanceof String)
                        mToast((String) msg.obj);
                    mCollect.setText(R.string.collected);
                    mCollect.setChecked(true);
                    break;
                case CANCEL_COLLECT_SUCCESS:
                    mToast(R.string.cancel_collect_success);
                    mThreadItem.setCollected(false);
                    break;
                // Restores the collected label and check after a failed cancel.
                case CANCEL_COLLECT_ERROR:
                    mToast(R.string.cancel_collect_error);
                    mCollect.setText(R.string.collected);
                    mCollect.setChecked(true);
                    break;
            }
        }
    };

    /**
     * 异步加载话题内容和评论回复信息
     */
    private class ServiceDataTask extends AsyncTask<Void, Void, ArrayList<PostItem>> {

        /**
         * False reloads from page 1; true asks for the page after mPostPageNo, or the page chosen
         * in the selector when isLoadByPostPage is set.
         */
        boolean mbLoadMore = false;

        public ServiceDataTask(boolean bLoadMore) {
            mbLoadMore = bLoadMore;
        }

        /**
         * A fresh load turns "has more data" back on before running, so a list that had reached
         * its end can be pulled up again.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!mbLoadMore) {
                mListView.setHasMoreData(true);
            }
        }

        /**
         * Picks the query from mCurrentType: earliest replies pass 0, latest pass 1, author-only
         * and own-only pass -1 with the author's or the signed-in username, and anything else uses
         * the default -1 with no user.
         */
        @Override
        protected ArrayList<PostItem> doInBackground(Void... params) {
            ArrayList<PostItem> postArrayList = null;
            try {
                // A load-more adds one to the current page; from page 2 it asks for page 3.
                if (!mbLoadMore) {
                    mPostPageNo = 1;
                } else {
                    mPostPageNo++;
                }
                // Author-only and own-only need a login; without one the result stays null and the
                // handler shows the login toast.
                if (isLoadByType) {
                    if (mCurrentType.equals(ZZHF)) {
                        postArrayList = getDataInfo(mPostPageNo, 0, null);
                    } else if (mCurrentType.equals(ZXHF)) {
                        postArrayList = getDataInfo(mPostPageNo, 1, null);
                    } else if (mCurrentType.equals(ZKLZ)) {
                        if (MyApp.isLoginOK()) {
                            postArrayList = getDataInfo(mPostPageNo, -1, mThreadItem.getUsername());
                        } else {
                            mHandler.sendEmptyMessage(UNLOGIN_TOAST);
                        }

                    } else if (mCurrentType.equals(ZKZJ)) {
                        if (MyApp.isLoginOK()) {
                            postArrayList = getDataInfo(mPostPageNo, -1, MyApp.sUserInfo.mUsername);
                        } else {
                            mHandler.sendEmptyMessage(UNLOGIN_TOAST);
                        }
                    } else {
                        postArrayList = getDataInfo(mPostPageNo);
                    }
                } else {
                    postArrayList = getDataInfo(mPostPageNo);
                }
                //如果是第一页并且没有得到任何数据, 将页面设置为0 主要是用来控制下拉操作时,是否显示没有更多数据
                if (postArrayList == null || postArrayList.size() == 0) {
                    // Takes the page back down when nothing came back, so the next pull-up asks
                    // for the same page again; on an empty first page this leaves 0.
                    mPostPageNo--;
                }
            } catch (Exception e) {
                e.printStackTrace();
                mPostPageNo--;
            }
            return postArrayList;
        }

        /**
         * Runs on the main thread: sets the "has more" state, replaces or extends the list, syncs
         * the collect box with mThreadItem and moves the page selector to the loaded page.
         */
        @Override
        protected void onPostExecute(ArrayList<PostItem> result) {
            // 是否还有更多数据, 评论小于10条, 代表没有更多数据
            if (result == null || result.size() < 10) {
                mListView.setHasMoreData(false);
            } else if (result.size() >= 10) {
                mListView.setHasMoreData(true);
            }

            // A null result leaves the list untouched; a fresh load or a jump to a chosen page
            // replaces it, and a pull-up appends to it.
            if (result != null) {
                if (!mbLoadMore || isLoadByPostPage) {
                    if (isLoadByPostPage) {
                        isLoadByPostPage = false;
                    }
                    mPostItemList.clear();
                }
                mPostItemList.addAll(result);
            }
            mAdapter.setList(mPostItemList);
            mListView.onRefreshComplete();

            // getDataInfo updates the collected flag on the background thread, and this is where
            // the box is brought in line with it.
            if (mThreadItem.isCollected()) {
                mCollect.setChecked(true);
                mCollect.setText(R.string.collected);
            } else {
                mCollect.setChecked(false);
                mCollect.setText(R.string.uncollect);
            }

            //pagecount > 0 表示有数据
            if (mThreadItem.getPageCount() > 0 && mPostPageNo > 0) {
                //init recycleview data
                mCrrentPosition = mPostPageNo - 1;
                // The current page is zero-based here; after loading page 3, position 2 is
                // selected and the label reads "3/" plus pageCount.
                initRecyleViewData(mCrrentPosition, pageCount);
                mButton.setEnabled(true);
            }
            // Hides the loading bar, ends the pull animation and forgets the task so
            // refreshContent does not cancel a finished one.
            endDoTask();
            super.onPostExecute(result);
        }

    }

    /**
     * Default query: no sort (-1) and no user filter.
     */
    private ArrayList<PostItem> getDataInfo(int postPageNum) {
        return getDataInfo(postPageNum, -1, null);
    }

    /**
     * Fetches one page of the thread's posts and parses them; it always returns a list, empty when
     * the text is empty, errcode is not 0 or the JSON cannot be read, with items parsed before an
     * exception kept.
     */
    private ArrayList<PostItem> getDataInfo(int postPageNum, int ascOrDesc, String userName) {
        ArrayList<PostItem> postArrayList = new ArrayList<PostItem>();
        try {
            String text = WebJyqService.getThreadDataByTid(mThreadItem.getId(), postPageNum, ascOrDesc, userName);
            MyLog.logd("csl", "text=" + text);
            // Runs on the task's worker thread, so view changes caused by the response are handed
            // to mHandler.
            if (!TextUtils.isEmpty(text)) {
                try {
                    JSONObject jsonObject = new JSONObject(text);
                    if (jsonObject.getInt("errcode") == 0) {
                        // Fills in forum id and name only when the thread arrived without a forum
                        // name, and asks the handler to show the new title.
                        if (TextUtils.isEmpty(mThreadItem.getForumname())) {
                            String forumInfoJsonStr = jsonObject.getString("simpleForumInfo");
                            JSONObject forumInfoJson = new JSONObject(forumInfoJsonStr);
                            mThreadItem.setFid(forumInfoJson.optInt("fid"));
                            mThreadItem.setForumname(forumInfoJson.optString("name"));
                            mHandler.sendEmptyMessage(TITLE_CHANGE);
                        }
                        //页码
                        pageCount = jsonObject.optInt("pageCount", -1);
                        // optInt falls back to -1 when "pageCount" is missing, which
                        // initRecyleViewData rejects.
                        mThreadItem.setPageCount(pageCount);

                        //当前话题是否被收藏
                        JSONObject simpleThreadInfoJA = jsonObject.getJSONObject("simpleThreadInfo");
                        // A missing or zero collect_status means not collected; any other value
                        // means collected.
                        if (simpleThreadInfoJA.optInt("collect_status", 0) == 0) {
                            mThreadItem.setCollected(false);
                        } else
                            mThreadItem.setCollected(true);

                        // "threadList" is read as a string and parsed again as a JSON array; each
                        // element becomes one PostItem.
                        String postListStr = jsonObject.getString("threadList");
                        JSONArray jsonArray;
                        JSONObject data;
                        jsonArray = new JSONArray(postListStr);
                        int size = jsonArray.length();
                        for (int i = 0; i < size; i++) {
                            data = jsonArray.getJSONObject(i);
                            postArrayList.add(PostItem.build(data));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return postArrayList;
    }

    /**
     * Single click handler for the header, reply bar and page selector controls, dispatched by
     * view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            this.finish();
        } else if (id == R.id.jyq_thread_info_report) {
            report();
        } else if (id == R.id.jyq_thread_info_reply) {
            // Replying to the thread itself: the hint is reset and mRpid set to 0 before the reply
            // screen opens.
            mEditText.setHint(R.string.jyq_repliy_louzhu_hint);
            mRpid = 0;
            doRepeat(mEditText.getHint().toString());
        } else if (id == R.id.jyq_face) {
            // Opens the emoji popup over the reply box and hides the soft keyboard so the two do
            // not overlap.
            new FacePopuwindow(this, mReplyEdit).ShowUp(v);
            if (getCurrentFocus() != null) {
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } else if (id == R.id.jyq_picture) {
            // Allows the gallery only while fewer than mMaxImgNum images are attached and the user
            // is signed in; otherwise a dialog offers the login screen.
            if (mImgArrayList.size() < mMaxImgNum) {
                if (MyApp.isLoginOK()) {
                    gotoTuKu();
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.remind)
                            .setMessage(R.string.login_first)
                            .setPositiveButton(R.string.dialog_sure,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(new Intent(getBaseContext(), LoginActivity.class));
                                        }
                                    }
                            )
                            .setNegativeButton(R.string.dialog_dismiss,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }
                            ).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), (getResources().getString(R.string.max_upload_per) + "4" + getResources().getString(R.string.imgs)), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.jyq_send) {
            // Checks in order: login, something to send (text or at least one uploaded image id),
            // no upload still running, no send already running.
            if (!MyApp.isLoginOK()) {
                startActivity(new Intent(this, LoginActivity.class));
                return;
            }
            if (mReplyEdit.getText().toString().length() == 0 && mAidsJA.length() == 0) {
                Toast.makeText(getApplicationContext(), R.string.imput_repeat_content, Toast.LENGTH_SHORT).show();
                return;
            }
            if (mLoadFlag) {
                Toast.makeText(getApplicationContext(), R.string.img_uploading, Toast.LENGTH_SHORT).show();
                return;
            }
            if (mReplyFlag) {
                Toast.makeText(getApplicationContext(), R.string.repeat_uploading_wait, Toast.LENGTH_SHORT).show();
                return;
            }
            // Set before the thread starts; the handler clears it on either outcome.
            mReplyFlag = true;
            new Thread() {

                public void run() {
                    boolean sendResult = false;
                    JSONObject jsonObject;
                    String result;
                    try {
                        // Sends the forum id, thread id, replied-to post id, user name, nickname,
                        // text and the attachment ids as a JSON array string.
                        result = WebJyqService.sendPostByPost(mThreadItem.getFid(), mThreadItem.getId(), mRpid, MyApp.sUserInfo.mUsername, MyApp.sUserInfo.getNickname(), mReplyEdit.getText().toString(), mAidsJA.toString());
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                jsonObject = new JSONObject(result);
                                if (jsonObject.getInt("error") == 0) {
                                    sendResult = true;
                                    // Stores the coins awarded for the reply, shown by the SEND_OK
                                    // toast; when absent the previous value is kept.
                                    if (jsonObject.has("score")) {
                                        mScore = jsonObject.getInt("score");
                                    }
                                } else {
                                    sendResult = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            sendResult = false;
                        }
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // Any exception leaves sendResult false, so the user always gets a success or
                    // failure message.
                    Message msg = new Message();
                    if (sendResult) {
                        msg.what = SEND_OK;
                    } else {
                        msg.what = SEND_FAIL;
                    }
                    mHandler.sendMessage(msg);
                }

                ;
            }.start();

        } else if (id == R.id.firstpage) {
            // Clicking through the adapter (second argument true) goes through onItemClick and
            // loads that page.
            if (mPageList != null && !mPageList.isEmpty()) {
                mPageAdapter.performClickPosition(0, true);
                mRecyclerView.smoothScrollToPosition(0);
            }
        } else if (id == R.id.lastpage) {
            if (mPageList != null && !mPageList.isEmpty()) {
                mPageAdapter.performClickPosition(mPageList.size() - 1, true);
                mRecyclerView.smoothScrollToPosition(mPageList.size() - 1);
            }
        } else if (id == R.id.curpage) {
            // Only scrolls the selector back to the current page; nothing is reloaded.
            mRecyclerView.smoothScrollToPosition(mCrrentPosition);
        } else if (id == R.id.input_repeat) {
            doRepeat(mEditText.getHint().toString());
        } else if (id == R.id.show_page_select) {
            // Toggles the page selector panel between shown and hidden.
            if (mLinearLayout.getVisibility() == View.GONE) {
                mLinearLayout.setVisibility(View.VISIBLE);
            } else {
                mLinearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the report screen with this thread's id.
     */
    private void report() {
        Intent intent = new Intent(getBaseContext(), JyqReportActivity.class);
        intent.putExtra("tid", mThreadItem.getId());
        startActivity(intent);
    }

    /**
     * Opens the reply screen for the thread's forum and id, passing mRpid as the post being
     * replied to (0 for the thread) and the prompt text; a result comes back under
     * REPEAT_REQUESTCODE.
     */
    public void doRepeat(String tip) {
        Intent intent = new Intent(this, JyqRepeatThreadActivity.class);
        int fid = mThreadItem.getFid();
        int tid = mThreadItem.getId();
        int rpid = mRpid;
        intent.putExtra("fid", fid);
        intent.putExtra("tid", tid);
        intent.putExtra("pid", rpid);
        intent.putExtra("tip", tip);
        startActivityForResult(intent, REPEAT_REQUESTCODE);
    }

    /**
     * Public setters for the reply prompt line; doRepeat sends the current hint to the reply
     * screen.
     */
    public void setReply(String s) {
        mEditText.setText(s);
    }

    public void setReplyHint(String s) {
        mEditText.setHint(s);
    }

    /**
     * Request code 1 marks a gallery pick in onActivityResult.
     */
    private void gotoTuKu() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
    }

    /**
     * Only RESULT_OK is handled; a cancelled pick or reply does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String picturePath = null;
            // Resolves the picked image's file path through the media store, and falls back to the
            // URI itself when it is a file URI.
            if (requestCode == 1) {
                Uri selectedImage = data.getData();
                Cursor c = this.getContentResolver().query(selectedImage, null, null, null, null);
                // The cursor is closed on both paths before the upload starts.
                if (c != null && c.moveToFirst()) {
                    int colunm_index = c.getColumnIndex(MediaStore.Images.Media.DATA);
                    picturePath = c.getString(colunm_index);
                    c.close();
                    UploadIMG(picturePath);
                } else {
                    if (c != null) {
                        c.close();
                    }
                    if (selectedImage != null && selectedImage.toString().startsWith("file://")) {
                        String file = Uri.decode(selectedImage.toString().substring(7));
                        UploadIMG(file);
                    } else {
                        Toast.makeText(this, R.string.error_image_path, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == 2) {
                // Request code 2 uploads the path held in mPhotoPath, when one is set.
                picturePath = mPhotoPath;
                if (picturePath != null) {
                    UploadIMG(picturePath);
                }
            } else if (requestCode == REPEAT_REQUESTCODE) {
                // The reply screen posted a reply, so the count is raised and the list reloaded
                // under the same 15-reply rule as SEND_OK.
                mThreadItem.addReplies(1);
                mRepliesTextView.setText("" + mThreadItem.getReplies());
                if (mThreadItem.getReplies() < 15) {
                    refreshContent();
                } else {
                    mListView.setHasMoreData(true);
                }
            }
        }
    }

    /**
     * Adds a placeholder tile with the map id 0, then uploads on a worker thread; the upload
     * returns the server attachment id, 0 meaning failure, and the handler then swaps in the
     * preview or drops the tile.
     */
    private void UploadIMG(final String picturePath) {
        // The first upload sets the flag and each further upload while one is running adds to
        // mLoadNum.
        if (mLoadFlag) {
            mLoadNum++;
        } else {
            mLoadFlag = true;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.map_ing);
        mBitmap = bitmap;
        final JYQImgUploadItem loadingItem = new JYQImgUploadItem(bitmap, picturePath, false);
        mImgArrayList.add(loadingItem);
        // Registered with 0 under the lock so cancel can find the item and the upload thread can
        // tell whether it is still wanted.
        synchronized (this) {
            mItemAids.put(loadingItem, 0);
        }
        mImageListAdapter.setList(mImgArrayList);

        new Thread() {

            public void run() {
                int uid = 0;
                try {
                    // The upload URL carries the user name and forum id as query parameters; any
                    // exception leaves the id at 0.
                    StringBuilder sb = new StringBuilder(TopWebService.JY_UP_IMG_URL);
                    sb.append("?uid=" + MyApp.sUserInfo.mUsername);
                    sb.append("&fid=" + mThreadItem.getFid());
                    uid = UploadFile.jyq_upload(picturePath, sb.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                // 0 表示上传失败
                if (uid != 0) {
                    // A tile cancelled during the upload is no longer in the map, so its id is not
                    // added to mAidsJA.
                    synchronized (JyqThreadInfoActivity.this) {
                        // 上传中被取消的图片不再加入
                        if (mItemAids.containsKey(loadingItem)) {
                            mItemAids.put(loadingItem, uid);
                            mAidsJA.put(uid);
                        }
                    }
                    msg.what = UPDATE_IMG_OK;
                } else {
                    msg.what = UPDATE_IMG_FAIL;
                }
                // The item goes with either message so the handler can update or remove that tile.
                msg.obj = loadingItem;
                mHandler.sendMessage(msg);
            }

        }.start();
    }

    /**
     * Resource-id form of the toast helper; a missing resource is logged and no toast is shown.
     */
    private void mToast(int resId) {
        try {
            mToast(getResources().getString(resId));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes a downsampled preview of an uploaded image, attaches it to its tile and counts the
     * upload as finished.
     */
    private void showChoosePicture(JYQImgUploadItem item) {
        String picturePath = item.getImgPath();
        int size = judgmentSize(picturePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // BitmapFactory treats sample sizes below 1 as 1, so small images decode at full size.
        options.inSampleSize = size;
        Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);
        item.setPreviewBitmap(bitmap);
        if (mLoadNum > 0) {
            mLoadNum--;
        } else {
            mLoadFlag = false;
        }
        mImageListAdapter.setList(mImgArrayList);
    }

    /**
     * Packs title, content and link into a ShareItem and opens ShareActivity with it.
     */
    protected void doShareThread(final String subject, final String content, final String share_url) {
        Intent intent = new Intent(this, ShareActivity.class);
        ShareItem shareItem = new ShareItem();
        shareItem.setTitle(subject);
        shareItem.setContent(content);
        shareItem.setLinkUrl(share_url);
        intent.putExtra("shareItem", shareItem);
        startActivity(intent);
    }

    /**
     * Reads only the image bounds, then divides the longer side by a third of the matching screen
     * side; a 3000x2000 image on a 1080-wide screen gives 3000 / 360 = 8.
     */
    private int judgmentSize(String path) {
        // 解决内存溢出问题
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inJustDecodeBounds = false;
        if (opts.outWidth > opts.outHeight) {
            return opts.outWidth / (mScreenWithd / 3);
        } else {
            return opts.outHeight / (mScreenHeight / 3);
        }
    }

    /**
     * Shared end of every load: hides the loading bar, ends the pull animation and clears the task
     * reference.
     */
    public void endDoTask() {
        mLoadingBar.hide();
        mListView.onRefreshComplete();
        mServiceDataTask = null;
    }

    /**
     * The running page-load task, or null once endDoTask has run.
     */
    private ServiceDataTask mServiceDataTask;

    //刷新内容
    private void refreshContent() {
        // Resets the selector to the first page without a click, since this path always loads page
        // 1.
        if (mRecyclerView != null) {
            mPageAdapter.performClickPosition(0, false);
            mRecyclerView.smoothScrollToPosition(0);
        }
        refreshContent(false);
    }

    /**
     * Loads the page after mPostPageNo, or the selected page when isLoadByPostPage is set.
     */
    private void loadMoreContent() {
        refreshContent(true);
    }

    /**
     * Cancels any running load first, so only the newest task's result normally reaches the list.
     */
    private void refreshContent(boolean loadMore) {
        if (null != mServiceDataTask) {
            mServiceDataTask.cancel(true);
        }
        mServiceDataTask = new ServiceDataTask(loadMore);
        mServiceDataTask.execute();
    }

    /**
     * Maps the pull gestures onto the loaders: pull down reloads from page 1, pull up fetches the
     * next page.
     */
    private class OnRefreshListenerJyq implements PullToRefreshBase.OnRefreshListener2<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            refreshContent();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadMoreContent();
        }

    }

    /**
     * Offers copy, and delete only for the signed-in user's own post with a non-zero id; the
     * dialog's choice is acted on in its click handler.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        System.out.println("csl-->onItemLongClick posi=" + position);
        // The reported position is one past the post's index in mPostItemList; position 3 selects
        // item 2.
        mDelPos = position - 1;
        final PostItem postItem = mPostItemList.get(mDelPos);
        String[] mNames;
        if (MyApp.isLoginOK() && MyApp.sUserInfo.mUsername.equals(postItem.getUsername()) && postItem.getId() != 0) {
            mNames = new String[]{getResources().getString(R.string.copy),  getResources().getString(R.string.delete), getResources().getString(R.string.cancel)};
        } else {
            mNames = new String[]{getResources().getString(R.string.copy), getResources().getString(R.string.cancel)};
        }
        new AlertDialog.Builder(this)
                .setItems(mNames, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(postItem.getContent());
                            Toast.makeText(getBaseContext(), getResources().getString(R.string.copy_success) + postItem.getContent(), Toast.LENGTH_SHORT).show();
                        } else if (1 == which) {
                            if (MyApp.isLoginOK() && MyApp.sUserInfo.mUsername.equals(postItem.getUsername()) && postItem.getId() != 0) {
                                delPost(postItem.getTid(), postItem.getId());
                            } else {
                                dialog.dismiss();
                            }
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).create().show();
        return true;
    }

    /**
     * Deletes the post on a worker thread and reports DEL_OK or DEL_FAIL; a lookup failure counts
     * as DEL_FAIL.
     */
    public void delPost(final int tid, final int pid) {
        new Thread() {

            @Override
            public void run() {
                boolean delResult = false;
                try {
                    delResult = WebJyqService.delPost(tid, pid, MyApp.sUserInfo.mUsername);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                if (delResult) {
                    msg.what = DEL_OK;
                } else {
                    msg.what = DEL_FAIL;
                }
                mHandler.sendMessage(msg);

            }

            ;
        }.start();
    }

    /**
     * Removes the attachment tile at the given grid position, and under the lock drops its map
     * entry and the first matching id from mAidsJA.
     */
    @Override
    public void cancel(int position) {
        try {
            JYQImgUploadItem item = mImgArrayList.remove(position);
            synchronized (this) {
                Integer aid = mItemAids.remove(item);
                // A tile whose upload is still running maps to 0, which was never added to
                // mAidsJA, so nothing in the array matches it.
                for (int i = 0; aid != null && i < mAidsJA.length(); i++) {
                    if (mAidsJA.optInt(i) == aid) {
                        mAidsJA.remove(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An out-of-range position is caught above, and the grid is still refreshed.
        mImageListAdapter.notifyDataSetChanged();

    }

}
