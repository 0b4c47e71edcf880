/*
 * Second step of a withdrawal: the user enters the SMS code sent by the previous step and submits
 * the withdrawal. onCreate reads medcardno and drawamt from the Intent, shows the masked mobile
 * number and starts a 60-second countdown on the resend button. The resend button requests a new
 * code and starts a new countdown. The submit button checks the code before submit() sends the
 * encrypted request and shows a success dialog.
 */
package com.quanovik.gjj.ui.ywbl;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanovik.gjj.BaseActivity;
import com.quanovik.gjj.Constant;
import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.MainActivity;
import com.quanovik.gjj.RequestClass;
import com.quanovik.gjj.TitledActivity;
import com.quanovik.gjj.utils.AES;
import com.quanovik.gjj.utils.DataMasking;
import com.quanovik.gjj.utils.MyDialog;
import com.quanovik.gjj.utils.TimeCount;
import com.quanovik.gjj.view.ProgressHUD;
import com.hxyd.kmgjj.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 退休提取第二步：输入短信验证码并提交提取
 */
public class YwbltqingActivity extends BaseActivity implements Constant {

	private EditText et_checkid;
	private Button btn_getcheckid;
	/**
	 * Holds the most recent countdown, created on entry or after a resend succeeds.
	 */
	private TimeCount timer;
	private ProgressHUD mProgressHUD;
	private SharedPreferences spn_user;
	private String medcardno;
	/**
	 * Taken from the Intent. It is encrypted and sent twice, once as drawamt and once as money.
	 */
	private String drawamt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_ywbl_tqing);

		spn_user = getSharedPreferences("spn_user", MODE_PRIVATE);
		Intent intent = getIntent();
		medcardno = intent.getStringExtra("medcardno");
		drawamt = intent.getStringExtra("drawamt");

		((TextView) findViewById(R.id.header_title)).setText(intent.getIntExtra("titleId", R.string.gryw_txxhtq));
		((TextView) findViewById(R.id.tv_ywbl_phone)).setText(DataMasking.toDesensity(spn_user.getString("mobile", ""), 3, 4));
		et_checkid = (EditText) findViewById(R.id.et_checkid);
		btn_getcheckid = (Button) findViewById(R.id.btn_getcheckid);

		TitledActivity.initHeader(this);
		// 上一步同返回
		findViewById(R.id.btn_syb).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks the header's back icon, so this button does exactly what initHeader set
				// that icon to do.
				findViewById(R.id.header_icon_back).performClick();
			}
		});
		// 重新获取短信验证码
		btn_getcheckid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("tel", spn_user.getString("mobile", ""));
				map.put("message", "个人公积金提取");
				RequestClass.RequestDataTq(YwbltqingActivity.this, "http://app.zfgjj.km.gov.cn/YDAPP/appapi50004.json",
						"5088", queue, map, null, new RequestClass.CallBack() {
							@Override
							public void CallBack(String resultString) {
								// A new countdown of 60000 ms in 1000 ms ticks is created only
								// inside the success callback. A failed resend therefore starts no
								// countdown.
								timer = new TimeCount(60000, 1000, btn_getcheckid);
								timer.start();
							}
						});
			}
		});
		// 提取
		findViewById(R.id.btn_tq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String checkid = et_checkid.getText().toString().trim();
				// Empty input is checked first, then input shorter than six characters. Longer
				// input is not rejected here.
				if (checkid.equals("")) {
					Toast.makeText(YwbltqingActivity.this, "请输入短信验证码！", Toast.LENGTH_SHORT).show();
				} else if (checkid.length() < 6) {
					Toast.makeText(YwbltqingActivity.this, "短信验证码为6位！", Toast.LENGTH_SHORT).show();
				} else {
					submit(checkid);
				}
			}
		});

		// 上一步已发送验证码
		timer = new TimeCount(60000, 1000, btn_getcheckid);
		// The previous step has already sent a code, so the resend button starts in its countdown.
		timer.start();
	}

	private void submit(String checkid) {
		AES aes = GjjApplication.getInstance().aes;
		mProgressHUD = ProgressHUD.show(this, "正在处理中...", true, false, null);
		// Every value except medcardno is encrypted with the shared AES instance before it is
		// sent.
		Map<String, String> map = new HashMap<String, String>();
		// busitype is always "2" and checkflag is always "1" for this request.
		map.put("busitype", aes.encrypt("2"));
		map.put("drawamt", aes.encrypt(drawamt));
		map.put("money", aes.encrypt(drawamt));
		map.put("medcardno", medcardno);
		map.put("checkflag", aes.encrypt("1"));
		// The mobile number comes from spn_user, the same store the masked display and the resend
		// request read.
		map.put("tel", aes.encrypt(spn_user.getString("mobile", "")));
		map.put("checkcode", aes.encrypt(checkid));
		RequestClass.RequestDataTq(this, "http://app.zfgjj.km.gov.cn/YDAPP/appapi03401.json", "5365", queue, map,
				mProgressHUD, new RequestClass.CallBack() {
					@Override
					public void CallBack(String resultString) {
						final MyDialog dialog = new MyDialog(YwbltqingActivity.this);
						dialog.setTitle("提示");
						dialog.setMessage("提取成功！\n您的提取操作已受理，您的提取金额将在两个工作日内转入您绑定的银行卡中");
						// Touching outside the dialog does not close it, so the user has to press
						// the confirm button.
						dialog.setCanceledOnTouchOutside(false);
						dialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
							@Override
							public void onYesClick() {
								dialog.dismiss();
								// Confirming dismisses the dialog and opens MainActivity with the
								// left-to-right transition used for going back.
								startActivity(new Intent(YwbltqingActivity.this, MainActivity.class));
								overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
							}
						});
						dialog.show();
					}
				});
	}
}
