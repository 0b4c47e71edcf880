/*
 * Asks the signed-in user, named by the decrypted user name in the title, whether to log out.
 * Confirming clears the application's user and session, empties spn_user, and broadcasts the login
 * action with login=false. It then recreates the host activity so that it redraws as signed out.
 */
package com.quanovik.gjj.ui.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.quanovik.gjj.GjjApplication;

/**
 * 已登录用户：确认后退出登录，清除用户状态
 */
public class UserDialogFragment extends DialogFragment {
	public static final String TAG = "UserDialogFragment";

	public static void show(FragmentActivity activity) {
		// Tagged with TAG in the host's support fragment manager.
		new UserDialogFragment().show(activity.getSupportFragmentManager(), TAG);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		GjjApplication app = GjjApplication.getInstance();
		return new AlertDialog.Builder(getActivity())
				.setTitle(app.aes.decrypt(app.getUserName()))
				.setMessage("是否退出登录？")
				.setPositiveButton("退出登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						logout();
					}
				})
				.setNegativeButton("取消", null).create();
	}

	private void logout() {
		FragmentActivity activity = getActivity();
		// Empty strings, not nulls, mark the signed-out state in the application.
		GjjApplication.getInstance().setUser("", "", "", "", "", "");
		GjjApplication.getInstance().setSessionCookie("");
		activity.getSharedPreferences("spn_user", Context.MODE_PRIVATE).edit().clear().commit();
		Intent broadcast = new Intent("android.intent.action.loginsuccess");
		broadcast.putExtra("login", false);
		activity.sendBroadcast(broadcast);
		// 先移除本对话框，再重建页面，按新的登录状态显示
		dismiss();
		// Runs the pending dismiss at once, so the dialog is gone before recreate and is not
		// restored into the rebuilt activity.
		activity.getSupportFragmentManager().executePendingTransactions();
		activity.recreate();
	}
}
