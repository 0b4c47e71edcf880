/*
 * Checks the main screen's account-query grid, login success and failure, and the push-message
 * dialog with Robolectric. zhcxGrid switches to the 账户查询 tab by its label before any test reads
 * the shared grid view.
 */
package com.quanovik.gjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.hxyd.kmgjj.R;
import com.quanovik.gjj.ui.gjj.ZhyecxActivity;
import com.quanovik.gjj.ui.more.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

	/**
	 * Clicks any tab labelled 账户查询 and idles the main looper so the switch applies. If no tab
	 * matches, the grid returned is whatever the current tab shows.
	 */
	private GridView zhcxGrid(MainActivity main) {
		RadioGroup tabs = (RadioGroup) view(main, R.id.main_tabs);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			RadioButton tab = (RadioButton) tabs.getChildAt(i);
			if (tab.getText().toString().equals("账户查询")) {
				tab.performClick();
			}
		}
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return (GridView) view(main, R.id.mfbmfw_gv);
	}

	@Test
	public void startShowsTabBarAndAccountGrid() {
		MainActivity main = start(MainActivity.class);
		GridView grid = zhcxGrid(main);
		// The grid's items are drawable resource ids; 7 tiles, the first being icon_gjjxxcx.
		assertEquals(7, grid.getAdapter().getCount());
		assertEquals(R.drawable.icon_gjjxxcx, grid.getAdapter().getItem(0));
	}

	@Test
	public void gatedTileOpensLoginWhenLoggedOutAndTargetWhenLoggedIn() {
		MainActivity main = start(MainActivity.class);
		GridView grid = zhcxGrid(main);
		// Tile 0 opens login while logged out. After login, tile 2 opens ZhyecxActivity with the
		// loan title and bussinesstype "30".
		clickItem(grid, 0);
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());

		loginAsZhang();
		clickItem(grid, 2);
		Intent intent = next(main);
		assertEquals(ZhyecxActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(R.string.zhcx_dkxxcx, intent.getIntExtra("titleId", 0));
		assertEquals("30", intent.getStringExtra("bussinesstype"));
	}

	@Test
	public void loginRefusesWrongPasswordAndKeepsTheUserOnTheRightOne() {
		// A wrong password keeps the login screen open and shows the server's message as a toast.
		LoginActivity refused = login("530102198503122017", "654321");
		assertFalse(refused.isFinishing());
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(GjjApplication.getInstance().hasUserId());

		LoginActivity login = login("530102198503122017", "123456");
		// The right password finishes the screen with LOGIN_OK. The user name is stored encrypted
		// and read back through aes. The mobile number goes into spn_user, and a loginsuccess
		// broadcast is sent with login set to true.
		assertTrue(login.isFinishing());
		assertEquals(RequestClass.LOGIN_OK, shadowOf(login).getResultCode());
		assertFalse(GjjApplication.getInstance().hasUserId());
		assertEquals("张晓明", GjjApplication.getInstance().aes.decrypt(GjjApplication.getInstance().getUserName()));
		assertEquals("13908712345", RuntimeEnvironment.getApplication()
				.getSharedPreferences("spn_user", 0).getString("mobile", ""));
		Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("android.intent.action.loginsuccess", broadcast.getAction());
		assertTrue(broadcast.getBooleanExtra("login", false));
	}

	@Test
	public void pushMessageDialogShowsTheMessageAndOffersLogin() {
		// The push text comes in as pushMsgContext. The negative button opens LoginActivity and
		// finishes the transparent screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransparentActivity.class);
		intent.putExtra("pushMsgContext", "您的提取申请已受理");
		TransparentActivity activity = start(TransparentActivity.class, intent);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("您的提取申请已受理", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
