/*
 * An ImageView that loads remote images through the shared Universal Image Loader singleton, using
 * placeholder display options that setDefaultImage can replace with a custom placeholder and an
 * optional rounded displayer. Static helpers expose the loader's disk-cached file for a URL, the
 * free space on external storage in megabytes, and the fixed image cache directory paths. They
 * also prune that directory from the "cache_option" preference: a wipe when it turns from non-zero
 * to 0, otherwise deletion of files older than thirty days.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ListView;

import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.ImageCache;
import com.welnenix.yangsheng.v2.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.utils.PubFunc;

import java.io.File;
import java.util.HashMap;

public class RemoteImageView2 extends ImageView {

  
	private static final int MB = 1048576;
	/**
	 * Holds the last "cache_option" value read by updateCacheSize; only a change from non-zero to
	 * 0 triggers a full wipe.
	 */
	private static int sCacheSize = 150;
	private static int sPrevCacheSize = 1;
	private static final int FREE_TO_SAVE_SD = 10;
	/**
	 * 30*24*60*60 = 2,592,000 still fits an int, and the trailing 1000l makes the final product
	 * the long 2,592,000,000 ms, which would overflow an int.
	 */
	private static final long OVERDUE_TIME_DIFF = 30 * 24 * 60 * 60 * 1000l;
	private static final int DAYS_OF_CACHE = 30;
	private Context mContext;
	private int mDefaultImageId = 0;
	private ListView mListView;
	private DisplayImageOptions mDisplayImageOptions;
    private static ImageLoaderConfiguration mConfig = null;
    
	public RemoteImageView2(Context context) {
		this(context, null);
	}

	public RemoteImageView2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * In the layout editor this returns before building options, so mDisplayImageOptions stays
	 * null there.
	 */
	public RemoteImageView2(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		this.mContext = context;
		if (isInEditMode()) {
			return;
		}
		mDisplayImageOptions = onCreateImageOptions();
	}

    /**
     * Because mConfig is static, the loader is configured at most once per process. The cache
     * directory comes from mContext, not the parameter, and files are named by the MD5 of their
     * URL in an unlimited disk cache.
     */
    private void initImageLoaderConfiguration(Context context) {
        if (mConfig == null) {
            File cacheDir = StorageUtils.getOwnCacheDirectory(mContext, "/Android/imageloader/Cache");
            mConfig = new ImageLoaderConfiguration.Builder(context)
                .diskCache(new UnlimitedDiscCache(cacheDir))//缓存到磁盘
                .discCacheFileNameGenerator(new Md5FileNameGenerator())//以MD5编码的url作为文件名
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .writeDebugLogs()
                .build();
            ImageLoader.getInstance().init(mConfig);
        }
    }
	   
	public DisplayImageOptions onCreateImageOptions() {
		return new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_empty)
			.showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_empty) // resource or drawable
			.cacheInMemory(true) // default is false
			.cacheOnDisk(true) // default is false
			.build();
	}
	
	/*设置缺省图片，可选圆形显示*/
    public void setDefaultImage(int resId, boolean bCircleForm){
		// The cast requires resId to be a bitmap resource; any other drawable type throws
		// ClassCastException.
		Drawable drawable = mContext.getResources().getDrawable(resId);
		BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
		// Shows the placeholder at once, before any setImageUrl call starts loading.
		setImageBitmap(bitmapDrawable.getBitmap());
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(true) // default is false
			.cacheOnDisk(true); // default is false
		options.showImageOnLoading(resId).showImageForEmptyUri(resId)
			.showImageOnFail(resId);
		if(bCircleForm){
			// A 150-pixel corner radius reads as a circle when the image is at most 300 pixels
			// across.
			options.displayer(new RoundedBitmapDisplayer(150));
		}
		// Replaces the constructor's options, so it affects only later setImageUrl calls.
		mDisplayImageOptions = options.build();
    }

	private void loadDefaultImage() {
		if (mDefaultImageId != 0) {
			setImageResource(mDefaultImageId);
		}
	}

	public void setImageUrl(String url) {
		try {
		    // Loading is asynchronous and uses whichever options are current; any exception,
		    // including an IllegalStateException, is printed rather than passed to the caller.
		    ImageLoader.getInstance().displayImage(url, this, mDisplayImageOptions);	
		 } catch(IllegalStateException e) {
			 e.printStackTrace();
	     }catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String getImageLocalPath(String url){
		// Returns the path of the file the disk cache holds for this URL.
		return ImageLoader.getInstance().getDiskCache().get(url).toString();
	}

	private static int freeSpaceInSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
			.getPath());
		// Doubles keep the block product from overflowing; e.g. 1,000,000 blocks of 4096 bytes
		// give 4096000000 / 1048576 = 3906.25, truncated to 3906 MB.
		double availableSize = (double) stat.getAvailableBlocks()
			* (double) stat.getBlockSize() / MB;
		return (int) availableSize;
	}

	/**
	 * 根据用户缓存设置更新缓存大小，并清理缓存图片。
	 */
	private static void updateCacheSize(Context context) {
		// The previous size must be saved before the new preference is read so the switch to 0 can
		// be detected.
		sPrevCacheSize = sCacheSize;
		SharedPreferences prefs = PreferenceManager
			.getDefaultSharedPreferences(context);
		String sizeString = prefs.getString("cache_option", "100");
		// A non-numeric preference string throws NumberFormatException here.
		int cacheSize = Integer.parseInt(sizeString);
		sCacheSize = cacheSize;
		// 如果缓存设置由非零改为0，则清除所有缓存图片，否则只清除日期失效的图片。
		if ((sPrevCacheSize != 0) && (cacheSize == 0)) {
			clearCache(getCacheDir());
		} else {
			// Recurses through the whole images directory, deleting only files past the age limit.
			clearOverdueCache(new File(getCacheDir()));
		}
	}
   
	private static void clearCache(String filePath) {
		PubFunc.deleteDirs(new File(filePath));
	}

	/**
	 * 清楚失效的缓存图片。 --最后修改时间和当前时间的差值大于{@value #OVERDUE_TIME_DIFF}则清除该图片。
	 */
	private static void clearOverdueCache(File file) {
		if (file.isFile()) {
			long lastModifiedTime = file.lastModified();
			// A lastModified of 0 means the time is unknown, so such files are kept.
			if (lastModifiedTime != 0
					&& (System.currentTimeMillis() - lastModifiedTime) > OVERDUE_TIME_DIFF) {
				file.delete();
			}
		} else if (file.isDirectory()) {
			File[] fileList = file.listFiles();
			// listFiles returns null when the directory cannot be read, which would otherwise
			// throw here.
			if (fileList != null) {
				for (int i = 0; i < fileList.length; i++) {
					clearOverdueCache(fileList[i]);
				}
			}
		}
	}

	/*目录相关 start */
	private static String sMd5CachePath = ConfigUtil.CACHE_DIR + "/images/Md5FileName";
	private static String sMd5CacheDir = "/Android/data/com.welnenix.yangsheng/" + "/images/Md5FileName";
	private static String sCacheDir = ConfigUtil.CACHE_DIR+"/images";
	
	public static String getCacheDir() {
		return sCacheDir;
	}
	public static String getMd5CacheDir() {
		return sMd5CacheDir;
	}
	public static String getMd5CacheDirPath() {
		return sMd5CachePath;
	}
	/*目录相关 end */
	
	private static ImageCache sImageCache = new ImageCache();
	private static HashMap<String, String> sDownloadingMap = new HashMap<String, String>();
	private static ImageCache getImageCache() {
		return sImageCache;
	}

}
