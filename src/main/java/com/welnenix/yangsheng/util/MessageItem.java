/*
 * Serializable chat message holding its text, direction, read flag and send state, with a time
 * string shortened for display relative to today. Send states count only for messages whose
 * direction is TO_OTHER; isSending and isSendFail return false for all others.
 */
package com.welnenix.yangsheng.util;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageItem implements Serializable {
	private static final long serialVersionUID = 8391011702827201792L;
	public static final String FROM_OTHER = "from";
	public static final String TO_OTHER = "to";
	public static final String HAS_READ = "Y";
	public static final String NOT_READ = "N";
	public static final int STATE_SEND_UNKOWN = 0;
	public static final int STATE_SENDING = 1;
	public static final int STATE_SEND_OK = 2;
	public static final int STATE_SEND_FAIL = 3;
	public String mId = null;
	public String mOther = null;
	public String mDirection = null;
	private String mTime = null;
	public String mMessage = null;
	public String mIsRead = NOT_READ;
	private int mSendState = STATE_SEND_UNKOWN;

	public MessageItem() {

	}

	/**
	 * Always marks the message as received from the other party.
	 */
	public MessageItem(String id, String other, String time, String msg) {
		mId = id;
		mOther = other;
		mDirection = FROM_OTHER;
		mTime = time;
		mMessage = msg;
		endBuild();
	}

	public void endBuild(){
	}
	
	public boolean isMine() {
		return mDirection != null && mDirection.equals(TO_OTHER);
	}

	/**
	 * Expects text starting "yyyy-MM-dd HH:mm", at least 16 characters; shorter non-empty text
	 * throws StringIndexOutOfBoundsException. Same day keeps characters 11 to 16 (HH:mm), same
	 * year keeps 5 to 16 (MM-dd HH:mm), any other year keeps 0 to 16. Today is taken from the
	 * device clock in the default time zone.
	 */
	private static String formatTime(String time) {
		if (TextUtils.isEmpty(time)) {
			return time;
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String nowdate = formatter.format(curDate);
		String nowyear = nowdate.substring(0, 4);
		String nowtimemonthday = nowdate.substring(5, 10);
		String timeyear = time.substring(0, 4);
		String timemonthday = time.substring(5, 10);
		int start = 0;
		if (timeyear.equals(nowyear)) {
			if (timemonthday.equals(nowtimemonthday)) {// 同一天
				start = 11;
			} else {
				start = 5;
			}
		}
		return time.substring(start, 16);
	}
	
	public boolean isSending(){
		return isMine() && mSendState == STATE_SENDING;
	}
	
	public void setSendState(int state){
		mSendState = state;
	}
	
	public boolean isSendFail(){
		return isMine() && mSendState == STATE_SEND_FAIL;
	}
	
	public void setTime(String time){
		mTime = time;
	}
	
	public String getTime(){
		return mTime;
	}

	public String getFormatTime(){
		return formatTime(mTime);
	}
}
