/*
 * Keeps a local folder of data files and images in step with a file list published by a server.
 * start runs a background check that fetches an update descriptor and compares its etag with the
 * stored one, downloading the file list when needed. doTask then parses the new and saved lists,
 * and compareData compares them item by item to count and queue downloads and to delete images the
 * new list drops. When the check ends, the counts decide whether downloading starts at once, waits
 * for the user's answer in a dialog, or only the list and etag are saved. A listener registered
 * with the download manager shows progress in a notification, while a broadcast receiver lets
 * other code raise one file's priority and hear per-file events.
 */
package com.welnenix.yangsheng.model;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.download.DownloadListener;
import com.welnenix.yangsheng.download.DownloadManager;
import com.welnenix.yangsheng.download.DownloadWrap;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.Formatter;
import com.welnenix.yangsheng.v2.R;
import com.utils.MyLog;
import com.utils.UriUtil;
import com.utils.android.widget.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JingLuoDataManager {

    /**
     * Root folder for all local data; isInDataPath resolves canonical paths against it before
     * anything is queued or deleted.
     */
    private static String JL_DATA_PATH = ConfigUtil.JINGLUO_DATA_PATH;
    /**
     * Saved copy of the last accepted file list: doInBackground reads it as the old list and
     * saveNewText overwrites it.
     */
    private static String FILELIST_NAME = JL_DATA_PATH + "jmfilelist.json";

    /**
     * One id for progress, success and error notifications, so each notify replaces the previous
     * one and cancel removes it.
     */
    private final int NOTIFY_ID = 10016;

    private DownloadManager mDownloadManager = null;
    private Context mContext = null;

    /**
     * mIsChecking is true from start until the check task's onPostExecute; mChecked stays true
     * after a list parsed successfully and makes start do nothing until reset clears it.
     */
    private boolean mIsChecking = false;
    private boolean mChecked = false;
    /**
     * Filled by compareData: the new pair counts images with a changed tag or with no local data
     * anywhere; the old pair counts images with an unchanged tag whose file is missing but whose
     * data the download manager already holds (existsLocal). CheckTask.onPreExecute zeroes all
     * four.
     */
    private long mOldDownloadSize = 0;
    private int mOldFileNum = 0;
    private long mNewDownloadSize = 0;
    private int mNewFileNum = 0;
    /**
     * True only when the user chose to update in the dialog; doDownloadOK then shows a final
     * notification and toast, otherwise it cancels the notification.
     */
    private boolean mbDownloadHint = false; // if show hint for downloading
    // picture
    private boolean mbDoErrorHint = false;
    /**
     * New image list and old tag map kept by compareData for the download thread in startDownload
     * and for the broadcast receiver, which ignores requests while the list is null.
     */
    private ArrayList<JLFileItem> mNewIfList = null;
    private HashMap<String, String> mOldMap = null;

    /**
     * Values persisted and then cleared by saveNewText: doTask sets mNewText only when the list
     * changed or no saved copy exists, and doInBackground sets mNewETag only when it fetched a
     * fresh list.
     */
    private String mNewText = null;
    private String mNewETag = null;

    /**
     * One listener for the manager's lifetime; while its mIsWorking flag is set, start launches no
     * new check.
     */
    private MyDownloadListener mDownloadListener = new MyDownloadListener();

    private MyBroadcastReceiver mMyBroadcastReceiver = null;
    /**
     * Senders put the local path of the file they want in the "path" extra.
     */
    private final String BROADCAST_ADD_FIRST_DOWNLOAD = "broadcast_jldata_add_first_download";

    /**
     * Created on the first such broadcast and registered with the download manager only once.
     */
    private BroadcastDownloadListener mBroadcastDownloadListener = null;

    /**
     * The receiver is registered on the constructor's context; later start calls replace mContext
     * but not the receiver's registration.
     */
    public JingLuoDataManager(Context context, DownloadManager dm) {
        mContext = context;
        mDownloadManager = dm;
        registerReceiver();
    }

    /**
     * Permits a new check on the next start unless one is running, and re-enables the single error
     * message doDownloadError shows per run.
     */
    public void reset() {
        if (!mIsChecking)
            mChecked = false;
        mbDoErrorHint = false;
    }

    /**
     * A check starts only when none is running, none has succeeded since reset, the listener is
     * not downloading and the network is connected; the listener is told of an unknown host from
     * the background thread.
     */
    public void start(Context content, ITimeoutListener listener) {
        this.mContext = content;
        boolean bWorking = mDownloadListener != null
                && mDownloadListener.isWorking();
        MyLog.log("........start, mIsChecking: " + mIsChecking
                + ", mChecked: " + mChecked + ", bWorking: " + bWorking);
        if (!mIsChecking && !mChecked && !bWorking) {
            if (!MyApp.isNetworkConnected()) {
                return;
            }
            // Set before execute so a second start before the task ends is ignored; onPostExecute
            // clears it.
            mIsChecking = true;
            CheckTask task = new CheckTask(listener);
            task.execute();
        }
    }

    /**
     * Returns false only when the new list is empty or fails to parse, and then nothing is
     * compared or queued; an empty or bad old list just leaves the old item lists empty, as if no
     * data had been downloaded before.
     */
    private boolean doTask(String newText, String oldText) {
        JLConfigure newConfig = new JLConfigure();
        JLConfigure oldConfig = new JLConfigure();
        if (!newConfig.parse(newText)) {
            return false;
        }
        oldConfig.parse(oldText);
        compareData(newConfig, oldConfig);

        File f = new File(FILELIST_NAME);
        // For example, with the same etag the saved text is compared with itself, so while the
        // saved file exists mNewText stays null and saveNewText writes no list.
        if ((!TextUtils.isEmpty(newText) && !newText.equals(oldText)) || !f.exists()) {
            mNewText = newText;
        }
        return true;
    }

    /**
     * Called only when downloading starts or nothing needs downloading, so a declined dialog
     * leaves the stored etag and list unchanged and the next check finds the same differences
     * again.
     */
    private void saveNewText() {
        if (!TextUtils.isEmpty(mNewETag)) {
            ConfigUtil.setJingLuoDataETag(mContext, mNewETag);
        }

        if (mNewText != null) {
            WebService.saveLocalRequest(FILELIST_NAME, mNewText);
        }

        mNewText = null;
        mNewETag = null;
    }

    /**
     * The loop runs on a new thread because it calls queueDownload on the download manager once
     * per image that needs it.
     */
    private void startDownload(boolean bDownloadHint) {
        mbDownloadHint = bDownloadHint;
        if (mbDownloadHint) {
            ToastUtils.showToastInMainLooper(mContext, R.string.updating);
        }

        saveNewText();
        // start download
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The run begins with the estimate from compareData; setRight replaces it with
                // what was actually queued.
                mDownloadListener.start(mNewFileNum + mOldFileNum,
                        mNewDownloadSize + mOldDownloadSize);
                DownloadWrap dw;
                long downloadSize = 0;
                int downloadNum = 0;

                long downloadSize2 = 0;
                int downloadNum2 = 0;

                // Same decision as compareData: a changed tag queues with clearing, an unchanged
                // tag with a missing file queues without. mIsNew tells whether the manager created
                // a new entry, and missing files whose entries already existed go into the second
                // pair of counters.
                for (JLFileItem item : mNewIfList) {
                    String oldValue = mOldMap.get(item.mMapTag);
                    dw = null;
                    if (!compareTag(item.mETag, oldValue)) {
                        dw = startToDownload(item, true);

                    } else if (existFile(item) == false) {
                        dw = startToDownload(item, false);
                        if (dw != null && !dw.mIsNew) {
                            downloadSize2 += item.mFileSize;
                            ++downloadNum2;
                        }
                    }
                    if (dw != null && dw.mIsNew) {
                        downloadSize += item.mFileSize;
                        ++downloadNum;
                    }
                }

                if (downloadNum2 > 0) {
                    // count one fewer of the already queued files
                    --downloadNum2;
                }
                // For example, 3 entries that already existed and 4 new ones give 2 + 4 = 6
                // expected finishes, while the sizes of all 7 are summed unchanged.
                downloadNum2 += downloadNum;
                downloadSize2 += downloadSize;
                mDownloadListener.setRight(downloadNum2, downloadSize2);
            }
        }).start();
    }

    /**
     * Shown when the update is not small enough to start without asking; the message shows
     * mNewDownloadSize formatted by Formatter.getKMGString. Refresh now starts the download with
     * hints, while the other choice and cancel only close the dialog, and mChecked stays true
     * until reset.
     */
    private void queryDownload() {
        final String title = mContext.getString(R.string.data_refresh);
        final String strSize = Formatter.getKMGString(mNewDownloadSize);
        final String msg = mContext.getString(R.string.jingluo_data_hint,
                strSize);
        Dialog alterDialog = new AlertDialog.Builder(mContext).setTitle(title).setMessage(msg)
                .setPositiveButton(R.string.refresh_on_now, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        startDownload(true);
                    }
                }).setNegativeButton(R.string.refresh_on_next, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                }).create();
        // Touches outside the dialog do not dismiss it; the back key still cancels through the
        // cancel listener.
        alterDialog.setCanceledOnTouchOutside(false);
        alterDialog.show();
    }

    /**
     * The two whole-file items are queued here at once; images are only counted and remembered
     * here and are queued later by startDownload.
     */
    private void compareData(JLConfigure newConfig, JLConfigure oldConfig) {
        int fileNum = 0;
        long downloadSize = 0;
        JLFileItem item;
        boolean bRet = false;

        // A changed etag queues with bClear true; the same etag but a missing local file queues
        // with bClear false.
        bRet = compareFile(newConfig.mJingLuoFile, oldConfig.mJingLuoFile);
        if (!bRet) {
            startToDownload(newConfig.mJingLuoFile, true);
        } else if (existFile(newConfig.mJingLuoFile) == false) {
            startToDownload(newConfig.mJingLuoFile, false);
        }

        bRet = compareFile(newConfig.mXueWeiFile, oldConfig.mXueWeiFile);
        if (!bRet) {
            startToDownload(newConfig.mXueWeiFile, true);
        } else if (existFile(newConfig.mXueWeiFile) == false) {
            startToDownload(newConfig.mXueWeiFile, false);
        }

        ArrayList<JLFileItem> newIfList = newConfig.mImageFileList;
        HashMap<String, String> oldMap = oldConfig.mImageFileTagMap;

        long oldDownloadSize = 0;
        int oldFileNum = 0;
        String oldValue;
        boolean isOldSize;
        // Each image adds to at most one pair: a changed tag counts as new, an unchanged tag with
        // a missing file counts as old when the manager already has local data for that path and
        // otherwise as new, and a present file with an unchanged tag counts nothing. For example,
        // a changed tag with mFileSize 200 adds 1 to fileNum and 200 to downloadSize.
        for (int n1 = 0, num1 = newIfList.size(); n1 < num1; ++n1) {
            item = newIfList.get(n1);
            oldValue = oldMap.get(item.mMapTag);
            isOldSize = false;
            if (!compareTag(item.mETag, oldValue)) {
                fileNum++;
                downloadSize += item.mFileSize;
            } else if (existFile(item) == false && mDownloadManager != null) {
                String localPathName = item.getLocalPathName();
                if (mDownloadManager.existsLocal(localPathName)) {
                    // download already
                    isOldSize = true;
                } else {
                    fileNum++;
                    downloadSize += item.mFileSize;
                }
            }

            if (isOldSize) {
                oldFileNum++;
                oldDownloadSize += item.mFileSize;
            }
        }

        MyLog.log("jingluo old update filenum: " + fileNum + ", total size: "
                + downloadSize);
        MyLog.log("jingluo need update filenum: " + fileNum + ", total size: "
                + downloadSize);
        mNewFileNum = fileNum;
        mNewDownloadSize = downloadSize;
        mOldFileNum = oldFileNum;
        mOldDownloadSize = oldDownloadSize;
        mNewIfList = newIfList;
        mOldMap = oldMap;

        // delete local files that are no longer in the new list
        ArrayList<JLFileItem> oldIfList = oldConfig.mImageFileList;
        HashMap<String, String> newMap = newConfig.mImageFileTagMap;
        // An old item whose map tag is absent from the new map has its file removed, but only when
        // the path resolves inside the data folder; a failed delete is ignored.
        for (int i = 0, n = oldIfList.size(); i < n; ++i) {
            item = oldIfList.get(i);
            oldValue = newMap.get(item.mMapTag);
            if (oldValue == null) {
                String localPathName = item.getLocalPathName();
                if (isInDataPath(localPathName)) {
                    File file = new File(localPathName);
                    file.delete();
                }
            }
        }
    }

    /**
     * Empty or null etags on both sides count as equal; otherwise the strings must match, so a
     * non-empty new tag against an empty old one means changed.
     */
    private boolean compareFile(JLFileItem newFile, JLFileItem oldFile) {
        if (TextUtils.isEmpty(newFile.mETag)) {
            return TextUtils.isEmpty(oldFile.mETag);
        }
        return newFile.mETag.equals(oldFile.mETag);
    }

    /**
     * oldTag is null for an image absent from the old map, so for example a new tag "a" against
     * null returns false and the image is downloaded.
     */
    private boolean compareTag(String newTag, String oldTag) {
        if (TextUtils.isEmpty(newTag)) {
            return TextUtils.isEmpty(oldTag);
        }
        return newTag.equals(oldTag);
    }

    // return true if we have the file
    private boolean existFile(JLFileItem file) {
        // An item without a name counts as present, so it is never queued for being missing.
        if (TextUtils.isEmpty(file.mName))
            return true;
        String localPathName = file.getLocalPathName();
        File tempFile = new File(localPathName);
        return tempFile.exists();
    }

    /**
     * Returns the manager's wrap for the queued entry, or null when there is no manager or the
     * path resolves outside the data folder.
     */
    private DownloadWrap startToDownload(JLFileItem file, boolean bClear) {
        if (mDownloadManager != null) {
            String remoteUrl = file.getRemoteUrl();
            String localPath = file.getLocalPathName();
            if (!isInDataPath(localPath)) {
                MyLog.log("jingluo skip file outside data path: " + localPath);
                return null;
            }
            // The size is narrowed to int for queueDownload.
            int size = (int) file.mFileSize;
            return mDownloadManager.queueDownload("jingluo", "all", remoteUrl,
                    localPath, size, bClear);
        }
        return null;
    }

    /**
     * Canonical paths resolve "..", so a base /data/jl and a target /data/jl/../x become /data/x
     * and fail the prefix test. Appending the separator keeps a sibling such as /data/jl2/x from
     * matching /data/jl. Any IOException counts as outside.
     */
    private static boolean isInDataPath(String pathName) {
        try {
            String base = new File(JL_DATA_PATH).getCanonicalPath();
            String target = new File(pathName).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return target.startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ADD_FIRST_DOWNLOAD);
        mMyBroadcastReceiver = new MyBroadcastReceiver();

        mContext.registerReceiver(mMyBroadcastReceiver, intentFilter);
    }

    /**
     * Tracks one download run: its byte total and expected file count, shown as a percentage in a
     * notification. A run ends on reaching the byte total, reaching the file count or the
     * manager's all-finished callback, and doDownloadOK acts only on the first of these.
     */
    private class MyDownloadListener implements DownloadListener {
        private boolean mIsWorking = false;
        private long mTotalDownloadSize = 0;
        private long mDownloadedSize = 0;
        private NotificationManager mNotifyManager;
        private NotificationCompat.Builder mBuilder;
        private int mDownloadCount = 0;
        private int mDownloadedFileNum = 0;
        private int mFileNum = 0;

        public boolean isWorking() {
            return mIsWorking;
        }

        /**
         * Called from the download thread after queuing; it replaces the totals but keeps the
         * bytes and files already counted.
         */
        public void setRight(int fileNum, long downloadSize) {
            mTotalDownloadSize = downloadSize;
            mFileNum = fileNum;
        }

        /**
         * Ignored while a run is active so its counters are not reset midway; deregistering before
         * registering keeps a single registration of this listener.
         */
        public void start(int fileNum, long downloadSize) {
            if (mIsWorking)
                return;
            mTotalDownloadSize = downloadSize;
            mFileNum = fileNum;
            mDownloadedFileNum = 0;
            mDownloadedSize = 0;
            mDownloadCount = 0;
            // Without a manager mIsWorking stays false and no notification is built.
            if (mDownloadManager != null) {
                mIsWorking = true;
                mNotifyManager = (NotificationManager) mContext
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                mBuilder = new NotificationCompat.Builder(mContext);
                mBuilder.setContentTitle(mContext
                        .getString(R.string.acupoint_pic))
                        .setContentText(mContext.getString(R.string.updating1))
                        .setSmallIcon(R.drawable.downlaod_icon);
                mDownloadManager.deregisterDownloadObserver(this);
                mDownloadManager.registerDownloadObserver(this);
            }
        }

        @Override
        public void onAllDownloadFinished() {
            MyLog.log("jingluo: onAllDownloadFinished");
            doDownloadOK();
        }

        @Override
        public void onDownloadCancelled(DownloadWrap dw) {
            if ("jingluo".equals(dw.mType)) {
                MyLog.log("jingluo onDownloadCancelled: " + dw);
            }
        }

        @Override
        public void onDownloadChanged(DownloadWrap dw) {
            if ("jingluo".equals(dw.mType)) {
                // mAddedSize is summed per callback; once the sum reaches the total, the run ends,
                // which also keeps a zero total from reaching the division below.
                mDownloadedSize += dw.mAddedSize;
                if (mDownloadedSize >= mTotalDownloadSize) {
                    doDownloadOK();
                } else {
                    // mDownloadCount is the next threshold and grows by 5, so the notification
                    // updates about every five percent. For example, 30 of 200 bytes gives 15,
                    // above a threshold of 10, so the notification shows 15 and the threshold
                    // becomes 15.
                    int downloadPercent = (int) (((float) mDownloadedSize / (float) mTotalDownloadSize) * 100);
                    if (downloadPercent > mDownloadCount
                            || downloadPercent == 100) {
                        mBuilder.setProgress(100, downloadPercent, false);
                        mNotifyManager.notify(NOTIFY_ID, mBuilder.build());
                        mDownloadCount += 5;
                    }
                }
            }
        }

        @Override
        public void onDownloadError(DownloadWrap dw, String errorMsg) {
            if ("jingluo".equals(dw.mType)) {
                MyLog.log("jingluo: onDownloadError: " + errorMsg);
                // Clearing the flag here makes doDownloadOK do nothing for this run and lets a
                // later start begin a new one.
                mIsWorking = false;
                doDownloadError(errorMsg);
                doSendErrorLog(dw, errorMsg);
            }
        }

        @Override
        public void onDownloadFinish(DownloadWrap dw) {
            if ("jingluo".equals(dw.mType)) {
                mDownloadedFileNum++;
                MyLog.log("jingluo onDownloadFinish num: "
                        + mDownloadedFileNum + " / " + mFileNum);
                // For example, with mFileNum 6 from setRight, the sixth finished file ends the
                // run.
                if (mDownloadedFileNum >= mFileNum) {
                    doDownloadOK();
                }
            }
        }

        /**
         * Maps the raw error to a message: no-space or missing-path errno text, host resolution
         * failure, or a generic text with the raw error appended. Only the first error is shown
         * until reset clears mbDoErrorHint.
         */
        private void doDownloadError(String errorString) {
            String errorMsg = "";
            if (errorString.contains("ENOSPC")
                    || errorString.contains("ENOENT")) {
                errorMsg = mContext
                        .getString(R.string.load_pic_sdcard_not_enough);
            } else if (errorString.contains("Unable to resolve host")) {
                errorMsg = mContext.getString(R.string.load_pic_bad_network);
            } else {
                errorMsg = mContext.getString(R.string.load_pic_error_log)
                        + errorString;
            }

            if (!mbDoErrorHint) {
                mbDoErrorHint = true;
                mBuilder.setContentText(errorMsg).setProgress(0, 0, false);
                mBuilder.setAutoCancel(true);
                mNotifyManager.notify(NOTIFY_ID, mBuilder.build());
                ToastUtils.showToastInMainLooper(mContext, errorMsg);
            }
        }

        private void doDownloadOK() {
            // The flag makes the three end triggers act once per run.
            if (mIsWorking) {
                mIsWorking = false;
                mDownloadManager.deregisterDownloadObserver(this);
                if (mbDownloadHint) {
                    mBuilder.setContentText(
                            mContext.getString(R.string.acupoint_pic_updated))
                            .setProgress(0, 0, false);
                    mBuilder.setAutoCancel(true);
                    mNotifyManager.notify(NOTIFY_ID, mBuilder.build());
                    ToastUtils.showToastInMainLooper(mContext,
                            R.string.acupoint_pic_updated);
                } else {
                    NotificationManager notificationManager;
                    notificationManager = (NotificationManager) mContext
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(NOTIFY_ID);
                }
            }
        }

        @Override
        public void onTotalSizeChanged(DownloadWrap dw) {
        }

        @Override
        public void onDownloadStart(DownloadWrap dw) {
            if ("jingluo".equals(dw.mType)) {
                MyLog.log("jingluo onDownloadStart: " + dw);
            }
        }
    }

    /**
     * On a separate thread, builds a text from the wrap's local path, total size, downloaded size
     * and the error.
     */
    private void doSendErrorLog(final DownloadWrap dw, final String errorMsg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String msg = "jldata download: " + dw.mLocalPath;
                msg += ", totalSize: " + dw.mTotalSize;
                msg += ", downSize: " + dw.getDownloadedSize();
                msg += ", error: " + errorMsg;
            }
        }).start();
    }

    /**
     * Relays events of "jingluo" entries as broadcasts with the action BROADCAST_JINGLUO_DOWNLOAD,
     * putting the event name in "action", the local path in "path" and a size or error text in
     * "msg".
     */
    private class BroadcastDownloadListener implements DownloadListener {

        private final String BROADCAST_JINGLUO_DOWNLOAD = "broadcast_jldata_download";

        private void sendDownloadBroadcast(String action, String path,
                String msg) {
            Intent intent = new Intent(BROADCAST_JINGLUO_DOWNLOAD);
            intent.putExtra("action", action);
            intent.putExtra("path", path);
            intent.putExtra("msg", msg);
            mContext.sendBroadcast(intent);
        }

        @Override
        public void onDownloadStart(DownloadWrap dw) {
            if ("jingluo".equals(dw.mType)) {
                MyLog.log("jingluo bdl onDownloadStart: " + dw);
                sendDownloadBroadcast("onDownloadStart", dw.mLocalPath, ""
                        + dw.mTotalSize);
            }
        }

        @Override
        public void onDownloadChanged(DownloadWrap dw) {
            if ("jingluo".equals(dw.mType)) {
            }
        }

        @Override
        public void onTotalSizeChanged(DownloadWrap dw) {
            if ("jingluo".equals(dw.mType)) {
                MyLog.log("jingluo bdl onTotalSizeChanged: " + dw);
                sendDownloadBroadcast("onTotalSizeChanged", dw.mLocalPath, ""
                        + dw.mTotalSize);
            }
        }

        @Override
        public void onDownloadFinish(DownloadWrap dw) {
            if ("jingluo".equals(dw.mType)) {
                MyLog.log("jingluo bdl onDownloadFinish: " + dw);
                sendDownloadBroadcast("onDownloadFinish", dw.mLocalPath, "");
            }
        }

        @Override
        public void onDownloadCancelled(DownloadWrap dw) {
            if ("jingluo".equals(dw.mType)) {
                MyLog.log("jingluo bdl onDownloadCancelled: " + dw);
                sendDownloadBroadcast("onDownloadCancelled", dw.mLocalPath, "");
            }
        }

        @Override
        public void onDownloadError(DownloadWrap dw, String errorMsg) {
            if ("jingluo".equals(dw.mType)) {
                MyLog.log("jingluo bdl onDownloadError: " + dw);
                sendDownloadBroadcast("onDownloadError", dw.mLocalPath, errorMsg);
                doSendErrorLog(dw, errorMsg);
            }
        }

        @Override
        public void onAllDownloadFinished() {
        }
    }

    /**
     * Finds the item of the current new list whose local path equals the requested one and queues
     * it without clearing; if the manager's entry has not started downloading, its priority is
     * raised. Only the first match is handled.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BROADCAST_ADD_FIRST_DOWNLOAD)) {
                Bundle bundle = intent.getExtras();
                String path = bundle.getString("path");
                MyLog.log("reivce broadcast, path=" + path);
                if (TextUtils.isEmpty(path))
                    return;
                // Null until a check has compared lists, so requests before then are dropped.
                if (mNewIfList == null)
                    return;
                if (mBroadcastDownloadListener == null) {
                    mBroadcastDownloadListener = new BroadcastDownloadListener();
                    mDownloadManager
                            .registerDownloadObserver(mBroadcastDownloadListener);
                }

                for (JLFileItem item : mNewIfList) {
                    if (path.equals(item.getLocalPathName())) {
                        DownloadWrap dw = startToDownload(item, false);
                        if (dw != null && !dw.mIsDownloading) {
                            // 尚未开始下载的，提升它的优先级
                            mDownloadManager.liftPriorityLevel(dw);
                        }
                        break;
                    }
                }
            }
        };
    }

    /**
     * Parsed file list: a root URL for whole files, an image URL and extension, three named files,
     * and images and gifs together in one list, with a map from each item's map tag to its etag.
     */
    private class JLConfigure {
        public String mRootUrl = null;
        public String mImageUrl = null;
        public String mImageExt = null;
        public JLFileItem mJingLuoFile = new JLFileItem();
        public JLFileItem mXueWeiFile = new JLFileItem();
        public JLFileItem mPyFile = new JLFileItem();

        public ArrayList<JLFileItem> mImageFileList = new ArrayList<JLFileItem>();
        public HashMap<String, String> mImageFileTagMap = new HashMap<String, String>();

        private boolean parse(String configText) {
            if (TextUtils.isEmpty(configText))
                return false;
            try {
                JSONObject jo = new JSONObject(configText);
                mRootUrl = jo.optString("root_url", "");
                mImageUrl = jo.optString("img_url", "");
                mImageExt = jo.optString("img_ext", "");

                // optJSONObject and optJSONArray return null for absent keys.
                JSONObject joJl = jo.optJSONObject("jl");
                JSONObject joXw = jo.optJSONObject("xw");
                JSONObject joPy = jo.optJSONObject("py");

                JSONArray jaImages = jo.optJSONArray("images");
                JSONArray jaGif = jo.optJSONArray("gif");
                mJingLuoFile.parse(joJl, mRootUrl);
                mXueWeiFile.parse(joXw, mRootUrl);
                mPyFile.parse(joPy, mRootUrl);

                int size = jaImages.length();
                JLFileItem item;
                for (int i = 0; i < size; ++i) {
                    JSONObject joFile = jaImages.optJSONObject(i);
                    if (joFile == null)
                        continue;
                    item = new JLFileItem();
                    item.parse(joFile, mImageUrl, "images/", mImageExt);
                    mImageFileList.add(item);
                    // For a duplicated map tag the list keeps both items while the map keeps the
                    // later etag.
                    mImageFileTagMap.put(item.mMapTag, item.mETag);
                }

                // A missing gif array counts as empty.
                size = jaGif == null ? 0 : jaGif.length();
                for (int i = 0; i < size; ++i) {
                    JSONObject joFile = jaGif.optJSONObject(i);
                    if (joFile == null)
                        continue;
                    item = new JLFileItem();
                    // Gifs use the root URL plus "gif/", the local folder "gif/" and the ".gif"
                    // extension, and ".gif" is appended to the map tag so a gif and an image with
                    // the same name get separate entries, for example "a.gif" and "a".
                    item.parse(joFile, mRootUrl + "gif/", "gif/", ".gif",
                            ".gif");
                    mImageFileList.add(item);
                    mImageFileTagMap.put(item.mMapTag, item.mETag);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }
    }

    /**
     * One downloadable file: its JSON fields plus the remote folder, local subfolder, extension
     * and map tag given by the parser.
     */
    private class JLFileItem {
        public String mName = null; // file name, no include extension
        public long mFileSize = 0;
        public String mLastTime = null;
        public String mETag = null;
        public String mRemotePath = null;
        public String mFileExt = null;
        public String mLocalMidPath = null;
        public String mMapTag = null;

        public boolean parse(JSONObject joFile, String remotePath) {
            return parse(joFile, remotePath, "", "");
        }

        public boolean parse(JSONObject joFile, String remotePath,
                String localMidPath, String fileExt) {
            return parse(joFile, remotePath, localMidPath, fileExt, "");
        }

        /**
         * Missing JSON fields become empty strings or a size of zero; the method returns true in
         * every case.
         */
        public boolean parse(JSONObject joFile, String remotePath,
                String localMidPath, String fileExt, String mapTag) {
            mName = joFile.optString("name", "");
            mFileSize = joFile.optLong("fsize", 0);
            mLastTime = joFile.optString("time", "");
            mETag = joFile.optString("etag", "");
            mRemotePath = remotePath;
            mLocalMidPath = localMidPath;
            mFileExt = fileExt;
            mMapTag = mName + mapTag;
            return true;
        }

        /**
         * Only the name and extension are encoded with UriUtil.encode; the remote folder is
         * prefixed as given.
         */
        public String getRemoteUrl() {
            String remoteName = mName + mFileExt;
            remoteName = UriUtil.encode(remoteName);
            return mRemotePath + remoteName;
        }

        /**
         * Gifs are stored with a ".jgif" extension, so name "a" in "gif/" becomes JL_DATA_PATH +
         * "gif/a.jgif" while its remote URL still ends in "a.gif".
         */
        public String getLocalPathName() {
            String fileExt = mFileExt;
            if (fileExt.equals(".gif"))
                fileExt = ".jgif";
            return JL_DATA_PATH + mLocalMidPath + mName + fileExt;
        }
    }

    /**
     * Returns the list text that was compared, or null on any failure; onPostExecute decides from
     * that and from mChecked.
     */
    private class CheckTask extends AsyncTask<Void, Void, String> {
        private ITimeoutListener mListener;

        public CheckTask(ITimeoutListener listener) {
            mListener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mNewFileNum = 0;
            mNewDownloadSize = 0;
            mOldFileNum = 0;
            mOldDownloadSize = 0;
        }

        @Override
        protected String doInBackground(Void... params) {
            File path = new File(JL_DATA_PATH);
            path.mkdirs();
            // Etag of the last list saved by saveNewText.
            String jlETag = ConfigUtil.getJingLuoDataETag(mContext);

            try {
                String response = WebService.getJingLuoDataUpdateInfo();
                if (null != response) {
                    try {
                        JSONObject joResponse = new JSONObject(response);
                        // A missing error field defaults to -100, which counts as failure.
                        int error = joResponse.optInt("error", -100);
                        if (error == 0) {
                            JSONObject joFile = joResponse.optJSONObject("file");
                            if (joFile != null) {
                                String downloadUrl = joFile.optString("url");
                                String etag = joFile.optString("etag");
                                String localFileListText = WebService
                                        .getLocalRequest(FILELIST_NAME);
                                if (etag != null) {
                                    String fileListText, oldFileListText;
                                    // Three cases: same etag with a saved list compares the saved
                                    // list with itself, so only missing files are queued; a
                                    // different etag downloads the list and compares it with the
                                    // saved one; the same etag without a saved list compares the
                                    // downloaded list with itself.
                                    if (etag.equals(jlETag)
                                            && !TextUtils
                                            .isEmpty(localFileListText)) {
                                        // same etag, compare the saved list with itself
                                        fileListText = localFileListText;
                                        oldFileListText = localFileListText;
                                    } else {
                                        mNewETag = etag;
                                        // The timestamp parameter gives each request a distinct
                                        // URL.
                                        downloadUrl += ("?t=" + System
                                                .currentTimeMillis());
                                        fileListText = WebService
                                                .getJingLuoDataConfigue(downloadUrl);
                                        if (etag.equals(jlETag)
                                                && TextUtils.isEmpty(localFileListText)) {
                                            oldFileListText = fileListText;
                                        } else {
                                            oldFileListText = localFileListText;
                                        }
                                    }
                                    // doTask returns false for an empty or unparsable list, which
                                    // leaves mChecked false so a later start checks again.
                                    mChecked = doTask(fileListText, oldFileListText);
                                    return fileListText;
                                }
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            } catch (UnknownHostException e) {
                // Only an unknown host reaches the listener; other failures fall through to a null
                // result.
                e.printStackTrace();
                if (mListener != null) {
                    mListener.onTimeOut();
                }
                return null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Nothing was compared, so only the running flag is cleared.
            if (result == null) {
                mIsChecking = false;
                return;
            }

            if (mChecked) {
                long size = mNewDownloadSize;
                // Starts without asking when mOldFileNum exceeds one, or when new bytes are
                // positive and either at most 2 * 1024 * 1024 = 2097152 or the connection is wifi.
                // For example, 3 MB on mobile data with no old files opens the dialog, while 1 MB
                // starts at once.
                if (mOldFileNum > 1
                        || ((size > 0 && size <= 2 * 1024 * 1024) || (size > 0&& MyApp.isWifi()))) {
                    // old files pending, size within 2M, or on wifi
                    startDownload(false);
                } else {
                    // Exceptions from showing the dialog, for example on a context that cannot
                    // show windows, are only printed.
                    if (size > 0) {
                        try {
                            queryDownload();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Nothing to download: persist the list and etag and remove any leftover
                        // notification.
                        saveNewText();
                        NotificationManager notificationManager;
                        notificationManager = (NotificationManager) mContext
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(NOTIFY_ID);
                    }
                }
            }

            // Cleared as soon as the dialog is shown, not when the user answers it.
            mIsChecking = false;
        }
    };
}
