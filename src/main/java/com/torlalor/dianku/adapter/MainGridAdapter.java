/*
 * Fills the home page grid with one cell per MainSaleList in data: picture, name and price.
 * addItem appends a cell and refreshes. setBaseUrl sets the prefix used for picture paths. getView
 * recycles cells through a ViewHolder, clears the old picture, and then starts the new load.
 */
package com.torlalor.dianku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlalor.dianku.R;
import com.torlalor.dianku.bean.http.MainSaleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for the home page goods. Each cell's imageView1 carries its MainSaleList as tag,
 * which MainFragment reads on a tap.
 */
public class MainGridAdapter extends BaseAdapter {
	private Context context;
	public List<MainSaleBean.MainSaleList> data = new ArrayList<MainSaleBean.MainSaleList>();
	/**
	 * Starts empty, so until setBaseUrl is called each pic is loaded exactly as given.
	 */
	private String baseUrl = "";

	public MainGridAdapter(Context context) {
		this.context = context;
	}

	public void addItem(MainSaleBean.MainSaleList item) {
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
		MainSaleBean.MainSaleList bean = data.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.cell_main_gird, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.name = (TextView) convertView.findViewById(R.id.textView1);
			holder.price = (TextView) convertView.findViewById(R.id.textView2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Stops a recycled cell from showing the previous goods picture while the new one loads.
		holder.img.setImageDrawable(null);
		holder.name.setText(bean.getName());
		// Only 1 selects the sale price. For example, price 99.0 with salePrice 79.5 and
		// isSalePrice 1 gives "￥79.5", and any other value gives "￥99.0".
		if (bean.getIsSalePrice() == 1) {
			holder.price.setText("￥" + bean.getSalePrice());
		} else {
			holder.price.setText("￥" + bean.getPrice());
		}
		// No options are passed, so the defaults from the application's loader configuration
		// apply.
		ImageLoader.getInstance().displayImage(baseUrl + bean.getPic(), holder.img);
		// The tag is set on every call, so a recycled cell always carries the bean it currently
		// shows.
		holder.img.setTag(bean);
		return convertView;
	}

	public static class ViewHolder {
		public ImageView img;
		public TextView name, price;
	}

	/**
	 * Does not refresh, so cells already on screen keep their old URLs until they are drawn again.
	 */
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
}
