/*
 * One download item holds its database-backed fields, its progress counters, a priority used for
 * queue ordering, one listener and its running RxDownload. start creates a task only when none
 * exists, so repeated start, resume or retry calls do not launch a second one. The notify methods
 * clear the task so that a later start creates a fresh one. Setters call the listener only when a
 * value actually changes.
 */
package com.welnenix.yangsheng.download;

import android.content.Context;
import android.util.Log;

public class DownloadWrap implements Comparable<DownloadWrap> {
	public static final String TYPE_HEAD_ICON = "head";
	public static final String TYPE_JING_LUO = "jingluo";
	public static final String TYPE_TB_ICON = "treasureBox";

	/**
	 * Database id assigned when the item is added; the manager and service look items up by it.
	 */
	public String mDataId = null;
	public String mType = null;
	public String mUserId = null;
	public String mRemoteUrl = null;
	public String mLocalPath = null;
	public int mTotalSize = 0;

    public boolean mIsRedo = false;
	public boolean mIsDownloading = false;
    public boolean mIsNew = true;

	private Context mContext = null;
	private int mProgress = 0;
	private int mDownloadedSize = 0;
	/**
	 * Bytes added since the previous setDownloadedSize call, for example 4096 then 5120 gives
	 * 1024.
	 */
	public int mAddedSize = 0;
	/**
	 * Built once on the first toString call; later changes to mType or mLocalPath are not
	 * reflected.
	 */
	private String mString = null;
	/**
	 * Smaller values are started first; new items get 5 and a lifted item gets 0.
	 */
	private int priority=5;

	private RxDownload mDownloadTask = null;
	private DownloadListener mListener = null;

	public DownloadWrap(Context context) {
		mContext = context;
	}

	public void endBuild(){

	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public boolean isHeadIconType() {
		return mType.equals(TYPE_HEAD_ICON);
	}

	public boolean isTreasureBoxIconType() {
		return mType.equals(TYPE_TB_ICON);
	}

	public void setListener(DownloadListener listener) {
		mListener = listener;
	}

	public int getProgress() {
		return mProgress;
	}

	public void setProgress(int progress) {
		mProgress = progress;
	}

	public int getTotalSize() {
		return mTotalSize;
	}

	/**
	 * The listener is told only on a real change, which the manager persists to the database.
	 */
	public void setTotalSize(int totalSize) {
		if (mTotalSize != totalSize) {
			mTotalSize = totalSize;
			if (mListener != null) {
				mListener.onTotalSizeChanged(this);
			}
		}
	}

	public int getDownloadedSize() {
		return mDownloadedSize;
	}

	public void setDownloadedSize(int downloadedSize) {
		mAddedSize = downloadedSize - mDownloadedSize;
		mDownloadedSize = downloadedSize;

		int oldPrg = mProgress;
		// The multiplication is done in long because 100 times a size of 30000000 would overflow
		// an int. For example, 1536 of 6144 bytes gives 25.
		mProgress = (int) ((long) mDownloadedSize * 100 / (long) mTotalSize);
		// Listeners hear only whole-percent changes, not every chunk.
		if (mProgress != oldPrg) {
			if (mListener != null) {
				mListener.onDownloadChanged(this);
			}
		}
	}

	public synchronized void start() {
	    if(mDownloadTask == null){
	        mDownloadTask = new RxDownload(this);
	        mDownloadTask.startDownload();
	    }
	}

	/**
	 * Pausing only stops the current task; the downloaded part of the temporary file stays for
	 * resume to continue from.
	 */
	public void pause() {
		cancel();
	}

	public void resume() {
		start();
	}

	public void cancel() {
		if(mDownloadTask != null){
		    mDownloadTask.stop();
		}
	}

	public void notifyDownloadStarted() {
	    if(mListener != null){
	        mListener.onDownloadStart(this);
	    }
	}

	public synchronized void notifyDownloadEnded() {
        Log.w(DownloadManager.TAG, "notifyDownloadEnded: " + mDownloadTask+  "  isCancelled=" +"  "  +  "====mListener="+ mListener);
        // The finish callback fires only while a task is set, so a second end notification after
        // the task is cleared is not reported again.
        if(mDownloadTask != null){
            if(mListener != null){
                mListener.onDownloadFinish(this);
            }
            mProgress = 100;
        }
        
        mDownloadTask = null;
        mIsDownloading = false;
	}

	public synchronized void retry() {
	    start();
	}

	/**
	 * Only clears the task and the running flag; no listener is called from here.
	 */
	public void notifyDownloadCancelled() {
        mDownloadTask = null;
        mIsDownloading = false;
	}

	public void notifyDownloadError(String errorCode, String errorMsg) {
	    boolean bTask = (mDownloadTask != null);
		Log.e(DownloadManager.TAG, "notifyDownloadError: " + mDownloadTask);
		// A timeout message while a task was running restarts the download at once without telling
		// the listener, and mIsDownloading stays true.
		mDownloadTask = null;
		// retry if timeout
		if( bTask && errorMsg != null && (errorMsg.contains("ETIMEDOUT") || errorMsg.contains("Connection timed out") || errorMsg.contains("connect timeout")) ){
			resume();
		} else {
		    // A null message reports nothing to the listener but still marks the item as not
		    // downloading.
		    if(errorMsg != null && mListener != null) {
	            // notify error
	            mListener.onDownloadError(this, errorMsg);
		    }
			mIsDownloading = false;
		}
		
	}
	
	@Override
	public String toString() {
		if(mString == null){
			mString = mType + "/" + mLocalPath.substring(mLocalPath.lastIndexOf('/') + 1);
		}
		return mString;
	}

	@Override
	public int compareTo(DownloadWrap another) {
		// Ascending order by priority value; with the default of 5, any two items compare equal.
		return this.priority-another.priority;
	}

}
