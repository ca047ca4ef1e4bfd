/*
 * Shared constants: input-check regexes and keys for care-list and messaging data.
 */
package com.welnenix.yangsheng.util;

/**
 * 一些公用参数
 *
 *
 */
public class MyString {
	/**
	 * Eleven digits: a three-digit prefix from the listed groups, then eight digits; no anchors,
	 * so use matches() for a whole-string test.
	 */
	public static final String REGEX_PHONE = "(13[0-9]|15[012356789]|17[0678]|18[0-9]|14[57])[0-9]{8}";
	/**
	 * AJ, 6 or 9, 6 or 8, a hyphen, then seven uppercase hex digits, e.g. AJ96-00A1B2C.
	 */
	public static final String REGEX_MACHINE = "AJ[69][68]-[0-9A-F]{7}";
	public static final String MYCARE = "mycare";//我关心的人
	public static final String NAME = "name";//用户名称
	public static final String MOBILE = "mobile";//电话号码
	public static final String MACHINE = "machine";//机器号
	public static final String ID = "id";//id
	public static final String CREATETIME = "createTime";//创建时间
	public static final String CONTENT = "content";//发给Ta的话
	public static final String ASK_DOCTOR_MESSAGE = "askDoctorMessage";//问医生里面的发出过问题，未结束的
	public static final String SNS_MESSAGE = "snsMessage";//从网站上获取的消息数量
	public static final String TITLE = "title";//标题
	public static final String INQUIRY_OVER = "communicate";//本次沟通结束
}
