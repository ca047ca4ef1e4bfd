/*
 * Full-screen camera screen that takes one picture and returns its file name. onResume opens the
 * camera on a new thread through the CameraInterface singleton, which calls back cameraHasOpened
 * so the preview can start at the screen's aspect rate. The shutter asks the singleton to take a
 * picture. cameraHasClosed then shows the captured bitmap and the confirm bar. Confirming returns
 * the file name with RESULT_OK, and cancelling finishes without setting a result.
 */
package com.welnenix.yangsheng.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.ui.camera.CameraInterface;
import com.welnenix.yangsheng.ui.camera.DisplayUtil;
import com.welnenix.yangsheng.ui.camera.preview.CameraSurfaceView;

public class CameraActivity extends Activity implements CameraInterface.CamOpenOverCallback, View.OnClickListener {

    public static final String FILENAME = "filename";
    CameraSurfaceView surfaceView = null;
    ImageButton shutterBtn;
    /**
     * Stays at -1 until initViewParams replaces it with the screen rate; cameraHasOpened passes it
     * to doStartPreview.
     */
    float previewRate = -1f;
    private static final String TAG = "welnenix";
    /**
     * Set only by cameraHasClosed, so it stays null until a picture has been delivered.
     */
    private String fileName;
    private ImageView preview_iv;
    private RelativeLayout title_camera;
    private TextView cancel_camera;
    private TextView sure_camera;
    private ImageButton switch_camera;
    private ImageView iv_tongue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        initUI();
        initViewParams();

        shutterBtn.setOnClickListener(new BtnListeners());
    }

    private void initUI() {
        surfaceView = (CameraSurfaceView) findViewById(R.id.camera_surfaceview);
        shutterBtn = (ImageButton) findViewById(R.id.btn_shutter);
        preview_iv = (ImageView) findViewById(R.id.preview_iv);
        title_camera = (RelativeLayout) findViewById(R.id.title_camera);
        cancel_camera = (TextView) findViewById(R.id.cancel_camera);
        sure_camera = (TextView) findViewById(R.id.sure_camera);
        switch_camera = (ImageButton) findViewById(R.id.switch_camera);
        iv_tongue = (ImageView) findViewById(R.id.iv_tongue);
    }

    private void initViewParams() {
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        Point p = DisplayUtil.getScreenMetrics(this);
        // The surface and the still-image view share one params object sized to the full screen,
        // so the captured picture covers the same area as the live preview.
        params.width = p.x;
        params.height = p.y;
        previewRate = DisplayUtil.getScreenRate(this); //默认全屏的比例预览
        surfaceView.setLayoutParams(params);
        preview_iv.setLayoutParams(params);

        //手动设置拍照ImageButton的大小为80dip×80dip
        ViewGroup.LayoutParams p2 = shutterBtn.getLayoutParams();
        p2.width = DisplayUtil.dip2px(this, 80);
        p2.height = DisplayUtil.dip2px(this, 80);
        shutterBtn.setLayoutParams(p2);
        cancel_camera.setOnClickListener(this);
        sure_camera.setOnClickListener(this);
        switch_camera.setOnClickListener(this);
    }

    private class BtnListeners implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_shutter) {
                CameraInterface.getInstance().doTakePicture();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Thread() {
            @Override
            public void run() {
                // Opening the camera runs off the main thread; the activity is passed as the
                // callback that receives cameraHasOpened and cameraHasClosed.
                CameraInterface.getInstance().doOpenCamera(CameraActivity.this);
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_camera) {
            finish();

        } else if (id == R.id.sure_camera) {

            Intent intent = new Intent();
            // If the confirm button is pressed before any picture arrives, the returned extra is
            // null.
            intent.putExtra(FILENAME, fileName);
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.switch_camera) {
            CameraInterface.getInstance().switchCamera();
        }
    }

    @Override
    public void cameraHasOpened() {
        SurfaceHolder holder = surfaceView.getSurfaceHolder();
        CameraInterface.getInstance().doStartPreview(holder, previewRate);
    }

    @Override
    public void cameraHasClosed(Bitmap image, String fileName) {

        // A callback with a null bitmap or a null file name changes nothing, so the preview image
        // and confirm bar stay hidden.
        if (image != null && fileName != null) {
            title_camera.setVisibility(View.VISIBLE);
            preview_iv.setVisibility(View.VISIBLE);
            preview_iv.setImageBitmap(image);
            this.fileName = fileName;
        }
    }
}
