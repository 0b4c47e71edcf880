/*
 * Fetches the HTML stored for one content category and renders it in a WebView. The query is built
 * from the public fields for the buzType extra plus the classification extra. A single Volley GET
 * then either loads the content or shows a message.
 */
package com.quanovik.gjj.ui.xwdt;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.TitledActivity;
import com.quanovik.gjj.view.ProgressHUD;
import com.hxyd.kmgjj.R;

import org.json.JSONObject;

/**
 * 内容详情（服务清单、公积金利率）：显示服务器为 classification 栏目保存的内容
 */
public class ContentDetailsActicity extends TitledActivity {
	private WebView webView;
	private ProgressHUD mProgressHUD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The WebView is created in code and added under the header's grandparent so it fills the
		// area below the title bar.
		webView = new WebView(this);
		((ViewGroup) findViewById(R.id.header_title).getParent().getParent()).addView(webView);
		Intent intent = getIntent();
		// The getPublicField result is appended directly after the .json path, and classification
		// is then added with &.
		String url = "http://app.housingfund.example/YDAPP/appapi60101.json"
				+ GjjApplication.getInstance().getPublicField(intent.getStringExtra("buzType"))
				+ "&classification=" + intent.getStringExtra("classification");
		// The dialog is dismissed in both the response and error listeners, so it always closes
		// once the request ends.
		mProgressHUD = ProgressHUD.show(this, "请稍候...", true, true, null);
		queue.add(new JsonObjectRequest(Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				mProgressHUD.dismiss();
				// Only recode "000000" counts as success. Any other reply shows its msg, or the
				// default failure text when msg is absent.
				if ("000000".equals(response.optString("recode"))) {
					// With a null base URL, the content string is rendered as the page itself,
					// decoded as UTF-8 HTML.
					webView.loadDataWithBaseURL(null, response.optString("content"), "text/html", "utf-8", null);
				} else {
					Toast.makeText(ContentDetailsActicity.this, response.optString("msg", "网络请求失败！"), Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mProgressHUD.dismiss();
				Toast.makeText(ContentDetailsActicity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
			}
		}));
	}
}
