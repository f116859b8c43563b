package com.quarenix.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * 执行网络请求的接口 HttpStack
 */
public interface HttpStack {

	/**
	 * 执行网络请求的方法:
	 * <p>
	 * 接收Request以及请求的header信息, 由实现类自行执行请求, 并将结果返回为
	 * HttpResponse对象.
	 * </p>
	 * 
	 * @param request
	 *            封装了请求信息的请求的Request对象
	 * @param additionalHeaders
	 *            请求的Header
	 * @return HttpResponse Http请求的返回内容
	 * @throws IOException
	 * @throws AuthFailureError
	 */
	HttpResponse performRequest(Request<?> request,
			Map<String, String> additionalHeaders) throws IOException,
			AuthFailureError;

}
