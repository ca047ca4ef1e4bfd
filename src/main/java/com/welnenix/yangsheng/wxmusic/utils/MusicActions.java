/*
 * Action strings for the play/pause, previous and next commands; sender and receiver must use
 * these same values for an intent to match.
 */
package com.welnenix.yangsheng.wxmusic.utils;

public class MusicActions {

	public static final String ACTION_MEDIA_PLAY_PAUSE = "wx.music.action.ACTION_MEDIA_PLAY_PAUSE";
	public static final String ACTION_MEDIA_PREVIOUS = "wx.music.action.ACTION_MEDIA_PREVIOUS";
	public static final String ACTION_MEDIA_NEXT = "wx.music.action.ACTION_MEDIA_NEXT";

}
