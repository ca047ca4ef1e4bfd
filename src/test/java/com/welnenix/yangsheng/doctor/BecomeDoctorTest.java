package com.welnenix.yangsheng.doctor;

import android.view.View;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.BecomeDoctorActivity;
import com.welnenix.yangsheng.service.WebService;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** I4: 申请做医生: 服务器替身记下申请, 申请页随后显示审核中; 再申请被拒. */
public class BecomeDoctorTest extends DoctorTestBase {

    @Test
    public void applicationIsRecordedAndShown() throws Exception {
        agreeAndLogin("100001", "123456");
        BecomeDoctorActivity first = start(BecomeDoctorActivity.class, null);
        View consult = first.findViewById(R.id.consult_linearLayout);
        waitFor(() -> false, 500);
        assertTrue(consult.getVisibility() != View.VISIBLE);

        assertEquals(0, WebService.applyForDoctor("100001"));
        assertEquals(0, WebService.getDoctorInf("100001").getmStatus());
        assertTrue("a second application is refused", WebService.applyForDoctor("100001") != 0);

        BecomeDoctorActivity again = start(BecomeDoctorActivity.class, null);
        View waiting = again.findViewById(R.id.consult_linearLayout);
        assertTrue("in review", waitFor(() -> waiting.getVisibility() == View.VISIBLE, 5000));
        show(again, "doctor-apply");
    }
}
