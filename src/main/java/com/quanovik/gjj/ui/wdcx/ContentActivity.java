package com.quanovik.gjj.ui.wdcx;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quanovik.gjj.TitledActivity;
import com.quanovik.gjj.bean.wdcx.YyyinfoBean;
import com.hxyd.kmgjj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 网点详情：标题为网点名称，逐行显示网点信息（mList）
 */
public class ContentActivity extends TitledActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<YyyinfoBean> list = (List<YyyinfoBean>) getIntent().getSerializableExtra("mList");
		List<String> rows = new ArrayList<String>();
		for (YyyinfoBean bean : list) {
			rows.add(bean.getTitle() + "：" + bean.getInfo());
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		((ViewGroup) findViewById(R.id.header_title).getParent().getParent()).addView(listView);
	}
}
