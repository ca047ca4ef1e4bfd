// Stand-in for the Hyphenate chat service: the one chat "server" of this JVM (accounts, contacts, blacklists,
// groups, and a queue per user of what is on its way to that user). Not part of the SDK's API: EMClient and its
// managers talk to it. What is sent to a user is held here until that user's client is signed in, then handed to it.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ChatServer {
    static final int GENERAL_ERROR = 1;
    static final int USER_ALREADY_LOGIN = 200;
    static final int USER_NOT_LOGIN = 201;
    static final int USER_AUTHENTICATION_FAILED = 202;
    static final int USER_PERMISSION_DENIED = 210;
    static final int GROUP_INVALID_ID = 600;
    static final int GROUP_NOT_JOINED = 601;
    static final int GROUP_PERMISSION_DENIED = 603;

    /** What is on its way to a user: a message, a read receipt or a contact event. */
    static final class Event {
        final String kind;
        final String from;
        final String text;
        final EMMessage message;

        Event(String kind, String from, String text, EMMessage message) {
            this.kind = kind;
            this.from = from;
            this.text = text;
            this.message = message;
        }
    }

    private static final Map<String, String> sPasswords = new HashMap<>();
    private static final Map<String, Set<String>> sContacts = new HashMap<>();
    private static final Map<String, Set<String>> sInvitations = new HashMap<>();
    private static final Map<String, Set<String>> sBlacklists = new HashMap<>();
    private static final Map<String, EMGroup> sGroups = new LinkedHashMap<>();
    private static final Map<String, List<Event>> sQueues = new HashMap<>();
    private static final Map<String, EMClient> sOnline = new HashMap<>();
    private static int sNextGroupId = 1000;

    private ChatServer() {
    }

    /** Forgets every account, contact, group and queued event (a fresh server, for tests). */
    public static synchronized void reset() {
        sPasswords.clear();
        sContacts.clear();
        sInvitations.clear();
        sBlacklists.clear();
        sGroups.clear();
        sQueues.clear();
        sOnline.clear();
    }

    /** A user's first sign-in creates the chat account with that password; later ones must give the same. */
    static synchronized void login(String username, String password, EMClient client) throws HyphenateException {
        // An unknown name gets an account with the given password here, unlike the Hyphenate
        // service, where an account has to be registered before it can sign in.
        String known = sPasswords.get(username);
        if (known != null && !known.equals(password)) {
            throw new HyphenateException(USER_AUTHENTICATION_FAILED, "invalid user or password");
        }
        sPasswords.put(username, password);
        sOnline.put(username, client);
    }

    static synchronized void logout(String username) {
        sOnline.remove(username);
    }

    /** Hands over and forgets what waits for the user. */
    static synchronized List<Event> take(String username) {
        List<Event> events = sQueues.remove(username);
        return events != null ? events : new ArrayList<Event>();
    }

    private static void deliver(String username, Event event) {
        List<Event> queue = sQueues.get(username);
        if (queue == null) {
            queue = new ArrayList<>();
            sQueues.put(username, queue);
        }
        queue.add(event);
        EMClient client = sOnline.get(username);
        if (client != null) {
            client.postSync();
        }
    }

    static synchronized void send(EMMessage message) throws HyphenateException {
        String from = message.getFrom();
        List<String> receivers = new ArrayList<>();
        if (message.getChatType() == EMMessage.ChatType.Chat) {
            if (set(sBlacklists, message.getTo()).contains(from)) {
                throw new HyphenateException(USER_PERMISSION_DENIED, "you are in the receiver's blacklist");
            }
            receivers.add(message.getTo());
        } else {
            EMGroup group = memberGroup(message.getTo(), from);
            receivers.addAll(group.members);
            receivers.remove(from);
        }
        for (String receiver : receivers) {
            deliver(receiver, new Event("msg", from, null, message.copyForReceiver()));
        }
    }

    static synchronized void ackRead(String reader, String sender, String msgId) {
        deliver(sender, new Event("read", reader, msgId, null));
    }

    // ---- contacts ----

    private static Set<String> set(Map<String, Set<String>> map, String username) {
        Set<String> set = map.get(username);
        if (set == null) {
            set = new HashSet<>();
            map.put(username, set);
        }
        return set;
    }

    static synchronized void invite(String from, String to, String reason) {
        set(sInvitations, to).add(from);
        deliver(to, new Event("invited", from, reason, null));
    }

    static synchronized void answer(String username, String inviter, boolean accept) throws HyphenateException {
        if (!set(sInvitations, username).remove(inviter)) {
            throw new HyphenateException(GENERAL_ERROR, "no invitation from " + inviter);
        }
        if (accept) {
            set(sContacts, username).add(inviter);
            set(sContacts, inviter).add(username);
            deliver(inviter, new Event("accepted", username, null, null));
            deliver(inviter, new Event("added", username, null, null));
            deliver(username, new Event("added", inviter, null, null));
        } else {
            deliver(inviter, new Event("declined", username, null, null));
        }
    }

    static synchronized void deleteContact(String username, String contact) {
        set(sContacts, username).remove(contact);
        if (set(sContacts, contact).remove(username)) {
            deliver(contact, new Event("deleted", username, null, null));
        }
    }

    static synchronized void setBlocked(String username, String other, boolean blocked) {
        if (blocked) {
            set(sBlacklists, username).add(other);
        } else {
            set(sBlacklists, username).remove(other);
        }
    }

    static synchronized List<String> blacklist(String username) {
        return new ArrayList<>(set(sBlacklists, username));
    }

    // ---- groups ----

    static synchronized EMGroup createGroup(String owner, String name, String[] members, EMGroupOptions options) {
        EMGroup group = new EMGroup(String.valueOf(sNextGroupId++), name, owner, options);
        addMembers(group, members);
        sGroups.put(group.getGroupId(), group);
        return group;
    }

    private static void addMembers(EMGroup group, String[] members) {
        for (String member : members) {
            if (!group.members.contains(member) && group.members.size() < group.getOptions().maxUsers) {
                group.members.add(member);
            }
        }
    }

    static synchronized EMGroup group(String groupId) throws HyphenateException {
        EMGroup group = sGroups.get(groupId);
        if (group == null) {
            throw new HyphenateException(GROUP_INVALID_ID, "group " + groupId + " not found");
        }
        return group;
    }

    static synchronized EMGroup memberGroup(String groupId, String username) throws HyphenateException {
        EMGroup group = group(groupId);
        if (!group.members.contains(username)) {
            throw new HyphenateException(GROUP_NOT_JOINED, username + " is not a member of group " + groupId);
        }
        return group;
    }

    static synchronized EMGroup ownGroup(String groupId, String username) throws HyphenateException {
        EMGroup group = group(groupId);
        if (!group.getOwner().equals(username)) {
            throw new HyphenateException(GROUP_PERMISSION_DENIED, "only the owner of group " + groupId + " may do this");
        }
        return group;
    }

    static synchronized void joinGroup(String groupId, String username) throws HyphenateException {
        EMGroup group = group(groupId);
        if (group.getOptions().style != EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin) {
            throw new HyphenateException(GROUP_PERMISSION_DENIED, "group " + groupId + " is not open to join");
        }
        addMembers(group, new String[]{username});
    }

    static synchronized void addUsers(String groupId, String username, String[] members) throws HyphenateException {
        EMGroup group = memberGroup(groupId, username);
        if (!group.getOwner().equals(username) && group.getOptions().style != EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin) {
            throw new HyphenateException(GROUP_PERMISSION_DENIED, "only the owner may invite to group " + groupId);
        }
        addMembers(group, members);
    }

    static synchronized void leaveGroup(String groupId, String username) throws HyphenateException {
        EMGroup group = memberGroup(groupId, username);
        if (group.getOwner().equals(username)) {
            throw new HyphenateException(GROUP_PERMISSION_DENIED, "the owner can't leave group " + groupId);
        }
        group.members.remove(username);
    }

    static synchronized void removeUser(String groupId, String owner, String username) throws HyphenateException {
        EMGroup group = ownGroup(groupId, owner);
        if (owner.equals(username) || !group.members.remove(username)) {
            throw new HyphenateException(GROUP_NOT_JOINED, username + " is not a member of group " + groupId);
        }
    }

    static synchronized void destroyGroup(String groupId, String owner) throws HyphenateException {
        ownGroup(groupId, owner);
        sGroups.remove(groupId);
    }
}
