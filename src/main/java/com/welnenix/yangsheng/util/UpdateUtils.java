/*
 * Downloads a new APK when the server's version string differs from the running one, shows
 * progress in a dialog and a status-bar notification, and starts installation when the file is
 * complete. downLoad compares the versions and opens the dialog, which at once calls updateFile.
 * That method posts the notification and starts a worker thread that streams the file to
 * saveFileName. The worker shares two volatile flags with the dialog buttons: interceptFlag stops
 * the copy loop and isBackground stops dialog progress updates. Results return through mHandler,
 * which updates the progress bar, installs, or shows an error toast.
 */
package com.welnenix.yangsheng.util;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.v2.R;
import com.utils.InstallUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateUtils {
    private ProgressBar mProgress;
    public static final String saveFileName = ConfigUtil.LOCAL_APK_PATH;
    /**
     * Message what codes sent from the download thread to mHandler; each selects one case of
     * handleMessage.
     */
    private static final int DOWN_OVER = 2;
    private static final int DOWN_ERROR = 3;
    private static final int DOWN_PROGRESS = 100;
    private Context mContext;
    private AlertDialog downloadDialog;
    private NotificationManager notificationManager;
    private Notification.Builder builder = null;
    private Notification notification = null;
    private String updateUrl;
    private String version;
    private String savePath = ConfigUtil.CACHE_DIR;
    /**
     * Written by the dialog buttons and read by the download thread, hence volatile.
     */
    private volatile boolean interceptFlag;
    private volatile boolean isBackground;

    public UpdateUtils(Context context, String updateUrl, String version) {
        mContext = context;
        this.updateUrl = updateUrl;
        this.version = version;
    }

    /**
     * Any difference counts as an update, including an older server version, because compareTo is
     * only tested against zero.
     */
    public boolean copareVersion() {
        String currentVersion = MyApp.getVersionName();
        return version.compareTo(currentVersion) != 0;
    }

    /**
     * Creates savePath and returns true when external storage is mounted; otherwise shows the
     * missing-card toast and returns false.
     */
    private boolean checkSoftStage() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File file = new File(savePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            return true;
        } else {
            mToast(R.string.not_found_sd_card);
            return false;
        }
    }

    public void downLoad() {
        if (copareVersion()) {
            showDownloadDialog();
        }
    }

    /**
     * mProgress is assigned here and mHandler uses it for DOWN_PROGRESS messages, so the dialog
     * and its progress bar are built before updateFile starts the worker.
     */
    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.downloading_apk_file1);

        final  LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.progress);
        builder.setView(v);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The worker tests this flag after each chunk, so cancelling ends the copy at the
                // end of the current loop pass without sending DOWN_OVER.
                interceptFlag = true;
            }
        });
        builder.setPositiveButton(R.string.download_bg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Dismissing keeps the download running; only the dialog progress messages stop,
                // while the notification keeps updating.
                isBackground = true;
                mToast(mContext.getString(R.string.updating_bg));
            }
        });
        downloadDialog = builder.create();
        downloadDialog.show();

        updateFile();
    }

    /**
     * Returns 0 at once; the transfer and its outcome are reported later through the notification
     * and mHandler.
     */
    public int updateFile() {
        if(notificationManager==null) {
            notificationManager =  (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is the package name plus the version, so each downloaded version gets
            // its own low-importance channel.
            NotificationChannel notificationChannel = new NotificationChannel(mContext.getPackageName() + version, version, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableLights(false);
            notificationChannel.setLightColor(mContext.getColor(R.color.colorPrimary));
            notificationChannel.setShowBadge(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new Notification.Builder(mContext,mContext.getPackageName() + version);
        } else {
            builder = new Notification.Builder(mContext);
        }

        if(builder != null){
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.downlaod_icon)
                    .setTicker(mContext.getString(R.string.app_name))
                    .setContentTitle(mContext.getString(R.string.app_name)+version+".apk")
                    .setContentText(mContext.getString(R.string.downloading1));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                builder.setPriority(Notification.PRIORITY_MAX);
                notification = builder.build();
            } else {
                notification = builder.getNotification();
            }


            if(notification != null){
                // Id 10010 is reused by every later notify call, so each update replaces this one
                // notification instead of adding another.
                notificationManager.notify(10010, notification);
            }
        }
        new Thread(new Runnable() {
            // Percentage threshold for throttling notification updates; it lives on the Runnable,
            // so it starts at zero for each download.
            int downloadCount = 0;

            @Override
            public void run() {
                HttpURLConnection con = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    int progress = 0;

                    URL url = new URL(updateUrl);
                    con = (HttpURLConnection) url
                            .openConnection();
                    con.connect();
                    int contentLength = con.getContentLength();
                    is = con.getInputStream();

                    File file = new File(savePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    // Any earlier APK at the target path is deleted so the new file is written
                    // from scratch.
                    File apkFile = new File(saveFileName);
                    if (apkFile.exists()) {
                        apkFile.delete();
                    }
                    fos = new FileOutputStream(apkFile);
                    byte buf[] = new byte[1024];
                    int len = 0;

                    do {
                        len = is.read(buf);
                        progress += len;
                        // Percentage of bytes received so far; with contentLength 2048 and
                        // progress 1024, value is 50.
                        int value = (int) (((float) progress / contentLength) * 100);

                        if (!isBackground) {
                            Message message = Message.obtain();
                            message.what = DOWN_PROGRESS;
                            message.arg1 = value;
                            mHandler.sendMessage(message);
                        }
                        // A non-positive read means the stream ended. The notification switches to
                        // a completion text whose tap sends the install broadcast, and DOWN_OVER
                        // then makes mHandler install directly.
                        if (len <= 0) {
                            builder.setContentText(mContext.getString(R.string.download_complete))
                                    .setProgress(0,0,false);

                            Intent installApkInten = InstallUtil.getInstallIntent(mContext, saveFileName);
                            // FLAG_UPDATE_CURRENT lets a repeat download reuse request code 10010
                            // with the new intent's extras.
                            PendingIntent pendingInstall = PendingIntent.getBroadcast(mContext, 10010, installApkInten, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                            builder.setContentIntent(pendingInstall);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                builder.setPriority(Notification.PRIORITY_MAX);
                                notification = builder.build();
                            } else {
                                notification = builder.getNotification();
                            }
                            if(notification!= null)
                                notificationManager.notify(10010, notification);
                            mHandler.sendEmptyMessage(DOWN_OVER);
                            break;
                        }
                        fos.write(buf, 0, len);

                        // The first chunk always notifies. After that, an update fires only when
                        // value exceeds downloadCount by more than 5, and downloadCount rises by 5
                        // each time. For example, after the first update downloadCount is 5, so
                        // the next waits for value 11 and leaves it at 10.
                        if (downloadCount==0||  value - 5 > downloadCount   ) {
                                builder.setProgress(100, value, false);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    builder.setPriority(Notification.PRIORITY_MAX);
                                    notification = builder.build();
                                } else {
                                    notification = builder.getNotification();
                                }
                                if(notification!= null) {
                                    notificationManager.notify(10010, notification);
                                }
                                downloadCount += 5;
                        }

                    } while (!interceptFlag);

                    fos.close();
                    is.close();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(DOWN_ERROR);
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(DOWN_ERROR);
                } finally {
                    // Runs after success, cancel and failure alike; the connection is released
                    // after both streams are closed.
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (is != null) is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (con != null) con.disconnect();
                }
            }
        }).start();
        return 0;
    }

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that constructs
     * UpdateUtils, so that thread must own a Looper for handleMessage to reach the dialog views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_PROGRESS:
                    mProgress.setProgress(msg.arg1);
                    break;
                case DOWN_OVER:
                    installApk();
                    break;
                case DOWN_ERROR:
                    Toast.makeText(mContext, R.string.download_err, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows a long toast; the int overload below resolves a string resource id and forwards here.
     */
    public void mToast(String msg) {
        Toast.makeText(mContext, msg,Toast.LENGTH_LONG).show();
    }

    public void mToast(int msg_id) {
        mToast(mContext.getResources().getString(msg_id));
    }

    /**
     * Passes installation to InstallUtil with the same path the worker wrote.
     */
    private void installApk() {
        InstallUtil.installApk(mContext, saveFileName);
    }
}
