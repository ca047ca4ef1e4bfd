/*
 * Shared constants: two int codes, a page size of 10, a count limit and string names. Interface
 * fields are implicitly public static final, so implementing classes use them unqualified.
 */
package com.welnenix.yangsheng.model;

public interface PublicMoudleConstant {
	/**
	 * 获取图片来源代表值
	 */
	public int IMAGE_REQUEST = 1;
	
	/**
	 * Differs from IMAGE_REQUEST (1) so code comparing the two can tell them apart.
	 */
	public int CAMERA_REQUEST = 2;
	
	public int JYQ_MAX_NUM = 15;
	
	public String MAIN_PAGE_HEALTH_INF = "mainPageHealthInf";
	
	public String MAIN_PAGE_QUESTION_ALL = "mainPageQuestionAll";
	
	public String MAIN_PAGE_QUESTION_MY = "mainPageQuestionMy";
	
	public String MAIN_PAGE_LECTURE = "mainPageLecture";
	
	public String MAIN_PAGE_MASTER = "mainPageMaster";
	
	public String HOME_PAGE_QUESTION_NO_LOGINED = "homePageQuestionNoLogined";
	
	public String HOME_PAGE_QUESTION_LOGINED = "homePageQuestionLogined";
	
	public String HOME_PAGE_LECTURE = "homePageLecture";
	
	/**
	 * The three lecture names differ only in the trailing digit 0, 1 or 2; the health-info pair
	 * uses 1 and 2.
	 */
	public String MY_LECTURE_FAVORITS_CACHE0 = "myFavoritsLectureCache0";
	
	public String MY_LECTURE_FAVORITS_CACHE1 = "myFavoritsLectureCache1";
	
	public String MY_LECTURE_FAVORITS_CACHE2 = "myFavoritsLectureCache2";
	
	public String MY_HEALTHINFO_FAVORITS_CACHE1 = "myFavoritsHealthInfoCache1";
	
	public String MY_HEALTHINFO_FAVORITS_CACHE2 = "myFavoritsHealthInfoCache2";

	public String MY_QUESTION_FAVORITE = "question_favorite";
	
	public String MY_NEWS_COLLECTIONS = "news_collections";//咨询-收藏
	
	public int ONEPAGENUM = 10;
	
	/**
	 * Held as a string, not a number.
	 */
	public String SYSTEM_DOCTOR = "10000000";
	
	public String MOXA_USER_CACHE = "moxaUserCache";
	
}
