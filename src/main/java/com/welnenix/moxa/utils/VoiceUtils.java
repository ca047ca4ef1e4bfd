/*
 * Plays prompts by starting VoiceService as a foreground service, with the raw resource to play in
 * the "voiceId" extra, and stops it with stopService. Every play, and the warning stop, requires a
 * Configuration with voice turned on, so nothing plays until setAppConfig is called. Warning
 * prompts are chosen from a four-entry table by temperature.
 */
package com.welnenix.moxa.utils;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.welnenix.moxa.R;
import com.welnenix.moxa.model.Configuration;
import com.welnenix.moxibustadvisor.VoiceService;

public class VoiceUtils {
	public static final int WARNNING_WENDU = 51;
	public static final int WARNNING_TEMP_ORANGE = 43;
	public static final int MAX_TEMP = 56;
	private static final int[] bgVoiceResouceId = new int[]{R.raw.wd53, R.raw.wd54,
			R.raw.wd55, R.raw.wd56};
	
	private Context mContext;
	private Configuration mAppConfig;
	/**
	 * Kept per instance, so the start prompt plays at most once for the life of this object.
	 */
	private boolean bIsFirstPlay = true;
	
	public VoiceUtils(Context context){
		mContext = context;
	}
	
	public void setAppConfig(Configuration config){
		mAppConfig = config;
	}
	
	public void moxaStartVoice(){
		if(mAppConfig != null && mAppConfig.isVoiceOn() && bIsFirstPlay){
			bIsFirstPlay = false;
			Intent intent = new Intent(mContext, VoiceService.class);
			intent.putExtra("voiceId", R.raw.moxastart);
			ContextCompat.startForegroundService(mContext, intent);
		}
	}
	
	public void moxaStopVoice(int voiceId){
		if(mAppConfig != null && mAppConfig.isVoiceOn()){
			Intent intent = new Intent(mContext, VoiceService.class);
			intent.putExtra("voiceId", voiceId);
			ContextCompat.startForegroundService(mContext, intent);
			
		}
	}
	
	/**
	 * Only temperatures from 51 to 56 inclusive produce a prompt; lower or higher values are
	 * ignored.
	 */
	public void startWarnningVoice(int temp){		
 		if(temp >= WARNNING_WENDU && temp <= MAX_TEMP 
				&& mAppConfig != null && mAppConfig.isVoiceOn()){	
	 		Intent intent = new Intent(mContext, VoiceService.class);
			intent.putExtra("voiceId", getVoiceId(temp));
			ContextCompat.startForegroundService(mContext, intent);
		}		
	}
	
	public void stopWarnningVoice(){
		if(mAppConfig != null && mAppConfig.isVoiceOn()){
			mContext.stopService(new Intent(mContext, VoiceService.class));
			
		}
	}
	
	/**
	 * Stops the service whatever the voice setting, even when no configuration has been set.
	 */
	public void stopAllVoice(){
		mContext.stopService(new Intent(mContext, VoiceService.class));
	}
	
	/**
	 * For the 51–56 range that startWarnningVoice passes in, 51 picks the first entry, 52 the
	 * second, 53–55 the third and 56 the fourth. 51 matches the first test before the 49–52 range
	 * is checked.
	 */
	private int getVoiceId(int temp){
		int voiceId = 0;
		if(temp == WARNNING_WENDU){
			voiceId = bgVoiceResouceId[0];
		}else if(temp >= 49 && temp <= 52){
			voiceId = bgVoiceResouceId[1];
		}else if(temp >= 53 && temp <= 55){
			voiceId = bgVoiceResouceId[2];
		}else if(temp >= 56){
			voiceId = bgVoiceResouceId[3];
		}
		return voiceId;
	}
}
