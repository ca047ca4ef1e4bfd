package com.welnenix.yangsheng.content;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.widget.PopupMenu;

import com.bean.Alias;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.db.AjzbbDataDao;
import com.welnenix.yangsheng.mine.MineTestBase;
import com.welnenix.yangsheng.ui.NormalWebViewActivity;
import com.welnenix.yangsheng.ui.WebNewsActivity;
import com.welnenix.yangsheng.ui.WebPageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ArticleTest extends MineTestBase {

    /** 点页面右上角"更多"里的一项 (界面的弹出菜单). */
    static void menu(Activity a, int itemId) throws Exception {
        // showPopupMenu must run first so mPopupMenu is set. Both members must be declared on the
        // activity's own class, or getDeclaredMethod and getDeclaredField throw.
        Method show = a.getClass().getDeclaredMethod("showPopupMenu");
        show.setAccessible(true);
        show.invoke(a);
        Field f = a.getClass().getDeclaredField("mPopupMenu");
        f.setAccessible(true);
        ((PopupMenu) f.get(a)).getMenu().performIdentifierAction(itemId, 0);
    }

    /** G2: 资讯文章页: 打开文章地址; 收藏 (服务器收藏列表有它); 分享打开分享页; 文中的 ajzbb:/// 链接打开那个方案. */
    @Test
    public void newsPageFavouritesSharesAndOpensPlan() throws Exception {
        login();
        String link = server.url() + "/news/v2/post/202";
        Intent open = new Intent().putExtra("title", "足三里").putExtra("link_url", link);
        open.setClass(org.robolectric.RuntimeEnvironment.getApplication(), WebNewsActivity.class);
        WebNewsActivity page = start(WebNewsActivity.class, open);
        WebView web = page.findViewById(R.id.web_page_news);
        ShadowWebView sw = shadowOf(web);
        // Only the start of the loaded URL is compared, so anything appended after the article
        // link still passes.
        assertTrue(waitFor(() -> sw.getLastLoadedUrl() != null && sw.getLastLoadedUrl().startsWith(link), 3000));
        show(page, "g2-news");

        menu(page, R.id.collect_news);
        // Favouriting completes asynchronously, so the server list is re-read until the quoted
        // post id 202 appears; a failed request counts as not yet.
        assertTrue(waitFor(() -> {
            try {
                return DiscoverTest.get(server.url() + "/info/favorite/get?token=" + MyApp.token).contains("\"202\"");
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        menu(page, R.id.action_share);
        // The share screen is checked by class name only.
        assertEquals("com.welnenix.yangsheng.activity.ShareActivity", className(nextStarted(page, 2000)));

        // 方案别名表 (应用启动时由后台服务从 /treat/plan/alias 取来)
        Alias[] aliases = new Gson().fromJson(JsonParser.parseString(DiscoverTest.get(server.url() + "/treat/plan/alias"))
                .getAsJsonObject().get("data"), Alias[].class);
        // The test fills the alias table itself before the plan link is followed.
        AjzbbDataDao.getInstance(page).insertAlias(Arrays.asList(aliases));
        String body = DiscoverTest.get(link);
        String planLink = DiscoverTest.linkStarting(DiscoverTest.links(body), "ajzbb:///", "");
        // Calling shouldOverrideUrlLoading directly plays the part of the WebView following the
        // link.
        sw.getWebViewClient().shouldOverrideUrlLoading(web, planLink);
        Intent plan = nextStarted(page, 2000);
        assertEquals("com.welnenix.yangsheng.ui.PrescriptionDetailActivity", className(plan));
        assertEquals("胃痛", plan.getStringExtra("tagName"));
    }

    /** 网页里的 android_nav_detail.goToTreatDetail(名称) 打开方案详情, 名称为空时什么也不做;
     *  WebPageActivity 里的网页 (问诊单) 经 android_inquiry.onSendSucceed 告知已发送: 页面关闭, 结果为 OK. */
    @Test
    public void pageBridgesOpenPlanAndCloseInquiry() throws Exception {
        // No login here; the bridges are exercised without an account.
        Intent open = new Intent().putExtra(NormalWebViewActivity.N_WEB_URL, server.url() + "/news/v2/post/203");
        open.setClass(org.robolectric.RuntimeEnvironment.getApplication(), NormalWebViewActivity.class);
        NormalWebViewActivity page = start(NormalWebViewActivity.class, open);
        android.view.ViewGroup box = page.findViewById(R.id.webview_swipe_refresh_layout);
        WebView web = null;
        // Finds the WebView by type among the refresh layout's children; if several match, the
        // last one wins.
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof WebView) {
                web = (WebView) box.getChildAt(i);
            }
        }
        Object bridge = shadowOf(web).getJavascriptInterface(NormalWebViewActivity.GOTO_DETAIL_NAME);
        Method go = bridge.getClass().getMethod("goToTreatDetail", String.class);
        // An empty name must start nothing, which the null check below confirms.
        go.invoke(bridge, "");
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        go.invoke(bridge, "失眠");
        Intent plan = nextStarted(page, 2000);
        assertEquals("com.welnenix.yangsheng.ui.PrescriptionDetailActivity", className(plan));
        assertEquals("失眠", plan.getStringExtra("tagName"));

        Intent form = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WebPageActivity.class)
                .putExtra("title", "问诊单").putExtra("link_url", server.url() + "/news/v2/post/203");
        WebPageActivity inquiry = start(WebPageActivity.class, form);
        Object js = shadowOf((WebView) inquiry.findViewById(R.id.web_page)).getJavascriptInterface("android_inquiry");
        // onSendSucceed takes no arguments; calling it must close the page with RESULT_OK.
        js.getClass().getMethod("onSendSucceed").invoke(js);
        assertTrue(inquiry.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(inquiry).getResultCode());
    }
}
