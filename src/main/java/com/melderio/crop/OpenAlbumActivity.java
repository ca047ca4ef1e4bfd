package com.melderio.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 从相册选一张图片：打开系统的图片选择，把选中的图片复制到缓存目录，以 "filePath" 返回给调用者（随后去剪裁）
 */
public class OpenAlbumActivity extends Activity {

	private static final int REQUEST_PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			pick.setType("image/*");
			startActivityForResult(pick, REQUEST_PICK_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String path = copyToCache(data.getData());
			if (path != null) {
				Intent result = new Intent();
				result.putExtra("filePath", path);
				setResult(RESULT_OK, result);
			}
		}
		finish();
	}

	private String copyToCache(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		File dir = new File(getCacheDir(), "album");
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try (InputStream in = getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(file)) {
			if (in == null) {
				return null;
			}
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return file.getPath();
		} catch (Exception e) {
			return null;
		}
	}
}
