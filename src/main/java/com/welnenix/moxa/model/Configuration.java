/*
 * Holds two boolean settings, voice and recipe hint, both defaulting to true. read loads them from
 * the private SharedPreferences file config_prefs, and save writes both back in one synchronous
 * commit.
 */
package com.welnenix.moxa.model;

import android.content.Context;
import android.content.SharedPreferences;

public class Configuration {

	public static final String CONFIG_NAME = "config_prefs";
	
	public static final String KEY_VOICE_ON = "voice_on";
	public static final String KEY_SHOW_HINT = "show_hint";
	
	private boolean voiceOn;
	private boolean showRecipeHint;
	
	public Configuration() {
		voiceOn = true;
		showRecipeHint = true;
	}
	
	public void read(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		// Missing keys fall back to true, matching the constructor, so a fresh install reads as
		// both enabled.
		voiceOn = sp.getBoolean(KEY_VOICE_ON, true);
		showRecipeHint = sp.getBoolean(KEY_SHOW_HINT, true);
	}
	
	public void save(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		// commit() writes synchronously on the calling thread; its success result is ignored.
		sp.edit().putBoolean(KEY_VOICE_ON, voiceOn)
			.putBoolean(KEY_SHOW_HINT, showRecipeHint).commit();
	}

	public void setVoiceOn(boolean voiceOn) {
		this.voiceOn = voiceOn;
	}

	public boolean isVoiceOn() {
		return voiceOn;
	}

	public void setShowRecipeHint(boolean showHint) {
		this.showRecipeHint = showHint;
	}

	public boolean isShowRecipeHint() {
		return showRecipeHint;
	}
}
