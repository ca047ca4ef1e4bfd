/*
 * As a Runnable, it fetches the mobile regex and shop URL and saves them through ConfigUtil. It
 * then requests the start-up advert list for a screen size and saves the raw response. parserJson
 * reads the first advert into the img_url, img_etag, link_url, summary and title fields, or sets
 * isEmpty when the list is empty. An empty list deletes the stored image. A new etag that differs
 * from lastImgTag downloads img_url into the advert folder under imageName. The folder path lives
 * in a static field set by the three-argument constructor.
 */
package com.welnenix.yangsheng.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.welnenix.yangsheng.service.WebService;
import com.utils.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//下载广告图
public class DownLoadImage implements Runnable {
	private String img_url;
	private String title;
	private String summary;
	private String link_url; 
	private String img_etag;

	private String imageName;
	private boolean isEmpty; //判断是否为空
	private Context context;
	/**
	 * This is the default size sent with the advert request. It is replaced by the measured screen
	 * size only when context is an Activity.
	 */
	private String info = "720x1280";
	/**
	 * Because this field is static, every instance shares the folder set by the last
	 * three-argument constructor, and the no-argument constructor leaves it unchanged.
	 */
	private static String mPath = ""; // 存本地侧
	/**
	 * This is compared with the fetched img_etag; the image is downloaded only when the two
	 * differ.
	 */
	private String lastImgTag;  //上一次的tag

	public DownLoadImage() {
		isEmpty = false;
	}
	public  DownLoadImage(String lastImgTag,String imageName,Context context){
		super();
		this.isEmpty = false;
		this.imageName = imageName;
		this.context = context.getApplicationContext();
		this.lastImgTag = lastImgTag;
		// The advert folder under the external cache directory is created here so that run has a
		// place to write.
		File file = new File(context.getExternalCacheDir(), "advert");
        if(!file.exists()){
            file.mkdirs();
        }
        mPath = file.getPath();
	}

	@Override
	public void run() {
		FileOutputStream output = null;
		InputStream input = null;
		try {
			String mobileRegex = WebService.getMobileRegex();
			ConfigUtil.setMobileRegex(context, mobileRegex);
			
			String mallUrl = WebService.getShopHomeUrl();
			ConfigUtil.setMallUrl(context, mallUrl);

			if (context != null && context instanceof Activity) {
				ScreenUtils utils = new ScreenUtils((Activity) context);
				info = utils.getwidth() + "x" + utils.getHight();
			}
			
			String jsonData = WebService.getAppStartupAd(info);
			
			MyLog.logi("TAG", "ajys ad:" + jsonData);
			
			// The raw response is saved before the null check below, so a null response is saved
			// as null.
			ConfigUtil.setYangShengAdvert(context, jsonData);
			
			if(jsonData == null){
				jsonData = "";
			}
			
			// This must run before the two checks below, because it sets isEmpty and img_etag,
			// which they read.
			parserJson(jsonData);
			
			if (isEmpty) {
				/* 删除旧的广告图片 */
				delete(new File(mPath, imageName));
			}
			
			// Example: lastImgTag "a" with a fetched etag "b" triggers a download, and a fetched
			// etag "a" skips it. An empty list leaves img_etag unset, so nothing is downloaded.
			if(getImg_etag() != null && !getImg_etag().equals(lastImgTag)){
				 URL url = new URL(getImg_url());
				 // 打开连接
				 HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
	             
				 // 连接会话
				 urlConn.connect();

				 File folder = new File(mPath);
				 if(!folder.exists()){
					 folder.mkdirs();
				 }
				 
				/* 存储新的图片，需要先删除临时文件 */
				File savePath = delete(new File(mPath, "ad.temp"));
				 
				 input = urlConn.getInputStream();
				 output = new FileOutputStream(savePath);
				 byte[] b = new byte[1024];
				 int len = 0;
				 while ((len = input.read(b)) != -1) {
					  output.write(b, 0, len);
				 }
				 
				/* 将图片改名 */
				savePath.renameTo(new File(mPath, imageName));
				MyLog.logi("TAG", "Image download ok");  
			}	
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			 // Both streams are closed here whether the copy finished or threw, and each close
			 // failure is only logged.
			 if(output != null){ 
	  			try {
	  				output.close();
	  			} catch (IOException e) { 
	  				e.printStackTrace();
	  			} 
			 }
			 if(input != null){
				 try {
		  				input.close();
		  			} catch (IOException e) { 
		  				e.printStackTrace();
		  			} 
			 }
		}
	}
	
	/**
	 * Removes the file if it exists and returns the same File, so the caller can write to that
	 * path.
	 */
	private File delete(File savePath){
		if(savePath.exists()){
			savePath.delete();
		}
		return savePath;
	}

	/**
	 * Only element 0 of the array is used. Malformed JSON is logged and leaves isEmpty false and
	 * the fields unchanged.
	 */
	public void parserJson(String result) {
		try {
			JSONArray jsonArray = TextUtils.isEmpty(result) ? new JSONArray() : new JSONArray(result);
			if (jsonArray.length() == 0 || TextUtils.isEmpty(result)) {
				isEmpty = true;
				return;
			}

			JSONObject jsonObject = jsonArray.getJSONObject(0);
			this.setImg_url(jsonObject.optString("img_url"));
			this.setImg_etag(jsonObject.optString("img_etag"));
			this.setLink_url(jsonObject.optString("link_url"));
			
			// summary and title keep their earlier values when the key is absent.
			if(jsonObject.has("summary") ){
				this.setSummary(jsonObject.getString("summary"));
			}
			
			if(jsonObject.has("title")){
				this.setTitle(jsonObject.getString("title"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
 

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}
	public String getImg_etag() {
		return img_etag;
	}
	public void setImg_etag(String img_etag) {
		this.img_etag = img_etag;
	}

}
