/*
 * Shows the user's paged list of consultation records and keeps it in sync with chat events. An
 * AsyncTask fetches each page from WebCommonService.getRecordList and hands it to
 * initRecyclerView. Page 0 replaces the adapter's data and later pages, requested by the
 * endless-scroll listener, are appended. onCreate, onResume and pull-to-refresh reload page 0 and
 * reset that listener's counters. Broadcasts about new messages, doctor reception and ended chats
 * move or insert matching rows at the top. A swipe menu with a confirm popup hides a record on the
 * server and removes its row.
 */
package com.welnenix.yangsheng.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.hyphenate.easeui.service.RetrofitManager;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.adapter.RecordListAdapter;
import com.welnenix.yangsheng.bean.AskDoctorReceiverBean;
import com.welnenix.yangsheng.bean.RecordBean;
import com.welnenix.yangsheng.model.AskDoctorService;
import com.welnenix.yangsheng.service.WebCommonService;
import com.welnenix.yangsheng.util.ThreadUtils;
import com.welnenix.yangsheng.util.ToastUtil;
import com.welnenix.yangsheng.widget.EndlessRecyclerOnScrollListener;
import com.welnenix.yangsheng.widget.MyLinearLayoutManager;
import com.welnenix.yangsheng.widget.RecordsActionPopupWindows;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的记录列表
 */
public class RecordActivity extends Base2Activity implements View.OnClickListener {

    private static final String TAG = "RecordActivity";
    private SwipeMenuRecyclerView mRecyclerView;
    private View mView;
    private Button mBtn;
    private ProgressBar mProgressBar;
    private RecordListAdapter mAdapter;
    /**
     * Holds the list returned by the latest page request; it is written on the background thread
     * in doInBackground.
     */
    private List<RecordBean> mData;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyLinearLayoutManager mLinearLayoutManager;
    /**
     * Index of the last page that came back with rows; initRecyclerView rolls the endless
     * listener's page counter back to it when a page is empty.
     */
    private int mPage;
    EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    RecordListAdapter.OnItemClickListener onItemClickListener;
    private AskDoctorService service;
    private MessageReceiver mMessageReceiver;
    /**
     * Record id handed to the adapter on every setData and addData call; it starts as "nothing"
     * until onActivityResult supplies one.
     */
    private String qid = "nothing";
    private RecordsActionPopupWindows mDeletePopupWindows;

    /**
     * Extra key that onActivityResult reads the record id from.
     */
    public static final String QID="qid";
    /**
     * Request code that onActivityResult must see before it reads the QID extra.
     */
    private static final int RECORD_REQUEST = 1;



    /**
     * Order matters: initView builds the adapter and views that onPostExecute touches, and
     * initData calls init() to create the service that the receiver's getQuestionDetail uses, so
     * the receiver is registered only after both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView2(R.layout.activity_record);
        initView();
        initData();
        registReceiver();
        initListener();

    }

    /**
     * Reloads page 0 each time the screen returns and zeroes the endless listener's page and
     * previous total, so paging restarts from the first page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
        endlessRecyclerOnScrollListener.setCurrentPage(0);
        endlessRecyclerOnScrollListener.setPreviousTotal(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check plus clearing the field keeps the receiver from being unregistered twice.
        if (mMessageReceiver != null) {
            unregisterReceiver(mMessageReceiver);
            mMessageReceiver = null;
        }
    }

    private void initView() {
        setCaption(getString(R.string.my_record));
        mRecyclerView = (SwipeMenuRecyclerView) findViewById2(R.id.recycler_view);
        mView = findViewById2(R.id.container);
        mBtn = (Button) findViewById2(R.id.btn_sure);
        mProgressBar = (ProgressBar) findViewById2(R.id.progress_bar);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById2(R.id.refresh_layout);

        // The same layout manager is passed to the endless-scroll listener, which reads positions
        // from it to decide when the end of the list is reached.
        mLinearLayoutManager = new MyLinearLayoutManager(this);
        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE);
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        mAdapter = new RecordListAdapter(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // The listener calls onLoadMore with the next page number; because that number is not 0,
        // the result is appended in initRecyclerView.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                new getRecordListTask(true, currentPage).execute();
            }
        };
        onItemClickListener = new RecordListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecordBean item) {
                // Opens the chat for the tapped record, passing the record's id, user, doctor,
                // state, symptom, sex, age and creation time.
                AskDoctorChatActivity.start(RecordActivity.this, item.id, item.uid, item.doctor_id
                        , item.state, item.symptom, item.sex, item.age, item.ctime, false, false,1);
            }
        };
    }

    /**
     * Page 0 replaces the adapter contents and any other page appends, both tagged with the
     * current qid.
     */
    private void initRecyclerView(List<RecordBean> data, int page) {
        if (page == 0) {
            mAdapter.setData(data, qid);
        } else {
            mAdapter.addData(data, qid);
        }
        // With rows, the page becomes the last good page; with null or empty data, the listener is
        // set back to mPage so its counter matches the last page that had rows, for example mPage
        // 2 after an empty page 3.
        if (null != data && data.size() > 0) {
            mPage = page;
        } else {
            endlessRecyclerOnScrollListener.setCurrentPage(mPage);
            endlessRecyclerOnScrollListener.setPreviousTotal(0);
        }
        // The scroll listener is attached once data has been shown, so loading more can only start
        // after a first page arrived.
        mRecyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
        mAdapter.setOnItemClickListener(onItemClickListener);
    }

    /**
     * 请求网络数据
     */
    private void initData() {
        // Recreates the Retrofit service on every reload before asking for page 0 with the
        // progress bar shown.
        init();
        new getRecordListTask(true, 0).execute();
    }

    private void initListener() {
        mBtn.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // 各种文字和图标属性设置。
            int width = getResources().getDimensionPixelSize(R.dimen.item_height);
            // Only adapter positions 3, 4 and 5 get a right-side delete button; other rows get no
            // swipe menu item.
            if (position==3||position==4||position==5) {
                SwipeMenuItem  addItem = new SwipeMenuItem(RecordActivity.this)
                        .setBackgroundDrawable(R.drawable.selector_red)
                        .setText(getString(R.string.answer_records_delete_tips)) // 文字。
                        .setTextColor(Color.WHITE) // 文字颜色。
                        .setTextSize(16) // 文字大小。
                        .setWidth(width) // 宽。
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT); // 高。;
                rightMenu.addMenuItem(addItem);
            }
        }
    };


    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            // The menu is closed before the confirm popup appears; index 0 is the only item the
            // creator ever adds, the delete button.
            closeable.smoothCloseMenu();
            if (menuPosition == 0) {//删除
                initDeletePopWindow(mRecyclerView, adapterPosition);
            }
        }
    };

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refresh reloads page 0 without the progress bar, since the refresh spinner is
            // already showing, and resets the endless listener so paging starts over.
            new getRecordListTask(false, 0).execute();
            endlessRecyclerOnScrollListener.setCurrentPage(0);
            endlessRecyclerOnScrollListener.setPreviousTotal(0);
        }
    };
    
    private void initDeletePopWindow(View view, final int position) {
        // One popup instance is reused; its listener is replaced on every call, so confirming
        // always deletes the position swiped most recently.
        if (mDeletePopupWindows == null) {
            mDeletePopupWindows = new RecordsActionPopupWindows(this);
        }
        mDeletePopupWindows.setPopListener(new RecordsActionPopupWindows.PopWindowListener() {
            @Override
            public void onPopSelected() {
                deleteItem(position);
            }
        });
        mDeletePopupWindows.show(view);
    }

    /**
     * Looks up the record id at the position when the call is made, asks the server to hide it,
     * and on reply removes that same index locally.
     */
    private void deleteItem(final int position) {
        RetrofitManager.getRetrofit().create(AskDoctorService.class)
                .userHide(MyApp.token, mAdapter.getData().get(position).id)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // A non-2xx HTTP response shows no message; only a 2xx body is parsed.
                        if (response.isSuccessful()) {
                            String body = response.body();
                            Log.d(TAG, "onResponse: " + body);
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                // A missing "error" field defaults to -1 and counts as failure;
                                // only 0 removes the row.
                                int error = jsonObject.optInt("error", -1);
                                if (error == 0) {
                                    // Removing from the adapter's list and then notifying the
                                    // removal keeps the RecyclerView animation in step with the
                                    // data.
                                    mAdapter.getData().remove(position);
                                    mAdapter.notifyItemRemoved(position);
                                    Toast.makeText(RecordActivity.this, R.string.delete_tips_text, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(RecordActivity.this, R.string.delete_failed, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(RecordActivity.this, R.string.delete_failed,  Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Toast.makeText(RecordActivity.this, R.string.web_failed, Toast.LENGTH_SHORT).show();

                    }
                });
    }

    /**
     * Bound only to the confirm button; CLEAR_TOP with SINGLE_TOP brings an existing
     * AskDoctorActivity forward and finishes the screens above it instead of stacking a new copy.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this, AskDoctorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void registReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // These three action strings must match the ones compared in MessageReceiver.onReceive.
        final String ACTION = "welnenix.ask_doctor_message";
        final String RECEPTION = "com.action.ask_doctor_reception";
        final String END_CHAT = "com.action.ask_doctor_end_reception";
        filter.addAction(ACTION);
        filter.addAction(RECEPTION);
        filter.addAction(END_CHAT);
        registerReceiver(mMessageReceiver, filter);
    }

    class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // New message: if the record is already listed it is moved to the top, otherwise its
            // details are fetched and inserted; the local qid shadows the field.
            if (intent.getAction().equals("welnenix.ask_doctor_message")) {
                String qid = intent.getStringExtra("qid");
                boolean isExist = false;
                List<RecordBean> data = mAdapter.getData();
                for (RecordBean bean : data) {
                    if (bean.id.equals(qid)) {
                        isExist = true;
                        break;
                    }
                }
                if (isExist) {
                    updateRecordsItem(qid);
                } else {
                    getQuestionDetail(qid);
                }
            } else if (intent.getAction().equals("com.action.ask_doctor_reception")) {
                //接收
                String messageJson = intent.getStringExtra("askDoctorMessage");
                // Reception events carry a JSON payload; the record gets state "1" and the
                // receiving doctor's id.
                AskDoctorReceiverBean bean = new Gson().fromJson(messageJson, AskDoctorReceiverBean.class);
                updateRecordsItem(bean.qid, "1", bean.did);

            } else if (intent.getAction().equals("com.action.ask_doctor_end_reception")) {//结束
                String messageJson = intent.getStringExtra("askDoctorMessage");
                // End events set the record's state to "3".
                AskDoctorReceiverBean bean = new Gson().fromJson(messageJson, AskDoctorReceiverBean.class);
                updateRecordsItem(bean.qid, "3");
            }
        }
    }

    /**
     * Each overload moves the first row whose id equals qid to the top through the adapter; an
     * empty list or an unknown id leaves the list unchanged.
     */
    private void updateRecordsItem(String qid) {
        List<RecordBean> data = mAdapter.getData();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (qid.equals(data.get(i).id)) {
                    mAdapter.addItemToTop(i);
                    break;
                }
            }
        }
    }

    /**
     * Same search as above, but the adapter also receives the new state for the moved row.
     */
    private void updateRecordsItem(String qid, String state) {
        List<RecordBean> data = mAdapter.getData();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (qid.equals(data.get(i).id)) {
                    mAdapter.addItemToTop(i, state);
                    break;
                }
            }
        }
    }

    /**
     * Same search again, also passing the doctor id along with the state.
     */
    private void updateRecordsItem(String qid, String state, String did) {
        List<RecordBean> data = mAdapter.getData();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (qid.equals(data.get(i).id)) {
                    mAdapter.addItemToTop(i, state, did);
                    break;
                }
            }
        }
    }


    /**
     * Fetches one page off the main thread; mIsShowProgressBar separates first load and load-more,
     * which show the progress bar, from pull-to-refresh, which does not.
     */
    class getRecordListTask extends AsyncTask<Void, Void, List<RecordBean>> {

        private int currentPage;
        private final boolean mIsShowProgressBar;

        public getRecordListTask(boolean isShowProgressBar, int page) {
            mIsShowProgressBar = isShowProgressBar;
            currentPage = page;
        }

        @Override
        protected List<RecordBean> doInBackground(Void... voids) {
            try {
                if (mIsShowProgressBar) {
                    // The progress bar is shown through the main thread because views cannot be
                    // touched from doInBackground.
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressBar.setVisibility(View.VISIBLE);
                        }
                    });
                }
                mData = WebCommonService.getRecordList(currentPage);
                return mData;
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(List<RecordBean> data) {
            super.onPostExecute(data);
            if (RecordActivity.this == null) {
                return;
            }
            // Rows fill the list and hide the empty view, an empty list shows the empty view, and
            // null shows a failure toast.
            if (data != null && data.size() > 0) {
                initRecyclerView(data, currentPage);
                mView.setVisibility(View.GONE);
            } else if (data != null && data.size() == 0) {
                mView.setVisibility(View.VISIBLE);
            } else {
                ToastUtil.showMessage(RecordActivity.this, getString(R.string.request_failed));
            }

            // For later pages the empty view stays hidden even when the page is empty, since
            // earlier rows are still on screen.
            if (currentPage != 0) {
                mView.setVisibility(View.GONE);
            }
            // Both loading indicators are cleared whatever the outcome.
            mProgressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * Two bubble sorts put newer items first, first by ctime and then by last_time; swaps only on
     * a strictly later time, so rows with equal last_time keep their ctime order.
     */
    private List<RecordBean> sortByTime(List<RecordBean> data) {
        if (null != data && data.size() > 0) {
            try {
                // Both time fields are parsed with this pattern; a value that does not fit throws
                // ParseException and leaves the list partly sorted.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                //ctime越新，数字越大
                for (int i = data.size() - 1; i > 0; i--) {//外层循环用于表示排序的次数(用i去表示)
                    for (int j = 0; j < i; j++) {
                        Date dateNext = simpleDateFormat.parse(data.get(j + 1).ctime);
                        Date dateCurrent = simpleDateFormat.parse(data.get(j).ctime);
                        if (dateNext.after(dateCurrent)) {//降序排列，最新的在前面
                            //交换两个的位置
                            RecordBean current = data.get(j);
                            data.set(j, data.get(j + 1));
                            data.set(j + 1, current);
                        }
                    }
                }
                //接着处理last_time
                //last_time越新，数字越大
                for (int i = data.size() - 1; i > 0; i--) {//外层循环用于表示排序的次数(用i去表示)
                    for (int j = 0; j < i; j++) {
                        Date dateNext = simpleDateFormat.parse(data.get(j + 1).last_time);
                        Date dateCurrent = simpleDateFormat.parse(data.get(j).last_time);
                        if (dateNext.after(dateCurrent)) {//降序排列，最新的在前面
                            //交换两个的位置
                            RecordBean current = data.get(j);
                            data.set(j, data.get(j + 1));
                            data.set(j + 1, current);
                        }
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return data;
    }


    private void init() {
        service = RetrofitManager.getRetrofit().create(AskDoctorService.class);
    }

    /**
     * Fetches one record's details when a message arrives for a record not in the list, and puts
     * it at the top marked red.
     */
    public void getQuestionDetail(String qid) {
        service.getRecordsInfoDetail(MyApp.token, qid).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                // A missing body, such as from a failed HTTP response, shows the network error and
                // stops.
                if (body == null) {
                    ToastUtil.showMessage(getApplicationContext(), getString(R.string.network_error_2));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // A missing "error" field defaults to -10000, which takes the error branch.
                    int error = jsonObject.optInt("error", -10000);
                    if (error == 0) {
                        // Only the first element of the "data" array is used; a missing field
                        // throws JSONException, which is only logged.
                        JSONObject item = jsonObject.getJSONArray("data").getJSONObject(0);
                        RecordBean bean = new RecordBean();
                        bean.id = item.getString("id");
                        bean.uid = item.getString("uid");
                        bean.sex = item.getString("sex");
                        bean.age = item.getString("age");
                        bean.symptom = item.getString("symptom");
                        bean.ctime = item.getString("ctime");
                        bean.doctor_id = item.getString("doctor_id");
                        bean.reception_time = item.getString("reception_time");
                        bean.state = item.getString("state");
                        bean.last_time = item.getString("last_time");
                        bean.isRed = true;
                        //添加到首位
                        if (mAdapter.getData().isEmpty() || !mAdapter.getData().get(0).id.equals(bean.id)) {
                            mAdapter.getData().add(0, bean);
                            if (mAdapter.getData().size() > 1) {
                                mAdapter.getData().remove(mAdapter.getData().size() - 1);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtil.showMessage(getApplicationContext(), getString(R.string.network_error_2));
                    }
                } catch (JSONException e) {
                    com.utils.Log.e(e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ToastUtil.showMessage(getApplicationContext(), getString(R.string.network_error_2));
            }
        });
    }

   /**
    * Only stores the returned record id; the adapter sees it the next time data is set or
    * appended, such as on the reload in onResume.
    */
   @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode==RECORD_REQUEST&&null!=data){
            if (data.hasExtra(QID)){
                qid = data.getStringExtra(QID);
            }
        }
    }
}
