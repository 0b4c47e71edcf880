/*
 * Shows a grouped list of account, settings, news, sharing, cache and feedback rows, and opens a
 * matching screen or action when a row is tapped. getData builds the sections with a string id on
 * each row, and the click listener picks its branch by that id. This dispatch does not use the
 * row's position. A Handler on the UI thread runs all list rebuilds: REFRESH replaces the adapter
 * with fresh data, and CLEAN_CACHE clears the internal cache and then queues a REFRESH. onResume
 * queues a refresh so the login row and cache size are re-read every time the screen comes back.
 */
package com.quanovik.gjj.ui.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.quanovik.gjj.BaseFragmentActivity;
import com.quanovik.gjj.Constant;
import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.adapter.MoreAdapter;
import com.quanovik.gjj.bean.more.MoreBean;
import com.quanovik.gjj.bean.more.MorelistBean;
import com.quanovik.gjj.ui.xwdt.XwdtActivity;
import com.quanovik.gjj.utils.DataCleanManager;
import com.hxyd.kmgjj.R;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * 更多
 */
public class MoreActivity extends BaseFragmentActivity implements Constant {
	public static final String TAG = "MoreActivity";
	private PinnedHeaderListView mListView;
	/**
	 * 退出登录
	 */
	public static final int LOGOUT = 0x02;
	/**
	 * Message codes for the handler; each must have a distinct value so the switch in
	 * handleMessage can tell them apart.
	 */
	public static final int REFRESH = 0x01;
	// 清除缓存
	public static final int CLEAN_CACHE = 0x03;

	private MoreAdapter mAdapter;
	/**
	 * Sections from the latest getData call; the click listener reads rows from it by section and
	 * position, so it must hold the same data the current adapter shows.
	 */
	private List<MoreBean> mList;
	/**
	 * Cache size text for the clear-cache row, filled in by getData before the rows are built.
	 */
	private String cacheSize = "";

	/**
	 * Only sends REFRESH, so posting it queues the rebuild behind whatever the handler is already
	 * processing.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			handler.sendEmptyMessage(REFRESH);
		}

	};

	/**
	 * Created without an explicit Looper, so it binds to the thread that builds the activity, the
	 * UI thread, where adapter and view changes must happen.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				// A new adapter is built instead of reusing the old one because getData replaces
				// mList with new objects each time.
				mAdapter = new MoreAdapter(MoreActivity.this, getData());
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;
			case CLEAN_CACHE:
				// Cleaning runs on the UI thread before the refresh; posting the runnable queues
				// the rebuild so the new, smaller cache size is read afterwards.
				DataCleanManager.cleanInternalCache(MoreActivity.this);
				handler.post(runnable);
				Toast.makeText(MoreActivity.this, "缓存清理成功", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.more);
		mListView = (PinnedHeaderListView) findViewById(R.id.lv_more_list);

		// Section headers scroll with the list instead of sticking to the top.
		mListView.setPinHeaders(false);
		// Initial build; onResume also posts a refresh, so on first launch the list is built
		// twice.
		mAdapter = new MoreAdapter(this, getData());
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		mListView
				.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

					@Override
					public void onSectionClick(AdapterView<?> adapterView, View view,
							int section, long id) {

					}

					@Override
					public void onItemClick(AdapterView<?> adapterView, View view,
							int section, int position, long id) {
						// Each branch matches one id set in getData; a row whose id matches no
						// branch does nothing. For 001, an empty decrypted user id opens the login
						// screen sliding up from the bottom, otherwise the user dialog is shown.
						if (mList.get(section).getMorelist().get(position).getId().equals("001")) {//点击头像
							if (GjjApplication.getInstance().aes.decrypt(GjjApplication.getInstance().getUserId_2()).equals("")) {
								Intent intent = new Intent(MoreActivity.this,LoginActivity.class);
								startActivity(intent);
								overridePendingTransition(R.anim.bottom_to_top, 0);
							} else {
								UserDialogFragment.show(MoreActivity.this);
							}
						} else if (mList.get(section).getMorelist()
								.get(position).getId().equals("002")) {
							
							// When hasUserId() returns true the login screen opens; otherwise the
							// message settings screen opens with the row title.
							if(GjjApplication.getInstance().hasUserId()){//未登录
								Intent intent_login = new Intent(MoreActivity.this,
										LoginActivity.class);
								startActivity(intent_login);
								overridePendingTransition(R.anim.bottom_to_top, 0);
							}else{
							
							//消息设置
							Intent intent = new Intent(MoreActivity.this,
									MessagesetActivity.class);
							// The row's displayed title is passed as the "title" extra for the
							// next screen to show.
							intent.putExtra("title", mList.get(section).getMorelist()
									.get(position).getTitle());
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_right,
									R.anim.out_to_left);
							}

						} else if (mList.get(section).getMorelist()
								.get(position).getId().equals("003")) {
							//摇一摇
							Intent intent = new Intent(MoreActivity.this,
									ShakeActivity.class);
							intent.putExtra("title", mList.get(section).getMorelist()
									.get(position).getTitle());
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_right,
									R.anim.out_to_left);
						} else if (mList.get(section).getMorelist()
								.get(position).getId().equals("004")) {
							//新浪微博
							Intent intent = new Intent(MoreActivity.this,
									WeiboActivity.class);
							// Rows 004 and 005 start the same activity; only the "title" extra
							// differs between them.
							intent.putExtra("title", mList.get(section).getMorelist()
									.get(position).getTitle());
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_right,
									R.anim.out_to_left);
						} else if (mList.get(section).getMorelist()
								.get(position).getId().equals("005")) {
							//腾讯微博
							Intent intent = new Intent(MoreActivity.this,
									WeiboActivity.class);
							intent.putExtra("title", mList.get(section).getMorelist()
									.get(position).getTitle());
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_right,
									R.anim.out_to_left);
						} else if (mList.get(section).getMorelist()
								.get(position).getId().equals("006")) {
							
							//意见反馈
							Intent intent = new Intent(MoreActivity.this,
									SuggestionActivity.class);
							// Passes a string resource id under "titleId" rather than the text
							// itself.
							intent.putExtra("titleId", R.string.more_yjfk);
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_right,
									R.anim.out_to_left);
						} else if (mList.get(section).getMorelist()
								.get(position).getId().equals("007")) {
							//版本更新
							Intent intent = new Intent(MoreActivity.this,
									VersionActivity.class);
							intent.putExtra("titleId", R.string.more_bbgx);
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_right,
									R.anim.out_to_left);
						} else if (mList.get(section).getMorelist()
								.get(position).getId().equals("008")) {
							//新闻动态
							Intent intent = new Intent(MoreActivity.this,
									XwdtActivity.class);
							// Starts without any extra, unlike the other rows.
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_right,
									R.anim.out_to_left);
						} else if (mList.get(section).getMorelist()
								.get(position).getId().equals("009")) {
							// 清除缓存
							showCleanCacheDialog();
						}

					}

				});
	}

	/**
	 * Reads the cache size, then builds six sections titled "1" to "6" in display order, stores
	 * them in mList and returns the same list. The ids appear in the order 001, 002, 003, 008,
	 * 004, 005, 009, 006, 007, which is why clicks dispatch by id.
	 */
	private List<MoreBean> getData() {
		try {
			// On any exception a toast is shown and "0KB" is used, so the cache row still gets a
			// value.
			cacheSize = DataCleanManager.getTotalCacheSize(this);
		} catch (Exception e) {
			Toast.makeText(this, "获取缓存大小发生错误！", Toast.LENGTH_SHORT).show();
			cacheSize = "0KB";
		}
		mList = new ArrayList<MoreBean>();
		MoreBean mBean = new MoreBean();
		mBean.setTitle("1");
		List<MorelistBean> list = new ArrayList<MorelistBean>();
		MorelistBean bean = new MorelistBean();
		bean.setId("001");
		// The user id is decrypted once for the check and again for the title; a non-empty result
		// is shown as the row title in place of the login prompt.
		if(GjjApplication.getInstance().aes.decrypt(GjjApplication.getInstance().getUserId_2()).equals("")){
			bean.setTitle("登录");
		}else{
			bean.setTitle(GjjApplication.getInstance().aes.decrypt(GjjApplication.getInstance().getUserId_2()));
		}
		bean.setInfo("");
		bean.setImage(R.drawable.ic_more_user);
		list.add(bean);
		mBean.setMorelist(list);
		mList.add(mBean);

		List<MorelistBean> list1 = new ArrayList<MorelistBean>();
		MoreBean mBean1 = new MoreBean();
		mBean1.setTitle("2");
		MorelistBean bean1 = new MorelistBean();
		bean1.setId("002");
		bean1.setTitle("消息设置");
		bean1.setInfo("");
		bean1.setImage(R.drawable.ic_more_setting);
		list1.add(bean1);
		MorelistBean bean2 = new MorelistBean();
		bean2.setId("003");
		bean2.setTitle("摇一摇");
		bean2.setInfo("");
		bean2.setImage(R.drawable.ic_more_shake);
		list1.add(bean2);
		mBean1.setMorelist(list1);
		mList.add(mBean1);

		MoreBean mBean2 = new MoreBean();
		mBean2.setTitle("3");
		List<MorelistBean> list2 = new ArrayList<MorelistBean>();
		MorelistBean bean4 = new MorelistBean();
		bean4.setId("008");
		bean4.setTitle("新闻动态");
		bean4.setInfo("");
		bean4.setImage(R.drawable.ic_more_news);
		list2.add(bean4);
		mBean2.setMorelist(list2);
		mList.add(mBean2);

		MoreBean mBean3 = new MoreBean();
		mBean3.setTitle("4");
		List<MorelistBean> list3 = new ArrayList<MorelistBean>();
		MorelistBean bean5 = new MorelistBean();
		bean5.setId("004");
		bean5.setTitle("新浪微博");
		bean5.setInfo("");
		bean5.setImage(R.drawable.ic_more_sina);
		list3.add(bean5);
		MorelistBean bean6 = new MorelistBean();
		bean6.setId("005");
		bean6.setTitle("腾讯微博");
		bean6.setInfo("");
		bean6.setImage(R.drawable.ic_more_qq);
		list3.add(bean6);
		mBean3.setMorelist(list3);
		mList.add(mBean3);

		MoreBean mBean4 = new MoreBean();
		mBean4.setTitle("5");
		List<MorelistBean> list4 = new ArrayList<MorelistBean>();
		MorelistBean bean7 = new MorelistBean();
		bean7.setId("009");
		bean7.setTitle("清除缓存");
		// The only row whose info text is not empty; it shows the size read at the top of this
		// method.
		bean7.setInfo(cacheSize);
		bean7.setImage(R.drawable.ic_more_clean);
		list4.add(bean7);
		mBean4.setMorelist(list4);
		mList.add(mBean4);
		

		MoreBean mBean5 = new MoreBean();
		mBean5.setTitle("6");
		List<MorelistBean> list5 = new ArrayList<MorelistBean>();
		MorelistBean bean8 = new MorelistBean();
		bean8.setId("006");
		bean8.setTitle("意见反馈");
		bean8.setInfo("");
		bean8.setImage(R.drawable.ic_more_suggestion);
		list5.add(bean8);
		MorelistBean bean9 = new MorelistBean();
		bean9.setId("007");
		bean9.setTitle("版本更新");
		bean9.setInfo("");
		bean9.setImage(R.drawable.ic_more_update);
		list5.add(bean9);
		mBean5.setMorelist(list5);
		mList.add(mBean5);

		return mList;
	}

	// 显示清除缓存提示
	private void showCleanCacheDialog() {
		// The builder is tied to this activity so the dialog appears over it.
		AlertDialog.Builder builder = new AlertDialog.Builder(MoreActivity.this);
		builder.setTitle("提示");
		builder.setMessage("是否要清除缓存？");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Cleaning goes through the handler so that clearing and the following
						// refresh run in order on the UI thread.
						handler.sendEmptyMessage(CLEAN_CACHE);
					}
				});
		// Back presses and outside touches do not close the dialog; only the two buttons do.
		builder.setCancelable(false);
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Consumes the search key so it has no effect while the dialog is open; returning
				// false for every other key leaves normal handling in place.
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false; // 默认返回 false
				}
			}

		});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	@Override
	protected void onResume() {
		// The refresh is only queued here, so it runs after resuming finishes and picks up any
		// login change made in the screens started from this list.
		handler.post(runnable);
		super.onResume();
	}

}
