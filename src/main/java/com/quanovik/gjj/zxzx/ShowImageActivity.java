package com.quanovik.gjj.zxzx;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanovik.gjj.BaseActivity;
import com.hxyd.kmgjj.R;

import java.util.ArrayList;

/**
 * 查看图片：image_urls 中的图片逐张滑动查看，从第 position 张开始，点击图片返回
 */
public class ShowImageActivity extends BaseActivity {
	private ArrayList<String> imageUrls;
	private TextView indexView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_show_image);
		imageUrls = getIntent().getStringArrayListExtra("image_urls");
		indexView = (TextView) findViewById(R.id.show_image_index);
		ViewPager pager = (ViewPager) findViewById(R.id.show_image_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageUrls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ShowImageActivity.this);
				imageLoader.displayImage(imageUrls.get(position), image);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		int position = getIntent().getIntExtra("position", 0);
		pager.setCurrentItem(position);
		showIndex(pager.getCurrentItem());
	}

	private void showIndex(int position) {
		indexView.setText((position + 1) + "/" + imageUrls.size());
	}
}
