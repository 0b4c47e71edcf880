package com.quanovik.gjj;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hxyd.kmgjj.R;

/**
 * 广告图片链接：在 WebView 中打开 contentlink
 */
public class ImgwebActivity extends TitledActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		((ViewGroup) findViewById(R.id.header_title).getParent().getParent()).addView(webView);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("contentlink"));
	}
}
