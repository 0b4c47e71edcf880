/*
 * Shows the condition choices for one consultation item and passes the picked conditions on to
 * YwzxydActivity. onCreate reads the item id, name, title and sub list from the Intent and calls
 * httpRequest, which fills mList with condition groups from the server. A success posts message 1
 * to handler, which runs buildView to create one RadioGroup per entry and shows the submit button.
 * Pulling the scroll view repeats the same request. The submit handler finds each RadioGroup again
 * by the id buildView gave it, so the two id schemes must stay in step, and it forwards the
 * choices as a query-string fragment.
 */
package com.quanovik.gjj.ui.gjj;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.quanovik.gjj.bean.gjj.Consultsub;
import com.quanovik.gjj.bean.gjj.YwzxtjBean;
import com.quanovik.gjj.utils.DataCleanManager;
import com.quanovik.gjj.utils.Log;
import com.hxyd.kmgjj.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshAttacher;

/**
 * 业务咨询条件选择页面
 */
@SuppressLint("HandlerLeak")
public class YwzxtjActivity extends BaseActivity implements Constant {
	public static final String TAG = "YwzxtjActivity";
	@ViewInject(R.id.header_icon_back)
	private ImageView headerback;
	@ViewInject(R.id.header_icon_home)
	private ImageView headerhome;
	@ViewInject(R.id.header_title)
	private TextView headertitle;
	@ViewInject(R.id.btn_ywzxtj)
	private Button btn_ywzxtj;
	@ViewInject(R.id.layout_ywzxtj)
	private LinearLayout layout_ywzxtj;
	@ViewInject(R.id.scrollview_ywzxtj)
	private ScrollView scrollview_ywzxtj;

	/**
	 * Values from the launching Intent; consultitemid goes into every request URL, and
	 * consultitem, consultitemid and consultsub are passed on unchanged in the submit Intent.
	 */
	private String consultitemid;
	private String consultitem;
	private String conditionTitle;
	private List<Consultsub> consultsub;

	/**
	 * Kept as a field so the response callbacks can read its cache key on failure.
	 */
	private JsonObjectTwentyHoursRequest request;
	/**
	 * Condition groups from the last response; replaced by a new empty list at the start of each
	 * request, and read by both buildView and the submit handler.
	 */
	private List<YwzxtjBean> mList;
	/**
	 * Scratch params, replaced for every view added in buildView; RadioGroup.LayoutParams fits
	 * here because it extends LinearLayout.LayoutParams.
	 */
	private LinearLayout.LayoutParams mLayoutParams;// 布局
	private int WRAP_CONTENT;
	private int MATCH_PARENT;

	/**
	 * Rebuilt from scratch on each submit click.
	 */
	private StringBuffer sb;

	private PullToRefreshAttacher mPullToRefreshAttacher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_ywzxtj);
		ViewUtils.inject(this);

		Intent intent = getIntent();
		consultitemid = intent.getStringExtra("consultitemid");
		consultitem = intent.getStringExtra("consultitem");
		conditionTitle = intent.getStringExtra("conditionTitle");
		// The list is not used on this screen; it is only passed back out in the submit Intent.
		consultsub = (List<Consultsub>) intent.getSerializableExtra("consultsub");

		// An empty conditionTitle makes the header fall back to the item's own name.
		if (conditionTitle.equals("")) {
			headertitle.setText(consultitem);
		} else {
			headertitle.setText(conditionTitle);
		}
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
				Intent i = new Intent(YwzxtjActivity.this, MainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});

		MATCH_PARENT = LinearLayout.LayoutParams.MATCH_PARENT;
		WRAP_CONTENT = LinearLayout.LayoutParams.WRAP_CONTENT;

		mPullToRefreshAttacher = PullToRefreshAttacher.get(this);
		// Shows the indicator before the first load; every success and failure path in httpRequest
		// ends it with setRefreshComplete.
		mPullToRefreshAttacher.setRefreshing(true);
		mPullToRefreshAttacher.addRefreshableView(scrollview_ywzxtj,
				new uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher.OnRefreshListener() {
			@Override
			public void onRefreshStarted(View view) {
				// Pull-to-refresh repeats the initial request; httpRequest replaces mList, and
				// buildView then clears and rebuilds the groups.
				httpRequest("http://app.fund.example/YDAPP/appapi20102.json" + GjjApplication.getInstance().getPublicField("5201")
						+ "&consultitemid=" + consultitemid);
			}
		});

		btn_ywzxtj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sb = new StringBuffer();
				// Group i was given id i+10 in buildView, so this lookup relies on mList still
				// being the list the views were built from.
				for (int i = 0; i < mList.size(); i++) {
					RadioGroup group = (RadioGroup) layout_ywzxtj.findViewById(i + 10);
					Log.i(TAG, "group.getCheckedRadioButtonId() === " + group.getCheckedRadioButtonId());
					// -1 means nothing is checked, so that group adds nothing; a checked button
					// whose tag is null or empty is skipped as well.
					if (group.getCheckedRadioButtonId() != -1) {
						if (group.findViewById(group.getCheckedRadioButtonId()).getTag() != null
								&& !group.findViewById(group.getCheckedRadioButtonId()).getTag().equals("")) {
							
							// Group numbers are 1-based: a choice tagged C7 in the first group
							// appends "&conditionid1=C7".
							sb.append("&conditionid" + (i + 1) + "=" + group.findViewById(group.getCheckedRadioButtonId()).getTag());
						}
					}
				}
				Intent intent = new Intent(YwzxtjActivity.this, YwzxydActivity.class);
				intent.putExtra("consultitemid", consultitemid);
				intent.putExtra("consultitem", consultitem);
				intent.putExtra("consultsub", (Serializable) consultsub);
				// The fragment is empty or starts with "&", so the next screen appends it straight
				// onto its request URL.
				intent.putExtra("condition", sb.toString());
				
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});

		httpRequest("http://app.fund.example/YDAPP/appapi20102.json" + GjjApplication.getInstance().getPublicField("5201")
				+ "&consultitemid=" + consultitemid);
	}

	/**
	 * Only message 1 is handled; it arrives after mList is filled, turns the data into views,
	 * shows the submit button and stops the refresh indicator.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				buildView();
				btn_ywzxtj.setVisibility(View.VISIBLE);
				mPullToRefreshAttacher.setRefreshComplete();
				break;
			}
		}
	};

	/**
	 * 动态生成控件
	 */
	private void buildView() {
		// Clearing first keeps a refresh from stacking new groups under the old ones.
		layout_ywzxtj.removeAllViews();
		/**
		 * 遍历条件组列表
		 */
		for (int i = 0; i < mList.size(); i++) {
			RadioGroup mRadioGroup = new RadioGroup(this);
			mRadioGroup.setOrientation(LinearLayout.VERTICAL);
			// Group ids run 10, 11, 12 and so on; the submit handler finds groups by this same
			// number.
			mRadioGroup.setId(i + 10);
			/**
			 * 条件列表
			 */
			for (int j = 0; j < mList.get(i).getGroup().size(); j++) {
				// Each subgroup gets a bold heading inside the same RadioGroup, so all buttons
				// under one i share a single selection.
				TextView mTextView = new TextView(this);
				mTextView.setTextSize(16);
				mTextView.setText(mList.get(i).getGroup().get(j).getGroupname());
				mTextView.getPaint().setFakeBoldText(true);
				mLayoutParams = new RadioGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
				mRadioGroup.addView(mTextView, mLayoutParams);
				/**
				 * 条件内容列表
				 */
				for (int k = 0; k < mList.get(i).getGroup().get(j).getConditiongroups().size(); k++) {
					RadioButton mRadioButton = new RadioButton(this);
					// Only the first button of the first subgroup starts checked, giving every
					// group a default choice.
					if (j == 0 && k == 0) {
						mRadioButton.setChecked(true);
					}
					mRadioButton.setTextSize(16);
					mRadioButton.setButtonDrawable(R.drawable.selector_radio);
					mRadioButton.setText(mList.get(i).getGroup().get(j).getConditiongroups().get(k).getConditiondetail());
					// The id encodes the position: for i=0, j=1, k=2 it is 100+10+1+2=113. The
					// submit handler reads the checked id from the group rather than computing it.
					mRadioButton.setId((i + 1) * 100 + j * 10 + 1 + k);
					// The tag carries the condition id that submit sends on.
					mRadioButton.setTag(mList.get(i).getGroup().get(j).getConditiongroups().get(k).getConditionid());
					mLayoutParams = new RadioGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
					mLayoutParams.setMargins(4, 4, 4, 4);
					mRadioGroup.addView(mRadioButton, mLayoutParams);
				}
			}
			mLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
			mLayoutParams.setMargins(16, 24, 0, 0);
			layout_ywzxtj.addView(mRadioGroup, mLayoutParams);

			// A divider line follows every group.
			ImageView line = new ImageView(this);
			line.setBackgroundResource(R.drawable.line_radio_repeat);
			mLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
			mLayoutParams.setMargins(16, 0, 16, 0);
			layout_ywzxtj.addView(line, mLayoutParams);
		}
	}

	/**
	 * 网络请求
	 * 
	 * @param url
	 */
	private void httpRequest(String url) {
		Log.i(TAG, "url === " + url);
		// A fresh list is made before sending, so entries from an earlier load never mix with the
		// new ones.
		mList = new ArrayList<YwzxtjBean>();
		request = new JsonObjectTwentyHoursRequest(com.android.volley.Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, "response === " + response.toString());
						String msg = null;
						try {
							// A missing recode, a non-success recode, an exception while parsing
							// and a Volley error all end alike: the refresh stops, the request's
							// cache key goes to DataCleanManager.cleanActivityHttpCache, and a
							// toast is shown.
							if (response.has("recode")) {
								String recode = response.getString("recode");
								if (response.has("msg")) {
									msg = response.getString("msg");
								}
								// Only the recode "000000" leads to a success; msg is then
								// ignored.
								if (recode.equals("000000")) {
									if (response.has("result")) {
										JsonParser parser = new JsonParser();
										// result is read as text and parsed by Gson, so an array
										// value works through its JSON string; a non-array makes
										// getAsJsonArray throw, which lands in the catch.
										JsonElement el = parser.parse(response.getString("result"));
										JsonArray ja = el.getAsJsonArray();

										Gson gson = new GsonBuilder().create();
										Iterator<JsonElement> it = ja.iterator();
										while (it.hasNext()) {
											JsonElement je = it.next();
											// Gson maps each element onto YwzxtjBean by field
											// name.
											YwzxtjBean ybean = gson.fromJson(je, YwzxtjBean.class);
											mList.add(ybean);
										}
									}
									// Success without a result field still sends message 1, which
									// builds an empty page.
									Message message = new Message();
									message.what = 1;
									handler.sendMessage(message);
								} else {
									mPullToRefreshAttacher.setRefreshComplete();
									// 删除缓存
									DataCleanManager.cleanActivityHttpCache(getApplicationContext(), request.getCacheKey());
									// msg stays null when the response has no msg field.
									Toast.makeText(YwzxtjActivity.this, msg, Toast.LENGTH_SHORT).show();
								}
							} else {
								mPullToRefreshAttacher.setRefreshComplete();
								// 删除缓存
								DataCleanManager.cleanActivityHttpCache(getApplicationContext(), request.getCacheKey());
								Toast.makeText(YwzxtjActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							mPullToRefreshAttacher.setRefreshComplete();
							// 删除缓存
							DataCleanManager.cleanActivityHttpCache(getApplicationContext(), request.getCacheKey());
							Toast.makeText(YwzxtjActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
						}
						
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mPullToRefreshAttacher.setRefreshComplete();
						// 删除缓存
						DataCleanManager.cleanActivityHttpCache(getApplicationContext(), request.getCacheKey());
						Toast.makeText(YwzxtjActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
					}
				});
		// queue is not declared in this class; once queued, the request calls back into the
		// listeners above.
		queue.add(request);
	}

}
