package com.quanovik.gjj.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 网络连接检查
 */
public class ConnectionChecker {
	private Context context;

	public ConnectionChecker(Context context) {
		this.context = context;
	}

	/** 有网络时为 true，否则提示并返回 false。提取页在工作线程中调用，提示交给主线程显示 */
	public boolean Check() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, "网络连接不可用，请检查网络设置！", Toast.LENGTH_SHORT).show();
			}
		});
		return false;
	}
}
