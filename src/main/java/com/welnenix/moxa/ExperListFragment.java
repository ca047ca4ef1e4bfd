/*
 * A fragment showing a pull-to-refresh list of experience entries that are paged in by an
 * ExperPageLoader. onCreateView builds the views; onActivityCreated then creates the loader,
 * attaches an adapter over its items and starts the first load. Pulling down refreshes and pulling
 * up loads more. The loader's onSuccess, onFailure and onNoData callbacks each hide the loading
 * bar, show or hide the empty hint, end the refresh animation and redraw or notify by mode.
 * onDestroy cancels any running load.
 */
package com.welnenix.moxa;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.moxa.adapter.ExperinceAdapter;
import com.welnenix.moxa.net.BasePageLoader;
import com.welnenix.moxa.net.ExperPageLoader;

public class ExperListFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, BasePageLoader.OnResponseListener
{
	/**
	 * Values for the tab argument of newInstance. MoxaExperActivity passes pager positions 0 to
	 * CAT_COUNT - 1.
	 */
	public static final int TAB_MY_EXP	= 0;
	public static final int TAB_OTHERS	= 1;
	
	private int mTab = 0;
	private PullToRefreshListView mPullRefreshView;
	private ListView mExpListView;
	private ExperPageLoader mExpLoader;
	private LinearLayout mLoadingBar;
	private TextView mHint;
	private ExperinceAdapter mExpAdapter;
	
	/**
	 * The tab is stored only in this field, not in fragment arguments. An instance made with the
	 * public no-argument constructor keeps the default of 0.
	 */
	private ExperListFragment(int tab)
	{
		mTab = tab;
	}
	
	/**
	 * The framework needs a public no-argument constructor to recreate the fragment.
	 */
	public ExperListFragment() {}
	
	public static ExperListFragment newInstance(int tab)
	{
		return new ExperListFragment(tab);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		Log.d("ExperListFragment", "onActivityCreated");
		
		// This runs after onCreateView, so mExpListView already exists. The loader is created
		// here, which means pull callbacks before this point would find mExpLoader null.
		mExpLoader = new ExperPageLoader();
		mExpLoader.setListener(this);
		
		// The adapter gets mExpLoader.getItems() once. Later callbacks only call
		// notifyDataSetChanged and never give it another list.
		mExpAdapter = new ExperinceAdapter(getActivity(), 
				mExpLoader.getItems());
		mExpListView.setAdapter(mExpAdapter);
		mExpLoader.loadMore();
	}

	@Override
	public void onDestroy()
	{
		// The loader is null if the fragment is destroyed before onActivityCreated runs.
		if (null != mExpLoader)
		{
			mExpLoader.cancelTask();
		}
		
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_exp_list, null);
		mHint = (TextView) view.findViewById(R.id.hint_view);
		mLoadingBar = (LinearLayout) view.findViewById(R.id.loading_bar);
		mPullRefreshView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_view);
		mPullRefreshView.setOnRefreshListener(this);
		mExpListView = mPullRefreshView.getRefreshableView();
		mExpListView.setDivider(new ColorDrawable(getResources().getColor(R.color.dark_gray)));
		mExpListView.setDividerHeight(1);
		return view;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		mExpLoader.refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		mExpLoader.loadMore();
	}
	
	private void hideLoadingBar()
	{
		if (null != mLoadingBar && mLoadingBar.getVisibility() != View.GONE)
		{
			mLoadingBar.setVisibility(View.GONE);
		}
	}
	
	private void showHint()
	{
		if (null != mHint)
		{
			mHint.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideHint()
	{
		if (null != mHint && mHint.getVisibility() != View.GONE)
		{
			mHint.setVisibility(View.GONE);
		}
		
		// Showing data also makes the list visible, in case it starts hidden in the layout.
		mPullRefreshView.setVisibility(View.VISIBLE);
	}
	
	private void showToast(String text)
	{
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}
	
	private void showToast(int resId)
	{
		Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Called by every loader callback, whatever the result. onRefreshComplete stops the pull
	 * indicator for both pull directions.
	 */
	private void onLoadComplete()
	{
		hideLoadingBar();
		
		if (false == mExpLoader.hasData())
		{
			showHint();
		}
		else
		{
			hideHint();
		}
		
		if (null != mPullRefreshView)
		{
			mPullRefreshView.onRefreshComplete();
		}
	}

	@Override
	public void onSuccess(int type)
	{
		onLoadComplete();
		Log.d("Tag", "notify data changed");
		// The toast is shown only for a refresh. A successful load-more just updates the list.
		mExpAdapter.notifyDataSetChanged();
		
		// type 1: refresh
		if (type == BasePageLoader.MODE_REFRESH)
		{
			showToast(R.string.refresh_success);
		}
	}

	@Override
	public void onFailure(int type, VolleyError error)
	{
		onLoadComplete();
		
		if (type == BasePageLoader.MODE_REFRESH)
		{
			showToast(R.string.refresh_failure);
		}
		else
		{
			showToast(R.string.load_more_failure);
		}
	}

	@Override
	public void onNoData(int type)
	{
		onLoadComplete();
		
		// When a refresh returns nothing, the list is redrawn and the hint is shown if the loader
		// holds no data. The same state on load-more means the end of the pages.
		if (type == BasePageLoader.MODE_REFRESH)
		{
			mExpAdapter.notifyDataSetChanged();
			
			if (false == mExpLoader.hasData())
			{
				showHint();
			}
		}
		else
		{
			showToast(R.string.no_more);
		}
		
	}
	
	/**
	 * Number of tabs, used as the page count by MoxaExperActivity.ExperienceTabAdapter.
	 */
	public static final int CAT_COUNT = 2;
}
