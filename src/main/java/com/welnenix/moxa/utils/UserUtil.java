/*
 * Runs user-account requests against WebRecipelService on AsyncTask background threads and reports
 * each result to a RequestListener on the main thread. Each kind of request keeps its task in its
 * own static field. Starting a new request of that kind first cancels the one still held, so at
 * most one check, one register and one login run at a time from this class. Failures inside the
 * service calls are printed and become a -1 result rather than being thrown.
 */
package com.welnenix.moxa.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.jx.recipels.WebRecipelService;

public class UserUtil {
	/**
	 * Held statically so that any caller can cancel the latest task of each kind; the reference
	 * stays after the task finishes.
	 */
	private static AsyncTask checkTask;
	private static AsyncTask registerTask;
	private static AsyncTask loginTask;
	
	public static void cancelAll(){
		cancelCheckTask();
		cancelLoginTask();
		cancelRegisterTask();
	}
	
	public static void cancelCheckTask(){
		cancelTask(checkTask);
	}
	
	public static void cancelRegisterTask(){
		cancelTask(registerTask);
	}
	
	public static void cancelLoginTask(){
		cancelTask(loginTask);
	}
	
	/**
	 * cancel(true) may interrupt the background thread, and a cancelled AsyncTask skips
	 * onPostExecute, so its listener gets no result.
	 */
	private static void cancelTask(AsyncTask task){
		if(task != null && !task.isCancelled()){
			task.cancel(true);
		}
	}
	
	/**
	 * Unlike register and login, this does not call listener.onPreExecute.
	 */
	public static void checkRegister(final String deviceId, 
			final RequestListener listener){
		cancelCheckTask();
		checkTask = new AsyncTask<Void, Void, String>(){

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			@Override
			protected String doInBackground(Void... params) {
				String ret = "";
				try {
					ret = WebRecipelService.isRegister(deviceId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return ret;
			}
			
			@Override
			protected void onPostExecute(String result) {
				if(listener != null){
					// An empty or failed lookup gives code -1; any non-empty result gives 0 and is
					// also passed on as desc.
					int code = TextUtils.isEmpty(result) ? -1 : 0;
					listener.onPostExecute(code, result);
				}
			}
		}.execute();
	}
	
	public static void register(final String userName, final String password, 
			final RequestListener listener){
		cancelRegisterTask();
		registerTask = new AsyncTask<Void, Void, Integer>() {
			private String desc = "";

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if(listener != null){
					listener.onPreExecute();
				}
			}

			@Override
			protected Integer doInBackground(Void... params) {
				// A one-element array used as an output parameter, which the service fills with
				// the device id.
				String[] devId = new String[1];
				int retCode = -1;
				try {
					retCode = WebRecipelService.register(userName,
							password, devId);
					// desc stays empty unless registration returns 0.
					if (retCode == 0) {
						desc = devId[0];
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return retCode;
			}

			@Override
			protected void onPostExecute(Integer result) {
				if(listener != null){
					listener.onPostExecute(result, desc);
				}
			}
		}.execute();
	}
	
	public static void login(final String userName, final String password, 
			final RequestListener listener){
		cancelLoginTask();
		loginTask = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if(listener != null){
					listener.onPreExecute();
				}
			}

			@Override
			protected Integer doInBackground(Void... params) {
				int retCode = -1;
				try {
					// The user name is first resolved to a device id through the same lookup that
					// checkRegister uses, and the login call is made with that id.
					String devId = WebRecipelService.isRegister(userName);
					if(TextUtils.isEmpty(devId)){
						return -1;
					}
					retCode = WebRecipelService.login(devId, password);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return retCode;
			}

			@Override
			protected void onPostExecute(Integer result) {
				if(listener != null){
					listener.onPostExecute(result, "");
				}
			}
		}.execute();
	}
	
	/**
	 * Both callbacks run on the main thread; retCode is -1 on failure, and desc carries text
	 * specific to each request.
	 */
	public static interface RequestListener {
		public void onPreExecute();
		
		public void onPostExecute(int retCode, String desc);
	}
}
