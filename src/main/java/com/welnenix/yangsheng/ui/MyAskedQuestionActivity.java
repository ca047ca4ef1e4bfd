/*
 * Shows question items of type mainPageQuestionMy in a pull-to-refresh list and loads them one
 * page at a time. The first load starts in onCreate. Pulling down reloads page 0, and pulling up
 * fetches the next page. Each load runs in a ServiceDataTask, which first cancels the previous
 * task. The task moves the shared page counter on a background thread, then on the UI thread
 * merges the items into mList and passes mList to the adapter. Tapping a row hands that item to
 * DetailQuestionActivity.
 */
package com.welnenix.yangsheng.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.DetailQuestionActivity;
import com.welnenix.yangsheng.adapter.MyQuestionListAdapter;
import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.util.QuestionItem;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class MyAskedQuestionActivity extends BaseActivity{
    private static final String TAG = "MyAskedQuestionActivity";
    public static final String USER_NAME = "username";
    private PullToRefreshListView mPullRefreshListView;
    private MyQuestionListAdapter mAdapter;
    private ArrayList<QuestionItem> mList;
    private ServiceDataTask mServiceDataTask = null;
    private TextView mEmptyView;
    private ListView mListView;
    /**
     * Holds the last page number that loaded, and -1 before any load. A refresh sets it to 0 and a
     * load-more adds one. It is stepped back when a page comes back empty or fails, so the next
     * pull-up asks for the same page again. For example, after pages 0 and 1 a pull-up asks for 2;
     * if that is empty, the counter returns to 1.
     */
    private int mCurrentPageNo = -1;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_asked_question);
        getTitleBar().showTitle(true, getString(R.string.my_question));
        initView();
        refreshContent();
        // Only checks that the extra is present. getQuestionList takes the user name from MyApp,
        // not from this extra.
        if (TextUtils.isEmpty(getIntent().getStringExtra(USER_NAME))) {
            Log.e(TAG, "userName is null");
            finish();
        }
    }

    private void initView() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.user_listview);
        mListView = mPullRefreshListView.getRefreshableView();
        mEmptyView = (TextView) this.findViewById(R.id.emptyview);
        mPullRefreshListView.setEmptyView(mEmptyView);
        mListView.setEmptyView(mEmptyView);

        // The adapter starts with no list. It is given mList later through setList in
        // onPostExecute.
        mAdapter = new MyQuestionListAdapter(this, this, null);
        mList = new ArrayList<QuestionItem>();
        mAdapter.setListView(mListView);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QuestionItem questionItem = null;
                try {
                    // the list view has a header row, so positions are shifted by one
                    questionItem = mList.get(position - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A tap on the header row (position 0) asks for index -1. The exception is caught,
                // so the item stays null and the tap is ignored.
                if (questionItem == null) {
                    return;
                }

                DetailQuestionActivity.setQuestionItem(questionItem);
                Intent intent = new Intent(MyAskedQuestionActivity.this,  DetailQuestionActivity.class);
                intent.putExtra("frompage", "MainQuestionPage");
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }

        });

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshContent();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreContent();
            }
        });
    }

    private void loadMoreContent() {
        refreshContent(true);
    }

    private void refreshContent() {
        refreshContent(false);
    }

    private void refreshContent(boolean loadMore) {
        // A cancelled AsyncTask does not run onPostExecute, so only the newest task's result
        // reaches the list.
        if (mServiceDataTask != null) {
            mServiceDataTask.cancel(true);
        }
        mServiceDataTask = new ServiceDataTask(loadMore);
        mServiceDataTask.execute();
    }

    private class ServiceDataTask extends AsyncTask<Void, Void, ArrayList<QuestionItem>> {
        boolean mbLoadMore = false;

        public ServiceDataTask(boolean loadMore) {
            mbLoadMore = loadMore;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!mbLoadMore) {
                // A pull-down makes loading more possible again after an earlier page turned out
                // to be the last.
                mPullRefreshListView.setHasMoreData(true); // when refresh should set listview hasMoreData
            }
        }

        @Override
        protected ArrayList<QuestionItem> doInBackground(Void... params) {
            ArrayList<QuestionItem> resultList = null;
                try {
                    if (!mbLoadMore) {
                        mCurrentPageNo = 0;
                    } else {
                        mCurrentPageNo++;
                    }

                    resultList = (ArrayList<QuestionItem>) getQuestionList("mainPageQuestionMy", mCurrentPageNo);
                    if (resultList == null || resultList.size() == 0) {
                        // An empty or null page does not count as loaded, so the counter is
                        // stepped back.
                        mCurrentPageNo--;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mCurrentPageNo--;
                }
            return resultList;
        }

        @Override
        protected void onPostExecute(ArrayList<QuestionItem> result) {
            // A null result means a failure. After a failed refresh, load-more is turned off.
            // After a failed load-more, the flag is kept as it was, so the user can pull up again.
            if (result == null) {
                Toast.makeText(MyAskedQuestionActivity.this, R.string.question_load_fail, Toast.LENGTH_SHORT).show();
                if (!mbLoadMore) {
                    mPullRefreshListView.setHasMoreData(false);
                }
            } else if (result.size() < 10) {
                mPullRefreshListView.setHasMoreData(false);
            }

            if (result != null) {
                // A refresh replaces the rows and a load-more appends to them.
                if (!mbLoadMore) {
                    mList.clear();
                }
                mList.addAll(result);
            }
            mAdapter.setList(mList);
            // Runs on failure too, so the pull indicator is always reset.
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    /*page - The indicator for current page number. Start from 0*/
    public List<QuestionItem> getQuestionList(String type, int page) {
        String userName = MyApp.sUserInfo.mUsername;
        // When no one is logged in, the request uses the name "1" instead of the stored user name.
        if (!MyApp.isLoginOK()) {
            userName = Integer.toString(1);
        }
        ArrayList<QuestionItem> questionList;

        try {
            questionList = WebResService.getQuestionList(type, page, 1, userName);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            // offline: fall back to cached data
            questionList = page == 0 ? QuestionItem.getQuestionCacheData(this, type) : null;
        }
        return questionList;
    }
}
