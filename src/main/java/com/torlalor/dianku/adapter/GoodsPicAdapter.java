/*
 * Shows one picture per row for a goods' picture-text detail, loading baseUrl plus each GoodsPic
 * path. addItem appends a picture and refreshes the list. Rows are recycled through the cached
 * ViewHolder, and each row's image is cleared before the new one starts loading.
 */
package com.torlalor.dianku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlalor.dianku.R;
import com.torlalor.dianku.bean.http.GoodsPicListBean;
import com.torlalor.dianku.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for the picture-text pane of the goods detail: one full-width picture a row.
 */
public class GoodsPicAdapter extends BaseAdapter {
	private Context context;
	public List<GoodsPicListBean.GoodsPic> data = new ArrayList<GoodsPicListBean.GoodsPic>();
	/**
	 * Must be set before rows are drawn, because each pic path is appended to it.
	 */
	public String baseUrl;

	public GoodsPicAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Refreshes after every item, so filling a page redraws once per picture.
	 */
	public void addItem(GoodsPicListBean.GoodsPic item) {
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
		GoodsPicListBean.GoodsPic bean = data.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.cell_goods_pic, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Clearing first stops a recycled row from showing the previous picture while the new one
		// loads.
		holder.img.setImageDrawable(null);
		// The goods placeholder appears until the download finishes, or instead of the picture if
		// it fails.
		ImageLoader.getInstance().displayImage(baseUrl + bean.getPic(), holder.img, ImageLoaderUtils.getCustomImageOption(R.drawable.p_default_goods));
		return convertView;
	}

	public static class ViewHolder {
		public ImageView img;
	}
}
