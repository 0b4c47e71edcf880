/*
 * Runs a multi-step withdrawal application screen backed by three signed POST requests that share
 * one session of state. Once the modal notice is confirmed, httpRequest loads the account as
 * name/info pairs into mList, and the Handler's message 1 makes setData fill the views and build
 * the period spinner. Choosing a period calls httpRequestXzqs, whose answer (message 2) fills the
 * allowed amount and date range. The next button validates the amount and calls nextHttpRequest;
 * message 0 then opens XzYwbltqingActivity with newbycode, the chosen period code and the amount.
 * Fields such as newbycode, jkscperiod, addcount and drawamt carry values between these steps.
 */
package com.quanovik.gjj.ui.ywbl;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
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
import com.quanovik.gjj.adapter.XhtqSelectAdapter;
import com.quanovik.gjj.bean.gjj.ZhyecxBean;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each request builds its own anonymous StringRequest, and every getParams and getHeaders repeats
 * the same base fields. A change to those fields must be made in all three requests and in the
 * matching signature strings.
 */
public class ZfhxtqActivity extends BaseActivity implements Constant{
	public static final String TAG = "TxtqActivity";
	@ViewInject(R.id.scrollview)
	private ScrollView scrollview;//根布局
	@ViewInject(R.id.header_icon_back)
	private ImageView headerback;//返回键
	@ViewInject(R.id.header_icon_home)
	private ImageView headerhome;//主页键
	@ViewInject(R.id.header_title)
	private TextView headertitle;	// 设置标题
	@ViewInject(R.id.next)
	private Button btn_next;
	@ViewInject(R.id.spinner_qxzqs)
	private Spinner spinner_qxzqs;
	/**
	 * Labels shown in the spinner. Index 0 is the placeholder, and index i+1 is the text after '#'
	 * in the i-th comma-separated entry of the period field. The array is parallel to scqs.
	 */
	private String[] qs;//期数
	/**
	 * Codes parallel to qs. Index 0 is empty and index i+1 is the text before '#'. For the example
	 * entry 259879#2016-02, qs holds 2016-02 and scqs holds 259879.
	 */
	private String[] scqs;//期数259879#2016-02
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
	@ViewInject(R.id.tv_txtq_recbank)
	private TextView tv_txtq_recbank;
	@ViewInject(R.id.tv_txtq_recname)
	private TextView tv_txtq_recname;
	@ViewInject(R.id.tv_txtq_recbankno)
	private TextView tv_txtq_recbankno;
	@ViewInject(R.id.tv_zftq_ljtqje)
	private TextView tv_zftq_ljtqje;
	@ViewInject(R.id.tv_zftq_ljtqqs)
	private TextView tv_zftq_ljtqqs;
	@ViewInject(R.id.tv_zftq_jzsj)
	private TextView tv_zftq_jzsj;
	@ViewInject(R.id.tv_zftq_qssj)
	private TextView tv_zftq_qssj;
	@ViewInject(R.id.tv_zftq_tqfs)
	private TextView tv_zftq_tqfs;
	@ViewInject(R.id.tv_zftq_yzfj)
	private TextView tv_zftq_yzfj;
	@ViewInject(R.id.tv_zftq_zfys)
	private TextView tv_zftq_zfys;
	@ViewInject(R.id.tv_zftq_zflx)
	private TextView tv_zftq_zflx;
	@ViewInject(R.id.tv_zftq_tqqssj)
	private TextView tv_zftq_tqqssj;
	@ViewInject(R.id.tv_zftq_tqjzsj)
	private TextView tv_zftq_tqjzsj;
	@ViewInject(R.id.et_zftq_ktqje)
	private EditText et_zftq_ktqje;
	/**
	 * Upper bound for the entered amount, set from the period query's drawamt field and copied
	 * into the edit text. It stays empty until a period has been queried.
	 */
	private String drawamt="";
	/**
	 * Taken from the account list in setData. It is sent, encrypted, with the period query and
	 * passed as an extra to the next activity.
	 */
	private String newbycode="";
	private String period="";
	/**
	 * Cumulative count shown in tv_zftq_ljtqqs. It defaults to "0", so the period check compares
	 * against zero when the server sends no addcount entry.
	 */
	private String addcount="0";
	/**
	 * Code of the selected spinner entry; this is the value sent to the server and forwarded.
	 * pdscperiod holds the matching label, used only to detect the placeholder.
	 */
	private String jkscperiod= "";
	private String pdscperiod="";
	private ProgressHUD mProgressHUD;
	private XhtqSelectAdapter mAdapter;
	private TxtqInfoBean bean;
	private List<ZhyecxBean> mList;
	private List<ZhyecxBean> rList;
	/**
	 * Reassigned by every request method, so onActivityResult works with whichever request was
	 * created last.
	 */
	private StringRequest request;
	/**
	 * Used both as the request code for LoginActivity and as the result code that onActivityResult
	 * matches.
	 */
	public static final int LOGIN_OK = 1;
	private String drawenddate="";//最迟提取日期
	private String drawbegindate="";//最早提取日期
	private SharedPreferences spn_user;
	
	/**
	 * Receives the outcomes of the three requests on the UI thread that built the activity: 0
	 * after a successful submit, 1 after the account list has loaded, 2 after a period query. Each
	 * case dismisses the progress dialog that its request opened.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mProgressHUD.dismiss();
				// Case 0 forwards the state gathered so far: business type "10", newbycode, the
				// selected period code, and the amount as typed when the message is handled.
				Intent intent = new Intent(ZfhxtqActivity.this,XzYwbltqingActivity.class);
				intent.putExtra("titleId", R.string.zfhxtq);
				intent.putExtra("bussinesstype", "10");
				intent.putExtra("newbycode", newbycode);
				intent.putExtra("period", jkscperiod);
				intent.putExtra("drawamt", et_zftq_ktqje.getText().toString().trim());
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
			case 1:
				// Case 1 is sent only after httpRequest has filled mList, which setData reads.
				setData();
				mProgressHUD.dismiss();
				break;
			case 2:
				mProgressHUD.dismiss();
				// Case 2 pre-fills the amount with the maximum the server allowed; the user may
				// lower it before pressing next.
				et_zftq_ktqje.setText(drawamt);
				tv_zftq_tqqssj.setText(drawbegindate);
				tv_zftq_tqjzsj.setText(drawenddate);
				
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_ywbl_zfhxtq);
		ViewUtils.inject(this);
		// Holds the user's mobile number under "mobile". nextHttpRequest reads it as the tel
		// parameter and includes it in the signature.
		spn_user = getSharedPreferences("spn_user", MODE_PRIVATE);
		//初始化控件
		headertitle.setText(R.string.zfhxtq);
		
		//返回键
		headerback.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ZfhxtqActivity.this.finish();
					ZfhxtqActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				}
			});
		//主页键
		headerhome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts MainActivity without finishing this activity.
				Intent i = new Intent(ZfhxtqActivity.this,MainActivity.class);
				startActivity(i);
				ZfhxtqActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
							
		//选择年限控件
		spinner_qxzqs = (Spinner)this.findViewById(R.id.spinner_qxzqs);
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//申请办理跳转页面
				Log.i(TAG, "addcount==="+addcount+"===jkscperiod==="+jkscperiod+"===drawamt==="+drawamt);
				// Checks run in order and stop at the first failure: placeholder period, period
				// not above the cumulative count, empty amount, amount above drawamt, amount not a
				// multiple of 100, then zero. Zero is tested last because 0 % 100 is 0 and passes
				// the multiple check.
				if("请选择期数".equals(pdscperiod)){
					Toast.makeText(ZfhxtqActivity.this, "请选择期数", Toast.LENGTH_SHORT).show();
				}else if(Integer.parseInt(jkscperiod) <= Integer.parseInt(addcount)){
					Toast.makeText(ZfhxtqActivity.this, "选择的期数需大于累计提取期数!", Toast.LENGTH_SHORT).show();
				}else if(et_zftq_ktqje.getText().toString().trim().equals("")){
					Toast.makeText(ZfhxtqActivity.this, "可提取金额不能为空", Toast.LENGTH_SHORT).show();
				}else if(Double.parseDouble(et_zftq_ktqje.getText().toString().trim())>Double.parseDouble(drawamt)){
					Toast.makeText(ZfhxtqActivity.this, "您的公积金账户余额不足，请重新输入", Toast.LENGTH_SHORT).show();
				} else if (Double.parseDouble(et_zftq_ktqje.getText().toString().trim()) % 100 != 0) {
					Toast.makeText(ZfhxtqActivity.this,"可提取金额需要是100的整数倍", Toast.LENGTH_SHORT).show();
				} else if (Double.parseDouble(et_zftq_ktqje.getText().toString().trim()) == 0) {
					Toast.makeText(ZfhxtqActivity.this,"可提取金额不能为零", Toast.LENGTH_SHORT).show();
				}else{
					// nextHttpRequest dismisses this dialog on every path, including the one with
					// no connection.
					mProgressHUD = ProgressHUD.show(ZfhxtqActivity.this,
							"正在处理中...", true, false, null);
					nextHttpRequest("http://app.zfgjj.km.gov.cn/YDAPP/appapi50004.json");
				}
			}
		});
		// Nothing loads until the user confirms this notice, so the views stay unfilled until
		// then.
		showDialogTs();
	}
	
	/**
	 * Walks mList once and routes each entry by name to a view or field. Unknown names are
	 * ignored, and a repeated name overwrites the earlier value. It then builds the spinner from
	 * qs, so it relies on a period entry having been present.
	 */
	private void setData() {
		scrollview.setVisibility(View.VISIBLE);
		for (int i = 0; i < mList.size(); i++) {
			if ("accnum".equals(mList.get(i).getName())) {
				tv_txtq_accnum.setText(mList.get(i).getInfo());
			} else if ("accname".equals(mList.get(i).getName())) {
				tv_txtq_name.setText(mList.get(i).getInfo());
			} else if ("certinum".equals(mList.get(i).getName())) {
				// The ID number goes through DataMasking.toDesensity with 3 and 4 before display;
				// the other values are shown as received.
				tv_txtq_idcard.setText(DataMasking.toDesensity(mList.get(i).getInfo(), 3, 4));
			} else if ("peraccstate".equals(mList.get(i).getName())) {
				tv_txtq_status.setText(mList.get(i).getInfo());
			} else if ("balance".equals(mList.get(i).getName())) {
				tv_txtq_bal.setText(mList.get(i).getInfo());
			} else if ("bankcode".equals(mList.get(i).getName())) {
				tv_txtq_recbank.setText(mList.get(i).getInfo());
			} else if ("bankaccname".equals(mList.get(i).getName())) {
				tv_txtq_recname.setText(mList.get(i).getInfo());
			} else if ("bankaccnum".equals(mList.get(i).getName())) {
				tv_txtq_recbankno.setText(mList.get(i).getInfo());
			} else if ("renttype".equals(mList.get(i).getName())) {//租房类型
				tv_zftq_zflx.setText(mList.get(i).getInfo());
			} else if ("begindate".equals(mList.get(i).getName())) {
				tv_zftq_qssj.setText(mList.get(i).getInfo());
			}  else if ("enddate".equals(mList.get(i).getName())) {
				tv_zftq_jzsj.setText(mList.get(i).getInfo());
			}else if ("rent".equals(mList.get(i).getName())) {
				tv_zftq_yzfj.setText(mList.get(i).getInfo());
			}  else if ("rentmonth".equals(mList.get(i).getName())) {
				tv_zftq_zfys.setText(mList.get(i).getInfo());
			}  else if ("drawtype".equals(mList.get(i).getName())) {
				tv_zftq_tqfs.setText(mList.get(i).getInfo());
			} else if ("addcount".equals(mList.get(i).getName())) {
				// addcount is both displayed and kept for the period check on the next button.
				addcount = mList.get(i).getInfo();
				tv_zftq_ljtqqs.setText(mList.get(i).getInfo());
			} else if ("addamt".equals(mList.get(i).getName())) {
				tv_zftq_ljtqje.setText(mList.get(i).getInfo());
			} else if ("newbycode".equals(mList.get(i).getName())) {
				newbycode = mList.get(i).getInfo();
			}  else if ("period".equals(mList.get(i).getName())) {
				period = mList.get(i).getInfo();
				// period is a comma-separated list of code#label pairs. For
				// 259879#2016-02,259880#2016-03, qs becomes {请选择期数, 2016-02, 2016-03} and scqs
				// becomes {"", 259879, 259880}. Every entry needs a '#' so that split[1] exists.
				String[] data = period.split("\\,");
				qs = new String[data.length+1];
				scqs = new String[data.length+1];
				qs[0]="请选择期数";
				scqs[0]="";
				for (int j = 0; j < data.length; j++) {
					String[] split = data[j].split("\\#");
						qs[j+1] = split[1];
						scqs[j+1] = split[0];
				}
			}
		}
		// Each setData call installs a new adapter and listener and resets the selection to the
		// placeholder at index 0.
		mAdapter = new  XhtqSelectAdapter(this, qs);
		spinner_qxzqs.setAdapter(mAdapter);
		spinner_qxzqs.setPrompt("选择期数");
		spinner_qxzqs.setSelection(0);
		spinner_qxzqs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// One position indexes both parallel arrays, so the code and label of the same
				// entry stay together.
				jkscperiod =  scqs[position];
				pdscperiod = qs[position];
				// The placeholder only shows a hint. Any real entry starts a period query whose
				// answer replaces drawamt and both date fields.
				if("请选择期数".equals(pdscperiod)){
					Toast.makeText(ZfhxtqActivity.this, "请选择期数", Toast.LENGTH_SHORT).show();
				}else{
					mProgressHUD = ProgressHUD.show(ZfhxtqActivity.this, "正在处理中...", true,
							false, null);
					//查询年限可提取金额
					httpRequestXzqs("http://app.zfgjj.km.gov.cn/YDAPP/appapi05202.json");
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}});
	}
	private void showDialogTs() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("若您申请办理该业务，结算成功前将不可申请办理其他业务。");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mProgressHUD = ProgressHUD.show(ZfhxtqActivity.this,
						"正在处理中...", true, false, null);
				//查询继续办理业务时的最新年限
				httpRequest("http://app.zfgjj.km.gov.cn/YDAPP/appapi05201.json");
			}
		});
		 // The dialog cannot be cancelled, so the confirm button, which starts the first request,
		 // is the only way forward.
		 builder.setCancelable(false);
    	 Dialog noticeDialog = builder.create();
	     noticeDialog.show();
	}
	/**
	 * Fetches the account details as a JSON array of name/info objects. On success they are parsed
	 * into ZhyecxBean items, copied into mList and handed to the handler as message 1.
	 */
	private void httpRequest(String url) {

		Log.i(TAG, "url = " + url);

		// Fresh lists on each call, so a repeated call never appends to the entries of an earlier
		// one.
		rList = new ArrayList<ZhyecxBean>();
		mList = new ArrayList<ZhyecxBean>();

		bean = new TxtqInfoBean();
		request = new StringRequest(Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String json) {
				Log.i(TAG, "json === " + json);
				try {
					JSONObject response = new JSONObject(json);
					String recode, msg = null;
					if (response.has("recode")) {
						recode = response.getString("recode");
						if (response.has("msg")) {
							msg = response.getString("msg");
						}
						// "000000" is the only code treated as success. The result field is a
						// string that holds a JSON array, which is why it is parsed a second time
						// with Gson's JsonParser.
						if (recode.equals("000000")) {

							if (response.has("result")) {

								JsonParser parser = new JsonParser();
								JsonElement el = parser.parse(response
										.getString("result"));

								JsonArray ja = el.getAsJsonArray();

								Gson gson = new GsonBuilder().create();
								for (Iterator<JsonElement> it = ja.iterator(); it
										.hasNext();) {
									JsonElement je = it.next();
									ZhyecxBean bean = gson.fromJson(je,
											ZhyecxBean.class);
									rList.add(bean);
								}
								mList.addAll(rList);
								
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							} else {

								mProgressHUD.dismiss();

								Toast toast = Toast.makeText(ZfhxtqActivity.this,
										msg, Toast.LENGTH_SHORT);
								toast.show();
							}
						} else if (recode.equals("299998")|| recode.equals("100002")) {
							mProgressHUD.dismiss();
							Toast.makeText(ZfhxtqActivity.this, msg,
									Toast.LENGTH_SHORT).show();
							
							Intent intent_login = new Intent(ZfhxtqActivity.this, LoginActivity.class);
							startActivityForResult(intent_login, LOGIN_OK);
							overridePendingTransition(R.anim.bottom_to_top,0);
						}else {
							// Any other code, a missing recode, a parse exception or a transport
							// error disables the next button and greys it out. Nothing in this
							// class enables it again, so only a recreated activity restores it.
							btn_next.setClickable(false);
							btn_next.setBackgroundResource(R.color.text_gray);
							mProgressHUD.dismiss();
							Toast.makeText(ZfhxtqActivity.this, msg,
									Toast.LENGTH_LONG).show();
						}
					} else {
						btn_next.setClickable(false);
						btn_next.setBackgroundResource(R.color.text_gray);
						mProgressHUD.dismiss();
						Toast.makeText(ZfhxtqActivity.this, "网络请求失败！",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();

					btn_next.setClickable(false);
					btn_next.setBackgroundResource(R.color.text_gray);
					mProgressHUD.dismiss();
					Toast.makeText(ZfhxtqActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				btn_next.setClickable(false);
				btn_next.setBackgroundResource(R.color.text_gray);
				mProgressHUD.dismiss();
				Toast.makeText(ZfhxtqActivity.this, "网络请求超时！",
						Toast.LENGTH_SHORT).show();
			}
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("centerId", GjjApplication.getInstance().getCenterId());// 区分项目编号
				params.put("userId",GjjApplication.getInstance().getUserId_2());
				params.put("usertype",GjjApplication.getInstance().getUsertype());// 用户类型
				params.put("deviceType",GjjApplication.getInstance().getDeviceType());// 设备类型
				params.put("deviceToken",GjjApplication.getInstance().getDeviceToken());// 设备识别标志
				params.put("currenVersion",GjjApplication.getInstance().getCurrenVersion());// 软件版本号
				params.put("buzType", "5490");// 请求编号
				params.put("channel", GjjApplication.getInstance().getChannel());// 渠道
				params.put("appid", GjjApplication.getInstance().getAppid());
				params.put("appkey", GjjApplication.getInstance().getAppkey());
				params.put("appToken", GjjApplication.getInstance().getAppToken());// 验签标志
				params.put("clientIp", GjjApplication.getInstance().getClientIp());
				params.put("money",GjjApplication.getInstance().aes.encrypt("0.0"));
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				// headpara names the signed fields in order. headparaMD5 is the MD5 of those same
				// fields joined as name=value with '&', signed with the RSA private key and
				// Base64-encoded. Both strings must list the same names in the same order with the
				// values sent in getParams; money is not among them.
				headers.put("headpara","centerId,userId," +
														"usertype," +
														"deviceType," +
														"deviceToken," +
														"currenVersion," +
														"buzType," +
														"channel," +
														"appid," +
														"appkey," +
														"appToken," +
														"clientIp");
				// Base64.DEFAULT inserts line breaks, which are stripped so the value fits on one
				// header line.
				headers.put("headparaMD5", Base64.encodeToString(
							RSAEncrypt.encryptPrivateSignature(
							RSAEncrypt.loadPrivateKey("YOUR_RSA_PRIVATE_KEY"),
								EncryptionByMD5.getMD5(("centerId="+ GjjApplication.getInstance().getCenterId()
												+"&userId="+ GjjApplication.getInstance().getUserId_2()
												+"&usertype="+ GjjApplication.getInstance().getUsertype()
												+"&deviceType="+ GjjApplication.getInstance().getDeviceType()
												+"&deviceToken="+ GjjApplication.getInstance().getDeviceToken()
												+"&currenVersion="+ GjjApplication.getInstance().getCurrenVersion()
												+"&buzType="+ "5490"
												+"&channel="+ GjjApplication.getInstance().getChannel()
												+"&appid="+ GjjApplication.getInstance().getAppid()
												+"&appkey="+ GjjApplication.getInstance().getAppkey()
												+"&appToken="+ GjjApplication.getInstance().getAppToken()
												+"&clientIp="+ GjjApplication.getInstance().getClientIp()).getBytes()).getBytes()), Base64.DEFAULT).replaceAll("\n", ""));
				// Sends the session cookie stored in the application; nextHttpRequest adds no
				// cookie.
				headers.put("Cookie",GjjApplication.getInstance().getSessionCookie());
				return headers;
			}
		};

		// No retry policy is set for this request, so Volley's default timeout and retry count
		// apply.
		queue.add(request);
	}
	/**
	 * 查询最新年限可提取金额
	 * @param url
	 */
		private void httpRequestXzqs(String url) {

				// Asks for the withdrawable amount and allowed date range of the selected period.
				// Fields missing from a success response keep their previous values, and message 2
				// copies whatever is held into the views.
				Log.i(TAG, "url = " + url);

				request = new StringRequest(Method.POST, url, new Response.Listener<String>() {

					@Override
					public void onResponse(String json) {
						Log.i(TAG, "httpRequestXzqs===json === " + json);
						try {
							JSONObject response = new JSONObject(json);
							String recode, msg = null;
							if (response.has("recode")) {
								recode = response.getString("recode");
								if (response.has("msg")) {
									msg = response.getString("msg");
								}
								if (recode.equals("000000")) {
									
									if (response.has("drawenddate")) {
										drawenddate = response.getString("drawenddate");//最迟提取日期
									}
									if (response.has("drawamt")) {
										drawamt = response.getString("drawamt");//可提取金额
									}
									if (response.has("drawbegindate")) {
										drawbegindate = response.getString("drawbegindate");//最早提取日期

									}
									
								Message message = new Message();
								message.what = 2;
								handler.sendMessage(message);
								
								} else if(recode.equals("299998") || recode.equals("100002")){
									mProgressHUD.dismiss();
									Toast.makeText(ZfhxtqActivity.this, msg,Toast.LENGTH_SHORT).show();
									
									Intent intent_login = new Intent(ZfhxtqActivity.this, LoginActivity.class);
									startActivityForResult(intent_login, LOGIN_OK);
									overridePendingTransition(R.anim.bottom_to_top,0);
								}else{
									mProgressHUD.dismiss();
									Toast.makeText(ZfhxtqActivity.this, msg,
											Toast.LENGTH_LONG).show();
								}
							} else {
								mProgressHUD.dismiss();
								Toast.makeText(ZfhxtqActivity.this, "网络请求失败！",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							// A parse failure only dismisses the dialog, with no message, and
							// leaves the earlier amount and dates in place.
							e.printStackTrace();
							mProgressHUD.dismiss();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mProgressHUD.dismiss();
						Toast.makeText(ZfhxtqActivity.this, "网络请求超时！",
								Toast.LENGTH_SHORT).show();
					}
				}) {

					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> params = new HashMap<String, String>();
						params.put("centerId", GjjApplication.getInstance().getCenterId());// 区分项目编号
						params.put("userId",GjjApplication.getInstance().getUserId_2());
						params.put("usertype",GjjApplication.getInstance().getUsertype());// 用户类型
						params.put("deviceType",GjjApplication.getInstance().getDeviceType());// 设备类型
						params.put("deviceToken",GjjApplication.getInstance().getDeviceToken());// 设备识别标志
						params.put("currenVersion",GjjApplication.getInstance().getCurrenVersion());// 软件版本号
						params.put("buzType", "5490");// 请求编号
						params.put("channel", GjjApplication.getInstance().getChannel());// 渠道
						params.put("appid", GjjApplication.getInstance().getAppid());
						params.put("appkey", GjjApplication.getInstance().getAppkey());
						params.put("appToken", GjjApplication.getInstance().getAppToken());// 验签标志
						params.put("clientIp", GjjApplication.getInstance().getClientIp());
						params.put("money",GjjApplication.getInstance().aes.encrypt("0.0"));
						//新的年限信息
						params.put("newbycode", GjjApplication.getInstance().aes.encrypt(newbycode));
						//所选期数
						params.put("period", GjjApplication.getInstance().aes.encrypt(jkscperiod));
						//公积金账户余额
						params.put("surplusAccount",GjjApplication.getInstance().getSurplusAccount());
						Log.i(TAG, "params===" + params.toString().trim()+"===newbycode==="+newbycode+"===jkscperiod==="+jkscperiod);
						return params;
					}

					@Override
					public Map<String, String> getHeaders() throws AuthFailureError {
						HashMap<String, String> headers = new HashMap<String, String>();
						headers.put("headpara","centerId,userId," +
																"usertype," +
																"deviceType," +
																"deviceToken," +
																"currenVersion," +
																"buzType," +
																"channel," +
																"appid," +
																"appkey," +
																"appToken," +
																"clientIp");
						headers.put("headparaMD5", Base64.encodeToString(
									RSAEncrypt.encryptPrivateSignature(
									RSAEncrypt.loadPrivateKey("YOUR_RSA_PRIVATE_KEY"),
										EncryptionByMD5.getMD5(("centerId="+ GjjApplication.getInstance().getCenterId()
														+"&userId="+ GjjApplication.getInstance().getUserId_2()
														+"&usertype="+ GjjApplication.getInstance().getUsertype()
														+"&deviceType="+ GjjApplication.getInstance().getDeviceType()
														+"&deviceToken="+ GjjApplication.getInstance().getDeviceToken()
														+"&currenVersion="+ GjjApplication.getInstance().getCurrenVersion()
														+"&buzType="+ "5490"
														+"&channel="+ GjjApplication.getInstance().getChannel()
														+"&appid="+ GjjApplication.getInstance().getAppid()
														+"&appkey="+ GjjApplication.getInstance().getAppkey()
														+"&appToken="+ GjjApplication.getInstance().getAppToken()
														+"&clientIp="+ GjjApplication.getInstance().getClientIp()).getBytes()).getBytes()), Base64.DEFAULT).replaceAll("\n", ""));
						headers.put("Cookie",GjjApplication.getInstance().getSessionCookie());
						return headers;
					}
				};
				// A 60-second timeout with zero retries allows exactly one attempt. A slow server
				// reaches onErrorResponse instead of receiving the query twice.
				request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
				queue.add(request);
			}
		
	/**
	 * Submits the application with buzType 5088, the stored mobile number and a fixed message
	 * text. It does this only when ConnectionChecker reports a connection; otherwise it just
	 * dismisses the dialog opened by the next button.
	 */
	private void nextHttpRequest(String url) {
		
		Log.i(TAG, "url = " + url);
		
		if(new ConnectionChecker(ZfhxtqActivity.this).Check()){
			request = new StringRequest(Method.POST, url, new Response.Listener<String>() {
				
				@Override
				public void onResponse(String json) {
					Log.i(TAG, "json === " + json);
					
					try {
						
						JSONObject response = new JSONObject(json);
						String recode, msg = null;
						
						if (response.has("recode")) {
							
							recode = response.getString("recode");
							
							if (response.has("msg")) {
								msg = response.getString("msg");
							}

							// Success is handed to the handler as message 0, which opens the next
							// activity.
							if (recode.equals("000000")) {
								Message message = new Message();
								message.what = 0;
								handler.sendMessage(message);
							}else if(recode.equals("299998") || recode.equals("100002")){
								mProgressHUD.dismiss();
								Toast.makeText(ZfhxtqActivity.this, msg,Toast.LENGTH_SHORT).show();
								
								Intent intent_login = new Intent(ZfhxtqActivity.this, LoginActivity.class);
								startActivityForResult(intent_login, LOGIN_OK);
								overridePendingTransition(R.anim.bottom_to_top,0);
							}else {
								
								mProgressHUD.dismiss();
								Intent intent = new Intent(ZfhxtqActivity.this,XzYwbltqingActivity.class);
								intent.putExtra("titleId", R.string.zfhxtq);
								intent.putExtra("bussinesstype", "10");
								intent.putExtra("newbycode", newbycode);
								intent.putExtra("period", jkscperiod);
								intent.putExtra("drawamt", et_zftq_ktqje.getText().toString().trim());
								startActivity(intent);
								overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
								Toast.makeText(ZfhxtqActivity.this, msg,Toast.LENGTH_LONG).show();
							}
						}else {
							mProgressHUD.dismiss();
							Toast.makeText(ZfhxtqActivity.this, "网络请求失败！",Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						mProgressHUD.dismiss();
						
						
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					mProgressHUD.dismiss();
					Toast.makeText(ZfhxtqActivity.this, "网络请求超时！", Toast.LENGTH_SHORT).show();
				}
			}) {

				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					
					Map<String, String> params = new HashMap<String, String>();
					
					params.put("centerId", GjjApplication.getInstance().getCenterId());// 区分项目编号
					params.put("userId",GjjApplication.getInstance().getUserId_2());
					params.put("usertype",GjjApplication.getInstance().getUsertype());// 用户类型
					params.put("deviceType",GjjApplication.getInstance().getDeviceType());// 设备类型
					params.put("deviceToken",GjjApplication.getInstance().getDeviceToken());// 设备识别标志
					params.put("currenVersion",GjjApplication.getInstance().getCurrenVersion());// 软件版本号
					params.put("buzType", "5088");// 请求编号
					params.put("channel", GjjApplication.getInstance().getChannel());// 渠道
					params.put("appid", GjjApplication.getInstance().getAppid());
					params.put("appkey", GjjApplication.getInstance().getAppkey());
					params.put("appToken", GjjApplication.getInstance().getAppToken());// 验签标志
					params.put("clientIp", GjjApplication.getInstance().getClientIp());
					//电话
					params.put("tel", spn_user.getString("mobile", ""));
					//提交内容
					params.put("message", "个人公积金提取");
					return params;
				}

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<String, String>();
					// Here the signed list grows by tel and message. The message text in the
					// signed string must stay identical to the one put in getParams.
					headers.put("headpara","centerId,userId," +
															"usertype," +
															"deviceType," +
															"deviceToken," +
															"currenVersion," +
															"buzType," +
															"channel," +
															"appid," +
															"appkey," +
															"appToken," +
															"clientIp," +
															"tel," +
															"message");
					headers.put("headparaMD5", Base64.encodeToString(
							RSAEncrypt.encryptPrivateSignature(
							RSAEncrypt.loadPrivateKey("YOUR_RSA_PRIVATE_KEY"),
								EncryptionByMD5.getMD5(("centerId="+ GjjApplication.getInstance().getCenterId()
												+"&userId="+ GjjApplication.getInstance().getUserId_2()
												+"&usertype="+ GjjApplication.getInstance().getUsertype()
												+"&deviceType="+ GjjApplication.getInstance().getDeviceType()
												+"&deviceToken="+ GjjApplication.getInstance().getDeviceToken()
												+"&currenVersion="+ GjjApplication.getInstance().getCurrenVersion()
												+"&buzType="+ "5088"
												+"&channel="+ GjjApplication.getInstance().getChannel()
												+"&appid="+ GjjApplication.getInstance().getAppid()
												+"&appkey="+ GjjApplication.getInstance().getAppkey()
												+"&appToken="+ GjjApplication.getInstance().getAppToken()
												+"&clientIp="+ GjjApplication.getInstance().getClientIp()
												+"&tel="+ spn_user.getString("mobile", "")
												+"&message=个人公积金提取").getBytes()).getBytes()), Base64.DEFAULT).replaceAll("\n", ""));
					
					return headers;
				}
			};
			// 600000 ms is ten minutes per attempt, with Volley's default retry count and backoff
			// multiplier, so a hanging submit can keep the dialog up for a long time.
			request.setRetryPolicy(new DefaultRetryPolicy(
					600000,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
			        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			queue.add(request);
		}else{
			mProgressHUD.dismiss();
		}
	}
		
		
	/**
	 * Switches on resultCode, not requestCode, so any returning activity that reports 1 triggers
	 * the reload.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {	
		case LOGIN_OK:
			// Passes the cache key of the last created request to DataCleanManager. request is set
			// here because a request must already have been created for LoginActivity to be opened
			// from this screen.
			DataCleanManager
			.cleanActivityHttpCache(getApplicationContext(),request.getCacheKey());
			// recreate is available from HONEYCOMB on; older systems restart by finishing and
			// launching the same intent. Either way onCreate runs again and shows the notice
			// dialog before anything reloads.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				recreate();
			}else{
				Intent intent = getIntent();
				finish();
				startActivity(intent);
			}
		break;

	default:
		break;
	}
	}
}
