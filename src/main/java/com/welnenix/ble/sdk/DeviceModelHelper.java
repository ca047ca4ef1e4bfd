/*
 * Tracks the device model in use as static state and announces each change to registered listeners
 * and as an app broadcast carrying the new model and the detect flag. Instances separately gather
 * scanned Bluetooth devices and turn their names into distinct model ids. saveModel and readModel
 * keep a model in private shared preferences; changeModel never writes there itself.
 */
package com.welnenix.ble.sdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welnenix.ble.model.DeviceModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class DeviceModelHelper {

    //当前连接设备型号改变时的广播
    public static final String ACTION_MODEL_CHANGED = "welnenix.intent.action.MODEL_CHANGED";
    //新的设备型号
    public static final String EXTRA_NEW_MODEL = "newModel";
    //是否需要检测设备型号
    public static final String EXTRA_SHOULD_DETECT = "shouldDetect";

    /**
     * 当前通信设备型号
     */
    private static String lastDeviceModel;

    private static boolean shouldDetectModel;

    public static boolean IS_HIDE_MOXA_OTHER_MODE_LIST = true;

    /**
     * moxa模式是否刷新
     */
    public static boolean MOXA_MODE_REFRESH = false;

    public interface OnChangeModelListenr{
        void onChangeModel(String model, boolean shouldDetect);
    }

    private static Set<OnChangeModelListenr> listeners = new HashSet<OnChangeModelListenr>();

    public static void changeModel(Context context, String newModel, boolean shouldDetect){
        // The detect flag is stored on every call, even when the model is unchanged and nothing is
        // announced.
        shouldDetectModel = shouldDetect;
        // A repeat of the current model returns before notifying. A null newModel never matches,
        // so it is announced every time.
        if(lastDeviceModel != null && lastDeviceModel.equals(newModel)){
            return;
        }

        lastDeviceModel = newModel;

        // Iterating over a copy lets a listener register or unregister during its callback without
        // breaking the loop.
        for(OnChangeModelListenr l : new ArrayList<OnChangeModelListenr>(listeners)){
            l.onChangeModel(newModel, shouldDetect);
        }

        Intent intent = new Intent(ACTION_MODEL_CHANGED);
        intent.putExtra(EXTRA_NEW_MODEL, newModel);
        intent.putExtra(EXTRA_SHOULD_DETECT, shouldDetect);
        context.sendBroadcast(intent);
    }

    public static String getLastDeviceModel() {
        return lastDeviceModel;
    }

    public static boolean shouldDetectModel(){
        return shouldDetectModel;
    }

    public static void registerChangeListener(OnChangeModelListenr listenr){
        listeners.add(listenr);
    }

    public static void unregisterChangeListener(OnChangeModelListenr listenr){
        listeners.remove(listenr);
    }

    private Set<BluetoothDevice> devices;

    public DeviceModelHelper(){
        devices = new HashSet<BluetoothDevice>();
    }

    public void clear(){
        devices.clear();
    }

    public int getSize(){
        return devices.size();
    }

    public boolean addDevice(BluetoothDevice device){
        return devices.add(device);
    }

    public ArrayList<String> getDeviceModels(){
        ArrayList<String> list = new ArrayList<>();
        String model;
        DeviceModel deviceModel;
        // Devices whose name DeviceModel.from cannot map are skipped, and each model id appears
        // once, in the order first seen.
        for(BluetoothDevice d:devices){
            model = d.getName();
            deviceModel = DeviceModel.from(model);
            if(deviceModel != null && !list.contains(deviceModel.getId())) {
                list.add(deviceModel.getId());
            }
        }

        return list;
    }

    /**
     * 保存设备型号
     */
    public static void saveModel(Context context, String model){
        if(TextUtils.isEmpty(model)){
            return;
        }

        // commit writes synchronously; a null or empty model returned early above, so a stored
        // value is never empty.
        context.getSharedPreferences("prefs_last_model", Context.MODE_PRIVATE)
                .edit()
                .putString("last_model", model)
                .commit();
    }

    /**
     * 读取最后一次使用的设备型号
     */
    public static String readModel(Context context){

        // Returns null until saveModel has stored a model.
        return context.getSharedPreferences("prefs_last_model", Context.MODE_PRIVATE)
                .getString("last_model", null);

    }
}
