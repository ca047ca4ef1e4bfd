/*
 * Reads the ETag from three kinds of header collections, each falling back to the fixed string
 * "qwer" when no ETag is found. It also turns a byte array that may be gzip-compressed into text,
 * and checks network state through NetworkUtils with the application context.
 */
package com.utils;

import com.hyphenate.easeui.EaseUIApplication;
import com.utils.android.net.NetworkUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import okhttp3.Headers;

import org.apache.http.Header;

public class NetUtils {
    public static final String ETAG = "ETag";

    public static String parseEtag(final Headers headers) {
        // okhttp's Headers.get matches names without regard to case, and an empty value is treated
        // like a missing one; this is the only overload that replaces an empty value.
        return headers.get(ETAG) == null || "".equals(headers.get(ETAG)) ? "qwer" : headers.get(ETAG);
    }

    public static String parseEtag(final Map<String, String> headers) {
        Iterator<Map.Entry<String, String>> iter = headers.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            // The key must equal "ETag" exactly, case included, so a key of "etag" falls through
            // to the fallback.
            if (entry.getKey().equals(ETAG)) {
                return entry.getValue();
            }
        }
        return "qwer";
    }

    public static String parseEtag(final Header[] headers) {
        for (final Header header : headers) {
            final String name = header.getName();
            // Returns the value of the first header whose name equals "ETag" exactly.
            if (ETAG.equals(name)) {
                return header.getValue();
            }
        }
        return "qwer";
    }

    private static int getShort(byte[] data) {
        // Joins two bytes big-endian: 0x1f and 0x8b give 0x1f8b, the gzip magic number; the mask
        // keeps the second byte from sign-extending.
        return (data[0] << 8) | (data[1] & 0xff);
    }

    /**
     * Needs at least two bytes, or the header copy throws. Line breaks are dropped when lines are
     * joined, bytes are decoded with the platform default charset, and on a read or decompression
     * error the text read so far is returned.
     */
    public static String getRealString(byte[] reqBytes) {
        boolean bHasGzip = false;
        byte[] header = new byte[2];
        header[0] = reqBytes[0];
        header[1] = reqBytes[1];
        if (getShort(header) == 0X1f8b) { // gzip的头两个字节（安全起见做此判断）
            bHasGzip = true;
        }

        InputStream is = null;
        StringBuilder sb = new StringBuilder();

        try {

            is = new ByteArrayInputStream(reqBytes);
            if (bHasGzip) {
                is = new GZIPInputStream(is);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is), 1000);

            String line = null;

            while ((line = reader.readLine()) != null) {
                sb.append(line);

            }

        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    public static boolean isNetworkAvailable() {
        // Any non-null network state counts as available.
        return NetworkUtils.getCurrentNetworkState(EaseUIApplication.getContext()) != null;
    }
}
