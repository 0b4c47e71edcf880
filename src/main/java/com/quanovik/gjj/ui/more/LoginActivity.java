/*
 * Checks that an ID number and password were entered, then posts both encrypted to the login
 * endpoint. On a success reply it stores the identity in the application singleton and the profile
 * fields in spn_user. It then broadcasts the login action with login=true and finishes with the
 * LOGIN_OK result, so the page that opened it can reload. A failure code, a parse failure or a
 * transport error only shows a toast and leaves the page open for another try.
 */
package com.quanovik.gjj.ui.more;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringCookieRequest;
import com.hxyd.kmgjj.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quanovik.gjj.BaseActivity;
import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.RequestClass;
import com.quanovik.gjj.utils.ConnectionChecker;
import com.quanovik.gjj.utils.Log;
import com.quanovik.gjj.view.ProgressHUD;

import org.json.JSONObject;

import java.util.Map;

/**
 * 用户登录
 */
public class LoginActivity extends BaseActivity {
	public static final String TAG = "LoginActivity";

	@ViewInject(R.id.header_icon_back)
	private ImageView headerback;
	@ViewInject(R.id.header_icon_home)
	private ImageView headerhome;
	@ViewInject(R.id.header_title)
	private TextView headertitle;
	@ViewInject(R.id.login_account)
	private EditText et_account;
	@ViewInject(R.id.login_password)
	private EditText et_password;
	@ViewInject(R.id.login_btn)
	private Button btn_login;

	private ProgressHUD mProgressHUD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_login);
		// Fills the @ViewInject fields from the layout set just above, so it must run after
		// setContentView and before any of those fields is used.
		ViewUtils.inject(this);
		headertitle.setText(R.string.login);
		headerhome.setVisibility(View.GONE);
		headerback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both inputs are trimmed, so an entry of only spaces counts as empty and gets the
				// prompt instead of a request.
				String account = et_account.getText().toString().trim();
				String password = et_password.getText().toString().trim();
				if (account.equals("")) {
					Toast.makeText(LoginActivity.this, "请输入身份证号！", Toast.LENGTH_SHORT).show();
				} else if (password.equals("")) {
					Toast.makeText(LoginActivity.this, "请输入密码！", Toast.LENGTH_SHORT).show();
				} else if (new ConnectionChecker(LoginActivity.this).Check()) {
					login(account, password);
				}
			}
		});
	}

	private void login(String account, String password) {
		// Starts from the shared public parameter map for this transaction code and adds the
		// credentials, each encrypted with the application's AES instance.
		Map<String, String> params = RequestClass.GetPubMap("5001");
		params.put("account", GjjApplication.getInstance().aes.encrypt(account));
		params.put("password", GjjApplication.getInstance().aes.encrypt(password));
		// Kept in a field so both the success and the error listener can dismiss it.
		mProgressHUD = ProgressHUD.show(this, "登录中...", true, false, null);
		StringCookieRequest request = new StringCookieRequest(Request.Method.POST,
				"http://app.zfgjj.km.gov.cn/YDAPP/appapi50001.json", params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mProgressHUD.dismiss();
						Log.i(TAG, "response = " + response);
						try {
							JSONObject json = new JSONObject(response);
							// Only a recode of "000000" counts as success; any other code shows
							// the server's msg. A missing recode or msg throws and ends in the
							// catch below.
							if (json.getString("recode").equals("000000")) {
								loginOk(json);
							} else {
								Toast.makeText(LoginActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							// Also catches exceptions thrown from loginOk, such as a success reply
							// that lacks one of its fields, and shows the generic failure toast.
							Toast.makeText(LoginActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mProgressHUD.dismiss();
						Toast.makeText(LoginActivity.this, "网络请求超时！", Toast.LENGTH_SHORT).show();
					}
				});
		queue.add(request);
	}

	/**
	 * Every field is read with getString, so any missing one throws to the caller's catch. The
	 * order is: session identity into the application, profile fields into spn_user, then the
	 * broadcast and the result for the caller.
	 */
	private void loginOk(JSONObject json) throws Exception {
		GjjApplication.getInstance().setUser(json.getString("userId"), json.getString("userName"),
				json.getString("authflg"), json.getString("bankno"), json.getString("surplusAccount"),
				json.getString("imgurl"));
		SharedPreferences.Editor editor = getSharedPreferences("spn_user", MODE_PRIVATE).edit();
		editor.putString("mobile", json.getString("mobile"));
		editor.putString("certinum", json.getString("certinum"));
		// commit writes synchronously, so the values are stored before the broadcast and finish
		// below.
		editor.commit();
		Intent broadcast = new Intent("android.intent.action.loginsuccess");
		broadcast.putExtra("login", true);
		sendBroadcast(broadcast);
		// Pages such as MessagesetTopicActivity and DxxActivity compare resultCode with LOGIN_OK
		// in onActivityResult and reload when it matches.
		setResult(RequestClass.LOGIN_OK);
		finish();
	}
}
