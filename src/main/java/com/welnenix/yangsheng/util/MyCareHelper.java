/*
 * Handles the user's care list against the backend: adding a care object with optional greeting
 * words, loading the list, and deleting an entry. Results reach the user as toasts, listener
 * callbacks or by finishing the owning activity. Adding and loading run as AsyncTasks whose
 * onPostExecute reports back on the UI thread. Deletion runs a shared Runnable on a new Thread,
 * which posts SUCCESS or ERROR to a Handler. The deleteCare overloads store the target name and
 * close flag in instance fields that the Runnable and Handler read later. Toasts use the context
 * given to either constructor.
 */
package com.welnenix.yangsheng.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.v2.R;
import com.utils.MyLog;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCareHelper {
	private Context context;
	private String name;
	private boolean isClose;
	/**
	 * Compared with WebService.deleteCareObject's result: zero means deleted, and any other value
	 * is treated as ERROR.
	 */
	protected static final int SUCCESS = 0;
	protected static final int ERROR = -1;
	private Activity activity;
	
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so handleMessage runs
	 * there, normally the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ERROR:
				mToast(R.string.delete_error);
				break;
			case SUCCESS:
				mToast(R.string.delete_success);
				// Closing needs the Activity constructor, since only it sets activity; isClose is
				// true only after deleteCare(name, true).
				if (isClose) {
					activity.finish();
				}
				break;
			}
		}
	};
	private Runnable runable=new Runnable() {
		
		public void run() {
			try {
				// Blocking call on the worker thread; zero maps to SUCCESS and anything else to
				// ERROR.
				int error = WebService.deleteCareObject(name);
				if (error == SUCCESS) {
					handler.sendEmptyMessage(SUCCESS);
				} else {
					handler.sendEmptyMessage(ERROR);
				}
			} catch (UnknownHostException e) {
				e.printStackTrace();
				// A host failure is shown to the user as a delete error as well.
				handler.sendEmptyMessage(ERROR);
			}
			
		}
	};
	
	public MyCareHelper(Activity activity) {
		this.activity = activity;
	    this.context = activity;
    }

	public MyCareHelper(Context context) {
		this.context = context;
	}

	// 给某人发送问候消息
	public void getsendCareTask(String name, String mobile, String machine, String words) {
		getsendCareTask(name, mobile, machine, words, null);
	}

	// 给某人发送问候消息,带有返回值
	public void getsendCareTask(String name, String mobile, String machine,String words, CallBack callback) {
		// When offline, a network error toast is shown and the callback is never invoked.
		if (!MyApp.isNetworkConnected()) {
			mToast(R.string.network_error);
			return;
		}

		sendCareTask task = new sendCareTask(name, mobile, machine, words, callback);
		task.execute();
	}

	/**
	 * 删除我关心的用户
	 * 
	 * @param name
	 *            我关心的用户名称
	 */
	public void deleteCare(String name) {
		this.name = name;
		this.isClose = false;
		// Each call starts a new thread running the same Runnable, which reads name and isClose
		// when it runs.
		new Thread(runable).start();
	}
	
	/**
	 * @param name
	 *            我关心的用户名称
	 * @param isclose
	 *             删除后是否关闭当前页面
	 */
	public void deleteCare(String name,boolean isclose) {
		this.name = name;
		this.isClose = isclose;
		new Thread(runable).start();
	}

	// 获取我关心的用户列表
	public void getloadCareListTask(onLoadCareListListener listener) {
		LoadCareListTask task = new LoadCareListTask(listener);
		task.execute();
	}

	private class LoadCareListTask extends AsyncTask<Void, Void, List<Map<String, String>>> {

		// 回调数据
		private onLoadCareListListener listener;

		public LoadCareListTask(onLoadCareListListener listener) {
			this.listener = listener;
		}

		@Override
		protected List<Map<String, String>> doInBackground(Void... params) {

			JSONArray array;
			// Created before the try, so a host or JSON failure returns the entries parsed so far,
			// possibly none, and never null.
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			try {
				String data = WebService.getCareObjectList();
				MyLog.logi("TAG","list:"+data);
				JSONObject mJsonObject = new JSONObject(data);
				String error = mJsonObject.getString("error");
				// error arrives as a string; only "0" reads the data array, and any other code
				// gives an empty list.
				if (error.equals("0")) {
					array = mJsonObject.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						JSONObject object = array.getJSONObject(i);
						// getString throws if any of the six keys is missing, which ends the loop
						// at that entry.
						map.put("id", object.getString("id"));
						map.put("name", object.getString("name"));
						map.put("mobile", object.getString("mobile"));
						map.put("machine", object.getString("machine"));
						map.put("content", object.getString("content"));
						// The server key create_time is stored as createTime, matching
						// MyString.CREATETIME.
						map.put("createTime", object.getString("create_time"));
						list.add(map);
					}
				}
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}

		// 回调方法获取我关心的人列表以及其他数据
		@Override
		protected void onPostExecute(List<Map<String, String>> list) {
			super.onPostExecute(list);
			// listener must be non-null; it receives the list on the UI thread.
			listener.careList(list);
		}
	}

	private class sendCareTask extends AsyncTask<Void, Void, String> {

		private String careName;
		private String careMobile;
		private String careMachine;
		private String careWords;
		private CallBack back;

		public sendCareTask(String careName, String careMobile,
				String careMachine, String careWords, CallBack back) {
			super();
			this.careName = careName;
			this.careMobile = careMobile;
			this.careMachine = careMachine;
			this.careWords = careWords;
			this.back = back;
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				result = WebService
						.addCareObject(careName, careMobile,
								careMachine, careWords);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty response, for example after an UnknownHostException, shows a generic
			// error and skips the callback.
			if (TextUtils.isEmpty(result)) {

				mToast(R.string.unkown_error_details);
				return;
			}
			// -5 remains when the reply cannot be parsed as JSON, and the callback then receives
			// -5.
			int error = -5;
			String msg = null;
			try {
				JSONObject object = new JSONObject(result);
				error = Integer.parseInt(object.getString("error"));
				if (object.has("msg")) {
					msg = object.getString("msg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The success toast appears only when greeting words were sent; an add with empty
			// words succeeds silently.
			if (error == 0 && !TextUtils.isEmpty(careWords)) {
				mToast(R.string.send_care_ok);
			}
			// -100 shows the server's msg text; msg stays null if the reply had no msg key.
			if (error == -100) {
				mToast(msg);
			}
			if (back != null) {
				// The callback gets the raw error code, including -5 and -100.
				back.getResult(error);
			}
		}
	}

	// 获取我关心的人列表以及其他数据
	public interface onLoadCareListListener {
		public void careList(List<Map<String, String>> list);
	}

	// 获取发送消息的回调基类
	public interface CallBack {
		// 返回网络响应状态码
		public void getResult(int state);
	}

	// 吐丝
	private void mToast(int id) {
		// Resolves the string resource through the stored context, then shows a short toast.
		String s = context.getResources().getString(id);

		Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
	}

	// 吐丝
	private void mToast(String s) {

		Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
	}
}
