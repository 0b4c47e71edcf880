/*
 * Fixes the JSON request's cache span at seven days. The shorter constructor picks the method from
 * whether a body is given.
 */
package com.android.volley.toolbox;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

/**
 * 缓存七天的 JSON 请求
 */
public class JsonObjectLongRequest extends CacheJsonObjectRequest {
	/**
	 * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
	 */
	public static final long CACHE_MILLIS = 7 * 24 * 60 * 60 * 1000L;

	public JsonObjectLongRequest(int method, String url, JSONObject jsonRequest,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		super(CACHE_MILLIS, method, url, jsonRequest, listener, errorListener);
	}

	public JsonObjectLongRequest(String url, JSONObject jsonRequest,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		// A null body sends GET, and any other body sends POST.
		this(jsonRequest == null ? Method.GET : Method.POST, url, jsonRequest, listener, errorListener);
	}
}
