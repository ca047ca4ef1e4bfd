/*
 * Follows a doctor from a question chat into the asker's case book. The test checks that the book
 * lists the asker's question and name and starts with no remark. It then writes a remark with
 * mixed Chinese, comma and ampersand in RemarkActivity and brings the book back to the front,
 * which must show the saved remark.
 */
package com.welnenix.yangsheng.doctor;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.service.WebCommonService;
import com.welnenix.yangsheng.ui.AskDoctorChatActivity;
import com.welnenix.yangsheng.ui.CaseBookActivity;
import com.welnenix.yangsheng.ui.HomeActivity;
import com.welnenix.yangsheng.ui.RemarkActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** I3: 医生在问诊对话里点提问人 → 病历本 (提问人的提问), 写中文备注 (RemarkActivity), 回到病历本显示备注. */
public class CaseBookTest extends DoctorTestBase {

    @Test
    public void caseBookListsAsksAndKeepsTheRemark() throws Exception {
        // The activity returned by the login flow is kept because the session switch below needs
        // it.
        Activity agree = agreeAndLogin("100001", "123456");
        String qid = new JSONObject(WebCommonService.submitAskInfo("女", "45岁", "手脚冰凉"))
                .getJSONObject("data").getString("qid");
        String doctor = server.part(stubserver.DoctorHandler.class).doctorUids().get(0);
        // From here on, calls run as the first stub doctor.
        switchTo(agree, doctor);

        HomeActivity home = home();
        // The chat is opened with the asker's uid, symptom, sex and age passed in directly.
        AskDoctorChatActivity.start(home, qid, "100001", "0", "0", "手脚冰凉", "女", "45岁", null, true, false, -1);
        AskDoctorChatActivity chat = start(AskDoctorChatActivity.class, nextStarted(home, 2000));
        chat.findViewById(R.id.rl_asker_info).performClick();
        Intent next = nextStarted(chat, 2000);
        assertEquals(CaseBookActivity.class.getName(), next.getComponent().getClassName());
        // A controller is kept instead of a started activity so the lifecycle can be driven later.
        ActivityController<CaseBookActivity> book = controller(CaseBookActivity.class, next);
        CaseBookActivity a = book.get();
        assertTrue("the asker's questions", waitFor(() -> texts(a.getWindow().getDecorView()).contains("手脚冰凉"), 5000));
        TextView title = a.findViewById(R.id.title);
        // The title holds the asker's nickname followed by an opening parenthesis.
        assertTrue("the asker's name", waitFor(() -> title.getText().toString().startsWith("艾灸老用户 ("), 5000));
        String none = a.getString(R.string.no_remark);
        // Before any remark is saved, the info line shows the no-remark placeholder.
        assertTrue(waitFor(() -> none.equals(((TextView) a.findViewById(R.id.user_illness_info)).getText().toString()), 3000));

        a.findViewById(R.id.btn_remark).performClick();
        RemarkActivity remark = start(RemarkActivity.class, nextStarted(a, 2000));
        ((EditText) remark.findViewById(R.id.remark)).setText("阳虚, 灸关元&足三里");
        remark.findViewById(R.id.btn_finish).performClick();
        assertTrue(waitFor(remark::isFinishing, 5000));

        // This replays leaving the book and coming back, so the screen's reload on return picks up
        // the remark saved by RemarkActivity.
        book.pause().stop().restart().start().resume();
        assertTrue("the remark is shown", waitFor(() -> "阳虚, 灸关元&足三里".equals(
                ((TextView) a.findViewById(R.id.user_illness_info)).getText().toString()), 5000));
        show(a, "doctor-case-book");
    }
}
