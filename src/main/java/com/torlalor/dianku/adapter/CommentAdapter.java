/*
 * Shows a list of reviews, one row per CommentBean in data, with the reviewer's head picture
 * loaded from baseUrl plus headImg. Rows come in through addItem, which refreshes the list after
 * each item. getView inflates cell_comment_list only when no recycled row is offered, and keeps
 * its views in a ViewHolder tag so a reused row skips the lookups.
 */
package com.torlalor.dianku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlalor.dianku.R;
import com.torlalor.dianku.bean.http.CommentListBean;
import com.torlalor.dianku.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for one tab of a goods' reviews: the reviewer's picture and phone, the stars, the
 * date and the text.
 */
public class CommentAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Public so callers can clear or fill it directly. A caller that changes it this way must call
	 * notifyDataSetChanged itself.
	 */
	public List<CommentListBean.CommentBean> data = new ArrayList<CommentListBean.CommentBean>();
	/**
	 * Must be set before rows are drawn, because it is prefixed to every headImg path.
	 */
	public String baseUrl;

	public CommentAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Refreshes the list on every call, so adding a page of n reviews redraws n times.
	 */
	public void addItem(CommentListBean.CommentBean item) {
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
		// The id is just the position, so it changes when items are inserted before a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentListBean.CommentBean bean = data.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.cell_comment_list, null);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.tel = (TextView) convertView.findViewById(R.id.textView1);
			holder.time = (TextView) convertView.findViewById(R.id.textView2);
			holder.content = (TextView) convertView.findViewById(R.id.textView3);
			holder.rtBar = (RatingBar) convertView.findViewById(R.id.ratingBar1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is written again, so a recycled row never keeps an earlier review's text.
		holder.tel.setText(bean.getTel());
		holder.time.setText(bean.getEvalTime());
		holder.content.setText(bean.getContent());
		// starNum is an int, so only whole stars appear; 4 becomes a rating of 4.0.
		holder.rtBar.setRating(bean.getStarNum());
		// These options replace the app's default goods placeholder with a head placeholder for
		// this row only.
		ImageLoader.getInstance().displayImage(baseUrl + bean.getHeadImg(), holder.head, ImageLoaderUtils.getCustomImageOption(R.drawable.p_default_head));
		return convertView;
	}

	public static class ViewHolder {
		public ImageView head;
		public TextView tel, time, content;
		public RatingBar rtBar;
	}
}
