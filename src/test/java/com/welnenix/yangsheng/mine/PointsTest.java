/*
 * Logs in and checks in once through WebService for 5 points, then opens MyPointsActivity. It
 * waits until the total reads "5" and today's score starts with "+ 5". It also checks that the
 * rules WebView loaded TopWebUserService.JIUBI_URL on the local server.
 */
package com.welnenix.yangsheng.mine;

import android.webkit.WebView;
import android.widget.TextView;

import com.network.TopWebUserService;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.MyPointsActivity;
import com.welnenix.yangsheng.service.WebService;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PointsTest extends MineTestBase {

    /** C5: 我的积分: 总积分 (/user/getInfo), 今日积分 (/user/day/score), 规则页在服务器替身上. */
    @Test
    public void pointsShowTotalAndToday() throws Exception {
        login();
        // The check-in happens before the activity starts, so the activity's first load already
        // includes it.
        WebService.getCheckin(); // 签到 +5
        MyPointsActivity a = start(MyPointsActivity.class, null);
        TextView total = a.findViewById(R.id.text_show_point_mypoints);
        TextView today = a.findViewById(R.id.today_total_score_tv);
        // Both texts must match in the same poll. Today's value carries a space after the plus
        // sign.
        assertTrue(waitFor(() -> "5".equals(total.getText().toString()) && today.getText().toString().startsWith("+ 5"), 5000));
        String url = shadowOf((WebView) a.findViewById(R.id.webview_jifen_gz_mypoints)).getLastLoadedUrl();
        assertEquals(TopWebUserService.JIUBI_URL, url);
        assertTrue(url.startsWith(server.url()));
        show(a, "points");
    }
}
