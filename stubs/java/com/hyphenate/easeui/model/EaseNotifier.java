// Stand-in for the EaseUI kit's com.hyphenate.easeui.model.EaseNotifier (kit missing from the tree): puts a new
// chat message in the status bar; the app's provider may give the texts, icon and the screen it opens.
package com.hyphenate.easeui.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.controller.EaseUI;

import java.util.HashSet;
import java.util.Set;

public class EaseNotifier {
    private static final int NOTIFY_ID = 341;
    private static final String CHANNEL_ID = "chat_message";

    public interface EaseNotificationInfoProvider {
        String getDisplayedText(EMMessage message);

        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        String getTitle(EMMessage message);

        int getSmallIcon(EMMessage message);

        Intent getLaunchIntent(EMMessage message);
    }

    private final Context context;
    private final NotificationManager manager;
    private final Set<String> fromUsers = new HashSet<>();
    private int messageNum;
    private EaseNotificationInfoProvider provider;

    public EaseNotifier(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public void setNotificationInfoProvider(EaseNotificationInfoProvider provider) {
        this.provider = provider;
    }

    public synchronized void onNewMsg(EMMessage message) {
        EaseUI.EaseSettingsProvider settings = EaseUI.getInstance().getSettingsProvider();
        if (settings != null && !settings.isMsgNotifyAllowed(message)) {
            return;
        }
        fromUsers.add(message.getFrom());
        messageNum++;

        String title = provider == null ? null : provider.getTitle(message);
        String ticker = provider == null ? null : provider.getDisplayedText(message);
        String content = provider == null ? null : provider.getLatestText(message, fromUsers.size(), messageNum);
        int icon = provider == null ? 0 : provider.getSmallIcon(message);
        Intent intent = provider == null ? null : provider.getLaunchIntent(message);
        if (title == null) {
            title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }
        if (ticker == null) {
            ticker = message.getFrom() + ": " + (message.getType() == EMMessage.Type.TXT
                    ? ((EMTextMessageBody) message.getBody()).getMessage() : "[" + message.getType() + "]");
        }
        if (content == null) {
            content = fromUsers.size() + "个联系人发来" + messageNum + "条消息";
        }
        if (icon == 0) {
            icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                    : android.R.drawable.stat_notify_chat;
        }
        if (intent == null) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }

        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(icon)
                .setContentTitle(title)
                .setTicker(ticker)
                .setContentText(content)
                .setWhen(message.getMsgTime())
                .setAutoCancel(true);
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, NOTIFY_ID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        int defaults = 0;
        if (settings == null || settings.isMsgSoundAllowed(message)) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (settings == null || settings.isMsgVibrateAllowed(message)) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        builder.setDefaults(defaults);
        manager.notify(NOTIFY_ID, builder.build());
    }
}
