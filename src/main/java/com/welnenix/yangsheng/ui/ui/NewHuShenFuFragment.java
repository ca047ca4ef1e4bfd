/*
 * Device page that shows the remaining timer time. onCreateView inflates the layout and finds the
 * countdown text, and getDownTime writes "minute:second" into it on each tick.
 */
package com.welnenix.yangsheng.ui.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welnenix.yangsheng.R;

/**
 * 护身符(JDF_YD/JDF_BX)设备页: 显示定时的剩余时间 (由 PeterTimeCountRefresh 每秒告知)
 */
public class NewHuShenFuFragment extends Fragment {

    private final Bundle data;
    private TextView mDownTimeView;

    /**
     * The framework recreates fragments through the public no-argument constructor; data is null
     * then.
     */
    public NewHuShenFuFragment() {
        this.data = null;
    }

    public NewHuShenFuFragment(Bundle data) {
        this.data = data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_hu_shen_fu, container, false);
        mDownTimeView = view.findViewById(R.id.newMoxDingShi);
        return view;
    }

    /** 定时剩余的分、秒 */
    public void getDownTime(String minute, String second) {
        // Ticks that arrive before onCreateView are dropped. Arguments "05" and "09" show 05:09.
        if (mDownTimeView != null) {
            mDownTimeView.setText(minute + ":" + second);
        }
    }
}
