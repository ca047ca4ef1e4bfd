/*
 * Process-wide cache of scanned peripherals, keyed by the Bluetooth address of each peripheral's
 * device. Scan results go in through put. Later lookups find a peripheral by address or by mesh
 * name plus mesh address, or read the mesh password a peripheral advertises.
 */
package com.welnenix.ble.model;

import android.text.TextUtils;

import com.telink.bluetooth.light.LightPeripheral;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ScannedPeripherals {

    private static ScannedPeripherals instance;

    private Map<String, LightPeripheral> mac2periherals;

    private ScannedPeripherals() {
        this.mac2periherals = new HashMap<>();
    }

    public static ScannedPeripherals getInstance(){
        if(instance == null){
            instance = new ScannedPeripherals();
        }

        return instance;
    }

    public void clear(){
        this.mac2periherals.clear();
    }

    /**
     * Unlike clear, also drops the singleton, so the next getInstance builds a fresh empty cache.
     */
    public void destory(){
        this.mac2periherals.clear();
        instance = null;
    }

    public void put(LightPeripheral peripheral){
        // A peripheral whose address is already present replaces the earlier entry.
        this.mac2periherals.put(peripheral.getDevice().getAddress(), peripheral);
    }

    public LightPeripheral get(String mac){
        return this.mac2periherals.get(mac);
    }

    /**
     * 根据mesh名称获取mesh密码
     */
    public String getMeshPassword(String meshName){
        if(TextUtils.isEmpty(meshName)){
            return null;
        }

        Collection<LightPeripheral> peripherals = mac2periherals.values();
        // HashMap order is unspecified, so when several peripherals of the mesh advertise a
        // password, which one is returned is not fixed. Peripherals with an empty advertised
        // password are skipped.
        for(LightPeripheral p:peripherals){
            String name = p.getMeshNameStr();
            String adv_pwd = p.getAdvPropertyAsString("com.telink.bluetooth.light.ADV_DEVICE_PWD");
            if(meshName.equals(name) && !TextUtils.isEmpty(adv_pwd)){
                return adv_pwd;
            }
        }

        return null;
    }

    public LightPeripheral findByMeshAddress(String meshName, int address){
        if(TextUtils.isEmpty(meshName)){
            return null;
        }
        Collection<LightPeripheral> peripherals = mac2periherals.values();
        for(LightPeripheral p:peripherals){
            if(meshName.equals(p.getMeshNameStr()) && p.getMeshAddress() == address) {
                    return p;
            }
        }
        return null;
    }
}
