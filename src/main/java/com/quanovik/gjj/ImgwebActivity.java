/*
 * Opens the URL passed as "contentlink" in a WebView placed under the titled screen's header. It
 * shows the page's own title only when no "title" extra was given.
 */
package com.quanovik.gjj;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.hxyd.kmgjj.R;

/**
 * 广告图片链接：在 WebView 中打开 contentlink；未传入标题时标题栏显示网页自身的标题
 */
public class ImgwebActivity extends TitledActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		((ViewGroup) findViewById(R.id.header_title).getParent().getParent()).addView(webView);
		// With a client set, links followed in the page load inside this WebView instead of
		// another app.
		webView.setWebViewClient(new WebViewClient());
		final TextView headertitle = (TextView) findViewById(R.id.header_title);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Only the "title" extra is checked, so a screen opened with just titleId still
				// has its header replaced by the page title.
				if (getIntent().getStringExtra("title") == null) {
					headertitle.setText(title);
				}
			}
		});
		webView.loadUrl(getIntent().getStringExtra("contentlink"));
	}
}
