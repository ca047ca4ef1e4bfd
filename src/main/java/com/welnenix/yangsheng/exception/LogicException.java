/*
 * Subclass of the network layer's LogicException that adds an integer error code, fixed by either
 * constructor and read with getErrorCode.
 */
package com.welnenix.yangsheng.exception;

/**
 * 服务器逻辑错误，带错误码（负数为本地错误）
 */
public class LogicException extends com.welnenix.moxa.net.LogicException {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public LogicException(int errorCode, String detailMessage) {
		super(detailMessage);
		this.errorCode = errorCode;
	}

	public LogicException(int errorCode, String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

}
