/*
 * Runs a two-step change of the user's fund password with SMS verification. The get-code button
 * checks the phone field, disables itself and posts an SMS request; on success, handler message 3
 * starts a countdown on that button. The OK button checks the old, new and confirm passwords, then
 * the phone and code, and posts the change request, which closes the screen on success. Both
 * requests are Volley form POSTs whose fields are repeated in a signed header. The pull-to-refresh
 * attacher serves as the shared busy indicator, and every outcome must call setRefreshComplete on
 * it.
 */
package com.quanovik.gjj.ui.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quanovik.gjj.BaseActivity;
import com.quanovik.gjj.Constant;
import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.MainActivity;
import com.quanovik.gjj.utils.ConnectionChecker;
import com.quanovik.gjj.utils.EncryptionByMD5;
import com.quanovik.gjj.utils.Log;
import com.quanovik.gjj.utils.RSAEncrypt;
import com.quanovik.gjj.utils.TimeCount;
import com.hxyd.kmgjj.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshAttacher;

public class RepasswordActivity extends BaseActivity implements Constant {
	@ViewInject(R.id.phone)
	private EditText phone;
	@ViewInject(R.id.old_password)
	private EditText old_password;
	@ViewInject(R.id.new_password)
	private EditText new_password;
	@ViewInject(R.id.ok_new_password)
	private EditText ok_new_password;
	@ViewInject(R.id.btn_ok)
	private Button btn_ok;
	/**
	 * Created anew on each successful SMS request and bound to btn_getcheckid, so each new code
	 * request restarts the countdown from the full length.
	 */
	private TimeCount timer;
	@ViewInject(R.id.checkid)
	private EditText checkid; //验证码
	@ViewInject(R.id.btn_getcheckid)
	private Button btn_getcheckid;
	
	/**
	 * Private preferences file "spn_user"; "mobile" feeds the SMS request's tel and "certinum"
	 * feeds the change request's bodyCardNumber, both defaulting to an empty string when absent.
	 */
	private SharedPreferences spn_user;

	@ViewInject(R.id.header_icon_back)
	private ImageView headerback;
	@ViewInject(R.id.header_icon_home)
	private ImageView headerhome;
	@ViewInject(R.id.header_title)
	private TextView headertitle;
	public static final String TAG = "RepasswordActivity";
	private PullToRefreshAttacher mPullToRefreshAttacher;
	/**
	 * Countdown length in milliseconds: 60 * 1000 = 60000, which at the 1000 ms tick used below
	 * gives 60 ticks.
	 */
	private int timeouti = 60 * 1000;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// 重写消息处理函数
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3: // 网络成功请求
				Toast.makeText(RepasswordActivity.this, "获取成功，请稍后！",
						Toast.LENGTH_SHORT).show();
				// The busy indicator is stopped before the countdown starts; the button was
				// disabled by the click handler and is not re-enabled here.
				mPullToRefreshAttacher.setRefreshComplete();
				timer = new TimeCount(timeouti, 1000, btn_getcheckid);
				timer.start();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_repassword);
		// Must follow setContentView so the @ViewInject fields resolve to the inflated views; the
		// listener setup below depends on them being non-null.
		ViewUtils.inject(this);
		spn_user = getSharedPreferences("spn_user", MODE_PRIVATE);
		headertitle.setText(R.string.my_grxx_gjjmmxg);
		headerback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hintKbTwo();
				finish();
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		});
		headerhome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(RepasswordActivity.this,
						MainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		});
		// Obtained before any listener is attached, because both buttons and both request methods
		// call setRefreshing or setRefreshComplete on it.
		mPullToRefreshAttacher = PullToRefreshAttacher.get(this);
		// All five inputs share one listener that trims their text on blur, so later checks and
		// request fields see trimmed values.
		old_password.setOnFocusChangeListener(onFocusChangeListener);
		new_password.setOnFocusChangeListener(onFocusChangeListener);
		ok_new_password.setOnFocusChangeListener(onFocusChangeListener);
		phone.setOnFocusChangeListener(onFocusChangeListener);
		checkid.setOnFocusChangeListener(onFocusChangeListener);
		btn_getcheckid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When offline, the code only stops the indicator and leaves the button as it was.
				if (!new ConnectionChecker(RepasswordActivity.this).Check()) {
					mPullToRefreshAttacher.setRefreshComplete();
				} else {
					if(phone.getText().toString().trim().equals("")){
						Toast.makeText(RepasswordActivity.this, "请输入预留手机！", Toast.LENGTH_SHORT).show();
						return;
					}
					// Only inputs shorter than 11 characters are rejected here, for example a
					// 10-digit entry.
					if (phone.getText().toString().trim().length() < 11) {
						Toast.makeText(RepasswordActivity.this, "预留手机长度为11位！", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					// The button is disabled before the request is queued so repeat taps cannot
					// send duplicates; every failure path in getMsgCheckidRequest turns it back
					// on.
					btn_getcheckid.setClickable(false);
					btn_getcheckid.setEnabled(false);
					mPullToRefreshAttacher.setRefreshing(true);
					btn_getcheckid.setText("获取中...");
					btn_getcheckid.setTextSize(16);
					getMsgCheckidRequest("http://app.zfgjj.km.gov.cn/YDAPP/appapi50004.json");
				}
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in a fixed order (old password, new password format and length,
				// match, phone, code), and the first failure shows its toast and returns without
				// sending anything.
				if (old_password.getText().toString().trim().equals("")) {
					Toast.makeText(RepasswordActivity.this, "请输入原密码！", Toast.LENGTH_SHORT).show();
					return;
				}
				// isNumber demands exactly six digits, so "12345" and "1234567" both land here.
				if (!isNumber(old_password.getText().toString().trim())) {
					Toast.makeText(RepasswordActivity.this, "原密码为6位数字！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (new_password.getText().toString().trim().equals("")) {
					Toast.makeText(RepasswordActivity.this, "请输入新密码！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!isNumber(new_password.getText().toString().trim())) {
					Toast.makeText(RepasswordActivity.this, "密码为6位数字！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (new_password.getText().toString().trim().length() < 6) {
					Toast.makeText(RepasswordActivity.this, "密码长度为6位！", Toast.LENGTH_SHORT).show();
					return;
				}
				// A mismatch between the new and confirm fields skips every later check and goes
				// straight to the mismatch toast in the else branch.
				if ((new_password.getText().toString().trim().equals("") && ok_new_password
						.getText().toString().trim().equals(""))
						|| ok_new_password
								.getText()
								.toString()
								.trim()
								.equals(new_password.getText().toString().trim())) {
					if(phone.getText().toString().trim().equals("")){
						Toast.makeText(RepasswordActivity.this, "请输入预留手机号！", Toast.LENGTH_SHORT).show();
						return;
					}
					if (phone.getText().toString().trim().length() < 11) {
						Toast.makeText(RepasswordActivity.this, "预留手机长度为11位！", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					if(checkid.getText().toString().trim().equals("")){
						Toast.makeText(RepasswordActivity.this, "请输入短信验证码！", Toast.LENGTH_SHORT).show();
						return;
					}
					// Codes shorter than six characters are rejected, for example "12345".
					if (checkid.getText().toString().trim().length() < 6) {
						Toast.makeText(RepasswordActivity.this, "短信验证码长度为6位！", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					// Started here and stopped by every outcome of httpRequest: success, server
					// error, a missing recode, a parse failure or a Volley error.
					mPullToRefreshAttacher.setRefreshing(true);

					httpRequest("http://app.zfgjj.km.gov.cn/YDAPP/appapi50009.json");
				} else {
					Toast.makeText(RepasswordActivity.this, "两次新密码输入不一致！", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
	}

	/**
	 * Posts the SMS code request. A recode of "000000" hands off to handler case 3. Any other
	 * recode shows the server's msg. A missing recode, an exception or a Volley error shows a
	 * failure toast. Every non-success path re-enables the button and stops the indicator.
	 */
	private void getMsgCheckidRequest(String url) {
		Log.i(TAG, "url = " + url);
		if (!new ConnectionChecker(RepasswordActivity.this).Check()) {
			mPullToRefreshAttacher.setRefreshComplete();
		} else {
			StringRequest request = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String json) {
							Log.i(TAG, "json === " + json);
							try {
								JSONObject response = new JSONObject(json);
								// recode and msg stay null unless their keys are present; msg is
								// only read when "msg" exists.
								String recode = null;
								String msg = null;
								if (response.has("recode")) {
									recode = response.getString("recode");
									if(response.has("msg")){
										msg = response.getString("msg");
									}
									if (recode.equals("000000")) {
										// The countdown start is routed through the handler rather
										// than done inline, so the success work lives in one
										// place, case 3.
										Message message = new Message();
										  message.what = 3;
										  handler.sendMessage(message);
									}else{
										btn_getcheckid.setClickable(true);
										btn_getcheckid.setEnabled(true);
										mPullToRefreshAttacher.setRefreshComplete();
										Toast.makeText(RepasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
									}

								}else{
									btn_getcheckid.setClickable(true);
									btn_getcheckid.setEnabled(true);
									mPullToRefreshAttacher.setRefreshComplete();
									Toast.makeText(RepasswordActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								btn_getcheckid.setClickable(true);
								btn_getcheckid.setEnabled(true);
								mPullToRefreshAttacher.setRefreshComplete();
								Toast.makeText(RepasswordActivity.this, "网络请求失败！！", Toast.LENGTH_SHORT).show();
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							btn_getcheckid.setClickable(true);
							btn_getcheckid.setEnabled(true);
							mPullToRefreshAttacher.setRefreshComplete();
							Toast.makeText(RepasswordActivity.this, "网络请求超时！", Toast.LENGTH_SHORT)
									.show();
						}
					}) {

				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("centerId", GjjApplication.getInstance().getCenterId());
					params.put("userId", GjjApplication.getInstance().getUserId_2());
					params.put("usertype",GjjApplication.getInstance().getUsertype());
					params.put("deviceType",GjjApplication.getInstance().getDeviceType());
					params.put("deviceToken",GjjApplication.getInstance().getDeviceToken());
					params.put("currenVersion",GjjApplication.getInstance().getCurrenVersion());
					params.put("buzType", "5088");
					params.put("channel", GjjApplication.getInstance().getChannel());
					params.put("appid", GjjApplication.getInstance().getAppid());
					params.put("appkey", GjjApplication.getInstance().getAppkey());
					params.put("appToken", GjjApplication.getInstance().getAppToken());
					params.put("clientIp",GjjApplication.getInstance().getClientIp());				
					params.put("tel", spn_user.getString("mobile", ""));
					params.put("message", "公积金密码修改");
					// Only the keys are logged, not their values.
					for (Map.Entry<String, String> entry : params.entrySet()) {
						Log.v("wxs", "\n"+entry.getKey());
					}
					return params;
				}
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("headpara",
							"centerId,userId,usertype,deviceType,deviceToken,currenVersion,buzType,channel,appid,appkey,appToken,clientIp,tel,message");
					// Base64.DEFAULT wraps output lines and ends with a newline; replaceAll
					// removes every newline so the header value is a single line.
					headers.put("headparaMD5", Base64.encodeToString(
							RSAEncrypt.encryptPrivateSignature(RSAEncrypt
									.loadPrivateKey("YOUR_RSA_PRIVATE_KEY"),
									EncryptionByMD5.getMD5(("centerId=" + GjjApplication.getInstance().getCenterId()
													+ "&userId=" + GjjApplication.getInstance().getUserId_2() + "&usertype="
													+ GjjApplication.getInstance().getUsertype() + "&deviceType="
													+ GjjApplication.getInstance().getDeviceType() + "&deviceToken="
													+ GjjApplication.getInstance().getDeviceToken() + "&currenVersion="
													+ GjjApplication.getInstance().getCurrenVersion()
													+ "&buzType=5088&channel="
													+ GjjApplication.getInstance().getChannel() + "&appid="
													+ GjjApplication.getInstance().getAppid() + "&appkey="
													+ GjjApplication.getInstance().getAppkey() + "&appToken="
													+ GjjApplication.getInstance().getAppToken() + "&clientIp="
													+ GjjApplication.getInstance().getClientIp()
													+ "&tel="
													+ spn_user.getString("mobile",
															"")
													+ "&message=公积金密码修改")
													.getBytes())
									.getBytes()), Base64.DEFAULT).replaceAll("\n",
							""));
					return headers;
				}

			};
			queue.add(request);
		}
	}
	/**
	 * Same request shape as getMsgCheckidRequest but for the password change. Success shows a
	 * toast, stops the indicator and finishes the activity. A server error shows msg and keeps the
	 * screen open so the user can correct input. No button state is touched here.
	 */
	private void httpRequest(String url) {
		Log.i(TAG, "url = " + url);
		if (!new ConnectionChecker(RepasswordActivity.this).Check()) {
			mPullToRefreshAttacher.setRefreshComplete();
		} else {
			StringRequest request = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String json) {
							Log.i(TAG, "json === " + json);
							try {
								JSONObject response = new JSONObject(json);
								String recode = null;
								String msg = null;
								if (response.has("recode")) {
									recode = response.getString("recode");
									if(response.has("msg")){
										msg = response.getString("msg");
									}
									// Only the exact string "000000" counts as success; any other
									// code, including an empty one, takes the error branch.
									if (recode.equals("000000")) {
										Toast.makeText(RepasswordActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
										mPullToRefreshAttacher.setRefreshComplete();
										// Both branches call finish, so the screen closes after
										// any successful change whatever the fields now hold.
										if((!new_password.getText().toString().trim().equals("")) && ok_new_password.getText().toString().trim().equals(new_password.getText().toString().trim())){
											finish();
										}else{
											finish();
										}
										
									}else{
										mPullToRefreshAttacher.setRefreshComplete();
										Toast.makeText(RepasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
									}

								}else{
									mPullToRefreshAttacher.setRefreshComplete();
									Toast.makeText(RepasswordActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								mPullToRefreshAttacher.setRefreshComplete();
								Toast.makeText(RepasswordActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							mPullToRefreshAttacher.setRefreshComplete();
							Toast.makeText(RepasswordActivity.this, "网络请求超时！", Toast.LENGTH_SHORT)
									.show();
						}
					}) {

				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("centerId", GjjApplication.getInstance().getCenterId());
					params.put("userId", GjjApplication.getInstance().getUserId_2());
					params.put("usertype",GjjApplication.getInstance().getUsertype());
					params.put("deviceType",GjjApplication.getInstance().getDeviceType());
					params.put("deviceToken",GjjApplication.getInstance().getDeviceToken());
					params.put("currenVersion",GjjApplication.getInstance().getCurrenVersion());
					params.put("buzType", "5448");
					params.put("channel", GjjApplication.getInstance().getChannel());
					params.put("appid", GjjApplication.getInstance().getAppid());
					params.put("appkey", GjjApplication.getInstance().getAppkey());
					params.put("appToken", GjjApplication.getInstance().getAppToken());
					params.put("clientIp",GjjApplication.getInstance().getClientIp());
					params.put("password", GjjApplication.getInstance().aes.encrypt(old_password.getText().toString().trim()));
					// newpassword and confirmnewpassword are added only when the new field is
					// non-empty and equal to the confirm field, matching the condition that gates
					// the signed headers.
					if((!new_password.getText().toString().trim().equals("")) && ok_new_password.getText().toString().trim().equals(new_password.getText().toString().trim())){
						params.put("newpassword", GjjApplication.getInstance().aes.encrypt(new_password.getText().toString().trim()));
						params.put("confirmnewpassword", GjjApplication.getInstance().aes.encrypt(ok_new_password.getText().toString().trim()));
					}				
					params.put("tel", GjjApplication.getInstance().aes.encrypt(phone.getText().toString().trim()));
					params.put("checkcode", GjjApplication.getInstance().aes.encrypt(checkid.getText().toString().trim()));
					params.put("bodyCardNumber", spn_user.getString("certinum", ""));
					// These log lines print the stored card number and user id on every request
					// build.
					Log.i(TAG, "bodyCardNumber====="+spn_user.getString("certinum", ""));
					Log.i(TAG, "userId====="+GjjApplication.getInstance().getUserId_2());
					return params;
				}
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					// When this condition fails, neither headpara nor headparaMD5 is sent, and the
					// request carries only the Cookie header.
					if((!new_password.getText().toString().trim().equals("")) && ok_new_password.getText().toString().trim().equals(new_password.getText().toString().trim())){
						headers.put("headpara",
								"centerId,userId,usertype,deviceType,deviceToken,currenVersion,buzType,channel,appid,appkey,appToken,clientIp,password,newpassword,confirmnewpassword,tel,checkcode,bodyCardNumber");
						headers.put("headparaMD5", Base64.encodeToString(
								RSAEncrypt.encryptPrivateSignature(RSAEncrypt
										.loadPrivateKey("YOUR_RSA_PRIVATE_KEY"),
										EncryptionByMD5.getMD5(("centerId=" + GjjApplication.getInstance().getCenterId()
														+ "&userId=" + GjjApplication.getInstance().getUserId_2() + "&usertype="
														+ GjjApplication.getInstance().getUsertype() + "&deviceType="
														+ GjjApplication.getInstance().getDeviceType() + "&deviceToken="
														+ GjjApplication.getInstance().getDeviceToken() + "&currenVersion="
														+ GjjApplication.getInstance().getCurrenVersion()
														+ "&buzType=5448&channel="
														+ GjjApplication.getInstance().getChannel() + "&appid="
														+ GjjApplication.getInstance().getAppid() + "&appkey="
														+ GjjApplication.getInstance().getAppkey() + "&appToken="
														+ GjjApplication.getInstance().getAppToken() + "&clientIp="
														+ GjjApplication.getInstance().getClientIp()
														+ "&password=" + GjjApplication.getInstance().aes.encrypt(old_password.getText().toString().trim())
														+ "&newpassword=" + GjjApplication.getInstance().aes.encrypt(new_password.getText().toString().trim())
														+ "&confirmnewpassword=" + GjjApplication.getInstance().aes.encrypt(ok_new_password.getText().toString().trim())
														+ "&tel=" + GjjApplication.getInstance().aes.encrypt(phone.getText().toString().trim())
														+ "&checkcode=" + GjjApplication.getInstance().aes.encrypt(checkid.getText().toString().trim())
														+ "&bodyCardNumber=" + spn_user.getString("certinum",
																""))
														.getBytes())
										.getBytes()), Base64.DEFAULT).replaceAll("\n",
								""));
					}
					
					// The session cookie is attached to every change request whatever the branch
					// above; the SMS request sends no cookie.
					headers.put("Cookie", GjjApplication.getInstance().getSessionCookie());
					return headers;
				}
			
			};
			queue.add(request);
		}
	}
	// 判断字符串是否是6位数字
			public static boolean isNumber(String intNumber) {
				String strPattern = "[0-9]{6}";
				Pattern p = Pattern.compile(strPattern);
				Matcher m = p.matcher(intNumber);

				return m.matches();
			}

	/**
	 * Acts only when a view loses focus. Writing the trimmed text back means a value like " 123456
	 * " becomes "123456" before isNumber sees it. Views with other ids are ignored.
	 */
	private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				switch (v.getId()) {
				case R.id.phone:
					phone.setText(phone.getText().toString().trim());
					break;
				case R.id.checkid:
					checkid.setText(checkid.getText().toString().trim());
					break;
				case R.id.old_password:
					old_password.setText(old_password.getText().toString()
							.trim());
					break;
				case R.id.new_password:
					new_password.setText(new_password.getText().toString()
							.trim());
					break;
				case R.id.ok_new_password:
					ok_new_password.setText(ok_new_password.getText()
							.toString().trim());
					break;

				default:
					break;
				}
			}
		}
	};

	/**
	 * Called before leaving through the back icon so the soft keyboard does not stay open over the
	 * previous screen. The focus and window-token checks avoid calling hideSoftInputFromWindow
	 * with no focused view or a null token.
	 */
	private void hintKbTwo() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

}
