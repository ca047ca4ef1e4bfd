/*
 * Stores chat contacts as EaseUser rows in the uers table of the database that EaseUserDBHelper
 * opens for the given IM user. Writes use replace, update and delete keyed on the username column,
 * and reads map username, nick and avatar back into new EaseUser objects.
 */
package com.welnenix.yangsheng.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

public class UserDao {
	public static final String TABLE_NAME = "uers";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_AVATAR = "avatar";

	private EaseUserDBHelper mHelper;

	public UserDao(Context context, String imUser) {
		mHelper = new EaseUserDBHelper(context.getApplicationContext(), imUser);
	}

	/**
	 * 保存一个联系人
	 */
	public long addUser(EaseUser user) {
		ContentValues values = buildContentValues(user);
		// replace inserts the row or, if it clashes with a unique key of the table, deletes the
		// old row first; it returns the new row id, or -1 on error.
		return mHelper.getWritableDatabase().replace(TABLE_NAME, null, values);
	}

	/**
	 * 删除一个联系人
	 */
	public int deleteUser(String username) {
		// Returns the number of rows removed, 0 when the name is unknown.
		return mHelper.getWritableDatabase().delete(TABLE_NAME, COLUMN_NAME_ID + " = ?",
				new String[] { username });
	}

	/**
	 * 修改一个联系人
	 */
	public int updateUser(EaseUser user) {
		String username = user.getUsername();
		ContentValues values = buildContentValues(user);
		// Matches on the username taken from the user itself, so this cannot rename a contact;
		// returns the number of rows changed.
		return mHelper.getWritableDatabase().update(TABLE_NAME, values, COLUMN_NAME_ID + " = ?",
				new String[] { username });
	}

	/**
	 * 获取一个联系人
	 */
	public EaseUser getUser(String username) {
		// The table and column names are written out here instead of using the constants, so
		// renaming TABLE_NAME or COLUMN_NAME_ID needs this string changed too. Only the first
		// match is used; null comes back when no row matches, the cursor is null, or reading
		// fails.
		Cursor cursor = mHelper.getReadableDatabase().rawQuery("select * from uers where username = ? ",
				new String[] { username });
		try {
			if (cursor != null) {
				if (cursor.moveToNext()) {
					EaseUser user = new EaseUser(username);
					user.setAvatar(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_AVATAR)));
					user.setNickname(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK)));
					return user;
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 获取所有联系人
	 */
	public List<EaseUser> getAllUser() {
		// Returns an empty list for an empty table, and null only when the cursor is null or a
		// read throws.
		Cursor cursor = mHelper.getReadableDatabase().rawQuery("select * from uers", null);
		try {
			if (cursor != null) {
				List<EaseUser> users = new ArrayList<EaseUser>();
				while(cursor.moveToNext()) {
					String username = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID));
					EaseUser user = new EaseUser(username);
					user.setAvatar(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_AVATAR)));
					user.setNickname(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK)));
					users.add(user);
				}
				return users;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Shared by addUser and updateUser so both write the same three columns.
	 */
	private ContentValues buildContentValues(EaseUser user){
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_ID, user.getUsername());
		values.put(COLUMN_NAME_AVATAR, user.getAvatar());
		values.put(COLUMN_NAME_NICK, user.getNickname());
		return values;
	}
}
