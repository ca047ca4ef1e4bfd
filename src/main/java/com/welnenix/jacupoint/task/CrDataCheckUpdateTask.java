/*
 * Checks on a background thread which data files must be downloaded again. It fetches a remote
 * file-list JSON for one data type and compares it with the copy cached in filelist.json by the
 * last successful check. doInBackground loads the cached list into mOldFileList, parses the fresh
 * reply into mUpdateFileList, and overwrites the cache only when that parse succeeds. A file
 * counts as an update when its local copy is missing, when no cached entry has the same path, or
 * when the cached etag differs. onPostExecute then reports either the update list or the recorded
 * error message to the listener on the UI thread.
 */
package com.welnenix.jacupoint.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.network.TopWebResService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrDataCheckUpdateTask extends AsyncTask<String, Void, Void> {
	protected static final int ERROR_SUCCESS=0; //成功
	protected static final int ERROR_OTHER=-100;

	public static final String TYPE_JXGT="jxgt";
	public static final String TYPE_AJZBB="ajzbb";

	private DataCheckUpdateListener mListener;
	private String mExceptionMsg=null;
	private String mDataPath=null;
	private ArrayList<FileItem> mOldFileList=new ArrayList<>();
	private ArrayList<FileItem> mUpdateFileList=new ArrayList<>();
	private Boolean mbDeleteUpdateFile=false; //true,删除掉有更新的文件
	private String mDataType="";

	public CrDataCheckUpdateTask(DataCheckUpdateListener listener){
		mListener=listener;
	}


	@Override
	protected Void doInBackground(String... params) {
		// params[0] selects the service (TYPE_JXGT or TYPE_AJZBB) and params[1] is the data
		// directory.
		mDataType=params[0];
		mDataPath=params[1];
		// The directory is joined by plain concatenation, so it must end with a separator:
		// "/data/x/" gives "/data/x/filelist.json".
		String localRequestFilePath=mDataPath+"filelist.json";

		String requestText=getServiceText();
		// With an unknown type, getServiceText returns null without recording an error, so the
		// listener gets onCheckFinish with an empty list.
		if (!TextUtils.isEmpty(requestText)) {
			// The old list must be loaded before parsing, because isUpdateFile compares each new
			// entry against it.
			loadOldFileList(localRequestFilePath);
			if (parseJsonText(requestText)) {
				// Saving only after a successful parse means a failed check keeps the previous
				// baseline.
				saveLocalRequest(localRequestFilePath, requestText);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		super.onPostExecute(aVoid);
		if (mExceptionMsg==null){
			mListener.onCheckFinish(mUpdateFileList);
		}else{
			mListener.onError(mExceptionMsg);
		}
	}

	/**
	 * A missing, unreadable or malformed cache leaves the old list empty, and then every fetched
	 * file whose local copy exists still counts as an update.
	 */
	private void loadOldFileList(String localRequestFilePath) {
		String jsonText=getLocalRequest(localRequestFilePath);
		mOldFileList.clear();
		if (TextUtils.isEmpty(jsonText)) return;

		try {
			JSONObject json=new JSONObject(jsonText);
			int iError=json.optInt("error");
			if(iError==ERROR_SUCCESS){
				FileItem fi;
				// The reply holds either a "list" array or a single "file" object; "list" wins
				// when both keys are present.
				if (json.has("list")) {
					JSONArray arrList=json.getJSONArray("list");
					int iLen=arrList.length();
					for(int i=0; i<iLen; ++i) {
						fi=FileItem.build(mDataPath, arrList.getJSONObject(i));
						mOldFileList.add(fi);
					}
				}else if (json.has("file")) {
					JSONObject objectFile=json.getJSONObject("file");
					fi=FileItem.build(mDataPath, objectFile);
					mOldFileList.add(fi);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private boolean parseJsonText(String jsonText) {
		mUpdateFileList.clear();
		if (TextUtils.isEmpty(jsonText)){
			mExceptionMsg="filelist config text is empty!";
			return false;
		}

		try {
			JSONObject json=new JSONObject(jsonText);
			// optInt yields 0 when "error" is absent, so a reply without that key is treated as
			// success.
			int iError=json.optInt("error");
			if(iError==ERROR_SUCCESS){
				FileItem fi;
				if (json.has("list")) {
					JSONArray arrList=json.getJSONArray("list");
					int iLen=arrList.length();
					for(int i=0; i<iLen; ++i) {
						fi=FileItem.build(mDataPath, arrList.getJSONObject(i), jsonText);
						if (isUpdateFile(fi)) {
							mUpdateFileList.add(fi);
							// When mbDeleteUpdateFile is true, the outdated local copy is removed
							// as soon as it is flagged.
							if (mbDeleteUpdateFile) fi.delete();
						}
					}
				}else if (json.has("file")) {
					JSONObject objectFile=json.getJSONObject("file");
					fi=FileItem.build(mDataPath, objectFile, jsonText);
					if (isUpdateFile(fi)) {
						mUpdateFileList.add(fi);
						if (mbDeleteUpdateFile) fi.delete();
					}
				}
				// Success is returned even when neither key is present, which gives an empty
				// update list.
				return true;
			}else{
				mExceptionMsg=json.optString("msg", "Unkown 1325");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mExceptionMsg=e.getMessage();
		}

		return false;
	}

	/**
	 * Example: the local file exists and the cached entry with the same path has etag "a"; a fresh
	 * etag "b" returns true, "a" returns false, and no cached entry with that path returns true.
	 */
	private boolean isUpdateFile(FileItem fi) {
		if (!fi.isExists()) return true;
		for(FileItem oldfi : mOldFileList) {
			if(oldfi.equalsName(fi))
				return !oldfi.equalsETag(fi);
		}
		return true;
	}

	private String getServiceText() {
		// Exceptions from the fetch are stored as the error message and null is returned, so
		// doInBackground skips the comparison.
		try {
			if (mDataType.equals(TYPE_JXGT))
				return TopWebResService.getGbgtFilesInfo();
			else if (mDataType.equals(TYPE_AJZBB))
				return TopWebResService.getAjzbbFileInfo();
		} catch (Exception e) {
			e.printStackTrace();
			mExceptionMsg=e.toString();
		}
		return null;
	}

	// 从本地获取下载文件请求的缓存数据
	public static String getLocalRequest(String filePath) {
		// Returns null when the file cannot be opened or read; otherwise every line is followed by
		// "\n", and an empty file gives "".
		File downloadFile = new File(filePath);
		String localRequest = null;
		BufferedReader reader = null;
		StringBuilder stringBuilder = new StringBuilder();
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(
					downloadFile)));
			String line = reader.readLine();
			while (line != null) {
				stringBuilder.append(line);
				line = reader.readLine();
				stringBuilder.append("\n");
			}
		} catch (Exception e) {
			return localRequest;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// This return in finally replaces the normal result, so a failed close
					// discards the text already read.
					return null;
				}
			}
		}
		localRequest = stringBuilder.toString();
		return localRequest;
	}

	// 保存下载文件请求数据至本地
	public static void saveLocalRequest(String filePath, String content) {
		// Creates missing parent folders first; failures here and in the write are only logged,
		// and the caller is not told.
		File downloadFile = new File(filePath);
		File fileFolder = downloadFile.getParentFile();
		try {
			fileFolder.mkdirs();
		}catch(Exception e){
			e.printStackTrace();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(downloadFile);
			// getBytes encodes with the platform default charset.
			fos.write(content.getBytes());
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public interface DataCheckUpdateListener{
		void onCheckFinish(ArrayList<FileItem> fileList);
		void onError(String exceptionMsg);
	}


	/**
	 * One entry of the file list; path is the data directory plus a name derived from the URL, and
	 * it is the key that matches old entries to new ones.
	 */
	public static class FileItem{
		public String etag;	/* hash值 */
		public long fsize;  //文件大小
		public String url;  //文件地址
		public String time;
		public String path; //文件路径
		public String name; //文件名，不带路径
		public String jsonText;

		public static FileItem build(String datePath, JSONObject json) {
			// Entries built this way, from the cache, carry an empty jsonText; fresh entries carry
			// the whole reply text.
			return build(datePath, json, "");
		}

		public static FileItem build(String datePath, JSONObject json, String jsonText) {
			FileItem fi=new FileItem();
			// Missing keys default to "" and 0, so etag and path are never null for items made by
			// build.
			fi.etag=json.optString("etag", "");
			fi.fsize=json.optLong("fsize", 0);
			fi.url=json.optString("url","");
			fi.time=json.optString("time", "");
			fi.name=parseName(fi.url);
			fi.path=datePath+fi.name;
			fi.jsonText=jsonText;
			return fi;
		}

		public static String parseName(String url){
			if (TextUtils.isEmpty(url)) return "";
			int iPos=url.lastIndexOf("/");
			if(iPos<0) return url;
			String name=url.substring(iPos+1);
			iPos=name.lastIndexOf(".");
			if(iPos<0) return name;
			String suffix=name.substring(iPos);
			if(suffix.equals(".jpg") || suffix.equals(".jpeg")){
				return name.substring(0, iPos)+".jpic";
			}
			return name;
		}

		public boolean isExists(){
			return new File(path).exists();
		}
		public boolean equalsName(FileItem item){
			return path.equals(item.path);
		}
		public boolean equalsETag(FileItem item){
			return etag.equals(item.etag);
		}
		public void delete(){
			new File(path).delete();
		}
	}
}
