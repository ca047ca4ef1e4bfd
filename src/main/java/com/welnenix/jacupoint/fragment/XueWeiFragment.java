/*
 * Shows a point entry and keeps a most-recent-first history of opened names, read when the view is
 * created and written back on destroy. After the base build, the page is reloaded under the
 * record's standard name when it has one.
 */
package com.welnenix.jacupoint.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.welnenix.jacupoint.utils.JingLuoData;
import com.welnenix.jacupoint.utils.PList;

import java.util.ArrayList;

public class XueWeiFragment extends JLBaseFragment {

    private JingLuoData.JLXueWeiItem mJLXueWeiItem = null;
    private ArrayList<String> mHistoryArray;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read before addNewHistoryRecord, which needs the list to exist.
        mHistoryArray = PList.readHistory(getActivity());

        String name = "";
        Bundle bundle = getArguments();
        if ( bundle != null )
            name = bundle.getString(getActivity().getPackageName());
        if ( !TextUtils.isEmpty(name) )
            this.addNewHistoryRecord(name);

        // The history keeps the requested name, while the page is rebuilt under the standard name.
        name = this.getBiaoZhunName();
        if ( !TextUtils.isEmpty(name) )
            reload(name);
    }

    @Override
    public void onDestroy() {
        if (getActivity() != null)
            PList.writeHistory(getActivity(), mHistoryArray);
        super.onDestroy();
    }

    /**
     * Moves an existing name to the front; a new name is inserted at the front, first dropping the
     * last entry when 50 are already stored, so the size never passes 50.
     */
    private void addNewHistoryRecord(String data) {
        if ( !mHistoryArray.contains(data) ) {
            if ( mHistoryArray.size() >= 50 ) // 只保存50条
                mHistoryArray.remove(mHistoryArray.size() - 1);
            mHistoryArray.add(0, data);
        }
        else {
            mHistoryArray.remove(data);
            mHistoryArray.add(0, data);
        }
    }

    @Override
    protected ArrayList<JingLuoData.JLDataItem> loadDataList(String name) {
        // Kept so the belongs-to and pinyin getters read the same record that supplied the list.
        mJLXueWeiItem = JingLuoData.getJLXueWeiItem(name);
        return ( mJLXueWeiItem == null ? null : mJLXueWeiItem.mDataList );
    }

    @Override
    protected String getBelongToJingLuoName() {
        return ( mJLXueWeiItem == null ? null : mJLXueWeiItem.mJingLuoName );
    }

    @Override
    protected String getPinYin() {
        return ( mJLXueWeiItem == null ? null : mJLXueWeiItem.mPinYin );
    }

    private String getBiaoZhunName() {
        return ( mJLXueWeiItem == null ? null : mJLXueWeiItem.mBiaoZhunName );
    }
}
