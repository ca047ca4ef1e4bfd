/*
 * Starts HotRecommendKitActivity directly with title "上班族套餐" and int id 3. It waits for the
 * recycler to show "颈椎病", checks the row count, and confirms that clicking the plan opens
 * PrescriptionDetailActivity with tagName set to that plan.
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

/** E7: 热门推荐套餐 (首页热门艾灸里 ajzbbdir:// 的一项) 列出套餐里的方案, 点开方案. */
public class HotKitTest extends PlansTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void kitListsItsPlansAndOpensOne() throws Exception {
        login();
        prepareData();
        // The activity is loaded by class name, and its id extra is an int, not a String.
        Class<Activity> type = (Class<Activity>) Class.forName("com.welnenix.yangsheng.ui.HotRecommendKitActivity");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), type);
        i.putExtra("title", "上班族套餐");
        i.putExtra("id", 3);
        Activity a = start(type, i);
        View list = a.findViewById(R.id.recycler_view);
        assertTrue(texts(list).toString(), waitFor(() -> texts(list).contains("颈椎病"), 5000));
        // The count is three plan rows plus one "没有更多" footer, so any change to kit 3's contents
        // must change the 3 here.
        assertEquals(3 + 1, ((androidx.recyclerview.widget.RecyclerView) list).getAdapter().getItemCount()); // 三个方案与"没有更多"
        show(a, "plans-hotkit");
        assertTrue(clickText(list, "颈椎病"));
        Intent next = nextStarted(a, 3000);
        // Kit rows open the same detail activity and use the same tagName extra as the home
        // regulate list.
        assertEquals("com.welnenix.yangsheng.ui.PrescriptionDetailActivity", className(next));
        assertEquals("颈椎病", next.getStringExtra("tagName"));
    }
}
