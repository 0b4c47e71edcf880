/*
 * Shows the business types that can be booked. Tapping one opens YywdActivity for that type, and a
 * separate button opens WdyyActivity for existing appointments. The ids and names lists are filled
 * side by side from one server reply, so one list position indexes both; the click handler relies
 * on this.
 */
package com.quanovik.gjj.ui.wkf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quanovik.gjj.RequestClass;
import com.quanovik.gjj.TitledActivity;
import com.hxyd.kmgjj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 业务预约：可预约的业务类型，选一项进入预约网点
 */
public class ZxyyActivity extends TitledActivity {

	/**
	 * Entry i holds the appobusiid of the row shown at position i in names.
	 */
	private final List<String> ids = new ArrayList<String>();
	private final List<String> names = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView headertitle = (TextView) findViewById(R.id.header_title);
		getLayoutInflater().inflate(R.layout.activity_zxyy, (ViewGroup) headertitle.getParent().getParent());
		// A title already on the header is kept. The default title is set only when the header
		// text is empty.
		if (headertitle.getText().length() == 0) {
			headertitle.setText(R.string.gryw_ywyy);
		}
		final ListView list = (ListView) findViewById(R.id.lv_zxyy);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ZxyyActivity.this, YywdActivity.class);
				// ids and names were filled in the same loop, so one position gives a matching id
				// and title.
				intent.putExtra("appobusiid", ids.get(position));
				intent.putExtra("title", names.get(position));
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		findViewById(R.id.btn_wdyy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ZxyyActivity.this, WdyyActivity.class));
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		RequestClass.RequestDataTq(this, "http://app.gjj.example/YDAPP/appapi30301.json", "5341", queue,
				new HashMap<String, String>(), null, new RequestClass.CallBack() {
					@Override
					public void CallBack(String return_string) {
						try {
							JSONArray result = new JSONObject(return_string).getJSONArray("result");
							for (int i = 0; i < result.length(); i++) {
								// The id is added before the name is read. If appobusiname is
								// missing, the loop stops with ids holding one more entry than
								// names; every position the list shows still has a matching id.
								ids.add(result.getJSONObject(i).getString("appobusiid"));
								names.add(result.getJSONObject(i).getString("appobusiname"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The adapter wraps names itself, so the rows come from the same list the
						// click handler reads.
						list.setAdapter(new ArrayAdapter<String>(ZxyyActivity.this,
								android.R.layout.simple_list_item_1, names));
					}
				});
	}
}
