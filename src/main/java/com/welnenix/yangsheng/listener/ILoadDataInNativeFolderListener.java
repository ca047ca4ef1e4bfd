/*
 * Single-method callback that receives one string argument.
 */
package com.welnenix.yangsheng.listener;

public interface ILoadDataInNativeFolderListener {
    public void loadKeepPlan(String path);
}
