/*
 * Shows the queue status of one service site: the site list is fetched first, the site with a
 * fixed code is picked from it, then its queue data is fetched and the waiting counts are summed
 * into a single list row. Loading waits until the fragment is both visible and has a view;
 * whichever of setUserVisibleHint or onCreateView comes second starts it. loadLvData runs
 * httpRequest, whose success posts message 1 to handler; that branch calls getQueInfoHttpRequest,
 * whose success posts message 0, which fills the ListView and closes the progress box. Every
 * failure path closes the progress box and shows a toast instead.
 */
package com.quanovik.gjj.ui.ywbl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonObjectTwentyHoursRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.quanovik.gjj.Constant;
import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.adapter.YyylistAdapter;
import com.quanovik.gjj.bean.wdcx.YyyresultBean;
import com.quanovik.gjj.bean.ywbl.QueueBean;
import com.quanovik.gjj.utils.EncryptionByMD5;
import com.quanovik.gjj.utils.Log;
import com.quanovik.gjj.utils.RSAEncrypt;
import com.quanovik.gjj.view.ProgressHUD;
import com.hxyd.kmgjj.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 排队取号
 */
public class PdqhFragment extends Fragment implements Constant {

	
	private ListView mListView;
	private ProgressHUD mProgressHUD;
	private YyylistAdapter mAdapter;
	/**
	 * Holds every site parsed from the site-list response; it is replaced by a new list at the
	 * start of each httpRequest.
	 */
	private List<YyyresultBean> mList;
	/**
	 * Rows actually shown and clicked; once loaded it holds only yyybean.
	 */
	private List<YyyresultBean> beanList;
	/**
	 * 当前Fragment是否对用户可见
	 */
	private boolean isShowed;
	public static final String TAG = "PdqhFragment";
	/**
	 * Set in onAttach, so the host activity must be a ZxpdActivity or the cast fails.
	 */
	private ZxpdActivity mActivity;
	/**
	 * Copy of the chosen site, built in handler case 1 and completed with the summed wait count in
	 * case 0.
	 */
	private YyyresultBean yyybean;

	/**
	 * 排队情况
	 */
	private String tips = "";
	/**
	 * 等待人数
	 */
	private String waitCount = "";
	/**
	 * 视图是否已创建
	 */
	private boolean isViewCreated;

	/**
	 * Passed to the host activity in onAttach; its switch has no cases, so messages it receives do
	 * nothing here.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			}
		};
	};

	/**
	 * 可见状态变化时调用
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.i(TAG, "============setUserVisibleHint");
		// 只有当前Fragment可见时，才加载Lv
		if (isVisibleToUser) {
			// isShowed is only ever set to true, which lets onCreateView start the load when
			// visibility arrived before the view existed.
			isShowed = isVisibleToUser;
			// Loads only when nothing is held yet and the view exists. For example, a visible hint
			// before onCreateView sets isShowed, and onCreateView then does the load. A load that
			// returned no sites leaves mList empty, so the next visible hint tries again.
			if ((mList == null || mList.size() == 0) && isViewCreated) {
				loadLvData();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "============onCreateView");
		// Set before the load so a later visible hint sees the view as created and does not load a
		// second time.
		isViewCreated = true;
		if (isShowed) {
			// Starting the request before mListView is assigned works because the list is only
			// touched in handler, after the responses arrive and this method has returned.
			loadLvData();
		}
		View view = View.inflate(getActivity(), R.layout.activity_yyy_wdcx,
				null);
		mListView = (ListView) view.findViewById(R.id.lv_yyy_wdcx);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// position indexes beanList, so a click is possible only after handler case 0 has
				// built it.
				Intent intent = new Intent(getActivity(),
						PdqhContentActivity.class);
				intent.putExtra("title",
						beanList.get(position).getList().get(0).getInfo()); 
				intent.putExtra("mList",
						(Serializable) beanList.get(position).getContent()); 
				// map的集合要单独传
				intent.putExtra("mapList", beanList.get(position)
						.getMap());
				Log.i(TAG,
						"onItemClick------websitecode========"
								+ beanList.get(position).getWebsitecode());
				intent.putExtra("websitecode", beanList.get(position)
						.getWebsitecode()); 
				
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});
		return view;
	}

	/**
	 * @Title: loadLvData
	 * @Description: 显示加载框并请求网点列表
	 * @return void 返回类型
	 */
	private void loadLvData() {
		Log.i(TAG, "============loadLvData---");
		mProgressHUD = ProgressHUD.show(getActivity(), "正在处理中...", true, false,
				null);
		httpRequest("http://app.zfgjj.km.gov.cn/YDAPP/appapi10110.json"
				+ GjjApplication.getInstance().getPublicField("5516")
				+ "&websiteType="
				+ "2"
				+ "&positionX="
				+ GjjApplication.getInstance().getPositionX()
				+ "&positionY="
				+ GjjApplication.getInstance().getPositionY());
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		// setHandler gives the activity mHandler to send messages to.
		mActivity = (ZxpdActivity) activity;
		mActivity.setHandler(mHandler);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				int waitCountInt = 0;
				// Adds up the waiting counts of all queue entries; a null or empty count counts as
				// zero. For example, counts "3", "" and null give 3 + 0 + 0 = 3.
				for (int i = 0; i < queuelist.size(); i++) {
					Log.i(TAG, "queuelist.get(i).getWaitcount()======"
							+ queuelist.get(i).getWaitcount());
					// an empty count is nobody waiting
					String count = queuelist.get(i).getWaitcount();
					int jobWaitCount = count == null || count.equals("") ? 0 : Integer.parseInt(count);
					waitCountInt = waitCountInt + jobWaitCount;
				}
				Log.i(TAG, "waitCount======" + waitCountInt);
				yyybean.setWaitCount(String.valueOf(waitCountInt));

				// A fresh one-row list and adapter are made on each load, so earlier rows never
				// remain.
				beanList = new ArrayList<YyyresultBean>();
				beanList.add(yyybean);
				mAdapter = new YyylistAdapter(mActivity, beanList);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				// Closes the box opened in loadLvData; this is the only successful end of the
				// load.
				mProgressHUD.dismiss();
				break;
			case 1:
				yyybean = new YyyresultBean();
				for (int i = 0; i < mList.size(); i++) {
					// The loop stops at the first site whose code equals this fixed value; with no
					// match, yyybean stays as newly constructed and its code is still sent in the
					// next URL.
					if ("00087102".equals(mList.get(i).getWebsitecode())) {
						yyybean.setWebsitecode(mList.get(i).getWebsitecode());
						yyybean.setContent(mList.get(i).getContent());
						yyybean.setList(mList.get(i).getList());
						yyybean.setMap(mList.get(i).getMap());
						break;
					}
				}
				// The index 0 passed here comes back as the message code, so the queue response
				// lands in case 0.
				getQueInfoHttpRequest(
						"http://app.zfgjj.km.gov.cn/YDAPP/appapi10106.json"
								+ GjjApplication.getInstance().getPublicField(
										"5516") + "&websitecode="
								+ yyybean.getWebsitecode(), 0);
				break;
			}
		};
	};
	/**
	 * Replaced on each queue response; case 0 reads it.
	 */
	private List<QueueBean> queuelist;

	@Override
	public void onResume() {
		Log.i(TAG, "=========onResume");
		super.onResume();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "===============onDestroy");
		super.onDestroy();
	}
	private void httpRequest(String url) {
		Log.i(TAG, "url === " + url);
		// 实例化消息队列
		RequestQueue queue = Volley.newRequestQueue(getActivity());

		// Reset before the request so case 1 only sees sites from this response.
		mList = new ArrayList<YyyresultBean>();
		// 发送请求
		JsonObjectTwentyHoursRequest request = new JsonObjectTwentyHoursRequest(
				Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, "response ==== " + response);
						try {
							String msg = null;

							if (response.has("recode")) {
								String recode = response.getString("recode");
								if (response.has("msg")) {
									msg = response.getString("msg");
								}
								// Only recode "000000" counts as success; any other code shows the
								// server's msg, which may be null if the response had none.
								if (recode.equals("000000")) {
									if (response.has("result")) {
										JsonParser parser = new JsonParser();
										// The result field is read as a string and parsed again as
										// a JSON array, so it must hold array text; each element
										// becomes one YyyresultBean.
										JsonElement el = parser.parse(response
												.getString("result"));
										JsonArray ja = el.getAsJsonArray();
										Gson gson = new GsonBuilder().create();
										for (JsonElement je : ja) {
											YyyresultBean bean = gson.fromJson(je,
													YyyresultBean.class);
											mList.add(bean);
										}
									}
									// Sent even when there is no result field, in which case case
									// 1 searches an empty list.
									Message message = new Message();
									message.what = 1;
									handler.sendMessage(message);

								} else {
									// 关闭网络请求加载框
									mProgressHUD.dismiss();
									Toast.makeText(mActivity, msg,
											Toast.LENGTH_SHORT).show();
								}
							} else {
								// 关闭网络请求加载框
								mProgressHUD.dismiss();
								Toast.makeText(mActivity,
										"网络请求失败！",
										Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							// 关闭网络请求加载框
							mProgressHUD.dismiss();
							Toast.makeText(mActivity,
									"网络请求失败！！",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 关闭网络请求加载框
						mProgressHUD.dismiss();
						Toast.makeText(mActivity,
								"网络请求失败！",
								Toast.LENGTH_SHORT).show();
					}
				});
		queue.add(request);
	}

	/**
	 * index is sent back unchanged as the message code, so the caller chooses which handler branch
	 * handles the response.
	 */
	private void getQueInfoHttpRequest(String url, final int index) {
		Log.i(TAG, "url = " + url);
		// 实例化消息队列
		RequestQueue queue = Volley.newRequestQueue(mActivity);
		// 发送请求
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, "response = " + response.toString());
						String msg = null;
						try {
						
							if (response.has("recode")) {
								String recode = response.getString("recode");
								if (response.has("msg")) {
									msg = response.getString("msg");
								}
								if (response.has("tips")) {
									// tips is stored whenever the field is present, even when the
									// recode shows a failure.
									tips = response.getString("tips");
								}
								
								if (recode.equals("000000")) {
									Log.i(TAG, "response===="+ response.toString());
									System.out.println("PdqhFragment=================000000000000");
									// Starts empty so that a success without a result field sums
									// to a wait count of 0 in case 0.
									queuelist = new ArrayList<QueueBean>();
									if (response.has("result")) {
										Gson gson = new Gson();
										queuelist = gson
												.fromJson(
														response.getString("result"),
														new TypeToken<List<QueueBean>>() {
														}.getType());
									}
											
									Message message = new Message();
									message.what = index;
									handler.sendMessage(message);
									
								} else {
									//关闭网络请求加载框
									mProgressHUD.dismiss();
									Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
								}
							} else {
								// 关闭网络请求加载框
								mProgressHUD.dismiss();
								Toast.makeText(mActivity,
										"网络请求失败！",
										Toast.LENGTH_SHORT).show();
							}


						} catch (Exception e) {
							
							// 关闭网络请求加载框
							mProgressHUD.dismiss();
							Toast.makeText(mActivity,
									"网络请求失败！！",
									Toast.LENGTH_SHORT).show();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 关闭网络请求加载框
						mProgressHUD.dismiss();
						Toast.makeText(mActivity,
								"网络请求失败！！！",
								Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				// Names the fields, in order, that make up the signed string built below.
				headers.put("headpara",
						"centerId,userId,usertype,deviceType,deviceToken,currenVersion,buzType,channel,appid,appkey,appToken,clientIp");

				// head 加密的值
				String headParaMD5 = "centerId="
						+ GjjApplication.getInstance().getCenterId()
						+ "&userId="
						+ GjjApplication.getInstance().getUserId_2()
						+ "&usertype="
						+ GjjApplication.getInstance().getUsertype()
						+ "&deviceType="
						+ GjjApplication.getInstance().getDeviceType()
						+ "&deviceToken="
						+ GjjApplication.getInstance().getDeviceToken()
						+ "&currenVersion="
						+ GjjApplication.getInstance().getCurrenVersion()
						+ "&buzType=" + "5516"
						+ "&channel="
						+ GjjApplication.getInstance().getChannel()
						+ "&appid="
						+ GjjApplication.getInstance().getAppid()
						+ "&appkey="
						+ GjjApplication.getInstance().getAppkey()
						+ "&appToken="
						+ GjjApplication.getInstance().getAppToken()
						+ "&clientIp="
						+ GjjApplication.getInstance().getClientIp();
				// The digest of the field string is signed with the RSA private key, and the
				// signature is sent as Base64.
				headParaMD5 = EncryptionByMD5.getMD5(headParaMD5.getBytes());
				byte[] headParaSign = RSAEncrypt.encryptPrivateSignature(
						RSAEncrypt.loadPrivateKey("YOUR_RSA_PRIVATE_KEY"),
						headParaMD5.getBytes());
				String headParaSignText = Base64.encodeToString(headParaSign,
						Base64.DEFAULT).replaceAll("\n", "");
				// 密钥加密head校验的值
				headers.put("headparaMD5", headParaSignText);
				// cookie的值验证
				headers.put("Cookie", GjjApplication.getInstance()
						.getSessionCookie());
				return headers;
			}
		};
		queue.add(request);
	}


	/**
	 * From here on, the lifecycle overrides only log the callback and then call the superclass.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.i(TAG, "=========onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "=========onCreate");
		super.onCreate(savedInstanceState);
	}


	@Override
	public void onDestroyView() {
		Log.i(TAG, "=========onDestroyView");
		super.onDestroyView();
	}


	@Override
	public void onPause() {
		Log.i(TAG, "=========onPause");
		super.onPause();
	}


	@Override
	public void onStart() {
		Log.i(TAG, "=========onStart");
		super.onStart();
	}


	@Override
	public void onStop() {
		Log.i(TAG, "=========onStop");
		super.onStop();
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(TAG, "=========onViewCreated");
		super.onViewCreated(view, savedInstanceState);
	}

}
