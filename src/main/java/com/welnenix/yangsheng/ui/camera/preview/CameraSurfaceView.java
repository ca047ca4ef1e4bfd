/*
 * SurfaceView for the camera preview. It registers itself as its holder's callback, and when the
 * surface is destroyed it stops the shared CameraInterface camera. getSurfaceHolder exposes the
 * holder that doStartPreview takes.
 */
package com.welnenix.yangsheng.ui.camera.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.welnenix.yangsheng.ui.camera.CameraInterface;

/**
 * 拍照预览的画面；画面销毁时关闭相机。
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	private final SurfaceHolder mSurfaceHolder;

	public CameraSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSurfaceHolder = getHolder();
		// Without this registration surfaceDestroyed never runs and the camera would stay open
		// after the surface goes away.
		mSurfaceHolder.addCallback(this);
	}

	public SurfaceHolder getSurfaceHolder() {
		return mSurfaceHolder;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releases the shared camera, so preview must be opened and started again when a new
		// surface is created.
		CameraInterface.getInstance().doStopCamera();
	}
}
