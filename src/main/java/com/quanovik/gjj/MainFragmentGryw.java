/*
 * Shows an eight-tile grid and routes each tap to a screen, checking app-wide state held by
 * GjjApplication before most launches. onCreateView inflates the shared grid layout, injects the
 * annotated fields and binds the adapter. The click handler is not set there; xUtils binds it
 * during ViewUtils.inject through the @OnItemClick annotation on onItemClick. A tile's position
 * indexes icons, items and the switch alike. Six tiles go through openActivityByLogin, one through
 * openActivityByAuth, which adds checks on an auth flag and a bank number, and one opens directly.
 */
package com.quanovik.gjj;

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
import android.widget.Toast;

import com.quanovik.gjj.adapter.MyTabsGridviewAdapter;
import com.quanovik.gjj.common.CallDialogFragment;
import com.quanovik.gjj.ui.more.CertiNumCheckActivity;
import com.quanovik.gjj.ui.more.LoginActivity;
import com.quanovik.gjj.ui.wkf.ZxyyActivity;
import com.quanovik.gjj.ui.ywbl.DktqbfhkActivity;
import com.quanovik.gjj.ui.ywbl.GfhxtqActivity;
import com.quanovik.gjj.ui.ywbl.JcndhttqActivity;
import com.quanovik.gjj.ui.ywbl.TxtqActivity;
import com.quanovik.gjj.ui.ywbl.XjfxdxActivity;
import com.quanovik.gjj.ui.ywbl.ZfhxtqActivity;
import com.quanovik.gjj.ui.ywbl.ZxpdActivity;
import com.hxyd.kmgjj.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

public class MainFragmentGryw extends Fragment{

	@ViewInject(R.id.mfbmfw_gv)
	private GridView mGridView;
	
	@ViewInject(R.id.header_icon_tel)
	private ImageView header_icon_tel;
	@ViewInject(R.id.header_title)
	private TextView title;
	
	/**
	 * The trailing comma adds no element, so both icons and items hold eight entries and must stay
	 * aligned by index.
	 */
	int[] icons={
			R.drawable.icon_ywyy,
			R.drawable.icon_zxpd,
			R.drawable.icon_txxhtq,
			R.drawable.icon_dktqhk,
			R.drawable.icon_zftq,
			R.drawable.icon_xsgftq,
			R.drawable.ic_jian,
			R.drawable.ic_jcndhttq,
	};
	int[] items={
			R.string.gryw_ywyy,
			R.string.gryw_zxpd,
			R.string.gryw_txxhtq,
			R.string.gryw_dktqhk,
			R.string.zfhxtq,
			R.string.gfhxtq,
			R.string.fjdxtq,
			R.string.gryw_jcldhttq,
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_fragment_activity, null);
		// Also registers onItemClick on the grid through its @OnItemClick annotation; without this
		// call, taps on a tile would do nothing.
		ViewUtils.inject(this, view);
		title.setText(R.string.main_gryw);
		header_icon_tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CallDialogFragment.show(getActivity(), "12329");
			}
		});
		MyTabsGridviewAdapter adapter = new MyTabsGridviewAdapter(getActivity(), icons, items,0);
		mGridView.setAdapter(adapter);
		return view;
	}
	
	/**
	 * The parameter list mirrors AdapterView.OnItemClickListener.onItemClick, to which xUtils
	 * forwards the grid's clicks.
	 */
	@OnItemClick(R.id.mfbmfw_gv)
	public void onItemClick(AdapterView<?> parent, View view, int position,long id){
		Intent intent;
		// Position follows the order of icons and items; positions outside 0 to 7 hit default and
		// are ignored.
		switch (position) {
		case 0:
			openActivityByLogin(ZxyyActivity.class, R.string.gryw_ywyy);
			break;
		case 1:
			// The only tile opened without any GjjApplication check; its title still goes as a
			// boxed Integer under titleId.
			intent = new Intent(getActivity(), ZxpdActivity.class);
			intent.putExtra("titleId", Integer.valueOf(R.string.gryw_zxpd));
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			
			break;
		case 2:
			openActivityByAuth(TxtqActivity.class, R.string.gryw_txxhtq);
			break;
		case 3:
			openActivityByLogin(DktqbfhkActivity.class, R.string.gryw_dktqhk);
			break;
		case 4:
			openActivityByLogin(ZfhxtqActivity.class, R.string.zfhxtq);
			break;
		case 5:
			openActivityByLogin(GfhxtqActivity.class, R.string.gfhxtq);
			break;
		case 6:
			openActivityByLogin(XjfxdxActivity.class, R.string.fjdxtq);
			break;
		case 7:
			openActivityByLogin(JcndhttqActivity.class, R.string.gryw_jcldhttq);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Same branching as in the other grid fragment: a false hasUserId() opens the target with
	 * titleId, and a true one opens LoginActivity sliding up.
	 */
	private void openActivityByLogin(Class<?> clazz, int titleid){
		if (!GjjApplication.getInstance().hasUserId()) {
			Intent intent = new Intent(getActivity(), clazz);
			intent.putExtra("titleId", Integer.valueOf(titleid));
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}else {
			Intent intent_login = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent_login);
			getActivity().overridePendingTransition(R.anim.bottom_to_top, 0);
		}
	}
	
	/**
	 * Once hasUserId() returns false, there are three outcomes. An authflg of "0" shows a toast
	 * and opens CertiNumCheckActivity. An authflg of "1" with a null or empty bank number does the
	 * same. Any other case, such as "1" with a bank number set or a flag that is neither value,
	 * opens the target.
	 */
	private void openActivityByAuth(Class<?> clazz, int titleid){
		if (!GjjApplication.getInstance().hasUserId()) {
			// Calling equals on the literal means a null authflg simply fails this test instead of
			// throwing.
			if (("0").equals(GjjApplication.getInstance().getAuthflg())) {
				Toast.makeText(getActivity(), "该用户需绑定银行卡后才能操作", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getActivity(), CertiNumCheckActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			else if (("1").equals(GjjApplication.getInstance().getAuthflg()) 
					&& (("").equals(GjjApplication.getInstance().getBankno())
							|| null == GjjApplication.getInstance().getBankno())) {
				Toast.makeText(getActivity(), "该用户需绑定银行卡后才能操作", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getActivity(), CertiNumCheckActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}else {
				Intent intent = new Intent(getActivity(), clazz);
				intent.putExtra("titleId", Integer.valueOf(titleid));
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		}else {
			// Reached when hasUserId() returns true, before authflg or the bank number is looked
			// at.
			Intent intent_login = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent_login);
			getActivity().overridePendingTransition(R.anim.bottom_to_top, 0);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
