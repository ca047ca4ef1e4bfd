/*
 * Robolectric tests for the meridian map: its list of meridians and acupoints, the acupoint pages,
 * the history page, the detail card and the search box. The static helpers findText, frames and
 * openMap are also imported by AcupointChartsTest. openMap resolves the map through its intent
 * action, waits for the downloaded data and the listed acupoints, and returns the started
 * activity. Every test here begins with openMap.
 */
package com.welnenix.yangsheng.acupoint;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.welnenix.jacupoint.activity.HisRecActivity;
import com.welnenix.jacupoint.activity.XueWeiActivity;
import com.welnenix.jacupoint.activity.XueWeiScrollActivity;
import com.welnenix.yangsheng.AppTestBase;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.db.AppDataDao;
import com.welnenix.yangsheng.ui.AcupointActivity;
import com.welnenix.yangsheng.ui.AcupointDetailActivity;
import com.welnenix.yangsheng.ui.PreviewJingLuoActivity;
import com.welnenix.yangsheng.util.ConfigUtil;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AcupointMapTest extends AppTestBase {

    /**
     * Searches depth first and returns the first TextView, in child order, whose text up to the
     * first newline equals the argument, or null if none matches. For example, "足三里\nST36" matches
     * "足三里".
     */
    static View findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().split("\n")[0].equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** 走几帧 (ViewPager 在布局时才建它的页), 直到条件成立. */
    static void frames(java.util.function.BooleanSupplier condition) {
        // Runs at most 100 steps of 20 ms each, about 2 s of main-looper time. The condition is
        // checked before each step, and the method returns silently if the condition never holds,
        // so callers assert afterwards.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** 发现页的 jdf:///jldata 链接的 action 打开经络图; 第一次打开时从服务器替身下载 (打乱格式的) 数据, 读完后列出经络和穴位. */
    static Activity openMap() {
        // The implicit action is resolved through the package manager, which proves the manifest
        // maps it to AcupointActivity. The same intent then starts the map.
        Intent intent = new Intent("com.welnenix.intent.action.AcupointActivity");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(AcupointActivity.class.getName(), info.activityInfo.name);
        // External storage must report mounted before the map starts, since the data goes under
        // JINGLUO_DATA_PATH.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Activity map = start(AcupointActivity.class, intent);
        File pic = new File(ConfigUtil.JINGLUO_DATA_PATH + "images/xw_ST36.jpic");
        // The existence of one acupoint image is used as the sign that the data download finished
        // (10 s limit).
        assertTrue(waitFor(pic::exists, 10000));
        // HomeActivity 在后台调 MyApp.resume() 读本地数据 (JingLuoData.readyJingLuoData), 经络图等它读完
        MyApp.resume();
        View list = map.findViewById(R.id.id_llayout_jx);
        // 足三里 showing in the list marks the end of the read.
        assertTrue(waitFor(() -> findText(list, "足三里") != null, 10000));
        return map;
    }

    /** F1: 经络图列出每条经络和它的穴位; 点穴位打开穴位页, 显示该穴的文字; 历史记录里有它. */
    @Test
    public void meridianMapDownloadsDataAndOpensAcupoint() {
        Activity map = openMap();
        View list = map.findViewById(R.id.id_llayout_jx);
        assertNotNull(findText(list, "手太阴肺经"));
        assertNotNull(findText(list, "中府"));
        show(map, "acupoint-f1-map");
        findText(list, "足三里").performClick();
        Intent open = nextStarted(map, 2000);
        assertEquals(XueWeiScrollActivity.class.getName(), open.getComponent().getClassName());
        // Kept as a controller so the page can be paused, stopped and destroyed before the history
        // page is opened.
        ActivityController<XueWeiScrollActivity> c = Robolectric.buildActivity(XueWeiScrollActivity.class, open).setup();
        Activity xw = c.get();
        frames(() -> String.join("|", texts(xw.getWindow().getDecorView())).contains("胃痛，呕吐"));
        assertTrue(String.join("|", show(xw, "acupoint-f1-xuewei")).contains("胃痛，呕吐"));
        c.pause().stop().destroy();

        // 看过的穴位 (翻过的页) 记在历史里 (HisRecActivity, 没有入口, 按类启动), 点一个再打开它
        HisRecActivity history = start(HisRecActivity.class, null);
        ViewGroup records = history.findViewById(R.id.id_rlayout_hisrec);
        TextView first = (TextView) records.getChildAt(0);
        // The last child is an empty row, so more than one child means there is at least one
        // record.
        assertTrue(records.getChildCount() > 1); // 记录, 末尾一个空行
        first.performClick();
        Intent again = nextStarted(history, 10000);
        assertEquals(XueWeiActivity.class.getName(), again.getComponent().getClassName());
        // The name comes back under the package-name key and is read as a CharSequence.
        assertEquals(first.getText().toString(), again.getCharSequenceExtra(history.getPackageName()).toString());
    }

    /** F5: 穴位详情卡 (方案、艾灸页用的 action): 定位、取穴法、主治来自经络数据; 视频信息从服务器替身取来存进 AppDataDao; 点图放大. */
    @Test
    public void acupointDetailCardShowsDataAndZoomsPicture() {
        openMap();
        // The card takes the acupoint name under "acupoint_name". Its text comes from the meridian
        // data that openMap loaded.
        Intent intent = new Intent("com.welnenix.intent.action.AcupointDetailActivity").putExtra("acupoint_name", "合谷");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(AcupointDetailActivity.class.getName(), info.activityInfo.name);
        Activity card = start(AcupointDetailActivity.class, intent);
        String shown = String.join("|", show(card, "acupoint-f5-detail"));
        assertTrue(shown, shown.contains("合谷(hegu)") && shown.contains("第二掌骨桡侧") && shown.contains("直刺0.5～1寸") && shown.contains("目赤肿痛"));
        AppDataDao dao = AppDataDao.getInstance(card);
        // The video information is stored asynchronously, so the cache is polled for up to 5 s.
        assertTrue(waitFor(() -> dao.queryCacheByName("合谷") != null, 5000));
        card.findViewById(R.id.acupoint_img).performClick();
        Intent zoom = nextStarted(card, 2000);
        assertEquals(PreviewJingLuoActivity.class.getName(), zoom.getComponent().getClassName());
        show(start(PreviewJingLuoActivity.class, zoom), "acupoint-f5-zoom");
    }

    /** F2: 按国际代码搜出一个穴位时直接打开它; 拼音首字母交给搜索页; 纯数字时提示. */
    @Test
    public void searchByCodeOrPinyinInitials() {
        Activity map = openMap();
        android.widget.EditText input = map.findViewById(R.id.id_etext_searchinput);
        View search = map.findViewById(R.id.id_bt_baidu_search);
        // A lowercase code still finds 足三里 and opens it directly, so the code match here does not
        // depend on case.
        input.setText("st36");
        search.performClick();
        Intent open = nextStarted(map, 2000);
        assertEquals(XueWeiScrollActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("足三里", open.getStringArrayListExtra("post_xwArray").get(open.getIntExtra("clickPosition", -1)));
        // Letters that are not a code open SearchActivity, which gets the raw input under
        // "searchStr".
        input.setText("ZSL");
        search.performClick();
        open = nextStarted(map, 2000);
        assertEquals(com.welnenix.jacupoint.activity.SearchActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("ZSL", open.getStringExtra("searchStr"));
        // 搜索页里改成纯数字再搜: 只列出"没有找到"一行, 点它不当作穴位带回
        Activity found = start(com.welnenix.jacupoint.activity.SearchActivity.class, open);
        android.widget.ListView results = found.findViewById(R.id.lv_result);
        ((android.widget.EditText) found.findViewById(R.id.et_input)).setText("36");
        found.findViewById(R.id.bt_search).performClick();
        // Digits only: the list holds a single row, the "not found" string.
        assertEquals(1, results.getAdapter().getCount());
        assertEquals(found.getString(R.string.noexist_acu), results.getAdapter().getItem(0));
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        // Clicking the "not found" row leaves the search page open, so nothing is handed back as
        // an acupoint.
        assertTrue(!found.isFinishing());
        // Digits in the map's own search box open no page and show a toast instead; the toast text
        // is polled because it can arrive later.
        input.setText("36");
        search.performClick();
        assertTrue(waitFor(() -> map.getString(R.string.input_sttuggstion).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 5000));
    }
}
