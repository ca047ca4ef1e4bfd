package com.welnenix.yangsheng.acupoint;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.welnenix.jacupoint.activity.XueWeiScrollActivity;
import com.welnenix.yangsheng.AppTestBase;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.ui.AcupointActivity;
import com.welnenix.yangsheng.util.ConfigUtil;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AcupointMapTest extends AppTestBase {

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

    /** 发现页的 jdf:///jldata 链接的 action 打开经络图; 第一次打开时从服务器替身下载 (打乱格式的) 数据, 重新加载后列出经络和穴位. */
    static Activity openMap() {
        Intent intent = new Intent("com.welnenix.intent.action.AcupointActivity");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(AcupointActivity.class.getName(), info.activityInfo.name);
        Activity map = start(AcupointActivity.class, intent);
        File pic = new File(ConfigUtil.JINGLUO_DATA_PATH + "images/xw_ST36.jpic");
        assertTrue(waitFor(pic::exists, 10000));
        // 应用启动时起的 JingLuoData.readyJingLuoData 每 21 秒再读一次本地数据; 没有网络时它先停下, 界面给出"重新加载"
        View list = map.findViewById(R.id.id_llayout_jx), reload = map.findViewById(R.id.rl_reload);
        assertTrue(waitFor(() -> findText(list, "足三里") != null || reload.getVisibility() == View.VISIBLE, 30000));
        if (findText(list, "足三里") == null) {
            reload.performClick();
        }
        assertTrue(texts(map.getWindow().getDecorView()).toString(), waitFor(() -> findText(list, "足三里") != null, 30000));
        return map;
    }

    /** F1: 经络图列出每条经络和它的穴位; 点穴位打开穴位页, 显示该穴的文字. */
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
        Activity xw = start(XueWeiScrollActivity.class, open);
        assertTrue(waitFor(() -> String.join("|", texts(xw.getWindow().getDecorView())).contains("犊鼻下3寸"), 5000));
        show(xw, "acupoint-f1-xuewei");
    }
}
