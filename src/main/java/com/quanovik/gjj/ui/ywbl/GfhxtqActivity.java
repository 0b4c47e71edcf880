/*
 * Runs the first step of a withdrawal. It fetches the account and purchase details with the
 * withdrawable amount and shows them as two lists. On the next button it sends an SMS code and
 * opens XzYwbltqingActivity with the values that step needs. Subclasses reuse the whole flow by
 * passing their own API number, request code, business type and title to the protected
 * constructor. requestData sets drawamt and newbycode, and the button and sendSms read them, so
 * the button refuses to continue until a reply has been parsed.
 */
package com.quanovik.gjj.ui.ywbl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanovik.gjj.BaseActivity;
import com.quanovik.gjj.Constant;
import com.quanovik.gjj.RequestClass;
import com.quanovik.gjj.TitledActivity;
import com.quanovik.gjj.adapter.adapter.CommonAdapter;
import com.quanovik.gjj.adapter.adapter.ViewHolder;
import com.quanovik.gjj.bean.ywbl.NameInfo;
import com.quanovik.gjj.view.ProgressHUD;
import com.hxyd.kmgjj.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 购房提取第一步：账户与购房信息、可提取金额；下一步发送短信验证码后进入 XzYwbltqingActivity
 */
public class GfhxtqActivity extends BaseActivity implements Constant {

	/**
	 * The endpoint number for the first-step URL; for example, "05301" requests appapi05301.json.
	 */
	private final String api;
	private final String buztype;
	/**
	 * Forwarded unchanged to the second step as the bussinesstype extra.
	 */
	private final String bussinesstype;
	private final int titleId;
	/**
	 * Stays empty until the first-step reply is parsed, and the next button treats empty as not
	 * loaded.
	 */
	private String drawamt = "";
	/**
	 * Stays empty when the reply has no newbycode, because optString returns an empty string.
	 */
	private String newbycode = "";
	private ProgressHUD mProgressHUD;

	/**
	 * Android creates activities through the public no-argument constructor. A subclass must
	 * therefore declare one of its own that calls the protected constructor.
	 */
	public GfhxtqActivity() {
		this("05301", "5491", "20", R.string.gfhxtq);
	}

	protected GfhxtqActivity(String api, String buztype, String bussinesstype, int titleId) {
		this.api = api;
		this.buztype = buztype;
		this.bussinesstype = bussinesstype;
		this.titleId = titleId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_jcndhttq);
		((TextView) findViewById(R.id.header_title)).setText(titleId);
		TitledActivity.initHeader(this);
		findViewById(R.id.httq_btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 第一步的数据取到后才能继续
				if (drawamt.equals("")) {
					// This shows while the first reply is missing or lacked drawamt, and no SMS is
					// sent.
					Toast.makeText(GfhxtqActivity.this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
				} else {
					sendSms();
				}
			}
		});
		requestData();
	}

	/** 以 name_info_item 显示名称与内容 */
	static void showRows(Context context, ListView listview, List<NameInfo> data) {
		// The method is static so other activities, such as the loan details page, can bind
		// NameInfo rows with the same item layout.
		listview.setAdapter(new CommonAdapter<NameInfo>(context, data, R.layout.name_info_item) {
			@Override
			public void convert(ViewHolder helper, NameInfo item) {
				helper.setText(R.id.name_info_name, item.getName());
				helper.setText(R.id.name_info_info, item.getInfo());
			}
		});
	}

	private void requestData() {
		mProgressHUD = ProgressHUD.show(this, "正在处理中...", true, false, null);
		RequestClass.RequestDataTq(this, "http://app.zfgjj.km.gov.cn/YDAPP/appapi" + api + ".json", buztype, queue,
				new HashMap<String, String>(), mProgressHUD, new RequestClass.CallBack() {
					@Override
					public void CallBack(String resultString) {
						try {
							JSONObject json = new JSONObject(resultString);
							// getString throws when drawamt is missing. drawamt then keeps its
							// earlier value, which is empty on a first load, so the button stays
							// blocked.
							drawamt = json.getString("drawamt");
							newbycode = json.optString("newbycode");
							Gson gson = new Gson();
							// One Type serves both lists because result and record share the
							// NameInfo row shape.
							java.lang.reflect.Type rows = new TypeToken<List<NameInfo>>() {}.getType();
							showRows(GfhxtqActivity.this, (ListView) findViewById(R.id.httq_lv_a),
									gson.<List<NameInfo>>fromJson(json.getString("result"), rows));
							showRows(GfhxtqActivity.this, (ListView) findViewById(R.id.httq_lv_b),
									gson.<List<NameInfo>>fromJson(json.getString("record"), rows));
							// The container appears only after both lists are bound, and any parse
							// failure keeps it hidden.
							findViewById(R.id.httq_ll).setVisibility(View.VISIBLE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void sendSms() {
		mProgressHUD = ProgressHUD.show(this, "正在处理中...", true, false, null);
		Map<String, String> map = new HashMap<String, String>();
		// Uses the mobile number saved in spn_user, or an empty string when none is stored.
		map.put("tel", getSharedPreferences("spn_user", MODE_PRIVATE).getString("mobile", ""));
		map.put("message", "个人公积金提取");
		RequestClass.RequestDataTq(this, "http://app.zfgjj.km.gov.cn/YDAPP/appapi50004.json", "5088", queue, map,
				mProgressHUD, new RequestClass.CallBack() {
					@Override
					public void CallBack(String resultString) {
						Intent intent = new Intent(GfhxtqActivity.this, XzYwbltqingActivity.class);
						// The title is passed on so the second step shows the same title as this
						// step.
						intent.putExtra("titleId", Integer.valueOf(titleId));
						intent.putExtra("bussinesstype", bussinesstype);
						intent.putExtra("drawamt", drawamt);
						intent.putExtra("newbycode", newbycode);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only LOGIN_OK refetches the data. Any other result leaves the current values and lists
		// as they are.
		if (resultCode == RequestClass.LOGIN_OK) {
			requestData();
		}
	}
}
