/*
 * Keeps one title-bar height in a static field shared across the process.
 */
package com.welnenix.jacupoint.utils;

public class ScreenSizeUtil {
 	public static int titleBarHeight;
 	
    public static int getTitleBarHeight() {
    	return titleBarHeight;
    }
    
    public static void setTitleBarHeight(int height){
    	titleBarHeight = height; 
    }
}
