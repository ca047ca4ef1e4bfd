/*
 * Drives a screen where a user applies to become a doctor. On start it fetches any earlier
 * application on a worker thread and shows one of four layouts, chosen by the user's doctor flag
 * and the application status. Each of five document photos is taken with the camera or picked from
 * the gallery, then previewed on its TextView and uploaded at once by its own ServiceDataTask.
 * Each result is posted to mHandler as a per-photo ok or fail code and recorded in a per-photo
 * success flag. Submitting checks the profile fields, head icon, agreement box and those flags; a
 * worker thread then saves the profile, reloads the user and sends the application, reporting back
 * through mHandler.
 */
package com.welnenix.yangsheng.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.service.WebUserService;
import com.welnenix.yangsheng.util.AsyncUploadHeadIcon;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.DoctorInfItem;
import com.welnenix.yangsheng.util.ImageUtil;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.RemoteImageView2;
import com.network.TopWebService;
import com.network.UploadFile;

import java.io.File;
import java.net.UnknownHostException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Serves as the click listener for the submit button, the five document TextViews, the head icon
 * and the agreement link, and as the EasyPermissions callback receiver for the camera request.
 */
public class BecomeDoctorActivity extends Base2Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener, EasyPermissions.PermissionCallbacks {

	/**
	 * Photo numbers passed to the upload call and used as task ids, as mapped in setPictureState:
	 * 1 is identity card B, 2 identity card A, 3 medical licence A, 4 medical licence B, 5
	 * graduation certificate.
	 */
	private static final int UPLOAD_PHOTO_NUM1 = 1;
	private static final int UPLOAD_PHOTO_NUM2 = 2;
	private static final int UPLOAD_PHOTO_NUM3 = 3;
	private static final int UPLOAD_PHOTO_NUM4 = 4;
	private static final int UPLOAD_PHOTO_NUM5 = 5;

	/**
	 * Handler codes for finished uploads, each the photo number plus 5: photo 2 (identity card A)
	 * gives 7 and photo 1 gives 6, which is why the A and B values appear swapped.
	 */
	private static final int SUMBIT_IC_A_OK = 7;
	private static final int SUMBIT_IC_B_OK = 6;
	private static final int SUMBIT_ML_A_OK = 8;
	private static final int SUMBIT_ML_B_OK = 9;
	private static final int SUMBIT_GC_OK = 10;

	/**
	 * Failure codes are the photo number plus 10, e.g. photo 3 gives 13; they span 11 to 15 and so
	 * never clash with the 6 to 10 success codes.
	 */
	private static final int SUMBIT_IC_A_FAIL = 12;
	private static final int SUMBIT_IC_B_FAIL = 11;
	private static final int SUMBIT_ML_A_FAIL = 13;
	private static final int SUMBIT_ML_B_FAIL = 14;
	private static final int SUMBIT_GC_FAIL = 15;

	/**
	 * Request code that ties the EasyPermissions result back to requestCameraPermissions through
	 * its annotation.
	 */
	private static final int RC_CAMERA_PERMISSIONS = 0x3013;

	private static final String CAMERA_PERMISSIONS = Manifest.permission.CAMERA;

	/**
	 * The label of this button also serves as the screen's state; onClick compares it to decide
	 * what a press does.
	 */
	private Button mSumbitPhotoBtn = null;

	/**
	 * Directory for camera output, set from ConfigUtil in initView; enterCamera shows the
	 * no-storage toast when it is null.
	 */
	private String mSDCardPath = null;
	/**
	 * Full path of the file the camera was last told to write, read back when the capture result
	 * arrives.
	 */
	private String mPhotoPath = null;
    /**
     * Static, so the rotating file-name counter is shared by every instance of this screen and
     * survives recreating it.
     */
    private static int mPhotoNum = 0;
	/**
	 * Camera or gallery chooser; dismissed in setPictureState once a picture comes back.
	 */
	private Dialog mDialog = null;

	/**
	 * Application form layout, shown by getDoctorApplyInfo when no earlier application exists.
	 */
	private LinearLayout mFristLinearLayout = null;
	private LinearLayout mConsultLinearLayout = null;
	private LinearLayout mApplyFailLinearLayout = null;// 申请失败的布局
	private LinearLayout mImprovementLinearLayout = null;// 完善资料布局
	/**
	 * Earlier application fetched from the server, or null when there is none; written on a worker
	 * thread and read afterwards on the UI thread.
	 */
	private DoctorInfItem mDoctorInfItem = null;

	private RadioGroup mRadioGroup = null;
	private TextView mMedicalLicenceA = null;
	private TextView mMedicalLicenceB = null;
	private TextView mGraduationCertificate = null;
	private TextView mIdentityCardA = null;
	private TextView mIdentityCardB = null;
	private TextView mLicenceTextView = null;

	private EditText mEditText = null;

	/**
	 * Feedback text captured on the UI thread before updateDoctorInfo's worker sends it.
	 */
	private String mReturnText = null;

	/**
	 * Divisor for the chooser dialog height, giving one third of the screen.
	 */
	private final static int ZOOM_VALUE = 3;// 缩放比例
	/**
	 * Resource id of the document TextView last tapped; setPictureState uses it to pick where the
	 * picture goes and which photo number to upload.
	 */
	private int mSelectId = 0;

	/**
	 * Success flags per photo number, assigned only in ServiceDataTask.onPostExecute and only to
	 * true. submitPhotoData requires 1 and 2, then 3 and 4 or 5 depending on the chosen proof.
	 */
	private boolean mPhotoNum1 = false;
	private boolean mPhotoNum2 = false;
	private boolean mPhotoNum3 = false;
	private boolean mPhotoNum4 = false;
	private boolean mPhotoNum5 = false;

	/**
	 * True while the medical licence proof is selected, false for the graduation certificate;
	 * decides which photos submitPhotoData demands.
	 */
	private boolean mSelectMedicalLicence = true;

	/**
	 * Four parallel arrays indexed by slot: 0 medical licence A, 1 medical licence B, 2 graduation
	 * certificate, 3 identity card A, 4 identity card B. A non-null task slot means that upload is
	 * still running.
	 */
	private ServiceDataTask mServiceDataTask[] = null;
	private View mLoopLayout[] = null;
	private ImageView loopImageView[] = null;
	private AnimationDrawable mLoopAnimationDrawable[] = null;

	/**
	 * Size of the slot arrays, one entry per document photo.
	 */
	private final static int PEAK_VALUE_FIVE = 5;
	private final static int PEAK_VALUE_TEN = 10;
	/**
	 * File names rotate through 0.jpg to 4.jpg, so repeated captures reuse at most five files.
	 */
	private final static int PHOTO_NUM_MOST = 5; // 拍照文件名循环使用的个数

	/**
	 * True while the upload for that licence or certificate photo runs; the radio group reads them
	 * to re-show spinners only for photos of the selected proof. Identity card photos have no such
	 * flag because their views stay visible.
	 */
	private boolean mSumbitMedicalLicenceA = false;
	private boolean mSumbitMedicalLicenceB = false;
	private boolean mSumbitGraduationCertificate = false;

	private static final int APPLYING_BECOME_DOCTOR = 0;
	private static final int APPLY_DOCTOR_FAIL = 2;

	/**
	 * Created on the UI thread with the default constructor, so it binds to the main looper and
	 * every case below runs there, turning upload codes into status text on the matching TextView.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUMBIT_IC_A_OK:
				submitOk(mIdentityCardA, R.string.has_been_replaced,
						R.color.lawngreen);
				break;
			case SUMBIT_IC_B_OK:
				submitOk(mIdentityCardB, R.string.has_been_replaced,
						R.color.lawngreen);
				break;
			case SUMBIT_GC_OK:
				submitOk(mGraduationCertificate, R.string.has_been_replaced,
						R.color.lawngreen);
				break;
			case SUMBIT_ML_A_OK:
				submitOk(mMedicalLicenceA, R.string.has_been_replaced,
						R.color.lawngreen);
				break;
			case SUMBIT_ML_B_OK:
				submitOk(mMedicalLicenceB, R.string.has_been_replaced,
						R.color.lawngreen);
				break;

			case SUMBIT_IC_A_FAIL:
				submitFail(mIdentityCardA, R.string.submit_fail_retransmit,
						R.color.red);
				break;
			case SUMBIT_IC_B_FAIL:
				submitFail(mIdentityCardB, R.string.submit_fail_retransmit,
						R.color.red);
				break;
			case SUMBIT_GC_FAIL:
				submitFail(mGraduationCertificate,
						R.string.submit_fail_retransmit, R.color.red);
				break;
			case SUMBIT_ML_A_FAIL:
				submitFail(mMedicalLicenceA, R.string.submit_fail_retransmit,
						R.color.red);
				break;
			case SUMBIT_ML_B_FAIL:
				submitFail(mMedicalLicenceB, R.string.submit_fail_retransmit,
						R.color.red);
				break;
			case SUBIMT_INFO:
				// obj is the {error, num} pair from parseErrorCode, or {-1, -1} after an unknown
				// host; an error value of 0 switches the screen to the waiting layout.
				if (((int[]) msg.obj)[0] == 0) {
					showSomeView();
				} else {
					mToast(R.string.load_info_fail);
				}
				break;
			}
		}
	};

	/**
	 * Sets a string and colour on a document TextView; the handler passes green "replaced" text on
	 * success.
	 */
	private void submitOk(TextView tv, int id, int color) {
		tv.setText(getString(id));
		tv.setTextColor(getResources().getColor(color));
	}

	/**
	 * Same display as submitOk; the handler passes the red retry string and colour.
	 */
	private void submitFail(TextView tv, int id, int color) {
		submitOk(tv, id, color);
	}

	/**
	 * A compile-time constant, so it is valid as a case label in mHandler even though declared
	 * after it; 20 sits above the 6 to 15 upload codes.
	 */
	private final int SUBIMT_INFO = 20;

	/**
	 * Loads the earlier application on a worker thread, then picks the layout on the UI thread.
	 * Doctors get the feedback layout; an unknown host only toasts; no application shows the form;
	 * status 2 shows the rejection layout with a re-apply button; status 0 shows the waiting
	 * layout with a return button. Any other status leaves every layout as it was.
	 */
	private void getDoctorApplyInfo() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				boolean loaded = false;
				try {

					// loaded becomes true only when this call returns without throwing, so a null
					// result counts as "no application yet" rather than a failure.
					mDoctorInfItem = WebService.getDoctorInf(MyApp.sUserInfo.mUsername);
					loaded = true;

					Log.d("qiu", "mDoctorInfItem = " + mDoctorInfItem);

					if (mDoctorInfItem != null) {
						Log.d("qiu", "mDoctorInfItem.getmStatus() = " + mDoctorInfItem.getmStatus());
					}

				} catch (UnknownHostException e) {
					e.printStackTrace();
				}

				// Copied to a final local so the UI runnable can capture it.
				final boolean finalLoaded = loaded;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						if (MyApp.sUserInfo.isDoctor()) {

							setCaption(mContext.getResources().getString(R.string.improvement_data));
							mImprovementLinearLayout.setVisibility(View.VISIBLE);

						} else if (!finalLoaded) {

							mToast(R.string.load_info_fail);

						} else if (mDoctorInfItem == null) {

							mFristLinearLayout.setVisibility(View.VISIBLE);

						} else if (mDoctorInfItem != null && mDoctorInfItem.getmStatus() == 2) {

							mApplyFailLinearLayout.setVisibility(View.VISIBLE);
							// onClick reads this label to show the form again on the next press.
							mSumbitPhotoBtn.setText(getResources().getString(R.string.reback_apply));

						} else if (mDoctorInfItem != null && mDoctorInfItem.getmStatus() == 0) {

							mConsultLinearLayout.setVisibility(View.VISIBLE);
							// onClick reads this label to close the screen on the next press.
							mSumbitPhotoBtn.setText(getResources().getString(R.string.howto_return));
						}
					}
				});
			}
		}).start();
	}

	/**
	 * initView and initAddView must run first, because they bind every view that the application
	 * fetch later shows or hides.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.become_doctor);
		setCaption(mContext.getResources().getString(R.string.submit_doctor_data));
		initView();
		initAddView();
		getDoctorApplyInfo();

	}

	/**
	 * Binds the layouts and document views, wires the proof-type radio group, and caches each
	 * slot's spinner layout and animation in the arrays.
	 */
	private void initView() {
		mFristLinearLayout = (LinearLayout) findViewById2(R.id.main_layout);

		mConsultLinearLayout = (LinearLayout) findViewById2(R.id.consult_linearLayout);

		mApplyFailLinearLayout = (LinearLayout) findViewById2(R.id.apply_fail_linearLayout);

		mImprovementLinearLayout = (LinearLayout) findViewById2(R.id.improvement_linearLayout);

		mSumbitPhotoBtn = (Button) findViewById2(R.id.submit_photo_btn);
		mSumbitPhotoBtn.setOnClickListener(this);

		mMedicalLicenceA = (TextView) findViewById2(R.id.medical_licence_a_tv);
		mMedicalLicenceA.setOnClickListener(this);

		mMedicalLicenceB = (TextView) findViewById2(R.id.medical_licence_b_tv);
		mMedicalLicenceB.setOnClickListener(this);

		mGraduationCertificate = (TextView) findViewById2(R.id.graduation_certificate_tv);
		mGraduationCertificate.setOnClickListener(this);

		mIdentityCardA = (TextView) findViewById2(R.id.identity_card_a_tv);
		mIdentityCardA.setOnClickListener(this);

		mIdentityCardB = (TextView) findViewById2(R.id.identity_card_b_tv);
		mIdentityCardB.setOnClickListener(this);

		mLicenceTextView = (TextView) findViewById2(R.id.textView2);

		mEditText = (EditText) findViewById2(R.id.improvement_edittext);

		mRadioGroup = (RadioGroup) findViewById2(R.id.radioGroup);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Choosing the medical licence shows its two photos, hides the graduation
				// certificate and re-shows spinners only for licence uploads still running; the
				// other branch does the reverse.
				if (checkedId == R.id.radio_medical_licence) {

					if (mSumbitMedicalLicenceA) {
						mLoopLayout[0].setVisibility(View.VISIBLE);
					}

					if (mSumbitMedicalLicenceB) {
						mLoopLayout[1].setVisibility(View.VISIBLE);
					}

					if (mSumbitGraduationCertificate) {
						mLoopLayout[2].setVisibility(View.INVISIBLE);
					}

					mMedicalLicenceA.setVisibility(View.VISIBLE);
					mMedicalLicenceB.setVisibility(View.VISIBLE);
					mLicenceTextView.setText(getResources().getString(R.string.medical_licence_eg));
					mGraduationCertificate.setVisibility(View.INVISIBLE);

					mSelectMedicalLicence = true;
				} else if (checkedId == R.id.radio_identity_card) {

					if (mSumbitMedicalLicenceA) {
						mLoopLayout[0].setVisibility(View.INVISIBLE);
					}

					if (mSumbitMedicalLicenceB) {
						mLoopLayout[1].setVisibility(View.INVISIBLE);
					}

					if (mSumbitGraduationCertificate) {
						mLoopLayout[2].setVisibility(View.VISIBLE);
					}

					mMedicalLicenceA.setVisibility(View.INVISIBLE);
					mMedicalLicenceB.setVisibility(View.INVISIBLE);
					mLicenceTextView.setText(getResources().getString(R.string.graduation_certificate_eg));
					mGraduationCertificate.setVisibility(View.VISIBLE);

					mSelectMedicalLicence = false;
				}

			}

		});

		// All four arrays share slot indices; refreshContent maps each photo number to its slot.
		mLoopAnimationDrawable = new AnimationDrawable[PEAK_VALUE_FIVE];
		loopImageView = new ImageView[PEAK_VALUE_FIVE];
		mLoopLayout = new View[PEAK_VALUE_FIVE];
		mServiceDataTask = new ServiceDataTask[PEAK_VALUE_FIVE];

		mLoopLayout[0] = findViewById2(R.id.loading_animation_0);
		loopImageView[0] = (ImageView) mLoopLayout[0]
				.findViewById(R.id.loop_view);
		mLoopAnimationDrawable[0] = (AnimationDrawable) loopImageView[0]
				.getDrawable();

		mLoopLayout[1] = findViewById2(R.id.loading_animation_1);
		loopImageView[1] = (ImageView) mLoopLayout[1]
				.findViewById(R.id.loop_view);
		mLoopAnimationDrawable[1] = (AnimationDrawable) loopImageView[1]
				.getDrawable();

		mLoopLayout[2] = findViewById2(R.id.loading_animation_2);
		loopImageView[2] = (ImageView) mLoopLayout[2]
				.findViewById(R.id.loop_view);
		mLoopAnimationDrawable[2] = (AnimationDrawable) loopImageView[2]
				.getDrawable();

		mLoopLayout[3] = findViewById2(R.id.loading_animation_3);
		loopImageView[3] = (ImageView) mLoopLayout[3]
				.findViewById(R.id.loop_view);
		mLoopAnimationDrawable[3] = (AnimationDrawable) loopImageView[3]
				.getDrawable();

		mLoopLayout[4] = findViewById2(R.id.loading_animation_4);
		loopImageView[4] = (ImageView) mLoopLayout[4]
				.findViewById(R.id.loop_view);
		mLoopAnimationDrawable[4] = (AnimationDrawable) loopImageView[4]
				.getDrawable();

		mSDCardPath = ConfigUtil.PIC_DATA_PATH;
	}

	/**
	 * Picks the next rotating file name: counter 4 becomes 5, wraps to 0, and the photo goes to
	 * 0.jpg. The path is kept in mPhotoPath because it is read back in onActivityResult.
	 */
	private void enterCamera() {
		// 得到SD卡的存储地址
		if (mSDCardPath != null) {
			File file = new File(mSDCardPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			mPhotoNum++;
			if (mPhotoNum == PHOTO_NUM_MOST) {
				mPhotoNum = 0;
			}
			String filename = Integer.toString(mPhotoNum) + ".jpg";
			File out = new File(mSDCardPath, filename);
			mPhotoPath = out.toString();
			Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
					? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", out) : Uri.fromFile(out);

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// Request code 2 marks a camera result in onActivityResult.
			startActivityForResult(intent, 2);
		} else {
			mToast(R.string.no_sdCard);
		}
	}

	/**
	 * Dismisses the chooser, builds a preview of the picture on the tapped document view, and
	 * starts that photo's upload.
	 */
	private void setPictureState(String path) {
		Matrix matrix = new Matrix();
		if (mDialog != null) {
			mDialog.dismiss();
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decoding at a quarter size is enough to read the aspect ratio; this bitmap is recycled
		// as soon as its size is read.
		opts.inSampleSize = 4;
		Bitmap originalBmp = BitmapFactory.decodeFile(path, opts);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int w_screen = metrics.widthPixels;
		int w_bmp = originalBmp.getWidth();
		int h_bmp = originalBmp.getHeight();
		originalBmp.recycle();
		int height = 0;
		// 预览图宽度为屏幕宽度的 2/5
		int width = w_screen * 2 / 5;
		height = h_bmp * width / w_bmp;
		Bitmap bitmap = null;
		bitmap = ImageUtil.loadBitmap(path, width, height);
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		// setCompoundDrawables draws with the drawable's own bounds, so the preview size must be
		// set here.
		drawable.setBounds(0, 0, width, height);

		if (mSelectId == R.id.medical_licence_a_tv) {
			mMedicalLicenceA.setCompoundDrawables(null, drawable, null, null);
			refreshContent(UPLOAD_PHOTO_NUM3, path);

			// Marks the upload as running so the radio group can re-show its spinner.
			mSumbitMedicalLicenceA = true;

		} else if (mSelectId == R.id.medical_licence_b_tv) {
			mMedicalLicenceB.setCompoundDrawables(null, drawable, null, null);
			refreshContent(UPLOAD_PHOTO_NUM4, path);
			mSumbitMedicalLicenceB = true;

		} else if (mSelectId == R.id.graduation_certificate_tv) {
			mGraduationCertificate.setCompoundDrawables(null, drawable, null,
					null);
			refreshContent(UPLOAD_PHOTO_NUM5, path);
			mSumbitGraduationCertificate = true;

		} else if (mSelectId == R.id.identity_card_a_tv) {
			mIdentityCardA.setCompoundDrawables(null, drawable, null, null);
			refreshContent(UPLOAD_PHOTO_NUM2, path);

		} else if (mSelectId == R.id.identity_card_b_tv) {
			mIdentityCardB.setCompoundDrawables(null, drawable, null, null);

			refreshContent(UPLOAD_PHOTO_NUM1, path);
		}
	}

	/**
	 * Maps a photo number to its slot (3 to 0, 4 to 1, 5 to 2, 2 to 3, 1 to 4), cancels any upload
	 * still running there, starts a new one and shows its spinner. Any other number does nothing.
	 */
	private void refreshContent(int task, String path) {
		if (task == UPLOAD_PHOTO_NUM3) {
			if (mServiceDataTask[0] != null) {
				// A cancelled AsyncTask skips onPostExecute, so the replaced task can no longer
				// post a result or clear the new task's slot.
				mServiceDataTask[0].cancel(true);
			}
			mServiceDataTask[0] = new ServiceDataTask(task, path);
			mServiceDataTask[0].execute();

			mLoopLayout[0].setVisibility(View.VISIBLE);
			mLoopAnimationDrawable[0].start();

		} else if (task == UPLOAD_PHOTO_NUM4) {
			if (mServiceDataTask[1] != null) {
				mServiceDataTask[1].cancel(true);
			}
			mServiceDataTask[1] = new ServiceDataTask(task, path);
			mServiceDataTask[1].execute();

			mLoopLayout[1].setVisibility(View.VISIBLE);
			mLoopAnimationDrawable[1].start();

		} else if (task == UPLOAD_PHOTO_NUM5) {
			if (mServiceDataTask[2] != null) {
				mServiceDataTask[2].cancel(true);
			}
			mServiceDataTask[2] = new ServiceDataTask(task, path);
			mServiceDataTask[2].execute();

			mLoopLayout[2].setVisibility(View.VISIBLE);
			mLoopAnimationDrawable[2].start();

		} else if (task == UPLOAD_PHOTO_NUM2) {
			if (mServiceDataTask[3] != null) {
				mServiceDataTask[3].cancel(true);
			}
			mServiceDataTask[3] = new ServiceDataTask(task, path);
			mServiceDataTask[3].execute();

			mLoopLayout[3].setVisibility(View.VISIBLE);
			mLoopAnimationDrawable[3].start();

		} else if (task == UPLOAD_PHOTO_NUM1) {
			if (mServiceDataTask[4] != null) {
				mServiceDataTask[4].cancel(true);
			}
			mServiceDataTask[4] = new ServiceDataTask(task, path);
			mServiceDataTask[4].execute();

			mLoopLayout[4].setVisibility(View.VISIBLE);
			mLoopAnimationDrawable[4].start();
		}
	}

	/**
	 * Because of the annotation, EasyPermissions calls this again once the camera permission is
	 * granted, leading straight into enterCamera. Below Android M permissions are granted at
	 * install, so it opens the camera directly. Any exception is logged and the camera stays
	 * closed.
	 */
	@AfterPermissionGranted(RC_CAMERA_PERMISSIONS)
	protected void requestCameraPermissions() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!hasCameraPermissions()) {
					// Request one permission
					EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, RC_CAMERA_PERMISSIONS, CAMERA_PERMISSIONS)
							.setRationale(com.hyphenate.easeui.R.string.request_permission_rationale_tips_text)
							.setPositiveButtonText(com.hyphenate.easeui.R.string.request_permission_rationale_pbtn_text)
							.setNegativeButtonText(com.hyphenate.easeui.R.string.request_permission_rationale_nbtn_text)
							.build());
				} else {
					enterCamera();
				}
			} else {
				enterCamera();
			}
		} catch (Exception e) {
			com.utils.Log.e(e);
		}
	}

	private boolean hasCameraPermissions() {
		return EasyPermissions.hasPermissions(this, CAMERA_PERMISSIONS);
	}

	/**
	 * Forwards the system result so EasyPermissions can call the granted or denied callback and
	 * re-run the annotated method.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	/**
	 * Empty, because the annotated requestCameraPermissions already reacts to a grant.
	 */
	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {

	}

	/**
	 * Only a permanent denial gets a dialog leading to the app's settings; a plain denial does
	 * nothing.
	 */
	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// Handle either EasyPermissions.somePermissionPermanentlyDenied, or basic denied
		// (maybe use somePermissionDenied here)
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			new AppSettingsDialog.Builder(this)
					.setTitle(R.string.app_setting_dialog_title_text)
					.setRationale(R.string.app_setting_dialog_rationale_text)
					.setPositiveButton(R.string.app_setting_dialog_pbtn_text)
					.setNegativeButton(R.string.app_setting_dialog_nbtn_text)
					.build()
					.show();
		}
	}

	/**
	 * Listener for the two chooser buttons: take a photo after the permission check, or pick one
	 * from the gallery.
	 */
	class OnClickListenerImp implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.take_photo_btn:
				requestCameraPermissions();
				break;
			case R.id.photo_btn:
				enterGallery();
				break;
			}
		}
	}

	/**
	 * Undoes refreshContent for one photo number: stops and hides the slot's spinner and clears
	 * the slot so onDestroy skips it.
	 */
	private void endDoTask(int task) {
		if (task == UPLOAD_PHOTO_NUM3) {
			mLoopAnimationDrawable[0].stop();
			mLoopLayout[0].setVisibility(View.GONE);
			mServiceDataTask[0] = null;

		} else if (task == UPLOAD_PHOTO_NUM4) {
			mLoopAnimationDrawable[1].stop();
			mLoopLayout[1].setVisibility(View.GONE);
			mServiceDataTask[1] = null;

		} else if (task == UPLOAD_PHOTO_NUM5) {
			mLoopAnimationDrawable[2].stop();
			mLoopLayout[2].setVisibility(View.GONE);
			mServiceDataTask[2] = null;

		} else if (task == UPLOAD_PHOTO_NUM2) {
			mLoopAnimationDrawable[3].stop();
			mLoopLayout[3].setVisibility(View.GONE);
			mServiceDataTask[3] = null;

		} else if (task == UPLOAD_PHOTO_NUM1) {
			mLoopAnimationDrawable[4].stop();
			mLoopLayout[4].setVisibility(View.GONE);
			mServiceDataTask[4] = null;
		}
	}

	private int judgmentSize(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inJustDecodeBounds = false;
		int screenSize = 0;
		int imageSize = 0;
		if ((opts.outWidth > opts.outHeight)) {
			screenSize = this.getWindowManager().getDefaultDisplay().getWidth();
			imageSize = opts.outWidth;
			screenSize = screenSize / ZOOM_VALUE;
			imageSize = imageSize / screenSize;
		} else {
			screenSize = this.getWindowManager().getDefaultDisplay().getHeight()
					/ ZOOM_VALUE;
			imageSize = opts.outHeight;
			imageSize = imageSize / screenSize;
		}

		return imageSize;

	}

	/**
	 * Request code 1 marks a gallery result in onActivityResult.
	 */
	private void enterGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 1);
	}

	/**
	 * Acts only on RESULT_OK, handling three request codes: 1 a gallery pick, 2 a camera capture,
	 * and REQUEST_PREVIEW_HEADICON a cropped head icon. A cancelled pick or capture does nothing
	 * and leaves the chooser dialog showing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				Uri uri = data.getData();
				// Resolves the picked content URI to a file path through the DATA column; no row
				// or a null value gives an error toast.
				Cursor cursor = getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, null,
						null, null);
				if (cursor != null) {
					String path = null;
					if (cursor.moveToFirst()) {
						path = cursor.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					}
					cursor.close();
					if (path == null) {
						mToast(R.string.error_image_path);
						return;
					}
					setPictureState(path);
				} else {
					if (uri != null && uri.toString().startsWith("file://")) {
						String path = Uri.decode(uri.toString().substring(7));
						setPictureState(path);
					} else {
						mToast(R.string.error_image_path);
						return;
					}
				}
			} else if (requestCode == 2) {
				if (mPhotoPath != null) {
					setPictureState(mPhotoPath);
				}
			} else if (requestCode == REQUEST_PREVIEW_HEADICON) {
				// The previous crop is recycled before being replaced; the new mCropBmp is read
				// again by setHeadIcon after the upload.
				if(mCropBmp != null){
					mCropBmp.recycle();
				}
				mImageFilePath = data.getExtras().getString(
						"cropFilePath");
				mCropBmp = BitmapFactory
						.decodeFile(mImageFilePath);
				String path = info.getUserHeadTempPath();
				ImageUtil.saveToFile(mCropBmp, path);
				info.buildHeadIcon(true);
				// The outcome arrives through mUploadResult, which sets updateHeadOk for
				// submitPhotoData.
				new AsyncUploadHeadIcon(
						mContext, info,
						mUploadResult);
			}
		}
	}

	/**
	 * Shows the camera or gallery chooser at full screen width and a third of the height, e.g. 640
	 * pixels on a 1920-pixel-high screen.
	 */
	private void showCameraAndPhoto() {
		mDialog = new Dialog(mContext, R.style.alart_dialog_style);
		View view = View.inflate(mActivity,
				R.layout.become_doctor_alart, null);
		Button mCameraBtn = (Button) view.findViewById(R.id.take_photo_btn);
		Button mPhotoBtn = (Button) view.findViewById(R.id.photo_btn);
		mDialog.setContentView(view);
		mDialog.show();
		mDialog.getWindow().setLayout(
				mActivity.getWindowManager().getDefaultDisplay().getWidth(),
				mActivity.getWindowManager().getDefaultDisplay().getHeight()
						/ ZOOM_VALUE);
		mDialog.setCanceledOnTouchOutside(true);
		mCameraBtn.setOnClickListener(new OnClickListenerImp());
		mPhotoBtn.setOnClickListener(new OnClickListenerImp());
	}

	/**
	 * Checks in this order and stops at the first failure with a toast: nickname present and
	 * ending with the doctor suffix, telephone present and valid, head icon present or just
	 * uploaded, both identity cards uploaded. Missing proof photos only raise a warning that still
	 * allows submission.
	 */
	private void submitPhotoData() {
		String nickName = this.nickName.getText().toString();
		String telphone = this.telphone.getText().toString();

		if (TextUtils.isEmpty(nickName)) {
			mToast(R.string.error_no_nickname);
			return;
		}
		
		if(!nickName.endsWith(getString(R.string.doctor))) {
			mToast(R.string.error_nickname);
			return;
		}

		if (TextUtils.isEmpty(telphone)) {
			mToast(R.string.error_no_telphone);
			return;
		}

		// String.matches must match the whole string, so only 11 digits pass: a 3-digit prefix and
		// 8 more, e.g. "13812345678" passes while "12312345678" fails at the prefix.
		String regex = "(13[0-9]|15[012356789]|17[0678]|18[0-9]|14[57])[0-9]{8}";
		if (!telphone.matches(regex)) {
			mToast(R.string.error_telphone);
			return;
		}

		// Passes when the user already has a head icon checksum or a head icon upload succeeded on
		// this screen.
		if (TextUtils.isEmpty(info.getHeadIconChecksum()) && !updateHeadOk) {
			mToast(R.string.error_headicon);
			return;
		}

		if (mSelectMedicalLicence) {// 医师执业证
			if (mPhotoNum1 && mPhotoNum2) {
				if (mPhotoNum3 && mPhotoNum4) {
					sumbitPhotoApplyForDoctor();
				} else {
					sumbitPhotoApplyForDoctorWaring(R.string.medical_licence_not_sumbit);
				}
			} else {
				mToast(R.string.sumbit_identity_card);
			}
		} else {// 毕业证
			if (mPhotoNum1 && mPhotoNum2) {
				if (!mPhotoNum5) {
					sumbitPhotoApplyForDoctorWaring(R.string.graduation_certificate_not_sumbit);
				} else {
					sumbitPhotoApplyForDoctor();
				}
			} else {
				mToast(R.string.sumbit_identity_card);
			}
		}

	}

	/**
	 * Shows the given warning; confirming submits anyway through sumbitPhotoApplyForDoctor,
	 * cancelling does nothing.
	 */
	private void sumbitPhotoApplyForDoctorWaring(int body) {
		new AlertDialog.Builder(mContext)
				.setTitle(
						mContext.getResources().getString(R.string.remind))
				.setMessage(
						mContext.getResources().getString(body))
				.setPositiveButton(
						mContext.getResources()
								.getString(R.string.dialog_sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								sumbitPhotoApplyForDoctor();
							}
						})
				.setNegativeButton(
						mContext.getResources().getString(
								R.string.dialog_dismiss), null).show();

	}

	/**
	 * The agreement checkbox is checked here, so it applies both to direct submission and to the
	 * warning dialog's confirm.
	 */
	private void sumbitPhotoApplyForDoctor() {

		if (!checkBox.isChecked()) {
			mToast(R.string.agree_license);
			return;
		}

		// updataUserInfo makes its server calls on the calling thread, so it is started on a
		// worker thread here.
		new Thread(new Runnable() {

			@Override
			public void run() {
				updataUserInfo();
			}
		}).start();

	}

	/**
	 * Swaps the form for the waiting layout and turns the submit button into a return button,
	 * matching status 0 in getDoctorApplyInfo.
	 */
	private void showSomeView() {

		mConsultLinearLayout.setVisibility(View.VISIBLE);
		mFristLinearLayout.setVisibility(View.GONE);
		mSumbitPhotoBtn.setText(getResources().getString(
				R.string.howto_return));
	}

	/**
	 * mOnClick runs first for every click and handles the head icon and agreement link. For
	 * non-doctors the submit button follows its current label: return closes the screen, re-apply
	 * shows the form again, anything else submits. Doctors always send the feedback text instead.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		mOnClick(v);
		if (id == R.id.submit_photo_btn) {
			if (MyApp.sUserInfo.isDoctor()) {
				if (TextUtils.isEmpty(mEditText.getText())) {
					mToast(R.string.content_hint);
					return;
				}
				mReturnText = mEditText.getText().toString();
				updateDoctorInfo();
			} else {
				if (mSumbitPhotoBtn.getText().equals(
						getResources().getString(R.string.howto_return))) {
					finish();
				} else if (mSumbitPhotoBtn.getText().equals(
						getResources().getString(R.string.reback_apply))) {
					mApplyFailLinearLayout.setVisibility(View.INVISIBLE);
					mFristLinearLayout.setVisibility(View.VISIBLE);
					mSumbitPhotoBtn.setText(getResources().getString(
							R.string.submit));
				} else {
					submitPhotoData();
				}
			}
		} else if (id == R.id.medical_licence_a_tv
				|| id == R.id.medical_licence_b_tv
				|| id == R.id.graduation_certificate_tv
				|| id == R.id.identity_card_a_tv
				|| id == R.id.identity_card_b_tv) {
			showCameraAndPhoto();
			// The tapped id is stored for setPictureState, which runs when the picture comes back.
			mSelectId = v.getId();
		}

	}

	/**
	 * Sends the doctor's feedback on a worker thread; 0 toasts success and closes the screen,
	 * anything else, including -1 after an unknown host, toasts failure.
	 */
	private void updateDoctorInfo() {

		new Thread(new Runnable() {

			@Override
			public void run() {

				int ret = -1;
				try {
					ret = WebService
							.updateDoctorDatum(MyApp.sUserInfo.mUsername,
									mReturnText);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}

				final int finalRet = ret;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						if (finalRet == 0) {
							mToast(R.string.suggestion_ok);
							finish();
						} else {
							mToast(R.string.suggestion_fail);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Cancels every upload still running so none reaches onPostExecute after the screen is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		for (ServiceDataTask task : mServiceDataTask) {
			if (task != null) {
				task.cancel(true);
			}
		}
		super.onDestroy();
	}

	/**
	 * Resolves a string resource and shows it as a short toast.
	 */
	private void mToast(int id) {
		mToast(getString(id));
	}

	private void mToast(String body) {
		Toast.makeText(this, body, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Request code for the head icon preview and crop screen, handled in onActivityResult.
	 */
	private static final int REQUEST_PREVIEW_HEADICON = 400;

	private Bitmap mCropBmp = null;

	private String mImageFilePath;

	/**
	 * The shared user object from MyApp, captured when the activity is constructed; the form
	 * fields are filled from it.
	 */
	private UserItem info = MyApp.sUserInfo;

	private RemoteImageView2 headIcon;

	private EditText nickName;

	private EditText qq;

	private EditText weChat;

	private EditText telphone;

	private TextView text_head;

	private TextView text_nickname;

	private TextView text_tel;

	private TextView text_papers;

	private TextView agreement;

	private CheckBox checkBox;

	/**
	 * Set by showResultMessage from the last head icon upload; lets submitPhotoData accept a user
	 * who has no head icon checksum.
	 */
	private boolean updateHeadOk = false;

	/**
	 * Binds the profile form and fills each field from the stored user when it has a value; the
	 * nickname stays empty when it starts with the jiuyou prefix string. Required labels get a red
	 * asterisk through getStat.
	 */
	private void initAddView() {
		headIcon = (RemoteImageView2) findViewById2(R.id.image_head_become_doctor);
		headIcon.setOnClickListener(this);
		if (!TextUtils.isEmpty(info.getHeadIconChecksum())) {
			headIcon.setDefaultImage(R.drawable.login_icon_2, true);
			headIcon.setImageUrl(info.getHeadIconUrl());
		}

		nickName = (EditText) findViewById2(R.id.edit_nick_become_doctor);
        if(!info.getNickname().startsWith(getString(R.string.jiuyou)))
		    nickName.setText(info.getNickname());

		qq = (EditText) findViewById2(R.id.edit_qq_become_doctor);
		if (!TextUtils.isEmpty(info.getQQ()))
			qq.setText(info.getQQ());

		weChat = (EditText) findViewById2(R.id.edit_wechat_become_doctor);
		if (!TextUtils.isEmpty(info.getWeiXin()))
			weChat.setText(info.getWeiXin());

		telphone = (EditText) findViewById2(R.id.edit_tel_become_doctor);
		if (!TextUtils.isEmpty(info.getTelephone()))
			telphone.setText(info.getTelephone());

		text_head = (TextView) findViewById2(R.id.text_head_become_doctor);
		text_head.setText(getStat(R.string.change_head_icon));

		text_nickname = (TextView) findViewById2(R.id.text_nickname_become_doctor);
		text_nickname.setText(getStat(R.string.change_nick_name));

		text_tel = (TextView) findViewById2(R.id.text_tel_become_doctor);
		text_tel.setText(getStat(R.string.change_telphone));

		text_papers = (TextView) findViewById2(R.id.text_papers_become_doctor);
		text_papers.setText(getStat(R.string.type_of_papers));

		agreement = (TextView) findViewById2(R.id.text_agreement);
		agreement
				.setText(Html.fromHtml(getString(R.string.read_agreement_details)));
		agreement.setOnClickListener(this);

		checkBox = (CheckBox) findViewById2(R.id.checkbox_agreement);

		TextView hint = (TextView) findViewById2(R.id.text_hint_become_doctor);
		hint.setText(Html.fromHtml(getString(R.string.table_hint)));
	}

	AsyncUploadHeadIcon.UploadHeadIconResult mUploadResult = new AsyncUploadHeadIcon.UploadHeadIconResult() {

		@Override
		public void notifyUIThread(int result) {
			showResultMessage(result);
		}
	};

	/**
	 * Result 0 means the upload succeeded: the new icon is shown and updateHeadOk set. Any other
	 * code toasts the message TopWebService maps it to and clears updateHeadOk.
	 */
	private void showResultMessage(int result) {
		if (result == 0) {
			setHeadIcon();
			showToast(R.string.userinfo_upload_success);
			updateHeadOk = true;
		} else {
			showToast(TopWebService.getErrorString(mContext, result));
			updateHeadOk = false;
		}
	}

	/**
	 * Saves the cropped bitmap from onActivityResult to the temp path again and rebuilds the head
	 * icon from it before showing it.
	 */
	private void setHeadIcon() {
		String path = MyApp.sUserInfo.getUserHeadTempPath();
		ImageUtil.saveToFile(mCropBmp, path);
		MyApp.sUserInfo.buildHeadIcon(true);
		headIcon.setImageDrawable(MyApp.sUserInfo.getHeadIcon());
	}

	private void mOnClick(View v) {
		int id = v.getId();
		if (id == R.id.image_head_become_doctor) {
			startActivityForResult(new Intent(this,
					PreviewHeadIconActivity.class),
					REQUEST_PREVIEW_HEADICON);
		} else if (id == R.id.text_agreement) {
			startActivity(new Intent(this, AgreementActivity.class));
		}
	}

	/**
	 * A label such as "Phone" becomes a red "*" followed by "Phone".
	 */
	private Spanned getStat(int resId) {
		return Html.fromHtml("<font color='#FF0000'>*</font>" + getString(resId));
	}

	// 提交用户资料，从服务器刷新用户信息，然后提交申请
	private void updataUserInfo() {

		// The Runnable is run directly rather than on a new thread, so all of this happens on the
		// worker thread started by sumbitPhotoApplyForDoctor.
		new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject obj;
					try {
						obj = new JSONObject();
						obj.put("nickname", nickName.getText().toString());

						String qq1 = qq.getText().toString();
						if (!TextUtils.isEmpty(qq1))
							obj.put("qq", qq1);

						String weChat1 = weChat.getText().toString();
						if (!TextUtils.isEmpty(weChat1))
							obj.put("weixin", weChat1);

						obj.put("telephone", telphone.getText().toString());

						String retString = WebUserService
								.modifyUserInfo(obj.toString());
						// The reported code comes from the profile save alone; getUserInfo is then
						// given info, and applyForDoctor the user name.
						int[] returnCode = parseErrorCode(retString);
						WebService.getUserInfo(info.mUsername, info);
						WebService.applyForDoctor(MyApp.sUserInfo.mUsername);

						Message msg = new Message();
						msg.what = SUBIMT_INFO;
						msg.obj = returnCode;
						mHandler.sendMessage(msg);
					} catch (JSONException e) {
						// A JSONException skips the message below, so mHandler gets nothing in
						// that case.
						e.printStackTrace();
					}
				} catch (UnknownHostException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = SUBIMT_INFO;
					// An unknown host reports {-1, -1}, which the handler shows as a load failure
					// toast.
					msg.obj = new int[] { -1, -1 };
					mHandler.sendMessage(msg);
				}
			}
		}.run();
	}

	/**
	 * Reads "error" and "num" from the reply, each defaulting to -1, so {"error":0} gives {0, -1}.
	 * A reply that fails to parse leaves both at -1.
	 */
	private int[] parseErrorCode(String retString) {

		int[] returnCode = { -1, -1 };
		JSONObject obj;
		try {
			obj = new JSONObject(retString);
			returnCode[0] = obj.optInt("error", -1);
			returnCode[1] = obj.optInt("num", -1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnCode;
	}

	/**
	 * Uploads one photo in the background; onPostExecute, on the UI thread, records success, posts
	 * the ok or fail code and frees the slot.
	 */
	private class ServiceDataTask extends AsyncTask<Void, Void, Boolean> {

		private int photoNum = -1;
		private String mPicturePath = null;

		public ServiceDataTask(int task, String path) {
			super();
			this.photoNum = task;
			this.mPicturePath = path;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			// photoNum goes to the server as the photo's number, so it must be one of the five
			// upload constants.
			boolean bRet = UploadFile.uploadDoctorPhoto(mPicturePath, photoNum);
			Log.d("qiu", "________________ bRet = " + bRet);
			if (bRet) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean isSuccess) {
			Message message = new Message();
			if (isSuccess) {
				if (photoNum == 3) {
					mPhotoNum3 = true;
				} else if (photoNum == 4) {
					mPhotoNum4 = true;
				} else if (photoNum == 5) {
					mPhotoNum5 = true;
				} else if (photoNum == 2) {
					mPhotoNum2 = true;
				} else if (photoNum == 1) {
					mPhotoNum1 = true;
				}
				// Example: photo 4 succeeding posts 9 (SUMBIT_ML_B_OK); failing posts 14
				// (SUMBIT_ML_B_FAIL).
				message.what = this.photoNum + 5;
				mHandler.sendMessage(message);

			} else {
				message.what = this.photoNum + 10;
				mHandler.sendMessage(message);
			}
			// Cleared whatever the outcome, so the radio group no longer re-shows this photo's
			// spinner.
			if (photoNum == 3) {
				mSumbitMedicalLicenceA = false;
			} else if (photoNum == 4) {
				mSumbitMedicalLicenceB = false;
			} else if (photoNum == 5) {
				mSumbitGraduationCertificate = false;
			}
			endDoTask(photoNum);
			super.onPostExecute(isSuccess);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
