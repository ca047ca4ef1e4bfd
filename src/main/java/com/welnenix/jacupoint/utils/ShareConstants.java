package com.welnenix.jacupoint.utils;

import android.graphics.Color;
import android.os.Environment;

public class ShareConstants {

    //Text sizes
    public static final int JLTEXTSIZE = 19;
    public static final int ACUTEXTSIZE = 17;

    //Color
    public static final int JingLuoColor = Color.parseColor("#7F4F21");
    public static final int AcupointColor = Color.parseColor("#7F4F21");
    public static final int ClickColor = Color.WHITE;

    //company medicine advice line
    public static final String FEEDBACKPHONENUMBER = "12345678901";

    //Meridian scaling to distinguish data files
    public static final int STRECTIN = 0;
    public static final int STRECTOUT = 1;


    public static String sJldesPath = Environment.getExternalStorageDirectory() + "/healthAdvisor/";

    //meridian data file name
    public static String sJldesName = sJldesPath + "JL_DATA.bin";
    public static String sJldesPureName = "JL_DATA.bin";

    public static String sXwdesPureName = "xw_jldata.bin";
    public static String sXwdesPath = sJldesPath;
    public static String sXwdesName = sXwdesPath + "/xw_jldata.bin";

    //the maximum number of historical records
    public static final int MAXHISRECSUM = 50;

    //Picture and text news related macro limit
    public static final int NEWS_MAXLEN_SUMMARY = 64;
    public static final int NEWS_MAXLEN_HEADIMG_URL = 512;
    public static final int NEWS_MAXLEN_TITLE = 32;
    public static final int NEWS_MAXLEN_LINK_URL = 512;

    public static final int LOADMAXNEWSCOUNT = 10;
}
