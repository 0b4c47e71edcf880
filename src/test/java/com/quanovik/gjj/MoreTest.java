/*
 * Tests the More list, the service list and its banner, news, shake and push-topic settings with
 * Robolectric. moreList and loadedList idle or wait before a list is read. open clicks a More row,
 * checks which screen is started and starts it so its header can be checked. Some tests prepare
 * the cache directory, the sensors or the server's loaded data before starting a screen.
 */
package com.quanovik.gjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.hxyd.kmgjj.R;
import com.quanovik.gjj.ui.more.LoginActivity;
import com.quanovik.gjj.ui.more.MessagesetActivity;
import com.quanovik.gjj.ui.more.MessagesetTopicActivity;
import com.quanovik.gjj.ui.more.MoreActivity;
import com.quanovik.gjj.ui.more.ShakeActivity;
import com.quanovik.gjj.ui.more.SuggestionActivity;
import com.quanovik.gjj.ui.more.VersionActivity;
import com.quanovik.gjj.ui.more.WeiboActivity;
import com.quanovik.gjj.ui.wdcx.YYYActivity;
import com.quanovik.gjj.ui.wkf.DxxActivity;
import com.quanovik.gjj.ui.wkf.WkfActivity;
import com.quanovik.gjj.ui.wkf.ZxyyActivity;
import com.quanovik.gjj.ui.wkf.ZxzxActivity;
import com.quanovik.gjj.ui.xwdt.XwdtActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** 更多, 微客服, 新闻动态, push topics. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest extends AppTest {

	/**
	 * Waits only for an adapter to be set, not for rows; callers check the count themselves.
	 */
	private ListView loadedList(android.app.Activity activity, int id) {
		ListView list = (ListView) view(activity, id);
		idleUntil(() -> list.getAdapter() != null);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** More's list once its refresh has run; rows (flat, with a header per section): 1 登录, 3 消息设置, 4 摇一摇,
	 * 6 新闻动态, 8 新浪微博, 9 腾讯微博, 11 清除缓存, 13 意见反馈, 14 版本更新. */
	private ListView moreList(MoreActivity more) {
		// Idling the main looper first lets the list's posted refresh run, so rows reflect login
		// state and cache size.
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) view(more, R.id.lv_more_list);
	}

	/**
	 * Inflates a fresh row from the adapter rather than reading a visible child.
	 */
	private static String rowTitle(ListView list, int position) {
		return text(list.getAdapter().getView(position, null, list), R.id.title);
	}

	/** Clicks a row and returns the screen it starts, started as the user sees it. */
	private android.app.Activity open(MoreActivity more, ListView list, int position, Class<? extends android.app.Activity> type) {
		clickItem(list, position);
		Intent intent = next(more);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	private static String header(android.app.Activity activity) {
		return text(activity.getWindow().getDecorView(), R.id.header_title);
	}

	@Test
	public void moreRowsOpenTheirScreens() {
		MoreActivity more = start(MoreActivity.class);
		ListView list = moreList(more);
		// The 15 rows count the section headers as well as the nine item rows listed above.
		assertEquals(15, list.getAdapter().getCount());
		assertEquals("登录", rowTitle(list, 1));
		open(more, list, 1, LoginActivity.class);
		// Row 3 is gated: it opens login while logged out, and MessagesetActivity in the logged-in
		// test.
		open(more, list, 3, LoginActivity.class);
		assertEquals("摇一摇", header(open(more, list, 4, ShakeActivity.class)));
		open(more, list, 6, XwdtActivity.class);
		assertEquals("新浪微博", header(open(more, list, 8, WeiboActivity.class)));
		assertEquals("腾讯微博", header(open(more, list, 9, WeiboActivity.class)));
		assertEquals("意见反馈", header(open(more, list, 13, SuggestionActivity.class)));
		assertEquals("版本更新", header(open(more, list, 14, VersionActivity.class)));
	}

	@Test
	public void loggedInUserRowLogsOutAfterConfirming() {
		loginAsZhang();
		ActivityController<MoreActivity> controller = Robolectric.buildActivity(MoreActivity.class).setup();
		ListView list = moreList(controller.get());
		// Once logged in, row 1 shows the user's account number instead of 登录.
		assertEquals("KM2016000101", rowTitle(list, 1));
		assertEquals("消息设置", header(open(controller.get(), list, 3, MessagesetActivity.class)));

		// Row 1 now asks for confirmation in a dialog titled with the user's name. Its positive
		// button clears the stored mobile, restores the 登录 row and leaves no UserDialogFragment.
		clickItem(list, 1);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("张晓明", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(GjjApplication.getInstance().hasUserId());
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("spn_user", 0).getString("mobile", ""));
		assertEquals("登录", rowTitle(moreList(controller.get()), 1));
		assertEquals(null, controller.get().getSupportFragmentManager().findFragmentByTag("UserDialogFragment"));
	}

	@Test
	public void cleanCacheShowsAndClearsTheCacheSize() throws Exception {
		// Writes 3072 zero bytes into the cache directory: 3072 / 1024 = 3, shown as 3.00KB.
		try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "x"))) {
			out.write(new byte[3072]);
		}
		MoreActivity more = start(MoreActivity.class);
		ListView list = moreList(more);
		assertEquals("3.00KB", text(list.getAdapter().getView(11, null, list), R.id.info));
		clickItem(list, 11);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("缓存清理成功", awaitToast());
		list = moreList(more);
		// An empty cache is shown as 0KB, without decimals.
		assertEquals("0KB", text(list.getAdapter().getView(11, null, list), R.id.info));
	}

	@Test
	public void shakeLooksForOutletsNearTheUser() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added to the shadow sensor manager before the screen starts.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		ShakeActivity shake = start(ShakeActivity.class);
		// A gentle reading, mostly gravity on y, starts nothing. The strong x reading that follows
		// starts YYYActivity with positionX and positionY carried as strings.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0.3f, 9.8f, 0.5f }).build());
		assertEquals(null, next(shake));
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 24f, 9.8f, 3f }).build());
		Intent intent = next(shake);
		assertEquals(YYYActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("102.712251", intent.getStringExtra("positionX"));
		assertEquals("25.040609", intent.getStringExtra("positionY"));
		// The outlet list started from that intent must load rows.
		ListView outlets = (ListView) view(start(YYYActivity.class, intent), R.id.lv_yyy_wdcx);
		idleUntil(() -> outlets.getAdapter() != null && outlets.getAdapter().getCount() > 0);
	}

	@Test
	public void wkfRowsAndBanner() {
		// Rows 0 and 2 require login and row 1 does not. After login, row 0 opens DxxActivity with
		// its title and row 2 opens ZxyyActivity.
		WkfActivity wkf = start(WkfActivity.class);
		ListView list = (ListView) view(wkf, R.id.lv_wkf_list);
		assertEquals("短消息", rowTitle(list, 0));
		clickItem(list, 0);
		assertEquals(LoginActivity.class.getName(), next(wkf).getComponent().getClassName());
		clickItem(list, 1);
		assertEquals(ZxzxActivity.class.getName(), next(wkf).getComponent().getClassName());
		clickItem(list, 2);
		assertEquals(LoginActivity.class.getName(), next(wkf).getComponent().getClassName());
		loginAsZhang();
		clickItem(list, 0);
		Intent dxx = next(wkf);
		assertEquals(DxxActivity.class.getName(), dxx.getComponent().getClassName());
		assertEquals(R.string.wkf_dxx, dxx.getIntExtra("titleId", 0));
		clickItem(list, 2);
		assertEquals(ZxyyActivity.class.getName(), next(wkf).getComponent().getClassName());

		View banner = view(wkf, R.id.imageView1);
		// Each poll advances the main looper by one second, until the banner has an animation set.
		idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return banner.getAnimation() != null;
		});
		// Tapping the animated banner opens ImgwebActivity with the banner's contentlink.
		banner.performClick();
		Intent web = next(wkf);
		assertEquals(ImgwebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://app.zfgjj.km.gov.cn/YDAPP/news/3.html", web.getStringExtra("contentlink"));
	}

	@Test
	public void bannerWithoutIntervalStillOpensItsPage() {
		// Removes intervaltime from the banner's loaded data before the screen reads it. The
		// banner must still open its page.
		server.data().load("more").getAsJsonObject("banner").remove("intervaltime");
		WkfActivity wkf = start(WkfActivity.class);
		View banner = view(wkf, R.id.imageView1);
		idleUntil(() -> {
			// The tap repeats on every poll until a started activity is recorded.
			banner.performClick(); // the user taps until the banner's page opens
			return shadowOf(wkf).peekNextStartedActivity() != null;
		});
		assertEquals("http://app.zfgjj.km.gov.cn/YDAPP/news/3.html", next(wkf).getStringExtra("contentlink"));
	}

	@Test
	public void newsListOpensTheItemPage() {
		XwdtActivity xwdt = start(XwdtActivity.class);
		assertEquals("新闻动态", text(xwdt.getWindow().getDecorView(), R.id.header_title));
		ListView list = loadedList(xwdt, R.id.lv_xwdt_list);
		// The news list has 4 rows; the first shows its title and release date.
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
		// The WebView is the second child of the header's grandparent. Its last loaded URL must
		// equal the intent's contentlink.
		ViewGroup root = (ViewGroup) view(web, R.id.header_title).getParent().getParent();
		assertEquals(page.getStringExtra("contentlink"), shadowOf((WebView) root.getChildAt(1)).getLastLoadedUrl());
	}

	@Test
	public void pushTopicSwitchIsStoredForTheUser() {
		loginAsZhang();
		MessagesetTopicActivity topics = start(MessagesetTopicActivity.class);
		// The topic list has 4 rows; row 2 is 新闻动态 and starts switched off.
		ListView list = loadedList(topics, R.id.lv_topic_list);
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("新闻动态", text(row, R.id.tv_topictypename));
		CompoundButton checkSwitch = (CompoundButton) row.findViewById(R.id.btn_checkSwitch);
		assertFalse(checkSwitch.isChecked());

		checkSwitch.performClick();
		assertEquals("已开启推送", awaitToast());
		// A freshly started topic screen loads the list again, so the switch being checked shows
		// the choice was kept for the user.
		ListView again = loadedList(start(MessagesetTopicActivity.class), R.id.lv_topic_list);
		assertTrue(((CompoundButton) again.getAdapter().getView(2, null, again).findViewById(R.id.btn_checkSwitch)).isChecked());
	}
}
