/*
 * Lists messages as rows that show a title, a time label, a body with "<br/>" removed, and a dot.
 * The dot is visible only while the message's read flag is "0". getView parses the message time
 * into a Calendar and builds an HH:mm:ss string from it. It then picks a relative day label by
 * comparing that Calendar with the current date, or falls back to the raw time string. The
 * viewHolder field is reassigned on every getView call to the holder of the row being bound.
 */
package com.quanovik.gjj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanovik.gjj.bean.wkf.WkfBean;
import com.quanovik.gjj.utils.Utils;
import com.hxyd.kmgjj.R;

import java.util.Calendar;
import java.util.List;

public class DxxAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<WkfBean> mList;
	private ViewHolder viewHolder;
	
	/**
	 * Holds the row's four TextViews, so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder {
		TextView messagetitle;
		TextView messagetime;
		TextView messagebody;
		TextView dot;
	}

	public DxxAdapter(Context context, List<WkfBean> list) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A row is inflated and its views are looked up only when no recycled view is passed in;
		// otherwise the holder comes back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_dxx_list, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.messagetitle = (TextView) convertView
					.findViewById(R.id.title);
			viewHolder.messagetime = (TextView) convertView
					.findViewById(R.id.time);
			viewHolder.messagebody = (TextView) convertView
					.findViewById(R.id.info);
			viewHolder.dot = (TextView) convertView.findViewById(R.id.dot);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Any value other than "0" hides the dot with INVISIBLE, which keeps its space in the row;
		// a null flag throws NullPointerException.
		if (mList.get(position).getIsread().equals("0")) {
			viewHolder.dot.setVisibility(View.VISIBLE);
		} else {
			viewHolder.dot.setVisibility(View.INVISIBLE);
		}
		Calendar calDate = Utils.strToCalendar(mList.get(position).getMessagetime());
		Calendar calNow = Calendar.getInstance();
		// Each field is zero-padded by hand, so 9 h, 5 min and 3 s give "09:05:03", while 14 stays
		// "14".
		String time = (calDate.get(Calendar.HOUR_OF_DAY) < 10 ? "0"
				+ calDate.get(Calendar.HOUR_OF_DAY) : calDate
				.get(Calendar.HOUR_OF_DAY))
				+ ":"
				+ (calDate.get(Calendar.MINUTE) < 10 ? "0" + calDate.get(Calendar.MINUTE)
						: calDate.get(Calendar.MINUTE))
				+ ":"
				+ (calDate.get(Calendar.SECOND) < 10 ? "0" + calDate.get(Calendar.SECOND)
						: calDate.get(Calendar.SECOND));

		// YEAR, MONTH and DAY_OF_MONTH are compared. For example, on the 10th of the month, days 4
		// to 10 get a label: 10 is today, 9 is yesterday, 8 is the day before, and 4 to 7 get a
		// weekday name. On the 3rd, every earlier day of the same month matches. Anything else
		// shows the raw time string.
		if (calDate.get(Calendar.DAY_OF_MONTH) > calNow
				.get(Calendar.DAY_OF_MONTH) - 7
				&& calDate.get(Calendar.MONTH) == calNow.get(Calendar.MONTH)
				&& calDate.get(Calendar.YEAR) == calNow.get(Calendar.YEAR))
			if (calDate.get(Calendar.DAY_OF_MONTH) == calNow
					.get(Calendar.DAY_OF_MONTH))
				viewHolder.messagetime.setText("今天" + "  " + time);
			else if (calDate.get(Calendar.DAY_OF_MONTH) == calNow
					.get(Calendar.DAY_OF_MONTH) - 1)
				viewHolder.messagetime.setText("昨天" + "  " + time);
			else if (calDate.get(Calendar.DAY_OF_MONTH) == calNow
					.get(Calendar.DAY_OF_MONTH) - 2)
				viewHolder.messagetime.setText("前天" + "  " + time);
			else
				switch (calDate.get(Calendar.DAY_OF_WEEK)) {
				// DAY_OF_WEEK runs from SUNDAY to SATURDAY, so each date falls into exactly one of
				// these seven cases.
				case Calendar.SUNDAY:
					viewHolder.messagetime.setText("星期日" + "  " + time);
					break;
				case Calendar.MONDAY:
					viewHolder.messagetime.setText("星期一" + "  " + time);
					break;
				case Calendar.TUESDAY:
					viewHolder.messagetime.setText("星期二" + "  " + time);
					break;
				case Calendar.WEDNESDAY:
					viewHolder.messagetime.setText("星期三" + "  " + time);
					break;
				case Calendar.THURSDAY:
					viewHolder.messagetime.setText("星期四" + "  " + time);
					break;
				case Calendar.FRIDAY:
					viewHolder.messagetime.setText("星期五" + "  " + time);
					break;
				case Calendar.SATURDAY:
					viewHolder.messagetime.setText("星期六" + "  " + time);
					break;
				}
		else
			viewHolder.messagetime.setText(mList.get(position).getMessagetime());
		viewHolder.messagetitle.setText(mList.get(position).getMessagetitle());
		// 替换HTML标签为空
		String msgBodyTmp = mList.get(position).getMessagebody();
		// Only the literal "<br/>" sequence is removed; any other markup stays in the text as
		// shown.
		viewHolder.messagebody.setText(msgBodyTmp.replace("<br/>", ""));
		return convertView;
	}
}
