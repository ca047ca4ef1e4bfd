/*
 * Drives the favourites screen from start to finish. The tests add favourites through WebService,
 * open MyCollectionsActivity, and work its two ViewPager pages through their list listeners: news
 * is fragment index 0 and questions is index 1. Deleting an item takes a long click, then the OK
 * button of the latest dialog, which the recursive button search finds by its label. Every check
 * polls with waitFor because the lists fill asynchronously. The second test destroys the activity
 * while a delete answer is still pending and passes if nothing throws.
 */
package com.welnenix.yangsheng.mine;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.MyCollectionsActivity;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.ui.HomeActivity;
import com.welnenix.yangsheng.ui.WebNewsActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CollectionsTest extends MineTestBase {

    /**
     * Depth-first search that tests v itself before its children, in child index order. It returns
     * the first Button whose label equals text exactly, or null when no view in the tree matches.
     */
    private static Button button(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * Assumes the fragment manager lists fragments in pager order. It fails if fewer fragments
     * exist or their views are not created yet, so callers first wait for the manager to hold two
     * fragments.
     */
    private static ListView page(FragmentActivity a, int index) {
        return a.getSupportFragmentManager().getFragments().get(index).getView().findViewById(R.id.list_collection);
    }

    /** C6: "我的" → 收藏: 资讯和问题两页; 资讯由它的 action 打开 WebNewsActivity, 问题打开 DetailQuestionActivity; 长按删除. */
    @Test
    public void favouritesListOpenAndRemove() throws Exception {
        login();
        // A return of 0 is the success code expected here. The order of adds matters: 202 is added
        // after 201, so it becomes the newest item and sits at row 0.
        assertEquals(0, WebService.addInfoFavorite("201"));
        assertEquals(0, WebService.addInfoFavorite("202"));
        assertEquals(0, WebService.addQuestionFavorite("301"));
        HomeActivity home = homeTab(R.id.tab_mine);
        FragmentActivity a = tapOpens(home, home.findViewById(R.id.collect), MyCollectionsActivity.class);
        ViewPager vp = a.findViewById(R.id.vp_pager_collection);
        // Both conditions are required, because page(a, 1) indexes the fragment list and would
        // fail while only the first page exists.
        assertTrue(waitFor(() -> vp.getAdapter() != null && vp.getAdapter().getCount() == 2
                && a.getSupportFragmentManager().getFragments().size() == 2, 5000));

        ListView news = page(a, 0);
        assertTrue(waitFor(() -> news.getAdapter() != null && news.getAdapter().getCount() == 2, 5000));
        show(a, "my_collections");
        news.getOnItemLongClickListener().onItemLongClick(news, null, 0, 0); // 删去最新的 202, 剩下的 201 移到第 0 行
        // The latest dialog is the confirmation opened by the long click. Its OK button is looked
        // up through R.string.button_ok, so the match follows the app's own label.
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.button_ok)).performClick();
        assertTrue(waitFor(() -> news.getAdapter().getCount() == 1, 5000));
        news.getOnItemClickListener().onItemClick(news, null, 0, 0);
        Intent article = nextStarted(a, 10000);
        // The click starts an implicit intent. Resolving it through the package manager checks
        // that the manifest maps that action to WebNewsActivity.
        ResolveInfo target = a.getPackageManager().resolveActivity(article, 0);
        assertEquals(WebNewsActivity.class.getName(), target.activityInfo.name);
        // Starting the activity with the same intent lets the test read the URL the WebView loaded
        // and fetch that URL over HTTP to check the article text.
        WebNewsActivity page = start(WebNewsActivity.class, article);
        String link = shadowOf((WebView) page.findViewById(R.id.web_page_news)).getLastLoadedUrl();
        assertTrue(link, link.endsWith("&v=2"));
        try (InputStream in = new URL(link).openStream()) { // 应用在收藏的链接后接了 "&v=2"
            assertTrue(link, new String(in.readAllBytes(), "UTF-8").contains("艾灸的四季养生"));
        }

        // The question list lives on the second page, so the pager is moved to it before its list
        // is read.
        vp.setCurrentItem(1);
        ListView questions = page(a, 1);
        assertTrue(waitFor(() -> questions.getAdapter() != null && questions.getAdapter().getCount() == 1, 5000));
        questions.getOnItemClickListener().onItemClick(questions, null, 0, 0);
        assertEquals("com.welnenix.yangsheng.activity.DetailQuestionActivity", className(nextStarted(a, 2000)));

        // Uses the same long-click and OK path as the news page; a count of 0 shows the only
        // question favourite is gone.
        questions.getOnItemLongClickListener().onItemLongClick(questions, null, 0, 0);
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.button_ok)).performClick();
        assertTrue(waitFor(() -> questions.getAdapter().getCount() == 0, 5000));
    }

    /** C6: 删除的回答在离开收藏界面之后才到 (服务器上已没有这一条): 不再提示, 也不崩溃. */
    @Test
    public void deleteAnsweredAfterLeaving() throws Exception {
        login();
        assertEquals(0, WebService.addInfoFavorite("201"));
        // Keeps the controller so the test can drive pause, stop and destroy itself while the
        // delete request is in flight.
        ActivityController<MyCollectionsActivity> c = controller(MyCollectionsActivity.class, null);
        MyCollectionsActivity a = c.get();
        assertTrue(waitFor(() -> page(a, 0).getAdapter() != null && page(a, 0).getAdapter().getCount() == 1, 5000));
        ListView news = page(a, 0);
        // Removing the favourite on the server first means the app's own delete request is
        // answered for an item that no longer exists.
        assertEquals(0, WebService.removeInfoFavorite("201"));
        news.getOnItemLongClickListener().onItemLongClick(news, null, 0, 0);
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.button_ok)).performClick();
        // The activity is torn down before the answer arrives. The sleep lets the background reply
        // land, and idling the main looper runs any callbacks it posted.
        c.pause().stop().destroy();
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
