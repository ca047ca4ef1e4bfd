/*
 * Plays one classroom media item and shows its details. The Media arrives in the launch intent,
 * and a pull-to-refresh pinned-section list shows one adapter at a time, swapped whenever the
 * selected tab changes. Above the list sits an action bar with the follower count, a share button
 * and a download button. onCreate wires these pieces in a fixed order, then starts a background
 * detail load, restores any existing download record and listens for connectivity and message
 * broadcasts. Media state changes come back through the listener callbacks and redraw the action
 * bar, while download events come back through DownloadCallback and redraw the download button.
 * Subclasses supply headers, the share dialog and the back, volume and network hooks.
 */
package com.welnenix.yangsheng.classroom;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.handmark.pulltorefresh.library.PinnedSectionListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStickyListView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.classroom.adapter.ActionAdapter;
import com.welnenix.yangsheng.classroom.adapter.CommentAdapter;
import com.welnenix.yangsheng.classroom.adapter.LecturerAdapter;
import com.welnenix.yangsheng.classroom.adapter.MediaDetailAdapter;
import com.welnenix.yangsheng.classroom.adapter.QuestionAdapter;
import com.welnenix.yangsheng.classroom.manager.CommentManager;
import com.welnenix.yangsheng.classroom.manager.QuestionManager;
import com.welnenix.yangsheng.classroom.model.Action;
import com.welnenix.yangsheng.classroom.model.Media;
import com.welnenix.yangsheng.classroom.model.MediaDetail;
import com.welnenix.yangsheng.classroom.model.PinnedSectionItem;
import com.welnenix.yangsheng.classroom.model.SectionItem;
import com.welnenix.yangsheng.classroom.net.ClassroomWebService;
import com.welnenix.yangsheng.classroom.net.Result;
import com.welnenix.yangsheng.classroom.util.CommonUtil;
import com.welnenix.yangsheng.classroom.util.StorageUtil;
import com.welnenix.yangsheng.classroom.view.ProgressDrawable;
import com.welnenix.yangsheng.classroom.view.WaitPlayLayout;
import com.welnenix.yangsheng.share.ShareItem;
import com.welnenix.yangsheng.shop.CustomDialog;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.util.LectureCommentItem;
import com.welnenix.yangsheng.util.MachineInfoUtil;
import com.welnenix.yangsheng.util.QuestionItem;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.TabPanel;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.thirdparty.xutils.download.DownloadInfo;
import com.thirdparty.xutils.download.DownloadManager;
import com.thirdparty.xutils.download.DownloadService;
import com.utils.MyLog;
import com.utils.PubFunc;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity itself receives tab changes, list clicks, pull-to-refresh events, form submissions
 * and media state changes, so all of these paths meet in the shared fields below.
 */
public abstract class BasePlayerActivity extends FragmentActivity 
        implements TabPanel.OnTabChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        PullToRefreshBase.OnRefreshListener2<PinnedSectionListView>, FormFragment.OnSubmitListener,
        Media.OnStateChangeListener {
    private static final String TAG = "BasePlayerActivity";
    
    /**
     * Tab ids are matched against SectionItem's current tab and against TabItem.id, and each id
     * selects the adapter that onTabChanged installs.
     */
    public static final int TAB_DETAIL  = 0;
    public static final int TAB_LECTURE = 1;
    public static final int TAB_COMMENT = 2;
    public static final int TAB_QUESTION = 3;
    
    /**
     * Request code for QuestionReplyActivity; onActivityResult only acts on results that carry
     * this code.
     */
    private static final int REQCODE_SHOW_QUESTION = 10;
    
    protected PullToRefreshStickyListView mPullRefreshView;
    private PinnedSectionListView mPinnedSectionList;
    private QuestionManager mQuestionMgr;
    private ArrayList<TabPanel.TabItem> mTabs;
    /**
     * This single section row holds the tabs and the current tab, and it is shared by the media
     * adapter and the comment manager. Every per-tab branch in this class reads its current tab,
     * so it is the source of truth for which list is showing.
     */
    private SectionItem mPinnedSection;
    private QuestionAdapter mQuestionAdapter;
    private LecturerAdapter mLecturerAdatper;
    private CommentAdapter mCommentAdapter;
    private MediaDetailAdapter mMediaAdapter;
    private FormFragment mForm;
    private CommentManager mCommentMgr;
    private FrameLayout mFixedHeaderContainer;
    
    /**
     * Set in initHeader; it shows the follower or play count formatted from mMedia.
     */
    private TextView mNumFollows;
    private TextView mShareButton;
    private TextView mDownloadButton;
    
    private AudioManager mAudioManager;

    private PhoneStateReceiver mPhoneStateReceiver;
    
    /**
     * The three download icons are swapped on mDownloadButton by updateDownloadUi. The progress
     * drawable is sized to match the start icon.
     */
    private Drawable mDownloadDone;
    private Drawable mDownloadStart;
    private ProgressDrawable mDownloadProgress;
    private DownloadManager mDownloadManager;
    /**
     * Comes from the launch intent. onCreate finishes the activity when it is null, which is why
     * onDestroy and the playback-position helpers check it first.
     */
    protected  Media mMedia;
    /**
     * A null value means no download record exists for this media's play URL. It is set by
     * initDownload and by a new download, and it is cleared after a delete.
     */
    private DownloadInfo mDownloadInfo;
    private DetailLoadTask mDetailLoadTask;
    private Dialog mShareDialog;
    private Dialog mDeleteDialog;
    private Dialog mChoiceOptDialog;
    
    private WaitPlayLayout mLiveTitle;
    
    /**
     * Subscription state captured at launch. onBackPressed compares it with the current state to
     * decide whether the caller needs a result.
     */
    private boolean mIsSubscribed = false;
    
    /**
     * The volume that toggleMusiceMute restores when it unmutes. onStart captures it and never
     * leaves it at zero.
     */
    private int mSysMediaVolume = 0;
    
    /**
     * Read from the intent extra. START_MODE_JPUSH changes how back navigation and new intents are
     * handled.
     */
    private int mStartMode = Constants.START_MODE_NORMAL;
    
    /*
     * Set when another media player is opened from this one
     * */
    protected boolean mNeedPause = false;
    
    /**
     * The question last opened in the reply screen. onActivityResult uses it to lower the unread
     * badge, then clears it.
     */
    private QuestionItem mLastModQuestion = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the steps below matters: the tabs must exist before initAdapter hands them
        // to SectionItem, and the views from initUi must exist before the adapters, the state UI
        // and the download UI use them.
        super.onCreate(savedInstanceState);
        MyLog.logd(TAG, "----onCreate----");

        Intent startIntent = getIntent();
        mStartMode = startIntent.getIntExtra("classroom.START_MODE", Constants.START_MODE_NORMAL);
        mMedia = (Media) (startIntent.getSerializableExtra("classroom.MEDIA_INFO"));
        // When the extra is missing or unreadable, the screen shows a toast and finishes before
        // any view or manager is set up.
        if (null == mMedia) {
            UiUtils.showToast(this, "Unsupported media");
            finish();
            return;
        }
        ShopModule.getInstance().initialize(this);
        // Snapshot taken before the user can toggle the subscription on this screen.
        mIsSubscribed = mMedia.isSubscribed();

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // initTabs runs before setContentView because it only needs mMedia's state, and
        // initAdapter needs mTabs.
        initTabs();
        setContentView(R.layout.clsroom_pinned_section_list);
        // initUi binds mForm and the header views; initAdapter uses them for the comment editor,
        // and updateUIByState uses them for the labels.
        initUi();
        initAdapter();
        updateUIByState();
        // This step can send a network request that counts the viewer or the playback, and it
        // registers this activity as the media listener.
        initByState();
        // The detail fetch runs off the UI thread. Its result fills in the summary, the share URL
        // and the tab counts.
        mDetailLoadTask = new DetailLoadTask();
        mDetailLoadTask.execute();
        
        // This must run after initUi, because updateDownloadUi draws on mDownloadButton and the
        // download drawables.
        initDownload();
        
        // Paired with undetectStateChange in onDestroy.
        mMedia.detectStateChange();
        
        // The receiver is registered last and unregistered first in onDestroy.
        registerPhoneStateReceiver();
    }
    
    /**
     * Opens a separate player for a different media item and sets mNeedPause so a subclass can
     * pause its own playback. A media item that is neither audio nor video is ignored.
     */
    private void startNewOne(Media newMedia) {
        if (null == newMedia) {
            return;
        }
        
        if (newMedia.isAudio()) {// Open AudioPlayerActivity
            mNeedPause = true;
            
            Intent audioIntent = new Intent(this, AudioPlayerActivity.class);
            audioIntent.putExtra("classroom.MEDIA_INFO", newMedia);
            startActivity(audioIntent);
        } else if (newMedia.isVideo()) {
            mNeedPause = true;
            
            Intent videoIntent = new Intent(this, VideoPlayerActivity.class);
            videoIntent.putExtra("classroom.MEDIA_INFO", newMedia);
            startActivity(videoIntent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MyLog.logd(TAG, "----onNewIntent intent=" + intent);
        handleNewIntent(intent, false);
    }
    
    /**
     * Only intents whose start mode is START_MODE_JPUSH are handled, and the message-type branch
     * runs only when checkType is true, which is the case for broadcasts from PhoneStateReceiver.
     */
    private void handleNewIntent(Intent intent, boolean checkType) {
        int startMode = intent.getIntExtra("classroom.START_MODE", Constants.START_MODE_NORMAL);
        if (Constants.START_MODE_JPUSH == startMode) {
            Serializable st = intent.getSerializableExtra("classroom.MEDIA_INFO");
            // A missing extra or one that is not a Media item ends the handling silently.
            if (null == st || !(st instanceof Media)) {
                return;
            }
            Media newMedia = (Media) st;
            // Media.equals decides whether the message concerns the item already on screen. A
            // different item opens a new player instead of updating this one.
            if (!newMedia.equals(mMedia)) {   
                startNewOne(newMedia);
            } else {
                if (checkType) {
                    String msgType = intent.getStringExtra("classroom.MSG_TYPE");
                    
                    if ("subscribe".equals(msgType)) {
                        
                    } else if ("answer".equals(msgType)) {
                        // The broadcast must carry a numeric question id, because Integer.parseInt
                        // throws NumberFormatException on null or non-numeric text.
                        int questionId = Integer.parseInt(intent.getStringExtra("classroom.QUESTION_ID"));
                        TabPanel.TabItem qTab = findTab(TAB_QUESTION);
                        
                        /**
                         * update unread msg 
                         */
                        if (mPinnedSection.getCurrentTab() == TAB_QUESTION) {
                            if (qTab != null && !mQuestionMgr.hasUnreadMsg(questionId)) {
                                qTab.unreadMsgNum += 1;
                            }

                            mQuestionMgr.loadQuestions(mMedia.getId(), false);
                        } else {
                            // On any other tab the answer is not fetched now; the visible list is
                            // just redrawn.
                            refreshByTab(mPinnedSection.getCurrentTab());
                        }
                    }
                }
            }
        }
    }
    
    /**
     * The null check keeps the same receiver from being registered twice.
     */
    private void registerPhoneStateReceiver() {
        if (mPhoneStateReceiver != null) {
            return;
        }
        
        mPhoneStateReceiver = new PhoneStateReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.welnenix.yangsheng.intent.ACTION_RECEIVE_MSG");
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent from within this app.
        ContextCompat.registerReceiver(this, mPhoneStateReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
    
    /**
     * Clearing the field makes a second call a no-op.
     */
    private void unregisterPhoneStateReceiver() {
        if (null != mPhoneStateReceiver) {
            unregisterReceiver(mPhoneStateReceiver);
            mPhoneStateReceiver = null;
        }
    }
    
    /**
     * Redraws only the adapter for the given tab, without fetching anything; unknown ids do
     * nothing.
     */
    public void refreshByTab(int tabId) {
        switch (tabId) {
        case BasePlayerActivity.TAB_DETAIL:
            mMediaAdapter.notifyDataSetChanged();
            break;
            
        case BasePlayerActivity.TAB_LECTURE:
            mLecturerAdatper.notifyDataSetChanged();
            break;
            
        case BasePlayerActivity.TAB_COMMENT:
            mCommentAdapter.notifyDataSetChanged();
            break;
            
        case BasePlayerActivity.TAB_QUESTION:
            mQuestionAdapter.notifyDataSetChanged();
            break;
            
        default:
            break;
        }
    }
    
    /**
     * Redraws the action bar from the media state. For example, WAITING keeps the title with its
     * label icon hidden and tinted in the alarm colour, LIVING hides both the title and the
     * download button, and PLAYED shows the download button. The follower text is reformatted in
     * every state.
     */
    private void updateUIByState() {
        mLiveTitle.setMediaInfo(mMedia);
        Media.State state = mMedia.getState();
        switch (state) {
        case WAITING:
            mLiveTitle.hideLabelIcon();
            mLiveTitle.setLabelColor(getResources().getColor(R.color.clsroom_alarm_color));
            UiUtils.toggleVisibility(mDownloadButton, View.GONE);
            break;
            
        case LIVING:
            UiUtils.toggleVisibility(mLiveTitle, View.GONE);
            UiUtils.toggleVisibility(mDownloadButton, View.GONE);
            break;
            
        case PLAYED:
            UiUtils.toggleVisibility(mDownloadButton, View.VISIBLE);
            UiUtils.toggleVisibility(mLiveTitle, View.GONE);
            break;
        }
        
        mNumFollows.setText(CommonUtil.formatUserNumber(getResources(), mMedia));
    }
    
    /**
     * For a LIVING item this adds the viewer to the watching count, which onDestroy reverses. For
     * a PLAYED item it adds one playback. The listener is registered only after these requests are
     * queued.
     */
    private void initByState() {
        Media.State state = mMedia.getState();
        switch (state) {
        case LIVING:
            changeWatchingNumber(true);
            break;
            
        case PLAYED:
            addPlaybackTimes();
            break;
        }
        
        mMedia.setListener(this);
    }

    @Override
    public void onSubsceiberNumChanged(int subsceiberNum) {
        if (mNumFollows != null) {
            mNumFollows.setText(CommonUtil.formatUserNumber(getResources(), mMedia));
        }
    }
    
    @Override
    public void onPlayStateChange(Media media, Media.State oldState, Media.State newState) {
        updateUIByState();
    }

    @Override
    public void onSubscribeChanged() {
    }
    
    /**
     * The hooks below do nothing by default. Subclasses override them to react to connectivity,
     * volume, battery and back events.
     */
    protected void onNetworkChanged(Intent intent) {
    }
    
    protected void onVolumeChanged(int maxVolume, int currentVolume) {

    }
    
    protected void onBatteryChange() {
        
    }
    
    /**
     * Returning true consumes the back press before the start-mode and subscription handling in
     * onBackPressed.
     */
    public boolean onBackEvent() {
        return false;
    }

    @Override
    protected void onStart() {
        // Captures the volume to restore on unmute. At zero it falls back to a third of the
        // maximum; for example, a maximum of 15 gives 5 through integer division.
        super.onStart();
        
        mSysMediaVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (mSysMediaVolume <= 0) {
            mSysMediaVolume = maxVolume / 3;
        }
        // Gives the subclass the current volume each time the screen becomes visible.
        notifyVolumeChange();
        
        // Comments and questions may have changed while the screen was stopped, for example in the
        // reply screen, so their adapters are redrawn.
        if (mPinnedSection.getCurrentTab() == TAB_COMMENT) {
            mCommentAdapter.notifyDataSetChanged();
        } else if(mPinnedSection.getCurrentTab() == TAB_QUESTION){
            mQuestionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        // Teardown runs in this order: the receiver, the media listener and state detection, the
        // watching count, the download callback, the dialogs and finally the detail task.
        super.onDestroy();
        
        unregisterPhoneStateReceiver();
        
        if (null != mMedia) {
            mMedia.setListener(null);
            mMedia.undetectStateChange();
        }
        
        // Uses the state at destroy time, so a viewer is removed from the watching count only if
        // the item is still LIVING.
        if (null != mMedia
                && mMedia.getState() == Media.State.LIVING) {
            changeWatchingNumber(false);
        }
        
        // The download itself belongs to the shared DownloadManager. Detaching the base callback
        // stops its progress events from reaching this activity's DownloadCallback after the views
        // are gone.
        if (mDownloadInfo != null && mDownloadInfo.getHandler() != null) {
            RequestCallBack<File> target = mDownloadInfo.getHandler().getRequestCallBack();
            if (target instanceof DownloadManager.ManagerCallBack) {
                ((DownloadManager.ManagerCallBack)target).setBaseCallBack(null);
            }
        }
        UiUtils.dismissDialog(mChoiceOptDialog);
        UiUtils.dismissDialog(mDeleteDialog);
        UiUtils.dismissDialog(mShareDialog);
        // cancel(true) also interrupts the network call. Under AsyncTask rules, a cancelled task
        // calls onCancelled instead of onPostExecute.
        if (null != mDetailLoadTask) {
            mDetailLoadTask.cancel(true);
        }
    }
    
    @Override
    public final void onBackPressed() {
        if (mForm != null && mForm.handleBackEvent()) {
            return;
        }
        
        if (onBackEvent()) {
            return;
        }

        // When the screen was opened with START_MODE_JPUSH, back starts the main action and
        // finishes, instead of returning to whatever was below this screen.
        if (mStartMode == Constants.START_MODE_JPUSH) {
            startActivity(new Intent("com.yangsheng.action.MAIN"));
            finish();
            return;
        }
        
        // For example, if the item was unsubscribed at launch and is subscribed now, the caller
        // receives RESULT_OK with isSubscribed true, the new subscriber count and the media id, so
        // it can update its own list.
        if (null != mMedia && mMedia.isSubscribed() != mIsSubscribed) {
            Intent data = new Intent();
            data.putExtra("isSubscribed", mMedia.isSubscribed());
            data.putExtra("numSubsceibers", mMedia.getNumSubscribers());
            data.putExtra("mediaId", mMedia.getId());
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            super.onBackPressed();
        }
    }
    
    /**
     * Positions are stored in private preferences under the media id. commit writes synchronously,
     * so the value is on disk before the method returns.
     */
    protected void savePlaybackPosition(long msec) {
        if (null == mMedia) {
            return;
        }
        SharedPreferences pref = getSharedPreferences("prefs_lecture_config", MODE_PRIVATE);
        pref.edit().putLong(mMedia.getId(), msec).commit();
    }
    
    /**
     * Returns 0 when there is no media item or no stored position.
     */
    protected long readLastPlaybackPosition() {
        if (null == mMedia) {
            return 0;
        }
        SharedPreferences pref = getSharedPreferences("prefs_lecture_config", MODE_PRIVATE);
        return pref.getLong(mMedia.getId(), 0);
    }
    
    protected int getStartMode() {
        return mStartMode;
    }
    
    protected DownloadInfo getDownloadInfo() {
        return mDownloadInfo;
    }
    
    /**
     * The capacity of 4 matches the four tab ids. The detail tab is always added, and the comment
     * tab only for PLAYED media, with a count of 0 until the detail load calls updateTabNum.
     */
    private void initTabs() {
        mTabs = new ArrayList<TabPanel.TabItem>(4);
        mTabs.add(new TabPanel.TabItem(TAB_DETAIL, getString(R.string.clsroom_label_summary)));

        switch (mMedia.getState()) {
        case WAITING:
            break;
        case LIVING:
            break;
        case PLAYED:
            mTabs.add(new TabPanel.TabItem(TAB_COMMENT, getString(R.string.tab_comment, 0)));
            break;
        }
    }
    
    private void doDownloadLogic() {
    }
    
    /**
     * The list starts in pull-from-start mode because the detail tab has no paging; onTabChanged
     * switches the mode per tab.
     */
    private void initUi() {
        mPullRefreshView = (PullToRefreshStickyListView) findViewById(R.id.pinned_section_list);
        mPullRefreshView.setOnRefreshListener(this);
        mPullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        
        mPinnedSectionList = mPullRefreshView.getRefreshableView();
        mPinnedSectionList.setDivider(null);
        mPinnedSectionList.setOnItemClickListener(this);
        mPinnedSectionList.setOnItemLongClickListener(this);
        
        mFixedHeaderContainer = (FrameLayout) findViewById(R.id.fixed_header);
        
        // The form fragment is looked up, not created, so it can be null; showInputForm,
        // hideInputForm and isFormShowing all check for that.
        mForm = (FormFragment) getSupportFragmentManager().findFragmentById(R.id.input_form);
        hideInputForm();
        
        mDownloadStart = getResources().getDrawable(R.drawable.clsroom_ic_download);
        mDownloadDone = getResources().getDrawable(R.drawable.clsroom_ic_download_done);
        mDownloadProgress = new ProgressDrawable(this);
        // Giving the progress drawable the start icon's width keeps the button text in place when
        // the icons swap.
        mDownloadProgress.setIntrinsicSize(mDownloadStart.getIntrinsicWidth());
        
        initHeader();
    }
    
    /**
     * Reads both values from STREAM_MUSIC and hands them to the onVolumeChanged hook.
     */
    private void notifyVolumeChange() {
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        
        onVolumeChanged(maxVolume, currentVolume);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are only observed here. The call still falls through to super, so the key
        // keeps its normal handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP 
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            MyLog.logd(TAG, "keycode =" + keyCode);
            notifyVolumeChange();
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Switches between silence and the saved volume. For example, at a volume of 7 it sets 0, and
     * at 0 it restores mSysMediaVolume. FLAG_PLAY_SOUND plays the feedback tone.
     */
    protected void toggleMusiceMute() {
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume > 0) {
            currentVolume = 0;
        } else {
            currentVolume = mSysMediaVolume;
        }
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_PLAY_SOUND);
        notifyVolumeChange();
    }
    
    /**
     * Looks up an existing download record by the play URL. A record marked SUCCESS whose file no
     * longer exists is removed from the manager without deleting files, so the button goes back to
     * its start state.
     */
    private void initDownload() {
        mDownloadManager = DownloadService.getDownloadManager(getApplicationContext());
        mDownloadInfo = mDownloadManager.findDownloadInfo(mMedia.getPlayUrl());
        if (mDownloadInfo != null) {
            File downloadFile = new File(mDownloadInfo.getFileSavePath());
            if (mDownloadInfo.getState() == HttpHandler.State.SUCCESS && !downloadFile.exists()) {
                try {
                    mDownloadManager.removeDownload(mDownloadInfo, false);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                mDownloadInfo = null;
            } else {
                // A running download keeps its handler across screens. A DownloadCallback is
                // attached only when no base callback is set, so an existing one is not replaced.
                HttpHandler<File> handler = mDownloadInfo.getHandler();
                if (handler != null) {
                    RequestCallBack<File> callback = handler.getRequestCallBack();
                    if (callback instanceof DownloadManager.ManagerCallBack) {
                        DownloadManager.ManagerCallBack mgrCallback = (DownloadManager.ManagerCallBack) callback;
                        if (mgrCallback.getBaseCallBack() == null) {
                            mgrCallback.setBaseCallBack(new DownloadCallback());
                        }
                    }
                }
                updateDownloadUi();
            }
        }
    }
    
    /**
     * Draws the download button from mDownloadInfo's state, and it is called for every download
     * event. A null record shows the start icon and text.
     */
    private void updateDownloadUi() {
        if (mDownloadInfo == null) {
            mDownloadButton.setCompoundDrawablesWithIntrinsicBounds(mDownloadStart, null, null, null);
            mDownloadButton.setText(R.string.clsroom_download);
            return;
        }
        
        HttpHandler.State state = mDownloadInfo.getState();
        switch (state) {
        case FAILURE:
            mDownloadButton.setCompoundDrawablesWithIntrinsicBounds(mDownloadStart, null, null, null);
            mDownloadButton.setText(R.string.clsroom_download_fail);
            break;
            
        case CANCELLED:
            // With an unknown file length of 0 or less, the button is left unchanged, which also
            // avoids dividing by zero.
            if (mDownloadInfo.getFileLength() <= 0) {
                break;
            }
            
            // The float math is truncated to an int. For example, 2,500,000 of 10,000,000 bytes
            // gives 25, and 999 of 1,000 gives 99, not 100.
            int progress = (int) (mDownloadInfo.getProgress() * 100.0F / mDownloadInfo.getFileLength());
            mDownloadProgress.setProgress(progress);
            mDownloadButton.setCompoundDrawablesWithIntrinsicBounds(mDownloadProgress, null, null, null);
            mDownloadButton.setText(R.string.clsroom_download_paused);
            break;

        case SUCCESS:
            mDownloadButton.setCompoundDrawablesWithIntrinsicBounds(mDownloadDone, null, null, null);
            mDownloadButton.setText(R.string.clsroom_download_done);
            break;

        case WAITING:
            mDownloadButton.setCompoundDrawablesWithIntrinsicBounds(mDownloadProgress, null, null, null);
            mDownloadButton.setText(R.string.clsroom_download_wait);
            break;

        case STARTED:
            mDownloadButton.setCompoundDrawablesWithIntrinsicBounds(mDownloadProgress, null, null, null);
            mDownloadButton.setText(R.string.clsroom_downloading);
            break;

        case LOADING:
            if (mDownloadInfo.getFileLength() <= 0) {
                break;
            }
            
            int progress2 = (int) (mDownloadInfo.getProgress() * 100.0F / mDownloadInfo.getFileLength());
            mDownloadProgress.setProgress(progress2);
            mDownloadButton.setCompoundDrawablesWithIntrinsicBounds(mDownloadProgress, null, null, null);
            mDownloadButton.setText(R.string.clsroom_downloading);
            break;

        default:
            break;
        }
    }

    /**
     * The subclass's fixed header sits outside the list. Subclass list headers are added before
     * the action bar, so the action bar is the last header row.
     */
    private void initHeader() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View header = onCreateFixedHeader(inflater);
        if (null != header) {
            mFixedHeaderContainer.addView(header);
        }
        
        onAddListHeader(mPinnedSectionList, inflater);
        
        View view = inflater.inflate(R.layout.clsroom_media_action_bar, null);
        mLiveTitle = (WaitPlayLayout) view.findViewById(R.id.live_title);
        mNumFollows = (TextView) view.findViewById(R.id.num_follows);
        mDownloadButton = (TextView) view.findViewById(R.id.download_status);
        mShareButton = (TextView) view.findViewById(R.id.share);

        ButtonClickListener listener = new ButtonClickListener();
        mShareButton.setOnClickListener(listener);
        mDownloadButton.setOnClickListener(listener);
        
        // The header is added as not selectable. Every header row shifts adapter positions, which
        // onItemLongClick corrects for.
        mPinnedSectionList.addHeaderView(view, null, false);
    }
    
    /**
     * The media adapter's list holds the shared section row followed by the media item, and it is
     * the first adapter shown. The comment adapter comes from CommentManager, which shares the
     * same section row, pull view and form.
     */
    private void initAdapter() {
        mPinnedSection = new SectionItem();
        mPinnedSection.setTabs(mTabs);
        
        mCommentMgr = new CommentManager(this, mPinnedSection, mPullRefreshView);
        mCommentMgr.setEditor(mForm);
        mCommentAdapter = mCommentMgr.getCommentAdapter();
        mCommentAdapter.setOnTabChangeListener(this);

        mMediaAdapter = new MediaDetailAdapter(this);
        mMediaAdapter.setList(createDataset());
        mMediaAdapter.setOnTabChangeListener(this);
        mMediaAdapter.addItem(mMedia);
        
        mPinnedSectionList.setAdapter(mMediaAdapter);
    }
    
    protected void showList() {
        mPinnedSectionList.setVisibility(View.VISIBLE);
    }
    
    protected void hideList() {
        mPinnedSectionList.setVisibility(View.GONE);
    }
    
    /**
     * A picture can only be attached on the question tab.
     */
    protected final void showInputForm()  {
        boolean needPicture = false;
        if (mPinnedSection.getCurrentTab() == TAB_QUESTION) {
            needPicture = true;
        }
        showInputForm(needPicture);
    }
    
    protected final void showInputForm(boolean needImageForm) {
        if (mForm != null) {
            mForm.setNeedPicture(needImageForm);
            // Fragment transactions commit asynchronously, so isFormShowing may not reflect the
            // change at once.
            getSupportFragmentManager().beginTransaction().show(mForm).commit();
        }
    }
    
    protected boolean isFormShowing() {
        if (mForm != null && !mForm.isHidden()) {
            return true;
        }
        
        return false;
    }
    
    protected final void hideInputForm() {
        if (mForm != null) {
            getSupportFragmentManager().beginTransaction().hide(mForm).commit();
        }
    }
    
    /**
     * Returns new metrics for the default display on every call.
     */
    protected DisplayMetrics getScreenInfo() {
        DisplayMetrics info = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(info);
        return info;
    }
    
    /**
     * Returning null, the default, adds no fixed header.
     */
    protected View onCreateFixedHeader(LayoutInflater inflater) {
        return null;
    }
    
    protected void onAddListHeader(ListView listView, LayoutInflater layoutInflater) {
        
    }
    
    @Override
    public void onSubmit(Intent intent) {
        String text = intent.getStringExtra("data_text");
        String imagePath = intent.getStringExtra("data_pic");
        int tabId = mPinnedSection.getCurrentTab();
        switch (tabId) {
        case TAB_COMMENT:
            LectureCommentItem comment = new LectureCommentItem();
            comment.setmContent(text);
            comment.setmUserName(MyApp.sUserInfo.mUsername);
            comment.setmLectureid(mMedia.getId());
            mCommentMgr.addComment(comment);
            break;
            
        case TAB_QUESTION:
            QuestionItem question = new QuestionItem();
            // An empty or missing image path stores the question with hasPicture 0. Otherwise it
            // stores 1 together with the local path.
            if (TextUtils.isEmpty(imagePath)) {
                question.setHasPicture(0);
            } else {
                question.setHasPicture(1);
                question.setLocalPicPath(imagePath);
            }
            question.setHasRecord(0);
            question.setVision(0);
            question.setUsername(MyApp.sUserInfo.mUsername);
            question.setLectureID(mMedia.getId());
            question.setContent(text);
            mQuestionMgr.addQuestion(question);
            break;
        }
    }
    
    /**
     * The list starts with only the section row; initAdapter appends the media item after it.
     */
    private ArrayList<PinnedSectionItem> createDataset() {
        ArrayList<PinnedSectionItem> list = new ArrayList<PinnedSectionItem>();
        list.add(mPinnedSection);
        return list;
    }
    
    /**
     * Saves the first visible position and its top offset into the adapter of the tab being left.
     * For example, if item 3 is first and its top is at -40 px, switching back restores exactly
     * that view through setSelectionFromTop.
     */
    private void storeScrollPosition(int previousTabId) {
       int index = mPinnedSectionList.getFirstVisiblePosition();
       View v = mPinnedSectionList.getChildAt(0);
       // An empty list has no child, so the offset defaults to 0.
       int top = (v == null) ? 0 : v.getTop();
       
       switch (previousTabId) {
       case TAB_DETAIL:
           mMediaAdapter.setFirstVisbileItem(index);
           mMediaAdapter.setTop(top);
           break;
       case TAB_LECTURE:
           mLecturerAdatper.setFirstVisbileItem(index);
           mLecturerAdatper.setTop(top);
           break;
       case TAB_COMMENT:
           mCommentAdapter.setFirstVisbileItem(index);
           mCommentAdapter.setTop(top);
           break;
           
       case TAB_QUESTION:
           mQuestionAdapter.setFirstVisbileItem(index);
           mQuestionAdapter.setTop(top);
           break;
       }
    }
    
    @Override
    public void onTabChanged(int oldTabId, int newTabId) {
        Log.d("pinned", "tab changed=" + newTabId);
        // The current tab is set first so the adapters render the new tab, and the scroll position
        // is saved before setAdapter resets it.
        mPinnedSection.setCurrentTab(newTabId);
        storeScrollPosition(oldTabId);
        mForm.clearContent();
        switch (newTabId) {
        case TAB_DETAIL:
            mPullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mPinnedSectionList.setAdapter(mMediaAdapter);
            mPinnedSectionList.setSelectionFromTop(mMediaAdapter.getFirstVisbileItem(), mMediaAdapter.getTop());
            mMediaAdapter.notifyDataSetChanged();
            hideInputForm();
            break;
            
        case TAB_LECTURE:
            mPullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mPinnedSectionList.setAdapter(mLecturerAdatper);
            mPinnedSectionList.setSelectionFromTop(mLecturerAdatper.getFirstVisbileItem(), mLecturerAdatper.getTop());
            mLecturerAdatper.notifyDataSetChanged();
            hideInputForm();
            break;
            
        case TAB_COMMENT:
            // Comments and questions can pull from both ends to page. The refresh view is told
            // whether more pages exist before the list is shown.
            mPullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
            mPinnedSectionList.setAdapter(mCommentAdapter);
            mPullRefreshView.setHasMoreData(mCommentAdapter.hasMore());
            mPinnedSectionList.setSelectionFromTop(mCommentAdapter.getFirstVisbileItem(), mCommentAdapter.getTop());
            mCommentAdapter.notifyDataSetChanged();
            showInputForm(false);
            // A count of 1 or less means only the section row is present, so the first page is
            // loaded.
            if (mCommentAdapter.getCount() <= 1) {
                loadComments(true);
            }
            
            break;
            
        case TAB_QUESTION:
            mPullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
            mPinnedSectionList.setAdapter(mQuestionAdapter);
            mPullRefreshView.setHasMoreData(mQuestionAdapter.hasMore());
            mPinnedSectionList.setSelectionFromTop(mQuestionAdapter.getFirstVisbileItem(), mQuestionAdapter.getTop());
            mQuestionAdapter.notifyDataSetChanged();
            // Questions on PLAYED media are read-only here, so the form is hidden. Otherwise the
            // form opens with picture support.
            if (mMedia.getState() == Media.State.PLAYED) {
                hideInputForm();
            } else {
                showInputForm(true);
            }
            
            if (mQuestionAdapter.getCount() <= 1) {
                loadQuestions(true);
            }
            
            break;
        }
    }
    
    /**
     * Returns 0 before the views exist; otherwise it adds the list height and the form height.
     */
    protected int getListHeight() {
        if (mPullRefreshView == null) return 0;
        
        return mPullRefreshView.getHeight() + mForm.getHeight();
    }
    
    /**
     * The download button either starts a download or offers actions on an existing one. The share
     * button replaces any open share dialog with a new one.
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.download_status) {
                handleDownloadLogic();
            } else if (id == R.id.share) {
                UiUtils.dismissDialog(mShareDialog);
                mShareDialog = onCreateShareDialog();
                // Share details are filled in only when the hook returns a ShareDialog; any other
                // dialog type is shown as it is.
                if (mShareDialog instanceof ShareDialog) {
                    ShareItem info = new ShareItem();
                    info.setTitle(mMedia.getTitle());
                    info.setContent(mMedia.getSummary());
                    info.setLinkUrl(mMedia.getShareUrl());
                    info.setThumbUrl(mMedia.getThumbUrl());
                    ((ShareDialog)mShareDialog).setShareInfo(info);
                }
                mShareDialog.show();
            }
        }
    }
    
    /**
     * Subclasses may override this hook to supply a different dialog.
     */
    protected Dialog onCreateShareDialog() {
        return new ShareDialog(this);
    }

    /**
     * Fetches the details for the current user in the background. On the UI thread the refresh
     * spinner always stops first, even when the request failed or the task was cancelled.
     */
    private class DetailLoadTask extends AsyncTask<Void, Void, Result<MediaDetail>> {
        @Override
        protected Result<MediaDetail> doInBackground(Void... params) {
            return ClassroomWebService.getMediaDetails(mMedia.getId(), MyApp.sUserInfo.mUsername);
        }
        
        @Override
        protected void onPostExecute(Result<MediaDetail> result) {
            super.onPostExecute(result);
            mPullRefreshView.onRefreshComplete();
            if (isCancelled() || !result.isSuccess() || result.data == null) {
                return;
            }
            
            MediaDetail details = result.data;
            
            // The details update the shared media item in place, so every adapter that reads
            // mMedia sees the new summary and lecturer text.
            mMedia.setDetails(details);
            mMedia.setShareUrl(details.getShareUrl());
            mMedia.setSummary(details.getContent());
            mMedia.getLecturer().setSummary(details.getLecturerSummary());
            
            // Comments carry no unread count, so it is reset to 0. For questions, the
            // unread-answer count from the server replaces any local count.
            updateTabNum(TAB_COMMENT, details.getNumComments(), 0);
            updateTabNum(TAB_QUESTION, details.getNumQuestions(), details.getNumUnreadAnswer());
            
            // Only the visible tab is redrawn, which also shows the new tab labels.
            switch (mPinnedSection.getCurrentTab()) {
            case TAB_COMMENT:
                mCommentAdapter.notifyDataSetChanged();
                break;
                
            case TAB_DETAIL:
                mMediaAdapter.notifyDataSetChanged();
                break;
                
            case TAB_LECTURE:
                mLecturerAdatper.notifyDataSetChanged();
                break;
                
            case TAB_QUESTION:
                mQuestionAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
    
    /**
     * Every event redraws the button from mDownloadInfo's state and ignores the arguments.
     * Progress therefore depends on the record that the download manager updates.
     */
    private class DownloadCallback extends RequestCallBack<File> {
        @Override
        public void onStart() {
            super.onStart();
            updateDownloadUi();
        }
        
        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
            updateDownloadUi();
        }
        
        @Override
        public void onFailure(HttpException error, String msg) {
            updateDownloadUi();
            error.printStackTrace();
        }
        
        @Override
        public void onSuccess(ResponseInfo<File> info) {
            updateDownloadUi();
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            updateDownloadUi();
        }
    }

    /**
     * Shows the given actions as a list inside a dialog held in mChoiceOptDialog. A tap closes the
     * dialog first and then acts on the action's mask; the cancel masks have no branch, so they
     * only close it.
     */
    private void showOperations(ArrayList<Action> actions) {

        ListView listView = new ListView(this);
        final ActionAdapter adapter = new ActionAdapter(this, actions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                UiUtils.dismissDialog(mChoiceOptDialog);

                Action action = (Action)adapter.getItem(position);
                // Resuming goes through resumeDownload, which may first ask for confirmation on a
                // mobile network.
                if (action.mask == Action.ACTION_DOWNLOAD_RESUME) {
                    resumeDownload();
                } else if (action.mask == Action.ACTION_DOWNLOAD_DELETE) {
                    confirmDeleteDialog();
                } else if (action.mask == Action.ACTION_DOWNLOAD_PAUSE) {
                    try {
                        // canPause is checked again because the download may have finished while
                        // the dialog was open.
                        if (mDownloadInfo != null && mDownloadInfo.canPause()) {
                            mDownloadManager.stopDownload(mDownloadInfo);
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                } else if (action.mask == Action.ACTION_COMMENT_DELETE) {

                    // arg1 holds the list position with the header rows already subtracted, as set
                    // in onItemLongClick.
                    int questionPos = action.arg1;
                    LectureCommentItem comment = (LectureCommentItem)action.tag;
                    mCommentMgr.deleteComments(questionPos, comment);
                } else if (action.mask == Action.ACTION_QUESTION_COPY) {

                    QuestionItem qItem = (QuestionItem)action.tag;
                    CommonUtil.clipPlainText(qItem.getContent(), BasePlayerActivity.this);
                } else if (action.mask == Action.ACTION_QUESTION_DELETE) {
                    int questionPos = action.arg1;
                    QuestionItem question = (QuestionItem)action.tag;
                    mQuestionMgr.deleteQuestion(questionPos, question, mMedia.getId());
                }
            }
        });

        mChoiceOptDialog = new CustomDialog.Builder(this)
                .setTitle(R.string.hint_choice_opt)
                .setContentView(listView)
                .create();
        mChoiceOptDialog.show();
    }

    /**
     * The comment menu holds only delete and cancel. Ownership is already checked by the caller.
     */
    private void showCommentOperation(int questionPos, LectureCommentItem comment) {
        ArrayList<Action> actions = new ArrayList<Action>();
        Action action = new Action(Action.ACTION_COMMENT_DELETE, getString(R.string.action_delete), comment);
        action.arg1 = questionPos;
        actions.add(action);
        actions.add(new Action(Action.ACTION_COMMENT_CANCEL, getString(R.string.action_cancel)));

        showOperations(actions);
    }

    private void showQuestionOperation(int pos, QuestionItem question) {
        ArrayList<Action> actions = new ArrayList<Action>();
        // Copy is offered for every question, and delete only for the question's author.
        actions.add(new Action(Action.ACTION_QUESTION_COPY, getString(R.string.action_copy), question));
        //只有该问题对应的用户才能删除问题.
        if (question.getUsername() != null
                && question.getUsername().equals(MyApp.sUserInfo.mUsername)) {
            Action action = new Action(Action.ACTION_QUESTION_DELETE, getString(R.string.action_delete), question);
            action.arg1 = pos;
            actions.add(action);
        }
        actions.add(new Action(Action.ACTION_QUESTION_CANCEL, getString(R.string.action_cancel)));

        showOperations(actions);
    }

    /**
     * Reference:
     * {@link DownloadInfo#canPause()}, 
     * {@link DownloadInfo#canDelete()}, 
     * {@link DownloadInfo#canResume()}.
     */
    private void showDownloadOperation() {
        // With no download record there is nothing to offer, so no dialog opens.
        if (mDownloadInfo == null) {

            return;
        }
        ArrayList<Action> actions = new ArrayList<Action>();
        // Each action appears only when DownloadInfo allows it, in the fixed order pause, resume,
        // delete.
        if (mDownloadInfo.canPause()) {
            actions.add(new Action(Action.ACTION_DOWNLOAD_PAUSE, getString(R.string.action_pause)));
        }

        if (mDownloadInfo.canResume()) {
            actions.add(new Action(Action.ACTION_DOWNLOAD_RESUME, getString(R.string.action_resume)));
        }

        if (mDownloadInfo.canDelete()) {
            actions.add(new Action(Action.ACTION_DOWNLOAD_DELETE, getString(R.string.action_delete)));
        }

        showOperations(actions);
    }
    
    /**
     * The checkbox decides whether the downloaded file is deleted along with the record.
     */
    private void confirmDeleteDialog() {
        final CheckBox cbox = new CheckBox(this);
        TextView delTipView = new TextView(this);
        delTipView.setText(R.string.tip_also_del_file);
        LinearLayout layout = new LinearLayout(this);
        layout.addView(cbox);
        layout.addView(delTipView);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        
        UiUtils.dismissDialog(mDeleteDialog);
        mDeleteDialog =  new CustomDialog.Builder(this)
                .setTitle(R.string.title_confirm_del)
                .setContentView(layout)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UiUtils.dismissDialog(mDeleteDialog);

                        boolean delFile = cbox.isChecked();

                        try {
                            // On success the record is dropped and the button goes back to its
                            // start state. If removal throws DbException, the record and the
                            // button stay as they were.
                            mDownloadManager.removeDownload(mDownloadInfo, delFile);
                            mDownloadInfo = null;
                            updateDownloadUi();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UiUtils.dismissDialog(mDeleteDialog);
                    }
                }).create();
        mDeleteDialog.show();
    }
    
    /**
     * Returns true only when a non-mobile network is connected; the caller then runs the task
     * itself. Without a network it shows a toast and drops the task. On a mobile network the task
     * runs only if the user confirms, and the method returns false so the caller does not run it
     * twice.
     */
    private boolean checkNetwork(final Runnable task) {
        if (!MachineInfoUtil.isNetworkConnected(this)) {
            UiUtils.showToast(this, R.string.tip_no_network);
            return false;
        }

        if (MachineInfoUtil.isMobileNet(this)) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.confirm_download)
                    .setMessage(R.string.tip_moible_net)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UiUtils.dismissDialog(mChoiceOptDialog);
                            if (task != null) {
                                task.run();
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UiUtils.dismissDialog(mChoiceOptDialog);
                        }
                    });
            
            // The confirmation reuses the mChoiceOptDialog field, so the option dialog is replaced
            // by this one.
            mChoiceOptDialog = builder.create();
            mChoiceOptDialog.show();
            return false;
        }

        return true;
    }

    /**
     * Storage must be mounted first. With no record, a new download is created behind a network
     * check; with an existing record, the action menu opens instead.
     */
    private void handleDownloadLogic() {
        if (!PubFunc.isSdcardMounted()) {
            UiUtils.showToast(this, R.string.sdcard_cannot_read);
            return;
        }

        if (mDownloadInfo == null) {
            Runnable task = new Runnable() {

                @Override
                public void run() {
                    // The target file is created from the media item. A null result stops the
                    // download with a toast.
                    final File saveFile = StorageUtil.createDownloadFile(BasePlayerActivity.this, mMedia);
                    if (saveFile == null) {
                        UiUtils.showToast(BasePlayerActivity.this, "create file fail.");
                        return;
                    }

                    try {
                        mDownloadInfo = mDownloadManager.addNewDownload(mMedia.getPlayUrl(),
                                saveFile.getName(),
                                saveFile.getAbsolutePath(),
                                true, 
                                false,
                                new DownloadCallback());
                    } catch (DbException e) {
                        e.printStackTrace();
                        UiUtils.showToast(BasePlayerActivity.this, "fail");
                    }
                }
            };

            if (checkNetwork(task)) {
                task.run();
            }
        } else {
            showDownloadOperation(); 
        }
    }

    /**
     * canResume is checked when the task runs, not when it is created, because on a mobile network
     * the task runs only after the user confirms.
     */
    private void resumeDownload() {

        Runnable task = new Runnable() {

            @Override
            public void run() {

                try {
                    if (mDownloadInfo != null && mDownloadInfo.canResume()) {
                        mDownloadManager.resumeDownload(mDownloadInfo, new DownloadCallback());
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        };

        if (checkNetwork(task)) {
            task.run();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is handled only when it is RESULT_OK with the question request code. The intent
        // data must then be present.
        if (resultCode == RESULT_OK) {
            if (REQCODE_SHOW_QUESTION == requestCode) {
                boolean update = data.getBooleanExtra("updateUnreadMsg", false);
                if (update) {
                    // The badge drops only when the opened question was flagged with a new
                    // comment. The flag is cleared at the same time, so a second result cannot
                    // lower the count twice.
                    if (mLastModQuestion != null && mLastModQuestion.getHasNewComment() == 1) {
                        mLastModQuestion.setHasNewComment(0);
                        TabPanel.TabItem qTab = findTab(TAB_QUESTION);
                        if (qTab != null) {
                            qTab.unreadMsgNum -= 1;
                        }
                    }
                }

                mLastModQuestion = null;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof QuestionItem) {
            QuestionItem question = (QuestionItem) item;
            Intent intent = new Intent(this, QuestionReplyActivity.class);
            intent.putExtra("lecturer", mMedia.getLecturer().getRealName());
            mLastModQuestion = question;
            QuestionReplyActivity.setQuestionItem(question);
            startActivityForResult(intent, REQCODE_SHOW_QUESTION);
        }
    }
    
    @Override
    public boolean onItemLongClick(
            AdapterView<?> parent,
            View view,
            int position,
            long id) {
        // List positions include the header rows. For example, with 2 headers, a long press at
        // position 5 gives item position 3.
        int questionPos = position - mPinnedSectionList.getHeaderViewsCount();
        MyLog.logd(TAG, "headerCount+" + mPinnedSectionList.getHeaderViewsCount() +" pos=" + questionPos);
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof QuestionItem) {
            QuestionItem question = (QuestionItem) item;

            showQuestionOperation(questionPos, question);
        } else if (item instanceof LectureCommentItem) {
            LectureCommentItem comment = (LectureCommentItem) item;

            //只有当前用户发出的评论才可以删除.
            if (comment.getmUserName().equals(MyApp.sUserInfo.mUsername)) {
                showCommentOperation(questionPos, comment);
            }
        }
        // Returning true consumes every long press, so no normal click follows it.
        return true;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
        int tabId = mPinnedSection.getCurrentTab();
        if (tabId == TAB_QUESTION) {
            loadQuestions(false);
        } else if (tabId == TAB_COMMENT) {
            loadComments(false);
        } else {
            if (null != mDetailLoadTask) {
                mDetailLoadTask.cancel(true);
            }
            mDetailLoadTask = new DetailLoadTask();
            mDetailLoadTask.execute();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
        int tabId = mPinnedSection.getCurrentTab();
        if (tabId == TAB_QUESTION) {
            loadQuestions(true);
        } else if (tabId == TAB_COMMENT) {
            loadComments(true);
        } else {
            mPullRefreshView.onRefreshComplete();
        }
    }

    /**
     * The media id selects the list; moreData true loads the next page, and false loads the first
     * page again.
     */
    private void loadQuestions(boolean moreData) {
        mQuestionMgr.loadQuestions(mMedia.getId(), moreData);
    }
    
    private void loadComments(boolean moreData) {
        mCommentMgr.loadComments(mMedia.getId(), moreData);
    }

    /**
     * Sends type 1 to add this viewer to the watching count and type 2 to remove them. The
     * returned "see_num" replaces the follower count on the shared media item and the label is
     * redrawn.
     */
    private void changeWatchingNumber(final boolean inreased) {
        new AsyncTask<Void, Void, Result<Integer>>() {
            @Override
            protected Result<Integer> doInBackground(Void... params) {
                Map<String, String> argMaps = new HashMap<String, String>();
                argMaps.put("lectureid", mMedia.getId());
                
                int type = inreased ? 1 : 2;
                argMaps.put("type", "" + type);
                
                return ClassroomWebService.inreaseNumber(
                "lecture/addSee", argMaps, "see_num");
            }
            
            @Override
            protected void onPostExecute(Result<Integer> result) {
                // A failed request leaves the shown count unchanged.
                if (isCancelled() || !result.isSuccess()) {
                    return;
                }
                mMedia.setNumFollows(result.data);
                mNumFollows.setText(CommonUtil.formatUserNumber(getResources(), mMedia));
            }
        }.execute();
    }
    
    /**
     * Records one playback on the server and stores the returned "point_num" as the media item's
     * play count. The same label is then reformatted from mMedia.
     */
    private void addPlaybackTimes() {
        new AsyncTask<Void, Void, Result<Integer>>() {
            @Override
            protected Result<Integer> doInBackground(Void... params) {
                Map<String, String> argMaps = new HashMap<String, String>();
                argMaps.put("lectureid", mMedia.getId());
                
                return ClassroomWebService.inreaseNumber(
                        "lecture/addPoint", argMaps, "point_num");
            }
            
            @Override
            protected void onPostExecute(Result<Integer> result) {
                if (isCancelled() || !result.isSuccess()) {
                    return;
                }
                mMedia.setNumPlayTimes(result.data);
                mNumFollows.setText(CommonUtil.formatUserNumber(getResources(), mMedia));
            }
        }.execute();
    }
    
    /**
     * @param id
     * @return null if not found
     */
    private TabPanel.TabItem findTab(int id) {
        // Linear search over the tabs built in initTabs; the first tab with a matching id wins.
        for (TabPanel.TabItem tab : mTabs) {
            if (tab.id == id) {
                return tab;
            }
        }
        return null;
    }
    
    /**
     * Called in ui thread
     * 
     * @param id
     * @param num
     */
    private void updateTabNum(int id, int num, int unreadMsgNum) {
        TabPanel.TabItem tabItem = findTab(id);
        
        if (null != tabItem) {
            tabItem.unreadMsgNum = unreadMsgNum;
            
            if (id == TAB_COMMENT) {
                tabItem.label = getString(R.string.tab_comment, num);
            } else if (id == TAB_QUESTION) {
                tabItem.label = getString(R.string.tab_question, num);
            } else {
                return;
            }
        }
    }
    
    /**
     * Connectivity changes go to the onNetworkChanged hook. App message broadcasts go to
     * handleNewIntent with checkType true, so they can also update the unread question counts.
     */
    private class PhoneStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                onNetworkChanged(intent);
            } else if ("com.welnenix.yangsheng.intent.ACTION_RECEIVE_MSG".equals(action)) {
                handleNewIntent(intent, true);
            }
        }
    }
}
