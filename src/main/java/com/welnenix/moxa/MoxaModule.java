/*
 * Holds one shared instance that owns the app's common resources: the Universal Image Loader
 * setup, a Volley request queue, the current user and the Telink mesh state. initialize sets up
 * the image loader and the queue once, guarded by isInitialized. destroy tears them down and
 * clears the flag, so initialize can run again. The mesh side is separate: setTelinkApp must be
 * called before doInitMesh or doDestroyMesh. doInitMesh turns on Telink logging, loads a saved
 * mesh from storage and starts the light service.
 */
package com.welnenix.moxa;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.hyphenate.easeui.utils.AppConfig;
import com.welnenix.ble.model.Mesh;
import com.welnenix.ble.sdk.MoxibustionService;
import com.welnenix.ble.utils.FileSystem;
import com.welnenix.ble.utils.MySampleAdvanceStrategy;
import com.welnenix.moxa.model.User;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.telink.TelinkApplication;
import com.telink.bluetooth.TelinkLog;
import com.telink.bluetooth.light.AdvanceStrategy;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MoxaModule {
	public static final boolean DEBUG_ENABLE = false;
	public static final String LOG_TAG = "MoxaModule";

    public static final String BROADCAST_LOGOUT = "welnenix.yangsheng.Logout";
    public static final String BROADCAST_LOGIN_OK = "welnenix.yangsheng.LoginOK";

    public static final String ACTION_LIST_RECORD = "com.welnenix.action.LIST_RECORD";
    public static final String ACTION_LIST_RECEIPE = "com.welnenix.action.LIST_RECEIPE";

    public static final String ACTION_MODIFY_PSWD = "com.welnenix.moxa.action.MODIFY_PSWD";
    public static final String ACTION_FORGOT_PSWD = "com.welnenix.moxa.action.FORGOT_PSWD";

    public static final String EXTRA_DEVICE_NAME = "com.welnenix.moxa.extras.DEVICE_NAME";
    public static final String EXTRA_DEVICE_PSWD = "com.welnenix.moxa.extras.DEVICE_PSWD";

    private static final String DISK_CACHE_DIR = "moxa/cache/images";

	/**
	 * Set true only at the end of initialize and false at the end of destroy, so repeat calls to
	 * either return early.
	 */
	private boolean isInitialized = false;

	private Context mContext;
	private RequestQueue mRequestQueue;

	private User mUser;

	private static MoxaModule sInstance;
	
	public static String BASE_URL= "";

	private TelinkApplication mTelinkApp;

    private Mesh mesh;

	private MoxaModule() {}

	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static MoxaModule getInstance() {
		if (sInstance == null) {
			sInstance = new MoxaModule();
		}
		return sInstance;
	}

	public void setTelinkApp(TelinkApplication app) {
		mTelinkApp = app;
	}

	public TelinkApplication getTelinkApp() {
		return mTelinkApp;
	}

	public void setUserInfo(User userInfo) {
		mUser = userInfo;
	}

	/**
	 * True when the global ImageLoader was already inited before initialize ran, so
	 * destroyImageLoader leaves it running; destroy resets it.
	 */
	private boolean mUseExternalImageLoader = false;

	/**
	 * Initialize the moxibustion-module.
	 */
	public void initialize(Context context, User userInfo) {
		// A repeat call keeps the earlier context and user, not the ones passed here.
		if (isInitialized) {
			Log.w(LOG_TAG, "MoxaModule is already initialized.");
			return;
		}
		mContext = context;
		mUser = userInfo;
		initImageLoader(context);

		// Built from the application context rather than the passed context, so the queue does not
		// keep a short-lived component such as an Activity alive.
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());

		isInitialized = true;
		Log.i(LOG_TAG, "MoxaModule is initialized ok.");
	}

	public void destroy() {
		if (!isInitialized) {
			Log.i(LOG_TAG, "MoxaModule is not initialized yet.");
			return;
		}

		destroyImageLoader();
		if (mRequestQueue != null) {
			mRequestQueue.stop();
			mRequestQueue = null;
		}
		// Reset so the next initialize checks again whether the loader was set up elsewhere.
		mUseExternalImageLoader = false;
		isInitialized = false;

		Log.i(LOG_TAG, "Quit MoxaModule success.");
	}

	private void initImageLoader(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		boolean isInited = imageLoader.isInited();
		// If another part of the app already inited the global loader, its configuration is kept
		// and only marked as external.
		if (isInited) {
			mUseExternalImageLoader = true;
			Log.w(LOG_TAG, "Image loader is already inited.");
			return;
		}
		
		// Allocate memory cache size.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 4f);
		Log.i(LOG_TAG, "Allocate memory cache size:" + cacheSize / 1024 / 1024 + " Mb");

		// Initialize ImageLoader with configuration.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, DISK_CACHE_DIR);
		DiskCache diskCache = null;
		// If LruDiscCache throws, the error is only logged and diskCache stays null when handed to
		// the builder.
		try {
			// The limit is 50 * 1024 * 1024 = 52,428,800 bytes, and file names are MD5 hashes of
			// the image URIs.
			diskCache = new LruDiscCache(cacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024);
		} catch (IOException e) {
			Log.w(LOG_TAG, "Create disk cache failed, use default.", e);
		}
		// Thread priority is NORM_PRIORITY - 2 = 3. The pool has one thread more than the CPU
		// count, for example 5 threads on 4 cores.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(
				Thread.NORM_PRIORITY - 2).threadPoolSize(Runtime.getRuntime().availableProcessors() + 1)
				.diskCache(diskCache).diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.memoryCache(new LruMemoryCache(cacheSize)).diskCacheSize(50 * 1024 * 1024).build();
		ImageLoader.getInstance().init(config);
		Log.i(LOG_TAG, "Initialize TopGlideLoader with configuration.");
	}

	private void destroyImageLoader() {
		// Destroy image loader.
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (mUseExternalImageLoader) {
			Log.i(LOG_TAG, "The image load is external,so it can't be destroied");
			return;
		}
		// The memory cache is cleared before destroy, and nothing happens if the loader was never
		// inited.
		if (imageLoader.isInited()) {
			imageLoader.clearMemoryCache();
			imageLoader.destroy();
			Log.i(LOG_TAG, "Destroy image loader");
		}
	}

	public void setUser(User user) {
		mUser = user;
	}

	public User getUser() {
		return mUser;
	}

	public RequestQueue getRequestQueue() {
		// Rebuilds the queue on demand after destroy has nulled it, using the context stored by
		// initialize.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
		}
		return mRequestQueue;
	}

	public void doInitMesh() {
		// The custom strategy is installed before the Telink app is initialized.
		AdvanceStrategy.setDefault(new MySampleAdvanceStrategy());

		SimpleDateFormat sdf0 = new SimpleDateFormat("yyyyMMdd-HHmmss");
		String date = sdf0.format(new Date());
		// Names the log file from the current local time in the form telink-yyyyMMdd-HHmmss.log.
		String file = "telink-" + date + ".log";
		TelinkLog.LOG2FILE_ENABLE = true;
		TelinkLog.ENABLE = true;
		// Logging is switched on and the file opened before doInit runs.
		TelinkLog.onCreate(AppConfig.JDF_LOG_PATH, file);

		mTelinkApp.doInit();

		// Loads the saved mesh only if "telink.meshs" exists; otherwise mesh keeps whatever value
		// it already had.
		if (FileSystem.exists("telink.meshs")) {
			mesh = (Mesh) FileSystem.readAsObject("telink.meshs");
		}

		mTelinkApp.startLightService(MoxibustionService.class);
	}

    public void doDestroyMesh() {
        // The log is closed before the Telink app is destroyed.
        TelinkLog.onDestroy();
        mTelinkApp.doDestroy();
    }

	public Mesh getMesh() {
		return mesh;
	}

	public void setMesh(Mesh mesh) {
		this.mesh = mesh;
	}

    /**
     * A mesh counts as empty when it is missing or when its name or password is null or empty.
     */
    public boolean isEmptyMesh() {
        if (mesh == null) {
            return true;
        }

        if (TextUtils.isEmpty(mesh.name) || TextUtils.isEmpty(mesh.password)) {
            return true;
        }
        return false;
    }
}
