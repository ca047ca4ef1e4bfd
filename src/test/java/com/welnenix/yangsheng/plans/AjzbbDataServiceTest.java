/*
 * Starts AjzbbDataService under Robolectric and checks through AjzbbDataDao that the disease table
 * and the alias table each reach 13 rows. It then checks one entry's daily plans and alias. Next
 * it publishes a data file with one extra entry through PlanHandler and starts the service again,
 * expecting 14 rows and the new entry's points. A separate test checks that parseChuFang splits
 * plan days at HTML line breaks.
 */
package com.welnenix.yangsheng.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.jx.bean.AjzbbData;
import com.jx.bean.FangAnData;
import com.welnenix.yangsheng.AppTestBase;
import com.welnenix.yangsheng.db.AjzbbDataDao;
import com.welnenix.yangsheng.service.AjzbbDataService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.util.List;

import stubserver.PlanHandler;

/** A4: 病症数据在后台准备好 (解压、入库、别名), 服务器上有更新的数据文件时下载并使用. */
public class AjzbbDataServiceTest extends AppTestBase {

    /**
     * Returns the rows whose "name" column matches the given name.
     */
    private static List<AjzbbData> byName(AjzbbDataDao dao, String name) {
        return dao.searchListByArg("name", name);
    }

    @Test
    public void unpacksFillsTablesAndTakesNewerFile() throws Exception {
        AjzbbDataDao dao = AjzbbDataDao.getInstance(RuntimeEnvironment.getApplication());
        // The service is created and started with flags 0 and start id 1; the second start uses id
        // 2.
        Robolectric.buildService(AjzbbDataService.class, new Intent()).create().startCommand(0, 1);
        // Loading runs in the background, so the test polls up to 30 seconds until both tables
        // hold 13 rows.
        assertTrue("disease table filled", waitFor(() -> dao.getCount() == 13 && dao.getCount("tb_ajzbb_alias") == 13, 30000));

        AjzbbData sleep = byName(dao, "失眠").get(0);
        List<FangAnData> days = sleep.getFangAnData();
        assertEquals(2, days.size());
        // A day's acupoints are joined with commas; the first day of this entry lists three
        // points.
        assertEquals("百会,神门,三阴交", days.get(0).getWueWeiStr());
        assertEquals("睡不着觉", dao.getAliasBySickName("失眠"));

        // 服务器换上一份多了"头痛"的数据文件: 再次启动时下载它并重建病症表
        PlanHandler plans = server.part(PlanHandler.class);
        // Appends one "@entry" block with CRLF line ends to the bundled data file: a name line, an
        // overview line and an acupoint line. Worked example: the line
        // "百会（单穴）<42/10>；风池（双穴）<43/10>" is expected to parse to "百会,风池", keeping the point names
        // and dropping the markers.
        String bin = new String(java.nio.file.Files.readAllBytes(dataFile()), StandardCharsets.UTF_8)
                + "@entry\r\n头痛\r\n【概述】头痛多因风邪上扰或气血不足所致。\r\n【艾灸取穴】\r\n百会（单穴）<42/10>；风池（双穴）<43/10>\r\n";
        plans.publishData(bin.getBytes(StandardCharsets.UTF_8));
        Robolectric.buildService(AjzbbDataService.class, new Intent()).create().startCommand(0, 2);
        // 14 is the original 13 rows plus the one appended entry.
        assertTrue("newer file used", waitFor(() -> byName(dao, "头痛").size() == 1 && dao.getCount() == 14, 30000));
        assertEquals("百会,风池", byName(dao, "头痛").get(0).getFangAnData().get(0).getWueWeiStr());
    }

    @Test
    public void prescriptionDaysSplitAtHtmlBreaks() {
        List<FangAnData> days = AjzbbDataDao.getInstance(RuntimeEnvironment.getApplication())
                .parseChuFang("中脘（单穴）<42/10><br>足三里（双穴）<43/10>");
        // The "<br>" marker splits the text into two days, and the second day's point list is just
        // "足三里".
        assertEquals(2, days.size());
        assertEquals("足三里", days.get(1).getWueWeiStr());
    }

    private static java.nio.file.Path dataFile() {
        // Points at the same bundled data file the service reads, so the published file extends
        // the current data.
        return java.nio.file.Paths.get(com.jx.HAConfigUtil.AJZBB_DATA_FILEPATH);
    }
}
