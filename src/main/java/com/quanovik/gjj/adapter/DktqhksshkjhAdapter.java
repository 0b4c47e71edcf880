/*
 * Supplies one pinned-header section of rows, one row per HkjhBean in mList, to a sectioned list.
 * Each row's five text fields are filled from the first five entries of the bean's getHkjhsub()
 * list, in order, so every bean must carry at least five sub-entries.
 */
package com.quanovik.gjj.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanovik.gjj.bean.dk.HkjhBean;
import com.hxyd.kmgjj.R;

import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class DktqhksshkjhAdapter extends SectionedBaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<HkjhBean> mList;

	public DktqhksshkjhAdapter(Context mContext, List<HkjhBean> mList) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.mList = mList;
	}

	public class ViewHolder {
		private TextView qs;
		private TextView hkrq;
		private TextView bj;
		private TextView lx;
		private TextView hj;
	}

	@Override
	public Object getItem(int section, int position) {
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		// There is only one section, so the section argument is ignored everywhere and position
		// alone indexes mList.
		return 1;
	}

	@Override
	public int getCountForSection(int section) {
		// The row count equals mList.size(), so an empty list shows the header with no rows.
		return mList.size();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {

		ViewHolder viewHolder = null;
		// A new row has its five TextViews looked up once and stored as the view's tag, so a
		// recycled row reads them back instead.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_tqhkhkjh_list, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.qs = (TextView) convertView.findViewById(R.id.qs);
			viewHolder.hkrq = (TextView) convertView.findViewById(R.id.hkrq);
			viewHolder.bj = (TextView) convertView.findViewById(R.id.bj);
			viewHolder.lx = (TextView) convertView.findViewById(R.id.lx);
			viewHolder.hj = (TextView) convertView.findViewById(R.id.hj);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Entries 0 to 4 of getHkjhsub() go to qs, hkrq, bj, lx and hj; a bean with fewer than
		// five entries throws IndexOutOfBoundsException here.
		viewHolder.qs.setText(mList.get(position).getHkjhsub().get(0).getInfo());
		viewHolder.hkrq
				.setText(mList.get(position).getHkjhsub().get(1).getInfo());
		viewHolder.bj.setText(mList.get(position).getHkjhsub().get(2).getInfo());
		viewHolder.lx.setText(mList.get(position).getHkjhsub().get(3).getInfo());
		viewHolder.hj.setText(mList.get(position).getHkjhsub().get(4).getInfo());
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		// The supplied header view is returned as is when present; otherwise one is inflated with
		// no parent.
		return convertView == null ? mInflater.inflate(
				R.layout.item_tqhkhkjh_header, null) : convertView;
	}

}
