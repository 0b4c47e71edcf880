/*
 * Shows service ratings in two tabs, chat sessions and counter business, and loads the checked
 * tab's records whenever the tab changes or the page resumes. load reads the tab each time, so the
 * transaction code and the adapter type always follow the visible tab.
 */
package com.quanovik.gjj.ui.wkf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.hxyd.kmgjj.R;
import com.quanovik.gjj.RequestClass;
import com.quanovik.gjj.adapter.GmfwpjChatListAdapter;
import com.quanovik.gjj.adapter.KffwpjChatListAdapter;
import com.quanovik.gjj.bean.wkf.GmfwpjChatListBean;
import com.quanovik.gjj.bean.wkf.KffwpjChatListBean;

import java.util.HashMap;

/**
 * 服务评价：客服会话与柜面业务两个列表，未评价的可评价，已评价的可看详情
 */
public class FwpjActivity extends WkfListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderTitle(R.string.my_khfw_fwpj);
		tabs.setVisibility(View.VISIBLE);
		// The chat tab is checked before the listener is attached, so this triggers no load; the
		// first load comes from onResume.
		tabs.check(R.id.wkf_tab_kf);
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				load();
			}
		});
	}

	// 评价后回到本页时刷新
	@Override
	protected void onResume() {
		super.onResume();
		// Android calls onActivityResult before onResume, so when it has just finished the page,
		// this check avoids a request for a page that is closing.
		if (!isFinishing()) {
			load();
		}
	}

	// 未登录就从登录页返回时关闭本页，否则刷新会再次打开登录页
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RequestClass.LOGIN_OK && resultCode != RequestClass.LOGIN_OK) {
			finish();
		}
	}

	private void load() {
		// Each tab uses its own transaction code, with the same second code. kf is final, so the
		// callback builds the adapter for the tab that sent the request, even if the user switches
		// tabs before the reply.
		final boolean kf = tabs.getCheckedRadioButtonId() == R.id.wkf_tab_kf;
		request(kf ? "40501" : "40502", "5450", new HashMap<String, String>(), new RequestClass.CallBack() {
			@Override
			public void CallBack(String reply) {
				list.setAdapter(kf
						? new KffwpjChatListAdapter(FwpjActivity.this, list(reply, KffwpjChatListBean[].class))
						: new GmfwpjChatListAdapter(FwpjActivity.this, list(reply, GmfwpjChatListBean[].class)));
			}
		});
	}
}
