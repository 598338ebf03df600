/*
 * Fills a category grid in which each cell shows a category name and a picture loaded from baseUrl
 * plus the bean's pic. Selection lives in each bean's isChecked flag: the adapter only reads it,
 * drawing the checked title in #fef300 and the others in #4f4f4f, so callers change the flags and
 * refresh the grid.
 */
package com.torlalor.dianku.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlalor.dianku.R;
import com.torlalor.dianku.bean.http.CateGoryBean;

import java.util.ArrayList;
import java.util.List;

public class SimpleCatGridAdapter extends BaseAdapter {
	private Context context;
	public List<CateGoryBean.CateGoryList> data = new ArrayList<CateGoryBean.CateGoryList>();
	public String baseUrl;

	public SimpleCatGridAdapter(Context context) {

		this.context = context;
	}

	public void addItem(CateGoryBean.CateGoryList item) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		final CateGoryBean.CateGoryList bean = data.get(position);
		final ViewHolder holder;
		if (convertView == null) {

			convertView = View.inflate(context, R.layout.cell_cat_gird, null);
			holder = new ViewHolder();
			holder.title = (TextView)convertView.findViewById(R.id.gridText);
			holder.img = (ImageView)convertView.findViewById(R.id.gridImg);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Clears the previous cell's picture so it does not linger while the new image loads.
		holder.img.setImageDrawable(null);
		holder.title.setText(bean.getName());
		ImageLoader.getInstance().displayImage(baseUrl+bean.getPic(), holder.img);

		// Both branches set a colour so a recycled cell does not keep another category's
		// highlight.
		if(bean.getIsChecked()){
			holder.title.setTextColor(Color.parseColor("#fef300"));
		}else
			holder.title.setTextColor(Color.parseColor("#4f4f4f"));
		// The bean is tagged on the title so click handlers can recover the category.
		holder.title.setTag(bean);
		return convertView;
	}

	public static class ViewHolder{
		public TextView title;
		public ImageView img;
	}

}
