package com.quanovik.gjj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hxyd.kmgjj.R;

/**
 * 只有公共标题栏的页面：标题取自 titleId（字符串资源）或 title，带返回与首页
 */
public class TitledActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_titled);
		TextView headertitle = (TextView) findViewById(R.id.header_title);
		Intent intent = getIntent();
		if (intent.getIntExtra("titleId", 0) != 0) {
			headertitle.setText(intent.getIntExtra("titleId", 0));
		} else {
			headertitle.setText(intent.getStringExtra("title"));
		}
		findViewById(R.id.header_icon_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
		findViewById(R.id.header_icon_home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TitledActivity.this, MainActivity.class));
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
	}
}
