/*
 * Sends the app's form POST requests through Volley and routes each reply to the success callback,
 * a relogin prompt or a toast. RequestDataTq checks connectivity and builds a StringRequest. Its
 * body is the shared fields from GetPubMap overlaid with the caller's map. Its headers carry an
 * RSA signature over those same shared fields plus the session cookie. Replies are parsed as
 * Recode_Msg: "000000" goes to the callback, relogin codes go to relogin, and any other code shows
 * the server's msg. Shared values are read from the GjjApplication singleton whenever the body or
 * headers are built, so they must be set before a request is sent.
 */
package com.quanovik.gjj;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.quanovik.gjj.bean.ywbl.Recode_Msg;
import com.quanovik.gjj.ui.more.LoginActivity;
import com.quanovik.gjj.utils.ConnectionChecker;
import com.quanovik.gjj.utils.DataCleanManager;
import com.quanovik.gjj.utils.EncryptionByMD5;
import com.quanovik.gjj.utils.Log;
import com.quanovik.gjj.utils.RSAEncrypt;
import com.quanovik.gjj.view.ProgressHUD;
import com.hxyd.kmgjj.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求统一方法类
 */
public class RequestClass {
    public static final int LOGIN_OK = 1;
    public static String TAG = "ReHttp";

    /**
     * Posts map_params merged over the shared fields for buztype and passes a "000000" reply body
     * to callBack. When the connection check fails, nothing is queued, callBack does not run and
     * progressHUD is closed.
     */
    public static void RequestDataTq(final Activity context, String url, final String buztype,
                                     RequestQueue queue, final Map<String, String> map_params, final ProgressHUD progressHUD,
                                     final CallBack callBack) {
        ConnectionChecker connectionChecker = new ConnectionChecker(context);
        if (connectionChecker.Check()) {
            StringRequest request = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i(TAG, "返回结果：" + response);
                            Gson gson = new Gson();
                            Recode_Msg msg = null;
                            try {
                                // A non-JSON body throws here and leaves msg null, so it takes the
                                // failure toast below.
                                msg = gson.fromJson(response, Recode_Msg.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            // An empty body, an error page or a reply without a recode is a
                            // failed request.
                            if (msg == null || msg.getRecode() == null) {
                                Toast.makeText(context, "网络请求失败！", Toast.LENGTH_SHORT).show();
                            } else if (msg.getRecode().equals("000000")) {
                                callBack.CallBack(response);
                            } else if (relogin(context, msg.getRecode())) {
                                // callBack is not called for this reply.
                            } else {
                                Toast.makeText(context, msg.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                            // Runs after every branch, the relogin branch included, so each reply
                            // closes the HUD that the caller opened.
                            if (progressHUD != null && progressHUD.isShowing()) {
                                progressHUD.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressHUD != null && progressHUD.isShowing()) {
                        progressHUD.dismiss();
                    }
                    // Every VolleyError lands here, including error status codes and a missing
                    // response. Each one gets this same message, and callBack is never called.
                    Toast.makeText(context, "网络请求超时！", Toast.LENGTH_SHORT).show();
                }
            }
            ) {
                @Override
                protected Map<String, String> getParams()
                        throws AuthFailureError {
                    // GetPubMap returns a fresh map, and caller entries overwrite shared keys. For
                    // example, a "buzType" entry in map_params replaces the buztype argument in
                    // the body, while the header signature below still uses buztype. map_params
                    // must not be null.
                    Map<String, String> params_rt = GetPubMap(buztype);
                    for (Map.Entry<String, String> entry : map_params.entrySet()) {
                        params_rt.put(entry.getKey(), entry.getValue());
                    }
                    Log.i(TAG, "请求参数" + new Gson().toJson(params_rt));
                    return params_rt;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> Valuse_Headers = new HashMap<String, String>();
                    // Lists the signed field names in the same order as the string hashed below,
                    // so the two must be changed in step.
                    Valuse_Headers.put("headpara", "centerId,userId,usertype,deviceType,deviceToken,currenVersion,buzType,channel,appid,appkey,appToken,clientIp");
                    // Joins twelve name=value pairs with "&", takes EncryptionByMD5.getMD5 of them
                    // and signs those bytes with the private key. The result is Base64-encoded
                    // with its line breaks stripped, since Base64.DEFAULT wraps lines and a header
                    // value must be a single line. A null getter result enters the string as the
                    // text "null".
                    Valuse_Headers.put("headparaMD5", Base64.encodeToString(RSAEncrypt.encryptPrivateSignature(
                            RSAEncrypt.loadPrivateKey("YOUR_RSA_PRIVATE_KEY"),
                            EncryptionByMD5.getMD5(("centerId=" + GjjApplication.getInstance().getCenterId()
                                            + "&userId=" + GjjApplication.getInstance().getUserId_2() + "&usertype=" + GjjApplication.getInstance().getUsertype()
                                            + "&deviceType=" + GjjApplication.getInstance().getDeviceType() + "&deviceToken=" + GjjApplication.getInstance().getDeviceToken()
                                            + "&currenVersion=" + GjjApplication.getInstance().getCurrenVersion() + "&buzType=" + buztype
                                            + "&channel=" + GjjApplication.getInstance().getChannel() + "&appid=" + GjjApplication.getInstance().getAppid()
                                            + "&appkey=" + GjjApplication.getInstance().getAppkey() + "&appToken=" + GjjApplication.getInstance().getAppToken()
                                            + "&clientIp=" + GjjApplication.getInstance().getClientIp()).getBytes()
                            ).getBytes()), Base64.DEFAULT).replaceAll("\n", ""));
                    Valuse_Headers.put("Cookie", GjjApplication.getInstance().getSessionCookie());
                    return Valuse_Headers;
                }
            };
            // Sets a 600000 ms timeout, one retry and a backoff multiplier of 1.0. The first
            // attempt may wait 600000 ms and the retry 600000 + 600000 × 1.0 = 1200000 ms, so the
            // error listener can fire about 1800000 ms (30 minutes) after queueing.
            request.setRetryPolicy(new DefaultRetryPolicy(600000, 1, 1.0f));
            //自定义网络请求框架清理缓存机制
            DataCleanManager.cleanActivityHttpCache(context.getApplicationContext(), request.getCacheKey());
            try {
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                // the session cookie is kept out of the log
                Map<String, String> loggedHeaders = new HashMap<String, String>(request.getHeaders());
                loggedHeaders.remove("Cookie");
                Log.i(TAG, request.getBodyContentType() + "\n" + request.getUrl() + "\n" + gson.toJson(loggedHeaders));
            } catch (AuthFailureError e) {
                e.printStackTrace();
            }
            // queue must not be null. Volley's default delivery runs both listeners on the main
            // thread, which the Toast calls rely on.
            queue.add(request);
        } else if (progressHUD != null && progressHUD.isShowing()) {
            progressHUD.dismiss();
        }
    }


    /**
     * 需要重新登陆（recode 299998 或 100002）时打开登录页并返回 true。LOGIN_OK is the request code
     * the calling activity sees in onActivityResult.
     */
    public static boolean relogin(Activity context, String recode) {
        // recode must be non-null; RequestDataTq checks for null before calling. Any other code
        // returns false without side effects.
        if (!recode.equals("299998") && !recode.equals("100002")) {
            return false;
        }
        Intent intent_login = new Intent(context, LoginActivity.class);
        // Only opens the login screen; the request that got this code is not resent here.
        context.startActivityForResult(intent_login, LOGIN_OK);
        context.overridePendingTransition(R.anim.bottom_to_top, 0);
        return true;
    }

    /**
     * 获取公共请求参数
     */
    public static Map<String, String> GetPubMap(String buztype) {
        // Builds a new map on every call, so callers may add to or overwrite entries without
        // affecting other requests.
        Map<String, String> params_rt = new HashMap<String, String>();
        params_rt.put("centerId", GjjApplication.getInstance().getCenterId());
        params_rt.put("userId", GjjApplication.getInstance().getUserId_2());
        params_rt.put("usertype", GjjApplication.getInstance().getUsertype());
        params_rt.put("deviceType", GjjApplication.getInstance().getDeviceType());
        params_rt.put("deviceToken", GjjApplication.getInstance().getDeviceToken());
        params_rt.put("currenVersion", GjjApplication.getInstance().getCurrenVersion());
        params_rt.put("buzType", buztype);
        params_rt.put("channel", GjjApplication.getInstance().getChannel());
        params_rt.put("appid", GjjApplication.getInstance().getAppid());
        params_rt.put("appkey", GjjApplication.getInstance().getAppkey());
        params_rt.put("appToken", GjjApplication.getInstance().getAppToken());
        params_rt.put("clientIp", GjjApplication.getInstance().getClientIp());
        return params_rt;
    }

    /**
     * Receives the raw body of a "000000" reply and nothing else; parsing it into a specific bean
     * is left to the implementer.
     */
    public static interface CallBack {
        public void CallBack(String return_string);
    }
}
