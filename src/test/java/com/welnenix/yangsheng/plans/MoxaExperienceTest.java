/*
 * Opens the plan detail for "失眠" through PlanDetailTest.openDetail and waits for a seeded
 * experience text. It then clicks check_comment_tv and follows the intent into the experience
 * list, which must show the same text together with its author "养生达人".
 */
package com.welnenix.yangsheng.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welnenix.yangsheng.R;

import org.junit.Test;

/** E5: 方案详情里"查看体会"打开艾灸体会列表 (热门). */
public class MoxaExperienceTest extends PlansTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void detailOpensTheExperienceList() throws Exception {
        login();
        prepareData();
        Activity detail = PlanDetailTest.openDetail("失眠");
        View root = detail.getWindow().getDecorView();
        assertTrue(waitFor(() -> texts(root).contains("坚持灸了一周，入睡快多了。"), 10000));
        detail.findViewById(R.id.check_comment_tv).performClick();
        Intent next = nextStarted(detail, 3000);
        // The detail passes the plan id as a String extra SID. For "失眠" it is "3", the same sid
        // the experience tests use.
        assertEquals("3", next.getStringExtra("SID"));
        // Starts whatever class the intent names, so this test does not fix the class of the list
        // activity.
        Activity list = start((Class<Activity>) Class.forName(className(next)), next);
        View listRoot = list.getWindow().getDecorView();
        assertTrue(waitFor(() -> texts(listRoot).contains("坚持灸了一周，入睡快多了。") && texts(listRoot).contains("养生达人"), 10000));
        show(list, "plans-experiences");
    }
}
