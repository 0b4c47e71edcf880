/*
 * Sets up a screen that has only the shared header: it hides the action bar, takes the title from
 * the intent and wires the back and home icons. Subclasses add their content after super.onCreate.
 */
package com.quanovik.gjj;

import android.app.Activity;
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
		// A titleId of 0, which is also the value when the extra is absent, means no string
		// resource, so the plain "title" extra is used instead.
		if (intent.getIntExtra("titleId", 0) != 0) {
			headertitle.setText(intent.getIntExtra("titleId", 0));
		} else {
			headertitle.setText(intent.getStringExtra("title"));
		}
		initHeader(this);
	}

	/** 公共标题栏：返回关闭本页，首页回到 MainActivity */
	public static void initHeader(final Activity activity) {
		// The activity's layout must contain both header icons; without them findViewById gives
		// null and this call fails.
		activity.findViewById(R.id.header_icon_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
				activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
		activity.findViewById(R.id.header_icon_home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Home starts MainActivity without finishing the current screen.
				activity.startActivity(new Intent(activity, MainActivity.class));
				activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
	}
}
