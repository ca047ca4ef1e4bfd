/*
 * Map from URL to Bitmap whose entries disappear once the key string is no longer strongly
 * referenced. isCached is true only when the key is present and its value is non-null.
 */
package com.welnenix.yangsheng.util;

import android.graphics.Bitmap;

import java.util.WeakHashMap;

public class ImageCache extends WeakHashMap<String, Bitmap>{
    public boolean isCached(String url) {
        if (!this.containsKey(url)) {
            return false;
        }
        return this.get(url)!=null;
    }
}
