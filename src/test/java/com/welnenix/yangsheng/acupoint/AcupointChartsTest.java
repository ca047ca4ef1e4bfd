/*
 * Robolectric tests that drive the meridian map's health-acupoint list and its click-read charts,
 * reaching both through openMap from AcupointMapTest. openCharts is shared by the later tests: it
 * opens the charts page and returns once the pictures and hotspot files are downloaded and the
 * ViewPager holds a page. The update test reuses files left by a first openCharts call, edits the
 * saved filelist.json, and then opens the charts again. The charts data directory is shared across
 * tests in the same JVM, so the no-network test empties it first.
 */
package com.welnenix.yangsheng.acupoint;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.welnenix.jacupoint.activity.ClickReadActivity;
import com.welnenix.jacupoint.activity.XueWeiActivity;
import com.welnenix.jacupoint.activity.XueWeiScrollActivity;
import com.welnenix.jacupoint.activity.YSXActivity;
import com.welnenix.jacupoint.fragment.ClickReadFragment;
import com.welnenix.jacupoint.view.ClickReadView;
import com.welnenix.yangsheng.AppTestBase;
import com.welnenix.yangsheng.R;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import static com.welnenix.yangsheng.acupoint.AcupointMapTest.findText;
import static com.welnenix.yangsheng.acupoint.AcupointMapTest.frames;
import static com.welnenix.yangsheng.acupoint.AcupointMapTest.openMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AcupointChartsTest extends AppTestBase {

    /** F4: 经络图的"养生穴"按钮列出十个养生穴 (ysx_key 与 ysx_summarize 一一对应); 点一个打开该穴位页. */
    @Test
    public void healthAcupointsOpenTheAcupoint() {
        // openMap returns only after the meridian data is read and the list shows 足三里, so the
        // health-acupoint button has data behind it.
        Activity map = openMap();
        map.findViewById(R.id.id_btn_ysx).performClick();
        // The click only queues an intent. The test checks its target and then starts that
        // activity itself with the same intent, so the extras carry over.
        Intent open = nextStarted(map, 2000);
        assertEquals(YSXActivity.class.getName(), open.getComponent().getClassName());
        Activity ysx = start(YSXActivity.class, open);
        // Visible texts are joined with "|" so one contains call can look for each "name---effect"
        // row; the joined string is also the failure message.
        String shown = String.join("|", show(ysx, "acupoint-f4-ysx"));
        assertTrue(shown, shown.contains("足三里---健脾和胃，强身健体") && shown.contains("百会---升阳举陷，醒脑安神"));
        findText(ysx.getWindow().getDecorView(), "关元---培元固本，补益下焦").performClick();
        Intent xw = nextStarted(ysx, 2000);
        assertEquals(XueWeiActivity.class.getName(), xw.getComponent().getClassName());
        // The acupoint name travels in an extra whose key is the package name, not a fixed string.
        assertEquals("关元", xw.getExtras().getString(ysx.getPackageName()));
        Activity page = start(XueWeiActivity.class, xw);
        // The page fills in its text after creation, so frames are advanced until the indication
        // text shows. If it never shows, frames returns anyway and the assertTrue below fails with
        // the page text as its message.
        frames(() -> String.join("|", texts(page.getWindow().getDecorView())).contains("中风脱证"));
        String xwShown = String.join("|", show(page, "acupoint-f4-xuewei"));
        assertTrue(xwShown, xwShown.contains("关元(guanyuan)") && xwShown.contains("所属经络任脉") && xwShown.contains("中风脱证"));
    }

    /** 打开点读图, 等三张图和热点文件都下载好、ViewPager 建好页. */
    static FragmentActivity openCharts(Activity map) {
        // The click-read entry is found by its label inside the meridian list layout; findText
        // compares only the first line of each TextView.
        findText(map.findViewById(R.id.id_llayout_jx), map.getString(R.string.jx_point)).performClick();
        Intent open = nextStarted(map, 2000);
        assertEquals(ClickReadActivity.class.getName(), open.getComponent().getClassName());
        FragmentActivity cr = start(ClickReadActivity.class, open);
        ViewPager pager = cr.findViewById(R.id.view_pager);
        // The adapter is set only after the pictures and hotspot files are ready, so a non-null
        // adapter serves as the signal that the download finished (10 s limit).
        assertTrue(waitFor(() -> pager.getAdapter() != null, 10000));
        // ViewPager builds its page fragments during layout, so frames run until the fragment
        // manager holds at least one.
        frames(() -> !cr.getSupportFragmentManager().getFragments().isEmpty());
        return cr;
    }

    /** F3: 点读图第一次打开时按 /data/getGbgtFilesInfo 的清单下载正、侧、背三张图和热点; 点正面图足三里的热点打开该穴位. */
    @Test
    public void clickReadChartsDownloadAndOpenHotspot() {
        Activity map = openMap();
        FragmentActivity cr = openCharts(map);
        for (int i = 0; i < ClickReadFragment.PIC_LIST.length; i++) {
            // Pictures must be non-empty, while hotspot files only need to exist. POS_LIST is read
            // with PIC_LIST's index, so it must be at least as long.
            assertTrue(new File(ClickReadFragment.CR_PATH + ClickReadFragment.PIC_LIST[i]).length() > 0);
            assertTrue(new File(ClickReadFragment.CR_PATH + ClickReadFragment.POS_LIST[i]).exists());
        }
        assertEquals(View.GONE, cr.findViewById(R.id.rl_reload).getVisibility());
        show(cr, "acupoint-f3-clickread");
        // Fragment 0 is the front chart, which holds the 足三里 hotspot.
        Fragment front = cr.getSupportFragmentManager().getFragments().get(0);
        // 热点 (200,620) 足三里; 视图把点击位置加上偏移 (10,40) 再找最近的热点
        ((ClickReadView.OnActionListener) front).onClickReadClick(195, 585, 0, 0);
        Intent open = nextStarted(cr, 2000);
        assertEquals(XueWeiScrollActivity.class.getName(), open.getComponent().getClassName());
        ArrayList<String> names = open.getStringArrayListExtra("post_xwArray");
        // The scroll page gets the whole name list and the index of the clicked name. The default
        // of -1 makes get throw if the index extra is missing.
        assertEquals("足三里", names.get(open.getIntExtra("clickPosition", -1)));
        // 离所有热点都远的点什么也不打开
        ((ClickReadView.OnActionListener) front).onClickReadClick(5, 5, 0, 0);
        // Lets any posted work run before checking that nothing was queued.
        idleFor(300);
        assertEquals(null, shadowOf(cr).getNextStartedActivity());
    }

    /** F3 更新检查: 本地清单里 etag 变了的文件 (这里是被改坏的侧面热点) 重新下载, 其余不动. */
    @Test
    public void updateCheckDownloadsChangedFilesOnly() throws Exception {
        Activity map = openMap();
        // The first open downloads every file and writes filelist.json. Finishing the activity
        // makes the next openCharts start a fresh page that runs the update check.
        openCharts(map).finish();
        File list = new File(ClickReadFragment.CR_PATH + "filelist.json");
        File side = new File(ClickReadFragment.CR_PATH + "map_side.position.txt");
        File back = new File(ClickReadFragment.CR_PATH + "map_back.position.txt");
        // The freshly downloaded side hotspot text is kept so the test can recognise it when it is
        // downloaded again.
        String good = new String(Files.readAllBytes(side.toPath()), StandardCharsets.UTF_8);
        String saved = new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8);
        org.json.JSONObject json = new org.json.JSONObject(saved);
        org.json.JSONArray files = json.getJSONArray("list");
        for (int i = 0; i < files.length(); i++) {
            if (files.getJSONObject(i).getString("url").endsWith("map_side.position.txt")) {
                // Only the side hotspot entry gets a new etag; the back entry keeps the etag it
                // was saved with.
                files.getJSONObject(i).put("etag", "old");
            }
        }
        Files.write(list.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        // Both hotspot files are overwritten with wrong content. The side file should come back
        // equal to good, and the back file should stay exactly as written here.
        Files.write(side.toPath(), "x,y,name\n1,1,旧\n".getBytes(StandardCharsets.UTF_8));
        Files.write(back.toPath(), "x,y,name\n".getBytes(StandardCharsets.UTF_8));
        openCharts(map);
        // Polls for up to 10 s. A read that fails while the file is being rewritten counts as "not
        // yet".
        assertTrue(waitFor(() -> {
            try {
                return new String(Files.readAllBytes(side.toPath()), StandardCharsets.UTF_8).equals(good);
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        // etag 没变的文件不重新下载
        assertEquals("x,y,name\n", new String(Files.readAllBytes(back.toPath()), StandardCharsets.UTF_8));
    }

    /** F3 没有网络又没有数据时: 提示打开网络的对话框, 页面显示"加载失败，点击重新加载". */
    @Test
    public void clickReadWithoutNetworkAndDataShowsReload() {
        // Storage is marked mounted, so the reload state comes from the missing network together
        // with the emptied data directory.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network means the app sees no connection at all.
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        // 数据目录在同一 JVM 的各测试间共用: 先清掉别的测试下载的点读图
        File[] old = new File(ClickReadFragment.CR_PATH).listFiles();
        // listFiles returns null when the directory does not exist, so an empty array stands in
        // for that case.
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
        // The page is started directly by class, not through the meridian map.
        FragmentActivity cr = start(ClickReadActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ClickReadActivity.class));
        assertEquals(View.VISIBLE, cr.findViewById(R.id.rl_reload).getVisibility());
        assertEquals(cr.getString(R.string.load_fialer_reload),
                ((android.widget.TextView) cr.findViewById(R.id.reload)).getText().toString());
        assertNotNull(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        // No adapter means the pager was never filled with pages.
        assertEquals(null, ((ViewPager) cr.findViewById(R.id.view_pager)).getAdapter());
    }
}
