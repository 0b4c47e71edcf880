/*
 * Sets only the header title on the shared titled page. It adds no body content and makes no
 * requests.
 */
package com.quanovik.gjj.ui.wkf;

import android.os.Bundle;
import android.widget.TextView;

import com.hxyd.kmgjj.R;
import com.quanovik.gjj.TitledActivity;

/**
 * 在线留言
 */
public class ZxlyActivity extends TitledActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.header_title)).setText(R.string.my_khfw_zxly);
	}
}
