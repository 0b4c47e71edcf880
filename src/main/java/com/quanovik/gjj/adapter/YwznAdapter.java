package com.quanovik.gjj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanovik.gjj.bean.gjj.YwznBean;
import com.hxyd.kmgjj.R;

import java.util.List;

/**
 * 办事指南、常见问题列表适配器：有内容的条目是叶子，否则带下级箭头
 */
public class YwznAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<YwznBean> mList;

	public YwznAdapter(Context context, List<YwznBean> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_ywzxyd_list, parent, false);
		}
		YwznBean bean = mList.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(bean.getTitle());
		boolean leaf = bean.getContent() != null && !bean.getContent().equals("");
		convertView.findViewById(R.id.click).setVisibility(leaf ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
