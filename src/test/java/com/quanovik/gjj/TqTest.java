/*
 * Tests the withdrawal screens and the loan-info screen end to end: each screen is opened as its
 * tile would open it, then its fields are checked, filled and submitted, and the server's balance
 * is read back. Most withdrawals take two steps. The first screen validates input and starts a
 * second screen through an intent carrying `bussinesstype` and amounts, and that second screen
 * takes an SMS code that `lastSms` reads from the server. `submit` and `click` wait for the
 * resulting dialog or toast, so tests can run several attempts in a row on one screen.
 */
package com.quanovik.gjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.hxyd.kmgjj.R;
import com.quanovik.gjj.bean.ywbl.NameInfo;
import com.quanovik.gjj.ui.more.LoginActivity;
import com.quanovik.gjj.ui.ywbl.DktqbfhkActivity;
import com.quanovik.gjj.ui.ywbl.GfhxtqActivity;
import com.quanovik.gjj.ui.ywbl.JcndhttqActivity;
import com.quanovik.gjj.ui.ywbl.JcndhttqNextActivity;
import com.quanovik.gjj.ui.ywbl.TxtqActivity;
import com.quanovik.gjj.ui.ywbl.XjfxdxActivity;
import com.quanovik.gjj.ui.ywbl.XzYwbltqingActivity;
import com.quanovik.gjj.ui.ywbl.YwbltqingActivity;
import com.quanovik.gjj.ui.ywbl.ZfhxtqActivity;
import com.quanovik.gjj.utils.MyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;

import standin.Account;

/** The withdrawal flows (提取) and 贷款提前部分还款, run against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TqTest extends AppTest {

	/**
	 * The number the server sends codes to for the ZHANG account.
	 */
	private static final String ZHANG_MOBILE = "13908712345";

	/** A screen started the way its tile starts it (titleId boxed). */
	private <T extends Activity> T tile(Class<T> type, int titleId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		// Passing an Integer selects `putExtra(String, Serializable)` rather than the int
		// overload, since an exact reference match wins before unboxing is tried.
		intent.putExtra("titleId", Integer.valueOf(titleId));
		return start(type, intent);
	}

	private <T extends Activity> T step(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	/**
	 * Polls until the screen starts something; the one-slot array carries the intent out of the
	 * lambda.
	 */
	private Intent awaitNext(Activity activity) {
		Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = next(activity)) != null);
		return next[0];
	}

	private Account zhang() {
		return server.data().account("530102198503122017");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The info shown next to a name in a list of name_info_item rows. */
	private static String row(Activity activity, int listId, String name) {
		ListView list = (ListView) activity.findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			NameInfo item = (NameInfo) list.getAdapter().getItem(i);
			if (item.getName().equals(name)) {
				return item.getInfo();
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Clicks and returns the toast it shows (at once or when a reply lands). */
	private String click(Activity activity, int id) {
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		return toast();
	}

	private String toast() {
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Types the code on a step-2 screen, submits and returns the result dialog's message. */
	private String submit(Activity step2, String code) {
		// The dialog showing before the submit is kept so a result dialog from an earlier attempt
		// cannot end the wait; only a new MyDialog counts.
		Dialog before = ShadowDialog.getLatestDialog();
		type(step2, R.id.et_checkid, code);
		step2.findViewById(R.id.btn_tq).performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MyDialog && ShadowDialog.getLatestDialog() != before);
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView().getRootView()
				.findViewById(R.id.my_dialog_message));
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** Picks a spinner item; the listener fires once, from the layout, as on a device. */
	private void select(Spinner spinner, int position) {
		// Set only for this call and cleared in `finally`, so other spinners keep Robolectric's
		// default selection behaviour.
		System.setProperty("robolectric.useRealSpinnerSelection", "true"); // else the shadow fires it too
		try {
			spinner.setSelection(position);
			// Advancing the clock 100 ms lets the posted layout pass deliver the single selection
			// event.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		} finally {
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
	}

	@Test
	public void retirementShowsAccountNeedsMedicalCardAndSubmitsWithCode() {
		loginAsZhang();
		TxtqActivity txtq = tile(TxtqActivity.class, R.string.gryw_txxhtq);
		idleUntil(() -> view(txtq, R.id.scrollview).getVisibility() == View.VISIBLE);
		assertEquals("48236.50", text(txtq, R.id.tv_txtq_bal));
		assertEquals("530***********2017", text(txtq, R.id.tv_txtq_idcard));
		// Values are compared as BigDecimal, whose `equals` also compares scale, so "2.00" and
		// "2.0" would differ.
		BigDecimal sum = new BigDecimal(text(txtq, R.id.tv_txtq_tqbj)).add(new BigDecimal(text(txtq, R.id.tv_txtq_tqlx)));
		assertEquals(sum, new BigDecimal(text(txtq, R.id.tv_txtq_tqsum)));

		assertEquals("医保卡号不能为空", click(txtq, R.id.next));
		type(txtq, R.id.et_txtq_medcardno, "KM5301888");
		txtq.findViewById(R.id.next).performClick();
		Intent intent = awaitNext(txtq);
		assertEquals("10", intent.getStringExtra("bussinesstype"));
		assertEquals("KM5301888", intent.getStringExtra("medcardno"));
		// `toPlainString` keeps the scale, so the extra must be exactly the shown total's digits.
		assertEquals(sum.toPlainString(), intent.getStringExtra("drawamt"));

		YwbltqingActivity step2 = step(YwbltqingActivity.class, intent);
		assertEquals("139****2345", text(step2, R.id.tv_ywbl_phone));
		assertTrue(submit(step2, server.data().lastSms(ZHANG_MOBILE)).startsWith("提取成功"));
		assertEquals(new BigDecimal("0.00"), zhang().balance());
	}

	private ZfhxtqActivity rentScreen() {
		loginAsZhang();
		ZfhxtqActivity zf = tile(ZfhxtqActivity.class, R.string.zfhxtq);
		// The screen first shows a notice that must be confirmed before it loads.
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("若您申请办理该业务，结算成功前将不可申请办理其他业务。", shadowOf(notice).getMessage().toString());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> view(zf, R.id.scrollview).getVisibility() == View.VISIBLE);
		return zf;
	}

	@Test
	public void rentAmountRules() {
		ZfhxtqActivity zf = rentScreen();
		// Six periods are already withdrawn, so index 6 is not greater than that and is refused
		// both by the spinner listener and by Next.
		assertEquals("6", text(zf, R.id.tv_zftq_ljtqqs));
		Spinner periods = (Spinner) view(zf, R.id.spinner_qxzqs);
		assertEquals("2024-06", periods.getAdapter().getItem(6));

		ShadowToast.reset();
		select(periods, 6);
		assertEquals("选择的期数需大于累计提取期数且不晚于当前期数", toast());
		assertEquals("选择的期数需大于累计提取期数!", click(zf, R.id.next));

		select(periods, 8);
		// Index 8 fills a 3000.00 amount and the start and end dates for the chosen periods.
		idleUntil(() -> text(zf, R.id.et_zftq_ktqje).equals("3000.00"));
		assertEquals("2024-07-01", text(zf, R.id.tv_zftq_tqqssj));
		assertEquals("2024-08-31", text(zf, R.id.tv_zftq_tqjzsj));
		type(zf, R.id.et_zftq_ktqje, "3100");
		// 3100 exceeds the 3000.00 computed for the periods, so the cap is that amount, not the
		// account balance.
		assertEquals("您的公积金账户余额不足，请重新输入", click(zf, R.id.next));
		type(zf, R.id.et_zftq_ktqje, "2950");
		// 2950 is not a multiple of 100; 0 is refused by its own message.
		assertEquals("可提取金额需要是100的整数倍", click(zf, R.id.next));
		type(zf, R.id.et_zftq_ktqje, "0");
		assertEquals("可提取金额不能为零", click(zf, R.id.next));
	}

	@Test
	public void rentSubmitRefusesWrongCodeAndTooLargeAmountThenWithdraws() {
		ZfhxtqActivity zf = rentScreen();
		select((Spinner) view(zf, R.id.spinner_qxzqs), 8);
		idleUntil(() -> text(zf, R.id.et_zftq_ktqje).equals("3000.00"));
		type(zf, R.id.et_zftq_ktqje, "2000");
		zf.findViewById(R.id.next).performClick();
		Intent intent = awaitNext(zf);
		assertEquals("10", intent.getStringExtra("bussinesstype"));
		// `period` carries the selected index, 8.
		assertEquals("8", intent.getStringExtra("period"));
		assertEquals("ZF2024000318", intent.getStringExtra("newbycode"));

		XzYwbltqingActivity step2 = step(XzYwbltqingActivity.class, intent);
		String code = server.data().lastSms(ZHANG_MOBILE);
		// Dropping the first digit and adding a space gives 6 characters, but the length check
		// still refuses it, so the code is trimmed to 5 before checking.
		type(step2, R.id.et_checkid, code.substring(1) + " ");
		assertEquals("短信验证码为6位！", click(step2, R.id.btn_tq));
		assertEquals("提取失败!\n抱歉您的这次提取失败，短信验证码错误或已失效",
				submit(step2, code.equals("111111") ? "222222" : "111111"));
		zhang().setBalance(new BigDecimal("1500")); // drawn elsewhere meanwhile
		// With the balance lowered to 1500 the 2000 request fails and the message quotes 1500.00,
		// so the limit is checked at submit time.
		assertEquals("提取失败!\n抱歉您的这次提取失败，提取金额超过可提取金额1500.00元", submit(step2, code));
		zhang().setBalance(new BigDecimal("48236.50"));
		// The same code still works after two failed submits; 48236.50 minus 2000 leaves 46236.50.
		assertTrue(submit(step2, code).startsWith("提取成功！"));
		assertEquals(new BigDecimal("46236.50"), zhang().balance());
	}

	@Test
	public void nextOrSubmitWithoutANetworkSaysSoAndClosesItsProgress() {
		ZfhxtqActivity zf = rentScreen();
		select((Spinner) view(zf, R.id.spinner_qxzqs), 8);
		idleUntil(() -> text(zf, R.id.et_zftq_ktqje).equals("3000.00"));
		type(zf, R.id.et_zftq_ktqje, "2000");
		zf.findViewById(R.id.next).performClick();
		XzYwbltqingActivity step2 = step(XzYwbltqingActivity.class, awaitNext(zf));
		type(step2, R.id.et_checkid, server.data().lastSms(ZHANG_MOBILE));
		TxtqActivity txtq = tile(TxtqActivity.class, R.string.gryw_txxhtq);
		idleUntil(() -> view(txtq, R.id.scrollview).getVisibility() == View.VISIBLE);
		type(txtq, R.id.et_txtq_medcardno, "KM5301888");
		// Both screens are set up while online, so each click below only meets the missing
		// network.
		goOffline();
		assertEquals("网络连接不可用，请检查网络设置！", click(txtq, R.id.next));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("网络连接不可用，请检查网络设置！", click(zf, R.id.next));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The step-2 screen shows its progress before checking the network off the main thread, so
		// the test waits for the progress to close.
		assertEquals("网络连接不可用，请检查网络设置！", click(step2, R.id.btn_tq)); // checked off the main thread
		Dialog progress = ShadowDialog.getLatestDialog();
		idleUntil(() -> !progress.isShowing());
		tile(DktqbfhkActivity.class, R.string.gryw_dktqhk); // loads through RequestClass
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void rebuildAndHouseWithdrawalsGoThroughTheSecondStep() {
		loginAsZhang();
		XjfxdxActivity build = tile(XjfxdxActivity.class, R.string.fjdxtq);
		idleUntil(() -> view(build, R.id.httq_ll).getVisibility() == View.VISIBLE);
		assertEquals("20000.00", row(build, R.id.httq_lv_b, "已提取金额"));
		assertEquals("48236.50", row(build, R.id.httq_lv_b, "可提取金额"));
		build.findViewById(R.id.httq_btn_next).performClick();
		Intent intent = awaitNext(build);
		assertEquals("30", intent.getStringExtra("bussinesstype"));
		assertEquals("JF2024000077", intent.getStringExtra("newbycode"));
		XzYwbltqingActivity step2 = step(XzYwbltqingActivity.class, intent);
		assertTrue(submit(step2, server.data().lastSms(ZHANG_MOBILE)).startsWith("提取成功！"));
		assertEquals(new BigDecimal("0.00"), zhang().balance());

		// Rebuilding withdrew everything; the balance is reset so the house withdrawal offers
		// exactly 20000.00.
		zhang().setBalance(new BigDecimal("20000"));
		GfhxtqActivity house = tile(GfhxtqActivity.class, R.string.gfhxtq);
		idleUntil(() -> view(house, R.id.httq_ll).getVisibility() == View.VISIBLE);
		assertEquals("20000.00", row(house, R.id.httq_lv_b, "可提取金额"));
		house.findViewById(R.id.httq_btn_next).performClick();
		intent = awaitNext(house);
		assertEquals("20", intent.getStringExtra("bussinesstype"));
		assertEquals("20000.00", intent.getStringExtra("drawamt"));
		assertTrue(submit(step(XzYwbltqingActivity.class, intent), server.data().lastSms(ZHANG_MOBILE)).startsWith("提取成功！"));
		assertEquals(new BigDecimal("0.00"), zhang().balance());
	}

	@Test
	public void labourContractWithdrawalNeedsPasswordAndCode() {
		// A different account, whose status and balance differ from the ZHANG account.
		login("530103197809251518", "780925");
		JcndhttqActivity httq = tile(JcndhttqActivity.class, R.string.gryw_jcldhttq);
		idleUntil(() -> view(httq, R.id.httq_ll).getVisibility() == View.VISIBLE);
		assertEquals("封存", row(httq, R.id.httq_lv_a, "账户状态"));
		assertEquals("3120.75", row(httq, R.id.httq_lv_a, "账户余额"));
		httq.findViewById(R.id.httq_btn_next).performClick();
		JcndhttqNextActivity next = step(JcndhttqNextActivity.class, next(httq));

		assertEquals("请输入公积金密码", click(next, R.id.tv_submit));
		type(next, R.id.et_password, "780925");
		assertEquals("请输入短信验证码", click(next, R.id.tv_submit));
		next.findViewById(R.id.et_send).performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("短信验证码已发送至137****3210，请注意查收",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		type(next, R.id.et_checkcode, server.data().lastSms("13700653210"));
		type(next, R.id.et_password, "780926");
		// A wrong password is refused only after a code is typed, since the empty code is checked
		// first.
		assertEquals("公积金密码错误", click(next, R.id.tv_submit));
		type(next, R.id.et_password, "780925");
		assertEquals("您的解除劳动合同提取业务已受理成功", click(next, R.id.tv_submit));
		// Success returns RESULT_OK to the caller and empties the account.
		assertEquals(Activity.RESULT_OK, shadowOf(next).getResultCode());
		assertEquals(new BigDecimal("0.00"), server.data().account("530103197809251518").balance());
	}

	@Test
	public void loanInfoShowsTheUsersLoan() {
		loginAsZhang();
		DktqbfhkActivity dk = tile(DktqbfhkActivity.class, R.string.gryw_dktqhk);
		idleUntil(() -> view(dk, R.id.httq_ll).getVisibility() == View.VISIBLE);
		assertEquals("KMDK2019001234", row(dk, R.id.httq_lv_a, "借款合同号"));
		assertEquals("等额本息", row(dk, R.id.httq_lv_b, "还款方式"));
		assertEquals("2042.85", row(dk, R.id.httq_lv_b, "欠还合计"));
		assertEquals("354749.60", row(dk, R.id.httq_lv_b, "未到期本金"));
	}

	@Test
	public void droppedSessionSendsToLoginAndReloadsAfterIt() {
		loginAsZhang();
		// Drops the server sessions so the next request is refused as expired while the app still
		// believes it is logged in.
		server.dropSessions();
		ShadowToast.reset();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TxtqActivity.class);
		intent.putExtra("titleId", Integer.valueOf(R.string.gryw_txxhtq));
		ActivityController<TxtqActivity> screen = Robolectric.buildActivity(TxtqActivity.class, intent).setup();
		assertEquals("登录已失效，请重新登录", toast());
		Intent login = next(screen.get());
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		loginAsZhang();
		// Delivering LOGIN_OK recreates the screen, so `screen.get()` is read again each time
		// instead of keeping the old instance.
		shadowOf(screen.get()).receiveResult(login, RequestClass.LOGIN_OK, null);
		idleUntil(() -> view(screen.get(), R.id.scrollview).getVisibility() == View.VISIBLE); // recreated
		assertEquals("48236.50", text(screen.get(), R.id.tv_txtq_bal));
	}
}
