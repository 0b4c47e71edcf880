/*
 * Shows the first page of news and opens a tapped item in ImgwebActivity. onCreate adds the list
 * view, sets the click handler and calls httpRequest for the first twenty rows. The response
 * handler fills mList from the detail array and binds it, and the click handler reads that same
 * mList by position.
 */
package com.quanovik.gjj.ui.xwdt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.ImgwebActivity;
import com.quanovik.gjj.TitledActivity;
import com.quanovik.gjj.adapter.XwdtAdapter;
import com.quanovik.gjj.bean.xwdt.XwdtBean;
import com.hxyd.kmgjj.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 新闻动态：新闻列表，点击打开新闻页面
 */
public class XwdtActivity extends TitledActivity {
	public static final String TAG = "XwdtActivity";

	private ListView mListView;
	/**
	 * Replaced on each successful reply and null until then. The list has no rows to tap before an
	 * adapter is set, so the null is never read.
	 */
	private List<XwdtBean> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.header_title)).setText(R.string.xwdt);
		// The layout's root is itself the ListView, so the inflated view is cast and added under
		// the header.
		mListView = (ListView) View.inflate(this, R.layout.activity_xwdt, null);
		((ViewGroup) findViewById(R.id.header_title).getParent().getParent()).addView(mListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(XwdtActivity.this, ImgwebActivity.class);
				intent.putExtra("title", mList.get(position).getTitle());
				intent.putExtra("contentlink", mList.get(position).getUrl());
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		// pagenum=1 with pagerows=20 requests only the first twenty items, and no further pages
		// are fetched.
		httpRequest("http://app.zfgjj.km.gov.cn/YDAPP/appapi80201.json"
				+ GjjApplication.getInstance().getPublicField("5802") + "&pagenum=1&pagerows=20");
	}

	private void httpRequest(String url) {
		queue.add(new JsonObjectRequest(Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// getString throws when recode or msg is missing, and the catch turns that
					// into the generic failure toast.
					if (response.getString("recode").equals("000000")) {
						// The adapter and the click handler share this list, so tapped positions
						// line up with the beans.
						mList = new Gson().fromJson(response.getJSONArray("detail").toString(),
								new TypeToken<List<XwdtBean>>() {}.getType());
						mListView.setAdapter(new XwdtAdapter(XwdtActivity.this, mList));
					} else {
						Toast.makeText(XwdtActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(XwdtActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Every Volley error, whatever its cause, shows this timeout message.
				Toast.makeText(XwdtActivity.this, "网络请求超时！", Toast.LENGTH_SHORT).show();
			}
		}));
	}
}
