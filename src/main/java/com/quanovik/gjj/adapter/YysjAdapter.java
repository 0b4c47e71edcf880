/*
 * Feeds a sectioned list of appointment time slots. Each YysjBean is a section with a fixed
 * column-title header, and its items show a time and the remaining count. Headers and items share
 * one layout through row, so they line up as columns.
 */
package com.quanovik.gjj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanovik.gjj.bean.wkf.YysjBean;
import com.quanovik.gjj.bean.wkf.YysjListBean;
import com.hxyd.kmgjj.R;

import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * 预约时段：表头之下每行一个时段及其剩余可预约人数
 */
public class YysjAdapter extends SectionedBaseAdapter {
	private Context mContext;
	private List<YysjBean> mList;

	public YysjAdapter(Context context, List<YysjBean> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public Object getItem(int section, int position) {
		return mList.get(section).getYysjlist().get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		// Ids are unique only within a section.
		return position;
	}

	@Override
	public int getSectionCount() {
		return mList.size();
	}

	@Override
	public int getCountForSection(int section) {
		return mList.get(section).getYysjlist().size();
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		YysjListBean bean = mList.get(section).getYysjlist().get(position);
		return row(convertView, parent, bean.getTime(), bean.getInfo());
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		// The header text comes from string resources rather than the section data, so every
		// section shows the same header.
		return row(convertView, parent, mContext.getString(R.string.wkf_yysd),
				mContext.getString(R.string.wkf_syrs));
	}

	/**
	 * Reuses the given view when there is one and always overwrites both texts, so a recycled row
	 * never shows stale values.
	 */
	private View row(View convertView, ViewGroup parent, String time, String count) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_yysj, parent, false);
		}
		((TextView) convertView.findViewById(R.id.yysj_time)).setText(time);
		((TextView) convertView.findViewById(R.id.yysj_count)).setText(count);
		return convertView;
	}
}
