/*
 * Opens PrescriptionDetailActivity for "失眠" with only a tagName extra. It checks that the plan
 * text, course note, seeded experience, other method, day label and acupoint all appear. Clicking
 * start_moxa_btn must then start HomeActivity with optMode 2 and add the plan to the user's list
 * on the server. The openDetail helper is package-visible and shared with MoxaExperienceTest.
 */
package com.welnenix.yangsheng.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welnenix.yangsheng.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** E2: 方案详情 (灸序与穴位、小贴士、其他方法、有用/参与数、体会); "开始艾灸"把方案加到"我的调养". */
public class PlanDetailTest extends PlansTestBase {

    @SuppressWarnings("unchecked")
    static Activity openDetail(String name) throws Exception {
        Class<Activity> type = (Class<Activity>) Class.forName("com.welnenix.yangsheng.ui.PrescriptionDetailActivity");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), type);
        i.putExtra("tagName", name);
        return start(type, i);
    }

    @Test
    public void detailShowsPlanAndStartAddsItToMyPlans() throws Exception {
        login();
        prepareData();
        Activity a = openDetail("失眠");
        View root = a.getWindow().getDecorView();
        // The four texts come from different sections of the page, so they are awaited together
        // under one 10000 limit. The failure message dumps all page text.
        assertTrue(texts(root).toString(), waitFor(() -> texts(root).contains("睡不着觉")
                && texts(root).contains("每晚睡前施灸，连续两周为一个疗程。")
                && texts(root).contains("坚持灸了一周，入睡快多了。") && texts(root).contains("睡前泡脚"), 10000));
        // "第1天" is checked once, without polling, because it is expected to be there by the time
        // the texts above have appeared.
        assertTrue(texts(root).toString(), texts(root).contains("第1天"));
        // The acupoint label is polled separately, with its own 3000 limit.
        assertTrue(texts(root).toString(), waitFor(() -> texts(root).contains("百会(单穴)"), 3000));
        show(a, "plans-detail");

        a.findViewById(R.id.start_moxa_btn).performClick();
        Intent next = nextStarted(a, 3000);
        assertEquals("com.welnenix.yangsheng.ui.HomeActivity", className(next));
        // The default -1 makes a missing optMode extra fail the check instead of reading as 0.
        assertEquals(2, next.getIntExtra("optMode", -1));
        // Confirms the add on the server by polling the plan list for the current token. Any
        // exception, including an HTTP error, counts as not yet and keeps the poll going.
        assertTrue(waitFor(() -> {
            try {
                return get("/user/health/plan?token=" + com.welnenix.yangsheng.MyApp.token).contains("失眠");
            } catch (Exception e) {
                return false;
            }
        }, 5000));
    }
}
