/*
 * Tests the 我的 tab of MainActivity and the screens it leads to: login header, password and phone
 * changes, message center, service ratings, feedback, cache clearing and avatar upload. Each test
 * drives real activities under Robolectric and checks both what the screen shows and what
 * `server.data()` stored afterwards. Helpers inherited from AppTest start screens, log in and
 * wait, while the helpers here find views, follow started intents and collect toasts. A screen
 * started by a click is reached in two steps: `next` reads the intent, then `start` or `follow`
 * builds that activity. Screens that load data are polled with `idleUntil` until their adapter or
 * toast appears.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hxyd.kmgjj.R;
import com.quanovik.gjj.adapter.DxxAdapter;
import com.quanovik.gjj.adapter.GmfwpjChatListAdapter;
import com.quanovik.gjj.bean.wkf.GmfwpjChatListBean;
import com.quanovik.gjj.bean.wkf.WkfBean;
import com.quanovik.gjj.ui.more.GrxxActivity;
import com.quanovik.gjj.ui.more.LoginActivity;
import com.quanovik.gjj.ui.more.MessageSetPushChannelActivity;
import com.quanovik.gjj.ui.more.RepasswordActivity;
import com.quanovik.gjj.ui.more.SuggestionActivity;
import com.quanovik.gjj.ui.more.TelbgActivity;
import com.quanovik.gjj.ui.more.TelbgSubActivity;
import com.quanovik.gjj.ui.more.VersionActivity;
import com.quanovik.gjj.ui.wkf.DxxActivity;
import com.quanovik.gjj.ui.wkf.FwpjActivity;
import com.quanovik.gjj.ui.wkf.FwpjDetailActivity;
import com.quanovik.gjj.ui.wkf.GmywFwpjActivity;
import com.quanovik.gjj.ui.wkf.GmywFwpjDetailActivity;
import com.quanovik.gjj.ui.wkf.KfFwpjActivity;
import com.quanovik.gjj.ui.wkf.ZxlyActivity;
import com.quanovik.gjj.ui.wkf.ZxzxActivity;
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

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import standin.Account;

/**
 * Runs under Robolectric, so every click and reply runs on the main looper and only advances when
 * a helper idles it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCenterTest extends AppTest {
	/**
	 * Login name of the account most tests sign in as; `zhang()` reads that account's current
	 * server-side state through it.
	 */
	private static final String ZHANG = "530102198503122017";

	/**
	 * Runs every task already queued on the main looper without moving the clock, for effects that
	 * a click posts rather than runs inline.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app and opens the 我的 tab. */
	private ActivityController<MainActivity> myTab() {
		// `setup()` runs create, start and resume, so the tab bar exists before `openTab` looks
		// for it.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		openTab(c.get(), "我的");
		return c;
	}

	/**
	 * Matches tabs by their visible label rather than by id, and clicks every button whose text
	 * equals `name`; with no match nothing is clicked and the test fails later on a missing view.
	 */
	private static void openTab(MainActivity main, String name) {
		RadioGroup tabs = (RadioGroup) view(main, R.id.main_tabs);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (((RadioButton) tabs.getChildAt(i)).getText().toString().equals(name)) {
				tabs.getChildAt(i).performClick();
			}
		}
		// The tab switch posts its work, so the looper is drained before callers read the new
		// tab's views.
		idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	/** Clicks a tile of the 我的 grid and returns the screen it starts. */
	private static Intent tile(MainActivity main, int position) {
		// Grid positions as the tests use them: 0 login or push settings, 1 messages, 2 online
		// message, 3 online consulting, 4 ratings, 5 feedback, 6 version, 7 clear cache.
		clickItem((GridView) view(main, R.id.mfbmfw_gv), position);
		return next(main);
	}

	/**
	 * Checks the target class before starting it, so a wrong screen fails with both class names
	 * instead of a later cast error.
	 */
	private <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = next(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	/**
	 * The adapter is only set once the reply arrives, so a null adapter means still loading; tests
	 * that reload clear the adapter first so this wait cannot pass on the old one.
	 */
	private ListView loadedList(Activity a) {
		ListView list = (ListView) view(a, R.id.wkf_list);
		idleUntil(() -> list.getAdapter() != null);
		return list;
	}

	/**
	 * Builds a fresh row with no view to recycle, so it reflects the adapter's current data even
	 * if the list was never laid out.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private Account zhang() {
		return server.data().account(ZHANG);
	}

	/**
	 * Resets toasts before clicking so a toast from an earlier step cannot end the wait; works
	 * both for toasts shown at once by validation and for toasts shown when a reply lands.
	 */
	private String awaitClick(Activity a, int id) {
		ShadowToast.reset();
		view(a, id).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void headerShowsLoginThenTheUserAndOpensPersonalInfo() {
		ActivityController<MainActivity> c = myTab();
		MainActivity main = c.get();
		assertEquals("登录", text(main, R.id.username));
		assertEquals(View.INVISIBLE, view(main, R.id.user_level).getVisibility());
		view(main, R.id.user_layout).performClick();
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());

		// After login the name appears without any lifecycle call, but the level is only filled on
		// resume, hence the `pause().resume()` before it is checked.
		loginAsZhang();
		idle();
		assertEquals("张晓明", text(main, R.id.username));
		c.pause().resume();
		idle();
		assertEquals("高级用户", text(main, R.id.user_level));
		view(main, R.id.user_layout).performClick();
		GrxxActivity grxx = follow(main, GrxxActivity.class);
		assertTrue(text(grxx, R.id.wkf_info).contains("13908712345"));
	}

	@Test
	public void headerOfAnOrdinaryUserShowsItsLevel() {
		// Logging in before the tab is built means the header is filled on its first display.
		login("530111199207163026", "920716");
		MainActivity main = myTab().get();
		assertEquals("李娜", text(main, R.id.username));
		assertEquals("普通用户", text(main, R.id.user_level));
	}

	/**
	 * Row 0 of the personal-info list opens the password screen; the code field is left empty so
	 * each caller decides whether to request and type one.
	 */
	private RepasswordActivity repassword(String old, String password, String confirm, String phone) {
		loginAsZhang();
		GrxxActivity grxx = start(GrxxActivity.class);
		clickItem((ListView) view(grxx, R.id.wkf_list), 0);
		RepasswordActivity re = follow(grxx, RepasswordActivity.class);
		type(re, R.id.old_password, old);
		type(re, R.id.new_password, password);
		type(re, R.id.ok_new_password, confirm);
		type(re, R.id.phone, phone);
		return re;
	}

	@Test
	public void passwordChangeSendsACodeAndTheOldPasswordNoLongerLogsIn() {
		RepasswordActivity re = repassword("123456", "654321", "654321", "13908712345");
		assertEquals("获取成功，请稍后！", awaitClick(re, R.id.btn_getcheckid));
		// `lastSms` returns the code the server just sent to that number, so the typed code is
		// always the valid one.
		type(re, R.id.checkid, server.data().lastSms("13908712345"));
		assertEquals("修改成功！", awaitClick(re, R.id.btn_ok));
		assertTrue(re.isFinishing());

		// A refused login keeps LoginActivity open, so `isFinishing()` tells the two passwords
		// apart.
		assertFalse(login(ZHANG, "123456").isFinishing());
		assertTrue(login(ZHANG, "654321").isFinishing());
	}

	@Test
	public void passwordRulesAreCheckedBeforeSending() {
		// Columns are old, new, confirm, phone, code and the expected toast; each row breaks one
		// rule, for example the first has a 5-digit old password, and the last passes every rule
		// but leaves the code empty.
		String[][] cases = {
				{ "12345", "654321", "654321", "13908712345", "", "原密码为6位数字！" },
				{ "123456", "65432a", "65432a", "13908712345", "", "密码为6位数字！" },
				{ "123456", "654321", "654320", "13908712345", "", "两次新密码输入不一致！" },
				{ "123456", "654321", "654321", "1390871", "", "预留手机长度为11位！" },
				{ "123456", "654321", "654321", "13908712345", "", "请输入短信验证码！" },
		};
		for (String[] c : cases) {
			RepasswordActivity re = repassword(c[0], c[1], c[2], c[3]);
			type(re, R.id.checkid, c[4]);
			ShadowToast.reset();
			// Validation is synchronous, so the toast is read right after the click without
			// waiting.
			view(re, R.id.btn_ok).performClick();
			assertEquals(c[5], ShadowToast.getTextOfLatestToast());
		}
		// Every case stopped before any request, so the stored password is still the original.
		assertEquals("123456", zhang().password());
	}

	@Test
	public void wrongOldPasswordIsRefused() {
		RepasswordActivity re = repassword("111111", "654321", "654321", "13908712345");
		awaitClick(re, R.id.btn_getcheckid);
		type(re, R.id.checkid, server.data().lastSms("13908712345"));
		// A wrong old password is only caught by the server after a valid code, and the screen
		// stays open for another try.
		assertEquals("原密码错误", awaitClick(re, R.id.btn_ok));
		assertFalse(re.isFinishing());
		assertEquals("123456", zhang().password());
	}

	@Test
	public void phoneChangeChecksTheIdentityThenStoresTheNewMobile() {
		loginAsZhang();
		GrxxActivity grxx = start(GrxxActivity.class);
		// Row 1 of the personal-info list is the phone change.
		clickItem((ListView) view(grxx, R.id.wkf_list), 1);
		TelbgActivity telbg = follow(grxx, TelbgActivity.class);
		type(telbg, R.id.name, "张晓明");
		type(telbg, R.id.zjhm, ZHANG);
		type(telbg, R.id.old_phone, "13908712345");
		type(telbg, R.id.gjjmm, "654321");
		assertEquals("身份信息核对不符", awaitClick(telbg, R.id.btn_ok));
		type(telbg, R.id.gjjmm, "123456");
		view(telbg, R.id.btn_ok).performClick();
		// A passed identity check starts the next screen instead of toasting, so the wait is on
		// the started activity.
		idleUntil(() -> shadowOf(telbg).peekNextStartedActivity() != null);

		TelbgSubActivity sub = follow(telbg, TelbgSubActivity.class);
		type(sub, R.id.phone, "13800001111");
		assertEquals("获取成功，请稍后！", awaitClick(sub, R.id.btn_getcheckid));
		type(sub, R.id.checkid, server.data().lastSms("13800001111"));
		assertEquals("手机号变更成功！", awaitClick(sub, R.id.btn_ok));
		assertEquals("13800001111", zhang().mobile());
		// The new mobile must be in both the server account and the `spn_user` preferences the app
		// reads locally.
		assertEquals("13800001111", sub.getSharedPreferences("spn_user", 0).getString("mobile", ""));
	}

	@Test
	public void messageCenterAsksForALoginThenListsTheUsersMessages() {
		DxxActivity dxx = start(DxxActivity.class, tile(myTab().get(), 1));
		assertEquals("消息中心", text(dxx, R.id.header_title));
		Intent[] asked = new Intent[1];
		// The login request is posted, so the loop polls `next` and keeps the intent in a one-slot
		// array because the lambda cannot assign a local.
		idleUntil(() -> (asked[0] = next(dxx)) != null);
		assertEquals(LoginActivity.class.getName(), asked[0].getComponent().getClassName());
		LoginActivity login = login(ZHANG, "123456");
		// Hands LoginActivity's result code back to the message center as if the login screen had
		// returned, which triggers loading the list.
		shadowOf(dxx).receiveResult(asked[0], shadowOf(login).getResultCode(), null);
		ListView list = loadedList(dxx);
		assertEquals(2, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("公积金缴存到账通知", ((TextView) first.findViewById(R.id.title)).getText().toString());
		// The first message is unread, so its dot is visible.
		assertEquals(View.VISIBLE, first.findViewById(R.id.dot).getVisibility());
		assertEquals("2024-03-15 09:12:30", ((TextView) first.findViewById(R.id.time)).getText().toString());
	}

	@Test
	public void lastYearsMessageOfTheSameDayIsNotToday() {
		// A timestamp exactly one year back shares today's month, day and clock time, so only a
		// year-aware check keeps it from being treated as today; the row must show the full
		// timestamp.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.YEAR, -1);
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime());
		// Gson parses this single-quoted, unquoted-key JSON because `fromJson` reads leniently.
		WkfBean bean = new Gson().fromJson("{isread:'1',messagetitle:'t',messagebody:'b',messagetime:'" + time + "'}",
				WkfBean.class);
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		View row = new DxxAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(bean)).getView(0, null, parent);
		assertEquals(time, ((TextView) row.findViewById(R.id.time)).getText().toString());
	}

	@Test
	public void chatRatingIsSubmittedAndTheDetailShowsTheTranscript() {
		loginAsZhang();
		// Built as a controller rather than with `start` so the test can pause and resume it later
		// to force a reload.
		ActivityController<FwpjActivity> c = Robolectric.buildActivity(FwpjActivity.class, tile(myTab().get(), 4)).setup();
		FwpjActivity fwpj = c.get();
		ListView list = loadedList(fwpj);
		assertEquals(2, list.getAdapter().getCount());
		row(list, 0).findViewById(R.id.btn_pj).performClick();
		KfFwpjActivity rate = follow(fwpj, KfFwpjActivity.class);
		((RadioButton) view(rate, R.id.rb_jbmy)).setChecked(true);
		type(rate, R.id.et_pjdetail, "回复及时");
		assertEquals("评价成功！", awaitClick(rate, R.id.btn_ok));
		assertTrue(rate.isFinishing());

		// Clearing the adapter makes `loadedList` wait for the reload that `resume()` triggers,
		// not pass on the stale list.
		list.setAdapter(null);
		c.pause().resume();
		loadedList(fwpj);
		View rated = row(list, 0);
		assertEquals("基本满意", ((TextView) rated.findViewById(R.id.tv_pjval)).getText().toString());
		rated.findViewById(R.id.arrow_detail).performClick();
		FwpjDetailActivity detail = follow(fwpj, FwpjDetailActivity.class);
		assertTrue(text(detail, R.id.wkf_info).contains("评价：基本满意"));
		ListView transcript = loadedList(detail);
		// The transcript holds 4 entries; the one at row 2 carries an image, and clicking it
		// passes a one-element URL list and position 0 to the image viewer.
		assertEquals(4, transcript.getAdapter().getCount());
		row(transcript, 2).findViewById(R.id.formclient_img_photo).performClick();
		Intent show = next(detail);
		assertEquals(ShowImageActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(Arrays.asList("http://app.zfgjj.km.gov.cn/YDAPP/upload/kf_C20240301001.png"),
				show.getStringArrayListExtra("image_urls"));
		assertEquals(0, show.getIntExtra("position", -1));
	}

	@Test
	public void counterRatingIsSubmittedOnceAndARatedOneShowsItsDetail() {
		loginAsZhang();
		FwpjActivity fwpj = start(FwpjActivity.class);
		ListView list = loadedList(fwpj);
		// Cleared before switching to the counter-business tab, so the next `loadedList` waits for
		// that tab's data.
		list.setAdapter(null);
		((RadioButton) view(fwpj, R.id.wkf_tab_gmyw)).setChecked(true);
		loadedList(fwpj);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is already rated and opens its detail; row 0 is unrated and opens the rating
		// screen.
		row(list, 1).findViewById(R.id.fwpj_layout).performClick();
		GmywFwpjDetailActivity detail = follow(fwpj, GmywFwpjDetailActivity.class);
		assertTrue(text(detail, R.id.wkf_info).contains("评价：基本满意"));

		row(list, 0).findViewById(R.id.btn_pj).performClick();
		Intent intent = next(fwpj);
		GmywFwpjActivity rate = start(GmywFwpjActivity.class, intent);
		assertTrue(text(rate, R.id.wkf_info).startsWith("租房提取"));
		assertEquals("评价成功！", awaitClick(rate, R.id.btn_ok));
		// The server marks the rating with `freeflag` "1" and stores the window and staff text in
		// `freeuse1`.
		JsonObject trans = server.data().load("mycenter").getAsJsonArray("trans").get(0).getAsJsonObject();
		assertEquals("1", trans.get("freeflag").getAsString());
		assertEquals("3号窗口 陈静", trans.get("freeuse1").getAsString());
		// A second screen from the same intent submits again, and the server now answers that it
		// is already rated.
		assertEquals("已评价", awaitClick(start(GmywFwpjActivity.class, intent), R.id.btn_ok));
	}

	@Test
	public void unratedRecycledRowDoesNotOpenTheRatedRowsDetail() {
		List<GmfwpjChatListBean> beans = new ArrayList<GmfwpjChatListBean>(Arrays.asList(new Gson().fromJson(
				"[{id:'a',freeflag:''},{id:'b',freeflag:'1'}]", GmfwpjChatListBean[].class)));
		Activity fwpj = Robolectric.buildActivity(Activity.class).setup().get();
		GmfwpjChatListAdapter adapter = new GmfwpjChatListAdapter(fwpj, beans);
		ListView parent = new ListView(fwpj);
		// Row 0 (unrated) reuses the view built for row 1 (rated); clicking its layout must start
		// nothing, so a click listener left over from the rated row would fail this.
		View recycled = adapter.getView(0, adapter.getView(1, null, parent), parent);
		recycled.findViewById(R.id.fwpj_layout).performClick();
		assertNull(next(fwpj));
	}

	@Test
	public void feedbackRefusesEmptyTextAndStoresTheSentOne() {
		SuggestionActivity s = start(SuggestionActivity.class, tile(myTab().get(), 5));
		assertEquals("意见反馈", text(s, R.id.header_title));
		ShadowToast.reset();
		view(s, R.id.btn_suggestion).performClick();
		assertEquals("请输入反馈内容！", ShadowToast.getTextOfLatestToast());
		type(s, R.id.et_suggestion, "希望增加夜间客服");
		// Typing 8 characters leaves 72, a limit of 80.
		assertEquals("*您还能输入72个字", text(s, R.id.length_warn));
		assertEquals("感谢您的宝贵意见！", awaitClick(s, R.id.btn_suggestion));
		assertTrue(s.isFinishing());
		// The sent text is stored as `message` on the first entry of the server's `feedback`
		// array.
		assertEquals("希望增加夜间客服", server.data().load("mycenter").getAsJsonArray("feedback").get(0)
				.getAsJsonObject().get("message").getAsString());
	}

	@Test
	public void ratingsAskForALoginAndBackingOutOfItLeavesThem() {
		ActivityController<FwpjActivity> c = Robolectric.buildActivity(FwpjActivity.class, tile(myTab().get(), 4)).setup();
		backOutOfLogin(c);
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void errorPagesInPlaceOfRepliesAreFailedRequests() {
		loginAsZhang();
		// The server answers with an error page instead of a reply, both for the list load on
		// start and for the feedback submit; each must toast a failed request, and the feedback
		// screen must stay open.
		answerWithErrorPage("40501");
		ShadowToast.reset();
		start(FwpjActivity.class);
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("网络请求失败！", ShadowToast.getTextOfLatestToast());
		answerWithErrorPage("40401");
		SuggestionActivity s = start(SuggestionActivity.class, tile(myTab().get(), 5));
		type(s, R.id.et_suggestion, "希望增加夜间客服");
		assertEquals("网络请求失败！", awaitClick(s, R.id.btn_suggestion));
		assertFalse(s.isFinishing());
	}

	@Test
	public void tilesOpenTheirScreensAndPushSettingsNeedLogin() {
		MainActivity main = myTab().get();
		// Tile 0 goes to login while logged out and to push-channel settings once logged in.
		assertEquals(LoginActivity.class.getName(), tile(main, 0).getComponent().getClassName());
		assertEquals("版本信息", text(start(VersionActivity.class, tile(main, 6)), R.id.header_title));
		assertEquals("在线留言", text(start(ZxlyActivity.class, tile(main, 2)), R.id.header_title));
		assertEquals("在线咨询", text(start(ZxzxActivity.class, tile(main, 3)), R.id.header_title));
		loginAsZhang();
		assertEquals("推送渠道设置", text(start(MessageSetPushChannelActivity.class, tile(main, 0)), R.id.header_title));
	}

	@Test
	public void clearCacheAsksThenEmptiesTheCache() throws Exception {
		MainActivity main = myTab().get();
		// A file in the `volley` cache folder shows whether clearing actually empties the cache.
		File cached = new File(main.getCacheDir(), "volley/0123");
		cached.getParentFile().mkdirs();
		new FileOutputStream(cached).close();
		clickItem((GridView) view(main, R.id.mfbmfw_gv), 7);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("是否要清除缓存？", shadowOf(dialog).getMessage().toString());
		// Nothing is deleted until the dialog's positive button is pressed.
		assertTrue(cached.exists());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("缓存清理成功", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());
	}

	@Test
	public void pickedAvatarIsUploadedSavedAndShownAndThePictureKept() throws Exception {
		loginAsZhang();
		MainActivity main = myTab().get();
		File png = pickAvatar(main);
		// The upload ends asynchronously; the wait ends when the server account has an image URL,
		// which must also be the URL the application holds.
		idleUntil(() -> !zhang().imgurl().isEmpty());
		String url = zhang().imgurl();
		assertEquals(url, GjjApplication.getInstance().getImgurl());
		assertTrue(url.startsWith("http://app.zfgjj.km.gov.cn/YDAPP/upload/KM2016000101_"));
		ImageView icon = (ImageView) view(main, R.id.usericon);
		// A 40-pixel-wide bitmap is the picked 40×30 picture, not a placeholder, so this wait
		// proves the icon shows the upload.
		idleUntil(() -> icon.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 40);
		// The picked source file must be kept.
		assertTrue(png.exists());
	}

	@Test
	public void avatarUploadThatEndsAfterLeavingTheTabIsStillSaved() throws Exception {
		loginAsZhang();
		MainActivity main = myTab().get();
		pickAvatar(main);
		// Leaving the tab before the upload finishes must not stop the URL from being saved.
		openTab(main, "个人业务");
		idleUntil(() -> !zhang().imgurl().isEmpty());
	}

	@Test
	public void returningToTheTabKeepsOneLoginListener() {
		MainActivity main = myTab().get();
		Intent loginsuccess = new Intent("android.intent.action.loginsuccess");
		// Counts the app's receivers for the login-success action before and after leaving and
		// returning; equal counts mean showing the tab again registers no second receiver.
		int listeners = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(loginsuccess).size();
		openTab(main, "个人业务");
		openTab(main, "我的");
		assertEquals(listeners, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(loginsuccess).size());
	}

	/** Picks a 40×30 picture from the storage root as the avatar; returns the picture. */
	private static File pickAvatar(MainActivity main) throws Exception {
		view(main, R.id.usericon).performClick();
		idle();
		Dialog sheet = ShadowDialog.getLatestDialog();
		ViewGroup buttons = (ViewGroup) sheet.findViewById(android.R.id.content);
		// The choice sheet's buttons are found by label under the dialog's content view.
		clickText(buttons, "选取照片");
		idle();
		Intent pick = next(main);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

		File png = new File(Environment.getExternalStorageDirectory(), "photo.png");
		png.getParentFile().mkdirs();
		// A solid 40×30 PNG written to the storage root is returned as the picker's result URI, as
		// a gallery pick would.
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF1E88E5);
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		return png;
	}

	/**
	 * Depth-first search for the first TextView with exactly this text; it returns that view's
	 * click result and stops there, and returns false if no view matches.
	 */
	private static boolean clickText(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
				return v.performClick();
			}
			if (v instanceof ViewGroup && clickText((ViewGroup) v, text)) {
				return true;
			}
		}
		return false;
	}
}
