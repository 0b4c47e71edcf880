/*
 * Loads the current user's messages into the inherited list through the shared request helper. It
 * loads once on creation and again whenever a login page returns LOGIN_OK.
 */
package com.quanovik.gjj.ui.wkf;

import android.content.Intent;
import android.os.Bundle;

import com.quanovik.gjj.RequestClass;
import com.quanovik.gjj.adapter.DxxAdapter;
import com.quanovik.gjj.bean.wkf.WkfBean;

import java.util.HashMap;

/**
 * 消息中心：当前用户的消息
 */
public class DxxActivity extends WkfListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		load();
	}

	// 从登录页登录成功回来时重新加载
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RequestClass.LOGIN_OK) {
			load();
		}
	}

	private void load() {
		request("40301", "5430", new HashMap<String, String>(), new RequestClass.CallBack() {
			@Override
			public void CallBack(String reply) {
				// The inherited list helper, given the array type, supplies the beans that
				// DxxAdapter shows.
				list.setAdapter(new DxxAdapter(DxxActivity.this, list(reply, WkfBean[].class)));
			}
		});
	}
}
