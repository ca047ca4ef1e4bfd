/*
 * Keeps a shared, externally supplied list of names and finds a name's position in it.
 */
package com.welnenix.jacupoint.utils;

import android.text.TextUtils;

import java.util.ArrayList;

public class JingLuoNamesUtil {
	public static ArrayList<String> mNamesList = null;
	
	public static void setNameList(ArrayList<String> nameList){
		mNamesList=nameList;
	}
	
	public static ArrayList<String> getNameList(){
		return mNamesList;
	}
	
	/**
	 * Returns the first index whose element equals sName, or -1 when no list is set, sName is null
	 * or empty, or nothing matches.
	 */
	public static int getNameIndex(String sName){
		if (mNamesList == null || TextUtils.isEmpty(sName))
			return -1;

		for (int i = 0; i < mNamesList.size(); i++) {
			if (mNamesList.get(i).equals(sName)) {
				return i;
			}
		}
		
		return -1;
	}
}
