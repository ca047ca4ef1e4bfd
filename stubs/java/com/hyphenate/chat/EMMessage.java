// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMMessage (not served by any registry).
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage implements Serializable {
    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    private static final AtomicLong sNextId = new AtomicLong(System.currentTimeMillis() * 1000);

    private String msgId = String.valueOf(sNextId.incrementAndGet());
    private final Type type;
    private ChatType chatType = ChatType.Chat;
    private Direct direct;
    private Status status = Status.CREATE;
    private String from;
    private String to;
    private long msgTime = System.currentTimeMillis();
    private EMMessageBody body;
    private final HashMap<String, Object> attributes = new HashMap<>();
    private boolean unread;
    private boolean listened;
    private boolean acked;
    private transient EMCallBack messageStatusCallback;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMClient.getInstance().getCurrentUser();
        return message;
    }

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.to = EMClient.getInstance().getCurrentUser();
        message.unread = true;
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = createSendMessage(Type.TXT);
        message.addBody(new EMTextMessageBody(content));
        message.to = username;
        return message;
    }

    /**
     * sendOriginalImage is ignored and the file at imagePath is used as it is. The SDK compresses
     * the image before sending unless this flag is true.
     */
    public static EMMessage createImageSendMessage(String imagePath, boolean sendOriginalImage, String username) {
        EMMessage message = createSendMessage(Type.IMAGE);
        message.addBody(new EMImageMessageBody(new File(imagePath)));
        message.to = username;
        return message;
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String username) {
        EMMessage message = createSendMessage(Type.VOICE);
        message.addBody(new EMVoiceMessageBody(new File(filePath), timeLength));
        message.to = username;
        return message;
    }

    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int timeLength, String username) {
        EMMessage message = createSendMessage(Type.VIDEO);
        message.addBody(new EMVideoMessageBody(videoPath, thumbPath, timeLength));
        message.to = username;
        return message;
    }

    /** The copy that the receiving user's client gets. */
    EMMessage copyForReceiver() {
        EMMessage copy = new EMMessage(type, Direct.RECEIVE);
        copy.msgId = msgId;
        copy.chatType = chatType;
        copy.status = Status.SUCCESS;
        copy.from = from;
        copy.to = to;
        copy.msgTime = msgTime;
        copy.body = body;
        copy.attributes.putAll(attributes);
        copy.unread = true;
        return copy;
    }

    /** The conversation this message belongs to, seen from the local user. */
    public String conversationId() {
        return chatType == ChatType.Chat && direct == Direct.RECEIVE ? from : to;
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Direct direct() {
        return direct;
    }

    public void setDirection(Direct direct) {
        this.direct = direct;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key) throws HyphenateException {
        Object value = attributes.get(key);
        if (value == null) {
            throw new HyphenateException(ChatServer.GENERAL_ERROR, "attribute " + key + " not found");
        }
        return String.valueOf(value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object value = attributes.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isListened() {
        return listened;
    }

    public void setListened(boolean listened) {
        this.listened = listened;
    }

    public boolean isAcked() {
        return acked;
    }

    void setAcked(boolean acked) {
        this.acked = acked;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.messageStatusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return messageStatusCallback;
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + ", body:" + body + "}";
    }
}
