/*
 * Shows each area's name in a one-line list row.
 */
package com.quanovik.gjj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quanovik.gjj.bean.wdcx.AreaBean;

import java.util.List;

/**
 * 区域列表适配器
 */
public class AreaAdapter extends ArrayAdapter<AreaBean> {

	public AreaAdapter(Context context, List<AreaBean> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent fills the TextView from toString, and the next line overwrites that text with
		// the area name. The cast relies on simple_list_item_1 being a single TextView.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getAreaName());
		return view;
	}
}
