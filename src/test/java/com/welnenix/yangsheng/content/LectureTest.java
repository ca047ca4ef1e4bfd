/*
 * Robolectric tests for the lecture hall, the audio and video lecture screens and question
 * threads, run against the stub server through the MineTestBase helpers and direct
 * ClassroomWebService calls. Static helpers open the hall through its implicit action, click
 * lecture rows, find views by type or by text prefix, pick an entry in the latest operation dialog
 * and press a dialog's positive button. Most steps act through the UI and then poll the server,
 * through ClassroomWebService or the ContentHandler part, until the effect shows. Robolectric only
 * records started intents, so screens reached by a click are started by hand from the captured
 * intent.
 */
package com.welnenix.yangsheng.content;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.thirdparty.xutils.download.DownloadInfo;
import com.thirdparty.xutils.download.DownloadService;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.classroom.QuestionReplyActivity;
import com.welnenix.yangsheng.classroom.ShareDialog;
import com.welnenix.yangsheng.classroom.VideoPlayerActivity;
import com.welnenix.yangsheng.classroom.model.Action;
import com.welnenix.yangsheng.classroom.net.ClassroomWebService;
import com.welnenix.yangsheng.classroom.net.Result;
import com.welnenix.yangsheng.classroom.view.DebugVideoView;
import com.welnenix.yangsheng.mine.MineTestBase;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.QuestionCommentItem;
import com.welnenix.yangsheng.util.QuestionItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import stubserver.ContentHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LectureTest extends MineTestBase {

    @SuppressWarnings("unchecked")
    static Activity openLectureHall() throws Exception {
        // 发现页的 jdf:///auditorium 用的隐式动作
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(new Intent("com.welnenix.intent.action.MediaListActivity"), 0);
        // The class comes from resolving the action through the package manager; if no activity
        // declares the action, ri is null and this line throws.
        return start((Class<Activity>) Class.forName(ri.activityInfo.name), new Intent("com.welnenix.intent.action.MediaListActivity"));
    }

    /** 讲堂列表 (服务器来的) 里点第 n 讲, 回答它启动的界面. */
    static Intent clickLecture(Activity hall, int n) {
        // The lecture ListView sits inside the pull-to-refresh wrapper; the wait needs at least
        // two rows as the ListView counts them, and that count includes any header rows.
        ListView list = ((PullToRefreshListView) hall.findViewById(R.id.pull_refresh_view)).getRefreshableView();
        assertTrue(waitFor(() -> list.getAdapter().getCount() >= 2, 5000));
        // The position is offset by the header count so that n = 0 is the first lecture; a null
        // view is passed, and the id equals the position.
        int at = list.getHeaderViewsCount() + n;
        list.performItemClick(null, at, at);
        return nextStarted(hall, 2000);
    }

    /** 最近弹出的操作菜单 (CustomDialog 里的列表) 里点一项. */
    static void operation(String text) {
        // Uses the first ListView in the latest alert dialog. Its items are Action objects matched
        // by their text, and only the first match is clicked.
        ListView ops = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < ops.getCount(); i++) {
            if (((Action) ops.getItemAtPosition(i)).text.equals(text)) {
                ops.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no operation " + text);
    }

    /**
     * Depth-first search for the first view of the given type, the root included; returns null if
     * none is found.
     */
    static <T extends android.view.View> T find(android.view.View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** 界面上文字以 prefix 开头的那个 TextView. */
    static TextView text(android.view.View v, String prefix) {
        // Matches on the start of the text, so "评论(" finds a label whatever count follows it; the
        // first match in depth-first order wins.
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix)) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = text(((ViewGroup) v).getChildAt(i), prefix);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    static void confirm() {
        // Presses the positive button, then idles the main looper so that work posted by the click
        // runs before the next step.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** G3: 讲堂列表来自服务器; 点一讲打开音频播放页, 回放次数加一. */
    @Test
    public void lectureHallOpensAudioLecture() throws Exception {
        login();
        Activity hall = openLectureHall();
        // Clicks the first lecture, which must open the audio player; the screen is started by
        // hand below.
        Intent play = clickLecture(hall, 0);
        show(hall, "g3-lectures");
        assertEquals("com.welnenix.yangsheng.classroom.AudioPlayerActivity", className(play));

        // Robolectric 不会自己去连服务: 把讲座播放服务接上
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The shadow MediaPlayer does not decode, so every source is reported as 1000 ms long and
        // ready after 10 ms.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 10));
        // Builds the playback service and registers its binder, so the player's bindService call
        // reaches this instance.
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, com.welnenix.yangsheng.classroom.PlaybackService.class),
                org.robolectric.Robolectric.buildService(com.welnenix.yangsheng.classroom.PlaybackService.class).create().get()
                        .onBind(new Intent(app, com.welnenix.yangsheng.classroom.PlaybackService.class)));
        @SuppressWarnings("unchecked")
        Activity player = start((Class<Activity>) Class.forName(className(play)), play);
        ContentHandler content = server.part(ContentHandler.class);
        // Opening the player must raise the stub server's point_num count for lecture 501 to
        // exactly 1.
        assertTrue(waitFor(() -> content.lectureCount("501", "point_num") == 1, 5000));
        show(player, "g3-audio");
    }

    /** 未登录也能看讲座列表, 点一讲先去登录. */
    @Test
    public void lectureNeedsLogin() throws Exception {
        // Without login, clicking a lecture starts the login screen instead of a player.
        assertEquals("com.welnenix.yangsheng.activity.LoginActivity", className(clickLecture(openLectureHall(), 0)));
    }

    /** G3: 视频讲座: 开始播放 (手机网络下先确认) 放服务器上的视频; 分享弹出四个平台; 发评论并点赞; 下载: 暂停, 继续, 下完存进
     *  LECTURE_VIDEO_DOWNLOAD_PATH, 再连文件删掉. */
    @Test
    public void videoLecturePlaysSharesAndDownloads() throws Exception {
        login();
        Intent play = clickLecture(openLectureHall(), 1);
        assertEquals(VideoPlayerActivity.class.getName(), className(play));
        VideoPlayerActivity player = start(VideoPlayerActivity.class, play);
        DebugVideoView video = player.findViewById(R.id.video_view);
        player.findViewById(R.id.btn_start_video).performClick();
        // go_on is the confirmation shown on a mobile network; after it, the video URI must point
        // at lecture 502's file on the stub server.
        player.findViewById(R.id.go_on).performClick();
        assertEquals(server.url() + "/lecture/media/502.mp4", shadowOf(video).getVideoURIString());
        // The prepared callback is fired by hand with a fresh MediaPlayer, so the view reaches a
        // valid playing state.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertTrue(video.isInValidState());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        show(player, "g3-video");

        player.findViewById(R.id.share).performClick();
        ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
        GridView platforms = share.findViewById(R.id.share_grid);
        // Exactly four platforms must be offered; the first is clicked and the dialog is then
        // dismissed.
        assertEquals(4, platforms.getAdapter().getCount());
        platforms.performItemClick(null, 0, 0);
        share.dismiss();

        // 评论页: 写一条发出, 列表里出现它; 点赞, 服务器上这条有一个赞
        ((android.view.View) text(player.getWindow().getDecorView(), "评论(").getParent()).performClick();
        ((EditText) player.findViewById(R.id.text_editor)).setText("讲得清楚");
        player.findViewById(R.id.btn_send).performClick();
        assertTrue(waitFor(() -> text(player.getWindow().getDecorView(), "讲得清楚") != null, 5000));
        show(player, "g3-video-comments");
        player.findViewById(R.id.btn_praise).performClick();
        assertTrue(waitFor(() -> {
            // Reads page 1 of lecture 502's comments from the server and needs the new comment
            // with exactly one praise.
            for (com.welnenix.yangsheng.util.LectureCommentItem c : ClassroomWebService.getLectureComments("502", 1).data) {
                if (c.getmContent().equals("讲得清楚") && c.getNumPraises() == 1) {
                    return true;
                }
            }
            return false;
        }, 5000));

        // Marks external storage as mounted before any download is attempted.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        TextView download = player.findViewById(R.id.download_status);
        ContentHandler content = server.part(ContentHandler.class);
        DownloadInfo info;
        synchronized (content) { // 服务器这时还没送出视频: 暂停落在下载开始处
            // The first click asks for confirmation; the second opens the operation menu, where
            // pause is chosen. The download entry is then looked up by the video URL.
            download.performClick();
            confirm();
            download.performClick();
            operation(player.getString(R.string.action_pause));
            info = DownloadService.getDownloadManager(player).findDownloadInfo(server.url() + "/lecture/media/502.mp4");
        }
        // The resume check depends on the pause taking effect, which the test polls for.
        assertTrue(waitFor(info::canResume, 5000));
        download.performClick();
        operation(player.getString(R.string.action_resume));
        // Resuming shows the confirmation again, which is accepted.
        confirm();
        File saved = new File(ConfigUtil.LECTURE_VIDEO_DOWNLOAD_PATH, "四季养生视频课_502.mp4");
        assertTrue(waitFor(() -> player.getString(R.string.clsroom_download_done).equals(download.getText().toString()), 5000));
        // The saved size must match the stub's video length exactly, so a truncated or duplicated
        // file after the resume fails.
        assertEquals(44 + 8000, saved.length());

        download.performClick();
        operation(player.getString(R.string.action_delete));
        // The delete dialog's checkbox is ticked so that the saved file is removed as well; the
        // label then returns to the plain download text.
        find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), CheckBox.class).setChecked(true);
        confirm();
        assertFalse(saved.exists());
        assertEquals(player.getString(R.string.clsroom_download), download.getText().toString());
    }

    /** G3: 一个提问的详情页: 提问人回复, 赞, 看提问的图, 改为只自己可见, 长按删掉回复; 别人不能回复. */
    @Test
    public void questionThread() throws Exception {
        login();
        // A three-byte temp file serves as the question's picture, which the picture click opens
        // later.
        File pic = File.createTempFile("question", ".png");
        java.nio.file.Files.write(pic.toPath(), new byte[]{1, 2, 3});
        QuestionItem q = new QuestionItem();
        q.setLectureID("501");
        q.setUsername(com.welnenix.yangsheng.MyApp.sUserInfo.mUsername);
        q.setContent("艾灸后能洗澡吗");
        // Vision starts at 0; after the publicity toggle the server must report 1, shown as "only
        // me".
        q.setVision(0);
        q.setHasPicture(1);
        q.setLocalPicPath(pic.getPath());
        QuestionItem asked = ClassroomWebService.addQuestion(q).data;
        // The question is handed to the page through a static setter before the activity starts.
        QuestionReplyActivity.setQuestionItem(asked);
        QuestionReplyActivity page = start(QuestionReplyActivity.class, new Intent().putExtra("lecturer", "张医生"));
        assertEquals(page.getString(R.string.no_answer_now), ((TextView) page.findViewById(R.id.no_content_tv)).getText().toString());

        ((EditText) page.findViewById(R.id.text_editor)).setText("两小时后可以");
        page.findViewById(R.id.btn_send).performClick();
        String qid = String.valueOf(asked.getId());
        // Each get() queries the server again, so the waits below watch live server state.
        java.util.function.Supplier<java.util.List<QuestionCommentItem>> replies = () -> ClassroomWebService.getQsnReplyList(qid,
                com.welnenix.yangsheng.MyApp.sUserInfo.mUsername, 1).data;
        // Both the server's reply count and the page's answer label must show 1 before the wait
        // ends.
        assertTrue(waitFor(() -> replies.get().size() == 1 && page.getString(R.string.answer_num, 1)
                .equals(((TextView) page.findViewById(R.id.answer)).getText().toString()), 5000));
        show(page, "g3-question");

        page.findViewById(R.id.praise).performClick();
        assertTrue(waitFor(() -> ClassroomWebService.getQuestionList("501", 1).data.get(0).getPraiseNum() == 1, 5000));
        page.findViewById(R.id.publicity).performClick();
        assertTrue(waitFor(() -> page.getString(R.string.only_me).equals(((TextView) page.findViewById(R.id.publicity)).getText().toString()), 5000));
        assertEquals(1, ClassroomWebService.getQuestionList("501", 1).data.get(0).getVision());
        page.findViewById(R.id.picture_content).performClick();
        assertEquals("com.welnenix.yangsheng.activity.DragPictureActivity", className(nextStarted(page, 2000)));

        ListView list = ((PullToRefreshListView) page.findViewById(R.id.detail_listview)).getRefreshableView();
        // Long-presses the first row after the headers, which is the only reply, and deletes it
        // through the operation menu.
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
        operation(page.getString(R.string.action_delete));
        assertTrue(waitFor(() -> replies.get().isEmpty() && page.getString(R.string.answer_num, 0)
                .equals(((TextView) page.findViewById(R.id.answer)).getText().toString()), 5000));

        // 别的用户不能在这里回答
        login();
        ((EditText) page.findViewById(R.id.text_editor)).setText("我也想知道");
        page.findViewById(R.id.btn_send).performClick();
        assertEquals(page.getString(R.string.hint_answer_only_author), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(replies.get().isEmpty());
    }

    /** 讲座的评论与提问的规则: 空评论被拒; 带图的提问得到图片地址; 删掉提问后条数减少. */
    @Test
    public void commentsAndQuestions() throws Exception {
        login();
        com.welnenix.yangsheng.util.LectureCommentItem empty = new com.welnenix.yangsheng.util.LectureCommentItem();
        empty.setmLectureid("501");
        empty.setmUserName(com.welnenix.yangsheng.MyApp.sUserInfo.mUsername);
        empty.setmContent("");
        // The server rejects a comment with empty content by returning errno -1.
        assertEquals(-1, ClassroomWebService.addLectureComment(empty).errno);

        File pic = File.createTempFile("question", ".png");
        java.nio.file.Files.write(pic.toPath(), new byte[]{1, 2, 3});
        QuestionItem q = new QuestionItem();
        q.setLectureID("502");
        q.setUsername(com.welnenix.yangsheng.MyApp.sUserInfo.mUsername);
        q.setContent("每天灸多久");
        q.setHasPicture(1);
        q.setLocalPicPath(pic.getPath());
        Result<QuestionItem> asked = ClassroomWebService.addQuestion(q);
        assertEquals(0, asked.errno);
        // A question with a picture gets back a picture URL on the stub server.
        assertTrue(asked.data.getPictureUrl().startsWith(server.url()));
        java.util.Map<String, String> p = new java.util.HashMap<>();
        p.put("qid", String.valueOf(asked.data.getId()));
        p.put("lectureid", "502");
        // The "question_num" key makes extra carry the remaining question count, which is 0 once
        // the only question is deleted.
        assertEquals(0, ClassroomWebService.sendCommonRequest("lecture/questions/delete", p, "question_num").extra);
        assertTrue(ClassroomWebService.getQuestionList("502", 1).data.isEmpty());
    }

    /** G3: 提问详情页下拉刷新, 回复已在别处删掉: 旧回复不再显示, 出现"暂无回答". */
    @Test
    public void refreshDropsRepliesDeletedElsewhere() throws Exception {
        login();
        String me = com.welnenix.yangsheng.MyApp.sUserInfo.mUsername;
        QuestionItem q = new QuestionItem();
        q.setLectureID("501");
        q.setUsername(me);
        q.setContent("艾灸后能喝冷水吗");
        QuestionItem asked = ClassroomWebService.addQuestion(q).data;
        QuestionCommentItem r = new QuestionCommentItem();
        r.setmUsername(me);
        r.setmContent("喝温水为好");
        // extra holds the question's comment count after the reply, and it is copied onto the
        // question before the page reads it.
        Result<QuestionCommentItem> reply = ClassroomWebService.addQuestionReply(asked, r);
        asked.setCommentNum((Integer) reply.extra);
        QuestionReplyActivity.setQuestionItem(asked);
        QuestionReplyActivity page = start(QuestionReplyActivity.class, new Intent().putExtra("lecturer", "张医生"));
        android.view.View root = page.getWindow().getDecorView();
        assertTrue(waitFor(() -> texts(root).contains("喝温水为好"), 5000));

        java.util.Map<String, String> p = new java.util.HashMap<>();
        p.put("uid", me);
        p.put("qcid", String.valueOf(reply.data.getmId()));
        // The reply is deleted directly on the server, bypassing the page, so only a refresh can
        // reveal the change.
        assertEquals(0, ClassroomWebService.sendCommonRequest("lecture/questions/deleteReply", p, "comment_num").errno);
        ((PullToRefreshListView) page.findViewById(R.id.detail_listview)).setRefreshing();
        assertTrue(waitFor(() -> !texts(root).contains("喝温水为好")
                && texts(root).contains(page.getString(R.string.no_answer_now)), 5000));
    }
}
