/*
 * Shows a channel entry from its channel record, with no belongs-to row and no pinyin added to the
 * title.
 */
package com.welnenix.jacupoint.fragment;

import android.os.Bundle;
import android.view.View;

import com.welnenix.jacupoint.utils.JingLuoData;

import java.util.ArrayList;

public class JingLuoFragment extends JLBaseFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected ArrayList<JingLuoData.JLDataItem> loadDataList(String name) {
        // An unknown name yields null, so the page shows only its title.
        JingLuoData.JLJingLuoItem item = JingLuoData.getJLJingLuoItem(name);
        if ( item != null )
            return item.mDataList;
        return null;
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
