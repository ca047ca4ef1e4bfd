/*
 * Shared strings: a relative directory for temporary images, and action names that signal
 * refreshing forums, threads and unread counts, or adding a thread.
 */
package com.welnenix.yangsheng.jiuyou.util;

public class JYQConfig {

	public static String JYQ_IMAGES_TEMP = "/com.welnenix/jiuyouquan/temp/";
	
	public static String JYQ_REFRESH_FORUM = "jiuyou.refresh.forum";
	
	public static String JYQ_REFRESH_THREAD = "jiuyou.refresh.thread";
	
	public static String JYQ_ADD_THREAD = "jiuyou.add.thread";
	
	//重新获取未读消息数的广播
	public static String JYQ_REFRESH_UNREAD = "jiuyou.refresh.unread";
}
