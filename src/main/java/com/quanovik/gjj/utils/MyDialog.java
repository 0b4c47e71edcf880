package com.quanovik.gjj.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.hxyd.kmgjj.R;

/**
 * 提示对话框：标题、内容和一个确定按钮
 */
public class MyDialog extends Dialog {

	public interface onYesOnclickListener {
		void onYesClick();
	}

	private final TextView title;
	private final TextView message;
	private final Button yes;

	public MyDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_my);
		title = (TextView) findViewById(R.id.my_dialog_title);
		message = (TextView) findViewById(R.id.my_dialog_message);
		yes = (Button) findViewById(R.id.my_dialog_yes);
	}

	@Override
	public void setTitle(CharSequence text) {
		title.setText(text);
	}

	public void setMessage(String text) {
		message.setText(text);
	}

	public void setYesOnclickListener(String text, final onYesOnclickListener listener) {
		yes.setText(text);
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onYesClick();
			}
		});
	}
}
