/*
 * One shared collection of every channel, created on the first getInstance call. It offers lookups
 * by mesh address or number, each returning the first match in list order. It also offers filtered
 * lists for the channels still needing a fetch or an init, the working channels and the connected
 * channels. Each filter builds a new list, so callers may change it freely.
 */
package com.welnenix.ble.model;

import com.telink.bluetooth.light.ConnectionStatus;
import com.telink.bluetooth.light.LightPeripheral;

import java.util.ArrayList;
import java.util.List;

public class Channels extends DataStorageImpl<Channel> {
    private static Channels mThis;

    private Channels() {
    }

    public static Channels getInstance() {
        if (mThis == null) {
            mThis = new Channels();
        }
        return mThis;
    }

    public boolean contains(int meshAddress) {
        for (Channel channel : data) {
            if (channel.getMeshAddress() == meshAddress) {
                return true;
            }
        }
        return false;
    }

    public Channel getByMeshAddress(int meshAddress) {
        for (Channel channel : data) {
            if (channel.getMeshAddress() == meshAddress) {
                return channel;
            }
        }
        return null;
    }

    public Channel getByNumber(int number) {
        for (Channel channel : data) {
            if (channel.getNumber() == number) {
                return channel;
            }
        }
        return null;
    }

    /**
     * Index in the list of the first channel with this mesh address, or -1 if there is none.
     */
    public int findPosition(int meshAddress) {
        for (int i = 0; i < data.size(); i++) {
            Channel channel = data.get(i);
            if (channel.getMeshAddress() == meshAddress) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the peripheral of the first channel that has one.
     */
    public LightPeripheral getPeripheral() {
        for (Channel channel : data) {
            if (channel.getPeripheral() != null) {
                return channel.getPeripheral();
            }
        }
        return null;
    }

    public List<Channel> getUnfetchedChannels() {
        List<Channel> unfetchList = new ArrayList<>();
        for (Channel channel : data) {
            // Idle and failed fetches both count as still to do. In-progress and successful
            // fetches are left out.
            if (channel.getFetchState() == Channel.FETCH_STATE_IDLE || channel.getFetchState() == Channel.FETCH_STATE_FAILURE) {
                unfetchList.add(channel);
            }
        }
        return unfetchList;
    }

    public List<Channel> getUninitChannels() {
        List<Channel> uninitList = new ArrayList<>();
        for (Channel channel : data) {
            // The same rule as getUnfetchedChannels, applied to the init state.
            if (channel.getInitState() == Channel.INIT_STATE_IDLE || channel.getInitState() == Channel.INIT_STATE_FAILURE) {
                uninitList.add(channel);
            }
        }
        return uninitList;
    }

    public List<Channel> getWorkingChannels() {
        List<Channel> workingList = new ArrayList<>();
        for (Channel channel : data) {
            // Uses Channel.isWorking, which reads the target state.
            if (channel.isWorking()) {
                workingList.add(channel);
            }
        }
        return workingList;
    }

    public boolean hasWorkingChannel() {
        for (Channel channel : data) {
            if (channel.isWorking()) {
                return true;
            }
        }
        return false;
    }

    public List<Channel> getConnectedChannels() {
        List<Channel> connectedList = new ArrayList<>();
        for (Channel channel : data) {
            // Any status other than OFFLINE counts, including null, so a channel whose status was
            // never set counts as connected.
            if (channel.getConnectionStatus() != ConnectionStatus.OFFLINE) {
                connectedList.add(channel);
            }
        }
        return connectedList;
    }
}
