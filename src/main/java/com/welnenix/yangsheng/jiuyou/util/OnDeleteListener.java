/*
 * Callback for a delete operation: onSuccess when it worked, onFail otherwise.
 */
package com.welnenix.yangsheng.jiuyou.util;

public abstract class OnDeleteListener {
	public abstract void onSuccess();
	
	public abstract void onFail();
}
