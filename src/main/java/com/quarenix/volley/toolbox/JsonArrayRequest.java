/*
 * Volley request that GETs a URL with no body and delivers the reply as a JSONArray.
 * parseNetworkResponse decodes the body bytes with the charset named in the response headers,
 * parses the text, and attaches cache metadata from the same headers. An unsupported charset or
 * malformed JSON becomes a ParseError for the error listener.
 */
package com.quarenix.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 返回JSONArray响应的 Request
 */
public class JsonArrayRequest extends JsonRequest<JSONArray> {

	/**
	 * 创建一个不带请求内容的GET JsonArrayRequest
	 *
	 * @param url
	 *            请求的URL
	 * @param listener
	 *            请求成功后的回调
	 * @param errorListener
	 *            请求不成功后的回调
	 */
	public JsonArrayRequest(String url, Response.Listener<JSONArray> listener,
			Response.ErrorListener errorListener) {
		// The null is the request body, so nothing is sent.
		super(Method.GET, url, null, listener, errorListener);
	}

	// 解析响应的实现方法
	@Override
	protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
		Response<JSONArray> result;
		try {
			// 取得响应的字节数组
			byte[] bytes = response.data;
			// 字节数组 + 响应Header, 返回字符串
			String jsonString = new String(bytes,
					HttpHeaderParser.parseCharset(response.headers));
			// 使用字符串 + 缓存, 创建Response对象
			result = Response.success(new JSONArray(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JSONException je) {
			result = Response.error(new ParseError(je));
		}
		return result;
	}
}
