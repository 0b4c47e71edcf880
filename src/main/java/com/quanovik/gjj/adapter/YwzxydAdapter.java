/*
 * Feeds a pinned-header list of two-level guide entries: each GuiderelationBean is a section whose
 * detail becomes its header, and its children become the rows. Rows and headers are recycled
 * through holders, so every visibility is set on both branches. A marker appears only on non-leaf
 * rows, the divider is hidden on a section's last row, and the header line is hidden above the
 * first section.
 */
package com.quanovik.gjj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanovik.gjj.bean.gjj.GuiderelationBean;
import com.hxyd.kmgjj.R;

import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class YwzxydAdapter extends SectionedBaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<GuiderelationBean> mList;

	public YwzxydAdapter(Context context, List<GuiderelationBean> listItems) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);

		mList = listItems;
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
		return mList.size();
	}

	@Override
	public int getCountForSection(int section) {

		// Row count per section is the size of that section's children list, so a section with no
		// children shows only its header.
		return mList.get(section).getChildren().size();
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		View rowview = convertView;
		ViewHolder viewHolder = null;
		// Recycled rows keep their holder in the tag, so only new rows do the lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			rowview = mInflater
					.inflate(R.layout.item_ywzxyd_list, parent, false);
			viewHolder.title = (TextView) rowview.findViewById(R.id.title);
			viewHolder.click = (ImageView) rowview.findViewById(R.id.click);
			viewHolder.itemLine = (ImageView) rowview
					.findViewById(R.id.item_line);
			rowview.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowview.getTag();
		}
		viewHolder.title.setText(mList.get(section).getChildren()
				.get(position).getDetail());

		// Only flag "0" shows the marker; "1" and any other value hide it with GONE.
		if (mList.get(section).getChildren().get(position).getIsleafflg()
				.equals("0")) {
			viewHolder.click.setVisibility(View.VISIBLE);
		} else if (mList.get(section).getChildren().get(position)
				.getIsleafflg().equals("1")) {
			viewHolder.click.setVisibility(View.GONE);
		} else {
			viewHolder.click.setVisibility(View.GONE);
		}
		// For a section with four children, position 3 is the last, so its divider becomes
		// INVISIBLE and keeps its space instead of collapsing.
		if (position == mList.get(section).getChildren().size() - 1) {
			viewHolder.itemLine.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.itemLine.setVisibility(View.VISIBLE);
		}
		return rowview;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		HeaderviewHolder headerviewHolder = null;
		View rowview = convertView;
		if (convertView == null) {
			headerviewHolder = new HeaderviewHolder();
			rowview = mInflater.inflate(R.layout.item_ywzxyd_header, parent,
					false);

			headerviewHolder.title = (TextView) rowview.findViewById(R.id.title);
			headerviewHolder.headLine = (ImageView) rowview
					.findViewById(R.id.head_line);
			rowview.setTag(headerviewHolder);

		} else {
			headerviewHolder = (HeaderviewHolder) rowview.getTag();
		}

		// The first header shows no line above it; because headers are recycled, the line has to
		// be turned back on for every other section.
		if (section == 0) {
			headerviewHolder.headLine.setVisibility(View.GONE);
		} else {
			headerviewHolder.headLine.setVisibility(View.VISIBLE);
		}
		// Header text is the section's detail with a bullet prefix.
		headerviewHolder.title.setText("●  " + mList.get(section).getDetail());// 标题
		return rowview;
	}

	public class HeaderviewHolder {
		TextView title;
		ImageView headLine;
	}

	public class ViewHolder {
		TextView title;
		ImageView click;
		ImageView itemLine;
	}
}
