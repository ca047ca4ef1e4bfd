package com.welnenix.yangsheng.news;

import com.welnenix.yangsheng.ui.WebNewsActivity;

/**
 * 资讯的网页: 就是 WebNewsActivity (资讯条目放在以包名为键的 extra 里); COLLECT_KEY 是调用方带上的可收藏标记.
 */
public class WebViewActivity extends WebNewsActivity {
	public static final String COLLECT_KEY = "collect";
}
