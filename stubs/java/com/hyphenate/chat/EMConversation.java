// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMConversation (not served by any registry).
// Messages are kept in time order; one message id appears once.
package com.hyphenate.chat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EMConversation implements Serializable {
    public enum EMConversationType { Chat, GroupChat, ChatRoom }

    private final String conversationId;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<>();
    private String extField = "";

    EMConversation(String conversationId, EMConversationType type) {
        this.conversationId = conversationId;
        this.type = type;
    }

    static EMConversationType typeOf(EMMessage.ChatType chatType) {
        return EMConversationType.values()[chatType.ordinal()];
    }

    public String conversationId() {
        return conversationId;
    }

    public EMConversationType getType() {
        return type;
    }

    public boolean isGroup() {
        return type == EMConversationType.GroupChat;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Every message is in memory, so history needs no separate load. */
    public synchronized EMMessage getMessage(String messageId, boolean loadFromHistory) {
        for (EMMessage message : messages) {
            if (message.getMsgId().equals(messageId)) {
                return message;
            }
        }
        return null;
    }

    /** All messages are in memory, so this returns the {@code pageSize} messages before {@code startMsgId}. */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = messages.size();
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(startMsgId)) {
                end = i;
            }
        }
        return new ArrayList<>(messages.subList(Math.max(0, end - pageSize), end));
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.isUnread() && message.direct() == EMMessage.Direct.RECEIVE) {
                count++;
            }
        }
        return count;
    }

    public void markAllMessagesAsRead() {
        synchronized (this) {
            for (EMMessage message : messages) {
                message.setUnread(false);
            }
        }
        EMClient.getInstance().chatManager().save();
    }

    public String getExtField() {
        return extField;
    }

    public void setExtField(String extField) {
        this.extField = extField;
        EMClient.getInstance().chatManager().save();
    }

    public boolean insertMessage(EMMessage message) {
        add(message);
        EMClient.getInstance().chatManager().save();
        // Always returns true here. The SDK's insertMessage reports whether the message could be
        // stored.
        return true;
    }

    public void removeMessage(String messageId) {
        remove(messageId);
        EMClient.getInstance().chatManager().save();
    }

    public void clearAllMessages() {
        synchronized (this) {
            messages.clear();
        }
        EMClient.getInstance().chatManager().save();
    }

    synchronized void add(EMMessage message) {
        remove(message.getMsgId());
        int i = messages.size();
        while (i > 0 && messages.get(i - 1).getMsgTime() > message.getMsgTime()) {
            i--;
        }
        messages.add(i, message);
    }

    synchronized boolean remove(String messageId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(messageId)) {
                messages.remove(i);
                return true;
            }
        }
        return false;
    }
}
