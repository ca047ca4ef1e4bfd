/*
 * Reduces the library chat input menu to a comment box with a text field and a send button. The
 * extend menu and the voice button are hidden and a white background is set. Send taps are passed
 * to an OnSendViewClickListener. The remaining methods forward to the primary menu, which is
 * cached during construction.
 */
package com.welnenix.yangsheng.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatPrimaryMenu;

public class CommentView extends EaseChatInputMenu{

    private EaseChatPrimaryMenu primaryMenu;
    private OnSendViewClickListener listener;

    public CommentView(Context context) {
        this(context,null);
    }

    public CommentView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        // This must be assigned before initParam, which dereferences primaryMenu at every step.
        primaryMenu = getPrimaryMenu();
        initParam();
    }

    private void initParam(){
        getExtendMenu().setVisibility(GONE);
        primaryMenu.getVoiceButton().setVisibility(GONE);
        primaryMenu.onlyShowSendButton();
        primaryMenu.setBackgroundColor(Color.parseColor("#FFFFFF"));
        primaryMenu.romoveEditTextLister();
        // The send button's click is routed only to this view's listener, which may be unset; in
        // that case the tap does nothing.
        primaryMenu.getSendButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.OnSendViewClick(v);
            }
        });
    }

    public void setTextHint(String hint){
        primaryMenu.getMsgEdit().setHint(hint);
    }

    public EditText getMsgEdit(){
        return primaryMenu.getMsgEdit();
    }

    public View getSendView(){
        return primaryMenu.getSendButton();
    }

    public void hideKeyboard(){
        primaryMenu.hideKeyboard();
    }

    public EaseChatPrimaryMenu getInputView(){
        return primaryMenu;
    }

    public void toggleFaceImage(){
        primaryMenu.toggleFaceImage();
        // After the primary menu's face toggle, the inherited toggleEmojicon is called as well, so
        // both stay in step.
        toggleEmojicon();
    }

    public boolean facePadIsShow(){
        return primaryMenu.facePadIsShow();
    }

    public void setOnSendViewClickListener(OnSendViewClickListener listener){
        this.listener = listener;
    }

    /**
     * Implemented by the screen that owns this box so it can act when send is tapped.
     */
    public interface OnSendViewClickListener{
        void OnSendViewClick(View view);
    }
}
