/*
 * Feeds a sectioned list whose sections are MoreBean groups and whose rows are their MorelistBean
 * items, each drawn as an icon, a title and an info text. Section headers are blank spacers, so
 * the groups appear separated by a gap rather than labelled.
 */
package com.quanovik.gjj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanovik.gjj.bean.more.MoreBean;
import com.quanovik.gjj.bean.more.MorelistBean;
import com.hxyd.kmgjj.R;

import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * 更多：分组列表，每项为图标、标题与右侧信息（如缓存大小），组间留空
 */
public class MoreAdapter extends SectionedBaseAdapter {
	private Context mContext;
	private List<MoreBean> mList;

	public MoreAdapter(Context context, List<MoreBean> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public Object getItem(int section, int position) {
		return mList.get(section).getMorelist().get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		// Ids are unique only within a section, so the same position in two sections gives the
		// same id.
		return position;
	}

	@Override
	public int getSectionCount() {
		return mList.size();
	}

	@Override
	public int getCountForSection(int section) {
		return mList.get(section).getMorelist().size();
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gjj_list, parent, false);
		}
		// getImage is used as a drawable resource id for the icon's background.
		MorelistBean bean = mList.get(section).getMorelist().get(position);
		((ImageView) convertView.findViewById(R.id.icon)).setBackgroundResource(bean.getImage());
		((TextView) convertView.findViewById(R.id.title)).setText(bean.getTitle());
		((TextView) convertView.findViewById(R.id.info)).setText(bean.getInfo());
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new View(mContext);
			// The spacer is 12 dp converted to pixels, and the cast drops fractions: density 2.0
			// gives 24 px, while density 1.33 gives 15.96 and so 15.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					(int) (12 * mContext.getResources().getDisplayMetrics().density)));
		}
		// A recycled header keeps its height, since it is sized only when created.
		return convertView;
	}
}
