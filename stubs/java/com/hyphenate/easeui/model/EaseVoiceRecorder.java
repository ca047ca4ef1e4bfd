// Stand-in for the EaseUI kit's com.hyphenate.easeui.model.EaseVoiceRecorder (kit missing from the tree): records
// AMR voice into the given file and posts the loudness (0..13) to the handler as message.what while recording.
package com.hyphenate.easeui.model;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

public class EaseVoiceRecorder {
    private static final String TAG = "EaseVoiceRecorder";

    private final Handler handler;
    private MediaRecorder recorder;
    private long startTime;
    private volatile boolean recording;

    public EaseVoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    public void startRecording(Context context, String filePath) {
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.e(TAG, "can't record to " + filePath, e);
            recorder = null;
            return;
        }
        recording = true;
        startTime = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (recording) {
                    try {
                        handler.sendEmptyMessage(recorder.getMaxAmplitude() * 13 / 0x7FFF);
                        Thread.sleep(100);
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        }).start();
    }

    /** Stops; returns the length recorded in seconds, or 0 when nothing was recorded. */
    public int stopRecoding() {
        if (!recording) {
            return 0;
        }
        recording = false;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "stop", e);
        }
        recorder.release();
        recorder = null;
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }
}
