/*
 * Parses a JSON object reply like the parent request but replaces the cache lifetime with a fixed
 * span given at construction, ignoring any expiry the server's headers set. Subclasses only choose
 * the span and the HTTP method.
 */
package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * JSON request whose reply is kept in Volley's cache for a fixed time, whatever the server's
 * cache headers say.
 */
public class CacheJsonObjectRequest extends JsonObjectRequest {
	/**
	 * Milliseconds added to the parse time for both expiry fields of the cache entry.
	 */
	private final long cacheMillis;

	public CacheJsonObjectRequest(long cacheMillis, int method, String url, JSONObject jsonRequest,
			Listener<JSONObject> listener, ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
		this.cacheMillis = cacheMillis;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
			long now = System.currentTimeMillis();
			// softTtl and ttl get the same instant, so Volley never serves a stale copy while
			// refreshing. With 600000, a reply parsed at time T is fresh until T+600000 and is
			// then fetched again.
			entry.softTtl = now + cacheMillis;
			entry.ttl = now + cacheMillis;
			return Response.success(new JSONObject(json), entry);
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}
}
