/*
 * Lists the service types queued at one branch. Each row shows an appointment or regular icon, the
 * job name, the wait count, and a take-number button. The branch name and tips given at
 * construction are shared by all rows and passed on to the confirmation screen. The context must
 * be an Activity, because the click handler casts it to call overridePendingTransition.
 */
package com.quanovik.gjj.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.bean.ywbl.QueueBean;
import com.quanovik.gjj.ui.more.LoginActivity;
import com.quanovik.gjj.ui.ywbl.PdlhConfirmActivity;
import com.hxyd.kmgjj.R;

import java.util.List;

/**
 * 排队情况adpter
 */
public class WdpdqkAdapter extends BaseAdapter {

	private Context c;
	private List<QueueBean> list;
	private String websitename;
	private String tips;
	public WdpdqkAdapter(Context c, List<QueueBean> list,String websitename,String tips) {
		this.c = c;
		this.list = list;
		this.websitename = websitename;
		this.tips = tips;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	class ViewHolder{
		ImageView yw;
		TextView ywlx;
		TextView waitcount;
		Button pdlh;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder vh;
		// New rows look up their child views once and store them in the tag; recycled rows reuse
		// that holder. The icon, texts and listener are therefore reset on every bind.
		if(null == convertView){
			vh = new ViewHolder();
			view = View.inflate(c, R.layout.item_wdpdqk, null);
			vh.yw = (ImageView) view.findViewById(R.id.wdpdqk_yw);
			vh.ywlx = (TextView) view.findViewById(R.id.wdpdqk_ywlx);
			vh.waitcount = (TextView) view.findViewById(R.id.wdpdqk_persons);
			vh.pdlh = (Button) view.findViewById(R.id.wdpdqk_pdlh);
			view.setTag(vh);
			System.out.println("ContentActity==========>"+position);
		}else{
			vh = (ViewHolder) view.getTag();
		}
		// getType must not be null. Exactly "1" selects the yuyue icon, and any other value
		// selects the putong icon.
		if (list.get(position).getType().equals("1")) {
			vh.yw.setImageResource(R.drawable.yuyue);
		}else{
			vh.yw.setImageResource(R.drawable.putong);
		}
		vh.ywlx.setText(list.get(position).getJobname());
		vh.waitcount.setText(list.get(position).getWaitcount()+"人排队");
		vh.pdlh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// When hasUserId returns true, the login screen opens and no ticket data is
					// passed. Otherwise, the confirmation screen receives this row's branch, job
					// and type.
					if(GjjApplication.getInstance().hasUserId()){//没登陆过
						Intent login = new Intent(c, LoginActivity.class);
						c.startActivity(login);
						((Activity)c).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}else{
						Intent topdlh = new Intent(c, PdlhConfirmActivity.class);
						topdlh.putExtra("websitecode", list.get(position).getWebsitecode());
						topdlh.putExtra("websitename", websitename);
						topdlh.putExtra("jobname", list.get(position).getJobname());
						topdlh.putExtra("jobid", list.get(position).getJobid());
						topdlh.putExtra("type", list.get(position).getType());
						// A null or empty tips string falls back to a fixed default notice.
						if(tips!=null&&!tips.equals("")){
							topdlh.putExtra("tips", tips);
						}else{
							topdlh.putExtra("tips", "温馨提示:您每日可通过移动客户端申请网点实时排队取号服务次数上限为2次。");
						}
						c.startActivity(topdlh);
						((Activity)c).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						
					}
			}
		});
		return view;
	}

}
