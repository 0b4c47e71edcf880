/*
 * Fills a grid of tabs from parallel arrays of image and string resource ids. The tab at position
 * 2 uses a separate layout that has a count badge. The grid size comes from images, so title must
 * have at least as many entries. getItemViewType and getViewTypeCount report the two layouts to
 * the grid, while getView inflates a fresh cell on every call.
 */
package com.quanovik.gjj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hxyd.kmgjj.R;

public class MyTabsGridviewAdapter extends BaseAdapter {
    public Context c;
    public int[] images;
    public int[] title;
    /**
     * Badge count for the position 2 tab. It is set only at construction.
     */
    public int num;

    public MyTabsGridviewAdapter(Context c, int[] images, int[] title, int num) {
        this.c = c;
        this.num = num;
        this.images = images;
        this.title = title;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 2)
            return 1;
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(c);
        if (position == 2) {
            convertView = inflater.inflate(R.layout.main_tabs_item1, parent,false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.imageview = (ImageView) convertView.findViewById(R.id.main_tab_item_iv1);
            viewHolder.textview = (TextView) convertView.findViewById(R.id.main_tab_item_tv1);
            viewHolder.num = (TextView) convertView.findViewById(R.id.main_tab_item_dxxnum);
            convertView.setTag(viewHolder);
        } else {
            convertView = inflater.inflate(R.layout.main_tabs_item, parent,false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.imageview = (ImageView) convertView.findViewById(R.id.main_tab_item_iv);
            viewHolder.textview = (TextView) convertView.findViewById(R.id.main_tab_item_tv);
            convertView.setTag(viewHolder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The badge is made visible only when num is above zero; with 0 or less, it keeps the
        // visibility its layout gives it. holder.num is looked up only in the position 2 layout,
        // so this check must stay tied to position 2.
        if (num > 0 && position == 2) {
            holder.num.setVisibility(View.VISIBLE);
            holder.num.setText("" + num);
        }
        holder.imageview.setImageResource(images[position]);
        holder.textview.setText(title[position]);
        return convertView;
    }

}
