/*
 * Serializable holder for a doctor's specialty, rank and praise count, all kept as strings.
 */
package com.welnenix.yangsheng.bean;

import java.io.Serializable;

public class FDDoctorInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * begoodat : 生记颈
     * rank : 12000-18000
     * praises : 0
     */

    private String begoodat;
    /**
     * Kept as text, so a range such as the sample value is stored without parsing.
     */
    private String rank;
    private String praises;

    /**
     * The no-arg form lets a parser create the bean and fill it through setters, as
     * FriendDetailBean.build does.
     */
    public FDDoctorInfoBean() {
    }

    public FDDoctorInfoBean(String begoodat, String rank, String praises) {
        this.begoodat = begoodat;
        this.rank = rank;
        this.praises = praises;
    }

    public String getBegoodat() {
        return begoodat;
    }

    public void setBegoodat(String begoodat) {
        this.begoodat = begoodat;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getPraises() {
        return praises;
    }

    public void setPraises(String praises) {
        this.praises = praises;
    }
}
