/*
 * Hosts a ThirdPartyMoxaFragment in the activity's container, passing the intent's moxaType extra
 * along with fixed user fields as the fragment's arguments.
 */
package com.welnenix.ble.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.welnenix.moxa.R;

public class TestActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        // May be null when the intent lacks the extra. It is forwarded unchanged.
        String moxaType = getIntent().getStringExtra("moxaType");

        Bundle bundle = new Bundle();
        bundle.putString("userId", "");
        bundle.putString("nickName", "hehe");
        bundle.putString("iconUrl", "");
        bundle.putString("mobile", "13000000000");
        bundle.putString("moxaType",moxaType);
        bundle.putBoolean("vip",true);
        bundle.putString("username","");
        ThirdPartyMoxaFragment fragment = new ThirdPartyMoxaFragment();
        fragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().add(R.id.container, fragment).commit();
    }
}
