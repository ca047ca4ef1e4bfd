/*
 * Checked exception that carries only a message, with no cause.
 */
package com.welnenix.yangsheng.util;

public class HasDelException extends Exception {

	public HasDelException(String msg) {
        super(msg);
    }

	
}
