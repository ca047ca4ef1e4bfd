/*
 * Callback reporting a click on a view inside the row at a position.
 */
package com.welnenix.yangsheng.adapter;

import android.view.View;

public interface OnItemElementClickListener {
    void onItemElementClick(View view, int position);
}
