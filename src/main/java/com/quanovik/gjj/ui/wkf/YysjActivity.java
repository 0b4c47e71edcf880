/*
 * Shows the bookable time slots for one branch, business and date, and opens the booking
 * confirmation screen when the user taps a slot that still has places. onCreate reads the branch,
 * business and date from a DateCountParcelable extra, shows the pull-to-refresh spinner, and POSTs
 * one slot query. httpRequest parses the reply into mList on the response callback and posts a
 * message to handler, which binds mList to a new YysjAdapter. The date button reopens the calendar
 * with the same data and closes this screen.
 */
package com.quanovik.gjj.ui.wkf;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quanovik.gjj.BaseActivity;
import com.quanovik.gjj.Constant;
import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.MainActivity;
import com.quanovik.gjj.adapter.YysjAdapter;
import com.quanovik.gjj.bean.wkf.YysjBean;
import com.quanovik.gjj.bean.wkf.YysjListBean;
import com.quanovik.gjj.common.DateBeanParcelable;
import com.quanovik.gjj.common.DateCountParcelable;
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

/**
 * 预约时段
 *文件名：YysjActivity.java
 */
@SuppressLint("HandlerLeak")
public class YysjActivity extends BaseActivity implements Constant{

	public static final String TAG = "YysjActivity";
	@ViewInject(R.id.header_icon_back)
	private ImageView headerback;
	@ViewInject(R.id.header_icon_home)
	private ImageView headerhome;
	@ViewInject(R.id.header_title)
	private TextView headertitle;
	@ViewInject(R.id.btn_yyrq)
	private Button butt;
	//业务类型
	private String busstype = "5341";
	/**
	 * Holds the request most recently built by httpRequest; its callbacks read this field to get
	 * the cache key they clear on failure.
	 */
	private StringRequest request;
	/**
	 * Section list for the pinned-header adapter; httpRequest replaces it and adds at most one
	 * section.
	 */
	private List<YysjBean> mList;
	@ViewInject(R.id.lv_yysj_list)
	private ListView mListView;
	private YysjAdapter mAdapter;
	private PullToRefreshAttacher mPullToRefreshAttacher;
	private TextView yyrq;
	private String orgid,orgiddate;
	private String orgname,appobusiid,appobusiname;
	/**
	 * Dates carried in from the calendar screen; they are only passed back when the date button
	 * rebuilds the parcelable.
	 */
	private ArrayList<DateBeanParcelable> listData;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			getSupportActionBar().hide();
			setContentView(R.layout.activity_yysj);
			ViewUtils.inject(this);
			yyrq=(TextView) findViewById(R.id.tv_yyrq);
			// The "dateCount" extra is required: if it is absent, getParcelableExtra returns null
			// and the next line throws, so every caller must put a DateCountParcelable under this
			// key.
			DateCountParcelable dateCount = (DateCountParcelable) getIntent().getParcelableExtra("dateCount");
			listData=dateCount.getListData();
			appobusiid=dateCount.getAppobusiid();
			appobusiname=dateCount.getAppobusiname();
			orgid=dateCount.getOrgid();
			orgiddate=dateCount.getOrgdate();
			orgname=dateCount.getOrgname();
			yyrq.setText(orgiddate);
			Log.i(TAG, orgid+"========="+orgiddate+"====="+appobusiid);
			headertitle.setText(R.string.wkf_yy);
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
					Intent i=new Intent(YysjActivity.this,MainActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.in_from_left,
							R.anim.out_to_right);
				}
			});
			// The attacher's spinner is started before the request below, and every outcome of
			// httpRequest calls setRefreshComplete to stop it.
			mPullToRefreshAttacher=PullToRefreshAttacher.get(YysjActivity.this);
			// The list is a pinned-header list, so clicks arrive as section plus position within
			// that section, not as a flat index.
			mListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
				@Override
				public void onSectionClick(AdapterView<?> adapterView, View view,
						int section, long id) {
				}
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int section, int position, long id) {
					// Section is always 0 with the data httpRequest builds, because it wraps all
					// slots in a single YysjBean.
					String time=mList.get(section).getYysjlist().get(position).getTime();
					String timeid=mList.get(section).getYysjlist().get(position).getTimeid();
					// Info holds the remaining places as the server's string, so only the exact
					// text "0" blocks booking; any other value, including an empty string, goes on
					// to the confirmation screen.
					if(mList.get(section).getYysjlist().get(position).getInfo().equals("0")){
						new AlertDialog.Builder(YysjActivity.this).setTitle("预约提示框").setMessage("可预约人数为0，请另选时段").setPositiveButton("确定", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface diag, int which){

							}
							
						}).show();
					}else{
						// The confirmation screen gets everything needed to book: the branch, date
						// and business read in onCreate, plus the chosen slot's time and timeid.
						Intent intent = new Intent(YysjActivity.this,YyqrActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("orgid", orgid);
						bundle.putString("orgiddate", orgiddate);
						bundle.putString("orgname", orgname);
						bundle.putString("appobusiid", appobusiid);
						bundle.putString("appobusiname", appobusiname);
						bundle.putString("time",time );
						bundle.putString("timeid",timeid );
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
					}
				}
			});
			butt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(YysjActivity.this,CalendarViewActivity.class);
					// Rebuilds the same parcelable onCreate received, so the calendar gets back
					// the branch, business and date list it needs.
					DateCountParcelable dateCount = new DateCountParcelable(orgid, orgname, orgiddate, appobusiid, appobusiname, listData);
					intent.putExtra("dateCount", dateCount);
					startActivity(intent);
					// Finishes this screen after starting the calendar so that it does not stay
					// underneath it.
					finish();
				}
			});
			mPullToRefreshAttacher.setRefreshing(true);
			// The query adds the shared fields for the business type, then the business id, branch
			// id and date read from the extra.
			httpRequest("http://app.gjj.example/YDAPP/appapi30303.json"+ 
					GjjApplication.getInstance().getPublicField(busstype)+"&appobusiid="+ appobusiid+"&appobranchid="+orgid+"&appodate="+orgiddate);
		}

		/**
		 * Runs on the thread that created the activity; message 1 means mList is filled. It builds
		 * a new adapter each time instead of updating an old one.
		 */
		private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						mAdapter = new YysjAdapter(YysjActivity.this, mList);
						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						mPullToRefreshAttacher.setRefreshComplete();
						break;
				}
			}
		};
		/**
		 * Sends one POST whose reply either fills mList and triggers handler, or stops the spinner
		 * and shows a toast.
		 */
		private void httpRequest(String url) {
			Log.i(TAG,"url === "+ url);
			// mList is replaced before the request is sent, so a reply always fills a fresh list.
			mList = new ArrayList<YysjBean>();
			request = new StringRequest(Request.Method.POST, url,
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
									// Only a recode of "000000" counts as success; any other code
									// shows the server's msg text.
									if (recode.equals("000000")) {
										YysjBean bean = new YysjBean();
										List<YysjListBean> list = new ArrayList<YysjListBean>();
										if(response.has("result")){
											JSONArray result = response.getJSONArray("result");
											// Each result object becomes one row: timeinterval is
											// the shown time, remainpeople the remaining places,
											// appotpldetailid the slot id. For example, a result
											// array of 3 objects gives one section with 3 rows.
											for(int i=0;i<result.length();i++){
												JSONObject obj = result.getJSONObject(i);
											    YysjListBean yBean = new YysjListBean();
												yBean.setTime(obj.getString("timeinterval"));
												yBean.setInfo(obj.getString("remainpeople"));
												yBean.setTimeid(obj.getString("appotpldetailid"));
												list.add(yBean);
											}
										}
										// Every slot goes into one section whose title is the
										// fixed text "1".
										bean.setTitle("1");
										bean.setYysjlist(list);
										mList.add(bean);
										Message message = new Message();
										message.what = 1;
										handler.sendMessage(message);
									} else {
										// On every failure path the spinner is stopped and this
										// request's cache key is handed to
										// DataCleanManager.cleanActivityHttpCache before the
										// toast.
										mPullToRefreshAttacher.setRefreshComplete();
										DataCleanManager.cleanActivityHttpCache(
												getApplicationContext(),
												request.getCacheKey());
										Toast.makeText(YysjActivity.this, msg,
												Toast.LENGTH_SHORT).show();
									}
								} else {
									mPullToRefreshAttacher.setRefreshComplete();
									DataCleanManager.cleanActivityHttpCache(
											getApplicationContext(),
											request.getCacheKey());
									Toast.makeText(YysjActivity.this, "网络请求失败！",
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								// Catches JSON parse errors and missing keys, since getString and
								// getJSONArray throw when a field is absent.
								e.printStackTrace();
								mPullToRefreshAttacher.setRefreshComplete();
								DataCleanManager.cleanActivityHttpCache(
										getApplicationContext(),
										request.getCacheKey());
								Toast.makeText(YysjActivity.this, "网络请求失败！！",
										Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Called for transport failures such as timeouts; it clears the same
							// cache key as the other failure paths.
							Log.i(TAG, "error === "+ error.toString());
							mPullToRefreshAttacher.setRefreshComplete();
							DataCleanManager.cleanActivityHttpCache(
									getApplicationContext(),
									request.getCacheKey());
							Toast.makeText(YysjActivity.this, "网络请求超时！！！",
									Toast.LENGTH_SHORT).show();
						}
					}) {
			};
			// Only queues the request; both listeners run later, after onCreate has returned.
			queue.add(request);
		}

}
