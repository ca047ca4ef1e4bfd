/*
 * Keeps a file-backed list of mesh configurations (name, version, channel random codes) for the
 * connected device type, in the "mesh_config" object file. checkUpdateI9SMac runs on an RxJava io
 * thread. It sends every stored mesh name and version to the server, merges the returned configs
 * into the stored ones by mesh name, and writes them back. requestMacsWithI9s finds the mesh name
 * of the connected device. If that name is already stored, it returns the stored list. Otherwise
 * it fetches the config, appends it, persists the list, and delivers the list to the callback on
 * the main thread. The shared state is the object file plus localConfigList, and localConfigList
 * is replaced from the background thread.
 */
package com.welnenix.moxa.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.hyphenate.easeui.EaseUIApplication;
import com.hyphenate.easeui.utils.AppConfig;
import com.welnenix.ble.model.ChannelRandomCode;
import com.welnenix.ble.model.MeshConfig;
import com.welnenix.ble.utils.FileSystem;
import com.welnenix.moxa.MoxaModule;
import com.welnenix.moxibustadvisor.WebService;
import com.telink.bluetooth.light.DeviceInfo;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class I9sConfigUpdateHelper {
	private String TAG = getClass().getSimpleName();
	private static I9sConfigUpdateHelper instance;
	private List<MeshConfig> localConfigList = new ArrayList<>();
	private final static String SAVE_NAME = "mesh_config";


	private static final int DEVICES_NOT_FOUND = -40;

	private I9sConfigUpdateHelper() {
	}

	/**
	 * Lazy singleton without locking, so it should be first reached from one thread.
	 */
	public static I9sConfigUpdateHelper getInstance() {
		if (instance == null) {
			instance = new I9sConfigUpdateHelper();
		}
		return instance;
	}

	private boolean writeDataList(List<MeshConfig> list) {
		return FileSystem.writeAsObject(SAVE_NAME, list);
	}

	/**
	 * Returns null both when nothing has been saved and when the stored object is not a List.
	 */
	private List<MeshConfig> getDataList() {
		Object o = FileSystem.readAsObject(SAVE_NAME);
		if (o != null && o instanceof List) {
			return (List<MeshConfig>) o;
		} else {
			return null;
		}
	}

	public List<MeshConfig> getLocalConfigList() {
		return localConfigList;
	}

	/**
	 * When no file exists, the field becomes an empty list and nothing is emitted. The subscriber
	 * only logs the raw server reply.
	 */
	public void checkUpdateI9SMac() {
		Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {
				try {
					localConfigList = getDataList();

					if (localConfigList != null) {
						List<Map<String, String>> params = new ArrayList<>();
						String jsonParams;

						for (MeshConfig config : localConfigList) {
							Map<String, String> map = new HashMap<>();
							map.put("devCode", config.getMeshName());
							map.put("version", String.valueOf(config.getVersion()));
							params.add(map);
						}

						Gson gson = new Gson();
						jsonParams = gson.toJson(params);

						String jsonStr = WebService.updateMoxaMachineMacs(jsonParams);

						List<MeshConfig> httpConfigs = parseJson(jsonStr);

						// The file is rewritten only if the reply had error 0 and at least one
						// entry; otherwise the stored configs stay as they were.
						if (httpConfigs.size() > 0) {
							List<MeshConfig> realMergeList = doUpdate(localConfigList, httpConfigs);
							writeDataList(realMergeList);
						}
						subscriber.onNext(jsonStr);
					} else {
						localConfigList = new ArrayList<>();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe(new Action1<String>() {
			@Override
			public void call(String s) {
				Log.i(TAG, "checkUpdateI9SMac: " + s);
			}
		});
	}
	
	/**
	 * Updates the local objects in place and ignores server entries with no local match, so no
	 * config is ever added here.
	 */
	private List<MeshConfig> doUpdate(List<MeshConfig> local, List<MeshConfig> http) {
		for (MeshConfig cfg : local) {
			for (MeshConfig httpCfg : http) {
				if (TextUtils.equals(httpCfg.getMeshName(), cfg.getMeshName())) {
					cfg.setMeshName(httpCfg.getMeshName());
					cfg.setVersion(httpCfg.getVersion());
					cfg.setChannels(httpCfg.getChannels());
				}
			}
		}

		return local;
	}

	private List<MeshConfig> parseJson(String jsonStr) throws JSONException {
		List<MeshConfig> result = new ArrayList<>();

		JSONObject object = new JSONObject(jsonStr);

		// A reply without "error" reads as 0 and is treated as success. In that reply the mesh
		// name comes from "simpleCode".
		int error = object.optInt("error");

		if (error == 0) {
			JSONArray dataArray = object.getJSONArray("data");

			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject dataObj = dataArray.getJSONObject(i);

				MeshConfig config = new MeshConfig();
				config.setVersion(dataObj.optInt("version"));
				config.setMeshName(dataObj.optString("simpleCode"));
				config.setChannels(parseChannel(dataObj.optString("devMacs")));
				result.add(config);
			}
		}

		return result;
	}

	/**
	 * A malformed "devMacs" string gives an empty or partial channel list instead of failing the
	 * whole parse.
	 */
	private List<ChannelRandomCode> parseChannel(String jsonStr) {
		List<ChannelRandomCode> result = new ArrayList<>();
		try {
			JSONArray array = new JSONArray(jsonStr);
			for (int i = 0; i < array.length(); i++) {
				ChannelRandomCode code = new ChannelRandomCode();
				JSONObject obj = array.getJSONObject(i);
				code.setChannelNo(obj.optInt("channel"));
				code.setRandomCode(obj.optString("randomCode"));
				result.add(code);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 如果本地存在对应mesh名称的配置，则返回本地的
	 * */
	public void requestMacsWithI9s(final ConfigRequestCallback callback) {
		DeviceInfo deviceInfo = MoxaModule.getInstance().getTelinkApp().getConnectDevice();
		// Only a device with type status 1 proceeds. A name shorter than 8 characters also ends
		// the request without calling the callback.
		if (deviceInfo.devicesTypeStatus != 1) {
			return;
		}

		if (TextUtils.isEmpty(deviceInfo.deviceName) || deviceInfo.deviceName.length() < 8) {
			return;
		}

		// Takes the five characters at indexes 3 to 7; for example, "ABC12345XY" gives "12345".
		final String meshName = deviceInfo.deviceName.substring(3, 8);

		Observable.create(new Observable.OnSubscribe<List<MeshConfig>>() {
			@Override
			public void call(Subscriber<? super List<MeshConfig>> subscriber) {
				try {
					List<MeshConfig> cfgList = getDataList();

					if (cfgList == null) {
						cfgList = new ArrayList<>();
					}

					// A cache hit returns the whole stored list, not just the matching entry, and
					// makes no network call.
					for (MeshConfig config : cfgList) {
						if (TextUtils.equals(config.getMeshName(), meshName)) {
							subscriber.onNext(cfgList);
							subscriber.onCompleted();
							return;
						}
					}

					String httpResultStr = WebService.getMoxaMachineMacs(meshName);

					JSONObject jsonObject = new JSONObject(httpResultStr);

					// A missing "error" field defaults to -100, which matches neither handled
					// branch, so the unchanged list is still emitted.
					int errorCode = jsonObject.optInt("error", -100);

					if (errorCode == 0) {
						cfgList.add(parseMeshConfig(jsonObject, meshName));
						writeDataList(cfgList);
						// 这里是请求成功的逻辑
					} else if (errorCode == DEVICES_NOT_FOUND) {
						String msg = jsonObject.optString("msg");
						Context context = EaseUIApplication.getContext();
						Set<String> unknwonMacs = new HashSet<>();
						String mac = meshName + "=" + msg;
						unknwonMacs.add(mac);
						AppConfig.setMoxaUnknownDevices(context, unknwonMacs);
					}

					subscriber.onNext(cfgList);
					subscriber.onCompleted();
				} catch (UnknownHostException e) {
					subscriber.onError(e);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<MeshConfig>>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				if (callback != null) {
					callback.onError(e);
				}
			}

			@Override
			public void onNext(List<MeshConfig> macs) {
				if (callback != null) {
					callback.onSucceed(macs);
				}
			}
		});


	}

	private MeshConfig parseMeshConfig(JSONObject object, String meshName) throws JSONException {
		MeshConfig config = new MeshConfig();

		JSONObject data = object.getJSONObject("data");

		config.setMeshName(meshName);
		config.setVersion(data.optInt("version"));
		config.setChannels(parseChannel(data.optString("devMacs")));

		return config;
	}

	public interface ConfigRequestCallback {

		void onError(Throwable e);

		void onSucceed(List<MeshConfig> configs);
	}
}
