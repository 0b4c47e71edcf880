/*
 * Shows a feedback form: as the user types into et_suggestion, a counter below counts down from
 * 80, and the submit button posts the trimmed text to the server through Volley. The header back
 * button closes the screen, and the home button opens MainActivity on top of it. The
 * pull-to-refresh attacher serves only as a busy indicator. It is switched on before the request
 * and switched off on every outcome of the response or error callbacks.
 */
package com.quanovik.gjj.ui.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.quanovik.gjj.utils.Log;
import com.hxyd.kmgjj.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshAttacher;

public class SuggestionActivity extends BaseActivity implements Constant {
  public static final String TAG = "SuggestionActivity";

  private PullToRefreshAttacher mPullToRefreshAttacher;
  
  @ViewInject(R.id.header_icon_back)
  private ImageView headerback;

  @ViewInject(R.id.header_icon_home)
  private ImageView headerhome;

  @ViewInject(R.id.header_title)
  private TextView headertitle;

  @ViewInject(R.id.et_suggestion)
  private EditText et_suggestion;

  @ViewInject(R.id.length_warn)
  private TextView lengthwarn;

  @ViewInject(R.id.btn_suggestion)
  private Button btn_suggestion;

  /**
   * String resource id read from the "titleId" intent extra and passed straight to setText(int),
   * so the caller must supply a real string id; a missing extra leaves 0, which is not a valid
   * resource id.
   */
  private int titleId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getSupportActionBar().hide();
    setContentView(R.layout.activity_suggestion);
    // Must follow setContentView, because it looks up each @ViewInject id in the inflated layout;
    // until it runs, every annotated field is still null.
    ViewUtils.inject(this);
    Intent intent = getIntent();
    titleId = intent.getIntExtra("titleId", 0);
    headertitle.setText(titleId);
    headerback.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
        // Applied right after finish so the slide replaces the default closing transition.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
      }
    });
    headerhome.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // No intent flags are set and this activity is not finished here.
        Intent i = new Intent(SuggestionActivity.this, MainActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
      }
    });

    // Obtained once and reused: setRefreshing(true) shows the busy state and setRefreshComplete
    // hides it.
    mPullToRefreshAttacher = PullToRefreshAttacher.get(this);
    et_suggestion.addTextChangedListener(new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
          // Recomputed after every edit from the full, untrimmed length, so 30 characters give 50.
          // The value is not clamped here, so 85 characters would show -5.
          int remaining = 80 - s.length();
          String warn = "*" + "您还能输入" + remaining + "个字";
          lengthwarn.setText(warn);
        }
    });
    // 提交
    btn_suggestion.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The keyboard is hidden on every tap, whether or not the validation below passes.
        InputMethodManager imm = (InputMethodManager) et_suggestion.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_suggestion.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
        // Whitespace-only input counts as empty, so only a toast is shown and no request is sent.
        if(et_suggestion.getText().toString().trim().equals("")){
          Toast.makeText(SuggestionActivity.this, "请输入反馈内容！", Toast.LENGTH_SHORT).show();
        }else{
          mPullToRefreshAttacher.setRefreshing(true);
          // This is the only path that starts a request; the indicator stays on until one of the
          // callbacks below clears it.
          httpRequest("http://app.zfgjj.km.gov.cn/YDAPP/appapi40401.json");
        }
        
      }
    });
  }

  private void httpRequest(String url) {
    Log.i(TAG, "url === " + url);
    // Volley calls onResponse with the body text on the main thread; a body that lacks recode is
    // reported as a failed request.
    StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
      @Override
      public void onResponse(String json) {
        Log.i(TAG, "json === " + json);
        try {
          JSONObject response = new JSONObject(json);
          String recode = null;
          String msg = null;
          if (response.has("recode")) {
            recode = response.getString("recode");
          }else{
            mPullToRefreshAttacher.setRefreshComplete();
            Toast.makeText(SuggestionActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
            return;
          }
          if (response.has("msg")) {
            msg = response.getString("msg");
          }
          // Only recode "000000" counts as success: a thanks toast is shown, then finish closes
          // the form. Any other code shows the server's msg and leaves the form open for another
          // try.
          if (recode.equals("000000")) {
            Toast.makeText(SuggestionActivity.this, "感谢您的宝贵意见！", Toast.LENGTH_SHORT).show();
            mPullToRefreshAttacher.setRefreshComplete();
            finish();
          } else {
            mPullToRefreshAttacher.setRefreshComplete();
            Toast.makeText(SuggestionActivity.this, msg, Toast.LENGTH_SHORT).show();
          }
        } catch (Exception e) {
          // Catches JSON parse failures and any other exception in the handler, and clears the
          // indicator so the screen does not stay busy.
          mPullToRefreshAttacher.setRefreshComplete();
          Toast.makeText(SuggestionActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        // Reached for any VolleyError, whatever its cause, with the same generic failure toast as
        // a malformed body.
        mPullToRefreshAttacher.setRefreshComplete();
        Toast.makeText(SuggestionActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
      }
    }) {
      @Override
      protected Map<String, String> getParams() throws AuthFailureError {
        // Volley calls getParams when it builds the POST body, so the message is read from the
        // field at that moment rather than at the tap.
        Map<String, String> map = new HashMap<String, String>();
        map.put("centerId", GjjApplication.getInstance().getCenterId());
        map.put("userId", GjjApplication.getInstance().getUserId_2());
        map.put("usertype", GjjApplication.getInstance().getUsertype());
        map.put("deviceType", GjjApplication.getInstance().getDeviceType());
        map.put("deviceToken", GjjApplication.getInstance().getDeviceToken());
        map.put("currenVersion", GjjApplication.getInstance().getCurrenVersion());
        map.put("buzType", "5411");
        map.put("channel", GjjApplication.getInstance().getChannel());
        map.put("appid", GjjApplication.getInstance().getAppid());
        map.put("appkey", GjjApplication.getInstance().getAppkey());
        map.put("appToken", GjjApplication.getInstance().getAppToken());
        map.put("clientIp", GjjApplication.getInstance().getClientIp());
        map.put("devtoken", GjjApplication.getInstance().getDevtoken());
        // Trimmed again, so leading and trailing whitespace never reaches the server, even though
        // the length counter counts it.
        map.put("message", et_suggestion.getText().toString().trim());
        return map;
      }
    };
    // Queuing returns at once; the result arrives later through the listeners above.
    queue.add(stringRequest);
  }
}
