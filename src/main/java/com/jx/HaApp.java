/*
 * Application object holding app-wide state: an entry-mode value and one lazily opened
 * HaDataFactory shared by every caller of getDataFactory. onCreate sets the resource folder under
 * the app's private files directory and the data file path, so both are ready before any component
 * asks for data. getDataFactory opens the factory on first use and tries again on later calls
 * while it is still null. releaseDataFactory closes it, and the next request reopens it.
 */
package com.jx;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.hyphenate.easeui.EaseUIApplication;

public class HaApp extends EaseUIApplication {
    /**
     * Mode values for setMode and getMode; this class only stores the value and does not act on
     * it.
     */
    public static final int MODE_FROM_LAUNCHER = 0;		//从launcher进入
    public static final int MODE_FROM_JJIUADVISOR = 1;	//从jjiuadvisor进入
    public static final int MODE_FROM_XUEWEI = 2;		//从穴位演示进入

    HaDataFactory mHaData = null;
    public String resoucePath = null;
    private String resouceName = null;
    final String RESOUCEPATH = "healthAdvisor";
    final String JLRESOUCENAME = "JL_DATA.bin";
    final String XWRESOUCENAME = "xw_jldata.bin";
    final String EXRESOUCENAME = "clue_bb.mp3";
    int mCurrMode = MODE_FROM_LAUNCHER;

    @Override
    public void onCreate() {
        super.onCreate();
        resoucePath = getFilesDir().getPath() + "/" + RESOUCEPATH;
        resouceName = HAConfigUtil.AJZBB_DATA_FILEPATH;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // System.gc only requests a collection; the runtime may ignore it.
        System.gc();
    }

    public void setMode(int mode) {
        mCurrMode = mode;
    }

    public int getMode() {
        return mCurrMode;
    }

    public String getResoucePath() {
        return resoucePath;
    }

    /**
     * The context argument is used only for the toast, so with showToast false a missing data file
     * just yields null.
     */
    public HaDataFactory getDataFactory(Context context, boolean showToast) {
        if (mHaData == null) {
            Log.v("haapp", "mHaData is null");
            mHaData = HaDataFactory.openDataFactory(this, resouceName);
        } else {
            Log.v("haapp", "mHaData is not null");
        }
        // resource do not exist
        if (mHaData == null && showToast) {
            Toast toast = Toast.makeText(context, getResources().getString(R.string.resouce_lost), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        return mHaData;
    }

    public void releaseDataFactory() {
        if (mHaData != null) {
            mHaData.releaseDataFactory();
            // Clearing the field makes a later getDataFactory open a fresh instance instead of
            // returning the released one.
            mHaData = null;
        }
    }
}
