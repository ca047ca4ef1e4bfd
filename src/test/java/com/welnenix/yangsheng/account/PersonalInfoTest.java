/*
 * Edits the profile screen: nickname, contact phone, sex, birthday and avatar. Each is checked in
 * the stub server's account record, and some also in MyApp.sUserInfo or on the screen. Dialog
 * fields are driven through ShadowDialog.getLatestDialog, with button and edit searching its decor
 * view by text and visibility. The avatar runs the chain of activities by hand: it reads each
 * started intent, starts the next activity with it, and feeds its result back with receiveResult
 * to the activity that launched it. A second test calls the HttpClient-based upload directly and
 * reads the file back from the server.
 */
package com.welnenix.yangsheng.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.easeui.EaseUIApplication;
import com.melderio.crop.CropImageActivity;
import com.melderio.crop.OpenAlbumActivity;
import com.network.TopWebService;
import com.network.UploadFile;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.PersonalInformationActivity;
import com.welnenix.yangsheng.activity.PreviewHeadIconActivity;
import com.welnenix.yangsheng.v2.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B10 个人资料 ("我的"页点头部打开): 昵称、联系电话、性别, 头像 (相册 → 剪裁 → 上传); 新的值由 /user/getInfo 取回. */
public class PersonalInfoTest extends AccountTestBase {

    /**
     * Depth-first search, in child order, for a Button whose text equals the string exactly.
     * Returns the first match, or null when the tree has none.
     */
    private static Button button(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first EditText that is itself VISIBLE; the visibility of its
     * ancestors is not checked, and null means none was found.
     */
    private static EditText edit(View v) {
        if (v instanceof EditText && v.getVisibility() == View.VISIBLE) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = edit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    @Test
    public void profileFieldsAndAvatarAreSaved() throws Exception {
        String uid = loginByPhone(newPhone("1328888"));
        PersonalInformationActivity info = personalInfo();

        // 昵称
        click(info.findViewById(R.id.layout_nickname));
        // Clicking the row opens a dialog, and the most recently shown dialog is taken to be that
        // one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        edit(root).setText("灸友小王");
        button(root, info.getString(R.string.button_ok)).performClick();
        JsonObject user = server.accounts().byUid(uid);
        // Waits first for the server record to hold the new nickname, then for the cached user
        // info, and only then checks the label on screen.
        settle(() -> "灸友小王".equals(user.get("nickname").getAsString()), 5000);
        assertEquals("灸友小王", user.get("nickname").getAsString());
        settle(() -> "灸友小王".equals(MyApp.sUserInfo.getNickname()), 5000);
        assertEquals("灸友小王", ((TextView) info.findViewById(R.id.text_nickname_personalIfo)).getText().toString());

        // 联系电话: 点这一行打开输入框
        click(info.findViewById(R.id.layout_contectTel));
        root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        edit(root).setText("01088886666");
        button(root, info.getString(R.string.button_ok)).performClick();
        // has is checked first because get on a missing key of a Gson JsonObject returns null.
        settle(() -> user.has("telephone") && "01088886666".equals(user.get("telephone").getAsString()), 5000);
        assertEquals("01088886666", user.get("telephone").getAsString());

        // 性别
        info.findViewById(R.id.rb_woman_sex_info).performClick();
        // Choosing the woman radio button is saved on the server as W.
        settle(() -> user.has("sex") && "W".equals(user.get("sex").getAsString()), 5000);
        assertEquals("W", user.get("sex").getAsString());
        show(info, "account-personal-info");

        // 生日: 没填过时从今天选起, 选好存到服务器
        click(info.findViewById(R.id.layout_birthday));
        // The birthday dialog is saved without picking a date, so the stored value must be today.
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), info.getString(R.string.button_save)).performClick();
        settle(() -> user.has("birthday"), 5000);
        // Today is formatted as a four-digit year, two-digit month and two-digit day joined by
        // dashes, in the default time zone.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), user.get("birthday").getAsString());

        // 头像: 相册 → 剪裁 → 上传
        shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        // Storage, media and camera permissions are granted just before this click.
        click(info.findViewById(R.id.image_userIcon_personalifo));
        Intent preview = shadowOf(info).getNextStartedActivity();
        assertEquals(PreviewHeadIconActivity.class.getName(), preview.getComponent().getClassName());
        PreviewHeadIconActivity previewActivity = start(PreviewHeadIconActivity.class, preview);
        click(previewActivity.findViewById(R.id.from_album_button));
        Intent album = shadowOf(previewActivity).getNextStartedActivity();
        assertEquals(OpenAlbumActivity.class.getName(), album.getComponent().getClassName());

        OpenAlbumActivity albumActivity = start(OpenAlbumActivity.class, album);
        // Starting the album screen must at once start an ACTION_PICK intent.
        Intent pick = shadowOf(albumActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked image is a real 400 by 400 one-colour PNG written to the cache dir, so the
        // crop screen gets a decodable file through a file Uri.
        File photo = new File(MyApp.getInstance().getCacheDir(), "photo.png");
        Bitmap bmp = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.rgb(200, 80, 40));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(albumActivity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The album screen passes on the pick and finishes with RESULT_OK. Its result intent is
        // then handed to the preview screen as the answer to the album request.
        assertEquals(Activity.RESULT_OK, shadowOf(albumActivity).getResultCode());
        shadowOf(previewActivity).receiveResult(album, Activity.RESULT_OK, shadowOf(albumActivity).getResultIntent());

        // The preview screen reacts to the album result by starting the crop screen.
        Intent cropIntent = shadowOf(previewActivity).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());
        CropImageActivity crop = start(CropImageActivity.class, cropIntent);
        show(crop, "account-crop");
        // The user button confirms the crop and sets RESULT_OK before the next line checks it.
        crop.findViewById(R.id.user_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(previewActivity).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // Receiving the crop result finishes the preview screen. Its result then goes to the
        // profile screen, which leads to the upload.
        assertTrue(previewActivity.isFinishing());
        shadowOf(info).receiveResult(preview, Activity.RESULT_OK, shadowOf(previewActivity).getResultIntent());
        settle(() -> user.has("headicon_url"), 5000);
        // The stored avatar URL must contain the head upload path followed by the uid, e.g.
        // /files/upload/head/100001 for uid 100001.
        assertTrue(user.get("headicon_url").getAsString().contains("/files/upload/head/" + uid));
        settle(() -> ShadowToast.showedToast(info.getString(R.string.userinfo_upload_success)), 5000);
        assertTrue(ShadowToast.showedToast(info.getString(R.string.userinfo_upload_success)));
    }

    /** 另一个上传方法 (apache httpclient 的 upload_w) 也把文件放在表单字段 uploadedfile 里送到 /data/upload. */
    @Test
    public void httpClientUploadSendsTheFile() throws Exception {
        String uid = loginByPhone(newPhone("1328889"));
        File file = new File(MyApp.getInstance().getCacheDir(), "note.txt");
        Files.write(file.toPath(), "灸后记录".getBytes(StandardCharsets.UTF_8));
        // The URL carries type=note and the current EaseUIApplication.token, and upload_w must
        // return true.
        assertTrue(UploadFile.upload_w(file.getPath(), TopWebService.MAIN_URL + "/data/upload?type=note&token=" + EaseUIApplication.token));
        // The file is fetched back over plain HTTP from the note path for this uid and must match
        // byte for byte.
        try (InputStream in = new URL(server.url() + "/files/upload/note/" + uid).openStream()) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }
}
