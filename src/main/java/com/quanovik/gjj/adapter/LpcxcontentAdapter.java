/*
 * Draws title and info rows for a list of untyped items. Subclasses change only getTitle and
 * getInfo, so one row layout serves details, properties and banks. The default lookups cast each
 * item to the detail bean.
 */
package com.quanovik.gjj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanovik.gjj.bean.dk.LpcxcontentBean;
import com.hxyd.kmgjj.R;

import java.util.List;

/**
 * 楼盘（或银行）详情的行：标题与内容；tel:// 与 map:// 的内容只显示“://”之后的部分。
 * 楼盘列表与银行列表的适配器沿用这一行，只改取标题与内容的方式。
 */
public class LpcxcontentAdapter extends BaseAdapter {
	protected Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The element type depends on the subclass; getTitle and getInfo do the casting.
	 */
	protected List<?> mList;

	public LpcxcontentAdapter(Context context, List<?> list) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected String getTitle(int position) {
		return ((LpcxcontentBean) mList.get(position)).getTitle();
	}

	protected String getInfo(int position) {
		return ((LpcxcontentBean) mList.get(position)).getInfo();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_lpcx_content, parent, false);
		}
		String info = getInfo(position);
		((TextView) convertView.findViewById(R.id.title)).setText(getTitle(position));
		((TextView) convertView.findViewById(R.id.info)).setText(info == null ? "" : info.substring(info.indexOf("://") < 0 ? 0 : info.indexOf("://") + 3));
		return convertView;
	}
}
