/*
 * Holds one record as a flat set of strings and ints: general descriptive fields, image and ad
 * links, then the text sections of one condition's description, plus a list of FangAnData entries.
 * It only stores and returns values; no setter validates or converts its input, and toString
 * prints every field for debugging.
 */
package com.jx.bean;

import java.util.List;

public class AjzbbData {
	private int id;
	private String name;
	private int type;
	private String alias;
	private String keyword;
	private String intro;
	private String version;
	/**
	 * Full and small image links are independent strings; nothing keeps them in step.
	 */
	private String image_url ;
	private String image_url_small ;
	private String moxi ;
	private String remark;
	/**
	 * Ad image and ad link are stored separately; the class does not check that both are set.
	 */
	private String ad_img_url ;
	private String ad_link_url ;
	//以下的数据是一个病症的数据
	//概述
	private String gaishu;
	//症状
	private String zhengzhuang;
	//诊断鉴别
	private String jianbie;
	//主要穴位
	private String xuewei;
	//按语
	private String anyu;
	//按例
	private String anli;
	//基础治疗时间
	private String days;
	//体会
	private String tihui;
	//穴位列表
	private String xuewei_list;

	/**
	 * Per-day entries, each with its own point list; the list reference is stored and returned as
	 * given, so changes made through either side are shared.
	 */
	private List<FangAnData> fangAnData;

	/**
	 * Accessors are plain field reads and writes; unset String fields return null and unset ints
	 * return 0.
	 */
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public String getJianbie() {
		return jianbie;
	}

	public void setJianbie(String jianbie) {
		this.jianbie = jianbie;
	}

	public String getXuewei() {
		return xuewei;
	}

	public void setXuewei(String xuewei) {
		this.xuewei = xuewei;
	}

	public String getAnyu() {
		return anyu;
	}

	public void setAnyu(String anyu) {
		this.anyu = anyu;
	}

	public String getAnli() {
		return anli;
	}

	public void setAnli(String anli) {
		this.anli = anli;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getTihui() {
		return tihui;
	}

	public void setTihui(String tihui) {
		this.tihui = tihui;
	}

	/**
	 * Returns the point list as one raw string, separate from and not derived from the XueWeiData
	 * lists inside fangAnData.
	 */
	public String getXuewei_list() {
		return xuewei_list;
	}

	public void setXuewei_list(String xuewei_list) {
		this.xuewei_list = xuewei_list;
	}

	public List<FangAnData> getFangAnData() {
		return fangAnData;
	}

	public void setFangAnData(List<FangAnData> fangAnData) {
		this.fangAnData = fangAnData;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getImage_url_small() {
		return image_url_small;
	}

	public void setImage_url_small(String image_url_small) {
		this.image_url_small = image_url_small;
	}

	public String getMoxi() {
		return moxi;
	}

	public void setMoxi(String moxi) {
		this.moxi = moxi;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAd_img_url() {
		return ad_img_url;
	}

	public void setAd_img_url(String ad_img_url) {
		this.ad_img_url = ad_img_url;
	}

	public String getAd_link_url() {
		return ad_link_url;
	}

	public void setAd_link_url(String ad_link_url) {
		this.ad_link_url = ad_link_url;
	}

	/**
	 * Concatenates every field, including fangAnData through each FangAnData's own toString; null
	 * fields appear as the text null rather than causing a failure.
	 */
	@Override public String toString() {
		return "AjzbbData{" +
				"id=" + id +
				", name='" + name + '\'' +
				", alias='" + alias + '\'' +
				", type=" + type +
				", gaishu='" + gaishu + '\'' +
				", zhengzhuang='" + zhengzhuang + '\'' +
				", jianbie='" + jianbie + '\'' +
				", xuewei='" + xuewei + '\'' +
				", anyu='" + anyu + '\'' +
				" image_url = " + image_url + '\'' +
				" image_url_small = " + image_url_small + '\'' +
				" moxi = " + moxi + '\'' +
				", anli='" + anli + '\'' +
				", days='" + days + '\'' +
				", tihui='" + tihui + '\'' +
				", xuewei_list='" + xuewei_list + '\'' +
				", fangAnData=" + fangAnData + '\'' +
				", keyword = " + keyword + '\'' +
				", intro = " + intro + '\'' +
				", version = " + version + '\'' +
				" remark = " + remark + '\'' +
				" ad_img_url = " + ad_img_url + '\'' +
				" ad_link_url = " + ad_link_url +
				'}';
	}

}
