/*
 * Builds a bottom tab bar from parallel arrays of fragments, titles and icons. When a tab is
 * checked, the matching fragment is swapped into the content area, and the first tab is checked at
 * start.
 */
package com.quanovik.gjj;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.hxyd.kmgjj.R;

/**
 * 首页：底部标签栏与各标签页
 */
public class MainActivity extends BaseFragmentActivity {

	/** 标签页、标题与图标一一对应：个人业务、便民服务、账户查询、我的 */
	private Fragment[] fragments = {
			new MainFragmentGryw(),
			new MainFragmentBmfw(),
			new MainFragmentZhcx(),
			new MainFragmentMyCenter(),
	};
	private int[] tabTitles = {
			R.string.main_gryw,
			R.string.main_bmfw,
			R.string.main_zhcx,
			R.string.main_my,
	};
	private int[] tabIcons = {
			R.drawable.tab_gryw,
			R.drawable.tab_bmfw,
			R.drawable.tab_zhcx,
			R.drawable.tab_my,
	};

	private RadioGroup tabs;
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_main);
		tabs = (RadioGroup) findViewById(R.id.main_tabs);
		// Index i addresses all three arrays, so titles and icons need at least as many entries as
		// there are fragments.
		for (int i = 0; i < fragments.length; i++) {
			RadioButton tab = (RadioButton) getLayoutInflater().inflate(R.layout.main_tab_button, tabs, false);
			// Ids are index + 1, and the listener subtracts 1 again; the third tab gets id 3 and
			// shows fragments[2].
			tab.setId(i + 1);
			tab.setText(tabTitles[i]);
			tab.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[i], 0, 0);
			tabs.addView(tab);
		}
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showTab(checkedId - 1);
			}
		});
		// Checking id 1 fires the listener, which shows fragments[0]. Because current starts at
		// -1, this first call is never skipped.
		tabs.check(1);
	}

	private void showTab(int index) {
		// RadioGroup.check reports the same tab twice
		if (index == current) {
			return;
		}
		current = index;
		// replace drops whatever fragment sat in main_content, while the fragment objects stay in
		// the array and are reused on later switches.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragments[index]).commit();
	}
}
