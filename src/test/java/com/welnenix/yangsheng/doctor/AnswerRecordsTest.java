/*
 * Walks a doctor through the answer records. A user files a question with a symptom no other row
 * can share, and a stub doctor logs in and accepts it. The test then opens the records screen from
 * the consultation tab and finds the row by that symptom. It checks that an end-of-reception push
 * for another qid leaves the row alone. Finally it checks that tapping the row opens the chat for
 * the same qid and that the search bar opens the doctor search.
 */
package com.welnenix.yangsheng.doctor;

import android.content.Intent;
import android.view.View;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.receiver.MyReceiver;
import com.welnenix.yangsheng.service.WebCommonService;
import com.welnenix.yangsheng.ui.AnswerRecordsActivity;
import com.welnenix.yangsheng.ui.AskDoctorChatActivity;
import com.welnenix.yangsheng.ui.DoctorSearchActivity;
import com.welnenix.yangsheng.ui.HomeActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** I3: 医生在咨询页点"咨询记录": 他的解答记录 (/newask/doctor/acceptionList), 点开进入问诊对话; 搜索进 DoctorSearchActivity. */
public class AnswerRecordsTest extends DoctorTestBase {

    @Test
    public void answerRecordsListAndOpen() throws Exception {
        agreeAndLogin("100001", "123456");
        // The nanoTime suffix makes the symptom unique, so the row lookup below can match only the
        // question filed here.
        String symptom = "肩膀酸痛" + System.nanoTime();
        String qid = new JSONObject(WebCommonService.submitAskInfo("男", "30岁", symptom))
                .getJSONObject("data").getString("qid");
        // The session is switched to the doctor in place: the test expects 0 from the background
        // login, and onLoginOK then applies the new user.
        String doctor = server.part(stubserver.DoctorHandler.class).doctorUids().get(1);
        assertEquals(0, MyApp.loginInBackground(doctor, "123456"));
        MyApp.onLoginOK();
        // The doctor takes the question here, and the test expects 1 back; the records list is
        // only checked after this.
        assertEquals(1, WebCommonService.sureAnswer(qid));

        HomeActivity home = home();
        home.findViewById(R.id.tab_consultation).performClick();
        AnswerRecordsActivity a = tapOpens(home, home.findViewById(R.id.tv_record), AnswerRecordsActivity.class);
        SwipeMenuRecyclerView list = a.findViewById(R.id.swpie_recycler_view);
        // A one-element array lets the waitFor lambda store the found row, because a lambda cannot
        // assign a captured local.
        View[] row = new View[1];
        assertTrue(waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(symptom)) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        }, 10000));
        show(a, "doctor-answer-records");
        // 不在列表里的问诊结束了 (推送): 列表里的记录不变
        MyReceiver.parseCustomMessage(a, "{\"data\":{\"type\":\"end_reception\",\"message\":{\"qid\":\"0\"}}}");
        // The short idle lets the receiver's work on the main looper finish before the rows are
        // read again.
        idleFor(300);
        // The rows are scanned again because the list may have rebound its child views after the
        // push, which would leave the earlier reference pointing at another record.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(symptom)) row[0] = list.getChildAt(i);
        }
        assertFalse(texts(row[0]).contains(a.getString(R.string.doctor_finish_reception_text)));
        // The click goes to the inner item layout, which holds the click handler, not to the row's
        // root view.
        row[0].findViewById(R.id.item_answer_records_layout).performClick();
        Intent chat = nextStarted(a, 10000);
        assertEquals(AskDoctorChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(qid, chat.getStringExtra("qid"));

        tapOpens(a, a.findViewById(R.id.search_layout), DoctorSearchActivity.class);
    }
}
