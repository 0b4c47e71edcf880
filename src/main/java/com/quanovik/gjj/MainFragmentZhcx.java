/*
 * Shows the account-query menu as a grid of seven icon-and-label tiles, each of which opens a
 * query screen or, depending on GjjApplication.hasUserId(), the login screen. onCreateView
 * inflates the layout and injects the annotated views. It then sets the header title, wires the
 * phone icon and builds the grid adapter from the parallel icons and items arrays. A tapped tile's
 * position picks the target activity, a title resource and a business-type string, and
 * openActivity starts the chosen screen.
 */
package com.quanovik.gjj;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.quanovik.gjj.adapter.MyTabsGridviewAdapter;
import com.quanovik.gjj.common.CallDialogFragment;
import com.quanovik.gjj.ui.dk.DkhkcxActivity;
import com.quanovik.gjj.ui.dk.DkjdcxActivity;
import com.quanovik.gjj.ui.dk.LoanPlanActivity;
import com.quanovik.gjj.ui.gjj.ZhmxcxActivity;
import com.quanovik.gjj.ui.gjj.ZhyecxActivity;
import com.quanovik.gjj.ui.more.LoginActivity;
import com.hxyd.kmgjj.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MainFragmentZhcx extends Fragment implements Constant {
	
	final String TAG = "MainFragmentZhcx";
	
	@ViewInject(R.id.mfbmfw_gv)
	private GridView mGridView;
	
	@ViewInject(R.id.header_title)
    private TextView title;

    @ViewInject(R.id.header_icon_tel)
    private ImageView header_icon_tel;
	
	protected RequestQueue queue;
	
	MyTabsGridviewAdapter madapter;
	public SharedPreferences spn_set;
	public SharedPreferences.Editor editor_set;


	/**
	 * icons and items are parallel arrays: index i of each supplies tile i. The switch in
	 * onItemClick uses the same positions 0 to 6, so all three must be reordered together.
	 */
	int[] icons = {R.drawable.icon_gjjxxcx,R.drawable.icon_gjjmxcx,R.drawable.icon_dkxxcx,R.drawable.icon_hkmxcx
			,R.drawable.icon_dkhkcx,R.drawable.icon_dkjdcx,R.drawable.icon_hkjhcx};

	int[] items = {R.string.zhcx_gjjxxcx,R.string.zhcx_gjjmxcx,R.string.zhcx_dkxxcx,R.string.zhcx_hkmxcx
			,R.string.zhcx_dkhkcx,R.string.zhcx_dkjdcx,R.string.zhcx_hkjhcx};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	View view = inflater.inflate(R.layout.main_fragment_activity, null);
	// Fills the @ViewInject fields from the inflated view. This has to run before title,
	// header_icon_tel or mGridView are used, or they are still null.
	ViewUtils.inject(this, view);
	System.out.println("onCreateView======");
	title.setText(R.string.main_zhcx);
	header_icon_tel.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Passes the fixed number string to CallDialogFragment.show, using the hosting
			// activity as context.
			CallDialogFragment.show(getActivity(), "12329");
		}
	});

	madapter = new MyTabsGridviewAdapter(getActivity(),icons,items,0);
	mGridView.setAdapter(madapter);
	mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
					// Positions 0 and 2 both open ZhyecxActivity, and positions 1 and 3 both open
					// ZhmxcxActivity; they differ only in title and business type "10" or "30".
					// For example, tapping the third tile (position 2) starts ZhyecxActivity with
					// titleId zhcx_dkxxcx and bussinesstype "30". Tiles 4 to 6 pass null as the
					// business type.
					switch (position) {
						case 0:
							openActivity(ZhyecxActivity.class, R.string.zhcx_gjjxxcx,"10");
							break;
						case 1:
							openActivity(ZhmxcxActivity.class, R.string.zhcx_gjjmxcx,"10");
							break;
						case 2:
							openActivity(ZhyecxActivity.class, R.string.zhcx_dkxxcx,"30");
							break;
						case 3:
							openActivity(ZhmxcxActivity.class, R.string.zhcx_hkmxcx,"30");
							break;
						case 4:
							openActivity(DkhkcxActivity.class, R.string.zhcx_dkhkcx,null);
							break;
						case 5:
							openActivity(DkjdcxActivity.class, R.string.zhcx_dkjdcx,null);
							break;
						case 6:
							openActivity(LoanPlanActivity.class, R.string.zhcx_hkjhcx,null);
							break;
						default:
							break;
					}
				}
			}
	);
        return view;
    }

	private void openActivity(Class<?> targetClass,int titleid,String bussinesstype){
		// When hasUserId() returns true, the login screen slides up from the bottom and
		// targetClass is not started. Otherwise targetClass receives the "titleId" and
		// "bussinesstype" extras, and the latter may be null.
		if(GjjApplication.getInstance().hasUserId()){
			Intent intent_login = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent_login);
			getActivity().overridePendingTransition(R.anim.bottom_to_top, 0);
		}else{
			Intent intent = new Intent(getActivity(), targetClass);
			intent.putExtra("titleId",Integer.valueOf(titleid));
			intent.putExtra("bussinesstype", bussinesstype);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}
}
