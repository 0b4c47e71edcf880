/*
 * Shows one answer: the question title from the intent, prefixed with "问：", and the HTML content
 * rendered in a WebView. Page scripts get a bridge named android that can open ShowImageActivity
 * for a set of image URLs and read the screen size kept in GjjApplication. A progress indicator is
 * shown at the end of onCreate and closed when the WebView reports a finished page. The back key
 * first walks the WebView history before leaving the screen.
 */
package com.quanovik.gjj.ui.gjj;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanovik.gjj.BaseActivity;
import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.MainActivity;
import com.quanovik.gjj.utils.Log;
import com.quanovik.gjj.utils.StringUtil;
import com.quanovik.gjj.view.ProgressHUD;
import com.quanovik.gjj.zxzx.ShowImageActivity;
import com.hxyd.kmgjj.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 公积金手机版专用(无标题)
 * 资讯详情类
 * 继承自BaseActivity
 *
 */
public class YwzxDetailActivity extends BaseActivity {
	public static final String TAG = "YwzxsubActivity";
	// 头部
	@ViewInject(R.id.header_icon_back)
	private ImageView headerback;
	@ViewInject(R.id.header_icon_home)
	private ImageView headerhome;
	@ViewInject(R.id.header_title)
	private TextView headertitle;
	private WebView webView;
	private TextView title_head;
	private String title, headtitle;
	private String contentHtml;
	protected ProgressHUD mProgressHUD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置不需要标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// 设置布局内容
		setContentView(R.layout.activity_ywzxdetail);
		ViewUtils.inject(this);
		webView = (WebView) findViewById(R.id.newsWebView);
		title_head = (TextView) findViewById(R.id.title_head);
		// 获取Intent
		Intent intent = getIntent();
		// 获取标题还有内容
		title = intent.getStringExtra("title");
		contentHtml = intent.getStringExtra("contentHtml");
		Log.i("TAG", "contentHtml = = " + contentHtml);
		headtitle = intent.getStringExtra("head");
		headertitle.setText(headtitle);
		title_head.setText("问：" + title);
		headerback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YwzxDetailActivity.this.finish();
				YwzxDetailActivity.this.overridePendingTransition(
						R.anim.in_from_left, R.anim.out_to_right);
			}
		});
		headerhome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击进入主页
				Intent i = new Intent(YwzxDetailActivity.this,
						MainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		});
		// With a null base URL the HTML is loaded from the string itself; the settings below are
		// applied to the same WebView after this call.
		webView.loadDataWithBaseURL(null, contentHtml, "text/html", "utf-8",
				null);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setSupportZoom(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.freeMemory();
		webView.getSettings().setJavaScriptEnabled(true);
		// Exposes WebAppInterface to page JavaScript as window.android; only its
		// @JavascriptInterface methods are callable from scripts.
		webView.addJavascriptInterface(new WebAppInterface(this), "android");
		//设置是否允许在js中开启允许打开新窗口属性
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDomStorageEnabled(true);// 设置适应Html5
		webView.getSettings().setLoadsImagesAutomatically(true); // 设置这个属性是true使页面支持图片
		webView.requestFocus(); // 使页面获取焦点，防止链接无效
		webView.setWebViewClient(new WebViewClient() { // 设置为自己的浏览器打开
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// Every link is loaded inside this WebView and true is returned, so no
						// external browser handles it.
						view.loadUrl(url);
						return true;
					}
					
					@Override
	                public void onPageStarted(WebView view, String url, Bitmap favicon) {
	                    super.onPageStarted(view, url, favicon);
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						// Ends the progress that onCreate shows as its last step; this runs for
						// every finished page, including followed links.
						mProgressHUD.dismiss();
						super.onPageFinished(view, url);
					}
					
					@Override
					public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
					 super.onReceivedSslError(view, handler, error); // 证书无效时取消加载
					}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override   
            public void onProgressChanged(WebView view, int newProgress) {   
                super.onProgressChanged(view, newProgress);
            }   
		});
		// Shown after the load has been started; the dismissal in onPageFinished comes later.
		mProgressHUD = ProgressHUD.show(this, "请稍候...", true, true, null);
	}

	// 设置回退
	// 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed while the WebView has history; other keys, and back with no history, go
		// to the default handling, which closes the screen on back.
		if ((webView.canGoBack()) && (keyCode == KeyEvent.KEYCODE_BACK)) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Bridge object for page scripts; its context is only used to target ShowImageActivity, while
	 * the intent itself is started by the enclosing activity.
	 */
	class WebAppInterface {  
	    private Context context;  
	  
	    public WebAppInterface(Context context) {  
	        this.context = context;  
	    }  
	  
	    @JavascriptInterface
	    public void openImage(String img,String ads) {
	    	// img is turned into a list of image URLs by StringUtil, and image_index, computed by
	    	// StringUtil.sIndexofss from img and ads, is passed as the position to start on.
	    	String[] imgUrl = StringUtil.strToSubArray(img);
	    	ArrayList<String> image_urls = StringUtil.toArray(imgUrl);
	    	int image_index = StringUtil.sIndexofss(img, ads);
    		Intent intent = new Intent();
    		intent.putStringArrayListExtra("image_urls", image_urls);
    		intent.putExtra("position", image_index);
    		intent.setClass(context, ShowImageActivity.class);
    		startActivity(intent);
	    }

	    @JavascriptInterface
	    public double getscreenInches() {
			System.out.println("getscreenInches-------被调用");
	    	// Gives page scripts the screenInches value held by GjjApplication.
	    	return GjjApplication.getInstance().screenInches;
	    }
	    
	}
}
