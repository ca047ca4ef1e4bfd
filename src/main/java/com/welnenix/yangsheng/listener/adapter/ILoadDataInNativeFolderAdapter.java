/*
 * Gives an empty loadKeepPlan, so subclasses override it only when they need it.
 */
package com.welnenix.yangsheng.listener.adapter;

import com.welnenix.yangsheng.listener.ILoadDataInNativeFolderListener;

public abstract class ILoadDataInNativeFolderAdapter implements ILoadDataInNativeFolderListener{

    @Override
    public void loadKeepPlan(String json) {

    }
}
