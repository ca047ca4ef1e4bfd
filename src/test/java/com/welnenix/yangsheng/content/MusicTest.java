package com.welnenix.yangsheng.content;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;


import com.welnenix.yangsheng.AppTestBase;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.wxmusic.activity.MusicActivity;
import com.welnenix.yangsheng.wxmusic.model.Music;
import com.welnenix.yangsheng.wxmusic.model.PlayModeEnum;
import com.welnenix.yangsheng.wxmusic.service.PlayService;
import com.welnenix.yangsheng.wxmusic.sql.WXMusicListDao;
import com.welnenix.yangsheng.wxmusic.utils.PreferencesUitls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MusicTest extends AppTestBase {

    /** 播放服务绑定到 Robolectric 里 (它不会自己去连服务). */
    static PlayService bindPlayService() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric 的 MediaPlayer 不解码: 每个地址当作一秒长的音频
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 10));
        PlayService service = Robolectric.buildService(PlayService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class),
                service.onBind(new Intent(app, PlayService.class)));
        return service;
    }

    /** G4: 五行音乐: 目录从服务器来, 按五类存进播放列表; 点一首播放, 下一首; 播放模式轮换并保存. */
    @Test
    public void catalogueFillsPlaylistsAndPlays() {
        PlayService service = bindPlayService();
        MusicActivity music = start(MusicActivity.class, new Intent());
        WXMusicListDao dao = WXMusicListDao.getInstance(music);
        assertTrue(waitFor(() -> dao.getMusicList(0).size() == 2 && dao.getMusicList(4).size() == 2, 5000));
        List<Music> wood = dao.getMusicList(0);
        assertEquals("胡笳十八拍", wood.get(0).getTitle());
        assertEquals(Music.Type.ONLINE, wood.get(0).getType());
        assertTrue(wood.get(0).getUrl().startsWith(server.url() + "/music/"));

        ListView list = music.findViewById(R.id.list_music_list);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5000));
        show(music, "g4-music");
        PreferencesUitls.setMusicPlayMode(PlayModeEnum.LOOP.value());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // 手机网络 (Robolectric 的默认网络) 下播放在线音乐先问一句, 选"继续"
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> service.getCurrentPlayMusic() != null, 3000));
        assertEquals("胡笳十八拍", service.getCurrentPlayMusic().getTitle());
        service.next();
        assertEquals("江南丝竹", service.getCurrentPlayMusic().getTitle());

        // 下载第二首 (手机网络下先问一句): 文件存到 JDF_DATA_PATH/wxmusic, 列表里成为已下载
        list.getAdapter().getView(1, null, list).findViewById(R.id.image_download_state_music_list).performClick();
        androidx.appcompat.app.AlertDialog ask2 = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ask2.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        java.io.File track = new java.io.File(com.hyphenate.easeui.utils.AppConfig.JDF_DATA_PATH + "/wxmusic/track2.wav");
        assertTrue(waitFor(() -> track.length() > 44 && dao.getMusicList(0).get(1).getType() == Music.Type.DOWNLOAD_SUCCEED, 5000));

        // 列表循环 → 随机 → 单曲 → 列表循环, 每次存下
        music.findViewById(R.id.image_play_mode_control).performClick();
        assertEquals(PlayModeEnum.RANDOM, PlayModeEnum.valueOf(PreferencesUitls.getMusicPlayMode()));
        music.findViewById(R.id.image_play_mode_control).performClick();
        assertEquals(PlayModeEnum.ONE, PlayModeEnum.valueOf(PreferencesUitls.getMusicPlayMode()));
        music.findViewById(R.id.image_play_mode_control).performClick();
        assertEquals(PlayModeEnum.LOOP, PlayModeEnum.valueOf(PreferencesUitls.getMusicPlayMode()));
    }
}
