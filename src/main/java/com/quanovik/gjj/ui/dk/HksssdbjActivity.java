/*
 * Shows a comparison against a commercial loan. onCreate reads six loan parameters from the
 * launching Intent, appends them as query parameters to a fixed endpoint plus a public-field
 * string from GjjApplication, and passes the URL to httpRequest. httpRequest checks connectivity
 * and queues a Volley request. Its response listener copies up to six values from the "result"
 * object into two rows of three text views. The pull-to-refresh indicator is started in onCreate
 * and stopped by the listener and offline paths. Failure paths also pass the request's cache key
 * to DataCleanManager.cleanActivityHttpCache.
 */
package com.quanovik.gjj.ui.dk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectLongRequest;
import com.quanovik.gjj.BaseActivity;
import com.quanovik.gjj.Constant;
import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.MainActivity;
import com.quanovik.gjj.utils.ConnectionChecker;
import com.quanovik.gjj.utils.DataCleanManager;
import com.quanovik.gjj.utils.Log;
import com.hxyd.kmgjj.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshAttacher;

public class HksssdbjActivity extends BaseActivity implements Constant{
	public static final String TAG = "HksssdbjActivity";
	
	@ViewInject(R.id.header_icon_back)
	private ImageView headerback;
	@ViewInject(R.id.header_icon_home)
	private ImageView headerhome;
	@ViewInject(R.id.header_title)
	private TextView headertitle;
	
	/**
	 * The tv_yhke_* views receive the monthly-repayment fields and the tv_hkze_* views receive the
	 * repayment-sum fields. In each row, the three columns are filled from the surplus*,
	 * commercial* and balance* keys of the response.
	 */
	private TextView tv_yhke_gjjdk,tv_yhke_sydk,tv_yhke_ce;
	private TextView tv_hkze_gjjdk,tv_hkze_sydk,tv_hkze_ce;
	
	
	/**
	 * Kept as a field so the listeners can read its cache key; it stays null until httpRequest
	 * runs while online.
	 */
	private JsonObjectLongRequest request;
	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	/**
	 * These are raw Intent extras passed through unparsed. A missing extra stays null, and
	 * StringBuffer appends it to the URL as the text "null".
	 */
	String monthRepaymentAmount;
    String repaymentSum;
    String commercialLoanAmount;
    String loanDuration;
    String commercialLoanInterestRate;
    String repaymentType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dk_hkss_sdbj);
		getSupportActionBar().hide();
		// Must run after setContentView so the @ViewInject fields resolve, because headertitle is
		// used on the next line.
		ViewUtils.inject(this);
		headertitle.setText("与商贷比较");
		Intent i = getIntent();
		monthRepaymentAmount = i.getStringExtra("monthRepaymentAmount");
		repaymentSum = i.getStringExtra("repaymentSum");
		commercialLoanAmount = i.getStringExtra("commercialLoanAmount");
		loanDuration = i.getStringExtra("loanDuration");
		commercialLoanInterestRate  = i.getStringExtra("commercialLoanInterestRate");
		repaymentType = i.getStringExtra("repaymentType");
		mPullToRefreshAttacher = PullToRefreshAttacher.get(this);
		// The indicator keeps spinning until a listener path or the offline branch of httpRequest
		// calls setRefreshComplete.
		mPullToRefreshAttacher.setRefreshing(true);
		tv_yhke_gjjdk = (TextView) findViewById(R.id.tv_yhke_gjjdk);
		tv_yhke_sydk = (TextView) findViewById(R.id.tv_yhke_sydk);
		tv_yhke_ce = (TextView) findViewById(R.id.tv_yhke_ce);
		tv_hkze_gjjdk = (TextView) findViewById(R.id.tv_hkze_gjjdk);
		tv_hkze_sydk = (TextView) findViewById(R.id.tv_hkze_sydk);
		tv_hkze_ce = (TextView) findViewById(R.id.tv_hkze_ce);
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
				Intent i = new Intent(HksssdbjActivity.this, MainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
		// The output of getUrlParams starts with '&', so it is appended directly after the
		// public-field string.
		String url = "http://app.gjj.example/YDAPP/appapi00902.json" + GjjApplication.getInstance().getPublicField("5082") 
				+ getUrlParams();
		httpRequest(url);
	}
	
	/**
     * 拼装链接
     */
    private String getUrlParams() {
        // Values are appended as-is in a fixed order. For example, loanDuration "240" and
        // repaymentType "1" yield "...&loanDuration=240...&repaymentType=1".
        StringBuffer str = new StringBuffer();
        str.append("&monthRepaymentAmount=").append(monthRepaymentAmount)
                .append("&repaymentSum=").append(repaymentSum)
                .append("&commercialLoanAmount=")
                .append(commercialLoanAmount).append("&loanDuration=")
                .append(loanDuration).append("&commercialLoanInterestRate=")
                .append(commercialLoanInterestRate).append("&repaymentType=")
                .append(repaymentType);
        return str.toString();
    }
	
	
	private void httpRequest(String url) {
        Log.i(TAG, "url === " + url);
		// 检测当前网络状态
		boolean network_flag = new ConnectionChecker(HksssdbjActivity.this).Check();
		if (network_flag) {
			// The request is sent with a null body. Both listeners call request.getCacheKey(), so
			// the field must be assigned before queue.add delivers any callback.
			request = new JsonObjectLongRequest(url,null, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					Log.i(TAG, "response === " + response.toString());
					String recode;
					String msg = null;
					try {
						// 解析Json串
						if (response.has("recode")) {
							recode = response.getString("recode");
							if (response.has("msg")) {
								msg = response.getString("msg");
							}
							// "000000" is the only code treated as success. Any other code stops
							// the spinner and shows the server's msg as a toast.
							if (recode.equals("000000")) {
								if (response.has("result")) {
									JSONObject js = response.getJSONObject("result");
									// Each key is optional; a missing key leaves that view's
									// layout text unchanged.
									if(js.has("surplusMonthRepaymentAmount")){
										tv_yhke_gjjdk.setText(js.getString("surplusMonthRepaymentAmount"));
									}
									if(js.has("commercialMonthRepaymentAmount")){
										tv_yhke_sydk.setText(js.getString("commercialMonthRepaymentAmount"));
									}
									if(js.has("balanceMonthRepaymentAmount")){
										tv_yhke_ce.setText(js.getString("balanceMonthRepaymentAmount"));
									}
									if(js.has("surplusRepaymentSum")){
										tv_hkze_gjjdk.setText(js.getString("surplusRepaymentSum"));
									}
									if(js.has("commercialRepaymentSum")){
										tv_hkze_sydk.setText(js.getString("commercialRepaymentSum"));
									}
									if(js.has("balanceRepaymentSum")){
										tv_hkze_ce.setText(js.getString("balanceRepaymentSum"));
									}
									mPullToRefreshAttacher.setRefreshComplete();
								}
							}else {
								mPullToRefreshAttacher.setRefreshComplete();
								DataCleanManager.cleanActivityHttpCache(
										getApplicationContext(),
										request.getCacheKey());
								Toast.makeText(
										HksssdbjActivity.this,
										msg, Toast.LENGTH_SHORT).show();
							}
						} else {
							// A response without "recode" is handled like a network failure, with
							// the same generic toast.
							mPullToRefreshAttacher.setRefreshComplete();
							DataCleanManager.cleanActivityHttpCache(
									getApplicationContext(),
									request.getCacheKey());
							Toast.makeText(HksssdbjActivity.this,
									"网络请求失败！", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						// A JSONException from the parsing above, for example a "result" that is
						// not an object, only clears the cache entry.
						DataCleanManager.cleanActivityHttpCache(
								getApplicationContext(),
								request.getCacheKey());
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// Volley reports transport or HTTP errors here; the handling mirrors the
					// no-recode branch.
					mPullToRefreshAttacher.setRefreshComplete();
					DataCleanManager.cleanActivityHttpCache(
							getApplicationContext(), request.getCacheKey());
					Toast.makeText(HksssdbjActivity.this,
							"网络请求失败！", Toast.LENGTH_SHORT).show();
				}
			});
			// The listeners run later, on Volley's delivery thread, which is the main thread by
			// default, so httpRequest returns before any view is updated.
			queue.add(request);
		} else {
			// no request has been made yet when offline on first load
			if (request != null) {
				DataCleanManager.cleanActivityHttpCache(getApplicationContext(), request.getCacheKey());
			}
			mPullToRefreshAttacher.setRefreshComplete();
		}

	}
}
