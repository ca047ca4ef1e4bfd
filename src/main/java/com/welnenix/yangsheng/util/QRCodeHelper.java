/*
 * Encodes a string as a QR code bitmap with ZXing and can paint a logo bitmap at its centre.
 * generateQRCode turns the encoder's BitMatrix into an ARGB pixel array of the requested size. The
 * Bitmap overload of genQRCodeWithLogo calls generateQRCode and then draws the logo onto that same
 * bitmap through a Canvas. The Context overload first resolves a drawable resource id into the
 * logo bitmap and then calls the Bitmap overload. A private helper class can write a bitmap to
 * disk as a PNG file.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

public class QRCodeHelper {

    /**
     * Requested output size in pixels, 400 by 400 by default; generateQRCode reads the
     * package-private fields directly.
     */
    public static final class ImageSize {
        int width = 400;
        int height = 400;

        public ImageSize() {
        }

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private class SimpleDiskCache {

        public Bitmap get(String key) {
            return null;
        }

        /**
         * Uses the key plus ".png" as the file path, replaces any existing file and writes the
         * bitmap as PNG at quality 100. Returns false for a null key or bitmap, when the file
         * cannot be created, or when an IOException is caught and printed.
         */
        public boolean put(String key, Bitmap bitmap) {

            if (key == null || bitmap == null) {
                return false;
            }

            boolean result = false;
            key += ".png";
            OutputStream os = null;
            try {
                File file = new File(key);
                if (file.exists()) {
                    file.delete();
                }

                if (!file.createNewFile()) {
                    return false;
                }

                os = new FileOutputStream(key);
                // The result of compress, which reports whether the PNG was written, becomes the
                // return value.
                result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally so it is released whether compress succeeds or
                // throws.
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }
    }

    /**
     * If the resource lookup throws, or the drawable is not a BitmapDrawable so the cast fails,
     * the exception is printed and the logo stays null; the plain QR code is then returned.
     */
    public static Bitmap genQRCodeWithLogo(Context context, String url,
                                           ImageSize size, int logoId) {
        Bitmap logo = null;
        try {
            logo = ((BitmapDrawable) context.getResources().getDrawable(
                    logoId)).getBitmap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return genQRCodeWithLogo(url, size, logo);
    }

    /**
     * Returns null when the QR code could not be generated. Returns the unmodified code when there
     * is no logo; otherwise the logo is painted onto the same bitmap.
     */
    public static Bitmap genQRCodeWithLogo(String url, ImageSize size,
                                           Bitmap logo) {
        Bitmap bm = generateQRCode(url, size);
        if (bm == null) {
            return null;
        }
        if (logo == null) {
            return bm;
        }

        // Centres the logo. For a 400-pixel code and an 80-pixel logo, left = (400 - 80) / 2 =
        // 160. A logo larger than the code gives negative offsets, so the logo is clipped on every
        // side.
        int left = (bm.getWidth() - logo.getWidth()) / 2;
        int top = (bm.getHeight() - logo.getHeight()) / 2;

        Canvas canvas = new Canvas(bm);
        canvas.drawBitmap(logo, left, top, new Paint());
        return bm;
    }

    /**
     * Returns null for a null or empty string and when ZXing throws WriterException.
     */
    public static Bitmap generateQRCode(String url, ImageSize size) {
        Bitmap result = null;
        try {
            if (TextUtils.isEmpty(url)) {
                return null;
            }

            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // Encodes the content as UTF-8, so non-ASCII text is stored correctly.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE,
                    size.width, size.height, hints);
            final int BLACK = 0xff000000;
            final int WHITE = 0xffffffff;
            // The array is row-major: pixel (x, y) sits at y * width + x, so with a width of 400,
            // (5, 2) maps to index 805.
            int[] pixels = new int[size.width * size.height];
            for (int y = 0; y < size.height; y++) {
                for (int x = 0; x < size.width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * size.width + x] = BLACK;
                    } else {
                        pixels[y * size.width + x] = WHITE;
                    }
                }
            }

            result = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
            // The stride equals size.width because the rows are packed with no padding.
            result.setPixels(pixels, 0, size.width, 0, 0, size.width, size.height);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return result;
    }
}
