/*
 * Second step of the phone change: it sends an SMS code to the new number, then submits the ID
 * number, old phone, new phone and code together. The ID number and old phone arrive as the zjhm
 * and oldphone extras. On success the new number is written to spn_user and the stack unwinds to
 * GrxxActivity, whose onResume then shows it.
 */
package com.quanovik.gjj.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.hxyd.kmgjj.R;
import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.RequestClass;
import com.quanovik.gjj.ui.wkf.WkfListActivity;
import com.quanovik.gjj.utils.AES;
import com.quanovik.gjj.utils.TimeCount;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号变更第二步：身份已核对（zjhm、oldphone），填新手机号与发到新手机的验证码后提交
 */
public class TelbgSubActivity extends WkfListActivity {
	private EditText phone;
	private EditText checkid;
	private Button btn_getcheckid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderTitle(R.string.my_grxx_jymmxg);
		// The inherited list is hidden and the form layout added to the body in its place.
		list.setVisibility(View.GONE);
		addBody(R.layout.activity_telbg_sub);
		phone = (EditText) findViewById(R.id.phone);
		checkid = (EditText) findViewById(R.id.checkid);
		btn_getcheckid = (Button) findViewById(R.id.btn_getcheckid);
		btn_getcheckid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the length is checked, so any 11 or more characters pass, digits or not.
				if (phone.getText().toString().trim().length() < 11) {
					Toast.makeText(TelbgSubActivity.this, "新手机号长度为11位！", Toast.LENGTH_SHORT).show();
					return;
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("tel", phone.getText().toString().trim());
				params.put("message", getString(R.string.my_grxx_jymmxg));
				request("50004", "5088", params, new RequestClass.CallBack() {
					@Override
					public void CallBack(String reply) {
						Toast.makeText(TelbgSubActivity.this, "获取成功，请稍后！", Toast.LENGTH_SHORT).show();
						// Runs only in the success callback of request. It starts a TimeCount on
						// the button for 60 000 ms with 1000 ms ticks.
						new TimeCount(60 * 1000, 1000, btn_getcheckid).start();
					}
				});
			}
		});
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Final so that the success callback stores the same trimmed number that was sent.
				final String newphone = phone.getText().toString().trim();
				if (newphone.length() < 11) {
					Toast.makeText(TelbgSubActivity.this, "新手机号长度为11位！", Toast.LENGTH_SHORT).show();
				} else if (checkid.getText().toString().trim().length() < 6) {
					Toast.makeText(TelbgSubActivity.this, "短信验证码长度为6位！", Toast.LENGTH_SHORT).show();
				} else {
					AES aes = GjjApplication.getInstance().aes;
					Map<String, String> params = new HashMap<String, String>();
					// Both values come from the launching intent, and each field is encrypted with
					// the shared AES instance before sending.
					params.put("bodyCardNumber", aes.encrypt(getIntent().getStringExtra("zjhm")));
					params.put("oldphone", aes.encrypt(getIntent().getStringExtra("oldphone")));
					params.put("newphone", aes.encrypt(newphone));
					params.put("checkcode", aes.encrypt(checkid.getText().toString().trim()));
					request("50045", "5474", params, new RequestClass.CallBack() {
						@Override
						public void CallBack(String reply) {
							// Updates the stored mobile, which GrxxActivity reads in onResume.
							getSharedPreferences("spn_user", MODE_PRIVATE).edit().putString("mobile", newphone).commit();
							Toast.makeText(TelbgSubActivity.this, "手机号变更成功！", Toast.LENGTH_SHORT).show();
							// With CLEAR_TOP and SINGLE_TOP the existing GrxxActivity is brought
							// back and the pages above it are removed, instead of stacking a new
							// copy; finish also closes this page.
							startActivity(new Intent(TelbgSubActivity.this, GrxxActivity.class)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
							finish();
						}
					});
				}
			}
		});
	}
}
