/*
 * Reuses the KfFwpjActivity rating screen for a counter transaction. The request identifies the
 * rated item by the transid extra instead of chat_id. The header text lists the transaction
 * details passed in the Intent.
 */
package com.quanovik.gjj.ui.wkf;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * 评价一笔柜面业务（transid）
 */
public class GmywFwpjActivity extends KfFwpjActivity {

	@Override
	protected Map<String, String> target() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("transid", getIntent().getStringExtra("transid"));
		return params;
	}

	@Override
	protected String describe() {
		Intent intent = getIntent();
		// This never returns null, so the base class always shows the info view. Any missing extra
		// appears as the text "null" through string concatenation.
		return intent.getStringExtra("trademsg") + "\n办理网点：" + intent.getStringExtra("agentinstmsg")
				+ "\n服务窗口：" + intent.getStringExtra("counternum") + " " + intent.getStringExtra("countername")
				+ "\n办理日期：" + intent.getStringExtra("transdate") + "\n" + intent.getStringExtra("detail");
	}
}
