// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMContactManager (not served by any registry).
// Invitations, answers and deletions go through the chat server stand-in to the other user's client.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMContactManager {
    private final List<EMContactListener> contactListeners = new CopyOnWriteArrayList<>();

    EMContactManager() {
    }

    /** Adds a listener; every listener set is told. */
    public void setContactListener(EMContactListener listener) {
        if (!contactListeners.contains(listener)) {
            contactListeners.add(listener);
        }
    }

    void removeAllListeners() {
        contactListeners.clear();
    }

    public void addContact(String username, String reason) throws HyphenateException {
        ChatServer.invite(EMClient.getInstance().requireUser(), username, reason);
    }

    public void acceptInvitation(String username) throws HyphenateException {
        ChatServer.answer(EMClient.getInstance().requireUser(), username, true);
    }

    public void declineInvitation(String username) throws HyphenateException {
        ChatServer.answer(EMClient.getInstance().requireUser(), username, false);
    }

    public void deleteContact(String username) throws HyphenateException {
        ChatServer.deleteContact(EMClient.getInstance().requireUser(), username);
    }

    public void addUserToBlackList(String username, boolean both) throws HyphenateException {
        ChatServer.setBlocked(EMClient.getInstance().requireUser(), username, true);
    }

    public void removeUserFromBlackList(String username) throws HyphenateException {
        ChatServer.setBlocked(EMClient.getInstance().requireUser(), username, false);
    }

    public List<String> getBlackListUsernames() {
        return ChatServer.blacklist(EMClient.getInstance().getCurrentUser());
    }

    void onEvents(List<ChatServer.Event> events) {
        for (ChatServer.Event event : events) {
            for (EMContactListener listener : contactListeners) {
                tell(listener, event);
            }
        }
    }

    private static void tell(EMContactListener listener, ChatServer.Event event) {
        switch (event.kind) {
            case "invited":
                listener.onContactInvited(event.from, event.text);
                break;
            case "accepted":
                listener.onFriendRequestAccepted(event.from);
                break;
            case "declined":
                listener.onFriendRequestDeclined(event.from);
                break;
            case "added":
                listener.onContactAdded(event.from);
                break;
            case "deleted":
                listener.onContactDeleted(event.from);
                break;
            default:
                break;
        }
    }
}
