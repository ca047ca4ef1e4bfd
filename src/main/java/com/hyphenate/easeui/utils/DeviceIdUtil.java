package com.hyphenate.easeui.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 没有读手机状态的权限时取设备号: 用 ANDROID_ID, 取不到时用本机保存的随机号 (与 MobileInfoUtil 的前缀一致).
 */
public class DeviceIdUtil {

	/** @param useImei 可读手机状态时才用 IMEI; 这里没有该权限, 不用 */
	public static String getDeviceId(Context context, boolean useImei) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(androidId)) {
			return "AC:" + androidId.toLowerCase();
		}
		String uuid = AppConfig.getUdid(context);
		if (uuid == null) {
			uuid = MobileInfoUtil.toMd5(UUID.randomUUID().toString());
			AppConfig.setUdid(context, uuid);
		}
		return "AE:" + uuid;
	}
}
