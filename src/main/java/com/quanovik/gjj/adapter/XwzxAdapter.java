/*
 * Feeds a pinned-header list in which each XwzxBean is one section and the news list inside it
 * gives that section's rows. Headers switch between two layouts depending on the section's item
 * id, and rows reuse the news row layout with the same image, title, date and introduction fields.
 * Images load asynchronously through the shared ImageLoader with memory and disk caching.
 */
package com.quanovik.gjj.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanovik.gjj.bean.xwzx.XwzxBean;
import com.hxyd.kmgjj.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class XwzxAdapter extends SectionedBaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<XwzxBean> mList;
	
	private DisplayImageOptions options;

	public XwzxAdapter(Context context, List<XwzxBean> XwzxList) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.mList = XwzxList;
		
		//缓存文件的配置
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
	}

	@Override
	public Object getItem(int section, int position) {
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		// Sections map one to one onto the list; the rows of section s are
		// mList.get(s).getNews().getNewsList(), so a section with an empty news list shows only
		// its header.
		return mList.size();
	}

	@Override
	public int getCountForSection(int section) {


		return mList.get(section).getNews().getNewsList().size();
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		// Each row is inflated fresh and never reuses convertView, so every row is bound from
		// scratch.
		View rowview = mInflater.inflate(R.layout.item_xwdt_list, parent, false);

		ViewHolder holder = new ViewHolder();

		holder.image = (ImageView) rowview.findViewById(R.id.image);
		holder.title = (TextView) rowview.findViewById(R.id.title);
		holder.releaseDate = (TextView) rowview.findViewById(R.id.releaseDate);
		holder.introduction = (TextView) rowview.findViewById(R.id.introduction);
		rowview.setTag(holder);

		
		// The launcher icon stays as the placeholder unless the image URL is non-null and
		// non-empty, in which case the loader replaces it.
		holder.image.setTag(mList.get(section).getNews().getNewsList().get(position).getImage());
		holder.image.setImageResource(R.drawable.ic_launcher);

		if (mList.get(section).getNews().getNewsList().get(position).getImage() != null
				&& !mList.get(section).getNews().getNewsList().get(position).getImage().equals("")) {
			imageLoader.displayImage(mList.get(section).getNews().getNewsList()
					.get(position).getImage(), holder.image, options);
		}

		holder.title.setText(mList.get(section).getNews().getNewsList()
				.get(position).getTitle());

		
		// Only the first ten characters of the release time are shown, so the value must be at
		// least ten characters long.
		String data = mList.get(section).getNews().getNewsList().get(position).getReleasetime().substring(0, 10);
		holder.releaseDate.setText(data);
		
		holder.introduction.setText(mList.get(section).getNews().getNewsList()
				.get(position).getIntroduction());
		
		return rowview;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		View rowview = null;
		// Item id "2" gets the header layout without a title and no text is bound; any other id,
		// including null, gets the full header with the item value as title and the id itself as
		// info.
		if ("2".equals(mList.get(section).getItemId())) {
			rowview = mInflater.inflate(R.layout.item_xwzx_header_no_title,parent, false);
		} else {
			rowview = mInflater.inflate(R.layout.item_xwzx_header, parent, false);
			
			HeaderviewHolder headerviewHolder = new HeaderviewHolder();
			headerviewHolder.title = (TextView) rowview.findViewById(R.id.title);
			headerviewHolder.info = (TextView) rowview.findViewById(R.id.info);
			headerviewHolder.arrow_next = (ImageView) rowview.findViewById(R.id.arrow_next);
			headerviewHolder.kffwpj_layout = (RelativeLayout) rowview.findViewById(R.id.kffwpj_layout);
			rowview.setTag(headerviewHolder);
			
			headerviewHolder.title.setText(mList.get(section).getItemVal());//标题
			headerviewHolder.info.setText(mList.get(section).getItemId());
		}
		return rowview;
	}


	private class HeaderviewHolder {
		TextView title;
		TextView info;
		
		ImageView arrow_next;
		RelativeLayout kffwpj_layout;
	}
	

	private class ViewHolder {
		ImageView image;
		TextView title;
		TextView releaseDate;
		TextView introduction;
	}
}
