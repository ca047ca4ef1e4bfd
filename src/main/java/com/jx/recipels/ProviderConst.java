package com.jx.recipels;

import android.net.Uri;
import android.provider.BaseColumns;

public class ProviderConst {

	public static final String AUTHORITY = "com.welnenix.providers.new_recipels";

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.welnenix.recipel";
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.welnenix.recipel";
	public static final String DEFAULT_SORT_ORDER = "_id asc";

	/** Number of records that meet selection criteria */
	public static final String KEY_ITEM_COUNT = "KEY_ITEM_COUNT";
	public static final String METHOD_GET_ITEM_COUNT = "METHOD_GET_ITEM_COUNT";

	/** Name table */
	public static final class NameColumns implements BaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://com.welnenix.providers.new_recipels/names");

		/** _id */
		public static final String ID = "_id";
		/** Server-side ID column */
		public static final String REMOTE_ID = "_remoteId";
		/** Index column */
		public static final String INDEX = "_index";
		/** Name column */
		public static final String NAME = "_name";
		/** Category column */
		public static final String CATEGORY = "_category";
		/** Description column */
		public static final String DESC = "_desc";
		/** Target object column */
		public static final String TARGET_OBJECT = "_targetobj";
		/** Reminder enabled column, 0 off, 1 on */
		public static final String IS_REMIND_ON = "_remindon";
		/** Reminder time column, in seconds */
		public static final String REMIND_TIME = "_remindtime";
		/** Step column */
		public static final String STEP = "_step";
		/** Last use time column */
		public static final String LAST_TIME = "_lastTime";

		public static final String CHANGE = "_change";

	}

	/** Detail records belonging to a name */
	public static final class DetailColumns implements BaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://com.welnenix.providers.new_recipels/details");

		/** _id */
		public static final String ID = "_id";
		/** Name column */
		public static final String NAME = "_name";
		/** Day column */
		public static final String IDAY = "_iday";
		/** Acupoints column */
		public static final String XUEWEI = "_xuewei";
		/** Temperature column */
		public static final String WENDU = "_wendu";
		/** Time column */
		public static final String SHIJIAN = "_shijian";
		/** Qiou column */
		public static final String QIOU = "_qiou";
		public static final String IS_DONE = "_done";
	}

	/** Properties table */
	public static final class PropertyColumns implements BaseColumns {

		public static final String TABLE_NAME = "properties";

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

		/** Property name column */
		public static final String NAME = "_name";
		/** Property value column */
		public static final String VALUE = "_value";
	}
}
