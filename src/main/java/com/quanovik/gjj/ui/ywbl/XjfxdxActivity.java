/*
 * Runs the GfhxtqActivity withdrawal flow with its own API number, codes and title.
 */
package com.quanovik.gjj.ui.ywbl;

import com.hxyd.kmgjj.R;

/**
 * 翻建大修提取第一步：与购房提取相同的流程，第二步为 XzYwbltqingActivity 的 "30"（带 newbycode）
 */
public class XjfxdxActivity extends GfhxtqActivity {

	public XjfxdxActivity() {
		super("05401", "5492", "30", R.string.fjdxtq);
	}
}
