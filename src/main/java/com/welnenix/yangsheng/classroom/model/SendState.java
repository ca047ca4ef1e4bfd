/*
 * Lists the states of a send: succeeded, failed or still in progress.
 */
package com.welnenix.yangsheng.classroom.model;

public enum SendState {

	SUCCESS,
	FAIL,
	SENDING,

}
