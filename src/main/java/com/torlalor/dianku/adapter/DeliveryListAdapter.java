/*
 * Shows an order's tracking steps, one row per Delivery in data, in the order they were added.
 * addItem appends a step and refreshes the list. getView inflates cell_delivery only when it has
 * no recycled row, and reuses the cached ViewHolder otherwise.
 */
package com.torlalor.dianku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlalor.dianku.R;
import com.torlalor.dianku.bean.http.DeleveryInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for an order's tracking steps, each a message and its time.
 */
public class DeliveryListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Public, so a caller that changes it directly must call notifyDataSetChanged itself.
	 */
	public List<DeleveryInfoBean.Delivery> data = new ArrayList<DeleveryInfoBean.Delivery>();

	public DeliveryListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Each call redraws the list, so a run of n steps redraws it n times.
	 */
	public void addItem(DeleveryInfoBean.Delivery item) {
		data.add(item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeleveryInfoBean.Delivery bean = data.get(position);
		ViewHolder holder;
		// The holder is created once per inflated row and then read back from the tag when the row
		// is recycled.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.cell_delivery, null);
			holder = new ViewHolder();
			holder.msg = (TextView) convertView.findViewById(R.id.textView1);
			holder.time = (TextView) convertView.findViewById(R.id.textView2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both texts are set on every call, so a recycled row shows only the current step.
		holder.msg.setText(bean.getLogisticsMsg());
		holder.time.setText(bean.getAddTime());
		return convertView;
	}

	public static class ViewHolder {
		public TextView msg, time;
	}
}
