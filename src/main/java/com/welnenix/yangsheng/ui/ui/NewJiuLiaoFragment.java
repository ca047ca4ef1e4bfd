/*
 * Places and swaps child fragments in R.id.jiu_liao_container according to a device model string
 * and status numbers. startFragment makes the first placement once, committing the transaction
 * opened in onActivityCreated, so that callback must run first; getFragmentChange handles later
 * switches. Both methods share the cached child references and the transaction field, and cached
 * children are hidden and shown rather than added again. A transaction commits only once, so a new
 * one is begun before each further commit.
 */
package com.welnenix.yangsheng.ui.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.welnenix.ble.ui.DeviceControlFragment;
import com.welnenix.ble.ui.ModelMatchFragment;
import com.welnenix.ble.ui.ThirdPartyMoxaFragment;
import com.welnenix.moxa.utils.MoxaUtils;
import com.welnenix.moxibustadvisor.MoxaMainFragment;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.ui.MoxibustionModuleFragment;

import java.util.List;

public class NewJiuLiaoFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    /**
     * Pending child transaction; each commit uses it up, so later changes call beginTransaction
     * first.
     */
    private FragmentTransaction transaction = null;

    private MoxibustionModuleFragment moxibustionModuleFragment = null;
    private ModelMatchFragment modelMatchFragment = null;
    private ThirdPartyMoxaFragment thirdPartyMoxaFragment = null;
    private DeviceControlFragment deviceControlFragment = null;
    /**
     * Last special-model child added by getFragmentChange; it is removed when the module path
     * finds other children attached.
     */
    private Fragment currentFragment = null;
    private NewHuShenFuFragment newHuShenFuFragment = null;
    private Bundle bundleData = null;
    private String mLastDeviceModel = null;
    /**
     * Set by the first startFragment call so that later calls do nothing.
     */
    private Boolean isCome = false;

    private String mParam1;
    private String mParam2;

    /**
     * Keeps the bundle and prebuilds a ThirdPartyMoxaFragment from it; deviceModel is not stored.
     */
    public NewJiuLiaoFragment(Bundle data, String deviceModel) {

        bundleData = data;
        thirdPartyMoxaFragment = (ThirdPartyMoxaFragment) ThirdPartyMoxaFragment.newInstance(data);
    }

    /**
     * No-argument constructor the framework uses when re-creating the fragment; bundleData then
     * stays null.
     */
    public NewJiuLiaoFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_new_jiu_liao, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Opens the transaction that startFragment commits; before this point the field is still
        // null.
        transaction = getChildFragmentManager().beginTransaction();
    }

    /**
     * Switches the shown child; a null data does nothing. CAJ-68/66, or MOXA-OTHER with a
     * moxaTypeName, adds a new fragment. Otherwise muStat 0 returns to the module fragment, 1 to
     * the device controller and 2 to NewHuShenFuFragment.
     */
    public void getFragmentChange(Bundle data, String deviceModel, int muStat, int subMuStat, int jubelVan) {


        bundleData = data;

        transaction = getChildFragmentManager().beginTransaction();
        if (bundleData != null) {
            if ("CAJ-68/66".equals(deviceModel)) {
                currentFragment = MoxaMainFragment.newInstance(bundleData);
                transaction.add(R.id.jiu_liao_container, currentFragment).commitAllowingStateLoss();
            } else if ("MOXA-OTHER".equals(deviceModel) && !TextUtils.isEmpty(bundleData.getString("moxaTypeName"))) {
                currentFragment = ThirdPartyMoxaFragment.newInstance(bundleData);
                transaction.add(R.id.jiu_liao_container, currentFragment).commitAllowingStateLoss();
            } else {

                if (muStat == 0) {
                    if (moxibustionModuleFragment == null) {
                        moxibustionModuleFragment = MoxibustionModuleFragment.newInstance();
                        transaction.add(R.id.jiu_liao_container, moxibustionModuleFragment).commitAllowingStateLoss();
                    } else {
                        // Commits are scheduled, not run at once, so this list shows the children
                        // attached before this call; more than one means another child sits beside
                        // the module fragment.
                        List<Fragment> fragments = getChildFragmentManager().getFragments();
                        if (fragments.size() > 1 && currentFragment != null) {
                            // onDestroy is called directly on the leftover special-model child
                            // before it is removed, and a fresh transaction replaces the committed
                            // one.
                            currentFragment.onDestroy();
                            transaction.remove(currentFragment).commitAllowingStateLoss();
                            currentFragment = null;
                            transaction = getChildFragmentManager().beginTransaction();
                        }

                        // subMuStat 1 hides the controller and 2 hides NewHuShenFuFragment before
                        // the module fragment is shown; a null child skips the step.
                        if (fragments.size() > 1 && subMuStat == 1) {
                            if (deviceControlFragment != null) {
                                transaction.hide(deviceControlFragment).show(moxibustionModuleFragment).commitAllowingStateLoss();
                            }
                        }
                        if (fragments.size() > 1 && subMuStat == 2) {
                            if (newHuShenFuFragment != null) {
                                transaction.hide(newHuShenFuFragment).show(moxibustionModuleFragment).commitAllowingStateLoss();
                            }
                        }

                    }

                    // A disconnect value of 1 (default 0 when absent) tears NewHuShenFuFragment
                    // down: onDestroy is called, deleteHuShenFu runs on the module fragment, the
                    // child is removed, then set to null so a later muStat 2 builds a new one.
                    int disconnectAll = data.getInt("disconnect", 0);

                    if (disconnectAll == 1) {
                        if (newHuShenFuFragment != null) {
                            newHuShenFuFragment.onDestroy();
                            moxibustionModuleFragment.deleteHuShenFu();
                            transaction = getChildFragmentManager().beginTransaction();
                            transaction.remove(newHuShenFuFragment).commitAllowingStateLoss();
                            newHuShenFuFragment = null;
                        }
                    }
                    Log.d("disconnectdisconnect:", String.valueOf(disconnectAll));
                } else if (muStat == 1) {
                    // Leaving for the controller removes NewHuShenFuFragment outright instead of
                    // hiding it.
                    if (newHuShenFuFragment != null) {
                        transaction.remove(newHuShenFuFragment).commitAllowingStateLoss();
                        newHuShenFuFragment = null;
                    }

                    transaction = getChildFragmentManager().beginTransaction();
                    // Either of the next two branches builds the controller from bundleData when
                    // none exists; an existing controller is shown in place of the module
                    // fragment.
                    if (deviceControlFragment == null && jubelVan != 1) {
                        deviceControlFragment = (DeviceControlFragment) DeviceControlFragment.newInstance(bundleData);
                        transaction.add(R.id.jiu_liao_container, deviceControlFragment).commitAllowingStateLoss();
                    } else if (deviceControlFragment == null) {
                        deviceControlFragment = (DeviceControlFragment) DeviceControlFragment.newInstance(bundleData);
                        transaction.add(R.id.jiu_liao_container, deviceControlFragment).commitAllowingStateLoss();
                    } else {
                        transaction.hide(moxibustionModuleFragment).show(deviceControlFragment).commitAllowingStateLoss();
                    }
                } else if (muStat == 2) { //壶深福
                    // For muStat 2 the controller is not kept: disconnectAll is called on it, then
                    // it is removed and cleared, so returning to muStat 1 builds a new one.
                    if (deviceControlFragment != null) {
                        deviceControlFragment.disconnectAll();
                        transaction.remove(deviceControlFragment).commitAllowingStateLoss();
                        deviceControlFragment = null;
                    }
                    if (newHuShenFuFragment == null) {
                        transaction = getChildFragmentManager().beginTransaction();
                        newHuShenFuFragment = new NewHuShenFuFragment(data);
                        transaction.add(R.id.jiu_liao_container, newHuShenFuFragment).commitAllowingStateLoss();
                    } else {
                        transaction = getChildFragmentManager().beginTransaction();
                        transaction.hide(moxibustionModuleFragment).show(newHuShenFuFragment).commitAllowingStateLoss();
                    }
                }
            }
        }
    }

    /**
     * Runs only on its first call, even when bun is null. Example: MOXA-OTHER with an empty
     * moxaTypeName still picks ThirdPartyMoxaFragment if MoxaUtils.OTHER_MOXA_START_TIME is above
     * 0, but picks the module fragment if it is 0.
     */
    public void startFragment(Bundle bun, String deviceModel) {
        if (!isCome) {
            isCome = true;

            if (bun != null) {
                if ("CAJ-68/66".equals(deviceModel)) {
                    transaction.add(R.id.jiu_liao_container, MoxaMainFragment.newInstance(bun)).commitAllowingStateLoss();
                } else if (("MOXA-OTHER".equals(deviceModel) && !TextUtils.isEmpty(bun.getString("moxaTypeName"))) ||
                        ("MOXA-OTHER".equals(deviceModel) && MoxaUtils.OTHER_MOXA_START_TIME> 0) ) {
                    transaction.add(R.id.jiu_liao_container, ThirdPartyMoxaFragment.newInstance(bun)).commitAllowingStateLoss();
                } else {
                    // If getFragmentChange already built the module fragment, it is only shown.
                    if (moxibustionModuleFragment == null) {
                        moxibustionModuleFragment = MoxibustionModuleFragment.newInstance();
                        transaction.add(R.id.jiu_liao_container, moxibustionModuleFragment).commitAllowingStateLoss();
                    } else {
                        transaction.show(moxibustionModuleFragment).commitAllowingStateLoss();
                    }
                }

            }
        }

    }

}
