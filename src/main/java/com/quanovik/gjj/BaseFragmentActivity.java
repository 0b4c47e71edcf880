/*
 * Gives screens that host support fragments the same setup as the plain base screen. Each has its
 * own request queue, created in onCreate and stopped in onDestroy, plus the process-wide image
 * loader.
 */
package com.quanovik.gjj;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 带 Fragment 的页面基类：请求队列与图片加载
 */
public class BaseFragmentActivity extends SherlockFragmentActivity {
	/**
	 * Null until super.onCreate has run.
	 */
	protected RequestQueue queue;
	protected ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		queue = Volley.newRequestQueue(this);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	protected void onDestroy() {
		// the queue's dispatcher threads end with the screen
		queue.stop();
		super.onDestroy();
	}
}
