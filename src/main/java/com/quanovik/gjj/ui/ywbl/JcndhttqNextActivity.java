/*
 * Runs the final step of the 解除劳动合同提取 withdrawal, using the Jcndhttq_Submit that JcndhttqActivity
 * passes under "Ser". The user can request an SMS code, which sends the stored phone, name and ID
 * number. The user then enters the fund password and that code, and the submission request
 * combines them with the stored amount and flags. On a success code the screen sets RESULT_OK and
 * finishes, which lets the calling screen close too.
 */
package com.quanovik.gjj.ui.ywbl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quanovik.gjj.BaseActivity;
import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.MainActivity;
import com.quanovik.gjj.RequestClass;
import com.quanovik.gjj.bean.ywbl.Jcndhttq_Submit;
import com.quanovik.gjj.bean.ywbl.Recode_Msg;
import com.quanovik.gjj.utils.AES;
import com.quanovik.gjj.view.ProgressHUD;
import com.hxyd.kmgjj.R;

import java.util.HashMap;
import java.util.Map;

public class JcndhttqNextActivity extends BaseActivity {
    private LinearLayout relatiTabBar;
    private ImageView headerIconBack;
    private TextView headerTitle;
    private ImageView headerIconHome;
    private EditText etPassword;
    private EditText etCheckcode;
    private TextView etSend;
    private Button tvSubmit;
    AES aes;
    Jcndhttq_Submit submit;
    Intent it;
    /**
     * Each value is both put in the map as "buzType" and passed to RequestClass.RequestDataTq for
     * its request.
     */
    String buztype_sms = "5088";
    String buztype_submit = "7085";
    ProgressHUD mProgressHUD;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_jcndhttq_next);

        initView();

    }

    private void initView() {
        relatiTabBar = (LinearLayout)findViewById(R.id.relati_tab_bar);
        headerIconBack = (ImageView)findViewById(R.id.header_icon_back);
        headerTitle = (TextView)findViewById(R.id.header_title);
        headerIconHome = (ImageView)findViewById(R.id.header_icon_home);
        etPassword = (EditText)findViewById(R.id.et_password);
        etCheckcode = (EditText)findViewById(R.id.et_checkcode);
        etSend = (TextView)findViewById(R.id.et_send);
        tvSubmit = (Button)findViewById(R.id.tv_submit);

        aes = new AES();
        it = getIntent();
        if (it != null) {
            // Every later request reads submit, so both SendSms and RequestDataSubmit depend on
            // this extra being present.
            submit = (Jcndhttq_Submit) it.getSerializableExtra("Ser");
        }


        headerTitle.setText(getString(R.string.gryw_jcldhttq));
        headerIconBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
        headerIconHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(JcndhttqNextActivity.this, MainActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });

        etSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SendSms();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String password = etPassword.getText().toString().trim();
                String checkcode = etCheckcode.getText().toString().trim();
                // The password is checked before the code, so an empty password is reported first.
                // Only when both trimmed values are non-empty is the request sent, and it carries
                // the trimmed text.
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(JcndhttqNextActivity.this, "请输入公积金密码", Toast.LENGTH_LONG).show();
                } else if(TextUtils.isEmpty(checkcode)){
                    Toast.makeText(JcndhttqNextActivity.this, "请输入短信验证码", Toast.LENGTH_LONG).show();
                }else{
                    RequestDataSubmit(password, checkcode);
                }
            }
        });

    }

    // 发送短信验证码
    void SendSms() {
        // Sends the stored contact details to the SMS endpoint. The reply's recode decides between
        // a dialog and a toast, and either way the server message is what the user sees.
        mProgressHUD = ProgressHUD.show(JcndhttqNextActivity.this, "短信验证码发送中...", true, false, null);
        Map<String, String> map = new HashMap<>();
        map.put("buzType", buztype_sms);
        // The phone goes in plain here while name and ID number are encrypted; RequestDataSubmit
        // encrypts the phone.
        map.put("tel", submit.getTel());
        // The message text is the screen title string resource.
        map.put("message", getString(R.string.gryw_jcldhttq));
        map.put("fullName", aes.encrypt(submit.getName()));
        map.put("bodyCardNumber", aes.encrypt(submit.getBodyCardNumber()));
        RequestClass.RequestDataTq(JcndhttqNextActivity.this, "http://app.zfgjj.km.gov.cn/YDAPP/appapi50004.json",
                buztype_sms, queue, map, mProgressHUD,
                new RequestClass.CallBack() {
                    @Override
                    public void CallBack(String resultString) {
                        Recode_Msg recode_msg = new Gson().fromJson(resultString, Recode_Msg.class);
                        // On success the server message appears in a dialog whose button only
                        // dismisses it; any other code is toasted and the user can tap send again.
                        if (recode_msg.getRecode().equals("000000")) {
                            new AlertDialog.Builder(JcndhttqNextActivity.this)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .setMessage(recode_msg.getMsg())
                                    .create().show();
                        } else {
                            Toast.makeText(JcndhttqNextActivity.this, recode_msg.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    //提交
    void RequestDataSubmit(String tranpass, String checkcode) {
        AES aes = new AES();

        mProgressHUD = ProgressHUD.show(JcndhttqNextActivity.this, "提交中...", true, false, null);
        Map<String, String> map = new HashMap<>();
        map.put("buzType", buztype_submit);
        // busitype "2" and checkflag "1" were set by JcndhttqActivity; drawamt is sent both as
        // drawamt and as money, so the amount is the balance returned by the earlier query.
        map.put("busitype", aes.encrypt(submit.getBusitype()));
        // The account number comes from the application object again, not from submit, and is sent
        // unencrypted.
        map.put("accnum", GjjApplication.getInstance().getSurplusAccount());
        map.put("drawamt", aes.encrypt(submit.getDrawamt()));
        map.put("tranpass", aes.encrypt(tranpass));
        map.put("checkflag", aes.encrypt(submit.getCheckflag()));
        map.put("tel", aes.encrypt(submit.getTel()));
        map.put("checkcode", aes.encrypt(checkcode));
        map.put("money", aes.encrypt(submit.getDrawamt()));

        RequestClass.RequestDataTq(JcndhttqNextActivity.this, "http://app.zfgjj.km.gov.cn/YDAPP/appapi704009.json",
                buztype_submit, queue, map, mProgressHUD,
                new RequestClass.CallBack() {
                    @Override
                    public void CallBack(String resultString) {
                        Recode_Msg recode_msg = new Gson().fromJson(resultString, Recode_Msg.class);
                        if (recode_msg.getRecode().equals("000000")) {
                            Toast.makeText(JcndhttqNextActivity.this, "您的解除劳动合同提取业务已受理成功", Toast.LENGTH_SHORT).show();
                            // RESULT_OK makes JcndhttqActivity finish as well, so both screens
                            // close. On a failure code this screen stays open for another try.
                            setResult(RESULT_OK);
                            finish();

                        } else {
                            Toast.makeText(JcndhttqNextActivity.this, recode_msg.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
