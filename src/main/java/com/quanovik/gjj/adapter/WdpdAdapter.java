/*
 * Lists the user's queue tickets, styling each row by its status: waiting, being served, or
 * finished. Waiting and being-served rows show a code image loaded through the shared ImageLoader,
 * and the image view's animated background plays until the bitmap arrives; tapping the image opens
 * it in a full-screen viewer. Only waiting rows show an enabled refresh button, which reports its
 * row position to the OnUpdateListener, so that listener must be set before the button is tapped.
 */
package com.quanovik.gjj.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanovik.gjj.bean.ywbl.QueueDetailBean;
import com.quanovik.gjj.zxzx.ShowImageActivity;
import com.hxyd.kmgjj.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WdpdAdapter extends BaseAdapter {

	private Context context;
	private List<QueueDetailBean> mList;
	OnUpdateListener updatelistener;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	public WdpdAdapter(Context context,List<QueueDetailBean> mList) {
		this.context = context;
		this.mList = mList;
		// Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
		// pixel.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void setOnUpdateListener(OnUpdateListener updatelistener) {
		this.updatelistener = updatelistener;
	}

	/**
	 * Implemented by the owner to refresh the ticket at the given position; the adapter only
	 * reports the position.
	 */
	public interface OnUpdateListener {
		public void getUpdate(int position);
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
	@SuppressLint("ResourceAsColor") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final copy of the position, used by the refresh button's listener.
		final int pos=position;
		// A new row is inflated on every call, so nothing from an earlier row carries over. Each
		// branch below only needs to set what differs from the layout defaults.
		View view = View.inflate(context, R.layout.item_wdph, null);
		TextView num = (TextView) view.findViewById(R.id.wdpd_num);
		TextView state = (TextView) view.findViewById(R.id.wdpd_state);
		TextView name = (TextView) view.findViewById(R.id.wdpd_wdname);
		TextView date = (TextView) view.findViewById(R.id.wdpd_date);
		TextView ywlx = (TextView) view.findViewById(R.id.wdpd_ywlx);
		TextView personnums = (TextView) view.findViewById(R.id.wdpd_person_num);
		Button update = (Button) view.findViewById(R.id.wdpd_btn_update);
		final ImageView imgView = (ImageView) view.findViewById(R.id.img_code);

		LinearLayout wait_layout = (LinearLayout) view.findViewById(R.id.wait_layout);
		// getStatus must not be null, because equals is called on it. A status other than 01, 02
		// or 03 leaves colors, texts and visibilities as the layout defines them.
		if (mList.get(position).getStatus().equals("01")) {// 排队中
			wait_layout.setVisibility(View.VISIBLE);
			name.setBackgroundResource(R.color.btn_yellow);
			ywlx.setTextColor(context.getResources().getColor(R.color.btn_yellow));
			personnums.setTextColor(context.getResources().getColor(R.color.btn_yellow));
			state.setTextColor(context.getResources().getColor(R.color.btn_yellow));
			state.setText("(排队中)");
			imgView.setVisibility(View.VISIBLE);
			update.setVisibility(View.VISIBLE);
			update.setEnabled(true);
			update.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					updatelistener.getUpdate(pos);
				}
			});
			// The image view's background must be an AnimationDrawable, or this cast throws. The
			// animation runs while the code image loads.
			final AnimationDrawable anim = (AnimationDrawable) imgView.getBackground();
        	imageLoader.displayImage(mList.get(position).getTwourl(), imgView, options, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					anim.start();
				}
				
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					
				}
				
				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					// On success, stopping the animation and clearing the background leaves only
					// the loaded bitmap visible.
					anim.stop();
					imgView.setBackgroundResource(0);
				}
				
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					
				}
			});
        	imgView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The viewer receives a one-element list holding this row's code image url,
					// and it starts at index 0.
					intent.putStringArrayListExtra("image_urls", new ArrayList<String>(Arrays.asList(mList.get(position).getTwourl())));
					intent.putExtra("position", 0);
					intent.setClass(context, ShowImageActivity.class);
					context.startActivity(intent);	
				}
			});
		} else if(mList.get(position).getStatus().equals("02")) {//服务中
			wait_layout.setVisibility(View.VISIBLE);
			name.setBackgroundResource(R.color.top_bg_color);
			ywlx.setTextColor(context.getResources().getColor(R.color.top_bg_color));
			personnums.setTextColor(context.getResources().getColor(R.color.top_bg_color));
			state.setTextColor(context.getResources().getColor(R.color.top_bg_color));
			state.setText("(服务中)");
			// INVISIBLE hides the button but keeps its space in the layout, and disabling it
			// blocks clicks.
			update.setVisibility(View.INVISIBLE);
			update.setEnabled(false);
			imgView.setVisibility(View.VISIBLE);
			final AnimationDrawable anim = (AnimationDrawable) imgView.getBackground();
        	imageLoader.displayImage(mList.get(position).getTwourl(), imgView, options, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					
					anim.start();
				}
				
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					
				}
				
				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					anim.stop();
					imgView.setBackgroundResource(0);
				}
				
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					
				}
			});
        	imgView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putStringArrayListExtra("image_urls", new ArrayList<String>(Arrays.asList(mList.get(position).getTwourl())));
					intent.putExtra("position", 0);
					intent.setClass(context, ShowImageActivity.class);
					context.startActivity(intent);	
				}
			});
		} else if(mList.get(position).getStatus().equals("03")) {//已完成
			// Finished tickets hide the wait section and the code image, and no image load is
			// started for them.
			wait_layout.setVisibility(View.GONE);
			name.setBackgroundResource(R.color.text_gray);
			ywlx.setTextColor(context.getResources().getColor(R.color.text_gray));
			personnums.setTextColor(context.getResources().getColor(R.color.text_gray));
			state.setTextColor(context.getResources().getColor(R.color.text_gray));
			state.setText("(已完成)");
			update.setVisibility(View.INVISIBLE);
			update.setEnabled(false);
			imgView.setVisibility(View.INVISIBLE);
		}
		// These fields are set for every status, including any status no branch above handles.
		name.setText(mList.get(position).getWebsitename());
		num.setText(mList.get(position).getTicketNo());
		ywlx.setText(mList.get(position).getJobname());
		// The wait count is followed by the queue suffix; for example, a waitno of 5 gives "5人排队".
		personnums.setText(mList.get(position).getWaitno() + "人排队");
		date.setText(mList.get(position).getGettickettime());
		return view;
	}
}
