/*
 * Confirmation dialog shown before dialing a number. show() stores the number in the fragment
 * arguments; onCreateDialog reads it back and builds an alert whose positive button opens the
 * dialer.
 */
package com.quanovik.gjj.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * 拨打电话确认对话框
 */
public class CallDialogFragment extends DialogFragment {

	public static void show(FragmentActivity activity, String tel) {
		CallDialogFragment fragment = new CallDialogFragment();
		// The number goes through arguments rather than a field so that it is kept when the
		// framework recreates the fragment, because arguments are restored with it.
		Bundle args = new Bundle();
		args.putString("tel", tel);
		fragment.setArguments(args);
		fragment.show(activity.getSupportFragmentManager(), "call");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String tel = getArguments().getString("tel");
		return new AlertDialog.Builder(getActivity()).setTitle("拨打电话").setMessage(tel)
				.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_DIAL only opens the dialer with the number filled in; the user
						// still places the call.
						startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
					}
				}).setNegativeButton("取消", null).create();
	}
}
