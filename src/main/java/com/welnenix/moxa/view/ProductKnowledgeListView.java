/*
 * Shows a pull-to-refresh, endlessly scrolling list of question items of one type, loading each
 * page in a background task. Construction inflates the layout, wires the RecyclerView, adapter and
 * scroll listener, then asks for page 0. Every finished RequestQuestionListTask goes through
 * onPostExecute. On success it calls initRecyclerView, which replaces the list for page 0 and
 * appends for later pages. The scroll listener's page counter is shared with the refresh handler
 * and the failure path, and is wound back to mPage when a page comes back empty or fails. Tapping
 * an item opens a web detail screen or a question detail screen, depending on the item's content
 * and link.
 */
package com.welnenix.moxa.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bean.QuestionBean;
import com.interfaces.OnItemClickListener;
import com.welnenix.moxa.R;
import com.network.TopWebCommonService;
import com.welnenix.yangsheng.ui.WebPageActivity;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class ProductKnowledgeListView extends RelativeLayout {

    private Context mContext;
    /**
     * Question type sent as the first task parameter, and so as the first argument of
     * getQuestionList.
     */
    private int mType;
    private LinearLayoutManager mLinearLayoutManager;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private ProductKnowledgeAdapter mAdapter;
    private ProgressBar mProgressBar;
    /**
     * Number of the last page whose response held at least one item; the scroll listener is reset
     * to it after an empty or failed page.
     */
    private int mPage;

    public ProductKnowledgeListView(Context context, int type) {
        this(context, type, null);
    }

    public ProductKnowledgeListView(Context context, int type, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout as children, so rootView is this view
        // and the lookups in initView find the inflated widgets.
        View rootView = View.inflate(context, R.layout.layout_product_knowledge_listview, this);
        this.mContext = context;
        this.mType = type;
        // initView must run before initData, because the task's onPostExecute uses mRecyclerView,
        // mAdapter and endlessRecyclerOnScrollListener, which are all created there.
        initView(rootView);
        initData();
        initListener();

    }

    private void initView(View rootView) {
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar_product_knowledge);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_product_knowledge);
        mRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout_product_knowledge);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue_title));
        mAdapter = new ProductKnowledgeAdapter(mContext);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Each downward scroll to the end raises the listener's page counter and requests that
        // page for the same type.
        endlessRecyclerOnScrollListener= new RecyclerOnScrollListener(mLinearLayoutManager) {

            @Override
            public void onLoadMore(int currentPage) {
                new RequestQuestionListTask().execute(mType, currentPage);
            }
        };

    }

    private void initData() {
        getCache(mType);
        // Page 0 is the first page; its result replaces whatever the adapter holds.
        new RequestQuestionListTask().execute(mType, 0);
    }

    private void initListener() {
        mRefreshLayout.setOnRefreshListener(mOnRefreshListener);
    }


    private void getCache(int mType) {
    }

    /**
     * Pull-to-refresh reloads page 0 and zeroes the listener's counters, so the next load-more
     * asks for page 1 again. The listener then waits for any item count above 0 before it loads
     * again.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            new RequestQuestionListTask().execute(mType, 0);
            endlessRecyclerOnScrollListener.setCurrentPage(0);
            endlessRecyclerOnScrollListener.setPreviousTotal(0);
        }
    };

    RecyclerOnScrollListener endlessRecyclerOnScrollListener;
    /**
     * Page 0 replaces the adapter data, and any other page appends to it. Example: pages 0 and 1
     * are loaded, so mPage is 1. A scroll asks for page 2 and page 2 returns empty. The counter
     * goes back to 1 and "no more" is shown, so the next scroll asks for page 2 again. The
     * parameter mRecyclerView shadows the field of the same name.
     */
    private void initRecyclerView(RecyclerView mRecyclerView, List<QuestionBean> result, int page) {
        if (page == 0) {
            mAdapter.setData(result);
        } else {
            mAdapter.addData(result);
        }
        if (result != null && result.size() > 0) {
            mPage = page;
        } else {
            endlessRecyclerOnScrollListener.setCurrentPage(mPage);
            endlessRecyclerOnScrollListener.setPreviousTotal(0);
        }
        // An empty first page only shows an empty list; the toast is for pages after the first.
        if (page > 0 && result != null && result.size() == 0) {
            mToast(R.string.no_more);
        }
        // The scroll and click listeners are attached here, once a result has arrived, not in
        // initView.
        mRecyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
        mAdapter.setOnItemClickListener(onItemClickListener);
    }

    OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            List<QuestionBean> datas = mAdapter.getData();
            if (datas != null && datas.size() > 0) {
                QuestionBean beanTemp = datas.get(position);
                // An item with no content but a link opens the web page action with the link.
                // Every other item opens the question detail action with the whole bean as an
                // extra.
                if (TextUtils.isEmpty(beanTemp.content) && !TextUtils.isEmpty(beanTemp.linkUrl)) {
                    Intent intent = new Intent("com.welnenix.intent.action.VIEW_DETAIL");
                    intent.putExtra("title", beanTemp.title);
                    intent.putExtra("share_info", beanTemp.content);
                    intent.putExtra("link_url", beanTemp.linkUrl);
                    intent.putExtra("types", WebPageActivity.TYPE_AJYS_DOWNLOAD);
                    // From Android 9, starting an activity from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK, so the flag is set on those versions.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent("com.welnenix.intent.action.QuestionDetailActivity");
                    // SINGLE_TOP with CLEAR_TOP reuses an existing detail screen in the task and
                    // removes the screens above it, instead of stacking a new copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (datas != null && datas.size() > 0) {
                        intent.putExtra("QUESTION_ITEM_TAG", datas.get(position));
                    }
                    mContext.startActivity(intent);
                }
            }
        }
    };

    private void mToast(int resId) {
        Toast.makeText(mContext, mContext.getString(resId), Toast.LENGTH_SHORT).show();
    }
    /**
     * Keeps its own list. setData clears and copies into it, and addData appends. The click
     * listener gets the row position from the item view's tag.
     */
    private class ProductKnowledgeAdapter extends RecyclerView.Adapter<ProductKnowledgeAdapter.MyHolder>{

        private Context mContext;
        private List<QuestionBean> mData;
        private OnItemClickListener mOnItemClickListener;

        public ProductKnowledgeAdapter(Context context) {
            this.mContext = context;
            mData = new ArrayList<QuestionBean>();
        }

        public List<QuestionBean> getData() {
            return mData;
        }

        /**
         * A null or empty list leaves the adapter empty, and the change is still reported.
         */
        public void setData(List<QuestionBean> data) {
            mData.clear();
            if (data != null && data.size() > 0) {
                mData.addAll(data);
            }
            notifyDataSetChanged();
        }

        /**
         * A null or empty page is ignored, and no change is reported.
         */
        public void addData(List<QuestionBean> data) {
            if (data != null && data.size() > 0) {
                mData.addAll(data);
                notifyDataSetChanged();
            }
        }
        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A click listener is attached to each new row. It reads the position stored in the
            // row's tag by onBindViewHolder, so it reports the row as it was last bound.
            View itemView = View.inflate(mContext, R.layout.item_product_knowledge, null);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
                    }
                }
            });
            return new MyHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            QuestionBean bean = mData.get(position);
            if (bean != null) {
                String question = bean.title;
                String answer = bean.content;
                holder.mTvQuestion.setText(question);
                // The position is saved on the row so the click listener built in
                // onCreateViewHolder can find the item.
                holder.mItemView.setTag(position);
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.mOnItemClickListener = listener;
        }

        class MyHolder extends RecyclerView.ViewHolder {

            public View mItemView;
            public TextView mTvQuestion;

            public MyHolder(View itemView) {
                super(itemView);
                this.mItemView = itemView;
                mTvQuestion = (TextView) itemView.findViewById(R.id.text_title_product_knowledge_item);
            }
        }
    }

    /**
     * Endless-scroll trigger. While loading is true it waits for the item count to rise above
     * previousTotal. Once it has, the next downward scroll that shows the last item raises
     * currentPage and calls onLoadMore.
     */
    private abstract class RecyclerOnScrollListener extends RecyclerView.OnScrollListener {
        /**
         * 可见的item的数量
         */
        int visibleItemCount;

        /**
         * 总共的item的数量
         */
        int totalItemCount;

        /**
         * 第一个可见的item的位置
         */
        int firstVisibleItem;

        /**
         * 前总共的item的数量
         */
        private int previousTotal = 0;

        /**
         * 判断是否在加载过程中
         */
        private boolean loading = true;

        /**
         * 默认当前的页数为0
         */
        private int currentPage = 0;

        private LinearLayoutManager mLinearLayoutManager;

        public RecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
            this.mLinearLayoutManager = linearLayoutManager;
        }

        public void setPreviousTotal(int previousTotal) {
            this.previousTotal = previousTotal;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public abstract void onLoadMore(int currentPage);


        /**
         * Example: totalItemCount 20, visibleItemCount 8 and firstVisibleItem 12 give 20 - 8 = 12
         * <= 12. The last item is on screen, so page currentPage + 1 is requested.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = mLinearLayoutManager.getItemCount();
            firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

            if (loading) {
                // Loading counts as finished only when new items have arrived. An empty or failed
                // page never raises the count, which is why callers reset previousTotal to 0.
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem)) {
                // Only downward scrolls trigger a load; scrolls with dy of 0 or less do not.
                if (dy > 0) {
                    currentPage++;
                    onLoadMore(currentPage);
                    // Further triggers are blocked until the item count grows past previousTotal.
                    loading = true;
                }
            }
        }
    }

    /**
     * Takes parameters {type, page}. The page is kept so onPostExecute, on the UI thread, knows
     * which page the result belongs to.
     */
    private class RequestQuestionListTask extends AsyncTask<Integer, Void, List<QuestionBean>> {
        private int page;

        @Override
        protected final List<QuestionBean> doInBackground(Integer... params) {
            page = params[1];
            try {
                // An UnknownHostException from the request is caught and gives null, which
                // onPostExecute treats as a failure.
                return QuestionBean.parse(TopWebCommonService.getQuestionList(params[0],params[1]));
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected final void onPostExecute(List<QuestionBean> result) {
            super.onPostExecute(result);
            // Null means the load failed, while an empty list is a successful "no items" answer
            // handled in initRecyclerView.
            if (result != null) {
                initRecyclerView(mRecyclerView, result, page);
            } else {
                getCache(mType);
                // A failed later page winds the listener back to the last good page, so the same
                // page is asked for again on the next scroll.
                if (page > 0) {
                    endlessRecyclerOnScrollListener.setCurrentPage(mPage);
                    endlessRecyclerOnScrollListener.setPreviousTotal(0);
                }
                mToast(R.string.question_load_fail);
            }
            // The spinner and the refresh indicator are cleared after both success and failure.
            mProgressBar.setVisibility(GONE);
            mRefreshLayout.setRefreshing(false);
        }
    }

}
