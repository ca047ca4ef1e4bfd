/*
 * Composes a new thread for the forum given by the "fid" extra and posts it, with up to eight
 * images attached. Each image picked from the gallery or taken with the camera is uploaded on its
 * own worker thread as soon as it is chosen. The attachment ids the server returns collect in
 * mAidsJA, which is also the lock for mItemAids, while the main-thread handler swaps placeholders
 * for previews or drops failed items. Submitting is refused while any upload or an earlier send is
 * running; a successful post sends a refresh broadcast when the screen is destroyed. Separate
 * methods load an existing thread into the fields and submit edits, reporting results through the
 * same handler.
 */
package com.welnenix.yangsheng.jiuyou;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.StatisticsActivity;
import com.welnenix.yangsheng.jiuyou.adapter.ImageListAdapter;
import com.welnenix.yangsheng.jiuyou.service.WebJyqService;
import com.welnenix.yangsheng.jiuyou.util.JYQConfig;
import com.welnenix.yangsheng.jiuyou.util.PostItem;
import com.welnenix.yangsheng.jiuyou.util.ThreadItem;
import com.welnenix.yangsheng.model.JYQImgUploadItem;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.FacePopuwindow;
import com.welnenix.yangsheng.view.LoadingBar;
import com.welnenix.yangsheng.view.MyEditText;
import com.network.TopWebService;
import com.network.UploadFile;
import com.utils.JDFStatService;
import com.utils.MyLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：发帖子
 *
 */

public class JyqSendThreadActivity extends StatisticsActivity implements ImageListAdapter.CancelListener {
	/* 主帖标题编辑的最大长度 */
	public static final int TITLE_LENGTH = 40;
	/* 主帖内容编辑的最大长度 */
	public static final int CONTENT_LENGTH = 1500;
	/* 共享上传的本地图片(是否损坏)标识 */
	protected static final int UPDATE_IMG = 0;
	/**
	 * Handler message codes for an image upload that returned an aid and for one that failed; in
	 * both, msg.obj carries the JYQImgUploadItem.
	 */
	protected static final int UPDATE_IMG_FAIL = 1;

	private Button mPictureButton; // 调用图库按钮
	private Button mPhotoButton; // 调用照相机按钮
	private Button mFaceButton;
	private Button back;
	private ThreadItem item;

	private TextView mTitleTextView; // 主帖标题
	private MyEditText mContentTextView; // 主帖内容

	private GridView mImGridView; // 装载本地图片列表的GridView
	private ImageListAdapter mImageListAdapter; // 管理图片列表的适配器
	private String mSDCardPath;
	private String mPhotoPath;

	/**
	 * Read once in initView; judgmentSize divides a third of each dimension into the image size to
	 * pick a sample factor.
	 */
	private int mScreenHeight = -1; // 屏幕高度 用于图片的缩放
	private int mScreenWithd = -1; // 屏幕宽度 用于图片的缩放
	private Bitmap mBitmap;
	private LoadingBar mLoadingBar;

	/* 存储本地图片的列表 */
	private ArrayList<JYQImgUploadItem> mImgArrayList = new ArrayList<JYQImgUploadItem>();
	/* 存储已上传图片的aid */
	JSONArray mAidsJA = new JSONArray();
	/* 每个图片列表项上传得到的aid（未传完为0），与mAidsJA一起用mAidsJA加锁 */
	private HashMap<JYQImgUploadItem, Integer> mItemAids = new HashMap<JYQImgUploadItem, Integer>();
	/**
	 * Forum id from the "fid" extra, 0 when absent; sent with every image upload and with the post
	 * itself.
	 */
	private int mFid;
	/* 单只能上传8个 */
	private final int mMaxImgNum = 8;
	private String mTitle;

	/**
	 * mLoadFlag and mLoadNum count running uploads: the flag means at least one, and mLoadNum
	 * counts those beyond the first. Three uploads give flag true and num 2; completions lower num
	 * to 0, and the next one clears the flag. Both are changed only on the main thread.
	 */
	private boolean mLoadFlag = false;
	private int mLoadNum = 0;
	/**
	 * True while the post request runs, so a second tap cannot submit the thread twice.
	 */
	private boolean mLoadTheard = false;
	/* 刷新 指定帖子首页数据，根据情况定才可刷新 */
	private boolean mLoadTheardRefresh = false;
	/**
	 * Handler codes for loading an existing thread and for the result of submitting an edit.
	 */
	private final int LOADING_EDIT_DATA_OK = 100;
	private final int LOADING_EDIT_DATA_ERROR = 110;
	private final int SEND_EDIT_DATA_RESULT = 120;
	private JiuYouBangActivity.MessageReceiver mMessageReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jyq_send_thread);

		Intent intent = getIntent();
		mFid = intent.getIntExtra("fid", 0);
		mTitle = intent.getStringExtra("circle");

		initView();
	}

	/**
	 * Maps the edit response's "error" code: 0 shows success and closes the screen, 31 means no
	 * post to edit, 32 means no permission, and any other value shows nothing.
	 */
	protected void parseErrorCode(int arg) {
		if (arg == 0) {
			mToast(R.string.send_editdata_ok);
			finish();
		} else if (arg == 31) {
			/* 没有要编辑的帖子 */
			mToast(R.string.has_no_post_edit);
		} else if (arg == 32) {
			mToast(R.string.has_no_permission);
		}

	}

	/**
	 * Does nothing unless item is set; the loading bar shown here is hidden by the
	 * LOADING_EDIT_DATA_OK or LOADING_EDIT_DATA_ERROR handler case.
	 */
	private void editData() {
		if (item != null) {
			mLoadingBar.show();
			getThreadById(item.getId(), item.getUsername());
		}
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
		// mLoadTheardRefresh is set only after a successful post, so the list refresh is broadcast
		// once, as the screen goes away.
		if (mLoadTheardRefresh) {
            sendBroadcast(new Intent(JYQConfig.JYQ_REFRESH_THREAD));
        }
	}

	private void initView() {
		mSDCardPath = ConfigUtil.PIC_DATA_PATH;
		mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		mScreenWithd = getWindowManager().getDefaultDisplay().getWidth();

		TextView textView = (TextView) findViewById(R.id.tv_jyq_send_title);
		textView.setText(mTitle);
		/* 用户输入的标题和内容 */
		mTitleTextView = (TextView) findViewById(R.id.jyq_send_input_title);
		mContentTextView = (MyEditText) findViewById(R.id.jyq_send_input_content);
		/**
		 * 给TextView设置长度
		 */
		InputFilter[] filtertitle = { new InputFilter.LengthFilter(TITLE_LENGTH) };
		InputFilter[] filtercontent = { new InputFilter.LengthFilter(CONTENT_LENGTH) };

		mTitleTextView.setFilters(filtertitle);
		mContentTextView.setFilters(filtercontent);
		/* 发帖 */
		TextView submit = (TextView) findViewById(R.id.jyq_send_submit);
		mImGridView = (GridView) findViewById(R.id.jyq_send_gridView);
		mImageListAdapter = new ImageListAdapter(JyqSendThreadActivity.this);
		mImageListAdapter.setCancelListener(this);
		mImageListAdapter.setList(mImgArrayList);
		mImGridView.setAdapter(mImageListAdapter);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pending image uploads are checked first, so the post never goes out with an
				// incomplete aid list.
				if (mLoadFlag) {
					Toast.makeText(getApplicationContext(), R.string.img_uploading, Toast.LENGTH_SHORT).show();
				} else if (mLoadTheard) {
					Toast.makeText(getApplicationContext(), R.string.thread_uploading, Toast.LENGTH_SHORT).show();
				} else {
					sendThread();
				}
			}
		});
		// 表情
		mFaceButton = (Button) findViewById(R.id.jyq_send_face);
		mFaceButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FacePopuwindow fp = new FacePopuwindow(JyqSendThreadActivity.this, mContentTextView);
				fp.ShowUp(v);
				// Hides the soft keyboard so it does not cover the face panel just shown.
				if (getCurrentFocus() != null) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});

		mPictureButton = (Button) findViewById(R.id.jyq_picture);
		// 调用图库
		mPictureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* 只可上传8个图片 */
				if (mImgArrayList.size() < mMaxImgNum) {
                    gotoTuKu();
                } else {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(R.string.per_thread_upload_max)
									+ mMaxImgNum
									+ getResources().getString(R.string.imgs),
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		mPhotoButton = (Button) findViewById(R.id.jyq_photo);
		// 调用照相机
		mPhotoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* 只可上传8个图片 */
				if (mImgArrayList.size() < mMaxImgNum) {
                    gotoCamra();
                } else {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(R.string.per_thread_upload_max)
									+ mMaxImgNum
									+ getResources().getString(R.string.imgs),
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mLoadingBar = (LoadingBar) findViewById(R.id.loadingbar);
	}

	private void sendThread() {
		doSendThread();
	}

	/**
	 * Unlike a new post, an edit needs both title and content. The worker thread passes the
	 * server's "error" code to the handler as arg1 of SEND_EDIT_DATA_RESULT, and parseErrorCode
	 * acts on it.
	 */
	private void doEditThead() {
		final String editTitle = mTitleTextView.getText().toString().trim();
		final String editContent = mContentTextView.getText().toString().trim();
		if (TextUtils.isEmpty(editTitle) || TextUtils.isEmpty(editContent)) {
			mToast(getString(R.string.cannot_null));
		} else {
			mLoadingBar.show();
			new Thread(new Runnable() {

				@Override
				public void run() {
					String str = WebJyqService.modifyThreadByUid(MyApp.sUserInfo.mUsername,
							editContent, editTitle, item.getId());
					MyLog.logi("TAG","DO EDIT =>"+str);
					int arg = 0;
					try {
						JSONObject j = new JSONObject(str);
						arg = j.getInt("error");
						Message msg = Message.obtain();
						msg.what = SEND_EDIT_DATA_RESULT;
						msg.arg1 = arg;
						mHandler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// 1. 为0 成功
					// 2. 等于31 没有要编辑的帖子
					// 3. 等于32 没有权限

				}
			}).start();
		}
	}

	/* 发帖子 */
	private void doSendThread() {
		final String threadTitle = mTitleTextView.getText().toString().trim();

		// Only the title is required; empty content is allowed through.
		if (TextUtils.isEmpty(threadTitle)) {
			Toast.makeText(getBaseContext(), R.string.jyq_send_title_hint, Toast.LENGTH_SHORT).show();
			return;
		}
		final String threadContent = mContentTextView.getText().toString().trim();

		// onPreExecute runs on the main thread before the request, so mLoadTheard is already true
		// when the background work starts.
		new AsyncTask<Void, Void, Result>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mLoadingBar.show();
				Toast.makeText(getApplicationContext(), R.string.thread_uploading, Toast.LENGTH_SHORT).show();
				mLoadTheard = true;
			}

			@Override
			protected Result doInBackground(Void... params) {
				Result result = new Result();
				try {
					String jsonstr = WebJyqService.sendPostThread(mFid,
							MyApp.sUserInfo.mUsername, MyApp.sUserInfo.getNickname(),
							threadTitle, threadContent, mAidsJA.toString());
					if (!TextUtils.isEmpty(jsonstr)) {
						JSONObject obj = new JSONObject(jsonstr);
						int errorCode = obj.getInt("error");
						// Error 0 is success, and "score" is optional, defaulting to 0 in the
						// toast. Error -100 carries a server message shown in place of the generic
						// failure text.
						if (errorCode == 0) {
							if (obj.has("score")) {
								result.score = obj.getInt("score");
							}
							result.result = true;
							return result;
						}
						/* 服务器返回的提示信息 */
						if (errorCode == -100) {
							result.msg = obj.getString("msg");
						}
						result.result = false;
						return result;
					}
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// An empty response or any caught exception ends here with an empty msg, which
				// leads to the generic timeout toast.
				result.result = false;
				return result;
			}

			@Override
			protected void onPostExecute(Result result) {
				super.onPostExecute(result);
				mLoadingBar.hide();
				if (result.result) {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(R.string.send_suc_get) + result.score
									+ getResources().getString(R.string.jiu_coin),
							Toast.LENGTH_SHORT).show();
					mTitleTextView.setText("");
					/* 成功后取消上传状态 */
					mLoadTheard = false;
					/* 成功后刷新首页 */
					mLoadTheardRefresh = true;
					// RESULT_OK tells the caller that a thread was posted.
					setResult(RESULT_OK);
					finish();

				} else {
					mLoadTheard = false;
					if (!TextUtils.isEmpty(result.msg)) {
						Toast.makeText(getApplicationContext(), result.msg, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), R.string.conn_timeout_send_failer,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}.execute();
	}

	// 跳到图库
	private void gotoTuKu() {
		Intent intent_key = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 1 is the gallery and 2 is the camera; onActivityResult branches on these
		// values.
		startActivityForResult(intent_key, 1);
	}

	// 去照相
	private void gotoCamra() {
		// The photo is always written to the same file name in the picture directory, and
		// mPhotoPath remembers it for onActivityResult.
		if (mSDCardPath != null) {
			File dirPath = new File(mSDCardPath);
			if (!dirPath.exists()) {
                dirPath.mkdirs();
            }
			File imgFile = new File(mSDCardPath, "tempDate.jpg");
			mPhotoPath = imgFile.toString();
			Uri imgUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
					? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imgFile) : Uri.fromFile(imgFile);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 加上Extra 用来保存拍照返回的图片，缺省是以缩略图形式返回的。
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
			// 调用startActivityForResult来进行拍照操作
			startActivityForResult(intent, 2);
		} else {
			Toast.makeText(this, R.string.no_sdCard, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks and captures are ignored entirely.
		if (resultCode != RESULT_OK) {
            return;
        }

		if (requestCode == 1) {
			// 调用图库
			Uri originalUri = data.getData();
			Cursor imgCursor = getContentResolver().query(originalUri, null, null, null, null);
			if (imgCursor != null) {
				String photo_path = null;
				int dataIndex = imgCursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (dataIndex >= 0 && imgCursor.moveToFirst()) {
					photo_path = imgCursor.getString(dataIndex);
				}
				imgCursor.close();
				if (photo_path != null) {
					UploadIMG(photo_path);
				} else {
					mToast(R.string.error_image_path);
				}
			} else {
				if (originalUri != null && originalUri.toString().startsWith("file://")) {
					UploadIMG(Uri.decode(originalUri.toString().substring(7)));
				} else {
					mToast(R.string.error_image_path);
				}
			}
		} else if (requestCode == 2) {
			// Uses the path chosen in gotoCamra, since the camera wrote the full image there.
			if (null != mPhotoPath) {
				UploadIMG(mPhotoPath);
			}
		}
	}

	/* 加入图片 并显示 */
	private void showChoosePicture(JYQImgUploadItem item) {
		// Replaces the item's placeholder with a downsampled preview, then lowers the
		// running-upload count that UploadIMG raised.
		String path = item.getImgPath();
		int mScale = judgmentSize(path);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = mScale;
		Bitmap bMap = BitmapFactory.decodeFile(path, options);
		item.setPreviewBitmap(bMap);
		if (mLoadNum > 0) {
            --mLoadNum;
        } else {
            mLoadFlag = false;
        }
		mImageListAdapter.setList(mImgArrayList);

	}

	/* 上传图片 */
	private void UploadIMG(final String path) {
		// Counts this upload before it starts, so submit stays blocked until every upload reports
		// back.
		if (mLoadFlag) {
            ++mLoadNum;
        } else {
            mLoadFlag = true;
        }

		// The placeholder item is put in both the list and mItemAids with aid 0 before the thread
		// starts, so cancel can find it while it uploads.
		mBitmap = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.map_ing);
		final JYQImgUploadItem loadingItem = new JYQImgUploadItem(mBitmap, path, false);
		mImgArrayList.add(loadingItem);
		synchronized (mAidsJA) {
			mItemAids.put(loadingItem, 0);
		}
		mImageListAdapter.setList(mImgArrayList);
		/* 线程来传图片 */
		new Thread() {

			@Override
			public void run() {
				int aid = 0;
				try {
					// Upload URL carries the user id and forum id as query parameters.
					StringBuilder sb = new StringBuilder(TopWebService.JY_UP_IMG_URL);
					sb.append("?uid=" + MyApp.sUserInfo.mUsername);
					sb.append("&fid=" + mFid);
					aid = UploadFile.jyq_upload(path, sb.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// An aid of 0, including one left by a caught exception, means the upload failed.
				if (aid != 0) {
					synchronized (mAidsJA) {
						// 上传中被取消的图片不再加入
						if (mItemAids.containsKey(loadingItem)) {
							mItemAids.put(loadingItem, aid);
							mAidsJA.put(aid);
						}
					}
					// The message is sent even for a cancelled item, so showChoosePicture still
					// lowers the running-upload count.
					Message msg = new Message();
					msg.what = UPDATE_IMG;
					msg.obj = loadingItem;
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(UPDATE_IMG_FAIL, loadingItem));
				}

			}

		}.start();
	}

	
	/**
	 * Created with the activity on the main thread, so every list, adapter and upload-counter
	 * change made here runs on the UI thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_IMG:
				showChoosePicture((JYQImgUploadItem) msg.obj);
				break;
			case UPDATE_IMG_FAIL:
				mToast(R.string.upload_img_failer);
				// Removes the failed item by object identity from the list and the aid map, then
				// lowers the running-upload count as a successful upload would.
				mImgArrayList.remove(msg.obj);
				synchronized (mAidsJA) {
					mItemAids.remove(msg.obj);
				}
				if (mLoadNum > 0) {
                    --mLoadNum;
                } else {
                    mLoadFlag = false;
                }
				mImageListAdapter.setList(mImgArrayList);
				break;
			case LOADING_EDIT_DATA_OK:
				getEditData();
				mLoadingBar.hide();
				break;

			case LOADING_EDIT_DATA_ERROR:
				mToast(R.string.loading_edit_error);
				mLoadingBar.hide();
				break;

			case SEND_EDIT_DATA_RESULT:
				mLoadingBar.hide();
				parseErrorCode(msg.arg1);
				break;
			default:
				break;
			}
		};
	};

	// 保证内容不会超过屏幕的大小
	private int judgmentSize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true; // 这句话很重要，否则解析的图片还是很大，要求的内存也很大
		BitmapFactory.decodeFile(path, options);
		int scale;
		// The longer side sets the factor, with integer division. A 3000x2000 image on a 1080-wide
		// screen gives 3000/(1080/3) = 3000/360 = 8. BitmapFactory treats a result below 1 as 1.
		if (options.outWidth > options.outHeight) {
			scale = options.outWidth / (mScreenWithd / 3);
		} else {
			scale = options.outHeight / (mScreenHeight / 3);
		}
		return scale;
	}

	/**
	 * Draws the drawable at its intrinsic size into a new bitmap; RGB_565 is used only when the
	 * drawable is opaque, since it has no alpha channel.
	 */
	public Bitmap drawable2Bitmap(Drawable drawable) {
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	@Override
	public void cancel(int position) {
		try {
			JYQImgUploadItem item = mImgArrayList.remove(position);
			synchronized (mAidsJA) {
				Integer aid = mItemAids.remove(item);
				for (int i = 0; aid != null && i < mAidsJA.length(); i++) {
					if (mAidsJA.optInt(i) == aid) {
						mAidsJA.remove(i);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mImageListAdapter.notifyDataSetChanged();

	}

	/**
	 * Outcome of the post request; the defaults describe a failure with no server message.
	 */
	private class Result {
		public boolean result = false;
		public int score = 0;
		public String msg = "";

		public Result() {

		}
	}
	/**
	 * 指定帖子之后获取数据
	 * 
	 */
	private void getThreadById(final int tid, final String onlyId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = "";
				try {
					result = WebJyqService.getThreadDataByTid(tid, 1, -1, onlyId);
					if (!TextUtils.isEmpty(result)) {
						JSONObject json = new JSONObject(result);
						int errcode = json.optInt("errcode", -100);
						/* 帖子正确 */
						if (errcode == 0) {
							JSONArray array = json.optJSONArray("threadList");
							for (int index = 0; index < array.length(); index++) {
								JSONObject obj = array.getJSONObject(index);
								contentItem.add(PostItem.build(obj));
							}
							mHandler.sendEmptyMessage(LOADING_EDIT_DATA_OK);
						}
					}
				} catch (UnknownHostException e) {
					mHandler.sendEmptyMessage(LOADING_EDIT_DATA_ERROR);
					e.printStackTrace();
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(LOADING_EDIT_DATA_ERROR);
					e.printStackTrace();
				}
			}
		}).start();

	}
	/**
	 * 获取编辑数据 呈现在界面
	 * 
	 */
	private void getEditData() {
		// The first post holds the thread's subject and HTML body. The body is parsed into spans,
		// and LinkMovementMethod makes its links clickable.
		PostItem cItem = contentItem.get(0);
		if (cItem != null) {
			String subject = cItem.getSubject();
			Spanned spanned = Html.fromHtml(cItem.getContent());

			mTitleTextView.setText(subject);
			mContentTextView.setText(spanned);
			mContentTextView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	private List<PostItem> contentItem = new ArrayList<PostItem>();

	/**
	 * Short toast using the application context, so it does not hold a reference to this activity.
	 */
	private void mToast(String str) {
		Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
	}

	private void mToast(int id) {
		mToast(getString(id));
	}
}
