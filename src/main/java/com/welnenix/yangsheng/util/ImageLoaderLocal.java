/*
 * Singleton that shows local image files in ImageViews by trying three sources in order: an
 * in-memory LruCache, a DiskLruCache, then decoding the file with sampling. display tags the view
 * with the path and either posts a cached bitmap or queues a BitmapLoadTask. A dedicated Looper
 * thread takes one task per message, waits for one of five permits in mPoolSemaphore, and runs the
 * task on a fixed pool. Each result goes through mHandler, which sets the bitmap only if the
 * view's tag still equals the path, so a view reused for another path keeps its newer image.
 */
package com.welnenix.yangsheng.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.welnenix.yangsheng.YangshengApp;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

/**
 * desc   : 图片加载
 */
public class ImageLoaderLocal {
    /**
     * Carries a finished bitmap, its path and its target view from a worker to mHandler.
     */
    private class ImageHolder {
        Bitmap bitmap;
        String path;
        ImageView imageView;
    }

    /**
     * Execution params are width then height. The pool thread always passes mWidth for both.
     */
    public class BitmapLoadTask extends AsyncTask<Integer, Object, Bitmap> {
        /**
         * Weak reference, so a queued or running task does not keep a detached view alive; it may
         * be null by the time the result arrives.
         */
        private final WeakReference<ImageView> containerReference;

        private final String path;

        public BitmapLoadTask(String path, ImageView imageView) {
            if (imageView == null || path == null)
                throw new IllegalArgumentException("args may not be null");
            this.path = path;
            containerReference = new WeakReference<>(imageView);
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            // Disk cache first. On a miss the file is decoded and written back to disk on a
            // separate executor, so the caller does not wait for the write.
            Bitmap bitmap = tryLoadFromDiskCache(path);
            if (null == bitmap) {
                bitmap = decodeSampledBitmapFromFile(path, params[0], params[1]);
                // The bitmap may be null when decoding failed. cacheBitmap2Disk then returns false
                // and the disk edit is aborted.
                BITMAP_CACHE_EXECUTOR.execute(new DiskCacheThread(path, bitmap));
            }
            // Returns the permit taken by the pool handler, which lets the next queued task start.
            mPoolSemaphore.release();
            addBitmapToMemoryCache(path, bitmap);
            // Reads back through the memory cache. A failed decode is never stored, so the result
            // is then null unless an entry for the same path already exists.
            return getBitmapFromMemoryCache(path);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            ImageHolder holder = new ImageHolder();
            holder.bitmap = bitmap;
            holder.imageView = containerReference.get();
            holder.path = path;
            Message message = Message.obtain();
            message.obj = holder;
            mHandler.sendMessage(message);
        }

        @Override
        protected void onCancelled(Bitmap bitmap) {
        }

    }

    /**
     * Runnable handed to BITMAP_CACHE_EXECUTOR; its run() executes on a pool thread and not as a
     * thread of its own.
     */
    class DiskCacheThread extends Thread {
        String path;
        Bitmap bitmap;

        public DiskCacheThread(String imageUrl, Bitmap bitmap) {
            this.path = imageUrl;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            if (mDiskLruCache == null) {
                return;
            }
            try {
                String key = Utils.hashKeyForDisk(path);
                // DiskLruCache returns null here while another edit of the same key is in
                // progress; that write is then skipped.
                DiskLruCache.Editor editor = mDiskLruCache.edit(key);
                if (editor != null) {
                    OutputStream outputStream = null;
                    boolean committed = false;
                    // The entry is committed only after the stream closes successfully. On a null
                    // bitmap or an exception the stream is closed and the edit aborted, so no
                    // half-written entry stays.
                    try {
                        outputStream = editor.newOutputStream(0);
                        if (cacheBitmap2Disk(bitmap, outputStream)) {
                            outputStream.close();
                            editor.commit();
                            committed = true;
                        }
                    } finally {
                        if (!committed) {
                            try {
                                if (outputStream != null) {
                                    outputStream.close();
                                }
                            } finally {
                                editor.abort();
                            }
                        }
                    }
                }
                // Flushes the journal even when no edit was made.
                mDiskLruCache.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Size of both fixed pools and the number of permits, so at most five load tasks run at once.
     */
    private static final int THREAD_POOL_SIZE = 5;
    private static ImageLoaderLocal mInstance = null;
    private Handler mHandler;
    private static final Executor BITMAP_LOAD_EXECUTOR = Executors
            .newFixedThreadPool(THREAD_POOL_SIZE);
    private static final Executor BITMAP_CACHE_EXECUTOR = Executors
            .newFixedThreadPool(THREAD_POOL_SIZE);

    /**
     * Starts with no permits. The pool thread releases it once its Handler exists, and addTask
     * waits on it if it runs before that.
     */
    private volatile Semaphore mSemaphore = new Semaphore(0);
    private volatile Semaphore mPoolSemaphore;

    private LruCache<String, Bitmap> mMemoryCache;
    private Thread mPoolThread;
    private Handler mPoolThreadHander;

    /**
     * Shared by every call: tasks are dispatched with the width from the latest display call, not
     * the width of their own call.
     */
    private int mWidth;
    /**
     * Accessed only through the synchronized addTask and getTask.
     */
    private LinkedList<BitmapLoadTask> mTaskQueue;
    DiskLruCache mDiskLruCache = null;

    /**
     * PNG is lossless, so the quality value has no effect on the output.
     */
    public static final int DEFAULT_COMPRESS_QUALITY = 100;
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;

    private void init() {
        initMemoryCache();
        initDiskCache();
        // Bound to the looper of the thread that first calls getInstance.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ImageHolder holder = (ImageHolder) msg.obj;
                String path = holder.path;
                ImageView imageView = holder.imageView;
                Bitmap bitmap = holder.bitmap;
                if (null != imageView && null != bitmap
                        && !TextUtils.isEmpty(path)
                        && path.equals(imageView.getTag().toString())) {
                    imageView.setImageBitmap(bitmap);
                }

            }

        };

        mPoolThread = new Thread() {
            @Override
            public void run() {
                // The Looper must be prepared before the Handler below is created on this thread.
                Looper.prepare();
                mPoolThreadHander = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {

                        try {
                            // Blocks this looper thread until fewer than five tasks are running.
                            // Each message takes one permit, and doInBackground gives it back.
                            mPoolSemaphore.acquire();
                        } catch (InterruptedException e) {

                        }
                        // addTask sends exactly one message per queued task, so each message finds
                        // a task waiting.
                        BitmapLoadTask task = getTask();
                        if (null != task) {
                            task.executeOnExecutor(BITMAP_LOAD_EXECUTOR,
                                    mWidth, mWidth);
                        }
                    }
                };
                // Released only after mPoolThreadHander is assigned, so a waiting addTask then
                // sees a usable Handler.
                mSemaphore.release();
                Looper.loop();
            }
        };

        mPoolThread.start();
        mTaskQueue = new LinkedList<>();
        mPoolSemaphore = new Semaphore(THREAD_POOL_SIZE);
    }

    private ImageLoaderLocal() {
        init();
    }

    /**
     * Lazy singleton; synchronized so concurrent first calls create one instance.
     */
    public static synchronized ImageLoaderLocal getInstance() {
        if (null == mInstance) {
            mInstance = new ImageLoaderLocal();
        }
        return mInstance;
    }

    /**
     * Calling it again empties the old cache before replacing it. The limit is one eighth of the
     * max heap: a 256 MB heap gives a 32 MB cache.
     */
    public void initMemoryCache() {
        if (null != mMemoryCache) {
            try {
                clearMemoryCache();
            } catch (Throwable e) {
            }
        }
        // Max available VM memory in bytes; an eighth of it is used for the cache
        int cacheSize = (int) Runtime.getRuntime().maxMemory();
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize / 8) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Size counted in bytes, for example a 1000x800 ARGB_8888 bitmap has 4000 row
                // bytes, so 4000*800 = 3,200,000.
                return bitmap == null ? 0 : bitmap.getRowBytes()
                        * bitmap.getHeight();
            }
        };
    }

    private void initDiskCache() {
        try {
            // Prefers the directory from Utils. If it still does not exist after mkdirs, the path
            // under ConfigUtil.JDF_DATA_PATH is used instead.
            File cacheDir = Utils.getDiskCacheDir(YangshengApp.getContext(), "imagesCache");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            if (!cacheDir.exists()) {
                cacheDir = new File(ConfigUtil.JDF_DATA_PATH + "/imagesCache/");
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
            }
            // Opening with the app version means DiskLruCache discards entries written under
            // another version. It keeps one value per key, up to 15 MiB. If opening fails,
            // mDiskLruCache stays null and both disk steps are skipped.
            mDiskLruCache = DiskLruCache.open(cacheDir,
                    Utils.getAppVersion(YangshengApp.getContext()), 1, 15 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws for an empty path or a null view. Setting the tag first makes a later display call on
     * the same view take over from any pending load.
     */
    public void display(String path, ImageView imageView, int width,
                        int defaultResId) {
        if (TextUtils.isEmpty(path) || null == imageView) {
            throw new IllegalArgumentException("args may not be null");
        }
        mWidth = width;
        imageView.setTag(path);
        Bitmap bitmap = getBitmapFromMemoryCache(path);
        if (null == bitmap) {
            addTask(new BitmapLoadTask(path, imageView));
        } else {
            // A memory hit is still delivered through mHandler, so the view is updated on the
            // handler's thread after this call returns.
            ImageHolder holder = new ImageHolder();
            holder.bitmap = bitmap;
            holder.imageView = imageView;
            holder.path = path;
            Message message = Message.obtain();
            message.obj = holder;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Waits for the pool thread's Handler on first use, then queues the task and wakes the pool
     * thread with one message.
     */
    private synchronized void addTask(BitmapLoadTask task) {
        try {
            if (null == mPoolThreadHander) {
                mSemaphore.acquire();
            }
        } catch (InterruptedException e) {
        }
        mTaskQueue.add(task);
        mPoolThreadHander.sendEmptyMessage(0);
    }

    private synchronized BitmapLoadTask getTask() {
        // Takes the newest task first, so the latest request, for example a row that just scrolled
        // into view, loads before older ones.
        return mTaskQueue.removeLast();
    }

    private Bitmap getBitmapFromMemoryCache(String key) {
        return mMemoryCache.get(key);
    }

    private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (!TextUtils.isEmpty(key) && null != bitmap) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public void clearMemoryCache() {
        if (null != mMemoryCache)
            mMemoryCache.evictAll();
    }

    private Bitmap tryLoadFromDiskCache(String path) {
        Bitmap bitmap = null;
        if (mDiskLruCache == null) {
            return null;
        }
        try {
            String key = Utils.hashKeyForDisk(path);
            DiskLruCache.Snapshot snapShot = mDiskLruCache.get(key);
            if (snapShot != null) {
                try {
                    bitmap = BitmapFactory.decodeStream(snapShot.getInputStream(0));
                } finally {
                    snapShot.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns false only for a null bitmap; the result of compress itself is not checked.
     */
    private boolean cacheBitmap2Disk(Bitmap bitmap, OutputStream os) {
        if (bitmap == null) {
            return false;
        }
        bitmap.compress(DEFAULT_COMPRESS_FORMAT, DEFAULT_COMPRESS_QUALITY, os);
        return true;
    }

    /**
     * Example: a 4000x3000 image with a 1000x1000 request gives ratios 4 and 3, so 4. The larger
     * ratio makes both sides fit, here as 1000x750. BitmapFactory may round a value such as 3 down
     * to a power of two.
     */
    private int calculateInSampleSize(BitmapFactory.Options options,
                                      int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and
            // width
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);

            // Choose the largest ratio so that both dimensions fit within
            // the requested height and width.
            inSampleSize = Math.max(widthRatio, heightRatio);

        }
        return inSampleSize;
    }

    /**
     * The first decode reads only the dimensions and allocates no pixels. The second decodes at
     * the computed sample size.
     */
    private Bitmap decodeSampledBitmapFromFile(String path, int width,
                                               int height) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, width, height);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
