/*
 * Base interface of the observer family, holding five int style constants numbered zero to four.
 */
package com.welnenix.yangsheng.model;

public interface IObserver {
	
	public static final int NON_STYLE = 0;
	public static final int DELETE_MUSICS = 1;
	public static final int SHARE_MUSICS = 2;
	public static final int SEARCH_RESULT = 3;
	public static final int DISAPPEAR = 4;
	
}
