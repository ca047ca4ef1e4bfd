package com.brimezo.demo;

import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;

/**
 * 录音到文件 (单声道, 给定采样率); 出错时给 Handler 发 what = -4.
 * 用系统的 MediaRecorder 录成 AAC 流 (MediaPlayer 能放, 与原来的 MP3 一样按文件上传)
 */
public class MP3Recorder {
    public static final int MSG_ERROR = -4;

    private final String mFilePath;
    private final int mSampleRate;
    private Handler mHandler;
    private MediaRecorder mRecorder;

    public MP3Recorder(String filePath, int sampleRate) {
        mFilePath = filePath;
        mSampleRate = sampleRate;
    }

    public void setHandle(Handler handler) {
        mHandler = handler;
    }

    public void start() {
        try {
            File file = new File(mFilePath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            file.delete();
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setAudioChannels(1);
            mRecorder.setAudioSamplingRate(mSampleRate);
            mRecorder.setOutputFile(mFilePath);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            release();
            error();
        }
    }

    public void stop() {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            error();
        } finally {
            release();
        }
    }

    /** 录下的字节数 */
    public int getRecordsize() {
        return (int) new File(mFilePath).length();
    }

    private void release() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void error() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_ERROR);
        }
    }
}
