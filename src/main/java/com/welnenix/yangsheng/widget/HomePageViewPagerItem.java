/*
 * Shows one paged list of questions for the type given at construction. On creation it first shows
 * any list cached in shared preferences for that type, then fetches page 0 in the background.
 * Pull-to-refresh fetches page 0 again and resets the endless scroll listener, which fetches later
 * pages as the list nears its end. Results pass through initRecyclerView, which replaces the list
 * for page 0 and appends otherwise. Tapping an item opens either a web page or the question detail
 * screen.
 */
package com.welnenix.yangsheng.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bean.QuestionBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.ConsultListAdapter;
import com.welnenix.yangsheng.news.SharedPrefUtil;
import com.welnenix.yangsheng.service.WebCommonService;
import com.welnenix.yangsheng.ui.QuestionDetailActivity;
import com.welnenix.yangsheng.ui.WebPageActivity;
import com.welnenix.yangsheng.util.ToastUtil;

import java.lang.reflect.Type;
import java.net.UnknownHostException;
import java.util.List;

public class HomePageViewPagerItem  extends RelativeLayout{

    private static final String TAG = "HomePageViewPagerItem";
    private ProgressBar mProgressBar;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private MyLinearLayoutManager mLinearLayoutManager;

    private Context mContext;
    private ConsultListAdapter mAdapter;
    private int mType;
    /**
     * Last page number whose request returned at least one item; used to roll the scroll listener
     * back after an empty or failed load.
     */
    private int mPage;

    public HomePageViewPagerItem(Context context, int type) {
        this(context, type, null);
    }

    /**
     * The order of calls matters: initView creates the adapter, the click listener and the scroll
     * listener that initData and the tasks then use.
     */
    public HomePageViewPagerItem(Context context, int type, AttributeSet attrs) {
        super(context, attrs);
        View v = View.inflate(context, R.layout.home_page_viewpager_item, this);
        mContext = context;
        mType = type;
        initView(v);
        initData();
        initListener();
    }

    private void initView(View v) {
        mProgressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refresh_layout);
        mLinearLayoutManager = new MyLinearLayoutManager(mContext);
        mRefreshLayout.setColorSchemeColors(Color.BLUE);

        mAdapter = new ConsultListAdapter(mContext);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // Each load-more request starts a task for that page of the same type; the task reports
        // back through initRecyclerView or its failure branch.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                new RequestQuestionListTask().execute(mType, currentPage);
            }
        };

        onItemClickListener = new ConsultListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                List<QuestionBean> data = mAdapter.getmData();
                // Ignores taps that arrive while the adapter holds no data.
                if (data == null || data.size() <= 0)
                    return;
                QuestionBean bean = data.get(position);
                // An item with no content but with a link is treated as an article and opened in
                // WebPageActivity; any other item goes to QuestionDetailActivity with the whole
                // bean attached.
                if(TextUtils.isEmpty(bean.content)&&!TextUtils.isEmpty(bean.linkUrl)){//文章类型
                    Intent intent = new Intent(getContext(), WebPageActivity.class);
                    intent.putExtra("title", bean.title);
                    intent.putExtra("share_info", bean.content);
                    intent.putExtra("link_url", bean.linkUrl);
                    intent.putExtra("types", WebPageActivity.TYPE_AJYS_DOWNLOAD);
                    ifNeedIntent(intent);
                    mContext.startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext, QuestionDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    if (data != null && data.size() > 0)
                        intent.putExtra("QUESTION_ITEM_TAG", data.get(position));
                    ifNeedIntent(intent);
                    mContext.startActivity(intent);
                }
            }
        };
    }

    /**
     * From Android 9 on, starting an activity from a context that is not an Activity needs
     * FLAG_ACTIVITY_NEW_TASK, so the flag is added on those versions in case mContext is not an
     * Activity.
     */
    private void ifNeedIntent(Intent intent){
       if(intent != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
           intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       }
    }

    private void initData() {
        // Cached data is shown first so the list is not blank while page 0 loads.
        getCache(mType);
        new RequestQuestionListTask().execute(mType, 0);
    }

    private void initListener() {
        mRefreshLayout.setOnRefreshListener(mOnRefreshListener);
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            new RequestQuestionListTask().execute(mType, 0);
            // Puts the scroll listener back to page 0 with no previous total, so paging restarts
            // from the top once the refreshed list replaces the old one.
            endlessRecyclerOnScrollListener.setCurrentPage(0);
            endlessRecyclerOnScrollListener.setPreviousTotal(0);
        }
    };


    /**
     * Reads the list saved as JSON under the key CONSULTATION_CACHE in a preference file named
     * after the type, for example CONSULTATION_CACHE2 for type 2. A missing or empty value leaves
     * the adapter unchanged.
     */
    private void getCache(int type) {
        SharedPrefUtil sharedPrefUtil = new SharedPrefUtil(MyApp.getInstance()
                .getApplicationContext(), "CONSULTATION_CACHE" + type);
        String json = sharedPrefUtil.getString("CONSULTATION_CACHE", "");

        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<QuestionBean>>() {
            }.getType();
            mAdapter.setData(gson.fromJson(json, listType));
            mAdapter.setOnItemClickListener(onItemClickListener);
        }

    }

    private void initRecyclerView(RecyclerView recyclerView, List<QuestionBean> list, int page) {
        // Page 0 replaces the adapter's data, as after a refresh; any other page is appended.
        if (page == 0) mAdapter.setData(list);
        else mAdapter.addData(list);

        // A non-empty page becomes the last good page. An empty page means the end was reached, so
        // the listener is moved back to mPage and its previous total cleared, which lets a later
        // scroll ask again.
        if (list != null && list.size() > 0)
            mPage = page;
        else {
            // 重置加载状态
            endlessRecyclerOnScrollListener.setCurrentPage(mPage);
            endlessRecyclerOnScrollListener.setPreviousTotal(0);
        }

        // 监听滑动加载更多
        mRecyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
        mAdapter.setOnItemClickListener(onItemClickListener);

    }

    /**
     * Assigned in initView, before getCache or any task can use it.
     */
    private ConsultListAdapter.OnItemClickListener onItemClickListener;


    class RequestQuestionListTask extends AsyncTask<Integer, Void, List<QuestionBean>> {

        private int page;

        @Override
        protected List<QuestionBean> doInBackground(Integer... params) {

            // Stored so that onPostExecute, on the main thread, knows which page the result
            // belongs to; params[0] is the type and params[1] the page.
            page = params[1];

            try {
                return WebCommonService.getQuestionList(params[0], params[1]);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            // Only an unknown host is caught here, and it ends as a null result, which
            // onPostExecute treats as a failed load.
            return null;
        }

        @Override
        protected void onPostExecute(List<QuestionBean> questionBeens) {
            super.onPostExecute(questionBeens);
            // On failure the cached list is shown again, and for later pages the scroll listener
            // is rolled back to the last good page so the same page can be retried; a failure
            // toast is shown in both cases.
            if (questionBeens != null) {
                initRecyclerView(mRecyclerView, questionBeens, page);
            } else {
                getCache(mType);
                if (page > 0) {
                    endlessRecyclerOnScrollListener.setCurrentPage(mPage);
                    endlessRecyclerOnScrollListener.setPreviousTotal(0);
                }
                ToastUtil.showMessage(mContext, R.string.load_failed1);
            }
            // Runs after success and failure alike, so the initial spinner and the refresh
            // indicator both stop.
            mProgressBar.setVisibility(GONE);
            mRefreshLayout.setRefreshing(false);
        }
    }

    EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

}
