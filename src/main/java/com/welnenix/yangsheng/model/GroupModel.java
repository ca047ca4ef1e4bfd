/*
 * Pairs a fixed group name with a replaceable members value of any type T, which starts as null
 * when the one-argument constructor is used.
 */
package com.welnenix.yangsheng.model;

public class GroupModel<T> {

    private final String groupName;
    private T members;
    public GroupModel(String groupName) {
        this(groupName, null);
    }

    public GroupModel(String groupName, T members) {
        this.groupName = groupName;
        this.members = members;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setMembers(T memebers) {
        this.members = memebers;
    }

    public T getMembers() {
        return members;
    }

}
