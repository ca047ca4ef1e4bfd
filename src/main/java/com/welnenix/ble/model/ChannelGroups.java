/*
 * Collection of channel groups with lookup by id, a single-active-group switch and selection of a
 * group outside an exclusion list.
 */
package com.welnenix.ble.model;

import java.util.List;

public class ChannelGroups extends DataStorageImpl<ChannelGroup> {

    public ChannelGroup findById(GroupId groupId) {
        if (groupId == null) {
            return null;
        }
        for (ChannelGroup group : data) {
            if (groupId.equals(group.getGroupId())) {
                return group;
            }
        }
        return null;
    }

    /**
     * Marks the matching group active and clears every other group. A null or unknown id leaves
     * all of them inactive.
     */
    public void active(GroupId groupId) {
        for (ChannelGroup group : data) {
            if (group.getGroupId().equals(groupId)) {
                group.setActive(true);
            } else {
                group.setActive(false);
            }
        }
    }

    public ChannelGroup findWithoutIds(List<GroupId> groupIds) {
        for (ChannelGroup group : data) {
            // A null or empty exclusion list returns the first group. The method returns null when
            // every group is excluded or there are no groups.
            if (groupIds == null || groupIds.isEmpty() || !groupIds.contains(group.getGroupId())) {
                return group;
            }
        }
        return null;
    }
}
