/*
 * Shows the user's answer records as a paged list with swipe menus, and keeps that list current as
 * chat messages and broadcasts arrive. Pages come from the presenter, and its callbacks append
 * rows to mList and to the adapter, so both must always hold the same rows in the same order. Chat
 * messages and end or revisit broadcasts that carry a record id are passed through the handler.
 * The handler moves that row to the top, or changes its state, and saves it with AnswerRecordsDao.
 * For delete and finish, the swipe menu sets position and isDelete, a confirm popup calls
 * onPopSelected, and the presenter's completion callbacks read the same two fields. The chat
 * listener is active only from onResume to onStop, and the broadcast receiver from onCreate to
 * onDestroy.
 */
package com.welnenix.yangsheng.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.welnenix.moxa.utils.LogUtils;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.MenuAdapter;
import com.welnenix.yangsheng.bean.AskDoctorReceiverBean;
import com.welnenix.yangsheng.db.AnswerRecordsDao;
import com.welnenix.yangsheng.interfaces.OnItemClickListener;
import com.welnenix.yangsheng.model.AnswerRecords;
import com.welnenix.yangsheng.model.ResponseResult;
import com.welnenix.yangsheng.presenter.AnswerRecordsPresenter;
import com.welnenix.yangsheng.server.DoctorApi;
import com.welnenix.yangsheng.ui.iview.AnswerRecordsView;
import com.welnenix.yangsheng.widget.ListViewDecoration;
import com.welnenix.yangsheng.widget.RecordsActionPopupWindows;
import com.utils.Log;
import com.utils.UriUtil;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the view the presenter reports to and as the listener for the confirm popups,
 * which is why the shared fields position and isDelete carry the chosen row and action across
 * those calls.
 */
public class AnswerRecordsActivity extends BaseMvpActivity<AnswerRecordsPresenter> implements RecordsActionPopupWindows.PopWindowListener, AnswerRecordsView {

    TextView searchTagText;
    RelativeLayout searchLayout;
    RelativeLayout loadingMoreLayout;
    SwipeMenuRecyclerView swpieRecyclerView;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Holds the same rows as the adapter in the same order; every index used here addresses both,
     * so each insert, move or removal is applied to both.
     */
    private List<AnswerRecords.RecordsInfo> mList;
    private MenuAdapter mMenuAdapter;
    private Context mContext;
    /**
     * Row chosen from the swipe menu, read again by onPopSelected and by the delete and finish
     * completion callbacks once the server replies.
     */
    private int position;
    /**
     * True when the delete menu item was chosen and false for the finish item; it starts as true.
     */
    private boolean isDelete;
    /**
     * Zero-based page index sent as a string; the value 0 marks a first load or refresh and makes
     * getDataSuccess clear the list before appending.
     */
    private int currentPage;
    private RecordsActionPopupWindows mDeletePopupWindows;
    private RecordsActionPopupWindows mFinishPopuWindows;
    private String mContent;
    private String mName;
    private String mSex;
    private int mAge;
    /**
     * Filter value sent with every page request; it stays "0" in this class.
     */
    private String state;
    private LinearLayoutManager linearLayoutManager;
    private MsgReceiver msgReceiver = null;

    /**
     * Handler message codes; every sender puts the record id string, possibly empty, in
     * Message.obj.
     */
    private static final int UPLOADE_MES = 392;
    private static final int END_MES = 393;
    private static final int RESTART_MES = 400;

    /**
     * Gate for loading on scroll: it is cleared before a page request so repeated scroll events at
     * the bottom send only one request, set again by any successful load and left false by a
     * failed one.
     */
    private boolean hasMore;

    private int currentPosition = -1;

    public AnswerRecordsActivity() {
        mList = new ArrayList<>();
        isDelete = true;
        currentPage = 0;
        state = "0";

        hasMore = true;
    }

    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so the updates queued from chat callbacks and broadcasts run on the thread that may touch
     * views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Each branch gets the record id from obj; a message whose what is 0 matches no case
            // and changes nothing.
            String qid = (String) msg.obj;
            switch (msg.what){
                case UPLOADE_MES:
                    LogUtils.d(TAG,"Handler刷新操作:"+qid);
                    updateRecordsItem(qid);
                    break;
                case END_MES:
                    updateEndRecords(qid);
                    break;
                case RESTART_MES:
                    updateRestartRecords(qid);
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Only onMessageReceived acts on events; the other callbacks ignore them.
     */
    EMMessageListener messageListener = new EMMessageListener(){
        @Override
        public void onMessageReceived(List<EMMessage> list) {
           saveAnswerRecord(list);
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {

        }

        @Override
        public void onMessageRead(List<EMMessage> list) {

        }

        @Override
        public void onMessageDelivered(List<EMMessage> list) {

        }

        @Override
        public void onMessageChanged(EMMessage emMessage, Object o) {

        }
    };

    /**
     * 收到IM消息后，按消息中的qid通知列表刷新对应记录
     */
    private void saveAnswerRecord(List<EMMessage> list) {

        // Posts one refresh message per received chat message; the conversation lookup below only
        // feeds the log.
        for (EMMessage message:list) {
            LogUtils.d(TAG,"EMMessageListener message:"+message.toString());
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.getFrom());
            LogUtils.d(TAG,"EMMessageListener 用户名："+conversation.conversationId()+" 接收未读消息："+conversation.getLastMessage().isUnread());
            // If reading the qid attribute throws, the catch skips that message and no refresh is
            // posted for it.
            try {
                LogUtils.d(TAG, "EMMessageListener qid:" + message.getStringAttribute("qid"));
                Message msg = handler.obtainMessage();
                String qid = message.getStringAttribute("qid");
                LogUtils.d(TAG, "收到推送消息:" + qid);
                msg.what = UPLOADE_MES;
                msg.obj = qid;
                handler.sendMessage(msg);
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
         }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView2(R.layout.activity_answer_records);
        // initData sends the first page request before initView creates the adapter;
        // getDataSuccess uses mMenuAdapter, so the reply has to arrive after onCreate returns.
        initData();
        initView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the rows each time the screen comes back to the front.
        if(mMenuAdapter!=null) {
            mMenuAdapter.notifyItemRangeChanged(0, mMenuAdapter.getItemCount() - 1);
        }
        // Registered here and removed in onStop, so chat messages that arrive while the screen is
        // stopped do not reorder the list.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    protected void onStop() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered once in initData; setting the field to null stops a second
        // unregister.
        if (msgReceiver != null) {
            unregisterReceiver(msgReceiver);
            msgReceiver = null;
        }
    }

    @Override
    protected AnswerRecordsPresenter createPresenter() {
        return new AnswerRecordsPresenter(this, DoctorApi.class);
    }

    private void initData() {
        mContext = this;
        registReceiver();
        LogUtils.d(TAG,"initData加载数据currentPage："+currentPage);
        // The first request asks for page "0" with the current token and the fixed state filter.
        mvpPresenter.loadAnswerRecords(MyApp.token, String.valueOf(currentPage), state);
    }

    private void initView() {
        setCaption(getString(R.string.answer_records_title_tips));
        searchTagText = (TextView) findViewById2(R.id.search_tag_tv);
        searchLayout = (RelativeLayout) findViewById2(R.id.search_layout);
        loadingMoreLayout = (RelativeLayout) findViewById2(R.id.loading_more_layout);
        swpieRecyclerView = (SwipeMenuRecyclerView) findViewById2(R.id.swpie_recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById2(R.id.swipe_layout);
        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        linearLayoutManager = new LinearLayoutManager(this);
        swpieRecyclerView.setLayoutManager(linearLayoutManager);
        swpieRecyclerView.setHasFixedSize(true);
        swpieRecyclerView.setItemAnimator(new DefaultItemAnimator());
        swpieRecyclerView.addItemDecoration(new ListViewDecoration());
        swpieRecyclerView.setHasFixedSize(true);
        // Bottom-of-list detection in this listener drives paging.
        swpieRecyclerView.addOnScrollListener(mOnScrollListener);
        swpieRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        swpieRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        // The adapter starts empty and is filled by getDataSuccess.
        mMenuAdapter = new MenuAdapter(mContext);
        mMenuAdapter.setOnItemClickListener(onItemClickListener);
        swpieRecyclerView.setAdapter(mMenuAdapter);


        /**
         * 主界面搜索按钮
         */

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(AnswerRecordsActivity.this,DoctorSearchActivity.class);
                // If the search screen is already in the task, the screens above it are closed and
                // the existing instance is reused instead of a new one being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

            }
        });

    }

    /**
     * Built on first use and reused afterwards; its listener is this activity, so a confirm
     * arrives in onPopSelected.
     */
    private void initDeletePopWindow(View v) {
        if (null == mDeletePopupWindows) {
            mDeletePopupWindows = new RecordsActionPopupWindows(mContext);
            mDeletePopupWindows.setPopListener(this);
        }
            mDeletePopupWindows.show(v);
    }

    private void initFinishPopWindow(View v) {
        if (null == mFinishPopuWindows) {
            // Same popup type as delete, but with the finish title, action and cancel texts.
            mFinishPopuWindows = new RecordsActionPopupWindows(mContext,getString(R.string.finish_records_dialog_title_text),getString(R.string.finish_records_dialog_action_text),getString(R.string.finish_records_dialog_cancel_text));
            mFinishPopuWindows.setPopListener(this);
        }
            mFinishPopuWindows.show(v);
    }


    @Override
    public void onPopSelected() {
        // Skips the request when the stored row index no longer fits the list, for example after a
        // refresh shrank it.
        if (position <= mList.size()-1) {
            if (isDelete) {//执行删除操作
                 // Rows in state "3" or "4" are deleted directly; any other row is finished first,
                 // and finishRecordsCompleted then sees isDelete still true and sends the delete.
                 // Example: a row in state "1" goes finishRecords, then deleteRecords, then
                 // deleteRecordsCompleted removes it.
                 if (mList.get(position).getState().equals("3")||mList.get(position).getState().equals("4")){
                    mvpPresenter.deleteRecords(MyApp.token, mList.get(position).getId());
                }else {
                    mvpPresenter.finishRecords(MyApp.token, mList.get(position).getId());
                }
                } else {//执行结束接诊操作
                mvpPresenter.finishRecords(MyApp.token, mList.get(position).getId());
            }
        }
    }

    @Override
    public void getDataSuccess(List<AnswerRecords.RecordsInfo> list) {
        LogUtils.d(TAG, "getDataSuccess：" + list.toString());
        // Any successful reply, including an empty page, re-enables loading on scroll.
        hasMore = true;

        //第一次加载或者手动刷新需要重置列表
        if (currentPage == 0) {
            // Page 0 replaces everything: both the adapter and mList are cleared before the new
            // rows are appended.
            resetValuse(true);
        }

        if (list != null && list.size() > 0) {
            // Each page is appended to mList and also handed to the adapter, keeping the two lists
            // the same length.
            mList.addAll(list);
            LogUtils.d(TAG,"mlist长度："+mList.size());
            mMenuAdapter.setData(list);
            swpieRecyclerView.setVisibility(View.VISIBLE);
        } else {
            //只有第一次加载且返回空记录时显示没有数据
            if (currentPage == 0) {
                // An empty first page hides the list; INVISIBLE keeps its layout space.
                swpieRecyclerView.setVisibility(View.INVISIBLE);
            }
        }

        // The footer and the refresh spinner are hidden whether or not rows arrived.
        loadingMoreLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void getDataFailure(String msg) {
        LogUtils.d(TAG,"getDataFailure："+msg);
        // After a failure, scrolling to the bottom sends no further page request until a later
        // load succeeds.
        hasMore = false;
        //加载数据失败,显示空页面
        if (currentPage == 0) {
            swpieRecyclerView.setVisibility(View.INVISIBLE);
        }

        loadingMoreLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void deleteRecordsCompleted(ResponseResult responseResult) {
        if (null != responseResult) {
            if (responseResult.getError() == 0) {
                try {
                    // Removes the row from the database, mList and the adapter at the same index;
                    // if any step throws, the error is logged and the toast is not shown.
                    AnswerRecordsDao.getInstance(mContext).deleteAnswerRecordsByID(mList.get(position).getId());//数据库删除
                    mList.remove(position);
                    mMenuAdapter.deleteDataByPosition(position);
                    mMenuAdapter.notifyItemRemoved(position);
                    Toast.makeText(mContext, R.string.delete_tips_text, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.e(e);
                }

            }
        }
    }

    @Override
    public void finishRecordsCompleted(ResponseResult responseResult) {
        if (responseResult.getError() == 0) {
            // isDelete still true means this finish was the first step of a delete started in
            // onPopSelected.
            if (isDelete) {
                mvpPresenter.deleteRecords(MyApp.token, mList.get(position).getId());
            } else {
                Toast.makeText(mContext, R.string.finish_records_toast_text, Toast.LENGTH_SHORT).show();
                // Marks the row ended locally instead of reloading the page.
                updateEndRecords(position);
            }
        }
    }

    @Override
    public void getRecordsInfoDetailSuccess(AnswerRecords.RecordsInfo recordsInfr) {
        LogUtils.d(TAG, "获取解答记录成功：" + recordsInfr.toString());
        if (mMenuAdapter != null) {
            // A record fetched by id goes to the top of both lists and the last row is dropped, so
            // the row count stays the same.
            listToTopAndDelEnd(recordsInfr);
            mMenuAdapter.addItemToTopAndDelEnd(recordsInfr);
        }

    }

    @Override
    public void getRecordsInfoDetailFailure(String msg) {
        LogUtils.d(TAG, "获取解答记录失败：" + msg);
    }

    @Override
    public void deleteRecordsFailure(String msg) {

    }

    @Override
    public void finishRecordsFailure(String msg) {

    }


    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener =
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // 重新加载最新数据
                    mvpPresenter.setIsManualRefreshState(new AnswerRecordsPresenter.IsManualRefreshState() {
                        @Override
                        public boolean isManual() {
                            return true;
                        }
                    });
                    // Passing false only resets the page number; the old rows stay visible until
                    // getDataSuccess clears them for page 0.
                    resetValuse(false);
                    LogUtils.d(TAG, "OnRefreshListener加载数据currentPage：" + currentPage);
                    mvpPresenter.loadAnswerRecords(MyApp.token, String.valueOf(currentPage), state);


                }
            };

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // 向上滑动  根据返回值判断是否滑动到最底部
            if (!recyclerView.canScrollVertically(1)) {
                //避免数据小于一页，不加载的情况
                if (mList != null && mList.size() > 0) {

                    if (hasMore) {
                        // Cleared before the request so further scroll events at the bottom do
                        // nothing until the reply sets it again.
                        hasMore = false;
                        loadingMoreLayout.setVisibility(View.VISIBLE);
                        mvpPresenter.setIsManualRefreshState(new AnswerRecordsPresenter.IsManualRefreshState() {
                            @Override
                            public boolean isManual() {
                                return true;
                            }
                        });
                        // Example: after page 0 has loaded, this makes currentPage 1 and requests
                        // page "1".
                        currentPage += 1;
                        LogUtils.d(TAG, "OnScrollListener加载数据currentPage：" + currentPage);
                        mvpPresenter.loadAnswerRecords(MyApp.token, String.valueOf(currentPage), state);
                        mMenuAdapter.notifyDataSetChanged();
                    }

                }

            }
        }

    };

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if (mList != null && (mList.size() > 0)) {
                if (position <= (mList.size() - 1)) {
                    currentPosition = position;
                    AnswerRecords.RecordsInfo item = mList.get(position);
                    if(item == null){
                        return;
                    }
                    AskDoctorChatActivity.start(AnswerRecordsActivity.this, item.getId(), item.getUid(),
                            item.getDoctorID(), item.getState(), item.getContent(),
                            item.getSex(), item.getAge(), item.getCreateTime(), true, false,-1);

                    try {
                        //对查阅的解答记录去掉小红点
                        if (mMenuAdapter != null) {
                            // Here a false isRed marks a row whose conversation had an unread last
                            // message (see setRedDotByDid); opening it marks the messages read,
                            // flips the flag and saves the row.
                            if (!item.isRed()) {
                                // Conversation ids combine uid and record id, e.g. uid "12" and id
                                // "34" give "12_34".
                                String userId = item.getUid() + "_" + item.getId();
                                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
                                if (conversation != null) {
                                    conversation.markAllMessagesAsRead();
                                }
                                item.setRed(true);
                                mMenuAdapter.notifyDataSetChanged();
                                AnswerRecordsDao.getInstance(MyApp.getInstance()).replaceRecordsInfo(item);
                            }

                        }
                    } catch (Exception e) {
                        Log.e(e);
                    }

                }
            }
        }
    };


    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // Menu buttons take their width from the item_height dimension.
            int width = getResources().getDimensionPixelSize(R.dimen.item_height);
            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                    .setBackgroundDrawable(R.drawable.selector_red)
                    .setText(getString(R.string.answer_records_delete_tips))
                    .setTextColor(Color.WHITE)
                    .setTextSize(16)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Delete is always added first, so it arrives as menuPosition 0 in
            // menuItemClickListener.
            rightMenu.addMenuItem(deleteItem);
            if (position == 0 || position == 1||position == 2) {//只有进行中和可回访状态才显示有【结束接诊】按钮
                SwipeMenuItem finishItem = new SwipeMenuItem(mContext)
                        .setBackgroundDrawable(R.drawable.selector_blue)
                        .setText(getString(R.string.answer_records_diagnose_tips))
                        .setTextColor(Color.WHITE)
                        .setTextSize(16)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(finishItem);
            }

        }
    };
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            // Closes the swipe menu before the confirm popup opens.
            closeable.smoothCloseMenu();
            if (direction == 1) {
                Toast.makeText(mContext, "list第" + adapterPosition + "; " + "左侧菜单第" + menuPosition, Toast.LENGTH_SHORT).show();
            }

            // menuPosition follows the order of items in onCreateMenu: 0 is delete and 1 is
            // finish.
            if (menuPosition == 0) {//删除
                isDelete = true;
                position = adapterPosition;
                // Both popups are anchored on the list view.
                initDeletePopWindow(swpieRecyclerView);
            } else if (menuPosition == 1) {//结束接诊
                isDelete = false;
                position = adapterPosition;
                initFinishPopWindow(swpieRecyclerView);
            }
        }
    };


    /**
     * With true it also empties the adapter and mList; with false it only sets currentPage back to
     * 0.
     */
    private void resetValuse(boolean isAdd) {
        currentPage = 0;
        if (isAdd) {
            if (mMenuAdapter != null) {
                mMenuAdapter.clearData();
            }
            if (mList != null && mList.size() > 0) {
                mList.clear();
            }
        }
    }

    private void registReceiver(){
        msgReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.action.ask_doctor_end_reception");//结诊
        intentFilter.addAction("com.action.ask_doctor_return_visit");//复诊
        // Registered as not exported, so broadcasts from other apps are not delivered to this
        // receiver.
        ContextCompat.registerReceiver(this, msgReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
    private class MsgReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent!=null){
                // The askDoctorMessage extra is JSON, parsed with Gson to get the qid; without it
                // qid stays "" and later id lookups find no row.
                String state = intent.hasExtra("askDoctorMessage")?intent.getStringExtra("askDoctorMessage"):"";
                String qid = "";
                if(!TextUtils.isEmpty(state)){
                    AskDoctorReceiverBean askDoctorReceiverBean = new Gson().fromJson(state,AskDoctorReceiverBean.class);
                    qid = askDoctorReceiverBean.qid;
                }
                Message msg = handler.obtainMessage();
                switch (intent.getAction()){
                    case "welnenix.ask_doctor_message":
                        qid = intent.getStringExtra("qid");
                        LogUtils.d(TAG,"收到推送消息:"+qid);
                        msg.what = UPLOADE_MES;
                        break;
                    case "com.action.ask_doctor_return_visit":
                        LogUtils.d(TAG,"复诊:"+state);
                        msg.what = RESTART_MES;
                        break;
                    case "com.action.ask_doctor_end_reception":
                        LogUtils.d(TAG,"结诊:"+state);
                        msg.what = END_MES;
                        break;
                }

                // For an action matched by no case, what stays 0 and the handler ignores the
                // message.
                msg.obj = qid;
                handler.sendMessage(msg);
            }

        }
    }


    /**
     * A known id moves its row to the top; an id not in the list asks the server for that record,
     * which then arrives through getRecordsInfoDetailSuccess.
     */
    private void updateRecordsItem(String qid) {
        if(!TextUtils.isEmpty(qid)){
            if (mList!= null && (mList.size() > 0)) {
                int position = 0;
                // The loop counter is kept outside the loop so that reaching mList.size() can mark
                // "not found".
                int i;
                for ( i = 0; i < mList.size(); i++) {
                    if (qid.equals(mList.get(i).getId())) {
                        position = i;
                        break;
                    }
                }
                // Example: with 3 rows and no match, i ends at 3 and the record is fetched by id.
                if(i == mList.size()){
                    if(mvpPresenter!=null) {//如果列表没有这条问话的id，则向服务器获取最新一条问话
                        LogUtils.d(TAG, "获取解答记录的详情：" + qid);
                        mvpPresenter.getRecordsInfoDetail(MyApp.token, qid);
                    }
                }else {

                    LogUtils.d(TAG,"本地置顶："+qid);

                    // Updates the unread flag first, then moves the row to the top in mList and in
                    // the adapter.
                    setRedDotByDid(mList.get(position));
                    listToTop(position);
                    mMenuAdapter.addItemToTop(position);
                }

            }
        }
    }

    /**
     * Finds the row by id and returns silently when it is absent.
     */
    private void updateEndRecords(String qid){
        int position = -1;
        if (mList != null && (mList.size() > 0)) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getId().equals(qid)) {
                    position = i;
                    break;
                }
            }
        }

        if (position < 0) {
            return;
        }
        updateEndRecords(position);
        
    }

    /**
     * Doctors see the row set to "3" and other users see "4"; onPopSelected later lets rows in
     * either state be deleted without finishing them first.
     */
    private void updateEndRecords(int position) {
        if (mList != null && (mList.size() > 0)) {
            if(MyApp.sUserInfo.isDoctor()) {
                mList.get(position).setState("3");//已结诊
            }else{
                mList.get(position).setState("4");//已完结
            }
            mMenuAdapter.notifyItemChanged(position);
            // Saves the new state so the list read back from the database matches what is shown.
            AnswerRecordsDao.getInstance(mContext).replaceRecordsInfo(mList.get(position));
        }
    }

    /**
     * Same id lookup as for ending a record; no match means no change.
     */
    private void updateRestartRecords(String qid){
        int position = -1;
        if (mList != null && (mList.size() > 0)) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getId().equals(qid)) {
                    position = i;
                    break;
                }
            }
        }
        if (position < 0) {
            return;
        }
        updateRestartRecords(position);
    }

    private void updateRestartRecords(int position) {
        if (mList != null && (mList.size() > 0)) {
            // Sets the row to state "2", redraws it and saves it.
            mList.get(position).setState("2");//可复诊
            mMenuAdapter.notifyItemChanged(position);
            AnswerRecordsDao.getInstance(mContext).replaceRecordsInfo(mList.get(position));
        }
    }

    /**
     * Sets the row's red flag to false when its conversation's last message is unread and to true
     * otherwise, then saves the row.
     */
    private void setRedDotByDid(AnswerRecords.RecordsInfo item) {
        if (item != null && mList != null) {
            String userId = item.getUid() + "_" + item.getId();
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
            // The log sits in a try because the conversation or its last message may be null; a
            // failed log does not stop the update below.
            try {
                LogUtils.d(TAG, "MsgReceiver 用户uid：" + item.getUid() + "病症：" + UriUtil.decode(item.getContent()) + " 接收未读消息：" + conversation.getLastMessage().isUnread());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (conversation != null && conversation.getLastMessage() != null && conversation.getLastMessage().isUnread()) {
                item.setRed(false);
            } else {
                item.setRed(true);
            }
            AnswerRecordsDao.getInstance(MyApp.getInstance()).replaceRecordsInfo(item);
        }
    }
    /**
     * Moves one row to index 0 and shifts the rows before it down one. Example: [A, B, C] with
     * position 2 becomes [C, A, B].
     */
    private void listToTop(int position) {
        if (mList!= null && (mList.size() > 0)&&position<mList.size()) {
            AnswerRecords.RecordsInfo info = mList.get(position);
            mList.remove(position);
            mList.add(0,info);
        }
    }

    /**
     * Only acts on a non-empty list; it inserts at the top and drops the last row, so [A, B, C]
     * plus N becomes [N, A, B].
     */
    private void listToTopAndDelEnd(AnswerRecords.RecordsInfo info) {
        if (mList!= null && (mList.size() > 0)) {
            mList.add(0,info);
            mList.remove(mList.size()-1);
        }
    }




}
