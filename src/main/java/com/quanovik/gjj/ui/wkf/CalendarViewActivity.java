/*
 * Shows the bookable days from the dateCount extra in a grid, each with its remaining count.
 * Picking a day starts YysjActivity with a new DateCountParcelable that keeps the branch, the
 * business and the full day list but carries the chosen date. This page then closes.
 */
package com.quanovik.gjj.ui.wkf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.quanovik.gjj.TitledActivity;
import com.quanovik.gjj.common.DateBeanParcelable;
import com.quanovik.gjj.common.DateCountParcelable;
import com.hxyd.kmgjj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 更改预约日期：网点的可预约日期，选一天回到预约时段
 */
public class CalendarViewActivity extends TitledActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView headertitle = (TextView) findViewById(R.id.header_title);
		headertitle.setText(R.string.wkf_ggrq);
		// The calendar layout is inflated straight into the grandparent of the header title, the
		// container of the titled page.
		getLayoutInflater().inflate(R.layout.activity_calendar, (ViewGroup) headertitle.getParent().getParent());
		final DateCountParcelable dateCount = (DateCountParcelable) getIntent().getParcelableExtra("dateCount");
		final ArrayList<DateBeanParcelable> listData = dateCount.getListData();
		List<String> days = new ArrayList<String>();
		for (DateBeanParcelable day : listData) {
			// Labels are built in listData order, so a grid position indexes both lists; a day
			// with count 5 shows its date above 可预约5人.
			days.add(day.getDate() + "\n可预约" + day.getCount() + "人");
		}
		GridView grid = (GridView) findViewById(R.id.gv_calendar);
		grid.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, days));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CalendarViewActivity.this, YysjActivity.class);
				intent.putExtra("dateCount", new DateCountParcelable(dateCount.getOrgid(), dateCount.getOrgname(),
						listData.get(position).getDate(), dateCount.getAppobusiid(), dateCount.getAppobusiname(), listData));
				startActivity(intent);
				// This page closes, so pressing back on the time page does not return to it.
				finish();
			}
		});
	}
}
