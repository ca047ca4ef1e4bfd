/*
 * Robolectric tests of the forum screens, run against the local test server. The first test covers
 * the circle list, the hot threads and their long-press menu, and a thread's detail page with
 * another account's reply. It then sends a reply and joins a circle, checking each step on the
 * server. The second test fires the web page's download listener and checks that the install
 * intent and its notification share one content: URI.
 */
package com.welnenix.yangsheng.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.jiuyou.JyqThreadInfoActivity;
import com.welnenix.yangsheng.jiuyou.util.ThreadItem;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.chat.ChatTestBase;
import com.welnenix.yangsheng.jiuyou.JiuYouBangActivity;
import com.welnenix.yangsheng.jiuyou.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForumTest extends ChatTestBase {

    /** J4: 灸友帮: 我加入的圈子 (默认圈子), 热帖; 加入另一个圈子后它在我的圈子里. */
    @Test
    public void forumHomeCirclesAndHotThreads() throws Exception {
        login();
        JiuYouBangActivity a = start(JiuYouBangActivity.class, null);
        // waitFor polls for up to 8000 ms. The circle list counts as loaded once this circle name
        // shows anywhere in the window.
        assertTrue(waitFor(() -> texts(a.getWindow().getDecorView()).contains("艾灸入门"), 8000));
        show(a, "forum_circles");
        a.findViewById(R.id.hotThread).performClick();
        assertTrue(waitFor(() -> texts(a.getWindow().getDecorView()).toString().contains("灸足三里一个月的变化"), 8000));
        show(a, "forum_hot");

        // 长按最后一条热帖 (列表头有下拉头和轮播图两个): 菜单对着的就是这一帖
        ListView hotRows = ((PullToRefreshListView) a.findViewById(R.id.hot_thread_list)).getRefreshableView();
        // The positions used below count both header rows, so the test waits until both are
        // attached before it takes the last position.
        assertTrue(waitFor(() -> hotRows.getHeaderViewsCount() == 2, 8000));
        int last = hotRows.getCount() - 1;
        ThreadItem pressed = (ThreadItem) hotRows.getItemAtPosition(last);
        // The handler is called directly with a null view and id 0. Item 0 of the dialog it opens
        // is clicked, and the resulting toast must end with the pressed thread's title.
        a.onItemLongClick(hotRows, null, last, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(pressed.getTitle()));

        // 点热帖 → 帖子详情: 正文和别人的回复
        String other = server.accounts().newToken("100001");
        assertTrue(SnsTest.get("/story/post/add?u=100001&tid=2&fid=2&pid=0&content=%E6%88%91%E4%B9%9F%E5%9C%A8%E7%81%B8&token=" + other).contains("\"error\":0"));
        ListView hot = ((PullToRefreshListView) a.findViewById(R.id.hot_thread_list)).getRefreshableView();
        int position = 0;
        // Header rows hold no ThreadItem and are skipped. The scan stops at the thread whose id is
        // 2.
        while (!(hot.getItemAtPosition(position) instanceof ThreadItem)
                || ((ThreadItem) hot.getItemAtPosition(position)).getId() != 2) {
            position++;
        }
        hot.performItemClick(null, position, 0);
        // Robolectric does not launch a started activity. The test checks the intent and then
        // starts the detail screen from it itself.
        Intent read = nextStarted(a, 3000);
        assertEquals(JyqThreadInfoActivity.class.getName(), read.getComponent().getClassName());
        JyqThreadInfoActivity info = start(JyqThreadInfoActivity.class, read);
        ListView posts = ((PullToRefreshListView) info.findViewById(R.id.jyq_post_list)).getRefreshableView();
        assertTrue(waitFor(() -> {
            StringBuilder all = new StringBuilder();
            // Rows are built straight from the adapter with getView, so they need no layout. While
            // no adapter is set the text stays empty, and the check is retried on the next poll.
            for (int i = 0; posts.getAdapter() != null && i < posts.getAdapter().getCount(); i++) {
                all.append(texts(posts.getAdapter().getView(i, null, posts)));
            }
            return all.toString().contains("我也在灸") && all.toString().contains("胃口好了");
        }, 8000));
        show(info, "forum_thread");

        // 回复帖子: 写了发送, 帖子里多了这一楼
        ((android.widget.EditText) info.findViewById(R.id.jyq_replyEdit)).setText("谢谢分享");
        info.findViewById(R.id.jyq_send).performClick();
        assertTrue(waitFor(() -> {
            try {
                // The reply counts as sent only once the server's page 1 of thread 2 holds it. A
                // failed request just means the poll tries again.
                return SnsTest.get("/forum/index.php?m=mobile&c=read&a=ajax&tid=2&page=1").contains("谢谢分享");
            } catch (Exception e) {
                return false;
            }
        }, 8000));
        assertTrue(SnsTest.get("/story/forum/join?u=" + MyApp.sUserInfo.mUsername + "&fid=2&type=0&token=" + MyApp.token).contains("\"error\":0"));
        // fid=0 lists the user's circles, and the circle just joined must now be among them.
        assertTrue(SnsTest.get("/story/forum/list?uid=" + MyApp.sUserInfo.mUsername + "&fid=0").contains("调理心得"));
    }

    /** J4: 轮播图打开的网页里下载安装包: 下完交给安装程序 (和通知) 的是 content: 地址 (Android 7 起 file: 地址会抛异常). */
    @Test
    public void webPageApkDownloadOpensInstallerWithContentUri() throws Exception {
        attachFileProvider();
        Intent open = new Intent(MyApp.getInstance(), WebViewActivity.class)
                .putExtra(MyApp.getInstance().getPackageName(), server.url() + "/forum/index.php?m=mobile&c=read&tid=2");
        WebViewActivity web = start(WebViewActivity.class, open);
        // The listener is called directly. The installer MIME type, not the file name, marks the
        // download as a package.
        shadowOf((WebView) web.findViewById(R.id.news_webkit)).getDownloadListener().onDownloadStart(
                server.url() + "/forum/banner.png?tid=2", "", "", "application/vnd.android.package-archive", 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = nextStarted(web, 8000);
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        NotificationManager notes = (NotificationManager) web.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification posted under id 10010 must open the same URI as the install intent.
        assertEquals(install.getData(), shadowOf(shadowOf(notes).getNotification(10010).contentIntent).getSavedIntent().getData());
    }
}
