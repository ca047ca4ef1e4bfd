/*
 * Checked exception with the four standard constructors, which BasePageLoader wraps in a
 * VolleyError when a reply's JSON cannot be parsed.
 */
package com.welnenix.moxa.net;

/**
 * 解析出错
 *
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = -6696527006447579775L;

	public ParseException() {
	}

	public ParseException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ParseException(String detailMessage) {
		super(detailMessage);
	}

	public ParseException(Throwable throwable) {
		super(throwable);
	}

}
