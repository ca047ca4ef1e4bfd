/*
 * Sends suggestions through SuggestionActivity. An empty body is refused with the content_hint
 * toast. A sent text becomes the single list item, a JSONObject whose answer repeats the text, and
 * a cache file appears at the user's suggestion path. Sending the same text again gets the
 * frequent_operation toast.
 */
package com.welnenix.yangsheng.mine;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.SuggestionActivity;
import com.welnenix.yangsheng.util.ConfigUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SuggestionTest extends MineTestBase {

    /** C4: 空内容被拒; 发出的意见连同回复出现在列表里, 并缓存在 getUserSuggestionPath. */
    @Test
    public void sendSuggestionAndReadReply() throws Exception {
        login();
        SuggestionActivity a = start(SuggestionActivity.class, new Intent().putExtra("type", "suggestion"));
        ListView list = a.findViewById(R.id.suggestion_list);
        // Saving before any text is typed checks the empty-input refusal.
        a.findViewById(R.id.save_button).performClick();
        assertEquals(a.getString(R.string.content_hint), ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.body)).setText("希望增加夜间模式");
        a.findViewById(R.id.save_button).performClick();
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1, 5000));
        // Items in the list adapter are JSON objects carrying "content" and "answer" fields.
        JSONObject item = (JSONObject) list.getAdapter().getItem(0);
        assertEquals("希望增加夜间模式", item.getString("content"));
        assertTrue(item.getString("answer").contains("希望增加夜间模式"));
        // The cache file path is built from the username and the "suggestion" type.
        assertTrue(new File(ConfigUtil.getUserSuggestionPath(MyApp.sUserInfo.mUsername, "suggestion")).exists());
        show(a, "suggestion");

        // 同样的内容再发一次: 服务器答 -31, 提示操作频繁
        ((EditText) a.findViewById(R.id.body)).setText("希望增加夜间模式");
        a.findViewById(R.id.save_button).performClick();
        assertTrue(waitFor(() -> a.getString(R.string.frequent_operation).equals(ShadowToast.getTextOfLatestToast()), 5000));
    }
}
