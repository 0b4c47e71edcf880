/*
 * Shows one level of the question tree below the entry whose id arrives as the pid extra. The full
 * flat list passed in as ywznsub is filtered once in onCreate to the entries with that pid, in
 * their original order. Tapping an entry with content opens YwzxDetailActivity with the head
 * "业务咨询". Tapping one without content starts another instance of this same activity with the
 * tapped id and the same full list, so each deeper level is a new screen on the back stack.
 */
package com.quanovik.gjj.ui.gjj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanovik.gjj.BaseActivity;
import com.quanovik.gjj.MainActivity;
import com.quanovik.gjj.adapter.YwznAdapter;
import com.quanovik.gjj.bean.gjj.YwznBean;
import com.hxyd.kmgjj.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 公积金手机版专用(无标题)
 * 资讯列表类
 * 继承自BaseActivity
 *
 */
public class YwzxsubActivity extends BaseActivity {
    public static final String TAG = "YwzxsubActivity";
    // 头部
    @ViewInject(R.id.header_icon_back)
    private ImageView headerback;
    @ViewInject(R.id.header_icon_home)
    private ImageView headerhome;
    @ViewInject(R.id.header_title)
    private TextView headertitle;
    private ListView mListView;
    private YwznAdapter mAdapter;// 业务指南适配器
    private List<YwznBean> mList;// 业务指南实体
    private List<YwznBean> dMList = null;
    private String consultitemid, condition;
    private String consultitem;
    private String title, pid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置不需要标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // 设置布局内容
        setContentView(R.layout.activity_ywzxsub);
        ViewUtils.inject(this);
        // 获取Intent
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        pid = intent.getStringExtra("pid");
        // The whole list from the previous screen, not just this level; it is forwarded unchanged
        // to deeper levels.
        mList = (List<YwznBean>) intent.getSerializableExtra("ywznsub");
        headertitle.setText(title);
        headerback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                YwzxsubActivity.this.finish();
                YwzxsubActivity.this.overridePendingTransition(
                        R.anim.in_from_left, R.anim.out_to_right);
            }
        });
        headerhome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击进入主页
                Intent i = new Intent(YwzxsubActivity.this,
                        MainActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.in_from_left,
                        R.anim.out_to_right);
            }
        });
        // Filtered once here: only entries whose getPid() equals the incoming pid are kept, so
        // grandchildren wait for their own screen.
        dMList = new ArrayList<YwznBean>();

        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getPid().equals(pid)) {
                dMList.add(mList.get(i));
            }
        }
        mListView = (ListView) this.findViewById(R.id.lv_ywzxsub_list);
        // The adapter is bound over the filtered list, which is not changed afterwards.
        mAdapter = new YwznAdapter(YwzxsubActivity.this, dMList);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // 列表的点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long arg3) {
                // Same leaf-or-group rule as the top-level list: non-empty content means an
                // answer, null or empty content means a further level.
                if (dMList.get(position).getContent() != null && !dMList.get(position).getContent().equals("")) {
                    Intent intent = new Intent(YwzxsubActivity.this, YwzxDetailActivity.class);
                    intent.putExtra("head", "业务咨询");
                    intent.putExtra("title", dMList.get(position).getTitle());
                    intent.putExtra("contentHtml", dMList.get(position).getContent());
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_to_left);
                } else {
                    // Opens this same screen again; the tapped entry's title becomes the header
                    // and its id the next filter.
                    Intent intent = new Intent(YwzxsubActivity.this, YwzxsubActivity.class);
                    intent.putExtra("title", dMList.get(position).getTitle());
                    intent.putExtra("pid", dMList.get(position).getId());
                    intent.putExtra("ywznsub", (Serializable) mList);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_to_left);
                }
            }
        });
    }
}
