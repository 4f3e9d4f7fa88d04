/*
 * Wraps a form POST for Volley. The constructor fixes the method, caching and retry policy. Volley
 * then pulls the body from getParams, parses the raw bytes in parseNetworkResponse on its network
 * thread, and calls deliverResponse, which forwards the string to the listener passed in. Errors
 * go to the errorListener handed to the superclass.
 */
package cn.melvirio.nonglianbang.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * POST 表单参数的字符串请求，返回体按 UTF-8 解析
 */
public class ZmStringRequest extends Request<String> {

	private final Map<String, String> params;
	private final Response.Listener<String> listener;

	public ZmStringRequest(String url, Map<String, String> params, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.params = params;
		this.listener = listener;
		// 表单 POST 的结果不缓存；不重发（以免重复提交），等应答 10 秒
		setShouldCache(false);
		setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
	}

	@Override
	protected Map<String, String> getParams() {
		// Volley form-encodes this map into the request body; a null or empty map sends no body.
		return params;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// Any charset in Content-Type is ignored; the bytes are decoded as UTF-8 every time.
		String body = new String(response.data, Charset.forName("UTF-8"));
		// Cache headers are parsed, but setShouldCache(false) keeps the entry from being stored.
		return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		// Volley delivers this on the main thread, so the listener may touch views. The listener
		// must not be null.
		listener.onResponse(response);
	}
}
