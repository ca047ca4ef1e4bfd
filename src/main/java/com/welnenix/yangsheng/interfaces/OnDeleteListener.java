/*
 * Single-method callback that receives the View clicked for deletion.
 */
package com.welnenix.yangsheng.interfaces;

import android.view.View;

public interface OnDeleteListener {

    void onDeleteClick(View view);
}
