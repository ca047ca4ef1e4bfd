/*
 * Drives the offline moxibustion handbook under Robolectric. It opens com.jx.HaLogoForMoxa,
 * follows the intent it fires to HaLogoActivity, and from there follows the department grid,
 * body-part picker, recent button and search box into later screens. Every hop works the same way:
 * take the intent the previous activity started with nextStarted, start its class with startNext,
 * then poll until the expected text appears. The entry helper ends each path by reading, through
 * reflection, the acupoint list behind the "艾灸取穴" section. Both tests call login and prepareData
 * first, so the disease tables are filled before any screen reads them.
 */
package com.welnenix.yangsheng.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** F6: 离线艾灸手册 HaLogoForMoxa → HaLogoActivity: 科室 → 科室目录 → 条目; 部位、最近、关键词搜索. */
public class HandbookTest extends PlansTestBase {

    /**
     * Looks up the component class named in the intent and starts it with that same intent, so
     * extras set by the previous screen reach the next one. A null intent, or one without a
     * component, gives className null and Class.forName throws.
     */
    @SuppressWarnings("unchecked")
    private static Activity startNext(Intent next) throws Exception {
        return start((Class<Activity>) Class.forName(className(next)), next);
    }

    /** HaLogoForMoxa → HaLogoActivity, 到科室页出来. */
    @SuppressWarnings("unchecked")
    private static Activity openLogo() throws Exception {
        Class<Activity> entry = (Class<Activity>) Class.forName("com.jx.HaLogoForMoxa");
        Activity moxa = start(entry, new Intent(RuntimeEnvironment.getApplication(), entry));
        // The splash activity has to start HaLogoActivity on its own within the 3000 limit, and
        // the class is checked before the test starts it.
        Intent next = nextStarted(moxa, 3000);
        assertEquals("com.jx.HaLogoActivity", className(next));
        Activity logo = startNext(next);
        AdapterView<?> grid = logo.findViewById(com.jx.R.id.gridview);
        // The grid text is read only once its adapter is set, and both "内科" and "皮肤科" must be
        // present. On failure the message dumps all the text in the window.
        assertTrue(texts(logo.getWindow().getDecorView()).toString(), waitFor(() -> grid.getAdapter() != null && texts(grid).contains("内科") && texts(grid).contains("皮肤科"), 10000));
        return logo;
    }

    /** 条目页: 名称和各节, "艾灸取穴"一节是它的处方 (每天的穴位表). */
    private static void entry(Activity from, String name, String acupoint) throws Exception {
        // Starts whatever the given activity launched last. On each poll it scans the laid-out
        // rows of detail_lv and keeps the last row whose text contains "艾灸取穴". The poll succeeds
        // only when that row exists and the page also shows name.
        Activity item = startNext(nextStarted(from, 3000));
        AdapterView<?> sections = item.findViewById(com.jx.R.id.detail_lv);
        // A one-element array lets the lambda store the row it finds, because locals captured by a
        // lambda must be effectively final.
        View[] row = new View[1];
        assertTrue(texts(item.getWindow().getDecorView()).toString(), waitFor(() -> {
            for (int i = 0; i < sections.getChildCount(); i++) {
                if (texts(sections.getChildAt(i)).contains("艾灸取穴")) row[0] = sections.getChildAt(i);
            }
            return row[0] != null && texts(item.getWindow().getDecorView()).contains(name);
        }, 5000));
        // Reads the private field mOriginData of the table view, then mXwArray inside it, by
        // reflection. If either field is renamed, ReflectionHelpers throws here before the
        // assertion runs.
        Object table = ReflectionHelpers.getField(row[0].findViewById(com.jx.R.id.detail_tablecontent), "mOriginData");
        List<String> points = ReflectionHelpers.getField(table, "mXwArray");
        assertTrue(points.toString(), points.contains(acupoint));
    }

    @Test
    public void departmentsLeadToAnEntry() throws Exception {
        login();
        prepareData();
        Activity logo = openLogo();
        AdapterView<?> grid = logo.findViewById(com.jx.R.id.gridview);
        show(logo, "plans-handbook");

        // Clicks the "内科" text, or if no clickable ancestor is found, falls back to grid item 0.
        // The assertion fails only when both attempts return false.
        assertTrue(clickText(grid, "内科") || grid.performItemClick(grid.getChildAt(0), 0, 0));
        Activity km = startNext(nextStarted(logo, 3000));
        View kmRoot = km.getWindow().getDecorView();
        assertTrue(texts(kmRoot).toString(), waitFor(() -> texts(kmRoot).contains("失眠") && texts(kmRoot).contains("呼吸系统疾病"), 5000));
        show(km, "plans-handbook-dept");
        AdapterView<?> list = km.findViewById(com.jx.R.id.list_dir);
        // The index of "失眠" in texts(list) serves as both the child index and the adapter
        // position. This holds only while rows map one-to-one to those texts and the list is
        // unscrolled.
        int pos = texts(list).indexOf("失眠");
        list.performItemClick(list.getChildAt(pos), pos, pos);
        Activity item = startNext(nextStarted(km, 3000));
        View itemRoot = item.getWindow().getDecorView();
        assertTrue(texts(itemRoot).toString(), waitFor(() -> texts(itemRoot).contains("失眠"), 5000));
        show(item, "plans-handbook-entry");
    }

    /** F6: 一个部位的病症、最近看过的、按关键词搜到的病症, 各自打开条目和它的艾灸处方. */
    @Test
    public void bodyPartRecentAndKeywordLeadToEntries() throws Exception {
        login();
        prepareData();
        Activity logo = openLogo();
        // Opens the body-part picker and sends ENTER to bw_tv to confirm the current part. The
        // part name travels in the extra com.jx.healthaadvisor.buweiname, and the assertion ties
        // that default choice to "全身".
        logo.findViewById(com.jx.R.id.btn_part).performClick();
        View parts = logo.findViewById(com.jx.R.id.bw_tv);
        parts.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)); // 选着的部位: 最后一个
        Intent next = nextStarted(logo, 3000);
        assertEquals("全身", next.getStringExtra("com.jx.healthaadvisor.buweiname"));
        Activity part = startNext(next);
        AdapterView<?> list = part.findViewById(com.jx.R.id.list_bwbrowser_lv);
        assertTrue(texts(list).toString(), waitFor(() -> texts(list).contains("感冒") && texts(list).contains("慢性疲劳"), 5000));
        show(part, "plans-handbook-part");
        assertTrue(clickText(list, "感冒"));
        // Each path ends with the same entry check: the prescription for "感冒" must list "大椎".
        entry(part, "感冒", "大椎");

        // The recent list is filled by the visit above, so this part depends on the body-part path
        // having opened "感冒" first.
        logo.findViewById(com.jx.R.id.recent_btn).performClick();
        Activity recent = startNext(nextStarted(logo, 3000));
        AdapterView<?> seen = recent.findViewById(com.jx.R.id.list_rvbrowser_lv);
        assertTrue(texts(seen).toString(), waitFor(() -> texts(seen).contains("感冒"), 5000));
        assertTrue(clickText(seen, "感冒"));
        entry(recent, "感冒", "大椎");

        ((TextView) logo.findViewById(com.jx.R.id.search_edit)).setText("胃胀");
        // Searches from the logo screen's own box. The keyword "胃胀" is not itself an entry name,
        // yet the results must include "胃痛".
        logo.findViewById(com.jx.R.id.search_btn).performClick();
        Activity found = startNext(nextStarted(logo, 3000));
        AdapterView<?> results = found.findViewById(com.jx.R.id.sebrowser_lv);
        assertTrue(texts(results).toString(), waitFor(() -> texts(results).contains("胃痛"), 5000));
        // Saves the result count so the repeated search with a leading space can be compared
        // against it. The second search reuses the same list view, so results still points at the
        // live list.
        int count = results.getAdapter().getCount();
        ((TextView) found.findViewById(com.jx.R.id.sebrowser_seedit)).setText(" 胃胀"); // 前面多打了空格: 搜到的还是这些
        found.findViewById(com.jx.R.id.sebrowser_sebtn).performClick();
        assertEquals(count, results.getAdapter().getCount());
        assertTrue(clickText(results, "胃痛"));
        entry(found, "胃痛", "中脘");
    }
}
