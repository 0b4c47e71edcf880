/*
 * Supplies the shared steps that the Robolectric tests here build on. Before each test,
 * startServer gives it a StandInServer that has just been reset, and a test can override single
 * APIs through handle. Replies are handled on the main looper, so idleUntil keeps idling that
 * looper until a condition holds or 15 seconds pass. awaitToast, login and backOutOfLogin all wait
 * through idleUntil. Screens start through Robolectric's setup. Navigation is checked by reading
 * the next started intent, which the shadow hands out only once.
 */
package com.quanovik.gjj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.hxyd.kmgjj.R;
import com.quanovik.gjj.ui.more.LoginActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Shared steps of the app's tests: the stand-in server, waiting for replies, logging in. */
public abstract class AppTest {
	/**
	 * Replaced before every test by startServer, so handlers a test registers, as
	 * answerWithErrorPage does, last only until the next test's reset.
	 */
	protected StandInServer server;

	@Before
	public void startServer() {
		server = StandInServer.startForApp();
		server.reset();
	}

	/** Runs the main looper until cond holds (replies from the server land there). */
	protected void idleUntil(BooleanSupplier cond) {
		// The deadline is wall-clock time, and the do-while idles and checks cond at least once,
		// so a condition that is already true returns without sleeping.
		long end = System.currentTimeMillis() + 15000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				// The short sleep lets background threads post their replies before the next idle;
				// an interrupt is rethrown unchecked so the test fails instead of looping on.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("timed out waiting");
	}

	/** Waits for a toast and returns its text. */
	protected String awaitToast() {
		// Clearing first keeps a toast left over from an earlier step from counting as the answer.
		ShadowToast.reset();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup drives the screen through create, start, resume and visible before returning it.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void clickItem(AdapterView<?> list, int position) {
		// The row is built straight from the adapter and the position doubles as the id, so no
		// layout pass is needed for the click listener to fire.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Logs in through the login screen, as a user does. */
	protected LoginActivity login(String account, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_account, account);
		type(login, R.id.login_password, password);
		// Only a toast from this attempt may end the wait below.
		ShadowToast.reset();
		login.findViewById(R.id.login_btn).performClick();
		// Success shows as the screen finishing and failure as a toast; the activity is returned
		// either way so the caller can tell which happened.
		idleUntil(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return login;
	}

	protected void loginAsZhang() {
		login("530102198503122017", "123456");
	}

	protected static Intent next(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so each call yields the next
		// screen started, or null once none remain.
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static View view(Activity activity, int id) {
		return activity.findViewById(id);
	}

	/** Until the next test, the server answers api with an error page instead of JSON. */
	protected void answerWithErrorPage(String api) {
		// The reply carries an HTML content type and body, so the screen receives text that is not
		// JSON.
		server.handle(api, call -> StandInServer.Raw.of("text/html;charset=UTF-8",
				"<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8)));
	}

	/** Drags v from fromY in ten moves of step pixels and lets go, as a user pulls a list. */
	protected static void drag(View v, float fromY, float step) {
		// All events share the down time t and are spaced 10 ms apart, ending at t + 120; fromY 10
		// with step 40 ends the finger at 410, and a negative step drags upward.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + i * step, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, fromY + 10 * step, 0));
	}

	/** Waits for the screen to open LoginActivity, then backs out of it as the user does. */
	protected void backOutOfLogin(ActivityController<? extends Activity> screen) {
		Intent[] login = new Intent[1];
		// A one-element array holds the intent because the lambda cannot assign a local; reading
		// it also takes it off the shadow's queue.
		idleUntil(() -> (login[0] = next(screen.get())) != null);
		assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
		// Pausing before the result and resuming after it follows the order in which Android
		// delivers onActivityResult to a screen coming back to the front.
		screen.pause();
		shadowOf(screen.get()).receiveResult(login[0], Activity.RESULT_CANCELED, null);
		screen.resume();
	}

	/** The device loses its network connection. */
	protected static void goOffline() {
		// With no active network info, ConnectivityManager reports no connection to any code that
		// asks.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}
}
