package com.quanovik.gjj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanovik.gjj.bean.wdcx.YyyinfoBean;
import com.quanovik.gjj.bean.wdcx.YyyresultBean;
import com.hxyd.kmgjj.R;

import java.util.List;

/**
 * 网点列表适配器：网点名称、其余列表信息，有等待人数时显示等待人数
 */
public class YyylistAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<YyyresultBean> mList;

	public YyylistAdapter(Context context, List<YyyresultBean> list) {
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
			convertView = mInflater.inflate(R.layout.item_yyy_list, parent, false);
		}
		YyyresultBean bean = mList.get(position);
		List<YyyinfoBean> list = bean.getList();
		((TextView) convertView.findViewById(R.id.yyy_name)).setText(list.get(0).getInfo());
		StringBuilder info = new StringBuilder();
		for (int i = 1; i < list.size(); i++) {
			info.append(i > 1 ? "\n" : "").append(list.get(i).getTitle()).append("：").append(list.get(i).getInfo());
		}
		((TextView) convertView.findViewById(R.id.yyy_info)).setText(info);
		TextView wait = (TextView) convertView.findViewById(R.id.yyy_wait);
		wait.setVisibility(bean.getWaitCount() == null ? View.GONE : View.VISIBLE);
		wait.setText("等待人数：" + bean.getWaitCount());
		return convertView;
	}
}
