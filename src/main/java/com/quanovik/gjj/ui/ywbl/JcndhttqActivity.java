/*
 * Shows a confirmation screen for the 解除劳动合同提取 withdrawal. On creation it runs a query request
 * that loads the holder's account details and the payout card details. It shows these as two
 * label/value lists, and it fills a Jcndhttq_Submit with the values the real submission needs. The
 * next button passes that object to JcndhttqNextActivity and waits for a result. A RESULT_OK for
 * that request closes this screen as well, and a result code equal to RequestClass.LOGIN_OK runs
 * the query again.
 */
package com.quanovik.gjj.ui.ywbl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quanovik.gjj.BaseActivity;
import com.quanovik.gjj.Constant;
import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.MainActivity;
import com.quanovik.gjj.RequestClass;
import com.quanovik.gjj.adapter.adapter.CommonAdapter;
import com.quanovik.gjj.adapter.adapter.ViewHolder;
import com.quanovik.gjj.bean.ywbl.Jcndhttq_Submit;
import com.quanovik.gjj.bean.ywbl.Jcndhttq_select;
import com.quanovik.gjj.bean.ywbl.NameInfo;
import com.quanovik.gjj.utils.AES;
import com.quanovik.gjj.view.NoListview;
import com.quanovik.gjj.view.ProgressHUD;
import com.hxyd.kmgjj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解除劳动合同提取频道
 */
public class JcndhttqActivity extends BaseActivity implements Constant {
    private ImageView headerback;
    private TextView headertitle;
    private ImageView headerhome;

    private NoListview httqLvA;
    private NoListview httqLvB;

    private Button httqBtnNext;
    /**
     * Request code for JcndhttqNextActivity; onActivityResult matches against it so that only a
     * successful submission from that screen closes this one.
     */
    int skip = 17;
    List<NameInfo> data_a;
    List<NameInfo> data_b;
    CommonAdapter<NameInfo> adapter;
    private LinearLayout httqLl;
    /**
     * Built empty in initView and filled only by a successful query callback; the next button
     * sends it as it stands at click time.
     */
    Jcndhttq_Submit submit;
    AES aes ;
    /**
     * Used both as the "buzType" map entry and as the business type argument to
     * RequestClass.RequestDataTq; it equals JcndhttqNextActivity's buztype_submit, and both
     * requests go to the same endpoint.
     */
    String buztype = "7085";
    ProgressHUD mProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_jcndhttq);
        initView();
    }

    private void initView() {
        headertitle = (TextView)findViewById(R.id.header_title);
        headerback = (ImageView)findViewById(R.id.header_icon_back);
        headerhome = (ImageView)findViewById(R.id.header_icon_home);


        httqLl = (LinearLayout)findViewById(R.id.httq_ll);
        httqLvA = (NoListview)findViewById(R.id.httq_lv_a);
        httqLvB = (NoListview)findViewById(R.id.httq_lv_b);
        httqBtnNext = (Button)findViewById(R.id.httq_btn_next);

        headertitle.setText(getString(R.string.gryw_jcldhttq));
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
                Intent i = new Intent(JcndhttqActivity.this, MainActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });

        httqBtnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JcndhttqActivity.this,JcndhttqNextActivity.class);
                Bundle bundle = new Bundle();
                // The "Ser" key must match the one JcndhttqNextActivity reads with
                // getSerializableExtra.
                bundle.putSerializable("Ser",submit);
                intent.putExtras(bundle);
                startActivityForResult(intent ,skip);
            }
        });

        // Both must exist before RequestData runs, because it encrypts with aes and its callback
        // writes into submit.
        aes = new AES();
        submit = new Jcndhttq_Submit();
        RequestData();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from any other request code does not close the screen, while the LOGIN_OK
        // branch ignores the request code.
        if (resultCode == RESULT_OK && requestCode == skip) {
            finish();
        } else if (resultCode == RequestClass.LOGIN_OK) {
            RequestData();
        }
    }

    /**
     * Starts a progress indicator and sends the query map. The callback parses the reply into
     * Jcndhttq_Select, copies the payout fields into submit, builds the two row lists and binds
     * them.
     */
    void RequestData() {
        // New lists on every call, so a reload after login replaces the rows instead of appending
        // a second copy of them.
        data_a=new ArrayList<NameInfo>();
        data_b=new ArrayList<NameInfo>();

        mProgressHUD = ProgressHUD.show(JcndhttqActivity.this, "正在处理中...", true, false, null);
        Map<String, String> map = new HashMap<String, String>();
        map.put("buzType", buztype);
        // Query form of the request: busitype "1", checkflag "0", an empty amount, password, phone
        // and code, and money "0". The later submission sends "2" and "1" with real values.
        map.put("busitype", aes.encrypt("1"));
        // The account number is the only field sent unencrypted.
        map.put("accnum", GjjApplication.getInstance().getSurplusAccount());
        map.put("drawamt", aes.encrypt(""));
        map.put("tranpass", aes.encrypt(""));
        map.put("checkflag", aes.encrypt("0"));
        map.put("tel", aes.encrypt(""));
        map.put("checkcode", aes.encrypt(""));
        map.put("money", aes.encrypt("0"));

        RequestClass.RequestDataTq(JcndhttqActivity.this, "http://app.zfgjj.km.gov.cn/YDAPP/appapi704009.json",
                buztype, queue, map, mProgressHUD,
                new RequestClass.CallBack() {
            @Override
            public void CallBack(String resultString) {
                Jcndhttq_select select = new Gson().fromJson(resultString, Jcndhttq_select.class);
                if (select.getRecode().equals("000000")) {
                    // Prepares the submission: the balance returned by the query becomes drawamt,
                    // which the next screen also sends as money.
                    submit.setBusitype("2");
                    submit.setAccnum(select.getAccnum());
                    submit.setDrawamt(select.getDrawamt());
                    submit.setCheckflag("1");
                    submit.setTel(select.getPhone());
                    submit.setName(select.getAccname());
                    submit.setBodyCardNumber(select.getCertinum());


                    data_a.add(new NameInfo("个人账号", select.getAccnum()));// 1
                    data_a.add(new NameInfo("身份证号码", select.getCertinum()));// 2
                    data_a.add(new NameInfo("姓名", select.getAccname()));// 3
                    data_a.add(new NameInfo("账户余额", select.getDrawamt()));// 4

                    // Shows the part after the first "###" when one exists, otherwise the whole
                    // value. For example, "a###b" shows "b", "a###b###c" still shows "b", and
                    // "abc" shows "abc".
                    String[] zhzt = select.getPeraccstate().split("###");
                    if (zhzt != null && zhzt.length > 1) {
                        data_a.add(new NameInfo("账户状态", zhzt[1]));// 5
                    } else {
                        data_a.add(new NameInfo("账户状态", select.getPeraccstate()));// 5
                    }

                    data_a.add(new NameInfo("单位账号", select.getUnitaccnum()));// 6
                    data_a.add(new NameInfo("单位名称", select.getUnitaccname()));// 7
                    data_a.add(new NameInfo("个人手机号码", select.getPhone()));// 8
                    data_a.add(new NameInfo("缴至日期", select.getSealunderbegdate()));// 9

                    // The three fields follow the "###" rule of the account status row, each one
                    // on its own, so one can show its second part while another shows its full
                    // value.
                    String[] zffs = select.getPaymode().split("###");
                    String[] bankcodes = select.getBankcode().split("###");
                    String[] acctypes = select.getAcctype().split("###");
                    if (zffs != null && zffs.length > 1) {
                        data_b.add(new NameInfo("支付方式", zffs[1]));// 1
                    } else {
                        data_b.add(new NameInfo("支付方式", select.getPaymode()));// 1
                    }
                    // 2
                    if (bankcodes != null && bankcodes.length > 1) {
                        data_b.add(new NameInfo("转入卡号开户行", bankcodes[1]));
                    } else {
                        data_b.add(new NameInfo("转入卡号开户行", select.getBankcode()));
                    }
                    // 3
                    if (acctypes != null && acctypes.length > 1) {
                        data_b.add(new NameInfo("转入卡账户类型", acctypes[1]));
                    } else {
                        data_b.add(new NameInfo("转入卡账户类型", select.getAcctype()));
                    }
                    data_b.add(new NameInfo("转入卡号", select.getBankaccnum()));// 4
                    data_b.add(new NameInfo("转入账户名称", select.getBankaccname()));// 5
                    // Each list gets its own adapter; afterwards the adapter field holds only the
                    // one for httqLvB.
                    Setadapter(httqLvA,data_a);
                    Setadapter(httqLvB,data_b);
                    // The details section is revealed only here; on a failure code the server
                    // message is toasted and nothing is bound.
                    httqLl.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(JcndhttqActivity.this, select.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    //设置适配器
    void Setadapter(NoListview listview,final List<NameInfo> data)
    {
        // The adapter keeps the passed list, so the final data reference lets convert compare each
        // position with its size.
        adapter = new CommonAdapter<NameInfo>(this, data, R.layout.name_info_item) {

            @Override
            public void convert(ViewHolder helper, NameInfo item) {
                LinearLayout ll = (LinearLayout) helper.getView(R.id.name_info_ll);
                // The last row gets a white background. With the nine rows of data_a, only
                // position 8 matches.
                if (helper.getPosition() == data.size() - 1) {

                    ll.setBackgroundResource(R.color.white);
                }

                helper.setText(R.id.name_info_name, item.getName());
                helper.setText(R.id.name_info_info, item.getInfo());
            }
        };
        listview.setAdapter(adapter);
    }
}
