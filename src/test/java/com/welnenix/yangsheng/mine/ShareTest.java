/*
 * Covers three sharing paths. In the share panel, position 5 of six copies share_url to the
 * clipboard and shows the success toast. A success result sent through ShareHelper must then raise
 * the account's score on the server to 2. The referral test finds the recommend_award row by its
 * label, opens DistributionActivity and waits for the server-supplied title and QR image. It
 * checks that the shared link ends with the user's uid and serves a page naming the user, and that
 * the first action menu opens the recruit notice. The app share test reads the page's ShareItem
 * after a tap and checks its recommendation text.
 */
package com.welnenix.yangsheng.mine;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.ShareActivity;
import com.welnenix.yangsheng.share.ShareHelper;
import com.welnenix.yangsheng.share.ShareItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ShareTest extends MineTestBase {

    private static GridView findGrid(View v) {
        return find(v, GridView.class);
    }

    /**
     * Depth-first search that tests v before its children. It returns the first view that is an
     * instance of type, including subclasses, or null if none is found.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T g = find(((ViewGroup) v).getChildAt(i), type);
                if (g != null) {
                    return g;
                }
            }
        }
        return null;
    }

    /** C9: 分享面板复制链接; 分享成功的结果经 ShareResultReceiver 到 /treat/taste/addScore, 积分增加. */
    @Test
    public void shareCopiesLinkAndEarnsPoints() throws Exception {
        login();
        String url = server.url() + "/news/201.html";
        ShareActivity a = start(ShareActivity.class, new Intent().putExtra("share_title", "艾灸的四季养生").putExtra("share_url", url));
        GridView grid = findGrid(a.getWindow().getDecorView());
        // The panel is expected to list six targets, with the copy-link entry at position 5.
        assertEquals(6, grid.getAdapter().getCount());
        show(a, "share");
        // A real item view is built from the adapter and passed to the listener.
        View copy = grid.getAdapter().getView(5, null, grid);
        grid.getOnItemClickListener().onItemClick(grid, copy, 5, 5);
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(a.getString(R.string.copy_url_success), ShadowToast.getTextOfLatestToast());

        String uid = MyApp.sUserInfo.mUsername;
        ShareHelper.notifyShareResult(RuntimeEnvironment.getApplication(), ShareHelper.RESULT_SUCCESS);
        // The account's score field is checked with has() before it is read, since it may be
        // absent until a first award; the expected value is 2.
        assertTrue(waitFor(() -> server.accounts().byUid(uid).has("score")
                && server.accounts().byUid(uid).get("score").getAsInt() == 2, 5000));
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** C9: "我的" → 推荐有奖: 标题和推荐二维码来自服务器, 推荐链接带着自己的 uid, 打开是自己的邀请页; 分享它; 菜单 → 招募须知. */
    @Test
    public void referralPageSharesOwnInviteLink() throws Exception {
        login();
        String uid = MyApp.sUserInfo.mUsername;
        Activity home = openMineTab();
        ListView list = home.findViewById(R.id.listview);
        // -1 stands for "not found". The loop keeps the last row whose label matches.
        int award = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if (home.getString(R.string.recommend_award).equals(list.getItemAtPosition(i))) award = i;
        }
        list.performItemClick(list.getChildAt(award), award, award);
        Intent open = nextStarted(home, 3000);
        assertEquals("com.welnenix.yangsheng.wallet.DistributionActivity", className(open));
        // Starts the screen from the captured intent, loading its class by the name the intent
        // reported.
        Activity page = start((Class<Activity>) Class.forName(className(open)), open);
        TextView title = page.findViewById(R.id.share_title);
        // The title is filled in from a server response, so the wait allows up to 10 seconds.
        assertTrue(waitFor(() -> title.getText().length() > 0, 10000));
        assertNotNull("the QR code of the invite link", ((ImageView) page.findViewById(R.id.qr_code)).getDrawable());
        show(page, "mine-referral");

        page.findViewById(R.id.action_share).performClick();
        Intent share = nextStarted(page, 3000);
        assertEquals(ShareActivity.class.getName(), className(share));
        String link = ((ShareItem) share.getSerializableExtra("shareItem")).getLinkUrl();
        assertTrue(link, link.endsWith("=" + uid));
        // The invite page fetched from the link must contain the nickname the server holds for
        // this uid.
        assertTrue(get(link).contains(server.accounts().byUid(uid).get("nickname").getAsString()));

        ((ViewGroup) page.findViewById(R.id.action_container)).getChildAt(0).performClick();
        ListView menu = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        Intent notice = nextStarted(page, 3000);
        // The notice screen's "contentUrl" extra is fetched, and its text must include the
        // recruit_notice string.
        assertTrue(get(notice.getStringExtra("contentUrl")).contains(page.getString(R.string.recruit_notice)));
    }

    /** C9: "我的" → 分享 (分享应用): 分享出去的文字是应用写好的推荐语. */
    @Test
    public void appShareSendsTheRecommendation() throws Exception {
        login();
        Activity home = openMineTab();
        Intent open = clickAndGetStarted(home, home.findViewById(R.id.share));
        Activity page = start((Class<Activity>) Class.forName(className(open)), open);
        page.findViewById(R.id.qq_share).performClick();
        // The page's class is known only at run time, so getShareItem is called through
        // ReflectionHelpers rather than through a cast.
        ShareItem item = ReflectionHelpers.callInstanceMethod(page, "getShareItem");
        assertEquals("我正在使用这款艾灸养生应用，推荐给你！", item.getContent());
    }
}
