/*
 * Walks the care-object feature against the stub. An empty submit shows enter_msg; picking grid
 * item 1 with a phone and machine code creates an object. A note is sent from
 * EditCareWordActivity, then the object shows in MyCareActivity, its details intent and the care
 * notice list. A long-press menu deletes it. careList reads the stub's list afresh on each call.
 */
package com.welnenix.yangsheng.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.network.TopWebTreatService;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.AddCareActivity;
import com.welnenix.yangsheng.activity.CareNoticeActivity;
import com.welnenix.yangsheng.activity.EditCareWordActivity;
import com.welnenix.yangsheng.activity.MyCareActivity;
import com.welnenix.yangsheng.view.LabelBgEditView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CareTest extends MineTestBase {

    /**
     * Parses the data array of getCareObjectList's JSON reply; the call throws if the reply lacks
     * it.
     */
    private static JSONArray careList() throws Exception {
        return new JSONObject(TopWebTreatService.getCareObjectList()).getJSONArray("data");
    }

    /** C8: 添加关怀对象 (名字从 selector_care_object 选), 写寄语发出, 列表、详情, 长按删除. */
    @Test
    public void addWriteListAndDeleteCare() throws Exception {
        login();
        AddCareActivity add = start(AddCareActivity.class, null);
        add.findViewById(R.id.btn_addcare_submit).performClick();
        assertEquals(add.getString(R.string.enter_msg), ShadowToast.getTextOfLatestToast());

        GridView objects = add.findViewById(R.id.gv_care_object);
        // The item view is built from the adapter and handed straight to the click listener, so no
        // laid-out grid is needed; position 1 must yield the name 妈妈.
        View mother = objects.getAdapter().getView(1, null, objects);
        objects.getOnItemClickListener().onItemClick(objects, mother, 1, 1);
        ((LabelBgEditView) add.findViewById(R.id.edit_edit_care_mobile_addcares)).setText("13912345678");
        ((LabelBgEditView) add.findViewById(R.id.edit_machine_code_addcares)).setText("aj68-1a2b3c4");
        add.findViewById(R.id.btn_addcare_submit).performClick();
        Intent write = nextStarted(add, 5000);
        assertEquals(EditCareWordActivity.class.getName(), className(write));
        assertEquals("妈妈", write.getStringExtra("name"));
        // Typed in lower case, the machine value comes back upper case: aj68-1a2b3c4 becomes
        // AJ68-1A2B3C4.
        assertEquals("AJ68-1A2B3C4", careList().getJSONObject(0).getString("machine"));

        EditCareWordActivity edit = start(EditCareWordActivity.class, write);
        ((android.widget.EditText) edit.findViewById(R.id.note_edit_editcare)).setText("妈妈，记得按时艾灸！");
        edit.findViewById(R.id.btn_send_editcare).performClick();
        // Sending finishes the editor; only then is the note read back from the stub.
        assertTrue(waitFor(edit::isFinishing, 5000));
        assertEquals("妈妈，记得按时艾灸！", careList().getJSONObject(0).getString("content"));

        MyCareActivity mine = start(MyCareActivity.class, null);
        ListView list = mine.findViewById(R.id.lv_showcare_mycare);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 5000));
        show(mine, "my_care");
        // Same pattern: row 0's view is built from the adapter and passed to the listener.
        View row = list.getAdapter().getView(0, null, list);
        list.getOnItemClickListener().onItemClick(list, row, 0, 0);
        Intent details = nextStarted(mine, 2000);
        assertEquals("com.welnenix.yangsheng.activity.CareDetailsActivity", className(details));
        assertEquals("妈妈，记得按时艾灸！", details.getStringExtra("content"));

        // 消息里的关怀提醒 (CareNoticeActivity): "名字：联系方式" 和寄语
        Activity notice = start(CareNoticeActivity.class, null);
        ListView notices = notice.findViewById(R.id.lv_notice_list);
        assertTrue(waitFor(() -> notices.getAdapter() != null && notices.getAdapter().getCount() == 1, 5000));
        // The notice row joins name and phone with a full-width colon.
        assertTrue(texts(notices.getAdapter().getView(0, null, notices)).contains("妈妈：13912345678"));

        // The long press opens a dialog; item 1 of its lv_care_menu is clicked as delete.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        ListView menu = (ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.lv_care_menu);
        View delete = menu.getAdapter().getView(1, null, menu);
        menu.getOnItemClickListener().onItemClick(menu, delete, 1, 1);
        assertTrue(waitFor(() -> {
            // careList throws checked exceptions, so the lambda catches them and returns false to
            // keep waiting.
            try {
                return careList().length() == 0;
            } catch (Exception e) {
                return false;
            }
        }, 5000));
    }
}
