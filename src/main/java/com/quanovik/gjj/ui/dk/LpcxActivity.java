/*
 * Shows a paged, searchable list of property projects for an area passed in the Intent, fetched as
 * JSON from a remote endpoint. A keyboard search, the search button, a pull from the top and the
 * first load all restart at page 1 with a new accumulated list, and call httpRequest with index 1.
 * A pull from the bottom calls it with index 2 to append the next page. httpRequest parses one
 * page into mList, appends it to mAllList and posts a message whose what equals the index. The
 * handler then uses the page size to advance pagenum, set loadMoreFlg and switch the footer
 * labels.
 */
package com.quanovik.gjj.ui.dk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectTwentyHoursRequest;
import com.quanovik.gjj.BaseActivity;
import com.quanovik.gjj.Constant;
import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.MainActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanovik.gjj.adapter.LpcxAdapter;
import com.quanovik.gjj.bean.dk.BankBean;
import com.quanovik.gjj.bean.dk.LpcxBean;
import com.quanovik.gjj.bean.dk.LpcxcontentBean;
import com.quanovik.gjj.bean.dk.LpcxmapBean;
import com.quanovik.gjj.utils.ConnectionChecker;
import com.quanovik.gjj.utils.Log;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hxyd.kmgjj.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshAttacher;

/**
 * @ClassName: LpcxActivity
 * @Description: 楼盘查询
 */
@SuppressLint("HandlerLeak")
public class LpcxActivity extends BaseActivity implements Constant {
	/**
	 * Tag for every Log call in this activity.
	 */
	public static final String TAG = "LpcxActivity";
	@ViewInject(R.id.header_icon_back)
	private ImageView headerback;
	@ViewInject(R.id.header_icon_home)
	private ImageView headerhome;
	@ViewInject(R.id.header_title)
	private TextView headertitle;

	/**
	 * Area name from the Intent extra "areaName"; it is only used as the header title.
	 */
	private String areaName;

	private PullToRefreshAttacher mPullToRefreshAttacher;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	/**
	 * Rows of the most recent response only. httpRequest replaces it before each request, and the
	 * handler compares its size with pagerows to decide whether another page exists.
	 */
	private List<LpcxBean> mList;
	/**
	 * Rows of all pages loaded since the last restart. Each restart assigns a new list instance,
	 * which is why message 1 builds a new adapter instead of reusing the old one.
	 */
	private List<LpcxBean> mAllList = new ArrayList<LpcxBean>();
	private LpcxAdapter mAdapter;
	/**
	 * Page number the next request asks for. Restarts reset it to 1, and the handler adds 1 after
	 * each full page.
	 */
	private int pagenum = 1;
	/**
	 * Rows per page, sent to the server and also used as the "page was full" threshold.
	 */
	private int pagerows = 10;

	private RelativeLayout serchLayout;
	private ImageView ivDeleteText;
	private EditText etSearch;
	private Button btnSearch;
	/**
	 * Spinner drawable shown in the footer while more pages may remain.
	 */
	private Drawable loadImg;
	private Drawable imageDrawable;
	/**
	 * When false, a pull from the bottom sends no request and only closes the indicators through
	 * message 4.
	 */
	private Boolean loadMoreFlg = true;
	private Boolean isFirstSearch = true;// 首次进入、尚未发起过查询时为true

	/**
	 * Messages come from httpRequest and the pull listener: 1 is a first page that replaces the
	 * list, 2 is an appended page, and 4 means nothing more to load.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 加载数据
				// A full page means more rows may follow. For example, page 1 returns 10 rows, so
				// pagenum becomes 2 and the next footer pull asks for page 2.
				if (mList.size() >= pagerows) {
					serchLayout.setVisibility(View.VISIBLE);
					pagenum = pagenum + 1;
					loadMoreFlg = true;
					mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
					mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
					mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
					mPullRefreshListView.getLoadingLayoutProxy(false, true).setLoadingDrawable(loadImg);
				} else {
					if (mList.size() == 0) {
						if (isFirstSearch) {
							// 第一次进入，获取全部0条时*不需要*显示搜索框
							serchLayout.setVisibility(View.GONE);
						} else {
							// 第一次查询新条件时，查到0条*需要*显示搜索框
							serchLayout.setVisibility(View.VISIBLE);
						}
					} else {
						serchLayout.setVisibility(View.VISIBLE);
					}
					// A short page marks the end: with 10 rows per page, a page of 7 rows clears
					// the flag and blanks the footer labels, so the next pull from the bottom is
					// answered by message 4.
					loadMoreFlg = false;
					mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("");
					mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("");
					mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("");
					mPullRefreshListView.getLoadingLayoutProxy(false, true).setLoadingDrawable(imageDrawable);
				}
				// mAllList may be a new instance after a restart, so the old adapter would still
				// hold the previous list; rebinding shows the new rows.
				mAdapter = new LpcxAdapter(LpcxActivity.this, mAllList);
				mPullRefreshListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				mPullToRefreshAttacher.setRefreshComplete();
				mPullRefreshListView.onRefreshComplete();
				break;
			// Appended page: mAllList is the same instance that was grown by addAll, so notifying
			// the existing adapter is enough. Example: page 2 returns 4 rows, so loadMoreFlg
			// becomes false and pagenum stays 2.
			case 2:
				if (mList.size() >= pagerows) {
					pagenum = pagenum + 1;
					loadMoreFlg = true;
					mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
					mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
					mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
					mPullRefreshListView.getLoadingLayoutProxy(false, true).setLoadingDrawable(loadImg);
				} else {
					loadMoreFlg = false;
					mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("");
					mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("");
					mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("");
					mPullRefreshListView.getLoadingLayoutProxy(false, true).setLoadingDrawable(imageDrawable);
				}
				mAdapter.notifyDataSetChanged();
				mPullToRefreshAttacher.setRefreshComplete();
				mPullRefreshListView.onRefreshComplete();
				break;
			case 4:// 当最底部时，返回
				// Both the list's own indicator and the attacher's indicator must be closed, or
				// the footer keeps spinning.
				mPullRefreshListView.onRefreshComplete();
				mPullToRefreshAttacher.setRefreshComplete();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout supplies its own header bar, so the action bar is hidden.
		getSupportActionBar().hide();

		setContentView(R.layout.activity_dk_lpcx);
		// Fills the @ViewInject fields. It must run after setContentView and before headertitle is
		// used on the next lines.
		ViewUtils.inject(this);

		areaName = getIntent().getStringExtra("areaName");

		headertitle.setText(areaName);

		// 标题栏左侧“返回”按钮，点击结束当前Activity
		headerback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Slides this screen out to the right when it closes.
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});

		// 标题栏右侧“首页”按钮，点击进入首页
		headerhome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(LpcxActivity.this, MainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});

		// 初始化控件
		serchLayout = (RelativeLayout) findViewById(R.id.top);
		ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
		etSearch = (EditText) findViewById(R.id.etSearch);
		btnSearch = (Button) findViewById(R.id.btnSearch);

		// 删除输入内容
		ivDeleteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etSearch.setText("");
			}
		});

		// 监听输入框的内容变化
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() != 0) { // 输入框内有文字，后面出现删除按钮
					ivDeleteText.setVisibility(View.VISIBLE);
				} else { // 输入框没有文字，后面消失删除按钮
					ivDeleteText.setVisibility(View.GONE);
				}
			}
		});

		// 是否软键盘搜索
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Reacts either to the keyboard's search action or to a hardware Enter key event.
				// Returning true consumes every editor action, matched or not.
				if ((EditorInfo.IME_ACTION_SEARCH == actionId) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					InputMethodManager imm = (InputMethodManager) etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					// A blank keyword sends an empty projectname. Otherwise the trimmed text is
					// URL-encoded as UTF-8, for example "park lane" becomes "park+lane".
					if ("".equals(etSearch.getText().toString().trim())) {
						// Clearing isFirstSearch makes a zero-row result keep the search bar
						// visible.
						isFirstSearch = false;
						pagenum = 1;
						// A new list instance, so the rows from earlier pages are dropped and
						// message 1 rebinds the adapter.
						mAllList = new ArrayList<LpcxBean>();
						// Shows the attacher's refresh indicator while the request runs.
						mPullToRefreshAttacher.setRefreshing(true);
						httpRequest("http://app.gjj.example/YDAPP/appapi00802.json" + GjjApplication.getInstance().getPublicField("5081") + "&instcode=&projectname=" + "&pagenum=" + pagenum + "&pagerows=" + pagerows, 1);
					} else {
						isFirstSearch = false;
						pagenum = 1;
						mAllList = new ArrayList<LpcxBean>();
						mPullToRefreshAttacher.setRefreshing(true);
						try {
							httpRequest("http://app.gjj.example/YDAPP/appapi00802.json" + GjjApplication.getInstance().getPublicField("5081") + "&instcode=&projectname=" + URLEncoder.encode(etSearch.getText().toString().trim(), "UTF-8") + "&pagenum=" + pagenum
									+ "&pagerows=" + pagerows, 1);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
				return true;
			}
		});

		// 搜索
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same restart as the keyboard search action, started from the button instead.
				InputMethodManager imm = (InputMethodManager) etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				if ("".equals(etSearch.getText().toString().trim())) {
					isFirstSearch = false;
					pagenum = 1;
					mAllList = new ArrayList<LpcxBean>();
					mPullToRefreshAttacher.setRefreshing(true);
					httpRequest("http://app.gjj.example/YDAPP/appapi00802.json" + GjjApplication.getInstance().getPublicField("5081") + "&instcode=&projectname=" + "&pagenum=" + pagenum + "&pagerows=" + pagerows, 1);
				} else {
					isFirstSearch = false;
					pagenum = 1;
					mAllList = new ArrayList<LpcxBean>();
					mPullToRefreshAttacher.setRefreshing(true);
					try {
						httpRequest("http://app.gjj.example/YDAPP/appapi00802.json" + GjjApplication.getInstance().getPublicField("5081") + "&instcode=&projectname=" + URLEncoder.encode(etSearch.getText().toString().trim(), "UTF-8") + "&pagenum=" + pagenum
								+ "&pagerows=" + pagerows, 1);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		});

		loadImg = getResources().getDrawable(R.drawable.default_ptr_rotate);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_lpcx);
		// BOTH enables both gestures: pulling from the start reloads page 1, and pulling from the
		// end loads the page held in pagenum.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					isFirstSearch = false;
					pagenum = 1;
					mAllList = new ArrayList<LpcxBean>();
					// The keyword is read again at pull time, so text typed but not yet submitted
					// also filters the reload.
					if ("".equals(etSearch.getText().toString().trim())) {
						httpRequest("http://app.gjj.example/YDAPP/appapi00802.json" + GjjApplication.getInstance().getPublicField("5081") + "&instcode=&projectname=" + "&pagenum=" + pagenum + "&pagerows=" + pagerows, 1);
					} else {
						try {
							httpRequest("http://app.gjj.example/YDAPP/appapi00802.json" + GjjApplication.getInstance().getPublicField("5081") + "&instcode=&projectname=" + URLEncoder.encode(etSearch.getText().toString().trim(), "UTF-8") + "&pagenum="
									+ pagenum + "&pagerows=" + pagerows, 1);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				} else {
					isFirstSearch = false;
					// After a short page, a pull from the end only closes the indicators.
					if (!loadMoreFlg) {
						Message message = new Message();
						message.what = 4;
						handler.sendMessage(message);
					} else if ("".equals(etSearch.getText().toString().trim())) {
						// pagenum was already advanced by the handler after the last full page.
						// Index 2 makes the handler append rows instead of rebinding.
						httpRequest("http://app.gjj.example/YDAPP/appapi00802.json" + GjjApplication.getInstance().getPublicField("5081") + "&instcode=&projectname=" + "&pagenum=" + pagenum + "&pagerows=" + pagerows, 2);
					} else {
						try {
							httpRequest("http://app.gjj.example/YDAPP/appapi00802.json" + GjjApplication.getInstance().getPublicField("5081") + "&instcode=&projectname=" + URLEncoder.encode(etSearch.getText().toString().trim(), "UTF-8") + "&pagenum="
									+ pagenum + "&pagerows=" + pagerows, 2);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});

		mListView = mPullRefreshListView.getRefreshableView();
		// Shows both refresh indicators before the first request is sent.
		mPullRefreshListView.setRefreshing(true);
		mPullToRefreshAttacher = PullToRefreshAttacher.get(this);
		mPullToRefreshAttacher.setRefreshing(true);
		// The initial load asks for page 1, filtered by the keyword WdcxActivity hands over
		// (selectType "1"). isFirstSearch stays true until the user searches or pulls.
		if ("1".equals(getIntent().getStringExtra("selectType"))) etSearch.setText(getIntent().getStringExtra("selectValue"));
		// Unlike the other requests, this one encodes the keyword with Uri.encode, which turns a
		// space into %20, for example "park%20lane". The literal pagenum=1 matches pagenum's
		// initial value.
		httpRequest("http://app.gjj.example/YDAPP/appapi00802.json" + GjjApplication.getInstance().getPublicField("5081") + "&instcode=&projectname=" + android.net.Uri.encode(etSearch.getText().toString().trim()) + "&pagenum=1&pagerows=" + pagerows, 1);

	}

	/*
	 * 请求楼盘数据，解析成功后以 index 作为消息类型通知 handler
	 */
	private void httpRequest(String url, final int index) {
		Log.i(TAG, "url === " + url);
		ConnectionChecker connectionChecker = new ConnectionChecker(this);
		// With no connection the indicators are stopped and no message is sent, so pagenum and
		// loadMoreFlg keep their values.
		if (!connectionChecker.Check()) {
			mPullToRefreshAttacher.setRefreshComplete();
			mPullRefreshListView.onRefreshComplete();
		} else {
			// A fresh list for each request, so the handler's size check counts only the rows of
			// this page.
			mList = new ArrayList<LpcxBean>();
			JsonObjectTwentyHoursRequest jsonObjectTwentyHoursRequest = new JsonObjectTwentyHoursRequest(url, null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					Log.i(TAG, "response = " + response.toString());
					try {
						String recode = "";
						String msg = null;
						// The expected response has "recode", an optional "msg" and "result", an
						// array of rows. Each row is an array of objects carrying "title"/"info"
						// and optionally "map" or "bank".
						if (response.has("recode")) {
							recode = response.getString("recode");
							if (response.has("msg")) {
								msg = response.getString("msg");
							}
							// Only recode "000000" leads to parsing and a handler message; any
							// other code closes the indicators and shows the server's msg.
							if (recode.equals("000000")) {
								// If "result" is missing, mList stays empty but the message is
								// still sent, so the handler treats it as a last page.
								if (response.has("result")) {
									JSONArray result = response.getJSONArray("result");

									for (int i = 0; i < result.length(); i++) {
										JSONArray list = result.getJSONArray(i);
										LpcxBean mBean = new LpcxBean();
										List<LpcxcontentBean> zList = new ArrayList<LpcxcontentBean>();
										for (int j = 0; j < list.length(); j++) {
											LpcxcontentBean zbean = new LpcxcontentBean();
											if (list.getJSONObject(j).has("info")) {
												zbean.setInfo(list.getJSONObject(j).getString("info"));
											}
											if (list.getJSONObject(j).has("title")) {
												zbean.setTitle(list.getJSONObject(j).getString("title"));
											}
											// 地址行带楼盘的地图位置，合作银行行带各银行，交给详情页
											if (list.getJSONObject(j).has("map")) {
												// "map" and "bank" arrive as JSON strings and are
												// parsed with Gson onto the row bean. A later object
												// in the same row overwrites an earlier one.
												mBean.setMap(new Gson().fromJson(list.getJSONObject(j).getString("map"), LpcxmapBean.class));
											}
											if (list.getJSONObject(j).has("bank")) {
												mBean.setBank(new Gson().<List<BankBean>>fromJson(list.getJSONObject(j).getString("bank"), new TypeToken<List<BankBean>>() {}.getType()));
											}
											zList.add(zbean);
										}
										mBean.setLpcxsub(zList);
										mList.add(mBean);
									}

									// Rows are appended only after the whole page has parsed; a
									// parse exception stops here and is caught below.
									mAllList.addAll(mList);
								}

								// The message type is the caller's index, so one parsing path
								// serves both the first-page (1) and the append (2) case.
								Message message = new Message();
								message.what = index;
								handler.sendMessage(message);
							} else {
								mPullToRefreshAttacher.setRefreshComplete();
								mPullRefreshListView.onRefreshComplete();
								Toast.makeText(LpcxActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
						} else {
							// A response without "recode" counts as a failed request.
							Toast.makeText(LpcxActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
							mPullToRefreshAttacher.setRefreshComplete();
						}
					} catch (Exception e) {
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Transport or HTTP errors show the same failure text and close both
					// indicators.
					Toast.makeText(LpcxActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
					mPullToRefreshAttacher.setRefreshComplete();
					mPullRefreshListView.onRefreshComplete();
				}
			});
			// Queued on the shared request queue; the listeners above run when it completes.
			queue.add(jsonObjectTwentyHoursRequest);
		}
	}
}
