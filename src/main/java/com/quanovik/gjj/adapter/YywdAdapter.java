/*
 * Shows appointment branches, each with a row of date cells giving the bookable count. A tap on a
 * date opens the time-slot screen. The tapped date, the branch and the business given at
 * construction are passed on together with all of that branch's dates, looked up by org id in
 * dateCountMap.
 */
package com.quanovik.gjj.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanovik.gjj.adapter.adapter.CommonAdapter;
import com.quanovik.gjj.adapter.adapter.ViewHolder;
import com.quanovik.gjj.bean.wkf.YywdListBean;
import com.quanovik.gjj.bean.wkf.YywdSubBean;
import com.quanovik.gjj.common.DateBeanParcelable;
import com.quanovik.gjj.common.DateCountParcelable;
import com.quanovik.gjj.ui.wkf.YysjActivity;
import com.hxyd.kmgjj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预约网点：每行一个网点及其近几日的可预约人数，点日期进入预约时段
 */
public class YywdAdapter extends CommonAdapter<YywdListBean> {
	private String appobusiid;
	private String appobusiname;
	/** 网点编号 -> 该网点全部日期（JSONArray：appodate、appocnt） */
	private HashMap<String, Object> dateCountMap;

	public YywdAdapter(Context context, List<YywdListBean> list, String appobusiid,
			String appobusiname, HashMap<String, Object> dateCountMap) {
		super(context, list, R.layout.item_yywd);
		this.appobusiid = appobusiid;
		this.appobusiname = appobusiname;
		this.dateCountMap = dateCountMap;
	}

	@Override
	public void convert(ViewHolder helper, final YywdListBean bean) {
		helper.setText(R.id.yywd_name, bean.getTitle() + "：" + bean.getInfo());
		LinearLayout dates = helper.getView(R.id.yywd_dates);
		// Rows are recycled, so the previous branch's date cells must be removed before this
		// branch's dates are added.
		dates.removeAllViews();
		for (final YywdSubBean sub : bean.getYywdlist()) {
			TextView date = new TextView(mContext);
			date.setGravity(Gravity.CENTER);
			// Padding values here are pixels, not dp.
			date.setPadding(0, 12, 0, 12);
			date.setText(sub.getDate() + "\n可预约" + sub.getInfo() + "人");
			date.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, YysjActivity.class);
					// The next screen gets the branch id and info, the tapped date, the business
					// id and name from the constructor, and the branch's full date list.
					intent.putExtra("dateCount", new DateCountParcelable(bean.getOrgId(), bean.getInfo(),
							sub.getDate(), appobusiid, appobusiname, branchDates(bean.getOrgId())));
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			});
			// Width 0 with weight 1 splits the row evenly, so three dates each take a third.
			dates.addView(date, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	/** 网点的全部可预约日期 */
	private ArrayList<DateBeanParcelable> branchDates(String orgid) {
		// Builds one entry for each element of the JSONArray stored under orgid, reading appodate
		// and appocnt with optString, so a missing key gives optString's default.
		ArrayList<DateBeanParcelable> list = new ArrayList<DateBeanParcelable>();
		// The map value must be a JSONArray for this cast.
		JSONArray array = (JSONArray) dateCountMap.get(orgid);
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			list.add(new DateBeanParcelable(obj.optString("appodate"), obj.optString("appocnt")));
		}
		return list;
	}
}
