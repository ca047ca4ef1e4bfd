// Stand-in for the Hyphenate chat SDK's com.hyphenate.util.PathUtil (not served by any registry):
// the folders for chat files, under the app's files.
package com.hyphenate.util;

import android.content.Context;

import java.io.File;

public class PathUtil {
    private static final PathUtil sInstance = new PathUtil();

    public static PathUtil getInstance() {
        return sInstance;
    }

    private File base;

    /** Called by EMClient.init. */
    public void initDirs(Context context) {
        base = new File(context.getFilesDir(), "hyphenate");
    }

    private File dir(String name) {
        File dir = new File(base, name);
        dir.mkdirs();
        return dir;
    }

    public File getImagePath() {
        return dir("image");
    }

    public File getVoicePath() {
        return dir("voice");
    }
}
