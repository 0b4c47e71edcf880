/*
 * Shows the frequently asked questions screen. One GET request fetches the whole question tree as
 * a flat list; the entries whose floor is "2" become the four category tabs, and the list view
 * shows the entries whose pid matches the selected category. httpRequest fills mList and curMList
 * in the network callback, then posts message 1 so that all view changes happen in the handler.
 * Both the handler and the radio listener rebuild dMList from mList by pid, and the adapter keeps
 * a reference to that same dMList, so refilling it and calling notifyDataSetChanged is enough to
 * redraw. Tapping an item opens the answer page when it has content, otherwise a sub-list that
 * receives the full mList and filters it again by the tapped id.
 */
package com.quanovik.gjj.ui.gjj;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectTwentyHoursRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.quanovik.gjj.BaseActivity;
import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.MainActivity;
import com.quanovik.gjj.adapter.YwznAdapter;
import com.quanovik.gjj.bean.gjj.YwznBean;
import com.quanovik.gjj.utils.ConnectionChecker;
import com.quanovik.gjj.view.ProgressHUD;
import com.hxyd.kmgjj.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务咨询列表页面
 */
public class YwzxActivity extends BaseActivity {
    public static final String TAG = "YwzxActivity";
    // 头部
    @ViewInject(R.id.header_icon_back)
    private ImageView headerback;
    @ViewInject(R.id.header_icon_home)
    private ImageView headerhome;
    @ViewInject(R.id.header_title)
    private TextView headertitle;
    private String bussinesstype = "10";
    private ListView mListView;
    private YwznAdapter mAdapter;// 业务指南适配器
    /**
     * Every entry from the last response, across all levels; it is replaced in httpRequest and
     * passed whole to YwzxsubActivity.
     */
    private List<YwznBean> mList;// 业务指南实体LIst
    /**
     * Entries whose floor is "2", in response order; indexes 0 to 3 supply the ids and titles of
     * the four tabs.
     */
    private List<YwznBean> curMList = null;
    /**
     * Entries of the selected category; after the handler binds the adapter over it, it is cleared
     * and refilled in place rather than replaced.
     */
    private List<YwznBean> dMList = null;
    private RadioGroup rg_ywzx;
    private RadioButton rb_jc;
    private RadioButton rb_tq;
    private RadioButton rb_dk;
    private RadioButton rb_qt;
    /**
     * Id of the selected category; the empty string means none has been chosen yet, which the
     * handler uses to pick the first tab.
     */
    private String pid = "";
    private ProgressHUD mProgressHUD;
    /**
     * Sent as the strucid query parameter of the request.
     */
    private String strucid = "26";

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    rg_ywzx.setVisibility(View.VISIBLE);
                    // Needs at least four floor-"2" entries in curMList, one per button, taken in
                    // response order.
                    rb_jc.setText(curMList.get(0).getTitle());
                    rb_tq.setText(curMList.get(1).getTitle());
                    rb_dk.setText(curMList.get(2).getTitle());
                    rb_qt.setText(curMList.get(3).getTitle());
                    // On the first load no tab has been chosen, so the first category is taken and
                    // its children are collected; if pid is already set, dMList is left as the
                    // radio listener last built it.
                    if ("".equals(pid)) {
                        pid = curMList.get(0).getId();
                        dMList = new ArrayList<YwznBean>();
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).getPid().equals(pid)) {
                                dMList.add(mList.get(i));
                            }
                        }
                    }
                    Log.i("TAG", "pid=" + pid);
                    // A fresh adapter is bound over dMList each time, so the list shows whatever
                    // dMList holds at this point.
                    mAdapter = new YwznAdapter(YwzxActivity.this, dMList);
                    mListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    // Closes the progress shown by httpRequest once the list is bound.
                    mProgressHUD.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置不需要标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ywzx);
        ViewUtils.inject(this);

        headertitle.setText("常见问题");

        headerback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                YwzxActivity.this.finish();
                YwzxActivity.this.overridePendingTransition(R.anim.in_from_left,
                        R.anim.out_to_right);
            }
        });

        headerhome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击进入主页
                Intent i = new Intent(YwzxActivity.this, MainActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.in_from_left,
                        R.anim.out_to_right);
            }
        });
        rb_jc = (RadioButton) findViewById(R.id.rb_jc);
        rb_tq = (RadioButton) findViewById(R.id.rb_tq);
        rb_dk = (RadioButton) findViewById(R.id.rb_dk);
        rb_qt = (RadioButton) findViewById(R.id.rb_qt);
        rg_ywzx = (RadioGroup) findViewById(R.id.rg_ywzx);
        // Switching tab empties dMList, looks up the new category id by the tab's position in
        // curMList, and refills dMList with the entries of mList whose pid equals it; for example,
        // pressing rb_dk takes curMList.get(2).getId() as pid.
        rg_ywzx.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The old category is emptied and the view told only once the handler has bound an
                // adapter.
                if (mAdapter != null) {
                    dMList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                switch (i) {
                    case R.id.rb_jc:
                        pid = curMList.get(0).getId();
                        Log.i("TAG", "pid=" + pid);
                        break;
                    case R.id.rb_tq:
                        pid = curMList.get(1).getId();
                        Log.i("TAG", "pid=" + pid);
                        break;
                    case R.id.rb_dk:
                        pid = curMList.get(2).getId();
                        Log.i("TAG", "pid=" + pid);
                        break;
                    case R.id.rb_qt:
                        pid = curMList.get(3).getId();
                        Log.i("TAG", "pid=" + pid);
                        break;
                    default:
                        break;
                }
                // Keeps response order; an entry appears once for each time it occurs in mList.
                for (int m = 0; m < mList.size(); m++) {
                    if (mList.get(m).getPid().equals(pid)) {
                        dMList.add(mList.get(m));
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        mListView = (ListView) this.findViewById(R.id.lv_ywzx_list);
        // The query string is the application's common fields followed by strucid; the request
        // starts as soon as the views are found, before the item listener is set.
        httpRequest("http://app.housingfund.example/YDAPP/appapi90501.json" + GjjApplication.getInstance().getPublicField("5752") + "&strucid=" + strucid);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long arg3) {
                // An entry with non-empty content is a leaf whose HTML answer is shown; an entry
                // with null or empty content is treated as a group and opens a further list.
                if (dMList.get(position).getContent() != null && !dMList.get(position).getContent().equals("")) {
                    Intent intent = new Intent(YwzxActivity.this, YwzxDetailActivity.class);
                    intent.putExtra("head", "常见问题");
                    intent.putExtra("title", dMList.get(position).getTitle());
                    intent.putExtra("contentHtml", dMList.get(position).getContent());
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_to_left);
                } else {
                    Intent intent = new Intent(YwzxActivity.this, YwzxsubActivity.class);
                    intent.putExtra("title", "常见问题");
                    intent.putExtra("pid", dMList.get(position).getId());
                    // The full list is passed so the next screen can filter children by the tapped
                    // id without another request; the cast relies on mList being the ArrayList
                    // built in httpRequest.
                    intent.putExtra("ywznsub", (Serializable) mList);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_to_left);
                }
            }
        });
    }

    /**
     * 业务指南数据请求
     */
    private void httpRequest(String url) {
        Log.i("TAG", "url=== " + url);
        // With no connection only a toast is shown and neither progress nor a request is started;
        // otherwise mList and curMList are replaced with empty lists first, so each call starts
        // from nothing.
        ConnectionChecker checker = new ConnectionChecker(this);
        boolean isConnected = checker.Check();// 查看网络是否连接
        if (!isConnected) {
            Toast.makeText(YwzxActivity.this, "当前无网络,请稍候再试", Toast.LENGTH_LONG).show();
        } else {
            // Progress stays up until the handler binds the list or one of the failure paths below
            // dismisses it.
            mProgressHUD = ProgressHUD.show(this, "请稍候...", true, true, null);
            mList = new ArrayList<>();
            curMList = new ArrayList<>();
            JsonObjectTwentyHoursRequest jsonObjectRequest = new JsonObjectTwentyHoursRequest(
                    Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("TAG", "response=== " + response.toString().trim());
                            try {
                                String recode = null;
                                String msg = null;
                                // A missing returnCode is reported as a failed request; a
                                // returnCode other than "0" shows the server message, which stays
                                // null when the response has no message field.
                                if (response.has("returnCode")) {
                                    recode = response.getString("returnCode");
                                    if (response.has("message")) {
                                        msg = response.getString("message");
                                    }
                                    if (recode.equals("0")) {
                                        if (response.has("data")) {
                                            // 将data字符串解析为Json数组
                                            JsonParser parser = new JsonParser();
                                            // data arrives as a string holding a JSON array, so it
                                            // is parsed with Gson's JsonParser and each element is
                                            // mapped to a YwznBean.
                                            JsonElement el = parser.parse(response
                                                    .getString("data"));
                                            JsonArray ja = el.getAsJsonArray();
                                            Gson gson = new GsonBuilder().create();
                                            for (JsonElement je : ja) {
                                                YwznBean consult = gson.fromJson(je,
                                                        YwznBean.class);
                                                mList.add(consult);
                                            }
                                            // Entries on floor "2" are the top-level categories
                                            // used for the tabs; entries on other floors stay only
                                            // in mList.
                                            for (int i = 0; i < mList.size(); i++) {
                                                if ("2".equals(mList.get(i).getFloor())) {
                                                    curMList.add(mList.get(i));
                                                }
                                            }
                                            // The parsed lists are handed to the handler, which
                                            // does the view work.
                                            Message message = new Message();
                                            message.what = 1;
                                            handler.sendMessage(message);
                                        }
                                    } else {
                                        mProgressHUD.dismiss();
                                        Toast.makeText(YwzxActivity.this, msg,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    mProgressHUD.dismiss();
                                    Toast.makeText(YwzxActivity.this, "网络请求失败！",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport or HTTP errors end the same way as a response without returnCode.
                    mProgressHUD.dismiss();
                    Toast.makeText(YwzxActivity.this, "网络请求失败！",
                            Toast.LENGTH_SHORT).show();
                }
            });
            // 添加到volley队列
            queue.add(jsonObjectRequest);
        }
    }

}
