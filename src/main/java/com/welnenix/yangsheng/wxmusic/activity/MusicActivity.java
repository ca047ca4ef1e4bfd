/*
 * Runs a five-tab music screen: a ViewPager of CommonFragment pages kept in step with a
 * RadioGroup, plus a control bar driven by a bound PlayService. onCreate starts and binds the
 * service, builds the pages, then asks the server for an ETag. Only when that ETag differs from
 * the stored one does it fetch the full lists, parse them into listMusic, rewrite the per-type
 * database tables and store the new ETag. Every path through the ETag request, the list request
 * and their error handlers ends by attaching the pager adapter, which reads each page's data from
 * listMusic when the pager first asks for that page. Once bound, the service reports back through
 * the OnPlayerEventListener callbacks, which redraw cover, names, times, progress and the play
 * button and pass the current song on to the fragments.
 */
package com.welnenix.yangsheng.wxmusic.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.util.UserActionCollectionUtils;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.wxmusic.callback.OnPlayerEventListener;
import com.welnenix.yangsheng.wxmusic.fragment.CommonFragment;
import com.welnenix.yangsheng.wxmusic.model.Music;
import com.welnenix.yangsheng.wxmusic.model.MusicList;
import com.welnenix.yangsheng.wxmusic.model.PlayModeEnum;
import com.welnenix.yangsheng.wxmusic.service.PlayService;
import com.welnenix.yangsheng.wxmusic.sql.WXMusicListDao;
import com.welnenix.yangsheng.wxmusic.utils.Extras;
import com.welnenix.yangsheng.wxmusic.utils.PreferencesUitls;
import com.welnenix.yangsheng.wxmusic.utils.SystemUtils;
import com.welnenix.yangsheng.wxmusic.utils.TypeUtils;
import com.network.WXMusicService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicActivity extends MusicBaseActivity
        implements View.OnClickListener, ViewPager.OnPageChangeListener,
        RadioGroup.OnCheckedChangeListener, OnPlayerEventListener,
        SeekBar.OnSeekBarChangeListener {
    private ImageView goBack;
    private RadioGroup tabGroups;
    private ViewPager mViewPager;
    /**
     * The five pages built in init; a page's index here is also its tab index, its list type for
     * getTypeByIndex and TypeUtils, and the index sent back by the add screen.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private ImageView addMore;
    private SeekBar musicProgressbar;
    private ImageView musicCover;
    private TextView musicArtist;
    private TextView musicName;
    private TextView musicCurrentTime;
    private TextView musicTotalTime;
    private ImageView musicPrevious;
    private ImageView musicPlay;
    private ImageView musicNext;
    private ImageView musicMode;
    private PlayService playService;
    /**
     * Parsed server lists, replaced only when requestData succeeds; the code allows
     * MusicList.parse to return null, and getList treats null like an empty list.
     */
    private List<MusicList> listMusic = new ArrayList<>();
    private String TAG = "wxMusic";
    /**
     * Index of the selected page, set in onPageSelected and sent to AddMusicActivity as the target
     * list type.
     */
    private int currentPagerIndex = 0;
    private MusicFragmentAdapter mAdapter;
    /**
     * Position in milliseconds at which the current-time label was last redrawn; onPublish
     * compares against it to redraw at most about once per second of playback.
     */
    private int lastProgress;
    private UserActionCollectionUtils action;
    /**
     * ETag from the check request, held until the full lists are parsed and saved, so the stored
     * ETag only advances once the new data is in the database.
     */
    private String pendingETag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        action = new UserActionCollectionUtils(this, "wxmusic");
        // Binding is asynchronous, so onServiceConnected runs later on the main thread, after init
        // has looked up the views it draws into.
        initPlayService();
        mAdapter = new MusicFragmentAdapter(getSupportFragmentManager(), mFragments);
        init();
        // The pager has no adapter until one of this request's callbacks, or a follow-up
        // request's, attaches it.
        requestMusicETag();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshPlayState();
        action.start();
    }

    /**
     * Redraws the control bar when the screen returns; it does nothing while the service is not
     * yet bound or when no song is current.
     */
    private void refreshPlayState() {
        PlayService playService = getPlayService();
        if (playService == null) {
            return;
        }
        if (playService.getCurrentPlayMusic() == null) {
            return;
        }
        onChange(playService.getCurrentPlayMusic());
    }


    @Override
    protected void onPause() {
        super.onPause();
        action.stopAndReport();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listener before unbinding stops the started service, which keeps running
        // after unbind, from calling back into this destroyed screen.
        if (playService != null) {
            playService.setOnPlayEventListener(null);
        }
        unbindPlayService();
    }

    private void startToAddMusic() {
        Intent intent = new Intent(this, AddMusicActivity.class);
        // The current tab index tells the add screen which list to add to; the result comes back
        // through onActivityResult.
        intent.putExtra("add_music_intent_type", getCurrentMusicType());
        startActivityForResult(intent, Extras.ADD_MUSIC);
    }

    private void initPlayService() {
        // Starting the service, and not only binding to it, keeps it alive after this screen
        // unbinds, so playback can continue once the screen is closed.
        boolean runing = SystemUtils.isServiceRunning(this, PlayService.class);
        if (runing) {
            bindPlayService();
        } else {
            Intent service = new Intent(this, PlayService.class);
            startService(service);
            bindPlayService();
        }
    }

    private void bindPlayService() {
        bindService(new Intent(this, PlayService.class), connection, BIND_AUTO_CREATE);
    }


    private void unbindPlayService() {
        unbindService(connection);
    }


    /**
     * Looks up the views, sets listeners and the play-mode icon from preferences, and fills
     * mFragments. The five pages match the five indices handled by getTypeByIndex and
     * getCoverByIndex.
     */
    public void init() {
        goBack = findViewById(R.id.go_back);
        goBack.setOnClickListener(this);
        tabGroups = findViewById(R.id.rg_tab_groups);
        tabGroups.setOnCheckedChangeListener(this);

        mViewPager = findViewById(R.id.id_viewpager);
        mViewPager.setOnPageChangeListener(this);

        addMore = findViewById(R.id.image_add_music);
        addMore.setOnClickListener(this);

        musicProgressbar = findViewById(R.id.seekbar_music_control);
        musicProgressbar.setOnSeekBarChangeListener(this);


        musicCover = findViewById(R.id.image_cover_music_control);
        musicArtist = findViewById(R.id.text_artist_control);
        musicName = findViewById(R.id.text_name_music_control);
        musicCurrentTime = findViewById(R.id.text_start_time_control);
        musicTotalTime = findViewById(R.id.text_total_time_control);
        musicPrevious = findViewById(R.id.image_previous_control);
        musicPrevious.setOnClickListener(this);
        musicPlay = findViewById(R.id.image_play_control);
        musicPlay.setOnClickListener(this);
        musicNext = findViewById(R.id.image_next_control);
        musicNext.setOnClickListener(this);
        musicMode = findViewById(R.id.image_play_mode_control);
        musicMode.setOnClickListener(this);
        musicMode.setImageResource(getPlayModeRes());

        CommonFragment fragment1 = new CommonFragment();
        CommonFragment fragment2 = new CommonFragment();
        CommonFragment fragment3 = new CommonFragment();
        CommonFragment fragment4 = new CommonFragment();
        CommonFragment fragment5 = new CommonFragment();
        mFragments.add(fragment1);
        mFragments.add(fragment2);
        mFragments.add(fragment3);
        mFragments.add(fragment4);
        mFragments.add(fragment5);

    }

    /**
     * 正在播放时，切换到当前播放的列表页
     */
    private void checkCurrentPager() {
        // Called only from onServiceConnected, where playService has just been set; the saved
        // index is applied only while a song is actually playing.
        int curIndex = PreferencesUitls.getCurrentPlayIndex();
        if (getPlayService().isPlaying()) {
            mViewPager.setCurrentItem(curIndex);
        }
    }

    /**
     * Maps the stored play mode to its icon; any mode outside LOOP, RANDOM and ONE shows the loop
     * icon.
     */
    private int getPlayModeRes() {
        int res = 0;
        PlayModeEnum playModeEnum = PlayModeEnum.valueOf(PreferencesUitls.getMusicPlayMode());
        switch (playModeEnum) {
            case LOOP:
                res = R.drawable.bg_loop;
                break;
            case RANDOM:
                res = R.drawable.bg_rondom;
                break;
            case ONE:
                res = R.drawable.bg_single;
                break;
            default:
                res = R.drawable.bg_loop;
                break;
        }

        return res;
    }

    @Override
    public void onClick(View v) {
        // Previous, next and play/pause are ignored until the service is bound; back, add and mode
        // switching work without it.
        int id = v.getId();
        if (id == R.id.go_back) {
            finish();
        } else if (id == R.id.image_add_music) {
            startToAddMusic();
        } else if (id == R.id.image_previous_control && getPlayService() != null) {
            getPlayService().previous();
        } else if (id == R.id.image_next_control && getPlayService() != null) {
            getPlayService().next();
        } else if (id == R.id.image_play_mode_control) {
            setPlayMode();
        } else if (id == R.id.image_play_control && getPlayService() != null) {
            getPlayService().playPause();
        }
    }

    /**
     * Cycles the mode LOOP to RANDOM to ONE and back to LOOP, updating the icon, showing a toast
     * and saving the new value; for example, a stored RANDOM becomes ONE. Any other stored mode
     * resets to LOOP.
     */
    private void setPlayMode() {
        PlayModeEnum curEnum =
                PlayModeEnum.valueOf(PreferencesUitls.getMusicPlayMode());
        PlayModeEnum newModeEnum = PlayModeEnum.LOOP;
        switch (curEnum) {
            case LOOP:
                newModeEnum = PlayModeEnum.RANDOM;
                musicMode.setImageResource(R.drawable.bg_rondom);
                mToast(R.string.play_mode_random);
                break;
            case RANDOM:
                newModeEnum = PlayModeEnum.ONE;
                musicMode.setImageResource(R.drawable.bg_single);
                mToast(R.string.play_mode_one);
                break;
            case ONE:
                newModeEnum = PlayModeEnum.LOOP;
                musicMode.setImageResource(R.drawable.bg_loop);
                mToast(R.string.play_mode_loop);
                break;
            default:
                newModeEnum = PlayModeEnum.LOOP;
                musicMode.setImageResource(R.drawable.bg_loop);
                mToast(R.string.play_mode_loop);
                break;
        }

        PreferencesUitls.setMusicPlayMode(newModeEnum.value());
    }

    public int getCurrentMusicType() {
        return currentPagerIndex;
    }

    /**
     * 进入界面，先请求一下etag，如果和本地保存的一样，则直接从本地读取，否则再请求服务器
     */
    private void requestMusicETag() {
        String eTagUrl = WXMusicService.getMusicDataETag();
        StringRequest request = new StringRequest(eTagUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                boolean shouldGetFromServer = false;
                try {
                    JSONObject obj = new JSONObject(response);
                    // A missing "error" field falls back to -10010 and counts as failure, so the
                    // screen keeps the data it already has.
                    int error = obj.optInt("error", -10010);
                    if (error == 0) {
                        String saveETag = PreferencesUitls.getMusicListETag();
                        String eTag = obj.optString("etag");
                        // Only a successful reply with a different ETag triggers the full request;
                        // an equal ETag, a non-zero error or unparsable JSON all go straight to
                        // attaching the adapter.
                        if (!saveETag.equals(eTag)) {
                            shouldGetFromServer = true;
                            pendingETag = eTag;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (shouldGetFromServer) {
                    requestData();
                } else {
                    setMusicListAdapter();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setMusicListAdapter();
            }
        });

        // Volley delivers both callbacks on the main thread, so they may touch views directly.
        MyApp.getRequestQueue().add(request);

    }

    private void requestData() {
        String url = WXMusicService.getMusicData(SystemUtils.getAndroidDeviceID());
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The raw body is saved before parsing so that the error path below can fall back
                // to the last body received.
                PreferencesUitls.saveMusicList(response);
                listMusic = MusicList.parse(response);

                // The database and the ETag are updated only when parsing yields a list; otherwise
                // the old ETag stays, so the next visit requests the lists again.
                if (listMusic != null) {
                    saveToDB(listMusic);
                    if (pendingETag != null) {
                        PreferencesUitls.saveMusicListETag(pendingETag);
                        pendingETag = null;
                    }
                }
                setMusicListAdapter(response);
                Log.d(TAG, "run: " + response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // After the toast, the saved body from an earlier success is handed on in place of
                // the failed reply.
                mToast(R.string.load_net_data_error);
                String response = PreferencesUitls.getMusicList();
                setMusicListAdapter(response);
            }
        });

        MyApp.getRequestQueue().add(request);
    }


    private void setMusicListAdapter(String response) {
        mViewPager.setAdapter(mAdapter);
    }

    /**
     * For each parsed list index i, the matching table is cleared of online songs, then the songs
     * of getList(i) are tagged with cover type i and added where their title is new, and that
     * list's intro is saved, or an empty string when it has none. getList(i) looks a list up by
     * the type name of tab i, so it need not be lists.get(i).
     */
    private void saveToDB(List<MusicList> lists) {
        WXMusicListDao dao = WXMusicListDao.getInstance(this);
        for (int i = 0; i < lists.size(); i++) {
            String tableName = TypeUtils.getTableNameByType(i);
            //先都删除在线数据
            dao.deleteAllOnlineMusic(tableName, Music.Type.ONLINE.value());
            addCheckMusic2DB(setCoverType(getList(i).getMusicData(), i), i);
            PreferencesUitls.putTypeIntro(TypeUtils.getTableNameByType(i),
                    (getList(i).getIntro() == null ? "" : getList(i).getIntro()));
        }
    }

    /**
     * A song is added only when no row already in the type's table has exactly the same title.
     * listDB is read once before the loop, so two new songs sharing a title are both added.
     */
    private void addCheckMusic2DB(List<Music> music, int type) {
        WXMusicListDao dao = WXMusicListDao.getInstance(this);
        List<Music> listDB = dao.getMusicList(type);
        for (int i = 0; i < music.size(); i++) {
            boolean shouldAddToDao = false;
            Music music1 = music.get(i);
            String music1Name = music1.getTitle();
            //检查数据库是否已经存
            for (int j = 0; j < listDB.size(); j++) {
                if (listDB.get(j).getTitle().equals(music1Name)) {
                    shouldAddToDao = true;
                }
            }

            if (!shouldAddToDao) {
                dao.addMusic(type, music1);
            }
        }
    }

    /**
     * Tags each song in place with the list index, which getCoverByIndex later turns into a cover
     * image, and returns the same list.
     */
    private List<Music> setCoverType(List<Music> music, int type) {
        for (Music music1 : music) {
            music1.setCoverType(type);
        }
        return music;
    }

    private void setMusicListAdapter() {
        mViewPager.setAdapter(mAdapter);
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast relies on PlayService returning its PlayBind from onBind.
            playService = ((PlayService.PlayBind) service).getService();
            playService.setOnPlayEventListener(MusicActivity.this);
            // onPlay ignores a null song, so this is harmless when nothing has been played yet.
            onChange(getPlayService().getCurrentPlayMusic());
            checkCurrentPager();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    public PlayService getPlayService() {
        return playService;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int position) {
        // Checking the radio button fires onCheckedChanged, which sets the pager to this same
        // index. The tab buttons must be the group's children in page order.
        currentPagerIndex = position;
        tabGroups.check(tabGroups.getChildAt(position).getId());
        updateItemPlayState(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked button's position among the group's children becomes the page index,
        // scrolled to smoothly.
        int index = group.indexOfChild(group.findViewById(checkedId));
        mViewPager.setCurrentItem(index, true);
    }

    /**
     * Reuses the prebuilt fragments and, when the pager asks for a page, replaces that page's
     * arguments with its index as list type and its list from getList, which can be null.
     * FragmentPagerAdapter asks for a page only when the FragmentManager has no fragment for that
     * position yet.
     */
    class MusicFragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> list;

        public MusicFragmentAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = list.get(position);
            Bundle bundle = new Bundle();
            bundle.putInt("music_list_type", position);
            bundle.putSerializable("music_list_data", getList(position));
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Seeking happens only while a song is playing or paused; otherwise the bar snaps back to 0.
     * The bar's max is the track duration from MediaPlayer, so the progress is already in
     * milliseconds for seekTo. Resetting lastProgress restarts onPublish's one-second count from
     * the new position.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        PlayService player = getPlayService();
        if (player == null || (!player.isPlaying() && !player.isPause())) {
            seekBar.setProgress(0);
            return;
        }
        int progress = seekBar.getProgress();
        player.seekTo(progress);
        musicCurrentTime.setText(formatTime(progress));
        lastProgress = progress;
    }

    /**
     * Looks a list up by the type name of the given tab, not by position in listMusic; it returns
     * null when listMusic is null or empty or when no list carries that type.
     */
    private MusicList getList(int position) {
        String listType = getTypeByIndex(position);
        int size = listMusic == null ? 0 : listMusic.size();
        for (int i = 0; i < size; i++) {
            if (listType.equals(listMusic.get(i).getListType())) {
                return listMusic.get(i);
            }
        }
        return null;
    }

    /**
     * Tabs 0 to 4 map to the wood, fire, soil, gold and water strings, which getList matches
     * against each list's listType; any other index gives an empty string.
     */
    private String getTypeByIndex(int position) {
        String type = "";
        switch (position) {
            case 0:
                type = getString(R.string.wood);
                break;
            case 1:
                type = getString(R.string.fire);
                break;
            case 2:
                type = getString(R.string.soil);
                break;
            case 3:
                type = getString(R.string.gold);
                break;
            case 4:
                type = getString(R.string.water);
                break;
        }

        return type;
    }

    /**
     * 切换歌曲时更新封面、歌名、时间、进度条和播放状态
     */
    private void onPlay(Music music) {
        if (music == null) {
            return;
        }
        // Resetting to 0 means the next onPublish at one second or more into the song redraws the
        // time label.
        lastProgress = 0;
        MediaPlayer player = getPlayService().getMediaPlay();
        int currentTime = player.getCurrentPosition();
        musicCover.setImageBitmap(getCoverByIndex(music.getCoverType()));
        String musicTitle = music.getTitle();
        musicName.setText(musicTitle);
        String unknown = getString(R.string.unknown);
        musicArtist.setText((music.getArtist() != null ? music.getArtist() : unknown));
        musicCurrentTime.setText(formatTime(currentTime));
        musicTotalTime.setText(formatTime(player.getDuration()));
        musicProgressbar.setProgress(currentTime);
        musicProgressbar.setMax(player.getDuration());

        //更新播放状态
        if (getPlayService().isPlaying()) {
            musicPlay.setSelected(true);
        }else {
            musicPlay.setSelected(false);
        }

        // Only the fragment for the service's current page is told directly, and only after it has
        // resumed; updateItemPlayState reaches the others when the page changes.
        int curType = PlayService.currentPager;
        CommonFragment commonFragment = (CommonFragment) mFragments.get(curType);
        if (commonFragment != null && commonFragment.hasResume()) {
            commonFragment.onPlay(music);
        }
    }

    /**
     * 更新播放状态，一个的状态变化，其他的状态应该也变化
     */
    private void updateItemPlayState(int position) {
        // Every fragment that is currently resumed gets the current song, not only the selected
        // page, so all visible lists show the same play state.
        PlayService service = getPlayService();
        if (service == null) {
            return;
        }
        Music music = getPlayService().getCurrentPlayMusic();
        if (music == null) {
            return;
        }
        for (int i = 0; i < mFragments.size(); i++) {
            CommonFragment fragment = (CommonFragment) mFragments.get(i);
            if (fragment == null) {
                continue;
            }
            if (fragment.isResumed()) {
                fragment.onPlay(music);
            }
        }
    }


    @Override
    public void onPublish(int progress) {
        // The bar moves on every update, but the label only when progress has moved at least 1000
        // ms since its last redraw: from 0, an update at 1500 redraws, 2300 is skipped (800 ms),
        // and 2600 redraws.
        musicProgressbar.setProgress(progress);
        if (progress - lastProgress >= 1000) {
            musicCurrentTime.setText(formatTime(progress));
            lastProgress = progress;
        }
    }

    @Override
    public void onChange(Music music) {
        onPlay(music);
    }

    @Override
    public void onPlayerPause() {
        // A selected play button means playing, the same rule onPlay applies when a song changes.
        musicPlay.setSelected(false);
    }

    @Override
    public void onPlayerResume() {
        musicPlay.setSelected(true);
    }

    /**
     * Cover types 0 to 4, set by setCoverType from the list index, each map to a note drawable;
     * any other value uses the default. A new bitmap is decoded on every song change.
     */
    private Bitmap getCoverByIndex(int index) {
        int resId = R.drawable.btn_music_default;
        switch (index) {
            case 0:
                resId = R.drawable.music_note33;
                break;
            case 1:
                resId = R.drawable.music_note34;
                break;
            case 2:
                resId = R.drawable.music_note31;
                break;
            case 3:
                resId = R.drawable.music_note32;
                break;
            case 4:
                resId = R.drawable.music_note30;
                break;
        }
        return BitmapFactory.decodeResource(getResources(), resId);
    }

    private String formatTime(long time) {
        return SystemUtils.formatTime("mm:ss", time);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful add results are passed on, to the fragment at the list type the add
        // screen returns, or page 0 when that extra is absent.
        if (requestCode == Extras.ADD_MUSIC && resultCode == RESULT_OK) {
            int listType = data.getIntExtra("music_list_type", 0);
            Fragment fragment = mFragments.get(listType);
            fragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    private void setListener() {

    }
}
