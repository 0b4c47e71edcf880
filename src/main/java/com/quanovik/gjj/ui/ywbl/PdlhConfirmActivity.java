/*
 * Confirms a queue-ticket request for one branch and business type, then takes the ticket. The
 * branch and job values come from Intent extras. The commit button posts them, maps the reply to
 * QueueInfoBean and shows the ticket number and waiting count in a dialog. That dialog's OK button
 * opens ZxpdActivity on page 1 and closes this page.
 */
package com.quanovik.gjj.ui.ywbl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanovik.gjj.RequestClass;
import com.quanovik.gjj.TitledActivity;
import com.quanovik.gjj.bean.ywbl.QueueInfoBean;
import com.quanovik.gjj.view.ProgressHUD;
import com.hxyd.kmgjj.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 排队领号：确认网点与业务后取号，取号后到我的排队
 */
public class PdlhConfirmActivity extends TitledActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView headertitle = (TextView) findViewById(R.id.header_title);
		headertitle.setText(R.string.pdlh_title);
		// Inflated under the header's grandparent so the form sits below the title bar.
		getLayoutInflater().inflate(R.layout.activity_pdlh_confirm, (ViewGroup) headertitle.getParent().getParent());
		// Declared final so the click handler can read the same extras later, when the button is
		// pressed.
		final Intent intent = getIntent();
		((TextView) findViewById(R.id.pdlh_wdname)).setText(intent.getStringExtra("websitename"));
		((TextView) findViewById(R.id.pdlh_ywlx)).setText(intent.getStringExtra("jobname"));
		((TextView) findViewById(R.id.pdlh_tips)).setText(intent.getStringExtra("tips"));
		findViewById(R.id.pdlh_commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> params = new HashMap<String, String>();
				// The websitecode and websitename sent here are the same extras shown on screen,
				// so the request matches what the user confirmed.
				params.put("websitecode", intent.getStringExtra("websitecode"));
				params.put("websitename", intent.getStringExtra("websitename"));
				params.put("jobid", intent.getStringExtra("jobid"));
				RequestClass.RequestDataTq(PdlhConfirmActivity.this, "http://app.gjj.example/YDAPP/appapi10107.json",
						"5516", queue, params, ProgressHUD.show(PdlhConfirmActivity.this, "正在取号中...", true, false, null),
						new RequestClass.CallBack() {
							@Override
							public void CallBack(String return_string) {
								// The whole reply is mapped at once. It must contain queueinfo for
								// the message below to be built.
								QueueInfoBean info = new Gson().fromJson(return_string, QueueInfoBean.class);
								new AlertDialog.Builder(PdlhConfirmActivity.this)
										.setTitle("取号消息框")
										.setMessage("取号成功，您的号码为：" + info.getQueueinfo().getTicketNo() + "，前面还有"
												+ info.getQueueinfo().getWaitno() + "人等候;您可到【我的排队】中查看")
										.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												Intent mine = new Intent(PdlhConfirmActivity.this, ZxpdActivity.class);
												// ZxpdActivity opens with this title resource and
												// page index 1.
												mine.putExtra("titleId", Integer.valueOf(R.string.gryw_zxpd));
												mine.putExtra("page", 1);
												startActivity(mine);
												// Finishing removes this confirmation from the back
												// stack, so Back from the queue page skips the used
												// form.
												finish();
											}
										}).show();
							}
						});
			}
		});
	}
}
