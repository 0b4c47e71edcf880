/*
 * Shows a list of content rows passed in the launching Intent and, under a heading, an optional
 * list of bank entries. Tapping a content row reads its info string: a "tel" prefix opens a call
 * dialog, and a "map" prefix opens MapActivity_1 with the row's address and the screen-wide map
 * bean. Tapping a bank row relaunches this same activity with that bank's title, content and map
 * bean, so the screens nest. Such a relaunch sends no bankList, so the nested screen hides its
 * bank heading.
 */
package com.quanovik.gjj.ui.dk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanovik.gjj.BaseFragmentActivity;
import com.quanovik.gjj.adapter.LpcxbankAdapter;
import com.quanovik.gjj.adapter.LpcxcontentAdapter;
import com.quanovik.gjj.bean.dk.BankBean;
import com.quanovik.gjj.bean.dk.LpcxcontentBean;
import com.quanovik.gjj.bean.dk.LpcxmapBean;
import com.quanovik.gjj.common.CallDialogFragment;
import com.quanovik.gjj.ui.wdcx.MapActivity_1;
import com.hxyd.kmgjj.R;

import java.io.Serializable;
import java.util.List;

public class LpcxcontentActivity extends BaseFragmentActivity {
	public static final String TAG = "LpcxcontentActivity";
	private String title;
	private ListView lpcxListView; 
	private ListView bankListView;
	/**
	 * Supplies x, y and img for every map row on this screen; only the address text comes from the
	 * tapped row.
	 */
	private LpcxmapBean mapBean;
	private LpcxcontentAdapter lpcxAdapter;
	private LpcxbankAdapter bankAdapter;
	/**
	 * Backs the first list's adapter and is also read by position in its click listener, so both
	 * must use this same list.
	 */
	private List<LpcxcontentBean> contentList;
	private List<BankBean> bankList;
	@SuppressWarnings("unchecked")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lpcx_content);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // The cast needs the caller to put a Serializable List of LpcxcontentBean under
        // "contentList"; the suppression on onCreate covers this cast.
        contentList = (List<LpcxcontentBean>) intent.getSerializableExtra("contentList");
        mapBean = (LpcxmapBean) intent.getSerializableExtra("mapBean");
        // Can be null, as on screens opened from a bank row; the check below hides the heading in
        // that case.
        bankList = (List<BankBean>)intent.getSerializableExtra("bankList");
        getSupportActionBar().setTitle(title);
        lpcxListView = (ListView) findViewById(R.id.lv_lpcx_content);
        lpcxListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// info has the form "tel://number" or "map://address"
				String separator = "://";
				int index = contentList.get(position).getInfo().indexOf(separator);
				if(index>=0) {
					String[] sub = contentList.get(position).getInfo().split(separator);
					if(sub[0].equals("tel")) {
						CallDialogFragment.show(LpcxcontentActivity.this, sub[1]);
					} else if(sub[0].equals("map")) {
						Intent intent_map = new Intent(LpcxcontentActivity.this, MapActivity_1.class);
						intent_map.putExtra("x", mapBean.getX());
                        intent_map.putExtra("y", mapBean.getY());
                        intent_map.putExtra("img", mapBean.getImg());
                        intent_map.putExtra("info", sub[1]);
                        intent_map.putExtra("title", title);
                        intent_map.putExtra("flag", "楼盘");
						startActivity(intent_map);
						overridePendingTransition(R.anim.in_from_right,
                                R.anim.out_to_left);
					}
				}
			}
        });
        
        bankListView = (ListView) findViewById(R.id.lv_lpcx_bank);
        bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Starts another copy of this activity for the bank's own rows and passes no
				// "bankList" extra.
				Intent intent = new Intent(LpcxcontentActivity.this,LpcxcontentActivity.class);
				// The new screen's title is the info of the first entry in the bank's list.
				intent.putExtra("title", bankList.get(position).getList().get(0).getInfo());
				intent.putExtra("contentList", (Serializable)bankList.get(position).getContent());
				intent.putExtra("mapBean", bankList.get(position).getMap());
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
	                      R.anim.out_to_left);
				
			}
        });
        lpcxAdapter = new LpcxcontentAdapter(this,contentList);
        lpcxListView.setAdapter(lpcxAdapter);
        lpcxAdapter.notifyDataSetChanged();
        TextView lv_lpcx_bank_title = (TextView)findViewById(R.id.lv_lpcx_bank_title);
        // INVISIBLE keeps the heading's space in the layout, and bankListView gets no adapter
        // here, so it shows no rows.
        if(bankList==null||bankList.size()==0) {
        	lv_lpcx_bank_title.setVisibility(View.INVISIBLE);
        } else {
        	lv_lpcx_bank_title.setVisibility(View.VISIBLE);
            bankAdapter = new LpcxbankAdapter(this,bankList);
            bankListView.setAdapter(bankAdapter);
            bankAdapter.notifyDataSetChanged();
        }
	}
	
}
