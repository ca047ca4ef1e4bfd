package com.welnenix.yangsheng.content;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.mine.MineTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.ContentHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LectureTest extends MineTestBase {

    /** 各处标题 (media_title) 的文字, 含列表头里的. */
    static String titles(android.view.View v) {
        String out = v.getId() == R.id.media_title ? ((android.widget.TextView) v).getText() + ";" : "";
        if (v instanceof ListView) {
            ListView lv = (ListView) v;
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                if (i < lv.getHeaderViewsCount()) {
                    out += titles(lv.getAdapter().getView(i, null, lv));
                }
            }
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                out += titles(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static Activity openLectureHall() throws Exception {
        // 发现页的 jdf:///auditorium 用的隐式动作
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(new Intent("com.welnenix.intent.action.MediaListActivity"), 0);
        return start((Class<Activity>) Class.forName(ri.activityInfo.name), new Intent("com.welnenix.intent.action.MediaListActivity"));
    }

    /** G3: 讲堂列表来自服务器; 点一讲打开音频播放页, 详情载入, 回放次数加一. */
    @Test
    public void lectureHallOpensAudioLecture() throws Exception {
        login();
        Activity hall = openLectureHall();
        ListView list = ((PullToRefreshListView) hall.findViewById(R.id.pull_refresh_view)).getRefreshableView();
        assertTrue(waitFor(() -> list.getAdapter().getCount() >= 2, 5000));
        show(hall, "g3-lectures");
        int first = list.getHeaderViewsCount();
        list.performItemClick(null, first, first);
        Intent play = nextStarted(hall, 2000);
        assertEquals("com.welnenix.yangsheng.classroom.AudioPlayerActivity", className(play));

        // Robolectric 不会自己去连服务: 把讲座播放服务接上
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 10));
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, com.welnenix.yangsheng.classroom.PlaybackService.class),
                org.robolectric.Robolectric.buildService(com.welnenix.yangsheng.classroom.PlaybackService.class).create().get()
                        .onBind(new Intent(app, com.welnenix.yangsheng.classroom.PlaybackService.class)));
        @SuppressWarnings("unchecked")
        Activity player = start((Class<Activity>) Class.forName(className(play)), play);
        ContentHandler content = server.part(ContentHandler.class);
        assertTrue(waitFor(() -> content.lectureCount("501", "point_num") == 1, 5000));
        DiscoverTest.frame(player, R.id.pinned_section_list);
        assertTrue(waitFor(() -> titles(player.getWindow().getDecorView()).contains("艾灸入门十讲"), 3000));
        show(player, "g3-audio");
    }

    /** 未登录也能看讲座列表, 点一讲先去登录. */
    @Test
    public void lectureNeedsLogin() throws Exception {
        Activity hall = openLectureHall();
        ListView list = ((PullToRefreshListView) hall.findViewById(R.id.pull_refresh_view)).getRefreshableView();
        assertTrue(waitFor(() -> list.getAdapter().getCount() >= 2, 5000));
        int first = list.getHeaderViewsCount();
        list.performItemClick(null, first, first);
        assertEquals("com.welnenix.yangsheng.activity.LoginActivity", className(nextStarted(hall, 2000)));
    }
}
