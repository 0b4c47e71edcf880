/*
 * Shows one chat session. The info panel holds the session facts from the intent, and the list
 * holds the messages fetched by chatId. The fetched list is kept in msgs, which the image callback
 * scans to open all of the session's pictures in ShowImageActivity, starting at the tapped one.
 */
package com.quanovik.gjj.ui.wkf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hxyd.kmgjj.R;
import com.quanovik.gjj.RequestClass;
import com.quanovik.gjj.adapter.KffwpjChatDetailAdapter;
import com.quanovik.gjj.common.OnImageViewClickListener;
import com.quanovik.gjj.zxzx.ShowImageActivity;
import com.quanovik.gjj.zxzx.ZxzxBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客服会话详情：会话信息、评价与聊天记录，点图片查看大图
 */
public class FwpjDetailActivity extends WkfListActivity implements OnImageViewClickListener {
	/**
	 * Starts empty, so an image tap before the reply arrives finds no pictures instead of a null
	 * list.
	 */
	private List<ZxzxBean> msgs = new ArrayList<ZxzxBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderTitle(R.string.my_fwpj_detail);
		Intent intent = getIntent();
		info.setVisibility(View.VISIBLE);
		info.setText("会话时间：" + intent.getStringExtra("createtime") + "\n来源：" + intent.getStringExtra("fromchannel")
				+ "\n评价：" + ("true".equals(intent.getStringExtra("isscore")) ? intent.getStringExtra("scoredes") : "未评价"));
		Map<String, String> params = new HashMap<String, String>();
		params.put("chat_id", intent.getStringExtra("chatId"));
		request("40504", "5450", params, new RequestClass.CallBack() {
			@Override
			public void CallBack(String reply) {
				msgs = list(reply, ZxzxBean[].class);
				list.setAdapter(new KffwpjChatDetailAdapter(FwpjDetailActivity.this, msgs, FwpjDetailActivity.this));
			}
		});
	}

	@Override
	public void onImageViewClick(int type, String url) {
		ArrayList<String> urls = new ArrayList<String>();
		for (ZxzxBean msg : msgs) {
			// Only messages whose cmd is "picture" are collected, in chat order, and their msg is
			// taken as the image url.
			if ("picture".equals(msg.getCmd())) {
				urls.add(msg.getMsg());
			}
		}
		Intent intent = new Intent(this, ShowImageActivity.class);
		intent.putStringArrayListExtra("image_urls", urls);
		// indexOf gives -1 when url is not among the pictures; that is clamped to 0, so the viewer
		// opens at the first image.
		intent.putExtra("position", Math.max(0, urls.indexOf(url)));
		startActivity(intent);
	}
}
