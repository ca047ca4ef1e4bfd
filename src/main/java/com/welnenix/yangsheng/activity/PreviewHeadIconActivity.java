/*
 * Lets the user replace the head icon with a camera photo or an album image, and returns the
 * cropped file's path to the caller. A button click checks the matching permission. If it is
 * missing, an explanation dialog and an EasyPermissions request follow, and onPermissionsGranted
 * resumes the action. openCamera or goAlbum starts an activity for result, and onActivityResult
 * chains that result into CropImageActivity. The crop result is sent back as "cropFilePath" before
 * finishing. openCamera stores imageFile and mImageFileUri so the camera branch of
 * onActivityResult can find the captured picture.
 */
package com.welnenix.yangsheng.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.melderio.crop.CropImageActivity;
import com.melderio.crop.OpenAlbumActivity;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.dialog.CommonPermissionDialog;
import com.welnenix.yangsheng.v2.R;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class PreviewHeadIconActivity extends Base2Activity implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    /* 预览头像*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView2(R.layout.activity_preview_headicon);
        //请求拍摄权限会使用的dialog
        permissionCarmeDialog = new CommonPermissionDialog.Builder(PreviewHeadIconActivity.this).setMessage(permissionsCamera).create();
        //请求相册权限会使用的dialog
        permissionPhotoDialog = new CommonPermissionDialog.Builder(PreviewHeadIconActivity.this).setMessage(permissionsPhoto).create();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        // Each button checks its permission first. Without the permission the request path runs
        // and the action resumes from onPermissionsGranted; with it the action starts at once.
        if (v.getId() == R.id.from_camera_button) {
            if (!hasCameraPermissions()) {
                //如果没有权限，进行权限请求
                requestPermissions();
            } else {
                openCamera();
            }
        } else if (v.getId() == R.id.from_album_button) {
            if (!hasStoragePermissions()) {
                //如果没有权限，进行权限请求
                requestStoragePermissions();
            } else {
                goAlbum();
            }
        }
    }

    /**
     * 请求摄像头权限
     */
    private void requestPermissions() {
        // The explanation dialog is shown only while the camera permission is denied, but the
        // request is made in both cases, using the same message as the EasyPermissions rationale.
        if (ContextCompat.checkSelfPermission(this, PERMISSIONS_NEW_CAMERA[0]) == PackageManager.PERMISSION_DENIED) {
            permissionCarmeDialog.show();
        }
        EasyPermissions.requestPermissions(this, permissionsCamera, RC_CAMERA_PERMISSIONS, CAMERA_PERMISSIONS);
    }

    /**
     * 请求文件读写权限
     */
    private void requestStoragePermissions() {
        // From Android 13 on, album access asks for READ_MEDIA_IMAGES; earlier versions ask for
        // WRITE_EXTERNAL_STORAGE. Both paths use REQUEST_EXTERNAL, so onPermissionsGranted opens
        // the album either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, PERMISSIONS_NEW_STORAGE[0]) == PackageManager.PERMISSION_DENIED) {
                permissionPhotoDialog.show();
            }
            EasyPermissions.requestPermissions(this, permissionsPhoto, REQUEST_EXTERNAL, PERMISSIONS_NEW_STORAGE);
        } else {
            if (ContextCompat.checkSelfPermission(this, EXTERNAL_PERMISSIONS) == PackageManager.PERMISSION_DENIED) {
                permissionPhotoDialog.show();
            }
            EasyPermissions.requestPermissions(this, permissionsPhoto, REQUEST_EXTERNAL, EXTERNAL_PERMISSIONS);
        }
    }

    /**
     * 是否拥有文件读写权限
     */
    private boolean hasStoragePermissions() {
        // Tests the same permission that requestStoragePermissions asks for on this API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return EasyPermissions.hasPermissions(this, PERMISSIONS_NEW_STORAGE);
        }
        return EasyPermissions.hasPermissions(this, EXTERNAL_PERMISSIONS);
    }

    private void goAlbum() {
        // Closes the storage explanation dialog in case the request path showed it.
        permissionPhotoDialog.dismiss();
        Intent it = new Intent();
        it.setClass(PreviewHeadIconActivity.this,
                OpenAlbumActivity.class);
        // OpenAlbumActivity reports the chosen image's path in the "filePath" extra, which is
        // handled under REQUEST_POPUP_IMAGE.
        startActivityForResult(it, REQUEST_POPUP_IMAGE);
    }

    private void initView() {
        setCaption(R.string.modify_head_icon);
        mPreviewHeadIconView = (ImageView) findViewById2(R.id.preview_head_icon);
        mPreviewHeadIconView.setImageDrawable(MyApp.sUserInfo.getHeadIcon());
        camera = (Button) findViewById2(R.id.from_camera_button);
        camera.setOnClickListener(this);
        album = (Button) findViewById2(R.id.from_album_button);
        album.setOnClickListener(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Album results go straight on to cropping, with the picked path in the "crop" extra.
        if (requestCode == REQUEST_POPUP_IMAGE) {//相册-------------------裁剪
            if (resultCode == RESULT_OK && data != null) {
                Bundle extras = data.getExtras();
                String filePath = extras.getString("filePath");

                Intent it = new Intent(this, CropImageActivity.class);
                it.putExtra("crop", filePath);
                startActivityForResult(it, REQUEST_CROP_IMAGE);
            }
        } else if (requestCode == REQUEST_POPUP_CAMERA) {//拍照----------------裁剪
            // The camera writes into the file chosen by openCamera, so this branch crops
            // imageFile's path instead of reading anything from data.
            if (resultCode == RESULT_OK && mImageFileUri != null && imageFile != null) {
                Intent it = new Intent(this, CropImageActivity.class);
                it.putExtra("crop", imageFile.getPath());
                startActivityForResult(it, REQUEST_CROP_IMAGE);
            }
        } else if (requestCode == REQUEST_CROP_IMAGE) {
            // The cropped file's path is handed back to this activity's caller under the same
            // "cropFilePath" key, and the screen closes.
            if (resultCode == RESULT_OK && data != null) {
                Intent it = new Intent();
                Bundle extras = data.getExtras();
                String filePath = extras.getString("cropFilePath");
                it.putExtra("cropFilePath", filePath);
                setResult(RESULT_OK, it);
                finish();
            }
        } else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            //从应用设置页返回，关闭权限说明弹窗
            permissionCarmeDialog.cancel();
            permissionPhotoDialog.cancel();
        }
    }


    /**
     * Request codes for the album, camera and crop activities and for the storage permission. Each
     * one selects a branch in onActivityResult or in onPermissionsGranted.
     */
    private static final int REQUEST_POPUP_IMAGE = 100;
    private static final int REQUEST_POPUP_CAMERA = 101;
    private static final int REQUEST_CROP_IMAGE = 102;
    private static final int REQUEST_EXTERNAL = 103;
    private static final String EXTERNAL_PERMISSIONS = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    /**
     * Request code for the camera permission. onPermissionsGranted and onRationaleAccepted use it
     * to tell camera requests apart from REQUEST_EXTERNAL.
     */
    private static final int RC_CAMERA_PERMISSIONS = 12306;
    private static final int RC_EXTERNAL_PERMISSIONS = 12307;

    private void openCamera() {
        permissionCarmeDialog.dismiss();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name is the current time in milliseconds as decimal digits, so each capture
        // gets its own .jpg in the image folder under the external cache directory.
        String filenames = String.format("%d", System.currentTimeMillis());
        File cacheDir = new File(getExternalCacheDir(), "image");
        // Creates the folder on first use so the camera app has a directory to write into.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        imageFile = new File(cacheDir, filenames + ".jpg");
        if (imageFile != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mImageFileUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile);
            } else {
                mImageFileUri = Uri.fromFile(imageFile);
            }
        }
        Log.e("TAG", "openCamera: 拍照初始路径===" + mImageFileUri+"===\n"+imageFile.getPath());
        // The camera is launched only when a URI exists. EXTRA_OUTPUT tells it to save the full
        // picture to that location.
        if (mImageFileUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageFileUri);
            startActivityForResult(intent, REQUEST_POPUP_CAMERA);
        }
    }

    /**
     * Both are set by openCamera and read by the REQUEST_POPUP_CAMERA branch of onActivityResult.
     */
    private Uri mImageFileUri = null;
    private File imageFile = new File("");
    private ImageView mPreviewHeadIconView = null;
    private Button camera, album;

    /**
     * 是否拥有摄像头权限
     */
    private boolean hasCameraPermissions() {
        // Both API branches check the single CAMERA permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return EasyPermissions.hasPermissions(this, PERMISSIONS_NEW_CAMERA);
        }
        return EasyPermissions.hasPermissions(this, CAMERA_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A storage grant opens the album whatever the granted list holds. The camera opens only
        // when the granted list is as long as the requested array, which holds one entry here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (requestCode == REQUEST_EXTERNAL) {
                goAlbum();
            } else if (requestCode == RC_CAMERA_PERMISSIONS && perms.size() == PERMISSIONS_NEW_CAMERA.length) {
                openCamera();
            }
        } else {
            if (requestCode == REQUEST_EXTERNAL) {
                goAlbum();
            } else if (requestCode == RC_CAMERA_PERMISSIONS && perms.size() == CAMERA_PERMISSIONS.length) {
                openCamera();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial, for either request code, offers a dialog leading to the app settings. Coming
        // back from there lands in onActivityResult under DEFAULT_SETTINGS_REQ_CODE, where both
        // explanation dialogs are cancelled.
        new AppSettingsDialog.Builder(this)
                .setTitle(getString(R.string.app_setting_dialog_title_text))
                .setRationale(getString(R.string.app_setting_dialog_rationale_text))
                .setPositiveButton("确定")
                .setNegativeButton("取消")
                .build()
                .show();
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        // When the user accepts the EasyPermissions rationale, the matching explanation dialog is
        // shown again: REQUEST_EXTERNAL picks the photo dialog, and every other code picks the
        // camera dialog.
        if (requestCode == REQUEST_EXTERNAL) permissionPhotoDialog.show();
        else permissionCarmeDialog.show();
    }

    @Override
    public void onRationaleDenied(int requestCode) {

    }

    private String currentPhotoPath;
    /**
     * Explanation texts used both by the custom dialogs and as the EasyPermissions rationale.
     */
    private String permissionsCamera = "为了上传相片，需要使用您的拍摄权限";
    private String permissionsPhoto = "为了上传相片，需要使用您的存储文件/照片/媒体内容权限";

    private String[] PERMISSIONS_NEW_CAMERA = {Manifest.permission.CAMERA};
    private String[] PERMISSIONS_NEW_STORAGE = {Manifest.permission.READ_MEDIA_IMAGES};
    private CommonPermissionDialog permissionCarmeDialog = null;
    private CommonPermissionDialog permissionPhotoDialog = null;
}
