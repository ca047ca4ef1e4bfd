// Stand-in for the Telink BLE mesh SDK's com.telink.bluetooth.TelinkLog (not served by any registry).
package com.telink.bluetooth;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public final class TelinkLog {

    private static final String TAG = "TelinkBluetoothSDK";

    public static boolean ENABLE = true;
    /** Whether onCreate opens a log file that every line also goes to. */
    public static boolean LOG2FILE_ENABLE = false;

    private static Writer sWriter;

    public static synchronized void onCreate(String path, String fileName) {
        onDestroy();
        if (!LOG2FILE_ENABLE) {
            return;
        }
        File dir = new File(path);
        try {
            if (dir.isDirectory() || dir.mkdirs()) {
                sWriter = new FileWriter(new File(dir, fileName), true);
            }
        } catch (IOException e) {
            Log.w(TAG, "no log file in " + path, e);
        }
    }

    public static synchronized void onDestroy() {
        if (sWriter != null) {
            try {
                sWriter.close();
            } catch (IOException e) {
                Log.w(TAG, "log file not closed", e);
            }
            sWriter = null;
        }
    }

    public static void d(String msg) {
        log(Log.DEBUG, msg);
    }

    public static void w(String msg) {
        log(Log.WARN, msg);
    }

    private static synchronized void log(int priority, String msg) {
        if (!ENABLE) {
            return;
        }
        Log.println(priority, TAG, msg);
        if (sWriter != null) {
            try {
                sWriter.write(msg + "\n");
                sWriter.flush();
            } catch (IOException e) {
                Log.w(TAG, "log file not written", e);
            }
        }
    }
}
