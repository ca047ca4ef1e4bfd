/*
 * Push-to-talk speech recognition around one shared SpeechRecognizer. startSpeech begins
 * listening. On release, stopSpeech either cancels, rejects presses under one second, or waits for
 * the final result. finishSpeech then trims the text and, if SpeechToCommandUtil accepts it,
 * reports it as right and hands it on to splitStr. The release and the last result can arrive in
 * either order, so finishing needs both mReleased and mResultReady, and mListening makes callbacks
 * after a cancel or finish do nothing.
 */
package com.welnenix.speech;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.welnenix.ble.ui.SpeechHelperDialog;

/**
 * 按住说话的语音识别（讯飞），松开后把识别出的文字交给SpeechToCommandUtil转为设备指令，
 * 各阶段的状态通过SpeechOverListener.speechOver(文字, 状态码)告诉语音对话框
 */
public class SpeechUtil {

    public interface SpeechOverListener {
        /** @param position 状态码，见SpeechHelperDialog中的常量 */
        void speechOver(String text, int position);

        /** 上一次识别还没结束时不能开始新的识别 */
        void canStartSpeech(boolean canStartSpeech);
    }

    /** 说话时间少于此值（毫秒）不识别 */
    private static final long MIN_SPEECH_TIME = 1000;

    /**
     * Created once by init and kept for the process.
     */
    private static SpeechUtil sInstance;

    private final SpeechRecognizer mRecognizer;
    private SpeechOverListener mListener;
    /**
     * Collects partial result strings until the last one arrives.
     */
    private final StringBuilder mResult = new StringBuilder();
    private boolean mListening;
    private boolean mReleased;
    private boolean mResultReady;
    private long mStartTime;

    private SpeechUtil(Context context) {
        // The application context keeps the singleton from holding the caller's Activity.
        mRecognizer = SpeechRecognizer.createRecognizer(context.getApplicationContext(), null);
        mRecognizer.setParameter(SpeechConstant.RESULT_TYPE, "plain");
    }

    public static synchronized SpeechUtil init(Context context) {
        if (sInstance == null) {
            sInstance = new SpeechUtil(context);
        }
        return sInstance;
    }

    public void setSpeechOverListener(SpeechOverListener listener) {
        mListener = listener;
    }

    public void startSpeech() {
        // A press during a running session is refused, and the listener is told it cannot start.
        if (mListening) {
            notifyCanStart(false);
            return;
        }
        // Reset per session so leftover text or flags from the previous session cannot finish this
        // one.
        mResult.setLength(0);
        mReleased = false;
        mResultReady = false;
        mStartTime = SystemClock.elapsedRealtime();
        int code = mRecognizer.startListening(mRecognizerListener);
        // On failure mListening stays false, so the next press can try again.
        if (code != ErrorCode.SUCCESS) {
            notifyOver("启动语音识别服务失败", SpeechHelperDialog.OTHER_ERROR_CODE);
            return;
        }
        mListening = true;
        notifyCanStart(false);
    }

    /** 上滑取消：不再识别 */
    public void cancelSpeech() {
        if (mListening) {
            mRecognizer.cancel();
            mListening = false;
            notifyCanStart(true);
        }
    }

    /**
     * 松开手指
     *
     * @param send false表示取消发送
     */
    public void stopSpeech(boolean send) {
        if (!mListening) {
            if (!send) {
                notifyOver("", SpeechHelperDialog.DEFAULT_SPEECH_SET_CODE);
            }
            return;
        }
        if (!send) {
            cancelSpeech();
            notifyOver("", SpeechHelperDialog.DEFAULT_SPEECH_SET_CODE);
            return;
        }
        // Example: a release 800 ms after start gives 800 < 1000, so the session is cancelled and
        // reported as too short.
        if (SystemClock.elapsedRealtime() - mStartTime < MIN_SPEECH_TIME) {
            cancelSpeech();
            notifyOver("", SpeechHelperDialog.SPEECH_SHORT_CODE);
            return;
        }
        mReleased = true;
        // If the last result came before the release, finish now; otherwise stop recording and
        // show the recognizing state until onResult sees isLast.
        if (mResultReady) {
            finishSpeech();
        } else {
            mRecognizer.stopListening();
            notifyOver("", SpeechHelperDialog.SPEECH_RECOGNIZE_CODE);
        }
    }

    private void finishSpeech() {
        // Clearing the flag first makes later callbacks for this session return early.
        mListening = false;
        notifyCanStart(true);
        String text = mResult.toString().trim();
        if (TextUtils.isEmpty(text)) {
            notifyOver("", SpeechHelperDialog.NO_SPEECH_CODE);
            return;
        }
        SpeechToCommandUtil commandUtil = SpeechToCommandUtil.init();
        // Right text is reported before splitStr, so the dialog shows it before the command is
        // processed.
        if (commandUtil.isRightSpeech(text)) {
            notifyOver(text, SpeechHelperDialog.SPEECH_RIGHT_CODE);
            commandUtil.splitStr(text);
        } else {
            notifyOver(text, SpeechHelperDialog.SPEECH_WRONG_CODE);
        }
    }

    private void notifyOver(String text, int code) {
        if (mListener != null) {
            mListener.speechOver(text, code);
        }
    }

    private void notifyCanStart(boolean canStart) {
        if (mListener != null) {
            mListener.canStartSpeech(canStart);
        }
    }

    private final RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            if (!mListening) {
                return;
            }
            mResult.append(result.getResultString());
            if (isLast) {
                mResultReady = true;
                // A final result that arrives while the finger is still down is held until
                // stopSpeech sees it.
                if (mReleased) {
                    finishSpeech();
                }
            }
        }

        @Override
        public void onError(SpeechError error) {
            if (!mListening) {
                return;
            }
            // Any error ends the session. No-data and no-network errors get their own codes, and
            // other errors show the SDK's description.
            mListening = false;
            notifyCanStart(true);
            int code = error.getErrorCode();
            if (code == ErrorCode.MSP_ERROR_NO_DATA) {
                notifyOver("", SpeechHelperDialog.NO_SPEECH_CODE);
            } else if (code == ErrorCode.ERROR_NO_NETWORK) {
                notifyOver("网络连接失败，请检查网络~", SpeechHelperDialog.NO_NETWORK_ERROR_CODE);
            } else {
                notifyOver(error.getErrorDescription(), SpeechHelperDialog.OTHER_ERROR_CODE);
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
}
