/*
 * Declares one no-argument callback, checkRefresh, with no return value, for implementers.
 */
package com.welnenix.yangsheng.news;

public interface ICheckIsNeededRefresh {
	void checkRefresh();
}
