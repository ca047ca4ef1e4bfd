/*
 * Scroll listener for a RecyclerView with a linear layout that asks the subclass for the next page
 * when the end of the list comes into view. Pages count up from 1, and after each request it waits
 * for the item count to grow before asking again.
 */
package com.welnenix.yangsheng.manager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 无限滚动条
 */
public abstract class EndLessOnScrollListener extends RecyclerView.OnScrollListener
{

	//当前页，从0开始  
	private int currentPage = 0;
	//已加载项总数  
	private int totalItemCount;
	//第一个可见条目  
	private int firstVisibleItem;
	//当前可见条目数  
	private int visibleItemCount;
	//上一次加载数据成功时已加载条目总数  
	private int previousTotal = 0;
	//是否正在加载  
	private boolean loading = true;
	private LinearLayoutManager mLinearLayoutManager;


	public EndLessOnScrollListener(LinearLayoutManager linearLayoutManager)
	{
		this.mLinearLayoutManager = linearLayoutManager;
	}


	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy)
	{
		super.onScrolled(recyclerView, dx, dy);

		visibleItemCount = recyclerView.getChildCount();
		totalItemCount = mLinearLayoutManager.getItemCount();
		firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

		if (totalItemCount < previousTotal)
		{
			//列表被刷新为更少的条目，从头开始计数
			currentPage = 0;
			previousTotal = totalItemCount;
			// An emptied list stays in the loading state, so nothing is requested until items
			// arrive.
			loading = totalItemCount == 0;
		}

		if (loading)
		{
			if (totalItemCount > previousTotal)
			{
				//说明加载完毕！  
				loading = false;
				previousTotal = totalItemCount;
			}
		}

		// Fires when the items off screen are no more than the first visible position, meaning the
		// last item is showing. For example, 20 items, 5 visible and first at 15 gives 15 <= 15.
		if (!loading && (totalItemCount - visibleItemCount) <= firstVisibleItem)
		{
			currentPage++;
			onLoadMore(currentPage);
			// Set after the callback, so no further page is requested until the item count grows.
			loading = true;
		}

	}

	public abstract void onLoadMore(int page);
}
