/*
 * Shows a repayment plan as a list of grouped rows with pinned headers. onCreate reads four loan
 * parameters from the launching Intent, starts the pull-to-refresh spinner and sends one Volley
 * request whose query string is built from those parameters. On a success reply the response
 * listener parses the nested "result" array into mList, then posts message 1 to handler, which
 * builds the adapter, binds it and reveals the footer. Every failure path stops the spinner,
 * clears the HTTP cache entry under the request's cache key and shows a toast.
 */
package com.quanovik.gjj.ui.dk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectLongRequest;
import com.quanovik.gjj.BaseFragmentActivity;
import com.quanovik.gjj.Constant;
import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.MainActivity;
import com.quanovik.gjj.adapter.HksshkjhAdapter;
import com.quanovik.gjj.bean.dk.HkjhBean;
import com.quanovik.gjj.bean.dk.HkjhsubBean;
import com.quanovik.gjj.utils.ConnectionChecker;
import com.quanovik.gjj.utils.DataCleanManager;
import com.quanovik.gjj.utils.Log;
import com.hxyd.kmgjj.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshAttacher;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

@SuppressLint("HandlerLeak") public class HksshkjhActivity extends BaseFragmentActivity implements
		Constant {
	public static final String TAG = "HksshkjhActivity";
	/**
	 * Shared spinner controller: it is set running in onCreate, and only handler or a failure
	 * branch in httpRequest stops it with setRefreshComplete.
	 */
	public PullToRefreshAttacher mPullToRefreshAttacher;
	@ViewInject(R.id.header_icon_back)
    private ImageView headerback;
	@ViewInject(R.id.header_icon_home)
    private ImageView headerhome;
	@ViewInject(R.id.header_title)
    private TextView headertitle;
	private PinnedHeaderListView mListView;
	/**
	 * Filled by the response listener and handed whole to the adapter. A fresh list is created at
	 * the start of each online request, so rows from an earlier reply never mix with new ones.
	 */
	private List<HkjhBean> mList;
	private HksshkjhAdapter mAdapter;
	private View footerView;
	/**
	 * Raw Intent extras, copied unchanged into the query string by getUrlParams.
	 */
	private String surplusLoanAmount, loanDuration, surplusLoanInterestRate ,repaymentType;
	/**
	 * Held in a field, not a local, so the listeners can read its cache key when clearing the
	 * cache after a failure.
	 */
	private JsonObjectLongRequest request;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_dk_hkss_hkjh);
		ViewUtils.inject(this);
		headertitle.setText("还款计划");
		Intent intent = getIntent();
		surplusLoanAmount = intent.getStringExtra("surplusLoanAmount");
		loanDuration = intent.getStringExtra("loanDuration");
		surplusLoanInterestRate = intent.getStringExtra("surplusLoanInterestRate");
		repaymentType = intent.getStringExtra("repaymentType");
		mPullToRefreshAttacher = PullToRefreshAttacher.get(this);
		mPullToRefreshAttacher.setRefreshing(true);
		// The footer starts hidden. handler shows it only after a successful reply has been bound.
		footerView = LayoutInflater.from(HksshkjhActivity.this).inflate(R.layout.footer_hkjh, null);
		footerView.setVisibility(View.GONE);
		headerback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				HksshkjhActivity.this.overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		});
		headerhome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(HksshkjhActivity.this, MainActivity.class);
				startActivity(i);
				HksshkjhActivity.this.overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		});
		mListView = (PinnedHeaderListView) this.findViewById(R.id.lv_hkjh_list);
		mListView.setPinHeaders(true);
		mListView.setFocusable(false);
		// The footer is added here, before handler calls setAdapter. On older Android releases,
		// adding a footer after an adapter is set throws an exception.
		mListView.addFooterView(footerView);
		// The URL is the endpoint, then a public field taken from GjjApplication, then the loan
		// parameters.
		httpRequest("http://app.loanservice.example/YDAPP/appapi00903.json"
				+ GjjApplication.getInstance().getPublicField("5082") + getUrlParams());
	}

	private String getUrlParams() {
		// Values are concatenated without URL encoding. For example, surplusLoanAmount "200000"
		// and loanDuration "240" produce "&surplusLoanAmount=200000&loanDuration=240&..." followed
		// by the rate and type.
		return "&surplusLoanAmount=" + surplusLoanAmount + "&loanDuration="
		+ loanDuration + "&surplusLoanInterestRate="
		+ surplusLoanInterestRate + "&repaymentType="
		+ repaymentType;
	}

	private void httpRequest(String url) {
		Log.i(TAG, "url === " + url);
		// When offline, only the spinner is stopped. No request is queued, mList is left as it was
		// and handler never runs.
		if(!new ConnectionChecker(this).Check()){
			mPullToRefreshAttacher.setRefreshComplete();
		}else{
		mList = new ArrayList<HkjhBean>();
		request = new JsonObjectLongRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String msg = null;
						String recode;
						try {
							// A missing recode gives the generic failure toast. Any recode other
							// than "000000" shows the server's msg. Only "000000" parses and posts
							// message 1. A JSON exception, such as an element of result that is
							// not an array, falls to the catch and gets the same generic handling.
							if(response.has("recode")){
								recode = response.getString("recode");
								if(response.has("msg")){
									msg = response.getString("msg");
								}
								if (recode.equals("000000")) {
									// A success reply without "result" still posts message 1,
									// which binds the empty list and shows the footer.
									if(response.has("result")){
										// each entry of "result" is one group of title/info rows
										JSONArray result = response.getJSONArray("result");
										for(int i = 0; i < result.length(); i ++){
											JSONArray list = result.getJSONArray(i);
											HkjhBean hbean = new HkjhBean();
											List<HkjhsubBean> hList = new ArrayList<HkjhsubBean>();
											// Example: result
											// [[{"title":"a","info":"1"},{"title":"b"}]] yields
											// one HkjhBean with two HkjhsubBean rows. setInfo is
											// never called on the second row, because missing keys
											// are skipped rather than defaulted.
											for(int j = 0; j < list.length(); j ++){
												HkjhsubBean sbean = new HkjhsubBean();
												if(list.getJSONObject(j).has("info")){
													sbean.setInfo(list.getJSONObject(j).getString("info"));
												}
												if(list.getJSONObject(j).has("title")){
													sbean.setTitle(list.getJSONObject(j).getString("title"));
												}
												hList.add(sbean);
											}
											hbean.setHkjhsub(hList);
											mList.add(hbean);
										}
									}
									// Binding is deferred to handler through message 1 instead of
									// being done inline in the listener.
									Message message = new Message();
									message.what = 1;
									handler.sendMessage(message);
								}else{
									mPullToRefreshAttacher.setRefreshComplete();
									DataCleanManager.cleanActivityHttpCache(HksshkjhActivity.this.getApplicationContext(), request.getCacheKey());
									Toast.makeText(HksshkjhActivity.this, msg, Toast.LENGTH_SHORT)
									.show();
								}
							}else{
								mPullToRefreshAttacher.setRefreshComplete();
								DataCleanManager.cleanActivityHttpCache(HksshkjhActivity.this.getApplicationContext(), request.getCacheKey());
								Toast.makeText(HksshkjhActivity.this, "网络请求失败！", Toast.LENGTH_SHORT)
								.show();
							}
						} catch (Exception e) {
							mPullToRefreshAttacher.setRefreshComplete();
							DataCleanManager.cleanActivityHttpCache(HksshkjhActivity.this.getApplicationContext(), request.getCacheKey());
							Toast.makeText(HksshkjhActivity.this, "网络请求失败！", Toast.LENGTH_SHORT)
							.show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mPullToRefreshAttacher.setRefreshComplete();
						DataCleanManager.cleanActivityHttpCache(HksshkjhActivity.this.getApplicationContext(), request.getCacheKey());
						Toast.makeText(HksshkjhActivity.this, "网络请求失败！", Toast.LENGTH_SHORT)
						.show();
					}
				});
		queue.add(request);
	}
	}
	/**
	 * Only what == 1 is acted on. Each successful load builds a new adapter over mList instead of
	 * updating the old one. Stopping the spinner comes last, after the list and footer are
	 * visible.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				mAdapter = new HksshkjhAdapter(HksshkjhActivity.this, mList);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				footerView.setVisibility(View.VISIBLE);
				mPullToRefreshAttacher.setRefreshComplete();
				break;
			default:
				break;
			}
		}
	};
}
