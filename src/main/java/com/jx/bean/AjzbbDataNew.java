package com.jx.bean;

/**
 * 服务器下发的新增/更新病症数据（/treat/plan/newdata）
 */
public class AjzbbDataNew {

	private int id;
	private int type;
	private String name;
	private String gaishu;
	private String zhengzhuang;
	private String jianbie;
	private String xuewei;
	private String anyu;
	private String anli;
	private int day;
	private String tihui;
	private int version;
	private String alias;
	private String keyword;
	private String intro;
	private String image_url;
	private String image_url_small;
	private String moxi;
	private String remark;
	private String ad_img_url;
	private String ad_link_url;

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getGaishu() {
		return gaishu;
	}

	public String getZhengzhuang() {
		return zhengzhuang;
	}

	public String getJianbie() {
		return jianbie;
	}

	public String getXuewei() {
		return xuewei;
	}

	public String getAnyu() {
		return anyu;
	}

	public String getAnli() {
		return anli;
	}

	public int getDay() {
		return day;
	}

	public String getTihui() {
		return tihui;
	}

	public int getVersion() {
		return version;
	}

	public String getAlias() {
		return alias;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getIntro() {
		return intro;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getImage_url_small() {
		return image_url_small;
	}

	public String getMoxi() {
		return moxi;
	}

	public String getRemark() {
		return remark;
	}

	public String getAd_img_url() {
		return ad_img_url;
	}

	public String getAd_link_url() {
		return ad_link_url;
	}
}
