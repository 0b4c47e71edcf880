/*
 * Shows the guide steps for a consultation item, filtered by the conditions chosen in
 * YwzxtjActivity, as pages of a ViewPager. onCreate reads the item id, name, titleid and the
 * condition fragment from the Intent and calls httpRequest once. The response is walked by hand
 * into a three-level tree in mList: YwzxydBean steps, their GuiderelationBean entries and those
 * entries' ChildrenBean children. On success, message 0 makes handler give mList to
 * YwzxydFragmentAdapter and bind the pager and the indicator. Every failure path stops the refresh
 * indicator and shows a toast.
 */
package com.quanovik.gjj.ui.gjj;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectTwentyHoursRequest;
import com.quanovik.gjj.BaseFragmentActivity;
import com.quanovik.gjj.Constant;
import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.MainActivity;
import com.quanovik.gjj.adapter.YwzxydFragmentAdapter;
import com.quanovik.gjj.bean.gjj.ChildrenBean;
import com.quanovik.gjj.bean.gjj.GuiderelationBean;
import com.quanovik.gjj.bean.gjj.YwzxydBean;
import com.quanovik.gjj.utils.DataCleanManager;
import com.quanovik.gjj.utils.Log;
import com.hxyd.kmgjj.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshAttacher;

/**
 * 业务咨询引导页面
 */
public class YwzxydActivity extends BaseFragmentActivity implements Constant {
	public static final String TAG = "YwzxydActivity";

	@ViewInject(R.id.indicator)
	private PageIndicator mIndicator;
	@ViewInject(R.id.pager)
	private ViewPager mPager;
	@ViewInject(R.id.header_icon_back)
	private ImageView headerback;
	@ViewInject(R.id.header_icon_home)
	private ImageView headerhome;
	@ViewInject(R.id.header_title)
	private TextView headertitle;

	private String consultitemid;
	private String consultitem;
	/**
	 * A query fragment such as "&conditionid1=C7", or empty; it is appended to the URL with no
	 * separator added.
	 */
	private String condition;
	private String titleid;

	private JsonObjectTwentyHoursRequest request;
	/**
	 * mList holds the parsed steps; gList and cList are scratch fields for the step and entry
	 * being parsed, and each gets a new list per item, so beans never share a list.
	 */
	private List<YwzxydBean> mList;
	private List<GuiderelationBean> gList;
	private List<ChildrenBean> cList;

	YwzxydFragmentAdapter mAdapter;

	/**
	 * Static, so the last selected page index is shared by all instances and outlives this one;
	 * only the page listener sets it.
	 */
	static int position = 0;

	private PullToRefreshAttacher mPullToRefreshAttacher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_ywzxyd);
		ViewUtils.inject(this);

		Intent intent = getIntent();
		consultitemid = intent.getStringExtra("consultitemid");
		consultitem = intent.getStringExtra("consultitem");
		titleid = intent.getStringExtra("titleid");
		condition = intent.getStringExtra("condition");

		mPullToRefreshAttacher = PullToRefreshAttacher.get(YwzxydActivity.this);

		headertitle.setText(consultitem);
		headerback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
		headerhome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(YwzxydActivity.this, MainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});

		ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				Log.i(TAG, "position === " + index);
				position = index;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		};
		// Page changes are reported through the indicator, which is bound to the pager only in
		// handler after data arrives.
		mIndicator.setOnPageChangeListener(listener);
		
		// The indicator runs during the only load; no view is registered for pull-to-refresh here.
		mPullToRefreshAttacher.setRefreshing(true);
		httpRequest("http://app.fund.example/YDAPP/appapi20103.json" + GjjApplication.getInstance().getPublicField("5201") + "&consultitemid="
				+ consultitemid + "&titleid=" + titleid + condition);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Runs after mList is fully parsed; a new adapter is built on every success.
				mPullToRefreshAttacher.setRefreshComplete();
				mAdapter = new YwzxydFragmentAdapter(getSupportFragmentManager(), mList);
				mPager.setAdapter(mAdapter);
				mIndicator.setViewPager(mPager);
				mAdapter.notifyDataSetChanged();
				mIndicator.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * 网络请求
	 * 
	 * @param url
	 */
	private void httpRequest(String url) {
		Log.i(TAG, "url === " + url);
		// Started fresh so each response builds its own step list.
		mList = new ArrayList<YwzxydBean>();
		request = new JsonObjectTwentyHoursRequest(com.android.volley.Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String msg = null;
						try {
							// A missing recode, a non-success recode, an exception while parsing
							// and a Volley error all stop the refresh, pass the request's cache
							// key to DataCleanManager.cleanActivityHttpCache and show a toast.
							if (response.has("recode")) {
								String recode = response.getString("recode");
								if (response.has("msg")) {
									msg = response.getString("msg");
								}
								if (recode.equals("000000")) {
									if (response.has("result")) {
										// Here result must be a real JSON array; getJSONArray
										// throws otherwise, and control goes to the catch.
										JSONArray ja = response.getJSONArray("result");

										for (int i = 0; i < ja.length(); i++) {
											YwzxydBean ydbean = new YwzxydBean();
											// Missing keys leave the matching bean property unset
											// rather than failing.
											if (ja.getJSONObject(i).has("stepid")) {
												ydbean.setStepid(ja.getJSONObject(i).getString("stepid"));
											}
											if (ja.getJSONObject(i).has("stepname")) {
												ydbean.setStepname(ja.getJSONObject(i).getString("stepname"));
											}
											if (ja.getJSONObject(i).has("guiderelation")) {
												gList = new ArrayList<GuiderelationBean>();

												JSONArray jb = ja.getJSONObject(i).getJSONArray("guiderelation");
												for (int j = 0; j < jb.length(); j++) {
													GuiderelationBean gbean = new GuiderelationBean();
													if (jb.getJSONObject(j).has("consultid")) {
														gbean.setConsultid(jb.getJSONObject(j).getString("consultid"));
													}
													if (jb.getJSONObject(j).has("detail")) {
														gbean.setDetail(jb.getJSONObject(j).getString("detail"));
													}
													if (jb.getJSONObject(j).has("parentid")) {
														gbean.setParentid(jb.getJSONObject(j).getString("parentid"));
													}
													if (jb.getJSONObject(j).has("isleafflg")) {
														gbean.setIsleafflg(jb.getJSONObject(j).getString("isleafflg"));
													}
													
													// Entries without a children key get no child list
													// set.
													if (jb.getJSONObject(j).has("children")) {
														cList = new ArrayList<ChildrenBean>();
														
														JSONArray jc = jb.getJSONObject(j).getJSONArray("children");
														for (int k = 0; k < jc.length(); k++) {
															ChildrenBean cbean = new ChildrenBean();
															if (jc.getJSONObject(k).has("consultid")) {
																cbean.setConsultid(jc.getJSONObject(k).getString("consultid"));
															}
															
															if(jc.getJSONObject(k).has("detail")){
																cbean.setDetail(jc.getJSONObject(k).getString("detail"));
															}
															
															if(jc.getJSONObject(k).has("parentid")){
																cbean.setParentid(jc.getJSONObject(k).getString("parentid"));
															}
															
															if(jc.getJSONObject(k).has("isleafflg")){
																cbean.setIsleafflg(jc.getJSONObject(k).getString("isleafflg"));
																
																// 非叶子节点保存下级列表
																if(jc.getJSONObject(k).getString("isleafflg").equals("0")){
																	cbean.setChildrenArray(jc.getJSONObject(k).getJSONArray("children").toString());
																}
															}
															
															// Every child is added, whatever its flag.
															cList.add(cbean);
														}
														gbean.setChildren(cList);
													}
													
													gList.add(gbean);
												}
												ydbean.setGuiderelation(gList);
											}
											mList.add(ydbean);
										}
									}
									// Sent even when result is absent, which gives an empty pager.
									Message message = new Message();
									message.what = 0;
									handler.sendMessage(message);
								} else {
									mPullToRefreshAttacher.setRefreshComplete();
									// 删除缓存
									DataCleanManager.cleanActivityHttpCache(getApplicationContext(), request.getCacheKey());
									Toast.makeText(YwzxydActivity.this, msg, Toast.LENGTH_SHORT).show();
								}
							} else {
								mPullToRefreshAttacher.setRefreshComplete();
								// 删除缓存
								DataCleanManager.cleanActivityHttpCache(getApplicationContext(), request.getCacheKey());
								Toast.makeText(YwzxydActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							mPullToRefreshAttacher.setRefreshComplete();
							// 删除缓存
							DataCleanManager.cleanActivityHttpCache(getApplicationContext(), request.getCacheKey());
							Toast.makeText(YwzxydActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mPullToRefreshAttacher.setRefreshComplete();
						// 删除缓存
						DataCleanManager.cleanActivityHttpCache(getApplicationContext(), request.getCacheKey());
						Toast.makeText(YwzxydActivity.this, "网络请求失败！！", Toast.LENGTH_SHORT).show();
					}
				});
		// queue is not declared in this class; once queued, the request calls back into the
		// listeners above.
		queue.add(request);
	}

}
