/*
 * Covers the FAQ answer screen reached three ways: an implicit intent carrying a QuestionBean, the
 * question search screen, and the home search's health-knowledge group. Each path checks the
 * rendered answer or the intent started next. Two paths press the unsolved button until the
 * help-more layout shows. The first test also checks that opening bumps the stub's click count for
 * question 2, and that reopening brings back the unsolved choice.
 */
package com.welnenix.yangsheng.doctor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bean.QuestionBean;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.model.QuestionSearchResult;
import com.welnenix.yangsheng.ui.AgreeActivity;
import com.welnenix.yangsheng.ui.HomeActivity;
import com.welnenix.yangsheng.ui.QuestionDetailActivity;
import com.welnenix.yangsheng.ui.QuestionSearchActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.DoctorHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** I6: 常见问题 (隐式 action 打开): 答案, "解决了吗" 的回答存在服务器替身, 再打开时仍是它; 没解决时给出问医生、反馈. */
public class FaqTest extends DoctorTestBase {

    /**
     * Builds the intent by action name, not class, and asserts that the package manager resolves
     * it, so a manifest without that action fails here before start.
     */
    private QuestionDetailActivity open() {
        QuestionBean bean = new QuestionBean();
        bean.id = "2";
        bean.title = "灸头温度多少合适?";
        // The content holds an HTML line break; the assertion below expects it rendered as a
        // newline.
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
        // Sampled before opening so the wait below checks that one open adds exactly one click.
        int clicks = doctor.clicks("2");

        QuestionDetailActivity a = open();
        assertEquals("一般从 40 度开始。\n不宜超过 45 度。", ((TextView) a.findViewById(R.id.question_content_tv)).getText().toString());
        View more = a.findViewById(R.id.question_help_more_layout);
        RadioButton unsolved = a.findViewById(R.id.unsolve_rbtn);
        assertTrue(waitFor(() -> doctor.clicks("2") == clicks + 1, 5000));
        assertFalse(unsolved.isChecked());

        // While more is hidden the lambda clicks unsolved; performClick returns true when a click
        // listener ran, so the negation keeps the wait going and clicks again on the next poll.
        assertTrue("not solved: ask a doctor or give feedback", waitFor(() -> more.getVisibility() == View.VISIBLE
                || !unsolved.performClick(), 10000)); // 一秒内的重复点击不算, 点到它发出为止
        show(a, "doctor-faq");

        // A fresh screen for the same id; the unsolved radio has to come back checked from what
        // the stub kept.
        QuestionDetailActivity again = open();
        assertTrue("the answer is kept", waitFor(() -> ((RadioButton) again.findViewById(R.id.unsolve_rbtn)).isChecked(), 5000));
    }

    /** I6: 问题搜索 (QuestionSearchActivity, 没有入口, 按类启动): 关键字找到常见问题, 点开是它的答案. */
    @Test
    public void searchOpensTheAnswer() throws Exception {
        agreeAndLogin("100001", "123456");
        QuestionSearchActivity search = start(QuestionSearchActivity.class, null);
        EditText et = search.findViewById(R.id.search_et);
        et.setText("口干");
        RecyclerView list = search.findViewById(R.id.recycler_view);
        // 一秒内的第二下点击不算 (NoDoubleClickUtils, 前一个界面的点击也算): 像用户一样, 没有结果就再按一次搜索
        assertTrue(waitFor(() -> {
            if (list.getChildCount() == 0) et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            return list.getChildCount() == 1;
        }, 10000));
        show(search, "doctor-faq-search");
        list.getChildAt(0).findViewById(R.id.item_search_layout).performClick();
        Intent detail = nextStarted(search, 10000);
        // Search results hand the detail screen a QItem under a different extra key than the
        // QuestionBean used by open.
        assertEquals("1", ((QuestionSearchResult.Data.QItem) detail.getSerializableExtra("QUESTION_SEARCH_ITEM_TAG")).getId());
        // The captured intent is replayed into a real QuestionDetailActivity to read the answer
        // for id 1.
        QuestionDetailActivity answer = start(QuestionDetailActivity.class, detail);
        assertEquals("艾灸后适量饮用温开水。\n口干明显时缩短每次艾灸时间。",
                ((TextView) answer.findViewById(R.id.question_content_tv)).getText().toString());
    }

    /** I6: 首页搜索的"健康知识"结果打开同一个问题页; 它的"未解决"也记下, 给出问医生、反馈. */
    @Test
    public void knowledgeFromSearchTakesSolvedFeedback() throws Exception {
        start(AgreeActivity.class, null).findViewById(R.id.agree_button).performClick();
        loginWithCode(newPhone("1370001"));
        HomeActivity home = home();
        home.findViewById(R.id.search_et).performClick();
        // The search box starts some activity; its class is read from the intent's component and
        // started by reflection, so the test never names it.
        Intent open = nextStarted(home, 3000);
        @SuppressWarnings("unchecked")
        Activity search = start((Class<Activity>) Class.forName(open.getComponent().getClassName()), open);
        ((EditText) search.findViewById(R.id.search_et)).setText("洗澡");
        ExpandableListView[] result = new ExpandableListView[1];
        // A one-element array lets the lambda assign the list it finds; the wait needs a list with
        // an adapter and at least one group.
        assertTrue(waitFor(() -> (result[0] = search.findViewById(R.id.expandable_list)) != null
                && result[0].getExpandableListAdapter() != null && result[0].getExpandableListAdapter().getGroupCount() > 0, 10000));
        int group = 0;
        while (!"健康知识".equals(result[0].getExpandableListAdapter().getGroup(group))) group++;
        // Packs (group, first child) and converts it to a flat position; e.g. group 1 with group 0
        // expanded holding 3 children gives header 0, children 1 to 3, header 4, so flat 5.
        int flat = result[0].getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
        // Waits until enough rows are laid out for getChildAt(flat) to return a view.
        waitFor(() -> result[0].getChildCount() > flat, 5000);
        result[0].performItemClick(result[0].getChildAt(flat), flat, 0);
        Intent detail = nextStarted(search, 3000);
        assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());

        QuestionDetailActivity a = start(QuestionDetailActivity.class, detail);
        View more = a.findViewById(R.id.question_help_more_layout);
        View unsolved = a.findViewById(R.id.unsolve_rbtn);
        assertTrue("not solved: ask a doctor or give feedback", waitFor(() -> more.getVisibility() == View.VISIBLE
                || !unsolved.performClick(), 10000));
    }
}
