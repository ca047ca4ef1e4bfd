package com.welnenix.yangsheng.doctor;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bean.QuestionBean;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.ui.QuestionDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.DoctorHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** I6: 常见问题 (隐式 action 打开): 答案, "解决了吗" 的回答存在服务器替身, 再打开时仍是它; 没解决时给出问医生、反馈. */
public class FaqTest extends DoctorTestBase {

    private QuestionDetailActivity open() {
        QuestionBean bean = new QuestionBean();
        bean.id = "2";
        bean.title = "灸头温度多少合适?";
        bean.content = "一般从 40 度开始。<br>不宜超过 45 度。";
        Intent intent = new Intent("com.welnenix.intent.action.QuestionDetailActivity").putExtra("QUESTION_ITEM_TAG", bean);
        assertNotNull("the manifest declares the action",
                intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        return start(QuestionDetailActivity.class, intent);
    }

    @Test
    public void answerAndSolvedFeedback() throws Exception {
        agreeAndLogin("100001", "123456");
        DoctorHandler doctor = server.part(DoctorHandler.class);
        int clicks = doctor.clicks("2");

        QuestionDetailActivity a = open();
        assertEquals("一般从 40 度开始。\n不宜超过 45 度。", ((TextView) a.findViewById(R.id.question_content_tv)).getText().toString());
        View more = a.findViewById(R.id.question_help_more_layout);
        RadioButton unsolved = a.findViewById(R.id.unsolve_rbtn);
        assertTrue(waitFor(() -> doctor.clicks("2") == clicks + 1, 5000));
        assertFalse(unsolved.isChecked());

        unsolved.performClick();
        assertTrue("not solved: ask a doctor or give feedback", waitFor(() -> more.getVisibility() == View.VISIBLE, 5000));
        show(a, "doctor-faq");

        QuestionDetailActivity again = open();
        assertTrue("the answer is kept", waitFor(() -> ((RadioButton) again.findViewById(R.id.unsolve_rbtn)).isChecked(), 5000));
    }
}
