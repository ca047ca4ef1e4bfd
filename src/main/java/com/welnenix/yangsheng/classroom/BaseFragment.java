/*
 * Abstract Fragment base for the lecture screens that hands subclasses the display metrics taken
 * from the fragment's own resources.
 */
package com.welnenix.yangsheng.classroom;

import android.util.DisplayMetrics;

import androidx.fragment.app.Fragment;

/** 讲座模块 Fragment 的基类. */
public abstract class BaseFragment extends Fragment {

    /** 屏幕尺寸. */
    protected DisplayMetrics getScreenInfo() {
        return getResources().getDisplayMetrics();
    }
}
