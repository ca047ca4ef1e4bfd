/*
 * Wraps one private SharedPreferences file: getString reads it directly, putString batches values
 * in one shared editor, and commit writes that batch and then clears it.
 */
package com.welnenix.yangsheng.news;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 一个 SharedPreferences 文件的读写: put 之后 commit 才保存
 */
public class SharedPrefUtil {
    private final SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;

    public SharedPrefUtil(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        if (mEditor == null) {
            mEditor = mPreferences.edit();
        }
        mEditor.putString(key, value);
    }

    public boolean commit() {
        if (mEditor == null) {
            // Nothing is pending, so there is nothing to write, and the call reports success.
            return true;
        }
        boolean ok = mEditor.commit();
        // Dropping the editor makes the next putString open a new batch.
        mEditor = null;
        return ok;
    }
}
