package com.utils.android.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片：压缩后的文件放在缓存目录 upload_img 下，上传完成后整个删除
 */
public class BitmapUtils {

    private static final int MAX_SIDE = 1280;
    private static File sUploadCacheDir;

    /** 把 path 的图片缩到最长边不超过 MAX_SIDE，按 quality 存成 JPEG，返回新文件的路径；失败时返回原路径 */
    public static String compress(String path, Context context, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        sUploadCacheDir = new File(context.getCacheDir(), "upload_img");
        sUploadCacheDir.mkdirs();
        File out = new File(sUploadCacheDir, System.currentTimeMillis() + "_" + new File(path).getName() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } catch (IOException e) {
            return path;
        } finally {
            bitmap.recycle();
        }
        return out.getAbsolutePath();
    }

    /** 删除压缩时生成的缓存文件 */
    public static void deleteUploadImgCacheFile() {
        if (sUploadCacheDir == null) {
            return;
        }
        File[] files = sUploadCacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
