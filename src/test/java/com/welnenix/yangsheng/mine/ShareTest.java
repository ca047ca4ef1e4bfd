package com.welnenix.yangsheng.mine;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.ShareActivity;
import com.welnenix.yangsheng.share.ShareHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShareTest extends MineTestBase {

    private static GridView findGrid(View v) {
        if (v instanceof GridView) {
            return (GridView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = findGrid(((ViewGroup) v).getChildAt(i));
                if (g != null) {
                    return g;
                }
            }
        }
        return null;
    }

    /** C9: 分享面板复制链接; 分享成功的结果经 ShareResultReceiver 到 /treat/taste/addScore, 积分增加. */
    @Test
    public void shareCopiesLinkAndEarnsPoints() throws Exception {
        login();
        String url = server.url() + "/news/201.html";
        ShareActivity a = start(ShareActivity.class, new Intent().putExtra("share_title", "艾灸的四季养生").putExtra("share_url", url));
        GridView grid = findGrid(a.getWindow().getDecorView());
        assertEquals(6, grid.getAdapter().getCount());
        show(a, "share");
        View copy = grid.getAdapter().getView(5, null, grid);
        grid.getOnItemClickListener().onItemClick(grid, copy, 5, 5);
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(a.getString(R.string.copy_url_success), ShadowToast.getTextOfLatestToast());

        String uid = MyApp.sUserInfo.mUsername;
        ShareHelper.notifyShareResult(RuntimeEnvironment.getApplication(), ShareHelper.RESULT_SUCCESS);
        assertTrue(waitFor(() -> server.accounts().byUid(uid).has("score")
                && server.accounts().byUid(uid).get("score").getAsInt() == 2, 5000));
    }
}
