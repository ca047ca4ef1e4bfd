/*
 * Drives a doctor's quick-reply flow under Robolectric. A doctor account opens a one-to-one chat
 * and taps the template entry in the input menu's extend panel. The test then follows the result
 * request into ModelTextActivity, picks the first loaded template and hands the picker's result
 * intent back to the chat. The check at the end ties the two screens together: the returned text
 * must land in the chat's edit box.
 */
package com.welnenix.yangsheng.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.ui.ChatActivity;
import com.welnenix.yangsheng.ui.ModelTextActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DoctorTemplateTest extends ChatTestBase {

    /** H2 医生: "更多"里有快捷回复; 选一条模板, 它进了输入框. */
    @Test
    public void doctorPicksQuickReplyTemplate() throws Exception {
        String me = login("13900000001");
        // The rest of the test relies on this number logging in with a doctor profile.
        assertTrue(MyApp.sUserInfo.isDoctor());
        chatAs(me);
        Intent open = new Intent().putExtra("userId", "100001").putExtra("chatType", 1);
        open.setClassName("com.welnenix.yangsheng", ChatActivity.class.getName());
        ChatActivity chat = start(ChatActivity.class, open);
        EaseChatInputMenu input = chat.findViewById(R.id.input_menu);
        ArrayList<View> item = new ArrayList<>();
        input.getExtendMenu().findViewsWithText(item, chat.getString(R.string.templete_text), View.FIND_VIEWS_WITH_TEXT);
        item.get(0).performClick();
        ShadowActivity shadow = shadowOf(chat);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ModelTextActivity.class.getName(), pick.getComponent().getClassName());

        ModelTextActivity models = start(ModelTextActivity.class, pick);
        ListView list = models.findViewById(R.id.listview);
        // The template list fills asynchronously, so row 0 is read only after the adapter holds at
        // least one item.
        assertTrue(waitFor(() -> list.getAdapter().getCount() > 0, 3000));
        String first = (String) list.getAdapter().getItem(0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent result = shadowOf(models).getResultIntent();
        assertEquals(first, result.getStringExtra(ModelTextActivity.RESULT));

        // The result is delivered by hand with the same request intent the chat launched, so
        // ChatActivity's own result handling puts the text in the box.
        shadow.receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals(first, input.getPrimaryMenu().getMsgEdit().getText().toString());
    }
}
