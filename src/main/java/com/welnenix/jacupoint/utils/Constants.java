/*
 * Shared app-wide constants: news loading and field length limits, the panel stretch states used
 * by ComplexReader, text sizes and colors for the lists, the search history size, and the feedback
 * and shop addresses.
 */
package com.welnenix.jacupoint.utils;

import android.graphics.Color;

public class Constants {	
	public final static int LOADMAXNEWSCOUNT = 10;            // 每次加载最大新闻数
	public final static String FEEDBACKPHONENUMBER = "10000000000";	    //意见反馈号码
	/**
	 * STRECTIN and STRECTOUT are the two values ComplexReader stores in mStretchMode and compares
	 * against.
	 */
	public final static int STRECTIN = 0;                     // (经络板块)边框收起
	public final static int STRECTOUT = 1;                    // (经络板块)边框展开
	
	/**
	 * These colors are parsed once, when the class is first loaded.
	 */
	public static final int JingLuoColor = Color.parseColor("#6A3906");		                    //经络板块经络文件颜色
	public static final int AcupointColor = Color.parseColor("#7F4F21");		                    //经络板块手太阴肺经文件颜色
	public static final int ClickColor = Color.WHITE;		                                        //我的早晚课板块点击颜色
	public static final int JLTEXTSIZE = 19;		                                                //所有经脉文字大小
	public static final int ACUTEXTSIZE = 17;		                                                //所有穴位文字大小
	
	public static final String SHOPPINGHTTP = "http://shop.example/shop";                  // 商城url

	// 以下是新闻相关的字符串最大长度定义
	public static final int NEWS_MAXLEN_HEADIMG_URL = 512;     // 新闻图片url最大长度
	public static final int NEWS_MAXLEN_LINK_URL = 512;        // 新闻webview的url链接最大长度
	public static final int NEWS_MAXLEN_TITLE = 32;            // 新闻标题的最大长度
	public static final int NEWS_MAXLEN_SUMMARY = 64;          // 新闻摘要最大长度
	
	public static final int MAXHISRECSUM = 50;          // 搜索历史记录最大条数
}
