/*
 * Builds a grid screen of eight tiles from two parallel resource arrays and turns a tile tap into
 * the launch of a matching activity. onCreateView inflates the layout, has xUtils fill the
 * annotated view fields, sets the header title, and wires the header phone icon and the grid's
 * item listener. The item position is the shared key: it picks both the icon and label the adapter
 * shows and the switch branch that starts a screen. The arrays and the switch cases must therefore
 * stay in the same order. Every launch uses the same right-to-left slide, except LoginActivity,
 * which slides up from the bottom.
 */
package com.quanovik.gjj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanovik.gjj.adapter.MyTabsGridviewAdapter;
import com.quanovik.gjj.common.CallDialogFragment;
import com.quanovik.gjj.ui.dk.DktqhkssActivity;
import com.quanovik.gjj.ui.dk.HkssActivity;
import com.quanovik.gjj.ui.dk.LpcxActivity;
import com.quanovik.gjj.ui.gjj.YwznActivity;
import com.quanovik.gjj.ui.gjj.YwzxActivity;
import com.quanovik.gjj.ui.more.LoginActivity;
import com.quanovik.gjj.ui.wdcx.AreaActivity;
import com.quanovik.gjj.ui.xwdt.ContentDetailsActicity;
import com.hxyd.kmgjj.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

public class MainFragmentBmfw extends Fragment{
	/**
	 * Filled by ViewUtils.inject in onCreateView and null until then, so it must not be used
	 * before the view is inflated.
	 */
	@ViewInject(R.id.mfbmfw_gv)
	private GridView mGridView;
	
	@ViewInject(R.id.header_icon_tel)
	private ImageView header_icon_tel;
	@ViewInject(R.id.header_title)
	private TextView title;

	/**
	 * Tile icons by grid position: index i pairs with contents[i] and with case i of the click
	 * switch, so both arrays need the same length and order.
	 */
	int[] icons={
			R.drawable.icon_ywzn,
			R.drawable.app_icon_cjwt,
			R.drawable.icon_fwqd,
			R.drawable.icon_gjjll,
			R.drawable.icon_hkss,
			R.drawable.icon_tqhkss,
			R.drawable.icon_ywwdcx,
			R.drawable.icon_hzlpcx
	};
	
	
	int[] contents={
			R.string.bmfw_ywzn,
			R.string.bmfw_cjwt,
			R.string.bmfw_fwqd,
			R.string.bmfw_gjjll,
			R.string.bmfw_hkss,
			R.string.bmfw_tqhkss,
			R.string.bmfw_ywwdcx,
			R.string.bmfw_hzlpcx
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflating with a null parent means the XML root's layout params are not resolved against
		// the container; the fragment manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.main_fragment_activity, null);
		// Must run before any annotated field is touched, otherwise title and mGridView would
		// still be null on the next lines.
		ViewUtils.inject(this, view);
		title.setText(R.string.main_bmfw);
		header_icon_tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands a fixed number string and the host activity to CallDialogFragment.show.
				CallDialogFragment.show(getActivity(), "12329");
			}
		});
		MyTabsGridviewAdapter adapter = new MyTabsGridviewAdapter(getActivity(), icons, contents,0);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent ;
				// Positions 0 to 7 map one to one onto the eight tiles; any other position falls
				// to default and does nothing.
				switch (position) {
				case 0:
					Intent ywznIntent = new Intent(getActivity(), YwznActivity.class);
					ywznIntent.putExtra("title",getString(R.string.bmfw_ywzn));
					ywznIntent.putExtra("isRequest", "1");
					ywznIntent.putExtra("pid", "");
					// An ArrayList is Serializable, so this empty list travels as a Serializable
					// extra alongside the empty pid and isRequest "1".
					ywznIntent.putExtra("ywznsub", new ArrayList<HashMap<String, String>>());
					startActivity(ywznIntent);
					getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;
				case 1:
					Intent tocjwt = new Intent(getActivity(), YwzxActivity.class);
					startActivity(tocjwt);
					getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;
				case 2:
					// Both content tiles open ContentDetailsActicity and differ only in title and
					// the classification/buzType pair; for example, position 2 sends "4" and
					// "5523".
					openActivity(ContentDetailsActicity.class, R.string.bmfw_fwqd,
							"4", "5523");
					break;
				case 3:
					openActivity(ContentDetailsActicity.class, R.string.bmfw_gjjll,
							"12", "5530");
					break;
				case 4:
					// Null classification and buzType are still put as extras, so the receiver
					// finds both keys present but holding null.
					openActivity(HkssActivity.class, R.string.bmfw_hkss, null,
							null);
					break;
				case 5:
					// The only tile in this grid that passes through the hasUserId() check.
					openActivityByLogin(DktqhkssActivity.class, R.string.bmfw_tqhkss);
					break;
				case 6:
					// Starts AreaActivity with a fixed header text, selectType "2" and an empty
					// selectValue.
					intent =new Intent(getActivity(),AreaActivity.class);
					intent.putExtra("areaName", "业务网点查询");
					intent.putExtra("selectType", "2");
					intent.putExtra("selectValue", "");
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;
				case 7:
					Intent lpintent =new Intent(getActivity(),LpcxActivity.class);
					lpintent.putExtra("areaName", "合作楼盘查询");
					startActivity(lpintent);
					getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					break;
				default:
					break;
				}
			}
		});
		return view;
	}
	
	/**
	 * Shared launcher that boxes the title resource id to Integer under titleId, adds both string
	 * extras and applies the slide. It relies on getActivity(), so it must only run while the
	 * fragment is attached.
	 */
	public void openActivity(Class clazz, int titleid, String classification,
			String buzType) {
		Intent intent = new Intent(getActivity(), clazz);
		intent.putExtra("titleId", Integer.valueOf(titleid));
		intent.putExtra("classification", classification);
		intent.putExtra("buzType", buzType);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}
	
	/**
	 * Picks the screen from GjjApplication.getInstance().hasUserId(). When that returns false, the
	 * target opens with its titleId. When it returns true, LoginActivity opens instead and slides
	 * up from the bottom.
	 */
	private void openActivityByLogin(Class clazz, int titleid) {
		if (!GjjApplication.getInstance().hasUserId()) {
			Intent intent = new Intent(getActivity(), clazz);
			intent.putExtra("titleId", Integer.valueOf(titleid));
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		} else {
			Intent intent_login = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent_login);
			// Passing 0 as the exit animation leaves the current screen without one.
			getActivity().overridePendingTransition(R.anim.bottom_to_top, 0);
		}
	}

}
