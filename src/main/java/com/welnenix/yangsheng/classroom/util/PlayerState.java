/*
 * Integer codes for player states: playback stages take values 0 to 6 and network conditions take
 * 10 to 12, all offset from BASE.
 */
package com.welnenix.yangsheng.classroom.util;

public class PlayerState {

	/**
	 * Every code below is BASE plus a fixed step, so changing BASE shifts them all.
	 */
	public static final int BASE = 0;

	/** 等待开播 */
	public static final int STATE_WAIT_LIVE = BASE;

	/** 正在准备中 */
	public static final int STATE_PREPARING = BASE + 1;

	/** 准备完毕 */
	public static final int STATE_PREPARED = BASE + 2;

	/** 缓冲开始 */
	public static final int STATE_BUFFERING_START = BASE + 3;

	/** 缓冲结束 */
	public static final int STATE_BUFFERING_END = BASE + 4;

	/** 播放完成 */
	public static final int STATE_COMPLETE = BASE + 5;

	/** 播放出错 */
	public static final int STATE_ERROR = BASE + 6;

	/** 无网络 */
	public static final int STATE_NO_NETWORK = BASE + 10;

	/** 非wifi网络 */
	public static final int STATE_MOBILE_NETWORK = BASE + 11;

	/** wifi网络 */
	public static final int STATE_WIFI_NETWORK = BASE + 12;
}
