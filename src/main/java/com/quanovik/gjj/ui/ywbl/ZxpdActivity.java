package com.quanovik.gjj.ui.ywbl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanovik.gjj.BaseFragmentActivity;
import com.quanovik.gjj.RequestClass;
import com.quanovik.gjj.TitledActivity;
import com.quanovik.gjj.adapter.WdpdAdapter;
import com.quanovik.gjj.bean.ywbl.QueueCurStateBean;
import com.quanovik.gjj.bean.ywbl.QueueDetailBean;
import com.quanovik.gjj.bean.ywbl.WdpdBean;
import com.hxyd.kmgjj.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线排队：排队取号（PdqhFragment）与我的排队两页
 */
public class ZxpdActivity extends BaseFragmentActivity {

	/** PdqhFragment 的 Handler */
	private Handler mHandler;

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_zxpd);
		((TextView) findViewById(R.id.header_title)).setText(getIntent().getIntExtra("titleId", R.string.gryw_zxpd));
		TitledActivity.initHeader(this);
		final ViewPager pager = (ViewPager) findViewById(R.id.zxpd_pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return position == 0 ? new PdqhFragment() : new WdpdFragment();
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		int[] tabs = { R.id.zxpd_tab_pdqh, R.id.zxpd_tab_wdpd };
		for (int i = 0; i < tabs.length; i++) {
			final int page = i;
			findViewById(tabs[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(page);
				}
			});
		}
		pager.setCurrentItem(getIntent().getIntExtra("page", 0));
	}

	// 未登录就从登录页返回时回到排队取号，否则我的排队刷新会再次打开登录页
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RequestClass.LOGIN_OK && resultCode != RequestClass.LOGIN_OK) {
			((ViewPager) findViewById(R.id.zxpd_pager)).setCurrentItem(0);
		}
	}

	/**
	 * 我的排队：本人今日的排队号，排队中的可刷新
	 */
	public static class WdpdFragment extends Fragment implements WdpdAdapter.OnUpdateListener {
		private ListView mListView;
		private TextView tips;
		private List<QueueDetailBean> mList;
		private WdpdAdapter mAdapter;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_wdpd, container, false);
			mListView = (ListView) view.findViewById(R.id.lv_wdpd);
			tips = (TextView) view.findViewById(R.id.wdpd_tips);
			return view;
		}

		@Override
		public void setUserVisibleHint(boolean isVisibleToUser) {
			super.setUserVisibleHint(isVisibleToUser);
			if (isVisibleToUser && isResumed()) {
				load();
			}
		}

		@Override
		public void onResume() {
			super.onResume();
			if (getUserVisibleHint()) {
				load();
			}
		}

		/** 本人的排队号 */
		private void load() {
			request("10108", new HashMap<String, String>(), new RequestClass.CallBack() {
				@Override
				public void CallBack(String return_string) {
					WdpdBean bean = new Gson().fromJson(return_string, WdpdBean.class);
					tips.setText(bean.getTips());
					mList = bean.getQueuelist();
					mAdapter = new WdpdAdapter(getActivity(), mList);
					mAdapter.setOnUpdateListener(WdpdFragment.this);
					mListView.setAdapter(mAdapter);
				}
			});
		}

		/** 刷新一个排队号的状态 */
		@Override
		public void getUpdate(int position) {
			final QueueDetailBean ticket = mList.get(position);
			Map<String, String> params = new HashMap<String, String>();
			params.put("websitecode", ticket.getWebsitecode());
			params.put("ticketNo", ticket.getTicketNo());
			request("10109", params, new RequestClass.CallBack() {
				@Override
				public void CallBack(String return_string) {
					QueueCurStateBean state = new Gson().fromJson(return_string, QueueCurStateBean.class);
					ticket.setStatus(state.getStatus());
					ticket.setWaitno(state.getWaitno());
					ticket.setCurtime(state.getCurtime());
					mAdapter.notifyDataSetChanged();
				}
			});
		}

		private void request(String api, Map<String, String> params, RequestClass.CallBack callBack) {
			RequestClass.RequestDataTq(getActivity(), "http://app.gjj.example/YDAPP/appapi" + api + ".json", "5516",
					((ZxpdActivity) getActivity()).queue, params, null, callBack);
		}
	}
}
