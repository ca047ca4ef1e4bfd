/*
 * Adapts a conversation-list item to one of two sources: a wrapped chat-SDK EMConversation
 * (TYPE_CHAT_HX, from the one-argument constructor) or a locally built entry (TYPE_CHAT_SELF, from
 * build) whose display data lives in the public fields. The delegating getters and setExtField
 * forward to the wrapped conversation, which only the one-argument constructor assigns, so they
 * apply to HX items. SELF items are read through the public fields instead.
 */
package com.hyphenate.easeui.domain;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.List;

public class MyEMConversation {
    public static final int TYPE_CHAT_HX = 0;
    public static final int TYPE_CHAT_SELF = 1;
    /**
     * Starts as SELF; only the wrapping constructor switches it to HX.
     */
    private int ChatType = TYPE_CHAT_SELF;

    private EMConversation mConversation;

    public static final String TAG_XX = "xiaoxi";
    public static final String TAG_HDTH = "tihuihudongxiaoxi";

    public int headRes;
    public int unReadMsgCount;
    public String userName;
    public String lastMessage;
    public long time;
    public String itemTag;

    public MyEMConversation(EMConversation mConversation) {
        this.mConversation = mConversation;
        // The time is copied once from the last message at wrap time, so later messages do not
        // update it, and the conversation needs a last message when wrapped.
        this.time = mConversation.getLastMessage().getMsgTime();
        ChatType = TYPE_CHAT_HX;
    }

    public MyEMConversation() {
    }

    /**
     * Fills only the public display fields and leaves the wrapped conversation null.
     */
    public static MyEMConversation build(int headRes,int unReadMsgCount, String userName, String lastMessage, long time,String itemTag) {
        MyEMConversation conversation=new MyEMConversation();
                conversation.setChatType(TYPE_CHAT_SELF);
                conversation.headRes=headRes;
                conversation.unReadMsgCount=unReadMsgCount;
                conversation.userName=userName;
                conversation.lastMessage=lastMessage;
                conversation.time=time;
                conversation.itemTag=itemTag;
        return conversation;
    }

    public String getItemTag() {
        return itemTag;
    }

    public void setItemTag(String itemTag) {
        this.itemTag = itemTag;
    }

    public boolean isGroup(){
        return mConversation.isGroup();
    }

    public EMConversation getEMConversation() {
        return mConversation;
    }

    public List<EMMessage> getAllMessages() {
        return mConversation.getAllMessages();
    }

    public int getAllMsgCount() {
        return mConversation.getAllMsgCount();
    }

    public String getExtField() {
        return mConversation.getExtField();
    }

    public EMMessage getLastMessage() {
        return mConversation.getLastMessage();
    }

    public EMMessage getMessage(String messageId, boolean isLoadMessageFromHistory) {
        return mConversation.getMessage(messageId, isLoadMessageFromHistory);
    }

    public EMConversation.EMConversationType getType() {
        return mConversation.getType();
    }

    /**
     * Reads the wrapped conversation's live count, which is separate from the public
     * unReadMsgCount field that build sets.
     */
    public int getUnreadMsgCount() {
        return mConversation.getUnreadMsgCount();
    }

    /**
     * Returns the wrapped conversation's id, not the public userName field that build sets.
     */
    public String getUserName() {
        return mConversation.conversationId();
    }

    public void setExtField(String extField) {
        mConversation.setExtField(extField);
    }

    public int getChatType() {
        return ChatType;
    }

    public void setChatType(int chatType) {
        ChatType = chatType;
    }


}
