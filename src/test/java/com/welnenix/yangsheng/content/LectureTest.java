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

import com.welnenix.yangsheng.classroom.net.ClassroomWebService;
import com.welnenix.yangsheng.classroom.net.Result;
import com.welnenix.yangsheng.util.QuestionCommentItem;
import com.welnenix.yangsheng.util.QuestionItem;

import stubserver.ContentHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LectureTest extends MineTestBase {

    @SuppressWarnings("unchecked")
    static Activity openLectureHall() throws Exception {
        // 发现页的 jdf:///auditorium 用的隐式动作
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(new Intent("com.welnenix.intent.action.MediaListActivity"), 0);
        return start((Class<Activity>) Class.forName(ri.activityInfo.name), new Intent("com.welnenix.intent.action.MediaListActivity"));
    }

    /** G3: 讲堂列表来自服务器; 点一讲打开音频播放页, 回放次数加一. */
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

    /** 讲座的评论与提问: 发评论 (空内容被拒) 并点赞; 带图片提问, 回复, 看回复, 删掉提问后条数减少. */
    @Test
    public void commentsAndQuestions() throws Exception {
        login();
        com.welnenix.yangsheng.util.LectureCommentItem empty = new com.welnenix.yangsheng.util.LectureCommentItem();
        empty.setmLectureid("502");
        empty.setmUserName(com.welnenix.yangsheng.MyApp.sUserInfo.mUsername);
        empty.setmContent("");
        assertEquals(-1, ClassroomWebService.addLectureComment(empty).errno);
        com.welnenix.yangsheng.util.LectureCommentItem comment = new com.welnenix.yangsheng.util.LectureCommentItem();
        comment.setmLectureid("502");
        comment.setmUserName(com.welnenix.yangsheng.MyApp.sUserInfo.mUsername);
        comment.setmContent("讲得好");
        Result<com.welnenix.yangsheng.util.LectureCommentItem> added = ClassroomWebService.addLectureComment(comment);
        assertEquals(0, added.errno);
        assertEquals(1, added.extra);
        java.util.Map<String, String> p = new java.util.HashMap<>();
        p.put("cid", String.valueOf(added.data.getmId()));
        assertEquals(Integer.valueOf(1), ClassroomWebService.inreaseNumber("lecture/comments/praise", p, "praise_num").data);
        assertEquals(1, ClassroomWebService.getLectureComments("502", 1).data.get(0).getNumPraises());

        java.io.File pic = java.io.File.createTempFile("question", ".png");
        java.nio.file.Files.write(pic.toPath(), new byte[]{1, 2, 3});
        QuestionItem q = new QuestionItem();
        q.setLectureID("502");
        q.setUsername(com.welnenix.yangsheng.MyApp.sUserInfo.mUsername);
        q.setContent("每天灸多久");
        q.setHasPicture(1);
        q.setLocalPicPath(pic.getPath());
        Result<QuestionItem> asked = ClassroomWebService.addQuestion(q);
        assertEquals(0, asked.errno);
        assertTrue(asked.data.getPictureUrl().startsWith(server.url()));
        QuestionCommentItem reply = new QuestionCommentItem();
        reply.setmUsername(com.welnenix.yangsheng.MyApp.sUserInfo.mUsername);
        reply.setmContent("十五分钟");
        assertEquals(0, ClassroomWebService.addQuestionReply(asked.data, reply).errno);
        assertEquals("十五分钟", ClassroomWebService.getQsnReplyList(String.valueOf(asked.data.getId()),
                com.welnenix.yangsheng.MyApp.sUserInfo.mUsername, 1).data.get(0).getmContent());
        p.clear();
        p.put("qid", String.valueOf(asked.data.getId()));
        p.put("lectureid", "502");
        assertEquals(0, ClassroomWebService.sendCommonRequest("lecture/questions/delete", p, "question_num").extra);
        assertTrue(ClassroomWebService.getQuestionList("502", 1).data.isEmpty());
    }
}
