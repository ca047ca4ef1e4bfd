/*
 * Shows a product's comments in a pull-to-refresh list, loaded in two steps. loadCommentCount
 * first asks the server for the comment count; when it is positive, a PageModel is built from it
 * and loadComments fetches one page of PAGE_SIZE items, which are appended to the
 * CommentListAdapter. Pulling down repeats the whole sequence, and the adapter is cleared once the
 * new count arrives. Pulling up asks the same PageModel for the next page. Both kinds of request
 * are tagged so that onDestroy can cancel any that are still pending on the shop module's shared
 * queue.
 */
package com.welnenix.yangsheng.shop;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.shop.adapter.CommentListAdapter;
import com.welnenix.yangsheng.shop.model.CommentCountItem;
import com.welnenix.yangsheng.shop.model.CommentItem;
import com.welnenix.yangsheng.shop.model.LoadCommentItem;
import com.welnenix.yangsheng.shop.model.PageModel;
import com.welnenix.yangsheng.shop.net.GetCommentCountRequest;
import com.welnenix.yangsheng.shop.net.LoadCommentRequest;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.LoadingBar;

import java.util.List;

public class CommentListActivity extends BaseProductActivity implements View.OnClickListener,
	PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemLongClickListener {
    private static final String LOG_TAG = "CommentListActivity";
    /**
     * Volley tags: set on each request so that cancelAll in onDestroy can find it.
     */
    private static final String TAG_LOAD_COUNT = "loadCommentCount";
    private static final String TAG_LOAD_COMMENTS = "loadComments";
    
    /**
     * Values stored in mCurrentTag by the error handlers: reload when the count request fails,
     * load more when a page request fails.
     */
    private static final int TAG_RELOAD = 1;
    private static final int TAG_LOAD_MORE = 2;
    
    private RequestQueue mRequestQueue;
    private PullToRefreshListView mPullToRefreshView;
    private ListView mCommentList;
    private CommentCountItem mCountItem;
    private CommentListAdapter mCommentAdapter;
    /**
     * Rebuilt from each successful count response; it stays null until then, and onPullUpToRefresh
     * checks for that.
     */
    private PageModel mPageModel;
    private final int PAGE_SIZE = 10;
    private EditText mCommentEditText;
    private LoadingBar mLoadingBar;
    
    private String mLastCommentContent = "";
    
    /**
     * Cleared once the count request ends, whether it succeeded or failed.
     */
    private boolean isLoadCount = true;
    
    private UserItem mUser;
    private ProgressDialog mProgressDialog;
    private int mCurrentTag = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.shop_activity_comment_list);
		mUser = MyApp.sUserInfo;
		initialViews();
		// The queue is fetched after the views exist and before loadCommentCount, which adds the
		// first request to it.
		mRequestQueue = ShopModule.getInstance().getRequestQueue();
		loadCommentCount();
	}
	
	private void initialViews() {
		mPullToRefreshView = (PullToRefreshListView)findViewById2(R.id.comment_list);
		mCommentList = mPullToRefreshView.getRefreshableView();
		mPullToRefreshView.setOnRefreshListener(this);
		mLoadingBar = (LoadingBar)findViewById2(R.id.loading_bar);
	    mLoadingBar.show();
		mCommentAdapter = new CommentListAdapter(this);
		mCommentList.setAdapter(mCommentAdapter);		
	}
	
	public void onNoComments(){
	    mLoadingBar.showHintsOnly(R.string.no_comments);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onDestroy() {
		// Cancelling both tags keeps pending responses from reaching the views of a destroyed
		// activity; the queue reference is dropped afterwards.
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(TAG_LOAD_COUNT);
			mRequestQueue.cancelAll(TAG_LOAD_COMMENTS);
			mRequestQueue = null;
		}
		super.onDestroy();
	}
	
	private void loadCommentCount() {
        // Both count listeners hide the loading bar and end the refresh animation, so a pull-down
        // never stays spinning.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                mLoadingBar.hide();
                mPullToRefreshView.onRefreshComplete();
                Log.e(LOG_TAG, "load comment count error:");
                isLoadCount = false;
                mCurrentTag = TAG_RELOAD;
            }
        };
        Response.Listener<CommentCountItem> listener = new Response.Listener<CommentCountItem>() {
            @Override
            public void onResponse(CommentCountItem response) {
                mLoadingBar.hide();
                mPullToRefreshView.onRefreshComplete();
                mCountItem = response;
                isLoadCount = false;
                // The adapter is cleared only when the new count arrives, so on a pull-down the
                // old comments stay on screen until this point.
                if(mCommentAdapter != null){
                    mCommentAdapter.clear();
                }
                Log.e(LOG_TAG, "countItem:" + mCountItem);
                // A null item or a count of zero shows the no-comments hint and turns off loading
                // more.
                if (mCountItem != null && mCountItem.getCount() > 0) {
                    mPageModel = new PageModel(mCountItem.getCount());
                    mPullToRefreshView.setHasMoreData(true);
                    loadComments(mPageModel.getCurrentPage());
                } else {
                    onNoComments();
                    mPullToRefreshView.setHasMoreData(false);
                }
            }
        };
        GetCommentCountRequest request = new GetCommentCountRequest(errorListener, listener);
        request.setProduct(getProduct());
        request.setTag(TAG_LOAD_COUNT);
        Log.e(LOG_TAG, "add load count request.");
        mRequestQueue.add(request);
    }

    private void loadComments(int page) {
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LOG_TAG, "load comments error.");
                mCurrentTag = TAG_LOAD_MORE;
                mPullToRefreshView.onRefreshComplete();
            }
        };
        Response.Listener<LoadCommentItem> listener = new Response.Listener<LoadCommentItem>() {
            @Override
            public void onResponse(LoadCommentItem item) {
                mPullToRefreshView.onRefreshComplete();
                // Whether more data exists is read from the PageModel that the count response
                // created, before this page's items are added.
                mPullToRefreshView.setHasMoreData(!mPageModel.isLastPage());
                List<CommentItem> comments = item.getCommentItems();
                item.getLoadingTime();
                // An empty or null page adds nothing, but the refresh still ends above.
                if (comments != null && !comments.isEmpty()) {
                    mCommentAdapter.addAll(comments);
                    mCommentAdapter.notifyDataSetChanged();
                }
            }
        };
        LoadCommentRequest request = new LoadCommentRequest(errorListener,
                listener);
        request.setProduct(getProduct());
        request.setPage(page);
        request.setPageSize(PAGE_SIZE);
        request.setTag(TAG_LOAD_COMMENTS);
        Log.e(LOG_TAG, "add load comments request.");
        mRequestQueue.add(request);
    }
	
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
            long id) {  
        // Returning true marks the long press as handled.
        return true;
    }
    
    /**
     * Builds a cancelable dialog with a single neutral "Delete" button; tapping it shows a
     * progress dialog and passes the comment id to doDeleteCommentRequest.
     */
    public void showDeleteDialog(final long commentId) {
        AlertDialog.Builder ab=new AlertDialog.Builder(this);
        ab.setNeutralButton("Delete", new DialogInterface.OnClickListener() {
        
          
            @Override

            public void onClick(DialogInterface dialog, int which) {
                
                showProgressDialog("deleting.");
                doDeleteCommentRequest(commentId);
                
            }

        });

        AlertDialog deleteDialog=ab.create();
        deleteDialog.setCancelable(true);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.show();
    }
    
    public void doDeleteCommentRequest(long commentId){
    }

    
    public void showProgressDialog(String msg){
        // Any earlier progress dialog is dismissed first, so at most one is held in
        // mProgressDialog; a touch outside does not close it.
        hideProgressDialog();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }
    
    public void hideProgressDialog(){
        if(mProgressDialog != null){
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
       Log.d(LOG_TAG, "onPullDownToRefresh");
       loadCommentCount();        
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.d(LOG_TAG, "onPullUpToRefresh");
        // With no PageModel (the count has not loaded or was zero) there is no next page, so the
        // refresh ends and loading more is turned off.
        if(mPageModel == null){
            mPullToRefreshView.onRefreshComplete();
            mPullToRefreshView.setHasMoreData(false);
            return;
        }
        loadComments(mPageModel.getNextPage());
    }
}
