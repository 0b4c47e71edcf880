/*
 * Confirms an appointment chosen on earlier screens and submits it. onCreate reads branch, date,
 * time slot and business values from the intent extras into fields, fills the views and prefills
 * the phone from saved preferences. Pressing commit shows a ProgressHUD and calls httpRequest,
 * whose POST sends those fields plus the edited phone as form parameters and adds signed headers.
 * Every response path dismisses the HUD; success shows the appointment number and, after
 * confirmation, opens WdyyActivity.
 */
package com.quanovik.gjj.ui.wkf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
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
import com.quanovik.gjj.utils.DataCleanManager;
import com.quanovik.gjj.utils.EncryptionByMD5;
import com.quanovik.gjj.utils.Log;
import com.quanovik.gjj.utils.RSAEncrypt;
import com.quanovik.gjj.view.ProgressHUD;
import com.hxyd.kmgjj.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class YyqrActivity extends BaseActivity implements Constant {

	public static final String TAG = "YyqrActivity";
	private SharedPreferences spn_user;
	private String orgid;
	private String orgname;
	private String orgiddate;
	private String timeid;
	private String time;
	private String appobusiid;
	private String appobusiname;
	private StringRequest request;
	/**
	 * Used both for the public fields in the URL and as buzType in the signed header string, so
	 * the two always carry the same code.
	 */
	private String busstype = "5341";
	
	/**
	 * Created on each commit tap and dismissed in every branch of the response and error
	 * listeners.
	 */
	private ProgressHUD mProgressHUD;
	
	@ViewInject(R.id.tv_busstype)
	private TextView ywlx;
	@ViewInject(R.id.tv_yyrq)
	private TextView yyrq;
	@ViewInject(R.id.tv_yysj)
	private TextView yysj;
	@ViewInject(R.id.tv_yywd)
	private TextView yywd;
	@ViewInject(R.id.tv_tele)
	private EditText tele;
	@ViewInject(R.id.btn_yycommit)
	private Button commit;
	
	@ViewInject(R.id.header_icon_back)
	private ImageView headerback;
	@ViewInject(R.id.header_icon_home)
	private ImageView headerhome;
	@ViewInject(R.id.header_title)
	private TextView headertitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_yyqr);
		// Must run after setContentView and before any @ViewInject field is used, since those
		// fields are null until injected.
		ViewUtils.inject(this);
		// The saved "mobile" value prefills the phone box; an empty string is used when none was
		// saved.
		spn_user = getSharedPreferences("spn_user", MODE_PRIVATE);
		
		Intent intent = getIntent();
		headertitle.setText(R.string.wkf_yyqr);
		
		// The caller must supply these extras; without any extras getExtras returns null and the
		// next line throws, and a missing key leaves its field null.
		Bundle bundle = intent.getExtras();
		appobusiid = bundle.getString("appobusiid");
		appobusiname = bundle.getString("appobusiname");
		orgid = bundle.getString("orgid");
		orgiddate = bundle.getString("orgiddate");
		timeid = bundle.getString("timeid");
		time = bundle.getString("time");
		orgname = bundle.getString("orgname");
		String telephone = spn_user.getString("mobile", "");
		yyrq.setText(orgiddate);
		yysj.setText(time);
		yywd.setText(orgname);
		ywlx.setText(appobusiname);
		tele.setText(telephone);
		tele.requestFocus();
		
		headerback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
		
		// Starts MainActivity without finishing this screen.
		headerhome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(YyqrActivity.this,MainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
		
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//进度条弹出
				mProgressHUD = ProgressHUD.show(YyqrActivity.this, "正在预约中...", true, false, null);
				//添加公共参数
				httpRequest("http://app.zfgjj.km.gov.cn/YDAPP/appapi30304.json"+GjjApplication.getInstance().getPublicField(busstype));
			}
		});
	}
	
	private void httpRequest(String url) {
		request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// A body that is not JSON throws and lands in the catch block, which
							// shows the two-exclamation failure toast.
							JSONObject json = new JSONObject(response);
							Log.i(TAG, "json = "+ json.toString());
							if(json.has("recode")){
								String recode = json.getString("recode");
								String msg = null;
								if(json.has("msg")){
									msg = json.getString("msg");
								}
								if(recode.equals("000000")){
									// Dismissed before the dialog is shown so the HUD does not
									// cover it.
									mProgressHUD.dismiss();
									new AlertDialog.Builder(YyqrActivity.this)
									.setTitle("预约消息框")
									.setMessage("预约成功，预约号为：" + json.getString("apponum") +";您可到【我的预约】中查看信息")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
														int which) {
													// This screen is finished before WdyyActivity opens,
													// so going back from the appointment list does not
													// return here.
													finish();
													Intent intent = new Intent(YyqrActivity.this, WdyyActivity.class);
													startActivity(intent);
													overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
												}
											}).show();
								}else{
									// For a non-success code the server's "msg" is shown; the
									// three failure toasts differ only in their exclamation marks,
									// telling missing recode, parse failure and network error
									// apart.
									mProgressHUD.dismiss();
									DataCleanManager.cleanActivityHttpCache(getApplicationContext(), request.getCacheKey());
									Toast.makeText(YyqrActivity.this, msg, Toast.LENGTH_SHORT).show();
								}
							}else{
								mProgressHUD.dismiss();
								DataCleanManager.cleanActivityHttpCache(getApplicationContext(), request.getCacheKey());
								Toast.makeText(YyqrActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							mProgressHUD.dismiss();
							DataCleanManager.cleanActivityHttpCache(getApplicationContext(), request.getCacheKey());
							Toast.makeText(YyqrActivity.this, "网络请求失败！！", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						mProgressHUD.dismiss();
						DataCleanManager.cleanActivityHttpCache(getApplicationContext(), request.getCacheKey());
						Toast.makeText(YyqrActivity.this, "网络请求失败！！！", Toast.LENGTH_SHORT).show();
					}
				}) {
			// Values are read when Volley builds the body, so the phone text is whatever the box
			// holds at that moment.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("appobranchid", orgid);
				map.put("appobranchname", orgname);
				map.put("appodate", orgiddate);
				map.put("appotpldetailid", timeid);
				map.put("timeinterval", time);
				map.put("appobusiid", appobusiid);
				map.put("appobusiname", appobusiname);
				map.put("phone", tele.getText().toString());
				return map;
			}

			/**
			 * Passing some request headers
			 */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				//MD5加密串
				StringBuilder md5str = new StringBuilder();
				// The key order here must match the comma-separated name list sent in "headpara"
				// below.
				md5str.append("centerId=");
				md5str.append(GjjApplication.getInstance().getCenterId());
				md5str.append("&userId=");
				md5str.append(GjjApplication.getInstance().getUserId_2());
				md5str.append("&usertype=");
				md5str.append(GjjApplication.getInstance().getUsertype());
				md5str.append("&deviceType=");
				md5str.append(GjjApplication.getInstance().getDeviceType());
				md5str.append("&deviceToken=");
				md5str.append(GjjApplication.getInstance().getDeviceToken());
				md5str.append("&currenVersion=");
				md5str.append(GjjApplication.getInstance().getCurrenVersion());
				md5str.append("&buzType=");
				md5str.append(busstype);
				md5str.append("&channel=");
				md5str.append(GjjApplication.getInstance().getChannel());
				md5str.append("&appid=");
				md5str.append(GjjApplication.getInstance().getAppid());
				md5str.append("&appkey=");
				md5str.append(GjjApplication.getInstance().getAppkey());
				md5str.append("&appToken=");
				md5str.append(GjjApplication.getInstance().getAppToken());
				md5str.append("&clientIp=");
				md5str.append(GjjApplication.getInstance().getClientIp());
				//RSA+MD5加密
				String headparaMD5 = Base64.encodeToString(
						RSAEncrypt.encryptPrivateSignature(
								RSAEncrypt.loadPrivateKey("RSA_PRIVATE_KEY_PLACEHOLDER"),
								EncryptionByMD5.getMD5(md5str.toString().getBytes()).getBytes()),
						Base64.DEFAULT).replaceAll("\n", "");
				// headparaMD5 above is the MD5 text of this string, signed with the loaded private
				// key, Base64 encoded, with the line breaks that Base64.DEFAULT inserts removed so
				// it fits in one header value.
				Map<String, String> headers = new HashMap<String, String>();
				headers.put(
						"headpara",
						"centerId,userId,usertype,deviceType,deviceToken,currenVersion,buzType,channel,appid,appkey,appToken,clientIp");
				headers.put("headparaMD5", headparaMD5);
				// The session cookie held by GjjApplication is sent with the booking.
				headers.put("Cookie", GjjApplication.getInstance().getSessionCookie());
				return headers;
			}
		};
		// A 30000 ms timeout with 0 retries sends the booking once; a timed-out attempt goes to
		// the error listener instead of being sent again.
		request.setRetryPolicy(new DefaultRetryPolicy(30000,
				0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(request);
	}
}
