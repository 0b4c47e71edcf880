/*
 * Drives the personal-business screens through Robolectric against a scripted server. It covers
 * booking an appointment slot and cancelling it, refusing full slots, taking a queue number and
 * refreshing the ticket, and routing from the business grid. The helpers chain screens: slots()
 * goes from the booking tile through a business type, a branch and a day to the slot list, and
 * book() picks a slot and commits it. awaitAlert() and confirm() then wait for the result dialog
 * and accept it. Each screen starts from the intent the previous one launched, so the steps must
 * run in order. Some tests replace server handlers or edit its loaded data mid-test, so only later
 * requests see the change.
 */
package com.quanovik.gjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hxyd.kmgjj.R;
import com.quanovik.gjj.adapter.WdyyAdapter;
import com.quanovik.gjj.bean.wkf.WdyyBean;
import com.quanovik.gjj.bean.wkf.WdyySubBean;
import com.quanovik.gjj.bean.wkf.YysjListBean;
import com.quanovik.gjj.ui.more.CertiNumCheckActivity;
import com.quanovik.gjj.ui.more.LoginActivity;
import com.quanovik.gjj.ui.wkf.CalendarViewActivity;
import com.quanovik.gjj.ui.wkf.WdyyActivity;
import com.quanovik.gjj.ui.wkf.YyqrActivity;
import com.quanovik.gjj.ui.wkf.YysjActivity;
import com.quanovik.gjj.ui.wkf.YywdActivity;
import com.quanovik.gjj.ui.wkf.ZxyyActivity;
import com.quanovik.gjj.ui.ywbl.DktqbfhkActivity;
import com.quanovik.gjj.ui.ywbl.GfhxtqActivity;
import com.quanovik.gjj.ui.ywbl.JcndhttqActivity;
import com.quanovik.gjj.ui.ywbl.PdlhConfirmActivity;
import com.quanovik.gjj.ui.ywbl.PdqhContentActivity;
import com.quanovik.gjj.ui.ywbl.TxtqActivity;
import com.quanovik.gjj.ui.ywbl.XjfxdxActivity;
import com.quanovik.gjj.ui.ywbl.ZfhxtqActivity;
import com.quanovik.gjj.ui.ywbl.ZxpdActivity;
import com.quanovik.gjj.zxzx.ShowImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** 个人业务: 业务预约, 在线排队 and the tab. */
@RunWith(RobolectricTestRunner.class)
public class GrywTest extends AppTest {

	/**
	 * Unwraps a HeaderViewListAdapter, so counts and items exclude header and footer views. A list
	 * without headers gets its own adapter back unchanged.
	 */
	private static ListAdapter adapter(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * Takes the inner ListView when the id names a PullToRefreshListView. It then waits until the
	 * list has rows, so callers can index row 0 as soon as this returns.
	 */
	private ListView loaded(Activity activity, int id) {
		View v = view(activity, id);
		ListView list = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
		// Both parts matter: an adapter that is set but still empty keeps the wait going, just
		// like a missing adapter.
		idleUntil(() -> list.getAdapter() != null && adapter(list).getCount() > 0);
		return list;
	}

	/** 业务预约 tile → a business type → its first branch → a day: the slots screen. */
	private YysjActivity slots(int busi, int day) {
		// This is the same intent the main grid sends for this tile; the grid test checks that its
		// titleId extra is R.string.gryw_ywyy.
		Intent tile = new Intent(RuntimeEnvironment.getApplication(), ZxyyActivity.class);
		tile.putExtra("titleId", Integer.valueOf(R.string.gryw_ywyy));
		ZxyyActivity zxyy = start(ZxyyActivity.class, tile);
		clickItem(loaded(zxyy, R.id.lv_zxyy), busi);
		// Clearing old dialogs here means the notice awaited below must be one shown by the branch
		// screen, not a leftover from the previous screen.
		ShadowAlertDialog.reset();
		YywdActivity yywd = start(YywdActivity.class, next(zxyy));
		ListView branches = loaded(yywd, R.id.lv_yywd);
		// the first-use notice, until 不再提示 is ticked
		AlertDialog notice = awaitAlert();
		// The notice has to be confirmed through btn_commit before the branch row is tapped.
		assertTrue(((TextView) notice.findViewById(R.id.messages)).getText().toString().startsWith("预约须知"));
		notice.findViewById(R.id.btn_commit).performClick();
		// Row 0 is inflated straight from the unwrapped adapter. The day argument indexes the
		// children of its yywd_dates strip, so slots(0, 1) picks the second day of the first
		// branch.
		View row = adapter(branches).getView(0, null, branches);
		((LinearLayout) row.findViewById(R.id.yywd_dates)).getChildAt(day).performClick();
		YysjActivity yysj = start(YysjActivity.class, next(yywd));
		loaded(yysj, R.id.lv_yysj_list);
		return yysj;
	}

	/** Row of the slot with this time; asserts its places left. */
	private int slot(YysjActivity yysj, String time, String left) {
		// Scans every position and skips null items. It returns the first row whose time matches;
		// the assertion's message is the time, so a wrong count names the slot. It throws when no
		// row has that time.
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
		// Clearing old dialogs makes awaitAlert return the booking result rather than any dialog
		// seen before the commit.
		ShadowAlertDialog.reset();
		clickItem((ListView) view(yysj, R.id.lv_yysj_list), slot(yysj, time, left));
		YyqrActivity yyqr = start(YyqrActivity.class, next(yysj));
		view(yyqr, R.id.btn_yycommit).performClick();
		return awaitAlert();
	}

	/** Waits for an alert dialog (not a progress one) and returns it. */
	private AlertDialog awaitAlert() {
		// A progress dialog is a Dialog but not an AlertDialog, so the wait goes on while a
		// request is still running.
		idleUntil(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog);
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Presses the dialog's 确定 and gives the screen it starts. */
	private static Intent confirm(AlertDialog dialog, Activity activity) {
		// The positive button's handler starts the next screen. Idling the main looper lets it
		// finish, and the assertion fails if no screen was started.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = next(activity);
		assertTrue(intent != null);
		return intent;
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/**
	 * Books a slot on a later day picked in the calendar, reads the booking number, finds it in my
	 * appointments and cancels it.
	 */
	@Test
	public void bookAnAppointmentAndCancelItInMyAppointments() {
		loginAsZhang();
		YysjActivity first = slots(0, 0);
		// 更改日期: another of the branch's days
		view(first, R.id.btn_yyrq).performClick();
		CalendarViewActivity calendar = start(CalendarViewActivity.class, next(first));
		// Position 2 of the calendar grid picks a different day from the first slot list.
		clickItem((GridView) view(calendar, R.id.gv_calendar), 2);
		YysjActivity yysj = start(YysjActivity.class, next(calendar));
		loaded(yysj, R.id.lv_yysj_list);
		// The new date text must sort after the first one as a plain string comparison.
		assertTrue(((TextView) view(yysj, R.id.tv_yyrq)).getText().toString()
				.compareTo(((TextView) view(first, R.id.tv_yyrq)).getText().toString()) > 0);
		ShadowAlertDialog.reset();
		AlertDialog booked = book(yysj, "09:00-10:00", "3");
		// The expected number begins with the booked date text with its dashes removed, followed
		// by 0101.
		assertTrue(message(booked), message(booked).startsWith("预约成功，预约号为：" + ((TextView) view(yysj, R.id.tv_yyrq)).getText().toString().replace("-", "") + "0101"));
		// The regex matches the whole message and keeps only the digits between the full-width
		// colon and the next semicolon.
		String number = message(booked).replaceAll(".*：(\\d+);.*", "$1");
		WdyyActivity wdyy = start(WdyyActivity.class, confirm(booked, yysj));
		ListView mine = loaded(wdyy, R.id.lv_wdyy);
		View row = mine.getAdapter().getView(0, null, mine);
		LinearLayout subs = (LinearLayout) row.findViewById(R.id.wdyymess);
		// The sub-rows of the appointment are read by position: 0 holds the number, 1 the business
		// type and 5 the phone number.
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
		// A full slot must not open the confirm screen.
		assertNull(next(yysj));

		clickItem(list, slot(yysj, "14:00-15:00", "1"));
		Intent lastPlace = next(yysj);
		ShadowAlertDialog.reset();
		// The first confirm screen takes the last place; awaitAlert waits for its result.
		view(start(YyqrActivity.class, lastPlace), R.id.btn_yycommit).performClick();
		awaitAlert();
		// a screen opened before the last place went: another business in the same slot
		lastPlace.putExtra("appobusiid", "03");
		// The same saved intent now carries a different appobusiid, so the server receives a
		// second booking for the now-full slot.
		view(start(YyqrActivity.class, lastPlace), R.id.btn_yycommit).performClick();
		assertEquals("该时段已约满，请另选时段", awaitToast());
		// A fresh walk to the slots reloads them from the server, which should now show 0 places.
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
		// The row view still holds the cancelled appointment, so this press sends the same cancel
		// again.
		row.findViewById(R.id.btn_cancle).performClick();
		assertEquals("预约不存在或已撤销", awaitToast());
	}

	@Test
	public void aRecycledAppointmentRowShowsAllItsEntries() {
		List<WdyyBean> list = new ArrayList<WdyyBean>();
		for (int n : new int[] { 1, 3 }) {
			WdyyBean bean = new WdyyBean();
			bean.setId(String.valueOf(n));
			List<WdyySubBean> subs = new ArrayList<WdyySubBean>();
			// Entry i is titled 项i with info 值i, so bean 3 ends with 值2.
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
		// The inner getView builds the one-entry row, which is then reused for position 1.
		View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
		LinearLayout subs = (LinearLayout) row.findViewById(R.id.wdyymess);
		assertEquals(3, subs.getChildCount());
		assertEquals("值2", ((TextView) subs.getChildAt(2).findViewById(R.id.info)).getText().toString());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Builds the queue tile's intent with the same titleId the grid test expects for ZxpdActivity.
	 */
	private static Intent queueTile() {
		Intent tile = new Intent(RuntimeEnvironment.getApplication(), ZxpdActivity.class);
		tile.putExtra("titleId", Integer.valueOf(R.string.gryw_zxpd));
		return tile;
	}

	@Test
	public void queueAtABranchTakeANumberAndRefreshMyTicket() {
		ZxpdActivity zxpd = start(ZxpdActivity.class, queueTile());
		ListView branches = loaded(zxpd, R.id.lv_yyy_wdcx);
		// the branch's waiting count is the sum over its queues: 6 + 3 + 1
		assertEquals("等待人数：10", text(branches.getAdapter().getView(0, null, branches), R.id.yyy_wait));
		clickItem(branches, 0);
		PdqhContentActivity content = start(PdqhContentActivity.class, next(zxpd));
		assertEquals("中心营业大厅", ((TextView) view(content, R.id.header_title)).getText().toString());
		// pdqh_info is looked up from the decor view instead of through view().
		assertTrue(text(content.getWindow().getDecorView(), R.id.pdqh_info).contains("地址：盘龙区北京路66号"));
		ListView queues = loaded(content, R.id.lv_wdpdqk);
		View job = queues.getAdapter().getView(0, null, queues);
		assertEquals("提取业务", text(job, R.id.wdpdqk_ywlx));
		assertEquals("6人排队", text(job, R.id.wdpdqk_persons));
		// Taking a number while logged out opens the login screen instead of the confirm screen.
		job.findViewById(R.id.wdpdqk_pdlh).performClick();
		assertEquals(LoginActivity.class.getName(), next(content).getComponent().getClassName());

		loginAsZhang();
		// The same queue row is reused after logging in; this time the confirm screen starts.
		job.findViewById(R.id.wdpdqk_pdlh).performClick();
		PdlhConfirmActivity pdlh = start(PdlhConfirmActivity.class, next(content));
		ShadowAlertDialog.reset();
		view(pdlh, R.id.pdlh_commit).performClick();
		AlertDialog taken = awaitAlert();
		// The number and the count ahead, A007 and 6, must agree with the 6 waiting shown on the
		// queue row.
		assertTrue(message(taken), message(taken).startsWith("取号成功，您的号码为：A007，前面还有6人等候"));
		Intent myTickets = confirm(taken, pdlh);
		// The result screen is ZxpdActivity again, opened with page 1; page 0 is the branch list
		// (see the login back-out test).
		assertEquals(1, myTickets.getIntExtra("page", 0));
		ZxpdActivity mine = start(ZxpdActivity.class, myTickets);
		ListView tickets = loaded(mine, R.id.lv_wdpd);
		View ticket = tickets.getAdapter().getView(0, null, tickets);
		assertEquals("A007", text(ticket, R.id.wdpd_num));
		assertEquals("(排队中)", text(ticket, R.id.wdpd_state));
		assertEquals("6人排队", text(ticket, R.id.wdpd_person_num));
		ticket.findViewById(R.id.img_code).performClick();
		ShowImageActivity image = start(ShowImageActivity.class, next(mine));
		assertEquals("1/1", ((TextView) view(image, R.id.show_image_index)).getText().toString());

		// 12 minutes later two people have been served: 刷新 shows it
		JsonObject t = server.data().load("queue").getAsJsonArray("tickets").get(0).getAsJsonObject();
		// Moves the ticket's gettickettime back 12 minutes in the server's loaded data. The
		// refresh below must then show 4 waiting instead of 6.
		t.addProperty("gettickettime", LocalDateTime.now().minusMinutes(12)
				.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		ticket.findViewById(R.id.wdpd_btn_update).performClick();
		// The row is rebuilt on every poll, because the refresh replaces the adapter's data, not
		// the old row view.
		idleUntil(() -> text(tickets.getAdapter().getView(0, null, tickets), R.id.wdpd_person_num).equals("4人排队"));
	}

	@Test
	public void branchListPulledWhileTheServerFailsStopsItsSpinner() {
		Intent tile = new Intent(RuntimeEnvironment.getApplication(), ZxyyActivity.class);
		tile.putExtra("titleId", Integer.valueOf(R.string.gryw_ywyy));
		ZxyyActivity zxyy = start(ZxyyActivity.class, tile);
		clickItem(loaded(zxyy, R.id.lv_zxyy), 0);
		YywdActivity yywd = start(YywdActivity.class, next(zxyy));
		loaded(yywd, R.id.lv_yywd);
		// The handler is replaced only after the first load, so only the pulled reload fails, with
		// error code 303021 and message 系统维护中.
		server.handle("30302", c -> StandInServer.fail("303021", "系统维护中"));
		PullToRefreshListView ptr = (PullToRefreshListView) view(yywd, R.id.lv_yywd);
		// Clearing toasts makes the wait below see only this failure's toast.
		ShadowToast.reset();
		drag(ptr, 10f, 40f); // pulled down to reload
		// The drag alone must put the list into refreshing state before the failed reply arrives.
		assertTrue(ptr.isRefreshing());
		idleUntil(() -> "系统维护中".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ptr.isRefreshing());
	}

	@Test
	public void myTicketsAskForALoginAndBackingOutOfItShowsTheBranches() {
		Intent tile = queueTile();
		tile.putExtra("page", 1);
		// An ActivityController is kept instead of start(), so the helper is given the controller
		// itself.
		ActivityController<ZxpdActivity> c = Robolectric.buildActivity(ZxpdActivity.class, tile).setup();
		backOutOfLogin(c);
		assertEquals(0, ((ViewPager) view(c.get(), R.id.zxpd_pager)).getCurrentItem());
	}

	@Test
	public void branchWaitingCountSkipsEmptyCountsAndMissingQueues() {
		Map<String, Object> reply = StandInServer.ok("成功");
		reply.put("result", List.of(Map.of("jobname", "提取业务", "waitcount", ""),
				Map.of("jobname", "贷款业务", "waitcount", "4")));
		// The handler set for 10106 answers the branch list's request with the reply built above.
		server.handle("10106", c -> reply);
		ListView branches = loaded(start(ZxpdActivity.class, queueTile()), R.id.lv_yyy_wdcx);
		assertEquals("等待人数：4", text(branches.getAdapter().getView(0, null, branches), R.id.yyy_wait));
		// This ok reply carries no result entry, so there are no queues for the branch.
		server.handle("10106", c -> StandInServer.ok("成功"));
		ListView none = loaded(start(ZxpdActivity.class, queueTile()), R.id.lv_yyy_wdcx);
		assertEquals("等待人数：0", text(none.getAdapter().getView(0, null, none), R.id.yyy_wait));
	}

	@Test
	public void leavingTheQueueScreenBeforeItsReplyLands() {
		// asked opens when the handler is entered. answer holds the reply back until the screen
		// has been destroyed.
		CountDownLatch asked = new CountDownLatch(1);
		CountDownLatch answer = new CountDownLatch(1);
		server.handle("10106", c -> {
			asked.countDown();
			// The handler waits at most 10 seconds and then replies anyway, so a missing countDown
			// cannot hang the test.
			answer.await(10, TimeUnit.SECONDS);
			Map<String, Object> reply = StandInServer.ok("成功");
			reply.put("result", List.of(Map.of("jobname", "提取业务", "waitcount", "3")));
			return reply;
		});
		ActivityController<ZxpdActivity> zxpd = Robolectric.buildActivity(ZxpdActivity.class, queueTile()).setup();
		// Once the request has reached the server, the latest dialog is the screen's progress
		// dialog.
		idleUntil(() -> asked.getCount() == 0);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The activity is taken through pause, stop and destroy while the reply is still held.
		zxpd.pause().stop().destroy();
		answer.countDown();
		// Even after its screen is gone, the progress dialog must be dismissed once the late reply
		// lands.
		idleUntil(() -> !progress.isShowing());
	}

	@Test
	public void everyPersonalBusinessTileOpensItsScreen() {
		MainActivity main = start(MainActivity.class);
		GridView grid = (GridView) view(main, R.id.mfbmfw_gv);
		assertEquals("个人业务", ((TextView) view(main, R.id.header_title)).getText().toString());
		// Tile 0 requires login while tile 1 does not; while logged out they open LoginActivity
		// and ZxpdActivity.
		clickItem(grid, 0);
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
		clickItem(grid, 1);
		assertEquals(ZxpdActivity.class.getName(), next(main).getComponent().getClassName());

		// 退休提取 needs a bank card: 李娜 has none
		login("530111199207163026", "920716");
		// Tile 2 shows a toast and starts CertiNumCheckActivity instead of its screen.
		clickItem(grid, 2);
		assertEquals("该用户需绑定银行卡后才能操作", ShadowToast.getTextOfLatestToast());
		assertEquals(CertiNumCheckActivity.class.getName(), next(main).getComponent().getClassName());

		loginAsZhang();
		// Arrays in grid order, paired by index with titles; the count check below ties them to
		// the 8 tiles.
		Class<?>[] screens = { ZxyyActivity.class, ZxpdActivity.class, TxtqActivity.class, DktqbfhkActivity.class,
				ZfhxtqActivity.class, GfhxtqActivity.class, XjfxdxActivity.class, JcndhttqActivity.class };
		int[] titles = { R.string.gryw_ywyy, R.string.gryw_zxpd, R.string.gryw_txxhtq, R.string.gryw_dktqhk,
				R.string.zfhxtq, R.string.gfhxtq, R.string.fjdxtq, R.string.gryw_jcldhttq };
		assertEquals(screens.length, grid.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			clickItem(grid, i);
			Intent intent = next(main);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(titles[i], intent.getIntExtra("titleId", 0));
		}
	}
}
