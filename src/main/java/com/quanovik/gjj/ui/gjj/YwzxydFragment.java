/*
 * Shows one consultation guide step as a pinned-header list. newInstance packs the whole list of
 * steps and an index into the arguments. onCreateView picks that step's guide entries for
 * YwzxydAdapter. A row click on a non-leaf child turns its JSON childrenArray into a dialog
 * listing each sub-item's detail.
 */
package com.quanovik.gjj.ui.gjj;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quanovik.gjj.adapter.YwzxydAdapter;
import com.quanovik.gjj.bean.gjj.ChildrenBean;
import com.quanovik.gjj.bean.gjj.GuiderelationBean;
import com.quanovik.gjj.bean.gjj.YwzxydBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * 业务咨询引导的一个步骤：该步骤的引导列表；点击非叶子节点显示其下级列表
 */
public class YwzxydFragment extends Fragment {

	public static YwzxydFragment newInstance(List<YwzxydBean> list, int position) {
		YwzxydFragment fragment = new YwzxydFragment();
		Bundle args = new Bundle();
		// The list is copied into an ArrayList so that putSerializable gets a Serializable list
		// whatever List the caller passed. The arguments survive fragment recreation.
		args.putSerializable("list", new ArrayList<YwzxydBean>(list));
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		List<YwzxydBean> list = (List<YwzxydBean>) getArguments().getSerializable("list");
		// position must be a valid index into the list of steps, or get throws
		// IndexOutOfBoundsException.
		final List<GuiderelationBean> guides = list.get(getArguments().getInt("position")).getGuiderelation();
		PinnedHeaderListView listView = new PinnedHeaderListView(getActivity());
		listView.setAdapter(new YwzxydAdapter(getActivity(), guides));
		listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
				ChildrenBean child = guides.get(section).getChildren().get(position);
				// Leaf rows, and non-leaf rows with no childrenArray, are ignored; only an
				// isleafflg of "0" opens the dialog.
				if (!"0".equals(child.getIsleafflg()) || child.getChildrenArray() == null) {
					return;
				}
				StringBuilder details = new StringBuilder();
				try {
					JSONArray sub = new JSONArray(child.getChildrenArray());
					for (int i = 0; i < sub.length(); i++) {
						// Example: [{"detail":"A"},{"detail":"B"}] builds "A\nB". An element
						// without detail adds an empty segment, because optString returns "" for a
						// missing key.
						details.append(i > 0 ? "\n" : "").append(sub.getJSONObject(i).optString("detail"));
					}
				} catch (JSONException e) {
					// On malformed JSON the dialog still opens, showing whatever details were
					// appended before the failure.
					e.printStackTrace();
				}
				new AlertDialog.Builder(getActivity()).setTitle(child.getDetail()).setMessage(details)
						.setPositiveButton("确定", null).show();
			}

			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
			}
		});
		return listView;
	}
}
