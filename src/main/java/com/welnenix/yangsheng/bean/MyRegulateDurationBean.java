/*
 * Holds three counters that Gson reads from the keys "count", "day" and "complete", and that
 * travel between components as a Parcelable. The Parcel form is just the three ints, written and
 * read in the same order.
 */
package com.welnenix.yangsheng.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MyRegulateDurationBean extends BaseBean implements Parcelable{

    /**
     * Each short JSON key is mapped to a longer field name, so the JSON and the getters use
     * different words for the same value.
     */
    @SerializedName("count")
    private int accumulativeCount;
    @SerializedName("day")
    private int keepDay;
    @SerializedName("complete")
    private int completeCount;

    public MyRegulateDurationBean(int accumulativeCount, int keepDay, int completeCount) {
        this.accumulativeCount = accumulativeCount;
        this.keepDay = keepDay;
        this.completeCount = completeCount;
    }

    /**
     * Gson can use this no-arg constructor, which leaves any counter missing from the JSON at 0.
     */
    public MyRegulateDurationBean() {
    }

    /**
     * The order is accumulativeCount, keepDay, completeCount, matching writeToParcel. Since all
     * three are ints, a swapped order would not fail; it would silently exchange the counts.
     */
    protected MyRegulateDurationBean(Parcel in) {
        accumulativeCount = in.readInt();
        keepDay = in.readInt();
        completeCount = in.readInt();
    }

    public static final Creator<MyRegulateDurationBean> CREATOR = new Creator<MyRegulateDurationBean>() {
        @Override
        public MyRegulateDurationBean createFromParcel(Parcel in) {
            return new MyRegulateDurationBean(in);
        }

        @Override
        public MyRegulateDurationBean[] newArray(int size) {
            return new MyRegulateDurationBean[size];
        }
    };

    public int getAccumulativeCount() {
        return accumulativeCount;
    }

    public void setAccumulativeCount(int accumulativeCount) {
        this.accumulativeCount = accumulativeCount;
    }

    public int getKeepDay() {
        return keepDay;
    }

    public void setKeepDay(int keepDay) {
        this.keepDay = keepDay;
    }

    public int getCompleteCount() {
        return completeCount;
    }

    public void setCompleteCount(int completeCount) {
        this.completeCount = completeCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(accumulativeCount);
        dest.writeInt(keepDay);
        dest.writeInt(completeCount);
    }
}
