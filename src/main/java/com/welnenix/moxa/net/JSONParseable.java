/*
 * Contract for types that build themselves from a JSONObject, either singly or as a list from a
 * JSONArray.
 */
package com.welnenix.moxa.net;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface JSONParseable {

	JSONParseable parseFrom(JSONObject json) throws JSONException;
	ArrayList<JSONParseable> parseListFrom(JSONArray array) throws JSONException;
}
