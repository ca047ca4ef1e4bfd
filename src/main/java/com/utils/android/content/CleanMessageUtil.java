package com.utils.android.content;

import android.content.Context;

import java.io.File;

/**
 * 清理应用缓存
 */
public class CleanMessageUtil {

    /** 删除内部与外部缓存目录中早于 days 天的文件，days 为 0 时全部删除 */
    public static void clearCache(Context context, int days) {
        long before = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
        deleteFiles(context.getCacheDir(), before);
        deleteFiles(context.getExternalCacheDir(), before);
    }

    private static void deleteFiles(File dir, long before) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFiles(file, before);
                file.delete();
            } else if (file.lastModified() <= before) {
                file.delete();
            }
        }
    }
}
