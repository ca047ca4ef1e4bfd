/*
 * Tracks a 1-based current page over a fixed record count and page size. It steps backward or
 * forward and, at either end, returns -1 or wraps around when in cycle mode.
 */
package com.welnenix.yangsheng.shop.model;

public class PageModel {
	public static final int DEFAULT_PAGE_SIZE = 10;
	public static final boolean DEFAULT_CYCLE_MODE = false;
	private int totalRecords = 0;
	private int pageSize = DEFAULT_PAGE_SIZE;
	private int currentPage = 1;
	/**
	 * 当true时，如果一直getPrevPage（），会一直到第一页到得到最后一页， 当getNextPage（）时也一样
	 */
	private boolean isCycleMode = DEFAULT_CYCLE_MODE;


	public int getPageSize() {
		return pageSize;
	}

	public PageModel(int totalRecords, int pageSize, boolean isCycleMode) {
		this.totalRecords = totalRecords;
		this.pageSize = pageSize;
		this.isCycleMode = isCycleMode;
		this.currentPage = 1;
	}

	public PageModel(int totalRecords) {
		this(totalRecords, DEFAULT_PAGE_SIZE, DEFAULT_CYCLE_MODE);
	}

	public PageModel(int totalRecords, int pageSize) {
		this(totalRecords, pageSize, DEFAULT_CYCLE_MODE);
	}

	public int getCount() {
		// Ceiling division: 25 records at size 10 gives (25+9)/10 = 3 pages, and 0 records gives
		// 0; a pageSize of 0 throws ArithmeticException.
		return (this.totalRecords + this.pageSize - 1) / this.pageSize;
	}

	public boolean isLastPage() {
		// With zero records the count is 0, so page 1 is never reported as the last page.
		return this.currentPage == this.getCount();
	}

	public int getCurrentPage() {
		return this.currentPage;
	}

	public int getPrevPage() {
		// Zero or negative totals throw here, whereas getNextPage throws only for exactly zero.
		if (this.totalRecords <= 0)
			throw new IllegalStateException("illegal state for totalRecods!");

		// At page 1, cycle mode jumps to the last page (3 in the example above); otherwise -1 is
		// returned and currentPage stays 1.
		if (this.currentPage == 1) {
			if (this.isCycleMode) {
				return this.currentPage = this.getCount();
			} else {
				return -1;
			}
		}

		return --this.currentPage;
	}

	public int getNextPage() {
		if (this.totalRecords == 0)
			throw new IllegalStateException("illegal state for totalRecods!");
		// At the last page, cycle mode wraps to 1; otherwise -1 is returned and the page is
		// unchanged.
		if (this.currentPage == this.getCount()) {
			if (this.isCycleMode) {
				return this.currentPage = 1;
			} else {
				return -1;
			}
		}
		return ++this.currentPage;
	}
}
