/*
 * Carries a message list on top of the BaseResult fields; getMessages returns the stored list
 * itself, or null if it was never set.
 */
package com.welnenix.yangsheng.shop.net;

import com.welnenix.yangsheng.shop.model.Message;

import java.util.ArrayList;

/**
 * 售后申请的留言列表 (service/getMessages) 的结果.
 */
public class LoadMessageResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private ArrayList<Message> messages;

	public ArrayList<Message> getMessages() {
		return messages;
	}

	public void setMessages(ArrayList<Message> messages) {
		this.messages = messages;
	}
}
