package com.welnenix.yangsheng.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.welnenix.yangsheng.R;

import org.junit.Test;

/** E1: 首页"我的调养" (我的方案、热门套餐、众人都艾灸、问卷) 与"调理方案"目录; 点方案打开方案详情. */
public class HomeTabTest extends PlansTestBase {
    private static final String DETAIL = "com.welnenix.yangsheng.ui.PrescriptionDetailActivity";

    @Test
    public void regulateAndCatalogueOpenThePlan() throws Exception {
        login();
        addPlanOnServer("失眠");
        Activity home = openHome();
        View regulate = home.findViewById(R.id.topic_recycler);
        assertTrue(texts(regulate).toString(), waitFor(() -> texts(regulate).contains("失眠")
                && texts(regulate).contains("秋冬养护套餐") && texts(regulate).contains("颈椎病"), 15000));
        assertTrue(texts(regulate).contains("累计调理0次"));
        show(home, "plans-home-regulate");

        assertTrue(clickText(regulate, "失眠"));
        Intent detail = nextStarted(home, 3000);
        assertEquals(DETAIL, className(detail));
        assertEquals("失眠", detail.getStringExtra("tagName"));

        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        View branch = home.findViewById(R.id.branch);
        assertTrue(waitFor(() -> texts(branch).contains("内科") && texts(branch).contains("皮肤科"), 15000));
        assertTrue(clickText(branch, "内科"));
        View diseases = home.findViewById(R.id.branch_detail);
        assertTrue(texts(diseases).toString(), waitFor(() -> texts(diseases).contains("胃痛") && texts(diseases).contains("呼吸系统疾病"), 5000));
        show(home, "plans-home-catalogue");
        assertTrue(clickText(diseases, "胃痛"));
        detail = nextStarted(home, 3000);
        assertEquals(DETAIL, className(detail));
        assertEquals("胃痛", detail.getStringExtra("extraDiseaseName"));
    }
}
