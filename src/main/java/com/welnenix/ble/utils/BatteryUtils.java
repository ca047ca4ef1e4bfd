/*
 * Turns a series of battery percentage readings into one value. Readings outside 0 to 100 are
 * dropped first. Each remaining reading is scored by its total distance to the others. The
 * readings are then sorted in BatteryInfo's order, and the first five or fewer are averaged.
 */
package com.welnenix.ble.utils;

import com.welnenix.ble.model.BatteryInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BatteryUtils {

    /**
     * For [80, 82, 81, 10] the scores are 73, 75, 73 and 213; the average is taken over the first
     * five or fewer after sorting, using integer division, and an input with every reading out of
     * range returns 0.
     */
    public static int analysis(List<Integer> list) {
        if (list == null || list.isEmpty()) return 0;

        List<Integer> filter = filter(list);
        int count = filter.size();
        List<BatteryInfo> batteryInfos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int sum = 0;
            for (int j = 0; j < count; j++) {
                if (i == j) {
                    continue;
                }
                sum += Math.abs(filter.get(i) - filter.get(j));
            }
            batteryInfos.add(new BatteryInfo(filter.get(i), sum));
        }

        Collections.sort(batteryInfos);

        int subSize = Math.min(5, batteryInfos.size());

        return avgBattery(batteryInfos.subList(0, subSize));
    }

    /**
     * Returns null only for null or empty input, which analysis already screens out.
     */
    private static List<Integer> filter(List<Integer> list) {

        if (list == null || list.isEmpty()) {
            return null;
        }

        List<Integer> filter = new ArrayList<>();

        for (Integer battery : list) {
            if (battery < 0 || battery > 100) {
                continue;
            }
            filter.add(battery);
        }

        return filter;
    }

    private static int avgBattery(List<BatteryInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return 0;
        }

        int sum = 0;
        for (BatteryInfo info : infos) {
            sum += info.battery;
        }

        return sum / infos.size();
    }


}
