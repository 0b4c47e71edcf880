/*
 * Renders a chat transcript in which each ZxzxBean becomes a bubble. A message whose getMsgfrom()
 * is "IN" uses the incoming layout, and any other value uses the outgoing one. A bean whose cmd is
 * "picture" shows an image that the shared ImageLoader instance loads using getMsg() as the URI;
 * other beans show getMsg() parsed as HTML. Tapping the image reports it to the
 * OnImageViewClickListener given to the constructor. For rows after the first, a date bar is shown
 * only when the message is far enough in time from the previous one.
 */
package com.quanovik.gjj.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanovik.gjj.common.OnImageViewClickListener;
import com.quanovik.gjj.utils.Utils;
import com.quanovik.gjj.zxzx.ZxzxBean;
import com.hxyd.kmgjj.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.Calendar;
import java.util.List;

public class KffwpjChatDetailAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context mContext;
	private List<ZxzxBean> mList;
	private OnImageViewClickListener mImgViewClickListener;
	private LayoutInflater mInflater;
	/**
	 * Shared by every image load: images are cached in memory and on disk and decoded as RGB_565,
	 * which uses two bytes per pixel instead of four.
	 */
	private DisplayImageOptions options;

	public KffwpjChatDetailAdapter(Context mContext, List<ZxzxBean> mList,
			OnImageViewClickListener ImgViewClickListener) {
		this.mContext = mContext;
		this.mList = mList;
		mInflater = LayoutInflater.from(mContext);
		mImgViewClickListener = ImgViewClickListener;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return this.mList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// convertView is not reused; each call inflates a new row from the layout that matches the
		// sender.
		View itemView = null;
		if (!"IN".equals(mList.get(position).getMsgfrom())) {
			itemView = mInflater.inflate(R.layout.formclient_chat_out, null);
		} else {
			itemView = mInflater.inflate(R.layout.formclient_chat_in, null);
		}
		TextView dateView = (TextView) itemView
				.findViewById(R.id.formclient_row_date);
		TextView msgView = (TextView) itemView
				.findViewById(R.id.formclient_row_msg);
		final ImageView imgView = (ImageView) itemView
				.findViewById(R.id.formclient_img_photo);
		// The click passes 1 and this bean's getMsg(), which for picture rows is the image URI.
		imgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mImgViewClickListener.onImageViewClick(1, mList.get(position)
						.getMsg());
			}
		});
		LinearLayout dateLinearlayout = (LinearLayout) itemView
				.findViewById(R.id.linearlayout_date);
		// Both dates are cut to their first 16 characters before parsing, so seconds play no part;
		// the first row skips the check and keeps the date bar's visibility from the layout.
		if (position > 0) {
			Calendar currCal = Utils.strToZxzxCalendar(mList.get(position)
					.getDate().substring(0, 16));
			Calendar beforeCal = Utils.strToZxzxCalendar(mList.get(position - 1)
					.getDate().substring(0, 16));
			// The bar is shown when the message falls in a later year, month, day or hour than the
			// previous one, or in the same hour more than two minutes later. For example, 10:00
			// after 09:58 shows it by the hour rule, 10:05 after 10:02 shows it (3 > 2), and 10:04
			// after 10:02 hides it.
			if (currCal.get(Calendar.YEAR) > beforeCal.get(Calendar.YEAR)) {
				dateLinearlayout.setVisibility(View.VISIBLE);
			} else if (currCal.get(Calendar.YEAR) == beforeCal.get(Calendar.YEAR)
					&& currCal.get(Calendar.MONTH) > beforeCal.get(Calendar.MONTH)) {
				dateLinearlayout.setVisibility(View.VISIBLE);
			} else if (currCal.get(Calendar.YEAR) == beforeCal.get(Calendar.YEAR)
					&& currCal.get(Calendar.MONTH) == beforeCal.get(Calendar.MONTH)
					&& currCal.get(Calendar.DAY_OF_MONTH) > beforeCal
							.get(Calendar.DAY_OF_MONTH)) {
				dateLinearlayout.setVisibility(View.VISIBLE);
			} else if (currCal.get(Calendar.YEAR) == beforeCal.get(Calendar.YEAR)
					&& currCal.get(Calendar.MONTH) == beforeCal.get(Calendar.MONTH)
					&& currCal.get(Calendar.DAY_OF_MONTH) == beforeCal
							.get(Calendar.DAY_OF_MONTH)
					&& currCal.get(Calendar.HOUR_OF_DAY) > beforeCal
							.get(Calendar.HOUR_OF_DAY)) {
				dateLinearlayout.setVisibility(View.VISIBLE);
			} else if (currCal.get(Calendar.YEAR) == beforeCal.get(Calendar.YEAR)
					&& currCal.get(Calendar.MONTH) == beforeCal.get(Calendar.MONTH)
					&& currCal.get(Calendar.DAY_OF_MONTH) == beforeCal
							.get(Calendar.DAY_OF_MONTH)
					&& currCal.get(Calendar.HOUR_OF_DAY) == beforeCal
							.get(Calendar.HOUR_OF_DAY)
					&& currCal.get(Calendar.MINUTE) - beforeCal.get(Calendar.MINUTE) > 2) {
				dateLinearlayout.setVisibility(View.VISIBLE);
			} else {
				dateLinearlayout.setVisibility(View.GONE);
			}
		}
		// getDate() must have at least 16 characters, or substring throws
		// StringIndexOutOfBoundsException.
		dateView.setText(mList.get(position).getDate().substring(0, 16));
		if ("picture".equals(mList.get(position).getCmd())) {
			msgView.setVisibility(View.GONE);
			imgView.setVisibility(View.VISIBLE);

			// The image view's background must be an AnimationDrawable used as a loading
			// animation. It starts when loading begins and is stopped and then cleared with
			// setBackgroundResource(0) on completion; failure or cancellation leaves it running.
			final AnimationDrawable anim = (AnimationDrawable) imgView.getBackground();
			imageLoader.displayImage(mList.get(position).getMsg(), imgView,
					options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							anim.start();
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							anim.stop();
							imgView.setBackgroundResource(0);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});

		} else {
			msgView.setVisibility(View.VISIBLE);
			imgView.setVisibility(View.GONE);
			// Html.fromHtml turns markup inside the message into styled text for the bubble.
			msgView.setText(Html.fromHtml(mList.get(position).getMsg()));
		}
		return itemView;

	}

}
