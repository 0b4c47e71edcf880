/*
 * Base class for the service pages. onCreate adds a shared body under the title bar, holding a tab
 * group, an info text and a list view, and keeps references to them for subclasses. Subclasses
 * must call super.onCreate before touching these fields. request() posts parameters to a numbered
 * API behind a progress dialog, and list() parses the list array of a reply.
 */
package com.quanovik.gjj.ui.wkf;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hxyd.kmgjj.R;
import com.quanovik.gjj.RequestClass;
import com.quanovik.gjj.TitledActivity;
import com.quanovik.gjj.view.ProgressHUD;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 带公共标题栏的列表页：可选的分页标签、说明文字与列表，数据取自服务器
 */
public abstract class WkfListActivity extends TitledActivity {
	protected RadioGroup tabs;
	protected TextView info;
	protected ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addBody(R.layout.activity_wkf_list);
		tabs = (RadioGroup) findViewById(R.id.wkf_tabs);
		info = (TextView) findViewById(R.id.wkf_info);
		list = (ListView) findViewById(R.id.wkf_list);
	}

	/** 在标题栏下放入页面内容 */
	protected void addBody(int layout) {
		// Inflates into the first child of the content frame, which is the activity's own root
		// layout, so the new views follow the existing header.
		getLayoutInflater().inflate(layout,
				(ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
	}

	protected void setHeaderTitle(int titleId) {
		((TextView) findViewById(R.id.header_title)).setText(titleId);
	}

	/** 提交到 appapi{api}.json，成功时回调 */
	protected void request(String api, String buzType, Map<String, String> params,
			RequestClass.CallBack callBack) {
		// The api argument names the endpoint file; for example, "40503" requests appapi40503.json
		// on the fixed host.
		RequestClass.RequestDataTq(this, "http://app.zfgjj.km.gov.cn/YDAPP/appapi" + api + ".json", buzType,
				queue, params, ProgressHUD.show(this, "加载中...", true, false, null), callBack);
	}

	/** 返回结果中 list 的各项 */
	protected static <T> List<T> list(String reply, Class<T[]> type) {
		try {
			// The result is copied into a new ArrayList because Arrays.asList is fixed-size. Any
			// parse failure, including a missing list key, yields an empty list instead of an
			// exception.
			return new ArrayList<T>(Arrays.asList(new Gson().fromJson(
					new JSONObject(reply).getJSONArray("list").toString(), type)));
		} catch (Exception e) {
			return new ArrayList<T>();
		}
	}
}
