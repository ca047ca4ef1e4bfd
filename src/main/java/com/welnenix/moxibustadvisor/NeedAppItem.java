/*
 * Holds one downloadable app entry parsed from JSON and derives a local cache path for its icon.
 * build requires every key it reads; a missing or mistyped key throws JSONException and no item is
 * returned. checkInstall asks PackageManager whether a given package is installed.
 */
package com.welnenix.moxibustadvisor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class NeedAppItem {
	private String mId = null;
	private String mTitle = null;
	private String mPackageName = null;
	private String mRefreshTime = null;
	private String mIntro = null;
	private String mVersion = null;
	private int mFileSize = 0;
	private String mApkUrl = null;
	private String mIconUrl = null;
	private String mImageCachePath = null;
	
	public NeedAppItem() { }
	
	public String getId() {
		return mId;
	}
	public String getTitle() {
		return mTitle;
	}
	public String getPackageName() {
		return mPackageName;
	}
	public String getRefreshTime() {
		return mRefreshTime;
	}
	public String getIntro() {
		return mIntro;
	}
	public String getVersion() {
		return mVersion;
	}
	public int getFileSize() {
		return mFileSize;
	}
	public String getApkUrl() {
		return mApkUrl;
	}
	public String getIconUrl() {
		return mIconUrl;
	}
	/**
	 * Goes through setIconUrl instead of the field so that the cache path is derived together with
	 * the URL.
	 */
	public static NeedAppItem build(JSONObject json) throws JSONException {
		NeedAppItem item = new NeedAppItem();
    	item.mId = json.getString("id");
    	item.mTitle = json.getString("title");
    	item.mPackageName = json.getString("package");
    	item.mRefreshTime = json.getString("refresh_time");
    	item.mIntro = json.getString("intro");
    	item.mVersion = json.getString("version");
    	item.mFileSize = json.getInt("fsize");
    	item.mApkUrl = json.getString("apk_url");
    	item.setIconUrl(json.getString("icon_url"));
		return item;	
	}
	/**
	 * Requires a non-null URL; the cache path keeps only the last two segments under
	 * /TreasureBox/.
	 */
	public void setIconUrl(String iconUrl){
		mIconUrl = iconUrl;
		
		StringBuilder sb = new StringBuilder("");
        String imgPath[] = mIconUrl.split("/");    
        sb.append("/TreasureBox/");  
        // For example, "img/icons/app.png" splits into three parts and gives
        // "/TreasureBox/icons/app.png", while "app.png" has one part and gives
        // "/TreasureBox/app.png".
        if(imgPath.length >= 2) {  
        	sb.append(imgPath[imgPath.length - 2]);
        	sb.append("/");
        	sb.append(imgPath[imgPath.length - 1]);
        } else {
        	sb.append(imgPath[imgPath.length - 1]);
        }
        mImageCachePath = sb.toString();
	}
	public String getImageCachePath(){
		return mImageCachePath;
	}
	/**
	 * Checks the package passed in, not this item's own package name.
	 */
	public Boolean checkInstall(String pkgName, Context ctx)
    {
        PackageManager pm = ctx.getPackageManager();
        Boolean boolIsInstall = false;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            // Counts as installed only when the package exists and declares at least one activity;
            // an unknown package throws, is logged, and leaves the result false.
            if (packageInfo != null && packageInfo.activities != null && packageInfo.activities.length > 0)
            	boolIsInstall = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return boolIsInstall;
    }
}
