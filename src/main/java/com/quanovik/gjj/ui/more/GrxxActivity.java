/*
 * Shows the signed-in user's profile in the inherited info panel, and below it a two-row menu that
 * opens the password-change and phone-change pages. The menu labels and ENTRIES are parallel by
 * index. The profile text is rebuilt in onResume, so values written to the spn_user preferences by
 * those pages appear on return.
 */
package com.quanovik.gjj.ui.more;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.hxyd.kmgjj.R;
import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.ui.wkf.WkfListActivity;

/**
 * 个人信息：登录用户的资料，及公积金密码修改、手机号变更入口
 */
public class GrxxActivity extends WkfListActivity {
	/**
	 * Rows are matched to targets by position, so this order must follow the label array built in
	 * onCreate.
	 */
	private static final Class<?>[] ENTRIES = { RepasswordActivity.class, TelbgActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderTitle(R.string.my_grxx);
		info.setVisibility(View.VISIBLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new String[] { getString(R.string.my_grxx_gjjmmxg), getString(R.string.my_grxx_jymmxg) }));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(GrxxActivity.this, ENTRIES[position]));
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
	}

	// 手机号变更后回到本页时刷新
	@Override
	protected void onResume() {
		super.onResume();
		GjjApplication app = GjjApplication.getInstance();
		SharedPreferences spn_user = getSharedPreferences("spn_user", MODE_PRIVATE);
		// The user name is held encrypted in the application and decrypted here; a missing
		// certinum or mobile shows as empty. Only an authflg of exactly "1" selects the advanced
		// level; any other value, null included, selects the normal one.
		info.setText("姓名：" + app.aes.decrypt(app.getUserName())
				+ "\n证件号码：" + spn_user.getString("certinum", "")
				+ "\n预留手机：" + spn_user.getString("mobile", "")
				+ "\n用户等级：" + getString("1".equals(app.getAuthflg()) ? R.string.my_user_level_advanced
						: R.string.my_user_level_normal));
	}
}
