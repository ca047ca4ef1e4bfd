/*
 * Renders HTML with inline images loaded over the network. setHTMLText cancels any earlier loader,
 * then parses the HTML with a new ImageGetterImpl, which hands back a placeholder drawable for
 * each image source. It then runs that loader in the background to fetch bitmaps into those same
 * drawables. When the loader finishes without being cancelled and the view's tag still equals the
 * tag it started with, the view is invalidated so the drawables repaint with the fetched images.
 * One placeholder bitmap is shared by all instances.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welnenix.yangsheng.shop.model.SmileyParser;
import com.welnenix.yangsheng.util.ImageUtil;
import com.welnenix.yangsheng.v2.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.utils.MyLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class HTMLTextView extends TextView {
	private ImageGetterImpl imageGetter;
	private DisplayImageOptions options = ImageUtil.createDisplayOptions(0, 0);
	/**
	 * Decoded once by the first instance and shared; NetworkDrawable reads its size, so it must
	 * decode before any HTML is set.
	 */
	private static Bitmap placeholder;
	
	public HTMLTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if(placeholder == null) {
			placeholder = BitmapFactory.decodeResource(getResources(), R.drawable.ic_empty);
		}
	}

	public void setHTMLText(Object tag, String text) {
		if(imageGetter != null) {
			imageGetter.cancel(true);
			imageGetter = null;
		}
		
		imageGetter = new ImageGetterImpl(tag);
		// The tag marks which content is current; onPostExecute compares against it so a load
		// finishing after the text changed does not trigger a redraw.
		setTag(tag);
		// fromHtml calls getDrawable synchronously for each image, so images is filled before the
		// check below.
		setText(SmileyParser.getInstance(getContext()).replace(Html.fromHtml(text, imageGetter, null)));
		// images stays null when the HTML had no images, and then no background task runs.
		if(imageGetter.images != null) {
			imageGetter.execute();
		}
	}
	
	private class ImageGetterImpl extends AsyncTask<Void, Void, Void> implements ImageGetter {
		private static final String LOG_TAG = "ImageGetter";
		
		private Map<String, NetworkDrawable> images;
		private boolean isGetting = false;
		private Object tag;

		public ImageGetterImpl(Object tag) {
			this.tag = tag;
		}
		
		@Override
		public Drawable getDrawable(String source) {
			MyLog.logd(LOG_TAG, "getDrawable at " + source);
			
			if(images == null) {
				images = new HashMap<String, HTMLTextView.NetworkDrawable>();
			}
			
			NetworkDrawable d = images.get(source);
			// A source that appears more than once shares one drawable, so it is fetched once.
			if(d == null) {
				d = new NetworkDrawable(placeholder);
				// These bounds replace the placeholder-sized ones from the constructor and also
				// set the size requested from ImageLoader in doInBackground.
				d.setBounds(0, 0, 640, 360);
				images.put(source, d);
			}
			
			return d;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			isGetting = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isGetting = true;
		}

		@Override
		protected Void doInBackground(Void... params) {
			if(images != null && !images.isEmpty()) {
				MyLog.logd(LOG_TAG, "start get image for tag=" + tag);
				
				Iterator<Entry<String, NetworkDrawable>> it = images.entrySet().iterator();
				
				while(it.hasNext()) {
					Entry<String, NetworkDrawable> et = it.next();
					// Skips drawables that already hold a bitmap that has not been recycled.
					if(!et.getValue().isValid()) {
						MyLog.logd(LOG_TAG, "get image=" + et.getKey());
						Rect r = et.getValue().getBounds();
						// loadImageSync blocks, which is why it runs on the worker thread; the
						// result is stored even if null, in which case the placeholder keeps
						// drawing.
						Bitmap bitmap = ImageLoader.getInstance().loadImageSync(et.getKey(), new ImageSize(r.width(), r.height()), options);
						et.getValue().setSrcImage(bitmap);
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			isGetting = false;
			// Redraws only if not cancelled and this loader's tag is still the view's current one.
			if(!this.isCancelled() && tag.equals(HTMLTextView.this.getTag())) {
				MyLog.logd(LOG_TAG, "redraw images for tag=" + tag);
				HTMLTextView.this.invalidate();
			}
		}
		
	}
	
	private class NetworkDrawable extends Drawable {
		private Bitmap defaultImage;
		private Bitmap srcImage;
		
		public NetworkDrawable(Bitmap image) {
			this(image, null);
		}
		
		public NetworkDrawable(Bitmap defaultImage, Bitmap srcImage) {
			super();
			this.defaultImage = defaultImage;
			this.srcImage = srcImage;
			
			// Initial bounds follow the default image; getDrawable overrides them.
			this.setBounds(0, 0, defaultImage.getWidth(), defaultImage.getHeight());
		}
		
		public boolean isValid() {
			return (srcImage != null) && (!srcImage.isRecycled());
		}

		public void setDefaultImage(Bitmap defaultImage) {
			this.defaultImage = defaultImage;
		}

		public void setSrcImage(Bitmap srcImage) {
			this.srcImage = srcImage;
		}

		@Override
		public int getIntrinsicWidth() {
			return defaultImage.getWidth();
		}
		
		@Override
		public int getIntrinsicHeight() {
			return defaultImage.getHeight();
		}

		@Override
		public void draw(Canvas canvas) {
			if(isValid()) {
				// The bitmap is drawn unscaled at the origin; bounds do not resize it.
				canvas.drawBitmap(srcImage, 0, 0, null);
			} else {
				canvas.drawBitmap(defaultImage, 0, 0, null);
			}
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public int getOpacity() {
			return 0;
		}
	}
}
