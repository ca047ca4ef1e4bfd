package com.welnenix.yangsheng.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** F6: 离线艾灸手册 HaLogoForMoxa → HaLogoActivity: 科室 → 科室目录 → 条目. */
public class HandbookTest extends PlansTestBase {

    @SuppressWarnings("unchecked")
    private static Activity startNext(Intent next) throws Exception {
        return start((Class<Activity>) Class.forName(className(next)), next);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void departmentsLeadToAnEntry() throws Exception {
        login();
        prepareData();
        Class<Activity> entry = (Class<Activity>) Class.forName("com.jx.HaLogoForMoxa");
        Activity moxa = start(entry, new Intent(RuntimeEnvironment.getApplication(), entry));
        Intent next = nextStarted(moxa, 3000);
        assertEquals("com.jx.HaLogoActivity", className(next));
        Activity logo = startNext(next);
        AdapterView<?> grid = logo.findViewById(com.jx.R.id.gridview);
        assertTrue(texts(logo.getWindow().getDecorView()).toString(), waitFor(() -> grid.getAdapter() != null && texts(grid).contains("内科") && texts(grid).contains("皮肤科"), 10000));
        show(logo, "plans-handbook");

        assertTrue(clickText(grid, "内科") || grid.performItemClick(grid.getChildAt(0), 0, 0));
        Activity km = startNext(nextStarted(logo, 3000));
        View kmRoot = km.getWindow().getDecorView();
        assertTrue(texts(kmRoot).toString(), waitFor(() -> texts(kmRoot).contains("失眠") && texts(kmRoot).contains("呼吸系统疾病"), 5000));
        show(km, "plans-handbook-dept");
        AdapterView<?> list = km.findViewById(com.jx.R.id.list_dir);
        int pos = texts(list).indexOf("失眠");
        list.performItemClick(list.getChildAt(pos), pos, pos);
        Activity item = startNext(nextStarted(km, 3000));
        View itemRoot = item.getWindow().getDecorView();
        assertTrue(texts(itemRoot).toString(), waitFor(() -> texts(itemRoot).contains("失眠"), 5000));
        show(item, "plans-handbook-entry");
    }
}
