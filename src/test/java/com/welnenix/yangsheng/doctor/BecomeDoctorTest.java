/*
 * Covers the screen where a user applies to become a doctor, and the same entry point used by a
 * doctor to edit a profile. The apply test creates a fresh account, uploads a head icon through
 * the album, crop and preview chain, uploads both ID card sides by camera and by gallery, then
 * submits. Robolectric does not pass activity results back on its own, so each result is handed
 * over by hand from the innermost screen outward. Afterwards the test checks the stub server's
 * status and nickname, and that a second application and a reopened screen both show the review
 * state.
 */
package com.welnenix.yangsheng.doctor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melderio.crop.CropImageActivity;
import com.melderio.crop.OpenAlbumActivity;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.BecomeDoctorActivity;
import com.welnenix.yangsheng.activity.PersonalInformationActivity;
import com.welnenix.yangsheng.activity.PreviewHeadIconActivity;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * I4: "我的" → 个人资料 → 申请做医生: 头像 (相册 → 剪裁 → 上传), 身份证两面 (拍照 / 相册 → 上传), 昵称、电话, 同意协议, 提交;
 * 服务器替身记下申请和资料, 申请页随后显示审核中; 再申请被拒.
 */
public class BecomeDoctorTest extends DoctorTestBase {

    @Test
    public void applyWithPhotos() throws Exception {
        // A new phone number with this prefix gives an account that has never applied before.
        String phone = newPhone("1390000");
        JsonObject u = server.accounts().create(phone);
        // The password field is set on the stub account directly so the login below with "123456"
        // has something to check against.
        u.addProperty("passwd", "e14fcd72fc01736928c70c08a0328de5");
        String uid = u.get("uid").getAsString();
        agreeAndLogin(uid, "123456");
        // Camera, storage and media-image permissions are granted up front so the image pickers
        // open without permission dialogs.
        shadowOf(MyApp.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        BecomeDoctorActivity a = apply();
        assertTrue(waitFor(() -> a.findViewById(R.id.main_layout).isShown(), 5000));

        ((EditText) a.findViewById(R.id.edit_nick_become_doctor)).setText("张医生");
        ((EditText) a.findViewById(R.id.edit_tel_become_doctor)).setText(phone);
        // Submitting before any head icon exists must stop at the head-icon toast, before any
        // upload.
        a.findViewById(R.id.submit_photo_btn).performClick();
        assertEquals("no head icon yet", a.getString(R.string.error_headicon), ShadowToast.getTextOfLatestToast());

        // 头像: 相册 → 剪裁 → 上传
        a.findViewById(R.id.image_head_become_doctor).performClick();
        Intent preview = nextStarted(a, 2000);
        PreviewHeadIconActivity p = start(PreviewHeadIconActivity.class, preview);
        p.findViewById(R.id.from_album_button).performClick();
        Intent album = nextStarted(p, 2000);
        // The album screen launches the system picker itself, so its result is delivered first,
        // then its own result intent is forwarded to the preview screen.
        OpenAlbumActivity albumActivity = start(OpenAlbumActivity.class, album);
        Intent pick = nextStarted(albumActivity, 2000);
        shadowOf(albumActivity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("head.png", Color.RED))));
        shadowOf(p).receiveResult(album, Activity.RESULT_OK, shadowOf(albumActivity).getResultIntent());
        // Once the preview screen receives a picked image, it launches the cropper on that image.
        Intent cropIntent = nextStarted(p, 2000);
        assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());
        CropImageActivity crop = start(CropImageActivity.class, cropIntent);
        crop.findViewById(R.id.user_button).performClick();
        // The crop result goes back to the preview screen, and the preview's result then goes to
        // the apply screen, in that order; the apply screen uploads only when the last hop
        // arrives.
        shadowOf(p).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        shadowOf(a).receiveResult(preview, Activity.RESULT_OK, shadowOf(p).getResultIntent());
        // The stub account gains the head-icon URL once the upload has been handled.
        assertTrue("head icon uploaded", waitFor(() -> u.has("headicon_url"), 5000));

        // 身份证反面: 拍照; 正面: 相册. 各自上传后显示"已提交"
        String done = a.getString(R.string.has_been_replaced);
        TextView back = a.findViewById(R.id.identity_card_b_tv), front = a.findViewById(R.id.identity_card_a_tv);
        // The camera path below needs a FileProvider to build its content URI.
        attachFileProvider();
        back.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo_btn).performClick();
        Intent camera = nextStarted(a, 2000);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme()); // Android 7 起 file: 地址会抛异常
        // The image is written through the content resolver to the URI the camera was given,
        // standing in for the camera app.
        write(a.getContentResolver().openOutputStream(output), Color.BLUE);
        // The result data is null because a capture writes to the output URI instead of returning
        // data, so the file must exist before this call.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> done.equals(back.getText().toString()), 5000));
        front.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_btn).performClick();
        Intent gallery = nextStarted(a, 2000);
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("id.png", Color.GREEN))));
        assertTrue(waitFor(() -> done.equals(front.getText().toString()), 5000));

        // 同意协议后提交; 没传执业证时先提醒, 确认后提交
        ((CheckBox) a.findViewById(R.id.checkbox_agreement)).setChecked(true);
        // The dialog open before submitting is remembered so the wait can tell when a new one, the
        // missing-licence reminder, appears.
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.submit_photo_btn).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != before, 2000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("in review", waitFor(() -> a.findViewById(R.id.consult_linearLayout).isShown(), 5000));
        // The test expects status 0 from the doctor info once the application is under review.
        assertEquals(0, WebService.getDoctorInf(uid).getmStatus());
        assertEquals("张医生", u.get("nickname").getAsString());
        show(a, "doctor-apply");
        // A nonzero return means the server refused the repeat application.
        assertTrue("a second application is refused", WebService.applyForDoctor(uid) != 0);

        // A fresh instance proves that the review state is loaded from the server, not kept in the
        // first screen.
        BecomeDoctorActivity again = start(BecomeDoctorActivity.class, null);
        assertTrue("still in review", waitFor(() -> again.findViewById(R.id.consult_linearLayout).isShown(), 5000));
    }

    /** 医生从同一个入口完善资料: 改"擅长" (/doctor/updateInf), 医生资料 (/doctor/getInfById) 随之变. */
    @Test
    public void doctorUpdatesWhatHeIsGoodAt() throws Exception {
        // The login uses one of the stub's existing doctors, so the screen shows the improvement
        // form instead of the application form.
        String doctor = server.part(stubserver.DoctorHandler.class).doctorUids().get(1);
        agreeAndLogin(doctor, "123456");
        BecomeDoctorActivity a = apply();
        assertTrue(waitFor(() -> a.findViewById(R.id.improvement_linearLayout).isShown(), 5000));
        ((EditText) a.findViewById(R.id.improvement_edittext)).setText("痛经 宫寒 产后调理");
        a.findViewById(R.id.submit_photo_btn).performClick();
        // Finishing the activity signals that the update call returned success.
        assertTrue(waitFor(a::isFinishing, 5000));
        assertEquals("痛经 宫寒 产后调理", WebService.getDoctorDatum(doctor).getmBegoodat());
    }

    /** 首页 → "我的" → 点头部 (个人资料) → 成为医生. */
    private BecomeDoctorActivity apply() {
        HomeActivity home = home();
        home.findViewById(R.id.tab_mine).performClick();
        PersonalInformationActivity info = tapOpens(home, home.findViewById(R.id.rl_login_head), PersonalInformationActivity.class);
        return tapOpens(info, info.findViewById(R.id.be_doctor_layout), BecomeDoctorActivity.class);
    }

    /**
     * A solid-colour PNG is written to the app's cache dir so that pickers can be given a real
     * file URI.
     */
    private static File photo(String name, int color) throws Exception {
        File f = new File(MyApp.getInstance().getCacheDir(), name);
        write(new FileOutputStream(f), color);
        return f;
    }

    private static void write(OutputStream out, int color) throws Exception {
        // A 400 by 300 ARGB bitmap filled with one colour is enough for decoding and cropping; PNG
        // is lossless, so the quality argument is ignored.
        Bitmap bmp = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        // The try-with-resources closes the stream, so the bytes are flushed before anyone reads
        // the file or URI.
        try (out) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
