/*
 * Holds the shared keys and codes the app passes around: intent extra names, SharedPreferences
 * keys, broadcast actions, reception status flags, request and result codes, operation modes, and
 * a few human-readable network status texts. It extends EaseConstant, so callers can reach the
 * chat UI library's constants through this same class. No field holds state. Every field is a
 * compile-time constant, so code compiled against one of these values carries a copy of it, and a
 * changed value takes effect only in recompiled callers.
 */
package com.welnenix.yangsheng;

import com.hyphenate.easeui.EaseConstant;

/**
 * 常量定义
 */
public class Constant extends EaseConstant{
	// 账号在别处登录
	public static final String ACCOUNT_CONFLICT = "conflict";
	// 账号被移除
	public static final String ACCOUNT_REMOVED = "account_removed";
	// 系统ID
	public static final String SID = "SID";
	// 疾病名称
	public static final String DISEASE_NAME = "DISEASE_NAME";
	public static final String HEALTH_OFFLINE = "health.offline";

	/**
	 * Reception status flags are numeric strings from "0" to "5", not ints. They must stay
	 * distinct from one another, so a new status needs a string not already used by any of these
	 * six.
	 */
	public static final String DOCTOR_RECEPTION_FLAG = "3";

	public static final String RE_RECEPTION_FLAG = "2";

	public static final String USER_RECEPTION_FLAG = "4";

	public static final String RECEPTION_FLAG = "1";

	public static final String NO_DOCTOR_FLAG = "0";
	public static final String SERVICE_CLOSE_FLAG = "5";

	/**
	 * The key and flag names in this block are string values, not numbers. UPLOAD_IMG_FID is the
	 * text "10".
	 */
	public static final String UPLOAD_IMG_FID = "10";
	public static final String EDIT_CURRENTSTEP = "editCurrentStep";
	public static final String EDIT_SICKNESS = "editSickness";
	public static final String EDIT_ISOPENIMGSELECOTR = "editIsOpenImgSelector";
	public static final String EDIT_AUTOGOBACKEXPLIST = "editAutoGoBackExpList";
	public static final String EDIT_EXP_MSG = "editExpMsg";
	public static final String EDIT_ICOMMENT = "editIsComment";
	public static final String EDIT_ISTREETMENTEND = "editIsTreatmentEnd";
	public static final String EDIT_SID = "editSid";
	public static final String TYPE_EDIT_EXP = "typeEditExp";

	public static final String ALIAS = "ALIAS";
	public static final String BIND = "bind";

	// 性别偏好SharedPreferences的key
	public static final String SEX_PREFER_KEY = "sex";
	// 年龄段偏好SharedPreferences 的key
	public static final String AGEGROUP_PREFER_KEY = "ageGroup";
	public static final String EDIT_USER_PREFER = "EditUserInfoFlag";
	public static final String TAG = "MoxaExperienceActivityss";
	/**
	 * TYPE_ADD_EXP, TYPE_ADD_EXP_AFTER and TYPE_COMMENT_EXP are the consecutive values 4643 to
	 * 4645. None of them equals RESULT_CODE (288) or the request codes 304 and 305, so any one of
	 * these codes can be told apart from the others.
	 */
	public final static int TYPE_ADD_EXP = 4643;
	public final static int TYPE_ADD_EXP_AFTER = 4644;
	public final static int TYPE_COMMENT_EXP = 4645;
	public final static int RESULT_CODE = 288;
	public final static int ADD_EXP_REQUEST_CODE = 304;
	public final static int COMMENT_EXP_REQUEST_CODE = 305;



    public final static String QUESTION_ITEM_TAG="QUESTION_ITEM_TAG";

    //搜索问题
    public final static String QUESTION_SEARCH_ITEM_TAG="QUESTION_SEARCH_ITEM_TAG";

    public final static int NO_RESULT = 0;
    public final static String HAS_MY_EXPER = "HAS_MY_EXPER";
    public final static String MY_EXPER = "MY_EXPER";
    public final static String HOT_EXPER_LIST = "HOT_EXPER_LIST";
    public final static String ADD_EXPER = "ADD_EXPER";
    public final static String ISHOT = "ISHOT";

	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String CHAT_ROBOT = "item_robots";
	public static final String CHAT_ROOM = "item_chatroom";
	public static final String GROUP_USERNAME = "item_groups";
	public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
	public static final String ACTION_GROUP_CHANAGED = "action_group_changed";

	/**
	 * Unlike the keys around them, these four constants are user-readable Chinese status texts.
	 * Editing one changes the wording itself rather than a key.
	 */
	public static final String NETWORK_SUCCEED = "请求成功";
	public static final String NETWORK_FAIL = "请求失败";
	public static final String NETWORK_ERROR = "网络请求错误，请稍后再试！";
	public static final String NETWORK_NO_DATA = "没有数据哦";
	
	/**
	 * A broadcast action reaches a receiver only when its text matches the receiver's filter
	 * exactly. Keep these strings character for character as written.
	 */
	public static final String ACTION_GNAME_CHANGED = "welnenix.action.intent.GROUP_NAME_CHAGNED";
	public static final String ACTION_GCARD_CHANGED = "welnenix.action.intent.GROUP_CARD_CHAGNED";
	public static final String ACTION_MANAGER_LIST_CHANGED = "welnenix.action.intent.MANAGER_LIST_CHAGNED";
	public static final String ACTION_EXIT_GROUP = "welnenix.action.intent.EXIT_GROUP";
	public static final String EXTRA_OPT_MODE = "optMode";
	public static final String EXTRA_MEMBERS = "members";
	public static final String EXTRA_GROUP_ID = "groupId";
	public static final String EXTRA_GROUP_TITLE = "title";
	public static final String EXTRA_GROUP_NOTICE = "notice";
	public static final String EXTRA_TASK_ID = "taskId";
	public static final String EXTRA_GROUP_DATA = "data";
	/**
	 * EXTRA_chose and EXTRA_SYSTEM_MSG hold the same text, "sysMsg". Either name reads or writes
	 * the same intent extra.
	 */
	public static final String EXTRA_chose = "sysMsg";
    public static final String EXTRA_SYSTEM_MSG = "sysMsg";
	public static final String TYPE_GROUP_TASK="group_task";
	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
	
	/**
	 * Operation modes run from 0 to 9 with no gaps. OPT_MODE_NONE is 0, which is also the value an
	 * unset int field holds.
	 */
	public static final int OPT_MODE_NONE = 0;
	public static final int OPT_MODE_EDIT_GROUP_NAME = 1;
	public static final int OPT_MODE_EDIT_GROUP_NICK = 2;
	public static final int OPT_MODE_CREATE_GROUP = 3;
	public static final int OPT_MODE_INVITE_MEMBER = 4;
	public static final int OPT_MODE_CREATE_TAG = 5;
	public static final int OPT_MODE_EDIT_TAG = 6;
	public static final int OPT_MODE_SELECT_MEMBER = 7;
	public static final int OPT_MODE_PICK_GROUP = 8;
	public static final int OPT_MODE_START_GROUP_CHAT = 9;
}
