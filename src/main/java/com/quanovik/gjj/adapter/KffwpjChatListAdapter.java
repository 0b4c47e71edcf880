/*
 * Binds a list of past customer-service chat sessions to rows, one bean per row, showing the
 * source platform icon, the creation time, and either the given score or a button to rate the
 * session. Rows are recycled through a holder stored in the view tag. Each row can open one of two
 * activities: the rating screen, keyed by chat id, or the detail screen, which gets all of the
 * row's fields as extras. The context passed in must be an Activity, because both click paths cast
 * it to call overridePendingTransition.
 */
package com.quanovik.gjj.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanovik.gjj.bean.wkf.KffwpjChatListBean;
import com.quanovik.gjj.ui.wkf.FwpjDetailActivity;
import com.quanovik.gjj.ui.wkf.KfFwpjActivity;
import com.hxyd.kmgjj.R;

import java.util.List;

/**
 *
 * 客服历史会话列表适配器
 */

public class KffwpjChatListAdapter extends BaseAdapter{
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show up after
     * notifyDataSetChanged. Its size drives getCount.
     */
    private List<KffwpjChatListBean> mList;

    public KffwpjChatListAdapter(Context context,List<KffwpjChatListBean> mlist){
        mContext=context;
        mInflater =LayoutInflater.from(mContext);
        mList=mlist;
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // Only a brand-new row looks up its child views; a recycled row reuses the holder saved in
        // its tag. Every view below must therefore be set on each bind, or values from the
        // previous row would remain.
        if(convertView==null){
            convertView=mInflater.inflate(R.layout.item_kffwpj_chatlist,parent,false);
            holder=new ViewHolder();
            holder.img_fromchannel=(ImageView)convertView.findViewById(R.id.img_fromchannel);
            holder.arrow_detail=(ImageView)convertView.findViewById(R.id.arrow_detail);
            holder.tv_createtime=(TextView)convertView.findViewById(R.id.tv_createtime);
            holder.btn_pj=(Button)convertView.findViewById(R.id.btn_pj);
            holder.tv_pjval=(TextView)convertView.findViewById(R.id.tv_pjval);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        // The literal is the receiver of equals, so a null platform name falls through instead of
        // throwing. Any value other than the five listed, including null, gets the icon_txwb
        // background.
        if(("android").equals(mList.get(position).getApp_plat_name())){
            holder.img_fromchannel.setBackgroundResource(R.drawable.icon_android);
        }else if(("ios").equals(mList.get(position).getApp_plat_name())){
            holder.img_fromchannel.setBackgroundResource(R.drawable.icon_ios);
        }else if(("web").equals(mList.get(position).getApp_plat_name())){
            holder.img_fromchannel.setBackgroundResource(R.drawable.icon_web);
        }else if(("weixin").equals(mList.get(position).getApp_plat_name())){
            holder.img_fromchannel.setBackgroundResource(R.drawable.icon_weixin);
        }else if(("sina").equals(mList.get(position).getApp_plat_name())){
            holder.img_fromchannel.setBackgroundResource(R.drawable.icon_xlwb);
        }else{
            holder.img_fromchannel.setBackgroundResource(R.drawable.icon_txwb);
        }
        holder.tv_createtime.setText(mList.get(position).getCreatetime());
        // Only the exact string "true" counts as scored. Null or any other value shows the rate
        // button and hides the score text.
        if(("true").equals(mList.get(position).getIs_score())){
            holder.btn_pj.setVisibility(View.GONE);
            holder.tv_pjval.setVisibility(View.VISIBLE);
            holder.tv_pjval.setText(mList.get(position).getChat_score_info());
        }else{
            holder.btn_pj.setVisibility(View.VISIBLE);
            holder.tv_pjval.setVisibility(View.GONE);
            // The listener is replaced on every bind, so a recycled button opens the rating screen
            // for the current row's chat id and not for the row it was first created for.
            holder.btn_pj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent fwpj=new Intent(mContext, KfFwpjActivity.class);
                    fwpj.putExtra("chat_id",mList.get(position).getChat_id());
                    mContext.startActivity(fwpj);
                    ((Activity)mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });
        }
        // Set on every row whether it is scored or not. The detail screen gets the raw is_score
        // string, so it sees the same "true" or other value tested above.
        holder.arrow_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent fwpj=new Intent(mContext, FwpjDetailActivity.class);
                fwpj.putExtra("isscore",mList.get(position).getIs_score());
                fwpj.putExtra("chatId",mList.get(position).getChat_id());
                fwpj.putExtra("fromchannel",mList.get(position).getApp_plat_name());
                fwpj.putExtra("createtime",mList.get(position).getCreatetime());
                fwpj.putExtra("scoredes",mList.get(position).getChat_score_info());
                mContext.startActivity(fwpj);
                ((Activity)mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        return convertView;
    }
    public class ViewHolder{
        ImageView img_fromchannel;
        ImageView arrow_detail;
        TextView tv_createtime;
        Button btn_pj;
        TextView tv_pjval;
    }
}
