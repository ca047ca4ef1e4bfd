/*
 * Holds the login-type identifiers and builds a sign for an account by appending a fixed private
 * suffix and taking its lowercase MD5 hex through PubFunc.toMd5.
 */
package com.utils;

public class LoginType {
	public static final String TYPE_MOBILE="mobile";//手机号登录
	public static final String TYPE_MACHINE="machine";//机器码登录
	public static final String TYPE_GUEST="";//匿名登录
	public static final String TYPE_WEIXIN="weixin";//微信登录
	public static final String TYPE_QQ="qq";//QQ登录

	public static final String TYPE_VCODE="vcode";//快速登录验证码
	
	private static final String SIGN="j1q2w3e~!@+-)(\\lkdf";
	
	public static String getSign(String account){
		return PubFunc.toMd5(account+SIGN);
	}
}
