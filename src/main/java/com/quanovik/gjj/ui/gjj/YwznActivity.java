/*
 * Shows one level of a tree of YwznBean items kept as a flat list, each with an id, pid, floor,
 * title and optional content. With isRequest "1" it fetches the whole list over Volley, keeps it
 * in mList and shows the items whose floor is "2". Otherwise it takes the full list from the
 * Intent and shows the items whose pid equals the passed pid. A tapped item with content opens
 * YwzxDetailActivity with that HTML. One without content opens another YwznActivity with the full
 * list and its id as pid, so deeper levels filter locally. Both paths end in handler message 1,
 * which binds curMList and stops the refresh indicator.
 */
package com.quanovik.gjj.ui.gjj;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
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
import com.quanovik.gjj.MainActivity;
import com.quanovik.gjj.adapter.YwznAdapter;
import com.quanovik.gjj.bean.gjj.YwznBean;
import com.quanovik.gjj.utils.DataCleanManager;
import com.quanovik.gjj.utils.Log;
import com.hxyd.kmgjj.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshAttacher;

/*
 * 办事指南下级页面
 * */
@SuppressLint("HandlerLeak")
public class YwznActivity extends BaseActivity implements Constant {
	public static final String TAG = "YwznActivity";
	@ViewInject(R.id.header_title)
	private TextView headertitle;
	@ViewInject(R.id.header_icon_home)
	private ImageView headerhome;
	@ViewInject(R.id.header_icon_back)
	private ImageView headerback;
	@ViewInject(R.id.lv_ywzn_list)
	private ListView mListView;
	private YwznAdapter mAdapter;
	/**
	 * Used only as a loading indicator: turned on in onCreate and completed on success, failure or
	 * network error.
	 */
	private PullToRefreshAttacher mPullToRefreshAttacher;
	/**
	 * Held in a field so the failure callbacks can read its cache key and clear what is stored
	 * under it.
	 */
	private JsonObjectTwentyHoursRequest request;
	// 判断是否需要请求
	private String isRequest = "";
	// 父id
	private String pid = "";
	private String title;
	// 带父id的集合 全部请求过来的数据
	private List<YwznBean> mList = null;
	// 带父id的集合 当前页面的数据集合
	private List<YwznBean> curMList = null;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_ywzn);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		isRequest = intent.getStringExtra("isRequest");
		pid = intent.getStringExtra("pid");
		// On nested levels this is the whole flat list passed down from the parent, not just this
		// level's children.
		mList = (List<YwznBean>) intent.getSerializableExtra("ywznsub");
		headertitle.setText(title);
		headerback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YwznActivity.this.finish();
				YwznActivity.this.overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		});

		headerhome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(YwznActivity.this, MainActivity.class);
				startActivity(i);
				YwznActivity.this.overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		});
		mPullToRefreshAttacher = PullToRefreshAttacher.get(this);
		mPullToRefreshAttacher.setRefreshing(true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// An item counts as a leaf when its content is neither null nor ""; only leaves
				// open the detail page.
				if (curMList.get(position).getContent() != null
						&& !curMList.get(position).getContent().equals("")) {
					Intent intent = new Intent(YwznActivity.this,
							YwzxDetailActivity.class);
					intent.putExtra("head", "办事指南");
					intent.putExtra("title", curMList.get(position).getTitle());
					intent.putExtra("contentHtml", curMList.get(position)
							.getContent());
					startActivity(intent);
					YwznActivity.this.overridePendingTransition(
							R.anim.in_from_right, R.anim.out_to_left);
				} else {
					// no content: open the next level with the items under this id
					Intent intent = new Intent(YwznActivity.this,
							YwznActivity.class);
					intent.putExtra("title", curMList.get(position).getTitle());
					intent.putExtra("isRequest", "0");
					intent.putExtra("pid", curMList.get(position).getId());
					// The whole mList is forwarded so the child screen can filter it by the new
					// pid, and every level carries the full list.
					intent.putExtra("ywznsub", (Serializable) mList);
					startActivity(intent);
					YwznActivity.this.overridePendingTransition(
							R.anim.in_from_right, R.anim.out_to_left);
				}
			}
		});
		// The constant is on the left, so a null isRequest falls through to local filtering
		// instead of throwing.
		if("1".equals(isRequest)){
			// The query part comes from GjjApplication's public fields, followed by a fixed
			// strucid parameter.
			httpRequest("http://app.zfgjj.km.gov.cn/YDAPP/appapi90501.json"
					+ GjjApplication.getInstance().getPublicField("5752")
					+ "&strucid=22");
		} else {
			curMList = new ArrayList<YwznBean>();
			// Keeps the items whose pid equals the passed pid. For pid "7", only items with pid
			// "7" are shown, and an id with no children gives an empty list.
			for(int i= 0;i<mList.size();i++){
				if(mList.get(i).getPid().equals(pid)){
					curMList.add(mList.get(i));
				}
			}
			// Local filtering goes through the same handler message as the network path, so the
			// adapter is bound in one place.
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1:
				// A new adapter is built over curMList each time, replacing any earlier one.
				mAdapter = new YwznAdapter(YwznActivity.this, curMList);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				mPullToRefreshAttacher.setRefreshComplete();
				break;
			}
		}
	};

	private void httpRequest(String url) {
		Log.i(TAG, "url = " + url);
		// Both lists are replaced before the request, so the screen reflects only this response.
		mList = new ArrayList<YwznBean>();
		curMList = new ArrayList<YwznBean>();
		request = new JsonObjectTwentyHoursRequest(Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, "response = " + response.toString());
						try {
							String msg = null;
							// A reply with no returnCode is treated like a failure: the indicator
							// is stopped, the cache entry is cleared and a fixed toast is shown.
							if (response.has("returnCode")) {
								String recode = response
										.getString("returnCode");// 返回代码
								if (response.has("message")) {
									msg = response.getString("message");
								}
								// Only returnCode "0" is parsed; any other code shows the server's
								// message field instead.
								if (recode.equals("0")) {
									if (response.has("data")) {
										JsonParser parser = new JsonParser();
										// The data value is read as a string holding a JSON array,
										// re-parsed with Gson, and each element is mapped to a
										// YwznBean.
										JsonElement el = parser.parse(response.getString("data"));
										JsonArray ja = el.getAsJsonArray();
										Gson gson = new GsonBuilder().create();
										Iterator<JsonElement> it = ja
												.iterator();
										while (it.hasNext()) {
											JsonElement je = it.next();
											YwznBean consult = gson.fromJson(
													je, YwznBean.class);
											mList.add(consult);
										}
										// the first page shows the second-floor items
										for (int i = 0; i < mList.size(); i++) {
											// Floor "2" items form the first level shown after a
											// fetch; deeper items stay in mList for the child
											// screens.
											if ("2".equals(mList.get(i).getFloor())) {
												curMList.add(mList.get(i));
											}
										}
										Message message = new Message();
										message.what = 1;
										handler.sendMessage(message);
									}
								} else {
									mPullToRefreshAttacher.setRefreshComplete();
									// Removes what is stored under this request's cache key, so
									// the failed reply is not served again on the next visit.
									DataCleanManager.cleanActivityHttpCache(getApplicationContext(), request.getCacheKey());
									Toast.makeText(YwznActivity.this, msg, Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								mPullToRefreshAttacher.setRefreshComplete();
								DataCleanManager.cleanActivityHttpCache(getApplicationContext(), request.getCacheKey());
								Toast.makeText(YwznActivity.this, "网络请求失败！！", Toast.LENGTH_SHORT)
										.show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error is handled like a non-zero returnCode, but with a fixed
						// toast text.
						mPullToRefreshAttacher.setRefreshComplete();
						DataCleanManager.cleanActivityHttpCache(getApplicationContext(), request.getCacheKey());
						Toast.makeText(YwznActivity.this, "网络请求失败！！！", Toast.LENGTH_SHORT).show();
					}
				});
		// Volley delivers both listeners on the main thread, so they can touch views and the
		// handler directly.
		queue.add(request);
	}
}
