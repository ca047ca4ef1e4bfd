/*
 * Pairs a View and a Presenter contract for the channel screen. The View extends
 * BaseView<Presenter>, so a presenter is handed to it through setPresenter. The Presenter extends
 * BasePresenter, so it also carries the start and end lifecycle calls. The View also exposes its
 * Context and the current selected index for the presenter to read.
 */
package com.welnenix.ble;

import android.content.Context;
import android.content.Intent;

import com.welnenix.ble.model.Channel;
import com.welnenix.ble.model.DevicesStatus;

public interface ChannelsContract {

    interface View extends BaseView<Presenter>{
        void showEmptyView(int mode);
        void startScanUI();
        void showConnectSuccess(String address);
        void showConnectFail();
        void showConnecting();
        void connectAll();
        void disconnectAll();
        void pauseAll();
        void refreshAll();
        void refreshItem(int position);
        void showLoadingIndicator(boolean show,int size);
        void showNoChannels();
        void waitingStart();
        void connectDevicesAuth(String address, DevicesStatus devicesStatus);
        void enableActions(boolean enable);
        void showMoxaOverView();
        void turnSwitch(boolean on);
        void reStart();
        Context getContext();
        void showMeshError();
        void showMeshOffline();
        void reScanRecord();
        void setCurrIndex(int selectedIndex);
        int getCurrentIndex();
        /**
         * Takes an int array and reports success as a boolean; which entries are read or written
         * is left to the implementation.
         */
        boolean getDefaultSetting(int[] setting);
        void showPwdDialog(String address);
    }

    interface Presenter extends BasePresenter{
        void openChannel(Channel channel);
        void closeChannel(Channel channel);
        void setTemp(Channel channel);
        void setTime(Channel channel);
        void restartBluetooth();
        void vibrateChannel(Channel channel);
        void toggleBluetooth();
        /**
         * Returns a boolean for the connection attempt on the given address.
         */
        boolean connect(String address);
        void stopBlueToothScan();
        /**
         * Same parameters as Android's onActivityResult: request code, result code and result
         * Intent.
         */
        void onResult(int requestCode, int resultCode, Intent data);
        void onTitleClicked();
    }
}
