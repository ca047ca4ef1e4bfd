package com.welnenix.yangsheng.doctor;

import android.content.Intent;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.service.WebCommonService;
import com.welnenix.yangsheng.ui.AnswerRecordsActivity;
import com.welnenix.yangsheng.ui.AskDoctorChatActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** I3: 医生的解答记录 (/newask/doctor/acceptionList): 列出接诊过的提问, 点开进入问诊对话. */
public class AnswerRecordsTest extends DoctorTestBase {

    @Test
    public void answerRecordsListAndOpen() throws Exception {
        agreeAndLogin("100001", "123456");
        String qid = new JSONObject(WebCommonService.submitAskInfo("男", "30岁", "肩膀酸痛"))
                .getJSONObject("data").getString("qid");
        String doctor = server.part(stubserver.DoctorHandler.class).doctorUids().get(1);
        assertEquals(0, MyApp.loginInBackground(doctor, "123456"));
        MyApp.onLoginOK();
        assertEquals(1, WebCommonService.sureAnswer(qid));

        AnswerRecordsActivity a = start(AnswerRecordsActivity.class, null);
        SwipeMenuRecyclerView list = a.findViewById(R.id.swpie_recycler_view);
        assertTrue(waitFor(() -> texts(a.getWindow().getDecorView()).contains("肩膀酸痛"), 5000));
        show(a, "doctor-answer-records");
        list.getChildAt(0).findViewById(R.id.item_answer_records_layout).performClick();
        Intent chat = nextStarted(a, 2000);
        assertEquals(AskDoctorChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(qid, chat.getStringExtra("qid"));
    }
}
