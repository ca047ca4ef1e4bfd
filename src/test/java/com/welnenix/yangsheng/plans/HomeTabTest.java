/*
 * Checks the home screen's two tabs. The regulate list must show a plan added on the server, with
 * a count of 0, and clicking it opens PrescriptionDetailActivity with extra tagName. The catalogue
 * tab leads from a department to a disease and opens the same activity with extraDiseaseName
 * instead. A second test checks the summary that DiseaseBean derives from its content.
 */
package com.welnenix.yangsheng.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.bean.DiseaseBean;

import org.junit.Test;

/** E1: 首页"我的调养" (调理次数、我的方案、问卷) 与"调理方案"目录; 点方案打开方案详情. */
public class HomeTabTest extends PlansTestBase {
    /**
     * Both paths must land on this class; only the extra key that names the disease differs.
     */
    private static final String DETAIL = "com.welnenix.yangsheng.ui.PrescriptionDetailActivity";

    @Test
    public void regulateAndCatalogueOpenThePlan() throws Exception {
        login();
        // The plan is added on the server before home opens, so the regulate list must show it on
        // first load with "累计调理0次".
        addPlanOnServer("失眠");
        Activity home = openHome();
        RecyclerView regulate = home.findViewById(R.id.topic_recycler);
        assertTrue(waitFor(() -> texts(regulate).contains("失眠") && texts(regulate).contains("累计调理0次"), 15000));
        show(home, "plans-home-regulate");
        assertTrue(clickText(regulate, "失眠"));
        Intent detail = nextStarted(home, 3000);
        assertEquals(DETAIL, className(detail));
        assertEquals("失眠", detail.getStringExtra("tagName"));

        // Walks up from the recycler to the first ancestor whose subtree holds tab_layout, then
        // selects tab index 1, the catalogue.
        View page = regulate;
        while (page.findViewById(R.id.tab_layout) == null) page = (View) page.getParent();
        ((TabLayout) page.findViewById(R.id.tab_layout)).getTabAt(1).select();
        View branch = home.findViewById(R.id.branch);
        // The branch list must show "特色调养" next to the departments before "内科" is clicked.
        assertTrue(waitFor(() -> texts(branch).contains("特色调养") && texts(branch).contains("内科") && texts(branch).contains("儿科"), 15000));
        assertTrue(clickText(branch, "内科"));
        View diseases = home.findViewById(R.id.branch_detail);
        assertTrue(texts(diseases).toString(), waitFor(() -> texts(diseases).contains("胃痛") && texts(diseases).contains("呼吸系统疾病"), 5000));
        show(home, "plans-home-catalogue");
        assertTrue(clickText(diseases, "胃痛"));
        detail = nextStarted(home, 3000);
        assertEquals(DETAIL, className(detail));
        assertEquals("胃痛", detail.getStringExtra("extraDiseaseName"));
    }

    /** 目录里病症的摘要: 正文中间的 "(1)" 不删掉开头三个字; 节标记后没有内容时摘要为空. */
    @Test
    public void diseaseSummaryKeepsItsText() {
        // For "【概述】胃痛的常见原因：(1)饮食不节；(2)受寒。" only the heading is dropped, and the "(1)" in the
        // middle stays. For "胃痛【症状】" nothing follows the marker, so the summary is "".
        DiseaseBean bean = new DiseaseBean();
        bean.setContent("【概述】胃痛的常见原因：(1)饮食不节；(2)受寒。");
        assertEquals("胃痛的常见原因：(1)饮食不节；(2)受寒。", bean.getTmpContent());
        bean.setContent("胃痛【症状】");
        assertEquals("", bean.getTmpContent());
    }
}
