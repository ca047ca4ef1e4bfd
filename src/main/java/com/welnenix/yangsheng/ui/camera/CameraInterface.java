/*
 * Single shared controller over the legacy android.hardware.Camera for taking a tongue photo.
 * Calls go in order: doOpenCamera, then doStartPreview, then doTakePicture. The picture callback
 * saves the JPEG, releases the camera and reports through cameraHasClosed, so each shot needs a
 * new open. switchCamera reuses the stored callback and holder to reopen on the other lens and
 * resume preview. All public methods synchronize on the one instance.
 */
package com.welnenix.yangsheng.ui.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 拍舌照用的相机：打开（默认后置）、预览、拍照（照片存成 jpg 并交给回调）、前后切换、关闭。
 */
@SuppressWarnings("deprecation")
public class CameraInterface {
	private static final String TAG = "CameraInterface";
	/**
	 * Created eagerly, so every caller shares one camera handle and lens choice.
	 */
	private static final CameraInterface sInstance = new CameraInterface();

	/**
	 * cameraHasClosed also reports an open failure, with both arguments null.
	 */
	public interface CamOpenOverCallback {
		void cameraHasOpened();

		/** 拍好了：照片和它的文件路径。 */
		void cameraHasClosed(Bitmap image, String fileName);
	}

	private Camera mCamera;
	/**
	 * Camera id to open; switchCamera flips it between back and front, and it persists across
	 * opens.
	 */
	private int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
	private CamOpenOverCallback mCallback;
	/**
	 * Kept so switchCamera can restart preview on the same surface.
	 */
	private SurfaceHolder mHolder;
	private float mPreviewRate;
	private File mDir;

	public static CameraInterface getInstance() {
		return sInstance;
	}

	public synchronized void doOpenCamera(CamOpenOverCallback callback) {
		mCallback = callback;
		// The save folder comes from the callback only when it is a Context. Otherwise mDir keeps
		// its earlier value and may stay null, so no file is written and fileName stays null.
		if (callback instanceof Context) {
			mDir = ((Context) callback).getExternalFilesDir(null);
			if (mDir == null) {
				mDir = ((Context) callback).getFilesDir();
			}
		}
		try {
			// An already open camera is reused; cameraHasOpened still fires.
			if (mCamera == null) {
				mCamera = Camera.open(mCameraId);
			}
		} catch (RuntimeException e) {
			Log.e(TAG, "open camera " + mCameraId, e);
			mCamera = null;
			callback.cameraHasClosed(null, null);
			return;
		}
		callback.cameraHasOpened();
	}

	public synchronized void doStartPreview(SurfaceHolder holder, float previewRate) {
		mHolder = holder;
		mPreviewRate = previewRate;
		if (mCamera == null) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (Exception e) {
			Log.e(TAG, "preview", e);
		}
	}

	public synchronized void doTakePicture() {
		if (mCamera == null) {
			return;
		}
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				// bitmap and fileName are null on their own: a failed decode still saves the file,
				// and a failed write still delivers the bitmap.
				Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
				String fileName = null;
				if (data != null && mDir != null) {
					// File name such as tongue_1700000000000.jpg, from the current milliseconds.
					File file = new File(mDir, "tongue_" + System.currentTimeMillis() + ".jpg");
					try (FileOutputStream out = new FileOutputStream(file)) {
						out.write(data);
						fileName = file.getAbsolutePath();
					} catch (Exception e) {
						Log.e(TAG, "save " + file, e);
					}
				}
				// The camera is released before the callback runs, so the callback sees it closed.
				doStopCamera();
				if (mCallback != null) {
					mCallback.cameraHasClosed(bitmap, fileName);
				}
			}
		});
	}

	/** 前后摄像头切换，并在原来的画面上继续预览。 */
	public synchronized void switchCamera() {
		int count = Camera.getNumberOfCameras();
		// With one camera, nothing is stopped or switched.
		if (count < 2) {
			return;
		}
		// Releases the current camera first, because Camera.open fails while the device is still
		// held.
		doStopCamera();
		mCameraId = mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK
				? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		if (mCallback != null) {
			doOpenCamera(mCallback);
		}
		if (mHolder != null) {
			doStartPreview(mHolder, mPreviewRate);
		}
	}

	/**
	 * Safe to call repeatedly; after release mCamera is null, so further calls do nothing.
	 */
	public synchronized void doStopCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
}
