/*
 * Turns Android GATT service-type, permission and property integers into readable names,
 * hex-encodes byte arrays, and builds a fixed GATT service by calling the non-public constructors
 * of the Bluetooth classes through reflection. Flag lookups share one helper: it uses an exact map
 * key first and otherwise splits the value into single bits and names each bit. newService creates
 * the service, then two characteristics and a descriptor through newCharacteristic and
 * newDescriptor, and links them only if all four were built. addService then puts a service
 * directly into a BluetoothGatt's private service list.
 */
package com.welnenix.ble.sdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.text.TextUtils;

import com.welnenix.moxa.utils.AndroidUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class GattUtils {
	private static HashMap<Integer, String> serviceTypes = new HashMap<Integer, String>();
	private static HashMap<Integer, String> charPermissions;
	private static HashMap<Integer, String> charProperties;
	private static HashMap<Integer, String> descPermissions;
	
	static{
		serviceTypes.put(0, "PRIMARY");
		serviceTypes.put(1, "SECONDARY");
		
		charPermissions = new HashMap<Integer, String>();
		charPermissions.put(0, "UNKNOW");
		charPermissions.put(1, "READ");
		charPermissions.put(2, "READ_ENCRYPTED");
		charPermissions.put(4, "READ_ENCRYPTED_MITM");
		charPermissions.put(16, "WRITE");
		charPermissions.put(32, "WRITE_ENCRYPTED");
		charPermissions.put(64, "WRITE_ENCRYPTED_MITM");
		charPermissions.put(128, "WRITE_SIGNED");
		charPermissions.put(256, "WRITE_SIGNED_MITM");
		
		// Keys are single bits, so a combined property value has no entry and is named bit by bit
		// in getHashMapValue.
		charProperties = new HashMap<Integer, String>();
		charProperties.put(1, "BROADCAST");
		charProperties.put(128, "EXTENDED_PROPS");
		charProperties.put(32, "INDICATE");
		charProperties.put(16, "NOTIFY");
		charProperties.put(2, "READ");
		charProperties.put(64, "SIGNED_WRITE");
		charProperties.put(8, "WRITE");
		charProperties.put(4, "WRITE_NO_RESPONSE");
		
		descPermissions = new HashMap<Integer, String>();
		descPermissions.put(0, "UNKNOW");
		descPermissions.put(1, "READ");
		descPermissions.put(2, "READ_ENCRYPTED");
		descPermissions.put(4, "READ_ENCRYPTED_MITM");
		descPermissions.put(16, "WRITE");
		descPermissions.put(32, "WRITE_ENCRYPTED");
		descPermissions.put(64, "WRITE_ENCRYPTED_MITM");
		descPermissions.put(128, "WRITE_SIGNED");
		descPermissions.put(256, "WRITE_SIGNED_MITM");
	}
	
	/**
	 * Reads the map directly with no bit splitting, so only 0 and 1 have names and any other value
	 * returns null.
	 */
	public static String getServiceType(int index){
		return serviceTypes.get(index);
	}
	
	public static String getCharPermission(int index){
		return getHashMapValue(charPermissions, index);
	}
	
	public static String getCharPropertie(int index){
		return getHashMapValue(charProperties, index);
	}
	
	public static String getDescPermission(int index){
		return getHashMapValue(descPermissions, index);
	}
	
	/**
	 * An exact key wins; otherwise each set bit is looked up and the names are joined, each
	 * followed by "|". In charProperties 12 is not a key, getElement(12) gives [4, 8], and the
	 * result is "WRITE_NO_RESPONSE|WRITE|". For 0 in charProperties the bit list is empty and the
	 * result is "", while both permission maps have "UNKNOW" for 0.
	 */
	private static String getHashMapValue(HashMap<Integer, String> map, int index){
		String value = map.get(index);
		
		if(TextUtils.isEmpty(value)){
			List<Integer> list = getElement(index);
			value = "";
			
			for(int i = 0; i < list.size(); i++){
				value += map.get(list.get(i)) + "|";
			}
		}
		
		return value;
	}
	
	/**
	 * Returns the value of each set bit, lowest first, so 0x0C gives [4, 8]. Only positive masked
	 * values are kept, and bit 31 masks to a negative int, so it is never listed.
	 */
	private static List<Integer> getElement(int perm){
	    int length = 32;  
        int[] and = new int[length];  
        int bit;  
        int a = 1;
        List<Integer> list = new ArrayList<Integer>();
        
        for(int i = 0; i < length; i++) {
            bit = a << i;  
            and[i] = perm & bit;  
            if(and[i] > 0){  
                list.add(and[i]);  
            }  
        }  
        
        return list;
	}
	
	/**
	 * Returns null for null or empty input. Otherwise each byte is masked to 0..255 and written as
	 * two lowercase hex digits, so {0x0A, (byte) 0xFF} gives "0aff".
	 */
	public static String bytesToHexString(byte[] src) {   
	    StringBuilder stringBuilder = new StringBuilder("");   
	    if (src == null || src.length <= 0) {   
	        return null;   
	    }   
	    for (int i = 0; i < src.length; i++) {   
	        String hv = Integer.toHexString(src[i] & 0xFF);   
	        if (hv.length() < 2) {   
	            stringBuilder.append(0);   
	        }   
	        stringBuilder.append(hv);   
	    }   
	    return stringBuilder.toString();   
	}
	
	public static int isSupport = -1;
	
	/**
	 * True only when AndroidUtils.isHWB199() reports true; nothing else is checked.
	 */
	public static boolean supportReduceSDP(){
		boolean res = false;
		
		if(AndroidUtils.isHWB199()){
			res = true;
		}
		
		return res;
	}
	
	/**
	 * Probes the same three non-public constructors that newService, newCharacteristic and
	 * newDescriptor look up, and returns false as soon as one is missing.
	 */
	private static boolean internalSupport(){
		try{
			BluetoothGattService.class.getDeclaredConstructor(BluetoothDevice.class, UUID.class, int.class, int.class);
			BluetoothGattCharacteristic.class.getDeclaredConstructor(BluetoothGattService.class, UUID.class, int.class, int.class, int.class);
			BluetoothGattDescriptor.class.getDeclaredConstructor(BluetoothGattCharacteristic.class, UUID.class, int.class, int.class);
			return true;
		}catch(NoSuchMethodException e){
			return false;
		}
	}
	
	/**
	 * Returns null if any of the four objects could not be built; reflection failures are printed
	 * and swallowed, not thrown.
	 */
	public static BluetoothGattService newService(BluetoothDevice device){
		BluetoothGattService service = null;
		try {
			Constructor<BluetoothGattService> ctor = BluetoothGattService.class.getDeclaredConstructor(BluetoothDevice.class, UUID.class, int.class, int.class);
			ctor.setAccessible(true);
			service = ctor.newInstance(device, SampleGattAttrs.SERVICE_UUID, 0, 0);
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The characteristics are built even when service is null, and the check below decides the
		// result. In the charProperties table 12 is WRITE | WRITE_NO_RESPONSE and 16 is NOTIFY.
		BluetoothGattCharacteristic charac1 = newCharacteristic(service, SampleGattAttrs.CHARAC_UUID, 12, 0);
		BluetoothGattCharacteristic charac2 = newCharacteristic(service, SampleGattAttrs.NOTIFY_UUID, 16, 0);
		BluetoothGattDescriptor descriptor = newDescriptor(charac2, SampleGattAttrs.CONFIG_UUID, 0);
		if(service == null || charac1 == null || charac2 == null || descriptor == null){
			return null;
		}
		// Linking happens only once every piece exists, so a failure partway through leaves no
		// half-built service.
		charac2.addDescriptor(descriptor);
		service.addCharacteristic(charac1);
		service.addCharacteristic(charac2);
		return service;
	}
	
	/**
	 * Replaces the gatt's private mServices field with a new list holding only this service, so
	 * services already in that field are no longer reachable through it. A missing field or an
	 * access failure is printed and ignored.
	 */
	public static void addService(BluetoothGatt gatt, BluetoothGattService service){
		try{
			Field field = gatt.getClass().getDeclaredField("mServices");
			field.setAccessible(true);
			ArrayList<BluetoothGattService> services = new ArrayList<BluetoothGattService>();
			services.add(service);
			field.set(gatt, services);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null after printing the stack trace when the constructor is absent or fails.
	 */
	public static BluetoothGattCharacteristic newCharacteristic(BluetoothGattService service, UUID uuid, int properties, int permissions){
		BluetoothGattCharacteristic characteristic = null;
		try {
            Constructor<BluetoothGattCharacteristic> ctor = BluetoothGattCharacteristic.class.getDeclaredConstructor(BluetoothGattService.class, UUID.class, int.class, int.class, int.class);
            ctor.setAccessible(true);
            characteristic = ctor.newInstance(service, uuid, 0, properties, permissions);
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return characteristic;
	}
	
	/**
	 * Like newCharacteristic, this returns null when reflection fails.
	 */
	public static BluetoothGattDescriptor newDescriptor(BluetoothGattCharacteristic characteristic, UUID uuid, int permissions){
		BluetoothGattDescriptor descriptor = null;
		try {
            Constructor<BluetoothGattDescriptor> ctor = BluetoothGattDescriptor.class.getDeclaredConstructor(BluetoothGattCharacteristic.class, UUID.class, int.class, int.class);
            ctor.setAccessible(true);
			descriptor = ctor.newInstance(characteristic, uuid, 0, permissions);
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return descriptor;
	}
}
