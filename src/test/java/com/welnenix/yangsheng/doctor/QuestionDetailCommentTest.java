package com.welnenix.yangsheng.doctor;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.DetailQuestionActivity;
import com.welnenix.yangsheng.activity.InformActivity;
import com.welnenix.yangsheng.ui.MyAskedQuestionActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.DoctorHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** I5: 我的提问 → 问答详情: 发文字评论, 点赞, 收藏, 医生举报提问人 (InformActivity → /doctor/complaints/add). */
public class QuestionDetailCommentTest extends DoctorTestBase {

    @Test
    public void commentPraiseAndReport() throws Exception {
        DoctorHandler doctors = server.part(DoctorHandler.class);
        agreeAndLogin("100001", "123456");
        MyAskedQuestionActivity mine = start(MyAskedQuestionActivity.class,
                new Intent().putExtra("username", MyApp.sUserInfo.mUsername));
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.user_listview)).getRefreshableView();
        assertTrue("my questions are listed", waitFor(() ->
                texts(mine.getWindow().getDecorView()).contains("晚上几点前艾灸比较好?"), 5000));
        list.performItemClick(list.getChildAt(1), 1, 0);
        DetailQuestionActivity detail = start(DetailQuestionActivity.class, nextStarted(mine, 2000));

        EditText edit = detail.findViewById(R.id.replyEdit);
        edit.setText("我也想知道");
        detail.findViewById(R.id.fuction).performClick();
        assertTrue("the comment is stored and listed", waitFor(() ->
                texts(detail.getWindow().getDecorView()).contains("我也想知道"), 5000));

        detail.findViewById(R.id.praise).performClick();
        assertTrue(waitFor(() -> doctors.praiseCount("402") == 1, 5000));
        detail.findViewById(R.id.collect).performClick();
        assertTrue("added to my favourites", waitFor(() ->
                detail.getString(R.string.collect_success1).equals(ShadowToast.getTextOfLatestToast()), 5000));
        show(detail, "doctor-question-detail");

        String doctor = doctors.doctorUids().get(0);
        assertEquals(0, MyApp.loginInBackground(doctor, "123456"));
        MyApp.onLoginOK();
        int before = doctors.complaintsOf("100001");
        detail.findViewById(R.id.report).performClick();
        InformActivity inform = start(InformActivity.class, nextStarted(detail, 2000));
        ((EditText) inform.findViewById(R.id.inform_body)).setText("提问内容与艾灸无关");
        inform.findViewById(R.id.button_save).performClick();
        assertTrue("the asker is reported", waitFor(() -> doctors.complaintsOf("100001") == before + 1, 5000));
    }
}
