/*
 * Shows one row per push topic, with the topic name and a switch whose state comes from the bean's
 * disable field. Every switch toggle is forwarded to a listener supplied by the topic settings
 * screen, together with the row position and the whole list. The listener must be set through the
 * setter before any switch is toggled, because the callback is invoked without a null check.
 */
package com.quanovik.gjj.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quanovik.gjj.Constant;
import com.quanovik.gjj.bean.more.PushTopicBean;
import com.quanovik.gjj.ui.more.MessagesetTopicActivity;
import com.quanovik.gjj.view.CheckSwitchButton;
import com.hxyd.kmgjj.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 接受推送的主题设置
 */
public class MessagesetTopicAdapter extends BaseAdapter implements Constant{

	private LayoutInflater mInflater;
	private Context mContext;
	private List<PushTopicBean> mList;

	private MessagesetTopicActivity.OnSwithcButtonCheckListener onSwithcButtonCheckListener;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	public void setOnSwithcButtonCheckListener(MessagesetTopicActivity.OnSwithcButtonCheckListener onSwithcButtonCheckListener){
		this.onSwithcButtonCheckListener = onSwithcButtonCheckListener;
	}

	public MessagesetTopicAdapter(Context context, List<PushTopicBean> list){
		mContext = context;
		mList = list;
		this.mInflater = LayoutInflater.from(mContext);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A new row is inflated on every call and convertView is not reused, so each switch starts
		// with no listener attached.
		convertView = mInflater.inflate(R.layout.item_push_topic_list, parent, false);
		holder = new ViewHolder();
		holder.title = (TextView) convertView
				.findViewById(R.id.tv_topictypename);
		holder.checkSwithcButton = (CheckSwitchButton) convertView.findViewById(R.id.btn_checkSwitch);
		convertView.setTag(holder);

		holder.title.setText(mList.get(position).getTopictypename());
		// A disable value of exactly "1" shows the switch on; null or any other value shows it
		// off.
		if("1".equals(mList.get(position).getDisable())){
			Log.i("MessagesetTopicActivity", "---getView--ATTENTION_ONE--position="+position+"mList.get(position).getTopictypeid()="+mList.get(position).getTopictypeid());
			holder.checkSwithcButton.setChecked(true);
		}else{
			Log.i("MessagesetTopicActivity", "---getView--ATTENTION_ZERO--position="+position+"mList.get(position).getTopictypeid()="+mList.get(position).getTopictypeid());
			holder.checkSwithcButton.setChecked(false);
		}
		// The listener is attached after setChecked, so the initial state set above does not reach
		// it. Only a later change to the switch triggers the callback.
		holder.checkSwithcButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				// Passes the shared list so the listener can read or update the bean at this
				// position; the adapter itself does not modify the bean.
				onSwithcButtonCheckListener.onSwithcButtonCheck(compoundButton,b,position,mList);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView title;
		CheckSwitchButton checkSwithcButton;
	}

}
