/*
 * Channel page built on JLBaseActivity: its panels come from the data list of the JingLuoData item
 * found by name, with no pinyin and no owning-channel button.
 */
package com.welnenix.jacupoint.activity;

import android.os.Bundle;

import com.welnenix.jacupoint.utils.JingLuoData;
import com.welnenix.jacupoint.utils.JingLuoData.JLDataItem;
import com.welnenix.jacupoint.utils.JingLuoData.JLJingLuoItem;

import java.util.ArrayList;

public class JingLuoActivity extends JLBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected ArrayList<JLDataItem> loadDataList(String posName) {
		JLJingLuoItem jlItem = JingLuoData.getJLJingLuoItem(posName);
		// An unknown name returns null, which makes the base class show its not-found toast.
		if (jlItem != null) {
			return jlItem.mDataList;
		} else {
			return null;
		}
	}

	@Override
	protected String getBelongToJingLuoName() {
		return null;
	}

	@Override
	protected String getPinYin() {
		return null;
	}

}
