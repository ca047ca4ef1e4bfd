/*
 * Constants for the app share link and the REST endpoints. Each endpoint appends a path to the
 * root from WebService.getNewApiUrlRoot, which is evaluated once when the interface is
 * initialized.
 */
package com.welnenix.moxa.net;

import com.welnenix.moxibustadvisor.WebService;

public interface RestApi {

	public static final String LINK_APP_DOWNLOAD = "http://www.vendor.example/web/app/share.php";
	
	public static final String BASE_URL = WebService.getNewApiUrlRoot();
	public static final String API_PUBLISH_EXP = BASE_URL + "/treat/taste/add";
	public static final String API_EXP_LIST = BASE_URL + "/treat/taste/list"; 
	public static final String API_SHARE_TO_JYQ = BASE_URL + "/treat/taste/shareToJYQ";
	public static final String API_GET_USER_PERMISSION = BASE_URL + "/treat/taste2/access";
	public static final String API_LOG = BASE_URL + "/system/log";
}
