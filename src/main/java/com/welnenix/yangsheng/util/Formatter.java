/*
 * Formatting helpers for two-decimal numbers, HTML-styled resource strings and byte counts shown
 * as B, KB, MB or GB.
 */
package com.welnenix.yangsheng.util;

import android.content.res.Resources;
import android.text.Html;

import java.text.DecimalFormat;

public class Formatter {
	/**
	 * 格式化为保留两位小数的字符串
	 * @param value 数值
	 * @return 格式化后的字符串
	 */
	public static String halfUp(double value) {
		// The pattern keeps at least one integer digit and exactly two decimals: 3.14159 gives
		// "3.14", 0.5 gives "0.50".
		DecimalFormat df = new DecimalFormat("#0.00");
		
		return df.format(value);
	}
	
	public static CharSequence getStyledText(Resources res, int id, Object... formatArgs) {
		// The resource string is filled with the arguments first, then parsed as HTML.
		return Html.fromHtml(res.getString(id, formatArgs));
	}
	
	public static  String getKMGString(long size){
        // Thresholds are powers of 1024: 1536 gives "1.50 KB", 1023 gives "1023 B"; String.format
        // uses the default locale's decimal separator.
        if(size >= (1024 * 1024 * 1024)){
            return String.format("%.2f GB", size /(1024 * 1024 * 1024.0));
        }else if(size >= (1024 * 1024)){
            return String.format("%.2f MB", size /(1024 * 1024.0));
        }else if(size >= 1024){
            return String.format("%.2f KB", size /(1024.0));
        }else{
            return size + " B";
        }
    }
}
