/*
 * Drives the doctor's side of asking against the stub server. A patient account submits a
 * question, a doctor account accepts it, and the test checks the stub's stored question, the
 * doctor's unfinished count and that a second doctor is refused. It then logs the first doctor
 * back in and searches that doctor's accepted questions in DoctorSearchActivity, waiting for the
 * question text to appear on screen.
 */
package com.welnenix.yangsheng.doctor;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.service.WebCommonService;
import com.welnenix.yangsheng.ui.DoctorSearchActivity;

import org.json.JSONObject;
import org.junit.Test;

import stubserver.DoctorHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** I3: 医生接诊 (/newask/doctor/accept), 未结束数, 在自己接诊过的提问里搜索 (DoctorSearchActivity). */
public class DoctorSideTest extends DoctorTestBase {

    @Test
    public void doctorAcceptsAndSearches() throws Exception {
        // The stub's doctor part holds both the seeded doctor accounts and the questions map read
        // below.
        DoctorHandler doctors = server.part(DoctorHandler.class);
        agreeAndLogin("100001", "123456");
        // Submitted while the patient is logged in; the id comes from data.qid of the JSON reply.
        String qid = new JSONObject(WebCommonService.submitAskInfo("男", "50岁", "腰椎间盘突出, 久坐腰痛"))
                .getJSONObject("data").getString("qid");

        String doctor = doctors.doctorUids().get(0);
        assertEquals(0, MyApp.loginInBackground(doctor, "123456"));
        MyApp.onLoginOK();
        assertTrue(MyApp.sUserInfo.isDoctor());
        // Sampled before accepting so the later check is a delta of one, not an absolute count
        // that depends on seeded data.
        int unfinished = WebCommonService.getDoctorUnfinishedMsgCount();
        assertEquals(1, WebCommonService.sureAnswer(qid));
        JsonObject q = doctors.questions.get(qid);
        assertEquals(doctor, q.get("doctor_id").getAsString());
        assertEquals("1", q.get("state").getAsString());
        assertEquals(unfinished + 1L, (long) WebCommonService.getDoctorUnfinishedMsgCount());

        // 另一位医生不能再接
        String other = doctors.doctorUids().get(1);
        assertEquals(0, MyApp.loginInBackground(other, "123456"));
        // A second accept of the same qid by another doctor is expected to return 2, where the
        // first accept returned 1.
        assertEquals(2, WebCommonService.sureAnswer(qid));
        // The accepting doctor logs back in so the search runs in that doctor's session.
        assertEquals(0, MyApp.loginInBackground(doctor, "123456"));

        DoctorSearchActivity search = start(DoctorSearchActivity.class, null);
        EditText et = search.findViewById(R.id.search_et);
        et.setText("腰痛");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue("the accepted question is found", waitFor(() ->
                texts(search.getWindow().getDecorView()).contains("腰椎间盘突出, 久坐腰痛"), 5000));
        show(search, "doctor-search");
    }
}
