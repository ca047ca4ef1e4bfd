// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMGroupManager (not served by any registry).
// Groups live on the chat server stand-in; the local view of a group reads through to it.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

public class EMGroupManager {
    public enum EMGroupStyle { EMGroupStylePrivateOnlyOwnerInvite, EMGroupStylePublicOpenJoin }

    EMGroupManager() {
    }

    public EMGroup createGroup(String groupName, String desc, String[] allMembers, String reason, EMGroupOptions option)
            throws HyphenateException {
        return ChatServer.createGroup(EMClient.getInstance().requireUser(), groupName, allMembers, option);
    }

    /** The group, if the signed-in user is in it. */
    public EMGroup getGroup(String groupId) {
        try {
            return ChatServer.memberGroup(groupId, EMClient.getInstance().requireUser());
        } catch (HyphenateException e) {
            return null;
        }
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        EMClient.getInstance().requireUser();
        return ChatServer.group(groupId);
    }

    /** Groups are read through from the server stand-in, so there is nothing to load. */
    public void loadAllGroups() {
    }

    public void joinGroup(String groupId) throws HyphenateException {
        ChatServer.joinGroup(groupId, EMClient.getInstance().requireUser());
    }

    public void leaveGroup(String groupId) throws HyphenateException {
        ChatServer.leaveGroup(groupId, EMClient.getInstance().requireUser());
    }

    public void destroyGroup(String groupId) throws HyphenateException {
        ChatServer.destroyGroup(groupId, EMClient.getInstance().requireUser());
    }

    public void addUsersToGroup(String groupId, String[] newMembers) throws HyphenateException {
        ChatServer.addUsers(groupId, EMClient.getInstance().requireUser(), newMembers);
    }

    public void changeGroupName(String groupId, String changedGroupName) throws HyphenateException {
        ChatServer.ownGroup(groupId, EMClient.getInstance().requireUser()).setGroupName(changedGroupName);
    }

    public void removeUserFromGroup(String groupId, String username) throws HyphenateException {
        ChatServer.removeUser(groupId, EMClient.getInstance().requireUser(), username);
    }
}
