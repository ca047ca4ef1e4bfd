/*
 * Single-method callback that receives only the int position of a clicked item.
 */
package com.welnenix.yangsheng.interfaces;

public interface OnItemClickListener {

    void onItemClick(int position);
}
