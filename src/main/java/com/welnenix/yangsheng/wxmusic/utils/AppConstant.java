/*
 * Integer codes for the music code: result values, and in PlayerMsg, message codes for player
 * commands such as play, pause, next and progress changes.
 */
package com.welnenix.yangsheng.wxmusic.utils;

public class AppConstant {

    public static final int RESULT_OK = 0;

    public static final int MUSIC_LIST_EMPTY = -1;

    /**
     * PlayerMsg is an inner class, but its fields are compile-time constants, so they can be read
     * as AppConstant.PlayerMsg.PLAY_MSG without any instance.
     */
    public class PlayerMsg {
        public static final int  PLAY_MSG = 1;
        public static final int  PAUSE_MSG = 2;
        public static final int  STOP_MSG = 3;
        public static final int  CONTINUE_MSG = 4;
        public static final int  PRIVIOUS_MSG = 5;
        public static final int  NEXT_MSG = 6;
        public static final int  PROGRESS_CHANGE = 7;
        public static final int  PLAYING_MSG = 8;
        public static final int  JINDUTIAO = 8;
    }
}
