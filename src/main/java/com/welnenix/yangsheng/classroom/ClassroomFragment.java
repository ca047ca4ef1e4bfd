/*
 * Shows the classroom page: a panel for the current live Media and a three-column grid of earlier
 * Media. Both are filled by two LoadTask instances that call ClassroomWebService.getMediaList in
 * the background. Each task records its outcome in its state field and then calls onEndTask, which
 * ends the pull-to-refresh and shows or hides the retry button only once neither task is still
 * loading. setLiveMediaInfo is the single place that swaps the live Media and moves the
 * state-change listener onto the new item; onResume, onHiddenChanged and that listener itself all
 * re-run it. Login and logout broadcasts, registered in onCreate and removed in onDestroy, either
 * reload both lists or clear the subscribed flag, and taps open the login screen or an audio or
 * video player for a result.
 */
package com.welnenix.yangsheng.classroom;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.classroom.adapter.MediaGridAdapter;
import com.welnenix.yangsheng.classroom.model.Media;
import com.welnenix.yangsheng.classroom.net.ClassroomWebService;
import com.welnenix.yangsheng.classroom.net.Result;
import com.welnenix.yangsheng.classroom.util.CommonUtil;
import com.welnenix.yangsheng.classroom.util.MyClock;
import com.welnenix.yangsheng.classroom.view.WaitPlayLayout;
import com.welnenix.yangsheng.util.DateUtils;
import com.welnenix.yangsheng.util.ImageUtil;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.util.UserActionCollectionUtils;
import com.welnenix.yangsheng.v2.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.JDFStatService;
import com.utils.MyLog;

import java.text.ParseException;
import java.util.ArrayList;

public class ClassroomFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private static final String TAG = "ClassroomFragment";

    /**
     * Request code for the player activities; onActivityResult copies subscription data back only
     * when this code returns with RESULT_OK.
     */
    public static final int REQCODE_PLAY_MEDIA = 10;
    private View mHeader;

    private PullToRefreshScrollView mPullRefreshView;

    private Button mInfoView;
    private ImageView mVideoThumb;
    private TextView mVideoTitle;
    private TextView mVideoLecturer;
    private TextView mVideoFollows;
    private TextView mHintView;
    private View mInfoContainer;
    private WaitPlayLayout mLiveTitle;
    private View mDivider;
    private GridView mMediaGrid;
    private MediaGridAdapter mMediaAdapter;

    /**
     * The Media currently bound to the live panel, set only through setLiveMediaInfo. It is kept
     * even when that Media has already been played and the panel shows the hint instead.
     */
    private Media mLiveMedia;
    
    /**
     * Both task references are non-null after onActivityCreated, which onEndTask relies on when it
     * reads their states; a reload cancels each old task and replaces it with a new one.
     */
    private LoadTask mLiveTask;
    private LoadTask mPassedTask;

    private BroadcastReceiver mUserReceiver;
    private UserActionCollectionUtils action;

    /**
     * Logging in reloads both lists, while logging out only marks the live Media as not
     * subscribed, without a reload.
     */
    private void registerUserBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("welnenix.yangsheng.LoginOK");
        filter.addAction("welnenix.yangsheng.Logout");

        mUserReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("welnenix.yangsheng.LoginOK".equals(action)) {
                    refreshData();
                }
                else if ("welnenix.yangsheng.Logout".equals(action)) {
                    updateSubscribeState();
                }
            }
        };

        // Registered against the hosting activity in onCreate; unregisterUserBroadcast in
        // onDestroy removes it and nulls the field, so a second call does nothing.
        getActivity().registerReceiver(mUserReceiver, filter);
    }

    private void unregisterUserBroadcast() {
        if (mUserReceiver != null) {
            getActivity().unregisterReceiver(mUserReceiver);
            mUserReceiver = null;
        }
    }

    /**
     * Clears the subscribed flag on the live Media and redraws the title; does nothing if the view
     * or the live Media does not exist yet.
     */
    private void updateSubscribeState() {
        if (mLiveTitle == null || mLiveMedia == null) {
            return;
        }
        mLiveMedia.setSubscribed(false);
        mLiveTitle.setMediaInfo(mLiveMedia);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Re-binding the same Media refreshes the panel, for example after the item changed state
        // while the fragment was hidden.
        setLiveMediaInfo(mLiveMedia);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mHeader = inflater.inflate(R.layout.clsroom_fragment_classroom_header, null);

        mPullRefreshView = (PullToRefreshScrollView) mHeader.findViewById(R.id.pull_refresh_view);
        mPullRefreshView.setOnRefreshListener(this);

        mInfoView = (Button) mHeader.findViewById(R.id.btn_retry);
        mInfoView.setOnClickListener(this);
        mVideoThumb = (ImageView) mHeader.findViewById(R.id.video_thumb);

        mVideoThumb.setLayoutParams(generateThumbParams());

        mVideoTitle = (TextView) mHeader.findViewById(R.id.video_title);
        mVideoLecturer = (TextView) mHeader.findViewById(R.id.video_lecturer);
        mVideoFollows = (TextView) mHeader.findViewById(R.id.num_follows);

        mHintView = (TextView) mHeader.findViewById(R.id.hint_no_live_content);
        mInfoContainer = mHeader.findViewById(R.id.info_container);
        mDivider = mHeader.findViewById(R.id.divider);
        mLiveTitle = (WaitPlayLayout) mHeader.findViewById(R.id.live_title);

        mMediaGrid = (GridView) mHeader.findViewById(R.id.media_grid);
        mMediaGrid.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // Removed on the first call so the column sizes are computed once, after
                        // the grid has a real width.
                        mMediaGrid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // three columns, image keeps a fixed margin inside each column
                        int columnWidth = (mMediaGrid.getWidth() - 40) / 3;
                        // Example: a grid 1080 px wide gives (1080 - 40) / 3 = 346 px columns
                        // under integer division, and 346 - 24 = 322 px square images.
                        int imgSize = columnWidth - 24;
                        
                        mMediaGrid.setNumColumns(GridView.AUTO_FIT);
                        mMediaGrid.setColumnWidth(columnWidth);
                        mMediaGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                        mMediaAdapter.setImageSize(imgSize, imgSize);
                    }

                });

        mHeader.findViewById(R.id.label_all).setOnClickListener(this);
        mHeader.findViewById(R.id.info_container).setOnClickListener(this);

        mMediaGrid.setOnItemClickListener(this);

        return mHeader;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mMediaAdapter = new MediaGridAdapter(getActivity());
        mMediaGrid.setAdapter(mMediaAdapter);

        // Both loads start together, and each ends in onEndTask, which waits for the other.
        loadLiveMedia();
        loadPassedMediaList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerUserBroadcast();
        // Collects page timing under "auditorium": started in onResume and reported in onStop.
        action = new UserActionCollectionUtils(getActivity(), "auditorium");
    }

    @Override
    public void onResume() {
        super.onResume();

        setLiveMediaInfo(mLiveMedia);
        action.start();
        JDFStatService.onPageStart("auditorium");
        MyLog.logd(TAG, "--onResume--");
    }

    @Override
    public void onPause() {
        super.onPause();
        JDFStatService.onPageEnd("auditorium");
    }

    @Override
    public void onStop() {
        super.onStop();
        action.stopAndReport();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops change detection on the live Media and cancels both tasks with interruption, so
        // neither runs onPostExecute against this fragment afterwards.
        if (mLiveMedia != null) {
            mLiveMedia.undetectStateChange();
        }

        unregisterUserBroadcast();

        if (mPassedTask != null) {
            mPassedTask.cancel(true);
        }
        if (mLiveTask != null) {
            mLiveTask.cancel(true);
        }
    }

    private void loadLiveMedia() {

        // Cancelling the previous task makes AsyncTask call onCancelled instead of onPostExecute,
        // so a stale response never overwrites the new one; the fresh task starts in
        // STATE_LOADING.
        if (mLiveTask != null) {
            mLiveTask.cancel(true);
        }

        // Type 2 is the list type that onPostExecute treats as the live item, taking only its
        // first element.
        mLiveTask = new LoadTask(2);
        mLiveTask.execute();
    }

    private void loadPassedMediaList() {

        if (mPassedTask != null) {
            mPassedTask.cancel(true);
        }

        // Type 0 is any non-live type, so its result fills the grid through mMediaAdapter.
        mPassedTask = new LoadTask(0);
        mPassedTask.execute();
    }

    /**
     * Loads one Media list by type off the main thread and tracks its state: LOADING from creation
     * and onPreExecute, then SUCCESS, FAILURE or CANCELLED, which onEndTask reads for both tasks.
     */
    class LoadTask extends AsyncTask<Void, Void, Result<ArrayList<Media>>> {

        public static final int STATE_LOADING = 1;
        public static final int STATE_SUCCESS = 2;
        public static final int STATE_FAILURE = 3;
        public static final int STATE_CANCELLED = 4;

        public int state = STATE_LOADING;

        private int type;

        public LoadTask(int type) {
            this.type = type;
        }

        public int getState() {
            return state;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            state = STATE_LOADING;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            state = STATE_CANCELLED;
        }

        @Override
        protected Result<ArrayList<Media>> doInBackground(Void... params) {
            return ClassroomWebService.getMediaList(type, 0);
        }

        @Override
        protected void onPostExecute(Result<ArrayList<Media>> result) {
            super.onPostExecute(result);

            // Skips all UI work for a task that has been cancelled.
            if (isCancelled()) {
                return;
            }

            if (result.isSuccess()) {
                // A String extra is parsed by DateUtils.str2date and passed to MyClock.start; a
                // parse failure is only printed, and the task still counts as a success.
                if (result.extra instanceof String) {
                    try {
                        MyClock.start(DateUtils.str2date((String) result.extra));
                    }
                    catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                state = STATE_SUCCESS;
                // A null or empty live list clears the panel through setLiveMediaInfo(null), which
                // shows the no-live hint.
                if (type == 2) {
                    if (result.data == null || result.data.isEmpty()) {
                        setLiveMediaInfo(null);
                    }
                    else {
                        setLiveMediaInfo(result.data.get(0));
                    }
                }
                else {
                    mMediaAdapter.setList(result.data);
                }
            }
            else {
                state = STATE_FAILURE;
            }

            // Called on both success and failure; a cancelled task never reaches this point, so it
            // stays STATE_CANCELLED.
            onEndTask();
        }

    }

    /**
     * 无论成功失败都会被调用
     */
    public void onEndTask() {
        // Both fields were set in onActivityCreated before any onPostExecute can run on the main
        // thread.
        int liveState = mLiveTask.getState();
        int passedState = mPassedTask.getState();

        // Returns while either task is still loading, so the refresh indicator stops only once,
        // after the later task finishes. Example: if the live load fails and the grid load
        // succeeds, the retry button is shown. If one task is CANCELLED and the other is SUCCESS,
        // neither branch runs and the button keeps its previous visibility.
        if (liveState == LoadTask.STATE_LOADING || passedState == LoadTask.STATE_LOADING) {
            return;
        }

        mPullRefreshView.onRefreshComplete();

        if (liveState == LoadTask.STATE_SUCCESS && passedState == LoadTask.STATE_SUCCESS) {
            UiUtils.toggleVisibility(mInfoView, View.GONE);
        }
        else if (liveState == LoadTask.STATE_FAILURE || passedState == LoadTask.STATE_FAILURE) {
            UiUtils.toggleVisibility(mInfoView, View.VISIBLE);
            mInfoView.setText(R.string.try_to_refresh);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Tapping the live panel plays the live Media; the retry button reloads both lists.
        if (id == R.id.info_container) {
            playbackMedia(mLiveMedia);
        }
        else if (id == R.id.label_all) {
            showAllMedias();
        }
        else if (id == R.id.btn_retry) {
            refreshData();
        }
    }

    private void refreshData() {
        loadLiveMedia();
        loadPassedMediaList();
    }

    /**
     * Moves the state listener from the previous live Media to the new one, so only one Media
     * reports to this panel. The listener itself calls this with the same object, which detaches
     * the listener and then reattaches it.
     */
    private void setLiveMediaInfo(Media media) {
        if (mLiveMedia != null) {
            mLiveMedia.setListener(null);
            mLiveMedia.undetectStateChange();
        }

        mLiveMedia = media;
        mLiveTitle.setMediaInfo(media);

        // A null or already played Media hides the info panel with INVISIBLE, so its space is
        // kept, shows the hint and clears the title. mLiveMedia still holds the played item.
        if (media == null || media.getState() == Media.State.PLAYED) {
            UiUtils.toggleVisibility(mInfoContainer, View.INVISIBLE);
            UiUtils.toggleVisibility(mHintView, View.VISIBLE);
            mLiveTitle.setMediaInfo(null);
            return;
        }

        mLiveMedia.setListener(new Media.OnStateChangeListener() {

            @Override
            public void onSubsceiberNumChanged(int numSubscribers) {
                mVideoFollows.setText(CommonUtil.formatUserNumber(getResources(), 
                        mLiveMedia));
            }

            @Override
            public void onSubscribeChanged() {
            }

            @Override
            public void onPlayStateChange(Media media, Media.State oldState, Media.State newState) {
                MyLog.logd(TAG, "oldState=" + oldState + " newState=" + newState);
                // Each play-state change rebuilds the whole panel; when the new state is PLAYED,
                // this switches the panel to the hint and leaves detection stopped.
                setLiveMediaInfo(media);
            }

        });
        mLiveMedia.detectStateChange();

        UiUtils.toggleVisibility(mInfoContainer, View.VISIBLE);
        UiUtils.toggleVisibility(mHintView, View.GONE);
        
        mVideoTitle.setText(mLiveMedia.getTitle());
        mVideoLecturer.setText(getString(R.string.format_lecturer, 
                mLiveMedia.getLecturer().getRealName()));
        mVideoFollows.setText(CommonUtil.formatUserNumber(getResources(), 
                mLiveMedia));
        
        ImageLoader.getInstance().displayImage(mLiveMedia.getThumbUrl(), 
                mVideoThumb, ImageUtil.createDisplayOptions());

    }

    private void showAllMedias() {
        startActivity(new Intent(getActivity(), MediaListActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Copies subscription state back only when the result's media id matches the current live
        // Media; a missing count arrives as -1.
        if (requestCode == REQCODE_PLAY_MEDIA && resultCode == Activity.RESULT_OK) {
            boolean isSubScribed = data.getBooleanExtra("isSubscribed", 
                    false);
            int numSubscribers = data.getIntExtra("numSubsceibers", 
                    -1);

            String mediaId = data.getStringExtra("mediaId");
            if (mLiveMedia == null) {
                return;
            }
            if (mLiveMedia.getId().equals(mediaId)) {
                mLiveMedia.setSubscribed(isSubScribed);
                mLiveMedia.setNumSubscribers(numSubscribers);
            }

        }
    }

    /**
     * Does nothing for null. A logged-out user is sent to LoginActivity instead of the player, and
     * playback is not resumed afterwards. Audio and video each open their own player for a result,
     * and a Media that is neither is ignored.
     */
    private void playbackMedia(Media media) {
        if (media == null) {
            return;
        }
        
        if (!MyApp.isLoginOK()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }

        if (media.isAudio()) {
            Intent intent = new Intent(getActivity(), AudioPlayerActivity.class);
            intent.putExtra(Constants.KEY_MEDIA_INFO, media);
            startActivityForResult(intent, REQCODE_PLAY_MEDIA);
        }
        else if (media.isVideo()) {
            Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
            intent.putExtra(Constants.KEY_MEDIA_INFO, media);
            startActivityForResult(intent, REQCODE_PLAY_MEDIA);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An item that the adapter returns as null is ignored.
        Object obj = mMediaAdapter.getItem(position);
        if (obj == null) {
            return;
        }
        
        playbackMedia((Media) obj);
        
    }

    /**
     * Square thumbnail sized to 30% of the smaller screen side, rounded up: on a 768 x 1280 screen
     * it is ceil(230.4) = 231 px.
     */
    private RelativeLayout.LayoutParams generateThumbParams() {
        DisplayMetrics dm = getScreenInfo();
        int size = (int) Math.ceil(Math.min(dm.widthPixels, dm.heightPixels) * 0.3);
        return new RelativeLayout.LayoutParams(size, size);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        refreshData();
    }

    /**
     * Only pull-down reloads; pull-up does nothing.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    }

}
