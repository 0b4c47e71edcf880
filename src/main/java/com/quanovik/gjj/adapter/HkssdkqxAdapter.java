/*
 * Feeds loan-term strings to a spinner, using the platform's standard closed and drop-down layouts
 * with each string as its own label.
 */
package com.quanovik.gjj.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 贷款期限下拉框：每项一个期限（如“20年  240期”）
 */
public class HkssdkqxAdapter extends ArrayAdapter<String> {

	public HkssdkqxAdapter(Context context, List<String> list) {
		super(context, android.R.layout.simple_spinner_item, list);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
