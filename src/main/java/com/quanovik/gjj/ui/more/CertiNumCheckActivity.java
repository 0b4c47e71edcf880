/*
 * Shows the bank-card binding page: the inherited titled layout, with its header title replaced
 * after the base onCreate has built it.
 */
package com.quanovik.gjj.ui.more;

import android.os.Bundle;
import android.widget.TextView;

import com.quanovik.gjj.TitledActivity;
import com.hxyd.kmgjj.R;

/** 绑定银行卡（实名认证） */
public class CertiNumCheckActivity extends TitledActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.header_title)).setText("绑定银行卡");
	}
}
