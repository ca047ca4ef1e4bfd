/*
 * Checked exception with the four standard constructors, which BasePageLoader wraps in a
 * VolleyError when a reply carries a non-zero error code.
 */
package com.welnenix.moxa.net;

/**
 * 服务器逻辑错误
 *
 */
public class LogicException extends Exception {

	private static final long serialVersionUID = 4030035994037889536L;

	public LogicException() {
	}

	public LogicException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public LogicException(String detailMessage) {
		super(detailMessage);
	}

	public LogicException(Throwable throwable) {
		super(throwable);
	}

}
