/*
 * Immutable pair of a battery reading and a deviation sum. Ordering uses sumDeviation alone,
 * ascending, so sorting puts the smallest deviation first. The battery value plays no part in the
 * comparison.
 */
package com.welnenix.ble.model;

public class BatteryInfo implements Comparable<BatteryInfo> {
    public final int battery;
    public final int sumDeviation;

    public BatteryInfo(int battery, int sd) {
        this.battery = battery;
        this.sumDeviation = sd;
    }

    @Override
    public int compareTo(BatteryInfo another) {
        if (sumDeviation < another.sumDeviation) {
            return -1;
        } else if (sumDeviation > another.sumDeviation) {
            return 1;
        }

        return 0;
    }
}
