/*
 * Sends a string request with form parameters and carries one session cookie through the
 * application object. Each request sends the stored cookie, and each reply that has Set-Cookie
 * replaces it, so later requests send the new value.
 */
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.quanovik.gjj.GjjApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 表单请求：带上会话 Cookie，并保存服务器返回的 Set-Cookie
 */
public class StringCookieRequest extends StringRequest {
	private final Map<String, String> params;

	public StringCookieRequest(int method, String url, Map<String, String> params,
			Listener<String> listener, ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		this.params = params;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		// The returned map holds only this header, so no other custom header goes out with the
		// request.
		headers.put("Cookie", GjjApplication.getInstance().getSessionCookie());
		return headers;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String cookie = response.headers.get("Set-Cookie");
		if (cookie != null) {
			// Keeps only the part before the first semicolon and drops the attributes, so
			// "SID=abc; Path=/" becomes "SID=abc".
			GjjApplication.getInstance().setSessionCookie(cookie.split(";")[0]);
		}
		return super.parseNetworkResponse(response);
	}
}
