/*
 * Exercises the forum screens against the stub server, using the login and chat helpers of
 * ChatTestBase. The tests walk from all circles to joining a circle, opening its threads and
 * composing a post with uploaded pictures, then cover collecting and reporting a thread,
 * cancelling a reply picture mid-upload, the page selector, searching posts and users, and a
 * profile's thread count. Several steps read or write private activity fields and handler messages
 * through ReflectionHelpers, so those field names must match the activities. Text checks go
 * through rows, which builds every adapter row rather than only the drawn ones.
 */
package com.welnenix.yangsheng.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.chat.ChatTestBase;
import com.welnenix.yangsheng.jiuyou.JiuYouBangActivity;
import com.welnenix.yangsheng.jiuyou.JyqCirActivity;
import com.welnenix.yangsheng.jiuyou.JyqCirThreadListActivity;
import com.welnenix.yangsheng.jiuyou.JyqReportActivity;
import com.welnenix.yangsheng.jiuyou.JyqSendThreadActivity;
import com.welnenix.yangsheng.jiuyou.JyqThreadInfoActivity;
import com.welnenix.yangsheng.jiuyou.QuanZiSearchActivity;
import com.welnenix.yangsheng.jiuyou.SomeOnePostActivity;
import com.welnenix.yangsheng.jiuyou.fragment.PostSearchFragment;
import com.welnenix.yangsheng.jiuyou.fragment.UserSearchFragment;
import com.welnenix.yangsheng.jiuyou.util.ForumItem;
import com.welnenix.yangsheng.jiuyou.util.ThreadItem;
import com.welnenix.yangsheng.ui.UserDetailMsgActivity;
import com.welnenix.yangsheng.view.LabelBgEditView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.ForumHandler;

@RunWith(RobolectricTestRunner.class)
public class ForumPostTest extends ChatTestBase {

    /** 列表里全部条目的文字 (不管有没有画出来). */
    static String rows(ListView list) {
        StringBuilder all = new StringBuilder();
        // The loop re-checks for a null adapter on each pass, so a list with no adapter yields an
        // empty string.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView inflates every row fresh, including rows that are not on
            // screen, so results do not depend on the list's laid-out size.
            View v = list.getAdapter().getView(i, null, list);
            if (v != null) {
                all.append(texts(v));
            }
        }
        return all.toString();
    }

    /**
     * Returns the first position whose item passes the predicate, or -1. It uses
     * ListView.getCount, which counts header and footer rows, so the position fits
     * getItemAtPosition and performItemClick.
     */
    static int positionOf(ListView list, java.util.function.Predicate<Object> which) {
        for (int i = 0; i < list.getCount(); i++) {
            if (which.test(list.getItemAtPosition(i))) {
                return i;
            }
        }
        return -1;
    }

    /** J4: 全部圈子 → 加入 "调理心得" → 圈子的帖子 → 发一个带图片的帖子, 它出现在圈子里. */
    @Test
    public void joinCircleAndPostThreadWithPicture() throws Exception {
        login();
        JiuYouBangActivity home = start(JiuYouBangActivity.class, null);
        assertTrue(waitFor(() -> texts(home.getWindow().getDecorView()).contains("艾灸入门"), 8000));
        ((View) ReflectionHelpers.getField(home, "mAllCirLayout")).performClick();
        Intent all = nextStarted(home, 3000);
        assertEquals(JyqCirActivity.class.getName(), all.getComponent().getClassName());
        JyqCirActivity circles = start(JyqCirActivity.class, all);
        ListView forums = ReflectionHelpers.getField(circles, "mYSListView");
        // The list fills asynchronously, so the test polls until circle id 2 is present before
        // looking up its row.
        assertTrue(waitFor(() -> positionOf(forums, o -> o instanceof ForumItem && ((ForumItem) o).getId() == 2) >= 0, 8000));
        show(circles, "forum_all_circles");
        int row = positionOf(forums, o -> o instanceof ForumItem && ((ForumItem) o).getId() == 2);
        ForumItem forum = (ForumItem) forums.getItemAtPosition(row);
        // getMyJoin is 0 before joining; after the click it is expected to become 1 on this same
        // item object.
        assertEquals(0, forum.getMyJoin());
        // 点 "加入": 服务器记下, 按钮变成退出
        forums.getAdapter().getView(row, null, forums).findViewById(R.id.jyq_cir_more_act).performClick();
        assertTrue(waitFor(() -> forum.getMyJoin() == 1, 8000));
        // The join is also confirmed on the server side, through this user's forum list.
        assertTrue(SnsTest.get("/story/forum/list?uid=" + MyApp.sUserInfo.mUsername + "&fid=0").contains("调理心得"));

        // 点圈子 → 圈子的帖子
        forums.performItemClick(null, row, 0);
        Intent threadsIntent = nextStarted(circles, 3000);
        assertEquals(JyqCirThreadListActivity.class.getName(), threadsIntent.getComponent().getClassName());
        JyqCirThreadListActivity threads = start(JyqCirThreadListActivity.class, threadsIntent);
        ListView list = ((PullToRefreshListView) threads.findViewById(R.id.jyq_forum_thread_list)).getRefreshableView();
        assertTrue(waitFor(() -> rows(list).contains("灸足三里一个月的变化"), 8000));
        show(threads, "forum_circle_threads");

        // 发帖: 没有标题不发
        threads.findViewById(R.id.tv_jiuyouquan_send).performClick();
        Intent sendIntent = nextStarted(threads, 3000);
        assertEquals(JyqSendThreadActivity.class.getName(), sendIntent.getComponent().getClassName());
        // The circle's id 2 has to reach the compose screen as the fid extra.
        assertEquals(2, sendIntent.getIntExtra("fid", 0));
        JyqSendThreadActivity send = start(JyqSendThreadActivity.class, sendIntent);
        send.findViewById(R.id.jyq_send_submit).performClick();
        // idleFor lets the click's work run; the screen still being open shows that a missing
        // title blocks submission.
        idleFor(300);
        assertFalse(send.isFinishing());

        // 拍照: 相机拿到 content: 地址 (Android 7 起 file: 地址会抛异常)
        attachFileProvider();
        send.findViewById(R.id.jyq_photo).performClick();
        assertEquals("content", shadowOf(send).getNextStartedActivityForResult().intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getScheme());

        // 图库里挑一张图: 传到 uploadImg.php, 得到 aid
        File png = new File(send.getCacheDir(), "moxa.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        send.findViewById(R.id.jyq_picture).performClick();
        Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // receiveResult delivers the file URI as if the gallery had returned it, which starts the
        // upload.
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The wait below watches this reference, so it only sees ids appended to this same array.
        org.json.JSONArray aids = ReflectionHelpers.getField(send, "mAidsJA");
        // 图片在后台线程传到 uploadImg.php; 传完 mAidsJA 里有它的 aid.
        for (long end = System.currentTimeMillis() + 8000; aids.length() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals(1, aids.length());
        // 传完后界面用 BitmapFactory.decodeFile 画缩略图; 它在 JDK 17 的 Robolectric 里要
        // --add-opens java.base/java.io=ALL-UNNAMED (pom 的 argLine 还没有), 否则抛 InaccessibleObjectException.
        // 所以这里替界面收下 "传完了" 这条消息 (不画缩略图), 其余照常.
        android.os.Handler ui = ReflectionHelpers.getField(send, "mHandler");
        // The pending message with what 0 is dropped and mLoadFlag is reset together, before the
        // second picture is picked.
        ui.removeMessages(0);
        ReflectionHelpers.setField(send, "mLoadFlag", false);
        // 第二张图还在上传时就删掉: 它传完后 aid 也不随帖子发出
        send.findViewById(R.id.jyq_picture).performClick();
        Intent pick2 = shadowOf(send).getNextStartedActivityForResult().intent;
        shadowOf(send).receiveResult(pick2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // cancel(1) removes the second picture while its upload is still running.
        send.cancel(1);
        // The test waits for that upload's finished message, so aids is checked only after the
        // upload has completed.
        for (long end = System.currentTimeMillis() + 8000; !ui.hasMessages(0) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        ui.removeMessages(0);
        ReflectionHelpers.setField(send, "mLoadFlag", false);
        assertEquals(1, aids.length());

        // nanoTime % 1000 appends a number from 0 to 999, so the title is unlikely to repeat one
        // from an earlier test on the same server.
        String title = "灸关元的体会" + System.nanoTime() % 1000;
        ((TextView) send.findViewById(R.id.jyq_send_input_title)).setText(title);
        ((EditText) send.findViewById(R.id.jyq_send_input_content)).setText("每天半小时, 手脚暖了");
        show(send, "forum_send_thread");
        send.findViewById(R.id.jyq_send_submit).performClick();
        assertTrue(waitFor(send::isFinishing, 8000));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("5"));
        String mine = SnsTest.get("/story/thread/listByUidNo?uid=" + MyApp.sUserInfo.mUsername + "&page=1");
        // The user's thread list must contain both the new title and an attach.png link carrying
        // the first upload's aid.
        assertTrue(mine.contains(title) && mine.contains("attach.png?aid=" + aids.getInt(0)));
        assertTrue(SnsTest.get("/forum/index.php?m=mobile&c=thread&a=ajax&fid=2&page=1").contains(title));
        // 服务器那头的规则: 没登录、没标题、别人的图片
        String me = MyApp.sUserInfo.mUsername;
        // Without a token the server answers error -12; with a token but an empty title it answers
        // -100.
        assertTrue(SnsTest.get("/story/thread/add?u=" + me + "&fid=2&title=x").contains("\"error\":-12"));
        assertTrue(SnsTest.get("/story/thread/add?u=" + me + "&fid=2&title=&token=" + MyApp.token).contains("\"error\":-100"));
        String other = server.accounts().newToken("100001");
        // Another user posting with this user's aid still succeeds (error 0), but the next check
        // shows the attachment is not linked to that user's threads.
        String theirs = SnsTest.get("/story/thread/add?u=100001&fid=2&title=t&aids=%5B" + aids.getInt(0) + "%5D&token=" + other);
        assertTrue(theirs.contains("\"error\":0"));
        assertFalse(SnsTest.get("/story/thread/listByUidNo?uid=100001&page=1").contains("attach.png"));
    }

    /** J4: 帖子详情里收藏、举报 (举报理由为空时不成功). */
    @Test
    public void collectAndReportThread() throws Exception {
        login();
        ThreadItem item = new ThreadItem();
        item.setId(1);
        item.setFid(1);
        JyqThreadInfoActivity info = start(JyqThreadInfoActivity.class, new Intent().putExtra("thread", item));
        ListView posts = ((PullToRefreshListView) info.findViewById(R.id.jyq_post_list)).getRefreshableView();
        assertTrue(waitFor(() -> rows(posts).contains("灸前喝杯温水"), 8000));
        android.widget.CheckBox collect = info.findViewById(R.id.jyq_thread_info_collect);
        collect.performClick();
        assertTrue(collect.isChecked());
        String read = "/forum/index.php?m=mobile&c=read&a=ajax&tid=1&page=1&uid=" + MyApp.sUserInfo.mUsername;
        // A failed GET counts as not yet collected, so the poll keeps trying until the timeout
        // instead of aborting.
        assertTrue(waitFor(() -> {
            try {
                return SnsTest.get(read).contains("\"collect_status\":1");
            } catch (Exception e) {
                return false;
            }
        }, 8000));

        info.findViewById(R.id.jyq_thread_info_report).performClick();
        Intent reportIntent = nextStarted(info, 3000);
        assertEquals(JyqReportActivity.class.getName(), reportIntent.getComponent().getClassName());
        assertEquals(1, reportIntent.getIntExtra("tid", 0));
        JyqReportActivity report = start(JyqReportActivity.class, reportIntent);
        // With an empty reason, the toast is asserted at once without waiting, and the screen must
        // stay open.
        report.findViewById(R.id.jyq_report_submit).performClick();
        assertEquals(info.getString(R.string.report_reason), ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());
        ((TextView) report.findViewById(R.id.jyq_report_input)).setText("广告");
        report.findViewById(R.id.jyq_report_submit).performClick();
        assertTrue(waitFor(report::isFinishing, 8000));
        assertEquals(info.getString(R.string.report_ok), ShadowToast.getTextOfLatestToast());
    }

    /** J4: 回帖时第二张图还在上传就删掉: 它传完后 aid 也不随回帖发出. */
    @Test
    public void replyPictureRemovedWhileUploading() throws Exception {
        login();
        ThreadItem item = new ThreadItem();
        item.setId(1);
        item.setFid(1);
        JyqThreadInfoActivity info = start(JyqThreadInfoActivity.class, new Intent().putExtra("thread", item));
        File png = new File(info.getCacheDir(), "moxa.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        org.json.JSONArray aids = ReflectionHelpers.getField(info, "mAidsJA");
        android.os.Handler ui = ReflectionHelpers.getField(info, "mHandler");
        // Two pictures are picked, and only the second (i == 1) is cancelled before it finishes;
        // each pass waits for that upload's finished message and then removes it.
        for (int i = 0; i < 2; i++) {
            info.findViewById(R.id.jyq_picture).performClick();
            Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
            shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
            if (i == 1) {
                info.cancel(1);
            }
            for (long end = System.currentTimeMillis() + 8000; !ui.hasMessages(0) && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }
            ui.removeMessages(0); // 同发帖: 不画缩略图
        }
        // Only the first picture's aid remains, even though both uploads completed.
        assertEquals(1, aids.length());
    }

    /** J4: 帖子详情的翻页条: 在第一页点 "当前页" 不闪退. */
    @Test
    public void currentPageLabelOnFirstPage() throws Exception {
        login();
        ThreadItem item = new ThreadItem();
        item.setId(1);
        item.setFid(1);
        JyqThreadInfoActivity info = start(JyqThreadInfoActivity.class, new Intent().putExtra("thread", item));
        ListView posts = ((PullToRefreshListView) info.findViewById(R.id.jyq_post_list)).getRefreshableView();
        assertTrue(waitFor(() -> rows(posts).contains("灸前喝杯温水"), 8000));
        // The page selector is opened first, so that the current-page label exists when it is
        // clicked on page one.
        info.findViewById(R.id.show_page_select).performClick();
        info.findViewById(R.id.curpage).performClick();
        idleFor(300);
        assertFalse(info.isFinishing());
    }

    /** J4: 搜索帖子和用户; 点用户 → 他的帖子 (SomeOnePostActivity). */
    @Test
    public void searchPostsAndUsersThenSomeonesPosts() throws Exception {
        login();
        QuanZiSearchActivity search = start(QuanZiSearchActivity.class, null);
        // The search screen hosts one fragment per tab; fragment() finds the post-search fragment,
        // and getView is its root view.
        View postPage = fragment(search, PostSearchFragment.class).getView();
        ((LabelBgEditView) postPage.findViewById(R.id.input_search)).setText("足三里");
        postPage.findViewById(R.id.btn_search_fragment).performClick();
        ListView postList = ((PullToRefreshListView) postPage.findViewById(R.id.lv_search_jyq)).getRefreshableView();
        assertTrue(waitFor(() -> rows(postList).contains("灸足三里一个月的变化"), 8000));
        show(search, "forum_search_posts");

        // 切到 "用户" 页, 搜昵称
        android.widget.RadioGroup tabs = search.findViewById(R.id.rg_search_jyq);
        // Child 1 of the radio group is the users tab; its fragment's view is created later, so
        // the test polls for it.
        tabs.getChildAt(1).performClick();
        assertTrue(waitFor(() -> fragment(search, UserSearchFragment.class).getView() != null, 5000));
        View userPage = fragment(search, UserSearchFragment.class).getView();
        String nick = server.accounts().byUid("100001").get("nickname").getAsString();
        ((LabelBgEditView) userPage.findViewById(R.id.input_search)).setText(nick);
        userPage.findViewById(R.id.btn_search_fragment).performClick();
        ListView userList = ((PullToRefreshListView) userPage.findViewById(R.id.lv_search_jyq)).getRefreshableView();
        // The result is held in found so that, on failure, the message can dump the adapter count,
        // the rows and the page text.
        boolean found = waitFor(() -> userList.getAdapter() != null && rows(userList).contains(nick), 8000);
        assertTrue("users: " + (userList.getAdapter() == null ? null : userList.getAdapter().getCount()) + " "
                + rows(userList) + texts(userPage), found);
        show(search, "forum_search_users");
        // 上拉加载更多: 只有一页, 第一页不再重复加一遍
        int shown = userList.getAdapter().getCount();
        // onPullUpToRefresh is called directly with a null view, which stands in for a pull
        // gesture.
        fragment(search, UserSearchFragment.class).onPullUpToRefresh(null);
        assertTrue(waitFor(() -> search.getString(R.string.has_no_more_data).equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertEquals(shown, userList.getAdapter().getCount());
        // Position 1 is expected to be the matching user's row; the started intent must carry uid
        // 100001.
        userList.performItemClick(null, 1, 0);
        Intent someone = nextStarted(search, 3000);
        assertEquals(SomeOnePostActivity.class.getName(), someone.getComponent().getClassName());
        assertEquals("100001", someone.getStringExtra("uid"));
        SomeOnePostActivity posts = start(SomeOnePostActivity.class, someone);
        // The title is accepted either among the drawn views or in the rows of any nested list's
        // adapter.
        assertTrue(waitFor(() -> texts(posts.getWindow().getDecorView()).toString().contains("第一次艾灸要注意什么")
                || rowsOfAny(posts.getWindow().getDecorView()).contains("第一次艾灸要注意什么"), 8000));
        show(posts, "forum_someone_posts");
    }

    /** J4: 别人的资料页上是他的帖子数; 点它 → 他的帖子. */
    @Test
    public void profileCountsThreadsAndOpensThem() throws Exception {
        chatAs(login());
        Intent intent = new Intent().putExtra("username", "100001");
        intent.setClassName("com.welnenix.yangsheng", UserDetailMsgActivity.class.getName());
        UserDetailMsgActivity profile = start(UserDetailMsgActivity.class, intent);
        // The expected label is the stub's thread count for uid 100001 followed by the tie string;
        // for example, a count of 3 gives "3" plus that suffix.
        String count = server.part(ForumHandler.class).threadCount("100001") + profile.getString(R.string.tie);
        TextView threads = profile.findViewById(R.id.tv_thread_content);
        assertTrue(threads.getText().toString(), waitFor(() -> count.equals(threads.getText().toString()), 8000));
        // A non-zero count makes sure the check is not passing on a default value of zero.
        assertFalse(count.startsWith("0"));
        profile.findViewById(R.id.ll_thread).performClick();
        Intent someone = nextStarted(profile, 3000);
        assertEquals(SomeOnePostActivity.class.getName(), someone.getComponent().getClassName());
        assertEquals("100001", someone.getStringExtra("uid"));
    }

    /**
     * Walks the view tree and appends every row of each ListView it finds through rows; it does
     * not descend into a ListView's children, and views that are neither a list nor a group add
     * nothing.
     */
    private static String rowsOfAny(View v) {
        StringBuilder all = new StringBuilder();
        if (v instanceof ListView) {
            all.append(rows((ListView) v));
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                all.append(rowsOfAny(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /**
     * Returns the first fragment of the given type that is currently in the support
     * FragmentManager, or fails with an AssertionError naming the type.
     */
    private static <F extends androidx.fragment.app.Fragment> F fragment(QuanZiSearchActivity a, Class<F> type) {
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
