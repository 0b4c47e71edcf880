/*
 * Shows a list of HkjhBean rows, passed in the Intent, in a PinnedHeaderListView whose section
 * headers stay pinned while scrolling, with a footer below the rows. The footer starts hidden.
 * onCreate posts message 1 to the handler, and the handler builds the adapter and then shows the
 * footer. Back finishes with a reverse slide, and home starts MainActivity.
 */
package com.quanovik.gjj.ui.dk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanovik.gjj.BaseFragmentActivity;
import com.quanovik.gjj.Constant;
import com.quanovik.gjj.MainActivity;
import com.quanovik.gjj.adapter.DktqhksshkjhAdapter;
import com.quanovik.gjj.bean.dk.HkjhBean;
import com.hxyd.kmgjj.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

@SuppressLint("HandlerLeak")
public class TqhksshkjhActivity extends BaseFragmentActivity implements Constant {
	public static final String TAG = "TqhksshkjhActivity";

	/**
	 * Filled in by ViewUtils.inject in onCreate, so these views are null before that call.
	 */
	@ViewInject(R.id.header_icon_home)
	private ImageView headerhome;
	@ViewInject(R.id.header_icon_back)
	private ImageView headerback;
	@ViewInject(R.id.header_title)
	private TextView headertitle;
	
	private DktqhksshkjhAdapter mAdapter;
	private PinnedHeaderListView mListView;
	private View footerView;
	private List<HkjhBean> mList;
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar is hidden because the layout has its own header with title, back and home
		// icons.
		getSupportActionBar().hide();
		setContentView(R.layout.activity_tqhkss_hkjh);
		ViewUtils.inject(this);
		headertitle.setText("还款计划");
		
		Intent intent = getIntent();
		mList = new ArrayList<HkjhBean>();
		// The caller must put a Serializable List of HkjhBean under "hkjhlist"; this reference is
		// what the handler later gives the adapter.
		mList = (List<HkjhBean>) intent.getSerializableExtra("hkjhlist");
		// The footer is hidden here and shown only once the adapter has been set.
		footerView = LayoutInflater.from(this).inflate(R.layout.footer_hkjh,null);
		footerView.setVisibility(View.GONE);
		
		headerback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		});

		headerhome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// MainActivity is started without finish(), so this screen stays in the back
				// stack.
				Intent i = new Intent(TqhksshkjhActivity.this, MainActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		});
		mListView = (PinnedHeaderListView) findViewById(R.id.lv_hkjh_list);
		mListView.setPinHeaders(true);
		mListView.setFocusable(false);
		// The footer is added before any adapter is set, which older ListView versions require for
		// addFooterView.
		mListView.addFooterView(footerView);
		// Message 1 is queued on the main looper, so adapter setup runs after onCreate returns.
		Message message = new Message();
		message.what = 1;
		handler.sendMessage(message);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			// Only code 1 is handled; other codes are ignored.
			case 1:
				mAdapter = new DktqhksshkjhAdapter(TqhksshkjhActivity.this, mList);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				footerView.setVisibility(View.VISIBLE);
				break;
			}
		};
	};
}
