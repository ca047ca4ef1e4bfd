/*
 * Reports success, failure with a Throwable, or an error code, and names four operation kinds.
 */
package com.jx.recipels;

public interface RecipeCallback {

	public static enum Type {
		TYPE_DELETE,
		TYPE_UPDATE,
		TYPE_ADD,
		TYPE_MODIFY_NAME,
	}
	
	public void onSucceed();

	public void onFailure(Throwable e);
	
	public void onError(int code, String msg);
}
