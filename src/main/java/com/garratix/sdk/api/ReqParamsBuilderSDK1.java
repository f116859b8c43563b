/*
 * Builds the parameter maps sent with SDK requests. buildBasicParams combines a fresh nonce and
 * timestamp with the three identifiers given to the constructor and four nested JSON objects read
 * through the app context held by GarraTixCore. buildRegApp and buildRegAction start from those
 * basics, with buildRegAction adding the action string, while buildDeviceInfo,
 * buildRewardGiftGroups and buildRedemption return empty maps. The static buildTrackParams instead
 * edits a caller's JSONObject in place.
 */
package com.garratix.sdk.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ReqParamsBuilderSDK1 implements ReqParamsBuilder{
	
	public ReqParamsBuilderSDK1(String appKey, String deviceId, String packageName) {
		mAppKey = appKey;
		mDeviceId = deviceId;
		mPackageName = packageName;
	}
	
	@Override
	public HashMap<String, Object> buildBasicParams() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The nonce and timestamp are taken anew on each call rather than held in the builder, so
		// each map gets its own values.
		String nonce = Utils.generateNonce();
		String ts = TimeLogger.fromNow(System.currentTimeMillis());
		params.put("nonce", nonce);
		params.put("timestamp", ts);
		params.put("app_key", mAppKey);
		params.put("device_id", mDeviceId);
		params.put("app_bundle_id", mPackageName);
		
		// Each nested object is rebuilt from the app context at call time, so GarraTixCore must
		// hold that context before any request is built.
		params.put("app_info", newAppInfoObj());
		params.put("device_info", newDeviceInfoObj());
		params.put("network", newNetworkObj());
		params.put("location", newLocationObj());
		return params;
	}
	/**
	 * Each static helper reads one map from Utils through the context held by GarraTixCore and
	 * turns it into JSON, so it can be called without a builder instance.
	 */
	public static JSONObject newAppInfoObj(){
		Map<String, String> appInfo = Utils.getAppInfo(GarraTixCore.INSTANCE.getAppContext());
		return JSONUtil.mapToJson(appInfo);
	}
	public static JSONObject newDeviceInfoObj(){
		Map<String, String> deviceInfo = Utils.getDeviceInfo(GarraTixCore.INSTANCE.getAppContext());
		return JSONUtil.mapToJson(deviceInfo);
	}
	public static JSONObject newNetworkObj(){
		Map<String, String> network = Utils.getNetwork(GarraTixCore.INSTANCE.getAppContext());
		return JSONUtil.mapToJson(network);
	}
	public static JSONObject newLocationObj(){
		Map<String, String> location = Utils.getCurrentLocation(GarraTixCore.INSTANCE.getAppContext());
		return JSONUtil.mapToJson(location);
	}
	
	

	@Override
	public HashMap<String, Object> buildRegApp(Context context) {
		HashMap<String, Object> params = buildBasicParams();
		
		return params;
	}

	@Override
	public HashMap<String, Object> buildRegAction(String action) {
		HashMap<String, Object> params = buildBasicParams();
		params.put("action_obj", action);
		return params;
	}

	@Override
	public HashMap<String, Object> buildDeviceInfo() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		return params;
	}

	@Override
	public HashMap<String, Object> buildRewardGiftGroups() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		return params;
	}

	@Override
	public HashMap<String, Object> buildRedemption() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		return params;
	}
	
	@Override
	public HashMap<String, Object> addAdTypeParam(HashMap<String, Object> params, String adType) {
		params.put("ad_type", adType);
		return params;
	}
	
	/**
	 * Nests {"action_name": actionName} under "track" in the given object, replacing any earlier
	 * "track", and returns that same object. A JSONException is only printed, so on failure the
	 * object comes back without the new entry.
	 */
	public static JSONObject buildTrackParams(JSONObject jsonObject, String actionName) {
		JSONObject trackObject = new JSONObject();
		try {
			trackObject.put("action_name", actionName);
			jsonObject.put("track", trackObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * Fixed at construction and copied into every map that buildBasicParams makes.
	 */
	private String mAppKey, mDeviceId, mPackageName;
}
