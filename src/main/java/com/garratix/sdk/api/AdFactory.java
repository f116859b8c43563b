/*
 * Base for turning a JSON object into an ad: createAd records the callback listener, then hands
 * each top-level key and its raw value to the subclass's parseOriginalObj, one call per key.
 */
package com.garratix.sdk.api;

import com.android.volley.VolleyLog;

import java.util.Iterator;

import org.json.JSONObject;

abstract class AdFactory {
	
	protected OnAdCreatedListener mListener;

	public void setListener(OnAdCreatedListener mListener) {
		this.mListener = mListener;
	}
	
	/**
	 * @param originalObj
	 *            JSONObject对象
	 * @param l
	 *            本次Ad创建的过程中， 回调的接口.
	 */
	protected void createAd(JSONObject originalObj, OnAdCreatedListener l) {

		// Replaces any listener given through setListener, and is set even when originalObj is
		// null, in which case nothing is parsed.
		mListener = l;

		VolleyLog.v("Notification Object: %s", originalObj);

		// 创建AdObjet对象
		if (originalObj != null) {
			Iterator<String> itr = originalObj.keys();
			while (itr.hasNext()) {
				String key = itr.next();
				Object value = originalObj.opt(key);
				parseOriginalObj(key, value);
			}
		}
	}
	
	abstract void parseOriginalObj(String key, Object value);
	
	/**
	 * 
	 * OnAdCreatedListener 广告创建接口
	 * 
	 */
	interface OnAdCreatedListener {
		
		/** 用于传回创建的广告位的接口. */
		void onAdCreate(Ad ad);

		/**
		 * 用于传回带有新的tracking信息的Ad.
		 * @param ad
		 */
		void onTrackCreate(Ad ad);
	}

}
