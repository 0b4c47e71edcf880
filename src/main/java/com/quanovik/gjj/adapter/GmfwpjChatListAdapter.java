/*
 * Lists entries with a satisfaction rating state; each row shows getTrademsg(), getTransdate() and
 * getAgentinstmsg(). getFreeflag() picks one of two row forms. A non-empty flag shows a rating
 * label and an arrow, and tapping fwpj_layout opens GmywFwpjDetailActivity with the stored rating
 * data. A null or empty flag shows btn_pj, which opens GmywFwpjActivity with the entry's
 * transaction fields. Both launches cast mContext to Activity for the slide transition, so the
 * adapter must be built with an Activity context.
 */
package com.quanovik.gjj.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanovik.gjj.bean.wkf.GmfwpjChatListBean;
import com.quanovik.gjj.ui.wkf.GmywFwpjActivity;
import com.quanovik.gjj.ui.wkf.GmywFwpjDetailActivity;
import com.hxyd.kmgjj.R;

import java.util.List;

public class GmfwpjChatListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<GmfwpjChatListBean> mList;
	private ViewHolder viewHolder;

	/**
	 * The two branches in getView each set the visibility of tv_gmfwpj_fwpj, arrow_detail and
	 * btn_pj, so a recycled row does not keep the other form's views.
	 */
	public class ViewHolder {
		TextView tv_gmfwpj_busitype;
		TextView tv_gmfwpj_jbwd;
		TextView tv_gmfwpj_busidate;
		TextView tv_gmfwpj_fwpj;
		Button btn_pj;
		ImageView arrow_detail;
		LinearLayout fwpj_layout;
	}

	public GmfwpjChatListAdapter(Context mContext,
			List<GmfwpjChatListBean> mList) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(this.mContext);
		this.mList = mList;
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are looked up once per inflated row and kept in the tag; recycled rows read them
		// back.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_gmfwpj_chatlist, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv_gmfwpj_busitype = (TextView) convertView
					.findViewById(R.id.tv_gmfwpj_busitype);
			viewHolder.tv_gmfwpj_busidate = (TextView) convertView
					.findViewById(R.id.tv_gmfwpj_busidate);
			viewHolder.tv_gmfwpj_jbwd = (TextView) convertView
					.findViewById(R.id.tv_gmfwpj_jbwd);
			viewHolder.tv_gmfwpj_fwpj = (TextView) convertView
					.findViewById(R.id.tv_gmfwpj_fwpj);
			viewHolder.btn_pj = (Button) convertView.findViewById(R.id.btn_pj);
			viewHolder.arrow_detail = (ImageView) convertView.findViewById(R.id.arrow_detail);
			viewHolder.fwpj_layout = (LinearLayout) convertView.findViewById(R.id.fwpj_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tv_gmfwpj_busitype.setText(mList.get(position).getTrademsg());
		viewHolder.tv_gmfwpj_busidate.setText(mList.get(position).getTransdate());
		viewHolder.tv_gmfwpj_jbwd.setText(mList.get(position).getAgentinstmsg());
		String pjflg = mList.get(position).getFreeflag();
		// "".equals(null) is false, so a null flag does not throw here and goes to the unrated
		// branch together with the empty string.
		if (!"".equals(pjflg) && pjflg != null) {
			// "1" shows 满意 and "2" shows 基本满意; any other non-empty value, such as "3", shows 不满意.
			if ("1".equals(mList.get(position).getFreeflag())) {
				viewHolder.tv_gmfwpj_fwpj.setText("满意");
			} else if ("2".equals(mList.get(position).getFreeflag())) {
				viewHolder.tv_gmfwpj_fwpj.setText("基本满意");
			} else {
				viewHolder.tv_gmfwpj_fwpj.setText("不满意");
			}
			viewHolder.tv_gmfwpj_fwpj.setVisibility(View.VISIBLE);
			viewHolder.arrow_detail.setVisibility(View.VISIBLE);
			viewHolder.btn_pj.setVisibility(View.GONE);
			// A new listener is set on each bind; it captures the final position and reads mList
			// only when clicked, so the detail screen gets that entry's values at that moment.
			viewHolder.fwpj_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(mContext, GmywFwpjDetailActivity.class);
					it.putExtra("score", mList.get(position).getFreeflag());
					it.putExtra("pjdetail", mList.get(position).getFreedata());
					it.putExtra("pjdate", mList.get(position).getFreedate());
					it.putExtra("freeuse1", mList.get(position).getFreeuse1());
					// overridePendingTransition has to follow startActivity directly for the slide
					// animation to apply to this launch.
					mContext.startActivity(it);
					((Activity) mContext).overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				}
			});
		} else {
			viewHolder.tv_gmfwpj_fwpj.setVisibility(View.GONE);
			viewHolder.arrow_detail.setVisibility(View.GONE);
			viewHolder.btn_pj.setVisibility(View.VISIBLE);
			// a recycled row may hold a rated row's listener
			viewHolder.fwpj_layout.setOnClickListener(null);
			// The extras carry the entry's date, type, message, agent institution code and name,
			// id, detail and counter fields, with the id sent under the key "transid".
			viewHolder.btn_pj.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(mContext, GmywFwpjActivity.class);
					it.putExtra("transdate", mList.get(position).getTransdate());
					it.putExtra("tradetype", mList.get(position).getTradetype());
					it.putExtra("trademsg", mList.get(position).getTrademsg());
					it.putExtra("agentinstcode", mList.get(position).getAgentinstcode());
					it.putExtra("agentinstmsg", mList.get(position).getAgentinstmsg());
					it.putExtra("transid", mList.get(position).getId());
					it.putExtra("detail", mList.get(position).getDetail());
					it.putExtra("counternum", mList.get(position).getCounternum());
					it.putExtra("countername", mList.get(position).getCountername());
					mContext.startActivity(it);
					((Activity) mContext).overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				}
			});
		}

		return convertView;
	}
}
