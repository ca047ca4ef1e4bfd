/*
 * Public-field record for one searched user; hasData defaults to true, so it reads as found unless
 * cleared.
 */
package com.welnenix.yangsheng.bean;

/**
 * 广场搜索好友信息
 */

public class InfoByPhone {
	public boolean hasData = true;
	public String id;
	public String nickname;
	public String phone;
	public String open_id;
	public String machine;
	public String weixin;
	public String qq;
	public String register_type; // 手机注册还是微信注册 ， 0为手机注册，其他为微信
}
