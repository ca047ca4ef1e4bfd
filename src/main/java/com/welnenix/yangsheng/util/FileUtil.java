/*
 * File helpers: copy a file in 1 KB chunks, guess a text file's encoding from its first 1024
 * bytes, read trimmed non-blank lines from a UTF-8 stream, and build a File named after the last
 * segment of a URL. Errors are caught and printed, then reported as false, a fallback result or a
 * partial list instead of being thrown. closeQuietly serves the cleanup in copyFile.
 */
package com.welnenix.yangsheng.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class FileUtil {
	
	

	/**
	 * 复制文件
	 * @param src 源文件
	 * @param dst 目标
	 * @param overwrite 是否覆盖已存在的同名文件
	 * @return 复制成功返回true
	 */
	public static boolean copyFile(File src, File dst, boolean overwrite) {
		// The source must exist, be a regular file and be readable; a directory returns false.
		if(!src.exists() || !src.isFile() || !src.canRead()) {
			return false;
		}
		// Missing parent directories are created before the overwrite check, so they can exist
		// even when the copy is then refused.
		if(!dst.getParentFile().exists()) {
			dst.getParentFile().mkdirs();
		}
		// With overwrite false an existing target aborts the copy; with true it is deleted first.
		if(dst.exists() && !overwrite) {
			return false;
		}
		if(dst.exists() && overwrite) {
			dst.delete();
		}
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] data = new byte[1024];
			int len = 0;
			// read returns -1 at end of stream, which ends the loop.
			while((len = in.read(data)) > 0) {
				out.write(data, 0, len);
			}
			// Closing here on success and again in finally keeps both streams closed on the
			// exception path too.
			in.close();
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/**
	 * Closes a stream if it is non-null and swallows any error, so cleanup cannot replace the
	 * method's return value.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 检测文件编码
	 * @param file 文件
	 * @return [编码名称, BOM字节数]
	 */
	public static String[] getCharset(File file) {
		// result[0] is the charset name and result[1] the BOM length as a decimal string, for
		// callers to skip.
		String[] result = new String[2];
		// Four spare bytes beyond the 1024 read keep the look-ahead at i + 1 and i + 2 in bounds;
		// bytes a short read leaves unfilled stay 0.
		byte[] head = new byte[1028];
		int read;
		try {
			FileInputStream in = new FileInputStream(file);
			read = in.read(head, 0, 1024);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			read = -1;
		}
		if (read != -1) {
			// Java bytes are signed: -1, -2 are 0xFF 0xFE (UTF-16LE BOM), -2, -1 are 0xFE 0xFF,
			// and -17, -69, -65 are EF BB BF.
			if (head[0] == -1 && head[1] == -2) {
				result[0] = "UTF-16LE";
				result[1] = "2";
				return result;
			}
			if (head[0] == -2 && head[1] == -1) {
				result[0] = "UTF-16BE";
				result[1] = "2";
				return result;
			}
			if (head[0] == -17 && head[1] == -69 && head[2] == -65) {
				result[0] = "UTF-8";
				result[1] = "3";
				return result;
			}
			// 无BOM时按UTF-8多字节序列规则判断
			for (int i = 0; i < 1024; i++) {
				int value = byte2UnsignedInt(head[i]);
				if (value >= 240 || (128 <= value && value <= 191)) {
					break;
				}
				if (192 <= value && value <= 223) {
					i++;
					int next = byte2UnsignedInt(head[i]);
					if (next < 128 || next > 191) {
						break;
					}
				} else if (224 <= value && value <= 239) {
					int second = byte2UnsignedInt(head[i + 1]);
					if (128 <= second && second <= 191) {
						int third = byte2UnsignedInt(head[i + 2]);
						if (128 <= third && third <= 191) {
							result[0] = "UTF-8";
							result[1] = "0";
							return result;
						}
					}
					break;
				}
			}
		}
		// Fallback for unreadable files and for data not proven to be UTF-8.
		result[0] = "GBK";
		result[1] = "0";
		return result;
	}
	
	
	/**
	 * Recovers the unsigned 0–255 value of a signed byte: -1 gives high nibble 15 and low nibble
	 * 15, so 15 * 16 + 15 = 255.
	 */
	private static int byte2UnsignedInt(byte data){
		  int heightBit = (data>>4) & 0x0F;
		  int lowBit = 0x0F & data;
		  return heightBit * 16 + lowBit;
	}
	

	/**
	 * Lines are decoded as UTF-8, trimmed, and dropped when blank; on an error the lines read so
	 * far are returned.
	 */
	public static ArrayList<String> readLines(InputStream iStream) {
		ArrayList<String> result = new ArrayList<String>();
		try {

			InputStreamReader isr = new InputStreamReader(iStream, "utf-8");
			BufferedReader br = new BufferedReader(isr, 2048);
			String temp;
			while ((temp = br.readLine()) != null) {
				temp = temp.trim();
				if (!"".equals(temp)) {
					result.add(temp);
				}
			}
			isr.close();
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static File createFileNameByUrl(String path, String url){
		if(!TextUtils.isEmpty(url) && url.contains("/")){
			File dirFile = new File(path);
			if(!dirFile.exists()){
				dirFile.mkdirs();
			}
			String[] fileNames = url.split("/");
			return new File(path + File.separator + fileNames[fileNames.length -1]);
		}else{
			return null;
		}
	}
}
