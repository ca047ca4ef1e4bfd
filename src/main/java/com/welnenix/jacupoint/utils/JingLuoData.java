/*
 * Loads meridian and point data from JSON files under AppConfig.JDF_DATA_PATH/jingluo into static,
 * lazily filled lists and offers lookups by name. Files whose names start with "jm" are read
 * whole, unscrambled by readJPic, then decoded as UTF-8; other files are read as text line by
 * line. readyJingLuoData drops the caches, reloads both lists with timed retries, then rebuilds
 * the search maps, the name list and the upper-cased pinyin list. isReadyingData reports whether
 * that run is still going. The getters return the cached objects themselves, so all callers share
 * them.
 */
package com.welnenix.jacupoint.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.hyphenate.easeui.utils.AppConfig;
import com.welnenix.jacupoint.imageloader.CommonUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JingLuoData {
	/**
	 * A null cache means the list is not loaded or its last load failed, so the next getter call
	 * tries to load again.
	 */
	private static ArrayList<JLJingLuoItem> sJLJingLuoList;
	private static ArrayList<JLXueWeiItem> sJLXueWeiList;
	private static ArrayList<JLPyItem> sJLXueWeiPyList;
	/**
	 * Replaced as a whole by readyingMaps, and empty until the first readyJingLuoData run
	 * finishes.
	 */
	private static List<Map<String, String>> sXueWeiSearchKeyMaps = new ArrayList<Map<String, String>>();
	private static List<String> sXueWeiNameList = new ArrayList<String>();
	private static List<String> sJLXueWeiPyList2 = new ArrayList<String>();
	private static final String JL_DATA_PATH = AppConfig.JDF_DATA_PATH + "/jingluo";
	private static final String FILE_JINGLUO = JL_DATA_PATH + "/jmjl.json";
	/**
	 * Starts true, so isReadyingData reports busy until readyJingLuoData has run once.
	 */
	static private boolean sReadyingData = true;
	private static final String FILE_XUEWEI = JL_DATA_PATH + "/jmxw.json";

	/**
	 * Clears only the three caches; the search maps and name lists built by readyingMaps keep
	 * their old content.
	 */
	public static void release() {
		sJLJingLuoList = null;
		sJLXueWeiList = null;
		sJLXueWeiPyList = null;
	}

	public static ArrayList<JLJingLuoItem> getJingLuoData() {
		if (sJLJingLuoList == null) {
			sJLJingLuoList = loadJingLuoData();
		}
		return sJLJingLuoList;
	}

	public static ArrayList<JLXueWeiItem> getXueWeiData() {
		if (sJLXueWeiList == null) {
			sJLXueWeiList = loadXueWeiData();
		}
		return sJLXueWeiList;
	}

	public static List<Map<String, String>> getXueWeiSearchKeyMaps() {
		return sXueWeiSearchKeyMaps;
	}

	public static List<String> getXueWeiNameList() {
		return sXueWeiNameList;
	}

	public static List<String> getJLXueWeiPyList() {
		return sJLXueWeiPyList2;
	}

	/**
	 * Scans the list and returns the first item with an equal name; returns null for an empty or
	 * null name, a failed load, or no match.
	 */
	public static JLJingLuoItem getJLJingLuoItem(String sLevName) {
		ArrayList<JLJingLuoItem> list = getJingLuoData();
		if (list == null)
			return null;

		if (!TextUtils.isEmpty(sLevName)) {
			for (JLJingLuoItem e : list) {
				if (sLevName.compareTo(e.mName) == 0) {
					return e;
				}
			}
		}

		return null;
	}

	public static JLXueWeiItem getJLXueWeiItem(String tagName) {
		ArrayList<JLXueWeiItem> list = getXueWeiData();
		if (list == null)
			return null;

		if (!TextUtils.isEmpty(tagName)) {
			// The list is sorted by name, so stop once past the target
			for (JLXueWeiItem e : list) {
				// Loading keeps file order and never sorts, so jmxw.json must already be in
				// ascending String.compareTo order; looking up "B" stops at the first name greater
				// than "B".
				int nCmp = tagName.compareTo(e.mName);
				if (nCmp == 0) {
					return e;
				} else if (nCmp < 0) {
					break;
				}
			}
		}
		return null;
	}

	private static ArrayList<JLJingLuoItem> loadJingLuoData() {
		String sVal = getLocalRequest(FILE_JINGLUO);
		if (sVal != null) {
			// Drops anything before the first '[', so "var d=[...]" becomes "[...]"; text with no
			// '[' is passed on unchanged and fails to parse.
			int pos = sVal.indexOf("[");
			if (pos > 0)
				sVal = sVal.substring(pos);

			// Any parse error, including one thrown for a null content element, discards the whole
			// list and returns null.
			try {
				JSONArray array = new JSONArray(sVal);
				ArrayList<JLJingLuoItem> list = new ArrayList<JingLuoData.JLJingLuoItem>();
				for (int i = 0; i < array.length(); ++i) {
					JSONObject jobj = array.getJSONObject(i);
					JLJingLuoItem e = new JLJingLuoItem();
					e.parse(jobj);
					list.add(e);
				}
				return list;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private static ArrayList<JLXueWeiItem> loadXueWeiData() {
		String sVal = getLocalRequest(FILE_XUEWEI);
		if (sVal != null) {
			int pos = sVal.indexOf("[");
			if (pos > 0)
				sVal = sVal.substring(pos);

			try {
				JSONArray array = new JSONArray(sVal);
				ArrayList<JLXueWeiItem> list = new ArrayList<JLXueWeiItem>();
				for (int i = 0; i < array.length(); ++i) {
					JSONObject jobj = array.getJSONObject(i);
					JLXueWeiItem e = new JLXueWeiItem();
					e.parse(jobj);
					list.add(e);
				}
				return list;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * The reading path is chosen by the file-name prefix "jm", not by extension; both paths return
	 * null on error.
	 */
	public static String getLocalRequest(String sPath) {
		final File file = new File(sPath);
		if (file.getName().startsWith("jm")) {
			byte[] bytes = readJPic(sPath);
			if (bytes == null)
				return null;
			try {
				return new String(bytes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			return null;
		}
		StringBuilder builder = new StringBuilder();
		BufferedReader reader = null;
		try {
			// 打开文件输入流
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			// 读取一行字符串
			String line = reader.readLine();
			// 读取文件
			while (line != null) {
				builder.append(line);
				line = reader.readLine();
				// A newline follows every line including the last, so a non-empty result always
				// ends with "\n". This reader uses the platform default charset, unlike the UTF-8
				// decoding of "jm" files.
				builder.append("\n");
			}
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				// A failure while closing replaces the text already read with null.
				return null;
			}
		}
		return builder.toString();
	}

	public static byte[] readFile(String sPath) {
		try {
			FileInputStream fin = new FileInputStream(sPath);
			// available() is taken as the whole file size and read in one call; a shorter read
			// returns null, while an empty file yields an empty array.
			int length = fin.available();
			// 创建byte数组
			byte[] buffer = new byte[length];
			// 将文件内容读取到缓冲区
			int readLen = fin.read(buffer);
			// 关闭输入流
			fin.close();
			if (readLen != length)
				return null;
			return buffer;
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] readJPic(String sPath) {
		try {
			FileInputStream fin = new FileInputStream(sPath);
			int length = fin.available();
			// 创建byte数组
			byte[] buffer = new byte[length];
			// 将文件内容读取到缓冲区
			int readLen = fin.read(buffer);
			// 关闭输入流
			fin.close();
			if (readLen != length)
				return null;
			// Decodes in place before returning; files under 256 bytes come back unchanged.
			decrpyt(buffer);
			return buffer;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	// Reverses the XOR scrambling of the data files in place
	private static void decrpyt(byte[] buf) {
		int len = buf.length;
		if (len < 256)
			return;

		// Bytes from 256 onward are XORed with the header byte at the same position modulo 256, so
		// byte 300 is XORed with byte 44. This loop must run before the second one, while the
		// header bytes are still in their stored form.
		for (int i = 256; i < len; ++i) {
			int p = i % 256;
			buf[i] = (byte) (buf[i] ^ buf[p]);
		}
		// k is read after the first loop, which never touches bytes below 256. k + i is an int cut
		// to its low 8 bits by the compound assignment, and byte 255 itself is never changed.
		byte k = buf[255];
		for (int i = 0; i < 255; ++i) {
			buf[i] ^= (k + i);
		}
	}

	public static class JLPyItem {
		public String mPy;
		public String mName;

		public void parse(JSONObject jobj) {
			// Missing keys become "".
			mPy = jobj.optString("py", "");
			mName = jobj.optString("name", "");
		}
	}

	public static class JLXueWeiItem {
		public String mName;
		public String mJingLuoName;
		public String mPinYin;
		public String mPy;
		public String mBiaoZhunName;
		public String i18n;
		public ArrayList<JLDataItem> mDataList = new ArrayList<JingLuoData.JLDataItem>();

		public void parse(JSONObject jobj) {
			// optString without a default gives "" for a missing key, so readyingMaps can
			// upper-case mPy and i18n without null checks.
			mName = jobj.optString("name");
			mJingLuoName = jobj.optString("jingluo");
			mPinYin = jobj.optString("pinyin");
			mPy = jobj.optString("py");
			mBiaoZhunName = jobj.optString("bzName");
			i18n = jobj.optString("i18n");
			JSONArray array = jobj.optJSONArray("content");
			if (array != null) {
				for (int i = 0; i < array.length(); ++i) {
					// optJSONObject gives null for an element that is not an object; parse then
					// throws, and the caller drops the whole file.
					JSONObject obj = array.optJSONObject(i);
					JLDataItem e = new JLDataItem();
					e.parse(obj);
					mDataList.add(e);
				}
			}
		}
	}

	public static class JLJingLuoItem {
		public String mName;
		public ArrayList<String> codeList = new ArrayList<String>();
		public ArrayList<String> mXueWeiList = new ArrayList<String>();
		public ArrayList<JLDataItem> mDataList = new ArrayList<JingLuoData.JLDataItem>();

		public void parse(JSONObject jobj) {
			mName = jobj.optString("name");
			// "xw" supplies the point names for mXueWeiList, and "xw_i18n" fills codeList in its
			// own order, with no check that the two line up.
			JSONArray array2 = jobj.optJSONArray("xw");
			JSONArray array4 = jobj.optJSONArray("xw_i18n");
			if (array2 != null) {
				for (int i = 0; i < array2.length(); ++i) {
					String sXw = array2.optString(i);
					mXueWeiList.add(sXw);
				}
			}
			if (array4 != null && array4.length() > 0) {
				for (int i = 0; i < array4.length(); ++i) {
					codeList.add(array4.optString(i));
				}
			}
			JSONArray array = jobj.optJSONArray("content");
			if (array != null) {
				for (int i = 0; i < array.length(); ++i) {
					JSONObject obj = array.optJSONObject(i);
					JLDataItem e = new JLDataItem();
					e.parse(obj);
					// When an item's extra is "gif", it gets a gif path built from this meridian's
					// name, so mName must be parsed first.
					e.parseExtra(mName);
					mDataList.add(e);
				}
			}
		}
	}

	public static class JLDataItem {
		public String mTitle;
		public String mType;
		public String mContent;
		public String mExtra;
		public String mGifPath;

		public void parse(JSONObject jobj) {
			mTitle = jobj.optString("t");
			// type defaults to "text"; content and extra default to "".
			mType = jobj.optString("type", "text");
			mContent = jobj.optString("c", "");
			mExtra = jobj.optString("extra", "");

			if ("pic".equals(mType)) {
				// A pic item with c "abc" becomes JL_DATA_PATH + "/images/abc.jpic".
				mContent = JL_DATA_PATH + "/images/" + mContent + ".jpic";
			}
			// Applies to every type, including picture paths; "<br>" has no regex metacharacters,
			// so replaceAll matches only that literal text.
			mContent = mContent.replaceAll("<br>", "\n");
		}

		public void parseExtra(String sJlName) {
			if ("gif".equals(mExtra)) {
				mGifPath = JL_DATA_PATH + "/gif/" + sJlName + ".jgif";
			}
		}
	}

	public static boolean isReadyingData() {
		return sReadyingData;
	}

	/**
	 * Blocks the calling thread. While either list is null and CommonUtil.checkNetState returns
	 * true, it retries up to 31 times with 30 sleeps of 21 seconds between tries, about 10.5
	 * minutes at most.
	 */
	public static void readyJingLuoData(Context ctx) {
		sReadyingData = true;
		release();
		ArrayList<JLJingLuoItem> listJL = null;
		ArrayList<JLXueWeiItem> listXW = null;
		int nTry = 30;
		// When storage is not mounted it returns at once, leaving the caches released and the
		// search lists untouched.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			sReadyingData = false;
			return;
		}
		while (true) {
			if (listJL == null) {
				listJL = getJingLuoData();
			}
			if (listXW == null) {
				listXW = getXueWeiData();
			}
			// A list that loaded is kept in its local variable, so later rounds retry only the
			// other one.
			if (listJL != null && listXW != null) {
				break;
			}
			if (!CommonUtil.checkNetState(ctx)) {
				break;
			}
			if (--nTry < 0) {
				break;
			}
			try {
				Thread.sleep(21000);
			} catch (Exception e2) {

			}
		}
		// Runs even after the retries give up; a null listXW yields empty search lists.
		readyingMaps(listXW);
		sReadyingData = false;
	}

	/**
	 * Builds three lists in listXW order, so index i in the name, pinyin and map lists refers to
	 * the same point. Each map holds "key" (upper-cased py), "value" (name) and "i18n"
	 * (upper-cased). The static fields are swapped in at the end, so references taken earlier
	 * still see the old lists.
	 */
	private static void readyingMaps(ArrayList<JLXueWeiItem> listXW) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		List<String> listNames = new ArrayList<String>();
		List<String> listPinyin = new ArrayList<String>();
		if (listXW != null) {
			for (JLXueWeiItem x : listXW) {
				Map<String, String> hash = new HashMap<String, String>();
				System.out.println();
				listNames.add(x.mName);
				listPinyin.add(x.mPy.toUpperCase());
				hash.put("key", x.mPy.toUpperCase());
				hash.put("value", x.mName);
				hash.put("i18n", x.i18n.toUpperCase());
				list.add(hash);
			}
		}
		sXueWeiSearchKeyMaps = list;
		sXueWeiNameList = listNames;
		sJLXueWeiPyList2 = listPinyin;
	}
}
