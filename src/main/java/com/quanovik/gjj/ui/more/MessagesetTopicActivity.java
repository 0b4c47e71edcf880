/*
 * Lists push topics with on/off switches and sends each switch change to the server, all through
 * the one httpRequest method. A null topic fetches the list and rebuilds the adapter. A non-null
 * topic submits one setting and, once the server accepts it, updates that bean in place. When the
 * server asks for login, the list is fetched again only after the login page returns LOGIN_OK to
 * onActivityResult.
 */
package com.quanovik.gjj.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.RequestClass;
import com.quanovik.gjj.TitledActivity;
import com.quanovik.gjj.adapter.MessagesetTopicAdapter;
import com.quanovik.gjj.bean.more.PushTopicBean;
import com.hxyd.kmgjj.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 接受推送的主题：列出主题及开关，开关变化提交服务器
 */
public class MessagesetTopicActivity extends TitledActivity {
	public static final String TAG = "MessagesetTopicActivity";

	/**
	 * Implemented here and handed to MessagesetTopicAdapter, which passes its own list along with
	 * the row position, so the callback can find the bean without keeping a copy.
	 */
	public interface OnSwithcButtonCheckListener {
		void onSwithcButtonCheck(CompoundButton compoundButton, boolean b, int position, List<PushTopicBean> list);
	}

	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.header_title)).setText(R.string.messageset_topic);
		// The list comes from its own layout and is added to the grandparent of the header title
		// view, the container that holds the inherited header.
		mListView = (ListView) View.inflate(this, R.layout.activity_messageset_topic, null);
		((ViewGroup) findViewById(R.id.header_title).getParent().getParent()).addView(mListView);
		httpRequest(null, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RequestClass.LOGIN_OK) {
			httpRequest(null, null);
		}
	}

	/** 无 topic 时取主题列表，否则提交该主题的开关（disable 为 "1" 接收） */
	private void httpRequest(final PushTopicBean topic, final String disable) {
		// Both URLs append the same public field string from the application. The submit URL also
		// carries the topic id and the requested state; for example, topic id 7 switched on ends
		// with &topictypeid=7&disable=1.
		String url = topic == null
				? "http://app.zfgjj.km.gov.cn/YDAPP/appapi80301.json" + GjjApplication.getInstance().getPublicField("5803")
				: "http://app.zfgjj.km.gov.cn/YDAPP/appapi80302.json" + GjjApplication.getInstance().getPublicField("5803")
						+ "&topictypeid=" + topic.getTopictypeid() + "&disable=" + disable;
		queue.add(new JsonObjectRequest(Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// relogin is checked first, so a code that asks for login is handled before
					// the generic error branch.
					if (RequestClass.relogin(MessagesetTopicActivity.this, response.getString("recode"))) {
						// 登录成功后在 onActivityResult 中重新取主题列表
					} else if (!response.getString("recode").equals("000000")) {
						Toast.makeText(MessagesetTopicActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
						if (topic != null) {
							httpRequest(null, null); // 未保存：按服务器上的设置重新显示
						}
					} else if (topic == null) {
						// Gson turns the detail array into beans. A missing detail throws into the
						// catch and leaves any earlier adapter in place.
						List<PushTopicBean> list = new Gson().fromJson(response.getJSONArray("detail").toString(),
								new TypeToken<List<PushTopicBean>>() {}.getType());
						MessagesetTopicAdapter adapter = new MessagesetTopicAdapter(MessagesetTopicActivity.this, list);
						adapter.setOnSwithcButtonCheckListener(new OnSwithcButtonCheckListener() {
							@Override
							public void onSwithcButtonCheck(CompoundButton compoundButton, boolean b, int position,
									List<PushTopicBean> list) {
								// A checked switch maps to "1" and an unchecked one to "0", which
								// is then sent as disable.
								httpRequest(list.get(position), b ? "1" : "0");
							}
						});
						mListView.setAdapter(adapter);
					} else {
						// The bean changes only after the server accepts, so the in-memory state
						// mirrors what was saved; the list is not fetched again.
						topic.setDisable(disable);
						Toast.makeText(MessagesetTopicActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(MessagesetTopicActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(MessagesetTopicActivity.this, "网络请求超时！", Toast.LENGTH_SHORT).show();
			}
		}));
	}
}
