/*
 * Fetches the branches for the selectType and selectValue passed in the intent and lists them;
 * tapping a row opens ContentActivity with that branch's details. The parsed reply is kept in
 * mList, and the click listener reads it by position. Rows and entries stay aligned because the
 * same list feeds the adapter.
 */
package com.quanovik.gjj.ui.wdcx;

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
import com.quanovik.gjj.TitledActivity;
import com.quanovik.gjj.adapter.YyylistAdapter;
import com.quanovik.gjj.bean.wdcx.YyyresultBean;
import com.quanovik.gjj.view.ProgressHUD;
import com.hxyd.kmgjj.R;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * 业务网点查询：按 selectType（1 关键字，2 全部，3 区域id）与 selectValue 查询网点，点击进入网点详情
 */
public class AreaActivity extends TitledActivity {
	private List<YyyresultBean> mList;
	private ListView mListView;
	private ProgressHUD mProgressHUD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.header_title)).setText(intent.getStringExtra("areaName"));
		// The list is built in code and added to the grandparent of the header title, the
		// container of the titled layout.
		mListView = new ListView(this);
		((ViewGroup) findViewById(R.id.header_title).getParent().getParent()).addView(mListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent content = new Intent(AreaActivity.this, ContentActivity.class);
				// The title is the info of the first entry in the branch's list; the detail rows
				// and the map go along as extras.
				content.putExtra("title", mList.get(position).getList().get(0).getInfo());
				// The cast selects the Serializable overload of putExtra, so the list returned by
				// getContent must be serializable.
				content.putExtra("mList", (Serializable) mList.get(position).getContent());
				content.putExtra("mapList", mList.get(position).getMap());
				startActivity(content);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		try {
			// selectValue is URL-encoded as UTF-8 so that keywords with spaces or Chinese
			// characters survive in the query; selectType is appended as is. Java always supports
			// UTF-8, so the catch below is not expected to run.
			httpRequest("http://app.housingfund.example/YDAPP/appapi20202.json"
					+ GjjApplication.getInstance().getPublicField("5101")
					+ "&selectType=" + intent.getStringExtra("selectType")
					+ "&selectValue=" + URLEncoder.encode(intent.getStringExtra("selectValue"), "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void httpRequest(String url) {
		// Kept in a field so that both listeners can dismiss it.
		mProgressHUD = ProgressHUD.show(this, "请稍候...", true, true, null);
		queue.add(new JsonObjectRequest(Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				mProgressHUD.dismiss();
				// optString returns an empty string for a missing recode, so a malformed reply
				// takes this branch and shows msg or the fallback text instead of throwing.
				if (!"000000".equals(response.optString("recode"))) {
					Toast.makeText(AreaActivity.this, response.optString("msg", "网络请求失败！"), Toast.LENGTH_SHORT).show();
					return;
				}
				// A missing result parses from "[]" to an empty list, which gives an empty list
				// view rather than a null adapter.
				mList = new Gson().fromJson(response.optString("result", "[]"),
						new TypeToken<List<YyyresultBean>>() {
						}.getType());
				mListView.setAdapter(new YyylistAdapter(AreaActivity.this, mList));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mProgressHUD.dismiss();
				Toast.makeText(AreaActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
			}
		}));
	}
}
