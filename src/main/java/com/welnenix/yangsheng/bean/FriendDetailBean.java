/*
 * Turns a friend-detail JSON response into a serializable bean tree. build reads error and msg,
 * and when error is 0 it walks the "data" object into an FDDataBean with its basic info, doctor
 * info, tags, post count, address and dynamics. Any parse failure is caught and reported as error
 * -1 instead of being thrown.
 */
package com.welnenix.yangsheng.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 好友详情业务bean
 * 
 */
public class FriendDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;


	private int error;
	private String msg;
	private FDDataBean data;

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public FDDataBean getData() {
		return data;
	}

	public void setData(FDDataBean data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "FriendDetailBean{" +
				"error=" + error +
				", msg='" + msg + '\'' +
				", data=" + data +
				'}';
	}







	/**
	 * Parse exceptions are caught: malformed JSON ends in the catch block with error -1, and msg
	 * may already be set by then.
	 */
	public static FriendDetailBean build(String str) {
		FriendDetailBean bean = new FriendDetailBean();
		try {
			JSONObject json = new JSONObject(str);
			// A missing error key counts as -1, so only an explicit 0 leads on to parsing data.
			int error = json.optInt("error", -1);
			String msg = json.optString("msg");
			bean.setError(error);
			bean.setMsg(msg);
			if (error == 0) {
				JSONObject dataJson = json.optJSONObject("data");
				FDDataBean mDataBean = new FDDataBean();
				// Without a "data" object the bean still gets an empty FDDataBean whose fields all
				// stay null.
				if (dataJson != null) {
					JSONObject basicJson = dataJson.optJSONObject("basicInfo");
					FDBasicInfoBean mBasicInfoBean = new FDBasicInfoBean();
					if (basicJson != null) {
						String id = basicJson.optString("id");
						String nickname = basicJson.optString("nickname");
						String sex = basicJson.optString("sex");
						String level = basicJson.optString("level");
						String identity = basicJson.optString("identity");
						String sig = basicJson.optString("sig");
						String disabled = basicJson.optString("disabled");
						String avatar = basicJson.optString("avatar");
						String remark = basicJson.optString("remark");
						boolean isDoctor = basicJson.optBoolean("isDoctor");
						int is_visible = basicJson.optInt("is_visible");
						int is_see = basicJson.optInt("is_see");
						boolean isFriend = basicJson.optBoolean("is_friend");
						mBasicInfoBean.setIsFriend(isFriend);
						mBasicInfoBean.setId(id);
						mBasicInfoBean.setNickname(nickname);
						mBasicInfoBean.setSex(sex);
						mBasicInfoBean.setLevel(level);
						mBasicInfoBean.setIdentity(identity);
						mBasicInfoBean.setSig(sig);
						mBasicInfoBean.setDisabled(disabled);
						mBasicInfoBean.setAvatar(avatar);
						mBasicInfoBean.setIsDoctor(isDoctor);
						mBasicInfoBean.setIsVisible(is_visible);
						mBasicInfoBean.setIsSee(is_see);
						mBasicInfoBean.setRemark(remark);
					}
					// Basic info is always set, as an empty bean when the key is absent;
					// doctorInfo below is set only when present and otherwise stays null.
					mDataBean.setBasicInfo(mBasicInfoBean);

					JSONObject doctorJson = dataJson.optJSONObject("doctorInfo");
					if (doctorJson != null) {
						FDDoctorInfoBean doctorInfoBean = new FDDoctorInfoBean();
						String begoodat = doctorJson.optString("begoodat");
						String praises = doctorJson.optString("praises");
						String rank = doctorJson.optString("rank");

						doctorInfoBean.setBegoodat(begoodat);
						doctorInfoBean.setPraises(praises);
						doctorInfoBean.setRank(rank);
						mDataBean.setDoctorInfo(doctorInfoBean);
					}

					JSONArray tagsArray = dataJson.optJSONArray("tags");
					List<FDTagsBean> tags = new ArrayList<FDTagsBean>();
					if (tagsArray != null) {
						for (int i = 0; i < tagsArray.length(); i++) {
							FDTagsBean tag = new FDTagsBean();
							// Tags here read the id, "operate_uid" and name keys directly.
							// getJSONObject throws on a non-object element, which aborts the whole
							// parse before setData runs and leaves data null.
							tag.setId(tagsArray.getJSONObject(i).optInt("id"));
							tag.setOperate_uid(tagsArray.getJSONObject(i)
									.optString("operate_uid"));
							tag.setName(tagsArray.getJSONObject(i).optString(
									"name"));
							tags.add(tag);
						}
					}
					// Once data exists, tags and dynamics are never null; an absent array gives an
					// empty list.
					mDataBean.setTags(tags);
					String postsCount = dataJson.optString("postsCount");
					mDataBean.setPostsCount(postsCount);
					JSONObject addressJson = dataJson.optJSONObject("address");
					// Like basic info, an address bean is always attached, with no city or
					// province set when the key is missing.
					FDAddressBean mAddress = new FDAddressBean();
					if (addressJson != null) {
						String city = addressJson.optString("city");
						String province = addressJson.optString("province");
						mAddress.setCity(city);
						mAddress.setProvince(province);
					}
					mDataBean.setAddress(mAddress);

					JSONArray dynamicArray = dataJson.optJSONArray("dynamics");
					List<FDDynamicsBean> dynamics = new ArrayList<FDDynamicsBean>();
					if (dynamicArray != null) {
						for (int i = 0; i < dynamicArray.length(); i++) {
							// Each dynamics element must be an object; otherwise the parse aborts
							// in the same way as for tags.
							JSONObject obj = dynamicArray.getJSONObject(i);
							FDDynamicsBean bean1 = new FDDynamicsBean();
							String id = obj.optString("id");
							String size = obj.optString("size");
							String type = obj.optString("type");
							String created_time = obj.optString("created_time");
							String dataUrl = obj.optString("dataUrl");
							bean1.setId(id);
							bean1.setSize(size);
							bean1.setType(type);
							bean1.setCreated_time(created_time);
							bean1.setDataUrl(dataUrl);
							dynamics.add(bean1);
						}
					}
					mDataBean.setDynamics(dynamics);
				}
				bean.setData(mDataBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Overrides any error already read, but msg and any other fields set before the
			// failure remain.
			bean.setError(-1);
		}
		return bean;
	}

}
