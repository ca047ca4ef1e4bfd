package com.welnenix.yangsheng.chat;

import android.content.Intent;
import android.widget.EditText;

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
        Intent intent = new Intent().putStringArrayListExtra("members", new ArrayList<>(java.util.Arrays.asList("100001")));
        intent.setClassName("com.welnenix.yangsheng", CreateTagActivity.class.getName());
        CreateTagActivity create = start(CreateTagActivity.class, intent);
        ArrayList<android.view.View> save = new ArrayList<>();
        create.getWindow().getDecorView().findViewsWithText(save, create.getString(R.string.save),
                android.view.View.FIND_VIEWS_WITH_TEXT);
        save.get(0).performClick();
        assertEquals(create.getString(R.string.hint_input_tag), ShadowToast.getTextOfLatestToast());

        EditText name = ((CustomEditText) create.findViewById(R.id.editor)).getEditor();
        name.setText("家人");
        save.get(0).performClick();
        assertTrue(waitFor(create::isFinishing, 5000));
        assertEquals(create.getString(R.string.create_success), ShadowToast.getTextOfLatestToast());

        try (java.io.InputStream in = new java.net.URL(server.url() + "/friends/tag/tagList?token="
                + com.hyphenate.easeui.EaseUIApplication.token).openStream()) {
            String tags = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            assertTrue(tags, tags.contains("\"tag\":\"家人\",\"num\":1"));
        }
    }
}
