package com.quanovik.gjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hxyd.kmgjj.R;
import com.quanovik.gjj.adapter.WdyyAdapter;
import com.quanovik.gjj.bean.wkf.WdyyBean;
import com.quanovik.gjj.bean.wkf.WdyySubBean;
import com.quanovik.gjj.bean.wkf.YysjListBean;
import com.quanovik.gjj.ui.wkf.CalendarViewActivity;
import com.quanovik.gjj.ui.wkf.WdyyActivity;
import com.quanovik.gjj.ui.wkf.YyqrActivity;
import com.quanovik.gjj.ui.wkf.YysjActivity;
import com.quanovik.gjj.ui.wkf.YywdActivity;
import com.quanovik.gjj.ui.wkf.ZxyyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 个人业务: 业务预约, 在线排队 and the tab. */
@RunWith(RobolectricTestRunner.class)
public class GrywTest extends AppTest {

	private static ListAdapter adapter(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private ListView loaded(android.app.Activity activity, int id) {
		View v = view(activity, id);
		ListView list = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
		idleUntil(() -> list.getAdapter() != null && adapter(list).getCount() > 0);
		return list;
	}

	/** 业务预约 tile → a business type → its first branch → a day: the slots screen. */
	private YysjActivity slots(int busi, int day) {
		Intent tile = new Intent(RuntimeEnvironment.getApplication(), ZxyyActivity.class);
		tile.putExtra("titleId", Integer.valueOf(R.string.gryw_ywyy));
		ZxyyActivity zxyy = start(ZxyyActivity.class, tile);
		clickItem(loaded(zxyy, R.id.lv_zxyy), busi);
		YywdActivity yywd = start(YywdActivity.class, next(zxyy));
		ListView branches = loaded(yywd, R.id.lv_yywd);
		View row = adapter(branches).getView(0, null, branches);
		((LinearLayout) row.findViewById(R.id.yywd_dates)).getChildAt(day).performClick();
		YysjActivity yysj = start(YysjActivity.class, next(yywd));
		loaded(yysj, R.id.lv_yysj_list);
		return yysj;
	}

	/** Row of the slot with this time; asserts its places left. */
	private int slot(YysjActivity yysj, String time, String left) {
		ListView list = (ListView) view(yysj, R.id.lv_yysj_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item != null && ((YysjListBean) item).getTime().equals(time)) {
				assertEquals(time, left, ((YysjListBean) item).getInfo());
				return i;
			}
		}
		throw new AssertionError("no slot " + time);
	}

	/** Picks the slot and books it with the user's phone; returns the booked-number dialog. */
	private AlertDialog book(YysjActivity yysj, String time, String left) {
		clickItem((ListView) view(yysj, R.id.lv_yysj_list), slot(yysj, time, left));
		YyqrActivity yyqr = start(YyqrActivity.class, next(yysj));
		view(yyqr, R.id.btn_yycommit).performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestDialog() != null);
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static String message(AlertDialog dialog) {
		return org.robolectric.Shadows.shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void bookAnAppointmentAndCancelItInMyAppointments() {
		loginAsZhang();
		YysjActivity first = slots(0, 0);
		// 更改日期: another of the branch's days
		view(first, R.id.btn_yyrq).performClick();
		CalendarViewActivity calendar = start(CalendarViewActivity.class, next(first));
		clickItem((android.widget.GridView) view(calendar, R.id.gv_calendar), 2);
		YysjActivity yysj = start(YysjActivity.class, next(calendar));
		loaded(yysj, R.id.lv_yysj_list);
		assertTrue(((TextView) view(yysj, R.id.tv_yyrq)).getText().toString()
				.compareTo(((TextView) view(first, R.id.tv_yyrq)).getText().toString()) > 0);
		ShadowAlertDialog.reset();
		AlertDialog booked = book(yysj, "09:00-10:00", "3");
		assertTrue(message(booked), message(booked).startsWith("预约成功，预约号为：" + ((TextView) view(yysj, R.id.tv_yyrq)).getText().toString().replace("-", "") + "0101"));
		String number = message(booked).replaceAll(".*：(\\d+);.*", "$1");
		booked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		WdyyActivity wdyy = start(WdyyActivity.class, next(yysj));
		ListView mine = loaded(wdyy, R.id.lv_wdyy);
		View row = mine.getAdapter().getView(0, null, mine);
		LinearLayout subs = (LinearLayout) row.findViewById(R.id.wdyymess);
		assertEquals(number, ((TextView) subs.getChildAt(0).findViewById(R.id.info)).getText().toString());
		assertEquals("提取业务", ((TextView) subs.getChildAt(1).findViewById(R.id.info)).getText().toString());
		assertEquals("13908712345", ((TextView) subs.getChildAt(5).findViewById(R.id.info)).getText().toString());
		row.findViewById(R.id.btn_cancle).performClick();
		assertEquals("撤销成功！", awaitToast());
	}

	@Test
	public void aFullSlotIsRefused() {
		loginAsZhang();
		YysjActivity yysj = slots(0, 0);
		ListView list = (ListView) view(yysj, R.id.lv_yysj_list);
		ShadowAlertDialog.reset();
		clickItem(list, slot(yysj, "11:00-12:00", "0"));
		assertEquals("可预约人数为0，请另选时段", message((AlertDialog) ShadowAlertDialog.getLatestDialog()));
		assertNull(next(yysj));

		clickItem(list, slot(yysj, "14:00-15:00", "1"));
		Intent lastPlace = next(yysj);
		view(start(YyqrActivity.class, lastPlace), R.id.btn_yycommit).performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestDialog() != null);
		// a screen opened before the last place went: another business in the same slot
		lastPlace.putExtra("appobusiid", "03");
		view(start(YyqrActivity.class, lastPlace), R.id.btn_yycommit).performClick();
		assertEquals("该时段已约满，请另选时段", awaitToast());
		slot(slots(0, 0), "14:00-15:00", "0");
	}

	@Test
	public void aCancelGivesThePlaceBackAndCannotBeRepeated() {
		loginAsZhang();
		book(slots(0, 1), "15:00-16:00", "4");
		slot(slots(0, 1), "15:00-16:00", "3");
		WdyyActivity wdyy = start(WdyyActivity.class);
		ListView mine = loaded(wdyy, R.id.lv_wdyy);
		View row = mine.getAdapter().getView(0, null, mine);
		row.findViewById(R.id.btn_cancle).performClick();
		assertEquals("撤销成功！", awaitToast());
		slot(slots(0, 1), "15:00-16:00", "4");
		row.findViewById(R.id.btn_cancle).performClick();
		assertEquals("预约不存在或已撤销", awaitToast());
	}

	@Test
	public void aRecycledAppointmentRowShowsAllItsEntries() {
		java.util.List<WdyyBean> list = new java.util.ArrayList<WdyyBean>();
		for (int n : new int[] { 1, 3 }) {
			WdyyBean bean = new WdyyBean();
			bean.setId(String.valueOf(n));
			java.util.List<WdyySubBean> subs = new java.util.ArrayList<WdyySubBean>();
			for (int i = 0; i < n; i++) {
				WdyySubBean sub = new WdyySubBean();
				sub.setTitle("项" + i);
				sub.setInfo("值" + i);
				subs.add(sub);
			}
			bean.setWdyylist(subs);
			list.add(bean);
		}
		WdyyAdapter adapter = new WdyyAdapter(RuntimeEnvironment.getApplication(), list);
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
		LinearLayout subs = (LinearLayout) row.findViewById(R.id.wdyymess);
		assertEquals(3, subs.getChildCount());
		assertEquals("值2", ((TextView) subs.getChildAt(2).findViewById(R.id.info)).getText().toString());
	}
}
