// Stand-in for the EaseUI kit's com.hyphenate.easeui.controller.EaseUI (kit missing from the tree): starts the
// chat SDK, holds the app's providers and the notifier, and knows whether any of the app's screens is showing.
package com.hyphenate.easeui.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseNotifier;

public class EaseUI {
    private static final EaseUI sInstance = new EaseUI();

    private EaseSettingsProvider settingsProvider;
    private EaseUserProfileProvider userProfileProvider;
    private EaseNotifier notifier;
    private int startedActivities;

    public interface EaseSettingsProvider {
        boolean isMsgNotifyAllowed(EMMessage message);

        boolean isMsgSoundAllowed(EMMessage message);

        boolean isMsgVibrateAllowed(EMMessage message);

        boolean isSpeakerOpened();
    }

    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }

    public static EaseUI getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context, EMOptions options) {
        EMClient.getInstance().init(context, options);
        notifier = new EaseNotifier(context.getApplicationContext());
        startedActivities = 0;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityStarted(Activity activity) {
                        startedActivities++;
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        startedActivities--;
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
    }

    public void setSettingsProvider(EaseSettingsProvider settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    public EaseSettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    public void setUserProfileProvider(EaseUserProfileProvider userProfileProvider) {
        this.userProfileProvider = userProfileProvider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProfileProvider;
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }

    /** Whether a screen of the app is showing. */
    public boolean hasForegroundActivies() {
        return startedActivities > 0;
    }
}
