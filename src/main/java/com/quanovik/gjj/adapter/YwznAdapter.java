/*
 * Shows guide and FAQ titles, with the next-level arrow visible only for entries that have no
 * content.
 */
package com.quanovik.gjj.adapter;

import android.content.Context;
import android.view.View;

import com.quanovik.gjj.adapter.adapter.CommonAdapter;
import com.quanovik.gjj.adapter.adapter.ViewHolder;
import com.quanovik.gjj.bean.gjj.YwznBean;
import com.hxyd.kmgjj.R;

import java.util.List;

/**
 * 办事指南、常见问题列表适配器：有内容的条目是叶子，否则带下级箭头
 */
public class YwznAdapter extends CommonAdapter<YwznBean> {

	public YwznAdapter(Context context, List<YwznBean> list) {
		super(context, list, R.layout.item_ywzxyd_list);
	}

	@Override
	public void convert(ViewHolder helper, YwznBean bean) {
		helper.setText(R.id.title, bean.getTitle());
		// Null or empty content counts as a branch and keeps the arrow visible. Visibility is set
		// in both cases because rows are recycled.
		boolean leaf = bean.getContent() != null && !bean.getContent().equals("");
		helper.getView(R.id.click).setVisibility(leaf ? View.GONE : View.VISIBLE);
	}
}
