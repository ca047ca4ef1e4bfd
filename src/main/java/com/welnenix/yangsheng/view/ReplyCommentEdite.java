/*
 * Builds and drives a reply input bar inflated from a layout: a text field with an emoticon grid,
 * a function panel of album, camera and template buttons, and a hold-to-record voice mode. The
 * face and function buttons ask the keyboard to hide, then 200 ms later add or swap one panel
 * inside the shared function bar; mShowFunctionFlag records which panel is shown, or -1 for none.
 * Text, picked images, camera photos and recordings leave through the ReferOnClink callback. The
 * host activity must forward onActivityResult here, because album and camera requests are started
 * on it with request codes 1 and 2. Static MediaPlayer state, shared by every instance, plays
 * recordings into a given ImageView and drives its animation.
 */
package com.welnenix.yangsheng.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.adapter.FaceAdapter;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.v2.R;
import com.brimezo.demo.MP3Recorder;

import java.io.File;
import java.io.IOException;

/**
 * 回复评论输入框
 */
public class ReplyCommentEdite implements OnClickListener, OnItemClickListener,
		OnTouchListener, TextWatcher, OnLongClickListener {

	private static final String TAG = "ReplyCommentEdite";

	/**
	 * Ids given to the function-panel buttons built in code; onClick matches them in the same
	 * switch as the layout ids.
	 */
	private static final int PHOTO_BTN_ID = 81;
	private static final int PICTURE_BTN_ID = 80;
	private static final int TEMPLATE_BTN_ID = 82;

	/**
	 * Caret offset applied by showTemplateText; the combined template text must be at least this
	 * long or setSelection throws.
	 */
	private static final int CURSOR_POSITION = 16;

	public static final int TEXT_MODE = 0;
	public static final int SOUND_MODE = 1;

	private Context mContext = null;
	private Activity mMainActivity = null;
	private RelativeLayout mMainView = null;

	private RelativeLayout mFuctionBar = null;

	private Button mFace = null;
	private Button mFuction = null;
	private Button mRecord = null;
	private Button mStartRecord = null;
	private MyEditText mEditText = null;
	private FaceAdapter mFaceAdapter = null;
	/**
	 * Screen size stays -1 when the context is not an Activity, and both panels then fall back to
	 * a 400 px height.
	 */
	private int mScreenHeight = -1;
	private int mScreenWidth = -1;

	private View mFaceContentView = null;
	private LinearLayout mFunctionContentView = null;

	private MP3Recorder mMP3Recorder = null;

	/**
	 * FACE_SHOW, FUNCTION_SHOW or -1 when the bar is empty; only removeContainView resets it to
	 * -1.
	 */
	private int mShowFunctionFlag = -1;
	public static final int FACE_SHOW = 0;
	public static final int FUNCTION_SHOW = 1;

	private int mEditMode = TEXT_MODE; // 0-文本输入； 1-语音输入
	/**
	 * These stay null when external storage is not mounted; gotoCamra and onLongClick check them
	 * and show the no-sdCard toast.
	 */
	private String mSDCardPath = null;
	private String mPhotoPath = null;
	private File mSoundDataPath = null;
	/**
	 * Time of ACTION_DOWN on the record button, used to reject recordings of 3000 ms or less.
	 */
	private long mRecordTime;

	public ReplyCommentEdite(Context context) {
		mContext = context;
		if (context instanceof Activity) {
			mMainActivity = (Activity) context;
			mScreenHeight = mMainActivity.getWindowManager().getDefaultDisplay()
					.getHeight();
			mScreenWidth = mMainActivity.getWindowManager().getDefaultDisplay()
					.getWidth();
		}
		initVariable();
		initView();

	}

	/**
	 * Every recording is written to the same temp.mp3, so each new recording overwrites the last
	 * one.
	 */
	private void initVariable() {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		mSDCardPath = ConfigUtil.PIC_DATA_PATH;

		String path = ConfigUtil.SOUND_DATA_PATH;
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
			Log.v(TAG, "创建录音文件！" + file.exists());
		}
		mSoundDataPath = new File(file, "temp.mp3");
	}

	private void initView() {
		// Inflated with no parent; the caller attaches the bar through getmMainView.
		setmMainView((RelativeLayout) ((LayoutInflater) mContext.getSystemService("layout_inflater")).inflate(R.layout.reply_comment_edite_view, null));
		mFuctionBar = (RelativeLayout) mMainView.findViewById(R.id.fuctionshow);

		mFace = (Button) mMainView.findViewById(R.id.face2);
		mFace.setOnClickListener(this);

		mFuction = (Button) mMainView.findViewById(R.id.fuction);
		mFuction.setOnClickListener(this);

		mRecord = (Button) mMainView.findViewById(R.id.record);
		mRecord.setOnClickListener(this);

		mStartRecord = (Button) mMainView.findViewById(R.id.recordbtn);

		mStartRecord.setOnTouchListener(this);
		mStartRecord.setOnLongClickListener(this);

		mEditText = (MyEditText) mMainView.findViewById(R.id.replyEdit);

		mEditText.setOnClickListener(this);
		mEditText.addTextChangedListener(this);
		// Any focus change, gained or lost, empties and hides the function bar when a panel is
		// open.
		mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (mFuctionBar.getVisibility() == View.VISIBLE
						|| mShowFunctionFlag != -1) {
					removeContainView();
				}

			}
		});
	}

	public RelativeLayout getmMainView() {
		return mMainView;
	}

	public void setmMainView(RelativeLayout mMainView) {
		this.mMainView = mMainView;
	}

	/**
	 * The grid is inflated once and reused, but re-added on every call, so the bar must be emptied
	 * first (removeContainView); adding a view that still has a parent throws.
	 */
	private void addFaceGridView() {
		if(mFaceContentView == null) {
			mFaceContentView = LayoutInflater.from(mContext).inflate(
					R.layout.face_gridview, null);

			GridView gridview = (GridView) mFaceContentView
					.findViewById(R.id.face_gridview);
			gridview.setOnItemClickListener(this);

			// For example, a 1920 px tall screen gives a 640 px panel.
			int height = mScreenHeight == -1 ? 400 : mScreenHeight / 3;

			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					height);
			mFaceContentView.setLayoutParams(params);

			if (mFaceAdapter == null) {
				mFaceAdapter = new FaceAdapter(mContext);
			}
			gridview.setAdapter(mFaceAdapter);
		}
		mFuctionBar.addView(mFaceContentView);

		mFuctionBar.setVisibility(View.VISIBLE);
		mShowFunctionFlag = FACE_SHOW;
	}

	/**
	 * Built once and reused like the face grid. The template button is added only if the current
	 * user is a doctor when the panel is first built. Each button is a third of the screen width,
	 * e.g. 360 px on a 1080 px screen.
	 */
	private void addFunctionView() {
		if (mFunctionContentView == null) {
			mFunctionContentView = new LinearLayout(mContext);
			mFunctionContentView.setOrientation(LinearLayout.HORIZONTAL);
			mFunctionContentView.setGravity(Gravity.CENTER);
			mFunctionContentView.setBackgroundColor(mContext.getResources().getColor(R.color.default_bg));

			int height = mScreenHeight == -1 ? 400 : mScreenHeight / 3;
			int pictureWidth = mScreenWidth / 3; // 三列

			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					height);
			mFunctionContentView.setLayoutParams(params);

			Button picture = new Button(mContext);
			picture.setId(PICTURE_BTN_ID);
			picture.setOnClickListener(this);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					pictureWidth, LayoutParams.WRAP_CONTENT);
			param.setMargins(5, 5, 5, 5);
			picture.setLayoutParams(param);
			picture.setScaleX(0.35f);
			picture.setBackgroundResource(R.drawable.album);
			mFunctionContentView.addView(picture);

			Button photo = new Button(mContext);
			photo.setId(PHOTO_BTN_ID);
			photo.setOnClickListener(this);
			LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
					pictureWidth, LayoutParams.WRAP_CONTENT);
			param2.setMargins(0, 5, 5, 5);
			photo.setLayoutParams(param2);
			photo.setScaleX(0.35f);
			photo.setBackgroundResource(R.drawable.take_photos);
			mFunctionContentView.addView(photo);

			if (MyApp.sUserInfo.isDoctor()) {
				Button templateBtn = new Button(mContext);
				templateBtn.setId(TEMPLATE_BTN_ID);
				templateBtn.setOnClickListener(this);
				LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
						pictureWidth, LayoutParams.WRAP_CONTENT);
				para.setMargins(0, 5, 5, 5);
				templateBtn.setLayoutParams(para);
				templateBtn.setScaleX(0.7f);
				templateBtn.setScaleY(0.7f);
				templateBtn.setBackgroundResource(R.drawable.template_btn);

				mFunctionContentView.addView(templateBtn);
			}
		}

		mFuctionBar.addView(mFunctionContentView);
		mFuctionBar.setVisibility(View.VISIBLE);
		mShowFunctionFlag = FUNCTION_SHOW;
	}

	/**
	 * Detaching both panels here is what lets addFaceGridView and addFunctionView add them again
	 * later.
	 */
	private void removeContainView() {
		mShowFunctionFlag = -1;
		mFuctionBar.removeAllViews();
		mFuctionBar.setVisibility(View.GONE);
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

	/**
	 * Applies mEditMode to the views: text mode shows the face button and field, voice mode shows
	 * only the hold-to-record button, and the record button's background switches between
	 * record_btn and text_edit_btn.
	 */
	private void changeEditMode() {
		if (mEditMode == TEXT_MODE) {
			mFace.setVisibility(View.VISIBLE);
			mEditText.setVisibility(View.VISIBLE);
			mStartRecord.setVisibility(View.GONE);
			mRecord.setBackgroundResource(R.drawable.record_btn);
		} else {
			mFace.setVisibility(View.GONE);
			mEditText.setVisibility(View.GONE);
			mStartRecord.setVisibility(View.VISIBLE);
			mRecord.setBackgroundResource(R.drawable.text_edit_btn);
		}
	}

	@Override
	public void onClick(final View v) {
		int id = v.getId();
		switch (id) {
			case R.id.record: {
				hideSoftInput();
				// The mode flips 200 ms after the keyboard hide request; an open panel is closed
				// before the switch.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mFuctionBar.getVisibility() == View.VISIBLE) {
							removeContainView(); // 只需隐藏就可以了；
						}
						if (mEditMode == TEXT_MODE) {
							mEditMode = SOUND_MODE;
						} else {
							mEditMode = TEXT_MODE;
						}
						changeEditMode();

					}
				}, 200);
				break;
			}
			case R.id.replyEdit: {
				if (mFuctionBar.getVisibility() == View.VISIBLE
						|| mShowFunctionFlag != -1) {
					removeContainView();
				}
				break;
			}

			case R.id.face2: {
				hideSoftInput();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// Opens the grid when the bar is hidden and swaps out the function panel;
						// a grid already showing stays open, unlike the function button, which
						// toggles.
						if (mFuctionBar.getVisibility() == View.GONE) {
							addFaceGridView();
						} else {
							if (mShowFunctionFlag != FACE_SHOW) {
								removeContainView();
								addFaceGridView();
							}
						}
					}
				}, 200);
				break;
			}

			case R.id.fuction: {
				// The label decides the branch: onTextChanged sets it to an empty string while the
				// field is empty and to Send_out otherwise.
				if (mFuction.getText().equals("")) {
					hideSoftInput();
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							// Toggles: opens when hidden, swaps when the face grid is shown,
							// closes when this panel is already shown.
							if (mFuctionBar.getVisibility() == View.GONE) {
								addFunctionView();
							} else {
								if (mShowFunctionFlag != FUNCTION_SHOW) {
									removeContainView();
									addFunctionView();
								} else {
									removeContainView();
								}
							}
						}
					}, 200);
				} else {
					if (mFuction.getText().equals(
							mContext.getResources().getString(R.string.Send_out))) {
						if (mReferOnClink != null) {
							hideSoftInput();
							// Whitespace-only text is rejected with a toast. Clearing the field
							// after sending makes onTextChanged turn the button back into the add
							// button.
							if (!TextUtils.isEmpty(mEditText.getText().toString()) && !mEditText.getText().toString().trim().equals("")) {
								mReferOnClink.referText(mEditText.getText().toString());
								mEditText.setText("");
							} else {
								Toast.makeText(mContext, R.string.fill_submit, Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
				break;
			}

			case PICTURE_BTN_ID: {
				gotoTuKu();
				break;
			}

			case PHOTO_BTN_ID: {
				gotoCamra();
				break;
			}

			case TEMPLATE_BTN_ID: {
				showTemplateText();
				break;
			}

			default: {
				break;
			}
		}
	}

	/**
	 * Closes any panel, toggles the keyboard, fills the field with the two template strings joined
	 * by a newline, then focuses it and places the caret.
	 */
	private void showTemplateText() {
		removeContainView();

		InputMethodManager inputMethodManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);

		StringBuilder sb = new StringBuilder();

		String template1 = mContext.getResources().getString(
				R.string.template_part1);
		sb.append(template1);
		sb.append("\n");

		String template2 = mContext.getResources().getString(
				R.string.template_part2);
		sb.append(template2);

		mEditText.setText(sb.toString());
		mEditText.requestFocus();

		mEditText.setSelection(CURSOR_POSITION);
	}

	/**
	 * The photo always goes to the same tempDate.jpg, overwriting the previous one. From Android N
	 * a FileProvider content Uri is used, and its authority (package name plus ".fileprovider")
	 * must match a provider declared for the app; older versions get a file Uri. onActivityResult
	 * answers request code 2 with mPhotoPath.
	 */
	private void gotoCamra() {
		if (mSDCardPath != null) {
			File file = new File(mSDCardPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			File outJpg = new File(mSDCardPath, "tempDate.jpg");

			mPhotoPath = outJpg.toString();

			Uri photoURI = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
					? FileProvider.getUriForFile(mMainActivity, mMainActivity.getPackageName() + ".fileprovider", outJpg) : Uri.fromFile(outJpg);

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
			mMainActivity.startActivityForResult(intent, 2);
		} else {
			Toast.makeText(mContext, R.string.no_sdCard, Toast.LENGTH_SHORT)
					.show();
			return;
		}

	}

	/**
	 * Request code 1 is resolved to a file path in onActivityResult.
	 */
	private void gotoTuKu() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		mMainActivity.startActivityForResult(intent, 1);
	}

	/**
	 * A new recorder is created for each recording and writes into mSoundDataPath; its errors
	 * arrive on mHandler.
	 */
	private void startRecord() {
		mMP3Recorder = new MP3Recorder(mSoundDataPath.getAbsolutePath(), 8000);
		mMP3Recorder.setHandle(mHandler);
		mMP3Recorder.start();
	}

	private void stopRecord() {
		if (mMP3Recorder != null) {
			mMP3Recorder.stop();
		}
	}

	/**
	 * Playback state is static, so one player, one playing view and one animation are shared by
	 * all instances until release() clears them.
	 */
	private static MediaPlayer mPlayer = null;
	private static ImageView mPlayView = null;
	private static AnimationDrawable mAnimationDrawable = null;

	/**
	 * The player is always reset; it is released and dropped only when isNeedStop is true. The
	 * playing view's tag is cleared, but its background is left as it is.
	 */
	public static void stopPlay(boolean isNeedStop) {
		if (mPlayer != null) {
			mPlayer.reset();
			if (isNeedStop) {
				mPlayer.release();
				mPlayer = null;
			}
		}

		if (mAnimationDrawable != null) {
			mAnimationDrawable.stop();
			mAnimationDrawable = null;
		}
		if (mPlayView != null) {
			mPlayView.setTag(R.id.record_play_tag, null);
		}
	}

	/**
	 * The record_play_tag value "true" marks a view as playing. Switching to another view restores
	 * the old one's icon, clears its tag, and stops the old animation and any playback. Tapping
	 * the same view while its tag is set returns at once, so playback is not restarted.
	 */
	public static void play(final String path, AnimationDrawable animationDrawable, ImageView imageView) {
		if (mPlayView != imageView) {
			if (mPlayView != null) {
				mPlayView.setBackgroundResource(R.drawable.play_record4);
				mPlayView.setTag(R.id.record_play_tag,null);
			}

			mPlayView = imageView;

			if (mAnimationDrawable != null) {
				mAnimationDrawable.stop();
				mAnimationDrawable = null;
			}

			if (mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.stop();
			}
		}else {
			if (!TextUtils.isEmpty((String) mPlayView.getTag(R.id.record_play_tag))) return;
		}

		mAnimationDrawable = animationDrawable;

		// Created lazily once; playback starts in onPrepared because preparation is asynchronous,
		// and completion restores the view's idle icon.
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			mPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mPlayView.setTag(R.id.record_play_tag, null);
					mPlayView.setBackgroundResource(R.drawable.play_record4);
					if (mAnimationDrawable != null) {
						mAnimationDrawable.stop();
						mAnimationDrawable = null;
					}
				}
			});
			mPlayer.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
		}

		// Reset returns the player to the idle state, which setDataSource needs before a new path.
		mPlayer.reset();
		mPlayView.setTag(R.id.record_play_tag, "true");
		final ImageView playView = imageView;
		final AnimationDrawable anim = animationDrawable;
		try {
			mPlayer.setDataSource(path);
			mPlayer.prepareAsync();
		} catch (IOException e) {
			Log.e(TAG, "xzj---------------prepare() failed");
			// The undo is posted, so it runs after the start() call below and stops the animation
			// that call begins.
			playView.post(new Runnable() {
				@Override
				public void run() {
					playView.setTag(R.id.record_play_tag, null);
					playView.setBackgroundResource(R.drawable.play_record4);
					anim.stop();
					if (mAnimationDrawable == anim) {
						mAnimationDrawable = null;
					}
				}
			});
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		mAnimationDrawable.start();
	}

	/**
	 * 发表文本或图片；
	 */
	public interface ReferOnClink {
		public void referText(String text);

		public void referPicture(String picPath);

		public void referRecord(String recordPath);
	}

	private ReferOnClink mReferOnClink = null;

	public void setReferOnClink(ReferOnClink mReferOnClink) {
		this.mReferOnClink = mReferOnClink;
	}

	/**
	 * Created on the constructing thread. A recorder error clears hasRecord, so releasing the
	 * button then submits nothing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MP3Recorder.MSG_ERROR) {
				hasRecord = false;
				Toast.makeText(mContext, R.string.record_error, Toast.LENGTH_LONG).show();
			}
		}
	};

	private recordOnClink mRecordOnclink = null;
	/**
	 * Set only by a long press, so a tap shorter than the long-press timeout never starts or stops
	 * the recorder.
	 */
	private boolean hasRecord = false;

	public void setRecordOnClink(recordOnClink listener) {
		mRecordOnclink = listener;
	}

	/**
	 * Notified on every press and release of the record button, even when no recording was
	 * started.
	 */
	public interface recordOnClink {
		public void startRecord();

		public void stopRecord();
	}

	/**
	 * The item id indexes the face index list; the key found there also looks up the matching
	 * face-map entry, and both go to insertPhoto.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mEditText.insertPhoto(
				mFaceAdapter.getmFaceData().getmFaceIndexlist().get((int) id),
				mFaceAdapter
						.getmFaceData()
						.getmFaceMap()
						.get(mFaceAdapter.getmFaceData().getmFaceIndexlist()
								.get((int) id)));
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				Uri uri = data.getData();

				Cursor c = mContext.getContentResolver().query(uri, null, null, null, null);
				if (c != null) {
					String path = null;
					int index = c.getColumnIndex(MediaStore.Images.Media.DATA);
					if (index >= 0 && c.moveToFirst()) {
						path = c.getString(index);
					}
					Log.d(TAG, "xzj-----------imgPath = " + path);
					c.close();
					if (path == null) {
						Toast.makeText(mContext, R.string.error_image_path, Toast.LENGTH_SHORT).show();
					} else if (mReferOnClink != null) {
						mReferOnClink.referPicture(path);
					}
				} else if (uri != null && uri.toString().startsWith("file://")) {
					String path = Uri.decode(uri.toString().substring(7));
					if (mReferOnClink != null) {
						mReferOnClink.referPicture(path);
					}
				} else {
					Toast.makeText(mContext, R.string.error_image_path, Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == 2) {
				if (mPhotoPath != null && mReferOnClink != null) {
					mReferOnClink.referPicture(mPhotoPath);
				}
			}
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * 文本改变，改变动态键盘按钮样式；
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Empty text makes mFuction the add button with an empty label; any text gives it the send
		// label that onClick tests.
		if (TextUtils.isEmpty(s.toString())) {
			mFuction.setBackgroundResource(R.drawable.add_btn);
			mFuction.setText("");
		} else {
			mFuction.setBackgroundResource(R.drawable.circular_background);
			mFuction.setText(R.string.Send_out);
		}

	}

	/**
	 * Recording starts only after a long press and only when a sound path exists; returning false
	 * leaves the event unconsumed.
	 */
	@Override
	public boolean onLongClick(View v) {

		if (v.getId() == R.id.recordbtn) {
			if (mSoundDataPath == null) {
				Toast.makeText(mContext, R.string.no_sdCard, Toast.LENGTH_SHORT).show();
				return false;
			}
			startRecord();

			hasRecord = true;

		}

		return false;
	}

	/**
	 * Returning false lets the button's own touch handling run, which is what detects the long
	 * press that starts the recorder. For example, releasing 2500 ms after the press shows the
	 * too-short toast and reports nothing; at 4000 ms the file is reported if the recorder's size
	 * is not zero.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (v.getId() == R.id.recordbtn) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mRecordTime = System.currentTimeMillis();
				if (mRecordOnclink != null) {
					mRecordOnclink.startRecord();
				}

				mStartRecord.setText(R.string.stop_record);

			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {

				if (mRecordOnclink != null) {
					mRecordOnclink.stopRecord();
				}
				mStartRecord.setText(R.string.start_record);
				if (hasRecord) {
					hasRecord = false;
					stopRecord();
					// Measured from ACTION_DOWN, so the long-press wait counts toward the 3000 ms.
					if (System.currentTimeMillis() - mRecordTime <= 3000) {
						Toast.makeText(mContext, R.string.record_time_short, Toast.LENGTH_LONG).show();
					} else {
						if (mReferOnClink != null && mMP3Recorder.getRecordsize() != 0) {
							mReferOnClink.referRecord(mSoundDataPath.getAbsolutePath());
						}
					}
				}
				mRecordTime = 0;
			}
		}

		return false;
	}

	/**
	 * True only for VISIBLE; GONE and INVISIBLE both give false.
	 */
	public boolean isFuctionBarVisible() {
		if (mFuctionBar.getVisibility() == View.VISIBLE) {
			return true;
		}
		if(mFuctionBar.getVisibility() == View.GONE){
			return false;
		}
		if(mFuctionBar.getVisibility() == View.INVISIBLE){
			return false;
		}
		return false;
	}

	/**
	 * Only a visible bar is emptied; a hidden one is left untouched.
	 */
	public void setHideFuctionBar() {
		if (mFuctionBar.getVisibility() == View.VISIBLE) {
			removeContainView();
		}

	}

	/**
	 * Although an instance method, this clears the static playback state, so it also stops
	 * playback started from any other instance.
	 */
	public void release() {
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mPlayer.release();
			mPlayer = null;
		}
		if (mAnimationDrawable != null) {
			mAnimationDrawable.stop();
			mAnimationDrawable = null;
		}
		mPlayView = null;
	}

}
