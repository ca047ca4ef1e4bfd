// Stand-in for the JPush SDK (cn.jpush.android.api): registration and alias kept on this device; a message pushed to this device
// (deliverCustomMessage, called by a test or the push side of the server stand-in) reaches the app as JPush's custom-message broadcast.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jiguang.api.utils.JCollectionAuth;

import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

    private static boolean sInited;
    private static boolean sDebug;

    private static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        SharedPreferences store = store(context);
        if (!store.contains("registration_id")) {
            store.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        sInited = true;
        if (sDebug) {
            Log.d("JPush", "registered as " + getRegistrationID(context));
        }
    }

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static String getRegistrationID(Context context) {
        return store(context).getString("registration_id", "");
    }

    public static void setAlias(Context context, int sequence, String alias) {
        store(context).edit().putString("alias", alias).apply();
    }

    public static void deleteAlias(Context context, int sequence) {
        store(context).edit().remove("alias").apply();
    }

    /**
     * 推送一条自定义消息到本设备: alias 为 null 时发给所有设备, 否则只在本设备设置了该别名时送达.
     * SDK 未初始化或未获授权时不送达. 返回是否送达.
     */
    public static boolean deliverCustomMessage(Context context, String alias, String message) {
        if (!sInited || !JCollectionAuth.getAuth(context)) {
            return false;
        }
        if (alias != null && !alias.equals(store(context).getString("alias", null))) {
            return false;
        }
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_MSG_ID, UUID.randomUUID().toString());
        context.sendBroadcast(intent);
        return true;
    }
}
