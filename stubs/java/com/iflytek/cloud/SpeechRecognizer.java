// Stand-in for the iFlytek speech SDK (com.iflytek.cloud): the recogniser. Nothing is recorded; a recognition
// "hears" the text last given to setHeardText (by the caller or a test) and reports it when listening stops.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    private static String sHeardText;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<>();
    private RecognizerListener mListener;
    private Runnable mPending;

    private SpeechRecognizer() {
    }

    /** The text the next recognition hears; null or empty means silence. */
    public static synchronized void setHeardText(String text) {
        sHeardText = text;
    }

    private static synchronized String takeHeardText() {
        String text = sHeardText;
        sHeardText = null;
        return text;
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        mParams.put(key, value);
        return true;
    }

    public int startListening(RecognizerListener listener) {
        cancel();
        mListener = listener;
        listener.onBeginOfSpeech();
        return ErrorCode.SUCCESS;
    }

    /** Ends the recording: onEndOfSpeech, then the heard text as the last result (or no data), on the main thread. */
    public void stopListening() {
        final RecognizerListener listener = mListener;
        if (listener == null) {
            return;
        }
        mListener = null;
        final String text = takeHeardText();
        mPending = new Runnable() {
            @Override
            public void run() {
                mPending = null;
                listener.onEndOfSpeech();
                if (TextUtils.isEmpty(text)) {
                    listener.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "您好像没有说话哦"));
                } else {
                    listener.onResult(new RecognizerResult(text), true);
                }
            }
        };
        mHandler.post(mPending);
    }

    /** Drops the recognition: its listener hears nothing more. */
    public void cancel() {
        mListener = null;
        if (mPending != null) {
            mHandler.removeCallbacks(mPending);
            mPending = null;
        }
    }
}
