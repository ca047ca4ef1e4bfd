/*
 * Parcelable holder for one recommended item: an int id plus name, gaishu and zhengzhuang strings.
 * It can be built empty, from all four values, or from a Parcel through CREATOR, and holds no
 * logic beyond accessors.
 */
package com.welnenix.yangsheng.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 主页"热门推荐套餐展示VP"中--热门推荐
 *
 */
public class HotRecommendKitBean extends BaseBean implements Parcelable {

    /**
     * id : 1
     * name : 预防肥胖怎么办
     * gaishu : 在目前生活中，肥胖已成为社会流行性疾病，伴随着各种慢性病，不仅增加生活负担，也影响着身体的健康。专业研究表明：导致肥胖的因素是摄入的总热量超过了自身的消耗量，以脂肪的形式，在体内过剩的总热量逐渐累加所致。&#13;如何预防肥胖？首先要树立“管住嘴，迈开腿”的概念，养成健康科学的生活习惯，多吃植物性食物，少饮酒，坚持适当的运动，定期去中医诊所经络疏通保健。
     * zhengzhuang : 【症状】&#13;中医认为肥胖是属于水肿的一种。过度的恣食膏粱之味，湿热内阻，脾虚不运是导致肥胖的根本。湿热脾虚阻滞气机，酸端食于中，痰阻经络之膜原而成脂痹，病体肥胖；痹阻日久，气血津液乃与停而成痰成瘀，痹、痰、瘀形成繁乱纠缠病机，产生肥胖并存诸证。&#13;【治疗方法】&#13;本病初病在经脉，继病则在络脉，久则入于血分，为有形之邪实所伤，故以通为治，着重通络化瘀，兼以化痰、利湿、泄热诸法。
     */

    private int id;
    private String name;
    private String gaishu;
    private String zhengzhuang;

    public HotRecommendKitBean(int id, String name, String gaishu, String zhengzhuang) {
        this.id = id;
        this.name = name;
        this.gaishu = gaishu;
        this.zhengzhuang = zhengzhuang;
    }

    /**
     * No-arg form for callers or parsers that fill fields through setters.
     */
    public HotRecommendKitBean() {
    }

    /**
     * Reads id as an int first, then the three strings, mirroring writeToParcel. Both must keep
     * the same order and types, or the fields shift.
     */
    protected HotRecommendKitBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        gaishu = in.readString();
        zhengzhuang = in.readString();
    }

    /**
     * The Parcel framework uses this to recreate instances and to allocate arrays when
     * unparceling.
     */
    public static final Creator<HotRecommendKitBean> CREATOR = new Creator<HotRecommendKitBean>() {
        @Override
        public HotRecommendKitBean createFromParcel(Parcel in) {
            return new HotRecommendKitBean(in);
        }

        @Override
        public HotRecommendKitBean[] newArray(int size) {
            return new HotRecommendKitBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGaishu() {
        return gaishu;
    }

    public void setGaishu(String gaishu) {
        this.gaishu = gaishu;
    }

    public String getZhengzhuang() {
        return zhengzhuang;
    }

    public void setZhengzhuang(String zhengzhuang) {
        this.zhengzhuang = zhengzhuang;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the int first; null strings are carried through and read back as null.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(gaishu);
        dest.writeString(zhengzhuang);
    }
}
