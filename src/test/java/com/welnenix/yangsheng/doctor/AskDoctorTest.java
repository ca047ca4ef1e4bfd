/*
 * Drives the ask-a-doctor form as a logged-in user. The test opens the form from the consultation
 * tab, sets sex and age with the wheel dialogs, adds a hot-symptom tag in front of the
 * description, and submits. The stub server's live account record is read before and after to
 * check the points charged. It is also changed directly to force the too-few-points path. Other
 * tests check that a tag keeps the typed text, that an empty description is refused, and that the
 * question editor gives the camera a content URI.
 */
package com.welnenix.yangsheng.doctor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.SuggestEditeModule;
import com.welnenix.yangsheng.ui.AskDoctorActivity;
import com.welnenix.yangsheng.ui.AskDoctorChatActivity;
import com.welnenix.yangsheng.ui.FakeChatFragment;
import com.welnenix.yangsheng.ui.HomeActivity;
import com.welnenix.yangsheng.widget.TagListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.DoctorHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** I1: 咨询页 → 问大夫: 性别、年龄、热门症状、积分检查、提交 → 问诊对话. */
public class AskDoctorTest extends DoctorTestBase {
    /**
     * The stub server's own account object for uid 100001, not a copy of it, so score changes made
     * by the server show up here and edits made here reach the server.
     */
    private JsonObject user;

    @Before
    public void login() throws Exception {
        agreeAndLogin("100001", "123456");
        user = server.accounts().byUid("100001");
    }

    /**
     * A click on the consultation tab builds the tab lazily, so the wait is needed until the ask
     * button exists and is shown before it can be clicked.
     */
    private AskDoctorActivity openFromConsultationTab() {
        HomeActivity home = home();
        home.findViewById(R.id.tab_consultation).performClick();
        waitFor(() -> home.findViewById(R.id.tv_ask) != null && home.findViewById(R.id.tv_ask).isShown(), 3000);
        home.findViewById(R.id.tv_ask).performClick();
        // Robolectric only records the start intent, so the form is built by hand from it after
        // checking the target class.
        Intent next = nextStarted(home, 3000);
        assertEquals(AskDoctorActivity.class.getName(), next.getComponent().getClassName());
        return start(AskDoctorActivity.class, next);
    }

    /** 用滚轮对话框选第一项 (性别: 男) 或保持默认 (年龄: 21岁). */
    private static void pick(AskDoctorActivity a, int row) {
        // Opening a row shows a wheel dialog, and confirming it without scrolling keeps the
        // wheel's current item.
        a.findViewById(row).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        wheel.findViewById(R.id.tv_sure).performClick();
    }

    private void fillForm(AskDoctorActivity a) {
        TagListView tags = a.findViewById(R.id.tag_view);
        // The six hot-symptom tags come from the server asynchronously; clicking a tag before they
        // load would hit a missing child.
        assertTrue("hot symptoms are loaded", waitFor(() -> tags.getChildCount() == 6, 5000));
        pick(a, R.id.rl_sex);
        pick(a, R.id.rl_age);
        tags.getChildAt(0).performClick();   // 热门症状 "失眠" 放到描述前
        EditText detail = a.findViewById(R.id.et_detail);
        detail.append("半夜易醒两个月");
        // The tag text plus a Chinese full stop is put in front of whatever was typed, as the
        // expected string shows.
        assertEquals("失眠。半夜易醒两个月", detail.getText().toString());
    }

    @Test
    public void askADoctorSpendsPointsAndOpensTheChat() {
        int before = user.get("score").getAsInt();
        AskDoctorActivity a = openFromConsultationTab();
        fillForm(a);
        assertEquals("男", ((TextView) a.findViewById(R.id.tv_sex)).getText().toString());
        assertEquals("21岁", ((TextView) a.findViewById(R.id.tv_age)).getText().toString());
        show(a, "doctor-ask");
        a.findViewById(R.id.referBtn).performClick();
        // 不是 VIP: 要花 10 积分, 先问一下
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Intents left in the queue by earlier screens are drained until the chat intent comes up;
        // if the queue runs dry, chat becomes null and the assertNotNull below fails.
        Intent chat = nextStarted(a, 5000);
        while (chat != null && (chat.getComponent() == null
                || !AskDoctorChatActivity.class.getName().equals(chat.getComponent().getClassName()))) {
            chat = nextStarted(a, 5000);   // 别的界面 (前面的测试留下的) 先出队
        }
        assertNotNull(chat);
        assertEquals(AskDoctorChatActivity.class.getName(), chat.getComponent().getClassName());

        // The question is looked up on the stub by the qid the chat was started with, which ties
        // the stored fields to this submission.
        JsonObject q = server.part(DoctorHandler.class).questions.get(chat.getStringExtra("qid"));
        assertEquals("100001", q.get("uid").getAsString());
        assertEquals("男", q.get("sex").getAsString());
        // The server keeps only the number for age, without the suffix shown in the form.
        assertEquals("21", q.get("age").getAsString());
        // A user who is not a VIP pays 10 points per question, so the live score must have dropped
        // by exactly 10.
        assertEquals(before - 10, user.get("score").getAsInt());

        // 问诊对话: 医生还没接诊, 显示等待中的对话 (FakeChatFragment)
        AskDoctorChatActivity chatScreen = start(AskDoctorChatActivity.class, chat);
        // Before a doctor accepts, the container shows the waiting-chat fragment; the wait allows
        // for the fragment transaction to be committed.
        assertTrue(waitFor(() -> chatScreen.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof FakeChatFragment, 5000));
        show(chatScreen, "doctor-chat-waiting");
    }

    @Test
    public void tooFewPointsIsRefused() {
        int score = user.get("score").getAsInt();
        int asked = server.part(DoctorHandler.class).questions.size();
        // Setting the live record to 3 points makes the server's balance check fail for the
        // 10-point ask.
        user.addProperty("score", 3);
        AskDoctorActivity a = openFromConsultationTab();
        fillForm(a);
        a.findViewById(R.id.referBtn).performClick();
        assertTrue(waitFor(() -> "灸币不足".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // After a refusal the submit button must be enabled again so the user can retry.
        assertTrue(a.findViewById(R.id.referBtn).isEnabled());
        // An unchanged question count shows that nothing was filed when points were short.
        assertEquals(asked, server.part(DoctorHandler.class).questions.size());
        // The score is put back so later tests that read it see the starting balance.
        user.addProperty("score", score);
    }

    /** 描述的第一句里提到了热门症状: 点这个标签把它放到前面, 写好的话不丢. */
    @Test
    public void aTagKeepsTheTypedSentence() {
        AskDoctorActivity a = openFromConsultationTab();
        TagListView tags = a.findViewById(R.id.tag_view);
        assertTrue(waitFor(() -> tags.getChildCount() == 6, 5000));
        EditText detail = a.findViewById(R.id.et_detail);
        detail.setText("经常失眠多梦");
        tags.getChildAt(0).performClick();
        // The typed sentence is kept whole even though it already contains the tag word; only the
        // tag and a full stop are put in front.
        assertEquals("失眠。经常失眠多梦", detail.getText().toString());
    }

    @Test
    public void anEmptyDescriptionIsNotSent() {
        AskDoctorActivity a = openFromConsultationTab();
        a.findViewById(R.id.referBtn).performClick();
        // Without a description the form stops at the fill-in toast and never reaches the points
        // dialog.
        assertEquals(a.getString(R.string.fill_info1), ShadowToast.getTextOfLatestToast());
        View btn = a.findViewById(R.id.referBtn);
        assertTrue(btn.isEnabled());
    }

    /** 问题编辑页 (SuggestEditeModule, 没有入口, 按类启动): 拍照键把照片的去处交给相机, 给的是 content: 地址, Android 7 起 file: 地址会抛异常. */
    @Test
    public void questionEditorHandsTheCameraAContentUri() {
        // Mounted external storage is needed before the editor will build a camera output
        // location.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A FileProvider must be registered so the activity can turn its photo file into a content
        // URI.
        attachFileProvider();
        SuggestEditeModule a = start(SuggestEditeModule.class, null);
        a.findViewById(R.id.photo).performClick();
        Intent camera = nextStarted(a, 1000);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera's output extra must be a content URI; a file URI handed to another app throws
        // on Android 7 and later.
        assertEquals("content", camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getScheme());
    }
}
