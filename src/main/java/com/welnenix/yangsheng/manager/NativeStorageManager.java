/*
 * Fetches the keep-plan JSON array from the server, passes it to a listener and caches it in a
 * file, and can read that file back later for a listener. File reads and writes run one at a time,
 * in the order they were submitted, on a single background thread. Read results are delivered
 * through a static Handler. getFeatureData and putFileDataToStorage share the volatile
 * canRequestFeatureData flag. A fetch clears the flag, and it is set again only when the cache
 * write ends or the fetch fails. While it is clear, new fetch requests are dropped without calling
 * their listener.
 */
package com.welnenix.yangsheng.manager;

import android.os.Handler;
import android.os.Message;

import com.hyphenate.easeui.service.RetrofitManager;
import com.hyphenate.easeui.utils.AppConfig;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.listener.ILoadDataInNativeFolderListener;
import com.welnenix.yangsheng.server.HomePageDataApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NativeStorageManager {
	public final static String KEEP_PLAN_FILE_NAME = "keepPlan.abel";
	/**
	 * A single-thread executor runs tasks one at a time in submission order, so a read submitted
	 * after a write sees the finished file.
	 */
	private final ExecutorService SINGLE_POOL_THREAD = Executors.newSingleThreadExecutor();
	private final static Object[] mMsgCache = new Object[2];
	private final static int HANDLER_MSG_WHAT_PLAN = 0;
	private static ILoadDataInNativeFolderListener mListener = null;
	/**
	 * Volatile because the network callback and the executor thread both write it and callers read
	 * it. True means no fetch or cache write is in progress.
	 */
	private static volatile boolean canRequestFeatureData = true;

	/**
	 * The no-argument Handler binds to the looper of the thread that first initializes this class,
	 * so listeners run on that thread.
	 */
	private final static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLER_MSG_WHAT_PLAN:
				// The message carries a two-element array built by getFileDataInStorage: index 0
				// holds the listener and index 1 holds the file text.
				Object[] objs = (Object[]) msg.obj;
				mListener = (ILoadDataInNativeFolderListener) objs[0];
				String keepPlan = (String) objs[1];
				if (mListener != null) {
					mListener.loadKeepPlan(keepPlan);
				}
				// Cleared after each delivery so the static field does not keep a listener alive
				// between messages.
				mListener = null;
				break;
			}
		}
	};

	private static NativeStorageManager manager = null;

	private NativeStorageManager() {
	}

	/**
	 * Creates the instance lazily. The second null check inside the lock stops two threads that
	 * both saw null from each creating one.
	 */
	public final static NativeStorageManager getInstances() {
		if (manager == null) {
			synchronized (NativeStorageManager.class) {
				if (manager == null) {
					manager = new NativeStorageManager();
				}
			}
		}
		return manager;
	}

	/**
	 * FileOutputStream opens without append, so each call replaces the whole cached file with
	 * data.
	 */
	private void putFileDataToStorage(final String dirPath, final String filePath, final String data) {
		SINGLE_POOL_THREAD.execute(new Runnable() {
			@Override 
			public void run() {
				FileOutputStream fos = null;
				checkAndCreateDir(dirPath);
				File file = new File(dirPath, filePath);
				try {
					fos = new FileOutputStream(file);
					fos.write(data.getBytes());
					fos.flush();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// Reset in the innermost finally so that a failed write or close still
						// allows the next getFeatureData call to fetch.
						canRequestFeatureData = true;
					}
				}
			}
		});
	}

	/**
	 * Reads the whole file as UTF-8 in 1024-char chunks on the executor, then posts the text to
	 * the handler. A missing file raises FileNotFoundException, an IOException, so the listener
	 * gets "".
	 */
	public void getFileDataInStorage(final String dirPath, final String filePath, final ILoadDataInNativeFolderListener listener) {
		SINGLE_POOL_THREAD.execute(new Runnable() {
			@Override
			public void run() {
				StringBuilder sb = new StringBuilder();
				// Only the directory is created, so on a first run the file itself is still absent
				// and the catch branch handles it.
				checkAndCreateDir(dirPath);
				File file = new File(dirPath, filePath);
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(file);
					InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
					char[] buffer = new char[1024];
					sb.setLength(0);
					int i = -1;
					while((i = isr.read(buffer)) != -1){
						sb.append(buffer, 0, i);
					}
					// A fresh array per message keeps concurrent messages from overwriting each
					// other's listener and text.
					Object[] cache = new Object[2];
					cache[0] = listener;
					cache[1] = sb.toString();
					Message msg = Message.obtain();
					msg.what = HANDLER_MSG_WHAT_PLAN;
					msg.obj = cache;
					mHandler.sendMessage(msg);
				} catch (IOException e) {
					// Read failures deliver an empty string, while failed network fetches deliver
					// null.
					Object[] cache = new Object[2];
					cache[0] = listener;
					cache[1] = "";
					Message msg = Message.obtain();
					msg.what = HANDLER_MSG_WHAT_PLAN;
					msg.obj = cache;
					mHandler.sendMessage(msg);
					e.printStackTrace();
				} finally{
					try {
						if (fis != null) {
							fis.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void getFeatureData(final ILoadDataInNativeFolderListener listener) {
		// If a fetch or its cache write is still pending, the call does nothing and this listener
		// is never called.
		if(canRequestFeatureData){
			canRequestFeatureData = false;
			Call<String> call = RetrofitManager.getRetrofit().create(HomePageDataApi.class)
			.getFeatureData(MyApp.token);
			call.enqueue(new Callback<String>() {

				@Override
				public void onResponse(Call<String> call, Response<String> response) {
					if(response.body() != null){
						String data = response.body().toString();
						try {
							JSONObject object = new JSONObject(data);
							// A missing "error" key defaults to -1 and so is treated as a failure.
							int error = object.optInt("error", -1);
							if (error == 0) {
								JSONArray array = object.optJSONArray("data");
								if (array != null) {
									String jsonData = array.toString();
									if (listener != null) {
										// The listener gets the data before the write is queued.
										// The flag stays false until putFileDataToStorage
										// finishes.
										listener.loadKeepPlan(jsonData);
									}
									NativeStorageManager.getInstances().putFileDataToStorage(
											AppConfig.DATA_CACHE, KEEP_PLAN_FILE_NAME, jsonData);
								} else {
									// Each failure path sets the flag back first, so a retry is
									// possible, and then reports null.
									canRequestFeatureData = true;
									if (listener != null) {
										listener.loadKeepPlan(null);
									}
								}
							} else {
								canRequestFeatureData = true;
								if (listener != null) {
									listener.loadKeepPlan(null);
								}
							}
						} catch (JSONException e) {
							canRequestFeatureData = true;
							if (listener != null) {
								listener.loadKeepPlan(null);
							}
							e.printStackTrace();
						}
					} else{
						canRequestFeatureData = true;
						if (listener != null) {
							listener.loadKeepPlan(null);
						}
					}
				}

				@Override
				public void onFailure(Call<String> call, Throwable t) {
					canRequestFeatureData = true;
					if (listener != null) {
						listener.loadKeepPlan(null);
					}
				}
			});
		}
	}

	public void stop(){
		if(SINGLE_POOL_THREAD != null){
			if(SINGLE_POOL_THREAD.isShutdown()){
				SINGLE_POOL_THREAD.shutdown();
			}
		}
	}
	
	private void checkAndCreateDir(String dirPath){
		File dir = new File(dirPath);
		if(!dir.exists()){
			dir.mkdirs();
		}
	}
}
