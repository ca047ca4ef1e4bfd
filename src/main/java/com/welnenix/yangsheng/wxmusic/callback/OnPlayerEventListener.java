/*
 * Callbacks a player uses to report a song switch, resume, pause and playback progress.
 */
package com.welnenix.yangsheng.wxmusic.callback;

import com.welnenix.yangsheng.wxmusic.model.Music;

public interface OnPlayerEventListener {

    /**
     * 切换歌曲
     */
    void onChange(Music music);

    /**
     * 继续播放
     */
    void onPlayerResume();

    /**
     * 暂停播放
     */
    void onPlayerPause();

    /**
     * 发布进度
     */
    void onPublish(int progress);
}
