package com.quanovik.gjj.ui.gjj;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanovik.gjj.adapter.YwzxydAdapter;
import com.quanovik.gjj.bean.gjj.YwzxydBean;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * 业务咨询引导的一个步骤：该步骤的引导列表
 */
public class YwzxydFragment extends Fragment {

	public static YwzxydFragment newInstance(List<YwzxydBean> list, int position) {
		YwzxydFragment fragment = new YwzxydFragment();
		Bundle args = new Bundle();
		args.putSerializable("list", new ArrayList<YwzxydBean>(list));
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		List<YwzxydBean> list = (List<YwzxydBean>) getArguments().getSerializable("list");
		PinnedHeaderListView listView = new PinnedHeaderListView(getActivity());
		listView.setAdapter(new YwzxydAdapter(getActivity(),
				list.get(getArguments().getInt("position")).getGuiderelation()));
		return listView;
	}
}
