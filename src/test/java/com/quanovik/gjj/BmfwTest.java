/*
 * Drives the 便民服务 screens end to end against the server's data. Covered are the guide and FAQ
 * lists down to their HTML pages, the condition-based consultation and its steps pager, the outlet
 * and property searches, the tab's tile routing and server error texts. Each next screen is
 * started from the intent the previous one fired, through follow, so the extras one screen passes
 * on are exactly what the next receives. Helpers find views by type for layouts built in code,
 * read list rows through their adapters, and read WebView HTML from the shadow's last
 * loadDataWithBaseURL.
 */
package com.quanovik.gjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.google.gson.JsonParser;
import com.hxyd.kmgjj.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanovik.gjj.ui.dk.DktqhkssActivity;
import com.quanovik.gjj.ui.dk.HkssActivity;
import com.quanovik.gjj.ui.dk.LpcxActivity;
import com.quanovik.gjj.ui.gjj.YwznActivity;
import com.quanovik.gjj.ui.gjj.YwzxActivity;
import com.quanovik.gjj.ui.gjj.YwzxDetailActivity;
import com.quanovik.gjj.ui.gjj.YwzxsubActivity;
import com.quanovik.gjj.ui.gjj.YwzxtjActivity;
import com.quanovik.gjj.ui.gjj.YwzxydActivity;
import com.quanovik.gjj.ui.wdcx.AreaActivity;
import com.quanovik.gjj.ui.more.LoginActivity;
import com.quanovik.gjj.ui.wdcx.ContentActivity;
import com.quanovik.gjj.ui.wdcx.MapActivity_1;
import com.quanovik.gjj.ui.wdcx.WdcxActivity;
import com.quanovik.gjj.ui.wdcx.YYYActivity;
import com.quanovik.gjj.ui.xwdt.ContentDetailsActicity;
import com.quanovik.gjj.zxzx.ShowImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/**
 * Robolectric gives every test a fresh application, and AppTest's startServer runs before each
 * one.
 */
@RunWith(RobolectricTestRunner.class)
public class BmfwTest extends AppTest {

	private static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	/** The first view of a type under root (screens that build their list in code). */
	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View root, Class<T> type) {
		// Pre-order depth-first search: root is checked first, then each child's whole subtree in
		// index order; the result is null when nothing under root matches.
		if (type.isInstance(root)) {
			return (T) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits for the list's adapter and gives the text of each row's item (as the row shows it). */
	private List<String> rows(AdapterView<?> list) {
		// Rows are read only once an adapter exists, since these lists are filled when the
		// server's data arrives.
		idleUntil(() -> list.getAdapter() != null);
		List<String> rows = new ArrayList<>();
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh with no convertView, so rows off screen are read too; a row
			// without R.id.title falls back to its first TextView in pre-order.
			View row = adapter.getView(i, null, list);
			TextView title = row.findViewById(R.id.title);
			rows.add(title != null ? title.getText().toString() : ((TextView) find(row, TextView.class)).getText().toString());
		}
		return rows;
	}

	private static String html(Activity activity) {
		// Takes the first WebView in the window and returns the HTML string last passed to
		// loadDataWithBaseURL.
		return shadowOf(find(activity.getWindow().getDecorView(), WebView.class)).getLastLoadDataWithBaseURL().data;
	}

	/** The toast shown once the step has run (its reply may land while the screen starts). */
	private String toastOf(Runnable step) {
		// The reset comes before step runs because step may itself start the screen whose reply
		// raises the toast.
		ShadowToast.reset();
		step.run();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private <T extends Activity> T follow(Activity from, Class<T> type) {
		// Checking the class first makes a wrong route fail here with both names shown.
		Intent next = next(from);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	/** Starts the app and opens the 便民服务 tab (the second tab). */
	private MainActivity bmfwTab() {
		// A fresh MainActivity on every call, so the taps of one tile never see intents from
		// earlier ones.
		MainActivity main = start(MainActivity.class);
		RadioButton tab = (RadioButton) ((RadioGroup) view(main, R.id.main_tabs)).getChildAt(1);
		assertEquals("便民服务", tab.getText().toString());
		tab.performClick();
		// Idling runs whatever the click posted before the checked state is asserted.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(tab.isChecked());
		return main;
	}

	/** Taps tile pos of the 便民服务 tab and gives the intent it starts. */
	private Intent tile(int pos) {
		MainActivity main = bmfwTab();
		// pos is the zero-based tile index: 0 opens the guide, 1 the FAQ and 6 the full outlet
		// list, as tabTilesOpenTheirScreensAndPrepaymentTrialNeedsLogin checks.
		clickItem((GridView) view(main, R.id.mfbmfw_gv), pos);
		return next(main);
	}

	@Test
	public void guideShowsTopLevelThenSubLevelThenItemPage() {
		YwznActivity top = start(YwznActivity.class, tile(0));
		ListView list = (ListView) view(top, R.id.lv_ywzn_list);
		assertEquals(List.of("缴存业务", "提取业务", "贷款业务"), rows(list));

		// Row 1, 提取业务, opens another YwznActivity one level down.
		clickItem(list, 1);
		YwznActivity sub = follow(top, YwznActivity.class);
		ListView subList = (ListView) view(sub, R.id.lv_ywzn_list);
		assertEquals(List.of("购房提取", "离退休提取"), rows(subList));
		// The click view is visible on a row that leads to a further level, here 离退休提取.
		assertEquals(View.VISIBLE, subList.getAdapter().getView(1, null, subList).findViewById(R.id.click).getVisibility());

		// Row 1 of the second level goes down to a third level of the same screen.
		clickItem(subList, 1);
		YwznActivity third = follow(sub, YwznActivity.class);
		assertEquals(List.of("本人办理", "委托办理"), rows((ListView) view(third, R.id.lv_ywzn_list)));

		// Row 0 of the same list is a leaf and opens its question page instead; next already took
		// the earlier intent, so this one is read from sub.
		clickItem(subList, 0);
		YwzxDetailActivity page = follow(sub, YwzxDetailActivity.class);
		// The page title is the item name with 问： in front.
		assertEquals("问：购房提取", ((TextView) view(page, R.id.title_head)).getText().toString());
		assertTrue(html(page).contains("购房合同及发票"));
	}

	@Test
	public void faqShowsFourCategoriesSubLevelAndAnswer() {
		// Tile 1 opens the FAQ with its first category shown; 其他 on rb_qt is one of the four
		// category buttons.
		YwzxActivity faq = start(YwzxActivity.class, tile(1));
		ListView list = (ListView) view(faq, R.id.lv_ywzx_list);
		assertEquals(List.of("缴存比例是多少？", "如何查询缴存记录？"), rows(list));
		assertEquals("其他", ((RadioButton) view(faq, R.id.rb_qt)).getText().toString());

		((RadioButton) view(faq, R.id.rb_tq)).performClick();
		// Tapping rb_tq refills the same ListView with that category's questions, so list is read
		// again rather than looked up anew.
		assertEquals(List.of("提取需要哪些材料？", "提取多久到账？"), rows(list));

		clickItem(list, 0);
		YwzxsubActivity sub = follow(faq, YwzxsubActivity.class);
		ListView subList = (ListView) view(sub, R.id.lv_ywzxsub_list);
		assertEquals(List.of("购房提取材料", "租房提取材料"), rows(subList));

		clickItem(subList, 1);
		YwzxDetailActivity answer = follow(sub, YwzxDetailActivity.class);
		assertTrue(html(answer).contains("租金发票"));
	}

	@Test
	public void consultationSendsChosenConditionsAndShowsMatchingSteps() {
		Intent intent = intent(YwzxtjActivity.class);
		intent.putExtra("consultitemid", "101");
		intent.putExtra("consultitem", "住房公积金提取");
		intent.putExtra("conditionTitle", "");
		YwzxtjActivity conditions = start(YwzxtjActivity.class, intent);
		// The submit button becomes visible once the condition groups are built from the reply, so
		// it marks the screen as ready.
		idleUntil(() -> view(conditions, R.id.btn_ywzxtj).getVisibility() == View.VISIBLE);
		// The condition RadioGroups are built in code with view ids 10 and 11, so they are found
		// by those numbers rather than through R.id.
		RadioGroup reason = (RadioGroup) view(conditions, 10);
		RadioGroup household = (RadioGroup) view(conditions, 11);
		assertEquals("租赁自住住房", ((TextView) reason.getChildAt(2)).getText().toString());
		((RadioButton) reason.getChildAt(2)).performClick();
		((RadioButton) household.getChildAt(2)).performClick();

		view(conditions, R.id.btn_ywzxtj).performClick();
		Intent next = next(conditions);
		// The chosen options are passed on as one &conditionidN=value pair per group, in the
		// condition extra.
		assertEquals("&conditionid1=12&conditionid2=22", next.getStringExtra("condition"));
		assertEquals(YwzxydActivity.class.getName(), next.getComponent().getClassName());
		YwzxydActivity steps = start(YwzxydActivity.class, next);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) view(steps, R.id.pager);
		// The pager's pages are built after the reply, so the wait also needs a ListView to appear
		// inside the pager.
		idleUntil(() -> pager.getAdapter() != null && find(pager, ListView.class) != null);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("办理流程", pager.getAdapter().getPageTitle(1));
		// Group headings carry a ●  prefix, and their entries follow them as plain rows in one
		// flat list.
		assertEquals(List.of("●  身份证明", "本人身份证原件", "居住证", "●  租房证明", "租房合同", "租金发票"),
				rows(find(pager, ListView.class)));

		pager.setCurrentItem(1); // the user swipes to 办理流程
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Child 1 of the pager is taken as the 办理流程 page.
		ListView flow = find(pager.getChildAt(1), ListView.class);
		assertEquals(List.of("●  网点办理", "取号排队", "柜台审核", "资金到账"), rows(flow));
		clickItem(flow, 2); // 柜台审核 has an arrow: its sub-list is shown
		// The sub-list of 柜台审核 shows as an AlertDialog's message, not as a new screen.
		assertEquals("材料齐全当场办结", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void stepsReplyWithASubListMissingItsEntriesIsReported() {
		// For this test, API 20103 answers with a step whose child has isleafflg '0' but no
		// children array; the screen reports this as 网络请求失败！.
		server.handle("20103", call -> {
			Map<String, Object> reply = StandInServer.ok("成功");
			reply.put("result", JsonParser.parseString("[{stepid:'1',stepname:'所需材料',guiderelation:[{consultid:'1',"
					+ "detail:'身份证明',isleafflg:'0',children:[{consultid:'2',detail:'居住证',isleafflg:'0'}]}]}]"));
			return reply;
		});
		Intent intent = intent(YwzxydActivity.class);
		intent.putExtra("consultitemid", "101");
		intent.putExtra("consultitem", "住房公积金提取");
		intent.putExtra("condition", "");
		// The toast is awaited around start itself because the reply may be handled during setup.
		assertEquals("网络请求失败！", toastOf(() -> start(YwzxydActivity.class, intent)));
	}

	@Test
	public void closedStepsScreenEndsItsRequestThreads() {
		// The count is taken before the screen exists, so dispatcher threads of other queues are
		// part of the baseline.
		int before = requestThreads();
		Intent intent = intent(YwzxydActivity.class);
		intent.putExtra("consultitemid", "101");
		intent.putExtra("consultitem", "住房公积金提取");
		intent.putExtra("condition", "");
		ActivityController<YwzxydActivity> steps = Robolectric.buildActivity(YwzxydActivity.class, intent).setup();
		ViewPager pager = (ViewPager) view(steps.get(), R.id.pager);
		idleUntil(() -> pager.getAdapter() != null);
		// The count must grow while the screen is alive.
		assertTrue(requestThreads() > before);
		// After full teardown, the wait fails at idleUntil's 15 s limit if any of the added
		// dispatchers stay alive.
		steps.pause().stop().destroy();
		idleUntil(() -> requestThreads() <= before);
	}

	/** The live dispatcher threads of all request queues. */
	private static int requestThreads() {
		// Volley's NetworkDispatcher and CacheDispatcher are Thread subclasses, so every thread
		// the JVM reports is scanned and the live ones of those types are counted.
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && (t instanceof NetworkDispatcher || t instanceof CacheDispatcher)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void pageImageOpensTheViewerAtTheTappedImage() throws Exception {
		Intent intent = intent(YwzxDetailActivity.class);
		intent.putExtra("title", "购房提取");
		intent.putExtra("contentHtml", "<img src='a.png'><img src='b.png'><img src='c.png'>");
		YwzxDetailActivity page = start(YwzxDetailActivity.class, intent);
		// The bridge registered under the name android is taken from the shadow, the same object
		// page JavaScript would call.
		Object js = shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("android");
		// Reflection reaches openImage without the test naming the bridge's class.
		java.lang.reflect.Method openImage = js.getClass().getMethod("openImage", String.class, String.class);
		openImage.setAccessible(true);
		// The first argument joins every image source with commas and the second names the tapped
		// one; b.png is at index 1 of three, shown one-based as 2/3.
		openImage.invoke(js, "a.png,b.png,c.png", "b.png");
		ShowImageActivity viewer = follow(page, ShowImageActivity.class);
		assertEquals("2/3", ((TextView) view(viewer, R.id.show_image_index)).getText().toString());
	}

	@Test
	public void outletsListedAllByKeywordAndByArea() {
		// Tile 6 opens AreaActivity with no area chosen, listing all four outlets under the 业务网点查询
		// header.
		AreaActivity all = start(AreaActivity.class, tile(6));
		assertEquals("业务网点查询", ((TextView) view(all, R.id.header_title)).getText().toString());
		assertEquals(4, rows(find(all.getWindow().getDecorView(), ListView.class)).size());

		Intent intent = intent(WdcxActivity.class);
		// titleId selects the outlet mode of WdcxActivity; the property test below passes
		// bmfw_hzlpcx instead.
		intent.putExtra("titleId", R.string.bmfw_ywwdcx);
		WdcxActivity wdcx = start(WdcxActivity.class, intent);
		ListView areas = (ListView) view(wdcx, R.id.lv_wdcx);
		assertEquals(List.of("五华区", "盘龙区", "官渡区", "西山区"), rows(areas));
		// A keyword search opens AreaActivity holding only the matches, here the single 官渡服务网点.
		type(wdcx, R.id.etSearch, "春城路");
		view(wdcx, R.id.btnSearch).performClick();
		AreaActivity keyword = follow(wdcx, AreaActivity.class);
		assertEquals(List.of("官渡服务网点"), rows(find(keyword.getWindow().getDecorView(), ListView.class)));

		// Row 3 of the district list is 西山区, and its screen lists only that district's outlet.
		clickItem(areas, 3);
		AreaActivity area = follow(wdcx, AreaActivity.class);
		assertEquals("西山区", ((TextView) view(area, R.id.header_title)).getText().toString());
		assertEquals(List.of("西山服务网点"), rows(find(area.getWindow().getDecorView(), ListView.class)));
	}

	@Test
	public void outletRowTappedWhileTheListReloadsOpensThatRow() {
		Intent intent = intent(WdcxActivity.class);
		intent.putExtra("titleId", R.string.bmfw_ywwdcx);
		WdcxActivity wdcx = start(WdcxActivity.class, intent);
		ListView areas = (ListView) view(wdcx, R.id.lv_wdcx);
		assertEquals(4, rows(areas).size());
		drag(areas, 10f, 40f); // pulled down to reload
		clickItem(areas, 3); // before the reload answers
		// The screen opened must belong to the tapped row even though a reload was in flight when
		// the tap came.
		assertEquals("西山区", ((TextView) view(follow(wdcx, AreaActivity.class), R.id.header_title)).getText().toString());

		Intent near = intent(YYYActivity.class);
		near.putExtra("positionX", "102.712251");
		near.putExtra("positionY", "25.040609");
		YYYActivity yyy = start(YYYActivity.class, near);
		ListView list = (ListView) view(yyy, R.id.lv_yyy_wdcx);
		assertEquals(4, rows(list).size());
		drag(list, 10f, 40f);
		// The same check on the nearby list: after the pull, row 1 still opens 中心营业大厅.
		clickItem(list, 1);
		assertEquals("中心营业大厅", ((TextView) view(follow(yyy, ContentActivity.class), R.id.header_title)).getText().toString());
	}

	@Test
	public void propertyKeywordFromTheSearchScreenFiltersTheProjects() {
		Intent intent = intent(WdcxActivity.class);
		intent.putExtra("titleId", R.string.bmfw_hzlpcx);
		WdcxActivity wdcx = start(WdcxActivity.class, intent);
		// The keyword is passed on to LpcxActivity, whose list then holds the three matching
		// projects.
		type(wdcx, R.id.etSearch, "花园");
		view(wdcx, R.id.btnSearch).performClick();
		LpcxActivity lpcx = follow(wdcx, LpcxActivity.class);
		ListView list = ((PullToRefreshListView) view(lpcx, R.id.lv_lpcx)).getRefreshableView();
		idleUntil(() -> list.getAdapter() != null);
		// The wrapped adapter is counted so the pull-to-refresh header and footer views are left
		// out.
		assertEquals(3, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
	}

	@Test
	public void nearbyOutletsNearestFirstWithTheirDetails() {
		Intent near = intent(YYYActivity.class);
		near.putExtra("positionX", "102.712251");
		near.putExtra("positionY", "25.040609");
		YYYActivity yyy = start(YYYActivity.class, near);
		ListView list = (ListView) view(yyy, R.id.lv_yyy_wdcx);
		// Rows are sorted by distance from the given point, nearest first.
		assertEquals(List.of("五华服务网点", "中心营业大厅", "官渡服务网点", "西山服务网点"), rows(list));
		clickItem(list, 1);
		ContentActivity content = follow(yyy, ContentActivity.class);
		assertEquals("中心营业大厅", ((TextView) view(content, R.id.header_title)).getText().toString());
		ListView rows = (ListView) view(content, R.id.lv_wdcx_content);
		// The detail screen shows four labelled rows, and row 1, the address, opens the map.
		assertEquals(List.of("网点名称", "地址", "电话", "办公时间"), rows(rows));
		clickItem(rows, 1);
		Intent map = next(content);
		assertEquals(MapActivity_1.class.getName(), map.getComponent().getClassName());
		// The map receives the address as info and the outlet's coordinates as strings with four
		// decimals.
		assertEquals("盘龙区北京路66号", map.getStringExtra("info"));
		assertEquals("102.7190", map.getStringExtra("x"));
		assertEquals("25.0500", map.getStringExtra("y"));
	}

	@Test
	public void tabTilesOpenTheirScreensAndPrepaymentTrialNeedsLogin() {
		MainActivity main = bmfwTab();
		GridView grid = (GridView) view(main, R.id.mfbmfw_gv);
		// One expected screen per tile in grid order; tile 5 leads to LoginActivity while no one
		// is logged in.
		Class<?>[] screens = {YwznActivity.class, YwzxActivity.class, ContentDetailsActicity.class,
				ContentDetailsActicity.class, HkssActivity.class, LoginActivity.class, AreaActivity.class, LpcxActivity.class};
		assertEquals(screens.length, grid.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			clickItem(grid, i);
			// Each tap's intent is read at once, so every tap is paired with exactly the screen it
			// started.
			assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
		}
		// Once logged in, the same tile 5 opens the prepayment trial and passes its title string
		// id as titleId.
		loginAsZhang();
		clickItem(grid, 5);
		Intent intent = next(main);
		assertEquals(DktqhkssActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(R.string.bmfw_tqhkss, intent.getIntExtra("titleId", 0));
	}

	@Test
	public void serviceListAndRatePagesShowTheirContent() {
		// Each entry holds the tile position, the expected header and a string the loaded HTML
		// must contain.
		String[][] pages = {{"2", "服务清单", "缴存登记与变更"}, {"3", "公积金利率", "2.85%"}};
		for (String[] p : pages) {
			ContentDetailsActicity page = start(ContentDetailsActicity.class, tile(Integer.parseInt(p[0])));
			assertEquals(p[1], ((TextView) view(page, R.id.header_title)).getText().toString());
			WebView web = find(page.getWindow().getDecorView(), WebView.class);
			// The HTML reaches the WebView only after the server replies, so the wait watches
			// loadDataWithBaseURL.
			idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
			assertTrue(html(page).contains(p[2]));
		}
	}

	@Test
	public void errorRepliesShowTheServersMessage() {
		// asList is a live view of the JsonArray, so removeIf drops the guide with strucid 26 from
		// the bmfw data itself, and the FAQ then gets the server's empty-column message.
		server.data().load("bmfw").getAsJsonArray("guides").asList().removeIf(
				e -> e.getAsJsonObject().get("strucid").getAsString().equals("26"));
		assertEquals("该栏目暂无内容", toastOf(() -> start(YwzxActivity.class)));

		Intent intent = intent(YwzxtjActivity.class);
		// An unknown consultitemid makes the server reply with its own error text, and the screen
		// shows that text unchanged.
		intent.putExtra("consultitemid", "999");
		intent.putExtra("conditionTitle", "住房公积金提取");
		assertEquals("咨询事项不存在", toastOf(() -> start(YwzxtjActivity.class, intent)));
	}
}
