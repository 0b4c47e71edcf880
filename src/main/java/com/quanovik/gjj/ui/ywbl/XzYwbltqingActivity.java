/*
 * Runs the last step of a withdrawal: the user asks for an SMS code, types it in and submits, and
 * the screen posts an encrypted, signed form to one of three endpoints, chosen by the
 * bussinesstype extra. onCreate reads the amount and related extras, shows the stored mobile
 * number in masked form and starts a 60-second countdown on the send-code button. The code request
 * goes through the Volley queue, and its callbacks run on the main thread. Each submission runs
 * HttpURLConnection on a new Thread, stores the parsed reply in resultobject and then posts
 * LOGIN_OK or 4 to handler, which closes the progress display and shows the outcome.
 */
package com.quanovik.gjj.ui.ywbl;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quanovik.gjj.BaseActivity;
import com.quanovik.gjj.Constant;
import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.MainActivity;
import com.quanovik.gjj.utils.ConnectionChecker;
import com.quanovik.gjj.utils.DataCleanManager;
import com.quanovik.gjj.utils.DataMasking;
import com.quanovik.gjj.utils.EncryptionByMD5;
import com.quanovik.gjj.utils.MyDialog;
import com.quanovik.gjj.utils.RSAEncrypt;
import com.quanovik.gjj.utils.TimeCount;
import com.quanovik.gjj.view.ProgressHUD;
import com.hxyd.kmgjj.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is split between the UI thread and one worker thread per submission: the worker writes
 * resultobject and only then sends a message, so handler reads the value that send made visible.
 */
@SuppressLint("ResourceAsColor")
public class XzYwbltqingActivity extends BaseActivity implements Constant {

	private static final String TAG = "XzYwbltqingActivity";

	/**
	 * Message code the worker threads send after parsing a reply with status 200; the literal
	 * codes 3 (SMS code sent) and 4 (request failed) are handled in the same switch, and
	 * onActivityResult compares resultCode against this value too.
	 */
	public static final int LOGIN_OK = 1;

	/* 控件 */
	@ViewInject(R.id.header_title)
	private TextView headertitle;

	/**
	 * The back arrow and the previous-step button both finish this screen with the same slide-out
	 * animation, while the home icon starts MainActivity without finishing it.
	 */
	@ViewInject(R.id.header_icon_back)
	private ImageView headerback;

	@ViewInject(R.id.header_icon_home)
	private ImageView headerhome;

	/**
	 * Disabled while a code request is in flight and handed to TimeCount for the countdown; the
	 * failure paths of getMsgCheckidRequest turn it back on with the resend label.
	 */
	@ViewInject(R.id.btn_getcheckid)
	private Button btn_getcheckid;

	/**
	 * The submit handler rejects an empty or shorter-than-six trimmed value here; longer input is
	 * accepted unchanged.
	 */
	@ViewInject(R.id.et_checkid)
	private EditText et_checkid;

	@ViewInject(R.id.btn_syb)
	private Button btn_syb;

	@ViewInject(R.id.btn_tq)
	private Button btn_tq;

	/**
	 * Shows the number read from the "mobile" preference after DataMasking.toDesensity(phone, 3,
	 * 4), never the raw value.
	 */
	@ViewInject(R.id.tv_ywbl_phone)
	private TextView tv_ywbl_phone;

	/* 标题名称 */
	private int titleId;

	/**
	 * Copied from et_checkid on the UI thread just before the worker thread starts; the parameter
	 * builders read it on that thread, so the assignment must stay ahead of Thread.start().
	 */
	private String checkid = "";
	private String loanbank = "";
	private String loanaccnum = "";
	private String loancontrnum = "";
	private String retprin = "";
	private String retint = "";
	private String notemsg = "";
	/**
	 * Decides which extras onCreate reads and which runnable a submit starts; for any value other
	 * than "10", "20" or "30" no extras are read and no thread is started.
	 */
	private String bussinesstype;
	/**
	 * Stays null unless bussinesstype is one of the three handled values, and is passed to
	 * aes.encrypt under both "drawamt"/"applicantamt" and "money".
	 */
	private String drawamt;
	private String medcardno;
	/**
	 * Read once in onCreate for display; the request builders read the "mobile" preference again
	 * each time instead of using this copy.
	 */
	private String phone;
	/**
	 * Keeps its empty default only when the extra is not read; when it is read and absent,
	 * getStringExtra replaces it with null.
	 */
	private String newbycode = "";
	private String period = "";
	/* 验证码获取时间限制 */
	private TimeCount timer;
	/**
	 * Total countdown length in milliseconds; with the 1000 ms tick passed alongside it, the
	 * button counts down through 60 ticks.
	 */
	private int timeouti = 60000;

	 /**
	  * Written by a worker thread and read by handler on the main thread; it is only replaced when
	  * a reply parses, so a failed request leaves the previous value in place.
	  */
	 private JSONObject resultobject = null;
	/* 网络请求 */
	private StringRequest request;
	/**
	 * Rebuilt on every showMsgDialog call, so the yes-listener always dismisses the dialog it was
	 * attached to.
	 */
	protected MyDialog dialog;
	// SharedPreference
	private SharedPreferences spn_user;
	// 显示进度
	 private ProgressHUD mProgressHUD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout supplies its own header (title, back and home icons), so the action bar is
		// hidden before the content view is set.
		getSupportActionBar().hide();
		setContentView(R.layout.activity_ywbl_tqing);
		// Must run after setContentView: the injector looks up each @ViewInject id in the inflated
		// layout, and every view field is null until it does.
		ViewUtils.inject(this);

		spn_user = getSharedPreferences("spn_user", Context.MODE_PRIVATE);
		Intent intent = getIntent();
		// Resource id passed to headertitle.setText(int); the extra is expected to hold a string
		// resource id, with 0 as the default.
		titleId = intent.getIntExtra("titleId", 0);
		bussinesstype = intent.getStringExtra("bussinesstype");
		// Each known business type reads only the extras its parameter builder sends: "10" needs
		// newbycode, period and drawamt, "20" only drawamt, and "30" drawamt and newbycode.
		if ("10".equals(bussinesstype)) {
			newbycode = intent.getStringExtra("newbycode");
			period = intent.getStringExtra("period");
			drawamt = intent.getStringExtra("drawamt");
		} else if ("20".equals(bussinesstype)) {
			drawamt = intent.getStringExtra("drawamt");
		} else if ("30".equals(bussinesstype)) {
			drawamt = intent.getStringExtra("drawamt");
			newbycode = intent.getStringExtra("newbycode");
		}

		// Falls back to an empty string when no mobile number was saved, so the masking call and
		// the later form fields never get null from here.
		phone = spn_user.getString("mobile", "");
		headertitle.setText(titleId);
		tv_ywbl_phone.setText(DataMasking.toDesensity(phone, 3, 4));

		headerback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
		// Starts MainActivity on top of this screen without calling finish(), unlike the back and
		// previous-step buttons.
		headerhome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(XzYwbltqingActivity.this, MainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
		btn_syb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});

		// 获取短信验证码
		btn_getcheckid.setOnClickListener(new View.OnClickListener() {

			// Turns the button off and relabels it before the request so repeated taps cannot send
			// several code requests; the success path restarts the countdown through message 3,
			// and every failure path turns the button back on.
			@Override
			public void onClick(View arg0) {
				// 获取期间控件不可用
				btn_getcheckid.setClickable(false);
				btn_getcheckid.setEnabled(false);
				btn_getcheckid.setText("获取中...");
				btn_getcheckid.setTextSize(16);
				// The SMS request is sent with Volley, so this call returns at once and the reply
				// arrives later on the main thread.
				getMsgCheckidRequest("http://app.zfgjj.km.gov.cn/YDAPP/appapi50004.json");
			}
		});
		// 提取
		btn_tq.setOnClickListener(new View.OnClickListener() {

			// Validates the code, shows the progress display, then sends the request on a fresh
			// Thread so the blocking HttpURLConnection calls stay off the UI thread.
			@Override
			public void onClick(View arg0) {
				// Trimmed before checking, so a code made only of spaces counts as empty; for
				// example "  " trims to "" and shows the enter-code toast.
				if (et_checkid.getText().toString().trim().equals("")) {
					Toast.makeText(XzYwbltqingActivity.this, "请输入短信验证码！", Toast.LENGTH_SHORT).show();
					return;
				}
				// Only length is checked: "12345" is rejected, "123456" passes, and "1234567" also
				// passes because no upper limit or digit check is applied.
				if (et_checkid.getText().toString().trim().length() < 6) {
					Toast.makeText(XzYwbltqingActivity.this, "短信验证码为6位！", Toast.LENGTH_SHORT).show();
					return;
				}
				// Shown before the thread starts; handler dismisses it for outcomes LOGIN_OK and
				// 4, and each post method dismisses it when ConnectionChecker reports no
				// connection.
				mProgressHUD = ProgressHUD.show(XzYwbltqingActivity.this, "正在处理中...", true, false, null);
				checkid = et_checkid.getText().toString().trim();
				// Mapping from business type to runnable: "10" runs zftqrunnable, "20" runs
				// gftqrunnable and "30" runs xjfxtqrunnable; each tap creates a new Thread, and
				// the runnable objects themselves are reused.
				if ("10".equals(bussinesstype)) {
					new Thread(zftqrunnable).start();
				} else if ("20".equals(bussinesstype)) {
					new Thread(gftqrunnable).start();
				} else if ("30".equals(bussinesstype)) {
					new Thread(xjfxtqrunnable).start();
				}

			}
		});

		// Starts the countdown as soon as the screen opens, so the send-code button begins in its
		// waiting state even before any request is made.
		timer = new TimeCount(timeouti, 1000, btn_getcheckid);
		timer.start();
	}

	// 弹出提示框
	protected void showMsgDialog(Activity atc, String msg) {

		// The yes button dismisses the dialog and opens MainActivity on top; the dialog is used
		// for both the success and the failure outcome of a submission.
		dialog = new MyDialog(atc);
		dialog.setTitle("提示");
		dialog.setMessage(msg);
		// Touching outside the dialog does not close it, so the only way out is the yes button,
		// which leads to MainActivity.
		dialog.setCanceledOnTouchOutside(false);// 设置点击dialog外的区域不会使dialog消失
		dialog.setYesOnclickListener("确定", new MyDialog.onYesOnclickListener() {
			@Override
			public void onYesClick() {
				dialog.dismiss();
				Intent intent = new Intent(XzYwbltqingActivity.this, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
		dialog.show();
	}

	 /**
	  * Created on the main thread along with the activity, so handleMessage runs there and can
	  * touch views and dialogs that the worker threads must not.
	  */
	 @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	switch (msg.what) {
	case LOGIN_OK:// 正常返回请求数据
		// getString throws JSONException if a key is missing or cannot be read as a string; the
		// catch below treats that the same way as a network failure.
		try {
			String recode = "";
			String msgs = "";
			Log.i(TAG, "resultobject====" + resultobject);
			// Both a null result and a reply without "recode" end in the same generic
			// network-failure toast, not in a dialog.
			if (resultobject != null) {
				if(resultobject.has("recode")){
					recode = resultobject.getString("recode");
					if(resultobject.has("msg")){
						msgs = resultobject.getString("msg");
					}
					// "000000" is the only status treated as success; any other recode shows the
					// failure dialog with the server's msg appended, or nothing appended when msg
					// is absent.
					if (recode.equals("000000")) {
						mProgressHUD.dismiss();
						showMsgDialog(XzYwbltqingActivity.this,
								"提取成功！\n" + "您的提取操作已受理，您的提取金额将在两个工作日内转入您绑定的银行卡中");
					} else {
						mProgressHUD.dismiss();
						showMsgDialog(XzYwbltqingActivity.this, "提取失败!\n抱歉您的这次提取失败，" + msgs);
					}
				}else{
					mProgressHUD.dismiss();
					Toast.makeText(XzYwbltqingActivity.this,"网络请求失败！",Toast.LENGTH_SHORT).show();
				}
			} else {
				mProgressHUD.dismiss();
				Toast.makeText(XzYwbltqingActivity.this,"网络请求失败！",Toast.LENGTH_SHORT).show();
			}
			Log.i(TAG, "Response: " + resultobject);

		} catch (JSONException e) {
			// The progress display must still be dismissed here, otherwise it would stay on screen
			// after a reply that could not be read.
			e.printStackTrace();
			mProgressHUD.dismiss();
			Toast.makeText(XzYwbltqingActivity.this,"网络请求失败！",Toast.LENGTH_SHORT).show();
		}
		break;
	// The server accepted the SMS request, so a fresh 60-second TimeCount replaces the one in
	// timer and starts again on the same button.
	case 3:
		// 验证码发送成功，重新开始倒计时
		timer = new TimeCount(timeouti, 1000, btn_getcheckid);
		timer.start();
		break;
	// Sent by the post methods for a non-200 response or any exception, including a body that is
	// not valid JSON.
	case 4:
		mProgressHUD.dismiss();
		Toast.makeText(XzYwbltqingActivity.this,"网络请求失败！",Toast.LENGTH_SHORT).show();
		break;
	}
	}

	};

	/**
	 * Each runnable binds one endpoint to its post method; they are started from the submit
	 * handler on new threads and never on the UI thread.
	 */
	Runnable xjfxtqrunnable = new Runnable() {
	@Override
	public void run() {
	xjfxtqPostConnection("http://app.zfgjj.km.gov.cn/YDAPP/appapi05402.json");
	}
	};
	Runnable zftqrunnable = new Runnable() {
	@Override
	public void run() {
	zftqPostConnection("http://app.zfgjj.km.gov.cn/YDAPP/appapi05203.json");
	}
	};
	Runnable gftqrunnable = new Runnable() {
	@Override
	public void run() {
	gftqPostConnection("http://app.zfgjj.km.gov.cn/YDAPP/appapi05302.json");
	}
	};
	
	 /**
	  * Collects the request fields for business type "30": the shared client and session fields
	  * come from GjjApplication unencrypted, and the business values go through aes.encrypt;
	  * buzType here must match the value signed in xjfxtqPostConnection.
	  */
	 Map<String, String> getXjfxParams() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("centerId", GjjApplication.getInstance().getCenterId());
		params.put("userId", GjjApplication.getInstance().getUserId_2());
		params.put("usertype", GjjApplication.getInstance().getUsertype());
		params.put("deviceType", GjjApplication.getInstance().getDeviceType());
		params.put("deviceToken", GjjApplication.getInstance().getDeviceToken());
		params.put("currenVersion", GjjApplication.getInstance().getCurrenVersion());
		params.put("buzType", "5492");
		params.put("channel", GjjApplication.getInstance().getChannel());
		params.put("appid", GjjApplication.getInstance().getAppid());
		params.put("appkey", GjjApplication.getInstance().getAppkey());
		params.put("appToken", GjjApplication.getInstance().getAppToken());
		params.put("clientIp", GjjApplication.getInstance().getClientIp());
		params.put("drawamt", GjjApplication.getInstance().aes.encrypt(drawamt));
		// The same amount is sent twice, under "drawamt" and "money", each encrypted separately.
		params.put("money", GjjApplication.getInstance().aes.encrypt(drawamt));
		params.put("tranpass", GjjApplication.getInstance().aes.encrypt(""));
		params.put("checkcode", GjjApplication.getInstance().aes.encrypt(checkid));
		params.put("newbycode", GjjApplication.getInstance().aes.encrypt(newbycode));
		// The phone number is read from preferences again at request time rather than taken from
		// the phone field.
		params.put("tel", GjjApplication.getInstance().aes.encrypt(spn_user.getString("mobile", "")));
		// surplusAccount is the one business field sent without aes.encrypt.
		params.put("surplusAccount", GjjApplication.getInstance().getSurplusAccount());
		return params;
	}
	
	 /**
	  * Same layout as getXjfxParams, but the amount goes under "applicantamt" instead of
	  * "drawamt", "period" is added, and buzType is "5490".
	  */
	 Map<String, String> getZfTqParams() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("centerId", GjjApplication.getInstance().getCenterId());
		params.put("userId", GjjApplication.getInstance().getUserId_2());
		params.put("usertype", GjjApplication.getInstance().getUsertype());
		params.put("deviceType", GjjApplication.getInstance().getDeviceType());
		params.put("deviceToken", GjjApplication.getInstance().getDeviceToken());
		params.put("currenVersion", GjjApplication.getInstance().getCurrenVersion());
		params.put("buzType", "5490");
		params.put("channel", GjjApplication.getInstance().getChannel());
		params.put("appid", GjjApplication.getInstance().getAppid());
		params.put("appkey", GjjApplication.getInstance().getAppkey());
		params.put("appToken", GjjApplication.getInstance().getAppToken());
		params.put("clientIp", GjjApplication.getInstance().getClientIp());
		params.put("newbycode", GjjApplication.getInstance().aes.encrypt(newbycode));
		params.put("applicantamt", GjjApplication.getInstance().aes.encrypt(drawamt));
		params.put("money", GjjApplication.getInstance().aes.encrypt(drawamt));
		params.put("tranpass", GjjApplication.getInstance().aes.encrypt(""));
		params.put("checkcode", GjjApplication.getInstance().aes.encrypt(checkid));
		params.put("tel", GjjApplication.getInstance().aes.encrypt(spn_user.getString("mobile", "")));
		params.put("period", GjjApplication.getInstance().aes.encrypt(period));
		params.put("surplusAccount", GjjApplication.getInstance().getSurplusAccount());

		return params;
	}
	
	 /**
	  * Carries neither newbycode nor period; buzType "5491" must match the value signed in
	  * gftqPostConnection.
	  */
	 Map<String, String> getGfParams() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("centerId", GjjApplication.getInstance().getCenterId());
		params.put("userId", GjjApplication.getInstance().getUserId_2());
		params.put("usertype", GjjApplication.getInstance().getUsertype());
		params.put("deviceType", GjjApplication.getInstance().getDeviceType());
		params.put("deviceToken", GjjApplication.getInstance().getDeviceToken());
		params.put("currenVersion", GjjApplication.getInstance().getCurrenVersion());
		params.put("buzType", "5491");
		params.put("channel", GjjApplication.getInstance().getChannel());
		params.put("appid", GjjApplication.getInstance().getAppid());
		params.put("appkey", GjjApplication.getInstance().getAppkey());
		params.put("appToken", GjjApplication.getInstance().getAppToken());
		params.put("clientIp", GjjApplication.getInstance().getClientIp());
		params.put("drawamt", GjjApplication.getInstance().aes.encrypt(drawamt));
		params.put("money", GjjApplication.getInstance().aes.encrypt(drawamt));
		params.put("tranpass", GjjApplication.getInstance().aes.encrypt(""));
		params.put("checkcode", GjjApplication.getInstance().aes.encrypt(checkid));
		params.put("tel", GjjApplication.getInstance().aes.encrypt(spn_user.getString("mobile", "")));
		params.put("surplusAccount", GjjApplication.getInstance().getSurplusAccount());

		return params;
	}
	 
	 /**
	  * Runs on a worker thread: checks connectivity, form-encodes getXjfxParams, signs the header
	  * fields, POSTs, and reports to handler with LOGIN_OK after the reply parses or 4 on any
	  * failure.
	  */
	 void xjfxtqPostConnection(String actionUrl) {
			ConnectionChecker checker = new ConnectionChecker(this);
			boolean isconnection = checker.Check();
			if (!isconnection) {
				mProgressHUD.dismiss();
				return;
			}
			Map<String, String> params = getXjfxParams();
			OutputStream outStream = null;
			InputStream inputStream = null;
			try {
				StringBuilder data = new StringBuilder();
				// Builds key=value pairs joined by '&' in HashMap order, which is not fixed; for
				// example {a="1 2", b="x"} becomes "a=1+2&b=x", since URLEncoder turns a space
				// into '+'.
				if (params != null && !params.isEmpty()) {
					for (Map.Entry<String, String> entry : params.entrySet()) {
						data.append(entry.getKey()).append("=");
						data.append(URLEncoder.encode(entry.getValue(), "utf-8"));
						data.append('&');
					}
					// Removes the trailing '&'; the guard above keeps this from running on an
					// empty builder, where deleteCharAt(-1) would throw.
					data.deleteCharAt(data.length() - 1);
				}
				// After URL encoding the body is plain ASCII, so the byte count equals the
				// character count and the Content-Length below matches what is written.
				byte[] entity = data.toString().getBytes();

				URL url = new URL(actionUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// The connect wait is capped at 5 seconds and the read wait at 2 minutes; a
				// timeout throws and ends in message 4.
				conn.setConnectTimeout(5 * 1000);
				conn.setReadTimeout(2 * 60 * 1000);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.setRequestProperty("Content-Length", String.valueOf(entity.length));
				// Names the fields covered by headparaMD5, in the same order in which they are
				// joined into the signed string below; the list and the string have to change
				// together.
				conn.setRequestProperty("headpara", "centerId,userId,usertype,deviceType,deviceToken,currenVersion,buzType,channel,appid,appkey,appToken,clientIp");
				// Joins the header fields into a query-style string with this method's own
				// buzType, takes its MD5, signs the bytes of that MD5 result with the RSA private
				// key and Base64-encodes it; newlines are stripped because Base64.DEFAULT wraps
				// long output into lines, and a header value cannot hold line breaks.
				conn.setRequestProperty(
						"headparaMD5",
						Base64.encodeToString(
								RSAEncrypt.encryptPrivateSignature(
										RSAEncrypt.loadPrivateKey("YOUR_RSA_PRIVATE_KEY"),
										EncryptionByMD5.getMD5(("centerId="
												+ GjjApplication.getInstance().getCenterId() + "&userId="
												+ GjjApplication.getInstance().getUserId_2() + "&usertype="
												+ GjjApplication.getInstance().getUsertype() + "&deviceType="
												+ GjjApplication.getInstance().getDeviceType() + "&deviceToken="
												+ GjjApplication.getInstance().getDeviceToken() + "&currenVersion="
												+ GjjApplication.getInstance().getCurrenVersion() + "&buzType=5492" + "&channel="
												+ GjjApplication.getInstance().getChannel() + "&appid="
												+ GjjApplication.getInstance().getAppid() + "&appkey="
												+ GjjApplication.getInstance().getAppkey() + "&appToken="
												+ GjjApplication.getInstance().getAppToken() + "&clientIp="
												+ GjjApplication.getInstance().getClientIp()).getBytes())
												.getBytes()), Base64.DEFAULT).replaceAll("\n", ""));
				// Sends the stored session cookie so the server can link this POST to the
				// logged-in session.
				conn.setRequestProperty("Cookie", GjjApplication.getInstance().getSessionCookie());
				conn.setDoOutput(true);
				outStream = conn.getOutputStream();
				outStream.write(entity);
				outStream.flush();
				StringBuffer sb = new StringBuffer();
				// Only status 200 is read; any other code sends message 4 without reading the
				// error body.
				if (conn.getResponseCode() == 200) {
					inputStream = conn.getInputStream();
					InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
					BufferedReader reader = new BufferedReader(inputStreamReader);
					String temp = null;
					while ((temp = reader.readLine()) != null) {
						// Lines are joined back with '\n', which JSONObject ignores as whitespace,
						// so a body split over several lines still parses.
						sb.append(temp).append("\n");
					}
					reader.close();

					// resultobject is assigned before the message is sent, so handler sees the new
					// reply when it handles LOGIN_OK.
					resultobject = new JSONObject(sb.toString());
					Message itn = new Message();
					itn.what = LOGIN_OK;
					handler.sendMessage(itn);

				} else {
					Message itn = new Message();
					itn.what = 4;
					handler.sendMessage(itn);
				}

			} catch (Exception e) {
				// Every exception here, from URL or stream errors to JSON parsing, is reported to
				// the user through the same message 4.
				e.printStackTrace();
				Message itn = new Message();
				itn.what = 4;
				handler.sendMessage(itn);
			} finally {
				// Closes both streams, whether the request succeeded or not; a close failure is
				// only printed and does not change the message already sent.
				try {
					if (outStream != null) {
						outStream.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	}
	 
	 /**
	  * Same steps as xjfxtqPostConnection, with the body from getZfTqParams and buzType=5490 in
	  * the signed string.
	  */
	 void zftqPostConnection(String actionUrl) {
			ConnectionChecker checker = new ConnectionChecker(this);
			boolean isconnection = checker.Check();
			if (!isconnection) {
				mProgressHUD.dismiss();
				return;
			}
			Map<String, String> params = getZfTqParams();
			OutputStream outStream = null;
			InputStream inputStream = null;
			try {
				StringBuilder data = new StringBuilder();
				if (params != null && !params.isEmpty()) {
					for (Map.Entry<String, String> entry : params.entrySet()) {
						data.append(entry.getKey()).append("=");
						data.append(URLEncoder.encode(entry.getValue(), "utf-8"));
						data.append('&');
					}
					data.deleteCharAt(data.length() - 1);
				}
				byte[] entity = data.toString().getBytes();

				URL url = new URL(actionUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5 * 1000);
				conn.setReadTimeout(2 * 60 * 1000);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.setRequestProperty("Content-Length", String.valueOf(entity.length));
				conn.setRequestProperty("headpara", "centerId,userId,usertype,deviceType,deviceToken,currenVersion,buzType,channel,appid,appkey,appToken,clientIp");
				conn.setRequestProperty(
						"headparaMD5",
						Base64.encodeToString(
								RSAEncrypt.encryptPrivateSignature(
										RSAEncrypt.loadPrivateKey("YOUR_RSA_PRIVATE_KEY"),
										EncryptionByMD5.getMD5(("centerId="
												+ GjjApplication.getInstance().getCenterId() + "&userId="
												+ GjjApplication.getInstance().getUserId_2() + "&usertype="
												+ GjjApplication.getInstance().getUsertype() + "&deviceType="
												+ GjjApplication.getInstance().getDeviceType() + "&deviceToken="
												+ GjjApplication.getInstance().getDeviceToken() + "&currenVersion="
												+ GjjApplication.getInstance().getCurrenVersion() + "&buzType=5490" + "&channel="
												+ GjjApplication.getInstance().getChannel() + "&appid="
												+ GjjApplication.getInstance().getAppid() + "&appkey="
												+ GjjApplication.getInstance().getAppkey() + "&appToken="
												+ GjjApplication.getInstance().getAppToken() + "&clientIp="
												+ GjjApplication.getInstance().getClientIp()).getBytes())
												.getBytes()), Base64.DEFAULT).replaceAll("\n", ""));
				conn.setRequestProperty("Cookie", GjjApplication.getInstance().getSessionCookie());
				conn.setDoOutput(true);
				outStream = conn.getOutputStream();
				outStream.write(entity);
				outStream.flush();
				StringBuffer sb = new StringBuffer();
				if (conn.getResponseCode() == 200) {
					inputStream = conn.getInputStream();
					InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
					BufferedReader reader = new BufferedReader(inputStreamReader);
					String temp = null;
					while ((temp = reader.readLine()) != null) {
						sb.append(temp).append("\n");
					}
					reader.close();

					resultobject = new JSONObject(sb.toString());
					Message itn = new Message();
					itn.what = LOGIN_OK;
					handler.sendMessage(itn);

				} else {
					Message itn = new Message();
					itn.what = 4;
					handler.sendMessage(itn);
				}

			} catch (Exception e) {
				e.printStackTrace();
				Message itn = new Message();
				itn.what = 4;
				handler.sendMessage(itn);
			} finally {
				try {
					if (outStream != null) {
						outStream.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	}
	 
	 /**
	  * Same steps as xjfxtqPostConnection, with the body from getGfParams and buzType=5491 in the
	  * signed string.
	  */
	 void gftqPostConnection(String actionUrl) {
			ConnectionChecker checker = new ConnectionChecker(this);
			boolean isconnection = checker.Check();
			if (!isconnection) {
				mProgressHUD.dismiss();
				return;
			}
			Map<String, String> params = getGfParams();
			OutputStream outStream = null;
			InputStream inputStream = null;
			try {
				StringBuilder data = new StringBuilder();
				if (params != null && !params.isEmpty()) {
					for (Map.Entry<String, String> entry : params.entrySet()) {
						data.append(entry.getKey()).append("=");
						data.append(URLEncoder.encode(entry.getValue(), "utf-8"));
						data.append('&');
					}
					data.deleteCharAt(data.length() - 1);
				}
				byte[] entity = data.toString().getBytes();

				URL url = new URL(actionUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5 * 1000);
				conn.setReadTimeout(2 * 60 * 1000);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.setRequestProperty("Content-Length", String.valueOf(entity.length));
				conn.setRequestProperty("headpara", "centerId,userId,usertype,deviceType,deviceToken,currenVersion,buzType,channel,appid,appkey,appToken,clientIp");
				conn.setRequestProperty(
						"headparaMD5",
						Base64.encodeToString(
								RSAEncrypt.encryptPrivateSignature(
										RSAEncrypt.loadPrivateKey("YOUR_RSA_PRIVATE_KEY"),
										EncryptionByMD5.getMD5(("centerId="
												+ GjjApplication.getInstance().getCenterId() + "&userId="
												+ GjjApplication.getInstance().getUserId_2() + "&usertype="
												+ GjjApplication.getInstance().getUsertype() + "&deviceType="
												+ GjjApplication.getInstance().getDeviceType() + "&deviceToken="
												+ GjjApplication.getInstance().getDeviceToken() + "&currenVersion="
												+ GjjApplication.getInstance().getCurrenVersion() + "&buzType=5491" + "&channel="
												+ GjjApplication.getInstance().getChannel() + "&appid="
												+ GjjApplication.getInstance().getAppid() + "&appkey="
												+ GjjApplication.getInstance().getAppkey() + "&appToken="
												+ GjjApplication.getInstance().getAppToken() + "&clientIp="
												+ GjjApplication.getInstance().getClientIp()).getBytes())
												.getBytes()), Base64.DEFAULT).replaceAll("\n", ""));
				conn.setRequestProperty("Cookie", GjjApplication.getInstance().getSessionCookie());
				conn.setDoOutput(true);
				outStream = conn.getOutputStream();
				outStream.write(entity);
				outStream.flush();
				StringBuffer sb = new StringBuffer();
				if (conn.getResponseCode() == 200) {
					inputStream = conn.getInputStream();
					InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
					BufferedReader reader = new BufferedReader(inputStreamReader);
					String temp = null;
					while ((temp = reader.readLine()) != null) {
						sb.append(temp).append("\n");
					}
					reader.close();

					resultobject = new JSONObject(sb.toString());
					Message itn = new Message();
					itn.what = LOGIN_OK;
					handler.sendMessage(itn);

				} else {
					Message itn = new Message();
					itn.what = 4;
					handler.sendMessage(itn);
				}

			} catch (Exception e) {
				e.printStackTrace();
				Message itn = new Message();
				itn.what = 4;
				handler.sendMessage(itn);
			} finally {
				try {
					if (outStream != null) {
						outStream.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	}

	/*
	 * 获取短信验证码
	 */
	public void getMsgCheckidRequest(String url) {

		// With no connection no request is queued and the button is simply reset to resend, with
		// no toast.
		ConnectionChecker checker = new ConnectionChecker(this);
		boolean isconnection = checker.Check();
		if (isconnection) {
			// Volley delivers both listeners on the main thread, so they change the button and
			// show toasts directly instead of going through handler.
			StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					try {
						JSONObject json = new JSONObject(arg0);
						Log.i(TAG, "json = " + json.toString());
						if (json.has("recode")) {
							String recode = json.getString("recode");
							String msg = null;
							if (json.has("msg")) {
								msg = json.getString("msg");
							}
							// On success the button stays disabled; handler's message 3 starts a
							// new countdown on it.
							if (recode.equals("000000")) {
								Message itn = new Message();
								itn.what = 3;
								handler.sendMessage(itn);
							} else {
								// A refused request shows the server's msg, which stays null when
								// the reply has no "msg" key.
								btn_getcheckid.setText("重发");
								btn_getcheckid.setClickable(true);
								btn_getcheckid.setEnabled(true);
								Toast.makeText(XzYwbltqingActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
						} else {
							btn_getcheckid.setText("重发");
							btn_getcheckid.setClickable(true);
							btn_getcheckid.setEnabled(true);
							// mProgressHUD is only created by a submit tap, so it can still be
							// null when the code is requested first.
							if (mProgressHUD != null) {
								mProgressHUD.dismiss();
							}
							Toast.makeText(XzYwbltqingActivity.this, "网络请求失败！",Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						btn_getcheckid.setText("重发");
						btn_getcheckid.setClickable(true);
						btn_getcheckid.setEnabled(true);
						Toast.makeText(XzYwbltqingActivity.this, "网络请求失败！！",Toast.LENGTH_SHORT).show();
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					Log.i(TAG, arg0.toString());
					btn_getcheckid.setText("重发");
					btn_getcheckid.setClickable(true);
					btn_getcheckid.setEnabled(true);
					if (mProgressHUD != null) {
						mProgressHUD.dismiss();
					}
					Toast.makeText(XzYwbltqingActivity.this.getBaseContext(), "网络请求失败！！！",Toast.LENGTH_SHORT).show();
				}
			}) {

				// Unlike the submit forms, tel is sent unencrypted here, together with a fixed
				// message text.
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("centerId", GjjApplication.getInstance().getCenterId());
					params.put("userId", GjjApplication.getInstance().getUserId_2());
					params.put("usertype", GjjApplication.getInstance().getUsertype());
					params.put("deviceType", GjjApplication.getInstance().getDeviceType());
					params.put("deviceToken", GjjApplication.getInstance().getDeviceToken());
					params.put("currenVersion", GjjApplication.getInstance().getCurrenVersion());
					params.put("buzType", "5088");
					params.put("channel", GjjApplication.getInstance().getChannel());
					params.put("appid", GjjApplication.getInstance().getAppid());
					params.put("appkey", GjjApplication.getInstance().getAppkey());
					params.put("appToken", GjjApplication.getInstance().getAppToken());
					params.put("clientIp", GjjApplication.getInstance().getClientIp());
					params.put("tel", spn_user.getString("mobile", ""));
					params.put("message", "个人公积金提取");
					return params;
				}

				// headpara here lists 14 fields, adding tel and message, and the signed string
				// adds them in that same order with the same values getParams sends.
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("headpara",
							"centerId,userId,usertype,deviceType,deviceToken,currenVersion,buzType,channel,appid,appkey,appToken,clientIp,tel,message");
					params.put(
							"headparaMD5",
							Base64.encodeToString(
									RSAEncrypt.encryptPrivateSignature(
											RSAEncrypt.loadPrivateKey("YOUR_RSA_PRIVATE_KEY"),
											EncryptionByMD5.getMD5(("centerId="
													+ GjjApplication.getInstance().getCenterId() + "&userId="
													+ GjjApplication.getInstance().getUserId_2() + "&usertype="
													+ GjjApplication.getInstance().getUsertype() + "&deviceType="
													+ GjjApplication.getInstance().getDeviceType() + "&deviceToken="
													+ GjjApplication.getInstance().getDeviceToken() + "&currenVersion="
													+ GjjApplication.getInstance().getCurrenVersion() + "&buzType=5088" + "&channel="
													+ GjjApplication.getInstance().getChannel() + "&appid="
													+ GjjApplication.getInstance().getAppid() + "&appkey="
													+ GjjApplication.getInstance().getAppkey() + "&appToken="
													+ GjjApplication.getInstance().getAppToken() + "&clientIp="
													+ GjjApplication.getInstance().getClientIp() + "&tel="
													+ spn_user.getString("mobile", "") + "&message="
													+ "个人公积金提取").getBytes()).getBytes()), Base64.DEFAULT).replaceAll("\n", ""));
					return params;
				}
			};
			// 10-minute initial timeout with one retry; a backoff multiplier of 1.0 makes Volley
			// grow the timeout by 100% of itself, so the retry waits up to 20 minutes.
			request.setRetryPolicy(new DefaultRetryPolicy(10 * 60 * 1000, 1, 1.0f));
			// Queued asynchronously; one of the two listeners above runs once the request
			// completes or fails for good.
			queue.add(request);
		} else {
			btn_getcheckid.setText("重发");
			btn_getcheckid.setClickable(true);
			btn_getcheckid.setEnabled(true);
		}
	}

	/**
	 * Acts only when resultCode equals LOGIN_OK: it clears the HTTP cache entry for request's
	 * cache key and then rebuilds the screen.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case LOGIN_OK: // 清除请求缓存后重新创建界面
			DataCleanManager.cleanActivityHttpCache(getApplicationContext(), request.getCacheKey());
			// 在3.0或以上的版本，调用系统Api重新创建activity
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// recreate() rebuilds the activity in place on API 11 and newer.
				recreate();
			} else { // 在3.0以下的版本，调用intent重新创建activity
				// Below API 11, restarting with the same intent keeps titleId, bussinesstype and
				// the other extras for the new instance.
				Intent intent = getIntent();
				finish();
				startActivity(intent);
			}
			break;
		}
	}
}
