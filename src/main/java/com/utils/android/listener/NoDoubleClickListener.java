package com.utils.android.listener;

/**
 * 防止快速重复点击：即 com.welnenix.yangsheng.util.NoDoubleClickListener
 */
public abstract class NoDoubleClickListener extends com.welnenix.yangsheng.util.NoDoubleClickListener {
}
