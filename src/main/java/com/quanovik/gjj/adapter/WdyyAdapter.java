/*
 * Shows one row per record: a stack of label and value lines followed by a button. Pressing the
 * button sends a GET request built from that record's id, and the JSON reply is reported in a
 * toast. Every row's button shares the single Volley queue made in the constructor, and the
 * listener reads the id from the button's tag rather than from the row position.
 */
package com.quanovik.gjj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.quanovik.gjj.GjjApplication;
import com.quanovik.gjj.bean.wkf.WdyyBean;
import com.hxyd.kmgjj.R;

import java.util.List;

import org.json.JSONObject;

public class WdyyAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<WdyyBean> mList;

	/**
	 * Holds only the most recently built request; each click replaces it before it is queued.
	 */
	private StringRequest request;
	protected RequestQueue queue;

	public WdyyAdapter(Context context, List<WdyyBean> listItems) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mList = listItems;
		// One queue per adapter instance, created from the passed context and used for every
		// button click in the list.
		queue = Volley.newRequestQueue(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowview = convertView;
		ViewHolder viewHolder;
		// The holder caches only the container layout; its sub rows are rebuilt on every call, so
		// one holder fits records with any number of entries.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			rowview = mInflater.inflate(R.layout.item_wdyy_list, parent, false);

			viewHolder.layout = (LinearLayout) rowview
					.findViewById(R.id.wdyymess);
			rowview.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowview.getTag();
		}
		// one sub row per entry, found again later by its index id
		viewHolder.layout.removeAllViews();
		// The container was emptied just above, so a recycled row never keeps sub rows from
		// another record; with three entries this adds views with ids 0, 1 and 2, local to this
		// container.
		for (int i = 0; i < mList.get(position).getWdyylist().size(); i++) {
			View view = mInflater.inflate(R.layout.item_wdyysub_list, null);
			view.setId(i);
			ItemHolder itemholder = new ItemHolder();
			itemholder.title = (TextView) view.findViewById(R.id.title);
			itemholder.info = (TextView) view.findViewById(R.id.info);
			view.setTag(itemholder);
			viewHolder.layout.addView(view);
		}
		// The second pass finds each sub row by its index id and fills it; a title "A" is shown as
		// "A:".
		for (int i = 0; i < mList.get(position).getWdyylist().size(); i++) {
			ItemHolder itemholder = (ItemHolder) viewHolder.layout
					.findViewById(i).getTag();
			itemholder.title
					.setText(mList.get(position).getWdyylist().get(i).getTitle()
							+ ":");
			itemholder.info.setText(mList.get(position).getWdyylist().get(i)
					.getInfo());
		}

		Button btn = (Button) rowview.findViewById(R.id.btn_cancle);
		// The record id travels on the button, so a recycled row's listener always sends the id of
		// the record currently bound to it.
		btn.setTag(mList.get(position).getId());
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("============" + v.getTag());
				// The query is the fixed base, then the value returned by getPublicField for
				// "5344", then an appointid parameter taken from the button tag.
				String url = "http://api.example/YDAPP/appapi30306.json" + GjjApplication.getInstance().getPublicField("5344") + "&appointid="
						+ v.getTag().toString();
				httpRequest(url);
			}
		});
		return rowview;
	}

	/**
	 * Volley delivers both callbacks on the main thread, so the toasts can be shown directly; the
	 * result is only reported and the list is not changed here.
	 */
	private void httpRequest(String url) {
		System.out.println("url === " + url);
		request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject obj = null;
						String msg = null;
						try {
							// A body that is not valid JSON gets the same failure toast as a
							// network error and stops here.
							obj = new JSONObject(response);
							System.out.println("============"
									+ response);
						} catch (Exception e) {
							Toast.makeText(mContext, "网络请求失败！",
									Toast.LENGTH_SHORT).show();
							return;
						}
						try {
							// Without "recode" nothing is shown; "000000" gets the fixed success
							// toast; any other code shows "msg", which stays null if the reply has
							// no "msg".
							if (obj.has("recode")) {
								String recode = obj.getString("recode");
								if (obj.has("msg"))
									msg = obj.getString("msg");
								if (recode.equals("000000")) {
									Toast.makeText(mContext, "撤销成功！",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(mContext, msg,
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any Volley error, such as a timeout or a bad HTTP status, ends in the
						// same failure toast.
						Toast.makeText(mContext, "网络请求失败！", Toast.LENGTH_SHORT)
								.show();
					}
				});
		queue.add(request);
	}

	private class ViewHolder {
		LinearLayout layout;
	}

	private class ItemHolder {
		TextView title;
		TextView info;
	}

}
