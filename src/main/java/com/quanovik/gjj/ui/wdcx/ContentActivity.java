package com.quanovik.gjj.ui.wdcx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanovik.gjj.BaseFragmentActivity;
import com.quanovik.gjj.TitledActivity;
import com.quanovik.gjj.adapter.LpcxcontentAdapter;
import com.quanovik.gjj.bean.wdcx.YyyinfoBean;
import com.quanovik.gjj.common.CallDialogFragment;
import com.hxyd.kmgjj.R;

import java.util.HashMap;
import java.util.List;

/**
 * 网点详情：标题为网点名称，逐行显示网点信息（mList）；map:// 的地址行进入地图（坐标取自 mapList），tel:// 的电话行拨打电话
 */
public class ContentActivity extends BaseFragmentActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_wdcx_content);
		final String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.header_title)).setText(title);
		TitledActivity.initHeader(this);
		final List<YyyinfoBean> list = (List<YyyinfoBean>) getIntent().getSerializableExtra("mList");
		final HashMap<String, String> mapList = (HashMap<String, String>) getIntent().getSerializableExtra("mapList");
		ListView listView = (ListView) findViewById(R.id.lv_wdcx_content);
		// The anonymous subclass tells the shared adapter how to read a YyyinfoBean. Here mList is
		// the adapter's own field, which holds the list passed in.
		listView.setAdapter(new LpcxcontentAdapter(this, list) {
			@Override
			protected String getTitle(int position) {
				return ((YyyinfoBean) mList.get(position)).getTitle();
			}

			@Override
			protected String getInfo(int position) {
				return ((YyyinfoBean) mList.get(position)).getInfo();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String info = list.get(position).getInfo();
				if (info.startsWith("tel://")) {
					CallDialogFragment.show(ContentActivity.this, info.substring(6));
				} else if (info.startsWith("map://")) {
					Intent intent = new Intent(ContentActivity.this, MapActivity_1.class);
					intent.putExtra("x", mapList.get("x"));
					intent.putExtra("y", mapList.get("y"));
					intent.putExtra("info", info.substring(6));
					intent.putExtra("title", title);
					intent.putExtra("flag", "网点");
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			}
		});
	}
}
