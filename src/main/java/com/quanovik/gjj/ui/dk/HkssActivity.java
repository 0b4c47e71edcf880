/*
 * Collects loan inputs for a repayment trial calculation and hands them to HkssresultActivity. At
 * start, and when the term spinner or the reset button is used, httpLLRequest fetches the
 * provident-fund and commercial rates for the current term. Its callback stores the rates in
 * fields and posts LOAD_LL to the handler, which writes them into the two rate boxes and ends the
 * pull-to-refresh indicator. The calculate button trims the four inputs, puts a zero before a
 * leading dot, and validates them in a fixed order. On success it multiplies the amounts by ten
 * thousand and starts the result screen with every value passed as a string extra. The loan-type
 * radio group decides whether the commercial amount is validated and passed, or sent as "0".
 */
package com.quanovik.gjj.ui.dk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectTwentyHoursRequest;
import com.quanovik.gjj.BaseActivity;
import com.quanovik.gjj.Constant;
import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.MainActivity;
import com.quanovik.gjj.adapter.HkssdkqxAdapter;
import com.quanovik.gjj.utils.ConnectionChecker;
import com.quanovik.gjj.utils.DataCleanManager;
import com.quanovik.gjj.utils.Log;
import com.hxyd.kmgjj.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshAttacher;

/**
 * The handler is an anonymous inner class that holds a reference to this activity, which is the
 * lint warning being suppressed here.
 */
@SuppressLint("HandlerLeak")
public class HkssActivity extends BaseActivity implements Constant{

	public static final String TAG = "HkssActivity";
	private HkssdkqxAdapter mAdapter;

	private Spinner mSpinner;

	@ViewInject(R.id.header_icon_back)
	private ImageView headerback;

	@ViewInject(R.id.header_icon_home)
	private ImageView headerhome;

	@ViewInject(R.id.header_title)
	private TextView headertitle;
	/**
	 * String resource id supplied by the caller in the "titleId" extra and shown as the header
	 * text.
	 */
	private int titleId;

	private RadioGroup radiogroup_dklx,radiogroup_hkfs;
	private RadioButton radio_gjjdk,radio_zhdk,radio_debx,radio_debj;
	private Button btn_dkss_js,btn_dkss_reset;
	private EditText et_gjjdkje,et_sydkje;
	private TextView tv_sydkje,tv_sydkll;
	private EditText et_gjjdkll, et_sydkll;
	private PullToRefreshAttacher mPullToRefreshAttacher;
	/**
	 * Repayment-method code, "10" for radio_debx and "20" for radio_debj; the calculate button
	 * sets it again from the checked button before it is sent.
	 */
	private String repaymentType;
	/**
	 * Term in years as a string. The default "20" matches spinner position 19, because the spinner
	 * listener stores position + 1.
	 */
	private String loanDuration = "20";
	/**
	 * Amount strings after multiplying the entered values by 10000; they are filled only when
	 * validation passes.
	 */
	private String surplusLoanAmount;
	private String commercialLoanAmount;
	/**
	 * Rates from the last successful rate response; the handler copies them into the rate boxes.
	 */
	private String surplusLoanInterestRate;
	private String commercialLoanInterestRate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_dk_hkss);

		// Fills the @ViewInject fields. It must run after setContentView so the views exist, and
		// before headertitle is used below.
		ViewUtils.inject(this);

		titleId = getIntent().getIntExtra("titleId", 0);
		headertitle.setText(titleId);
		// Back closes this screen with a slide-out animation, while home starts MainActivity
		// without finishing this one.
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
				Intent i = new Intent(HkssActivity.this,MainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
		// 下拉刷新
		mPullToRefreshAttacher = PullToRefreshAttacher.get(this);
		// 开始刷新
		mPullToRefreshAttacher.setRefreshing(true);

		radiogroup_dklx = (RadioGroup) findViewById(R.id.radiogroup_dklx);
		radiogroup_hkfs = (RadioGroup) findViewById(R.id.radiogroup_hkfs);
		radio_gjjdk = (RadioButton) findViewById(R.id.radio_gjjdk);
		radio_zhdk = (RadioButton) findViewById(R.id.radio_zhdk);
		radio_debx = (RadioButton) findViewById(R.id.radio_debx);
		radio_debj = (RadioButton) findViewById(R.id.radio_debj);
		et_gjjdkje = (EditText) findViewById(R.id.et_gjjdkje);
		et_sydkje = (EditText) findViewById(R.id.et_sydkje);
		et_gjjdkll = (EditText) findViewById(R.id.et_gjjdkll);
		et_sydkll = (EditText) findViewById(R.id.et_sydkll);
		tv_sydkje = (TextView) findViewById(R.id.tv_sydkje);
		tv_sydkll = (TextView) findViewById(R.id.tv_sydkll);
		btn_dkss_js = (Button) findViewById(R.id.btn_dkss_js);
		btn_dkss_reset = (Button) findViewById(R.id.btn_dkss_reset);

		mSpinner = (Spinner) findViewById(R.id.spinner_dkqx);
		// getData supplies 30 labels, so positions 0 to 29 map to terms of 1 to 30 years.
		mAdapter = new HkssdkqxAdapter(this, getData());
		mSpinner.setAdapter(mAdapter);
		mSpinner.setPrompt("选择贷款期限");
		// Position 19 is "20年  240期", which matches the loanDuration default.
		mSpinner.setSelection(19);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Converts the zero-based position to years, e.g. position 9 gives "10". The rate
				// request then uses that term, so the rate boxes follow the chosen term.
				loanDuration = String.valueOf(position+1);
				mPullToRefreshAttacher.setRefreshing(true);
				httpLLRequest("http://app.loanservice.example/YDAPP/appapi00905.json"+GjjApplication.getInstance().getPublicField("5082")+"&loanDuration="+loanDuration);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		radiogroup_dklx.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// The commercial amount and rate labels and boxes are drawn in black for
				// provident-fund-only loans and in top_bg_color for combined loans. Only the
				// colour changes; the fields stay editable.
				switch (arg1) {
				case R.id.radio_gjjdk:
					tv_sydkje.setTextColor(getBaseContext().getResources().getColor(R.color.black));
					tv_sydkll.setTextColor(getBaseContext().getResources().getColor(R.color.black));
					et_sydkje.setTextColor(getBaseContext().getResources().getColor(R.color.black));
					et_sydkll.setTextColor(getBaseContext().getResources().getColor(R.color.black));
					break;

				case R.id.radio_zhdk:
					tv_sydkje.setTextColor(getBaseContext().getResources().getColor(R.color.top_bg_color));
					tv_sydkll.setTextColor(getBaseContext().getResources().getColor(R.color.top_bg_color));
					et_sydkje.setTextColor(getBaseContext().getResources().getColor(R.color.top_bg_color));
					et_sydkll.setTextColor(getBaseContext().getResources().getColor(R.color.top_bg_color));
					break;
				}
			}
		});

		radiogroup_hkfs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch(arg1){
				case R.id.radio_debx:
					repaymentType = "10";
					break;
				case R.id.radio_debj:
					repaymentType = "20";
					break;
				}
			}
		});

		btn_dkss_js.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed texts are kept in the Tmp fields so the steps below can rewrite
				// them, e.g. ".5" becomes "0.5", without touching the EditTexts.
				surplusLoanAmountTmp = et_gjjdkje.getText().toString().trim();
				commercialLoanAmountTmp = et_sydkje.getText().toString().trim();
				surplusLoanInterestRateTmp = et_gjjdkll.getText().toString().trim();
				commercialLoanInterestRateTmp = et_sydkll.getText().toString().trim();

				// Nothing is validated or sent while there is no connection; only a toast is
				// shown.
				if (!new ConnectionChecker(HkssActivity.this).Check()) {
					Toast.makeText(HkssActivity.this, "当前无网络,请稍候再试", Toast.LENGTH_LONG).show();
				} else {
					// Provident-fund-only branch: the commercial amount is neither read nor
					// checked, but the commercial rate is still required.
					if(radio_gjjdk.isChecked()){
						Log.i(TAG, "et_gjjdkje="+et_gjjdkje.getText().toString().trim());
						// A leading dot gets a "0" in front, so ".5" becomes "0.5". A lone "." has
						// length 1 and is left as it is, so the leading-dot check below rejects
						// it.
						if(!surplusLoanAmountTmp.equals("") && surplusLoanAmountTmp.length()!=1 && surplusLoanAmountTmp.substring(0,1).equals(".")){
							surplusLoanAmountTmp="0"+surplusLoanAmountTmp;
							Log.i(TAG, "et_gjjdkje===0"+et_gjjdkje.getText().toString().trim());
						}
						if(!surplusLoanInterestRateTmp.equals("") && surplusLoanInterestRateTmp.length()!=1 && surplusLoanInterestRateTmp.substring(0, 1).equals(".")){
							surplusLoanInterestRateTmp="0"+surplusLoanInterestRateTmp;
						}
						// Reads the EditText again instead of the Tmp value, but both hold the
						// same trimmed text here.
						if(!commercialLoanInterestRateTmp.equals("") && commercialLoanInterestRateTmp.length()!=1 && et_sydkll.getText().toString().trim().substring(0,1).equals(".")){
							commercialLoanInterestRateTmp="0"+commercialLoanInterestRateTmp;
						}
						// Checks stop at the first failure and show one toast. The amount is
						// checked for empty, leading dot, below 0, equal to 0 and below 1, then
						// the provident-fund rate for empty, leading dot, above 100, equal to 0
						// and below 0, then the commercial rate the same way.
						if(surplusLoanAmountTmp.equals("")){
							Toast.makeText(HkssActivity.this, "请输入公积金贷款金额！", Toast.LENGTH_SHORT).show();
						}else if(surplusLoanAmountTmp.substring(0,1).equals(".")){
							Toast.makeText(HkssActivity.this, "请正确输入公积金贷款金额！", Toast.LENGTH_SHORT).show();
						}else if (!surplusLoanAmountTmp.equals("") && Double.valueOf(surplusLoanAmountTmp) < 0) {
							Toast.makeText(HkssActivity.this, "公积金贷款金额不能小于0！", Toast.LENGTH_SHORT).show();
						} else if (!surplusLoanAmountTmp.equals("") && Double.valueOf(surplusLoanAmountTmp) == 0) {
							Toast.makeText(HkssActivity.this, "公积金贷款金额不能为0！", Toast.LENGTH_SHORT).show();
						} else if (!surplusLoanAmountTmp.equals("") && Double.valueOf(surplusLoanAmountTmp) < 1) {
							// Reached by amounts strictly between 0 and 1, e.g. "0.5". The amount
							// is entered in units of ten thousand, so the minimum allowed is 1,
							// which is 10000.
							Toast.makeText(HkssActivity.this, "公积金贷款金额不能小于1万！", Toast.LENGTH_SHORT).show();
						}else if(surplusLoanInterestRateTmp.equals("")){
							Toast.makeText(HkssActivity.this, "请输入公积金贷款利率！", Toast.LENGTH_SHORT).show();
						}else if (surplusLoanInterestRateTmp.substring(0,1).equals(".")) {
							Toast.makeText(HkssActivity.this, "请正确输入公积金贷款利率！", Toast.LENGTH_SHORT).show();
						} else if (Double.valueOf(surplusLoanInterestRateTmp) > 100) {
							Toast.makeText(HkssActivity.this, "公积金贷款利率不能大于100！", Toast.LENGTH_SHORT).show();
						} else if (Double.valueOf(surplusLoanInterestRateTmp) == 0) {
							Toast.makeText(HkssActivity.this, "公积金贷款利率不能为0！", Toast.LENGTH_SHORT).show();
						} else if (Double.valueOf(surplusLoanInterestRateTmp) < 0) {
							Toast.makeText(HkssActivity.this, "公积金贷款利率不能小于0！", Toast.LENGTH_SHORT).show();
						}else if(commercialLoanInterestRateTmp.equals("")){
							Toast.makeText(HkssActivity.this, "请输入商业贷款利率！", Toast.LENGTH_SHORT).show();
						}else if (commercialLoanInterestRateTmp.substring(0,1).equals(".")) {
							Toast.makeText(HkssActivity.this, "请正确输入商业贷款利率！", Toast.LENGTH_SHORT).show();
						} else if (Double.valueOf(commercialLoanInterestRateTmp) > 100) {
							Toast.makeText(HkssActivity.this, "商业贷款利率不能大于100！", Toast.LENGTH_SHORT).show();
						} else if (Double.valueOf(commercialLoanInterestRateTmp) == 0) {
							Toast.makeText(HkssActivity.this, "商业贷款利率不能为0！", Toast.LENGTH_SHORT).show();
						} else if (Double.valueOf(commercialLoanInterestRateTmp) < 0) {
							Toast.makeText(HkssActivity.this, "商业贷款利率不能小于0！", Toast.LENGTH_SHORT).show();
						} else {
							//提交数值进行还款试算
							surplusLoanAmount = String.valueOf(Double.valueOf(surplusLoanAmountTmp)*10000);
							// Worked example: an entry of "2.5" gives Double 2.5 × 10000 =
							// 25000.0, sent as the string "25000.0". Rates are passed exactly as
							// typed after dot normalisation.
							Intent intent = new Intent(HkssActivity.this,HkssresultActivity.class);
							// 传入的公积金贷款金额
							intent.putExtra("surplusLoanAmount", surplusLoanAmount);
							// 传入的贷款期限
							intent.putExtra("loanDuration", loanDuration);
							// 传入的公积金贷款利率
							intent.putExtra("surplusLoanInterestRate", surplusLoanInterestRateTmp);
							// 传入的商业贷款利率
							intent.putExtra("commercialLoanInterestRate", commercialLoanInterestRateTmp);
							// 还款方式
							if(radio_debx.isChecked()){
								// The repaymentType extra is added only when one of the two
								// repayment buttons is checked.
								repaymentType = "10";
								intent.putExtra("repaymentType", repaymentType);
							}else if(radio_debj.isChecked()){
								repaymentType = "20";
								intent.putExtra("repaymentType", repaymentType);
							}

							//纯公积金贷款，商业贷款金额为0
							intent.putExtra("commercialLoanAmount", "0");
							// The result screen reads the amount, loanDuration, the two rates,
							// repaymentType and commercialLoanAmount from these extras.
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						}
					}else if(radio_zhdk.isChecked()){
						// Combined-loan branch: it uses the same normalisation and checks, plus a
						// commercial-amount check placed between the provident-fund amount and the
						// rates.
						Log.i(TAG, "et_gjjdkje="+surplusLoanAmountTmp);
						if(!surplusLoanAmountTmp.equals("") && surplusLoanAmountTmp.length()!=1 && surplusLoanAmountTmp.substring(0,1).equals(".")){
							surplusLoanAmountTmp="0"+surplusLoanAmountTmp;
						}
						if(!commercialLoanAmountTmp.equals("") && commercialLoanAmountTmp.length()!=1 && commercialLoanAmountTmp.substring(0,1).equals(".")){
							commercialLoanAmountTmp="0"+commercialLoanAmountTmp;
						}
						if(!surplusLoanInterestRateTmp.equals("") && surplusLoanInterestRateTmp.length()!=1 && surplusLoanInterestRateTmp.substring(0, 1).equals(".")){
							surplusLoanInterestRateTmp="0"+surplusLoanInterestRateTmp;
						}
						if(!commercialLoanInterestRateTmp.equals("") && commercialLoanInterestRateTmp.length()!=1 && commercialLoanInterestRateTmp.substring(0, 1).equals(".")){
							commercialLoanInterestRateTmp="0"+commercialLoanInterestRateTmp;
						}
						// Order: provident-fund amount, then commercial amount (empty, leading
						// dot, below 0, equal to 0, below 1), then provident-fund rate, then
						// commercial rate. The first failure shows its toast.
						if(surplusLoanAmountTmp.equals("")){
							Toast.makeText(HkssActivity.this, "请输入公积金贷款金额！", Toast.LENGTH_SHORT).show();
						}else if(surplusLoanAmountTmp.substring(0,1).equals(".")){
							Toast.makeText(HkssActivity.this, "请正确输入公积金贷款金额！", Toast.LENGTH_SHORT).show();
						}else if (!surplusLoanAmountTmp.equals("") && Double.valueOf(surplusLoanAmountTmp) < 0) {
							Toast.makeText(HkssActivity.this, "公积金贷款金额不能小于0！", Toast.LENGTH_SHORT).show();
						} else if (!surplusLoanAmountTmp.equals("") && Double.valueOf(surplusLoanAmountTmp) == 0) {
							Toast.makeText(HkssActivity.this, "公积金贷款金额不能为0！", Toast.LENGTH_SHORT).show();
						} else if (!surplusLoanAmountTmp.equals("") && Double.valueOf(surplusLoanAmountTmp) < 1) {
							Toast.makeText(HkssActivity.this, "公积金贷款金额不能小于1万！", Toast.LENGTH_SHORT).show();
						}else if(commercialLoanAmountTmp.equals("")){
							Toast.makeText(HkssActivity.this, "请输入商业贷款金额！", Toast.LENGTH_SHORT).show();
						}else if(commercialLoanAmountTmp.substring(0,1).equals(".")){
							Toast.makeText(HkssActivity.this, "请正确输入商业贷款金额！", Toast.LENGTH_SHORT).show();
						}else if (!commercialLoanAmountTmp.equals("") && Double.valueOf(commercialLoanAmountTmp) < 0) {
							Toast.makeText(HkssActivity.this, "商业贷款金额不能小于0！", Toast.LENGTH_SHORT).show();
						} else if (!commercialLoanAmountTmp.equals("") && Double.valueOf(commercialLoanAmountTmp) == 0) {
							Toast.makeText(HkssActivity.this, "商业贷款金额不能为0！", Toast.LENGTH_SHORT).show();
						} else if (!commercialLoanAmountTmp.equals("") && Double.valueOf(commercialLoanAmountTmp) < 1) {
							Toast.makeText(HkssActivity.this, "商业贷款不能小于1万！", Toast.LENGTH_SHORT).show();
						}else if(surplusLoanInterestRateTmp.equals("")){
							Toast.makeText(HkssActivity.this, "请输入公积金贷款利率！", Toast.LENGTH_SHORT).show();
						}else if (surplusLoanInterestRateTmp.substring(0,1).equals(".")) {
							Toast.makeText(HkssActivity.this, "请正确输入公积金贷款利率！", Toast.LENGTH_SHORT).show();
						} else if (Double.valueOf(surplusLoanInterestRateTmp) > 100) {
							Toast.makeText(HkssActivity.this, "公积金贷款利率不能大于100！", Toast.LENGTH_SHORT).show();
						} else if (Double.valueOf(surplusLoanInterestRateTmp) == 0) {
							Toast.makeText(HkssActivity.this, "公积金贷款利率不能为0！", Toast.LENGTH_SHORT).show();
						} else if (Double.valueOf(surplusLoanInterestRateTmp) < 0) {
							Toast.makeText(HkssActivity.this, "公积金贷款利率不能小于0！", Toast.LENGTH_SHORT).show();
						}else if(commercialLoanInterestRateTmp.equals("")){
							Toast.makeText(HkssActivity.this, "请输入商业贷款利率！", Toast.LENGTH_SHORT).show();
						}else if (commercialLoanInterestRateTmp.substring(0,1).equals(".")) {
							Toast.makeText(HkssActivity.this, "请正确输入商业贷款利率！", Toast.LENGTH_SHORT).show();
						} else if (Double.valueOf(commercialLoanInterestRateTmp) > 100) {
							Toast.makeText(HkssActivity.this, "商业贷款利率不能大于100！", Toast.LENGTH_SHORT).show();
						} else if (Double.valueOf(commercialLoanInterestRateTmp) == 0) {
							Toast.makeText(HkssActivity.this, "商业贷款利率不能为0！", Toast.LENGTH_SHORT).show();
						} else if (Double.valueOf(commercialLoanInterestRateTmp) < 0) {
							Toast.makeText(HkssActivity.this, "商业贷款利率不能小于0！", Toast.LENGTH_SHORT).show();
						} else {
							//提交数值进行还款试算
							surplusLoanAmount = String.valueOf(Double.valueOf(surplusLoanAmountTmp)*10000);
							// Converted the same way as the provident-fund amount, e.g. "30"
							// becomes "300000.0".
							commercialLoanAmount = String.valueOf(Double.valueOf(commercialLoanAmountTmp)*10000);
							Intent intent = new Intent(HkssActivity.this,HkssresultActivity.class);
							// 传入的公积金贷款金额
							intent.putExtra("surplusLoanAmount", surplusLoanAmount);
							// 传入的贷款期限
							intent.putExtra("loanDuration", loanDuration);
							// 传入的公积金贷款利率
							intent.putExtra("surplusLoanInterestRate", surplusLoanInterestRateTmp);
							// 传入的商业贷款利率
							intent.putExtra("commercialLoanInterestRate", commercialLoanInterestRateTmp);
							// 还款方式
							if(radio_debx.isChecked()){
								repaymentType = "10";
								intent.putExtra("repaymentType", repaymentType);
							}else if(radio_debj.isChecked()){
								repaymentType = "20";
								intent.putExtra("repaymentType", repaymentType);
							}

							//传入的商业贷款金额
							intent.putExtra("commercialLoanAmount", commercialLoanAmount);
							// Unlike the other branch, the real commercial amount is sent here
							// instead of "0".
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						}
					}
				}
			}
		});
		btn_dkss_reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting these radio buttons fires the group listeners, so the commercial fields
				// go back to black and repaymentType becomes "10".
				radio_gjjdk.setChecked(true);
				radio_debx.setChecked(true);
				et_gjjdkje.setText("");
				et_sydkje.setText("");
				
				// Restores the rates from the last successful response; before any success these
				// are the empty strings they start with.
				et_gjjdkll.setText(gjjdkll);
				et_sydkll.setText(sydkll);
				// Moves the term back to 20 years, matching the loanDuration default.
				mSpinner.setSelection(19);
				mPullToRefreshAttacher.setRefreshing(true);
				// The request is built from loanDuration as it stands at the time of the click.
				httpLLRequest("http://app.loanservice.example/YDAPP/appapi00905.json"+GjjApplication.getInstance().getPublicField("5082")+"&loanDuration="+loanDuration);
			}
		});

		//从服务器获取利率信息处理
		//发送请求
		httpLLRequest("http://app.loanservice.example/YDAPP/appapi00905.json"+GjjApplication.getInstance().getPublicField("5082")+"&loanDuration="+loanDuration);
	}

	//从服务器获取利率信息处理
	private String gjjdkll = "";
	/**
	 * gjjdkll and sydkll keep copies of the last rates received, so reset can refill the rate
	 * boxes without waiting for a new response.
	 */
	private String sydkll = "";
	/**
	 * Trimmed input texts from the last calculate click, changed in place by the leading-dot
	 * normalisation.
	 */
	private String surplusLoanAmountTmp;
	private String commercialLoanAmountTmp;
	private String surplusLoanInterestRateTmp;
	private String commercialLoanInterestRateTmp;
	/**
	 * The request in flight, kept so a newer call can cancel it; the callbacks also read its cache
	 * key.
	 */
	JsonObjectTwentyHoursRequest request;
	/**
	 * The URL is the endpoint plus the shared public-field string for "5082" plus the term in
	 * years. The response callbacks run on the main thread and either post LOAD_LL or end the
	 * refresh and show a toast.
	 */
	private void httpLLRequest(String httpUrl) {
		Log.i(TAG, "qll url = "+httpUrl);
		// With no connection no request is made; the indicator started by the caller is simply
		// stopped.
		if (!(new ConnectionChecker(HkssActivity.this).Check())){
			mPullToRefreshAttacher.setRefreshComplete();
		}else{
			// A request for an earlier term that has not answered yet is dropped, so its rates
			// cannot overwrite those of the term now selected.
			if (request != null) request.cancel();
			request = new JsonObjectTwentyHoursRequest(httpUrl, null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					Log.i(TAG, "response = "+response.toString());
					// A response counts as valid only if it has "recode"; "msg" is optional and
					// gives the toast text when the code is not "000000".
					String recode = null;
					String msg = null;
					try {
						if(response.has("recode")){
							recode = response.getString("recode");
							if(response.has("msg")){
								msg = response.getString("msg");
							}
							// "000000" is the only success code. LOAD_LL is posted even when
							// "result" or a rate key is missing, and the handler then shows the
							// rates already stored.
							if(recode.equals("000000")){
								if(response.has("result")){
									JSONObject result = response.getJSONObject("result");
									// Each rate is updated only if its key is present, so a
									// missing key keeps the previous value in both the display
									// field and the reset copy.
									if(result.has("surplusLoanInterestRate")){
										surplusLoanInterestRate = result.getString("surplusLoanInterestRate");
										gjjdkll = surplusLoanInterestRate;
									}
									if(result.has("commercialLoanInterestRate")){
										commercialLoanInterestRate = result.getString("commercialLoanInterestRate");
										sydkll = commercialLoanInterestRate;
									}
								}
								//发送消息到主界面管理器
								Message message = new Message();
								// The rate boxes are written in handleMessage, not here; the what
								// value must match the case in the handler.
								message.what = LOAD_LL;
								handler.sendMessage(message);
							}else{
								// On a non-success code the cached entry for this request is
								// removed, so the rejected answer is not served again for this
								// URL.
								mPullToRefreshAttacher.setRefreshComplete();
								DataCleanManager.cleanActivityHttpCache(HkssActivity.this.getApplicationContext(), request.getCacheKey());
								Toast.makeText(HkssActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
						}else{
							// A response without "recode" is treated as a failure: the refresh
							// ends, the cached entry is removed and a generic toast is shown.
							mPullToRefreshAttacher.setRefreshComplete();
							DataCleanManager.cleanActivityHttpCache(HkssActivity.this.getApplicationContext(), request.getCacheKey());
							Toast.makeText(HkssActivity.this, "获取利率失败！", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						// Any JSON access error ends up here and is handled like a failed
						// response.
						mPullToRefreshAttacher.setRefreshComplete();
						DataCleanManager.cleanActivityHttpCache(HkssActivity.this.getApplicationContext(), request.getCacheKey());
						Toast.makeText(HkssActivity.this, "获取利率失败！", Toast.LENGTH_SHORT).show();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On a network or parse error the indicator is stopped and the cached entry is
					// removed before the failure toast.
					mPullToRefreshAttacher.setRefreshComplete();
					DataCleanManager.cleanActivityHttpCache(HkssActivity.this.getApplicationContext(), request.getCacheKey());
					Toast.makeText(HkssActivity.this, "获取利率失败！", Toast.LENGTH_SHORT).show();
				}
			});
			// queue is inherited from BaseActivity; the request runs only after it is added here.
			queue.add(request);
		}
	}

	/**
	 * Message code shared between the rate callback and the handler.
	 */
	public static final int LOAD_LL = 1;
	/**
	 * Created when the activity is built, so it is tied to the main thread and may touch views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_LL:
				// Overwrites anything the user has typed in the rate boxes with the fetched rates.
				et_gjjdkll.setText(surplusLoanInterestRate);
				et_sydkll.setText(commercialLoanInterestRate);

				mPullToRefreshAttacher.setRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	// 贷款期限选项
	public List<String> getData() {
		// Label i is i + 1 years and (i + 1) × 12 instalments, e.g. index 0 is "1年  12期" and index
		// 29 is "30年  360期". The spinner listener depends on this order.
		List<String> list = new ArrayList<String>();
		list.add("1年  12期");
		list.add("2年  24期");
		list.add("3年  36期");
		list.add("4年  48期");
		list.add("5年  60期");
		list.add("6年  72期");
		list.add("7年  84期");
		list.add("8年  96期");
		list.add("9年  108期");
		list.add("10年  120期");
		list.add("11年  132期");
		list.add("12年  144期");
		list.add("13年  156期");
		list.add("14年  168期");
		list.add("15年  180期");
		list.add("16年  192期");
		list.add("17年  204期");
		list.add("18年  216期");
		list.add("19年  228期");
		list.add("20年  240期");
		list.add("21年  252期");
		list.add("22年  264期");
		list.add("23年  276期");
		list.add("24年  288期");
		list.add("25年  300期");
		list.add("26年  312期");
		list.add("27年  324期");
		list.add("28年  336期");
		list.add("29年  348期");
		list.add("30年  360期");
		// A fresh list is returned on each call; the adapter built in onCreate gets its own copy.
		return list;
	}
}
