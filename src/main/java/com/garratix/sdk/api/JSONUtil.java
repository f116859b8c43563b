/*
 * Helpers that build org.json objects and arrays from maps, lists and record fields, such as
 * view-time entries (screen plus start and end strings) and link entries (id, shown, completed,
 * error message). Each key is put separately. A JSONException on one key is printed and that key
 * is left out, while the remaining keys are still added. The string constants name JSON keys for
 * use elsewhere.
 */
package com.garratix.sdk.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JSONUtil {
	public static final String NUM_ACHIEVEMENT_UNCLAIMED = "nb_achievement_unclaimed";
	public static final String AD_TYPE = "type";
	public static final String POINTS = "points";
	public static final String CONGRATS_MSG = "congrats_msg"; 
	public static final String INTRO_MSG = "intro_msg";
	public static final String NOTIFICATION = "notification";
	public static final String LQSDK_VERSION = "lqsdk_version";
	public static final String SHOW_TUTORIAL = "show_tutorial"; 
	public static final String ACHIEVEMENT_ID = "achievement_id"; 
	public static final String TITLE = "title";
	
	public static final String LF = "lf class";
	public static final String CURRENCY = "currency";
	public static final String BALANCE = "balance";
	public static final String SHOW_AD = "show_ad";
	public static final String FLOW = "flow";
	
	private JSONUtil() {
		
	}
	
	/**
	 * Keys are copied one at a time; a value that put rejects, such as a NaN or infinite Double,
	 * is printed and skipped rather than aborting the whole object.
	 */
	public static JSONObject mapToJson(Map<String, ?> m) {
		JSONObject obj = new JSONObject();
		for (String key : m.keySet()) {
			try {
				obj.put(key, m.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}
	
	/**
	 * Objects keep their argument order; with no arguments the result is an empty array.
	 */
	public static JSONArray newViewTimesAry(JSONObject... objs) {
		// Create view times array
		JSONArray view_times_ary = new JSONArray();
		for (JSONObject jsonObject : objs) {
			view_times_ary.put(jsonObject);
		}
		
		return view_times_ary;
	}

	@SuppressWarnings("unchecked")
	public static JSONObject newViewTimeObj(String screen, String startTime, String endTime) {
		// Create view time object
		HashMap<String, Object> map = new HashMap<String, Object>();
		// A null screen or time makes JSONObject.put remove the key, so the object can lack
		// view_start_datetime or view_end_datetime.
		map.put("screen", screen);
		map.put("view_start_datetime", startTime);
		map.put("view_end_datetime", endTime);
		
		return mapJSONObject(map);
	}
	
	@SuppressWarnings("unchecked")
	public static JSONObject newLinkObj(int link_id, boolean showed, boolean completed, String exceptionMsg) {
		// Build link object
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The three primitives are autoboxed and always present, but a null exceptionMsg leaves
        // exception_message out of the result.
        map.put("link_id", link_id);
        map.put("showed", showed);
        map.put("completed", completed);
        map.put("exception_message", exceptionMsg);

        return mapJSONObject(map);
	}
	
	/**
	 * Mutates and returns the object passed in, so it can add fields to an existing JSONObject.
	 */
	public static JSONObject mapJSONObject(JSONObject obj, HashMap<String, Object> params) {
		for (String key : params.keySet()) {
			try {
				obj.put(key, params.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return obj;
	}

	public static JSONObject mapJSONObject(HashMap<String, Object> params) {
		return mapJSONObject(new JSONObject(), params);
	}
	
	/**
	 * Each CharSequence is stored as it is, in list order; an empty list yields an empty array.
	 */
	public static JSONArray mapJSONArray(ArrayList<CharSequence> params) {
		JSONArray ary = new JSONArray();
		
		for(CharSequence s : params) {
			ary.put(s);
		}
		
		return ary;
	}
	
}
