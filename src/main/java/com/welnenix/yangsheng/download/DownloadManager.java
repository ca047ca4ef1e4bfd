/*
 * Keeps the queue of DownloadWrap items loaded from DownloadDB and starts at most MAX_DOWNLOAD_NUM
 * of them at a time, in ascending priority value. It sets itself as the listener of each wrap it
 * starts. Each event is forwarded to the registered observers. Finished, cancelled and failed
 * items leave the queue, and startAll then fills the free slots. Most changes to mQueuedList
 * happen inside mSyncQueueObject; the read-only lookups iterate the queue without it.
 */
package com.welnenix.yangsheng.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.welnenix.yangsheng.database.DownloadDB;
import com.utils.MyLog;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Observers sit in a CopyOnWriteArrayList, so each notification loop iterates a snapshot and
 * observers may register or deregister during a callback.
 */
public class DownloadManager implements DownloadListener {

    public static final String TAG = "welnenix";

    public static final int DOWNLOAD_ADD_OK = 0;
    public static final int DOWNLOAD_ADD_OK_NO_WIFI = 1;
    public static final int DOWNLOAD_ADD_FAIL = -1;
	public static final int DOWNLOAD_EXIST = 5;
    public static final int DOWNLOAD_DONE = 6;

    private Context mContext = null;
    private DownloadDB mDb = null;
    private List<DownloadListener> mObservers = null;
    private Queue<DownloadWrap> mQueuedList = null;
    private static final int MAX_DOWNLOAD_NUM = 3;
    private final Object mSyncQueueObject=new Object();

    public DownloadManager(Context context) {
        mContext = context;
        mDb = new DownloadDB(mContext);
        mObservers = new CopyOnWriteArrayList<DownloadListener>();
        // The initial queue comes from the database, so downloads left over from an earlier run
        // are queued again but not started until startAll.
        mQueuedList=mDb.getAllList();
    }

    public void destroy() {
        if (mDb != null) {
            mDb.close();
            mDb = null;
        }
    }

    public void startAll() {
        synchronized (mSyncQueueObject){
            Queue<DownloadWrap> queue=mQueuedList;
            MyLog.log("DownloadManager: startAll begin, count: "+queue.size());
            int running=0;
            for (DownloadWrap w : queue) {
                if (w.mIsDownloading) {
                    running++;
                }
            }
            // 按优先级顺序开始（PriorityQueue的遍历不按优先级）
            DownloadWrap[] waiting = queue.toArray(new DownloadWrap[0]);
            // Sorting a copy with compareTo puts smaller priority values first. For example, with
            // one running and items at priorities 5, 0 and 5 waiting, the priority-0 item and then
            // one priority-5 item are started, reaching the limit of three.
            Arrays.sort(waiting);
            for (DownloadWrap dw : waiting) {
                if (running >= MAX_DOWNLOAD_NUM) {
                    break;
                }
                if (!dw.mIsDownloading) {
                    MyLog.log("DownloadManager: "+dw+", mIsDownloading: "+dw.mIsDownloading);
                    download(dw);
                    dw.mIsDownloading = true;
                    running++;
                }
            }

            // onAllDownloadFinished is raised only when the queue is empty, and every call to
            // startAll or nextAll with an empty queue raises it.
            if(queue.size()==0) {
                onAllDownloadFinished();
            }
            MyLog.log("DownloadManager: startAll end");
        }
    }

    public void nextAll(){
        startAll();
    }


    public void stopAll() {
        synchronized (mSyncQueueObject){
            for (DownloadWrap dw : mQueuedList) {
                if (dw.mIsDownloading) {
                    dw.pause();
                    dw.mIsDownloading = false;
                }
            }
        }
    }

    //设置优先级
    public void liftPriorityLevel(DownloadWrap dw){
        // Priority 0 ranks ahead of the default 5. The item is removed and offered again so that
        // any ordering the queue keeps is rebuilt; a running item is left as is.
        if(dw==null){
            return;
        }
        synchronized (mSyncQueueObject){
            if(!dw.mIsDownloading){
                //在任务下载时不做优先级更改
                mQueuedList.remove(dw);
                dw.setPriority(0);
                mQueuedList.offer(dw);
            }
        }
    }

    private void download(DownloadWrap dw) {
        if (null == dw) {
            return;
        }
        // The manager becomes the wrap's listener, so this class receives each callback listed
        // below for that wrap.
        dw.setListener(this);
        dw.start();
    }

    private void removeDownloadFromSD(DownloadWrap dw) {
        File file = new File(dw.mLocalPath);
        file.delete();
    }

    /**
     * Drops the item from the queue and database first, then deletes the finished file at its
     * local path; the temporary file is not touched here.
     */
    public void deleteDownload(DownloadWrap dw) {
        if(dw != null){
            removeDownload(dw);
            removeDownloadFromSD(dw);
        }
    }
    public synchronized void registerDownloadObserver(DownloadListener observer) {
        mObservers.add(observer);
    }

    public synchronized void deregisterDownloadObserver(DownloadListener observer) {
        mObservers.remove(observer);
    }

    public int getQueuedSize() {
        return mQueuedList == null ? 0 : mQueuedList.size();
    }

    /**
     * Returns -1 when no queued item has that local path; a finished item has already left the
     * queue, so it also gives -1.
     */
    public int getProgress(String localPath) {
        for (DownloadWrap dw : mQueuedList) {
            if (dw.mLocalPath.equals(localPath)) {
                return dw.getProgress();
            }
        }

        return -1;
    }

    public boolean existsLocal(String localPath) {
        synchronized (mSyncQueueObject) {
            for (DownloadWrap dw : mQueuedList) {
                if (dw.mLocalPath.equals(localPath)) {
                    return true;
                }
            }
            return false;
        }
    }

    public DownloadWrap getDownloadWrap(String dataId) {
        if(TextUtils.isEmpty(dataId)){
            return null;
        }
        for(final DownloadWrap dw : mQueuedList){
            if(dw.mDataId.equals(dataId)){
                return dw;
            }
        }
        return null;
    }

    public void queueDownload(final String type, final String userId, final String url,
                              final String localPath, final int totalSize) {
        queueDownload(type, userId, url, localPath, totalSize, false);
    }

    /**
     * The database is looked up by local path. If a matching wrap is already in memory, it is
     * reused with mIsNew cleared unless bRedo is set. With bRedo, the old item, its file and its
     * database row are deleted and a fresh wrap is built. The new wrap takes its id from the
     * database insert and is then queued, and nextAll may start it at once.
     */
    public DownloadWrap queueDownload(final String type, final String userId, final String url, final String localPath, final int totalSize, boolean bRedo) {
        Log.i(TAG, String.format("queueDownload:  type=%s  userId=%s   url=%s    local=%s    totalSize=%s    bRedo=%s", type, userId, url, localPath, totalSize, bRedo));

        String dataId = mDb.queryLocalId(localPath);
        DownloadWrap dw = getDownloadWrap(dataId);
        // A database id with no in-memory wrap leaves dw null here; deleteDownload then does
        // nothing, and only the database row is removed.
        if(bRedo && dataId != null){
            deleteDownload(dw);
            mDb.delete(dataId);
            dw = null;
        }
        if (dw != null) {
            dw.mIsNew = false;
            nextAll();
            return dw;
        }
        dw = new DownloadWrap(mContext);
        dw.mType = type;
        dw.mUserId = userId;
        dw.mRemoteUrl = url;
        dw.mLocalPath = localPath;
        dw.mTotalSize = totalSize;
        dw.mIsNew=true;
        dw.endBuild();
        dw.mDataId = mDb.add(dw);
        // mIsRedo is set after the database row is written; the download code uses it to discard
        // the old temporary file.
        dw.mIsRedo=bRedo;
        synchronized (mSyncQueueObject){
            mQueuedList.add(dw);
        }
        nextAll();
        return dw;
    }

    public void removeDownload(final DownloadWrap dw) {
        synchronized (mSyncQueueObject){
            dw.cancel();
            mQueuedList.remove(dw);
            mDb.delete(dw);
        }
    }

    @Override
    public void onDownloadStart(DownloadWrap dw) {
        // notify users
        for (DownloadListener observer : mObservers) {
            observer.onDownloadStart(dw);
        }
    }

    @Override
    public void onDownloadChanged(DownloadWrap dw) {
        // notify users
        for (DownloadListener observer : mObservers) {
            observer.onDownloadChanged(dw);
        }
    }

    @Override
    public void onDownloadFinish(DownloadWrap dw) {
        Log.i(TAG, "onDownloadFinish: " + dw);
        // A finished item leaves both the queue and the database before observers hear of it, so a
        // lookup made inside an observer no longer finds it.
        synchronized (mSyncQueueObject){
            mQueuedList.remove(dw);
            mDb.delete(dw);
        }

        // notify users
        for (DownloadListener observer : mObservers) {
            observer.onDownloadFinish(dw);
        }
        nextAll();
    }

    @Override
    public void onDownloadCancelled(DownloadWrap dw) {
        Log.w(TAG, "onDownloadCancelled: " + dw);
        for (DownloadListener observer : mObservers) {
            observer.onDownloadCancelled(dw);
        }
        // Cancelled and failed items leave the in-memory queue, but their database rows are not
        // deleted here, so the next load of the queue brings them back.
        synchronized (mSyncQueueObject) {
            mQueuedList.remove(dw);
        }
        nextAll();
    }

    @Override
    public void onDownloadError(DownloadWrap dw, String errorMsg) {
        Log.e(TAG, "onDownloadError: " + dw + "   errorMsg= " + errorMsg);
        for (DownloadListener observer : mObservers) {
            observer.onDownloadError(dw, errorMsg);
        }
        // An error message containing an errno name for no space or no such file, or a
        // host-resolution failure, stops every running download. The failed item stays queued and
        // nothing new is started. Any other error drops just this item and starts the next one.
        if (errorMsg != null
                && (errorMsg.contains("ENOSPC") || errorMsg.contains("ENOENT") || errorMsg
                .contains("Unable to resolve host"))) {
            stopAll();
        } else {
            synchronized (mSyncQueueObject) {
                mQueuedList.remove(dw);
            }
            nextAll();
        }
    }

    @Override
    public void onTotalSizeChanged(DownloadWrap dw) {
        // Stores the new total in the database so that a resumed download reuses it as the size
        // hint.
        mDb.updateTotalSize(dw);
    }

    @Override
    public void onAllDownloadFinished() {
        Log.i(TAG, "onAllDownloadFinished:");
        for (DownloadListener observer : mObservers) {
            observer.onAllDownloadFinished();
        }
    }

}
