/*
 * Robolectric tests that drive the discover tab and the title-bar search against the stub server,
 * using the MineTestBase helpers (login, start, waitFor, nextStarted, show, server). Static
 * helpers fetch pages over HTTP, pull href values out of HTML, walk view trees to find a WebView
 * or count news results, and run the main looper until a view appears. The discover test fetches
 * the same page the WebView was told to load. It picks links from that page and passes them
 * straight to the WebView's client, then checks which screen each link starts. The search test
 * types keywords and checks the grouped results, the history, a result click and the empty hint.
 */
package com.welnenix.yangsheng.content;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.network.TopWebService;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.mine.MineTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DiscoverTest extends MineTestBase {

    /**
     * Reads the whole response body of the URL as UTF-8; try-with-resources closes the stream, and
     * any network error is thrown into the test. MusicTest also uses it.
     */
    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** 网页里的链接 (href), 实体还原. */
    static List<String> links(String html) {
        List<String> out = new ArrayList<>();
        // Takes the value between the first quote of either kind after href= and the next quote of
        // either kind, and returns the values in page order.
        Matcher m = Pattern.compile("href=[\"']([^\"']*)[\"']").matcher(html);
        while (m.find()) {
            // "&amp;" is replaced last so each entity is decoded only once: "&amp;lt;" becomes
            // "&lt;", whereas replacing "&amp;" first would turn it into "<".
            out.add(m.group(1).replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&amp;", "&"));
        }
        return out;
    }

    /**
     * Returns the first link in page order that has both the prefix and the substring. It throws
     * AssertionError rather than returning null, so the test fails with the full link list in the
     * message.
     */
    static String linkStarting(List<String> links, String prefix, String containing) {
        for (String l : links) {
            if (l.startsWith(prefix) && l.contains(containing)) {
                return l;
            }
        }
        throw new AssertionError("no link " + prefix + "…" + containing + " in " + links);
    }

    /** 资讯结果列表里的条数 (不算"没有更多"那一行). */
    static int newsCount(View v) {
        // The news adapter ends with a "no more" row, so a list holding 2 items counts as 1
        // result.
        if (v instanceof androidx.recyclerview.widget.RecyclerView
                && ((androidx.recyclerview.widget.RecyclerView) v).getAdapter() instanceof com.welnenix.yangsheng.adapter.KeepNewsListAdapter) {
            return ((androidx.recyclerview.widget.RecyclerView) v).getAdapter().getItemCount() - 1;
        }
        // -1 means no news list was found. Children are combined with max, so a missing list stays
        // at -1 and never matches the count a test waits for.
        int n = -1;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                n = Math.max(n, newsCount(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return n;
    }

    /**
     * Depth-first search in child order; returns the first WebView found, or null.
     */
    static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** 走几帧 (ViewPager 在布局时才建它的页), 直到视图出现. */
    static View frame(Activity a, int id) {
        // Advances the main looper 20 ms at a time for at most 100 steps (2 s of looper time) and
        // stops as soon as the id resolves; the result can still be null.
        for (int i = 0; i < 100 && a.findViewById(id) == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        return a.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    static Activity openHomeTab(int tabId) throws Exception {
        // Loads HomeActivity by name and starts it with no intent; the tab is clicked right after
        // the activity is started.
        Activity home = start((Class<Activity>) Class.forName("com.welnenix.yangsheng.ui.HomeActivity"), null);
        home.findViewById(tabId).performClick();
        return home;
    }

    /** G1: 发现 Tab 打开替身的发现页; 页里的 jdf:/// 链接打开经络图、讲堂、音乐, 广告链接打开网页或商品; 文章可收藏; 分享走 QQ. */
    @Test
    public void discoverTabFollowsItsLinks() throws Exception {
        login();
        Activity home = openHomeTab(R.id.tab_discover);
        assertTrue(waitFor(() -> home.findViewById(R.id.web_discover) != null, 5000));
        WebView web = home.findViewById(R.id.web_discover);
        ShadowWebView sw = shadowOf(web);
        // The expected URL is built from the stub news base, the logged-in token and page 1; the
        // wait passes once the WebView's last loaded URL equals it exactly.
        String discoverUrl = TopWebService.NEWS_URL + "/v2/?token=" + MyApp.token + "&p=1";
        assertTrue(waitFor(() -> discoverUrl.equals(sw.getLastLoadedUrl()), 5000));
        show(home, "g1-discover");

        // The shadow WebView only records URLs and does not parse pages, so the links are read
        // from a separate HTTP fetch of the same page.
        List<String> links = links(get(discoverUrl));
        WebViewClient client = sw.getWebViewClient();
        // Calls the client directly, as if the page had navigated; each link is expected to start
        // a screen, which nextStarted picks up within 2 s.
        client.shouldOverrideUrlLoading(web, linkStarting(links, "jdf:///", "jldata"));
        // The lecture and acupoint links start implicit actions, so the action is checked; the
        // music link is checked by class name.
        assertEquals("com.welnenix.intent.action.AcupointActivity", nextStarted(home, 2000).getAction());
        client.shouldOverrideUrlLoading(web, linkStarting(links, "jdf:///", "auditorium"));
        assertEquals("com.welnenix.intent.action.MediaListActivity", nextStarted(home, 2000).getAction());
        client.shouldOverrideUrlLoading(web, linkStarting(links, "jdf:///", "music"));
        assertEquals("com.welnenix.yangsheng.wxmusic.activity.MusicActivity", className(nextStarted(home, 2000)));

        // The ad link is chosen by its title text; the intent must carry the ad page 301 on the
        // stub server under AD_STRING.
        client.shouldOverrideUrlLoading(web, linkStarting(links, "ad:///", "冬季艾灸节"));
        Intent banner = nextStarted(home, 2000);
        assertEquals("com.welnenix.yangsheng.ui.WebBannerActivity", className(banner));
        assertEquals(server.url() + "/news/ad/301.html", banner.getStringExtra("AD_STRING"));
        // Starts the banner screen from the captured intent to check that it loads that same URL
        // into its WebView.
        Activity bannerPage = start(com.welnenix.yangsheng.ui.WebBannerActivity.class, banner);
        WebView bannerWeb = findWebView(bannerPage.getWindow().getDecorView());
        assertTrue(waitFor(() -> (server.url() + "/news/ad/301.html").equals(shadowOf(bannerWeb).getLastLoadedUrl()), 3000));
        client.shouldOverrideUrlLoading(web, linkStarting(links, "ad:///", "type=app"));
        assertEquals("com.welnenix.yangsheng.shop.ProductDetailsActivity", className(nextStarted(home, 2000)));
        // 微信公众号的广告: 这次点击记到服务器 (/user/action); 没装微信时提示
        client.shouldOverrideUrlLoading(web, linkStarting(links, "ad:///", "weixin"));
        // The stub server's content part records reported actions; the report is asynchronous, so
        // the test polls for up to 5 s.
        stubserver.ContentHandler content = server.part(stubserver.ContentHandler.class);
        assertTrue(waitFor(() -> content.actions().contains("ad_303_weixin"), 5000));
        // No weixin app is installed under Robolectric, so the toast text is the expected outcome.
        assertEquals(home.getString(R.string.noinstall_weixin), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // 打开一篇文章, 收藏它: 服务器的收藏列表里有了这篇
        String article = linkStarting(links, server.url(), "/post/202");
        client.shouldOverrideUrlLoading(web, article);
        assertEquals(article, sw.getLastLoadedUrl());
        // The shadow never finishes a load by itself, so the finish callback is invoked by hand.
        client.onPageFinished(web, article);
        // Keeps the last fragment whose simple name matches; if none matches, discover stays null
        // and the reflective lookup below throws.
        Fragment discover = null;
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals("NewDiscoverFragment")) {
                discover = f;
            }
        }
        // showPopupMenu and mPopupMenu are private, so they are reached by reflection. The menu
        // must be shown first so that the field holds the menu whose collect item is fired.
        Method popup = discover.getClass().getDeclaredMethod("showPopupMenu", Class.forName("com.welnenix.yangsheng.widget.TitleBar"));
        popup.setAccessible(true);
        popup.invoke(discover, home.findViewById(R.id.title_bar));
        Field menu = discover.getClass().getDeclaredField("mPopupMenu");
        menu.setAccessible(true);
        ((androidx.appcompat.widget.PopupMenu) menu.get(discover)).getMenu().performIdentifierAction(R.id.collect_news, 0);
        // Polls the favorite list over HTTP and treats any fetch error as "not yet", so a
        // transient failure only delays the check until the 5 s limit.
        assertTrue(waitFor(() -> {
            try {
                return get(server.url() + "/info/favorite/get?token=" + MyApp.token).contains("\"202\"");
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        assertTrue(waitFor(() -> home.getString(R.string.add_collect_succeed).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 5000));

        // The share bridge is the object registered under "android_share". It is called
        // reflectively with a JSON payload naming the qq platform, and no assertion follows, so
        // the call only has to return without throwing.
        Object share = sw.getJavascriptInterface("android_share");
        share.getClass().getMethod("share", String.class).invoke(share,
                "{\"platform\":\"qq\",\"title\":\"发现\",\"link_url\":\"" + discoverUrl + "\",\"desc\":\"艾灸\"}");
    }

    /** G5: 标题栏搜索: 热词来自服务器; 输入关键字出现方案/资讯/知识三组结果; 搜索键记入历史; 点结果打开方案详情; 搜不到时提示. */
    @Test
    public void titleBarSearchFindsPlansNewsAndKnowledge() throws Exception {
        login();
        // The search box lives on the homepage tab. Clicking it only records an intent, so the
        // search screen is then started by hand from that intent.
        Activity home = openHomeTab(R.id.tab_homepage);
        View searchBox = home.findViewById(R.id.search_et);
        Intent open = clickAndGetStarted(home, searchBox);
        assertEquals("com.welnenix.yangsheng.ui.UsuallyAllSearchActivity", className(open));
        @SuppressWarnings("unchecked")
        Activity search = start((Class<Activity>) Class.forName(className(open)), open);
        android.widget.GridView hot = search.findViewById(R.id.gv_hot_search_list);
        // Hot words arrive asynchronously, so the test waits until the grid's adapter has at least
        // one entry.
        assertTrue(waitFor(() -> hot.getAdapter().getCount() > 0, 5000));

        android.widget.EditText et = search.findViewById(R.id.search_et);
        // Setting the text must by itself produce the result view, which frame then waits for.
        et.setText("失眠");
        android.widget.ExpandableListView result = (android.widget.ExpandableListView) frame(search, R.id.expandable_list);
        // 搜索键: 再搜一次 (结果页这时已建好), 关键字记入历史
        et.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // The keyword must be in the stored search history right after the search action, before
        // any wait.
        assertTrue(com.welnenix.yangsheng.util.ConfigUtil.getSearchRecord(search).contains("失眠"));
        // Three groups are expected: plans, news and knowledge, with the plan group first.
        assertTrue(waitFor(() -> result.getExpandableListAdapter().getGroupCount() == 3, 5000));
        assertEquals("养生计划", result.getExpandableListAdapter().getGroup(0));
        show(search, "g5-search");

        // 资讯 Tab: 分页的资讯结果
        ((com.google.android.material.tabs.TabLayout) search.findViewById(R.id.tab_bar)).getTabAt(2).select();
        assertTrue(waitFor(() -> newsCount(search.getWindow().getDecorView()) == 1, 5000));

        // The packed position of group 0, child 0 is converted to a flat list position, which
        // counts the group header rows, so the click lands on the first plan.
        long packed = android.widget.ExpandableListView.getPackedPositionForChild(0, 0);
        int flat = result.getFlatListPosition(packed);
        result.performItemClick(result.getChildAt(flat), flat, 0);
        Intent plan = nextStarted(search, 2000);
        assertEquals("com.welnenix.yangsheng.ui.PrescriptionDetailActivity", className(plan));
        assertEquals("失眠", plan.getStringExtra("tagName"));

        // A keyword with no matches must show the empty view, whose tip text is checked.
        et.setText("没有这种病");
        android.widget.TextView hint = frame(search, R.id.empty_view).findViewById(R.id.happy_tip);
        assertTrue(waitFor(() -> search.getString(R.string.search_date_empty).equals(hint.getText().toString()), 5000));
    }
}
