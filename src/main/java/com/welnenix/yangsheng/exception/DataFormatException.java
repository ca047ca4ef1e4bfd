/*
 * Checked exception that adds no fields or behaviour beyond Exception.
 */
package com.welnenix.yangsheng.exception;

public class DataFormatException extends Exception {

	private static final long serialVersionUID = 1L;

}
