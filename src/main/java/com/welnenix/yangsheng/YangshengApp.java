/*
 * Extends the application class with the chat, speech and Glide setup. It also opens the mall
 * either in a web view activity or as a WeChat mini program.
 */
package com.welnenix.yangsheng;

import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;
import android.util.Log;
import android.webkit.URLUtil;

import androidx.multidex.MultiDex;

import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechUtility;
import com.welnenix.yangsheng.activity.AdvertActivity;
import com.welnenix.yangsheng.manager.ConversationManager;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.WXMiniHelper;
import com.utils.android.util.TestUncaughtException;
import com.utils.glidepackage.loader.TopGlideLoader;

public class YangshengApp extends MyApp {
    private static final String LOG_TAG = "YangshengApp";
    private static Context context;

    public static  int W = 0;
    public static  int H = 0;
    @Override
    public void onCreate() {
        // context is set before super.onCreate, because the parent's initThirdSdk calls
        // initHuanXin, which passes this context to the chat helpers.
        context = getApplicationContext();//声明Context
        super.onCreate();

        detectFile();
        android.util.Log.i(LOG_TAG, "onCreate pid=" + android.os.Process.myPid());

        detectPerformance();

        TestUncaughtException.getInstance().init(getApplicationContext());

        TopGlideLoader.init(getApplicationContext());

	}

    private void detectFile() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // The trim level is forwarded so the Glide loader can release memory to match.
        TopGlideLoader.trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // Runs after the parent's onLowMemory, which requests GC, and then empties the Glide
        // memory caches.
        TopGlideLoader.clearAllMemoryCaches();
    }
	
	private void initSpeaker() {
		SpeechUtility.createUtility(this, "appid=" + getString(R.string.xunfei_app_id));

		Setting.setShowLog(false);
	}

	@Override
	protected void initHuanXin() {
		// Chat, conversation and speech setup is skipped until the user has agreed to the usage
		// terms.
		if (!ConfigUtil.getAgreeUsed()) {
			Log.i("TAG", "initSDK fail: no Agree Use");
			return;
		}
		HuanXinHelper.getInstance().init(context);
        ConversationManager.init(context);
		initSpeaker();
	}

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate loads any classes from the secondary
        // dex files.
        MultiDex.install(this);
    }

    public static Context getContext() {
        return context;
    }

    private void detectPerformance() {
    }
    @Override
    public void intentMall(Context context) {
        String url = ConfigUtil.getMallUrl(YangshengApp.this);
        // A network URL opens AdvertActivity with the link and mall title. Any other value is
        // passed to WXMiniHelper as a mini program target.
        if (URLUtil.isNetworkUrl(url)) {
            // 打开商城
            if (context == null) return;
            Intent intent = new Intent(context, AdvertActivity.class);
            intent.putExtra("linkUrl", url);
            String title = getContext().getString(R.string.welnenix_mall_title_text);
            intent.putExtra("adTitle", title);
            context.startActivity(intent);
        } else {
            //打开小程序
            WXMiniHelper.start(url);
        }
    }

}
