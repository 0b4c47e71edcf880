/*
 * Supplies a single-section, pinned-header list with one row per HkjhBean, under a header inflated
 * from item_hkjh_header. Each row fills five text fields from the first five getHkjhsub() entries
 * in order, so every bean needs at least five entries.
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

public class HksshkjhAdapter extends SectionedBaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<HkjhBean> mList;

	public HksshkjhAdapter(Context mContext, List<HkjhBean> mList) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.mList = mList;
	}

	public class ViewHolder {
		private TextView qs;
		private TextView yhbj;
		private TextView yhlx;
		private TextView yhke;
		private TextView dkye;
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
		// With a single section, the section argument passed to the other methods is ignored and
		// position indexes mList directly.
		return 1;
	}

	@Override
	public int getCountForSection(int section) {
		// One row per bean; an empty mList leaves only the header.
		return mList.size();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {

		ViewHolder viewHolder = null;
		// Only a newly inflated row looks up its TextViews; they are stored in the tag and reused
		// whenever the list passes the view back.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_hkjh_list, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.qs = (TextView) convertView.findViewById(R.id.qs);
			viewHolder.yhbj = (TextView) convertView.findViewById(R.id.yhbj);
			viewHolder.yhlx = (TextView) convertView.findViewById(R.id.yhlx);
			viewHolder.yhke = (TextView) convertView.findViewById(R.id.yhke);
			viewHolder.dkye = (TextView) convertView.findViewById(R.id.dkye);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Entries 0 to 4 map to qs, yhbj, yhlx, yhke and dkye; fewer than five entries raises
		// IndexOutOfBoundsException.
		viewHolder.qs.setText(mList.get(position).getHkjhsub().get(0).getInfo());
		viewHolder.yhbj.setText(mList.get(position).getHkjhsub().get(1)
				.getInfo());
		viewHolder.yhlx.setText(mList.get(position).getHkjhsub().get(2)
				.getInfo());
		viewHolder.yhke.setText(mList.get(position).getHkjhsub().get(3)
				.getInfo());
		viewHolder.dkye.setText(mList.get(position).getHkjhsub().get(4)
				.getInfo());
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		// A passed-in header is reused; otherwise a new one is inflated without a parent.
		return convertView == null ? mInflater.inflate(
				R.layout.item_hkjh_header, null) : convertView;
	}

}
