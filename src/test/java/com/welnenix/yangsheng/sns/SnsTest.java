/*
 * Robolectric tests of the friends' feed, run against the local test server. Each test logs in and
 * seeds posts, likes and replies with plain HTTP calls through get. It then drives the screens and
 * checks both the views and the server's JSON. The static helpers are shared with ForumTest:
 * settle keeps the paused main clock moving while polling, row finds a feed row by its text,
 * comments gathers comment texts, and clickText clicks views by label.
 */
package com.welnenix.yangsheng.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.chat.ChatTestBase;
import com.welnenix.yangsheng.ui.CreateDynamicActivity;
import com.welnenix.yangsheng.ui.PhotoPickerActivity;
import com.welnenix.yangsheng.ui.SNSActivity;
import com.welnenix.yangsheng.ui.SNSMessageActivity;
import com.welnenix.yangsheng.ui.SNSMessageDetailActivity;
import com.welnenix.yangsheng.widget.CommentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.net.URL;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SnsTest extends ChatTestBase {

    /**
     * Reads the whole body of a GET on the test server and decodes it as UTF-8. Any I/O error is
     * thrown on to the test.
     */
    static String get(String path) throws Exception {
        try (InputStream in = new URL(server.url() + path).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** 让主线程的时钟走过动态界面的 2 秒延时, 再等网络的回答. */
    static boolean settle(java.util.function.BooleanSupplier condition) {
        // Each poll moves the paused main clock on by 500 ms before checking, so the 2-second
        // delay has passed by the fourth poll. Polling gives up after 8000 ms.
        return waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.getAsBoolean();
        }, 8000);
    }

    /** 列表里文字为 text 的动态那一行. */
    static View row(ListView list, String text) {
        // A ListView makes child rows only during layout, so the list is measured and laid out at
        // a fixed 480 by 4000 before the search. Rows that fall below that height are not found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // Each layout can re-bind the children, so callers look a row up again rather than keep
        // it. null means no laid-out row holds the text.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** 一条动态下的评论 (评论列表的各行文字). */
    static String comments(View row) {
        ListView lv = row.findViewById(R.id.lv_comment_item_sns);
        StringBuilder out = new StringBuilder();
        // Builds each comment row from the adapter without layout, and the result is empty while
        // no adapter is set. The argument only needs to contain the comment list, so a whole
        // window works too.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            out.append(texts(lv.getAdapter().getView(i, null, lv)));
        }
        return out.toString();
    }

    static SNSActivity openFeed() {
        // The action is resolved through the manifest first, so the test fails if the action stops
        // pointing at SNSActivity.
        Intent intent = new Intent("com.welnenix.intent.action.SNSActivity").setPackage("com.welnenix.yangsheng");
        ResolveInfo info = MyApp.getInstance().getPackageManager().resolveActivity(intent, 0);
        assertEquals(SNSActivity.class.getName(), info.activityInfo.name);
        return start(SNSActivity.class, intent);
    }

    /** J1: 好友的动态 (带图片) 在朋友圈里; 赞, 取消赞, 评论, 删除自己的动态. */
    @Test
    public void feedLikeReplyDelete() throws Exception {
        // After logging in, the user befriends account 100001, whose post is expected in the feed,
        // and then adds two posts of their own.
        login();
        get("/friends/roster/add?fid=100001&token=" + MyApp.token);
        String mine = "我的第一条动态";
        get("/friends/subject/add?content=" + java.net.URLEncoder.encode(mine, "UTF-8") + "&token=" + MyApp.token);
        // Five lines is more than the collapsed view shows, so this post gets the full-text
        // toggle.
        String longPost = "第一行\n第二行\n第三行\n第四行\n第五行";
        get("/friends/subject/add?content=" + java.net.URLEncoder.encode(longPost, "UTF-8") + "&token=" + MyApp.token);
        SNSActivity a = openFeed();
        ListView list = a.findViewById(R.id.list_sns);
        // This is a post the test server already holds for account 100001. The assertion below
        // expects two images with it.
        String friends = "今天灸了足三里, 睡得很好";
        assertTrue(settle(() -> row(list, friends) != null && row(list, mine) != null));
        assertEquals(2, ((android.widget.AdapterView<?>) row(list, friends).findViewById(R.id.gv_showImage_item_sns)).getAdapter().getCount());
        show(a, "sns_feed");

        // 长动态先显示三行, 第一次点"全文"就展开
        View longRow = row(list, longPost);
        // Runs any work posted to the main thread while the row was bound, before the toggle's
        // visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView more = longRow.findViewById(R.id.text_hide_or_show_item_sns);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        assertEquals(a.getString(R.string.hide_content), more.getText().toString());

        // 赞, 服务器上多了我的赞; 再点取消
        row(list, friends).findViewById(R.id.image_praise_item_sns).performClick();
        // The praise icon's selected state shows the like. On the server, sid 1 is the friend's
        // post, and it must list a praise by this user.
        assertTrue(waitFor(() -> row(list, friends).findViewById(R.id.image_praise_item_sns).isSelected(), 5000));
        assertTrue(get("/friends/subject/detailInfo?sid=1&token=" + MyApp.token).contains("\"created_uid\":\"" + MyApp.sUserInfo.mUsername));
        row(list, friends).findViewById(R.id.image_praise_item_sns).performClick();
        assertTrue(waitFor(() -> !row(list, friends).findViewById(R.id.image_praise_item_sns).isSelected(), 5000));
        assertFalse(get("/friends/subject/detailInfo?sid=1&token=" + MyApp.token).contains("praise_list\":[{"));

        // 空评论不发, 写了就发, 刷新后评论在动态下
        row(list, friends).findViewById(R.id.image_comment_item_sns).performClick();
        CommentView comment = a.findViewById(R.id.commentView_sns);
        comment.getSendView().performClick();
        assertFalse(get("/friends/subject/detailInfo?sid=1&token=" + MyApp.token).contains("reply_list\":[{"));
        comment.getMsgEdit().setText("坚持就是胜利");
        comment.getSendView().performClick();
        assertTrue(settle(() -> comments(row(list, friends)).contains("坚持就是胜利")));

        // 删除自己的动态: 确认后从列表里没了
        row(list, mine).findViewById(R.id.text_delete_item_sns).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        clickText(confirm.getWindow().getDecorView(), a.getString(R.string.confirm));
        assertTrue(waitFor(() -> row(list, mine) == null, 5000));
        assertFalse(get("/friends/subject/list?uid=" + MyApp.sUserInfo.mUsername + "&token=" + MyApp.token).contains(mine));
    }

    /** J3: 朋友圈的"发表动态" → 写字, 从相册选一张图, 发布; 空的不发; 新动态带着图在朋友圈里. */
    @Test
    public void postMomentWithPhoto() throws Exception {
        login();
        get("/friends/subject/add?content=" + java.net.URLEncoder.encode("灸前准备", "UTF-8") + "&token=" + MyApp.token);
        SNSActivity feed = openFeed();
        ListView list = feed.findViewById(R.id.list_sns);
        assertTrue(settle(() -> row(list, "灸前准备") != null)); // 首次加载 (2 秒延时) 先完成, 不和发表后的刷新交错
        feed.findViewById(R.id.text_send_item_sns).performClick();
        Intent create = nextStarted(feed, 3000);
        assertEquals(CreateDynamicActivity.class.getName(), create.getComponent().getClassName());
        CreateDynamicActivity a = start(CreateDynamicActivity.class, create);
        String publish = a.getString(R.string.post_dynamic);

        clickText(a.getWindow().getDecorView(), publish);
        assertEquals(a.getString(R.string.write_something), ShadowToast.getTextOfLatestToast());

        // 拍照: 有相机时, 相机拿到 content: 地址 (Android 7 起 file: 地址会抛异常)
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        attachFileProvider();
        a.findViewById(R.id.button_camera_create_dynamic).performClick();
        assertEquals("content", nextStarted(a, 3000).<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getScheme());

        GridView photos = a.findViewById(R.id.gv_showpic_create_dynamic);
        // Cell 0 opens the photo picker, which must be asked for select_mode 1.
        photos.performItemClick(null, 0, 0);
        Intent pick = nextStarted(a, 3000);
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("select_mode", 0));
        // A real 8 by 8 PNG is written to the cache so the app has a readable file. The picker's
        // answer is then faked as a list of paths under picker_result.
        File photo = new File(a.getCacheDir(), "moxa.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", picked));
        // One picked photo gives two cells, so the grid keeps one more cell beside the photos.
        assertEquals(2, photos.getAdapter().getCount());

        ((EditText) a.findViewById(R.id.edit_input_create_dynamic)).setText("艾灸第一天");
        clickText(a.getWindow().getDecorView(), publish);
        // The screen finishes itself on success. The server's list must then hold both the text
        // and an image link, which shows the photo was uploaded.
        assertTrue(waitFor(a::isFinishing, 8000));
        assertEquals(a.getString(R.string.sns_create_succeed), ShadowToast.getTextOfLatestToast());
        String mine = get("/friends/subject/list?uid=" + MyApp.sUserInfo.mUsername + "&token=" + MyApp.token);
        assertTrue(mine.contains("艾灸第一天") && mine.contains("/friends/subject/img?id="));

        // Hands the create screen's OK result to the feed, which must reload for the new post to
        // show. The new row must hold exactly one image.
        shadowOf(feed).receiveResult(create, Activity.RESULT_OK, null);
        assertTrue(settle(() -> row(list, "艾灸第一天") != null));
        assertEquals(1, ((android.widget.AdapterView<?>) row(list, "艾灸第一天").findViewById(R.id.gv_showImage_item_sns)).getAdapter().getCount());
    }

    /** J2: 别人赞了、评论了我的动态 → 朋友圈头上"2条新消息" → 消息列表 → 评论的详情; 清空消息. */
    @Test
    public void notificationsToDetailAndClear() throws Exception {
        login();
        get("/friends/subject/add?content=" + java.net.URLEncoder.encode("灸后喝温水", "UTF-8") + "&token=" + MyApp.token);
        String list = get("/friends/subject/list?uid=" + MyApp.sUserInfo.mUsername + "&token=" + MyApp.token);
        // Takes the first "id" in the list. With a body holding {"id":"7",...}, the lazy match
        // leaves "7". (?s) lets the dot cross line breaks.
        String sid = list.replaceAll("(?s).*?\"id\":\"(\\d+)\".*", "$1");
        // A second account likes the post and replies to it, which gives the two unread messages
        // the banner must count.
        String other = server.accounts().newToken("100001");
        get("/friends/subject/praise?sid=" + sid + "&token=" + other);
        get("/friends/subject/reply?sid=" + sid + "&content=" + java.net.URLEncoder.encode("说得对", "UTF-8") + "&token=" + other);

        SNSActivity feed = openFeed();
        View unread = feed.findViewById(R.id.layout_new_message_item_sns);
        assertTrue(waitFor(() -> unread.getVisibility() == View.VISIBLE, 5000));
        assertEquals(feed.getString(R.string.sns_unread_count, "2"),
                ((TextView) feed.findViewById(R.id.text_unread_item_sns)).getText().toString());
        unread.performClick();
        Intent next = nextStarted(feed, 3000);
        assertEquals(SNSMessageActivity.class.getName(), next.getComponent().getClassName());
        SNSMessageActivity messages = start(SNSMessageActivity.class, next);
        ListView rows = messages.findViewById(R.id.list_sns_message);
        // Both messages must load, and opening the list must also bring the server's unread count
        // to 0.
        assertTrue(waitFor(() -> rows.getAdapter().getCount() == 2, 5000));
        show(messages, "sns_messages");
        assertTrue(get("/friends/message/countUnread?token=" + MyApp.token).contains("\"count\":0"));

        // 最新的一条是评论: 进详情, 看得到动态和评论
        rows.performItemClick(null, 0, 0);
        Intent detail = nextStarted(messages, 3000);
        assertEquals(SNSMessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(sid, detail.getStringExtra("sid_key"));
        SNSMessageDetailActivity d = start(SNSMessageDetailActivity.class, detail);
        // comments searches the whole window for the comment list, so the post text and the other
        // account's reply are both checked on one screen.
        assertTrue(waitFor(() -> texts(d.getWindow().getDecorView()).contains("灸后喝温水")
                && comments(d.getWindow().getDecorView()).contains("说得对"), 5000));
        show(d, "sns_message_detail");

        // Clearing goes through a confirmation dialog, and both the list and the server's message
        // list must end up empty. The detail screen started earlier stays open for the reply
        // checks below.
        clickText(messages.getWindow().getDecorView(), messages.getString(R.string.clear_all));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), messages.getString(R.string.confirm));
        assertTrue(waitFor(() -> rows.getAdapter().getCount() == 0, 5000));
        assertTrue(get("/friends/message/list?page=1&token=" + MyApp.token).contains("\"data\":[]"));

        // 详情页先回复那条评论, 之后再写的是对动态的评论, 不再回复那条评论
        CommentView reply = d.findViewById(R.id.commentView_sns_details);
        reply.getMsgEdit().setText("谢谢");
        reply.getSendView().performClick();
        assertTrue(waitFor(() -> comments(d.getWindow().getDecorView()).contains("谢谢"), 5000));
        reply.getMsgEdit().setText("明天继续");
        reply.getSendView().performClick();
        assertTrue(waitFor(() -> comments(d.getWindow().getDecorView()).contains("明天继续"), 5000));
        org.json.JSONArray replies = new org.json.JSONObject(get("/friends/subject/detailInfo?sid=" + sid + "&token=" + MyApp.token))
                .getJSONObject("data").getJSONArray("reply_list");
        // The other account's reply is at index 0. The reply to it is at 1 and names its target
        // user. The plain comment is at 2 and does not.
        assertTrue(replies.getJSONObject(1).has("target_uid"));
        assertFalse(replies.getJSONObject(2).has("target_uid"));
    }

    /**
     * Walks the view tree depth first and clicks every TextView, Buttons included, whose text
     * equals the label exactly. All matches are clicked. A missing label does nothing here, so it
     * fails only at a later assertion.
     */
    static void clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                clickText(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }
}
