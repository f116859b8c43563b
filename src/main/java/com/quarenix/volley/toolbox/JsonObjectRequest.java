/*
 * Lets a caller replace Volley's request headers. Once setHeaders has been given a map, getHeaders
 * returns that map instead of the inherited headers.
 */
package com.quarenix.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Volley's JsonObjectRequest whose headers can be set, as GarraTixCore.addHeaders does.
 */
public class JsonObjectRequest extends com.android.volley.toolbox.JsonObjectRequest {

	private HashMap<String, String> mHeaders;

	public JsonObjectRequest(int method, String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
	}

	public void setHeaders(HashMap<String, String> headers) {
		mHeaders = headers;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A null field means no headers were set, so the base headers apply; a non-null field is
		// the caller's own map, not a copy.
		return mHeaders == null ? super.getHeaders() : mHeaders;
	}
}
