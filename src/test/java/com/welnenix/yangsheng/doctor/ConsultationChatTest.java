/*
 * Runs one question through its whole life on the stub server. A user files it, and the first stub
 * doctor, a master, accepts it, sends two messages and ends it. The user then reopens it, sees the
 * doctor's reply and asks again. Progress is read from the stub's question state strings, and the
 * messages are read from the dialog log that the stub keeps per qid. The session switches between
 * users in place, with the background login plus onLoginOK, without going back through the login
 * screens.
 */
package com.welnenix.yangsheng.doctor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.service.WebCommonService;
import com.welnenix.yangsheng.ui.AskDoctorChatActivity;
import com.welnenix.yangsheng.ui.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.DoctorHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** I2: 医生在问诊对话里接诊 (RealChatFragment), 发消息 (经聊天替身, 并备份到 /newask/doctor/append), 结束问诊; 用户看到医生的回复, 再问一次. */
public class ConsultationChatTest extends DoctorTestBase {

    @Test
    public void doctorAcceptsAnswersAndFinishes() throws Exception {
        // The test expects the stub's state for a question to be "1" after acceptance, "4" after
        // the doctor finishes, and "0" after asking again.
        DoctorHandler doctors = server.part(DoctorHandler.class);
        agreeAndLogin("100001", "123456");
        String qid = new JSONObject(WebCommonService.submitAskInfo("男", "60岁", "久咳不止, 夜间加重"))
                .getJSONObject("data").getString("qid");

        String doctor = doctors.doctorUids().get(0);
        assertEquals(0, MyApp.loginInBackground(doctor, "123456"));
        MyApp.onLoginOK();
        // Only a master doctor sees the accept button, so this guards the step below.
        assertTrue("a master doctor (/doctor/getInfById)", MyApp.sUserInfo.isMaster());
        HomeActivity home = home();
        AskDoctorChatActivity.start(home, qid, "100001", "0", "0", "久咳不止, 夜间加重", "男", "60岁", null, true, false, -1);
        AskDoctorChatActivity chat = start(AskDoctorChatActivity.class, nextStarted(home, 2000));
        View accept = chat.findViewById(R.id.btn_start_answer);
        assertTrue(accept.isShown());
        accept.performClick();
        // Acceptance happens on the server asynchronously, so the state is polled.
        assertTrue("accepted", waitFor(() -> "1".equals(doctors.questions.get(qid).get("state").getAsString()), 5000));

        EaseChatInputMenu input = chat.findViewById(R.id.input_menu);
        input.getPrimaryMenu().getMsgEdit().setText("可以艾灸肺俞穴");
        input.getPrimaryMenu().getSendButton().performClick();
        // Each sent message is also posted to the stub's dialog log, and that log is checked here.
        assertTrue("the message is backed up", waitFor(() -> doctors.dialog(qid).contains("可以艾灸肺俞穴"), 5000));
        // The embedded quotes check that the backup request keeps quote characters intact.
        input.getPrimaryMenu().getMsgEdit().setText("每天灸\"20分钟\"");
        input.getPrimaryMenu().getSendButton().performClick();
        assertTrue("a quote is kept", waitFor(() -> doctors.dialog(qid).contains("每天灸\"20分钟\""), 5000));
        show(chat, "doctor-chat-real");

        ArrayList<View> end = new ArrayList<>();
        // The finish entry in the extend menu has no fixed id, so it is found by its label.
        input.getExtendMenu().findViewsWithText(end, chat.getString(R.string.doctor_finisheAsk), View.FIND_VIEWS_WITH_TEXT);
        end.get(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog ends the question on the stub.
        assertTrue("finished by the doctor", waitFor(() -> "4".equals(doctors.questions.get(qid).get("state").getAsString()), 5000));

        // 用户打开这条提问: 医生的回复从对话记录拉下来
        assertEquals(0, MyApp.loginInBackground("100001", "123456"));
        MyApp.onLoginOK();
        // This shorter overload opens the chat by qid alone, so the history must come from the
        // server.
        AskDoctorChatActivity.start(home, qid, false, false, -1);
        AskDoctorChatActivity mine = start(AskDoctorChatActivity.class, nextStarted(home, 2000));
        assertTrue(waitFor(() -> texts(mine.getWindow().getDecorView()).contains("可以艾灸肺俞穴"), 5000));

        // 再问一次 (/newask/user/repeat): 确认后扣掉非会员再问的积分, 提问回到等医生
        View again = mine.findViewById(R.id.btn_pay_ask);
        assertTrue(waitFor(again::isShown, 5000));
        // The score is read before asking again so the points charged can be checked.
        int score = server.accounts().byUid("100001").get("score").getAsInt();
        // The finish dialog the user sees is remembered so the wait detects the new confirmation
        // dialog.
        Dialog finishDialog = ShadowDialog.getLatestDialog();
        again.performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != finishDialog, 5000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("asked again", waitFor(() -> "0".equals(doctors.questions.get(qid).get("state").getAsString()), 5000));
        // The test expects a 5-point charge for asking again as a non-VIP.
        assertEquals(score - 5, server.accounts().byUid("100001").get("score").getAsInt());
        assertTrue(waitFor(() -> mine.getString(R.string.repeat_success).equals(ShadowToast.getTextOfLatestToast()), 5000));
    }
}
