/*
 * Holds a database and one further DatabaseUpdater so updaters can be linked; subclasses supply
 * update() and reach the database through getDB().
 */
package com.welnenix.yangsheng.database;

import android.database.sqlite.SQLiteDatabase;

abstract class DatabaseUpdater {
	private SQLiteDatabase mDb;
	private DatabaseUpdater mUpdater;
	 
	public DatabaseUpdater(SQLiteDatabase db) {
		mDb = db;
	}
	
	public SQLiteDatabase getDB(){
		return mDb;
	}

	abstract void update();

	public void setUpdater(DatabaseUpdater updater) {
		mUpdater = updater;
	}

	public DatabaseUpdater getUpdater() {
		return mUpdater;
	}

}
