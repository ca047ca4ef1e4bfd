/*
 * Shows the image for a URL through three levels: a static in-memory ImageCache keyed by URL, then
 * a named file under a shared cache directory, then a background download. Until one succeeds the
 * default image is shown, and a static map of file names being downloaded stops the same file from
 * being fetched twice at once. Each request rereads the cache-size preference: a change to zero
 * deletes the cache directory, otherwise files older than 30 days are removed. Downloads resume
 * into a .tmp file that is renamed into place; with caching off or little free storage the bitmap
 * is decoded straight from the stream. With a ListView set, a finished image is shown only if its
 * position is still visible.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ListView;

import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.ImageCache;
import com.welnenix.yangsheng.util.ImageUtil;
import com.utils.PubFunc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 自定义远程图片显示空间
 */
public class RemoteImageView extends ImageView {
	private static final int MB = 1024*1024;
	/**
	 * Compared with freeSpaceInSd in whole megabytes: with less than 10 MB free, nothing is
	 * written to external storage.
	 */
	private static final int FREE_TO_SAVE_SD = 10;   //sd卡存储小于10M的也不存储了,这里以M为单位

	private static final int DAYS_OF_CACHE = 30;     //默认30天后清除缓存
	/**
	 * 30 days in milliseconds, 30*24*60*60*1000 = 2,592,000,000; the 24L keeps the product in long
	 * because it exceeds the int range.
	 */
	private static final long OVERDUE_TIME_DIFF = DAYS_OF_CACHE*24L*60*60*1000; //如果超时差超过30天,删除本地缓存

	private static ImageCache sImageCache = new ImageCache();
	private static String sCacheDir = ConfigUtil.CACHE_DIR+"/images" ;
	/**
	 * Keys are file names of downloads in flight; the values are always null.
	 */
	private static HashMap<String, String> sDownloadingMap = new HashMap<String, String>();

	/**
	 * Last value read from the cache_option preference; zero turns disk caching off.
	 */
	private static int sCacheSize = 150;
	/**
	 * Value before the latest read, so a change from nonzero to zero can be detected and the cache
	 * wiped once.
	 */
	private static int sPrevCacheSize = 1;

	/**
	 * Set only through the four-argument setImageUrl; used to decide whether a finished download
	 * is still on screen.
	 */
	private ListView mListView; 
	private Context mContext = null;
	private int mDefaultImageId = 0;

	/**
	 * 构造函数
	 * @param context
	 */
	public RemoteImageView(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * 构造函数
	 * @param context
	 * @param attrs
	 */
	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * 构造函数
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * 设置默认图像
	 * @param resId 资源文件ID
	 */
	public void setDefaultImage(int resId) {
		mDefaultImageId = resId;
	}

	/**
	 * 载入默认图像
	 */
	private void loadDefaultImage() {
		if (mDefaultImageId != 0) {
			setImageResource(mDefaultImageId);
		}
	}

	/**
	 * 设置列表和远程图片地址
	 * @param url 线上存储路径
	 * @param fileName 保存到本地的路径
	 * @param pos 图片在列表位置
	 * @param listView ListView控件对象
	 */
	public void setImageUrl(String url, String fileName, int pos, ListView listView) {
		mListView = listView;
		setImageUrl(url, fileName, pos);
	}

	/**
	 * 设置远程图片路径
	 * @param url 线上的存储路径
	 * @param fileName 保存到本地的路径
	 */
	public void setImageUrl(final String url, final String fileName) {
		setImageUrl(url, fileName, 0);
	}

	/**
	 * 设置远程图片路径
	 * @param url 线上的存储路径
	 * @param fileName 保存到本地的路径
	 * @param pos 图片在列表位置
	 */
	public void setImageUrl(final String url, final String fileName, final int pos) {
		// A null or empty url or file name shows the default image and starts nothing.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
			loadDefaultImage();
			return;
		}

		// Runs on every call, rereading preferences and walking the cache directory for old files.
		updateCacheSize(mContext);

		Bitmap bitmap = getImageCache().get(url);
		if (bitmap != null) {
			setImageBitmap(bitmap);
			return;
		}

		// Disk hits are copied into memory so the next request for the URL skips decoding the
		// file.
		bitmap = loadCacheBitmap(fileName);
		if (bitmap != null) {
			setImageBitmap(bitmap);
			getImageCache().put(url, bitmap);
		} else {
			loadDefaultImage();
			// Only the first request for a file name starts a task; later requests while it runs
			// show the default image and are not updated when it finishes.
			if (!sDownloadingMap.containsKey(fileName)) {
				sDownloadingMap.put(fileName, null);
				// The position goes as a string because all task parameters are strings;
				// doInBackground parses it back.
				new DownloadTask().execute(url, fileName, "" + pos);
			} 
		}

	}

	/**
	 * 加载本地图片
	 * @param fileName 本地文件名
	 * @return 本地图片缓存
	 */
	private Bitmap loadCacheBitmap(String fileName) {
		String filePath = getCacheDir()+"/"+fileName;

		File file = new File(filePath);
		if (!file.exists()) {
			return null;
		}

		int w = getWidth();
		int h = getHeight();
		// Before the view is measured its size is zero, so the file is decoded at full size
		// instead of through ImageUtil.loadBitmap with the view's size.
		if ((w!=0) && (h!=0)) {
			return ImageUtil.loadBitmap(filePath, w, h);
		} else {
			return BitmapFactory.decodeFile(filePath);
		}
	}

	/**
	 * 把Bitmap保存到SD卡缓存
	 * @param bmp 图片Bitmap
	 * @param fileName 文件名
	 */
	private static void saveToSDCachePath(Bitmap bmp, String fileName) {
		if (bmp == null) {
			return;
		}

		if (sCacheSize == 0) {
			return;
		}


		// 判断sdcard上的空间
		if (FREE_TO_SAVE_SD > freeSpaceInSd()) {
			return;
		}

		String filePath = getCacheDir()+"/"+fileName;
		File file = new File(filePath);

		try {
			file.getParentFile().mkdirs();
			file.createNewFile();

			OutputStream outStream = new FileOutputStream(file); 
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.flush();
			outStream.close();

			// The modification time is the age that clearOverdueCache checks.
			file.setLastModified(System.currentTimeMillis());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取SD卡剩余大小
	 * @return SD卡剩余大小
	 */
	private static int freeSpaceInSd() {
		StatFs stat = new StatFs(
				Environment.getExternalStorageDirectory().getPath());
		// Free bytes are available blocks times block size, e.g. 5,000 blocks of 4,096 bytes is
		// 20,480,000 bytes, which divides and truncates to 19 MB.
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
				.getBlockSize()) / MB;
		return (int) sdFreeMB;
	}

	/**
	 * 设置缓存大小
	 * @param context Activity上下文
	 */
	private static void updateCacheSize(Context context) {
		sPrevCacheSize = sCacheSize;

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to 100 when unset; a non-numeric value makes parseInt throw.
		String cacheOpt = pref.getString("cache_option", "100");
		sCacheSize = Integer.parseInt(cacheOpt);

		// The directory is deleted only on the change from nonzero to zero, not on every call
		// while the size stays zero.
		if((sPrevCacheSize != 0) && (sCacheSize == 0)) {
			clearCache(getCacheDir());	
		} else {
			File dir = new File(getCacheDir());
			clearOverdueCache(dir);
		}
	}


	/**
	 * 删除目录及下面的文件
	 * @param cacheDir 缓存文件夹
	 */
	private static void clearCache(String cacheDir) {
		//删除所有图片缓存
		PubFunc.deleteDirs(new File(cacheDir));
	}

	/**
	 * 判断缓存的Bitmap是否超过规定的日期
	 * @param dir 缓存目录
	 */
	private static void clearOverdueCache(File dir) {
		if(dir.isFile()) {
			// A zero time means the age is unknown, so such files are kept.
			if(dir.lastModified() != 0) {
				long timeDiff = System.currentTimeMillis() - dir.lastModified();
				if(timeDiff > OVERDUE_TIME_DIFF) {
					dir.delete(); //超过规定日期才删除，规定日期内不删除
				}
			}
			return;
		}

		if(dir.isDirectory()) {
			File[] subFiles = dir.listFiles();
			if(subFiles == null) {
				return;
			}
			for(int i=0; i<subFiles.length; ++i) {
				clearOverdueCache(subFiles[i]);
			}
		}
	}

	/**
	 * 获得缓存的存储路径
	 * @return 缓存存储路径
	 */
	public static String getCacheDir() {
		return sCacheDir;
	}

	/**
	 * 获得本地当前缓存数据库
	 * @return 本地缓存数据库
	 */
	private static ImageCache getImageCache() {
		return sImageCache;
	}

	/**
	 * Parameters are url, file name and list position; the decoded result is left in mBitmap for
	 * onPostExecute, which runs on the UI thread.
	 */
	private class DownloadTask extends AsyncTask<String, Void, Void> {
		private String mTaskUrl = null;
		private String mFileName = null;
		private Bitmap mBitmap = null;
		private int mPos = 0;

		public DownloadTask() {
			super();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			mTaskUrl = params[0];
			mFileName = params[1];
			mPos = Integer.parseInt(params[2]);
			download2();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (mBitmap != null) {
				if (mListView == null) {
					setImageBitmap(mBitmap);
				} else {
					int lastPos = mListView.getLastVisiblePosition();
					int firstPos = mListView.getFirstVisiblePosition();
					if (mPos <= lastPos && mPos >= firstPos) {
						setImageBitmap(mBitmap);
					}
				}
			}
			// Removed whether or not the download worked, so a later request can try again.
			sDownloadingMap.remove(mFileName);
			super.onPostExecute(result);
		}

		private void download1() {
			InputStream inStream = null;
			try {
				URL url = new URL(mTaskUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();

				String responseMsg = conn.getHeaderField(0);
				// Header field 0 is the HTTP status line; any line containing 200 is taken as
				// success.
				if((responseMsg != null) && (responseMsg.indexOf("200") >= 0)) {
					inStream = conn.getInputStream();

					Bitmap bmp = BitmapFactory.decodeStream(inStream);
					if(bmp != null) {
						mBitmap = bmp;
						getImageCache().put(mTaskUrl, mBitmap);
						saveToSDCachePath(mBitmap, mFileName);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (inStream != null) {
					try {
						inStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		private void download2() {
			// With caching off or under 10 MB free, download1 keeps the image in memory only.
			if ((sCacheSize == 0) || (FREE_TO_SAVE_SD > freeSpaceInSd())) {
				download1();
				return;
			}
			FileOutputStream outStream = null;
			InputStream inStream = null;
			HttpURLConnection conn = null;
			long startPos = 0;
			long len = 0;
			boolean isRenamed = false;
			String filePath = getCacheDir()+"/"+mFileName;
			String tmpFilePath = filePath + ".tmp";
			String urlString = mTaskUrl;

			File file = new File(tmpFilePath);
			// A leftover temp file's length is where the download resumes; it is zero when no file
			// exists.
			startPos = file.length();

			try {
				file.getParentFile().mkdirs();
				URL url = new URL(urlString);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.connect();

				len = conn.getContentLength();
				// An unknown length (-1) is treated as 10 MB so the transfer still runs.
				if (len == -1) {
					len = 10*MB;
				} else if (len < 0) {
					len = 0;
				}

				// If the temp file already holds len bytes or more, nothing is fetched and the
				// file is renamed as complete.
				if ( startPos < len ) {
					inStream = conn.getInputStream();
					if( inStream != null ) {
						// The full response is requested and already-saved bytes are skipped, e.g.
						// 3,000 saved bytes are skipped before the rest is appended; when skip
						// makes no progress, one byte is read instead, and end of stream deletes
						// the temp file.
						while(startPos > 0) {
							long skipped = inStream.skip(startPos);
							if (skipped <= 0) {
								if (inStream.read() == -1) {
									file.delete();
									throw new IOException("unexpected end of stream");
								}
								skipped = 1;
							}
							startPos -= skipped;
						}
						// Append mode places the new bytes after the saved ones.
						outStream = new FileOutputStream(file, true);        
						byte[] buff = new byte[1024];  
						int hasRead = 0;  
						while ((hasRead = inStream.read(buff)) != -1) {  
							outStream.write(buff, 0, hasRead);  
							startPos += hasRead;  
						}  
						outStream.flush(); 
						outStream.close();       
					} else {
						return;
					}
				}
				// Set only when the copy finishes without an IOException; otherwise the temp file
				// stays for a later resume.
				isRenamed = true;
			} catch( IOException e ) {
				e.printStackTrace();
			} finally {
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (inStream != null) {
					try {
						inStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
				// Any old cache file is deleted before the temp file is renamed over it; the
				// result is then decoded from disk and put in the memory cache.
				if(isRenamed) {
					File cacheFile = new File(filePath); 
					cacheFile.delete();
					file.renameTo(cacheFile);
					mBitmap = loadCacheBitmap(mFileName);
					getImageCache().put(mTaskUrl, mBitmap);
				}

			}
		}
	}

}
