/*
 * Sets a notification info provider on the helper's notifier. It returns null for the title, both
 * texts and the launch intent, and 0 for the icon.
 */
package com.welnenix.yangsheng.manager;

import android.content.Intent;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.model.EaseNotifier;
import com.welnenix.yangsheng.HuanXinHelper;

public class HXNotificationInfoManager {

    public void setNotificationInfo(){
        HuanXinHelper.getInstance().getNotifier().setNotificationInfoProvider(new EaseNotifier.EaseNotificationInfoProvider() {
            @Override
            public String getTitle(EMMessage message) {
                //修改标题,这里使用默认
                return null;
            }

            @Override
            public int getSmallIcon(EMMessage message) {
                //设置小图标，这里为默认
                return 0;
            }

            @Override
            public String getDisplayedText(EMMessage message) {
                // 设置状态栏的消息提示，这里使用默认
                message.getFrom();
                return null;
            }

            @Override
            public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
                // 设置状态栏显示的内容
                //这里用默认
                return null;
            }

            @Override
            public Intent getLaunchIntent(EMMessage message) {
                //设置点击通知栏转跳事件，这里使用默认
                return null;
            }
        });
    }
}
