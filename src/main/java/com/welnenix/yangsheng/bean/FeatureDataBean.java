/*
 * Parcelable node in a two-level tree: a parent with id, name, pid and fid, and a list of child
 * Data entries that Gson fills from the "son" key. getDescribe and getSubName both read at most
 * the first five children. getDescribe caches a single display string in describe, while
 * getSubName refills a reused list. Only the four strings and the child list go through a Parcel;
 * describe and subNameList are rebuilt on demand after unparceling.
 */
package com.welnenix.yangsheng.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FeatureDataBean extends BaseBean implements Parcelable {
    private String id;
    private String name;
    private String pid;
    private String fid;
    /**
     * 疾病描述[前5个]
     */
    private String describe;
    /**
     * Reused by every getSubName call, which clears and refills it rather than allocating a new
     * list.
     */
    private List<String> subNameList;

    /**
     * Leaves describe and subNameList null; both are built on first use.
     */
    public FeatureDataBean(String id, String name, String pid, String fid, List<Data> data) {
        this.id = id;
        this.name = name;
        this.pid = pid;
        this.fid = fid;
        this.data = data;
    }

    public FeatureDataBean() {

    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Gson maps the JSON key "son" onto this field, so the name data never appears in the payload.
     */
    @SerializedName(value = "son")
    List<Data> data;


    /**
     * Reads in exactly the order writeToParcel writes: id, name, pid, fid, then the child list.
     * Changing one side without the other shifts every later field.
     */
    protected FeatureDataBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        pid = in.readString();
        fid = in.readString();
        data = in.createTypedArrayList(Data.CREATOR);
    }

    public static final Creator<FeatureDataBean> CREATOR = new Creator<FeatureDataBean>() {
        @Override
        public FeatureDataBean createFromParcel(Parcel in) {
            return new FeatureDataBean(in);
        }

        @Override
        public FeatureDataBean[] newArray(int size) {
            return new FeatureDataBean[size];
        }
    };

    /**
     * 返回疾病描述[按照5个来返回]
     */
    public String getDescribe() {
        // TextUtils.isEmpty treats null and "" alike, so the text is built only while no value is
        // cached; once built, it is returned as is on later calls.
        if (TextUtils.isEmpty(describe)) {
            if (data != null && data.size() > 0) {
                StringBuilder sb = new StringBuilder();
                int size = data.size();
                for (int i = 0; i < size; i++) {
                    // Caps the output at five children even when more exist.
                    if (i == 5) {
                        break;
                    }
                    sb.append(data.get(i).getName());
                    sb.append("、");
                }
                // Swaps the trailing "、" for "...". For example, children A, B, C give "A、B、C...",
                // and seven children give the first five followed by "...".
                int start = sb.length() - 1;
                int end = sb.length();
                sb.replace(start, end, "...");
                describe = sb.toString();
            }
        }
        // With null or empty data nothing is built, and the existing null or empty value is
        // returned.
        return describe;
    }

    /**
     * 包子集中名称的集合 最大数目为5
     */
    public List<String> getSubName() {
        // Callers get the same list instance each time, so a list obtained earlier changes when
        // this runs again.
        if (subNameList == null) {
            subNameList = new ArrayList<>();
        }
        subNameList.clear();

        if (data != null && data.size() > 0) {
            int size = data.size();
            for (int i = 0; i < size; i++) {
                if (i == 5) {
                    break;
                }
                subNameList.add(data.get(i).getName());
            }
        }

        return subNameList;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(pid);
        dest.writeString(fid);
        // writeTypedList accepts a null list, and createTypedArrayList then gives back null on the
        // reading side.
        dest.writeTypedList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "FeatureDataBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", pid='" + pid + '\'' +
                ", fid='" + fid + '\'' +
                '}';
    }

    /**
     * Child entry of the tree: the same four strings as the parent plus gaishu, all parceled as
     * strings.
     */
    public static class Data extends BaseBean implements Parcelable {
        private String id;
        private String name;
        private String pid;
        private String fid;
        private String gaishu;

        public Data(String id, String name, String pid, String fid, String gaishu) {
            this.id = id;
            this.name = name;
            this.pid = pid;
            this.fid = fid;
            this.gaishu = gaishu;
        }

        public Data() {

        }

        /**
         * The field order here must match Data.writeToParcel: id, name, pid, fid, gaishu.
         */
        protected Data(Parcel in) {
            id = in.readString();
            name = in.readString();
            pid = in.readString();
            fid = in.readString();
            gaishu = in.readString();
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public String getGaishu() {
            return gaishu;
        }

        public void setGaishu(String gaishu) {
            this.gaishu = gaishu;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(pid);
            dest.writeString(fid);
            dest.writeString(gaishu);
        }

        @Override
        public String toString() {
            return "Data{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", pid='" + pid + '\'' +
                    ", fid='" + fid + '\'' +
                    ", gaishu='" + gaishu + '\'' +
                    '}';
        }
    }
}
