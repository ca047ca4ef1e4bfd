/*
 * A started, unbound Service that runs in the foreground with a notification on Android 8.0 and
 * newer. It takes the shared DownloadManager from MyApp. An intent with ACTION_ADD_DOWNLOAD starts
 * the queued wrap whose id is in EXTRA_DOWNLOAD. That wrap reports through mListener, which
 * forwards each event to the manager and also leaves the foreground, or stops the service, as the
 * queue empties or a download ends early.
 */
package com.welnenix.yangsheng.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.v2.R;

public class DownloadService extends Service {

    /**
     * Intent extra holding the database id of a wrap that is already queued, not a download
     * description.
     */
    public static final String EXTRA_DOWNLOAD = "item";
    public static final String ACTION_ADD_DOWNLOAD = "add";

    private DownloadManager mDownloadManager = null;
    
    @Override
    public void onCreate() {
        super.onCreate();
        mDownloadManager = MyApp.getDownloadManager();
        // Below Android 8.0 no channel or notification is created and the service does not enter
        // the foreground.
        startForeground();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        startAction(intent);
        Log.w("TEST_TAG", "onStartCommand: ");
        // With this return value the system may restart the service with a null intent, which
        // startAction ignores.
        return START_STICKY_COMPATIBILITY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startForeground() {
        NotificationManager systemService = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && systemService != null) {
            // The channel is created with the same id on each onCreate.
            String channelId = "data_download";
            String channelName = "数据下载";
            systemService.createNotificationChannel(new NotificationChannel(channelId, channelName,NotificationManager.IMPORTANCE_DEFAULT));
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
            String downloading = getString(R.string.data_downloading);
            builder.setContentText(downloading);
            String appName = getString(R.string.app_name);
            builder.setContentTitle(appName);
            builder.setSmallIcon(R.drawable.icon);
            Notification notification = builder.build();
            int NOTIFICATION_DOWNLOAD_ID = 1;
            startForeground(NOTIFICATION_DOWNLOAD_ID, notification);
        }
    }

    private void stopForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
    }

    /**
     * Only a wrap that is still in the manager's queue can be started here; an unknown id does
     * nothing.
     */
    private void startAction(final Intent intent) {
        if(intent == null){
            return;
        } else {
            String action = intent.getAction();
            if(ACTION_ADD_DOWNLOAD.equals(action)){
            	String dataId = (String) intent.getSerializableExtra(EXTRA_DOWNLOAD);
            	DownloadWrap dw = mDownloadManager.getDownloadWrap(dataId);
            	if(dw != null){
            	    // Replaces the manager as the wrap's listener with mListener, which forwards
            	    // to the manager. start does nothing if the wrap already has a task, but the
            	    // listener swap still takes effect.
            	    dw.setListener(mListener);
            	    dw.start();
            	}
            }
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground();
    }
    
    /**
     * Stops the service once the download queue is empty.
     */
    public void notifyScanCompleted() {
        // Called after onDownloadFinish has removed the finished item, so a size of zero means
        // nothing is left to download.
        int size = mDownloadManager.getQueuedSize();
        if(size == 0){
            this.stopSelf();
            stopForeground();
        }
    }
    
    private DownloadListener mListener = new DownloadListener(){

        @Override
        public void onDownloadStart(DownloadWrap dw) {
            mDownloadManager.onDownloadStart(dw);
        }

        @Override
        public void onDownloadChanged(DownloadWrap dw) {
            mDownloadManager.onDownloadChanged(dw);
        }

        @Override
        public void onDownloadFinish(DownloadWrap dw) {
            mDownloadManager.onDownloadFinish(dw);
            notifyScanCompleted();
        }

        @Override
        public void onDownloadCancelled(DownloadWrap dw) {
            mDownloadManager.onDownloadCancelled(dw);
            // Cancel and error leave the foreground but do not stop the service, which stays
            // running with other items still queued.
            stopForeground();
        }

        @Override
        public void onDownloadError(DownloadWrap dw, String errorMsg) {
            mDownloadManager.onDownloadError(dw, errorMsg);
            stopForeground();
        }

        @Override
        public void onTotalSizeChanged(DownloadWrap dw) {
            mDownloadManager.onTotalSizeChanged(dw);
        }

        @Override
        public void onAllDownloadFinished() {
            stopForeground();
        }
        
    };

}
