/*
 * Returns a bitmap for an image URL, backed by a file cache named with the MD5 of the URL plus its
 * extension. On a cache hit it decodes the file. Otherwise it downloads with GET, writes the bytes
 * to the cache, deletes a partial file if copying fails, and decodes from a second request to the
 * URL. It returns null when the server does not answer 200.
 */
package com.welnenix.yangsheng.news;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ContactService {

	public Bitmap getImageURI(String path, File cache) throws Exception {
		// The extension is taken from the last '.', so the path must contain one, or substring(-1)
		// throws.
		String fileNameString = MD5Encode.getMD5(path)
				+ path.substring(path.lastIndexOf("."));
		File imgFile = new File(cache,fileNameString);
		URL url;
		if(imgFile.exists()){
			InputStream instreams = imgFile.toURL().openStream(); 
			try {
				return BitmapFactory.decodeStream(instreams);
			} finally {
				instreams.close();
			}
		} else {
			url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream inputstream = conn.getInputStream();
				FileOutputStream outStream = null;
				boolean done = false;
				try {
					outStream = new FileOutputStream(imgFile);
					byte[] buffer = new byte[1024];
					int len = 0;
					while((len = inputstream.read(buffer))!= -1){   
					     outStream.write(buffer, 0, len);    
					}
					outStream.close();
					done = true;
				} finally {
					try {
						inputstream.close();
					} finally {
						if (!done) {
							if (outStream != null) {
								try {
									outStream.close();
								} catch (Exception ignored) {
								}
							}
							imgFile.delete();
						}
					}
				}
				InputStream instreams = url.openStream(); 
				return BitmapFactory.decodeStream(instreams);
			}
		}
		return null;
		
	}

}
