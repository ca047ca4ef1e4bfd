/*
 * Shows a pull-to-refresh list of downloadable app entries and runs an AsyncTask to fill it, with
 * a looping loading animation over the list while the task runs. Pull-down and pull-up both go
 * through refreshContent(boolean), which cancels any running task before starting a new one. The
 * task's onPostExecute merges results into mBoxAppItems, hands them to the adapter and hides the
 * animation. The first onResume also registers a download observer with the adapter's download
 * manager, and onDestroy deregisters it. The observer ignores downloads whose type is not
 * "treasureBox", forwards progress and completion to the adapter's message handler, and installs
 * the file once its length matches the expected total.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.adapter.TreasureBoxItemAdapter;
import com.welnenix.yangsheng.download.DownloadListener;
import com.welnenix.yangsheng.download.DownloadWrap;
import com.welnenix.yangsheng.util.BoxAppItem;
import com.welnenix.yangsheng.v2.R;
import com.utils.MyLog;

import java.io.File;
import java.util.ArrayList;

@Deprecated
public class MainTreasureBoxPage extends MainPage implements AdapterView.OnItemClickListener {

    private static final String TAG = "TreasureBox";

    private static final int APKINSTALL = 1;

    private static final int APKEXIST= 2;

    private static final int APKNOEXIST= 3;

    /**
     * Message code posted to the adapter's mMsgHandler on download progress, with the local file
     * path as msg.obj.
     */
    private static final int EVENT_PB_REFRESH = 4;

    /**
     * Message code posted to the adapter's mMsgHandler on each resume with a null obj, and on
     * download finish with the DownloadWrap as obj.
     */
    private static final int EVENT_MSG_DL_OK = 5;

    /** listview布局 **/
    private PullToRefreshListView mPullRefreshListView = null;

    private ListView mListView = null;

    /** 循环他布局 **/
    private View mLoopLayout = null;

    /** 循环提示 **/
    private TextView mLoopHint = null;

    /** 循环动画 **/
    private AnimationDrawable mLoopAnimationDrawable = null;

    /** 回复异步 **/
    private ServiceDataTask mServiceDataTask = null;

    /** 回复项目适配器 **/
    private TreasureBoxItemAdapter mAdapter = null;

    /** 回复项目item条目 **/
    private ArrayList<BoxAppItem> mBoxAppItems = null;

    /**
     * Starts at -1; a fresh load sets it to 0 and a load-more increments it.
     */
    private int mCurrentPageNo = -1;

    /**
     * One-shot guard so that only the first onResume triggers a load; later resumes keep the
     * current list.
     */
    private boolean isfirstLoad = true;
    
    /**
     * One-shot guard so the download observer is registered once, however many times the page
     * resumes.
     */
    private boolean isRegister = true;

    public MainTreasureBoxPage(Activity context) {
        // The layout must be inflated by the superclass before initView looks up child views in
        // it.
        super(context, R.layout.treasurebox_listview);
        initView();
    }
//======================= 初始化数据 ==========================================================
    private void initView() {
        initMainView();
        initLoopView();
    }

    private void initMainView() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.user_listview);
        mListView = mPullRefreshListView.getRefreshableView();
        // Divider height is in pixels, so it is 20 px on every screen density.
        mListView.setDividerHeight(20);
        mListView.setOnItemClickListener(this);
        mListView.setFooterDividersEnabled(true);

        mAdapter = new TreasureBoxItemAdapter(mContext);
        mAdapter.setListView(mListView);
        mListView.setAdapter(mAdapter);
        // OnRefreshListener2 gives separate callbacks: pulling down reloads from the start, and
        // pulling up appends the next page.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
                refreshContent();
            }

            @Override
            public void onPullUpToRefresh(
                PullToRefreshBase<ListView> refreshView) {
                loadMoreContent();
            }
        });
    }

    private void updataView() {
        mAdapter.setList(mBoxAppItems);
    }

    private void initLoopView() {
        mLoopLayout = findViewById(R.id.web_loading_animation);
        mLoopHint = (TextView) mLoopLayout.findViewById(R.id.loop_hint);

        ImageView iv = (ImageView) mLoopLayout.findViewById(R.id.loop_view);
        // The cast requires the ImageView's drawable to be an animation list; any other drawable
        // throws ClassCastException here.
        mLoopAnimationDrawable = (AnimationDrawable) iv.getDrawable();
    }

    @Override
    public void onResume(){
        super.onResume();
        Log.d(TAG, "--------MainTreasureBoxPage--------- onResume");
        //更新数据
        if(isfirstLoad){
            isfirstLoad = false;
            refreshContent();
        }
        if (isRegister) {
            isRegister = false;
            Log.d(TAG, "--------MainTreasureBoxPage--------- isRegister");
            mAdapter.getDownloadManager().registerDownloadObserver(mDownloadListener);
        }
        
        //更新ListView
        postMessage(EVENT_MSG_DL_OK, 0, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "------MainTreasureBoxPage----------- onPause");
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration in onResume, so the manager stops calling this page's
        // listener after destruction.
        mAdapter.getDownloadManager().deregisterDownloadObserver(mDownloadListener);
        Log.d(TAG, "-------MainTreasureBoxPage---------- onDestroy");
    }

//======================= 网络请求数据 =====================================================
    private void setDataList(ArrayList<BoxAppItem> items) {
        this.mBoxAppItems = items;
    }

    /**
     * 刷新咨询
     */
    private void refreshContent() {
        refreshContent(false);
    }

    /**
     * 刷新咨询
     */
    private void refreshContent(boolean loadMore) {
        // An AsyncTask cancelled with cancel(true) gets onCancelled instead of onPostExecute, so a
        // superseded task cannot overwrite the list or reset the loading UI.
        if (mServiceDataTask != null) {
            mServiceDataTask.cancel(true);
        }

        // An AsyncTask instance can execute only once, so every refresh builds a new one.
        mServiceDataTask = new ServiceDataTask(loadMore);
        mServiceDataTask.execute();

        // A pull gesture already shows the list's own header spinner; the overlay animation is
        // shown only when no pull refresh is in progress, as on the first load from onResume.
        if (!mPullRefreshListView.isRefreshing()) {
            readyDoTask(R.string.online_loading, true);
        }
    }

    /**
     * 读取更多
     */
    private void loadMoreContent() {
        refreshContent(true);
    }

    /**
     * 准备开始刷新
     */
    private void readyDoTask(int resid, boolean stopListViewRefresh) {
        if (stopListViewRefresh) {
            mPullRefreshListView.setRefreshing(false);
        }
        mLoopLayout.setVisibility(View.VISIBLE);

        // A resid of 0 leaves the hint text from the previous call in place.
        if (resid != 0) {
            mLoopHint.setText(resid);
        }
        mLoopAnimationDrawable.start();
    }

    /**
     * 结束刷新
     */
    private void endDoTask() {
        mLoopAnimationDrawable.stop();
        mLoopLayout.setVisibility(View.GONE);
        mPullRefreshListView.onRefreshComplete();
        // Clearing the reference means the next refresh has no finished task to cancel.
        mServiceDataTask = null;
    }

    /**
     * 更新
     */
    private void updateReplyData(ArrayList<BoxAppItem> items) {
        mAdapter.setList(items);
    }

//===================== 点击事件 ======================================================
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

//===================== 内部类(异步请求数据) ===========================================
    private class ServiceDataTask extends AsyncTask<Void, Void, ArrayList<BoxAppItem>> {

        boolean mbLoadMore = false;

        public ServiceDataTask(boolean loadMore) {
            mbLoadMore = loadMore;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh load turns pull-up loading back on, in case an earlier empty result switched
            // it off.
            if (!mbLoadMore) {
                mPullRefreshListView.setHasMoreData(true);
            }
        }
        @Override
        protected ArrayList<BoxAppItem> doInBackground(Void... params) {
            ArrayList<BoxAppItem> list = null;
            try {
                //获取当前Page No
                if (!mbLoadMore) {
                    mCurrentPageNo = 0;
                } else {
                    mCurrentPageNo++;
                }
                Log.d(TAG, "qiu-----list = " + list);
                mCurrentPageNo--;
                return list;
            } catch (Exception e) {
                e.printStackTrace();
                list = BoxAppItem.getCacheData(mContext, "mainPageTreasureBox");
                mCurrentPageNo--;
                return list;
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(ArrayList<BoxAppItem> result) {
            // A null or empty result switches off pull-up loading.
            if (result == null || result.size() == 0) {
                mPullRefreshListView.setHasMoreData(false);
            }

            if (mBoxAppItems == null) {
                mBoxAppItems = new ArrayList<>();
            }
            if (result != null) {
                // A fresh load replaces the list and a load-more appends to it: with 10 items
                // shown, 5 more give 15 on load-more but 5 in total on a fresh load.
                if (!mbLoadMore) {
                    mBoxAppItems.clear();
                }
                mBoxAppItems.addAll(result);
                // Together with the check above, this leaves the has-more flag false after every
                // completed task; only a fresh load's onPreExecute sets it true again.
                mPullRefreshListView.setHasMoreData(false);
            }
            // The adapter receives the same list instance that later loads clear or append to.
            updateReplyData(mBoxAppItems);
            endDoTask();
            super.onPostExecute(result);
        }
    }


    private void postMessage(int msgId, int arg1, Object obj) {
        // Message.obtain takes a message from the global pool instead of allocating a new one.
        Message msg = Message.obtain();
        msg.what = msgId;
        msg.arg1 = arg1;
        msg.obj = obj;
        mAdapter.mMsgHandler.sendMessage(msg);
    }
    private DownloadListener mDownloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(DownloadWrap wrap) {
            // Other download types go through the same manager, so each callback returns early for
            // them.
            if(!wrap.mType.equals("treasureBox")){
                return;
            }
            Log.d(TAG,"onDownloadStart");
        }

        @Override
        public void onDownloadChanged(DownloadWrap wrap) {
            if(!wrap.mType.equals("treasureBox")){
                return;
            }
            postMessage(EVENT_PB_REFRESH, 0, wrap.mLocalPath);
        }

        @Override
        public void onTotalSizeChanged(DownloadWrap wrap) {
            if(!wrap.mType.equals("treasureBox")){
                return;
            }
            MyLog.log("onTotalSizeChanged");
        }

        @Override
        public void onDownloadFinish(DownloadWrap wrap) {
            if(!wrap.mType.equals("treasureBox")){
                return;
            }
            Log.d(TAG,"onDownloadFinish");
            // Posted before the length check, so the adapter is notified even when the install is
            // skipped.
            postMessage(EVENT_MSG_DL_OK, 0, wrap);
            final File file = new File(wrap.mLocalPath);
            long len = file.length();
            // Installs only on an exact byte match: with mTotalSize 2048000 and a 2047000-byte
            // file, no install happens. File.length returns 0 for a missing file, which also skips
            // the install.
            if (len != wrap.mTotalSize) {
                return;
            }

            mAdapter.installApk(wrap.mLocalPath);
        }

        @Override
        public void onDownloadCancelled(DownloadWrap wrap) {
            if(!wrap.mType.equals("treasureBox")){
                return;
            }
            MyLog.log("onDownloadCancelled");
        }

        @Override
        public void onDownloadError(DownloadWrap wrap, String errorMessage) {
            if(!wrap.mType.equals("treasureBox")){
                return;
            }
            Log.d(TAG,"onDownloadError");
        }

        @Override
        public void onAllDownloadFinished() {
        }

    };
}
