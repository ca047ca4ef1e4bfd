// Stand-in for the EaseUI kit's com.hyphenate.easeui.widget.EaseChatInputMenu (kit missing from the tree):
// the whole input area of a chat: the primary menu and, under it, either the "more" panel or the emoji panel.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;
import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenu;
import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenuBase;

import java.util.List;

public class EaseChatInputMenu extends LinearLayout {
    public interface ChatInputMenuListener {
        void onSendMessage(String content);

        void onBigExpressionClicked(EaseEmojicon emojicon);

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);
    }

    public EaseChatPrimaryMenu chatPrimaryMenu;
    protected EaseChatExtendMenu chatExtendMenu;
    protected EaseEmojiconMenu emojiconMenu;
    protected FrameLayout extendMenuContainer;
    private ChatInputMenuListener listener;
    private boolean inited;

    public EaseChatInputMenu(Context context) {
        this(context, null);
    }

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EaseChatInputMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        chatPrimaryMenu = new EaseChatPrimaryMenu(context);
        addView(chatPrimaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        extendMenuContainer = new FrameLayout(context);
        extendMenuContainer.setVisibility(GONE);
        addView(extendMenuContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        chatExtendMenu = new EaseChatExtendMenu(context);
        extendMenuContainer.addView(chatExtendMenu);
        emojiconMenu = new EaseEmojiconMenu(context);
        emojiconMenu.setVisibility(GONE);
        extendMenuContainer.addView(emojiconMenu);
    }

    public void init() {
        init(null);
    }

    public void init(List<EaseEmojiconGroupEntity> emojiconGroupList) {
        if (inited) {
            return;
        }
        inited = true;
        emojiconMenu.init(emojiconGroupList);
        emojiconMenu.setEmojiconMenuListener(new EaseEmojiconMenuBase.EaseEmojiconMenuListener() {
            @Override
            public void onExpressionClicked(EaseEmojicon emojicon) {
                chatPrimaryMenu.onEmojiconInputEvent(emojicon.getEmojiText());
            }

            @Override
            public void onDeleteImageClicked() {
                chatPrimaryMenu.onEmojiconDeleteEvent();
            }
        });
        chatPrimaryMenu.setChatPrimaryMenuListener(new EaseChatPrimaryMenu.EaseChatPrimaryMenuListener() {
            @Override
            public void onSendBtnClicked(String content) {
                if (listener != null) {
                    listener.onSendMessage(content);
                }
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                return listener != null && listener.onPressToSpeakBtnTouch(v, event);
            }

            @Override
            public void onToggleVoiceBtnClicked() {
                hideExtendMenuContainer();
            }

            @Override
            public void onToggleExtendClicked() {
                toggleMore();
            }

            @Override
            public void onToggleEmojiconClicked() {
                toggleEmojicon();
            }

            @Override
            public void onEditTextClicked() {
                hideExtendMenuContainer();
            }
        });
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    public EaseChatPrimaryMenu getPrimaryMenu() {
        return chatPrimaryMenu;
    }

    public EaseChatExtendMenu getExtendMenu() {
        return chatExtendMenu;
    }

    public EaseEmojiconMenu getEmojiconMenu() {
        return emojiconMenu;
    }

    public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId,
                                       EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
        chatExtendMenu.registerMenuItem(nameRes, drawableRes, itemId, listener);
    }

    public void registerExtendMenuItem(String name, int drawableRes, int itemId,
                                       EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
        chatExtendMenu.registerMenuItem(name, drawableRes, itemId, listener);
    }

    /** Shows the "more" panel, or hides it when it is showing. */
    protected void toggleMore() {
        boolean show = extendMenuContainer.getVisibility() != VISIBLE || chatExtendMenu.getVisibility() != VISIBLE;
        chatPrimaryMenu.hideKeyboard();
        chatPrimaryMenu.hideExtendMenu();
        extendMenuContainer.setVisibility(show ? VISIBLE : GONE);
        chatExtendMenu.setVisibility(VISIBLE);
        emojiconMenu.setVisibility(GONE);
    }

    /** Shows the emoji panel, or hides it when it is showing. */
    public void toggleEmojicon() {
        boolean show = extendMenuContainer.getVisibility() != VISIBLE || emojiconMenu.getVisibility() != VISIBLE;
        extendMenuContainer.setVisibility(show ? VISIBLE : GONE);
        emojiconMenu.setVisibility(VISIBLE);
        chatExtendMenu.setVisibility(GONE);
    }

    public void hideExtendMenuContainer() {
        extendMenuContainer.setVisibility(GONE);
        chatPrimaryMenu.hideExtendMenu();
    }

    /** Back: closes an open panel first; true when there was none to close. */
    public boolean onBackPressed() {
        if (extendMenuContainer.getVisibility() == VISIBLE) {
            hideExtendMenuContainer();
            return false;
        }
        return true;
    }
}
