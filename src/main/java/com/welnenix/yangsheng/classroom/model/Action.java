/*
 * Holds one menu entry: an ACTION_ code in mask, its label, an optional tag object and an extra
 * int, arg1, that both constructors leave at 0.
 */
package com.welnenix.yangsheng.classroom.model;

public class Action {

	/**
	 * Codes 1 to 4 act on downloads, 5 to 7 on questions, and 8 and 9 on comments.
	 */
	public static final int ACTION_DOWNLOAD_PAUSE = 1;
	public static final int ACTION_DOWNLOAD_DELETE = 2;
	public static final int ACTION_DOWNLOAD_RESUME = 3;
	public static final int ACTION_DOWNLOAD_PLAY = 4;
	public static final int ACTION_QUESTION_COPY = 5;
	public static final int ACTION_QUESTION_DELETE = 6;
	public static final int ACTION_QUESTION_CANCEL = 7;
	public static final int ACTION_COMMENT_DELETE = 8;
	public static final int ACTION_COMMENT_CANCEL = 9;

	public int mask;
	public String text;
	public int arg1;
	public Object tag;

	public Action(int mask, String text) {
		this(mask, text, null);
	}

	public Action(int mask, String text, Object tag) {
		super();
		this.mask = mask;
		this.text = text;
		this.tag = tag;
	}

}
