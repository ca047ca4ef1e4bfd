// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMChatManager (not served by any registry).
// The signed-in user's conversations live in memory and are kept on the device in the app's files
// (files/hyphenate/<user>.conversations); sendMessage hands the message to the chat server stand-in.
package com.hyphenate.chat;

import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private static final String TAG = "EMChatManager";

    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final LinkedHashMap<String, EMConversation> conversations = new LinkedHashMap<>();
    private String loadedUser;

    EMChatManager() {
    }

    /** On sign-out: the next user's conversations are loaded at sign-in. */
    synchronized void unload() {
        conversations.clear();
        loadedUser = null;
    }

    void removeAllListeners() {
        messageListeners.clear();
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /**
     * This runs on the caller's thread and calls the status callback before it returns, unlike the
     * SDK, which sends in the background and reports to the callback later.
     */
    public void sendMessage(EMMessage message) {
        EMCallBack callback = message.getMessageStatusCallback();
        try {
            String user = EMClient.getInstance().requireUser();
            message.setFrom(user);
            message.setDirection(EMMessage.Direct.SEND);
            message.setStatus(EMMessage.Status.INPROGRESS);
            if (message.getType() != EMMessage.Type.CMD) {
                saveMessage(message);
            }
            ChatServer.send(message);
            message.setStatus(EMMessage.Status.SUCCESS);
            save();
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (HyphenateException e) {
            message.setStatus(EMMessage.Status.FAIL);
            save();
            if (callback != null) {
                callback.onError(e.getErrorCode(), e.getDescription());
            }
        }
    }

    public synchronized EMConversation getConversation(String conversationId) {
        return conversations.get(conversationId);
    }

    public synchronized EMConversation getConversation(String conversationId, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        EMConversation conversation = conversations.get(conversationId);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(conversationId, type);
            conversations.put(conversationId, conversation);
        }
        return conversation;
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations);
    }

    /** Reads the signed-in user's conversations from the device, once per sign-in. */
    @SuppressWarnings("unchecked")
    public synchronized void loadAllConversations() {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null || user.equals(loadedUser)) {
            return;
        }
        conversations.clear();
        loadedUser = user;
        File file = storeFile();
        if (!file.exists()) {
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            for (EMConversation conversation : (List<EMConversation>) in.readObject()) {
                conversations.put(conversation.conversationId(), conversation);
            }
        } catch (Exception e) {
            Log.e(TAG, "can't read " + file, e);
        }
    }

    synchronized void save() {
        if (loadedUser == null) {
            return;
        }
        File file = storeFile();
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(new ArrayList<>(conversations.values()));
        } catch (Exception e) {
            Log.e(TAG, "can't write " + file, e);
        }
    }

    private File storeFile() {
        return new File(EMClient.getInstance().getContext().getFilesDir(), "hyphenate/" + loadedUser + ".conversations");
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public synchronized boolean deleteConversation(String conversationId, boolean deleteMessages) {
        boolean deleted = conversations.remove(conversationId) != null;
        save();
        return deleted;
    }

    /** Stores the message in its conversation; a message id is kept in one place only. */
    public synchronized void saveMessage(EMMessage message) {
        for (EMConversation conversation : conversations.values()) {
            conversation.remove(message.getMsgId());
        }
        getConversation(message.conversationId(), EMConversation.typeOf(message.getChatType()), true).add(message);
        save();
    }

    public synchronized void importMessages(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            saveMessage(message);
        }
    }

    public void ackMessageRead(String to, String messageId) throws HyphenateException {
        ChatServer.ackRead(EMClient.getInstance().requireUser(), to, messageId);
    }

    public void setMessageListened(EMMessage message) {
        message.setListened(true);
        save();
    }

    /** Takes in what the server handed over and tells the listeners. */
    void onEvents(List<ChatServer.Event> events) {
        List<EMMessage> received = new ArrayList<>();
        List<EMMessage> commands = new ArrayList<>();
        List<EMMessage> read = new ArrayList<>();
        synchronized (this) {
            for (ChatServer.Event event : events) {
                if ("msg".equals(event.kind)) {
                    if (event.message.getType() == EMMessage.Type.CMD) {
                        commands.add(event.message);
                    } else {
                        saveMessage(event.message);
                        received.add(event.message);
                    }
                } else if ("read".equals(event.kind)) {
                    EMConversation conversation = conversations.get(event.from);
                    EMMessage message = conversation == null ? null : conversation.getMessage(event.text, false);
                    if (message != null) {
                        message.setAcked(true);
                        read.add(message);
                    }
                }
            }
            save();
        }
        for (EMMessageListener listener : messageListeners) {
            if (!received.isEmpty()) {
                listener.onMessageReceived(received);
            }
            if (!commands.isEmpty()) {
                listener.onCmdMessageReceived(commands);
            }
            if (!read.isEmpty()) {
                listener.onMessageRead(read);
            }
        }
    }
}
