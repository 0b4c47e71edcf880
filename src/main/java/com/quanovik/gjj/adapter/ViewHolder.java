/*
 * Holds the child views of one tab cell; in MyTabsGridviewAdapter, num is set only for the badge
 * layout.
 */
package com.quanovik.gjj.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    ImageView imageview;
    TextView textview;
    TextView num;
}
