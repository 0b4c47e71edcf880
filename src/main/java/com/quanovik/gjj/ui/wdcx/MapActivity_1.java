/*
 * Shows the passed address and its x and y values as plain text, added to the first child of the
 * content frame, which is the inherited titled layout. A missing extra prints as null.
 */
package com.quanovik.gjj.ui.wdcx;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanovik.gjj.TitledActivity;

/**
 * 地图页：地图是宿主的服务，这里只显示传入的标题、地址与坐标（x 经度、y 纬度）
 */
public class MapActivity_1 extends TitledActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setPadding(24, 24, 24, 24);
		tv.setText(getIntent().getStringExtra("info") + "\n经度 " + getIntent().getStringExtra("x")
				+ "，纬度 " + getIntent().getStringExtra("y"));
		((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0)).addView(tv);
	}
}
