/*
 * Supplies CommonLog instances: createLog() reuses one shared instance and resets it to the
 * default tag on every call, while createLog(tag) builds a new instance each time and falls back
 * to the default tag for a null or empty tag.
 */
package com.welnenix.jacupoint.imageloader;

public class LogFactory {
	private static CommonLog log;
	private static final String TAG = "CommonLog";

	public static CommonLog createLog() {
		if (log == null) {
			log = new CommonLog();
		}
		log.setTag(TAG);
		return log;
	}

	public static CommonLog createLog(String tag) {
		CommonLog log = new CommonLog();
		if(tag!=null&&tag.length()>=1){
			log.setTag(tag);
		}else{
			log.setTag(TAG);
		}
		return log;
	}

}
