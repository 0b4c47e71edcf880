/*
 * Lists results of a GET request that carries the positionX and positionY strings from the
 * launching intent, reloads on pull-to-refresh, and opens ContentActivity for a tapped row.
 * onCreate reads the coordinates, wires the list, shows the spinner and sends the first request.
 * httpRequest turns the reply into a new list and posts message 1 to handler, which points mList
 * and a new adapter at it and stops the spinner. Failures only stop the spinner and show a toast;
 * no connectivity check or cache clearing is done here.
 */
package com.quanovik.gjj.ui.wdcx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectTwentyHoursRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.quanovik.gjj.BaseActivity;
import com.quanovik.gjj.Constant;
import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.adapter.YyylistAdapter;
import com.quanovik.gjj.bean.wdcx.YyyresultBean;
import com.quanovik.gjj.utils.Log;
import com.hxyd.kmgjj.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshAttacher;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher.OnRefreshListener;

public class YYYActivity extends BaseActivity implements Constant{
	public static final String TAG = "YYYActivity";

	private List<YyyresultBean> mList;
	private YyylistAdapter mAdapter;
	private ListView mListView;
	private PullToRefreshAttacher mPullToRefreshAttacher;
	/**
	 * Message 1 is posted after a successful parse; mList becomes the parsed list (msg.obj) and
	 * the list view gets a new adapter on it.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mList = (List<YyyresultBean>) msg.obj;
				mAdapter = new YyylistAdapter(YYYActivity.this, mList);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				mPullToRefreshAttacher.setRefreshComplete();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Read once in onCreate and concatenated unchanged into the query of every request, refreshes
	 * included.
	 */
	public String positionX;
	public String positionY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yyy_wdcx);

		// Hides the app icon and shows the up arrow in the action bar; the title is then fixed
		// here rather than taken from the intent.
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		Intent intent = getIntent();
		positionX = intent.getStringExtra("positionX");
		positionY = intent.getStringExtra("positionY");
		
		getSupportActionBar().setTitle("网点查询");
		
		mListView = (ListView) findViewById(R.id.lv_yyy_wdcx);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Expects each row's getList() to hold at least one entry, whose info becomes the
				// title. getContent() is cast to Serializable so it can travel as an intent extra,
				// and getMap() is passed along unchanged.
				Intent intent = new Intent(YYYActivity.this,ContentActivity.class);
				intent.putExtra("title",mList.get(position).getList().get(0).getInfo());
				intent.putExtra("mList", (Serializable)mList.get(position).getContent());
				intent.putExtra("mapList",mList.get(position).getMap());
				YYYActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});

		mPullToRefreshAttacher = PullToRefreshAttacher.get(this);
		// The spinner is turned on before the pull listener is attached, because the first load
		// below starts without any pull.
		mPullToRefreshAttacher.setRefreshing(true);
		
		mPullToRefreshAttacher.addRefreshableView(mListView,
				new OnRefreshListener() {
					@Override
					public void onRefreshStarted(View view) {
						String url = "http://app.zfgjj.km.gov.cn/YDAPP/appapi10110.json"
								+ GjjApplication.getInstance().getPublicField(
										"5422") + "&positionX=" + positionX +
									"&positionY=" + positionY;
						httpRequest(url);
					}
				});
		
		String url = "http://app.zfgjj.km.gov.cn/YDAPP/appapi10110.json"
				+ GjjApplication.getInstance().getPublicField("5422") + 
				"&positionX=" + positionX + "&positionY=" + positionY;
		httpRequest(url);
	}

	/**
	 * No ConnectionChecker gate here: the request is always queued, and an offline failure reaches
	 * the error listener, which stops the spinner and shows a toast.
	 */
	private void httpRequest(String url) {
		Log.i(TAG, "url === " + url);
		// A fresh list is filled by this request; mList and the adapter switch to it only when
		// message 1 arrives.
		final List<YyyresultBean> list = new ArrayList<YyyresultBean>();
		JsonObjectTwentyHoursRequest request = new JsonObjectTwentyHoursRequest(
				Method.GET, url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, "response ==== " + response);
						try {
							String msg = null;
							if(response.has("recode")){
								String recode = response.getString("recode");
								if(response.has("msg"))
									msg = response.getString("msg");
								if (recode.equals("000000")) {
									// The text of "result" must parse as a JSON array, and each
									// element is mapped to a YyyresultBean in reply order; a
									// malformed reply is handled by the catch block.
									if (response.has("result")) {
										JsonParser parser = new JsonParser();  
										JsonElement el = parser.parse(response.getString("result"));  
										JsonArray ja = el.getAsJsonArray();  
										Gson gson = new GsonBuilder().create(); 
										Iterator<JsonElement> it = ja.iterator(); 
										while (it.hasNext()) {
											JsonElement je = it.next();
											YyyresultBean bean = gson.fromJson(je, YyyresultBean.class);
											list.add(bean);
										}
									}
									// Also sent when "result" is missing, which posts an empty
									// list and clears the rows on screen.
									Message message = new Message();
									message.what = 1;
									message.obj = list;
									handler.sendMessage(message);
								} 
								else {
									mPullToRefreshAttacher.setRefreshComplete();
									// msg is null when the reply has no "msg".
									Toast.makeText(YYYActivity.this, msg, Toast.LENGTH_SHORT).show();
								}
							}else {
								// A reply without "recode" is treated like a network failure, with
								// the same toast used by the catch block and the error listener.
								Toast.makeText(YYYActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
								mPullToRefreshAttacher.setRefreshComplete();
							}
						} catch (Exception e) {
							Toast.makeText(YYYActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
							mPullToRefreshAttacher.setRefreshComplete();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(YYYActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
						mPullToRefreshAttacher.setRefreshComplete();
					}
				});
		queue.add(request);
	}
}
