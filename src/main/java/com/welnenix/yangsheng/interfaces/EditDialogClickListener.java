/*
 * Callback interface reporting either a cancel click or a confirm click carrying text.
 */
package com.welnenix.yangsheng.interfaces;

import android.view.View;

public interface EditDialogClickListener {

    void onCancelClick(View view);

    void onConfirmClick(View view, String content);
}
