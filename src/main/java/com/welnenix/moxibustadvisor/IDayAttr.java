/*
 * Saves and loads a list of booleans in a named private shared-preferences file, as a "count"
 * entry plus one "iday" + index entry per element.
 */
package com.welnenix.moxibustadvisor;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class IDayAttr {

	public static ArrayList<Boolean> readIDay(Context context, String name) {
		ArrayList<Boolean> result = new ArrayList<Boolean>(20);
		SharedPreferences shared = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		// With nothing stored, the list holds 20 false entries. Entries past the stored count are
		// never read, so a shorter write hides older, higher keys.
		int c = shared.getInt("count", 20);
		result.clear();
		for (int i = 0; i < c; i++)
			result.add(shared.getBoolean("iday" + i, false));
		return result;
	}

	public static void writeIDay(Context context, String name, ArrayList<Boolean> iday)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		int c = iday.size();
		editor.putInt("count", c);
		for (int i = 0; i < c; i++)
			editor.putBoolean("iday" + i, iday.get(i));
		editor.commit();
	}
	
	public static void clearIDay(Context context, String name){
		SharedPreferences.Editor shared = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		shared.clear().commit();
	}
}
