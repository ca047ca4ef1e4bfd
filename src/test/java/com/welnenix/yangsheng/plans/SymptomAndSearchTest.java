/*
 * Checks two ways into plan content. The symptom explanation, opened from a plan's detail page,
 * must show the disease text served by the test server. The disease search page loads hot terms
 * from the server, filters diseases locally by their symptoms, records the searched term on the
 * server and opens the prescription detail for a chosen row.
 */
package com.welnenix.yangsheng.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.welnenix.yangsheng.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.PlanHandler;

/** E8 方案详情里的症状说明; E9 病症搜索 (本地搜索、热搜词、搜索记录) 打开方案. */
public class SymptomAndSearchTest extends PlansTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void symptomExplanationShowsTheDiseaseData() throws Exception {
        login();
        prepareData();
        Activity detail = PlanDetailTest.openDetail("胃痛");
        detail.findViewById(R.id.symptom_explain_layout).performClick();
        Intent next = nextStarted(detail, 3000);
        // The detail page passes the disease name under the extra key SymptomExplainActivity.
        assertEquals("胃痛", next.getStringExtra("SymptomExplainActivity"));
        Activity a = start((Class<Activity>) Class.forName(className(next)), next);
        View root = a.getWindow().getDecorView();
        assertTrue(texts(root).toString(), texts(root).contains("胃痛又称胃脘痛，多因寒邪客胃、饮食伤胃或脾胃虚寒所致。"));
        assertTrue(texts(root).contains("虚寒胃痛艾灸效果明显；饮食宜清淡规律。"));
        show(a, "plans-symptom");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void diseaseSearchFindsLocallyAndOpensThePlan() throws Exception {
        login();
        prepareData();
        Class<Activity> type = (Class<Activity>) Class.forName("com.welnenix.yangsheng.ui.DiseaseSearchActivity");
        Activity a = start(type, new Intent(RuntimeEnvironment.getApplication(), type));
        View hot = a.findViewById(R.id.taglist_hot_search);
        // Hot search tags load asynchronously, so the test waits for one known term.
        assertTrue(waitFor(() -> texts(hot).contains("失眠"), 5000));

        EditText input = a.findViewById(R.id.search_et);
        input.setText("泛酸");   // 不在任何病症里
        // The search is fired through the editor's search action, as the keyboard's search key
        // would fire it.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = a.findViewById(R.id.lv_search_bingzheng);
        assertEquals(0, list.getAdapter().getCount());

        input.setText("反酸");   // 胃痛的症状里有
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, list.getAdapter().getCount());
        PlanHandler plans = server.part(PlanHandler.class);
        // Although matching is local, the term still reaches the server, where PlanHandler keeps
        // it in searchRecords.
        assertTrue(waitFor(() -> plans.searchRecords.contains("反酸"), 3000));
        show(a, "plans-search");

        list.performItemClick(null, 0, 0);
        Intent next = nextStarted(a, 3000);
        // Tapping the only row opens the prescription detail, with the disease name passed as
        // tagName.
        assertEquals("com.welnenix.yangsheng.ui.PrescriptionDetailActivity", className(next));
        assertEquals("胃痛", next.getStringExtra("tagName"));
    }
}
