/*
 * Holds the channels that belong to one GroupId, kept in the inherited data list. The group's name
 * is taken from the id once, at construction. Lookups scan the channels in order and return the
 * first match.
 */
package com.welnenix.ble.model;

import android.text.TextUtils;

import com.telink.bluetooth.light.LightPeripheral;

public class ChannelGroup extends DataStorageImpl<Channel> {
    private GroupId groupId;
    private String name;
    private boolean isActive;

    public ChannelGroup(GroupId groupId) {
        // Rejected because equals and getGroupId rely on a non-null id.
        if (groupId == null) {
            throw new IllegalArgumentException("groupId can't be null");
        }
        this.groupId = groupId;
        this.name = groupId.getName();
    }

    public GroupId getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the first non-empty password. If none is non-empty, it returns the last channel's
     * value, which may be empty or null. With no channels it returns null.
     */
    public String getPassword() {
        String password = null;
        for (Channel channel : data) {
            password = channel.getPassword();
            if (!TextUtils.isEmpty(password)) {
                break;
            }
        }
        return password;
    }

    public LightPeripheral findPeripheral() {
        for (Channel channel : data) {
            if (channel.getPeripheral() != null) {
                return channel.getPeripheral();
            }
        }
        return null;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isActive() {
        return isActive;
    }

    @Override
    public boolean equals(Object obj) {
        // Groups are equal when their GroupIds are equal. Name and active flag are ignored.
        if (obj == null || !(obj instanceof ChannelGroup)) {
            return false;
        }
        ChannelGroup o = (ChannelGroup) obj;
        return groupId.equals(o.getGroupId());
    }

    public Channel findChannelByMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        for (Channel channel : data) {
            // Every channel scanned must have DeviceInfo, because its macAddress is read directly.
            if (mac.equals(channel.getDeviceInfo().macAddress)) {
                return channel;
            }
        }
        return null;
    }

    public Channel findChannelByMeshAddress(int meshAddress) {
        for (Channel channel : data) {
            if (meshAddress == channel.getMeshAddress()) {
                return channel;
            }
        }
        return null;
    }
}
