/*
 * Exercises the asked-question detail screen end to end against the stub server. The first test
 * opens a question from the user's list and recreates the activity. It then posts a text, a
 * gallery picture and a held-button voice comment, proving each upload by finding a comment with
 * an http URL and fetching its bytes. Finally it praises, collects and, as a doctor, reports the
 * asker. The second test checks that after a doctor's template reply the function bar opens again.
 * find, fetch and touch are the shared helpers.
 */
package com.welnenix.yangsheng.doctor;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.DetailQuestionActivity;
import com.welnenix.yangsheng.activity.DragPictureActivity;
import com.welnenix.yangsheng.activity.InformActivity;
import com.welnenix.yangsheng.ui.MyAskedQuestionActivity;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.QuestionCommentItem;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.function.Predicate;

import stubserver.DoctorHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * I5: 我的提问 → 问答详情: 发文字、图片 (相册) 和语音 (按住录音) 评论, 点图看大图, 点赞, 收藏,
 * 医生举报提问人 (InformActivity → /doctor/complaints/add).
 */
public class QuestionDetailCommentTest extends DoctorTestBase {

    @Test
    public void commentPraiseAndReport() throws Exception {
        DoctorHandler doctors = server.part(DoctorHandler.class);
        agreeAndLogin("100001", "123456");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MyAskedQuestionActivity mine = start(MyAskedQuestionActivity.class,
                new Intent().putExtra("username", MyApp.sUserInfo.mUsername));
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.user_listview)).getRefreshableView();
        assertTrue("my questions are listed", waitFor(() ->
                texts(mine.getWindow().getDecorView()).contains("晚上几点前艾灸比较好?"), 5000));
        list.performItemClick(list.getChildAt(1), 1, 0);
        // 界面重建 (如旋转) 之后仍是那条提问
        DetailQuestionActivity detail = controller(DetailQuestionActivity.class, nextStarted(mine, 2000)).recreate().get();
        assertTrue(texts(detail.getWindow().getDecorView()).toString().contains("晚上几点前艾灸比较好?"));

        EditText edit = detail.findViewById(R.id.replyEdit);
        edit.setText("我也想知道");
        // fuction sends when replyEdit has text, as here; pressed again below with the box
        // cleared, it opens the panel holding the camera and album buttons.
        detail.findViewById(R.id.fuction).performClick();
        assertTrue("the comment is stored and listed", waitFor(() ->
                texts(detail.getWindow().getDecorView()).contains("我也想知道"), 5000));

        // 图片评论: "+" → 相册 → 一张图, 评论后上传; 点图看大图
        ListView comments = ((PullToRefreshListView) detail.findViewById(R.id.detail_listview)).getRefreshableView();
        detail.findViewById(R.id.fuction).performClick();
        // Runs main-looper tasks for 300 ms before the panel's buttons are looked up by id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        attachFileProvider();
        detail.findViewById(81).performClick(); // 拍照按钮: 相机拿到 content: 地址 (Android 7 起 file: 地址会抛异常)
        assertEquals("content", nextStarted(detail, 2000).<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getScheme());
        detail.findViewById(80).performClick(); // 相册按钮
        Intent pick = nextStarted(detail, 2000);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 200x200 cyan PNG in the cache directory is returned as the picked image through a
        // file: Uri.
        File photo = new File(MyApp.getInstance().getCacheDir(), "comment.png");
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888);
        bmp.eraseColor(android.graphics.Color.CYAN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers RESULT_OK for the pick intent to the activity, as if the gallery had answered.
        shadowOf(detail).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Passes only when some picture comment carries an http URL, which the fetch below reads
        // back.
        assertTrue("a picture comment, stored and uploaded", waitFor(() -> find(comments, c -> c.getmHasPicture() == 1 && c.getmPictureUrl().startsWith("http")) != null, 5000));
        // The fetched size must equal the PNG file's length, so a re-encoded or truncated upload
        // fails.
        assertEquals(photo.length(), fetch(find(comments, c -> c.getmHasPicture() == 1 && c.getmPictureUrl().startsWith("http")).getmPictureUrl()));
        // Takes the first laid-out row whose picture_content view is visible; clicking it must
        // start DragPictureActivity.
        View picture = null;
        for (int i = 0; i < comments.getChildCount() && picture == null; i++) {
            View p = comments.getChildAt(i).findViewById(R.id.picture_content);
            if (p != null && p.getVisibility() == View.VISIBLE) picture = p;
        }
        picture.performClick();
        assertEquals(DragPictureActivity.class.getName(), nextStarted(detail, 2000).getComponent().getClassName());

        // 语音评论: 切到录音, 按住"按住说话" 3 秒多 (麦克风录下的声音写进录音文件), 松开后评论并上传
        detail.findViewById(R.id.record).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View recordButton = detail.findViewById(R.id.recordbtn);
        assertTrue(recordButton.isShown());
        // A down event followed by a long click imitates pressing and holding the record button.
        touch(recordButton, MotionEvent.ACTION_DOWN);
        recordButton.performLongClick();
        // Each byte is i*7 cut to 8 bits, e.g. index 40 gives 280, stored as 24; only the length
        // is compared later.
        byte[] voice = new byte[1600];
        for (int i = 0; i < voice.length; i++) voice[i] = (byte) (i * 7);
        // Written to temp.mp3 under SOUND_DATA_PATH while the button is held, so that file's size
        // is what the upload should carry.
        try (FileOutputStream out = new FileOutputStream(new File(ConfigUtil.SOUND_DATA_PATH, "temp.mp3"))) {
            out.write(voice);
        }
        // Blocks the test thread for 3.1 s of real time between the down and up events.
        Thread.sleep(3100);
        touch(recordButton, MotionEvent.ACTION_UP);
        assertTrue("a voice comment, stored and uploaded", waitFor(() -> find(comments, c -> c.getmHasRecord() == 1 && c.getmRecordUrl().startsWith("http")) != null, 5000));
        assertEquals(voice.length, fetch(find(comments, c -> c.getmHasRecord() == 1 && c.getmRecordUrl().startsWith("http")).getmRecordUrl()));

        detail.findViewById(R.id.praise).performClick();
        // The stub's praise count for id 402 must reach exactly one.
        assertTrue(waitFor(() -> doctors.praiseCount("402") == 1, 5000));
        detail.findViewById(R.id.collect).performClick();
        // Collecting is confirmed only through the latest toast matching collect_success1.
        assertTrue("added to my favourites", waitFor(() ->
                detail.getString(R.string.collect_success1).equals(ShadowToast.getTextOfLatestToast()), 5000));
        show(detail, "doctor-question-detail");

        String doctor = doctors.doctorUids().get(0);
        // The doctor logs in while the detail screen stays open, so the report button runs in the
        // doctor's session.
        assertEquals(0, MyApp.loginInBackground(doctor, "123456"));
        MyApp.onLoginOK();
        // Complaints against 100001 are counted first so the check is an increase of one.
        int before = doctors.complaintsOf("100001");
        detail.findViewById(R.id.report).performClick();
        InformActivity inform = start(InformActivity.class, nextStarted(detail, 2000));
        ((EditText) inform.findViewById(R.id.inform_body)).setText("提问内容与艾灸无关");
        inform.findViewById(R.id.button_save).performClick();
        assertTrue("the asker is reported", waitFor(() -> doctors.complaintsOf("100001") == before + 1, 5000));
    }

    /** I5 (医生): 输入框有焦点时 "+" → 模板, 发出模板回复后再点 "+", 功能栏 (相册、拍照、模板) 照样打开. */
    @Test
    public void doctorRepliesWithTemplateThenOpensFunctionsAgain() throws Exception {
        agreeAndLogin("100001", "123456");
        MyAskedQuestionActivity asked = start(MyAskedQuestionActivity.class, new Intent().putExtra("username", "100001"));
        ListView list = ((PullToRefreshListView) asked.findViewById(R.id.user_listview)).getRefreshableView();
        assertTrue(waitFor(() -> texts(asked.getWindow().getDecorView()).contains("晚上几点前艾灸比较好?"), 5000));
        list.performItemClick(list.getChildAt(1), 1, 0);
        // The question is opened as the asker; the session switches to a doctor only afterwards.
        DetailQuestionActivity detail = start(DetailQuestionActivity.class, nextStarted(asked, 2000));
        assertEquals(0, MyApp.loginInBackground(server.part(DoctorHandler.class).doctorUids().get(0), "123456"));
        MyApp.onLoginOK();

        EditText edit = detail.findViewById(R.id.replyEdit);
        assertTrue(edit.requestFocus()); // 输入框一直有焦点
        detail.findViewById(R.id.fuction).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        detail.findViewById(82).performClick(); // 模板按钮
        // The template button fills replyEdit with text starting with template_part1 instead of
        // sending it.
        assertTrue(edit.getText().toString().startsWith(detail.getString(R.string.template_part1)));
        detail.findViewById(R.id.fuction).performClick(); // 发送
        assertTrue("the template reply is listed", waitFor(() ->
                texts(detail.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith(detail.getString(R.string.template_part1))), 5000));
        detail.findViewById(R.id.fuction).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // With the box emptied by the send, fuction opens the panel again; the album button being
        // shown is the check.
        assertTrue(detail.findViewById(80).isShown());
    }

    /**
     * Returns the first adapter item that is a QuestionCommentItem and passes test, or null when
     * none does or there is no adapter; it walks adapter items, so rows not laid out are found
     * too.
     */
    private static QuestionCommentItem find(ListView list, Predicate<QuestionCommentItem> test) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object o = a.getItem(i);
            if (o instanceof QuestionCommentItem && test.test((QuestionCommentItem) o)) return (QuestionCommentItem) o;
        }
        return null;
    }

    /** 从服务器替身取回上传的文件, 回答字节数. */
    private static long fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole body into memory and returns only its length.
            return in.readAllBytes().length;
        }
    }

    private static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, at (5, 5) in the view's coordinates, with meta
        // state 0.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
    }
}
