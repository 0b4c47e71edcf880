/*
 * Lists partner properties, taking each row's title and info from the property's first detail
 * entry. Row drawing comes from the detail adapter. A tap opens the detail screen with that
 * property's entries, map data and bank list.
 */
package com.quanovik.gjj.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.quanovik.gjj.bean.dk.LpcxBean;
import com.quanovik.gjj.ui.dk.LpcxcontentActivity;
import com.hxyd.kmgjj.R;

import java.io.Serializable;
import java.util.List;

/**
 * 合作楼盘列表：每行一个楼盘（首行的标题与内容，即楼盘名称）；点一行打开该楼盘的详情
 */
public class LpcxAdapter extends LpcxcontentAdapter {

	public LpcxAdapter(Context context, List<LpcxBean> list) {
		super(context, list);
	}

	@Override
	protected String getTitle(int position) {
		// Every property needs at least one detail entry, since get(0) is read for both title and
		// info.
		return ((LpcxBean) mList.get(position)).getLpcxsub().get(0).getTitle();
	}

	@Override
	protected String getInfo(int position) {
		return ((LpcxBean) mList.get(position)).getLpcxsub().get(0).getInfo();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The listener is set again on every call, so a recycled row opens the property now at its
		// position.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LpcxBean bean = (LpcxBean) mList.get(position);
				Intent intent = new Intent(mContext, LpcxcontentActivity.class);
				// The first entry's info becomes the detail screen's title.
				intent.putExtra("title", getInfo(position));
				intent.putExtra("contentList", (Serializable) bean.getLpcxsub());
				intent.putExtra("mapBean", bean.getMap());
				intent.putExtra("bankList", (Serializable) bean.getBank());
				// The following cast requires the adapter to have been built with an Activity as
				// its context.
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		return view;
	}
}
