/*
 * Process-wide holder for the one page that can currently show the speech dialog. Callers set and
 * read it through the eager singleton, and null means no page is registered.
 */
package com.welnenix.speech;

/**
 * 保存当前可显示语音对话框的页面
 */
public class OnShowDialogHelper {

    private static final OnShowDialogHelper sInstance = new OnShowDialogHelper();

    /**
     * Setting a new page replaces the previous one.
     */
    private OnShowSpeechDialog onShowSpeechDialog;

    private OnShowDialogHelper() {
    }

    public static OnShowDialogHelper getInstance() {
        return sInstance;
    }

    public OnShowSpeechDialog getOnShowSpeechDialog() {
        return onShowSpeechDialog;
    }

    public void setOnShowSpeechDialog(OnShowSpeechDialog onShowSpeechDialog) {
        this.onShowSpeechDialog = onShowSpeechDialog;
    }
}
