/*
 * Mutable settings holder for one notification, split into channel-level values and
 * per-notification values such as text, icons, alert behaviour and the tap intent. Fields start at
 * Java defaults (0, false, null), and each setter stores its argument with no checks. A caller
 * must therefore set every value the sender reads before handing the object over.
 */
package com.welnenix.yangsheng.notification;

/**
 * 一条通知的设置: 渠道 (Android 8 起)、标题、内容、图标、提醒方式、点开的 PendingIntent; 由 NotificationManagerUtils 发出.
 */
public class YSNotificationConfig {
    private String channelId;
    private String channelName;
    private String channelDescription;
    private boolean channelEnableVibrate;
    /**
     * Kept as a raw int with no range check; 0 if never set.
     */
    private int channelImportance;
    private int channelLockscreenVisibility;
    private String title;
    private String content;
    private int smallIcon;
    private int largeIcon;
    /**
     * Raw int as given by the caller; no flags are combined or validated here.
     */
    private int notificationDefault;
    private String notificationCategory;
    private int notificationColor;
    /**
     * Raw int as given, 0 if never set; nothing here maps it to or from channelImportance.
     */
    private int notificationPriority;
    private int visibility;
    /**
     * Stays null until setPendingIntent is called; nothing here supplies a default.
     */
    private android.app.PendingIntent pendingIntent;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelDescription() {
        return channelDescription;
    }

    public void setChannelDescription(String channelDescription) {
        this.channelDescription = channelDescription;
    }

    public boolean isChannelEnableVibrate() {
        return channelEnableVibrate;
    }

    public void setChannelEnableVibrate(boolean channelEnableVibrate) {
        this.channelEnableVibrate = channelEnableVibrate;
    }

    public int getChannelImportance() {
        return channelImportance;
    }

    public void setChannelImportance(int channelImportance) {
        this.channelImportance = channelImportance;
    }

    public int getChannelLockscreenVisibility() {
        return channelLockscreenVisibility;
    }

    public void setChannelLockscreenVisibility(int channelLockscreenVisibility) {
        this.channelLockscreenVisibility = channelLockscreenVisibility;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }

    public int getLargeIcon() {
        return largeIcon;
    }

    public void setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
    }

    public int getNotificationDefault() {
        return notificationDefault;
    }

    public void setNotificationDefault(int notificationDefault) {
        this.notificationDefault = notificationDefault;
    }

    public String getNotificationCategory() {
        return notificationCategory;
    }

    public void setNotificationCategory(String notificationCategory) {
        this.notificationCategory = notificationCategory;
    }

    public int getNotificationColor() {
        return notificationColor;
    }

    public void setNotificationColor(int notificationColor) {
        this.notificationColor = notificationColor;
    }

    public int getNotificationPriority() {
        return notificationPriority;
    }

    public void setNotificationPriority(int notificationPriority) {
        this.notificationPriority = notificationPriority;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public android.app.PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public void setPendingIntent(android.app.PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }
}
