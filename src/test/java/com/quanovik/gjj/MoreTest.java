package com.quanovik.gjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.hxyd.kmgjj.R;
import com.quanovik.gjj.ui.more.MessagesetTopicActivity;
import com.quanovik.gjj.ui.xwdt.XwdtActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 更多, 微客服, 新闻动态, push topics. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest extends AppTest {

	private ListView loadedList(android.app.Activity activity, int id) {
		ListView list = (ListView) view(activity, id);
		idleUntil(() -> list.getAdapter() != null);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void newsListOpensTheItemPage() {
		XwdtActivity xwdt = start(XwdtActivity.class);
		assertEquals("新闻动态", text(xwdt.getWindow().getDecorView(), R.id.header_title));
		ListView list = loadedList(xwdt, R.id.lv_xwdt_list);
		assertEquals(4, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("微客服在线预约上线", text(first, R.id.title));
		assertEquals("2024-11-15", text(first, R.id.releaseDate));

		clickItem(list, 0);
		Intent page = next(xwdt);
		assertEquals(ImgwebActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("contentlink").endsWith("/YDAPP/news/3.html"));
		ImgwebActivity web = start(ImgwebActivity.class, page);
		assertEquals("微客服在线预约上线", text(web.getWindow().getDecorView(), R.id.header_title));
		ViewGroup root = (ViewGroup) view(web, R.id.header_title).getParent().getParent();
		assertEquals(page.getStringExtra("contentlink"), shadowOf((WebView) root.getChildAt(1)).getLastLoadedUrl());
	}

	@Test
	public void pushTopicSwitchIsStoredForTheUser() {
		loginAsZhang();
		MessagesetTopicActivity topics = start(MessagesetTopicActivity.class);
		ListView list = loadedList(topics, R.id.lv_topic_list);
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("新闻动态", text(row, R.id.tv_topictypename));
		CompoundButton checkSwitch = (CompoundButton) row.findViewById(R.id.btn_checkSwitch);
		assertFalse(checkSwitch.isChecked());

		checkSwitch.performClick();
		assertEquals("已开启推送", awaitToast());
		ListView again = loadedList(start(MessagesetTopicActivity.class), R.id.lv_topic_list);
		assertTrue(((CompoundButton) again.getAdapter().getView(2, null, again).findViewById(R.id.btn_checkSwitch)).isChecked());
	}
}
