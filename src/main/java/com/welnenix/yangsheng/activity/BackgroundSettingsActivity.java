/*
 * Lets the user choose a menu background from a grid of bundled asset images plus one user
 * wallpaper file, and replace that wallpaper from the gallery or the camera. On the first resume,
 * paths are gathered (assets under "bkgs", then the user wallpaper if it exists) and decoded to at
 * most half the screen size. They are then handed to the adapter, on a background task from Jelly
 * Bean on. mPathList and the adapter's drawable list stay index-aligned, so a grid position maps
 * straight to a path. Picking a position stores its path as the background and notifies observers.
 * New images are written to the wallpaper path and swapped in or appended as the last entry.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.welnenix.yangsheng.adapter.DrawableAdapter;
import com.welnenix.yangsheng.model.ObersverManager;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.ImageUtil;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.RemoteImageView;
import com.utils.PubFunc;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class BackgroundSettingsActivity extends Base2Activity 
implements View.OnClickListener,AdapterView.OnItemClickListener{
	private GridView mGridView = null;
	private DrawableAdapter mDataAdapter = null;
	/**
	 * Index-aligned with the adapter's drawable list; when the user wallpaper exists it is the
	 * last entry.
	 */
	private ArrayList<String> mPathList = null;
	/**
	 * Half the screen width and height, set by initSize in onCreate before any image is decoded.
	 */
	private int mImageMaxWidth = 0;
	private int mImageMaxHeight = 0;
	/**
	 * Makes images load only on the first onResume, not again when returning from the gallery or
	 * camera.
	 */
	private boolean mIsLoadedImages = false;
	/**
	 * Set in onDestroy so a LoadDataTask finishing afterwards frees its bitmaps instead of handing
	 * them to the adapter.
	 */
	private boolean mIsDestoried = false;
	private View mLoopLayout = null;
	private AnimationDrawable mLoopAnimationDrawable = null;
	/**
	 * Target file handed to the camera; read back in onActivityResult for request code 2.
	 */
	private String mPhotoPath = null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_background);
		initSize();
		initView();
	}

	protected void onResume() {
		super.onResume();
		// Reloading here on every resume would rebuild the list that setUserImage has just updated
		// after a pick or capture.
		if(!mIsLoadedImages){
			mIsLoadedImages = true;
			loadImages();
		}
	}
	
	/**
	 * Recycles the bitmap of each BitmapDrawable that is not already recycled; other drawable
	 * types are left alone.
	 */
	private void freeImages(ArrayList<Drawable> dataList){
		if(dataList != null){
			for(Drawable drawable : dataList){
				if(drawable instanceof BitmapDrawable){
					BitmapDrawable bmd = (BitmapDrawable)drawable;
					if(bmd != null && !bmd.getBitmap().isRecycled()){
						bmd.getBitmap().recycle();
					}
				}
			}
		}
	}
	
	protected void onDestroy() {
		mIsDestoried = true;
		freeImages(mDataAdapter.getList());
		super.onDestroy();
	}

	private void initSize(){
		DisplayMetrics dm = new DisplayMetrics();   
	     getWindowManager().getDefaultDisplay().getMetrics(dm);
	     // For example, a 1080x1920 screen gives limits of 540x960.
	     mImageMaxWidth = dm.widthPixels / 2;
	     mImageMaxHeight = dm.heightPixels / 2;
	}
	
	private void initView(){
		initMainView();
		initLoopView();
	}
	private void initMainView(){
		setCaption(R.string.change_background);
		
		mGridView = (GridView)findViewById2(R.id.grd_content);
		mDataAdapter = new DrawableAdapter(mContext);
		mGridView.setAdapter(mDataAdapter);
		mGridView.setOnItemClickListener(this);
		
		findViewById2(R.id.btn_camera_add).setOnClickListener(this);
		findViewById2(R.id.btn_camera_snap).setOnClickListener(this);
	}
	
	private void initLoopView(){
		mLoopLayout = findViewById2(R.id.web_loading_animation);
		mLoopAnimationDrawable = (AnimationDrawable)((ImageView)findViewById2(R.id.loop_view)).getDrawable();
	}
	
	private void initPathList(){
		AssetManager am = mContext.getAssets();
		String[] paths = null;
		try {
			paths = am.list("bkgs");
		} catch (IOException e) {
			e.printStackTrace();
		}
		ArrayList<String> pathList = new ArrayList<String>(paths.length);
		for(String path : paths){
			// Asset names are listed relative to "bkgs", so the folder is prefixed for the loader.
			pathList.add("bkgs/" + path);
		}
		// The user wallpaper is added last, which setUserImage relies on when it checks only the
		// final entry.
		File file = new File(ConfigUtil.USER_WALLPAPER_PATH);
		if(file.exists()){
			pathList.add(ConfigUtil.USER_WALLPAPER_PATH);
		}
		
		mPathList = pathList;
	}
	
	/**
	 * Returns the position of the stored background path, or -1 if none matches; for example,
	 * stored "bkgs/b.jpg" with [bkgs/a.jpg, bkgs/b.jpg] gives 1.
	 */
	private int getSelectionIndex(){
		int index = 0;
		String selection = ConfigUtil.getSysBackgroundPath(mContext);
		for(String path : mPathList){
			if(path.equals(selection))
				return index;
			++index;
		}
		return -1;
	}
	
	private void loadImages(){
	     // From Jelly Bean on, decoding runs off the main thread behind the loading animation;
	     // earlier versions load synchronously.
	     if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
	    	 new LoadDataTask().execute();
	     }
	     else{
	    	 setList(loadData());
	     }
	}
	
	/**
	 * Rebuilds mPathList as a side effect, then decodes one drawable per path in the same order.
	 */
	private ArrayList<Drawable> loadData(){
		ArrayList<Drawable> result = new ArrayList<Drawable>();
		initPathList();
		for(String path : mPathList){
			result.add(ImageUtil.loadPicResource(mContext, path, mImageMaxWidth, mImageMaxHeight));
		}
		return result;
	}
	
	private void setList(ArrayList<Drawable> dataList){
		// The index is computed against the mPathList that loadData has just rebuilt.
		mDataAdapter.setSelection(getSelectionIndex());
		mDataAdapter.setList(dataList);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(parent.getId() == R.id.grd_content){
			setSelection(position);
		}
	}
	
	private void setSelection(int position){
		// Tapping the current selection does nothing, so no redundant write or observer
		// notification happens.
		if(position != mDataAdapter.getSelection()){
			String path = mPathList.get(position);
			ConfigUtil.setSysBackgroundPath(mContext, path);
			mDataAdapter.setSelection(position);
			mDataAdapter.notifyDataSetChanged();
			ObersverManager.getInstance().notifyMenuBackgroundChanged();
		}
	}
	
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_camera_add) {
			doAction("doGetImage");
		} else if (id == R.id.btn_camera_snap) {
			doAction("doGetCamera");
		}
	}
	
	private void doAction(String item){
		// The cache directory is used only as a sign that storage is available; only the camera
		// branch checks it.
		String cacheDir = RemoteImageView.getCacheDir();
		if(item.equals("doGetImage")){
			Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Request code 1 means gallery pick and 2 means camera; onActivityResult branches on
			// these.
			startActivityForResult(intent, 1);
		}
		else if (item.equals("doGetCamera")) {
			if (cacheDir != null) {
				File file = new File(cacheDir);
				if(!file.exists()) {
					file.mkdirs();
				}
				mPhotoPath = ConfigUtil.USER_WALLPAPER_PATH;			
				Uri cameraUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
						? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(mPhotoPath)) : Uri.fromFile(new File(mPhotoPath));
				Intent cameraIntent = new Intent (MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
				startActivityForResult(cameraIntent, 2);
			} else {
				Toast toast = Toast.makeText(mContext, R.string.no_sdCard, Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}

	/**
	 * Copies the image to the wallpaper path unless it is already there, as with a camera capture.
	 * It then replaces or appends the last grid entry and selects it. Returns false only when the
	 * copy fails.
	 */
	private boolean setUserImage(String imagePath,Bitmap bmp){
		String dstPath = ConfigUtil.USER_WALLPAPER_PATH;
		if(!imagePath.equals(dstPath))
		{
			if(!PubFunc.copyFile(new File(imagePath), new File(dstPath),true))
			{
				return false;
			}	
		}
		int position = mPathList.size() - 1;
		ArrayList<Drawable> dataList = mDataAdapter.getList();
		// If the wallpaper is already listed, its old drawable is removed and its bitmap recycled
		// before the new one is added.
		if(mPathList.get(position).equals(dstPath)){
			Drawable drawable = dataList.get(position);
			dataList.remove(position);
			if(drawable instanceof BitmapDrawable){
				BitmapDrawable bmd = (BitmapDrawable)drawable;
				if(bmd != null && !bmd.getBitmap().isRecycled()){
					bmd.getBitmap().recycle();
				}
			}
		}
		else{
			// For the first wallpaper, the path is appended so mPathList stays aligned with
			// dataList after the add below.
			mPathList.add(dstPath);
		}
		
		Drawable drawable;
		if(bmp == null){
			drawable = ImageUtil.loadPicResource(mContext, dstPath, mImageMaxWidth, mImageMaxHeight);
		}
		else{
			drawable = new BitmapDrawable(mContext.getResources(),bmp);
		}
		dataList.add(drawable);
		mDataAdapter.setList(dataList);
		// Resetting to -1 makes setSelection see a change even when the wallpaper was already
		// selected. The path is then saved again and observers learn of the new image.
		mDataAdapter.setSelection(-1);
		setSelection(dataList.size() -1);
		return true;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			String imagePath = null;
			if(requestCode == 1){
				Uri uri = data.getData();
				Cursor cursor = mContext.getContentResolver().query(uri,null, null, null, null);
				if(cursor != null){
					try{
						int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						if(index >= 0 && cursor.moveToFirst()){
							imagePath = cursor.getString(index);
						}
					}
					finally{
						cursor.close();
					}
					if(imagePath == null){
						Toast.makeText(mContext, R.string.error_image_path, Toast.LENGTH_SHORT).show();
						return ;
					}
				}
				else{
					if(uri != null && uri.toString().startsWith("file://"))
					{
						imagePath = uri.toString().substring(7);
						imagePath = Uri.decode(imagePath);
					}
					else
					{
						Toast.makeText(mContext, R.string.error_image_path, Toast.LENGTH_SHORT).show();
						return ;
					}
				}
			}
			if(requestCode == 2){
				// The camera wrote straight to mPhotoPath, the wallpaper path, so setUserImage
				// skips the copy.
				imagePath = mPhotoPath;	
			}
			if(!setUserImage(imagePath,null)){
				Toast.makeText(mContext, R.string.error_image_path, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Decodes the file at full screen size using the given activity's display metrics, then saves
	 * it through setUserImage(Bitmap).
	 */
	private void onGetImageResult(Activity ok,String path){
		DisplayMetrics dm = new DisplayMetrics();    
		ok.getWindowManager().getDefaultDisplay().getMetrics(dm);
		setUserImage(ImageUtil.loadBitmap(path, dm.widthPixels, dm.heightPixels));
	}
	
	/**
	 * Scales the captured bitmap to the screen size of the given activity before saving it.
	 */
	private void onGetCameraResult(Activity ok,Bitmap bitmap){		
		DisplayMetrics dm = new DisplayMetrics();    
		ok.getWindowManager().getDefaultDisplay().getMetrics(dm);
		bitmap = ImageUtil.resizeImage(bitmap, dm.widthPixels, dm.heightPixels);
		setUserImage(bitmap);
	}
	
	/**
	 * Writes bmp to the wallpaper path and reuses it as the grid drawable instead of decoding the
	 * file again; returns false if the save fails.
	 */
	private boolean setUserImage(Bitmap bmp){
		boolean bRet = false;
		if(ImageUtil.saveToFile(bmp, ConfigUtil.USER_WALLPAPER_PATH))
		{
			bRet = setUserImage(ConfigUtil.USER_WALLPAPER_PATH,bmp);
		}
		return bRet;
	}
	
	/**
	 * Shows the loading animation on the main thread, decodes in the background, then passes the
	 * result to the adapter on the main thread.
	 */
	private class LoadDataTask extends AsyncTask<Void, Void, ArrayList<Drawable>>{
		protected void onPreExecute() {
			super.onPreExecute();
			mLoopLayout.setVisibility(View.VISIBLE);
			mLoopAnimationDrawable.start();
		}

		protected ArrayList<Drawable> doInBackground(Void... params) {
			return loadData();
		}
		
		protected void onPostExecute(ArrayList<Drawable> result) {
			if(!mIsDestoried){
				setList(result);
				mLoopAnimationDrawable.stop();
				mLoopLayout.setVisibility(View.GONE);
			}
			else{
				// Once destroyed, the adapter's images were already freed, so this result's
				// bitmaps are recycled here.
				freeImages(result);
			}
			
			super.onPostExecute(result);
		}
	}
}
