/*
 * Tests the consultation records list. The first test submits and finishes a question, opens
 * RecordActivity from the home consultation tab, checks row 0 and that tapping it starts the chat
 * with the same qid. It then deletes the row through the swipe menu and a popup confirm, expecting
 * the stub to mark it hidden and the list to drop it. The second starts from an empty list and
 * checks that an ask_doctor_message broadcast brings a new qid to the top.
 */
package com.welnenix.yangsheng.doctor;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.service.WebCommonService;
import com.welnenix.yangsheng.ui.AgreeActivity;
import com.welnenix.yangsheng.ui.AskDoctorChatActivity;
import com.welnenix.yangsheng.ui.HomeActivity;
import com.welnenix.yangsheng.ui.RecordActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubserver.DoctorHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** I2: 咨询页 → 我的咨询记录: 列出提问, 点开进入问诊对话; 结束的提问可用侧滑菜单删除 (隐藏). */
public class RecordTest extends DoctorTestBase {

    @Test
    public void recordsListOpenAndHide() throws Exception {
        agreeAndLogin("100001", "123456");
        String qid = new JSONObject(WebCommonService.submitAskInfo("女", "35岁", "经期腹痛"))
                .getJSONObject("data").getString("qid");
        WebCommonService.userFinish(qid);   // 用户结束提问: 状态 5, 可以删除

        HomeActivity home = home();
        home.findViewById(R.id.tab_consultation).performClick();
        waitFor(() -> home.findViewById(R.id.tv_record) != null && home.findViewById(R.id.tv_record).isShown(), 3000);
        home.findViewById(R.id.tv_record).performClick();
        Intent next = nextStarted(home, 3000);
        assertEquals(RecordActivity.class.getName(), next.getComponent().getClassName());
        RecordActivity records = start(RecordActivity.class, next);
        SwipeMenuRecyclerView list = records.findViewById(R.id.recycler_view);
        // Needs laid-out children too, since findViewHolderForAdapterPosition returns only holders
        // that are bound.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0, 5000));
        show(records, "doctor-records");
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        // Row 0 is expected to be the question just submitted, shown by its description.
        assertEquals("经期腹痛", ((TextView) first.itemView.findViewById(R.id.tv_detail)).getText().toString());

        first.itemView.performClick();
        Intent chat = nextStarted(records, 3000);
        assertEquals(AskDoctorChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(qid, chat.getStringExtra("qid"));

        list.smoothOpenRightMenu(0);
        // The delete entry is found by its visible text through a recursive search of row 0's
        // view.
        TextView delete = findText(first.itemView, records.getString(R.string.answer_records_delete_tips));
        assertNotNull("the swipe menu offers delete", delete);
        delete.performClick();
        // The confirm button lives in the latest PopupWindow Robolectric tracked, outside the
        // activity's view tree.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete_tv).performClick();
        DoctorHandler doctors = server.part(DoctorHandler.class);
        // The stub stores uhide as "1" once the hide request arrives.
        assertTrue(waitFor(() -> "1".equals(doctors.questions.get(qid).get("uhide").getAsString()), 5000));
        // Either the list is empty or its first item is no longer this qid.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 0 || !qid.equals(firstId(records)), 3000));
    }

    /** 还没有提问记录时, 一条提问的新消息到了: 这条提问出现在列表里. */
    @Test
    public void newMessageOnEmptyList() throws Exception {
        start(AgreeActivity.class, null).findViewById(R.id.agree_button).performClick();
        // The new account's stub record gets a score of 100 before anything is asked.
        server.accounts().byUid(loginWithCode(newPhone("1370002"))).addProperty("score", 100);
        RecordActivity records = start(RecordActivity.class, null);
        assertTrue(waitFor(() -> records.findViewById(R.id.container).isShown(), 5000));
        idleFor(500); // onCreate 和 onResume 各读一次第 0 页: 两次都读完
        assertTrue(waitFor(() -> !records.findViewById(R.id.progress_bar).isShown(), 5000));
        String qid = new JSONObject(WebCommonService.submitAskInfo("男", "40岁", "失眠多梦"))
                .getJSONObject("data").getString("qid");
        // Sent from the activity's own context; the wait then needs this qid as the adapter's
        // first item.
        records.sendBroadcast(new Intent("welnenix.ask_doctor_message").putExtra("qid", qid));
        assertTrue(waitFor(() -> qid.equals(firstId(records)), 5000));
    }

    /**
     * Null for an empty adapter, otherwise the id of data item 0, with the adapter cast to
     * RecordListAdapter.
     */
    private static String firstId(RecordActivity a) {
        SwipeMenuRecyclerView list = a.findViewById(R.id.recycler_view);
        return list.getAdapter().getItemCount() == 0 ? null
                : ((com.welnenix.yangsheng.adapter.RecordListAdapter) list.getAdapter()).getData().get(0).id;
    }

    /**
     * Depth-first search returning the first TextView, the root included, whose text equals text
     * exactly, or null.
     */
    private static TextView findText(android.view.View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
