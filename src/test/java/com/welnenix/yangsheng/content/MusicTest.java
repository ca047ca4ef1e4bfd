/*
 * Robolectric tests for the five-element music feature: the catalogue from the stub server filling
 * the playlist database, playback through PlayService, downloads, cycling the play mode, the type
 * intro page, adding local music and the more-music web page. bindPlayService runs first in each
 * test: it clears static state, makes MediaPlayer report fixed media info, and registers the
 * service's binder so the activities' bindService calls reach it. LocalMedia stands in for the
 * device media store, answering every query with one row for a temp file. The class extends
 * AppTestBase and never logs in.
 */
package com.welnenix.yangsheng.content;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.TextView;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;


import com.welnenix.yangsheng.AppTestBase;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.wxmusic.activity.AddMusicActivity;
import com.welnenix.yangsheng.wxmusic.activity.MoreMusicWebActivity;
import com.welnenix.yangsheng.wxmusic.activity.MusicActivity;
import com.welnenix.yangsheng.wxmusic.activity.TypeIntroActivity;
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

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MusicTest extends AppTestBase {

    /** 播放服务绑定到 Robolectric 里 (它不会自己去连服务). */
    static PlayService bindPlayService() throws Exception {
        // 每个测试是一次新启动的应用: 没有正在播放的音乐, 播放列表库连到这次的应用 (两者都在静态字段里, 测试的 JVM 比一次启动活得长)
        for (java.lang.reflect.Field f : new java.lang.reflect.Field[]{PlayService.class.getDeclaredField("currentPlayMusic"),
                WXMusicListDao.class.getDeclaredField("dao")}) {
            // Both fields are static, so they are reset by reflection to null before each test.
            f.setAccessible(true);
            f.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric 的 MediaPlayer 不解码: 每个地址当作一秒长的音频
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 10));
        // The same service instance is returned to the test and bound to the activities, so the
        // test sees what the UI started.
        PlayService service = Robolectric.buildService(PlayService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class),
                service.onBind(new Intent(app, PlayService.class)));
        return service;
    }

    /** G4: 五行音乐: 目录从服务器来, 按五类存进播放列表; 点一首播放, 下一首; 播放模式轮换并保存. */
    @Test
    public void catalogueFillsPlaylistsAndPlays() throws Exception {
        PlayService service = bindPlayService();
        MusicActivity music = start(MusicActivity.class, new Intent());
        WXMusicListDao dao = WXMusicListDao.getInstance(music);
        // The catalogue loads asynchronously; lists 0 and 4 must each hold two tracks before the
        // test goes on.
        assertTrue(waitFor(() -> dao.getMusicList(0).size() == 2 && dao.getMusicList(4).size() == 2, 5000));
        List<Music> wood = dao.getMusicList(0);
        assertEquals("胡笳十八拍", wood.get(0).getTitle());
        assertEquals(Music.Type.ONLINE, wood.get(0).getType());
        assertTrue(wood.get(0).getUrl().startsWith(server.url() + "/music/"));

        ListView list = music.findViewById(R.id.list_music_list);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5000));
        show(music, "g4-music");
        // LOOP is set before playing, so next() moves to the second track in list order and the
        // mode button starts its cycle from LOOP.
        PreferencesUitls.setMusicPlayMode(PlayModeEnum.LOOP.value());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // 手机网络 (Robolectric 的默认网络) 下播放在线音乐先问一句, 选"继续"
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Playback starts only after the mobile-network prompt is accepted, so the current track
        // is polled for.
        assertTrue(waitFor(() -> service.getCurrentPlayMusic() != null, 3000));
        assertEquals("胡笳十八拍", service.getCurrentPlayMusic().getTitle());
        service.next();
        assertEquals("江南丝竹", service.getCurrentPlayMusic().getTitle());
        // 通知栏显示正在放的曲名
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        assertEquals("江南丝竹", shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));

        // 下载第二首 (手机网络下先问一句): 文件存到 JDF_DATA_PATH/wxmusic, 列表里成为已下载
        list.getAdapter().getView(1, null, list).findViewById(R.id.image_download_state_music_list).performClick();
        androidx.appcompat.app.AlertDialog ask2 = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ask2.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        java.io.File track = new java.io.File(com.hyphenate.easeui.utils.AppConfig.JDF_DATA_PATH + "/wxmusic/track2.wav");
        // The file must exceed 44 bytes, and the database entry must be marked as downloaded.
        assertTrue(waitFor(() -> track.length() > 44 && dao.getMusicList(0).get(1).getType() == Music.Type.DOWNLOAD_SUCCEED, 5000));

        // 列表循环 → 随机 → 单曲 → 列表循环, 每次存下
        music.findViewById(R.id.image_play_mode_control).performClick();
        assertEquals(PlayModeEnum.RANDOM, PlayModeEnum.valueOf(PreferencesUitls.getMusicPlayMode()));
        music.findViewById(R.id.image_play_mode_control).performClick();
        assertEquals(PlayModeEnum.ONE, PlayModeEnum.valueOf(PreferencesUitls.getMusicPlayMode()));
        music.findViewById(R.id.image_play_mode_control).performClick();
        assertEquals(PlayModeEnum.LOOP, PlayModeEnum.valueOf(PreferencesUitls.getMusicPlayMode()));
    }

    /** 手机的媒体库 (Robolectric 里没有): 一首本机的音乐. */
    public static class LocalMedia extends ContentProvider {
        static String path;

        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the uri, projection, selection and order. It always returns one music row with
         * id 7 whose _data is path and whose _size is that file's current length, so path must be
         * set before the first query.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{"is_music", "_id", "title", "artist", "album", "duration", "_data",
                    "_display_name", "_size"});
            c.addRow(new Object[]{1, 7, "本机的歌", "<unknown>", "", 1000, path, "local.wav", new File(path).length()});
            return c;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** G4: 类型介绍页; 从本机添加音乐到当前类型的列表; "更多音乐"网页来自服务器. */
    @Test
    public void introAddLocalMusicAndMoreMusic() throws Exception {
        bindPlayService();
        MusicActivity music = start(MusicActivity.class, new Intent());
        WXMusicListDao dao = WXMusicListDao.getInstance(music);
        // The wait also needs the intro text for TABLE_SHUGAN to be stored, since the intro page
        // reads it.
        assertTrue(waitFor(() -> dao.getMusicList(0).size() == 2 && !PreferencesUitls.getTypeIntro(WXMusicListDao.TABLE_SHUGAN).isEmpty(), 5000));
        music.findViewById(R.id.text_type_detail).performClick();
        Intent introIntent = nextStarted(music, 2000);
        Activity intro = start(TypeIntroActivity.class, introIntent);
        assertEquals("角调·疏肝音乐", ((TextView) intro.findViewById(R.id.text_title_type_intro)).getText().toString());
        assertEquals("角调入肝，舒畅条达。", ((TextView) intro.findViewById(R.id.text_intro)).getText().toString());

        // The temp file is empty, which is enough for the add screen to list it.
        LocalMedia.path = File.createTempFile("local", ".wav").getPath();
        // The provider is registered under the "media" authority, the one used by the platform
        // media store, so the add screen's query reaches LocalMedia.
        Robolectric.buildContentProvider(LocalMedia.class).create("media");
        music.findViewById(R.id.image_add_music).performClick();
        Intent addIntent = nextStarted(music, 2000);
        AddMusicActivity add = start(AddMusicActivity.class, addIntent);
        // The add screen must count exactly the one row returned by LocalMedia.
        assertEquals(add.getString(R.string.music_count, 1), ((TextView) add.findViewById(R.id.text_music_count_add_music)).getText().toString());
        show(add, "g4-add-music");
        add.findViewById(R.id.check_all_add_music).performClick();
        add.findViewById(R.id.text_add_music).performClick();
        // The add screen's result is passed back to the music screen by hand, since both are
        // started separately.
        shadowOf(music).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        // The local track is appended as the third entry of list 0, with type LOCAL.
        assertTrue(waitFor(() -> dao.getMusicList(0).size() == 3, 2000));
        assertEquals("本机的歌", dao.getMusicList(0).get(2).getTitle());
        assertEquals(Music.Type.LOCAL, dao.getMusicList(0).get(2).getType());

        add.findViewById(R.id.text_more_music_add).performClick();
        Activity more = start(MoreMusicWebActivity.class, nextStarted(add, 2000));
        String page = shadowOf((android.webkit.WebView) more.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(server.url() + "/web/wxmusic/more/", page);
        // Fetches the more-music page over HTTP and checks that it lists a catalogue title.
        assertTrue(DiscoverTest.get(page).contains("胡笳十八拍"));
    }
}
