/*
 * Shows a list of news items with an image, title, release date and introduction. Images load
 * asynchronously through the shared ImageLoader using the cache options built in the constructor.
 * Release dates are shortened relative to the current day with the Utils date checks.
 */
package com.quanovik.gjj.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanovik.gjj.Constant;
import com.quanovik.gjj.bean.xwdt.XwdtBean;
import com.quanovik.gjj.utils.Utils;
import com.hxyd.kmgjj.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class XwdtAdapter extends BaseAdapter implements Constant {
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private Context mContext;
	private LayoutInflater mInflater;
	private List<XwdtBean> mList;

    /**
     * RGB_565 uses two bytes per pixel instead of four and has no alpha, which halves memory for
     * decoded images; results are cached both in memory and on disk.
     */
    private DisplayImageOptions options;

	public XwdtAdapter(Context context, List<XwdtBean> listItems) {
		this.mContext = context;
		mList = listItems;
		mInflater = LayoutInflater.from(mContext);
		
		//缓存文件的配置
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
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

		// A fresh row is inflated on every call, so nothing from a previously shown position
		// carries over.
		View rowview = mInflater.inflate(R.layout.item_xwdt_list, parent, false);

		ViewHolder holder = new ViewHolder();

		holder.image = (ImageView) rowview.findViewById(R.id.image);
		holder.title = (TextView) rowview.findViewById(R.id.title);
		holder.releaseDate = (TextView) rowview.findViewById(R.id.releaseDate);
		holder.introduction = (TextView) rowview.findViewById(R.id.introduction);
		rowview.setTag(holder);

		XwdtBean item = mList.get(position);

		// The launcher icon is set first as a placeholder; it stays in place when the URL is null
		// or empty and is otherwise replaced once the loader finishes.
		holder.image.setTag(item.getImgUrl());
		holder.image.setImageResource(R.drawable.ic_launcher);


		if (mList.get(position).getImgUrl() != null && !mList.get(position).getImgUrl().equals("")) {
			imageLoader.displayImage(mList.get(position).getImgUrl(),
					holder.image, options);
		}

		holder.title.setText(mList.get(position).getTitle());

		String data = mList.get(position).getReleaseDate();
		// The checks run in order: today drops the first 11 characters; yesterday becomes a fixed
		// label; within seven days becomes a weekday name from the first 10 characters; anything
		// older keeps only the first 10 characters.
		if (Utils.compareCurentDate(data)) {
			data = data.substring(11);
		} else if (Utils.compareYesterDayDate(data)) {
			data = "昨天";
		} else if (Utils.compareCurentSevenDayDate(data)) {
			try {
				data = Utils.getWeekday(data.substring(0, 10));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			data = data.substring(0, 10);
		}
		holder.releaseDate.setText(data);
		
		holder.introduction.setText(mList.get(position).getIntroduction());
		
		return rowview;
	}

	private class ViewHolder {
		ImageView image;
		TextView title;
		TextView releaseDate;
		TextView introduction;
	}

}
