/*
 * Lists the branches that offer a chosen business, each with its next few dates and their counts,
 * and on first use shows a notice dialog. onCreate reads the business id and name, reads a "first
 * time" flag from preferences, then starts the branch query and, if the flag is set, the notice
 * query. httpRequest fills mList and dateCountMap and posts to handler, which binds a YywdAdapter.
 * httpRequest1 stores the notice text and posts to handler1, which shows the dialog. Ticking the
 * dialog's checkbox clears the flag, so later visits skip the notice.
 */
package com.quanovik.gjj.ui.wkf;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectTwentyHoursRequest;
import com.android.volley.toolbox.StringRequest;
import com.quanovik.gjj.BaseActivity_Fragment;
import com.quanovik.gjj.Constant;
import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.MainActivity;
import com.quanovik.gjj.adapter.YywdAdapter;
import com.quanovik.gjj.bean.wkf.YywdListBean;
import com.quanovik.gjj.bean.wkf.YywdSubBean;
import com.quanovik.gjj.utils.DataCleanManager;
import com.quanovik.gjj.utils.Log;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hxyd.kmgjj.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshAttacher;

/**
 * 预约网点
 *文件名：YywdActivity.java
 */
@SuppressLint("HandlerLeak")
public class YywdActivity extends BaseActivity_Fragment implements Constant{

	public static final String TAG = "YywdActivity";
	@ViewInject(R.id.header_icon_back)
	private ImageView headerback;
	@ViewInject(R.id.header_icon_home)
	private ImageView headerhome;
	@ViewInject(R.id.header_title)
	private TextView headertitle;
	//业务类型
	private String busstype = "5341";
	/**
	 * Notice request, built by httpRequest1 and read by its own callbacks for the cache key.
	 */
	private JsonObjectTwentyHoursRequest request;
	/**
	 * Branch list request, built by httpRequest and read by its callbacks in the same way.
	 */
	private StringRequest strRequest;
	private List<YywdListBean> mList;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private YywdAdapter mAdapter;
	private PullToRefreshAttacher mPullToRefreshAttacher;
	private String appobusiid;
	private String appobusiname;
	
	/**
	 * Fetches the notice text by GET; on success it stores the text in textContent and signals
	 * handler1 to show it.
	 */
	public void httpRequest1(String url) {
		Log.i(TAG, "image url === " + url);
		request = new JsonObjectTwentyHoursRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					@SuppressWarnings("unused")
					@Override
					public void onResponse(JSONObject response) {
						
						try {
							String msg = null;
							Log.i(TAG, "img response === " + response.toString());
							if (response.has("recode")) {
								String recode = response.getString("recode");// 返回错误码
								if (response.has("msg")) {
									msg = response.getString("msg");// 错误信息
								}
								if (recode.equals("000000")) {
									if (response.has("result")) {
										// Only the first result object is read, and its templates
										// field becomes the dialog text.
										JSONObject mess = response.getJSONArray("result").getJSONObject(0);
										textContent=mess.getString("templates");
									}
									// The dialog is signalled on success even when result is
									// absent; textContent then keeps its previous value, null on
									// first use.
									Message message = new Message();
									message.what = 1;
									handler1.sendMessage(message);
										
							} else {
								// The notice request also stops the shared action-bar spinner on
								// failure, which it shares with the branch request.
								mPullToRefreshAttacher.setRefreshComplete();
								DataCleanManager.cleanActivityHttpCache(
										getApplicationContext(),
										request.getCacheKey());
								Toast.makeText(YywdActivity.this, msg,
										Toast.LENGTH_SHORT).show();
							}
						   } 
								else {
								mPullToRefreshAttacher.setRefreshComplete();
								DataCleanManager.cleanActivityHttpCache(
										getApplicationContext(),
										request.getCacheKey());
								Toast.makeText(YywdActivity.this, "网络请求失败！",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							mPullToRefreshAttacher.setRefreshComplete();
							DataCleanManager.cleanActivityHttpCache(
									getApplicationContext(),
									request.getCacheKey());
							Toast.makeText(YywdActivity.this, "网络请求失败！",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						mPullToRefreshAttacher.setRefreshComplete();
						DataCleanManager.cleanActivityHttpCache(
								getApplicationContext(), request.getCacheKey());
						Toast.makeText(YywdActivity.this, "网络请求失败！",
								Toast.LENGTH_SHORT).show();
					}
				});
		// Sets a 90000 ms timeout with 0 retries and a backoff multiplier of 1.0, so a slow notice
		// reply fails once instead of being sent again.
		request.setRetryPolicy(new DefaultRetryPolicy(
				90000,
				0, 1.0F));
		queue.add(request);
	}
	
	/**
	 * Maps each branch id to that branch's full content array of dates; the list rows keep only
	 * the first three dates, so the adapter receives this map for the complete set.
	 */
	HashMap<String, Object> dateCountMap = new HashMap<String, Object>();
	
    /**
     * Message 1 means mList is filled: it binds a new adapter and stops both refresh indicators,
     * the action-bar attacher and the pull-to-refresh list.
     */
    private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
				case 1:
					mAdapter = new YywdAdapter(YywdActivity.this, mList, appobusiid, appobusiname, dateCountMap);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					mPullToRefreshAttacher.setRefreshComplete();
					mPullRefreshListView.onRefreshComplete();
					break;
			}
    		
    	}
    };
    /**
     * Builds the notice dialog from dialog_nomore and uses the check, dialog and textContent
     * fields below, since the click listener needs them after this method returns.
     */
    private Handler handler1 = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(YywdActivity.this);
					dialog = builder.create();
					ScrollView dialogView = (ScrollView) (getLayoutInflater().inflate(R.layout.dialog_nomore, null));
					TextView text=(TextView) dialogView.findViewById(R.id.messages);
					text.setText(textContent);
					check = (CheckBox) dialogView.findViewById(R.id.nomore);
					Button button=(Button) dialogView.findViewById(R.id.btn_commit);
					button.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Writes the flag only when the box is ticked, so closing the dialog
							// without ticking shows the notice again on the next visit.
							if(check.isChecked()){
								SharedPreferences.Editor editor = preferences.edit();
								editor.putBoolean("isFirstYYIn", false);
								editor.commit();
							}
							dialog.dismiss();
						}
					});
					dialog.setView(dialogView,0,0,0,0);
					dialog.show();
					break;
			}
			// Returning false only tells the Handler that the callback did not fully consume the
			// message, so it also passes it to its own handleMessage.
			return false;
		}
	});
    /**
     * Shared between handler1 and its button listener: check and dialog are set when the dialog is
     * built, preferences in onCreate, and textContent by httpRequest1.
     */
    CheckBox check;
    AlertDialog dialog;
	SharedPreferences preferences;
	String textContent;
    boolean isFirstYYIn=false;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			getSupportActionBar().hide();
			setContentView(R.layout.activity_yywd);
			ViewUtils.inject(this);
			// Preferences are read before any request, because the flag decides whether
			// httpRequest1 is sent at all; the default of true means the notice shows until the
			// user opts out.
			preferences = getSharedPreferences("spn_set", MODE_PRIVATE);
			isFirstYYIn = preferences.getBoolean("isFirstYYIn", true);
			Intent intent = getIntent();
			appobusiid = intent.getStringExtra("appobusiid");
			// The screen title comes from the "title" extra and is passed on to the adapter as the
			// business name.
			appobusiname = intent.getStringExtra("title");
			headertitle.setText(appobusiname);
			headerback.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
					overridePendingTransition(R.anim.in_from_left,
							R.anim.out_to_right);
				}
			});
			headerhome.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i=new Intent(YywdActivity.this,MainActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.in_from_left,
							R.anim.out_to_right);
				}
			});

			mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_yywd);
			mPullToRefreshAttacher=PullToRefreshAttacher.get(YywdActivity.this);

			// Shows the action-bar spinner for the first load; httpRequest stops it on every
			// outcome.
			mPullToRefreshAttacher.setRefreshing(true);

			// Only pulling down from the top of the list triggers a refresh, which resends the
			// same branch query.
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mPullRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

						@Override
						public void onRefresh(PullToRefreshBase<ListView> refreshView) {
							httpRequest("http://app.gjj.example/YDAPP/appapi30302.json"+ GjjApplication.getInstance().getPublicField(busstype) + "&appobusiid="+appobusiid);
						}
					});

			// mListView must be set before handler runs, which is why it is assigned before the
			// first request is queued.
			mListView = mPullRefreshListView.getRefreshableView();
			httpRequest("http://app.gjj.example/YDAPP/appapi30302.json"+ GjjApplication.getInstance().getPublicField(busstype) + "&appobusiid="+appobusiid);
			// The notice request goes out together with the branch request; the two replies may
			// arrive in either order.
			if(isFirstYYIn){
				httpRequest1("http://app.gjj.example/YDAPP/appapi30307.json"+ GjjApplication.getInstance().getPublicField("5345"));
			}
		}

	/**
	 * POSTs the branch query and turns each result into a YywdListBean, storing its full date
	 * array in dateCountMap.
	 */
	private void httpRequest(String url) {
		Log.i(TAG,"url === "+ url);
		// A new mList per call means a pull-to-refresh rebuilds the list from scratch;
		// dateCountMap entries are overwritten by branch id, not cleared.
		mList = new ArrayList<YywdListBean>();
		strRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@SuppressWarnings("unused")
					@Override
					public void onResponse(String json) {
						try {
							JSONObject response = new JSONObject(json);
							Log.i(TAG, "response === "+ response.toString());
							String msg = null;

							if (response.has("recode")) {
								String recode = response.getString("recode");// 返回错误码
								if (response.has("msg")) {
									msg = response.getString("msg");// 错误信息
								}
								if (recode.equals("000000")) {
									if(response.has("result")){
										JSONArray result = response.getJSONArray("result");
										for(int i=0;i<result.length();i++){
											JSONObject obj = result.getJSONObject(i);
											YywdListBean mBean = new YywdListBean();
											mBean.setOrgId(obj.getString("appobranchid"));
											mBean.setTitle("网点名称");
											mBean.setInfo(obj.getString("appobranchname"));	
											// content must be present on every branch object; if
											// it is missing, getJSONArray throws and the whole
											// reply goes to the catch branch.
											JSONArray array=obj.getJSONArray("content");
											dateCountMap.put(obj.getString("appobranchid"), array);
											List<YywdSubBean> listsub=new ArrayList<YywdSubBean>();
										  // Takes at most the first three dates: with 5 dates the
										  // row gets 3 sub-items, with 2 it gets 2, and with an
										  // empty array it gets none.
										  for(int j=0;j<3&&j<array.length();j++){
											  JSONObject obj1=array.getJSONObject(j);
											  YywdSubBean sbean=new YywdSubBean();
											  // appodate becomes the sub-item date and appocnt its
											  // info text.
											  sbean.setDate(obj1.getString("appodate"));
											  sbean.setInfo(obj1.getString("appocnt"));
											  listsub.add(sbean);
											}
										  mBean.setYywdlist(listsub);
										  mList.add(mBean);
										}
									}
									Message message = new Message();
									message.what = 1;
									handler.sendMessage(message);
								} else {
									// On a non-success recode both refresh indicators are stopped,
									// so a failed pull-to-refresh does not keep spinning.
									mPullToRefreshAttacher.setRefreshComplete();
									mPullRefreshListView.onRefreshComplete();
									DataCleanManager.cleanActivityHttpCache(
											getApplicationContext(),
											strRequest.getCacheKey());
									Toast.makeText(YywdActivity.this, msg,
											Toast.LENGTH_SHORT).show();
								}
							} else {
								mPullToRefreshAttacher.setRefreshComplete();
								mPullRefreshListView.onRefreshComplete();
								DataCleanManager.cleanActivityHttpCache(
										getApplicationContext(),
										strRequest.getCacheKey());
								Toast.makeText(YywdActivity.this, "网络请求失败！",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							mPullToRefreshAttacher.setRefreshComplete();
							mPullRefreshListView.onRefreshComplete();
							DataCleanManager.cleanActivityHttpCache(
									getApplicationContext(),
									strRequest.getCacheKey());
							Toast.makeText(YywdActivity.this, "网络请求失败！！",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					// Transport failures clear the branch request's cache key and stop both
					// indicators, like the other failure paths.
					@Override
					public void onErrorResponse(VolleyError error) {
						mPullToRefreshAttacher.setRefreshComplete();
						mPullRefreshListView.onRefreshComplete();
						DataCleanManager.cleanActivityHttpCache(
								getApplicationContext(),
								strRequest.getCacheKey());
						Toast.makeText(YywdActivity.this, "网络请求超时！！！",
								Toast.LENGTH_SHORT).show();
					}
				}) {
		};
		// Queues the request; handler or the failure paths run later, when the reply arrives.
		queue.add(strRequest);
	}
}
