/*
 * Reports another user through UserReportEditorActivity. The target is set through a static setter
 * before launch. An empty submit must add nothing to the stub's reports; after recreating the
 * activity, a filled submit must add one report naming that user with the typed content and finish
 * the screen.
 */
package com.welnenix.yangsheng.doctor;

import android.widget.EditText;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.UserReportEditorActivity;
import com.welnenix.yangsheng.util.UserItem;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import stubserver.DoctorHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** I8: 举报一位用户 (UserReportEditorActivity → report.php): 空内容不提交, 有内容时服务器替身记下被举报人和内容. */
public class UserReportTest extends DoctorTestBase {

    @Test
    public void reportAUser() throws Exception {
        DoctorHandler doctors = server.part(DoctorHandler.class);
        agreeAndLogin("100001", "123456");
        UserItem other = new UserItem();
        other.mUsername = doctors.doctorUids().get(1);
        // setUser runs before the controller creates the activity.
        UserReportEditorActivity.setUser(other);
        ActivityController<UserReportEditorActivity> c = controller(UserReportEditorActivity.class, null);
        // Both checks compare against this count, and the new report is read at index before.
        int before = doctors.reports.size();
        c.get().findViewById(R.id.report_save_button).performClick();
        // The empty submit gets 500 ms of idling before the count is compared.
        idleFor(500);
        assertEquals("empty: nothing is sent", before, doctors.reports.size());

        UserReportEditorActivity a = c.recreate().get(); // 界面重建 (如旋转) 之后举报的仍是那位用户

        ((EditText) a.findViewById(R.id.report_content)).setText("发广告");
        a.findViewById(R.id.report_save_button).performClick();
        assertTrue(waitFor(() -> doctors.reports.size() == before + 1, 5000));
        assertEquals(other.mUsername, doctors.reports.get(before).get("other").getAsString());
        assertEquals("发广告", doctors.reports.get(before).get("content").getAsString());
        assertTrue(waitFor(a::isFinishing, 3000));
    }
}
