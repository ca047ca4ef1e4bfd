/*
 * Exercises the experience feature against the test server. It posts text with an image through
 * EditMoxaExperienceActivity, likes an entry in MoxaExperienceActivity, and reports, replies to
 * and deletes entries from that list's item menu. Each test logs in first, then checks the outcome
 * by reading /treat/taste2/list for sid 3. The item and findText helpers find a row by its exact
 * text and climb to the row layout whose click opens the menu.
 */
package com.welnenix.yangsheng.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.welnenix.yangsheng.Constant;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.ui.EditMoxaExperienceActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** E5: 发表带图的体会: 图片选择 (替身) → 压缩上传 (/uploadImg.php) → 发表; 服务器列表里有文字和图片. */
public class PostExperienceTest extends PlansTestBase {

    @Test
    public void postWithPicture() throws Exception {
        login();
        addPlanOnServer("失眠");
        // Opens the editor in add mode for sid 3 with editIsOpenImgSelector true. The activity
        // itself then launches the selector intent captured next, and its class name must end in
        // ImageSelectorActivity.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditMoxaExperienceActivity.class);
        edit.putExtra("editSid", "3");
        edit.putExtra("editSickness", "失眠");
        edit.putExtra("typeEditExp", Constant.TYPE_ADD_EXP);
        edit.putExtra("editIsOpenImgSelector", true);
        EditMoxaExperienceActivity a = start(EditMoxaExperienceActivity.class, edit);
        Intent pick = nextStarted(a, 3000);
        assertTrue(className(pick).endsWith("ImageSelectorActivity"));

        // Writes a 40 by 30 PNG filled with one colour into the cache dir, so the upload has a
        // real file to compress.
        File img = new File(a.getCacheDir(), "moxa.png");
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xffcc6633);
        try (FileOutputStream o = new FileOutputStream(img)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(img.getAbsolutePath());
        // Answers the exact pick intent with RESULT_OK and the chosen path under select_result.
        // Robolectric pairs the result with the activity's request through that intent.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));

        ((EditText) a.findViewById(R.id.edit_moxa_experience)).setText("艾灸后手脚暖和了");
        // right_title acts as the submit button, and the activity finishing is taken as success.
        // The server list must then hold both the text and an uploaded path under
        // /plans/img/upload/.
        a.findViewById(R.id.right_title).performClick();
        assertTrue(waitFor(a::isFinishing, 15000));
        String list = get("/treat/taste2/list?sid=3&page=1");
        assertTrue(list, list.contains("艾灸后手脚暖和了"));
        assertTrue(list, list.contains("/plans/img/upload/"));
    }

    /** 在体会列表里给"养生达人"的体会点赞: 服务器上赞数加一. */
    @Test
    @SuppressWarnings("unchecked")
    public void likeInTheList() throws Exception {
        login();
        Intent open = new Intent().putExtra("SID", "3").putExtra("ISHOT", false);
        Activity list = start((Class<Activity>) Class.forName("com.welnenix.yangsheng.ui.MoxaExperienceActivity"), open);
        android.view.View root = list.getWindow().getDecorView();
        assertTrue(waitFor(() -> texts(root).contains("坚持灸了一周，入睡快多了。"), 10000));
        // Climbs from the text view and searches each ancestor's subtree for
        // item_experience_used_tv, so the like button found belongs to the same row as the text.
        // If the root is reached first, like stays null.
        android.view.View v = findText(root, "坚持灸了一周，入睡快多了。");
        android.view.View like = null;
        while (like == null && v.getParent() instanceof android.view.View) {
            v = (android.view.View) v.getParent();
            like = v.findViewById(R.id.item_experience_used_tv);
        }
        like.performClick();
        assertTrue(waitFor(() -> {
            try {
                // The regex needs "pid":"1" and "like_count":"4" inside one JSON object, because
                // [^}]* cannot cross into the next entry. The seeded entry therefore goes from 3
                // likes to 4.
                return java.util.regex.Pattern.compile("\"pid\":\"1\",[^}]*\"like_count\":\"4\"").matcher(get("/treat/taste2/list?sid=3&page=1")).find();
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }

    /** 体会列表: 举报别人的一条 (菜单里没有删除), 回复它 (编辑界面), 删除自己的一条 (菜单里没有举报). */
    @Test
    @SuppressWarnings("unchecked")
    public void reportCommentAndDeleteInTheList() throws Exception {
        login();
        addPlanOnServer("失眠");
        get("/treat/taste2/add?token=" + MyApp.token + "&sid=3&content=" + java.net.URLEncoder.encode("我自己写的一条体会", "UTF-8"));
        String seed = "坚持灸了一周，入睡快多了。", own = "我自己写的一条体会";
        Intent open = new Intent().putExtra("SID", "3");
        Activity list = start((Class<Activity>) Class.forName("com.welnenix.yangsheng.ui.MoxaExperienceActivity"), open);
        android.view.View root = list.getWindow().getDecorView();
        assertTrue(waitFor(() -> texts(root).contains(seed) && texts(root).contains(own), 10000));

        // Clicking the other user's row opens a menu dialog with delete GONE. Report then opens a
        // second dialog, and its ad option sends the report, which PlanHandler records as "1:"
        // plus report_ad_text.
        item(root, seed).performClick();
        android.app.Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(android.view.View.GONE, menu.findViewById(R.id.btn_exp_delete).getVisibility());
        menu.findViewById(R.id.btn_report).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.report_ad_tv).performClick();
        assertTrue(waitFor(() -> server.part(stubserver.PlanHandler.class).reports.contains("1:" + list.getString(R.string.report_ad_text)), 10000));

        // The reply button starts the editor, and the test replays that intent itself. The posted
        // reply carries a quote marker naming the author and pid, as in "我也是每晚灸的[quote=养生达人,1]".
        item(root, seed).findViewById(R.id.item_experience_comment_img).performClick();
        Intent reply = nextStarted(list, 3000);
        EditMoxaExperienceActivity e = start(EditMoxaExperienceActivity.class, reply);
        ((EditText) e.findViewById(R.id.edit_moxa_experience)).setText("我也是每晚灸的");
        e.findViewById(R.id.right_title).performClick();
        assertTrue(waitFor(e::isFinishing, 10000));
        assertTrue(get("/treat/taste2/list?sid=3&page=1").contains("我也是每晚灸的[quote=养生达人,1]"));

        // On the user's own entry the menu hides report instead. Delete asks for confirmation in
        // an AlertDialog, and its positive button removes the entry from both the list and the
        // server.
        item(root, own).performClick();
        android.app.Dialog mine = ShadowDialog.getLatestDialog();
        assertEquals(android.view.View.GONE, mine.findViewById(R.id.btn_report).getVisibility());
        mine.findViewById(R.id.btn_exp_delete).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> !texts(root).contains(own), 10000));
        assertFalse(get("/treat/taste2/list?sid=3&page=1").contains(own));
    }

    /** 显示 text 的那条体会 (可点的整条). */
    private static android.view.View item(android.view.View root, String text) {
        // Requires the text to be shown inside a row whose id is item_experience_layout.
        android.view.View v = findText(root, text);
        while (v.getId() != R.id.item_experience_layout) v = (android.view.View) v.getParent();
        return v;
    }

    /**
     * Unlike PlansTestBase.find, this search ignores visibility, so it also matches hidden text
     * views. The search runs depth first, and the first exact match is returned.
     */
    private static android.view.View findText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View f = findText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
