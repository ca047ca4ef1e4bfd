/*
 * Carries three string ids as public fields that callers read and write without accessors.
 */
package com.welnenix.yangsheng.bean;

public class AskDoctorReceiverBean {

	private static final String TAG = "AskDoctorReceiverBean";

	public String uid;// 发送ask消息手机用户id
	public String did;// 被呼叫的医生id
	public String qid;// 用户问题id

}
