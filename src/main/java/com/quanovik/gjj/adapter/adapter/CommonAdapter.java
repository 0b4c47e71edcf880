/*
 * Base for list adapters that bind one item to one layout. getView gets a ViewHolder for the row,
 * recycled or new, and passes it with the item to the subclass's convert.
 */
package com.quanovik.gjj.adapter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器：每项用 layoutId 布局，由 convert 填充
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected final Context mContext;
	/**
	 * The list is held by reference, so changes to it appear once the adapter is told its data
	 * changed.
	 */
	protected final List<T> mDatas;
	private final int layoutId;

	public CommonAdapter(Context context, List<T> datas, int layoutId) {
		this.mContext = context;
		this.mDatas = datas;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId, position);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	/**
	 * Must set every view it touches on each call, since the holder may come from a row that
	 * showed another item.
	 */
	public abstract void convert(ViewHolder helper, T item);
}
