/*
 * Backs the list of items awaiting evaluation inside WaitEvelActivity. Callers fill the public
 * data list or call addItem, and set baseUrl. getView then binds each entry's image and goods name
 * to a recycled cell_waitevel row. Tapping a row's button opens EvelActivity through
 * startActivityForResult with request code 99, so the result returns to the hosting activity.
 */
package com.torlalor.dianku.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlalor.dianku.R;
import com.torlalor.dianku.activity.EvelActivity;
import com.torlalor.dianku.activity.WaitEvelActivity;
import com.torlalor.dianku.bean.http.WaitEvelListBean;
import com.torlalor.dianku.bean.http.WaitEvelListBean.WaitEvelBean;

import java.util.ArrayList;
import java.util.List;

public class WaitEvelListAdapter extends BaseAdapter {

	private WaitEvelActivity context;
	/**
	 * Public, so the activity can change it directly; direct changes need their own
	 * notifyDataSetChanged call, because only addItem refreshes the list itself.
	 */
	public List<WaitEvelBean> data = new ArrayList<WaitEvelListBean.WaitEvelBean>();
	/**
	 * Prefix joined to each bean's pic path, both for the displayed image and for the img extra;
	 * it is read at bind time, so set it before rows are shown.
	 */
	public String baseUrl;
	
	public WaitEvelListAdapter(WaitEvelActivity context) {
		this.context = context;
	}
	public void addItem(WaitEvelBean data) {
		this.data.add(data);
		this.notifyDataSetChanged();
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
		// Ids are just positions, so they are not stable across list changes.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final WaitEvelBean bean = data.get(position);
		// Only new rows inflate the layout and cache their three child views in a ViewHolder;
		// recycled rows reuse the holder stored in their tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.cell_waitevel, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.textView5);
			viewHolder.btn = (TextView) convertView.findViewById(R.id.textView7);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.imageView2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//clear the background img
		viewHolder.img.setBackgroundDrawable(null);
		ImageLoader.getInstance().displayImage(baseUrl+bean.getPic(), viewHolder.img);
		viewHolder.name.setText(bean.getGoodsName());
		// A new listener is set on every bind, so a recycled row's button always refers to the
		// bean and position it now shows.
		viewHolder.btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EvelActivity.class);
				intent.putExtra("evelid", bean.getEvaId());
				intent.putExtra("position", position);
				intent.putExtra("img", baseUrl+bean.getPic());
				context.startActivityForResult(intent, 99);
				
				
			}
		});
		return convertView;
	}
	
	public  static class ViewHolder {
		 public TextView name;
		 public TextView btn;
		 public ImageView img;
	}
}
