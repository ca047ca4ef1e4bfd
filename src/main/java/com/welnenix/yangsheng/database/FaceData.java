/*
 * Builds a fixed table of 52 emoticon codes, from "/01" to "/52", each mapped to a drawable
 * resource id, and keeps the codes in order in a list.
 */
package com.welnenix.yangsheng.database;

import com.welnenix.yangsheng.v2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FaceData {

	private Map<String, Integer> mFaceMap = null;

	private ArrayList<String> mFaceIndexlist = null;

	public FaceData() {
		initFaceData();
	}

	private void initFaceData() {
		mFaceMap = new HashMap<String, Integer>();
		mFaceIndexlist = new ArrayList<String>();
		// Each id is f01's id plus the index, so i = 9 gives key "/10" mapped to f01 + 9; this
		// relies on the face drawables having consecutive ids.
		Integer mFaceId = R.drawable.f01;

		for (int i = 0; i < 52; i++) {
			if (i < 9) {
				mFaceIndexlist.add("/0" + (i + 1));
			} else {
				mFaceIndexlist.add("/" + (i + 1));
			}
			mFaceMap.put(mFaceIndexlist.get(i), mFaceId);
			mFaceId++;
		}
	}

	public Map<String, Integer> getmFaceMap() {
		return mFaceMap;
	}

	public void setmFaceMap(Map<String, Integer> mFaceMap) {
		this.mFaceMap = mFaceMap;
	}

	public ArrayList<String> getmFaceIndexlist() {
		return mFaceIndexlist;
	}

	public void setmFaceIndexlist(ArrayList<String> mFaceIndexlist) {
		this.mFaceIndexlist = mFaceIndexlist;
	}

}
