/*
 * Holds the extra figures and texts loaded for one media item: question and comment totals, unread
 * answers, the lecturer introduction, content and share link. createFrom reads them from JSON with
 * 0 or empty-string defaults.
 */
package com.welnenix.yangsheng.classroom.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaDetail implements Serializable {

	private static final long serialVersionUID = -6919517460896451765L;
	private int numQuestions;
	private int numComments;
	private int numUnreadAnswer;
	private String lecturerSummary;
	private String content;
	private String shareUrl;

	public static MediaDetail createFrom(JSONObject json) throws JSONException {
		// A null JSON object gives a null detail, so code reading Media.getDetails must handle
		// null.
		if (json == null) {
			return null;
		}
		MediaDetail detail = new MediaDetail();
		// The JSON keys differ from the field names: question_num, comment_num, author_intro,
		// content, shareUrl and unreadNum.
		detail.numQuestions = json.optInt("question_num", 0);
		detail.numComments = json.optInt("comment_num", 0);
		detail.lecturerSummary = json.optString("author_intro", "");
		detail.content = json.optString("content", "");
		detail.shareUrl = json.optString("shareUrl", "");
		detail.numUnreadAnswer=json.optInt("unreadNum", 0);
		return detail;
	}
	public int getNumUnreadAnswer() {
		return numUnreadAnswer;
	}

	public void setNumUnreadAnswer(int count) {
		this.numUnreadAnswer = count;
	}
	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getNumQuestions() {
		return numQuestions;
	}

	public void setNumQuestions(int numQuestions) {
		this.numQuestions = numQuestions;
	}

	public int getNumComments() {
		return numComments;
	}

	public void setNumComments(int numComments) {
		this.numComments = numComments;
	}

	public String getLecturerSummary() {
		return lecturerSummary;
	}

	public void setLecturerSummary(String lecturerSummary) {
		this.lecturerSummary = lecturerSummary;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}

}
