package com.welnenix.yangsheng.mine;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.news.NewsEntry;
import com.welnenix.yangsheng.service.WebService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CollectionsTest extends MineTestBase {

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

    private static ListView page(FragmentActivity a, int index) {
        return a.getSupportFragmentManager().getFragments().get(index).getView().findViewById(R.id.list_collection);
    }

    /** C6: 收藏的资讯和问题两页; 打开资讯去 WebNewsActivity (它加载的地址打得开), 打开问题去 DetailQuestionActivity; 长按删除. */
    @Test
    public void favouritesListOpenAndRemove() throws Exception {
        login();
        assertEquals(0, WebService.addInfoFavorite("201"));
        assertEquals(0, WebService.addQuestionFavorite("301"));
        @SuppressWarnings("unchecked") // 按类名: 它随问题、论坛部分的文件一起编译进来
        Class<FragmentActivity> type = (Class<FragmentActivity>) Class.forName("com.welnenix.yangsheng.activity.MyCollectionsActivity");
        FragmentActivity a = start(type, null);
        ViewPager vp = a.findViewById(R.id.vp_pager_collection);
        assertTrue(waitFor(() -> vp.getAdapter() != null && vp.getAdapter().getCount() == 2
                && a.getSupportFragmentManager().getFragments().size() == 2, 5000));

        ListView news = page(a, 0);
        assertTrue(waitFor(() -> news.getAdapter() != null && news.getAdapter().getCount() == 1, 5000));
        show(a, "my_collections");
        news.getOnItemClickListener().onItemClick(news, null, 0, 0);
        Intent article = nextStarted(a, 2000);
        assertEquals("com.welnenix.intent.action.WebNewsActivity", className(article));
        String link = ((NewsEntry) article.getSerializableExtra(a.getPackageName())).getLinkUrl();
        try (InputStream in = new URL(link).openStream()) { // 应用在收藏的链接后接了 "&v=2"
            assertTrue(link, new String(in.readAllBytes(), "UTF-8").contains("艾灸的四季养生"));
        }

        vp.setCurrentItem(1);
        ListView questions = page(a, 1);
        assertTrue(waitFor(() -> questions.getAdapter() != null && questions.getAdapter().getCount() == 1, 5000));
        questions.getOnItemClickListener().onItemClick(questions, null, 0, 0);
        assertEquals("com.welnenix.yangsheng.activity.DetailQuestionActivity", className(nextStarted(a, 2000)));

        questions.getOnItemLongClickListener().onItemLongClick(questions, null, 0, 0);
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.button_ok)).performClick();
        assertTrue(waitFor(() -> questions.getAdapter().getCount() == 0, 5000));
    }
}
