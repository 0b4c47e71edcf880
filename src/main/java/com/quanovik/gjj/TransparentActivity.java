/*
 * Shows an incoming push message in an alert dialog on a transparent, title-less screen, and
 * finishes the activity however the dialog ends. onCreate reads the "pushMsgContext" extra and
 * calls dialog(). Each of the two buttons and cancelling finish the activity, and the negative
 * button first opens the login screen.
 */
package com.quanovik.gjj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.quanovik.gjj.ui.more.LoginActivity;
import com.quanovik.gjj.utils.Log;
import com.hxyd.kmgjj.R;

public class TransparentActivity extends Activity {
	//调试
	public static final String TAG = "TransparentActivity";
	private String pushMsgContext = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_transparent);
		Log.i(TAG, "welcome to TransparentActivity");
		pushMsgContext = getIntent().getStringExtra("pushMsgContext");
		dialog();
	}
	
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(pushMsgContext);
		builder.setTitle("收到新短消息");
		builder.setPositiveButton("知道了",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.setNegativeButton("重新登录",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						 //跳转重新登陆
						Intent intent_login = new Intent(TransparentActivity.this,LoginActivity.class);
						startActivity(intent_login);
						TransparentActivity.this.overridePendingTransition(R.anim.bottom_to_top,0);
						finish();
					}
				});

		// Back or an outside touch cancels the dialog. Without finish here, the invisible activity
		// would stay on top and block the screen beneath it.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		builder.create().show();
	}
}
