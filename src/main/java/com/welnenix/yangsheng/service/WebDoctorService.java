/*
 * Doctor-related wrappers over TopWebDoctorService. Status requests return parseErrorCode from the
 * inherited WebService. The two lookups parse a reply whose "error" is 0 and whose payload is
 * under "inf" into a bean, and return null otherwise.
 */
package com.welnenix.yangsheng.service;

import android.text.TextUtils;

import com.welnenix.yangsheng.util.DoctorDatumItem;
import com.welnenix.yangsheng.util.DoctorInfItem;
import com.network.TopWebDoctorService;

import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class WebDoctorService extends WebService {
	
	public static int applyForDoctor() throws UnknownHostException{
		String response = TopWebDoctorService.applyForDoctor();
		
		return parseErrorCode(response);
	}
	
	public static DoctorInfItem getDoctorInf(String doctorId) throws UnknownHostException{
		DoctorInfItem item = null;
		
		String response = TopWebDoctorService.getDoctorInf(doctorId);
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject responseJson = new JSONObject(response);
				// getInt throws when "error" is missing; that exception is caught, so item stays
				// null.
				if (responseJson.getInt("error") == 0 && responseJson.has("inf")) {
					JSONObject infJson = responseJson.getJSONObject("inf");
					item = DoctorInfItem.build(infJson);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return item;
	}
	
	public static DoctorDatumItem getDoctorDatum(String username) throws UnknownHostException{
		DoctorDatumItem item = null;
		
		String response = TopWebDoctorService.getDoctorDatum(username);
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject responseJson = new JSONObject(response);
				if (responseJson.getInt("error") == 0 && responseJson.has("inf")) {
					// "inf" is read as a string and parsed again, which accepts either a nested
					// object or JSON text held in a string.
					JSONObject dataJson = new JSONObject(responseJson.getString("inf"));
					
					item = DoctorDatumItem.build(dataJson);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return item;
	}
	
	public static int updateDoctorDatum(String option,String value) throws UnknownHostException{
		String response = TopWebDoctorService.updateDoctorDatum(option, value);
		
		return parseErrorCode(response);
	}
}
