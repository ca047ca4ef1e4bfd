/*
 * Thin static wrapper that delegates to PubFunc.toMd5, used to name cached image files.
 */
package com.welnenix.yangsheng.news;

import com.utils.PubFunc;

/** 图片缓存的文件名: 地址的 MD5. */
public class MD5Encode {

    public static String getMD5(String text) {
        return PubFunc.toMd5(text);
    }
}
