/*
 * Shows a full-width voice-control popup whose text and animation are driven by status codes from
 * the caller. The constructor inflates the layout into a PopupWindow and binds a content label, a
 * tips label, a control hint, a close icon and an animated image. setSpeechContent routes each
 * code to a private setter that rewrites the labels and switches the content label between two
 * layouts. showPopwindow resets the view to its default prompt, sizes the window between the
 * status bar and the tab and navigation bars, and anchors it at the bottom. The animation is
 * started and stopped separately through starPlaySpeechAnimation and stopPlaySpeechAnimation.
 */
package com.welnenix.ble.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.easeui.utils.AppConfig;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.util.DensityUtil;
import com.welnenix.moxa.R;
import com.utils.android.allscreen.ScreenUtil;

public class SpeechHelperDialog {
    /**
     * Codes accepted by setSpeechContent. Each selects one view state below, and a value matching
     * none changes only the content text.
     */
    public static final int SPEECHING_CODE = 14848;
    public static final int NO_SPEECH_CODE = 14849;
    public static final int SPEECH_SHORT_CODE = 14850;
    public static final int SPEECH_RIGHT_CODE = 14851;
    public static final int SPEECH_WRONG_CODE = 14852;
    public static final int COMMAND_SEND_CODE = 14853;
    public static final int TEMP_WRONG_CODE = 14854;
    public static final int TIME_WRONG_CODE = 14855;
    public static final int NO_DEVICE_CODE = 14856;
    public static final int OTHER_ERROR_CODE = 14857;
    public static final int NO_NETWORK_ERROR_CODE = 14864;
    public static final int SPEECH_RECOGNIZE_CODE = 14865;
    public static final int DEFAULT_SPEECH_SET_CODE = 14866;
    public static final int TIME_AND_TEMP_WRONG_CODE = 14867;
    public static final int UPPER_LIMIT_CODE = 14868;


    private ImageView imvSpeechPlay;
    /**
     * Taken from the image view's drawable in initView, so that drawable must be an
     * AnimationDrawable.
     */
    private AnimationDrawable animationDrawable = null;

    private View mView;
    private PopupWindow popupWindow;
    /**
     * Decides whether showPopwindow subtracts the real navigation bar height or the fixed 2
     * pixels.
     */
    private boolean isNavigationBarShow;


    /**
     * Used for network checks, strings and screen measurements. When null, nothing is inflated and
     * showPopwindow returns early.
     */
    private Context context;
    private TextView tvSpeechTips;
    private TextView tvControlTips;
    private TextView tvSpeechContent;
    private ImageView imvSpeechClose;

    /**
     * Inflates and binds immediately, so the views exist as soon as construction returns.
     */
    public SpeechHelperDialog(Context context, boolean isNavigationBarShow) {
        this.context = context;
        this.isNavigationBarShow = isNavigationBarShow;
        init(context);
    }


    private void init(Context context) {
        if (context == null) {
            return;
        }

        // Inflating, creating the window and binding all share one try. An exception at any step
        // is printed and leaves the later fields null.
        try {
            mView = LayoutInflater.from(context).inflate(R.layout.dialog_speech_layout, null);
            popupWindow = new PopupWindow(mView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            //背景灰色透明
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x10000000));
            initView(mView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initView(View view) {
        tvSpeechContent = (TextView) view.findViewById(R.id.tv_speech_content);
        tvSpeechTips = (TextView) view.findViewById(R.id.tv_speech_tips);
        tvControlTips = (TextView) view.findViewById(R.id.tv_control_tips);
        imvSpeechClose = (ImageView) view.findViewById(R.id.img_speech_close);
        // The close icon only dismisses the window. It does not stop the animation.
        imvSpeechClose.setOnClickListener(v -> dimissPopwindow());
        imvSpeechPlay = (ImageView) view.findViewById(R.id.imv_speech_play);
        if (animationDrawable == null) {
            animationDrawable = (AnimationDrawable) imvSpeechPlay.getDrawable();
        }
    }

    public void setSpeechContent(String content, int code) {
        // Looks the content label up again if binding did not set it but the layout exists.
        if (tvSpeechContent == null && mView != null) {
            tvSpeechContent = (TextView) mView.findViewById(R.id.tv_speech_content);
        }
        // The non-empty content is written first, and most branches below then overwrite it.
        // Example: NO_DEVICE_CODE with content "3" shows "3", then noDevice replaces it with "3"
        // followed by the fixed suffix.
        if (!TextUtils.isEmpty(content) && tvSpeechContent != null) {
            tvSpeechContent.setText(content);
        }
        switch (code) {
            case SPEECHING_CODE:
                startSpeechSet();
                break;
            case NO_SPEECH_CODE:
                noSpeechtSet();
                break;
            case SPEECH_SHORT_CODE:
                speechShortSet();
                break;
            case SPEECH_RIGHT_CODE:
                speechRightSet(content);
                break;
            case SPEECH_WRONG_CODE:
                speechWrongSet();
                break;
            case COMMAND_SEND_CODE:
                commandSendSet();
                break;
            case TEMP_WRONG_CODE:
                tempWrongSet();
                break;
            case TIME_WRONG_CODE:
                timeWrongSet();
                break;
            case NO_DEVICE_CODE:
                noDevice(content);
                break;
            case OTHER_ERROR_CODE:
                speechError(content);
                break;
            case NO_NETWORK_ERROR_CODE:
                noNetWorkError(content);
                break;
            case SPEECH_RECOGNIZE_CODE:
                speechRecognizing();
                break;
            case DEFAULT_SPEECH_SET_CODE:
                setDefault();
                break;
            case TIME_AND_TEMP_WRONG_CODE:
                timeAndTempWrongSet();
                break;
            case UPPER_LIMIT_CODE:
                upperLimitSet(content);
                break;
            default:
                break;

        }

    }

    public void startSpeechSet() {
        // Offline, it shows the network error instead, which also stops the animation.
        if (EaseCommonUtils.isNetWorkConnected(context)) {
            tvSpeechTips.setVisibility(View.GONE);
            // Height 0 with weight 1 lets the content label fill the space that the hidden tips
            // label leaves.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
            tvSpeechContent.setLayoutParams(lp);
            tvSpeechContent.setText("正在听您说...");
            tvControlTips.setText("松开完成，上滑取消");
        } else {
            noNetWorkError("启动语音识别服务失败，请检查网络~");
        }
    }

    /**
     * Changes only the tips visibility and the control hint. The content label keeps its current
     * text and layout.
     */
    public void cancelSpeechSet() {
        tvSpeechTips.setVisibility(View.GONE);
        tvControlTips.setText("松开手指，取消发送");
    }

    public boolean isShow() {
        // A window that was never created counts as not showing.
        if (popupWindow == null) {
            return false;
        }
        return popupWindow.isShowing();
    }

    public void setDefault() {
        // Only the control hint is null-checked. When binding never ran, the method does nothing.
        if (tvControlTips != null) {
            // Scrolling lets the tips text move when it is longer than the label.
            tvSpeechTips.setMovementMethod(new ScrollingMovementMethod());
            tvSpeechTips.setVisibility(View.VISIBLE);
            // Wrap-content replaces the weighted layout so the visible tips label gets the
            // remaining space.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvSpeechContent.setLayoutParams(lp);
            tvSpeechContent.setText("试试这样说");
            tvSpeechTips.setText(context.getString(R.string.speech_control_tips_text));
            tvControlTips.setText("按住灸疗按钮说话...");
        }
    }


    private void noSpeechtSet() {
        tvSpeechTips.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        tvSpeechContent.setLayoutParams(lp);
        tvSpeechContent.setText("您好像并没有说话");
        tvControlTips.setText("按住灸疗按钮说话...");
    }

    private void speechShortSet() {
        tvSpeechTips.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        tvSpeechContent.setLayoutParams(lp);
        tvSpeechContent.setText("说话时间太短了");
        tvControlTips.setText("按住灸疗按钮说话...");
    }

    private void speechRightSet(String content) {
        tvSpeechTips.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        tvSpeechContent.setLayoutParams(lp);
        tvSpeechContent.setText(content);
        tvControlTips.setText("请稍等，识别中...");
        Log.d("speechDialog", "内容：" + content);
    }

    private void speechWrongSet() {
        // Same layout as setDefault, but the content text opens with an apology before the
        // suggestion.
        tvSpeechTips.setMovementMethod(new ScrollingMovementMethod());
        tvSpeechTips.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvSpeechContent.setLayoutParams(lp);
        tvSpeechContent.setText("对不起，我没有听明白\n试试这样说");
        tvSpeechTips.setText(context.getString(R.string.speech_control_tips_text));
        tvControlTips.setText("按住灸疗按钮说话...");
    }

    private void commandSendSet() {
        tvSpeechTips.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        tvSpeechContent.setLayoutParams(lp);
        tvSpeechContent.setText("可以了");
        tvControlTips.setText("按住灸疗按钮说话...");
        Log.d("speechDialog", "可以了");
    }

    private void tempWrongSet() {
        tvSpeechTips.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        tvSpeechContent.setLayoutParams(lp);
        // The allowed temperature range is fixed in this message. timeAndTempWrongSet repeats it
        // together with the time range.
        tvSpeechContent.setText("温度范围38-56℃哦");
        tvControlTips.setText("按住灸疗按钮说话...");
    }

    private void timeWrongSet() {
        tvSpeechTips.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        tvSpeechContent.setLayoutParams(lp);
        tvSpeechContent.setText("时间可设置1-70分钟哦");
        // Unlike most states, the hint asks the user to speak again.
        tvControlTips.setText("按住灸疗按钮重新说...");
    }

    private void timeAndTempWrongSet() {
        tvSpeechTips.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        tvSpeechContent.setLayoutParams(lp);
        tvSpeechContent.setText("温度范围38-56℃，时间可设置1-70分钟哦");
        tvControlTips.setText("按住灸疗按钮重新说...");
    }

    private void noDevice(String content) {
        tvSpeechTips.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        tvSpeechContent.setLayoutParams(lp);
        // The content is used as a prefix to a fixed suffix, so callers pass only the identifier.
        tvSpeechContent.setText(content + "号灸头不存在");
        tvControlTips.setText("按住灸疗按钮说话...");
    }

    private void speechError(String content) {
        tvSpeechTips.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        tvSpeechContent.setLayoutParams(lp);
        tvSpeechContent.setText(content);
        tvControlTips.setText("按住灸疗按钮说话...");
    }

    private void noNetWorkError(String content) {
        // The animation is stopped here and in upperLimitSet, and both states clear the control
        // hint.
        stopPlaySpeechAnimation();
        tvSpeechTips.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        tvSpeechContent.setLayoutParams(lp);
        tvSpeechContent.setText(content);
        tvControlTips.setText("");
    }

    private void speechRecognizing() {
        tvSpeechTips.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        tvSpeechContent.setLayoutParams(lp);
        // Clears any earlier text while recognition runs.
        tvSpeechContent.setText("");
        tvControlTips.setText("请稍等，识别中...");
    }

    private void upperLimitSet(String content) {
        stopPlaySpeechAnimation();
        tvSpeechTips.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        tvSpeechContent.setLayoutParams(lp);
        tvSpeechContent.setText(content);
        tvControlTips.setText("");
    }


    public void starPlaySpeechAnimation() {
        if (imvSpeechPlay != null) {
            // The image is shown and animated only when the network is connected. Otherwise it
            // keeps its current visibility.
            boolean b = EaseCommonUtils.isNetWorkConnected(context);
            if (b) {
                imvSpeechPlay.setVisibility(View.VISIBLE);
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
            }
        }
    }

    public void stopPlaySpeechAnimation() {
        if (imvSpeechPlay != null) {
            imvSpeechPlay.setVisibility(View.GONE);
            // Stops only a running animation, but hides the image either way.
            if (animationDrawable != null && animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }
    }


    public void showPopwindow(View parent) {
        if (context == null) {
            return;
        }
        // Every show starts from the default prompt, whatever state was left from last time.
        setDefault();
        int tabLayoutHeight = AppConfig.getTabLayoutHeight(context);
        // When the stored tab height is 0, 58dp converted to pixels is used instead.
        if (tabLayoutHeight == 0) {
            tabLayoutHeight = DensityUtil.dip2px(context, 58);
        }
        int[] pixels = ScreenUtil.getScreenSize(context);
        int navigationHeight = 2;
        if (isNavigationBarShow) {
            navigationHeight = ScreenUtil.getNavigationHeight(context);
        }
        int windowHeight = pixels[1];
        int statusBarHeight = getStatusBarHeight(context);
        // Example: a screen 2340 high, status bar 80, tab bar 174, navigation hidden (2) gives
        // 2340 - (80 + 174 + 2) = 2084.
        int height = windowHeight - (statusBarHeight + tabLayoutHeight + navigationHeight);
        popupWindow.setHeight(height);
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // With bottom gravity, the y offset lifts the window above the tab and navigation bars. In
        // the example above it is 176.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, tabLayoutHeight + navigationHeight);
    }


    public void dimissPopwindow() {
        // Does nothing when the window is missing or already hidden.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status bar dimension by name. A result of 0 means it was not
        // found, and the height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


}
