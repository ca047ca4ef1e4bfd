package com.base;

import androidx.fragment.app.Fragment;

import com.utils.JDFStatService;

/**
 * 作用:用来进行页面统计的Fragment基类，以类名为页面名
 */
public class StatisticsBaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        JDFStatService.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        JDFStatService.onPageEnd(this.getClass().getSimpleName());
    }
}
