/*
 * Android Service that plays tracks with one MediaPlayer, using a playlist loaded from the
 * database table chosen by currentPager, and handles play/pause, next and previous intent actions.
 * Bound clients get the service through PlayBind. play(int) wraps the index and play(Music) resets
 * and asynchronously prepares the player. The prepared callback calls start(), which requests
 * audio focus, shows a foreground notification and posts a runnable that republishes the position.
 * Completion, audio-focus loss and the intent actions drive next() and pause(). The play mode
 * stored in preferences chooses the next index, and the playlist and current music are static,
 * shared by every instance.
 */
package com.welnenix.yangsheng.wxmusic.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.wxmusic.callback.OnPlayerEventListener;
import com.welnenix.yangsheng.wxmusic.model.Music;
import com.welnenix.yangsheng.wxmusic.model.PlayModeEnum;
import com.welnenix.yangsheng.wxmusic.sql.WXMusicListDao;
import com.welnenix.yangsheng.wxmusic.utils.PreferencesUitls;
import com.welnenix.yangsheng.wxmusic.utils.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PlayService extends Service implements
        MediaPlayer.OnCompletionListener,
        AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener {
    private MediaPlayer player = new MediaPlayer();
    private Handler handler = new Handler();
    private AudioManager audioManager;
    private NotificationManager notificationManager;

    private boolean isPause = false;
    private int missingCount = 0;// 连续找不到的本地音乐数量
    private int currentPlayPosition = 0;// 当前在播放列表播放位置
    private OnPlayerEventListener playListener;
    /**
     * Delay in milliseconds between progress publications by mBackgroundRunnable.
     */
    private long TIME_UPDATE = 100L;
    private int NOTIFICATION_ID = 101;
    private static Music currentPlayMusic;// 当前正在播放的音乐
    /**
     * Replaced by every getPlayList() call; setPlayState() reads whatever list was stored last.
     */
    public static List<Music> playList = new ArrayList<Music>(); // 播放列表
    /**
     * Passed to WXMusicListDao.getMusicList(int), so it selects which table getPlayList() loads.
     */
    public static int currentPager = 0;
    private final int NETWORK_BANDWIDTH = 703;
    private String TAG = "wxMusic";

    public class PlayBind extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(mBackgroundRunnable);
        audioManager.abandonAudioFocus(this);
        player.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new PlayBind();
    }

    /**
     * Returning true makes the system call onRebind on later binds; clearing the listener stops
     * callbacks reaching an unbound client.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        playListener = null;
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            if (action.equals("wx.music.action.ACTION_MEDIA_PLAY_PAUSE")) {
                pause();
            } else if (action.equals("wx.music.action.ACTION_MEDIA_NEXT")) {
                next();
            } else if (action.equals("wx.music.action.ACTION_MEDIA_PREVIOUS")) {
                previous();
            }
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it just to
        // deliver a null intent.
        return Service.START_NOT_STICKY;
    }

    /**
     * The index wraps at both ends: with 5 tracks, -1 becomes 4 and 5 becomes 0. Returns -1 for an
     * empty list, otherwise the index handed to play(Music). Each getPlayList() call here reloads
     * the list from the database.
     */
    public int play(int position) {
        if (getPlayList().isEmpty()) {
            return -1;
        }
        if (position < 0) {
            position = getPlayList().size() - 1;
        } else if (position >= getPlayList().size()) {
            position = 0;
        }

        currentPlayPosition = position;

        play(getPlayList().get(currentPlayPosition));
        return currentPlayPosition;
    }

    /**
     * A null track, or a non-online track whose file is missing, skips ahead with next().
     * missingCount ends this chain of skips after as many consecutive misses as the list has
     * entries.
     */
    public void play(final Music music) {
        if (music == null) {
            Log.e("wxMusic", "the current play music is null @PlayService method play() line 110");
            next();
            return;
        } else if (music.getType() != Music.Type.ONLINE) {
            if (!new File(music.getUri()).exists()) {
                mToast(R.string.not_found_current_music);
                if (++missingCount >= getPlayList().size()) {
                    missingCount = 0;
                    return;
                }
                next();
                return;
            }
        }

        missingCount = 0;
        currentPlayMusic = music;
        music.setPlayed(true);
        String path = getPath(music);
        try {
            // reset() returns the player to the idle state, which setDataSource requires whatever
            // state the previous track left it in.
            player.reset();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnInfoListener(infoListener);
            player.setDataSource(path);
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Playback starts only once preparation finishes; the listener then learns
                    // which track began.
                    start();
                    if (playListener != null) {
                        playListener.onChange(music);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Online tracks use the URL. Local tracks use the URI when that file exists and otherwise fall
     * back to the URL.
     */
    private String getPath(Music music) {
        if (music.getType() == Music.Type.ONLINE) {
            return music.getUrl();
        } else if (new File(music.getUri()).exists()) {
            return music.getUri();
        } else {
            return music.getUrl();
        }
    }

    /**
     * Also used by resume(). The progress runnable and the foreground notification are started
     * here and stopped again in pause().
     */
    public void start() {
        player.start();
        isPause = false;

        // 开始更新进度
        handler.post(mBackgroundRunnable);
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        updateNotification(currentPlayMusic);
    }

    /**
     * Returns -1 when nothing is playing. Otherwise it stops progress updates, gives up audio
     * focus, removes the foreground notification (stopForeground(true)) and returns the current
     * index.
     */
    public int pause() {
        if (!isPlaying()) {
            return -1;
        }

        player.pause();
        isPause = true;
        handler.removeCallbacks(mBackgroundRunnable);

        audioManager.abandonAudioFocus(this);
        cancelNotification(currentPlayMusic);

        if (playListener != null) {
            playListener.onPlayerPause();
        }
        return currentPlayPosition;
    }

    /**
     * Three cases: pause when playing, resume when paused, otherwise start the track at
     * currentPlayPosition from the beginning.
     */
    public void playPause() {
        if (isPlaying()) {
            pause();
        } else if (isPause()) {
            resume();
        } else {
            play(currentPlayPosition);
        }
    }

    /**
     * Returns -2 if already playing, otherwise the current index after restarting.
     */
    public int resume() {
        if (isPlaying()) {
            return -2;
        }
        start();
        if (playListener != null) {
            playListener.onPlayerResume();
        }
        return currentPlayPosition;
    }

    /**
     * Seeking is limited to the playing or paused states; the new position is published at once
     * instead of waiting for the next runnable tick.
     */
    public void seekTo(int msec) {
        if (isPlaying() || isPause) {
            player.seekTo(msec);
            if (playListener != null) {
                playListener.onPublish(msec);
            }
        }
    }


    /**
     * Clears the played flag on every track in the stored playList. It then passes true so that
     * ONE mode replays the same track.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        setPlayState();
        next(true);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.d(TAG, extra + "onError: " + what);
        return false;
    }

    private void updateNotification(Music music) {
        startForeground(NOTIFICATION_ID, SystemUtils.createNotification(this, music));
    }

    private void cancelNotification(Music music) {
        stopForeground(true);
    }

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
            // A toast is shown only when the info code equals NETWORK_BANDWIDTH; false tells
            // MediaPlayer the info was not handled.
            switch (what) {
                // if network are bad
                case NETWORK_BANDWIDTH:
                    mToast(R.string.bad_network);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * LOOP and ONE both step back one index, wrapped by play(int). RANDOM picks an index in [0,
     * size); Math.max(1, ...) keeps the nextInt bound positive for an empty list, and play(int)
     * then returns -1.
     */
    public int previous() {
        PlayModeEnum mode = PlayModeEnum.valueOf(PreferencesUitls.getMusicPlayMode());
        switch (mode) {
            case LOOP:
                return play(currentPlayPosition - 1);
            case ONE:
                return play(currentPlayPosition - 1);
            case RANDOM:
                return play(currentPlayPosition = (new Random()).nextInt(Math.max(1, getPlayList().size())));
        }
        return play(currentPlayPosition - 1);
    }

    public int next() {
        return next(false);
    }

    /**
     * isComplete is true only from onCompletion. In ONE mode a finished track repeats, while a
     * manual next moves on like LOOP.
     */
    private int next(boolean isComplete) {
        PlayModeEnum mode = PlayModeEnum.valueOf(PreferencesUitls.getMusicPlayMode());
        switch (mode) {
            case LOOP:
                return play(currentPlayPosition + 1);
            case ONE:
                if (isComplete) {
                    return play(currentPlayPosition);
                } else {
                    return play(currentPlayPosition + 1);
                }
            case RANDOM:
                return play(currentPlayPosition = (new Random()).nextInt(Math.max(1, getPlayList().size())));
        }
        return play(currentPlayPosition + 1);
    }

    public MediaPlayer getMediaPlay() {
        return player;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public boolean isPause() {
        return player != null && isPause;
    }

    /**
     * Queries the database on every call, so list size and contents reflect the table at that
     * moment.
     */
    public List<Music> getPlayList() {
        playList = WXMusicListDao.getInstance(this).getMusicList(currentPager);
        return playList;
    }

    public Music getCurrentPlayMusic() {
        return currentPlayMusic;
    }

    public int getCurrentPlayPosition() {
        return currentPlayPosition;
    }

    public int getCurrentPager() {
        return currentPager;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        Log.d(TAG, "onBufferingUpdate: " + percent);
    }

    /**
     * Any kind of focus loss pauses playback. Regaining focus does nothing, so playback is not
     * resumed automatically.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (isPlaying()) {
                    pause();
                }
                break;
        }
    }

    private void setPlayState() {
        for (int i = 0; i < playList.size(); i++) {
            playList.get(i).setPlayed(false);
        }
    }

    /**
     * 每隔0.1秒运行一次此Runnable
     */
    private Runnable mBackgroundRunnable = new Runnable() {

        @Override
        public void run() {
            // The runnable reposts itself unconditionally every TIME_UPDATE ms until
            // removeCallbacks in pause() or onDestroy(). It publishes the position only while the
            // player is playing.
            if (isPlaying()) {
                if (playListener != null) {
                    playListener.onPublish(player.getCurrentPosition());
                }
            }
            handler.postDelayed(this, TIME_UPDATE);
        }
    };

    public void setOnPlayEventListener(OnPlayerEventListener listener) {
        playListener = listener;
    }

    private void mToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
