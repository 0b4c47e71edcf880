/*
 * Shows a pull-to-refresh list of areas loaded by a GET request, and opens LpcxActivity or
 * AreaActivity for a typed keyword or a tapped row, depending on the title resource id the
 * launching intent passed. onCreate wires the header, the search box and the list, then starts the
 * first load at once instead of waiting for a pull. areaRequest turns the reply into a new list
 * and posts message 1 to handler, which points mList and the adapter at that list and stops the
 * refresh spinner. Each failure path instead stops the spinner, clears the cached entry under the
 * request's cache key and shows a toast. mList is assigned only in handler, and the row click
 * listener reads it by position.
 */
package com.quanovik.gjj.ui.wdcx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.quanovik.gjj.adapter.AreaAdapter;
import com.quanovik.gjj.bean.wdcx.AreaBean;
import com.quanovik.gjj.ui.dk.LpcxActivity;
import com.quanovik.gjj.utils.ConnectionChecker;
import com.quanovik.gjj.utils.DataCleanManager;
import com.quanovik.gjj.utils.Log;
import com.hxyd.kmgjj.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshAttacher;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher.OnRefreshListener;

@SuppressLint("HandlerLeak")
public class WdcxActivity extends BaseActivity implements Constant {
	public static final String TAG = "WdcxActivity";
	// 返回按钮
	@ViewInject(R.id.header_icon_back)
	private ImageView headerback;
	// 跳转到主页
	@ViewInject(R.id.header_icon_home)
	private ImageView headerhome;
	// 标题
	@ViewInject(R.id.header_title)
	private TextView headertitle;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread, so handleMessage may touch views directly.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// what == 1 is the only message sent, after a successful parse; mList and the adapter
			// switch together to the list that areaRequest just filled (msg.obj).
			case 1:
				mList = (List<AreaBean>) msg.obj;
				mAdapter = new AreaAdapter(WdcxActivity.this, mList);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				mPullToRefreshAttacher.setRefreshComplete();
				break;
			default:
				break;
			}
		}
	};
	private AreaAdapter mAdapter;
	private List<AreaBean> mList;
	private ListView mListView;
	private PullToRefreshAttacher mPullToRefreshAttacher;
	@ViewInject(R.id.etSearch)
	private EditText etSearch;
	@ViewInject(R.id.ivDeleteText)
	private ImageView ivDeleteText;
	@ViewInject(R.id.btnSearch)
	private Button btnSearch;
	
	@ViewInject(R.id.top)
	private RelativeLayout serchLayout; 
	/**
	 * String resource id from the intent extra "titleId" (0 when absent). It is both the header
	 * text and the routing switch: R.string.bmfw_hzlpcx sends searches and row taps to
	 * LpcxActivity, and any other value sends them to AreaActivity.
	 */
	private int titleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().hide();
		setContentView(R.layout.activity_wdcx);

		// Must come after setContentView so the @ViewInject fields can find their views; the
		// listener setup below dereferences those fields right away.
		ViewUtils.inject(this);
		
		titleId = getIntent().getIntExtra("titleId", 0);
		
		headertitle.setText(titleId);

		headerback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// Leaving slides in from the left and out to the right, the reverse of the
				// right-in, left-out animation used when this screen opens the next one.
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		});

		headerhome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts MainActivity on top without calling finish, so this screen stays in the
				// back stack.
				Intent i = new Intent(WdcxActivity.this, MainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		});
		//清除文本按钮
		ivDeleteText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				etSearch.setText("");
			}
		});

		//文本框添加文字变化监听器
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is shown only while the box holds text, for example hidden
				// again right after ivDeleteText empties it.
				if (s.length() == 0) {
					ivDeleteText.setVisibility(View.GONE);
				} else {
					ivDeleteText.setVisibility(View.VISIBLE);
				}
			}

		});
		//设置键盘监听
				etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener(){
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						// Reacts both to the keyboard's search action and to a hardware Enter key;
						// event is null for many IME actions, hence the null check. The method
						// returns true for every action, so all editor actions are consumed, not
						// just the matching ones.
						if(EditorInfo.IME_ACTION_SEARCH == actionId||(null!=event&&event.getKeyCode()==KeyEvent.KEYCODE_ENTER)) {
							 InputMethodManager imm =(InputMethodManager)etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
						     imm.hideSoftInputFromWindow(etSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //隐藏键盘  
						     String keyword = etSearch.getText().toString().trim();
						     //进入列表
						     if (titleId == R.string.bmfw_hzlpcx) {
						    	Intent intent = new Intent(WdcxActivity.this, LpcxActivity.class);
						    	intent.putExtra("areaName", "楼盘查询");
								if (keyword.equals("")) {
									intent.putExtra("selectType", "2");
								} else {
									intent.putExtra("selectType", "1");
								}
								intent.putExtra("selectValue", keyword);
								startActivity(intent);
								overridePendingTransition(R.anim.in_from_right,
										R.anim.out_to_left);
							} else {
								Intent intent = new Intent(WdcxActivity.this, AreaActivity.class);
								intent.putExtra("areaName", "网点查询");
								if (keyword.equals("")) {
									intent.putExtra("selectType", "2");
								} else {
									intent.putExtra("selectType", "1");
								}
								intent.putExtra("selectValue", keyword);
								startActivity(intent);
								overridePendingTransition(R.anim.in_from_right,
										R.anim.out_to_left);
							}
						     
						}
						return true;
					}});
				
				//搜索按钮
				btnSearch.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						InputMethodManager imm = (InputMethodManager) etSearch
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etSearch
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘
						String keyword = etSearch.getText().toString()
								.trim();
						// Repeats the editor-action routing line for line, so any change to the
						// extras or targets has to be made in both places.
						if (titleId == R.string.bmfw_hzlpcx) {
							Intent intent = new Intent(WdcxActivity.this,
									LpcxActivity.class);
							intent.putExtra("areaName", "楼盘查询");
							if (keyword.equals("")) {
								intent.putExtra("selectType", "2");
							} else {
								intent.putExtra("selectType", "1");
							}
							intent.putExtra("selectValue", keyword);
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_right,
									R.anim.out_to_left);
						} else {
							Intent intent = new Intent(WdcxActivity.this,
									AreaActivity.class);
							intent.putExtra("areaName", "网点查询");
							if (keyword.equals("")) {
								intent.putExtra("selectType", "2");
							} else {
								intent.putExtra("selectType", "1");
							}
							intent.putExtra("selectValue", keyword);
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_right,
									R.anim.out_to_left);
						}
					}
				});

		// A pull reissues the same request as the initial load below, and each load replaces the
		// whole list rather than appending to it.
		mPullToRefreshAttacher = PullToRefreshAttacher.get(this);
		mListView = (ListView) findViewById(R.id.lv_wdcx);
		mPullToRefreshAttacher.addRefreshableView(mListView,
				new OnRefreshListener() {
					@Override
					public void onRefreshStarted(View view) {
						String url = "http://app.zfgjj.km.gov.cn/YDAPP/appapi20201.json"
								+ GjjApplication.getInstance().getPublicField(
										"5101");
						areaRequest(url);
					}
				});
		// The first load is not triggered by a pull, so the spinner is switched on by hand here
		// and later stopped by handler or by a failure path.
		mPullToRefreshAttacher.setRefreshing(true);
		String url = "http://app.zfgjj.km.gov.cn/YDAPP/appapi20201.json"
				+ GjjApplication.getInstance().getPublicField("5101");
		areaRequest(url);

		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (titleId == R.string.bmfw_hzlpcx) {
					Intent intent = new Intent(WdcxActivity.this,
							LpcxActivity.class);
					// position indexes mList, which matches the rows on screen because handler
					// always sets mList and the adapter from the same list.
					intent.putExtra("areaName", mList.get(position)
							.getAreaName());
					intent.putExtra("selectType", "3");
					intent.putExtra("selectValue", mList.get(position)
							.getAreaId());
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				} else {
					Intent intent = new Intent(WdcxActivity.this,
							AreaActivity.class);
					intent.putExtra("areaName", mList.get(position)
							.getAreaName());
					intent.putExtra("selectType", "3");
					intent.putExtra("selectValue", mList.get(position)
							.getAreaId());
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				}
			}
		});
	}

	/**
	 * Kept as a field rather than a local because the anonymous callbacks below read
	 * request.getCacheKey(), and a local variable cannot be used inside its own initializer. Each
	 * call to areaRequest overwrites it.
	 */
	private JsonObjectTwentyHoursRequest request;

	/**
	 * When ConnectionChecker reports no connection, no request is sent and the spinner is simply
	 * stopped; otherwise the request is queued and the result arrives later through the listeners.
	 */
	private void areaRequest(String url) {
		Log.i(TAG, "url === " + url);
		if (!new ConnectionChecker(this).Check()) {
			// 关闭刷新提示
			mPullToRefreshAttacher.setRefreshComplete();
		} else {
			// A fresh list is filled by this request; mList and the adapter are switched to it only
			// when message 1 arrives.
			final List<AreaBean> list = new ArrayList<AreaBean>();
			request = new JsonObjectTwentyHoursRequest(Method.GET, url, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								String msg = null;
								// Expected reply: a "recode" string, an optional "msg" and a
								// "result" whose text must parse as a JSON array. A non-array
								// result makes getAsJsonArray throw, which lands in the catch
								// block below.
								if (response.has("recode")) {
									String recode = response
											.getString("recode");
									if (response.has("msg"))
										msg = response.getString("msg");
									if (recode.equals("000000")) {
										if (response.has("result")) {
											JsonParser parser = new JsonParser();
											JsonElement el = parser
													.parse(response
															.getString("result"));
											JsonArray ja = el.getAsJsonArray();
											Gson gson = new GsonBuilder().create();
											Iterator<JsonElement> it = ja
													.iterator();
											while (it.hasNext()) {
												JsonElement je = it.next();
												AreaBean bean = gson.fromJson(
														je, AreaBean.class);
												list.add(bean);
											}
										}
										// Reached for any "000000" recode, even with no "result"
										// key; in that case the posted list is empty and the
										// screen shows no rows.
										Message message = new Message();
										message.what = 1;
										message.obj = list;
										handler.sendMessage(message);
									} else {
										mPullToRefreshAttacher.setRefreshComplete();
										// Drops the entry stored under this request's cache key,
										// so the failed reply is not kept, then shows the server's
										// msg text.
										DataCleanManager
												.cleanActivityHttpCache(
														getApplicationContext(),
														request.getCacheKey());
										Toast.makeText(WdcxActivity.this, msg,
												Toast.LENGTH_SHORT).show();
									}
								} else {
									mPullToRefreshAttacher.setRefreshComplete();
									DataCleanManager.cleanActivityHttpCache(
											getApplicationContext(),
											request.getCacheKey());
									Toast.makeText(WdcxActivity.this, "网络请求失败！",
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								mPullToRefreshAttacher.setRefreshComplete();
								DataCleanManager.cleanActivityHttpCache(
										getApplicationContext(),
										request.getCacheKey());
								Toast.makeText(WdcxActivity.this, "网络请求失败！",
										Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mPullToRefreshAttacher.setRefreshComplete();
							DataCleanManager.cleanActivityHttpCache(
									getApplicationContext(),
									request.getCacheKey());
							Toast.makeText(WdcxActivity.this, "网络请求失败！", Toast.LENGTH_SHORT)
									.show();
						}
					});
			// Adding to the queue starts the request asynchronously; nothing on the list changes
			// until one of the listeners above runs.
			queue.add(request);
		}
	}

	/**
	 * Adds nothing beyond the superclass behaviour.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

}
