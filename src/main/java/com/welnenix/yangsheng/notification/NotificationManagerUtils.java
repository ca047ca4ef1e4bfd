/*
 * Posts system notifications described by a YSNotificationConfig through one shared
 * NotificationManager. getInstance creates the single object on the first call and keeps that
 * first Context. On API 26 and later, showNotification first registers the channel named in the
 * config and then builds the notification against it. On older versions it uses NotificationCompat
 * with defaults and priority instead. Each post uses a new id from a shared counter.
 */
package com.welnenix.yangsheng.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * 创建通知工具类
 */
public class NotificationManagerUtils {
    /**
     * Shared counter used as the notification id and raised after every post, so successive calls
     * get 888, 889 and so on and each one shows as a separate notification.
     */
    public static int NOTIFICATION_ID = 888;
    
    private NotificationManager mNotificationManager;
    /**
     * The single instance returned by getInstance; it lives in a static field, so it and its
     * Context stay alive for the whole process.
     */
    private static NotificationManagerUtils notificationManagerUtils ;
    private Context context;

    private NotificationManagerUtils(Context context){
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Every later showNotification call uses this Context for builders and resources, even
        // when getInstance is called again with a different one.
        this.context=context;
    }

    //单例模式
    public static NotificationManagerUtils getInstance(Context context) {
        if (notificationManagerUtils == null) {
            notificationManagerUtils = new NotificationManagerUtils(context);
        }
        return notificationManagerUtils;
    }

    public void showNotification(YSNotificationConfig config) {
        Notification notification;
        // Channels exist only from API 26, and a notification posted there must name a channel
        // that has been created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance=config.getChannelImportance();
            NotificationChannel mChannel = new NotificationChannel(config.getChannelId(), config.getChannelName(), importance);
            mChannel.setDescription(config.getChannelDescription());
            mChannel.enableVibration(config.isChannelEnableVibrate());
            mChannel.setLockscreenVisibility(config.getChannelLockscreenVisibility());
            // The channel is created on every call with the config's values; registering an
            // existing id again does not create a duplicate channel.
            mNotificationManager.createNotificationChannel(mChannel);
            notification = new Notification.Builder(context, config.getChannelId())
                    .setContentTitle(config.getTitle())
                    .setContentText(config.getContent())
                    .setSmallIcon(config.getSmallIcon())//显示在状态栏的图标
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), config.getLargeIcon()))//显示在下拉通知的图标
                    .setContentIntent(config.getPendingIntent())
                    .setColor(config.getNotificationColor())
                    .setCategory(config.getNotificationCategory())
                    .setVisibility(config.getVisibility())
                    .build();
        } else {
            // Before API 26 there are no channels, so sound, vibration and ranking come from
            // setDefaults and setPriority instead.
            notification = new NotificationCompat.Builder(context, config.getChannelId())
                    .setContentTitle(config.getTitle())
                    .setContentText(config.getContent())
                    .setSmallIcon(config.getSmallIcon())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), config.getLargeIcon()))
                    .setContentIntent(config.getPendingIntent())
                    .setDefaults(config.getNotificationDefault())
                    .setColor(config.getNotificationColor())
                    .setCategory(config.getNotificationCategory())
                    .setPriority(config.getNotificationPriority())
                    .setVisibility(config.getVisibility())
                    .build();
        }
        // The post-increment posts with the current id and then advances the shared counter for
        // the next call.
        mNotificationManager.notify(NOTIFICATION_ID++, notification);
    }

}
