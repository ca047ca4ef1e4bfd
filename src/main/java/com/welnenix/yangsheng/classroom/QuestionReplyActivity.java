/*
 * Shows one question handed over through a static slot, with its author, text, optional picture
 * and voice recording, praise and reply counts, and a paged list of replies loaded from the
 * classroom web service by background tasks. onCreate takes the item and registers for socket
 * messages, then builds the header, reply list, reply form and loading overlay; onResume loads the
 * first page only once. The question's author can post replies through the embedded form; each one
 * is shown at the top of the list at once and then swapped for the server's copy. A reply's poster
 * can delete it from a long-press menu. Pushed answer messages for the same question, and a return
 * from the report screen, reload the first page and clear the question's new-reply mark.
 */
package com.welnenix.yangsheng.classroom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.DragPictureActivity;
import com.welnenix.yangsheng.activity.InformActivity;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.activity.MainHomePage;
import com.welnenix.yangsheng.activity.MainPage;
import com.welnenix.yangsheng.activity.MainQuestionPage;
import com.welnenix.yangsheng.classroom.adapter.ActionAdapter;
import com.welnenix.yangsheng.classroom.adapter.QuestionReplyAdapter;
import com.welnenix.yangsheng.classroom.model.Action;
import com.welnenix.yangsheng.classroom.net.ClassroomWebService;
import com.welnenix.yangsheng.classroom.net.Result;
import com.welnenix.yangsheng.classroom.util.CommonUtil;
import com.welnenix.yangsheng.model.FavoriteManager;
import com.welnenix.yangsheng.model.MessageManager;
import com.welnenix.yangsheng.model.QuestionNewCommentManager;
import com.welnenix.yangsheng.model.UpdateManager;
import com.welnenix.yangsheng.model.UserManager;
import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.shop.CustomDialog;
import com.welnenix.yangsheng.shop.model.SmileyParser;
import com.welnenix.yangsheng.socket.SocketClient;
import com.welnenix.yangsheng.util.ButtonUtil;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.ImageUtil;
import com.welnenix.yangsheng.util.QuestionCommentItem;
import com.welnenix.yangsheng.util.QuestionItem;
import com.welnenix.yangsheng.util.SetCollectBtnBg;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.RemoteImageView;
import com.welnenix.yangsheng.view.RemoteImageView2;
import com.welnenix.yangsheng.view.ReplyCommentEdite;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own socket-message listener, list long-click listener and reply-form submit
 * listener; the message registration made in onCreate is removed in onDestroy.
 */
public class QuestionReplyActivity extends WalletBaseActivity implements MessageManager.OnMessageListener,
		AdapterView.OnItemLongClickListener, FormFragment.OnSubmitListener {
	private static final String TAG = "qiu";
	private Context mContext;
	/**
	 * Hand-off slot filled by setQuestionItem before this screen is started; onCreate moves it
	 * into mItem and clears it, so a launch without a fresh call finishes at once instead of
	 * showing the previous question.
	 */
	private static QuestionItem sItem;
	private View mLoopLayout = null;
	private View mRecordLayout = null;

	/**
	 * The single list the adapter is bound to through setList; tasks change it in place and then
	 * call updateListView, and a reply being sent is kept at index 0 until the server answers.
	 */
	private ArrayList<QuestionCommentItem> mQuestionCommentList = null;// 帖子列表

	private PullToRefreshListView mPullToRefreshListView = null;
	private ListView mListView = null;

	private TextView mLoopHint = null;
	private TextView mCreatTime = null;
	private AnimationDrawable mLoopAnimationDrawable = null;
	private AnimationDrawable mRecordAnimationDrawable = null;

	private ServiceDataTask mServiceDataTask = null;
	private QuestionReplyAdapter mDetailQuestionAdapter = null;

	private static final int REFRESH_COMMENT = 0;
	private static final int QUESTION_HAS_DEL = 1;
	/**
	 * Request code for the report screen; onActivityResult reloads the replies on this code
	 * whatever result code comes back.
	 */
	protected static final int REQUEST_BACK_OK = 200;
	private Animation mAnimation = null;
	private Button praise = null;// 回复数， 赞
	private Button answer = null;// 回复数， 评论
	private Button mReport = null;// 回复数， 举报
	private Button mCollect = null;// 回复数， 收藏
	private Button mPublicity = null;// 改变私密性
	private Button mMarkReaded = null;// 取消标记
	private TextView praiseText = null;// 赞的数字

	private LinearLayout mNo_content = null; // 没有回复
	private ImageView mNo_content_iv = null; // 没有回复图标
	private TextView mNo_content_tv = null; // 没有回复文字
	/**
	 * Next page to ask for on load-more. A successful refresh sets it to 2 because page 1 was just
	 * loaded, and each non-empty load-more raises it by one: refresh gives 2, load-more fetches
	 * page 2 and leaves 3.
	 */
	private int mCurrentPageNo = 1;// 当前页码

	/**
	 * Numeric question id read from mItem in initQuestionItem and sent by PointQuesitonPraiseTask.
	 */
	private int questionId = -1;

	private static final int UPDATE_ADAPTER = 0;
	/**
	 * Makes onResume load or show the empty view only on the first resume, so coming back from the
	 * picture viewer or report screen does not start another load.
	 */
	private boolean isfirstLoad = true;

	private Intent intent = null;
	private Bundle bundle = null;
	private String mLecturer = "";
	private QuestionItem mItem = null;// 跳转过来的item

	private AnimationDrawable mAnimationDrawable = null; // 回放动画
	/**
	 * Set once any non-empty page of replies arrives; onBackPressed then returns RESULT_OK with
	 * this flag under "updateUnreadMsg".
	 */
	private boolean mUpdateUnreadMsg = false;

	/**
	 * Must be called before the activity starts; if it was not, onCreate finds no item and
	 * finishes.
	 */
	public static void setQuestionItem(QuestionItem item) {
		sItem = item;// 通过详情跳转
	}

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.clsroom_question_reply_list);

		mLecturer = getIntent().getStringExtra("lecturer");
		mContext = this;
		// The item is taken from the static slot before the null check. Every init step below
		// reads mItem, so the listener registration and view setup only run once an item is
		// present.
		if (sItem != null) {
			mItem = sItem;// 通过详情跳转
			sItem = null;
		}
		if (mItem == null) {
			finish();
			return;
		}
		registerMsgOnRecever();

		setTitle(getResources().getString(R.string.details));

		initView(savedInstanceState);
	}

	private void initView(android.os.Bundle savedInstanceState) {

		// Order matters: initDetailQuestionList needs mListView from initMainView, and
		// initLoopView must run before the first refreshContent (called from onResume), because
		// readyDoTask uses the loading overlay.
		initMainView();
		initDetailQuestionList();// 初始化问题回复的列表
		initQuestionItem();
		initCommentEdite(savedInstanceState);
		initLoopView();
	}

	/**
	 * 
	 * 功能: 取消新回复标记
	 */
	private void cancleMark() {
		try {
			final int mark;
			// Chooses which new-reply flag to clear. Mark 0 is used when the viewer is the author
			// and the author flag is 1, or when it is not the case that the viewer is the item's
			// doctor with the doctor flag set to 1; otherwise mark 1. Example: the viewer is the
			// doctor, the doctor flag is 1 and the viewer is not the author, so mark is 1.
			if ((mItem.getUsername().equals(MyApp.sUserInfo.mUsername) && mItem.getHasNewComment() == 1)
					|| !(mItem.getDoctorId().equals(MyApp.sUserInfo.mUsername) && mItem.getmDoctorHasNewCommetn() == 1)) {

				mark = 0;
			} else {
				mark = 1;
			}

			AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {

				@Override
				protected Boolean doInBackground(Void... params) {
					try {
						// A server code of 0 counts as success. Any other code, or an
						// UnknownHostException, returns false and leaves the local flags alone.
						if (WebResService.cancleQuestionMark(mItem.getId() + "", mark) == 0) {
							return true;
						} else {
							return false;
						}
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}

					return false;
				};

				@Override
				protected void onPostExecute(Boolean result) {
					// Only after server success is the question dropped from the local new-reply
					// records and the flag matching the chosen mark set to 0.
					if (result) {
						QuestionNewCommentManager.getInstance().deleteQuestion(mItem.getId() + "");
						if (mark == 0) {
							mItem.setHasNewComment(0);
						} else if (mark == 1) {
							mItem.setmDoctorHasNewCommetn(0);
						}
					}
				};
			};
			asyncTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 功能：初始化主View
	 */
	private void initMainView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.detail_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		// Pull-down reloads page 1 and pull-up fetches the next page; both first reload the
		// current user's favorites.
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

		// Only warns; the load in onResume is still attempted without a network.
		if (!MyApp.isNetworkConnected()) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.check_network2), Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * 功能：加载中动画的相关配置
	 */
	private void initLoopView() {
		mLoopLayout = findViewById(R.id.web_loading_animation);
		mLoopHint = (TextView) mLoopLayout.findViewById(R.id.loop_hint);
		// The frame animation is the src drawable of the loop image, started by readyDoTask and
		// stopped by endDoTask.
		mLoopAnimationDrawable = (AnimationDrawable) ((ImageView) mLoopLayout.findViewById(R.id.loop_view))
				.getDrawable();
	}


	/**
	 * 功能：关于当前这条详情的显示数据
	 */
	public void initQuestionItem() {
		mNo_content = (LinearLayout) findViewById(R.id.no_content);
		mNo_content_iv = (ImageView) findViewById(R.id.no_content_iv);
		mNo_content_tv = (TextView) findViewById(R.id.no_content_tv);

		final RemoteImageView2 head_picture = (RemoteImageView2) findViewById(R.id.head_picture);
		final TextView nike_name = (TextView) findViewById(R.id.nike_name);
		TextView content = (TextView) findViewById(R.id.content);
		content.getPaint().setFakeBoldText(true);
		RemoteImageView2 picture_content = (RemoteImageView2) findViewById(R.id.picture_content);
		ImageView record_content = (ImageView) findViewById(R.id.record_content);
		praise = (Button) findViewById(R.id.praise); // 回复数， 赞
		praiseText = (TextView) findViewById(R.id.praise_text);
		answer = (Button) findViewById(R.id.answer); // 回复数， 评论
		mCollect = (Button) findViewById(R.id.collect);
		mPublicity = (Button) findViewById(R.id.publicity); // 改变私密
		mReport = (Button) findViewById(R.id.report);
		mMarkReaded = (Button) findViewById(R.id.MarkReaded);

		// The collect, report and mark-read buttons start hidden; their click listeners are still
		// attached below.
		mCollect.setVisibility(View.GONE);

		mReport.setVisibility(View.GONE);
		mMarkReaded.setVisibility(View.GONE);
		final String author = mItem.getUsername();
		// Only the question's author sees the privacy toggle, labelled from the item's current
		// vision value.
		if (author != null && author.equals(MyApp.sUserInfo.mUsername)) {
			mPublicity.setVisibility(View.VISIBLE);
			setQustionItemVision(mPublicity, mItem);
		} else {
			mPublicity.setVisibility(View.GONE);
		}

		ImageButton order = (ImageButton) findViewById(R.id.order);
		mCreatTime = (TextView) findViewById(R.id.creat_time); // 时间
		if (mItem == null) {
			return;
		}
		try {
			mCreatTime.setText(mItem.getCreatTime());
		} catch (Exception e) {
			e.printStackTrace();
		}

		String content_temp = mItem.getContent() == null ? "" : mItem.getContent();
		String praiseNum = mItem.getPraiseNum() == 0 ? "0" : "" + mItem.getPraiseNum();
		// A picture flag of 1 shows the remote picture; tapping it opens DragPictureActivity with
		// the remote URL under the "localUrl" extra and a zoom transition.
		if (1 == mItem.getHasPicture()) {
			picture_content.setVisibility(View.VISIBLE);
			picture_content.setDefaultImage(R.drawable.preview_bg, false);
			picture_content.setImageUrl(mItem.getPictureUrl());
			String dirPath = RemoteImageView.getCacheDir();
			final String localPictureName = mItem.getImageCachePath();
			picture_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(QuestionReplyActivity.this, DragPictureActivity.class);
					String url = mItem.getPictureUrl();
					intent.putExtra("localUrl", url);
					startActivity(intent);
					overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
				}
			});
		} else {
			picture_content.setVisibility(View.GONE);
		}

		if (1 == mItem.getHasRecord()) {
			record_content.setVisibility(View.VISIBLE);
			record_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((ImageView) v).setBackgroundResource(R.anim.play_record_animation);
					mAnimationDrawable = (AnimationDrawable) ((ImageView) v).getBackground();
					mAnimationDrawable.start();
					ReplyCommentEdite.play(mItem.getRecordUrl(), mAnimationDrawable, (ImageView) v);
				}
			});
		} else {
			record_content.setVisibility(View.GONE);
		}

		// The placeholder head icon follows the viewer's role, not the author's. The author's icon
		// and display name replace it and the placeholder nickname when the user manager calls
		// back.
		if (MyApp.sUserInfo.isDoctor()){
			head_picture.setDefaultImage(R.drawable.icon_doctor_default, true);
		}else {
			head_picture.setDefaultImage(R.drawable.icon1, true);
		}
		nike_name.setText(getResources().getString(R.string.nike_name));
		MyApp.getUserManager().getUser(mItem.getUsername(), new UserManager.LoadCompletClink() {
			@Override
			public void UpdataUI(UserItem user) {
				String url = user.getHeadIconUrl();
				head_picture.setImageUrl(url);
				nike_name.setText(user.getShowName());
			}
		});

		praise.setText(praiseNum);
		answer.setText(mContext.getResources().getString(R.string.answer_num, mItem.getCommentNum()));
		mReport.setText(mContext.getResources().getString(R.string.detail_report_it));

		content.setVisibility(View.VISIBLE);
		SmileyParser parser = SmileyParser.getInstance(this);
		// Text codes in the content are turned into smiley images before display.
		content.setText(parser.replace(content_temp));

		mAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.praise);
		questionId = Integer.valueOf(mItem.getId());
		mMarkReaded.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button is disabled after the first tap so the mark is not sent twice; the
				// success toast appears at once, before the server has answered.
				if (MyApp.isNetworkConnected()) {
					cancleMark();
					mMarkReaded.setEnabled(false);
					Toast.makeText(mContext, mContext.getResources().getString(R.string.marked_Messg),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.has_no_network),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		praise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The main-page lookup runs on every tap, before the fast-double-click check. On
				// an accepted tap the count is raised locally on the button and on mItem, and only
				// then is the request posted; the task reports nothing back to the screen.
				mainPageListAddPraise();
				if (ButtonUtil.isFastDoubleClick(v.getId())) {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.btn_too_fast),
							Toast.LENGTH_SHORT).show();
				} else {
					final Animation animation = AnimationUtils.loadAnimation(QuestionReplyActivity.this,
							R.anim.dianzan_anim);
					praise.startAnimation(animation);
					int mNum = mItem.getPraiseNum();
					mNum = mNum + 1;
					praise.setText("" + mNum);
					mItem.setPraiseNum(mNum);
					new PointQuesitonPraiseTask().execute();
				}
			}
		});
		mReport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only doctors may report. InformActivity gets the item through its own static
				// setter, and the result comes back under REQUEST_BACK_OK.
				if (MyApp.sUserInfo.isDoctor()) {
					InformActivity.setQuestionItem(mItem);
					startActivityForResult(new Intent(mContext, InformActivity.class), REQUEST_BACK_OK);
				} else {
					Toast.makeText(mContext, mContext.getResources().getString(R.string.inform_only_doctor),
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		mPublicity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Button btn = (Button) v;
				toggleVisiblity(mItem);
			}
		});

		mCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int itemId = mItem.getId();
				// startActivity does not wait for the login screen, so the second check sees the
				// same logged-out state and returns; the user has to tap again after logging in.
				if (!MyApp.isLoginOK()) {
					startActivity(new Intent(mContext, LoginActivity.class));
					if (!MyApp.isLoginOK())
						return;
				}
				// Membership is read from the local favorites list. The list and the button change
				// at once, and the server result is only reported as a toast.
				if (FavoriteManager.getInstance().checkIsMyCollect(mItem.getId())) {
					rmCollect(itemId);
					FavoriteManager.getInstance().rmItemFromCollectList(itemId);
					SetCollectBtnBg.setUnCollect(mContext, v, mContext.getString(R.string.uncollect));
				} else {
					subCollect(mItem);
					FavoriteManager.getInstance().addItemToCollectList(itemId, mItem);
					SetCollectBtnBg.setCollect(mContext, v, mContext.getString(R.string.collected));
				}
			}

			private void subCollect(final QuestionItem item) {
				new AsyncTask<Void, Void, Integer>() {
					@Override
					protected Integer doInBackground(Void... params) {
						int res = 0;
						try {
							res = WebService.addQuestionFavorite(item.getId() + "");
						} catch (UnknownHostException e) {
							e.printStackTrace();
						}
						return res;
					}

					@Override
					protected void onPostExecute(Integer integer) {
						super.onPostExecute(integer);
						// A server result of 0 is shown as success; anything else asks the user to
						// try later.
						if (integer == 0) {
							Toast.makeText(mContext, R.string.collect_success1, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, R.string.try_later, Toast.LENGTH_SHORT).show();
						}
					}
				}.execute();
			}

			private void rmCollect(final int id) {
				new AsyncTask<Void, Void, Integer>() {
					@Override
					protected Integer doInBackground(Void... params) {
						int res = 0;
						try {
							res = WebService.removeQuestionFavorite(id + "");
						} catch (UnknownHostException e) {
							e.printStackTrace();
						}
						return res;
					}

					@Override
					protected void onPostExecute(Integer integer) {
						super.onPostExecute(integer);
						if (integer == 0) {
							Toast.makeText(mContext, R.string.cancel_collect, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, R.string.try_later, Toast.LENGTH_SHORT).show();
						}
					}
				}.execute();
			}
		});
		order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "add sort !", Toast.LENGTH_SHORT).show();
			}
		});
	}

	//设置私密公开
	private void toggleVisiblity(final QuestionItem q) {
		// Only the author may toggle. The opposite vision is posted, and the local item and button
		// flip only on success: vision 0 sends "1", and on success the item becomes 1 and the
		// button shows the only-me label.
		if (!MyApp.sUserInfo.mUsername.equals(q.getUsername())) {
			return;
		}
		new AsyncTask<Void, Void, Result<String>>() {
			@Override
			protected Result<String> doInBackground(Void... params) {
				Result<String> result = new Result<String>();
				Map<String, String> postData = new HashMap<String, String>();
				postData.put("qid", String.valueOf(q.getId()));
				postData.put("vision", q.getVision() == 0 ? "1" : "0");
				result = ClassroomWebService.sendCommonRequest("lecture/setLectureQuesVision.php",
						postData);
				return result;
			}

			@Override
			protected void onPostExecute(Result<String> result) {
				if (result.isSuccess()) {
					q.setVision(q.getVision() == 0 ? 1 : 0);
					setQustionItemVision(mPublicity, q);
					return;
				}
				// Error number -13 carries a message in result.data, which is shown as is; other
				// failures are silent.
				if (result.errno == -13) {
					Toast.makeText(mContext, result.data, Toast.LENGTH_LONG).show();
				}

			}
		}.execute();
	}

	/**
	 * Vision 1 shows the closed icon and the only-me text; any other value shows the open icon and
	 * the public text.
	 */
	protected void setQustionItemVision(Button btn, QuestionItem q) {
		if ((1 == q.getVision())) {
			btn.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_closed), null, null, null);
            btn.setText(mContext.getResources().getString(R.string.only_me));
		} else {
			btn.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_open), null, null, null);
			btn.setText(mContext.getResources().getString(R.string.publicity));
		}
	}

	public void initDetailQuestionList() {
		mQuestionCommentList = new ArrayList<QuestionCommentItem>();
		// The adapter holds the same list object as mQuestionCommentList plus the question item,
		// so in-place changes show after updateListView.
		mDetailQuestionAdapter = new QuestionReplyAdapter(mContext, this, mItem);
		mDetailQuestionAdapter.setLecturer(mLecturer);
		mDetailQuestionAdapter.setList(mQuestionCommentList);
		mDetailQuestionAdapter.setListView(mListView);
		mListView.setAdapter(mDetailQuestionAdapter);
		mListView.setOnItemLongClickListener(this);
	}

	private void initCommentEdite(android.os.Bundle savedInstanceState) {
		// On a fresh start the form fragment is added. After recreation the fragment manager has
		// already restored it, so it is looked up rather than added a second time.
		if (savedInstanceState == null) {
			mForm = new FormFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.form_container, mForm).commit();
		} else {
			mForm = (FormFragment) getSupportFragmentManager().findFragmentById(R.id.form_container);
		}
	}


	/**
	 * 任务准备，成功，失败
	 */
	private void readyDoTask(int hintId, boolean isGoneEditotr) {
		mLoopLayout.setVisibility(View.VISIBLE);
		// A hint id of 0 leaves the previous hint text in place.
		if (hintId != 0) {
			mLoopHint.setText(hintId);
		}

		mLoopAnimationDrawable.start();
	}

	private void endDoTask() {
		// Clearing mServiceDataTask means the next refreshContent has no finished task to cancel;
		// onRefreshComplete also ends the pull-to-refresh spinner.
		mLoopAnimationDrawable.stop();
		mLoopLayout.setVisibility(View.GONE);
		mPullToRefreshListView.onRefreshComplete();
		mServiceDataTask = null;
	}


	@Override
	protected void onPause() {
		super.onPause();
	
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isfirstLoad) {
			isfirstLoad = false;
			// A comment count above 0 starts a load. Otherwise no request is made, and the empty
			// view uses different wording for the author and for other viewers.
			if (mItem.getCommentNum() > 0) {
				refreshContent();
				mNo_content.setVisibility(View.GONE);
			} else {
				mNo_content.setVisibility(View.VISIBLE);
				if (mItem.getUsername().equals(MyApp.sUserInfo.mUsername)) {
					mNo_content_tv.setText(R.string.no_answer_now);
				} else {
					mNo_content_tv.setText(R.string.no_answer_now_other);
				}
			}
		}
	}


	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 销毁对话框
		UiUtils.dismissDialog(mChooseDialog);
		// Dialogs are dismissed and the send task cancelled so no callback touches a destroyed
		// window. The listener is removed to balance onCreate, and recording playback is stopped.
		UiUtils.dismissDialog(mDeleteDialog);

		if (mAnswerTask != null) {
			mAnswerTask.cancel(true);
		}

		unRegisterMsgOnRecever();
		ReplyCommentEdite.stopPlay(false);
	}

	@Override
	protected void onBackClick() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// 先判断FormFragment是否可以处理后退事件
		if (mForm != null && mForm.handleBackEvent()) {
			return;
		}

		if (mUpdateUnreadMsg) {
			Intent data = new Intent();
			data.putExtra("updateUnreadMsg", mUpdateUnreadMsg);
			setResult(RESULT_OK, data);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 重置数据并从网络刷新数据
	 */
	private void refreshContent() {
		refreshContent(false);
	}

	/**
	 * 加载更多
	 */
	private void loadMoreContent() {
		refreshContent(true);
	}

	private void refreshContent(boolean loadMore) {
		// Any running load is cancelled so only the newest one updates the list; its onPostExecute
		// checks isCancelled and returns early.
		if (mServiceDataTask != null) {
			mServiceDataTask.cancel(true);
		}
		mServiceDataTask = new ServiceDataTask(loadMore);
		mServiceDataTask.execute();
		readyDoTask(R.string.online_loading, true);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_BACK_OK) {
			// 举报返回
			refreshComment();
		}
	}

	private class ServiceDataTask extends AsyncTask<Void, Void, Result<ArrayList<QuestionCommentItem>>> {
		boolean mbLoadMore = false;

		public ServiceDataTask(boolean loadMore) {
			mbLoadMore = loadMore;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A full refresh enables load-more again; a load-more leaves that state alone.
			if (!mbLoadMore) {
				mPullToRefreshListView.setHasMoreData(true); // 刷新及时设置加载更多为有效的
			}
		}

		@Override
		protected Result<ArrayList<QuestionCommentItem>> doInBackground(Void... params) {

			Result<ArrayList<QuestionCommentItem>> result = new Result<ArrayList<QuestionCommentItem>>();
			result = ClassroomWebService.getQsnReplyList(String.valueOf(mItem.getId()), MyApp.sUserInfo.mUsername,
					mbLoadMore ? mCurrentPageNo : 1);
			return result;

		}

		@Override
		protected void onPostExecute(Result<ArrayList<QuestionCommentItem>> result) {
			if (isCancelled()) {
				return;
			}

			// There are three outcomes. A non-empty success replaces the list on refresh, or
			// appends to it on load-more. An empty success on refresh clears the list. A failure,
			// or an empty load-more, keeps the list. In every case the view is rebound and the
			// overlay closed.
			if (result.isSuccess() && result.data != null && !result.data.isEmpty()) {
				mUpdateUnreadMsg = true;
				if (!mbLoadMore) {
					mCurrentPageNo = 2;
					mQuestionCommentList.clear();
				} else {
					mCurrentPageNo = mCurrentPageNo + 1;
				}
				mQuestionCommentList.addAll(result.data);
			} else if (result.isSuccess() && !mbLoadMore) {
				mQuestionCommentList.clear();
			}

			// 更新数据
			updateListView(mQuestionCommentList);

			endDoTask();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	private void updateListView(ArrayList<QuestionCommentItem> list) {
		// The empty view follows the size of mQuestionCommentList, not the argument, and always
		// uses the no_answer_now text, unlike onResume.
		mDetailQuestionAdapter.setList(list);
		if (mQuestionCommentList.size() == 0) {
			mNo_content.setVisibility(View.VISIBLE);
			mNo_content_tv.setText(R.string.no_answer_now);
		} else {
			mNo_content.setVisibility(View.GONE);
		}
	}

	// 刷新回复并取消标记
	private void refreshComment() {
		// Reloads page 1 and, on a plain thread, asks the server to clear the question's mark with
		// mark 0; that call's result is not checked.
		refreshContent();
		new Thread() {
			@Override
			public void run() {
				try {
					WebResService.cancleQuestionMark(mItem.getId() + "", 0);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 点赞+1
	
	public class PointQuesitonPraiseTask extends
			AsyncTask<Void, Void, Result<Integer>> {
		/**
		 * Posts the question id and asks the service to increase "praise_num"; the activity does
		 * nothing with the returned result.
		 */
		@Override
		protected Result<Integer> doInBackground(Void... params) {

			Result<Integer> result = new Result<Integer>();
			Map<String, String> postData = new HashMap<String, String>();
			postData.put("qid", String.valueOf(questionId));

			String url = "lecture/addLectureQuesPraise.php";
			result = ClassroomWebService.inreaseNumber(url, postData,
					"praise_num");

			return result;
		}
	}


	private void showCommentafterSend(int inStatus, QuestionCommentItem inItem) {
		if (mQuestionCommentList == null)
			return;
		// Status 1 raises the count and puts the server item in slot 0. Status 0 marks the slot-0
		// reply with id -2, and -1 marks it with -3. Slot 0 must exist for each of these branches.
		if (1 == inStatus) {
			mainPageListAddCommentnum();
			answer.setText(mContext.getResources().getString(R.string.answer_num, mItem.getCommentNum()));
			mQuestionCommentList.set(0, inItem);
			updateListView(mQuestionCommentList);

			MyApp.sUserInfo.isDoctor();
		} else if (0 == inStatus) {
			mQuestionCommentList.get(0).setmId(-2);
			updateListView(mQuestionCommentList);
		} else if (-1 == inStatus) {
			mQuestionCommentList.get(0).setmId(-3);// -3表示发送失败，不显示叹号以及时间
			updateListView(mQuestionCommentList);
		}
	}

	/**
	 * 追加评论后回复楼层改变
	 * 
	 * @param list
	 */
	private void sysCommentNum(ArrayList<QuestionCommentItem> list) {
		if (mItem == null) {
			return;
		}
		// The count becomes the floor number of the first reply, or 0 for an empty list: if the
		// newest reply is floor 7, the count is 7. UpdateManager is then told the data changed.
		int new_num = list.size() > 0 ? list.get(0).getmFloorNumber() : 0;
		mItem.setCommentNum(new_num);
		answer.setText(mContext.getResources().getString(R.string.answer_num, mItem.getCommentNum()));
		UpdateManager.getInstance().setmDataIsChange(true);
	}

	/**
	 * 主界面列表加回复数
	 */
	private void mainPageListAddCommentnum() {
		// Finds the same question in the current main page through the list index stored in
		// UpdateManager, choosing the list by the page's current type. If nothing is found,
		// questionItem stays null and the caught exception in the increment block leaves mItem
		// unchanged as well. Example: a count of 4 becomes 5 on both items.
		MainPage currentPage = UpdateManager.getInstance().getmCurrentPage();
		QuestionItem questionItem = null;
		try {
			if (currentPage instanceof MainQuestionPage) {
				// 找出对应的questionItem
				MainQuestionPage page = (MainQuestionPage) currentPage;
				if (page.getmCurrentType() == QuestionItem.ALL_QUESTION) {
					questionItem = page.getmAllQuestionlist().get(
							UpdateManager.getInstance().getmDataListIndex());
				} else if (page.getmCurrentType() == QuestionItem.MY_QUESTION) {
					questionItem = page.getmMyQuestionlist().get(
							UpdateManager.getInstance().getmDataListIndex());

				} else if (page.getmCurrentType() == QuestionItem.DOCTOR_ANSWER) {
					questionItem = page.getmDoctorAnswerlist().get(
							UpdateManager.getInstance().getmDataListIndex());

				} else if (page.getmCurrentType() == QuestionItem.DOCTOR_UNANSWERED) {
					questionItem = page.getmDoctorUnansweredlist().get(
							UpdateManager.getInstance().getmDataListIndex());

				}

			} else if (currentPage instanceof MainHomePage) {
				questionItem = ((MainHomePage) currentPage).getQuestionDataList().get(
						UpdateManager.getInstance().getmDataListIndex());
			}

		} catch (IndexOutOfBoundsException e1) {
			e1.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		UpdateManager.getInstance().setmDataIsChange(true);
		try {
			int new_commentnum = questionItem.getCommentNum() + 1;
			questionItem.setCommentNum(new_commentnum);
			mItem.setCommentNum(new_commentnum);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 主界面列表加赞数
	 */
	private void mainPageListAddPraise() {
		// Resolves the main-page item by the same index rule as mainPageListAddCommentnum, then
		// sets UpdateManager's data-changed flag. There is no try block here.
		MainPage currentPage = UpdateManager.getInstance().getmCurrentPage();
		QuestionItem questionItem = null;
		if (currentPage instanceof MainQuestionPage) {
			// 找出对应的questionItem
			MainQuestionPage page = (MainQuestionPage) currentPage;
			if (page.getmCurrentType() == QuestionItem.ALL_QUESTION) {
				questionItem = page.getmAllQuestionlist().get(
						UpdateManager.getInstance().getmDataListIndex());
			} else if (page.getmCurrentType() == QuestionItem.MY_QUESTION) {
				questionItem = page.getmMyQuestionlist().get(
						UpdateManager.getInstance().getmDataListIndex());

			} else if (page.getmCurrentType() == QuestionItem.DOCTOR_ANSWER) {
				questionItem = page.getmDoctorAnswerlist().get(
						UpdateManager.getInstance().getmDataListIndex());

			} else if (page.getmCurrentType() == QuestionItem.DOCTOR_UNANSWERED) {
				questionItem = page.getmDoctorUnansweredlist().get(
						UpdateManager.getInstance().getmDataListIndex());

			}

		} else if (currentPage instanceof MainHomePage) {
			questionItem = ((MainHomePage) currentPage).getQuestionDataList().get(
					UpdateManager.getInstance().getmDataListIndex());
		}

		UpdateManager.getInstance().setmDataIsChange(true);
	}

	/**
	 * 主界面列表取消红色标记
	 */
	private void mainPageListCancleRedMark() {
		UpdateManager.getInstance().getmCurrentPage();
	}

	/**
	 * 得到其他所有用户
	 * 
	 * @return
	 */
	@SuppressWarnings("unused")
	private ArrayList<String> getRespondents() {
		// Collects the distinct user names in the reply list other than the current user, in list
		// order: [a, me, a, b] gives [a, b].
		ArrayList<String> users = new ArrayList<String>();

		if (mQuestionCommentList != null && !mQuestionCommentList.isEmpty()) {
			for (int i = 0; i < mQuestionCommentList.size(); i++) {
				String name = mQuestionCommentList.get(i).getmUsername();
				if (!name.equals(MyApp.sUserInfo.mUsername) && !users.contains(name)) {
					users.add(name);
				}
			}
		}

		return users;
	}

	// 处理消息接收事件
	private void registerMsgOnRecever() {
		// Skipped when there is no message manager; unRegisterMsgOnRecever makes the same check.
		if (MyApp.getMessageManager() != null) {
			MyApp.getMessageManager().addMessageListener(this);
		}
	}

	/**
	 * 注销事件接收器
	 */
	private void unRegisterMsgOnRecever() {
		if (MyApp.getMessageManager() != null) {
			MyApp.getMessageManager().removeMessageListener(this);
		}
	}

	private Dialog mChooseDialog;
	private Dialog mDeleteDialog;
	private SendAnswerTask mAnswerTask;
	/**
	 * Action codes stored in each menu Action's mask and matched in showOperations.
	 */
	public static final int ACTION_DELETE_REPLY = 1;
	public static final int ACTION_COPY_REPLY = 2;
	public static final int ACTION_CANCEL = 3;
	public static final int ALLLIST = -1;

	private FormFragment mForm;

	/**
	 * 收到与当前问题相关的消息时刷新回复
	 */
	@Override
	public void onReceived(MessageManager.RecvMsgItem item) {
		int nType = item.mType;
		String strargs = item.mOther;
		String response = item.mMessage;
		// Answer messages are comma-separated, with the question id first. For example, "123,…"
		// received while viewing question 123 triggers a refresh; messages of other types are
		// ignored.
		if (nType == SocketClient.FUNC_QUESTION_ANSWER) {
			String arr[] = response.split(",");
			String strId = arr[0];
			String dataString = "" + mItem.getId();
			if (strId.equals(dataString)) {
				mhandler.sendEmptyMessage(REFRESH_COMMENT);
			}
			return;
		}

	}

	/**
	 * Created with the activity on the main thread, so refreshComment runs there even when
	 * onReceived was called from elsewhere.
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

	@Override
	public void onMessageClear(String otherName) {
	}

	// 长按回复
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View views, int position, long id) {
		if (mQuestionCommentList != null && !mQuestionCommentList.isEmpty()) {
			// The list position includes header rows, so the header count is subtracted before
			// indexing the reply list.
			position -= mListView.getHeaderViewsCount();
			showOperations(position, mQuestionCommentList.get(position));
			return true;
		}
		return false;
	}

	// 长按后的操作菜单：复制、删除、取消
	private void showOperations(final int position, final QuestionCommentItem item) {

		// Copy is always offered. Delete is offered only for the viewer's own replies and carries
		// the list position in arg1. Cancel comes last and has no tag.
		ArrayList<Action> list = new ArrayList<Action>();
		list.add(new Action(ACTION_COPY_REPLY, getString(R.string.action_copy), item));
		if (item.getmUsername()!=null&&item.getmUsername().equals(MyApp.sUserInfo.mUsername)) {
			Action action = new Action(ACTION_DELETE_REPLY, getString(R.string.action_delete), item);
			action.arg1 = position;
			list.add(action);
		}
		list.add(new Action(ACTION_CANCEL, getString(R.string.action_cancel)));

		ListView listView = new ListView(this);
		final ActionAdapter adapter = new ActionAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The menu closes before the chosen action runs; cancel falls to the default case
				// and does nothing more.
				UiUtils.dismissDialog(mChooseDialog);
				Action action = (Action) adapter.getItem(position);
				switch (action.mask) {
				case QuestionReplyActivity.ACTION_DELETE_REPLY: {
					int pos = action.arg1;
					QuestionCommentItem commentItem = (QuestionCommentItem) action.tag;
					deleteQuestionItem(pos, commentItem);
				}
					break;
				case QuestionReplyActivity.ACTION_COPY_REPLY:
					CommonUtil.clipPlainText(((QuestionCommentItem) action.tag).getmContent(),
							QuestionReplyActivity.this);
					break;
				default:
					break;
				}
			}
		});

		mChooseDialog = new CustomDialog.Builder(this).setTitle(R.string.hint_choice_opt).setContentView(listView)
				.create();
		mChooseDialog.show();
	}

	private void deleteQuestionItem(final int position, QuestionCommentItem item) {
		new AsyncTask<Void, Void, Result<String>>() {

			@Override
			protected void onPreExecute() {
				// The progress dialog is kept in mDeleteDialog so both onPostExecute and onDestroy
				// can dismiss it.
				mDeleteDialog = UiUtils.showProgressDialog(mContext, R.string.deleting);
			}

			@Override
			protected Result<String> doInBackground(Void... params) {
				Map<String, String> postData = new HashMap<String, String>();
				postData.put("uid", MyApp.sUserInfo.mUsername);
				postData.put("qcid", String.valueOf(item.getmId()));
				// Posts the viewer and the reply id; the service puts the new "comment_num" into
				// result.extra.
				return ClassroomWebService.sendCommonRequest("lecture/questions/deleteReply", postData,
						"comment_num");
			}

			@Override
			protected void onPostExecute(Result<String> result) {
				UiUtils.dismissDialog(mDeleteDialog);
				// Only on success is the reply removed by its position, and the count updated when
				// the server supplied an Integer; failure leaves the list untouched.
				if (result.isSuccess()) {
					if (result.extra instanceof Integer) {
						mItem.setCommentNum((Integer) result.extra);
						answer.setText(mContext.getResources().getString(R.string.answer_num, mItem.getCommentNum()));
					}
					mQuestionCommentList.remove(position);
					updateListView(mQuestionCommentList);

				}
			}
		}.execute();
	}

	
	@Override
	public void onSubmit(Intent data) {
		// Stops here if the viewer is not logged in or is not the question's author.
		if (!checkReply()) {
			return;
		}

		String content = data.getStringExtra("data_text");
		String picPath = data.getStringExtra("data_pic");
		// Builds a local reply with a picture flag of 1 only when a picture path was returned, no
		// recording, and the viewer as poster.
		final QuestionCommentItem form = new QuestionCommentItem();
		if (TextUtils.isEmpty(picPath)) {
			form.setmHasPicture(0);// 0表示没有图片
		} else {
			form.setmHasPicture(1);// 1表示有图
			form.setLocalPicPath(picPath);// 图片路径
		}
		form.setmHasRecord(0);
		form.setmUsername(MyApp.sUserInfo.mUsername);
		form.setmContent(content);

		mAnswerTask = new SendAnswerTask(form);
		mAnswerTask.execute();
	}

	private boolean checkReply() {
		// 未登录，跳转到登录界面
		if (!MyApp.isLoginOK()) {
			Intent loginActivity = new Intent(this, LoginActivity.class);
			startActivity(loginActivity);
			return false;
		}

		if (!MyApp.sUserInfo.mUsername.equals(mItem.getUsername())) {
			UiUtils.showToast(this, R.string.hint_answer_only_author);
			return false;
		}

		return true;
	}

	/**
	 * Shows the reply at once at index 0, uploads it in the background, and then replaces or
	 * removes that placeholder depending on the result.
	 */
	private class SendAnswerTask extends AsyncTask<Void, Void, Result<QuestionCommentItem>> {
		QuestionCommentItem mReply = null;

		public SendAnswerTask(QuestionCommentItem reply) {
			mReply = reply;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mQuestionCommentList.add(0, mReply);
			updateListView(mQuestionCommentList);
		};

		@Override
		protected Result<QuestionCommentItem> doInBackground(Void... params) {

			File tempFile = null;
			if (mReply.getmHasPicture() == 1) {
				// The picture is loaded with 600 and 800 as size limits and written as JPEG to a
				// temp file. If compression fails, the original path is uploaded instead.
				Bitmap bitmap = ImageUtil.loadBitmap(mReply.getLocalPicPath(), 600, 800);
				tempFile = new File(ConfigUtil.PIC_DATA_PATH + "/temp_" + System.currentTimeMillis() + ".jpg"); // 临时文件
				if (ImageUtil.compress(bitmap, Bitmap.CompressFormat.JPEG, tempFile.getAbsolutePath())) {
					mReply.setLocalPicPath(tempFile.getAbsolutePath());
				}
			}

			Result<QuestionCommentItem> result = ClassroomWebService.addQuestionReply(mItem, mReply);

			// The temp file is deleted after the upload, whether or not the upload succeeded.
			if (tempFile != null && tempFile.exists()) {
				tempFile.delete();
			}

			return result;
		}

		@Override
		protected void onPostExecute(Result<QuestionCommentItem> result) {
			super.onPostExecute(result);

			// onDestroy cancels this task, so no view is touched after the screen is gone.
			if (isCancelled()) {
				return;
			}

			if (result.isSuccess()) {
				UiUtils.showToast(mContext, R.string.comment_ok);

				if (result.extra instanceof Integer) {
					mItem.setCommentNum((Integer) result.extra);
					answer.setText(mContext.getResources().getString(R.string.answer_num, mItem.getCommentNum()));
				}

				if (mForm != null) {
					mForm.clearContent();
				}

				// The placeholder is found again with indexOf, since other changes may have
				// shifted it, and is swapped for the server's copy; on failure the placeholder is
				// removed.
				int index = mQuestionCommentList.indexOf(mReply);
				if (index >= 0) {
					mQuestionCommentList.set(index, result.data);
				}
			} else {
				mQuestionCommentList.remove(mReply);
			}

			updateListView(mQuestionCommentList);
		}
	}
}
