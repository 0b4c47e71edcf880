/*
 * Collects a name, ID number, reserved phone and fund password, checks them locally, then posts
 * them through Volley before moving on to TelbgSubActivity. The four personal fields are encrypted
 * with the application's aes helper. The request also carries headers signed over the same common
 * fields that go in the body. On recode "000000" it opens TelbgSubActivity with the ID number and
 * old phone; other outcomes show a toast. A shared focus listener trims each field when it loses
 * focus, and the pull-to-refresh attacher serves only as a busy indicator.
 */
package com.quanovik.gjj.ui.more;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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

public class TelbgActivity extends BaseActivity implements Constant {
    public static final String TAG = "RejypasswordActivity";

    private PullToRefreshAttacher mPullToRefreshAttacher;
    
    private SharedPreferences spn_user;

    @ViewInject(R.id.name)
    private EditText name;
    
    @ViewInject(R.id.zjhm)
    private EditText zjhm;
    
    @ViewInject(R.id.old_phone)
    private EditText old_phone;
    
    @ViewInject(R.id.gjjmm)
    private EditText gjjmm;

    @ViewInject(R.id.header_icon_back)
    private ImageView headerback;

    @ViewInject(R.id.header_icon_home)
    private ImageView headerhome;

    @ViewInject(R.id.header_title)
    private TextView headertitle;
    
    @ViewInject(R.id.btn_ok)
    private Button btn_ok;
    
    private TimeCount timer;
    private int timeouti = 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_telbg);
        // Must follow setContentView so the @ViewInject fields are found in the inflated layout.
        ViewUtils.inject(this);
        
        spn_user = getSharedPreferences("spn_user", MODE_PRIVATE);

        headertitle.setText(R.string.my_grxx_jymmxg);
        headerback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finish, while the focused view still has a window
                // token.
                hintKbTwo();
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
        headerhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TelbgActivity.this, MainActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
        mPullToRefreshAttacher = PullToRefreshAttacher.get(this);
        // One listener instance serves all four fields. It is created by a field initializer, so
        // it already exists when onCreate runs.
        name.setOnFocusChangeListener(onFocusChangeListener);
        zjhm.setOnFocusChangeListener(onFocusChangeListener);
        old_phone.setOnFocusChangeListener(onFocusChangeListener);
        gjjmm.setOnFocusChangeListener(onFocusChangeListener);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in field order and stop at the first failure, so each tap shows at
                // most one toast; every check compares trimmed text.
                if (name.getText().toString().trim().equals("")) {
                    Toast.makeText(TelbgActivity.this, "请输入姓名！", Toast.LENGTH_SHORT).show();
                } else if (zjhm.getText().toString().trim().equals("")) {
                    Toast.makeText(TelbgActivity.this, "请输入证件号码！", Toast.LENGTH_SHORT).show();
                } else if (old_phone.getText().toString().trim().equals("")) {
                    Toast.makeText(TelbgActivity.this, "请输入预留手机号！", Toast.LENGTH_SHORT).show();
                } else if (old_phone.getText().toString().trim().length() < 11) {
                    Toast.makeText(TelbgActivity.this, "预留手机长度为11位！", Toast.LENGTH_SHORT).show();
                } else if (gjjmm.getText().toString().trim().equals("")) {
                    Toast.makeText(TelbgActivity.this, "请输入公积金密码！", Toast.LENGTH_SHORT).show();
                } else {
                    // The indicator is switched on before httpRequest, which clears it on every
                    // path, including the no-connection one.
                    mPullToRefreshAttacher.setRefreshing(true);
                    httpRequest("http://app.zfgjj.km.gov.cn/YDAPP/appapi50044.json");
                }
            }
        });

    }

    private void httpRequest(String url) {
        Log.i(TAG, "url" + " = " + url);
        ConnectionChecker connectionChecker = new ConnectionChecker(this);
        // When Check() reports no connection, the indicator is cleared and no request is built;
        // this method shows no toast in that case.
        if (!connectionChecker.Check()) {
            mPullToRefreshAttacher.setRefreshComplete();
        } else {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String json) {
                    Log.i(TAG, "json" + " === " + json);
                    try {
                        JSONObject response = new JSONObject(json);
                        String recode = null;
                        String msg = null;
                        // A body without recode is treated as a failed request, and a body that is
                        // not a JSON object ends in the catch below with the same toast.
                        if (response.has("recode")) {
                            recode = response.getString("recode");
                        } else {
                            mPullToRefreshAttacher.setRefreshComplete();
                            Toast.makeText(TelbgActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (response.has("msg")) {
                            msg = response.getString("msg");
                        }
                        // On success the trimmed ID number and old phone go to TelbgSubActivity
                        // under the extras "zjhm" and "oldphone". This activity is not finished,
                        // so going back returns to the filled form.
                        if (recode.equals("000000")) {
                            mPullToRefreshAttacher.setRefreshComplete();
                            Intent i = new Intent(TelbgActivity.this, TelbgSubActivity.class);
                            i.putExtra("zjhm", zjhm.getText().toString().trim());
                            i.putExtra("oldphone", old_phone.getText().toString().trim());
                            startActivity(i);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
                        } else {
                            mPullToRefreshAttacher.setRefreshComplete();
                            // Shows the server's msg for any recode other than "000000".
                            Toast.makeText(TelbgActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        mPullToRefreshAttacher.setRefreshComplete();
                        Toast.makeText(TelbgActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Reached for any VolleyError, whatever its cause.
                    mPullToRefreshAttacher.setRefreshComplete();
                    Toast.makeText(TelbgActivity.this, "网络请求超时！", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Common session and device fields come from GjjApplication. The buzType here
                    // must match the value written into the signed header string in getHeaders.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("centerId", GjjApplication.getInstance().getCenterId());
                    map.put("userId", GjjApplication.getInstance().getUserId_2());
                    map.put("usertype", GjjApplication.getInstance().getUsertype());
                    map.put("deviceType", GjjApplication.getInstance().getDeviceType());
                    map.put("deviceToken", GjjApplication.getInstance().getDeviceToken());
                    map.put("currenVersion", GjjApplication.getInstance().getCurrenVersion());
                    map.put("buzType", "5473");
                    map.put("channel", GjjApplication.getInstance().getChannel());
                    map.put("appid", GjjApplication.getInstance().getAppid());
                    map.put("appkey", GjjApplication.getInstance().getAppkey());
                    map.put("appToken", GjjApplication.getInstance().getAppToken());
                    map.put("clientIp", GjjApplication.getInstance().getClientIp());
                    // The ID number, old phone, name and password are each encrypted with the
                    // application's aes helper before sending; surplusAccount is sent as it is
                    // returned.
                    map.put("bodyCardNumber", GjjApplication.getInstance().aes.encrypt(zjhm.getText().toString().trim()));
                    map.put("oldphone", GjjApplication.getInstance().aes.encrypt(old_phone.getText().toString().trim()));
                    map.put("fullName", GjjApplication.getInstance().aes.encrypt(name.getText().toString().trim()));
                    map.put("password", GjjApplication.getInstance().aes.encrypt(gjjmm.getText().toString().trim()));
                    map.put("surplusAccount", GjjApplication.getInstance().getSurplusAccount());
                    return map;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headerparams = new HashMap<String, String>();
                    // headpara names the signed fields in order. headparaValues joins name=value
                    // pairs for those same fields with "&" in that same order, as in
                    // "centerId=…&userId=…". The two must stay aligned, and buzType is written
                    // literally as 5473 to match getParams.
                    String headpara = "centerId,userId,usertype,deviceType,deviceToken,currenVersion,buzType,channel,appid,appkey,appToken,clientIp";
                    String headparaValues =
                            "centerId" + "=" + GjjApplication.getInstance().getCenterId() + "&" + "userId" + "=" + GjjApplication.getInstance().getUserId_2() + "&"
                                    + "usertype" + "=" + GjjApplication.getInstance().getUsertype() + "&" + "deviceType" + "=" + GjjApplication.getInstance().getDeviceType() + "&"
                                    + "deviceToken" + "=" + GjjApplication.getInstance().getDeviceToken() + "&" + "currenVersion" + "=" + GjjApplication.getInstance().getCurrenVersion()
                                    + "&" + "buzType=5473" + "&" + "channel" + "=" + GjjApplication.getInstance().getChannel() + "&" + "appid" + "=" + GjjApplication.getInstance().getAppid()
                                    + "&" + "appkey" + "=" + GjjApplication.getInstance().getAppkey() + "&" + "appToken" + "=" + GjjApplication.getInstance().getAppToken() + "&"
                                    + "clientIp" + "=" + GjjApplication.getInstance().getClientIp();
                    // What gets signed is the getMD5 result over the joined text, not the values
                    // themselves; it is signed with an RSA private key through
                    // RSAEncrypt.encryptPrivateSignature.
                    String paraMD5 = EncryptionByMD5.getMD5(headparaValues.getBytes());
                    byte[] sign = RSAEncrypt.encryptPrivateSignature(RSAEncrypt.loadPrivateKey("YOUR_RSA_PRIVATE_KEY"), paraMD5.getBytes());
                    // Base64.DEFAULT inserts line breaks every 76 characters and at the end.
                    // Header values cannot hold line breaks, so they are stripped before the
                    // signature is stored as headparaMD5.
                    String signBase64 = Base64.encodeToString(sign, Base64.DEFAULT);
                    headerparams.put("headpara", headpara);
                    headerparams.put("headparaMD5", signBase64.replaceAll("\n", ""));
                    // Sends the session cookie held by GjjApplication with this request.
                    headerparams.put("Cookie", GjjApplication.getInstance().getSessionCookie());
                    return headerparams;
                }
            };
            // Queuing returns at once; the listeners above run later on the main thread.
            queue.add(stringRequest);
        }
    }

    /**
     * Trims a field's text when it loses focus, so the visible text matches what validation and
     * the request use.
     */
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                // Dispatches on the view id; a view with any other id is left unchanged.
                switch (v.getId()) {
                case R.id.name:
                    name.setText(name.getText().toString().trim());
                    break;
                case R.id.zjhm:
                    zjhm.setText(zjhm.getText().toString().trim());
                    break;
                case R.id.old_phone:
                    old_phone.setText(old_phone.getText().toString().trim());
                    break;
                case R.id.gjjmm:
                    gjjmm.setText(gjjmm.getText().toString().trim());
                    break;
                }
            }
        }

    };

    /**
     * Returns true only when the whole string is exactly six digits, since matches() needs the
     * full input to match. "123456" gives true, while "12345" and "1234567" give false. The
     * pattern is compiled again on every call.
     */
    public static boolean isNumber(String intNumber) {
        // 整数
        String strPattern = "[0-9]{6}";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(intNumber);
        return m.matches();
    }
    
    /**
     * Hides the soft keyboard only when the input method is active and a focused view with a
     * window token exists; otherwise it does nothing.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

}
