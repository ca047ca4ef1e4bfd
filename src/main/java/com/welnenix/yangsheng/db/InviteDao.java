/*
 * Reads and writes friend-invite rows in the per-name database opened by FriendInviteHelp.
 * getInstance keeps one instance for the most recent name and replaces it when a different name is
 * passed, so switching names moves later calls to another file. Each method opens the writable
 * database and closes it before returning.
 */
package com.welnenix.yangsheng.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.welnenix.yangsheng.model.Invite;

import java.util.ArrayList;
import java.util.List;

public class InviteDao {

	public static String TABLE_NAME = "invite";
	private final FriendInviteHelp help;
	private static InviteDao inviteDao;
	private static String inviteDaoName;
	public InviteDao(Context context,String name) {
		
		help = new FriendInviteHelp(context,name);
	}

	/**
	 * Reuses the cached instance only while name matches the last one. TextUtils.equals treats two
	 * nulls as equal.
	 */
	public static InviteDao getInstance(Context context,String name){
		if(inviteDao==null || !TextUtils.equals(inviteDaoName, name)){
			inviteDao = new InviteDao(context,name);
			inviteDaoName = name;
		}
		return inviteDao;
	}
	public void addInvite(Invite invite) {
		SQLiteDatabase db = help.getWritableDatabase();
		ContentValues value = new ContentValues();
		value.put("username", invite.getUsername());
		value.put("reason", invite.getReason());
		value.put("accept", invite.getAccept());
		value.put("createtime", invite.getCreattime());
		// insert lets the table assign _id, so adding the same invite twice creates two rows.
		db.insert(TABLE_NAME, null, value);
		db.close();
	}
	
	public List<Invite> queryAll(){
		SQLiteDatabase db = help.getWritableDatabase();
		// Orders newest first, since _id grows with each insert.
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, "_id desc");
		List<Invite> list = new ArrayList<Invite>();
		while(cursor.moveToNext()){
			Invite invite = new Invite();
			invite.setUsername(cursor.getString(cursor.getColumnIndex("username")));
			invite.setReason(cursor.getString(cursor.getColumnIndex("reason")));
			invite.setAccept(cursor.getInt(cursor.getColumnIndex("accept")));
			invite.setCreattime(cursor.getString(cursor.getColumnIndex("createtime")));
			// _id is read as a string to match the Invite setter.
			invite.set_id(cursor.getString(cursor.getColumnIndex("_id")));
			list.add(invite);
		}
		cursor.close();
		db.close();
		return list;
	}
	
	
	/**
	 * Sets accept on every row with that username, not on just one invite.
	 */
	public void updateAccept(int accept,String username){
		SQLiteDatabase db = help.getWritableDatabase();
		ContentValues cvs = new ContentValues();
		cvs.put("accept", accept);
		db.update(TABLE_NAME, cvs, "username=?", new String[]{username});
		db.close();
		
	}
	
	public void removeAccept(String _id){
		SQLiteDatabase db =help.getWritableDatabase();
		db.delete(TABLE_NAME, "_id = ?", new String[]{_id});
		db.close();
	}
	
	/**
	 * Counts rows whose accept equals the argument by stepping the cursor. If an error occurs, it
	 * is printed and the count reached so far is returned.
	 */
	public int queryUnaccept(int unaccept){
		int count = 0 ;
		try{
			SQLiteDatabase db =help.getWritableDatabase();
			Cursor cursor = 	db.rawQuery("select * from "+TABLE_NAME+" where accept=?", new String[]{String.valueOf(unaccept)});
			while(cursor.moveToNext()){
				count++;
			}
			cursor.close();
			db.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return count;
		
	}
	
	
	
}
