/*
 * Fetches and shows a repayment calculation for the loan parameters in the launching Intent,
 * filling two groups of result views. The sd group is hidden when commercialLoanAmount is "0".
 * onCreate binds views and wires navigation, then sends one Volley request. Its listener copies
 * the known keys of the "result" object into TextViews and keeps monthRepaymentAmount and
 * repaymentSum in fields. Two buttons open HksshkjhActivity and HksssdbjActivity with values from
 * the Intent, and the second button also passes the two stored amounts.
 */
package com.quanovik.gjj.ui.dk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectLongRequest;
import com.quanovik.gjj.BaseActivity;
import com.quanovik.gjj.Constant;
import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.MainActivity;
import com.quanovik.gjj.utils.Log;
import com.hxyd.kmgjj.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshAttacher;

public class HkssresultActivity extends BaseActivity implements Constant {
	public static final String TAG = "HkssresultActivity";
	@ViewInject(R.id.header_icon_back)
	private ImageView headerback;
	@ViewInject(R.id.header_icon_home)
	private ImageView headerhome;
	@ViewInject(R.id.header_title)
	private TextView headertitle;
	private Button btn_dkss_ysdbj,btn_dkss_hkjh;
	private LinearLayout layout_sdresult;
	private TextView tv_gdyhke,tv_gdyhlxze,tv_gdhkze,tv_sdyhke,tv_sdyhlxze,tv_sdhkze;
	/**
	 * Started in onCreate and stopped by the reply branches and the error listener.
	 */
	PullToRefreshAttacher mPullToRefreshAttacher;
	
	private String surplusLoanAmount,loanDuration,surplusLoanInterestRate,
		commercialLoanInterestRate,repaymentType,commercialLoanAmount;
	
	/**
	 * These start as empty strings, so btn_dkss_ysdbj can be pressed before the reply arrives and
	 * still pass non-null extras. They are assigned only from a success reply.
	 */
	private String monthRepaymentAmount = "",repaymentSum  = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_dk_hkss_result);
		ViewUtils.inject(this);
		headertitle.setText(R.string.str_hkss_ssresut);
		mPullToRefreshAttacher = PullToRefreshAttacher
				.get(HkssresultActivity.this);
		mPullToRefreshAttacher.setRefreshing(true);
		Intent intent = getIntent();
		surplusLoanAmount = intent.getStringExtra("surplusLoanAmount");
		loanDuration = intent.getStringExtra("loanDuration");
		surplusLoanInterestRate = intent.getStringExtra("surplusLoanInterestRate");
		commercialLoanInterestRate = intent.getStringExtra("commercialLoanInterestRate");
		repaymentType = intent.getStringExtra("repaymentType");
		commercialLoanAmount = intent.getStringExtra("commercialLoanAmount");
		layout_sdresult = (LinearLayout) findViewById(R.id.layout_sdresult);
		tv_gdyhke = (TextView) findViewById(R.id.tv_gdyhke);
		tv_gdyhlxze = (TextView) findViewById(R.id.tv_gdyhlxze);
		tv_gdhkze = (TextView) findViewById(R.id.tv_gdhkze);
		tv_sdyhke = (TextView) findViewById(R.id.tv_sdyhke);
		tv_sdyhlxze = (TextView) findViewById(R.id.tv_sdyhlxze);
		tv_sdhkze = (TextView) findViewById(R.id.tv_sdhkze);
		btn_dkss_hkjh = (Button) findViewById(R.id.btn_dkss_hkjh);
		btn_dkss_ysdbj = (Button) findViewById(R.id.btn_dkss_ysdbj);
		// Only the exact text "0" hides the sd group. The request still sends that amount, and the
		// listener still fills the hidden views if their keys arrive.
		if(commercialLoanAmount.equals("0")){
			layout_sdresult.setVisibility(View.GONE);
		}
		headerback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HkssresultActivity.this.finish();
				HkssresultActivity.this.overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		});
		headerhome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(HkssresultActivity.this, MainActivity.class);
				startActivity(i);
				HkssresultActivity.this.overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		});
		btn_dkss_hkjh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HkssresultActivity.this,
						HksshkjhActivity.class);
				// Only these four extras are forwarded, and they are the four that
				// HksshkjhActivity reads for its own request.
				intent.putExtra("surplusLoanAmount", surplusLoanAmount);
				intent.putExtra("loanDuration", loanDuration);
				intent.putExtra("surplusLoanInterestRate", surplusLoanInterestRate);
				intent.putExtra("repaymentType", repaymentType);
				startActivity(intent);
				HkssresultActivity.this.overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});
		btn_dkss_ysdbj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HkssresultActivity.this,
						HksssdbjActivity.class);
				// These hold whatever the last success reply stored, or empty strings if none has
				// arrived yet.
				intent.putExtra("monthRepaymentAmount", monthRepaymentAmount);
				intent.putExtra("repaymentSum", repaymentSum);
				intent.putExtra("commercialLoanAmount", surplusLoanAmount);
				intent.putExtra("loanDuration", loanDuration);
				intent.putExtra("commercialLoanInterestRate", commercialLoanInterestRate);
				intent.putExtra("repaymentType", repaymentType);
				startActivity(intent);
				HkssresultActivity.this.overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});
		httpRequest("http://app.loanservice.example/YDAPP/appapi00901.json"
				+ GjjApplication.getInstance().getPublicField("5082") + getUrlParams());
	}

	private String getUrlParams() {
		// The same pattern as in HksshkjhActivity, with six parameters. For example,
		// commercialLoanAmount "0" ends the string with "&commercialLoanAmount=0".
		return "&surplusLoanAmount=" + surplusLoanAmount + "&loanDuration="
		+ loanDuration + "&surplusLoanInterestRate="
		+ surplusLoanInterestRate + "&commercialLoanInterestRate="
		+ commercialLoanInterestRate + "&repaymentType="
		+ repaymentType + "&commercialLoanAmount=" + commercialLoanAmount;
	}

	private void httpRequest(String url) {
		Log.i(TAG, "url === " + url);
		// The request is a local here, and no failure path clears any cache entry.
		JsonObjectLongRequest request = new JsonObjectLongRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							String msg = null;
							String recode;
							// A missing recode gives the generic failure toast. Any recode other
							// than "000000" toasts the server's msg. Only "000000" reads "result"
							// and fills the views.
							if(response.has("recode")){
								recode = response.getString("recode");
								if(response.has("msg")){
									msg = response.getString("msg");
								}
							if (recode.equals("000000")) {
								if(response.has("result")){
									JSONObject result = response.getJSONObject("result");
									// Every key is optional. A missing key leaves its TextView
									// unchanged and, for the two stored amounts, keeps the
									// previous field value.
									if(result.has("sdrepaymentSum"))
									tv_sdyhlxze.setText(result.getString("sdrepaymentSum"));
									if(result.has("sdmonthRepaymentAmount"))
									tv_sdyhke.setText(result.getString("sdmonthRepaymentAmount"));
									if(result.has("sdrepaymentRateSum"))
									tv_sdhkze.setText(result.getString("sdrepaymentRateSum"));
									if(result.has("monthRepaymentAmount")) {
										monthRepaymentAmount = result.getString("monthRepaymentAmount");
										tv_gdyhke.setText(monthRepaymentAmount);
									}
									if(result.has("repaymentRateSum")) {
										// The field repaymentSum is taken from the
										// "repaymentRateSum" key, the same value shown in
										// tv_gdhkze. The "repaymentSum" key goes only to
										// tv_gdyhlxze.
										repaymentSum = result.getString("repaymentRateSum");
										tv_gdhkze.setText(result.getString("repaymentRateSum"));
									}
									if(result.has("repaymentSum"))
									tv_gdyhlxze.setText(result.getString("repaymentSum"));
									// The spinner stops here only after every present key has been
									// copied into the views.
									mPullToRefreshAttacher
									.setRefreshComplete();
								
								}
							} else {
								mPullToRefreshAttacher
								.setRefreshComplete();
								Toast.makeText(HkssresultActivity.this, msg, Toast.LENGTH_SHORT)
								.show();
							}}else {
								mPullToRefreshAttacher
								.setRefreshComplete();
							Toast.makeText(HkssresultActivity.this, "网络请求失败！", Toast.LENGTH_SHORT)
							.show();
						}
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a transport error the spinner is stopped and the generic toast is
						// shown. Views and stored amounts keep their earlier values.
						mPullToRefreshAttacher
						.setRefreshComplete();
						Toast.makeText(HkssresultActivity.this, "网络请求失败！", Toast.LENGTH_SHORT)
						.show();
					}
				});
		queue.add(request);
	}

}
