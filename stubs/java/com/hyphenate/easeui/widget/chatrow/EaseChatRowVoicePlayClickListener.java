// Stand-in for the EaseUI kit's com.hyphenate.easeui.widget.chatrow.EaseChatRowVoicePlayClickListener (kit missing
// from the tree): which voice message is playing now (the voice rows show it); the app plays the voice itself.
package com.hyphenate.easeui.widget.chatrow;

public class EaseChatRowVoicePlayClickListener {
    public static String playMsgId;
    public static boolean isPlaying;

    private EaseChatRowVoicePlayClickListener() {
    }
}
