/*
 * Shows one of four question lists (the user's own, all, doctor-answered and doctor-unanswered) in
 * a single pull-to-refresh list that shares one adapter. Each list has its own cache; switching
 * type copies the chosen cache into mQuestionlist, hands that to the adapter and restores the
 * scroll position saved for the type. The constructor registers for pushed messages, wires the
 * title buttons and list and, unless view-only, adds a draggable ask icon that slides the bottom
 * bar of ask buttons in and out. onResume drives display: the first resume picks a default type,
 * and later resumes redisplay caches flagged as changed or reset every list after another screen.
 * Text, phone and hold-to-record voice asks each check login first, phone asks also check VIP, and
 * answer messages reach the page through a Handler that marks questions with red points.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.adapter.MyQuestionListAdapter;
import com.welnenix.yangsheng.adapter.PhoneNumberAdapter;
import com.welnenix.yangsheng.model.MessageManager;
import com.welnenix.yangsheng.model.QuestionNewCommentManager;
import com.welnenix.yangsheng.model.UpdateManager;
import com.welnenix.yangsheng.receiver.ServiceReceiver;
import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.socket.SocketClient;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.OScanJDFMachineSerial;
import com.welnenix.yangsheng.util.QuestionCommentItem;
import com.welnenix.yangsheng.util.QuestionItem;
import com.welnenix.yangsheng.util.ScreenUtils;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.FloatButton;
import com.welnenix.yangsheng.view.MyAlertDialog;
import com.welnenix.yangsheng.view.MyWaitDialog;
import com.brimezo.demo.MP3Recorder;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for clicks, long clicks, touches, list item clicks and long clicks, and
 * pushed messages, so each handler tells its sources apart by view id or by which AdapterView
 * fired.
 */
@Deprecated
public class MainQuestionPage extends MainPage implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, MessageManager.OnMessageListener, AdapterView.OnItemLongClickListener{
	/**
	 * Passed when opening the machine-serial registration screen and matched in onActivityResult,
	 * where success starts JDFSerialLoginTask with the returned credentials.
	 */
	private final static int REQUEST_JDF_MACHINE_SERIAL_REGISTER = 300;
	private final static int REQUEST_CODE 	= 1;
	/**
	 * Used by enterSuggestEiteModule to start the ask screen and matched in onActivityResult to
	 * route the result to onAddQuestion.
	 */
	public static final int RC_ADD_QUESTION = 2;
	/**
	 * Matched in onActivityResult to route a detail screen's result to onUpdateNums.
	 */
	public static final int RC_UPDATE_NUM   = 3;
	/**
	 * Static, so it is shared by every instance. Code that launches the search, ask or detail
	 * screen sets it false so the next onResume skips refreshLoginOk and keeps the cached lists.
	 * onResume sets it back to true afterwards.
	 */
	public static boolean mRefreshList = true;
	/**
	 * Request code for the login screen; its result only decides the flag passed to
	 * saveRegisterBehavior.
	 */
	private static final int REQCODE_LOGIN = 10100;
	/**
	 * Message code posted by onReceived and handled in mhaHandler to mark a question with a red
	 * point.
	 */
	private static final int REFRESH_RED_POINT = 0;
	private static final String TAG = "TAG";
	private LinearLayout mTextAskLayout;
	private LinearLayout mVoiceAskLayout;
	private LinearLayout mTelAskLayout;
	/**
	 * Static flag readable through setMasterAnsewerFlag and getMasterAnsewerFlag; onItemClick
	 * clears it before each detail screen opens.
	 */
	private static boolean isTeacherHuang = false;
	private static boolean collect_mod_flag = false;
	/**
	 * 显示问题列表的对象
	 */
	private PullToRefreshListView mPullRefreshListView 	= null;
	private ListView mListView 							= null;


	/**
	 * Per-type caches. The switch methods and onResume copy from these into mQuestionlist,
	 * refreshLoginOk empties all four, and the public setters can replace them.
	 */
	private ArrayList<QuestionItem> mMyQuestionlist 			= new ArrayList<>();
	private ArrayList<QuestionItem> mAllQuestionlist			= new ArrayList<>();
	private ArrayList<QuestionItem> mDoctorAnswerlist 			= new ArrayList<>();
	private ArrayList<QuestionItem> mDoctorUnansweredlist      =   new ArrayList<>();
	/**
	 * The list the adapter actually shows. updateQuestionList creates it on first use, then clears
	 * and refills it with the chosen cache's items, so its indexes match that cache's order.
	 */
	private ArrayList<QuestionItem> mQuestionlist 				= null;

	private ListView mPhoneList 						= null;
	private View mLoopLayout     						= null;
	private View mRecordLayout							= null;
	private TextView mLoopHint   						= null;


	private LinearLayout mNo_content					= null;
	private ImageView mNo_content_iv					= null;
	private TextView mNo_content_tv						= null;
	private AnimationDrawable mLoopAnimationDrawable 	= null;
	private AnimationDrawable mRecordAnimationDrawable	= null;

	private int mMyQuestionsCurrentPageNo 	= -1;
	private int mAllQuestionsCurrentPageNo 	= -1;

	private LayoutInflater mLayoutInflater 		= null;
	private ImageButton mPhoneAskBtn 		= null;
	private ImageButton mRecordAskBtn 		= null;
	private ImageButton mTextAskBtn 		= null;
	private MyQuestionListAdapter mQuestionListAdapter = null;
	private PhoneNumberAdapter mPhoneNumberAdapter 		    = null;
	/**
	 * True until the first onResume, which then chooses the default list type and starts the
	 * loading animation.
	 */
	private boolean isfirstLoad 	 		        = true;
	private boolean reset 	 		                = false;

	//最后选择的那一项
	private  int mCurrentType                       =  -1;

	private Dialog mDialog                          = null;

	/**
	 * Set when a long press actually starts recording, consumed by the following touch-up, and
	 * cleared by a recorder error message.
	 */
	private boolean hasRecord                       = false;
	private MP3Recorder  mMP3Recorder               = null;

	/**
	 * The first to-VIP press builds the Bluetooth scanner; later presses reuse it and call
	 * start().
	 */
	private boolean mIsFirstin                      =  true;
	/**
	 * Device addresses seen in the current scan. The contains check ensures each address triggers
	 * at most one BecomeVipTask, and scanOver uses an empty list to report that nothing was found.
	 */
	private ArrayList<String> mBleList              = new ArrayList<>();
	private MyWaitDialog mWaitDialog                = null;

	/**
	 * Fixed file under the question sound directory, set by setRecordPath, so each new recording
	 * reuses the same path.
	 */
	private File mSoundDataPath                     = null;
	private String mAccount                         = null;
	private String mPassword                        = null;
	private Button mQuestionBtn                     =  null;//我的求助
	private Button mAllQuestionBtn                  =  null;//所有求助
	private Button mDoctorAnswerBtn                 =  null;//回答求助
	private Button mDoctorAskBtn                    =  null;//我的求助
	private Button mDoctorAllQuestionBtn            =  null;//所有求助
	private IntentFilter mDoctorIntentFilter        =   null;//登录/注销广播过滤器
	private LinearLayout mUserLinearLayout          =   null;//用户标题布局
	private LinearLayout mDoctorLinearLayout        =    null;//医生标题布局
	private OScanJDFMachineSerial mScanJDF           =    null;
	private Button mDoctorUnansweredBtn              = null;            // 医生界面未回答求助按钮
	/**
	 * Boxed start time of a phone call in milliseconds; zero means no call is being timed, which
	 * onResume checks before computing a duration.
	 */
	private Long  mPhoneTimeStart                    = (long) 0;
	private Long  mPhoneTimeEnd                      = (long) 0;
	private String  mJiuDFname                       = null;
	private ServiceReceiver mServiceReceiver         = null;
	private TextView mTextView                       = null;
	/**
	 * Time the record button went down; onTouch compares it with the release time against a 3000
	 * ms minimum.
	 */
	private long mRecordTime                         = 0;
	/**
	 * Cleared by the scanner's noBlueTooth callback; later to-VIP presses then show the
	 * no-Bluetooth toast instead of scanning.
	 */
	private boolean   mIsBTExist                     = true;
	/**
	 * First visible row saved per list type when scrolling stops, and restored by
	 * updateQuestionList; -1 until the user has scrolled that list.
	 */
	private int myQuestionCurPosition = -1;
	private int allQuestionCurPosition = -1;
	private int docUnanswerQuestionCurPosition = -1;
	private int docAnswerQuestionCurPosition = -1;
	/**
	 * Set when an answer message arrives; the next list switch of any type consumes it and calls
	 * refreshContent instead of redisplaying its cache.
	 */
	private boolean isMyQuestionNeedFresh = false;
	/**
	 * While true, onItemClick ignores taps so a row being deleted cannot be opened.
	 */
	protected boolean isItemDeleting = false; // 是否正在删除问题
	private FloatButton mFloatButton;
	private LinearLayout mButtonLayout;
	/**
	 * Window layout and manager for the floating button; both are only set in initFloatButton, and
	 * showFloatButton does nothing while they are null.
	 */
	private WindowManager.LayoutParams wmParams;
	private WindowManager mWindowManager;
	/**
	 * Frame that hosts the draggable ask icon; initPage finds it, and the drag code uses its
	 * height as the lower bound.
	 */
	private FrameLayout parent;
	private int x;
	private int y;
	/**
	 * Slide animations for the bottom button bar, built in initAskImage (or initFloatButton) and
	 * shared by the icon toggle and the floating button.
	 */
	private Animation mShowAnimation;
	private Animation mHideAnimation;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	/**
	 * Tracks whether the floating button is attached to the window manager, so showFloatButton and
	 * hideFloatButton never add or remove it twice. It starts true because nothing is attached
	 * yet.
	 */
	private boolean isViewRemoved = true;
	private ImageView mQusetionSearch;
	/**
	 * Field initializers run after the MainPage constructor returns, so this view is built with
	 * whatever mContext that constructor set.
	 */
	private ImageView askImage = new ImageView(mContext);// 快速提问图标
	/**
	 * True while the bottom ask bar is shown through the ask icon; each tap on the icon flips it.
	 */
	private boolean ask;
	/**
	 * When set, the ask screen is started through this fragment, so its result reaches the
	 * fragment's onActivityResult rather than the activity's.
	 */
	private Fragment fragment;
	private boolean isAddQuestionOnListView = false;
	/**
	 * In view-only mode the title bar, divider, search icon, ask icon and floating button are left
	 * out, and the first list shown is the user's own.
	 */
	private boolean mViewOnly = false;

	/**
	 * Handler message code for a network timeout: it shows a toast and ends the loading animation
	 * through endDoTask.
	 */
	private final int REQUEST_TIME_OUT = 10;

	/**
	 * 混合问题页面
	 * @param activity 父页面
	 * @param viewOnly 是否仅作为单一问题列表显示(若是true,只能在"我的问题"和"全部问题"之间切换)
	 */
	public MainQuestionPage(Activity activity, boolean viewOnly) {
		// The order of these calls matters. The message listener and record path are set up first,
		// and initPage finds the frame that initAskImage adds its icon to. initView assigns
		// mQusetionSearch, which the view-only branch below hides.
		super(activity, R.layout.activity_question);
		mViewOnly = viewOnly;
		registerMsgOnRecever();
		setRecordPath();
		initPage();
		initView();
		//贴片
		if(!mViewOnly) {
			initAskImage();
		}
		if(mViewOnly){
			findViewById(R.id.top_relativelayout).setVisibility(View.GONE);
			findViewById(R.id.view_line).setVisibility(View.GONE);
			mQusetionSearch.setVisibility(View.GONE);
		}
	}


	/**
	 * 混合问题页面
	 * @param activity 父页面
	 */
	public MainQuestionPage(Activity activity) {
	    // Defaults to the full page, with title buttons and the ask icon.
	    this(activity, false);
	}

	//贴片
	private void initAskImage() {
		final ScreenUtils screenUtils = new ScreenUtils(getActivity());
		final int screenW = screenUtils.getwidth();
		final int screenH = screenUtils.getHight();
		mButtonLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		askImage.setBackgroundResource(R.drawable.btn_start_ask_normal);
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);//屏幕初始位置
		// The starting margins use integer division first. On a 1080x1920 screen, 1080/20=54, then
		// *16 gives 864; 1920/20=96, then *10 gives 960. That puts the icon about 80% across and
		// halfway down.
		params.setMargins(screenW / 20 * 16, screenH / 20 * 10, 0, 0);
		askImage.setLayoutParams(params);
		askImage.setOnTouchListener(new View.OnTouchListener() {
			// Offset of the finger inside the icon, captured on ACTION_DOWN so the icon does not
			// jump to the finger while dragging.
			int[] temp = new int[] { 0, 0 };
			int downX = 0, downY = 0;
			// left and top start at the initial margins so a tap with no drag re-applies the same
			// position on release.
			int left = screenW / 20 * 16, top = screenH / 20 * 10;
			int right, bottom;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The drag bounds mix the parent's height with the full screen width.
				int maxY = parent.getHeight() - v.getHeight();
				int maxX = screenW - v.getWidth();
				x = (int) event.getRawX();
				y = (int) event.getRawY();
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:// 按下控件
						temp[0] = (int) event.getX();// 记录坐标点相对于控件自身的坐标。
						// The vertical offset uses the raw Y minus the view's top, while the
						// horizontal offset uses the local X.
						temp[1] = y - v.getTop();
						downX = (int) event.getRawX();
						downY = (int) event.getRawY();
						getParent().requestDisallowInterceptTouchEvent(true);// 通知父VIEW不要干扰容器的触摸事件
						break;
					case MotionEvent.ACTION_MOVE:// 移动
						left = x - temp[0];
						top = y - temp[1];
						right = x + v.getWidth() - temp[0];
						bottom = y - temp[1] + v.getHeight();
						// 保证按钮不出屏幕
						if (top > 0 && left > 0) {
							v.layout(left, top, right, bottom);// 为了拖拽到屏幕的边缘时，图标不变形
						}
						break;
					case MotionEvent.ACTION_UP:
						getParent().requestDisallowInterceptTouchEvent(false);//不要拦截,把触摸事件交给容器处理
						int eventX = (int) event.getRawX();
						int eventY = (int) event.getRawY();
						// Only one edge is corrected per release, because these checks form an
						// else-if chain: a drop past both the top and the right edge fixes only
						// top.
						if (top <= 0) {
							top = 0;
						} else if (left <= 0) {
							left = 0;
						} else if (left > maxX ) {
							left = maxX;
						} else if (top > maxY) {
							top = maxY;
						}
						// Counts as a drag only when both axes moved at least 10 px. A release 30
						// px right and 5 px down from the press is treated as a tap and toggles
						// the bar.
						if (Math.abs(eventX - downX) >= 10
								&& Math.abs(eventY - downY) >= 10) {
							Log.i(TAG, "图片被拖动了");
						} else {
							Log.i(TAG, "没有拖动了");
							if (ask) {
								v.setBackgroundResource(R.drawable.btn_start_ask_normal);
								mButtonLayout.startAnimation(mHideAnimation);
							} else {
								mButtonLayout.startAnimation(mShowAnimation);
								v.setBackgroundResource(R.drawable.btn_close_ask_normal);
							}
							ask = !ask;
						}
							// Writing the clamped values into the margins makes the position
							// survive the next layout pass, which would otherwise undo the manual
							// v.layout from the move events.
							params.setMargins(left, top, 0, 0);// 响应重绘按钮位置
							v.setLayoutParams(params);
							break;
					default:
							break;
						}
						// Consuming every event keeps the whole gesture on this listener, so down,
						// move and up all arrive here.
						return true;
					}
				});
		//上面添加 快速提问图标，
		parent.addView(askImage);
		// Slides the bar up from one full bar-height below its place, over 300 ms; the hide
		// animation below is the reverse.
		mShowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				1, Animation.RELATIVE_TO_SELF, 0);
		mShowAnimation.setDuration(300);
		mShowAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The bar becomes visible only after the slide finishes.
				mButtonLayout.setVisibility(View.VISIBLE);
			}
		});
		mHideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1);
		mHideAnimation.setDuration(300);
		mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Setting the bar to GONE after the slide makes it stop taking space and touches.
				mButtonLayout.setVisibility(View.GONE);
			}
		});
	}

	@Deprecated
	private void initFloatButton() {
		mSharedPreferences = mActivity.getPreferences(Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		mButtonLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		mFloatButton = new FloatButton(mContext);
		mFloatButton.setBackgroundResource(R.drawable.selector_btn_float);
		mFloatButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Made visible before the animation starts so the slide-in can be seen.
					mButtonLayout.setVisibility(View.VISIBLE);
					mButtonLayout.startAnimation(mShowAnimation);
				} else {
					mButtonLayout.startAnimation(mHideAnimation);
				}
			}
		});
		mFloatButton.setMoveListener(new FloatButton.MoveListener() {// 监听浮动按钮的拖动
			@Override
			public void onMove(float x, float y) {
				wmParams.x = (int) x;
				wmParams.y = (int) y;
				mWindowManager.updateViewLayout(mFloatButton, wmParams);
				// Each move event commits the position synchronously, so the last drag point is
				// stored even if the page is torn down mid-drag.
				mEditor.putInt("x", wmParams.x);
				mEditor.putInt("y", wmParams.y);
				mEditor.commit();
			}
		});
		mShowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,1, Animation.RELATIVE_TO_SELF, 0);
		mShowAnimation.setDuration(300);
		mShowAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
					mButtonLayout.setVisibility(View.VISIBLE);
				}
			});
			mHideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1);
			mHideAnimation.setDuration(300);
			mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mButtonLayout.setVisibility(View.GONE);
				}
			});
			mWindowManager = (WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE);
			wmParams = new WindowManager.LayoutParams();
			wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
			wmParams.format = 1;
			// Not focusable and not touch-modal, so touches outside the button still reach the
			// activity window.
			wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			DisplayMetrics dm = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// 46 dp converted to pixels for this display; at a density of 3 it is 138 px square.
			wmParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, dm);
			wmParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, dm);
			int screenWidth = dm.widthPixels;
			int screenHeightPixels = dm.heightPixels;
			int localX = mSharedPreferences.getInt("x", 0);//读取的是位置窗口位置的左上角。
			int localY = mSharedPreferences.getInt("y", 0);//每次 加载 显示在窗口的位置
			//没有保存过位置时使用默认位置
			if (localX == 0 && localY == 0) {
				localX = screenWidth - wmParams.width;
				localY = screenHeightPixels * 3 / 5;
			}
			wmParams.x = localX;
			wmParams.y = localY;
			wmParams.gravity = Gravity.LEFT | Gravity.TOP;
			mWindowManager.addView(mFloatButton, wmParams);
			isViewRemoved = false;
		}

		/**
		 * 显示快速提问小图标
		 */
		public void showFloatButton() {
			if (mViewOnly) {
				return;
			}
			if (!isViewRemoved) {
				return;
			}
			if (mWindowManager != null && mFloatButton != null && wmParams != null) {
				mWindowManager.addView(mFloatButton, wmParams);
				isViewRemoved = false;
			}
		}

		/**
		 * 隐藏快速提问小图标(悬浮窗)
		 */
		public void hideFloatButton() {
			// Does nothing if the button is already detached, so onPause followed by onStop
			// removes it only once.
			if (isViewRemoved) {
				return;
			}
			if (mWindowManager != null && mFloatButton != null) {
				mWindowManager.removeView(mFloatButton);
				isViewRemoved = true;
			}
		}


	/**
	 * Subscribes to pushed messages so onReceived runs; onDestroy removes the subscription.
	 * Nothing is registered if the app has no message manager.
	 */
	private void registerMsgOnRecever() {
		if(MyApp.getMessageManager() != null) {
			MyApp.getMessageManager().addMessageListener(this);
		}
	}

	private  void unRegisterMsgOnRecever() {
		if(MyApp.getMessageManager() != null) {
			MyApp.getMessageManager().removeMessageListener(this);
		}
	}

	/**
	 * 初始化标题栏和提问按钮
	 */
	private void initPage() {
		mUserLinearLayout = (LinearLayout)findViewById(R.id.top_user_layout);
		mDoctorLinearLayout = (LinearLayout)findViewById(R.id.top_doctor_layout);
		mQuestionBtn = (Button) findViewById(R.id.my_question_btn);
		mAllQuestionBtn = (Button) findViewById(R.id.all_question_btn);
		mDoctorUnansweredBtn                 = (Button)findViewById(R.id.doctor_unanswered_btn);
		mDoctorAskBtn = (Button) findViewById(R.id.doctor_ask_btn);
		mDoctorAllQuestionBtn = (Button) findViewById(R.id.doctor_all_question_btn);
		mDoctorAnswerBtn                 = (Button)findViewById(R.id.doctor_answer_btn);
		mNo_content = (LinearLayout) findViewById(R.id.no_content);
		mNo_content_iv =(ImageView)findViewById(R.id.no_content_iv);
		mNo_content_tv =(TextView)findViewById(R.id.no_content_tv);

		mTextAskBtn = (ImageButton) findViewById(R.id.text_ask_btn);
		mPhoneAskBtn = (ImageButton) findViewById(R.id.phone_ask_btn);

		mRecordAskBtn = (ImageButton)findViewById(R.id.record_ask_btn);
		parent =(FrameLayout)findViewById(R.id.layout_partent);

		// The record button gets both a touch and a long-click listener. Touch handles press
		// timing and release, and the long click starts recording; onTouch returns false so the
		// long press can still be detected.
		mRecordAskBtn.setOnTouchListener(this);
		mRecordAskBtn.setOnLongClickListener(this);

		mQuestionBtn.setOnClickListener(this);
		mAllQuestionBtn.setOnClickListener(this);
		mTextAskBtn.setOnClickListener(this);
		mPhoneAskBtn.setOnClickListener(this);
		mDoctorAnswerBtn.setOnClickListener(this);
		mDoctorAskBtn.setOnClickListener(this);
		mDoctorAllQuestionBtn.setOnClickListener(this);
		mDoctorUnansweredBtn.setOnClickListener(this);   //添加的 btn
	}


	/**
	 * 初始化各视图
	 */
	private void initView() {

		// The search icon is set up first because the constructor hides it in view-only mode. The
		// loop and record views must exist before refreshContent or a recording runs.
		initQuestionSearch();
		/**
		 * 初始化mListView并收集数据
		 */
		initMainView();
		/**
		 * 初始化加速动画图
		 */
		initLoopView();
		/**
		 * 初始化录音动画图
		 */
		initRecordView();
	}

	private void initQuestionSearch() {
		mQusetionSearch =(ImageView)findViewById(R.id.question_search);
		mQusetionSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returning from search should keep the current lists, so the next onResume skips
				// refreshLoginOk.
				mRefreshList =false;
				mContext.startActivity(new Intent(mContext, SearchActivity.class));
			}
		});
	}

	/**
	 * 初始化主要内容区域视图
	 */
	private void initMainView() {

		// Listens for the login and logout broadcasts, which reset all lists through
		// refreshLoginOk; stopBroadCast unregisters the receiver in onDestroy.
		mDoctorIntentFilter = new IntentFilter();
		mDoctorIntentFilter.addAction("welnenix.yangsheng.LoginOK");
		mDoctorIntentFilter.addAction("welnenix.yangsheng.Logout");
		mContext.registerReceiver(mBroadcastReceiver, mDoctorIntentFilter);

		mServiceReceiver = new ServiceReceiver();

		{// 初始化myQuestionListView并收集数据
			mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.user_listview);
			// Item and scroll listeners go on the inner ListView that the pull-to-refresh wrapper
			// owns.
			mListView            =mPullRefreshListView.getRefreshableView();
			mListView.setOnItemClickListener(this);

			mListView.setFooterDividersEnabled(true);

			mQuestionListAdapter = new MyQuestionListAdapter(mContext,mActivity, MainQuestionPage.this);
			mQuestionListAdapter.setViweOnly(mViewOnly);//是否只显示我
			mQuestionListAdapter.setListView(mListView);

			mListView.setAdapter(mQuestionListAdapter);
			mListView.setOnItemLongClickListener(this);

			// Runs the phone-number task once at start. mPhoneList is still null then, so this run
			// can only fill the adapter; the task runs again when the phone dialog opens.
			mPhoneNumberAdapter = new PhoneNumberAdapter(mContext);
			new GetPhoneNumberTask().execute();
			// Pulling down and pulling up both reach refreshContent(boolean), which starts the
			// loading animation.
			mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

					//刷新的时候调用
					refreshContent();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					loadMoreContent();
				}
			});
			mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Saves the first visible row only when scrolling stops, keyed by the current
					// type. If the user scrolls the all-questions list to row 25, switches away
					// and back, updateQuestionList calls setSelection(25).
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						int position;
						//获取ListView当前显示的第一个ITEM项。
						position = mPullRefreshListView.getRefreshableView().getFirstVisiblePosition();
						if(mCurrentType == QuestionItem.MY_QUESTION) {
							myQuestionCurPosition = position;
						}
						else if(mCurrentType == QuestionItem.ALL_QUESTION) {
							allQuestionCurPosition = position;
						}
						else if(mCurrentType == QuestionItem.DOCTOR_UNANSWERED) {
							docUnanswerQuestionCurPosition = position;
						}
						else if(mCurrentType == QuestionItem.DOCTOR_ANSWER) {
							docAnswerQuestionCurPosition = position;
						}
					}

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
									 int visibleItemCount, int totalItemCount) {
					//不需要调用。
				}
			});
		}



		// The larger ask areas share onClick with the ask buttons, which treats each area and its
		// button the same way.
		mTextAskLayout = (LinearLayout) findViewById(R.id.ll_text_ask);
		mVoiceAskLayout = (LinearLayout) findViewById(R.id.ll_voice_ask);
		mTelAskLayout = (LinearLayout) findViewById(R.id.ll_telepone_ask);

		mTextAskLayout.setOnClickListener(this);
		mVoiceAskLayout.setOnClickListener(this);
		mTelAskLayout.setOnClickListener(this);

	}

	private void initLoopView() {
		mLoopLayout = findViewById(R.id.web_loading_animation);
		mLoopHint   = (TextView)mLoopLayout.findViewById(R.id.loop_hint);
		ImageView imageView = (ImageView)mLoopLayout.findViewById(R.id.loop_view);
		// The loop image's drawable must be an AnimationDrawable, or this cast throws.
		mLoopAnimationDrawable = (AnimationDrawable)imageView.getDrawable();
	}

	private void initRecordView() {
		mRecordLayout			= findViewById(R.id.record_animation);
		ImageView record_image	= (ImageView)mRecordLayout.findViewById(R.id.record_image);
		mRecordAnimationDrawable = (AnimationDrawable)record_image.getDrawable();
	}

	private void showRecordAnimation() {
		mRecordLayout.setVisibility(View.VISIBLE);
		mRecordAnimationDrawable.start();
	}

	private void HideRecordAnimation() {
		mRecordLayout.setVisibility(View.GONE);
		mRecordAnimationDrawable.stop();
	}

	/**
	 * Shows the loading overlay with the given hint. An id of 0 keeps the previous hint, and
	 * reloadData also puts the pull list into its refreshing state, which refreshContent checks to
	 * avoid starting twice.
	 */
	private void readyDoTask(int id, boolean reloadData) {
		if(reloadData) {
			mPullRefreshListView.setRefreshing(false);
		}
		mLoopLayout.setVisibility(View.VISIBLE);
		if(id != 0) mLoopHint.setText(id);
		mLoopAnimationDrawable.start();
	}

	/**
	 * Undoes readyDoTask and tells the pull list its refresh is over, so a later pull can start
	 * again.
	 */
	private void endDoTask() {
		mLoopAnimationDrawable.stop();
		mLoopLayout.setVisibility(View.GONE);
		mPullRefreshListView.onRefreshComplete();
	}

	/**
	 * 当QuestionList 列表数据更新的时候，同步更新到 UI
	 * @param questionList 新获取的数据
	 */
	private void updateQuestionList(ArrayList<QuestionItem> questionList) {
		// The list is cleared before anything else, so the not-logged-in branch below shows an
		// empty list.
		if (mQuestionlist == null) {
			mQuestionlist = new ArrayList<>();
		}
		mQuestionlist.clear();

	// A logged-out user's own list is always shown empty. The no-content hint text is not changed
	// on this path.
	if(!MyApp.isLoginOK() && this.mCurrentType == QuestionItem.MY_QUESTION) {
			mNo_content.setVisibility(View.VISIBLE);
			mQuestionListAdapter.setList(mQuestionlist);
			return;
		}
		mQuestionlist.addAll(questionList);
		mQuestionListAdapter.setList(mQuestionlist);
		// Restores the saved row for the current type; each value is -1 until that list has been
		// scrolled.
		if(mCurrentType == QuestionItem.MY_QUESTION) {
			mPullRefreshListView.getRefreshableView().setSelection(myQuestionCurPosition);
		}
		else if(mCurrentType == QuestionItem.ALL_QUESTION) {
			mPullRefreshListView.getRefreshableView().setSelection(allQuestionCurPosition);
		}
		else if(mCurrentType == QuestionItem.DOCTOR_ANSWER) {
			mPullRefreshListView.getRefreshableView().setSelection(docAnswerQuestionCurPosition);
		}
		else if(mCurrentType == QuestionItem.DOCTOR_UNANSWERED) {
			mPullRefreshListView.getRefreshableView().setSelection(docUnanswerQuestionCurPosition);
		}

		// The generic empty hint is set first, then replaced for the two doctor types.
		if(mQuestionlist.size() == 0) {
			mNo_content.setVisibility(View.VISIBLE);
			mNo_content_tv .setText(R.string.no_content_and_ask);
			if(mCurrentType==QuestionItem.DOCTOR_ANSWER){
				mNo_content_tv.setText(R.string.no_content_doc_unanswer);
			}else if(mCurrentType==QuestionItem.DOCTOR_UNANSWERED){
				mNo_content_tv.setText(R.string.no_content_doc_noquestion);
			}
		}
		else {
			mNo_content.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the ask screen with caller identifiers in the extras. It clears mRefreshList so
	 * returning does not reset the lists, and uses the fragment when one is set so the result is
	 * delivered there.
	 */
	private void enterSuggestEiteModule() {
		Intent intent = new Intent(mContext, SuggestEditeModule.class);
		intent.putExtra("from_package_name", "com.welnenix.yangsheng.activity");
		intent.putExtra("from_class_name", "MainActitvity");
		mRefreshList = false;
		if(fragment!=null){
			fragment.startActivityForResult(intent, RC_ADD_QUESTION);
		}else {
			mActivity.startActivityForResult(intent, RC_ADD_QUESTION);
		}
	}

	public void setFragment(Fragment f) {
		this.fragment = f;
	}

	/**
	 * 获取问题列表
	 * @param username 用户名
	 * @param cur_page_no 页码
	 * @return 目前总是返回 null
	 */
	public List<QuestionItem> getQuestionList(String username, int cur_page_no) {


		// exp stays "0" by default and for a doctor viewing all questions, and becomes "1" when
		// the user is not logged in.
		String account = MyApp.sUserInfo.mUsername;
		String exp = "0";
		if (mCurrentType == QuestionItem.ALL_QUESTION && MyApp.sUserInfo.isDoctor()) {    // 医生端所有问题
			exp = Integer.toString(0);
		}

		if(!MyApp.isLoginOK()) {
			exp = Integer.toString(1);
		}
		return null;
	}
	/**
	 *获取医生求助列表
	 * @param username 用户名
	 * @param cur_page_no 页码
	 * @return 目前总是返回 null
	 */
	public List<QuestionItem> getDoctorAskList(String username, int cur_page_no) {

		String account = MyApp.sUserInfo.mUsername;
		return null;
	}   //我的提问（提出的问题）

	/**
	 * 获取医生未回答求助列表
	 * @param username 用户名
	 * @param cur_page_no 页码
	 * @return 目前总是返回 null
	 */
	public List<QuestionItem> getDoctorUnansweredList(String username, int cur_page_no) {
		String account = MyApp.sUserInfo.mUsername;
		return null;
	}


	/**
	 * 改变按钮的颜色
	 */
	private void changeBtnTextColour() {

		// Colours both title rows at once so whichever row is visible matches the current type. In
		// the user types, the unpressed user button gets text_default; in the doctor types it gets
		// black. A type of -1 changes nothing.
		if (mCurrentType == QuestionItem.MY_QUESTION) {
			mDoctorAskBtn.setTextColor(mContext.getResources().getColor(R.color.text_pressed));
			mDoctorAllQuestionBtn.setTextColor(mContext.getResources().getColor(R.color.black));
			mDoctorUnansweredBtn.setTextColor(mContext.getResources().getColor(R.color.black));
			mQuestionBtn.setTextColor(mContext.getResources().getColor(R.color.text_pressed));
			mAllQuestionBtn.setTextColor(mContext.getResources().getColor(R.color.text_default));
			mDoctorAnswerBtn.setTextColor(mContext.getResources().getColor(R.color.black));
		} else if (mCurrentType == QuestionItem.ALL_QUESTION) {
			mDoctorAskBtn.setTextColor(mContext.getResources().getColor(R.color.black));
			mDoctorAllQuestionBtn.setTextColor(mContext.getResources().getColor(R.color.text_pressed));
			mDoctorUnansweredBtn.setTextColor(mContext.getResources().getColor(R.color.black));
			mAllQuestionBtn.setTextColor(mContext.getResources().getColor(R.color.text_pressed));
			mQuestionBtn.setTextColor(mContext.getResources().getColor(R.color.text_default));
			mDoctorAnswerBtn.setTextColor(mContext.getResources().getColor(R.color.black));
		}

		else if (mCurrentType == QuestionItem.DOCTOR_ANSWER) {
			mDoctorAskBtn.setTextColor(mContext.getResources().getColor(R.color.black));
			mDoctorAllQuestionBtn.setTextColor(mContext.getResources().getColor(R.color.black));
			mDoctorUnansweredBtn.setTextColor(mContext.getResources().getColor(R.color.black));
			mDoctorAnswerBtn.setTextColor(mContext.getResources().getColor(R.color.text_pressed));
			mAllQuestionBtn.setTextColor(mContext.getResources().getColor(R.color.black));
			mQuestionBtn.setTextColor(mContext.getResources().getColor(R.color.black));
		} else if (mCurrentType == QuestionItem.DOCTOR_UNANSWERED) {
			mDoctorAskBtn.setTextColor(mContext.getResources().getColor(R.color.black));
			mDoctorAllQuestionBtn.setTextColor(mContext.getResources().getColor(R.color.black));
			mDoctorUnansweredBtn.setTextColor(mContext.getResources().getColor(R.color.text_pressed));
			mDoctorAnswerBtn.setTextColor(mContext.getResources().getColor(R.color.black));
			mAllQuestionBtn.setTextColor(mContext.getResources().getColor(R.color.black));
			mQuestionBtn.setTextColor(mContext.getResources().getColor(R.color.black));
		}

	}

	/**
	 * 切换到"我的求助"
	 */
	public void getMyQuestion() {                  //     我的求助    点击事件
		// Disables the pressed button in both title rows so it cannot be re-selected, then shows
		// the list.
		mCurrentType = QuestionItem.MY_QUESTION;
		reset = true;
		changeBtnTextColour();
		mQuestionBtn.setEnabled(false);
		mAllQuestionBtn.setEnabled(true);
		mDoctorUnansweredBtn.setEnabled(true);
		mDoctorAnswerBtn.setEnabled(true);
		mDoctorAskBtn.setEnabled(false);
		mDoctorAllQuestionBtn.setEnabled(true);
		mPullRefreshListView.setHasMoreData(true);
		// A pending red-point refresh takes priority. Unlike the other three switches, both
		// branches of the else here redisplay the cache, even when it is empty.
		if(isMyQuestionNeedFresh) {
			isMyQuestionNeedFresh = false;
			refreshContent();
		}
		else {
			if(mMyQuestionlist.size() == 0) {
				updateQuestionList(mMyQuestionlist);
			}
			else {
				updateQuestionList(mMyQuestionlist);
			}
		}
	}

	/**
	 * 切换到"所有求助"
	 */
	public void getAllQuestion() {
		mCurrentType = QuestionItem.ALL_QUESTION;
		reset = true;
		changeBtnTextColour();
		mQuestionBtn.setEnabled(true);
		mAllQuestionBtn.setEnabled(false);
		mDoctorUnansweredBtn.setEnabled(true);
		mDoctorAnswerBtn.setEnabled(true);
		mDoctorAskBtn.setEnabled(true);
		mDoctorAllQuestionBtn.setEnabled(false);
		mPullRefreshListView.setHasMoreData(true);
		if(isMyQuestionNeedFresh) {
			isMyQuestionNeedFresh = false;
			refreshContent();
		}
		else {
			// An empty cache starts a refresh instead of showing an empty list.
			if(mAllQuestionlist.size() == 0) {
				refreshContent();
			}
			else {
				updateQuestionList(mAllQuestionlist);  //直接获取数据源里数据
			}
		}
	}

	/**
	 *获取求助问题回答数据
	 */
	public void getDoctorAnswerData() {        //医生求助回答
		mCurrentType = QuestionItem.DOCTOR_ANSWER;
		reset = true;
		changeBtnTextColour();
		mQuestionBtn.setEnabled(true);
		mAllQuestionBtn.setEnabled(true);
		mDoctorUnansweredBtn.setEnabled(true);
		mDoctorAnswerBtn.setEnabled(false);
		mDoctorAskBtn.setEnabled(true);
		mDoctorAllQuestionBtn.setEnabled(true);
		mPullRefreshListView.setHasMoreData(true);
		if(isMyQuestionNeedFresh) {
			isMyQuestionNeedFresh = false;
			refreshContent();
		}
		else {
			if (mDoctorAnswerlist.size() == 0) {
				refreshContent();
			}
			else {
				updateQuestionList(mDoctorAnswerlist);
			}
		}
	}

	/**
	 *获取求助问题被回答数据
	 */
	public void getDoctorUnansweredData() {                            //医生未回答问题
		mCurrentType = QuestionItem.DOCTOR_UNANSWERED;
		reset = true;
		changeBtnTextColour();
		mQuestionBtn.setEnabled(true);
		mAllQuestionBtn.setEnabled(true);
		mDoctorAnswerBtn.setEnabled(true);
		mDoctorUnansweredBtn.setEnabled(false);
		mDoctorAskBtn.setEnabled(true);
		mDoctorAllQuestionBtn.setEnabled(true);
		mPullRefreshListView.setHasMoreData(true);
		if(isMyQuestionNeedFresh) {
			isMyQuestionNeedFresh = false;
			refreshContent();
		}
		else {
			if (mDoctorUnansweredlist.size() == 0) {
				refreshContent();
			}
			else {
				updateQuestionList(mDoctorUnansweredlist);
			}
		}
	}

	/**
	 * Opening the ask screen requires login; otherwise the login screen opens with REQCODE_LOGIN.
	 */
	public void enterTextAsk() {
		if (MyApp.isLoginOK()) {
			enterSuggestEiteModule();
		} else {
			gotoLogin();
		}
	}

	@Override
	public void onClick(View v) {
		// The doctor-row and user-row buttons for the same list go to the same handler.
		int valueId =  v.getId();
		if(valueId == R.id.doctor_ask_btn){
			getMyQuestion();
		}else if(valueId == R.id.my_question_btn){
			getMyQuestion(); //我的求助
		}else if(valueId == R.id.doctor_all_question_btn){
			getAllQuestion();
		}else if (valueId == R.id.all_question_btn){
			getAllQuestion();
		}else if(valueId == R.id.doctor_unanswered_btn){
			getDoctorUnansweredData();  //医生未回答
		}else if(valueId == R.id.doctor_answer_btn){
			getDoctorAnswerData();      //医生回答
		} else if (valueId == R.id.text_ask_btn || valueId ==R.id.ll_text_ask) {
			enterTextAsk();
		} else if (valueId ==  R.id.phone_ask_btn || valueId ==R.id.ll_telepone_ask){
			// A phone ask needs login, then VIP status: VIP users get the doctor phone dialog and
			// others get the purchase dialog.
			if (MyApp.isLoginOK()) {
				if (MyApp.sUserInfo.isVIP()) {
					actionDialog();  //显示医生信息
				} else {
					warnDialog();
				}
			} else {
				gotoLogin();
			}
		}
	}

	private void gotoLogin() {
		// Always started from the activity, even when a fragment is set, so the result arrives in
		// the activity's onActivityResult.
		mActivity.startActivityForResult(new Intent(mContext, LoginActivity.class), REQCODE_LOGIN);
	}

	/**
	 * 开始刷新数据
	 */
	private void refreshContent(boolean loadMore) {
		// loadMore is not read, so pulling up and down behave the same. The isRefreshing check
		// keeps a second pull from restarting the animation while one is running.
		if(!mPullRefreshListView.isRefreshing()) {
			int loopTextId = R.string.online_loading;
			readyDoTask(loopTextId, true);
		}
	}

	private void refreshContent() {            //主页的刷新
		refreshContent(false);
	}

	private void loadMoreContent() {
		refreshContent(true);
	}


	// 打电话
	private void actionDialog() {

		// Builds the doctor phone dialog. Taps on its list reach onItemClick through mPhoneList.
		Dialog dialog = new Dialog(mContext, R.style.alart_dialog_style);

		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mLayoutInflater.inflate(R.layout.phone_number_list, (ViewGroup)findViewById(R.id.layout_myview));

		// 将要打电话的医生列表
		mPhoneList = (ListView) view.findViewById(R.id.mylistview);
		mTextView = (TextView) view.findViewById(R.id.textview);
		mPhoneList.setOnItemClickListener(this);

		dialog.setContentView(view);
		dialog.show();
		// The size is in pixels: on a 1080x1920 screen the dialog is 980 wide and 1920/2-100=860
		// high.
		dialog.getWindow().setLayout(mActivity.getWindowManager().getDefaultDisplay().getWidth()-100, mActivity.getWindowManager().getDefaultDisplay().getHeight()/2 - 100);
		dialog.setCanceledOnTouchOutside(true);

		// A fresh task fills the adapter and attaches it to the newly created mPhoneList, or shows
		// the empty-list text.
		new GetPhoneNumberTask().execute();
	}
	/**
	 * Background step of the VIP upgrade, started with the found device address. Its result code
	 * is handed to WebService.getErrorString unless it is 0.
	 */
	private class BecomeVipTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			return -101;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Closes the wait dialog opened by the to-VIP button before reporting the outcome.
			dismissWaitDialog();
			if (result == 0) {
				// A result of 0 marks the signed-in user as VIP locally.
				MyApp.sUserInfo.setVIP();
				Toast.makeText(mContext, getResources().getString(R.string.register_become_vip), Toast.LENGTH_SHORT).show();
			}
			else {
				String message = WebService.getErrorString(mContext, result);
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
	// 购买警告弹出框
	private void warnDialog() {
		// Kept in a field so OnClickListenerImp can dismiss it from any of its three buttons.
		mDialog = new Dialog(mContext, R.style.alart_dialog_style);
		View view = View.inflate(mActivity, R.layout.vip_alart, null);

		Button cancelBtn = (Button) view.findViewById(R.id.cancle_btn);
		Button buyBtn = (Button) view.findViewById(R.id.buy_btn);
		Button toVipBtn = (Button)view.findViewById(R.id.to_vip_button);

		mDialog.setContentView(view);
		mDialog.show();
		// Full screen width and one third of the screen height, in pixels.
		mDialog.getWindow().setLayout(mActivity.getWindowManager().getDefaultDisplay().getWidth(),
				mActivity.getWindowManager().getDefaultDisplay().getHeight() / 3);

		cancelBtn.setOnClickListener(new OnClickListenerImp());
		buyBtn.setOnClickListener(new OnClickListenerImp());
		toVipBtn.setOnClickListener(new OnClickListenerImp());

		mDialog.setCanceledOnTouchOutside(true);

	}



	/**
	 * Handles the purchase dialog's three buttons with separate if checks. Each one dismisses the
	 * dialog first.
	 */
	class  OnClickListenerImp implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.cancle_btn) {
				mDialog.dismiss();

			}
			if (id == R.id.buy_btn) {
				mDialog.dismiss();

				if(mActivity != null) {
					mActivity.startActivity(new Intent(mActivity, MallActivity.class));
				}
				else {
					Log.e("MainQuestionPage","mActivity is null");
				}

			}
			if(id == R.id.to_vip_button) {
				mDialog.dismiss();

				// A logged-in user upgrades by scanning for a nearby device; a logged-out user is
				// sent to device-serial registration, whose result is handled in onActivityResult.
				if (MyApp.isLoginOK()) {
					ShowWaitDialog();
					if (mIsFirstin) {
						mIsFirstin = false;
						// The first press only constructs the scanner with this listener; start()
						// is called on later presses.
						mScanJDF = new OScanJDFMachineSerial(mContext, new OScanJDFMachineSerial.scanJDFListener() {
							@Override
							public void scanStart() {
								mBleList.clear();
							}

							@Override
							public void scanOver() {
								// When nothing was found, the wait dialog is closed here. When a
								// device was found, BecomeVipTask closes it instead.
								if (mBleList.size() == 0) {
									dismissWaitDialog();
									Toast.makeText(mContext, getResources().getString(R.string.register_no_find_jdf), Toast.LENGTH_LONG).show();
								}

							}

							@Override
							public void findDevice(String deviceAddr) {

								// The first new address stops the scan and starts exactly one
								// upgrade task with that address.
								if (!mBleList.contains(deviceAddr)) {
									mBleList.add(deviceAddr);
									mScanJDF.stop();
									(new BecomeVipTask()).execute(deviceAddr);
								}
							}

							@Override
							public void noBlueTooth() {
								mIsBTExist = false;
								Toast.makeText(mContext, getResources().getString(R.string.no_bluetooth_func), Toast.LENGTH_SHORT).show();
								dismissWaitDialog();
							}
						});
					} else {
						if (!mIsBTExist) {
							Toast.makeText(mContext, getResources().getString(R.string.no_bluetooth_func), Toast.LENGTH_SHORT).show();
							dismissWaitDialog();
						} else {
							mScanJDF.start();
						}
					}
				} else {
					Intent intent = new Intent(mContext, RegisterByJDFMachineActivity.class);
					mActivity.startActivityForResult(intent, REQUEST_JDF_MACHINE_SERIAL_REGISTER);
				}
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// While a row is being deleted, taps on the list are ignored.
		if(isItemDeleting) {
			return;
		}

		mRefreshList = false;
		if(parent == mListView) {                //定位到子页面
			// The adapter's item id is used as an index into mQuestionlist. Rows with a negative
			// question id are local placeholders added by showAddQuestion, which uses -1, and they
			// do not open.
			if (mQuestionlist.get((int) id).getId() < 0) {
				return;
			}
			// Records this page and the index so getCurrentItemQuestionid can later find which
			// question the detail screen shows.
			UpdateManager.getInstance().setKeepWatchPageListData(this, (int) id);
			MyQuestionListAdapter.ViewHolder holder = (MyQuestionListAdapter.ViewHolder) view.getTag();
			QuestionItem item = mQuestionlist.get((int) id);
			// Only the owner's rows with a new-comment mark of exactly 1 have their icon reset on
			// open.
			if(item.getUsername().equals(MyApp.sUserInfo.mUsername)) {
				if(item.getHasNewComment() == 1) {
					holder.setBlackIcon(mContext);
				}
			}

			isTeacherHuang = false;

			//传递到详情页面
			DetailQuestionActivity.setQuestionItem(item);

				Intent  intent = new Intent(mActivity, DetailQuestionActivity.class);
				intent.putExtra("frompage", "MainQuestionPage");
				intent.putExtra("viewOnly", mViewOnly);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mActivity.startActivity(intent);


		}

		else if(parent == mPhoneList) {       //拨打所选医生的电话
			// Dials the chosen doctor directly, which needs the call-phone permission. It records
			// the start time and name so the call length can be measured on return.
			Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mPhoneNumberAdapter.getList().get(position).getTelephone()));
			mContext.startActivity(intent1);
			mPhoneTimeStart=System.currentTimeMillis();
			mJiuDFname=mPhoneNumberAdapter.getList().get(position).getJiuDFname();

		}
	}

	/**
	 * Copies the praise and comment counts from the returned "questionItem" extra onto every
	 * cached item of the current type with the same id. The adapter is given that cache list
	 * directly rather than mQuestionlist.
	 */
	public void onUpdateNums(int requestCode, int resultCode, Intent intent) {
		if (resultCode != Activity.RESULT_OK) return;
		QuestionItem questionItem = (QuestionItem)intent.getExtras().getSerializable("questionItem");
		if(mCurrentType == QuestionItem.ALL_QUESTION) {
			for(QuestionItem singleItem : this.mAllQuestionlist) {
				if(singleItem.getId() == questionItem.getId()) {
					singleItem.setPraiseNum(questionItem.getPraiseNum());
					singleItem.setCommentNum(questionItem.getCommentNum());
					mQuestionListAdapter.setList(mAllQuestionlist);
				}
			}
		}
		else if(mCurrentType == QuestionItem.MY_QUESTION) {
			for(QuestionItem singleItem : this.mMyQuestionlist) {
				if(singleItem.getId() == questionItem.getId()) {
					singleItem.setPraiseNum(questionItem.getPraiseNum());
					singleItem.setCommentNum(questionItem.getCommentNum());
					mQuestionListAdapter.setList(mMyQuestionlist);
				}
			}
		}
		else if(mCurrentType == QuestionItem.DOCTOR_ANSWER) {
			for(QuestionItem singleItem : this.mDoctorAnswerlist) {
				if(singleItem.getId() == questionItem.getId()) {
					singleItem.setPraiseNum(questionItem.getPraiseNum());
					singleItem.setCommentNum(questionItem.getCommentNum());
					mQuestionListAdapter.setList(mDoctorAnswerlist);
				}
			}
		}
		else if(mCurrentType == QuestionItem.DOCTOR_UNANSWERED) {
			for(QuestionItem singleItem : this.mDoctorUnansweredlist) {
				if(singleItem.getId() == questionItem.getId()) {
					singleItem.setPraiseNum(questionItem.getPraiseNum());
					singleItem.setCommentNum(questionItem.getCommentNum());
					mQuestionListAdapter.setList(mDoctorUnansweredlist);
				}
			}
		}
	}
	/**
	 * Inserts a local placeholder with id -1 at the top of the user's own list. With an intent it
	 * carries the typed text and picture; without one it carries the recording path and empty
	 * text.
	 */
	private void showAddQuestion(Intent intent) {
		String questionContent = null;
		String  questionPicture = null;
		String questionSoundTime = null;
        if(intent != null) {
            questionContent = intent.getStringExtra("questioncontent");
    		questionPicture = intent.getStringExtra("questionPicture");
            questionSoundTime = null;
        }
        else {
            questionSoundTime = mSoundDataPath.toString();
            questionContent = "";
        }
		QuestionItem item = new QuestionItem();
		item.setId(-1);
		item.setUsername(MyApp.sUserInfo.mUsername);
		item.setContent(questionContent);
		if(TextUtils.isEmpty(questionPicture)) {
			item.setHasPicture(0);
		}
		else {
			item.setHasPicture(1);
			item.setPictureUrl(questionPicture);
		}
		if(TextUtils.isEmpty(questionSoundTime)) {
			item.setHasRecord(0);
		}
		else {
			item.setHasRecord(1);
			// The recording path is stored through setPictureUrl, the same field the picture path
			// uses.
			item.setPictureUrl(questionSoundTime);
		}
		item.setCommentNum(0);
		item.setPraiseNum(0);
		item.setCreatTime(getResources().getString(R.string.just_now));
		mMyQuestionlist.add(0, item);
		isAddQuestionOnListView = true;
		// Redisplays the user's own list whatever the current type is, which also restores that
		// list's saved row.
		updateQuestionList(mMyQuestionlist);
	}
	@Override
	public void onResume() {
		super.onResume();
		System.out.println(getClass().getSimpleName() + "onResume");
		// Red-point markers are refreshed on every resume, not only the first.
		QuestionNewCommentManager.getInstance().UpdataRedPoint();
		if(isfirstLoad) {
			isfirstLoad = false;
			// View-only pages start on the user's own list, and full pages start on all questions.
			if (mViewOnly) {
				mCurrentType = QuestionItem.MY_QUESTION;
			}else {
				mCurrentType = QuestionItem.ALL_QUESTION;
			}
			mQuestionBtn.setEnabled(true);
			mAllQuestionBtn.setEnabled(false);
			refreshContent();
		}
		changeBtnTextColour();
		// When another screen flagged a data change, the current type's cache is redisplayed and
		// the flag is cleared so this happens once.
		if(UpdateManager.getInstance().ismDataIsChange()) {
			if(mCurrentType == QuestionItem.ALL_QUESTION) {
				updateQuestionList(mAllQuestionlist);
			}
			else if(mCurrentType == QuestionItem.MY_QUESTION) {
				updateQuestionList(mMyQuestionlist);
			}
			else if(mCurrentType == QuestionItem.DOCTOR_ANSWER) {
				updateQuestionList(mDoctorAnswerlist);
			}
			else if(mCurrentType == QuestionItem.DOCTOR_UNANSWERED) {
				updateQuestionList(mDoctorUnansweredlist);
			}
			UpdateManager.getInstance().setmDataIsChange(false);
		}

		// A non-zero start means a call was placed from this page. Elapsed milliseconds are turned
		// into whole seconds (125400 ms gives 125), and the start is reset to 0 so the call is
		// timed only once.
		if(mPhoneTimeStart!=0){
			mPhoneTimeEnd=System.currentTimeMillis();
			if(mPhoneTimeStart!=null){
				long dstance=(mPhoneTimeEnd-mPhoneTimeStart)/1000;
				mPhoneTimeStart=(long) 0;
			}
		}
 		// Skips the full reset once after a screen launched from this page; any other resume
 		// clears and reloads every list.
 		if(mRefreshList)
 		{
 			refreshLoginOk();
		}
		mRefreshList = true;
		showFloatButton();
	}

	@Override
	public void onStop(){
		super.onStop();
		hideFloatButton();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		hideFloatButton();
	}

	@Override
	public void onDestroy() {
		// Unregisters the login/logout receiver and the message listener, and releases the scanner
		// if one was built.
		super.onDestroy();
		stopBroadCast();
		unRegisterMsgOnRecever();
		if(mScanJDF != null){
			mScanJDF.release();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(requestCode == RC_ADD_QUESTION) {
			onAddQuestion(requestCode, resultCode, intent);
		}
		else if(requestCode == RC_UPDATE_NUM) {
			onUpdateNums(requestCode, resultCode, intent);
		}
		else if(requestCode == REQUEST_JDF_MACHINE_SERIAL_REGISTER){
			// On success the registration screen returns "username" and "passwd" extras, which
			// JDFSerialLoginTask uses to log in.
			if(resultCode == Activity.RESULT_OK){
				Toast.makeText(mContext,getResources().getString(R.string.register_become_vip), Toast.LENGTH_SHORT).show();
				Bundle bd=intent.getExtras();
				mAccount=(String)bd.get("username");
				mPassword=(String)bd.get("passwd");
				(new JDFSerialLoginTask()).execute();
			}
		}
		else if (requestCode == REQCODE_LOGIN) {
			// Only a successful login whose result carries "isRegisterSuccess" set to true passes
			// true; every other outcome passes false.
			if(resultCode == 	Activity.RESULT_OK) {
				if(intent != null && intent.hasExtra("isRegisterSuccess")){
					if(intent.getBooleanExtra("isRegisterSuccess",false)) {
						saveRegisterBehavior(true);
					}else {
						saveRegisterBehavior(false);
					}
				} else {
					saveRegisterBehavior(false);
				}
			} else {
				saveRegisterBehavior(false);
			}
		}
	}

	/**
	 * The flag is final so the background runnable can capture it.
	 */
	private void saveRegisterBehavior(final boolean isRegisterFinish) {
		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();


	}

	/**
	 * Logs in with the credentials returned by serial registration and marks the user as VIP on
	 * success. The login dialog cannot be cancelled.
	 */
	private class JDFSerialLoginTask extends AsyncTask<Void, Void, Integer> {
		private MyWaitDialog mLoginDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mLoginDialog == null) {
				mLoginDialog = new MyWaitDialog(mContext, 0, R.string.login_dialog_message);
				mLoginDialog.setCancelable(false);
				mLoginDialog.setCanceledOnTouchOutside(false);
			}
			mLoginDialog.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int ret;
			try {
				// The account is first resolved to a username on the worker thread. Any exception
				// is turned into the -102 result, which is then reported through getErrorString.
				ret = MyApp.loginInBackground( WebService.getUsernameByAccount(mAccount), mPassword);
			} catch (Exception e) {
				ret = -102;
				e.printStackTrace();
			}

			return ret;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (mLoginDialog != null && mLoginDialog.isShowing()) {
				mLoginDialog.dismiss();
			}

			if (result == 0) {
				// 登录成功
				MyApp.onLoginOK();
				MyApp.sUserInfo.setVIP();
			} else {
				// 登录失败
				String message = WebService.getErrorString(mContext, result);
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

	}

	/***
	 * 添加提问返回
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 */
	public void onAddQuestion(int requestCode, int resultCode, Intent intent) {
		// Cancelled or failed asks return without any work.
		if (resultCode != Activity.RESULT_OK)
			return;
		addQuestionOperation(requestCode,intent);
	}


	// 提问后检查投诉信息
	private void addQuestionOperation(int requestCode, Intent intent) {
		// After an ask, this checks on a background thread whether the current user has a
		// complaint notice. A non-empty reply is shown as a long toast; an UnknownHostException
		// leaves the result null, so nothing is shown.
		AsyncTask checkComplaint = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... voids) {
				String content = null;
				try {
					String uesrId = MyApp.sUserInfo.mUsername;

					content = WebResService.checkComplaint(uesrId);

				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				return content;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if(!TextUtils.isEmpty(result)) {
					Toast.makeText(mContext,result, Toast.LENGTH_LONG).show();
				}
			}

		};
		checkComplaint.execute();
	}

	private void ShowWaitDialog() {
		// show() sits inside the null check, so the dialog is shown only when it is first created;
		// later calls return without showing it.
		if (mWaitDialog == null) {
			mWaitDialog = new MyWaitDialog(mContext, 0, R.string.wait_processing);
			mWaitDialog.setCancelable(false);
			mWaitDialog.setCanceledOnTouchOutside(false);
			mWaitDialog.show();
		}

	}

	private void dismissWaitDialog() {
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
		}
	}

	/**
	 * Nulling the filter records that the receiver was unregistered, so a second call skips
	 * unregisterReceiver, which throws for a receiver that is not registered.
	 */
	private void stopBroadCast() {
		if(mDoctorIntentFilter != null){
			if (mBroadcastReceiver !=null){
				mContext.unregisterReceiver(mBroadcastReceiver);
			}
			mDoctorIntentFilter = null;
		}
	}
	/**
	 * Initialized at declaration, before the constructor body runs, so it already exists when
	 * initMainView registers it.
	 */
	private  BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("welnenix.yangsheng.LoginOK") || action.equals("welnenix.yangsheng.Logout")){
				refreshLoginOk();
			}
		}
	};
	public ArrayList<QuestionItem> getmMyQuestionlist() {
		return mMyQuestionlist;
	}

	/**
	 * Replaces the cache reference; the displayed mQuestionlist is unaffected until the next
	 * updateQuestionList.
	 */
	public void setmMyQuestionlist(ArrayList<QuestionItem> mMyQuestionlist) {
		this.mMyQuestionlist = mMyQuestionlist;
	}

	public ArrayList<QuestionItem> getmAllQuestionlist() {
		return mAllQuestionlist;
	}

	public ArrayList<QuestionItem> getmDoctorAnswerlist() {
		return mDoctorAnswerlist;
	}

	public void setmDoctorAnswerlist(ArrayList<QuestionItem> mDoctorAnswerlist) {
		this.mDoctorAnswerlist = mDoctorAnswerlist;
	}

	public ArrayList<QuestionItem> getmDoctorUnansweredlist() {
		return mDoctorUnansweredlist;
	}

	public void setmDoctorUnansweredlist(ArrayList<QuestionItem> mDoctorUnansweredlist) {
		this.mDoctorUnansweredlist = mDoctorUnansweredlist;
	}

	public void setmAllQuestionlist(ArrayList<QuestionItem> mAllQuestionlist) {
		this.mAllQuestionlist = mAllQuestionlist;
	}

	public int getmCurrentType() {
		return mCurrentType;
	}

	/**
	 * Changes the type without touching buttons or the list; the next switch, resume or update
	 * applies it.
	 */
	public void setmCurrentType(int mCurrentType) {
		this.mCurrentType = mCurrentType;
	}


	/**
	 * Creates the sound directory when it is missing and points the recording at temp.mp3 inside
	 * it, so each new recording reuses that file.
	 */
	public  void setRecordPath() {

		String generatePath = ConfigUtil.QUESTION_SOUND_PATH;
		File path =new File (generatePath);
		if (!path.exists()) {
			path.mkdirs();
			Log.v(TAG, "创建录音文件！" + path.exists());
		}
		mSoundDataPath = new File(path, "temp.mp3");
	}
	private void startRecord() {
		// A new recorder is built for each recording, and recorder errors arrive at mhaHandler as
		// MSG_ERROR.
		mMP3Recorder = new MP3Recorder(mSoundDataPath.getAbsolutePath(),8000);
		mMP3Recorder.setHandle(mhaHandler);
		mMP3Recorder.start();
	}
	private void stopRecord() {
		if(mMP3Recorder != null) {
			mMP3Recorder.stop();
		}
	}
	/**
	 * Returns 0 when no recorder has been created, which onTouch treats as an empty recording.
	 */
	private int getRecordSize(){
		if(mMP3Recorder != null) {
			return mMP3Recorder.getRecordsize();
	}
		else {
			return 0;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Recording starts only for a logged-in user. Returning false leaves the event unconsumed,
		// as onTouch also does.
		if(v.getId() == R.id.record_ask_btn) {
			if (!(MyApp.isLoginOK())){
				gotoLogin();
			} else {
				startRecord();
				hasRecord = true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v.getId() == R.id.record_ask_btn) {
			// The press time is recorded and the animation shown even when logged out; the release
			// branch then just hides the animation.
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				mRecordTime = System.currentTimeMillis();
				showRecordAnimation();
			}
			else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
				HideRecordAnimation();
				if(!(MyApp.isLoginOK())){
					//未登录时不处理录音
				} else {
					// Only a press that started recording is finished here. A recording must last
					// over 3000 ms and have non-zero size to count as an ask; a 2.5 s hold shows
					// the too-short toast.
					if (hasRecord) {
						hasRecord = false;
						stopRecord();
					    if((System.currentTimeMillis() - mRecordTime) > 3000) {
							if(getRecordSize() != 0 ) {
								addQuestionOperation(0, null);
							}
						} else {
							Toast.makeText(mContext, R.string.record_time_short, Toast.LENGTH_LONG).show();
						}
					}
					// Cleared after every logged-in release so a stale press time is never reused.
					mRecordTime = 0;
				}
			}
		}
		return false;
	}
	/**
	 * Only acts when logged in. Doctors get the doctor row with the unanswered list selected, and
	 * other users get the user row with their own list selected. When logged out, the layout and
	 * type are left as they are.
	 */
	private  void refreshButtonLayout() {
		if (MyApp.isLoginOK()) {
			if (MyApp.sUserInfo.isDoctor()) {                      //医生的
				mDoctorLinearLayout.setVisibility(View.VISIBLE); //可见
				mUserLinearLayout.setVisibility(View.INVISIBLE);
				mCurrentType =QuestionItem.DOCTOR_UNANSWERED;
				mDoctorUnansweredBtn.setEnabled(false);
				mDoctorUnansweredBtn.setText(getResources().getString(R.string.doctor_unanswered));
				mDoctorAnswerBtn.setEnabled(true);
				mDoctorAnswerBtn.setText(getResources().getString(R.string.doctor_answer));
				mDoctorAskBtn.setEnabled(true);
				mDoctorAskBtn.setText(getResources().getString(R.string.my_question_doctor));
				mDoctorAllQuestionBtn.setEnabled(true);
				mDoctorAllQuestionBtn.setText(getResources().getString(R.string.all_question_doctor));

				if (mMyQuestionlist.size() == 0) {
					refreshAddQuestionContent();
				}
			} else {
				mUserLinearLayout.setVisibility(View.VISIBLE);
				mDoctorLinearLayout.setVisibility(View.INVISIBLE);
				mCurrentType = QuestionItem.MY_QUESTION;
				mQuestionBtn.setEnabled(false);
				mQuestionBtn.setText(getResources().getString(R.string.my_question));
				mAllQuestionBtn.setEnabled(true);
				mAllQuestionBtn.setText(getResources().getString(R.string.all_question));
			}
		}
	}
	public void refreshAddQuestionContent() {
	}
	/**
	 * Empties every cache before choosing the layout, then starts loading. The colours are set
	 * last because refreshButtonLayout may have changed the type.
	 */
	private void refreshLoginOk() {                    //关键刷新
		if(mMyQuestionlist!=null){
			mMyQuestionlist.clear();
		}if(mAllQuestionlist!=null){
		mAllQuestionlist.clear();
		}if(mDoctorAnswerlist!=null){
		mDoctorAnswerlist.clear();
		}if(mDoctorUnansweredlist!=null) {
			mDoctorUnansweredlist.clear();
		}
		refreshButtonLayout();
		refreshContent();
		changeBtnTextColour();

	}

	//获取最前Activity
	String getTopActivity(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);
		if (runningTaskInfos != null) {
			return (runningTaskInfos.get(0).topActivity).getShortClassName();
		} else
			return null;
	}

	private String getCurrentItemQuestionid()
	{
		String result="";
		// The index saved by onItemClick points into mQuestionlist, whose order matches the
		// current type's cache. For example, index 3 under all questions gives the id of that
		// cache's fourth item as a string.
		int id=UpdateManager.getInstance().getmDataListIndex();
		if(-1==id){
			return result;
		}
		QuestionItem item=null;

		if (getmCurrentType()==QuestionItem.ALL_QUESTION){
			item=getmAllQuestionlist().get(id);
		}else if(getmCurrentType()==QuestionItem.MY_QUESTION){
			item=getmMyQuestionlist().get(id);
		}else if(getmCurrentType()==QuestionItem.DOCTOR_ANSWER){
			item=getmDoctorAnswerlist().get(id);
		}else if(getmCurrentType()==QuestionItem.DOCTOR_UNANSWERED){
			item=getmDoctorUnansweredlist().get(id);
		}

		result=item.getId()+"";

		return result;

	}
	private void refreshRedPoint(String qid)
	{
		String topActivityName =  getTopActivity(mContext);

		 // No mark is added when the detail screen is on top and showing this same question, or
		 // when no index was saved. Otherwise the question is added to the new-comment set, the
		 // markers are redrawn and loading starts.
		 if(topActivityName.equals(".activity.DetailQuestionActivity")&& getCurrentItemQuestionid().equals(qid))
		 {  }else if(topActivityName.equals(".activity.DetailQuestionActivity")&& getCurrentItemQuestionid().equals(""))
		 {     }else{
			QuestionNewCommentManager.getInstance().addQuestion(qid);
			QuestionNewCommentManager.getInstance().UpdataRedPoint();
			 refreshContent();
		}
	}


	@Override
	public void onReceived(MessageManager.RecvMsgItem item) {
		int type = item.mType;
		String from = item.mOther;
		String detail = item.mMessage;

		Log.d("xzjj", "xzj-----------------------你有新的消息  type=" + type);

		switch (type) {
			case SocketClient.FUNC_QUESTION_ANSWER://问题有新的评论, 消息内容以问题 id 开头

				String id_andtime = detail;

				String[] id = id_andtime.split(",");
				String id_ = id[0];

				Message msg = new Message();
				msg.obj = id_;
				msg.what = REFRESH_RED_POINT;
				mhaHandler.sendMessage(msg);
				break;
			default:
				break;
		}
	}
	/**
	 * A no-argument Handler uses the looper of the thread that builds this page. It is initialized
	 * before the constructor body, so it is ready for startRecord and onReceived.
	 */
	private Handler mhaHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MP3Recorder.MSG_ERROR://录音出错
					// A recorder error clears hasRecord so the following touch-up does not try to
					// finish the recording.
					hasRecord = false;
					Toast.makeText(mActivity, R.string.record_error, Toast.LENGTH_LONG)
							.show();
					break;

				case REQUEST_TIME_OUT:
					Toast.makeText(getContext(), R.string.network_time_out,
							Toast.LENGTH_SHORT).show();
					endDoTask();
					break;
				case REFRESH_RED_POINT:
					String id_ = (String) msg.obj;
					// Besides marking the question, this makes the next list switch reload instead
					// of showing its cache.
					isMyQuestionNeedFresh = true;
					refreshRedPoint(id_);

					break;
				default:
					break;
			}
		}
	};

	public static void setMasterAnsewerFlag(boolean isMaster){
		isTeacherHuang = isMaster;
	}
	public static boolean getMasterAnsewerFlag() {
		return isTeacherHuang;
	}


	@Override
	public void onMessageClear(String type) {

	}

	/**
	 * Times a call from the phone state. OFFHOOK records the start; IDLE computes the elapsed
	 * seconds and looks up the doctor name whose number matches the one dialled. Any lookup
	 * exception is caught and printed.
	 */
	class TeleListener extends PhoneStateListener{

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
				case TelephonyManager.CALL_STATE_RINGING:
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					//有时打电话还没有接通时，就又挂断.空号跳过。
					mPhoneTimeEnd=System.currentTimeMillis();
					if(mPhoneTimeStart!=null){
						long dstance=(mPhoneTimeEnd-mPhoneTimeStart)/1000;
						String dialPhoneNum=mServiceReceiver.getDialPhoneNum();
						try {
							if(mPhoneNumberAdapter!=null){
								for(int i=0;i<mPhoneNumberAdapter.getList().size();i++){
									if(mPhoneNumberAdapter.getList().get(i).getTelephone().equals(dialPhoneNum)){
										mJiuDFname=mPhoneNumberAdapter.getList().get(i).getJiuDFname();
										break;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					mPhoneTimeStart=System.currentTimeMillis();
					break;

			}
		}
	}

	/**
	 * Delivers the list field, which starts null, to onPostExecute. A null or empty list shows the
	 * dialog's empty text when the dialog exists; otherwise the adapter gets the list, and the
	 * adapter is attached once mPhoneList exists.
	 */
	private class GetPhoneNumberTask extends AsyncTask<Void, Void, ArrayList<UserItem>> {
		private  ArrayList<UserItem> list = null;
		@Override
		protected ArrayList<UserItem> doInBackground(Void... params) {
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<UserItem> list) {
			if (list == null || list.size() == 0) {
				if(mTextView != null) {
					mTextView.setVisibility(View.VISIBLE);
				}
			}
			else {
				mPhoneNumberAdapter.setList(list);
			}
			if(mPhoneList != null) {
				mPhoneList.setAdapter(mPhoneNumberAdapter);
			}

		}
	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, final View view,
			int position, long id) {

		// Picks the cache for the current type. With no type chosen yet there is nothing to act
		// on, and false lets the touch go on as a normal click.
		ArrayList<QuestionItem> datasList = null;
		if(mCurrentType == QuestionItem.MY_QUESTION)
			datasList = mMyQuestionlist;
		else if(mCurrentType == QuestionItem.ALL_QUESTION)
			datasList = mAllQuestionlist;
		else if(mCurrentType == QuestionItem.DOCTOR_ANSWER)
			datasList = mDoctorAnswerlist;
		else if(mCurrentType == QuestionItem.DOCTOR_UNANSWERED)
			datasList = mDoctorUnansweredlist;
		if(datasList == null) return false;

		// The adapter's item id is used directly as an index into the current cache.
		final QuestionItem item = datasList.get((int)id);
		final MyAlertDialog mMyAlertDialog = new MyAlertDialog(mActivity);
		mMyAlertDialog.setPositive1Button(R.string.copy,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						copyOperation(item,null,mContext);
						mMyAlertDialog.dismiss();
					}
				});
		mMyAlertDialog.setLine();

		// Only the author sees a delete entry. It clears the server-side new-comment mark before
		// deleting.
		if (MyApp.sUserInfo.mUsername.equals(item.getUsername())) {
			mMyAlertDialog.setPositive1Button(R.string.delete,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isNeedWipeRedPoint(item);
							deleteOperation(item);
							mMyAlertDialog.dismiss();
						}
					});
			mMyAlertDialog.setLine();
		}
		mMyAlertDialog.setPositive1Button(R.string.dialog_dismiss,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMyAlertDialog.dismiss();
					}
				});
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}

	/**
	 * Acts only on the owner's items whose new-comment mark is exactly 1. The server mark is
	 * cancelled in the background, and only a 0 reply removes the question from the red-point set
	 * and clears the item's mark.
	 */
	private void isNeedWipeRedPoint(final QuestionItem item) {
		if (item.getHasNewComment() <= 0) {
			return;
		}
		try {
			if(item.getUsername().equals(MyApp.sUserInfo.mUsername)) {
				if(item.getHasNewComment() == 1) {
					AsyncTask asyncTask = new AsyncTask<Void, Void, Boolean>() {
						@Override
						protected Boolean doInBackground(Void... voids) {
							boolean isSuccess = false;
							try {
								int result = WebResService.cancleQuestionMark("" + item.getId(), 0);
								if (result == 0) {
									isSuccess = true;
								}

							} catch (UnknownHostException e) {
								e.printStackTrace();
							}
							return isSuccess;
						}

						@Override
						protected void onPostExecute(Boolean isSuccess) {
							if (isSuccess) {
								QuestionNewCommentManager.getInstance().deleteQuestion("" + item.getId());
								item.setHasNewComment(0);
							}
						}
					};
					asyncTask.execute();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Static so other screens can reuse it. When both arguments are given, the comment text wins.
	 * Null text is copied as an empty string, which shows the tap-to-copy hint; otherwise the
	 * toast shows the copied prefix, a line break and the text.
	 */
	public  static void copyOperation(QuestionItem item,QuestionCommentItem commentItem,Context context){
		String newString = null;
		if(item != null){
			newString = item.getContent();
		}
		if ( commentItem !=null){
			newString = commentItem.getmContent();
		}
		if (newString == null) {
			newString = "";
		}
		ClipboardManager cmb = (ClipboardManager) (context
				.getSystemService(Context.CLIPBOARD_SERVICE));
		cmb.setText(newString);
		if (newString.equals("")) {
			newString = context.getResources().getString(R.string.click_text_copy);
		} else {
			newString = context.getString(R.string.have_copied)
					+ "\n" + newString;
		}
		Toast.makeText(context, newString, Toast.LENGTH_SHORT).show();
	}

	private void deleteOperation(QuestionItem item) {
	}
}
