/*
 * An activity whose only work on creation is inflating the device-control layout.
 */
package com.welnenix.ble.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.welnenix.moxa.R;

public class DeviceControlActivity extends FragmentActivity {

    private static final String TAG = "DeviceControlActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moxa_activity_device_control);
    }
}
