package com.quanovik.gjj.zxzx;

import android.os.Bundle;
import android.widget.ImageView;

import com.quanovik.gjj.BaseActivity;

import java.util.ArrayList;

/**
 * 查看图片：image_urls 中第 position 张
 */
public class ShowImageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		ImageView image = new ImageView(this);
		setContentView(image);
		ArrayList<String> urls = getIntent().getStringArrayListExtra("image_urls");
		imageLoader.displayImage(urls.get(getIntent().getIntExtra("position", 0)), image);
	}
}
