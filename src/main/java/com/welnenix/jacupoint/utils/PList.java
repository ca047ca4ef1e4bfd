/*
 * Stores a list of history strings in a private preferences file as a count plus keys rec0, rec1
 * and so on, and reads, rewrites or wipes that list.
 */
package com.welnenix.jacupoint.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class PList {

    /**
     * @desc Read the history records from SharedPreferences
     */
    public static ArrayList<String> readHistory(Context mcontext) {
        // MAXHISRECSUM only sizes the initial capacity; the list grows past it if count is larger.
        ArrayList<String> history = new ArrayList<String>(ShareConstants.MAXHISRECSUM);
        SharedPreferences sharedHisRec = mcontext.getSharedPreferences("acupoint_other_historyrec", Context.MODE_PRIVATE);
        int count = sharedHisRec.getInt("count", 0);
        history.clear();
        for (int i = 0; i < count; i++) {
            String temp = sharedHisRec.getString("rec" + i, null);
            // Missing keys are skipped, so the result can be shorter than count.
            if (temp != null) {
                history.add(temp);
            }
        }
        return history;
    }

    /**
     * @desc Write back history records
     */
    public static void writeHistory(Context mcontext, ArrayList<String> history) {
        SharedPreferences sharedHisRec = mcontext.getSharedPreferences("acupoint_other_historyrec", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedHisRec.edit();
        int iter = 0;
        int count = history.size();
        // Keys at or above the new count from an earlier, longer write stay in the file, but
        // readHistory stops at count and ignores them.
        editor.putInt("count", count);
        for (iter = 0; iter < count; iter++) {
            editor.putString("rec" + iter, history.get(iter));
        }
        editor.commit();
    }

    /**
     * @desc Clear the contents of SharedPreferences
     */
    public static void clearHistory(Context mcontext) {
        SharedPreferences sharedHisRec = mcontext.getSharedPreferences("acupoint_other_historyrec", Context.MODE_PRIVATE);
        sharedHisRec.edit().clear().commit();
    }
}
