/*
 * Gives one shared instance access to a native library, which is loaded when the class
 * initialises. openDataFactory creates that instance, passes resource bytes to the native
 * openResouce, and drops the instance if the call returns false. The instance also keeps a recent
 * list of up to 30 (index, name) pairs. The list is read from the SQLite table IndexTable at
 * construction, reordered in memory by externSaveOneRecent, and written back only by
 * releaseDataFactory, which then closes the database and the native resource and clears the
 * instance. Recent changes made after opening reach the table only if releaseDataFactory runs.
 */
package com.jx;

import android.app.Application;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class HaDataFactory {
	/**
	 * Result of openResouce; openDataFactory keeps the instance only when this is true.
	 */
	private boolean bValidate = false;
	private Application mApp = null;
	private DatabaseHelper mDatabaseH = null;
	private SQLiteDatabase mRecentDb = null;
	private ArrayList<RecentViewClass> mRecentLst = null;
	private final static int RECENT_MAXCOUNT = 30;
	/**
	 * Single shared instance, created by openDataFactory and cleared by releaseDataFactory.
	 */
	private static HaDataFactory mData;
	
	static{
		Log.v("HaDataFactory", "loadlib");
		// Every native method below depends on this library; if it cannot be loaded, class
		// initialisation throws UnsatisfiedLinkError.
		System.loadLibrary("hadatafactory");
	}
	
	
	HaDataFactory(Application app)
	{
		mApp = app;
		mDatabaseH = new DatabaseHelper(app);
		try {
			// If opening fails, mRecentDb stays null and the recent list is neither loaded nor
			// saved, but it is still created, so the in-memory recent methods keep working.
			mRecentDb = mDatabaseH.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mRecentLst = new ArrayList<RecentViewClass>();
		getRecentLst();
	}
    /*----------------------------recent management -----------------------------*/
	
	class RecentViewClass
	{
		int contentIndex = 0;
		String nameStr = "";
		RecentViewClass(int index, String name)
		{
			contentIndex = index;
			nameStr = name;
		}
	};
	
	/**
	 * Appends each row to the list in the order the query returns; the column index is looked up
	 * again for every row.
	 */
	private void getRecentLst() {
		if (mRecentDb == null) {
			return;
		}
		
		Cursor curs = mRecentDb.query("IndexTable", new String[]{
        		"contentIndex",
        		"contentName"}, null, null, null, null, null);
		
		// On an empty table the count is 0, so the loop is skipped even though moveToFirst found
		// no row.
		curs.moveToFirst();
        int numBuwei = curs.getCount();
        
        for (int i = 0; i < numBuwei; i++) {
        	int ind = curs.getInt(curs.getColumnIndexOrThrow("contentIndex"));
        	String strName = curs.getString(curs.getColumnIndexOrThrow("contentName"));
        	RecentViewClass rit = new RecentViewClass(ind, strName);
        	mRecentLst.add(rit);
        	curs.moveToNext();
        }
        
        curs.close();
	}
	
	
	private void saveRecentLst() {
		if (mRecentDb == null) {
			return;
		}

		// Replaces the table as a whole: every row is deleted, then each list entry is inserted in
		// list order.
		mRecentDb.delete("IndexTable", null, null);
		ContentValues mData = new ContentValues();
		for (int i = 0; i < mRecentLst.size(); i++) {
			RecentViewClass it = mRecentLst.get(i);
			mData.clear();
			mData.put("contentIndex", it.contentIndex);
			mData.put("contentName", it.nameStr);
			mRecentDb.insert("IndexTable", null, mData);
		}
	}
	
	/**
	 * Returns the live list rather than a copy, so callers that change it also change what will be
	 * saved.
	 */
	ArrayList<RecentViewClass> externGetRecentLst()
	{
		return mRecentLst;
	}
	
	/**
	 * Moves an entry to the front of the list. Example: [5,9,2] with index 9 becomes [9,5,2]; with
	 * index 7 it becomes [7,9,5,2]. An existing entry keeps its old name.
	 */
	void externSaveOneRecent(int contentIndex, String nameStr)
	{
		int i;
		for (i = 0; i < mRecentLst.size(); i++) {
			RecentViewClass it = mRecentLst.get(i);
			if (it.contentIndex == contentIndex) {
				mRecentLst.remove(i);
				mRecentLst.add(0, it);
				break;
			}
		}
		// i reaches the list size only when no entry matched; after a match the move leaves the
		// size unchanged and break leaves i below it.
		if (i == mRecentLst.size()) {
			mRecentLst.add(0, new RecentViewClass(contentIndex, nameStr));
		}
		
		// Drops entries from the tail, the least recent, until 30 remain.
		while (mRecentLst.size() > RECENT_MAXCOUNT) {
			mRecentLst.remove(RECENT_MAXCOUNT);
		}
	}
	
	/**
	 * Clears only the in-memory list; the table is rewritten empty on the next release.
	 */
	void externClearRecent()
	{
		if (mRecentLst != null) {
			mRecentLst.clear();
		}
	}
	
	public native boolean getBuWeiItemsNameIndex(int bIndex, ArrayList<Integer> mlistPnameIndex);
	public native boolean getBuWeiItemsContentIndex(int bIndex, ArrayList<Integer> mlistPcontentIndex);
    public native String getBuWeiName(int bIndex);
    public native int getBuWeiCount();
    
    public native boolean setDirAddr(int addr);
    public native int getDirCurrAddr();
    
    public native String getKeyWordItemName(int index);
    public native String getDirItemName(int index);
    public native String getDirItemSortName(int index);
    public native byte getDirItemSortNameType(int index);
    public native int getKeyWordItemContent(int contentIndex);
    public native String getDirItemContent(int contentIndex);
    public native boolean getKeyWordStrList(ArrayList<String> list);
    public native boolean getXueWeiStrList(ArrayList<String> list);
    public native int getDirItemSortNameContent(int sortNameIndex);
    public native String getChuFangContent(int contentIndex);
    public native int getDirItemSortNameCount();
    public native int getDirSubItemCount();
    public native boolean getDirSubItemNameIndex(ArrayList<Integer> list);
    public native boolean getDirSubItemAddr(ArrayList<Integer> list);
    public native boolean getDirSubItemType(ArrayList<Byte> list);
    public native int getExtrItemCount();
    public native boolean getExtrItemData(int index, ArrayList<Integer> retVal);
    public native String getExtrName(int index);
    public native Object getExtrContent(int extrIndex, int contentIndex, Resources rs);
    
    public native boolean openResouce(byte[] resource);
    public native boolean releaseResouce();
    
	/**
	 * Works through the static instance: it saves the recent list, closes the database, then
	 * releases the native resource. A later openDataFactory builds a new instance and reloads the
	 * list from the table.
	 */
	void releaseDataFactory() {
		if (mData != null) {
			saveRecentLst();
			if (mRecentDb != null) {
				mRecentDb.close();
				mRecentDb = null;
			}
			mDatabaseH.close();
			mData.releaseResouce();
			mData = null;
			Log.v("dataFactory", "release data factory");
		}
	}

	/**
	 * Later calls return the existing instance and ignore app and buf. buf is encoded with the
	 * platform default charset. Returns null when openResouce fails, after closing the database it
	 * opened, so callers must check for null.
	 */
	static HaDataFactory openDataFactory(Application app, String buf) {
		if (mData == null) {
			mData = new HaDataFactory(app);
			mData.bValidate = mData.openResouce(buf.getBytes());
			Log.v("dataFactory", "openResouce ret: " + mData.bValidate);
			if (!mData.bValidate) {
			    if (mData.mRecentDb != null) {
			        mData.mRecentDb.close();
			    }
			    mData.mDatabaseH.close();
			    mData = null;
			}
		}
		return  mData;
	}
}
