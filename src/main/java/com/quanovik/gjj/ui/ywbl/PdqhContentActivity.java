/*
 * Shows one branch's details and the current queue for each business type. The branch rows arrive
 * as a serialized list in the mList extra and are joined into one text block. The queue list is
 * fetched by websitecode and handed to WdpdqkAdapter together with the branch name and the reply's
 * tips.
 */
package com.quanovik.gjj.ui.ywbl;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanovik.gjj.RequestClass;
import com.quanovik.gjj.TitledActivity;
import com.quanovik.gjj.adapter.WdpdqkAdapter;
import com.quanovik.gjj.bean.wdcx.YyyinfoBean;
import com.quanovik.gjj.bean.ywbl.QueueBean;
import com.hxyd.kmgjj.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网点排队情况：网点信息与各业务的排队人数，可排队领号
 */
public class PdqhContentActivity extends TitledActivity {

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView headertitle = (TextView) findViewById(R.id.header_title);
		getLayoutInflater().inflate(R.layout.activity_pdqh_content, (ViewGroup) headertitle.getParent().getParent());
		StringBuilder info = new StringBuilder();
		// The extra must be a List of YyyinfoBean. The cast is unchecked, which is why the method
		// carries the suppression annotation.
		for (YyyinfoBean row : (List<YyyinfoBean>) getIntent().getSerializableExtra("mList")) {
			info.append(info.length() > 0 ? "\n" : "").append(row.getTitle()).append("：").append(row.getInfo().replaceFirst("^\\w+://", ""));
		}
		((TextView) findViewById(R.id.pdqh_info)).setText(info);
		final ListView list = (ListView) findViewById(R.id.lv_wdpdqk);
		// The title extra is used as the branch name passed to the adapter.
		final String websitename = getIntent().getStringExtra("title");
		Map<String, String> params = new HashMap<String, String>();
		params.put("websitecode", getIntent().getStringExtra("websitecode"));
		RequestClass.RequestDataTq(this, "http://app.gjj.example/YDAPP/appapi10106.json", "5516", queue, params, null,
				new RequestClass.CallBack() {
					@Override
					public void CallBack(String return_string) {
						try {
							JSONObject json = new JSONObject(return_string);
							List<QueueBean> queues = new Gson().fromJson(json.getString("result"),
									new TypeToken<List<QueueBean>>() {
									}.getType());
							list.setAdapter(new WdpdqkAdapter(PdqhContentActivity.this, queues, websitename,
									json.optString("tips")));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
}
