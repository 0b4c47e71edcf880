/*
 * Shows a finished rating of a counter transaction as read-only text on the shared list page,
 * built entirely from Intent extras.
 */
package com.quanovik.gjj.ui.wkf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hxyd.kmgjj.R;

/**
 * 柜面业务评价详情
 */
public class GmywFwpjDetailActivity extends WkfListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderTitle(R.string.my_fwpj_detail);
		Intent intent = getIntent();
		String score = intent.getStringExtra("score");
		info.setVisibility(View.VISIBLE);
		// Score "1" reads as satisfied and "2" as fairly satisfied. Any other value, including a
		// missing extra, reads as dissatisfied.
		info.setText("评价：" + ("1".equals(score) ? "满意" : "2".equals(score) ? "基本满意" : "不满意")
				+ "\n评价内容：" + intent.getStringExtra("pjdetail")
				+ "\n评价时间：" + intent.getStringExtra("pjdate")
				+ "\n服务窗口：" + intent.getStringExtra("freeuse1"));
	}
}
