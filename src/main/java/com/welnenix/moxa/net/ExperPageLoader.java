/*
 * Page loader for experience lists: it sends page, step (the page size) and token, and reads the
 * items from the array at data.data in the reply.
 */
package com.welnenix.moxa.net;

import com.welnenix.moxa.model.Experience;
import com.welnenix.moxibustadvisor.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExperPageLoader extends BasePageLoader<Experience> {

	@Override
	protected ArrayList<Experience> onParseData(JSONObject json)
			throws JSONException {
		// A missing level throws JSONException, which the base class reports as a failure wrapping
		// ParseException.
		json = json.getJSONObject("data");
        JSONArray array = json.getJSONArray("data");
		return Experience.parseListFrom(array);
	}

	@Override
	public Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(getLoadingPage()));
		params.put("step", String.valueOf(getPageSize()));
		params.put("token", WebService.getToken());
		return params;
	}
}
