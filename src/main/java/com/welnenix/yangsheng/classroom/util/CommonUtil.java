/*
 * Helpers for the classroom screens: copying text to the clipboard with a toast, hiding the soft
 * keyboard, cancelling a request, and turning counts and millisecond durations into display
 * strings. formatUserNumber picks which count of a Media to show from its state and passes it
 * through formatNumber, while timeToStr builds a clock string one field at a time through
 * appendTime.
 */
package com.welnenix.yangsheng.classroom.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.volley.Request;
import com.welnenix.yangsheng.classroom.model.Media;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.v2.R;

/**
 * 公共工具类
 */
public class CommonUtil {

    /**
     * 复制文本
     */
    public static void clipPlainText(String text, Context context) {
        // Empty or null text copies nothing and only shows the click_text_copy toast.
        if (TextUtils.isEmpty(text)) {
            UiUtils.showToast(context, R.string.click_text_copy);
            return;
        }

        ClipboardManager cmb = (ClipboardManager) context.getSystemService(
                Context.CLIPBOARD_SERVICE);
        // The clip label is empty; the toast then echoes the copied text below the have_copied
        // message.
        cmb.setPrimaryClip(ClipData.newPlainText("", text));
        Toast.makeText(context, context.getString(R.string.have_copied)
                + "\n" + text, Toast.LENGTH_SHORT).show();
    }

    /**隐藏输入法*/
    public static void hideIM(Activity activity) {
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 格式化用户数（预约人数、听众人数、观看人数、回放次数）
     * 如：听众100人
     */
    public static String formatUserNumber(Resources resources, Media media) {
        String number = "";
        // With no media or resources the result is the empty string.
        if (media == null || resources == null) return number;
        Media.State state = media.getState();
        // Each state reads a different count: subscribers while waiting, follows while live, play
        // times once played. Any other state skips the switch and returns the still empty number.
        switch (state) {
            case WAITING:
                // 预约报名
                number = formatNumber(resources, media.getNumSubscribers());
                return resources.getString(R.string.num_subscribers, number);
            case LIVING:
                // 听众、观众
                number = formatNumber(resources, media.getNumFollows());
                // A live item that is neither audio nor video gets an empty string rather than a
                // count.
                if (media.isAudio()) {
                    return resources.getString(R.string.num_listeners, number);
                } else if (media.isVideo()) {
                    return resources.getString(R.string.num_spectators, number);
                }
                return "";
            case PLAYED:
                // 回放次数
                number = formatNumber(resources, media.getNumPlayTimes());
                return resources.getString(R.string.playback_times, number);
        }
        return number;
    }


    private static String formatNumber(Resources resources, int number) {
        String unit = resources.getString(R.string.unit_ten_thousand);
        // Counts of 10000 or more are shown in units of ten thousand as a float string, so 25000
        // gives "2.5" plus the unit and 10000 gives "1.0" plus the unit, while 9999 stays "9999".
        return number >= 10000 ? (number / 10000f) + unit : String.valueOf(number);
    }

    /** 格式化播放次数 */
    public static String formatPlayTimes(Resources resources, int playTimes) {
        String number = String.valueOf(playTimes);
        return resources.getString(R.string.playback_times, number);
    }

    /**
     * 取消请求
     */
    public static void cancelRequest(Request<?> request) {
        if (request != null) {
            request.cancel();
        }
    }
    
	/** 把毫秒数转换成00:00:00这样的格式 */
	public static String timeToStr(int duration) {
		// Milliseconds below a whole second are dropped. For 3725000 ms this gives 3725 s, 62 min,
		// 1 hour, then 2 min and 5 s, printed as "01:02:05".
		int durationTemp = duration / 1000; // 总的秒数
		int min = durationTemp / 60;
		int hour = min / 60;
		min = min % 60;
		int sec = durationTemp % 60;

		StringBuilder builder = new StringBuilder("");
		// The hour defaults to nothing, so 65000 ms prints as "01:05" and 0 ms as "00:00".
		final String DEFAULT_HOUR = "";
		final String DEFAULT_MIN = "00:";
		final String DEFAULT_SEC = "00";
		appendTime(builder, "%02d:", hour, DEFAULT_HOUR);
		appendTime(builder, "%02d:", min, DEFAULT_MIN);
		appendTime(builder, "%02d", sec, DEFAULT_SEC);
		return builder.toString();
	}

	private static final void appendTime(StringBuilder builder, String format,
			int value, String defaultValue) {
		// Only a positive value is formatted; zero or a negative value appends the given default.
		if (value > 0) {
			builder.append(String.format(format, value));
		} else {
			builder.append(defaultValue);
		}
	}
}
