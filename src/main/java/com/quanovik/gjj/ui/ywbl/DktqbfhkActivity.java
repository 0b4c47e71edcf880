/*
 * Displays the signed-in user's loan details for partial early repayment. It reuses the two-list
 * withdrawal layout with the step button hidden. requestData fetches one result object, Gson maps
 * it to DktqbfhkInfoBean, and setData turns its fields into two lists of labelled rows shown
 * through GfhxtqActivity.showRows. When a returning activity reports LOGIN_OK, onActivityResult
 * repeats the fetch.
 */
package com.quanovik.gjj.ui.ywbl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanovik.gjj.BaseActivity;
import com.quanovik.gjj.Constant;
import com.quanovik.gjj.RequestClass;
import com.quanovik.gjj.TitledActivity;
import com.quanovik.gjj.bean.ywbl.DktqbfhkInfoBean;
import com.quanovik.gjj.bean.ywbl.NameInfo;
import com.quanovik.gjj.utils.DataMasking;
import com.quanovik.gjj.view.ProgressHUD;
import com.hxyd.kmgjj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 贷款提前部分还款：登录用户的贷款信息
 */
public class DktqbfhkActivity extends BaseActivity implements Constant {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar is hidden because the layout has its own header, which initHeader wires
		// up after setContentView.
		getSupportActionBar().hide();
		setContentView(R.layout.activity_jcndhttq);
		((TextView) findViewById(R.id.header_title)).setText(R.string.gryw_dktqhk);
		TitledActivity.initHeader(this);
		// This page only displays data, so the shared layout's step button is removed.
		findViewById(R.id.httq_btn_next).setVisibility(View.GONE);
		requestData();
	}

	private void requestData() {
		ProgressHUD mProgressHUD = ProgressHUD.show(this, "正在处理中...", true, false, null);
		RequestClass.RequestDataTq(this, "http://app.zfgjj.km.gov.cn/YDAPP/appapi05501.json", "5493", queue,
				new HashMap<String, String>(), mProgressHUD, new RequestClass.CallBack() {
					@Override
					public void CallBack(String resultString) {
						try {
							// The result value is parsed by Gson as its own JSON text. A missing
							// key or bad JSON is only logged, and the detail area stays hidden.
							DktqbfhkInfoBean bean = new Gson().fromJson(
									new JSONObject(resultString).getString("result"), DktqbfhkInfoBean.class);
							setData(bean);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void setData(DktqbfhkInfoBean bean) {
		List<NameInfo> jkr = new ArrayList<NameInfo>();
		jkr.add(new NameInfo("借款合同号", bean.getTqbfhk_jkhth()));
		jkr.add(new NameInfo("借款人姓名", bean.getTqbfhk_jkrname()));
		// The ID number is masked with toDesensity, using arguments 3 and 4, before it is shown.
		jkr.add(new NameInfo("借款人身份证号", DataMasking.toDesensity(bean.getTqbfhk_jkridcard(), 3, 4)));
		List<NameInfo> dk = new ArrayList<NameInfo>();
		dk.add(new NameInfo("贷款余额", bean.getTqbfhk_dkbal()));
		dk.add(new NameInfo("贷款到期日", bean.getTqbfhk_dkdqdate()));
		dk.add(new NameInfo("还款周期", bean.getTqbfhk_hkzq()));
		dk.add(new NameInfo("还款方式", bean.getTqbfhk_hktypeDes()));
		dk.add(new NameInfo("欠还本金", bean.getTqbfhk_qhbj()));
		dk.add(new NameInfo("欠还利息", bean.getTqbfhk_qhlx()));
		dk.add(new NameInfo("欠还罚息", bean.getTqbfhk_qhfx()));
		dk.add(new NameInfo("欠还合计", bean.getTqbfhk_qhhj()));
		dk.add(new NameInfo("未到期本金", bean.getTqbfhk_wdqbj()));
		dk.add(new NameInfo("结算方式", bean.getTqbfhk_jstype()));
		// Borrower rows go to the first list and loan rows to the second. The container becomes
		// visible only after both lists are bound, so a failed load shows nothing.
		GfhxtqActivity.showRows(this, (ListView) findViewById(R.id.httq_lv_a), jkr);
		GfhxtqActivity.showRows(this, (ListView) findViewById(R.id.httq_lv_b), dk);
		findViewById(R.id.httq_ll).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code leaves the page unchanged. LOGIN_OK refetches, so data loaded
		// after sign-in fills the page.
		if (resultCode == RequestClass.LOGIN_OK) {
			requestData();
		}
	}
}
