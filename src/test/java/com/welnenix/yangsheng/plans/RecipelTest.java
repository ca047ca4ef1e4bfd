/*
 * Tests custom moxibustion recipes from the moxibustadvisor screens. One test creates a recipe
 * with two acupoints and a reminder, edits its description, and deletes it from the list. At each
 * step it checks the local store through RecipelAdapter, the scheduled alarm, and the server's
 * doingList. The other test re-adds an existing recipe with another time and expects a refusal
 * with the alarm time unchanged. The steps must run in order, because each one looks up by name
 * the recipe the previous step saved.
 */
package com.welnenix.yangsheng.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jx.recipels.DetailItem;
import com.jx.recipels.NameItem;
import com.jx.recipels.RecipelAdapter;
import com.welnenix.moxa.R;
import com.welnenix.moxibustadvisor.AddRemindTargetActivity;
import com.welnenix.moxibustadvisor.CreateRecipelActivity;
import com.welnenix.moxibustadvisor.RecipelListActivity;
import com.welnenix.yangsheng.MyApp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** E3: 自定义灸方 新建 (带提醒, 同步到服务器) / 修改 / 删除 (服务器上也删除). */
public class RecipelTest extends PlansTestBase {

    /**
     * Scans the list from getRecipelList(1) for an exact name and returns null when it is absent.
     * Each call builds a new adapter and reads again, so it reflects saves and deletes made since
     * the last call.
     */
    private static NameItem find(String name) {
        for (NameItem n : new RecipelAdapter(RuntimeEnvironment.getApplication()).getRecipelList(1)) {
            if (name.equals(n.getName())) return n;
        }
        return null;
    }

    /**
     * Depth-first search for the first AutoCompleteTextView, used to reach the acupoint field
     * inside the dialog without knowing its id.
     */
    private static AutoCompleteTextView input(View v) {
        if (v instanceof AutoCompleteTextView) return (AutoCompleteTextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AutoCompleteTextView f = input(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void createEditDeleteWithReminderAndSync() throws Exception {
        login();
        // 新建: 名称, 一天两个穴位, 开提醒
        CreateRecipelActivity create = start(CreateRecipelActivity.class, null);
        ((EditText) create.findViewById(R.id.recipel_name)).setText("我的颈椎灸");
        ListView lv = create.findViewById(R.id.lv);
        // The last adapter position is taken as the footer, and its first child is clicked before
        // any row is used.
        ViewGroup footer = (ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        footer.getChildAt(0).performClick();
        for (String xw : new String[]{"大椎", "风池"}) {
            // The row view is rebuilt from the adapter on each pass, so every add_xw click acts on
            // the current data. The dialog's text field takes the acupoint name, and the positive
            // button commits it.
            View row = lv.getAdapter().getView(0, null, lv);
            row.findViewById(R.id.add_xw).performClick();
            AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            input(d.getWindow().getDecorView()).setText(xw);
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> true, 0);
        }
        // Clicks only when the box is unchecked, so the reminder ends up on whatever the default
        // was.
        if (!((android.widget.CheckBox) create.findViewById(R.id.cb_remind)).isChecked()) create.findViewById(R.id.cb_remind).performClick();
        create.findViewById(R.id.submit).performClick();
        // The latest toast is the failure message, so a rejected submit shows why it did not
        // finish.
        assertTrue(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), create.isFinishing());
        NameItem item = find("我的颈椎灸");
        assertNotNull(item);
        assertTrue(item.isRemindOn());
        // 20 * 3600 = 72000 is 20:00 counted in seconds, the value stored when the time picker is
        // left untouched.
        assertEquals(20 * 3600, item.getRemindTime());
        assertNotNull(shadowOf((AlarmManager) create.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        // The remote id is filled in later by the sync, and only once it exists is doingList
        // checked for the name.
        assertTrue(waitFor(() -> find("我的颈椎灸").getRemoteId() != null && !find("我的颈椎灸").getRemoteId().isEmpty(), 10000));
        assertTrue(get("/treat/plan/doingList?token=" + MyApp.token).contains("我的颈椎灸"));

        // 修改说明: 本地与服务器都改
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), CreateRecipelActivity.class);
        // from_list together with the saved NameItem opens the same activity in edit mode. The
        // item is read again here so it carries the remote id.
        edit.putExtra("from", "from_list");
        edit.putExtra("item", find("我的颈椎灸"));
        CreateRecipelActivity detail = start(CreateRecipelActivity.class, edit);
        assertEquals("我的颈椎灸", ((EditText) detail.findViewById(R.id.recipel_name)).getText().toString());
        ((EditText) detail.findViewById(R.id.recipel_desc)).setText("每晚灸二十分钟");
        detail.findViewById(R.id.submit).performClick();
        // The local description changes at once, while the server copy is polled.
        assertEquals("每晚灸二十分钟", find("我的颈椎灸").getDescription());
        assertTrue(waitFor(() -> {
            try {
                return get("/treat/plan/doingList?token=" + MyApp.token).contains("每晚灸二十分钟");
            } catch (Exception e) {
                return false;
            }
        }, 10000));

        // 列表里删除
        RecipelListActivity list = start(RecipelListActivity.class, null);
        list.findViewById(R.id.custom_recipel).performClick();
        // Clicking custom_recipel switches pages, and fragment index 1 is taken to be the custom
        // list.
        ListView rows = list.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.listView);
        assertTrue(waitFor(() -> rows.getChildCount() == 1, 3000));
        View row = rows.getChildAt(0);
        assertTrue(texts(row).contains("我的颈椎灸"));
        assertTrue(texts(row).contains("每晚灸二十分钟"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // 翻页动画走完
        show(list, "plans-recipels");
        // The remote id is read before the delete, because find returns null afterwards. The final
        // poll waits until doingList no longer contains "id":"<remoteId>".
        String remoteId = find("我的颈椎灸").getRemoteId();
        assertTrue(clickText(row, list.getString(R.string.delete)));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true, 0);
        assertEquals(null, find("我的颈椎灸"));
        // The on-screen list is emptied too, not only the store.
        assertEquals(0, rows.getAdapter().getCount());
        assertTrue(waitFor(() -> {
            try {
                return !get("/treat/plan/doingList?token=" + MyApp.token).contains("\"id\":\"" + remoteId + "\"");
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }

    /** 手册里把已有的灸方再加一次 (另定提醒时刻): 被拒, 原来的提醒时刻不变. */
    @Test
    public void addingAnExistingPlanKeepsItsReminder() throws Exception {
        login();
        // NameItem(0, "我的落枕灸", 0) with an empty acupoint list is the whole input, and the same
        // intent is used for both attempts.
        Intent add = new Intent(AddRemindTargetActivity.ACTION).putExtra("item", new NameItem(0, "我的落枕灸", 0))
                .putExtra("xwList", new ArrayList<DetailItem>());
        AddRemindTargetActivity first = start(AddRemindTargetActivity.class, add);
        first.findViewById(R.id.submit).performClick();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) first.getSystemService(Context.ALARM_SERVICE));
        // peekNextScheduledAlarm leaves the alarm queued, so the later peek sees the same alarm
        // unless a new one replaces it or comes before it.
        long at = alarms.peekNextScheduledAlarm().triggerAtTime;
        AddRemindTargetActivity again = start(AddRemindTargetActivity.class, add);
        ((TextView) again.findViewById(R.id.tv_time_choose)).setText("07:30");
        again.findViewById(R.id.submit).performClick();
        assertEquals(again.getString(R.string.already_exists), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(at, alarms.peekNextScheduledAlarm().triggerAtTime);
    }
}
