/*
 * Runs a prepayment trial calculation. A button click checks that an amount was entered and queues
 * a GET carrying the public fields and repayAmount. On success, the nested result arrays become a
 * list of repayment periods, which is handed to TqhksshkjhActivity. The pull-to-refresh attacher
 * serves only as a progress indicator.
 */
package com.quanovik.gjj.ui.dk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.RequestClass;
import com.quanovik.gjj.TitledActivity;
import com.quanovik.gjj.bean.dk.HkjhBean;
import com.quanovik.gjj.bean.dk.HkjhsubBean;
import com.quanovik.gjj.utils.Log;
import com.hxyd.kmgjj.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshAttacher;

/**
 * 提前还款试算（需登录）：输入提前还款金额，按本人贷款试算此后的还款计划，交给还款计划页
 */
public class DktqhkssActivity extends TitledActivity {
	public static final String TAG = "DktqhkssActivity";
	private EditText et_tqhkje;
	private PullToRefreshAttacher mPullToRefreshAttacher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates into the first child of the content view, so super.onCreate must already have
		// placed that container.
		getLayoutInflater().inflate(R.layout.activity_dk_tqhkss,
				(ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
		mPullToRefreshAttacher = PullToRefreshAttacher.get(this);
		et_tqhkje = (EditText) findViewById(R.id.et_tqhkje);
		findViewById(R.id.btn_tqhkss_js).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String amount = et_tqhkje.getText().toString().trim();
				// The amount is trimmed first, so input made only of spaces also counts as empty.
				// No numeric check happens here.
				if (amount.equals("")) {
					Toast.makeText(DktqhkssActivity.this, "请输入提前还款金额！", Toast.LENGTH_SHORT).show();
				} else {
					httpRequest("http://app.loanservice.example/YDAPP/appapi00904.json"
							+ GjjApplication.getInstance().getPublicField("5083") + "&repayAmount=" + amount);
				}
			}
		});
	}

	private void httpRequest(String url) {
		Log.i(TAG, "url === " + url);
		mPullToRefreshAttacher.setRefreshing(true);
		// queue is the Volley request queue inherited from TitledActivity. Passing a null body
		// makes JsonObjectRequest send a GET.
		queue.add(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The indicator is cleared before any branch, so it stops on every return path,
				// including relogin and error codes.
				mPullToRefreshAttacher.setRefreshComplete();
				try {
					// RequestClass.relogin sees the recode first; when it returns true, the
					// response is dropped without any toast.
					if (RequestClass.relogin(DktqhkssActivity.this, response.optString("recode"))) {
						return;
					}
					// Only a recode of "000000" reaches parsing. Any other code shows the server's
					// msg and stays on this screen.
					if (!"000000".equals(response.optString("recode"))) {
						Toast.makeText(DktqhkssActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
						return;
					}
					// 每期一组标题/内容项：期数、还款日期、本金、利息、合计
					JSONArray result = response.getJSONArray("result");
					List<HkjhBean> list = new ArrayList<HkjhBean>();
					// Example: a result of two inner arrays with five items each yields two
					// HkjhBeans of five HkjhsubBeans. An empty result yields an empty list and
					// still opens the plan page.
					for (int i = 0; i < result.length(); i++) {
						JSONArray items = result.getJSONArray(i);
						List<HkjhsubBean> sub = new ArrayList<HkjhsubBean>();
						for (int j = 0; j < items.length(); j++) {
							HkjhsubBean sbean = new HkjhsubBean();
							sbean.setTitle(items.getJSONObject(j).optString("title"));
							sbean.setInfo(items.getJSONObject(j).optString("info"));
							sub.add(sbean);
						}
						HkjhBean hbean = new HkjhBean();
						hbean.setHkjhsub(sub);
						list.add(hbean);
					}
					Intent intent = new Intent(DktqhkssActivity.this, TqhksshkjhActivity.class);
					// ArrayList, HkjhBean and HkjhsubBean are all Serializable, so the cast holds
					// and the list survives the Intent. The receiving page must read the same
					// hkjhlist key.
					intent.putExtra("hkjhlist", (Serializable) list);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				} catch (Exception e) {
					Toast.makeText(DktqhkssActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mPullToRefreshAttacher.setRefreshComplete();
				Toast.makeText(DktqhkssActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
			}
		}));
	}
}
