// Stand-in for the EaseUI kit's com.hyphenate.easeui.widget.EaseVoiceRecorderView (kit missing from the tree):
// the overlay while the hold-to-talk button is held: records with EaseVoiceRecorder; sliding up and letting go
// cancels; letting go sends the recording to the callback (a recording under a second is refused).
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.model.EaseVoiceRecorder;
import com.hyphenate.util.PathUtil;

import java.io.File;

public class EaseVoiceRecorderView extends RelativeLayout {
    public interface EaseVoiceRecorderCallback {
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }

    private final TextView hint;
    private final EaseVoiceRecorder recorder;
    private File voiceFile;
    private boolean recording;

    public EaseVoiceRecorderView(Context context) {
        this(context, null);
    }

    public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hint = new TextView(context);
        hint.setTextColor(Color.WHITE);
        hint.setBackgroundColor(0xAA000000);
        hint.setGravity(Gravity.CENTER);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        hint.setPadding(pad, pad, pad, pad);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(hint, lp);
        setVisibility(GONE);
        // The loudness messages are dropped, so this overlay never shows the microphone level; the
        // kit's view changes its microphone picture with each level.
        recorder = new EaseVoiceRecorder(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // msg.what is the loudness 0..13
            }
        });
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, EaseVoiceRecorderCallback callback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                hint.setText(event.getY() < 0 ? "松开手指，取消发送" : "手指上滑，取消发送");
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                if (event.getY() < 0) {
                    discardRecording();
                } else {
                    int length = stopRecoding();
                    if (length > 0) {
                        if (callback != null) {
                            callback.onVoiceRecordComplete(voiceFile.getAbsolutePath(), length);
                        }
                    } else {
                        hint.setText("录音时间太短");
                        if (voiceFile != null) {
                            voiceFile.delete();
                        }
                    }
                }
                return true;
            default:
                discardRecording();
                return false;
        }
    }

    public void startRecording() {
        voiceFile = new File(PathUtil.getInstance().getVoicePath(),
                EMClient.getInstance().getCurrentUser() + System.currentTimeMillis() + ".amr");
        recording = true;
        hint.setText("手指上滑，取消发送");
        setVisibility(VISIBLE);
        recorder.startRecording(getContext(), voiceFile.getAbsolutePath());
    }

    /** Stops; the recorded seconds, 0 when too short. */
    public int stopRecoding() {
        recording = false;
        setVisibility(GONE);
        return recorder.stopRecoding();
    }

    public void discardRecording() {
        if (recording) {
            stopRecoding();
            if (voiceFile != null) {
                voiceFile.delete();
            }
        }
    }
}
