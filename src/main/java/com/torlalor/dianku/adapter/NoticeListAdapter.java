/*
 * Shows notices, one row per MessageBean in data, with title, time and text. addItem appends a
 * notice and refreshes. getView inflates cell_notice_list only when no recycled row is offered,
 * and otherwise reuses the holder stored in the row's tag.
 */
package com.torlalor.dianku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlalor.dianku.R;
import com.torlalor.dianku.bean.http.MessageListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for notices: title, time and text.
 */
public class NoticeListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Public, so a caller that edits it directly has to call notifyDataSetChanged itself.
	 */
	public List<MessageListBean.MessageBean> data = new ArrayList<MessageListBean.MessageBean>();

	public NoticeListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Each call redraws the list once, so adding a page item by item redraws it once per item.
	 */
	public void addItem(MessageListBean.MessageBean item) {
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
		// Ids are positions, so they shift when items are inserted ahead of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageListBean.MessageBean bean = data.get(position);
		ViewHolder holder;
		// Looking up the three text views only here, when a row is first inflated, spares recycled
		// rows the findViewById calls.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.cell_notice_list, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.textView1);
			holder.time = (TextView) convertView.findViewById(R.id.textView2);
			holder.content = (TextView) convertView.findViewById(R.id.textView3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three fields are set each time, so no text carries over from a recycled row.
		holder.title.setText(bean.getTitle());
		holder.time.setText(bean.getAddTime());
		holder.content.setText(bean.getContent());
		return convertView;
	}

	public static class ViewHolder {
		public TextView title, time, content;
	}
}
