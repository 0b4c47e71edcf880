/*
 * Shows each service point from its list of title and info pairs. The first pair's info is the
 * name and the remaining pairs form a multi-line block. The wait count is shown only when present.
 */
package com.quanovik.gjj.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quanovik.gjj.adapter.adapter.CommonAdapter;
import com.quanovik.gjj.adapter.adapter.ViewHolder;
import com.quanovik.gjj.bean.wdcx.YyyinfoBean;
import com.quanovik.gjj.bean.wdcx.YyyresultBean;
import com.hxyd.kmgjj.R;

import java.util.List;

/**
 * 网点列表适配器：网点名称、其余列表信息，有等待人数时显示等待人数
 */
public class YyylistAdapter extends CommonAdapter<YyyresultBean> {

	public YyylistAdapter(Context context, List<YyyresultBean> list) {
		super(context, list, R.layout.item_yyy_list);
	}

	@Override
	public void convert(ViewHolder helper, YyyresultBean bean) {
		List<YyyinfoBean> list = bean.getList();
		// The list must have at least one entry, since its first entry supplies the name.
		helper.setText(R.id.yyy_name, list.get(0).getInfo());
		StringBuilder info = new StringBuilder();
		// Starts at 1 to skip the name entry, and newlines go only between lines, so three entries
		// give "t1：i1\nt2：i2".
		for (int i = 1; i < list.size(); i++) {
			info.append(i > 1 ? "\n" : "").append(list.get(i).getTitle()).append("：").append(list.get(i).getInfo());
		}
		helper.setText(R.id.yyy_info, info.toString());
		TextView wait = helper.getView(R.id.yyy_wait);
		// Visibility is set on every bind because rows are recycled.
		wait.setVisibility(bean.getWaitCount() == null ? View.GONE : View.VISIBLE);
		wait.setText("等待人数：" + bean.getWaitCount());
	}
}
