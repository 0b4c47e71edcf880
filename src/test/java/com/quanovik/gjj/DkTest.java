/*
 * Runs the loan trial screens against the server. 还款试算 is followed from its input checks through
 * the result, plan and comparison screens. 提前还款试算 is run for logged-in members, and the paged,
 * searchable 合作楼盘查询 list is followed down to a project's map and bank pages. Rates reach the trial
 * screen from the server after it starts, so tests wait for them before typing. The expected sums
 * are equal-installment and equal-principal repayments at those rates over 240 monthly periods.
 */
package com.quanovik.gjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hxyd.kmgjj.R;
import com.quanovik.gjj.ui.dk.DktqhkssActivity;
import com.quanovik.gjj.ui.dk.HksshkjhActivity;
import com.quanovik.gjj.ui.dk.HkssActivity;
import com.quanovik.gjj.ui.dk.HkssresultActivity;
import com.quanovik.gjj.ui.dk.HksssdbjActivity;
import com.quanovik.gjj.ui.dk.LpcxActivity;
import com.quanovik.gjj.ui.dk.LpcxcontentActivity;
import com.quanovik.gjj.ui.dk.TqhksshkjhActivity;
import com.quanovik.gjj.ui.wdcx.MapActivity_1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** 还款试算, 提前还款试算 and 合作楼盘查询, each run from its tile's intent. */
@RunWith(RobolectricTestRunner.class)
public class DkTest extends AppTest {

	/** Starts a screen the way its 便民服务 tile does: titleId as a boxed Integer. */
	private <T extends Activity> T tile(Class<T> type, int titleId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		// Integer.valueOf makes Java choose putExtra(String, Serializable), because overloads that
		// match without unboxing win; getIntExtra still reads the value.
		intent.putExtra("titleId", Integer.valueOf(titleId));
		return start(type, intent);
	}

	/** Starts the screen the last click of from started. */
	private <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = next(from);
		// A click that started nothing fails here with a clear message instead of a
		// NullPointerException at getComponent.
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private HkssActivity hkssWithRates() {
		HkssActivity hkss = tile(HkssActivity.class, R.string.bmfw_hkss);
		// The rate fields fill in after start; 2.60 and 3.50 belong to the term at spinner
		// position 19.
		idleUntil(() -> text(hkss, R.id.et_gjjdkll).equals("2.60"));
		assertEquals("3.50", text(hkss, R.id.et_sydkll));
		return hkss;
	}

	@Test
	public void repaymentTrialShowsResultPlanAndComparison() {
		HkssActivity hkss = hkssWithRates();
		Spinner term = (Spinner) view(hkss, R.id.spinner_dkqx);
		// Changing the term reloads both rates, to 2.10 and 3.00 for position 4.
		term.setSelection(4);
		idleUntil(() -> text(hkss, R.id.et_gjjdkll).equals("2.10"));
		assertEquals("3.00", text(hkss, R.id.et_sydkll));
		type(hkss, R.id.et_gjjdkje, "30");
		// Reset puts the term back at position 19 with its rates and clears the amount typed
		// before.
		view(hkss, R.id.btn_dkss_reset).performClick();
		idleUntil(() -> text(hkss, R.id.et_gjjdkll).equals("2.60"));
		assertEquals(19, term.getSelectedItemPosition());
		assertEquals("", text(hkss, R.id.et_gjjdkje));

		// Amounts are in units of 10000, so 50 is a loan of 500000: the first period's interest is
		// 500000 × 2.60% / 12 = 1083.33, and 2673.94 − 1083.33 = 1590.61 of principal leaves
		// 498409.39.
		type(hkss, R.id.et_gjjdkje, "50");
		view(hkss, R.id.btn_dkss_js).performClick();
		HkssresultActivity result = follow(hkss, HkssresultActivity.class);
		idleUntil(() -> !text(result, R.id.tv_gdyhke).isEmpty());
		// The interest 141745.66 is the total 641745.66 less the 500000 borrowed.
		assertEquals("2673.94", text(result, R.id.tv_gdyhke));
		assertEquals("141745.66", text(result, R.id.tv_gdyhlxze));
		assertEquals("641745.66", text(result, R.id.tv_gdhkze));
		// The commercial result block stays hidden for a loan from the fund alone.
		assertEquals(View.GONE, view(result, R.id.layout_sdresult).getVisibility());

		view(result, R.id.btn_dkss_hkjh).performClick();
		HksshkjhActivity plan = follow(result, HksshkjhActivity.class);
		ListView list = (ListView) view(plan, R.id.lv_hkjh_list);
		idleUntil(() -> list.getAdapter() != null);
		// one header row, 240 periods, the footer
		assertEquals(242, list.getAdapter().getCount());
		// Adapter position 0 is the header, so period n sits at position n and period 240 at
		// position 240.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("1 1590.61 1083.33 2673.94 498409.39", text(first, R.id.qs) + " " + text(first, R.id.yhbj)
				+ " " + text(first, R.id.yhlx) + " " + text(first, R.id.yhke) + " " + text(first, R.id.dkye));
		View last = list.getAdapter().getView(240, null, list);
		assertEquals("240 0.00", text(last, R.id.qs) + " " + text(last, R.id.dkye));

		view(result, R.id.btn_dkss_ysdbj).performClick();
		HksssdbjActivity compare = follow(result, HksssdbjActivity.class);
		idleUntil(() -> !text(compare, R.id.tv_hkze_ce).isEmpty());
		// The difference column is commercial minus fund: 2899.80 − 2673.94 = 225.86 a month and
		// 695951.66 − 641745.66 = 54206.00 in total, the commercial side at 3.50%.
		assertEquals("2673.94 2899.80 225.86", text(compare, R.id.tv_yhke_gjjdk) + " "
				+ text(compare, R.id.tv_yhke_sydk) + " " + text(compare, R.id.tv_yhke_ce));
		assertEquals("641745.66 695951.66 54206.00", text(compare, R.id.tv_hkze_gjjdk) + " "
				+ text(compare, R.id.tv_hkze_sydk) + " " + text(compare, R.id.tv_hkze_ce));
	}

	@Test
	public void equalPrincipalCombinedLoanShowsBothParts() {
		HkssActivity hkss = hkssWithRates();
		// A combined loan repaid by equal principal: both amounts are used and each part is worked
		// out on its own.
		view(hkss, R.id.radio_zhdk).performClick();
		view(hkss, R.id.radio_debj).performClick();
		type(hkss, R.id.et_gjjdkje, "40");
		type(hkss, R.id.et_sydkje, "20");
		view(hkss, R.id.btn_dkss_js).performClick();
		HkssresultActivity result = follow(hkss, HkssresultActivity.class);
		idleUntil(() -> !text(result, R.id.tv_sdyhke).isEmpty());
		// Fund part 400000: 400000 / 240 = 1666.67 of principal plus 400000 × 2.60% / 12 = 866.67
		// of interest makes the first payment 2533.33, and interest over the term is 866.67 × 241
		// / 2 = 104433.33.
		assertEquals("2533.33 104433.33 504433.33", text(result, R.id.tv_gdyhke) + " "
				+ text(result, R.id.tv_gdyhlxze) + " " + text(result, R.id.tv_gdhkze));
		// Commercial part 200000 at 3.50%: 833.33 + 583.33 = 1416.67 in the first month, and
		// 583.33 × 241 / 2 = 70291.67 of interest.
		assertEquals("1416.67 70291.67 270291.67", text(result, R.id.tv_sdyhke) + " "
				+ text(result, R.id.tv_sdyhlxze) + " " + text(result, R.id.tv_sdhkze));
		// The second result block is shown only for a combined loan.
		assertEquals(View.VISIBLE, view(result, R.id.layout_sdresult).getVisibility());
	}

	/** Types the fields, clicks 计算 and returns the prompt (no result screen may open). */
	private String prompt(HkssActivity hkss, String fund, String fundRate, String commercial, String commercialRate) {
		type(hkss, R.id.et_gjjdkje, fund);
		type(hkss, R.id.et_gjjdkll, fundRate);
		type(hkss, R.id.et_sydkje, commercial);
		type(hkss, R.id.et_sydkll, commercialRate);
		view(hkss, R.id.btn_dkss_js).performClick();
		// Validation happens in the click itself, so a refused input starts no screen.
		assertEquals(null, next(hkss));
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void calculateValidatesAmountsAndRates() {
		HkssActivity hkss = hkssWithRates();
		assertEquals("请输入公积金贷款金额！", prompt(hkss, "", "2.60", "", "3.50"));
		// '.5' parses as 0.5, or 5000, which is below the 1万 minimum, while '.' does not parse and
		// gets the request for a correct amount.
		assertEquals("公积金贷款金额不能小于1万！", prompt(hkss, ".5", "2.60", "", "3.50"));
		assertEquals("请正确输入公积金贷款金额！", prompt(hkss, ".", "2.60", "", "3.50"));
		// A fund rate of 101 exceeds the cap of 100, and a commercial rate of 0 is refused even
		// while the loan is fund-only.
		assertEquals("公积金贷款利率不能大于100！", prompt(hkss, "50", "101", "", "3.50"));
		assertEquals("商业贷款利率不能为0！", prompt(hkss, "50", "2.60", "", "0"));
		view(hkss, R.id.radio_zhdk).performClick();
		// After switching to a combined loan, the commercial amount becomes required.
		assertEquals("请输入商业贷款金额！", prompt(hkss, "50", "2.60", "", "3.50"));
		assertEquals("商业贷款不能小于1万！", prompt(hkss, "50", "2.60", "0.5", "3.50"));
		// a blank rate is asked for, not parsed
		assertEquals("请输入公积金贷款利率！", prompt(hkss, "50", "  ", "20", "3.50"));
	}

	@Test
	public void prepaymentTrialShowsThePlanOfTheMembersLoan() {
		loginAsZhang();
		DktqhkssActivity tqhk = tile(DktqhkssActivity.class, R.string.bmfw_tqhkss);
		assertEquals("提前还款试算", text(tqhk, R.id.header_title));
		type(tqhk, R.id.et_tqhkje, "56000");
		view(tqhk, R.id.btn_tqhkss_js).performClick();
		// peek leaves the intent queued so follow can take it; the plan opens only after the
		// server answers.
		idleUntil(() -> shadowOf(tqhk).peekNextStartedActivity() != null);
		TqhksshkjhActivity plan = follow(tqhk, TqhksshkjhActivity.class);
		ListView list = (ListView) view(plan, R.id.lv_hkjh_list);
		idleUntil(() -> list.getAdapter() != null);
		// 180 periods plus the header and footer rows.
		assertEquals(182, list.getAdapter().getCount());
		View first = list.getAdapter().getView(1, null, list);
		// The first period shows date, principal, interest and total: 1364.52 + 650.00 = 2014.52.
		assertEquals("1 2025-08-20 1364.52 650.00 2014.52", text(first, R.id.qs) + " " + text(first, R.id.hkrq)
				+ " " + text(first, R.id.bj) + " " + text(first, R.id.lx) + " " + text(first, R.id.hj));
		View last = list.getAdapter().getView(180, null, list);
		assertEquals("180 2040-07-20", text(last, R.id.qs) + " " + text(last, R.id.hkrq));
	}

	@Test
	public void prepaymentTrialRefusesEmptyOrTooLargeAmountsAndMembersWithoutLoan() {
		loginAsZhang();
		DktqhkssActivity tqhk = tile(DktqhkssActivity.class, R.string.bmfw_tqhkss);
		view(tqhk, R.id.btn_tqhkss_js).performClick();
		assertEquals("请输入提前还款金额！", ShadowToast.getTextOfLatestToast());
		// 356000 equals the remaining balance and is still refused, so the amount must be strictly
		// less than the balance.
		type(tqhk, R.id.et_tqhkje, "356000");
		view(tqhk, R.id.btn_tqhkss_js).performClick();
		assertEquals("提前还款金额须小于贷款余额356000.00元", awaitToast());

		// A member with no loan gets the server's message, and no plan screen opens.
		login("530111199207163026", "920716");
		DktqhkssActivity li = tile(DktqhkssActivity.class, R.string.bmfw_tqhkss);
		type(li, R.id.et_tqhkje, "1000");
		view(li, R.id.btn_tqhkss_js).performClick();
		assertEquals("未查询到您的公积金贷款", awaitToast());
		assertEquals(null, next(li));
	}

	private static int rows(LpcxActivity lpcx) {
		ListView list = ((PullToRefreshListView) view(lpcx, R.id.lv_lpcx)).getRefreshableView();
		// -1 stands for no adapter yet, so waits on a row count keep going until the list is set;
		// the wrapped adapter counts projects without the pull-to-refresh views.
		return list.getAdapter() == null ? -1 : ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static View row(LpcxActivity lpcx, int position) {
		ListView list = ((PullToRefreshListView) view(lpcx, R.id.lv_lpcx)).getRefreshableView();
		return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(position, null, list);
	}

	/** Drags the list up from its bottom, as a user pulls for the next page (the screen is tall enough to show a whole page). */
	private void pullUp(LpcxActivity lpcx) {
		View ptr = view(lpcx, R.id.lv_lpcx);
		// Starts 10 px above the bottom and drags 400 px upward in ten moves.
		drag(ptr, ptr.getHeight() - 10f, -40f);
	}

	@Test
	public void propertyListStopsItsSpinnerWhenTheLoadFails() {
		// For this test, API 00802 fails with the server's code and message.
		server.handle("00802", call -> StandInServer.fail("000001", "查询失败"));
		ShadowToast.reset();
		LpcxActivity lpcx = start(LpcxActivity.class, new Intent(RuntimeEnvironment.getApplication(), LpcxActivity.class));
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("查询失败", ShadowToast.getTextOfLatestToast());
		// After the failure the list must leave its refreshing state.
		assertFalse(((PullToRefreshListView) view(lpcx, R.id.lv_lpcx)).isRefreshing());
	}

	@Test
	@Config(qualifiers = "h1200dp")
	public void propertySearchPagesSearchesAndOpensAProject() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LpcxActivity.class);
		intent.putExtra("areaName", "合作楼盘查询");
		LpcxActivity lpcx = start(LpcxActivity.class, intent);
		// The first page holds 10 projects, and the pull below adds a second page of 3 for 13.
		idleUntil(() -> rows(lpcx) == 10);
		assertEquals("春城花园", text(row(lpcx, 0), R.id.info));
		pullUp(lpcx);
		idleUntil(() -> rows(lpcx) == 13);
		assertEquals("阳宗海畔", text(row(lpcx, 12), R.id.info));
		pullUp(lpcx); // the last page was short: the pull ends at once, nothing more is asked for
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(((PullToRefreshListView) view(lpcx, R.id.lv_lpcx)).isRefreshing());
		assertEquals(13, rows(lpcx));

		// Searching replaces the list with the three matches rather than appending them.
		type(lpcx, R.id.etSearch, "花园");
		view(lpcx, R.id.btnSearch).performClick();
		idleUntil(() -> rows(lpcx) == 3);
		assertEquals("世博花园", text(row(lpcx, 1), R.id.info));

		// The row view from the adapter carries its own click handling, so performClick on it
		// opens the project.
		row(lpcx, 0).performClick();
		LpcxcontentActivity project = follow(lpcx, LpcxcontentActivity.class);
		assertEquals("春城花园", project.getSupportActionBar().getTitle());
		ListView content = (ListView) view(project, R.id.lv_lpcx_content);
		// Position 3 of the detail list is the phone number, and tapping it adds a fragment tagged
		// call that holds the number as tel.
		assertEquals("0871-63110001", text(content.getAdapter().getView(3, null, content), R.id.info));
		clickItem(content, 3);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("0871-63110001", project.getSupportFragmentManager().findFragmentByTag("call").getArguments().getString("tel"));
		// Position 2 opens the map, titled with the project name, showing the address and
		// four-decimal coordinates in one text.
		clickItem(content, 2);
		MapActivity_1 map = follow(project, MapActivity_1.class);
		assertEquals("春城花园", text(map, R.id.header_title));
		// The map page's first content child is a ViewGroup built in code, and its second child
		// holds that text.
		ViewGroup page = (ViewGroup) ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("昆明市盘龙区北京路1088号\n经度 102.7261，纬度 25.0658", ((TextView) page.getChildAt(1)).getText().toString());
		ListView banks = (ListView) view(project, R.id.lv_lpcx_bank);
		assertEquals(2, banks.getAdapter().getCount());
		clickItem(banks, 1);
		// Each bank row opens another LpcxcontentActivity for that bank, and on that screen the
		// bank list heading is invisible.
		LpcxcontentActivity bank = follow(project, LpcxcontentActivity.class);
		assertEquals("中国工商银行", bank.getSupportActionBar().getTitle());
		ListView bankContent = (ListView) view(bank, R.id.lv_lpcx_content);
		assertEquals("昆明市盘龙区青年路399号", text(bankContent.getAdapter().getView(0, null, bankContent), R.id.info));
		assertEquals(View.INVISIBLE, view(bank, R.id.lv_lpcx_bank_title).getVisibility());
	}
}
