/*
 * Lists the signed-in user's appointments. onCreate places the page under the header and requests
 * the appointment list once. Each result object becomes a WdyyBean that holds its appointid plus
 * one title/value row per ITEMS entry, and WdyyAdapter displays those beans.
 */
package com.quanovik.gjj.ui.wkf;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quanovik.gjj.RequestClass;
import com.quanovik.gjj.TitledActivity;
import com.quanovik.gjj.adapter.WdyyAdapter;
import com.quanovik.gjj.bean.wkf.WdyyBean;
import com.quanovik.gjj.bean.wkf.WdyySubBean;
import com.hxyd.kmgjj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的预约：本人的预约，每条可撤销
 */
public class WdyyActivity extends TitledActivity {

	/** 每条预约显示的项：名称与返回字段 */
	private static final String[][] ITEMS = { { "预约号", "apponum" }, { "业务类型", "appobusiname" },
			{ "预约网点", "appobranchname" }, { "预约日期", "appodate" }, { "预约时段", "timeinterval" },
			{ "联系电话", "phone" } };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView headertitle = (TextView) findViewById(R.id.header_title);
		headertitle.setText(R.string.wkf_wdyy);
		// The layout is attached to the header's grandparent so it sits below the shared title
		// bar.
		getLayoutInflater().inflate(R.layout.activity_wdyy, (ViewGroup) headertitle.getParent().getParent());
		final ListView list = (ListView) findViewById(R.id.lv_wdyy);
		// No progress dialog is passed, so the fetch runs without a loading indicator.
		RequestClass.RequestDataTq(this, "http://app.gjj.example/YDAPP/appapi30305.json", "5344", queue,
				new HashMap<String, String>(), null, new RequestClass.CallBack() {
					@Override
					public void CallBack(String return_string) {
						List<WdyyBean> mList = new ArrayList<WdyyBean>();
						try {
							JSONArray result = new JSONObject(return_string).getJSONArray("result");
							for (int i = 0; i < result.length(); i++) {
								JSONObject obj = result.getJSONObject(i);
								WdyyBean bean = new WdyyBean();
								// getString throws when appointid is absent, which ends the whole
								// loop. Beans added before that point are still shown.
								bean.setId(obj.getString("appointid"));
								List<WdyySubBean> subs = new ArrayList<WdyySubBean>();
								for (String[] item : ITEMS) {
									WdyySubBean sub = new WdyySubBean();
									sub.setTitle(item[0]);
									// optString yields an empty string for a missing field, so
									// every row still appears, with a blank value.
									sub.setInfo(obj.optString(item[1]));
									subs.add(sub);
								}
								bean.setWdyylist(subs);
								mList.add(bean);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// This runs outside the try, so the list is always bound. The adapter is
						// empty when the reply could not be parsed at all.
						list.setAdapter(new WdyyAdapter(WdyyActivity.this, mList));
					}
				});
	}
}
