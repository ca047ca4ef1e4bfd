/*
 * Callback reporting a row position whose checked state changed.
 */
package com.welnenix.yangsheng.adapter;

public interface OnItemCheckChangeListener {
    void onItemCheckChange(int position, boolean isChecked);
}
