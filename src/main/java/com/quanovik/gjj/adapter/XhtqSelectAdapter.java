/*
 * Supplies a fixed array of strings to a spinner-style view, drawing each item with the platform's
 * drop-down item layout.
 */
package com.quanovik.gjj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 提取期数下拉框的适配器
 */
public class XhtqSelectAdapter extends BaseAdapter {
	private final Context context;
	private final String[] items;

	public XhtqSelectAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// items must not be null, and its length is the item count.
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * BaseAdapter's drop-down view falls back to this method, so the closed view and the open list
	 * share one layout.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
		}
		((TextView) convertView).setText(items[position]);
		return convertView;
	}
}
