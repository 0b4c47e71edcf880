/*
 * Lets the user rate a customer-service conversation and send the rating to the server. onCreate
 * builds the form on the shared list page and wires the submit button. Subclasses change what is
 * rated by overriding target(), which supplies the identifying parameters, and describe(), which
 * supplies optional header text.
 */
package com.quanovik.gjj.ui.wkf;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.hxyd.kmgjj.R;
import com.quanovik.gjj.RequestClass;

import java.util.HashMap;
import java.util.Map;

/**
 * 评价一次客服会话（chat_id）：满意 / 基本满意 / 不满意 与评价内容
 */
public class KfFwpjActivity extends WkfListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderTitle(R.string.my_khfw_fwpj);
		// The base list is hidden because this page only shows the rating form.
		list.setVisibility(View.GONE);
		addBody(R.layout.activity_kffwpj);
		String about = describe();
		info.setText(about);
		// A null description hides the info view instead of showing empty text.
		info.setVisibility(about == null ? View.GONE : View.VISIBLE);
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int checked = ((RadioGroup) findViewById(R.id.rg_score)).getCheckedRadioButtonId();
				// target() builds a new map on each click, so the score and content added below
				// never carry over between submissions.
				Map<String, String> params = target();
				// Checking rb_my gives "1" and rb_jbmy gives "2". Any other state, including no
				// button checked (id -1), gives "3".
				params.put("score", checked == R.id.rb_my ? "1" : checked == R.id.rb_jbmy ? "2" : "3");
				params.put("content", ((EditText) findViewById(R.id.et_pjdetail)).getText().toString().trim());
				request("40503", "5451", params, new RequestClass.CallBack() {
					@Override
					public void CallBack(String reply) {
						// This callback runs when request() reports success, as its comment
						// states. Finishing returns the user to the page that opened the form.
						Toast.makeText(KfFwpjActivity.this, "评价成功！", Toast.LENGTH_SHORT).show();
						finish();
					}
				});
			}
		});
	}

	/** 被评价的对象 */
	protected Map<String, String> target() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("chat_id", getIntent().getStringExtra("chat_id"));
		return params;
	}

	/** 评价对象的说明，没有时为 null */
	protected String describe() {
		return null;
	}
}
