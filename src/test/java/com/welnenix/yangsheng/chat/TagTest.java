/*
 * Covers tag creation: the empty-name guard, a saved tag as it appears in the server's tag list, a
 * name that contains "&", and the tag list screen reloading after a save. CreateTagActivity takes
 * the member ids in the members extra, and its save button is found by its label and clicked
 * directly. The last test runs the whole chain from the tag list: a member-pick request, then a
 * naming request. Each result is answered by hand through the list's shadow.
 */
package com.welnenix.yangsheng.chat;

import android.content.Intent;
import android.widget.EditText;

import com.welnenix.yangsheng.Constant;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.ui.CreateTagActivity;
import com.welnenix.yangsheng.widget.CustomEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TagTest extends ChatTestBase {

    /** H7: 建标签: 名字空着被拒; 填上名字保存后, 服务器的标签列表里有它和人数. */
    @Test
    public void createTagThenListShowsIt() throws Exception {
        login();
        // One member is passed, which is why the server later reports num 1 for the tag.
        Intent intent = new Intent().putStringArrayListExtra("members", new ArrayList<>(java.util.Arrays.asList("100001")));
        intent.setClassName("com.welnenix.yangsheng", CreateTagActivity.class.getName());
        CreateTagActivity create = start(CreateTagActivity.class, intent);
        ArrayList<android.view.View> save = new ArrayList<>();
        create.getWindow().getDecorView().findViewsWithText(save, create.getString(R.string.save),
                android.view.View.FIND_VIEWS_WITH_TEXT);
        save.get(0).performClick();
        // With no name, saving only shows the hint toast and the screen stays open, so the same
        // button is clicked again below.
        assertEquals(create.getString(R.string.hint_input_tag), ShadowToast.getTextOfLatestToast());

        // The editable field sits inside CustomEditText and is reached through getEditor.
        EditText name = ((CustomEditText) create.findViewById(R.id.editor)).getEditor();
        name.setText("家人");
        save.get(0).performClick();
        assertTrue(waitFor(create::isFinishing, 5000));
        assertEquals(create.getString(R.string.create_success), ShadowToast.getTextOfLatestToast());

        try (java.io.InputStream in = new java.net.URL(server.url() + "/friends/tag/tagList?token="
                + com.hyphenate.easeui.EaseUIApplication.token).openStream()) {
            String tags = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            // Matches an exact JSON fragment, so the field order (tag, then num) and the count
            // both matter.
            assertTrue(tags, tags.contains("\"tag\":\"家人\",\"num\":1"));
        }
    }

    /** H7: 标签名里有 & 时整个名字存成一个标签. */
    @Test
    public void tagNameWithAmpersandKeptWhole() throws Exception {
        login();
        Intent intent = new Intent().putStringArrayListExtra("members", new ArrayList<>(java.util.Arrays.asList("100001")));
        CreateTagActivity create = start(CreateTagActivity.class, intent);
        ((CustomEditText) create.findViewById(R.id.editor)).getEditor().setText("亲戚&朋友");
        ArrayList<android.view.View> save = new ArrayList<>();
        create.getWindow().getDecorView().findViewsWithText(save, create.getString(R.string.save),
                android.view.View.FIND_VIEWS_WITH_TEXT);
        save.get(0).performClick();
        assertTrue(waitFor(create::isFinishing, 5000));
        try (java.io.InputStream in = new java.net.URL(server.url() + "/friends/tag/tagList?token="
                + com.hyphenate.easeui.EaseUIApplication.token).openStream()) {
            String tags = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            // The whole name must appear as one tag entry in the data array rather than split at
            // the "&".
            assertTrue(tags, new org.json.JSONObject(tags).getJSONArray("data").toString().contains("\"tag\":\"亲戚&朋友\""));
        }
    }

    /** H7: 标签列表 → 新建 → 选人 → 起名保存; 建好后列表重新请求 /friends/tag/tagList, 显示新标签和人数. */
    @Test
    public void tagListReloadsAfterSave() throws Exception {
        login();
        com.welnenix.yangsheng.ui.TagListActivity tags = start(com.welnenix.yangsheng.ui.TagListActivity.class, null);
        ArrayList<android.view.View> create = new ArrayList<>();
        tags.getWindow().getDecorView().findViewsWithText(create, tags.getString(R.string.create_new),
                android.view.View.FIND_VIEWS_WITH_TEXT);
        create.get(0).performClick();
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(tags);
        // Tapping create-new is expected to start a member pick in tag-creation mode first.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Constant.OPT_MODE_CREATE_TAG, pick.getIntExtra("optMode", 0));
        // Answering the pick with member 100001 should make the list screen start
        // CreateTagActivity for a result next.
        shadow.receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("members", new ArrayList<>(java.util.Arrays.asList("100001"))));

        Intent named = shadow.getNextStartedActivityForResult().intent;
        CreateTagActivity save = start(CreateTagActivity.class, named);
        ((CustomEditText) save.findViewById(R.id.editor)).getEditor().setText("同事");
        ArrayList<android.view.View> button = new ArrayList<>();
        save.getWindow().getDecorView().findViewsWithText(button, save.getString(R.string.save),
                android.view.View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        assertTrue(waitFor(save::isFinishing, 5000));
        // Robolectric 不把结果送回启动它的界面: 照 Android 的做法转交
        shadow.receiveResult(named, org.robolectric.Shadows.shadowOf(save).getResultCode(), null);
        // The list must reload from the server after that result before the new tag shows.
        android.widget.ListView list = tags.findViewById(R.id.tag_list);
        assertTrue(waitFor(() -> texts(list).toString().contains("同事"), 5000));
        show(tags, "chat_tag_list");
    }
}
