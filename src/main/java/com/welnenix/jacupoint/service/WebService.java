/*
 * Static facade that forwards web lookups to one registered Interface implementation held in a
 * static field: the data-file list, an error text for a code, and the mobile URL root. Until
 * setInterface is given a non-null implementation, the string getters return an empty string and
 * getAijiuDataUrl returns null.
 */
package com.welnenix.jacupoint.service;

import android.content.Context;

import com.welnenix.jacupoint.utils.JacuCheckFileItem;

import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * @description web 地址
 * 
 */
@Deprecated
public class WebService {
	private static Interface mInterface;
	
	public interface Interface {
		ArrayList<JacuCheckFileItem> getAijiuDataUrl(String url) throws UnknownHostException;
		
		String getErrorString(Context context, int code);
		
		String getMobileUrlRoot();
	}

	public static String getMobileUrlRoot() {
		if (mInterface != null) return mInterface.getMobileUrlRoot();
		return "";
	}
	
	public static ArrayList<JacuCheckFileItem> getAijiuDataUrl(String serverUrl)  throws UnknownHostException {
		if (mInterface != null) return mInterface.getAijiuDataUrl(serverUrl);
		return null;
	}
	
	public static String getErrorString(Context context, int iCode) {
		if (mInterface != null) return mInterface.getErrorString(context, iCode);
		return "";
	}

	/**
	 * Replaces any earlier implementation; every later static call from any caller goes through
	 * the new one, and passing null restores the empty defaults.
	 */
	public static void setInterface(Interface mInterface) {
		WebService.mInterface = mInterface;
	}
	
}
