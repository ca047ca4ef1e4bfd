/*
 * Records one voice clip with EaseVoiceRecorder in a bottom dialog using two taps on the record
 * image. The first tap starts recording to a new .amr file under ConfigUtil.SOUND_DATA_PATH and
 * starts a once-a-second elapsed-time display. The second tap stops recording, passes a VoiceBean
 * with the path and elapsed milliseconds to OnRecordCompletionListener, and dismisses. One Handler
 * carries both the timer runnable and the recorder's messages, whose what value picks the meter
 * image. dismiss and stop cancel the timer and stop the recorder.
 */
package com.welnenix.yangsheng.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.model.EaseVoiceRecorder;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.model.VoiceBean;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.wxmusic.utils.SystemUtils;

import java.io.File;

public class RecordDialog extends Dialog implements View.OnClickListener {
    private TextView time;
    private ImageView imageMeter, imageRecord;
    private EaseVoiceRecorder voiceRecorder;
    private String path;
    /**
     * The wall-clock start in milliseconds. It is used both for the live display and for the
     * reported duration.
     */
    private long startVoiceT;
    /**
     * Starts false and is set true when recording begins. Nothing shown sets it back, so one
     * dialog instance records a single clip.
     */
    private boolean isEnd = false;
    /**
     * 录音时间
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // Shows the time since startVoiceT and then reschedules itself one second later. The
            // cycle repeats until stop removes it from the handler.
            long now = System.currentTimeMillis();

            time.setText(SystemUtils.formatRecordTime("mm'ss\"", now - startVoiceT));
            updateTime();
        }
    };

    public RecordDialog(Context context) {
        this(context, R.style.recordDialogStyle);
    }

    public RecordDialog(Context context, int theme) {
        super(context, theme);
        int h = getContext().getResources().getDisplayMetrics().heightPixels;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.record_dialog, null);
        // The content fills the width and wraps its height. The window is anchored to the bottom.
        // An outside tap cancels the dialog, which goes through dismiss, so recording stops
        // without calling the completion listener.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = this.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setCanceledOnTouchOutside(true);


        init();
    }

    private void init() {
        imageRecord = (ImageView) findViewById(R.id.image_record_recordDialog);
        imageRecord.setOnClickListener(this);
        imageMeter = (ImageView) findViewById(R.id.image_record_meter_recordDialog);
        time = (TextView) findViewById(R.id.text_time_recordDialog);
    }

    @Override
    public void onClick(View v) {
        if (v == imageRecord) {
            if (isEnd) {
                // The end time is taken before stop, so the reported duration covers only the
                // recording span. For example, taps at start and start+4200 ms report 4200, cast
                // to int.
                long now = System.currentTimeMillis();
                stop();

                if (listener != null) {
                    VoiceBean bean = new VoiceBean(getPath(), getPath(), (int) (now - startVoiceT));
                    listener.onCompletion(bean);
                }

                // dismiss calls stop once more; removing an already removed runnable has no
                // effect.
                this.dismiss();
            } else {
                startVoiceT = System.currentTimeMillis();
                // The file is named after the start time in milliseconds, so recordings started in
                // different milliseconds get distinct names.
                String fileName = startVoiceT + ".amr";
                setPath(ConfigUtil.SOUND_DATA_PATH, fileName);
                // The recorder gets this dialog's handler, so its messages reach handleMessage and
                // then updateDisplay.
                voiceRecorder = new EaseVoiceRecorder(handler);
                voiceRecorder.startRecording(getContext(), getPath());
                isEnd = !isEnd;
                imageRecord.setImageResource(R.drawable.circle_is_blue);
                imageMeter.setVisibility(View.VISIBLE);
                time.setText("0\"");
                updateTime();
            }
        }
    }

    /**
     * 更新录音时间
     */
    private void updateTime() {
        // Each call queues one runnable run after 1000 ms; the runnable calls this again to keep
        // the chain going.
        handler.postDelayed(updateRunnable, 1000);
    }


    /**
     * Created without an explicit Looper, so it binds to the looper of the thread that builds the
     * dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateDisplay(msg.what);
        }
    };

    @Override
    public void dismiss() {
        // Closes the window first and then cancels the timer and stops the recorder, so every path
        // that closes the dialog ends the recording.
        super.dismiss();
        stop();
    }

    public void stop() {
        handler.removeCallbacks(updateRunnable);
        if (voiceRecorder != null) {
            voiceRecorder.stopRecoding();
        }
    }


    public String getPath() {
        return path;
    }

    public void setPath(String path, String fileName) {
        File file = new File(path);
        // Creates any missing directories in the path. The file path is the folder and the name
        // joined with "/".
        if (!file.exists()) {
            file.mkdirs();

        }
        this.path = path + "/" + fileName;
    }


    private OnRecordCompletionListener listener;

    public void setOnRecordCompletionListener(OnRecordCompletionListener listener) {
        this.listener = listener;
    }

    public interface OnRecordCompletionListener {
        void onCompletion(VoiceBean bean);
    }

    /**
     * 更新录音波动图
     *
     * @param error 声音振幅
     */
    private void updateDisplay(int error) {
        // Levels are grouped in pairs: 0–1 uses the first image, 2–3 the second, and so on up to
        // 12–13, the seventh. Values above 13 or below 0 also show the seventh, and 5 shows the
        // third.
        switch (error) {
            case 0:
            case 1:
                imageMeter.setImageResource(R.drawable.oice_01_article);
                break;
            case 2:
            case 3:
                imageMeter.setImageResource(R.drawable.oice_02_article);
                break;
            case 4:
            case 5:
                imageMeter.setImageResource(R.drawable.oice_03_article);
                break;
            case 6:
            case 7:
                imageMeter.setImageResource(R.drawable.oice_04_article);
                break;
            case 8:
            case 9:
                imageMeter.setImageResource(R.drawable.oice_05_article);
                break;
            case 10:
            case 11:
                imageMeter.setImageResource(R.drawable.oice_06_article);
                break;
            case 12:
            case 13:
                imageMeter.setImageResource(R.drawable.oice_07_article);
                break;
            default:
                imageMeter.setImageResource(R.drawable.oice_07_article);
                break;
        }
    }
}
