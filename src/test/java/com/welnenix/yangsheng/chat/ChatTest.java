/*
 * Sends each message kind from ChatActivity to friend 100001: text, an emoji, an image picked
 * through the gallery intent, and a voice message recorded by press and release. It then deletes
 * the first one with a long press. The conversation lookup reads the chat SDK's stored
 * conversation after each step. At the end the friend logs in, and the test checks what the friend
 * received.
 */
package com.welnenix.yangsheng.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatPrimaryMenu;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.ui.ChatActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends ChatTestBase {
    private static final String FRIEND = "100001";

    /**
     * Logs in as me first and then opens the chat with FRIEND, passing chatType 1.
     */
    private static ChatActivity openChat(String me) {
        chatAs(me);
        Intent intent = new Intent().putExtra("userId", FRIEND).putExtra("chatType", 1);
        intent.setClassName("com.welnenix.yangsheng", ChatActivity.class.getName());
        return start(ChatActivity.class, intent);
    }

    /**
     * Looked up by the friend's id each time, so every call reflects the latest stored messages.
     */
    private static EMConversation conversation() {
        return EMClient.getInstance().chatManager().getConversation(FRIEND);
    }

    /** H2: 发文字、表情、图片和语音, 长按删除一条; 对方收到发出的消息. */
    @Test
    public void sendTextEmojiPictureVoiceAndDelete() throws Exception {
        String me = login();
        ChatActivity chat = openChat(me);
        EaseChatInputMenu input = chat.findViewById(R.id.input_menu);
        EaseChatPrimaryMenu primary = input.getPrimaryMenu();

        primary.getMsgEdit().setText("早上好");
        assertTrue(primary.getSendButton().isShown());
        primary.getSendButton().performClick();
        assertTrue(waitFor(() -> texts(chat.getWindow().getDecorView()).contains("早上好"), 3000));
        // SUCCESS means the chat server accepted the text.
        assertEquals(EMMessage.Status.SUCCESS, conversation().getLastMessage().status());

        // 表情: 打开表情面板, 点第一个表情, 它的文字进输入框
        input.toggleEmojicon();
        List<View> found = new java.util.ArrayList<>();
        // findViewsWithText takes an ArrayList, and found is one at runtime, hence the cast
        // through Object. Emoji cells are matched by content description, not by text.
        input.getEmojiconMenu().findViewsWithText((java.util.ArrayList<View>) (Object) found, "[微笑]",
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        assertEquals("[微笑]", primary.getMsgEdit().getText().toString());
        primary.getSendButton().performClick();
        // The condition is already true, so this only serves as a short pause before the last
        // message is read.
        waitFor(() -> true, 100);
        assertEquals("[微笑]", ((EMTextMessageBody) conversation().getLastMessage().getBody()).getMessage());

        // 图片: "更多"里的"图片"打开相册, 选回一张
        ShadowActivity shadow = shadowOf(chat);
        List<View> pictureItem = new java.util.ArrayList<>();
        input.getExtendMenu().findViewsWithText((java.util.ArrayList<View>) (Object) pictureItem,
                chat.getString(R.string.attach_picture), View.FIND_VIEWS_WITH_TEXT);
        pictureItem.get(0).performClick();
        // The "picture" item starts the gallery for a result; that pending request is what
        // receiveResult answers.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = new File(chat.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 8×8 PNG is written so the returned file URI points at a decodable image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(waitFor(() -> conversation().getLastMessage().getType() == EMMessage.Type.IMAGE, 3000));

        // 语音: 按住说话一秒多再松开
        primary.getVoiceButton().performClick();
        List<View> speak = new java.util.ArrayList<>();
        primary.findViewsWithText((java.util.ArrayList<View>) (Object) speak, "按住 说话", View.FIND_VIEWS_WITH_TEXT);
        // Both events share down time t, and the release is stamped t + 1100. The real sleep makes
        // the same 1.1 s pass for the recorder.
        long t = SystemClock.uptimeMillis();
        speak.get(0).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(1100);
        speak.get(0).dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(waitFor(() -> conversation().getLastMessage().getType() == EMMessage.Type.VOICE, 3000));
        // Four messages so far: text, emoji, image and voice.
        assertEquals(4, conversation().getAllMsgCount());
        show(chat, "chat_sent");

        // 长按第一条 (文字) 删除
        ListView list = ((com.hyphenate.easeui.widget.EaseChatMessageList) chat.findViewById(R.id.message_list)).getListView();
        waitFor(() -> list.getChildCount() >= 4, 2000);
        // A long press on the first row's bubble opens the message menu dialog.
        list.getChildAt(0).findViewById(R.id.bubble).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertNotNull(menu);
        menu.findViewById(R.id.delete).performClick();
        // Deleting drops the local count from 4 to 3.
        assertEquals(3, conversation().getAllMsgCount());
        assertTrue(waitFor(() -> !texts(chat.getWindow().getDecorView()).contains("早上好"), 2000));

        // 对方登录后收到这四条
        chatAs(FRIEND);
        EMConversation theirs = EMClient.getInstance().chatManager().getConversation(me);
        assertNotNull(theirs);
        assertEquals(4, theirs.getAllMsgCount());
        assertEquals(4, theirs.getUnreadMsgCount());
        assertEquals("早上好", ((EMTextMessageBody) theirs.getAllMessages().get(0).getBody()).getMessage());
    }
}
