/*
 * Shows one question with its paged answer list and lets the viewer praise, collect, switch
 * visibility, report, mark as read, and reply with text, a picture or a voice recording. The
 * question is handed over through the static sItem, set by setQuestionItem before launch, or
 * restored from saved state. onCreate builds the views, and the first onResume loads page 0
 * through ServiceDataTask. A reply first inserts a pending row at index 0 of mQuestionCommentList.
 * A worker thread then calls the web service, and addOneComment posts the outcome to mHandler,
 * which replaces or re-marks that row on the UI thread. Socket messages about new answers to this
 * question go through mhandler to reload the list.
 */
package com.welnenix.yangsheng.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.adapter.DetailQuestionAdapter;
import com.welnenix.yangsheng.model.FavoriteManager;
import com.welnenix.yangsheng.model.MessageManager;
import com.welnenix.yangsheng.model.QuestionNewCommentManager;
import com.welnenix.yangsheng.model.UpdateManager;
import com.welnenix.yangsheng.model.UserManager;
import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.shop.model.SmileyParser;
import com.welnenix.yangsheng.socket.SocketClient;
import com.welnenix.yangsheng.util.ButtonUtil;
import com.welnenix.yangsheng.util.HasDelException;
import com.welnenix.yangsheng.util.QuestionCommentItem;
import com.welnenix.yangsheng.util.QuestionItem;
import com.welnenix.yangsheng.util.SetCollectBtnBg;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.MyAlertDialog;
import com.welnenix.yangsheng.view.RemoteImageView;
import com.welnenix.yangsheng.view.RemoteImageView2;
import com.welnenix.yangsheng.view.ReplyCommentEdite;
import com.network.UploadFile;

import java.net.UnknownHostException;
import java.util.ArrayList;

public class DetailQuestionActivity extends Base2Activity implements ReplyCommentEdite.ReferOnClink, ReplyCommentEdite.recordOnClink, MessageManager.OnMessageListener, AdapterView.OnItemLongClickListener {

	private static final String TAG = "qiu";
	/**
	 * Id and floor number given to a reply row that the server has not yet confirmed.
	 * showCommentafterSend later replaces the row, or changes its id to -2 on failure or -3 when
	 * the question was deleted.
	 */
	public static final int ALLLIST = -1;
	private View mLoopLayout = null;
	private View mRecordLayout = null;
	private ArrayList<QuestionCommentItem> mQuestionCommentList = null;
	private PullToRefreshListView mPullToRefreshListView = null;
	private ListView mListView = null;
	private TextView mLoopHint = null;
    private TextView mCreatTime = null;
	private AnimationDrawable mLoopAnimationDrawable = null;
	private AnimationDrawable mRecordAnimationDrawable = null;
	private ServiceDataTask mServiceDataTask = null;
	private DetailQuestionAdapter mDetailQuestionAdapter = null;
	private Animation mAnimation = null;
	private Button praise = null;
	private Button answer = null;
	private Button mReport = null;
	private Button mCollect = null;
	private Button mPublicity=null;
	private Button mMarkReaded = null;
	private TextView praiseText = null;
	private LinearLayout mNo_content = null;
	private ImageView mNo_content_iv = null;
	private TextView mNo_content_tv = null;
	/**
	 * Index of the last page loaded. It is reset to 0 on a fresh load and incremented on
	 * load-more. It is decremented again when a page comes back empty or fails, so the same page
	 * is asked for next time.
	 */
	private int mCurrentPageNo=-1;
	/**
	 * Set from mItem in initQuestionItem. Every comment, praise and paging web call uses it, so
	 * those calls must come after initQuestionItem.
	 */
	private int questionId = -1;
	private ReplyCommentEdite mReplyCommentEdite = null;
	/**
	 * Lets onResume run the initial load and empty-state setup only once, not on every return to
	 * the activity.
	 */
	private boolean isfirstLoad =true;
	private Intent intent = null;
	private Bundle bundle = null;
	private QuestionItem mItem = null;
	private AnimationDrawable mAnimationDrawable = null;
	private boolean mViewOnly = false;//是否只是浏览,而不允许回答或点赞
	private ImageView mVipImageView;
	
	/**
	 * One-shot handoff slot. onCreate takes the item and clears this field, so each launch must
	 * call setQuestionItem again first.
	 */
	private static QuestionItem sItem;
	/**
	 * Must be called before starting this activity. If it is not, and there is no saved state,
	 * onCreate finishes straight away.
	 */
	public static void setQuestionItem(QuestionItem item) {
		sItem = item;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.detail_question_list);
		
		Intent intent = getIntent();
		mViewOnly = intent.getBooleanExtra("viewOnly", false);
		
		// The static handoff wins over saved state. Clearing sItem afterwards stops a later launch
		// from picking up this same question.
		QuestionItem item = sItem;
		if (item == null && savedInstanceState != null) {
			item = (QuestionItem) savedInstanceState.getSerializable("questionItem");
		}
		if (item != null) {
			mItem = item;
			sItem = null;
		} else {
			finish();
			return;
		}
		
		// The listener is registered before any views exist, which is fine because onReceived only
		// needs mItem. It is removed again in onDestroy.
		registerMsgOnRecever();
		setTitle();
		// When the asker opens their own question while it carries a new-comment flag, the flag is
		// cleared on the server and locally.
		if (mItem.getUsername().equals(MyApp.sUserInfo.mUsername) && mItem.getHasNewComment() == 1) {
			cancleMark();
		}

		initView();
		// View-only mode runs the full initView first and then hides the praise bar and the reply
		// editor, so none of the action buttons can be reached.
		if (mViewOnly) {
			View praiseCommentLayout = findViewById2(R.id.praise_comment_layout);
			praiseCommentLayout.setVisibility(View.GONE);
			View framelayout = findViewById2(R.id.reply_comment_edite);
			framelayout.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Picks the caption from the "frompage" extra: MainQuestionPage gives ask_doctor and
	 * MasterDetailActivity gives famous_teacher. If extras exist but frompage is missing or has
	 * another value, the caption is left as the layout set it. With no extras at all, ask_doctor
	 * is used.
	 */
	private void setTitle() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (null != extras) {
			String frompage = extras.getString("frompage");
			if ((null != frompage) && (!TextUtils.isEmpty(frompage))) {
				if (frompage.equals("MainQuestionPage")) {
					setCaption(getResources().getString(R.string.ask_doctor));
				} else if (frompage.equals("MasterDetailActivity")) {
					setCaption(getResources().getString(R.string.famous_teacher));
				}
			}
		} else {
			setCaption(getResources().getString(R.string.ask_doctor));
		}
	}

	/**
	 * The order matters. initMainView creates mListView, which initDetailQuestionList needs.
	 * initQuestionItem sets questionId. initLoopView must run before onResume calls
	 * refreshContent, which starts the loading animation.
	 */
	private void initView() {

		initMainView();
		initDetailQuestionList();
		initQuestionItem();
		initLoopView();
		initRecordView();
		initCommentEdite();
	}

	/**
	 * Chooses which flag to clear. mark is 0 when the user is the asker and the asker flag is 1.
	 * It is 1 when the user equals the doctor id and the doctor flag is 1. Otherwise it is 0.
	 * Example: user "d1", doctorId "d1", asker "u2", doctor flag 1 gives mark 1. A server result
	 * of 0 counts as success. Only then is the question dropped from QuestionNewCommentManager and
	 * the matching local flag set to 0.
	 */
	private void cancleMark() {
		try {
			final int mark = 
				((mItem.getUsername().equals(MyApp.sUserInfo.mUsername)) && (mItem.getHasNewComment() == 1))? 0 : 
				((mItem.getDoctorId().equals(MyApp.sUserInfo.mUsername)) && (mItem.getmDoctorHasNewCommetn() == 1))? 1 : 0;
			AsyncTask<Void, Void, Boolean> aync = new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					try {
						int reslt = WebResService.cancleQuestionMark("" + mItem.getId(), mark);
						if (reslt == 0)
							return true;
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}

					return false;

				}

				@Override
				protected void onPostExecute(Boolean result) {
					if (result == true) {
						QuestionNewCommentManager.getInstance().deleteQuestion("" + mItem.getId());
						if (mark == 0)
							mItem.setHasNewComment(0);
						else if (mark == 1) {
							mItem.setmDoctorHasNewCommetn(0);
						}

					}
				}

			};
			aync.execute();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Both pull directions reload the user's favorites before fetching. Pulling down reloads page
	 * 0 and pulling up asks for the next page.
	 */
	private void initMainView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById2(R.id.detail_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				FavoriteManager.getInstance().loadData(MyApp.sUserInfo.mUsername);
				refreshContent();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				FavoriteManager.getInstance().loadData(MyApp.sUserInfo.mUsername);
				loadMoreContent();
			}

		});
		if (!MyApp.isNetworkConnected()) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.check_network2), Toast.LENGTH_LONG) .show();
		}
	}

	/**
	 * The ImageView's drawable must be an AnimationDrawable; readyDoTask and endDoTask start and
	 * stop it.
	 */
	private void initLoopView() {
		mLoopLayout = findViewById2(R.id.web_loading_animation);
		mLoopHint = (TextView) mLoopLayout.findViewById(R.id.loop_hint);
		ImageView loopview = (ImageView) mLoopLayout.findViewById(R.id.loop_view);
		mLoopAnimationDrawable = (AnimationDrawable)loopview.getDrawable();
	}

	private void initRecordView() {
		mRecordLayout = findViewById2(R.id.record_animation);
		ImageView recordanimation = (ImageView) mRecordLayout.findViewById(R.id.record_answer_image);
		mRecordAnimationDrawable = (AnimationDrawable)recordanimation.getDrawable();
	}

	/**
	 * Called through startRecord and stopRecord while the reply editor is recording.
	 */
	private void showRecordAnimation() {
		
		mRecordLayout.setVisibility(View.VISIBLE);
		mRecordAnimationDrawable.start();
	}

	private void HideRecordAnimation() {
		mRecordLayout.setVisibility(View.GONE);
		mRecordAnimationDrawable.stop();
	}
	
	/**
	 * Binds the question header and wires every action button. Some widgets are shown or hidden by
	 * the viewer's role: doctors, the asker, or anyone else.
	 */
	public void initQuestionItem() {
		mNo_content = (LinearLayout) findViewById2(R.id.no_content);
		mNo_content_iv = (ImageView) findViewById2(R.id.no_content_iv);
		mNo_content_tv = (TextView) findViewById2(R.id.no_content_tv);
		final RemoteImageView2 head_picture = (RemoteImageView2) findViewById2(R.id.head_picture);
		final TextView nike_name = (TextView) findViewById2(R.id.nike_name);
		TextView content = (TextView) findViewById2(R.id.content);
		content.getPaint().setFakeBoldText(true);
		RemoteImageView2 picture_content = (RemoteImageView2) findViewById2(R.id.picture_content);
		ImageView record_content = (ImageView) findViewById2(R.id.record_content);
		praise = (Button) findViewById2(R.id.praise);
		praiseText=(TextView) findViewById2(R.id.praise_text);
		answer = (Button) findViewById2(R.id.answer);
		mCollect = (Button) findViewById2(R.id.collect);
		mPublicity=(Button) findViewById2(R.id.publicity);
		mReport = (Button) findViewById2(R.id.report);
		mMarkReaded = (Button) findViewById2(R.id.MarkReaded);
		
		// Doctors always see the mark-read button, but it is enabled only while the doctor-side
		// new-comment flag is 1.
		if (MyApp.sUserInfo.isDoctor()) {
			mMarkReaded.setVisibility(View.VISIBLE);
			if (mItem.getmDoctorHasNewCommetn() == 1) {
				mMarkReaded.setEnabled(true);
			}else
				mMarkReaded.setEnabled(false);
		}else {
			mMarkReaded.setVisibility(View.GONE);
		}
		final String username = mItem.getUsername();
		// The logged-in asker gets the visibility toggle instead of the collect button. Vision 0
		// shows the closed icon with only_me, and any other value shows the open icon.
		if (username.equals(MyApp.sUserInfo.mUsername) && MyApp.isLoginOK()) {
			mPublicity.setVisibility(View.VISIBLE);	
			mCollect.setVisibility(View.GONE);
			if (mItem.getVision() == 0) {
				Drawable img = mContext.getResources().getDrawable(R.drawable.ic_closed);
				mPublicity.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
				mPublicity.setText(mContext.getResources().getString(R.string.only_me));
			} else {
				Drawable img = mContext.getResources().getDrawable(R.drawable.ic_open);
				mPublicity.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
				mPublicity.setText(mContext.getResources().getString(R.string.publicity));
			}
		} else {
			mPublicity.setVisibility(View.GONE);
			mCollect.setVisibility(View.VISIBLE);
			// The collect button's state comes from FavoriteManager's cached list, which the pull
			// listeners reload.
			if (FavoriteManager.getInstance().checkIsMyCollect(mItem.getId())) {
				SetCollectBtnBg.setCollect(mActivity, mCollect, getString(R.string.collected));
			}else {
				SetCollectBtnBg.setUnCollect(mActivity, mCollect, getString(R.string.uncollect));
			}
		}
		if (MyApp.sUserInfo.isDoctor()) {
			mReport.setVisibility(View.VISIBLE);
		}
		ImageButton order = (ImageButton) findViewById2(R.id.order);
		mCreatTime = (TextView) findViewById2(R.id.creat_time);

		if (mItem == null)
			return;
		try {
			mCreatTime.setText(mItem.getCreatTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String linecontent = mItem.getContent();
		if (linecontent.trim() == null) {
			linecontent = "";
		}

        String linepraise = "";
		if (mItem.getPraiseNum() == 0)
			linepraise = "0";
		else
			linepraise = "" + mItem.getPraiseNum();

		String linecomment = "";
		if (mItem.getCommentNum() == 0)
			linecomment = "";
		else {
			linecomment = "" + mItem.getCommentNum();
		}
		
		// The picture is shown only when hasPicture is exactly 1. A tap opens DragPictureActivity
		// with the remote picture URL.
		if (1 == mItem.getHasPicture()) {
			picture_content.setVisibility(View.VISIBLE);
			picture_content.setDefaultImage(R.drawable.preview_bg, false);
			picture_content.setImageUrl(mItem.getPictureUrl());	
			
			String cachePath = RemoteImageView.getCacheDir();
			cachePath += mItem.getImageCachePath();
			
			picture_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity , DragPictureActivity.class);
					intent.putExtra("localUrl", mItem.getPictureUrl());
					mActivity.startActivity(intent);
					mActivity.overridePendingTransition(R.anim.zoom_in,R.anim.zoom_out);//图片放大效果
					
				}
			});
		} else {
			picture_content.setVisibility(View.GONE);
		}

		// Each tap sets the play animation as the view's background and starts it. The drawable
		// and view are then passed to ReplyCommentEdite.play along with the recording URL.
		if (1 == mItem.getHasRecord()) {
			record_content.setVisibility(View.VISIBLE);
			record_content.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View clickedView) {
					ImageView imageview = (ImageView) clickedView;
					imageview.setBackgroundResource(R.anim.play_record_animation);  
					mAnimationDrawable = (AnimationDrawable) imageview.getBackground();  
					mAnimationDrawable.start();  
					ReplyCommentEdite.play(mItem.getRecordUrl(),mAnimationDrawable,imageview);
				}
			});
		} else {
			record_content.setVisibility(View.GONE);
		}
		// The default avatar follows the viewer's role, not the asker's. It stays visible until
		// the asynchronous user lookup below replaces it.
		if (MyApp.sUserInfo.isDoctor()){
			head_picture.setDefaultImage(R.drawable.icon_doctor_default, true);
		} else {
			head_picture.setDefaultImage(R.drawable.icon1, true);
		}
		
		nike_name.setText(getResources().getString(R.string.nike_name));		
		UserManager userManager = MyApp.getUserManager();
		// Replaces the default name and avatar once UserManager has the asker's profile.
		userManager.getUser(mItem.getUsername(), new UserManager.LoadCompletClink() {

			@Override
			public void UpdataUI(UserItem item) {
				
				head_picture.setImageUrl(item.getHeadIconUrl());
				nike_name.setText(item.getShowName());
			}
		});
		praise.setText(linepraise);
		answer.setText(mContext.getResources().getString(R.string.answer_num,mItem.getCommentNum()));
		mReport.setText(mContext.getResources().getString(R.string.detail_report_it));
		
		content.setVisibility(View.VISIBLE);
		content.setText(SmileyParser.getInstance(this).replace(linecontent));
		mAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.praise);

		// questionId is only valid from this point on. ServiceDataTask, the reply threads and the
		// praise task all read it.
		questionId = Integer.valueOf(mItem.getId());
		// The button is disabled and the toast shown right away, before cancleMark's server call
		// finishes. Its outcome only changes the local flags.
		mMarkReaded.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (MyApp.isNetworkConnected()) {
					cancleMark();
					mMarkReaded.setEnabled(false);
					Toast.makeText(mContext, mContext.getResources().getString(R.string.marked_Messg), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.has_no_network),Toast.LENGTH_SHORT).show();
				}
			}
		});
		// mainPageListAddPraise runs before the fast-double-click check, so it also runs on taps
		// that are rejected as too fast.
		praise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mainPageListAddPraise();
				
				if(ButtonUtil.isFastDoubleClick(v.getId())){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.btn_too_fast), Toast.LENGTH_SHORT).show();
					return;
				}
				praise.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.dianzan_anim));
				// The count goes up locally before the server call. PointQuesitonPraiseTask
				// ignores the server result, so the shown count is never rolled back. Example: 4
				// praises becomes 5 at once.
				int nowAgreeNum = mItem.getPraiseNum()+1;
				praise.setText(""+nowAgreeNum);
				mItem.setPraiseNum(nowAgreeNum);
				PointQuesitonPraiseTask mPraise = new PointQuesitonPraiseTask();
				mPraise.execute();
			}
		});

		// Only doctors can report. InformActivity is started with REQUEST_BACK_OK, and
		// onActivityResult then reloads the answers.
		mReport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MyApp.sUserInfo.isDoctor()) {
					InformActivity.setQuestionItem(mItem);
					mActivity.startActivityForResult(new Intent(mContext, InformActivity.class), REQUEST_BACK_OK);
				} else {
					Toast.makeText(mContext,mContext.getResources().getString(R.string.inform_only_doctor),Toast.LENGTH_SHORT).show();
				}
			}

		});
		
		// Before the visibility changes, the server is asked whether the user has an outstanding
		// complaint.
		mPublicity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Button publictity = (Button) v;
				checkUserComplaint(publictity, mItem);
			}

		});

		mCollect.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final int id = mItem.getId();
				
				//收藏
				if (!MyApp.isLoginOK()) {
					mActivity.startActivity(new Intent(mContext, LoginActivity.class));
					if (!MyApp.isLoginOK())
						return;
				}
				// The local favorite list and the button change before the server answers. The
				// server result is only reported as a toast.
				if (FavoriteManager.getInstance().checkIsMyCollect(mItem.getId())) {
					rmCollect(id);
					FavoriteManager.getInstance().rmItemFromCollectList(id);
					SetCollectBtnBg.setUnCollect(mContext, v, getString(R.string.uncollect));;
				}else {
					subCollect(mItem);
					FavoriteManager.getInstance().addItemToCollectList(id, mItem);
					SetCollectBtnBg.setCollect(mContext, v, getString(R.string.collected));;
				}
			}
			
			// Sends the add-favorite request. A return code of 0 shows collect_success1, and any
			// other code shows try_later.
			private void subCollect(final QuestionItem item) {
				AsyncTask<Void, Void, Integer> asyncTask = new AsyncTask<Void, Void, Integer>() {
					@Override
					protected Integer doInBackground(Void... params) {
						int returnCode = 0;
						try {
							returnCode = WebService.addQuestionFavorite("" + item.getId());
						} catch (UnknownHostException e) {
							e.printStackTrace();
						}
						return returnCode;
					}

					@Override
					protected void onPostExecute(Integer result) {
						super.onPostExecute(result);
						if (result == 0) {
							Toast.makeText(mContext, R.string.collect_success1, Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(mContext, R.string.try_later, Toast.LENGTH_SHORT).show();
						}
					}
					
				};
				
				asyncTask.execute();
			}

			// Mirror of subCollect for removing a favorite. Code 0 shows cancel_collect, and any
			// other code shows try_later.
			private void rmCollect(final int id) {
				AsyncTask<Void, Void, Integer> asyncTask = new AsyncTask<Void, Void, Integer>() {
					@Override
					protected Integer doInBackground(Void... params) {
						int returnCode = 0;
						try {
							returnCode = WebService.removeQuestionFavorite("" + id);
						} catch (UnknownHostException e) {
							e.printStackTrace();
						}
						return returnCode;
					}

					@Override
					protected void onPostExecute(Integer result) {
						super.onPostExecute(result);
						if (result == 0) {
							Toast.makeText(mContext, R.string.cancel_collect, Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(mContext, R.string.try_later, Toast.LENGTH_SHORT).show();
						}
					}
				};
				asyncTask.execute();
				
			}

		});

		// 排序按钮设置
		order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "add sort !", Toast.LENGTH_SHORT).show();
			}
		});
		
        // A second lookup of the same user, used only to show or hide the VIP badge.
        mVipImageView = (ImageView) findViewById2(R.id.iv_vip);
		MyApp.getUserManager().getUser(username, new UserManager.LoadCompletClink() {
			
			@Override
			public void UpdataUI(UserItem item) {
				if (item.isVIP()) {
					mVipImageView.setVisibility(View.VISIBLE);
				} else {
					mVipImageView.setVisibility(View.GONE);
					
				}
			}
		});
	}

	/**
	 * A null or empty server answer means no complaint, and the visibility switches. Any non-empty
	 * text is shown to the user as a long toast.
	 */
	private void checkUserComplaint(final Button btn, final QuestionItem item) {
		AsyncTask<Void, Void, String> aync = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				try {
					result = WebResService.checkComplaint(MyApp.sUserInfo.mUsername);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}

				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (TextUtils.isEmpty(result)) {
					setQustionItemVision(btn, item);
				} else {
					Toast.makeText(mContext, result, Toast.LENGTH_LONG).show();
				}
			}
		};
		aync.execute();

	}

	/**
	 * Flips vision between 1 and 0 and updates the button to match. In this class only the local
	 * item changes.
	 */
	protected void setQustionItemVision(Button btn, QuestionItem item) {
		if (1 == item.getVision()) {
			btn.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_closed), null, null, null);
			btn.setText(mContext.getResources().getString(R.string.only_me));
			item.setVision(0);
		} else {
			btn.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_open), null, null, null);
			btn.setText(mContext.getResources().getString(R.string.publicity));
			item.setVision(1);
		}

	}

	/**
	 * The adapter gets the question item and the ListView. Long-pressing a row opens the
	 * copy/delete dialog in onItemLongClick.
	 */
	public void initDetailQuestionList() {
		mDetailQuestionAdapter = new DetailQuestionAdapter(mContext, mActivity, mItem);
		mDetailQuestionAdapter.setListView(mListView);
		mListView.setAdapter(mDetailQuestionAdapter);
		mListView.setOnItemLongClickListener(this);
	}

	/**
	 * This activity acts as both the send callback and the recording callback of the reply editor.
	 * The editor's view is inserted into the reserved frame.
	 */
	private void initCommentEdite() {
		FrameLayout framelayout = (FrameLayout) findViewById2(R.id.reply_comment_edite);
		mReplyCommentEdite = new ReplyCommentEdite(DetailQuestionActivity.this);
		mReplyCommentEdite.setReferOnClink(this);
		mReplyCommentEdite.setRecordOnClink(this);
		framelayout.addView(mReplyCommentEdite.getmMainView());
	}

	/**
	 * Shows the loading overlay and starts its animation. A strid of 0 keeps the hint text already
	 * shown.
	 */
	private void readyDoTask(int strid, boolean bRefreshListView) {
		if (bRefreshListView)
			mPullToRefreshListView.setRefreshing(false);
		mLoopLayout.setVisibility(View.VISIBLE);
		if (strid != 0)
			mLoopHint.setText(strid);
		mLoopAnimationDrawable.start();
	}

	/**
	 * Clearing mServiceDataTask means the next refreshContent does not call cancel on a task that
	 * has already finished.
	 */
	private void endDoTask() {
		mLoopAnimationDrawable.stop();
		mLoopLayout.setVisibility(View.GONE);
		mPullToRefreshListView.onRefreshComplete();
		mServiceDataTask = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Saves the question so onCreate can restore it when the static handoff is no longer there.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("questionItem", mItem);
	}

	/**
	 * The first resume loads answers only if the question reports any comments. Otherwise it shows
	 * the empty view, with wording that depends on whether the viewer is the asker.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isfirstLoad ) {
			isfirstLoad = false;
			if (mItem.getCommentNum() > 0) {
				refreshContent();
				mPullToRefreshListView.setVisibility(View.VISIBLE);
				mNo_content.setVisibility(View.GONE);
			}else {
				mPullToRefreshListView.setVisibility(View.GONE);
				mNo_content.setVisibility(View.VISIBLE);
				if (mItem.getUsername().equals(MyApp.sUserInfo.mUsername)) {
					mNo_content_tv.setText(R.string.no_answer_now);
				}else {
					mNo_content_tv.setText(R.string.no_answer_now_other);
				}
			}
			// Creating the list here lets showAddComment insert a pending reply even when no page
			// has been loaded.
			if (mQuestionCommentList == null) {
				mQuestionCommentList = new ArrayList<QuestionCommentItem>();
			} 
		}
		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Removes the message listener and stops any recording that ReplyCommentEdite is still
	 * playing.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterMsgOnRecever();
		ReplyCommentEdite.stopPlay(false);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	private void refreshContent() {
		refreshContent(false);
	}

	private void loadMoreContent() {
		refreshContent(true);
	}

	/**
	 * Any running page task is cancelled, and a cancelled AsyncTask does not deliver
	 * onPostExecute, so only the newest request fills the list. The loading overlay appears only
	 * when the request did not start from a user pull.
	 */
	private void refreshContent(boolean mbLoadMore) {
		if (mServiceDataTask != null) {
			mServiceDataTask.cancel(true);
		}

		mServiceDataTask = new ServiceDataTask(mbLoadMore);
		mServiceDataTask.execute();

		if (!mPullToRefreshListView.isRefreshing()) {
			readyDoTask(R.string.online_loading, true);

		}
	}

	/**
	 * Request code for the report screen; a result with it reloads the comments.
	 */
	protected final static int REQUEST_BACK_OK = 200;

	/**
	 * Every result is passed on to the reply editor, so it can handle results for screens it
	 * started. REQUEST_BACK_OK also triggers a reload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mReplyCommentEdite != null)
			mReplyCommentEdite.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_BACK_OK) {
			refreshComment();
		}

	}

	/**
	 * UPDATE_ADAPTER and REFRESH_COMMENT are both 0, but they go to different handlers (mHandler
	 * and mhandler), so they never clash.
	 */
	private static final int UPDATE_ADAPTER = 0;
	private static final int QUESTION_HAS_DEL = 1;
	private static final int REFRESH_COMMENT = 0;
	/**
	 * Created on the main thread when the activity is built, so refreshComment runs on the UI
	 * thread even when onReceived is called from elsewhere.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_COMMENT:
				refreshComment();
				break;
			}
			
		}
	};
	/**
	 * The empty check reads mQuestionCommentList rather than the argument; every caller passes
	 * that same list. An empty list always shows no_answer_now, whoever the viewer is.
	 */
	private void updateListView(ArrayList<QuestionCommentItem> lists) {
		mDetailQuestionAdapter.setList(lists);
		if (mQuestionCommentList.size() == 0) {
			mNo_content.setVisibility(View.VISIBLE);
			mNo_content_tv.setText(R.string.no_answer_now);
			mPullToRefreshListView.setVisibility(View.GONE);
		}else {
			mNo_content.setVisibility(View.GONE);
			mPullToRefreshListView.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Puts a local row at index 0 so a reply shows up at once, with the floor and id set to
	 * ALLLIST and the time set to just_now. A recording wins over a picture. Text-only leaves both
	 * media flags unset. showCommentafterSend relies on this row staying at index 0.
	 */
	private void showAddComment(String contentstr,String RecodePath,String picturePath) {
		QuestionCommentItem item = new QuestionCommentItem();
		item.setmId(ALLLIST);
		item.setmQuestionid(questionId);
		item.setmUsername(MyApp.sUserInfo.mUsername);
		item.setmContent(contentstr);
		if (RecodePath != null) {
			item.setmHasRecord(1);
			item.setmHasPicture(0);
			item.setmRecordUrl(RecodePath);
		}else if (picturePath != null){
			item.setmHasRecord(0);
			item.setmHasPicture(1);
			item.setmPictureUrl(picturePath);
		}
		item.setmCreatTime(getResources().getString(R.string.just_now));
		item.setmFloorNumber(ALLLIST);
		if (mQuestionCommentList != null) {
			mQuestionCommentList.add(0, item);
			updateListView(mQuestionCommentList);
		}
	}

	/**
	 * Checks the reply rules, shows the pending row, then posts on a worker thread. Outcomes go to
	 * addOneComment: 1 for success, 0 for failure, -1 when the server reports the question
	 * deleted. Other exceptions are only printed, so the row keeps its pending id.
	 */
	@Override
	public void referText(final String contentstr) {
		// 是否遵循提问规则
		if (!justReferAllow())
			return;
		
		showAddComment(contentstr, null, null);
		
		new Thread(){
			@Override
		    public void run() {
		        try {
		        	QuestionCommentItem item = WebResService.addQuestionComment(questionId, 
		        			mItem.getUsername(), MyApp.sUserInfo.mUsername, contentstr, 0, 0);
					if (item != null) {
						addOneComment(1, item);
					} else{
						addOneComment(0, item);
						Log.d(TAG, "----------referText------------ add failed");
					}
				} catch (UnknownHostException e) {
					addOneComment(0, null);
					e.printStackTrace();
				} catch (HasDelException ex) {
					Log.i("csl", ex.toString());
					addOneComment(-1, null);
				}catch (Exception e) {
					e.printStackTrace();
				}
		    }
		}.start();
	}

	/**
	 * Creates an empty comment row with the picture flag set, then uploads the picture against the
	 * new comment id. If the upload fails, the server row is deleted and failure is reported.
	 */
	@Override
	public void referPicture(final String picturepath) {
		// 是否遵循提问规则
		if (!justReferAllow())
			return;
		
		showAddComment(null, null, picturepath);
		
		new Thread(){
			@Override
		    public void run() {
		        try {
		        	QuestionCommentItem item = WebResService.addQuestionComment(questionId, 
		        			mItem.getUsername(), MyApp.sUserInfo.mUsername, "", 1, 0);
					if (item != null) {
						boolean ret = UploadFile.uploadAskQuestionCommentPicture(picturepath,
								""+questionId, ""+item.getmId());
						if (ret) {
							addOneComment(1, item);
						}else{
							WebResService.deleteQuestionComment(""+item.getmId());
							addOneComment(0, item);
						}
					}
				} catch (UnknownHostException e) {
					addOneComment(0, null);
					e.printStackTrace();
				}  catch (HasDelException ex) {
					addOneComment(-1, null);
				}catch (Exception e) {
					e.printStackTrace();
				}
		    }
		}.start();
	}

	/**
	 * Not logged in opens the login screen. When fixedDoctor is "0" the question is public, so the
	 * asker and any doctor may reply. Otherwise only the asker or that named doctor may reply.
	 * Example: fixedDoctor "d7" and user "d9", even a doctor, is refused with
	 * answer_only_famous_doctor.
	 */
	private boolean justReferAllow() {
		// 是否登录 做相应处理;
		if (!MyApp.isLoginOK()) {
			mActivity.startActivity(new Intent(mContext, LoginActivity.class));
			return false;
		}
		String fixedDoctor = mItem.getFixedDoctor();
		if (fixedDoctor.equals("0")) {
			// 问题是提问给大众的
			if (!mItem.getUsername().equals(MyApp.sUserInfo.mUsername)) {
				// 问题提问者不是自己
				if (!MyApp.sUserInfo.isDoctor()) {
					// 回答者是否是专家
					Toast.makeText(mContext, mContext.getResources().getString(R.string.answer_only_doctor), Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		}else {
			// 是花推荐给专家问题 只有专家自己才可以回复问题
			if (mItem.getUsername().equals(MyApp.sUserInfo.mUsername)) {
				// 问题提问者是自己
			}else if (MyApp.sUserInfo.mUsername.equals(fixedDoctor)) {
				// 问题是推送给自己 
			}else {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.answer_only_famous_doctor), Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}

	/**
	 * Same flow as referPicture, but for a voice file. A failed upload reports 0 first and then
	 * deletes the server row, and a null create result also reports 0.
	 */
	@Override
	public void referRecord(final String recordpath) {
		// 是否遵循提问规则
		if (!justReferAllow())
			return;
		
		showAddComment(null, recordpath, null);
		
		new Thread(){
			@Override
		    public void run() {
		        try {
		        	QuestionCommentItem item = WebResService.addQuestionComment(questionId,
		        			mItem.getUsername(), MyApp.sUserInfo.mUsername, "", 0, 1);
					if (item != null) {
						boolean ret = UploadFile.uploadAskQuestionCommentRecord(recordpath,
								""+questionId, ""+item.getmId());
						if(ret) {
							addOneComment(1, item);
						}else {
							addOneComment(0, item);
							WebResService.deleteQuestionComment(""+item.getmId());
						}
					}else {
						addOneComment(0, item);
					}
				} catch (UnknownHostException e) {
					addOneComment(0, null);
					e.printStackTrace();
				}catch (HasDelException ex) {
					addOneComment(-1, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
		    }
		}.start();
	}

	@Override
	public void startRecord() {
		showRecordAnimation();
	}

	@Override
	public void stopRecord() {
		HideRecordAnimation();
	}

	/**
	 * Called from the reply worker threads. The message hands the outcome to mHandler, so the list
	 * is only changed on the UI thread. On success it also notifies the asker and every earlier
	 * distinct respondent through MessageManager.
	 */
	private void addOneComment(int result, QuestionCommentItem item) { 
		Message msg = new Message();
		msg.obj = item;
		msg.arg1 = result;
		if(result == -1) {
			msg.what = QUESTION_HAS_DEL;
		}else {
			msg.what = UPDATE_ADAPTER;
		}
		mHandler.sendMessage(msg);
		if (result == 1) {
			//评论 回复之后,发送消息通知
			String qid = "" + item.getmQuestionid();
			String toname = mItem.getUsername();
			ArrayList<String> others = getRespondents();
			MyApp.getMessageManager().sendAnswerMessage(qid, toname, others);
		}
	}

	/**
	 * Reloads page 0 and, on a separate thread, clears the asker-side mark (0). Neither the result
	 * nor a failure is reported.
	 */
	private void refreshComment() {
		refreshContent();
		new Thread(){
			@Override
		    public void run() {
		        try {
					WebResService.cancleQuestionMark(mItem.getId()+"", 0);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
		    }
		}.start();
	}
	
	/**
	 * Result 1 bumps the comment counts and replaces the pending row with the server's item.
	 * Result 0 sets that row's id to -2, and -1 sets it to -3, so the adapter can draw the row
	 * differently.
	 */
	private void showCommentafterSend(int result , QuestionCommentItem item) {
		if(mQuestionCommentList == null)
			return;
		
		if (result == 1){
			mainPageListAddCommentnum();
			answer.setText(mContext.getResources().getString(R.string.answer_num,mItem.getCommentNum()));
			mQuestionCommentList.set(0, item);
			updateListView(mQuestionCommentList);
			if (MyApp.sUserInfo.isDoctor()) {
			}
		}else if (result == 0) {
			mQuestionCommentList.get(0).setmId(-2);
			updateListView(mQuestionCommentList);
		}else if (result == -1) {
			mQuestionCommentList.get(0).setmId(-3);
			updateListView(mQuestionCommentList);
		}
	}
	
	/**
	 * Loads one page of answers. A fresh load replaces the list and a load-more appends to it.
	 * Either way it then refreshes the adapter, hides the overlay and syncs the answer count.
	 */
	private class ServiceDataTask extends AsyncTask<Void,Void,ArrayList<QuestionCommentItem>>
	{
		boolean mbLoadMore = false;
		
		public ServiceDataTask(boolean bLoadMore)
		{
			mbLoadMore = bLoadMore;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// A fresh load first assumes there may be more pages; onPostExecute turns this off
			// when the page is short.
			if (mbLoadMore == false)
				mPullToRefreshListView.setHasMoreData(true);
		}
		
		@Override
		protected ArrayList<QuestionCommentItem> doInBackground(Void... params) 
		{
			ArrayList<QuestionCommentItem> result = null;
			try{
				// Example: page 0 is loaded and load-more asks for page 1. If page 1 comes back
				// empty or fails, the index drops back to 0, so the next pull asks for page 1
				// again.
				if (mbLoadMore == false){
					mCurrentPageNo = 0;
				}else {
					mCurrentPageNo++;
				}
				result = WebResService.getQuestionCommentList(mCurrentPageNo, questionId);
				if ((result == null) || (result.size() == 0))
					mCurrentPageNo--;
					
			}catch(Exception e){
				e.printStackTrace();
				mCurrentPageNo--;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(ArrayList<QuestionCommentItem> result) 
		{
			// Fewer than 10 rows, or none, ends paging. Example: 7 rows disables pull-up. A null
			// result leaves the current list as it is, even on a fresh load.
			if((result == null) || (result.size() < 10))
				mPullToRefreshListView.setHasMoreData(false);
			
			if(mQuestionCommentList == null)
				mQuestionCommentList = new ArrayList<QuestionCommentItem>();
			
			if (result != null){
				if (mbLoadMore == false)
					mQuestionCommentList.clear();
				mQuestionCommentList.addAll(result);
			}
			updateListView(mQuestionCommentList);
			endDoTask();
			sysCommentNum(mQuestionCommentList);
			super.onPostExecute(result);
		}
		
		@Override
		protected void onCancelled() 
		{
			super.onCancelled();
		}
	}
	
	/**
	 * Uses the first row's floor number as the total answer count, for example 12 when the top row
	 * is floor 12. An empty list gives 0. It also raises UpdateManager's change flag.
	 */
	private void sysCommentNum(ArrayList<QuestionCommentItem> result) {	
		if(mItem == null)
			return;
		int num = 0;	
		if(result.size() > 0) {
			num = result.get(0).getmFloorNumber();
		}
		mItem.setCommentNum(num);
		answer.setText(mContext.getResources().getString(R.string.answer_num,mItem.getCommentNum()));
		
		UpdateManager.getInstance().setmDataIsChange(true);
	}
	
	/**
	 * Finds this question in the main page list at UpdateManager's stored index, using the page's
	 * current tab, then increments that entry and copies the count to mItem. Example: 4 becomes 5
	 * in both. Lookup errors are printed and leave mItem unchanged, but the change flag is raised
	 * either way.
	 */
	private void mainPageListAddCommentnum() {
		MainPage mainPage = UpdateManager.getInstance().getmCurrentPage();
		QuestionItem questionItem = null;
		try {
			if (mainPage instanceof MainQuestionPage) {
				MainQuestionPage mainQuestionPage = (MainQuestionPage)mainPage;
				if(mainQuestionPage.getmCurrentType() == QuestionItem.ALL_QUESTION) {
					questionItem = mainQuestionPage.getmAllQuestionlist().get(UpdateManager.getInstance().getmDataListIndex());
				}else if(mainQuestionPage.getmCurrentType() == QuestionItem.MY_QUESTION) {
					questionItem = mainQuestionPage.getmMyQuestionlist().get(UpdateManager.getInstance().getmDataListIndex());
				}else if(mainQuestionPage.getmCurrentType() == QuestionItem.DOCTOR_ANSWER) {
					questionItem = mainQuestionPage.getmDoctorAnswerlist().get(UpdateManager.getInstance().getmDataListIndex());
				}else if(mainQuestionPage.getmCurrentType() == QuestionItem.DOCTOR_UNANSWERED) {
					questionItem = mainQuestionPage.getmDoctorUnansweredlist().get(UpdateManager.getInstance().getmDataListIndex());
				}
			}else if (mainPage instanceof MainHomePage) {
				MainHomePage mainHomePage = (MainHomePage)mainPage;
				questionItem = mainHomePage.getQuestionDataList().get(UpdateManager.getInstance().getmDataListIndex());
			}
		}catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		UpdateManager.getInstance().setmDataIsChange(true);
		
		try {
			if (questionItem == null)
				return;
			
			int num = questionItem.getCommentNum()+1;
			questionItem.setCommentNum(num);
			mItem.setCommentNum(num);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Finds the same main page entry as mainPageListAddCommentnum, then only raises
	 * UpdateManager's change flag. The praise count itself is changed in the click handler.
	 */
	private void mainPageListAddPraise() {
		MainPage mainPage = UpdateManager.getInstance().getmCurrentPage();
		QuestionItem questionItem = null;
		if (mainPage instanceof MainQuestionPage) {
			MainQuestionPage mainQuestionPage = (MainQuestionPage)mainPage;
			if(mainQuestionPage.getmCurrentType() == QuestionItem.ALL_QUESTION) {
				questionItem = mainQuestionPage.getmAllQuestionlist().get(UpdateManager.getInstance().getmDataListIndex());
			}else if(mainQuestionPage.getmCurrentType() == QuestionItem.MY_QUESTION) {
				questionItem = mainQuestionPage.getmMyQuestionlist().get(UpdateManager.getInstance().getmDataListIndex());
			}else if(mainQuestionPage.getmCurrentType() == QuestionItem.DOCTOR_ANSWER) {
				questionItem = mainQuestionPage.getmDoctorAnswerlist().get(UpdateManager.getInstance().getmDataListIndex());
			}else if(mainQuestionPage.getmCurrentType() == QuestionItem.DOCTOR_UNANSWERED) {
				questionItem = mainQuestionPage.getmDoctorUnansweredlist().get(UpdateManager.getInstance().getmDataListIndex());
			}
		}else if (mainPage instanceof MainHomePage) {
			MainHomePage mainHomePage = (MainHomePage)mainPage;
			questionItem = mainHomePage.getQuestionDataList().get(UpdateManager.getInstance().getmDataListIndex());
		}
		
		UpdateManager.getInstance().setmDataIsChange(true);
	}
	
	private void mainPageListCancleRedMark() {
		UpdateManager.getInstance().getmCurrentPage();
	}
	
	/**
	 * Collects distinct commenter names in list order, leaving out the current user and the asker.
	 * Example: rows a, me, b, a, asker give [a, b].
	 */
	private ArrayList<String> getRespondents() {
		ArrayList<String> resp = new ArrayList<String>();
		if (mQuestionCommentList == null) {
			return resp;
		}
		String name = null;
		for (int i = 0; i < mQuestionCommentList.size(); i++) {
			name = mQuestionCommentList.get(i).getmUsername();
			if (resp.contains(name)) {
				continue;
			}
			if (name.equals(MyApp.sUserInfo.mUsername)) {
				continue;
			}
			if (name.equals(mItem.getUsername())) {
				continue;
			}
			resp.add(name);
		}
		
		return resp;
	}

	/**
	 * MessageManager may be null here, in which case no socket messages reach this screen.
	 */
	private void registerMsgOnRecever() {
		MessageManager mgm = MyApp.getMessageManager();
		if (mgm != null) {
			mgm.addMessageListener(this);
		}
	}
	
	private void unRegisterMsgOnRecever() {
		MessageManager mgm = MyApp.getMessageManager();
		if (mgm != null) {
			mgm.removeMessageListener(this);
		}
	}
	
	@Override
	public void onMessageClear(String user) {
		
	}

	/**
	 * Only answer notifications matter. The message text starts with the question id before the
	 * first comma, and a match posts REFRESH_COMMENT to mhandler.
	 */
	@Override
	public void onReceived(MessageManager.RecvMsgItem item) {
		int type = item.mType;
		String from = item.mOther;
		String val = item.mMessage;
		// 15: a new answer was posted to a question
		if (type == SocketClient.FUNC_QUESTION_ANSWER) {
			String qid = val.split(",")[0];
			if (qid.equals(mItem.getId()+"")) {
				mhandler.sendEmptyMessage(REFRESH_COMMENT);
			}
		}
	}
	
	/**
	 * The row is looked up with the id argument that the adapter supplies. The dialog always
	 * offers copy and dismiss, and adds delete only when the comment belongs to the current user.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mQuestionCommentList == null)
			return false;
		
		final QuestionCommentItem item = mQuestionCommentList.get((int) id);
		final MyAlertDialog mMyAlertDialog = new MyAlertDialog(mActivity);
		mMyAlertDialog.setPositive1Button(R.string.copy, new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				MainQuestionPage.copyOperation(null,item,mContext);
				mMyAlertDialog.dismiss();
			}
		});

		mMyAlertDialog.setLine();
		
		if(MyApp.sUserInfo.mUsername.equals(item.getmUsername()))
		{
			mMyAlertDialog.setPositive1Button(R.string.delete, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteOperation(item);
					mMyAlertDialog.dismiss();
				}
			});
			
			mMyAlertDialog.setLine();
		}
		
		mMyAlertDialog.setPositive1Button(R.string.dialog_dismiss, new View.OnClickListener() {//取消操作	
			@Override
			public void onClick(View v) {
				mMyAlertDialog.dismiss();
			}
		});
		return true;
	}
	
	private void deleteOperation(QuestionCommentItem item) {
		if(item != null) {
			deleteQuestionItem(item);
		}
	}
	
	/**
	 * The deletion result is never checked: onPostExecute always reloads page 0, even after a DNS
	 * failure.
	 */
	private void deleteQuestionItem(final QuestionCommentItem item) {
		AsyncTask<Void,Void,Boolean> tasks = new AsyncTask<Void,Void,Boolean>(){
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					if(item != null) {
						WebResService.deleteQuestionComment(Integer.toString(item.getmId()));
					}
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				return true;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {//请求数据完成后刷新listview
				refreshContent();

			}
		};
		tasks.execute();
		
	}
	
	/**
	 * Receives reply outcomes posted by addOneComment from worker threads.
	 */
	private MyHandler mHandler = new MyHandler();

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_ADAPTER:
				showCommentafterSend(msg.arg1,(QuestionCommentItem)msg.obj);
				break;
			// The question was deleted on the server. The user is told, and the pending row is
			// marked with id -3.
			case QUESTION_HAS_DEL:
				Toast.makeText(mContext, mContext.getResources().getString(R.string.has_del_cannot_reply), Toast.LENGTH_LONG).show();
				showCommentafterSend(msg.arg1,null);
				break;
			}
		}
	}
	/**
	 * The back key first closes the reply editor's function bar if it is open. Otherwise the
	 * activity is finished directly.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mReplyCommentEdite != null && mReplyCommentEdite.isFuctionBarVisible()) {
				mReplyCommentEdite.setHideFuctionBar();
				return true;
			} else {
				finish();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Sends one praise for questionId in the background. resultCode stays 0 on a DNS failure, and
	 * onPostExecute does nothing with the result.
	 */
	public class PointQuesitonPraiseTask extends AsyncTask<Void, Void, Integer>
	{
		 int resultCode;
		@Override
		protected Integer doInBackground(Void... params)
		{
			try
			{
				resultCode = WebResService.pointQuesitonPraise(questionId);
			}
			catch (UnknownHostException e)
			{
				e.printStackTrace();
			}
			
			return resultCode;
		}
		
		@Override
		protected void onPostExecute(Integer result)
		{
			
		}
	}
}
