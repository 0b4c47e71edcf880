/*
 * Shows the current user's account and withdrawal details for one withdrawal type and, after a
 * medical card number is entered, sends a confirmation request before opening the next step.
 * onCreate starts httpRequest, which fills the shared bean field from the reply and posts message
 * 1 so that setData renders it. The submit button checks bean and the card number, then calls
 * nextHttpRequest; a success reply posts message 0, which opens YwbltqingActivity with the card
 * number and the drawamt value. Both requests sign their parameters in a header. Either reply can
 * send the user to LoginActivity, and a returned result rebuilds this screen.
 */
package com.quanovik.gjj.ui.ywbl;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.quanovik.gjj.BaseActivity;
import com.quanovik.gjj.Constant;
import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.MainActivity;
import com.quanovik.gjj.bean.ywbl.TqTitleInfoBean;
import com.quanovik.gjj.bean.ywbl.TxtqInfoBean;
import com.quanovik.gjj.ui.more.LoginActivity;
import com.quanovik.gjj.utils.ConnectionChecker;
import com.quanovik.gjj.utils.DataCleanManager;
import com.quanovik.gjj.utils.DataMasking;
import com.quanovik.gjj.utils.EncryptionByMD5;
import com.quanovik.gjj.utils.Log;
import com.quanovik.gjj.utils.RSAEncrypt;
import com.quanovik.gjj.view.ProgressHUD;
import com.hxyd.kmgjj.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends requests through the queue field, which this class uses but does not declare.
 */
public class TxtqActivity extends BaseActivity implements Constant{

	public static final String TAG = "TxtqActivity";

	/**
	 * Used as the request code when LoginActivity is started; onActivityResult compares it against
	 * the result code, not the request code.
	 */
	public static final int LOGIN_OK = 1;

	/**
	 * 返回
	 */
	@ViewInject(R.id.header_icon_back)
	private ImageView headerback;
	@ViewInject(R.id.header_title)
	private TextView headertitle;
	/**
	 * 主页
	 */
	@ViewInject(R.id.header_icon_home)
	private ImageView headerhome;
	/**
	 * 提交
	 */
	@ViewInject(R.id.next)
	private Button btn_next;

	// 进度显示
	private ProgressHUD mProgressHUD;

	/**
	 * Only the "mobile" entry is read from these preferences; a missing entry becomes an empty
	 * string in the parameters and the signature.
	 */
	private SharedPreferences spn_user;

	/**
	 * Holds the most recently built request so onActivityResult can clear its cached reply;
	 * nextHttpRequest overwrites it only when the connection check passes.
	 */
	private StringRequest request;
	// 基本信息
	@ViewInject(R.id.scrollview)
	private ScrollView scrollview; 
	@ViewInject(R.id.tv_txtq_accnum)
	private TextView tv_txtq_accnum;
	@ViewInject(R.id.tv_txtq_name)
	private TextView tv_txtq_name;
	@ViewInject(R.id.tv_txtq_idcard)
	private TextView tv_txtq_idcard;
	@ViewInject(R.id.tv_txtq_status)
	private TextView tv_txtq_status;
	@ViewInject(R.id.tv_txtq_bal)
	private TextView tv_txtq_bal;
	@ViewInject(R.id.et_txtq_medcardno)
	private EditText et_txtq_medcardno;

	// 提取信息
	@ViewInject(R.id.tv_txtq_recbank)
	private TextView tv_txtq_recbank;
	@ViewInject(R.id.tv_txtq_recname)
	private TextView tv_txtq_recname;
	@ViewInject(R.id.tv_txtq_recbankno)
	private TextView tv_txtq_recbankno;
	@ViewInject(R.id.tv_txtq_tqbj)
	private TextView tv_txtq_tqbj;
	@ViewInject(R.id.tv_txtq_tqlx)
	private TextView tv_txtq_tqlx;
	@ViewInject(R.id.tv_txtq_tqsum)
	private TextView tv_txtq_tqsum;

	/**
	 * Stays null until the first reply succeeds with a "result" field; the submit handler and
	 * message 0 both depend on it being set.
	 */
	private TxtqInfoBean bean;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ViewUtils.inject must run after setContentView, because it fills the @ViewInject fields
		// from the layout that was just set.
		getSupportActionBar().hide();
		setContentView(R.layout.activity_ywbl_txtq);
		ViewUtils.inject(this);

		spn_user = getSharedPreferences("spn_user", Context.MODE_PRIVATE);

		//设置标题
		headertitle.setText(R.string.gryw_txxhtq);
		headerback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});

		headerhome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(TxtqActivity.this, MainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

			}
		});

		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Hides the keyboard before validating, so a toast or the progress dialog is not
				// covered by the soft input.
				InputMethodManager imm = (InputMethodManager) et_txtq_medcardno.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(et_txtq_medcardno.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				// A null bean means the account data never loaded, so there is no drawamt to send
				// on.
				if(bean == null){
					Toast.makeText(TxtqActivity.this, "获取数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}else if(et_txtq_medcardno.getText().toString().trim().equals("")){
					Toast.makeText(TxtqActivity.this, "医保卡号不能为空", Toast.LENGTH_SHORT).show();
				}else{
					// Every path in nextHttpRequest dismisses this dialog, including the offline
					// branch, so it cannot be left on screen.
					mProgressHUD = ProgressHUD.show(TxtqActivity.this, "正在处理中...", true, false, null);
					nextHttpRequest("http://app.zfgjj.km.gov.cn/YDAPP/appapi50004.json");
				}

			}
		});

		// Loading starts on every create, including the recreate after login, so the account data
		// is fetched again with the new session.
		mProgressHUD = ProgressHUD.show(TxtqActivity.this, "正在处理中...", true, false, null);
		httpRequest("http://app.zfgjj.km.gov.cn/YDAPP/appapi03401.json");

	}

	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler(){  
		public void handleMessage(android.os.Message msg) { 
			switch (msg.what) { 
			case 0: 
				mProgressHUD.dismiss();
				Intent intent = new Intent(TxtqActivity.this, YwbltqingActivity.class);
				intent.putExtra("titleId", R.string.gryw_txxhtq);
				intent.putExtra("bussinesstype", "10");
				// Reads the card number again at this point, so edits made while the request was
				// running are what gets passed on.
				intent.putExtra("medcardno", et_txtq_medcardno.getText().toString().trim());
				// Passes the amount from the first reply on to the next screen; this screen does
				// not compute it.
				intent.putExtra("drawamt", bean.getTqsum());
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break; 
			case 1:
				setData();
				mProgressHUD.dismiss();
				break;

			default:  
			}  
		}  
	}; 

	/**
	 * Requires a non-null bean. The scroll view becomes visible only here, so the details stay
	 * hidden after any failed load.
	 */
	private void setData(){
		scrollview.setVisibility(View.VISIBLE);

		tv_txtq_accnum.setText(bean.getAccnum());
		tv_txtq_name.setText(bean.getAccname());
		// Masks the certificate number with arguments 3 and 4 before it is shown; only the masked
		// form is displayed.
		tv_txtq_idcard.setText(DataMasking.toDesensity(bean.getCertinum(), 3, 4));
		tv_txtq_status.setText(bean.getAccstatus());
		tv_txtq_bal.setText(bean.getAccbal());

		tv_txtq_recbank.setText(bean.getBankname());
		tv_txtq_recname.setText(bean.getBankaccnm());
		tv_txtq_recbankno.setText(bean.getBankaccnum());
		tv_txtq_tqbj.setText(bean.getTqprincipal());
		tv_txtq_tqlx.setText(bean.getCancleinterest());
		tv_txtq_tqsum.setText(bean.getTqsum());
	}

	private void httpRequest(String url) {
		Log.i(TAG, "url = " + url);

		// 新建Request
		request = new StringRequest(Request.Method.POST, url,
				// 成功接口回调
				new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
						Log.i(TAG, "json === " + json);

						try {
							// JSONException from malformed text, and any exception from the Gson
							// parsing below, falls through to the catch that disables the button.
							JSONObject response = new JSONObject(json);
							String recode = null;
							String msg = null;
							if (response.has("recode")) {
								recode = response.getString("recode");
								if(response.has("msg")){
									msg = response.getString("msg");
								}

								// Only "000000" counts as success; "299998" and "100002" lead to
								// login, and any other code disables submission.
								if (recode.equals("000000")) {
									if(response.has("result")){
										// The bean is created before parsing, so an exception
										// partway through the loop leaves a partly filled bean;
										// the catch still disables the button in that case.
										bean = new TxtqInfoBean();
										JsonParser parser = new JsonParser();
										// "result" holds a JSON array in string form, with one
										// object per field; each object is turned into a name/info
										// pair.
										JsonElement el = parser.parse(response.getString("result"));
										JsonArray ja = el.getAsJsonArray();
										Gson gson = new GsonBuilder().create();
										Iterator<JsonElement> it = ja.iterator();
										while (it.hasNext()) {
											JsonElement je = it.next();
											TqTitleInfoBean titleInfobean = gson.fromJson(
													je, TqTitleInfoBean.class);
											// Names that match none of these checks are ignored,
											// and a repeated name keeps the last value. For
											// example, two "accnum" entries with 1 and 2 leave
											// accnum set to 2.
											if ("accnum".equals(titleInfobean.getName())) {
												bean.setAccnum(titleInfobean.getInfo());
											}
											if("accname".equals(titleInfobean.getName())) {
												bean.setAccname(titleInfobean.getInfo());
											}
											if("certinum".equals(titleInfobean.getName())) {
												bean.setCertinum(titleInfobean.getInfo());
											}
											if("peraccstate".equals(titleInfobean.getName())) {
												bean.setAccstatus(titleInfobean.getInfo());
											}
											if("balance".equals(titleInfobean.getName())) {
												bean.setAccbal(titleInfobean.getInfo());
											}
											if("bankcode".equals(titleInfobean.getName())) {
												bean.setBankname(titleInfobean.getInfo());
											}
											if("bankaccname".equals(titleInfobean.getName())) {
												bean.setBankaccnm(titleInfobean.getInfo());
											}
											if("bankaccnum".equals(titleInfobean.getName())) {
												bean.setBankaccnum(titleInfobean.getInfo());
											}
											// "balance" is matched a second time, so the same
											// value fills both the balance row and the principal
											// row.
											if("balance".equals(titleInfobean.getName())) {
												bean.setTqprincipal(titleInfobean.getInfo());
											}
											if("drawint".equals(titleInfobean.getName())) {
												bean.setCancleinterest(titleInfobean.getInfo());
											}
											if("drawamt".equals(titleInfobean.getName())) {
												bean.setTqsum(titleInfobean.getInfo());
											}
										}

										Message message = new Message();  
										message.what = 1; 
										handler.sendMessage(message);
									}else{
										mProgressHUD.dismiss();
										Toast.makeText(TxtqActivity.this, msg, Toast.LENGTH_SHORT).show();
									}

								} else if (recode.equals("299998") || recode.equals("100002")) {
									mProgressHUD.dismiss();
									Toast.makeText(TxtqActivity.this, msg, Toast.LENGTH_SHORT).show();
									Intent intent_login = new Intent(TxtqActivity.this,
											LoginActivity.class);
									startActivityForResult(intent_login, TxtqActivity.LOGIN_OK);
									overridePendingTransition(R.anim.bottom_to_top, 0);
								}else{
									// Setting the button not clickable after its listener was
									// attached keeps it disabled; the gray background shows this.
									btn_next.setClickable(false);
									btn_next.setBackgroundResource(R.color.text_gray);
									mProgressHUD.dismiss();
									Toast.makeText(TxtqActivity.this, msg, Toast.LENGTH_LONG).show();
								}
							}else{
								btn_next.setClickable(false);
								btn_next.setBackgroundResource(R.color.text_gray);
								mProgressHUD.dismiss();
								Toast.makeText(TxtqActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
							}


						} catch (Exception e) {
							e.printStackTrace();
							btn_next.setClickable(false);
							btn_next.setBackgroundResource(R.color.text_gray);
							mProgressHUD.dismiss();
							Toast.makeText(TxtqActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
						}
					}
				},
				// 网络接口异常回调
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						btn_next.setClickable(false);
						btn_next.setBackgroundResource(R.color.text_gray);
						mProgressHUD.dismiss();
						Toast.makeText(TxtqActivity.this, "网络请求超时！", Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("centerId", GjjApplication.getInstance().getCenterId());
				params.put("userId", GjjApplication.getInstance().getUserId_2());
				params.put("usertype", GjjApplication.getInstance().getUsertype());
				params.put("deviceType", GjjApplication.getInstance().getDeviceType());
				params.put("deviceToken", GjjApplication.getInstance().getDeviceToken());
				params.put("currenVersion", GjjApplication.getInstance().getCurrenVersion());
				params.put("buzType", "5365");
				params.put("channel", GjjApplication.getInstance().getChannel());
				params.put("appid", GjjApplication.getInstance().getAppid());
				params.put("appkey", GjjApplication.getInstance().getAppkey());
				params.put("appToken", GjjApplication.getInstance().getAppToken());
				params.put("clientIp", GjjApplication.getInstance().getClientIp());
				// These business fields are sent AES-encrypted, while medcardno is sent as a plain
				// empty string.
				params.put("busitype", GjjApplication.getInstance().aes.encrypt("1"));
				params.put("drawamt", GjjApplication.getInstance().aes.encrypt(""));
				params.put("money", GjjApplication.getInstance().aes.encrypt("0"));
				params.put("medcardno", "");
				params.put("checkflag", GjjApplication.getInstance().aes.encrypt("0"));
				params.put("tel", GjjApplication.getInstance().aes.encrypt(spn_user.getString("mobile", "")));
				params.put("checkcode", GjjApplication.getInstance().aes.encrypt(""));
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				// Lists, in order, the parameters covered by the signature; checkflag, tel and
				// checkcode are sent but not listed or signed.
				headers.put(
						"headpara",
						"centerId,userId,usertype,deviceType,deviceToken,currenVersion,buzType,channel,appid,appkey,appToken,clientIp,busitype,drawamt,money,medcardno");
				// Builds name=value pairs in the same order as headpara, takes their MD5, signs it
				// with the RSA private key and Base64-encodes the result. Newlines are removed
				// because Base64.DEFAULT wraps its output across lines, and a header value cannot
				// span lines.
				headers.put(
						"headparaMD5",
						Base64.encodeToString(
								RSAEncrypt
								.encryptPrivateSignature(
										RSAEncrypt.loadPrivateKey("RSA_PRIVATE_KEY_PLACEHOLDER"),
										EncryptionByMD5
										.getMD5(("centerId="
												+ GjjApplication.getInstance().getCenterId()
												+ "&userId="
												+ GjjApplication.getInstance().getUserId_2()
												+ "&usertype="
												+ GjjApplication.getInstance().getUsertype()
												+ "&deviceType="
												+ GjjApplication.getInstance().getDeviceType()
												+ "&deviceToken="
												+ GjjApplication.getInstance().getDeviceToken()
												+ "&currenVersion="
												+ GjjApplication.getInstance().getCurrenVersion()
												+ "&buzType=5365"
												+ "&channel="
												+ GjjApplication.getInstance().getChannel()
												+ "&appid="
												+ GjjApplication.getInstance().getAppid()
												+ "&appkey="
												+ GjjApplication.getInstance().getAppkey()
												+ "&appToken="
												+ GjjApplication.getInstance().getAppToken()
												+ "&clientIp="
												+ GjjApplication.getInstance().getClientIp()
												+ "&busitype="
												+ GjjApplication.getInstance().aes
												.encrypt("1")
												+ "&drawamt="
												+ GjjApplication.getInstance().aes
												.encrypt("")
												+ "&money="
												+ GjjApplication.getInstance().aes
												.encrypt("0")
												+ "&medcardno=")
												.getBytes())
												.getBytes()), Base64.DEFAULT)
												.replaceAll(
														"\n", ""));
				// Sends the stored session cookie, so the server can match the request to the
				// logged-in session.
				headers.put("Cookie", GjjApplication.getInstance()
						.getSessionCookie());
				return headers;
			}
		};

		// Queuing only schedules the request; the callbacks above run later, after onCreate has
		// returned.
		queue.add(request);

	}

	/**
	 * Sends the confirmation request with buzType 5088 and the user's mobile number, using a
	 * longer timeout than the first request.
	 */
	private void nextHttpRequest(String url) {
		Log.i(TAG, "url = " + url);

		ConnectionChecker conChecker = new ConnectionChecker(this);
		// When the check fails, only the dialog is dismissed here, and no request is sent or
		// stored.
		if(conChecker.Check()){
			// 新建Request
			request = new StringRequest(Request.Method.POST, url,
					// 成功接口回调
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

									// The handler, not this callback, starts the next screen,
									// because message 0 also dismisses the dialog.
									if (recode.equals("000000")) {
										Message message = new Message();  
										message.what = 0; 
										handler.sendMessage(message);

									} else if (recode.equals("299998") || recode.equals("100002")) {
										mProgressHUD.dismiss();
										Toast.makeText(TxtqActivity.this, msg, Toast.LENGTH_SHORT).show();
										Intent intent_login = new Intent(TxtqActivity.this,
												LoginActivity.class);
										startActivityForResult(intent_login, TxtqActivity.LOGIN_OK);
										overridePendingTransition(R.anim.bottom_to_top, 0);
									}else{
										// On failure the button stays enabled, so the user can
										// correct the card number and try again.
										mProgressHUD.dismiss();
										Toast.makeText(TxtqActivity.this, msg, Toast.LENGTH_LONG).show();
									}
								}else{
									mProgressHUD.dismiss();
									Toast.makeText(TxtqActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
								}

							} catch (Exception e) {
								mProgressHUD.dismiss();
								e.printStackTrace();
								Toast.makeText(TxtqActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
							}
						}
					},
					// 网络接口异常回调
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mProgressHUD.dismiss();
							Toast.makeText(TxtqActivity.this, "网络请求超时！", Toast.LENGTH_SHORT).show();
						}
					}) {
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
					// Unlike the first request, tel is sent in plain text and is included in the
					// signed list below.
					params.put("tel", spn_user.getString("mobile", ""));
					params.put("message", "个人公积金提取");
					return params;
				}

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = new HashMap<String, String>();
					headers.put(
							"headpara",
							"centerId,userId,usertype,deviceType,deviceToken,currenVersion,buzType,channel,appid,appkey,appToken,clientIp,tel,message");
					headers.put(
							"headparaMD5",
							Base64.encodeToString(
									RSAEncrypt
									.encryptPrivateSignature(
											RSAEncrypt.loadPrivateKey("RSA_PRIVATE_KEY_PLACEHOLDER"),
											EncryptionByMD5
											.getMD5(("centerId="
													+ GjjApplication.getInstance().getCenterId()
													+ "&userId="
													+ GjjApplication.getInstance().getUserId_2()
													+ "&usertype="
													+ GjjApplication.getInstance().getUsertype()
													+ "&deviceType="
													+ GjjApplication.getInstance().getDeviceType()
													+ "&deviceToken="
													+ GjjApplication.getInstance().getDeviceToken()
													+ "&currenVersion="
													+ GjjApplication.getInstance().getCurrenVersion()
													+ "&buzType=5088"
													+ "&channel="
													+ GjjApplication.getInstance().getChannel()
													+ "&appid="
													+ GjjApplication.getInstance().getAppid()
													+ "&appkey="
													+ GjjApplication.getInstance().getAppkey()
													+ "&appToken="
													+ GjjApplication.getInstance().getAppToken()
													+ "&clientIp="
													+ GjjApplication.getInstance().getClientIp()
													+ "&tel="
													+ spn_user.getString("mobile", "")
													+ "&message=个人公积金提取")
													.getBytes())
													.getBytes()), Base64.DEFAULT)
													.replaceAll(
															"\n", ""));
					return headers;
				}
			};

			// Sets a 600000 ms (ten-minute) timeout, the default number of retries and a backoff
			// multiplier of 1.0, so each retry keeps the same timeout.
			request.setRetryPolicy(new DefaultRetryPolicy(600000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));

			queue.add(request);
		}else{
			mProgressHUD.dismiss();
		}
	}

	/**
	 * Reacts only when the returned result code equals LOGIN_OK, whatever request code was used.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case LOGIN_OK:
			// Clears the cached reply for the last request, so the reload after login cannot show
			// data from the old session.
			DataCleanManager.cleanActivityHttpCache(getApplicationContext(),
					request.getCacheKey());
			// 重建activity
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				recreate();
			} else {
				final Intent intent = getIntent();
				finish();
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

}
