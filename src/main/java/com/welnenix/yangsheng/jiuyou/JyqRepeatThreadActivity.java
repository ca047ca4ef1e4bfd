/*
 * Lets a logged-in user write a reply to a forum post with text, emoji and up to eight attached
 * pictures, then sends it on a background thread. Pictures come from the gallery or the camera
 * through onActivityResult and appear at once as placeholder tiles in the grid. A tile is later
 * replaced by a downsampled preview, or removed, when a worker reports back through mHandler. The
 * reply is posted by repeatThread with the ids from the launching intent, and mHandler turns the
 * answer into a toast, a result code and possibly closing the screen. mLoadFlag, mLoadNum and
 * mReplyFlag are shared between the click handlers and mHandler to block sending while work is
 * pending.
 */
package com.welnenix.yangsheng.jiuyou;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.activity.StatisticsActivity;
import com.welnenix.yangsheng.jiuyou.adapter.ImageListAdapter;
import com.welnenix.yangsheng.jiuyou.service.WebJyqService;
import com.welnenix.yangsheng.jiuyou.util.JYQConfig;
import com.welnenix.yangsheng.model.JYQImgUploadItem;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.FacePopuwindow;
import com.welnenix.yangsheng.view.LoadingBar;
import com.welnenix.yangsheng.view.MyEditText;
import com.network.TopWebService;
import com.utils.JDFStatService;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class JyqRepeatThreadActivity extends StatisticsActivity implements ImageListAdapter.CancelListener{
	private Button back;
	
	private MyEditText mContentTextView;
	private Button mFaceButton; // 表情按钮

	private Button mPictureButton; // 选择图片按钮
	private Button mPhotoButton; //拍照按钮

	private GridView mImGridView;
	
	// 屏幕高度
	private int mScreenHeight = -1;
	
	// 屏幕宽度
	private int mScreenWithd = -1;

	private LoadingBar mLoadingBar;

	// 回复的详细内容的长度限制
	public final static int CONTENT_LENGTH = 1500;
	
	/**
	 * Forum, thread and post ids read from the intent extras fid, tid and pid, each defaulting to
	 * 0 when absent, and passed unchanged to the reply request.
	 */
	private int mFid, mTid, mPid;
	
	// 回帖成功
	protected static final int SEND_OK = 2;
	
	// 回帖失败
	protected static final int SEND_FAIL = 3;
	
	// 加载图片成功
	protected static final int UPDATE_IMG = 0;
	
	// 加载图片失败
	protected static final int UPDATE_IMG_FAIL = 1;
	
	/**
	 * Picture tiles in display order; the same list object is handed to the grid adapter, so each
	 * change here is followed by setList or notifyDataSetChanged to redraw.
	 */
	private ArrayList<JYQImgUploadItem> mImgArrayList = new ArrayList<JYQImgUploadItem>();
	
	/**
	 * Both picture buttons check this cap before opening the gallery or camera; with eight tiles
	 * present a toast is shown instead.
	 */
	private final int mMaxImgNum = 8;
	
	private String mSDCardPath; // SD卡存储路径
	private String mPhotoPath; // 拍照的图片存放的路径
	
	private ImageListAdapter mImageListAdapter;
	
	// 图片上传中、回帖中的标志
	private boolean mLoadFlag = false, mReplyFlag = false;
	
	/**
	 * Attachment ids sent as a JSON string with the reply; cancel removes entries by the same
	 * position as mImgArrayList, so both must stay index-aligned.
	 */
	JSONArray mAidsJA = new JSONArray();
	
	private Bitmap mBitmap;
	
	// 记录正在传图片，但被新启动的线程覆盖了的位置索引
	private int mLoadNum = 0;
	
	// 发表帖子加载的标志
	private boolean mLoadTheard = false;
	
	// 发表帖子成功，返回上一个界面刷新
	private boolean mLoadTheardRefresh = false;
	
	private JiuYouBangActivity.MessageReceiver mMessageReceiver;
	
	/**
	 * Written by the reply worker thread from the score field of a successful response and read by
	 * mHandler for the success toast.
	 */
	protected int mScore = 0;
	
	private String mTip = "";
	
	public JyqRepeatThreadActivity() {
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_jyq_repeat_thread);
		
		Intent intent = getIntent();
		mFid = intent.getIntExtra("fid", 0);
		mTid = intent.getIntExtra("tid", 0);
		mPid = intent.getIntExtra("pid", 0);

		// May be null; the hint in the layout is only replaced when a non-empty tip was passed.
		mTip = intent.getStringExtra("tip");

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JDFStatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JDFStatService.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mLoadTheardRefresh){
			sendBroadcast(new Intent(JYQConfig.JYQ_REFRESH_THREAD));
		}
	}
	
	private void initView() {
		mSDCardPath = ConfigUtil.PIC_DATA_PATH;
		// Screen size feeds judgmentSize, which samples pictures down to about a third of the
		// screen.
		mScreenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		mScreenWithd = this.getWindowManager().getDefaultDisplay().getWidth();

		mContentTextView = (MyEditText) findViewById(R.id.jyq_send_input_content);
		// LengthFilter cuts off typed or pasted text beyond CONTENT_LENGTH characters.
		InputFilter[] filters = { new InputFilter.LengthFilter(CONTENT_LENGTH) };
		mContentTextView.setFilters(filters);
		if (!TextUtils.isEmpty(mTip))
			mContentTextView.setHint(mTip);

		TextView mSubmit = (TextView) findViewById(R.id.jyq_send_submit);
		mImGridView = (GridView) findViewById(R.id.jyq_send_gridView);
		mImageListAdapter = new ImageListAdapter(JyqRepeatThreadActivity.this);
		mImageListAdapter.setCancelListener(this);
		mImageListAdapter.setList(mImgArrayList);
		mImGridView.setAdapter(mImageListAdapter);

		mSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submit is refused while pictures are still loading or mLoadTheard is set;
				// repeatThread repeats the mLoadFlag check and adds the mReplyFlag check.
				if(mLoadFlag){
					Toast.makeText(getApplicationContext(), R.string.img_uploading, Toast.LENGTH_SHORT).show();
				}else if(mLoadTheard){
					Toast.makeText(getApplicationContext(), R.string.thread_uploading, Toast.LENGTH_SHORT).show();
				}else{
					repeatThread();
				}
			}
		});

		mFaceButton = (Button) findViewById(R.id.jyq_send_face);
		mFaceButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示表情列表对话框
				new FacePopuwindow(JyqRepeatThreadActivity.this,
						mContentTextView).ShowUp(v);
				// The keyboard is hidden only when some view has focus, because its window token
				// is needed to do so.
				if (getCurrentFocus() != null) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});

		mPictureButton = (Button) findViewById(R.id.jyq_picture);
		mPictureButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mImgArrayList.size() < mMaxImgNum) {
					gotoTuKu();
				} else {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.per_thread_upload_max)
									+ mMaxImgNum
									+ getResources().getString(R.string.imgs),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		mPhotoButton = (Button) findViewById(R.id.jyq_photo);
		mPhotoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mImgArrayList.size() < mMaxImgNum) {
					gotoCamra();
				} else {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.per_thread_upload_max)
									+ mMaxImgNum
									+ getResources().getString(R.string.imgs),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JyqRepeatThreadActivity.this.finish();
			}
		});
		
		mLoadingBar = (LoadingBar) findViewById(R.id.loadingbar);
	}
	
	private void repeatThread() {
		// Without a login the login screen opens and this reply is dropped; the user must tap
		// submit again afterwards.
		if(!MyApp.isLoginOK()){
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		
		final String content = mContentTextView.getText().toString();

		// Text made only of whitespace counts as empty, but a reply carrying at least one
		// attachment id may be sent without text.
		if ((TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) && mAidsJA.length() == 0) {
			Toast.makeText(getApplicationContext(), R.string.imput_repeat_content,
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (mLoadFlag) {
			Toast.makeText(getApplicationContext(), R.string.img_uploading,
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(mReplyFlag) {
			Toast.makeText(getApplicationContext(),
					R.string.repeat_uploading_wait, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Set on the main thread before the worker starts, so a second tap shows the wait toast
		// instead of posting twice; mHandler clears it.
		mReplyFlag = true;
		mLoadingBar.show();
		
		// 创建线程完成回帖工作
		new Thread() {
			@Override
			public void run() {
				boolean result = false;
				
				Message msg = new Message();
				
				try {
					// Blocking network call, so it must stay off the main thread; the text is sent
					// trimmed.
					String resp = WebJyqService.sendPostByPost(mFid, mTid, mPid,
							MyApp.sUserInfo.mUsername, MyApp.sUserInfo
									.getNickname(), content.trim(), mAidsJA.toString());
					if (!TextUtils.isEmpty(resp)) {
						JSONObject jobj;
						try {
							jobj = new JSONObject(resp);
							// Error 0 means success; -100 carries a user-readable msg that
							// mHandler shows while keeping the screen open. Any other code, a JSON
							// error or an empty response leaves msg.obj null.
							int errno = jobj.getInt("error");
							if (errno == 0) {
								result = true;
								if(jobj.has("score")){
									mScore = jobj.getInt("score");
								}
							}else if(errno == -100){
								msg.obj = jobj.getString("msg");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				if (result) {
					msg.what = SEND_OK;
				} else {
					msg.what = SEND_FAIL;

				}
				
				// Results go through mHandler because toasts, views and finish must run on the
				// main thread.
				mHandler.sendMessage(msg);
				
			}
		}.start();
	}
	
	@Override
	public void cancel(int position) {
		try{
			mImgArrayList.remove(position);
			mAidsJA.remove(position);
		}catch (Exception e) {
			e.printStackTrace();
		}
		mImageListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Created while the activity is built, so it runs on the main thread; every case hides the
	 * loading bar first.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			mLoadingBar.hide();
			switch (msg.what) {
			case SEND_OK:
				mReplyFlag = false;
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.send_suc_get)
								+ mScore
								+ getResources().getString(R.string.jiu_coin),
						Toast.LENGTH_SHORT).show();
				JyqRepeatThreadActivity.this.setResult(RESULT_OK);
				JyqRepeatThreadActivity.this.finish();
				break;

			case SEND_FAIL:
				// A server message string means the user can edit and retry, so the screen stays
				// and sending is re-enabled.
				if (msg.obj != null && msg.obj instanceof String) {
					mReplyFlag = false;
					Toast.makeText(JyqRepeatThreadActivity.this
							.getApplicationContext(), (String) msg.obj,
							Toast.LENGTH_SHORT).show();
				} else {
					// Any other failure closes the screen with RESULT_CANCELED.
					Toast.makeText(JyqRepeatThreadActivity.this
							.getApplicationContext(),
							R.string.send_repeat_failer, Toast.LENGTH_SHORT)
							.show();
					JyqRepeatThreadActivity.this.setResult(RESULT_CANCELED);
					JyqRepeatThreadActivity.this.finish();
				}
				break;
			
			case UPDATE_IMG:
				String picturePath = (String) msg.obj;
				showChoosePicture(picturePath);
				break;
				
			case UPDATE_IMG_FAIL:
				Toast.makeText(JyqRepeatThreadActivity.this.getApplicationContext(), R.string.upload_img_failer, Toast.LENGTH_SHORT).show();
				// Drops the placeholder at the same index showChoosePicture would fill, then
				// counts one pending load off.
				mImgArrayList.remove(mImgArrayList.size() - 1 - mLoadNum);
				if(mLoadNum > 0){
					mLoadNum--;
				}else{
					mLoadFlag = false;
				}
				mImageListAdapter.setList(mImgArrayList);
				break;
				
			default:
				break;
			}
		};
	};
	
	/**
	 * 
	 * 进入到 图库.
	 */
	private void gotoTuKu() {
		// Request code 1 marks a gallery pick in onActivityResult.
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 1);
	}

	/**
	 * 
	 * 进入到相机.
	 */
	private void gotoCamra() {
		// ConfigUtil.PIC_DATA_PATH can be null, which is treated as having no storage.
		if (mSDCardPath == null) {
			Toast.makeText(this, R.string.no_sdCard, Toast.LENGTH_SHORT).show();
			return;
		}
		File file = new File(mSDCardPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		// Fixed name, so each new photo overwrites the last; the path is kept because the camera
		// returns no path in its result.
		file = new File(mSDCardPath, "tempDate.jpg");
		mPhotoPath = file.toString();
		Uri imageUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, 2);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				// Gallery: the content URI is queried for its DATA column to get a file path.
				Uri uri = data.getData();
				Cursor cursor = getContentResolver().query(uri, null, null,
						null, null);
				if (cursor != null) {
					String picturePath = null;
					int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (dataIndex >= 0 && cursor.moveToFirst()) {
						picturePath = cursor.getString(dataIndex);
					}
					cursor.close();
					if (picturePath != null) {
						UploadIMG(picturePath);
					} else {
						Toast.makeText(this, R.string.error_image_path,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// 图片路径
					if (uri != null && uri.toString().startsWith("file://")) {
						String path = Uri.decode(uri.toString().substring(7));
						UploadIMG(path);
					} else {
						Toast.makeText(this, R.string.error_image_path,
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
			} else {
				// 拍照
				if (requestCode == 2) {
					// Camera: the photo was written to the path chosen in gotoCamra.
					String picturePath = mPhotoPath;
					if (picturePath != null) {
						UploadIMG(picturePath);
					}
				}
			}
		}
	}
		
	private void showChoosePicture(String picturePath) {
		// A sample size below 1, such as 0 from judgmentSize, is treated by BitmapFactory as 1.
		int bit = judgmentSize(picturePath);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = bit;

		Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);
		// Tiles are matched from the end: with two loads pending (mLoadNum 1) and two tiles, the
		// first result fills index 0, mLoadNum drops to 0, and the next fills index 1 and clears
		// mLoadFlag.
		mImgArrayList.set(mImgArrayList.size() -1- mLoadNum, new JYQImgUploadItem(bitmap, picturePath, false));
		if(mLoadNum > 0){
			mLoadNum--;
		}else{
			mLoadFlag = false;
		}
		mImageListAdapter.setList(mImgArrayList);
	}
	
	private void UploadIMG(final String picturePath) {
		// The first pending load sets mLoadFlag; each further one raises mLoadNum, the offset from
		// the list end used by mHandler.
		if(mLoadFlag){
			mLoadNum++;
		}else{
			mLoadFlag = true;
		}
				
		mBitmap = BitmapFactory.decodeResource(this.getBaseContext()
				.getResources(), R.drawable.map_ing);
		// Placeholder appended at the end until the load result arrives.
		mImgArrayList.add(new JYQImgUploadItem(mBitmap, picturePath, false));
		mImageListAdapter.setList(mImgArrayList);

		new Thread() {
			public void run() {
				try {
					StringBuilder sb = new StringBuilder(TopWebService.JY_UP_IMG_URL);
					sb.append("?uid=" + MyApp.sUserInfo.mUsername).append("&fid=" + mFid);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(UPDATE_IMG_FAIL);
			}
		}.start();
	}
	
	/**
	 * 判断大小，设置初始采样设置
	 * 
	 * @param picturePath
	 * @return
	 */
	private int judgmentSize(String picturePath) {
		// Reads only the bounds, without allocating pixels. Example: a 4000x3000 picture on a
		// 1080-wide screen is wider than tall, so 4000 / (1080 / 3) = 4000 / 360 = 11.
		int bit = 0;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picturePath, options);

		if (options.outWidth > options.outHeight) {
			bit = options.outWidth / (mScreenWithd / 3);
		} else {
			bit = options.outHeight / (mScreenHeight / 3);
		}
		return bit;
	}
	
	// 将Drawable转成Bitmap
	public Bitmap drawable2Bitmap(Drawable drawable) {
		// Draws the drawable at its intrinsic size; RGB_565 has no alpha, so it is only chosen for
		// opaque drawables.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

}
