/*
 * Lists a property's partner banks in the detail row layout. Each row's title and info come from
 * the bank's first entry, which must exist.
 */
package com.quanovik.gjj.adapter;

import android.content.Context;

import com.quanovik.gjj.bean.dk.BankBean;

import java.util.List;

/**
 * 楼盘的合作银行：每行一家银行（名称行的标题与内容）
 */
public class LpcxbankAdapter extends LpcxcontentAdapter {

	public LpcxbankAdapter(Context context, List<BankBean> list) {
		super(context, list);
	}

	@Override
	protected String getTitle(int position) {
		return ((BankBean) mList.get(position)).getList().get(0).getTitle();
	}

	@Override
	protected String getInfo(int position) {
		return ((BankBean) mList.get(position)).getList().get(0).getInfo();
	}
}
