/*
 * Tracks whether any moxibustion device is working. That is true if any channel's target state is
 * WORKING, if the AJ66/68 flag is set, or if OTHER_MOXA_START_TIME is positive. The two static
 * fields are set elsewhere and read here.
 */
package com.welnenix.moxa.utils;

import com.welnenix.ble.model.Channel;
import com.welnenix.ble.model.Channels;

public class MoxaUtils {
	public static boolean AJ66_68IsWorking = false;
	public static long OTHER_MOXA_START_TIME = 0;

	public static boolean I9DeviceIsWorking() {
		Channels channels = Channels.getInstance();
		for (Channel cel : channels.get()) {
			if (cel.getTargetState().getState() == Channel.State.WORKING) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean hasDeviceWorking() {
		return I9DeviceIsWorking() || AJ66_68IsWorking
				|| OTHER_MOXA_START_TIME > 0;
	}
}
