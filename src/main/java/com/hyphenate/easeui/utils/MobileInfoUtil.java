/*
 * Gathers device and app facts: a device identifier, version code and name, network state, IP and
 * MAC addresses, build details and screen size. getAndroidDeviceID caches its result in sDeviceID.
 * When nothing is cached and READ_PHONE_STATE is not granted, it defers to DeviceIdUtil; on
 * systems before Q it tries a chain of sources, tagging each with a two-letter prefix. Its last
 * fallback, getSavedUuid, stores a generated id both in AppConfig preferences and in a hidden file
 * on external storage, so the id can be read back later. Version code and name are cached in
 * static fields after the first lookup.
 */
package com.hyphenate.easeui.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.hyphenate.easeui.EaseUIApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

public class MobileInfoUtil {
	/**
	 * IMEI values that isValidImei rejects even when their length passes.
	 */
	private static List<String> INVALID_IMEIs = new ArrayList<String>();
	/**
	 * ANDROID_ID value that getAndroidDeviceID refuses; it is compared against the lowercased id.
	 */
	private static final String INVALID_ANDROIDID = "9774d56d682e549c";
	/**
	 * A value of 0 means not looked up yet. A failed lookup stores -1, which is then returned on
	 * every later call.
	 */
	private static int sVersionCode;
	private static String sVersionName;
	private static String sDeviceID;
	private static final String UDID_PATH;

	static {
		INVALID_IMEIs.add("358673013795895");
		INVALID_IMEIs.add("004999010640000");
		INVALID_IMEIs.add("00000000000000");
		INVALID_IMEIs.add("000000000000000");

		// Fixed at class load: a hidden file in a data folder at the external storage root.
		UDID_PATH = Environment.getExternalStorageDirectory().getPath() + "/data/.welnenix_udid";
	}

	public static boolean isValidImei(String imei) {
		if (TextUtils.isEmpty(imei))
			return false;

		// Any string under 10 characters is rejected, for example a 9-digit value, whether or not
		// it appears in the list.
		if (imei.length() < 10)
			return false;

		return !INVALID_IMEIs.contains(imei);
	}

	/**
	 * 在Android 10及更高版本上，返回ANDROID_ID
	 * 在Android 10之前的版本上，依次尝试IMEI、ANDROID_ID、Mac地址、SIM序列号和保存的UUID
	 */
	public static String getAndroidDeviceID() {
		return getAndroidDeviceID(EaseUIApplication.getContext());
	}

	/**
	 * 在Android 10及更高版本上，返回ANDROID_ID
	 * 在Android 10之前的版本上，依次尝试IMEI、ANDROID_ID、Mac地址、SIM序列号和保存的UUID
	 */
	@SuppressLint("HardwareIds")
	public static String getAndroidDeviceID(Context context) {

		if (sDeviceID == null){
			// Permission is checked only while nothing is cached. The DeviceIdUtil result is
			// returned directly and not stored in sDeviceID, so this check runs again on the next
			// call.
			if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
					!= PackageManager.PERMISSION_GRANTED) {
				return DeviceIdUtil.getDeviceId(context, false);
			}
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// On Q and later, ANDROID_ID is read again on every call that reaches here. It
			// overwrites the cache and carries no prefix.
			sDeviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} else {
			// 获取android deviceid
			if (sDeviceID == null) {
				TelephonyManager tpm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String imei = tpm.getDeviceId();
				if (isValidImei(imei)) {
					// Prefixes record which source produced the id: AA for IMEI, AC for
					// ANDROID_ID, AD for the hashed MAC, AB for the SIM serial and AE for the
					// saved UUID.
					sDeviceID = "AA:" + imei;
				} else {
					// 获取设备的ANDROID_ID
					String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

					if (!TextUtils.isEmpty(androidId) && !INVALID_ANDROIDID.equals(androidId.toLowerCase())) {
						sDeviceID = "AC:" + androidId.toLowerCase();
					} else {
						String macAddr = getLocalMacAddress(context);
						if (!TextUtils.isEmpty(macAddr)) {
							// The MAC is combined with model, manufacturer, build id and device
							// name, then MD5-hashed into 32 hex characters, so the raw MAC never
							// appears in the id.
							sDeviceID = "AD:" + toMd5(macAddr + Build.MODEL + Build.MANUFACTURER + Build.ID + Build.DEVICE);
						} else {
							// 获取设备的SIM serial number
							String simSerialNumber = tpm.getSimSerialNumber();
							// The SIM serial must be non-empty, not the all-zero value, and at
							// least 10 characters long.
							if (!TextUtils.isEmpty(simSerialNumber) && !simSerialNumber.equals("000000000000000")
									&& simSerialNumber.length() >= 10) {
								sDeviceID = "AB:" + simSerialNumber;
							} else {
								sDeviceID = "AE:" + getSavedUuid(context);
							}
						}
					}
				}
			}
		}

		return sDeviceID;
	}

	public static String toMd5(String plainText) {
		// Returns "" for empty input, or when UTF-8 or MD5 is unavailable. Otherwise it returns 32
		// lowercase hex characters.
		if (TextUtils.isEmpty(plainText)) {
			return "";
		}
		MessageDigest md5 = null;
		byte[] datas = null;
		try {
			datas = plainText.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
			return "";
		}

		String md5cod = "";
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(datas);

			md5cod = toHexString(md5.digest(), "");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5cod;
	}

	private static String toHexString(byte[] b, String separator) {
		StringBuilder sb = new StringBuilder();
		for (byte aB : b) {
			// Masking with 0xFF maps a signed byte onto 0..255, so -1 becomes "ff". A single-digit
			// result gets a leading zero, so 10 becomes "0a". The separator is appended after
			// every byte, including the last.
			String s = Integer.toHexString(aB & 0xFF);
			if (s.length() == 1) {
				s = '0' + s;
			}
			sb.append(s);
			sb.append(separator);
		}

		return sb.toString();
	}

	public static String getMobileNum(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm.getLine1Number() == null) {
			return null;
		} else {
			String mobileNum = "";
			mobileNum = mobileNum + tm.getLine1Number();
			// Strips a country prefix, so "+86123" becomes "123" and "+086123" also becomes "123".
			// Any other number is returned unchanged.
			if (mobileNum.startsWith("+86")) {
				mobileNum = mobileNum.substring(3);
			} else if (mobileNum.startsWith("+086")) {
				mobileNum = mobileNum.substring(4);
			}

			return mobileNum;
		}
	}

	public static int getVersionCode(Context context) {
		// Only 0 triggers a lookup.
		if (sVersionCode != 0) {
			return sVersionCode;
		} else {
			int versionCode = -1;
			String pkgName = context.getPackageName();

			try {
				versionCode = context.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				;
			}

			sVersionCode = versionCode;
			return versionCode;
		}
	}

	public static String getVersionName() {
		return getVersionName(EaseUIApplication.getContext());
	}

	public static String getVersionName(Context context) {
		// A null versionName from the package manager is cached as null, so the lookup runs again
		// on the next call.
		if (sVersionName != null) {
			return sVersionName;
		} else {
			String pkgName = context.getPackageName();
			String versionName = "";

			try {
				versionName = context.getPackageManager().getPackageInfo(pkgName, 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				;
			}

			sVersionName = versionName;
			return versionName;
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Looks only at the currently active network; no active network means false.
		return ni != null && ni.isConnected();
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isMobileNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifi != null) {
			WifiInfo info = wifi.getConnectionInfo();
			return info.getMacAddress();
		} else {
			return null;
		}
	}

	/**
	 * Returns the first non-loopback address, IPv4 or IPv6, in interface enumeration order.
	 * Returns null if there is none or a SocketException occurs.
	 */
	public static String getIPAddress() {

		try {
			Enumeration<NetworkInterface> en=NetworkInterface.getNetworkInterfaces();
			while(en.hasMoreElements()){
				NetworkInterface intf=en.nextElement();
				Enumeration<InetAddress> ipAddr=intf.getInetAddresses();
				while(ipAddr.hasMoreElements()){
					InetAddress inetAddress=ipAddr.nextElement();
					if(!inetAddress.isLoopbackAddress()){
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getSystemModel() {
		return Build.MODEL;
	}

	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	/**
	 * The only instance method in this class, so it needs a MobileInfoUtil object to call.
	 */
	public String getBrandAndModel() {
		return Build.BRAND + " " + Build.MODEL;
	}

	public static String getPlatform() {
		return "Android: " + getSystemVersion() + ", SDK: " + Build.VERSION.SDK_INT;
	}

	public static String getDeviceType() {
		return "Brand: " + Build.BRAND + ", Device: " + Build.DEVICE + ", Product: " + Build.PRODUCT + ", CPU_ABI: " + Build.CPU_ABI + ", Model: " + getSystemModel() + ", Manufacturer: " + Build.MANUFACTURER;
	}

	public static String getScreenSize(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		// Reports the default display's size as width x height in pixels, for example "1080x1920".
		return screenWidth + "x" + screenHeight;
	}

	public static boolean XXXisTabletDevice(Context context) {
		// A phone type of PHONE_TYPE_NONE, meaning no telephony radio, is taken to indicate a
		// tablet.
		return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * Tries the preferences value first. Next it reads the file's first non-blank line and copies
	 * it back into preferences. Only if both fail does it generate a new id.
	 */
	private static String getSavedUuid(Context context) {
		String uuid = AppConfig.getUdid(context);
		if (uuid != null) {
			return uuid;
		}

		File file = new File(UDID_PATH);
		if (file.exists()) {
			try {
				ArrayList<String> lines = readLines(new FileInputStream(file));
				if (lines.size() > 0) {
					uuid = lines.get(0);
					AppConfig.setUdid(context, uuid);
					return uuid;
				}
			} catch (FileNotFoundException e) {
			}
		}

		// The new id is the MD5 of a name-based UUID built from the current time in milliseconds.
		// It is saved to preferences before the file write, so it survives even if that write
		// fails.
		uuid = toMd5(UUID.nameUUIDFromBytes(("" + System.currentTimeMillis()).getBytes()).toString());
		AppConfig.setUdid(context, uuid);

		try {
			// If the file cannot be created, for example because its parent directory is missing,
			// the id is returned with only the preferences copy.
			file.createNewFile();
		} catch (IOException e1) {
			return uuid;
		}

		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream(file);

			fos.write(uuid.getBytes());
			fos.flush();
		} catch (IOException e) {
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}

		return uuid;
	}

	/**
	 * Trims each line and skips blank ones. On a read error the exception is printed and the lines
	 * read so far are returned. The given stream is closed only when reading completes normally.
	 */
	public static ArrayList<String> readLines(InputStream input) {
		ArrayList<String> lines = new ArrayList<String>();

		try {
			InputStreamReader isr = new InputStreamReader(input, "utf-8");
			BufferedReader br = new BufferedReader(isr, 2048);

			String line;
			while ((line = br.readLine()) != null) {
				line = line.trim();
				if ("".equals(line)) {
					continue;
				}
				lines.add(line);
			}

			isr.close();
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return lines;
	}
}
