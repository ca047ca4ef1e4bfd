/*
 * Keeps, for each mesh name, the list of device addresses already in use, and hands that list to
 * MeshUtils.allocDeviceAddress to pick a new address. The map is stored through FileSystem as a
 * JSON array of {meshName, addrs} objects. Loading and saving each run on a new thread and return
 * at once, so callers cannot tell when they finish. collect, allocAddress, getAddress and the
 * background map updates all synchronize on the instance.
 */
package com.welnenix.ble.sdk;

import android.text.TextUtils;

import com.welnenix.ble.utils.FileSystem;
import com.telink.util.MeshUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Alloc device address in a mesh. 
 * 
 *
 */
public class MeshAddressRepository {
	private final static String FILE_NAME = "mesh_addrs";
	private Map<String, ArrayList<Integer>> mesh2addrs = new HashMap<String, ArrayList<Integer>>();
	
	private static MeshAddressRepository instance;
	private MeshAddressRepository(){
		
	}
	
	public static MeshAddressRepository getInstance(){
		if(instance == null){
			instance = new MeshAddressRepository();
		}
		
		return instance;
	}
	
	/**
	 * Adds the address once per mesh name, so a duplicate is ignored; a name seen for the first
	 * time gets a new list.
	 */
	public synchronized void collect(String name, int address){
		if(!mesh2addrs.containsKey(name)){
			ArrayList<Integer> addrs = new ArrayList<Integer>();
			addrs.add(address);
			mesh2addrs.put(name, addrs);
		}else{
			ArrayList<Integer> addrs = mesh2addrs.get(name);
			if(!addrs.contains(address)){
				addrs.add(address);
				mesh2addrs.put(name, addrs);
			}
		}
	}
	
	public synchronized int allocAddress(String name){
		return MeshUtils.allocDeviceAddress(mesh2addrs.get(name));
	}
	
	/**
	 * Returns the map's own list, not a copy, or null for an unknown name.
	 */
	public synchronized ArrayList<Integer> getAddress(String name){
		return mesh2addrs.get(name);
	}
	
	/**
	 * A loaded entry replaces any in-memory list for the same name. A JSON error ends the loop and
	 * keeps the entries already loaded, and entries whose addrs string is empty are skipped.
	 */
	public void loadAddress(){
		new Thread(){
			@Override
			public void run(){
				if(!FileSystem.exists(FILE_NAME)){
					return;
				}
				
				String jsonStr = FileSystem.readAsString(FILE_NAME);
				JSONArray array;
				try {
					array = new JSONArray(jsonStr);
					for(int i = 0; i < array.length(); i++){
						JSONObject obj = array.getJSONObject(i);
						
						String meshName = obj.getString("meshName");
						
						ArrayList<Integer> addrs = toList(obj.getString("addrs"), ",");
						if(addrs != null){
							synchronized(MeshAddressRepository.this){
								mesh2addrs.put(meshName, addrs);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
		}.start();
		
	}
	
	/**
	 * Splits on a regular expression and parses each part, so "1,2" gives [1, 2]; empty input
	 * gives null.
	 */
	private static ArrayList toList(String str, String separator){
		if(TextUtils.isEmpty(str)){
			return null;
		}
		
		String[] vals = null;
		
		vals = str.split(separator);
		ArrayList<Integer> res = new ArrayList<Integer>();
		
		for(String val : vals){
			res.add(Integer.parseInt(val));
		}
		
		return res;
	}
	
	public void saveAddress(){
		new Thread(){
			@Override
			public void run(){
				// When there is nothing to save, the file is left untouched.
				if(mesh2addrs == null || mesh2addrs.isEmpty()){
					return;
				}

				JSONArray array = new JSONArray();
				synchronized(MeshAddressRepository.this){
					for(Map.Entry<String, ArrayList<Integer>> entry : mesh2addrs.entrySet()){
						JSONObject obj = new JSONObject();
						try {
							obj.put("meshName", entry.getKey());
							obj.put("addrs", format(entry.getValue()));
						} catch (JSONException e) {
							e.printStackTrace();
						}

						array.put(obj);
					}
				}

				FileSystem.writeAsString(FILE_NAME, array.toString());
			}
		}.start();
		
	}
	
	/**
	 * Joins with commas and drops the last one, so [1, 2, 3] gives "1,2,3". Null or empty gives
	 * "", which toList reads back as null.
	 */
	private static String format(ArrayList<Integer> addrs){
		if(addrs == null || addrs.isEmpty()){
			return "";
		}
		
		StringBuilder builder = new StringBuilder();
		for(Integer key : addrs){
			builder.append(key).append(",");
		}
		
		return builder.substring(0, builder.length() - 1);
	}
}
