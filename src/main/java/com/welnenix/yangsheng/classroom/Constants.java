/*
 * Shared codes and keys for the classroom screens: start modes, an intent action string, intent
 * extra keys and message-type values. ClassroomFragment uses KEY_MEDIA_INFO to pass the chosen
 * Media to a player.
 */
package com.welnenix.yangsheng.classroom;

public class Constants {
    public static final int START_MODE_NORMAL = 0;
    public static final int START_MODE_JPUSH = 1;
    public static final int START_MODE_DOWNLOAD = 2;

    public static final String ACTION_RECEIVE_MSG = "com.welnenix.yangsheng.intent.ACTION_RECEIVE_MSG";

    public static final String KEY_START_MODE = "classroom.START_MODE";
    public static final String KEY_MEDIA_INFO = "classroom.MEDIA_INFO";
    public static final String KEY_MSG_TYPE = "classroom.MSG_TYPE";

    public static final String KEY_QID = "classroom.QUESTION_ID";
    public static final String MSG_TYPE_ANSWER = "answer";
    public static final String MSG_TYPE_ASK = "ask";
    public static final String MSG_TYPE_SUBSCRIBE = "subscribe";
    
}
