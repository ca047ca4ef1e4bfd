/*
 * Callbacks a page provides to open and close its speech dialog, start and stop recognition, show
 * results and run the animation. isCanShow and isShowDialog let callers check its state first.
 */
package com.welnenix.speech;

/**
 * 显示语音控制对话框的页面（艾灸设备控制页）实现此接口，供首页的语音按钮和语音指令解析调用
 */
public interface OnShowSpeechDialog {

    /** 当前页面是否可以显示语音对话框 */
    boolean isCanShow();

    void showSpeechDialog();

    void dimissSpeechDialog();

    void startSpeech();

    void stopSpeech();

    /**
     * @param speechContent 显示的内容
     * @param errCode       状态码，见SpeechHelperDialog中的常量
     */
    void speechContent(String speechContent, int errCode);

    void cancelSpeechSend();

    void startPlayAnimation();

    void stopPlayAnimation();

    boolean isShowDialog();
}
