// Stand-in for the EaseUI kit's com.hyphenate.easeui.widget.EaseChatPrimaryMenu (kit missing from the tree):
// the input row of a chat: voice/keyboard toggle, the text field (or the hold-to-talk button), emoji, "more"
// and send (shown while there is text).
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class EaseChatPrimaryMenu extends LinearLayout {
    public interface EaseChatPrimaryMenuListener {
        void onSendBtnClicked(String content);

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);

        void onToggleVoiceBtnClicked();

        void onToggleExtendClicked();

        void onToggleEmojiconClicked();

        void onEditTextClicked();
    }

    private final Button voiceButton;
    private final EditText editText;
    private final Button speakButton;
    private final Button faceButton;
    private final Button moreButton;
    private final Button sendButton;
    private EaseChatPrimaryMenuListener listener;
    private boolean faceShown;
    private boolean onlySend;

    private final TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            showSendOrMore();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public EaseChatPrimaryMenu(Context context) {
        this(context, null);
    }

    public EaseChatPrimaryMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFFEEEEEE);
        voiceButton = button("语音");
        editText = new EditText(context);
        editText.setMaxLines(4);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        speakButton = new Button(context);
        speakButton.setText("按住 说话");
        speakButton.setVisibility(GONE);
        addView(speakButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        faceButton = button("表情");
        moreButton = button("+");
        sendButton = button("发送");
        sendButton.setVisibility(GONE);

        editText.addTextChangedListener(watcher);
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                faceShown = false;
                if (listener != null) {
                    listener.onEditTextClicked();
                }
            }
        });
        voiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean toVoice = speakButton.getVisibility() != VISIBLE;
                speakButton.setVisibility(toVoice ? VISIBLE : GONE);
                editText.setVisibility(toVoice ? GONE : VISIBLE);
                voiceButton.setText(toVoice ? "键盘" : "语音");
                if (toVoice) {
                    hideKeyboard();
                }
                showSendOrMore();
                if (listener != null) {
                    listener.onToggleVoiceBtnClicked();
                }
            }
        });
        speakButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return listener != null && listener.onPressToSpeakBtnTouch(v, event);
            }
        });
        faceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFaceImage();
                if (listener != null) {
                    listener.onToggleEmojiconClicked();
                }
            }
        });
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                faceShown = false;
                if (listener != null) {
                    listener.onToggleExtendClicked();
                }
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                editText.setText("");
                if (listener != null) {
                    listener.onSendBtnClicked(content);
                }
            }
        });
    }

    private Button button(String text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    private void showSendOrMore() {
        boolean hasText = editText.getVisibility() == VISIBLE && editText.getText().length() > 0;
        sendButton.setVisibility(onlySend || hasText ? VISIBLE : GONE);
        moreButton.setVisibility(onlySend || hasText ? GONE : VISIBLE);
    }

    public void setChatPrimaryMenuListener(EaseChatPrimaryMenuListener listener) {
        this.listener = listener;
    }

    public EditText getMsgEdit() {
        return editText;
    }

    public Button getSendButton() {
        return sendButton;
    }

    public View getVoiceButton() {
        return voiceButton;
    }

    /** For a comment box: just the text field, emoji and send. */
    public void onlyShowSendButton() {
        onlySend = true;
        showSendOrMore();
    }

    public void romoveEditTextLister() {
        editText.removeTextChangedListener(watcher);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void toggleFaceImage() {
        faceShown = !faceShown;
        faceButton.setText(faceShown ? "键盘" : "表情");
        if (faceShown) {
            hideKeyboard();
        }
    }

    public boolean facePadIsShow() {
        return faceShown;
    }

    /** Back to the plain input row (no emoji face). */
    public void hideExtendMenu() {
        faceShown = false;
        faceButton.setText("表情");
    }

    /** An emoji was tapped: its text goes in at the cursor. */
    public void onEmojiconInputEvent(CharSequence emojiText) {
        int start = Math.max(editText.getSelectionStart(), 0);
        editText.getText().insert(start, emojiText);
    }

    /** The delete key of the emoji panel: removes one emoji text or one character before the cursor. */
    public void onEmojiconDeleteEvent() {
        Editable text = editText.getText();
        int end = editText.getSelectionStart();
        if (end <= 0) {
            return;
        }
        int start = end - 1;
        if (text.charAt(start) == ']') {
            int open = text.toString().lastIndexOf('[', start);
            if (open >= 0) {
                start = open;
            }
        }
        text.delete(start, end);
    }
}
