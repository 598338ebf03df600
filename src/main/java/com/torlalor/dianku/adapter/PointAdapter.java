/*
 * Shows point records, one row per PointBean in data, with remark, time and signed points. addItem
 * appends a record and refreshes. getView recycles rows through a ViewHolder and builds the points
 * text from type and points on every call.
 */
package com.torlalor.dianku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlalor.dianku.R;
import com.torlalor.dianku.bean.http.PointListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for point records. An income (type 2) shows its points with "+", an expense
 * (type 1) with "-".
 */
public class PointAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Public, so direct edits must be followed by notifyDataSetChanged from the caller.
	 */
	public List<PointListBean.PointBean> data = new ArrayList<PointListBean.PointBean>();

	public PointAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Redraws on every call, once per added record.
	 */
	public void addItem(PointListBean.PointBean item) {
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
		PointListBean.PointBean bean = data.get(position);
		ViewHolder holder;
		// The row is inflated and its three views looked up only when nothing is recycled;
		// otherwise the tagged holder is reused.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.cell_point_list, null);
			holder = new ViewHolder();
			holder.remark = (TextView) convertView.findViewById(R.id.textView1);
			holder.time = (TextView) convertView.findViewById(R.id.textView2);
			holder.points = (TextView) convertView.findViewById(R.id.textView3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.remark.setText(bean.getRemark());
		holder.time.setText(bean.getAddTime());
		// Only type 1 gets "-"; type 1 with points 20 shows "-20". Every other type, not only 2,
		// gets "+", so type 2 with points 5 shows "+5".
		holder.points.setText((bean.getType() == 1 ? "-" : "+") + bean.getPoints());
		return convertView;
	}

	public static class ViewHolder {
		public TextView remark, time, points;
	}
}
