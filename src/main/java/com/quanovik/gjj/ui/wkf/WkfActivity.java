/*
 * Shows a three-entry service menu and a single ad picture fetched from a JSON endpoint. onCreate
 * builds the menu rows with getData, binds them through GjjlistAdapter, routes row taps to other
 * screens and finally calls httpRequest. The response listener fills imgList and intervaltime,
 * then sends message 2 to handler, which posts runnable after intervaltime seconds. runnable
 * slides the picture in only when exactly one entry arrived. Tapping the picture opens
 * ImgwebActivity with that entry's content link.
 */
package com.quanovik.gjj.ui.wkf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectTenMinRequest;
import com.quanovik.gjj.BaseActivity;
import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.ImgwebActivity;
import com.quanovik.gjj.bean.main.MainDetailBean;
import com.quanovik.gjj.ui.more.LoginActivity;
import com.quanovik.gjj.utils.DataCleanManager;
import com.hxyd.kmgjj.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WkfActivity extends BaseActivity {
	
	public static final String TAG = "WkfActivity";
	
	private ListView lv_wkf_list;
	/**
	 * Row order here is the position order the item click switch relies on: 0, 1 and 2 must stay
	 * in the same sequence as getData adds them.
	 */
	private List<Map<String, Object>> mList;
	
	public ImageView imageView1;
	private JsonObjectTenMinRequest request;
	
	/**
	 * Replaced by a new empty list on every httpRequest call and filled later on the response
	 * thread, so it is empty until a successful reply arrives.
	 */
	private List<MainDetailBean> imgList;
	/**
	 * Both stay null until a successful reply carries the matching key inside "result"; a later
	 * reply without the key keeps the earlier value.
	 */
	String looptype,intervaltime;
	/**
	 * Used as an index modulo imgList.size() by the picture click handler.
	 */
	public int count = 0;
	private DisplayImageOptions options;
	public SharedPreferences spn_set;
	/**
	 * Only message 2, sent at the end of a successful parse, is handled; returning false lets the
	 * Handler's own handleMessage run too.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// A reply without intervaltime sets no time to show the picture.
				if (intervaltime != null) {
					// The server gives seconds, so for intervaltime "3" the picture appears 3000
					// ms after the reply; Long.valueOf throws NumberFormatException if the value
					// is not a whole number.
					handler.postDelayed(runnable,
							Long.valueOf(intervaltime) * 1000);
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	// 只有一张广告图片时，滑入显示该图片
	public Runnable runnable = new Runnable() {
		// With zero or several entries nothing happens and imageView1 keeps whatever the layout
		// shows.
		public void run() {
			// 普通显示
			if (imgList.size() == 1) {
				AnimationSet animationSet = new AnimationSet(true);
				// The Y offset goes from -1.0 to 0.0 of the parent height, so the picture starts
				// one parent-height above its place and slides down over 1000 ms; fillAfter keeps
				// it at the end position.
				TranslateAnimation translate = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, -1.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f);
				translate.setDuration(1000);
				animationSet.addAnimation(translate);
				animationSet.setFillAfter(true);
				imageView1.startAnimation(animationSet);
				// Loading starts together with the animation; options from onCreate show
				// main_title when the URI is empty or loading fails.
				imageLoader.displayImage(imgList.get(0).getImgpath(),
						imageView1, options);

			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wkf);
		// 去掉图标
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.wkf);
		
		lv_wkf_list = (ListView) findViewById(R.id.lv_wkf_list);
		// mList must be set before the adapter is attached, because getCount and getView read it.
		mList = getData();
		lv_wkf_list.setAdapter(new GjjlistAdapter());
		// 添加列表项点击事件
		lv_wkf_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				switch (position) {
				case 0:
					// When hasUserId() returns true the LoginActivity is opened, sliding up from
					// the bottom; otherwise the DxxActivity is opened.
					if (GjjApplication.getInstance().hasUserId()) {
						Intent intent_login = new Intent(WkfActivity.this, LoginActivity.class);
						startActivity(intent_login);
						overridePendingTransition(R.anim.bottom_to_top, 0);
					} else {
						Intent intent_dxx = new Intent(WkfActivity.this, DxxActivity.class);
						// The "title" value is the Integer string resource id stored by getData,
						// so DxxActivity receives R.string.wkf_dxx.
						intent_dxx.putExtra("titleId", (Integer) mList.get(position).get("title"));
						startActivity(intent_dxx);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
					break;
				// This row opens its screen without the hasUserId() check used by rows 0 and 2.
				case 1:
					//点击进入在线咨询
					Intent intent_zxzx = new Intent(WkfActivity.this,ZxzxActivity.class);
					startActivity(intent_zxzx);
					overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
					break;
				case 2:
					//点击进入在线预约
					if (GjjApplication.getInstance().hasUserId()) {
						Intent intent_login = new Intent(WkfActivity.this, LoginActivity.class);
						startActivity(intent_login);
						overridePendingTransition(R.anim.bottom_to_top, 0);
					} else {
						Intent intent_zxyy = new Intent(WkfActivity.this, ZxyyActivity.class);
						startActivity(intent_zxyy);
						overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
					}
					break;
				default:
					break;
				}
			}
		});
		//显示图片设置
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.main_title)
		.showImageOnFail(R.drawable.main_title)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.cacheInMemory(true).cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// runnable and the click handler both use this view; it is set here, before the request
		// below is queued, so any reply finds it ready.
		imageView1 = (ImageView) findViewById(R.id.imageView1);

		imageView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 图片尚未加载时不处理点击
				if (imgList == null || imgList.isEmpty()) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(WkfActivity.this, ImgwebActivity.class);
				// With one entry the index is 0 for any count; with three entries and count 4 it
				// is 4 % 3 = 1.
				intent.putExtra("contentlink", imgList.get(count % imgList.size())
						.getContentlink());
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);

			}
		});
		// The public query fields for code "5801" come from GjjApplication and are appended to the
		// endpoint; this runs last so options and imageView1 are set before the reply.
		httpRequest("http://app.zfgjj.km.gov.cn/YDAPP/appapi80101.json"
				+ GjjApplication.getInstance().getPublicField("5801"));
	}
	
	// 创建列表项数据
	private List<Map<String, Object>> getData() {
		// Each row map holds Integer resource ids under "icon" and "title"; getView and the click
		// handler cast them back to Integer.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("icon", R.drawable.ic_wkf_dxx);
		map1.put("title", R.string.wkf_dxx);
		list.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("icon", R.drawable.ic_wkf_zxzx);
		map2.put("title", R.string.wkf_zxzx);
		list.add(map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("icon", R.drawable.ic_wkf_zxyy);
		map3.put("title", R.string.wkf_zxyy);
		list.add(map3);

		return list;
	}
	
	public class GjjlistAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row map; nothing shown here reads it.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder mViewHolder = null;
			// A recycled row already carries its ViewHolder as tag, so findViewById runs only when
			// a new row is inflated.
			if (view == null) {
				view = LayoutInflater.from(WkfActivity.this).inflate(
						R.layout.item_gjj_list, parent, false);
				mViewHolder = new ViewHolder();
				mViewHolder.img = (ImageView) view.findViewById(R.id.icon);
				mViewHolder.title = (TextView) view.findViewById(R.id.title);
				view.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) view.getTag();
			}
			mViewHolder.img.setBackgroundResource((Integer) mList.get(position)
					.get("icon"));
			mViewHolder.title.setText((Integer) mList.get(position).get("title"));
			return view;
		}
	}
	
	public class ViewHolder {
		TextView title;
		ImageView img;
	}
	
	/**
	 * Sends a cached JSON GET and parses the picture list; failures and non-success codes leave
	 * imgList empty, so neither runnable nor the click handler shows anything.
	 */
	public void httpRequest(String url) {
		Log.i(TAG, "image url === " + url);
		// Reset before queueing so a picture tap before the reply sees an empty list and returns
		// early.
		imgList = new ArrayList<MainDetailBean>();
		request = new JsonObjectTenMinRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// The re-decoding from ISO-8859-1 to UTF-8 only affects the logged
							// text; the parsed JSONObject is used unchanged below.
							Log.i(TAG, "img response === " + new String(response.toString().getBytes("ISO-8859-1"), "UTF-8"));
							JSONObject json = response;
							// A reply without "recode" is ignored entirely and no message is sent.
							if (json.has("recode")) {
								String recode = json.getString("recode");
								if (json.has("msg")) {
									json.getString("msg");
								}
								// "000000" is treated as success; any other code passes this
								// request's cache key to DataCleanManager.cleanActivityHttpCache.
								if (recode.equals("000000")) {
									if (json.has("result")) {
										JSONObject result = json
												.getJSONObject("result");
										if (result.has("intervaltime")) {
											intervaltime = result
													.getString("intervaltime");
										}
										if (result.has("looptype")) {
											looptype = result
													.getString("looptype");
										}
									}
									if (json.has("detail")) {
										JSONArray detail = json
												.getJSONArray("detail");
										for (int i = 0; i < detail.length(); i++) {
											// json is reused for the current array element; keys
											// missing in an element leave that bean field unset.
											json = detail.getJSONObject(i);
											MainDetailBean md = new MainDetailBean();
											if (json.has("xh")) {
												md.setXh(json
														.getString("xh"));
											}
											if (json.has("imgpath")) {
												md.setImgpath(json
														.getString("imgpath"));
											}
											if (json.has("contentlink")) {
												md.setContentlink(json
														.getString("contentlink"));
											}
											if (json.has("displaydirection")) {
												md.setDisplaydirection(json
														.getString("displaydirection"));
											}
											imgList.add(md);
										}
									}
									// Sent even when "detail" is absent; runnable then finds a
									// size other than 1 and does nothing.
									handler.sendEmptyMessage(2);
								} else {
									DataCleanManager
											.cleanActivityHttpCache(
													getApplicationContext(),
													request.getCacheKey());
								}
							}
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {
					// Network errors are dropped, so imgList stays empty and the picture never
					// changes.
					@Override
					public void onErrorResponse(VolleyError volleyError) {

					}
				});
		// queue comes from BaseActivity.
		queue.add(request);
	}
	
}
