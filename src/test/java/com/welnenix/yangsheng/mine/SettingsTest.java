/*
 * Drives SettingsActivity rows by position through the list's item click listener. It checks the
 * ConfigUtil flags, the "type" extra of broadcasts on MAIN_BROADCAST_ACTION, and the activities
 * that are started. It also covers choosing a background from the BackgroundSettingsActivity grid
 * and the camera intent. Positions follow the row map written in the test, so a row added to the
 * settings list shifts every later index.
 */
package com.welnenix.yangsheng.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.SettingsActivity;
import com.welnenix.yangsheng.util.ConfigUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends MineTestBase {

    private static void clickRow(ListView list, int position) {
        // Passes a null row view and uses the position as the id too, so the listener must work
        // from the position alone.
        list.getOnItemClickListener().onItemClick(list, null, position, position);
    }

    /**
     * Walks the recorded broadcasts from newest to oldest and returns the type of the most recent
     * main broadcast, or null if none was sent. A check made right after a click therefore sees
     * that click's broadcast whenever the click sent one.
     */
    private static String lastBroadcastType(Activity a) {
        List<Intent> sent = shadowOf(a.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (ConfigUtil.MAIN_BROADCAST_ACTION.equals(sent.get(i).getAction())) {
                return sent.get(i).getStringExtra("type");
            }
        }
        return null;
    }

    /** C2: 设置页的行: 消息提醒开关写进 ConfigUtil (关掉提醒时声音、震动一起关), 清除缓存先确认再发 wipeCache, 检查版本发 refreshApk, 关于, 退出登录. */
    @Test
    public void settingsRowsDoTheirWork() throws Exception {
        login();
        SettingsActivity a = start(SettingsActivity.class, null);
        ListView list = a.findViewById(R.id.setting_list);
        show(a, "settings");
        // 0 系统设置: 1 清除缓存 2 检查更新 3 显示穴位编码 4 更换背景; 5 消息提醒: 6 提醒 7 声音 8 震动; 9 账号: 10 密码 11 注销 12 退出; 13 关于: 14
        assertTrue(ConfigUtil.getNewMsgHint(a));
        // Turning off reminders also clears the sound and vibration flags, which the next three
        // assertions check.
        clickRow(list, 6);
        assertFalse(ConfigUtil.getNewMsgHint(a));
        assertFalse(ConfigUtil.getMsgSoundHint(a));
        assertFalse(ConfigUtil.getMsgVibrate(a));
        clickRow(list, 7); // 提醒关着时声音不能单独打开
        assertFalse(ConfigUtil.getMsgSoundHint(a));

        clickRow(list, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // wipeCache is expected only after the confirm button in the dialog is pressed; the dialog
        // must close as well.
        dialog.findViewById(R.id.btn_sure).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("wipeCache", lastBroadcastType(a));

        clickRow(list, 2);
        assertEquals("refreshApk", lastBroadcastType(a));

        clickRow(list, 4);
        assertEquals("com.welnenix.yangsheng.activity.BackgroundSettingsActivity", className(nextStarted(a, 2000)));

        clickRow(list, 14);
        assertEquals("com.welnenix.yangsheng.activity.AboutAppActivity", className(nextStarted(a, 2000)));

        clickRow(list, 12);
        assertEquals("exitApp", lastBroadcastType(a));
    }

    /** 更换背景: 图片来自 assets/bkgs, 选中的路径存进 ConfigUtil. */
    @Test
    public void pickBackground() {
        com.welnenix.yangsheng.activity.BackgroundSettingsActivity a =
                start(com.welnenix.yangsheng.activity.BackgroundSettingsActivity.class, null);
        android.widget.GridView grid = a.findViewById(R.id.grd_content);
        // The grid is filled from assets asynchronously and is expected to show three images.
        assertTrue(waitFor(() -> grid.getAdapter().getCount() == 3, 5000));
        grid.getOnItemClickListener().onItemClick(grid, null, 1, 1);
        // Worked example: clicking position 1 stores "bkgs/bkg_2.png", so the file numbers run one
        // above the positions.
        assertEquals("bkgs/bkg_2.png", ConfigUtil.getSysBackgroundPath(a));
        // 拍一张当背景: 相机拿到 content: 地址 (Android 7 起 file: 地址会抛异常)
        attachFileProvider();
        a.findViewById(R.id.btn_camera_snap).performClick();
        // The EXTRA_OUTPUT URI handed to the camera must use the content scheme.
        assertEquals("content", nextStarted(a, 2000).<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getScheme());
    }
}
