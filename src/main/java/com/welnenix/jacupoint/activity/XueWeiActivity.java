/*
 * Shows one acupoint and keeps a most-recent-first history of viewed point names, loaded in
 * onCreate and saved in onDestroy. The point name arrives as an intent extra keyed by the package
 * name. loadDataList looks up the point record and caches it in mJLXueWeiItem, and the name and
 * pinyin getters below read from that cache.
 */
package com.welnenix.jacupoint.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.welnenix.jacupoint.utils.JingLuoData;
import com.welnenix.jacupoint.utils.PList;

import java.util.ArrayList;

public class XueWeiActivity extends JLBaseActivity {
	/**
	 * 记录查看穴位的历史记录，此处为穴位名称构成的列表。每查看一个穴位，就将其添加到列表最前面(index=0的地方)，
	 * 并保留最新的50个。若某个穴位第二次被查看，就把其移动到列表最前面。
	 */
	private ArrayList<String> mHistoryArray;
	private JingLuoData.JLXueWeiItem mJLXueWeiItem = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHistoryArray = PList.readHistory(this);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The extras must be non-null here; an empty or missing name skips the history update.
		String name = bundle.getString(this.getPackageName());
		if (!TextUtils.isEmpty(name)) {
			addNewHistoryRecord(name);
		}
		// mJLXueWeiItem is set only by loadDataList, so this stays null, and reload is skipped,
		// until that lookup has run and found the point.
		String biaoZhunName = getBiaoZhunName();
		if (!TextUtils.isEmpty(biaoZhunName)) {
			reload(biaoZhunName);
		}
	}

	@Override
	protected void onDestroy() {
		// Written before super.onDestroy so the history changes made on this screen are kept.
		PList.writeHistory(this, mHistoryArray);
		super.onDestroy();
	}

	private void addNewHistoryRecord(String name) {
		if (!mHistoryArray.contains(name)) {
			// With 50 entries already, the last and oldest one is dropped before inserting at
			// index 0, so the size stays at 50.
			if (mHistoryArray.size() >= 50) {
				//保留最新的50个穴位的历史记录
				mHistoryArray.remove(mHistoryArray.size() - 1);
			}
			mHistoryArray.add(0, name);
		} else {
			mHistoryArray.remove(name);
			//若某个穴位第二次被查看，就把其移动到列表最前面
			mHistoryArray.add(0, name);
		}
	}

	@Override
	protected ArrayList<JingLuoData.JLDataItem> loadDataList(String pointName) {
		mJLXueWeiItem = JingLuoData.getJLXueWeiItem(pointName);
		// A name with no record leaves the cached item null, so every getter below then returns
		// null.
		return mJLXueWeiItem == null ? null : mJLXueWeiItem.mDataList;
	}

	@Override
	protected String getBelongToJingLuoName() {
		return mJLXueWeiItem == null ? null : mJLXueWeiItem.mJingLuoName;
	}

	@Override
	protected String getPinYin() {
		return mJLXueWeiItem == null ? null : mJLXueWeiItem.mPinYin;
	}

	private String getBiaoZhunName() {
		return mJLXueWeiItem == null ? null : mJLXueWeiItem.mBiaoZhunName;
	}

}
