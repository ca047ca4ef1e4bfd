/*
 * Builds the data folder and two file paths from the base directory in AppConfig; HaApp opens
 * AJZBB_DATA_FILEPATH as its data file.
 */
package com.jx;

import com.hyphenate.easeui.utils.AppConfig;

public class HAConfigUtil {

    private static final String JDF_DATA_PATH = AppConfig.JDF_DATA_PATH;

    public static final String AJZBB_DATA_PATH = JDF_DATA_PATH + "/ajzbb/";
    public static final String AJZBB_DATA_FILEPATH = AJZBB_DATA_PATH + "ajzbb_data.bin";
    public static final String AJZBB_DATA_ETAGPATH = AJZBB_DATA_PATH + "etag.txt";

}
