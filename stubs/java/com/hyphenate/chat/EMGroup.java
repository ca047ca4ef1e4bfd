// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMGroup (not served by any registry).
// The object is the chat server stand-in's own record, read through (see ChatServer).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    private final String groupId;
    private final String owner;
    private final EMGroupOptions options;
    private String groupName;
    final List<String> members = new ArrayList<>();

    EMGroup(String groupId, String groupName, String owner, EMGroupOptions options) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.owner = owner;
        this.options = options;
        members.add(owner);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getOwner() {
        return owner;
    }

    /** The members, owner first. */
    public List<String> getMembers() {
        synchronized (ChatServer.class) {
            return new ArrayList<>(members);
        }
    }

    EMGroupOptions getOptions() {
        return options;
    }
}
