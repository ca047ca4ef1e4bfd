/*
 * Serializable container for one friend-detail payload: basic info, post count, address, tags,
 * dynamics and doctor info, as filled in by FriendDetailBean.build. It holds no logic beyond
 * accessors and a text dump.
 */
package com.welnenix.yangsheng.bean;

import java.io.Serializable;
import java.util.List;

public class FDDataBean implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable as long as the field layout is kept
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private FDBasicInfoBean basicInfo;
	/**
	 * Post count is kept as the raw string from the response and is not parsed to a number.
	 */
	private String postsCount;
	private FDAddressBean address;
	private List<FDTagsBean> tags;
	private List<FDDynamicsBean> dynamics;
	private FDDoctorInfoBean doctorInfo;

	public FDBasicInfoBean getBasicInfo() {
		return basicInfo;
	}

	public void setBasicInfo(FDBasicInfoBean basicInfo) {
		this.basicInfo = basicInfo;
	}

	public String getPostsCount() {
		return postsCount;
	}

	public void setPostsCount(String postsCount) {
		this.postsCount = postsCount;
	}

	public FDAddressBean getAddress() {
		return address;
	}

	public void setAddress(FDAddressBean address) {
		this.address = address;
	}

	public List<FDTagsBean> getTags() {
		return tags;
	}

	public void setTags(List<FDTagsBean> tags) {
		this.tags = tags;
	}

	public List<FDDynamicsBean> getDynamics() {
		return dynamics;
	}

	public void setDynamics(List<FDDynamicsBean> dynamics) {
		this.dynamics = dynamics;
	}

	/**
	 * Covers five of the six fields; doctorInfo is not printed.
	 */
	@Override
	public String toString() {
		return "FDDataBean{" +
				"basicInfo=" + basicInfo +
				", postsCount='" + postsCount + '\'' +
				", address=" + address +
				", tags=" + tags +
				", dynamics=" + dynamics +
				'}';
	}

	public FDDoctorInfoBean getDoctorInfo() {
		return doctorInfo;
	}

	public void setDoctorInfo(FDDoctorInfoBean doctorInfo) {
		this.doctorInfo = doctorInfo;
	}
}
