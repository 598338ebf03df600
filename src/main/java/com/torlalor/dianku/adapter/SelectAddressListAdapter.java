/*
 * Lists the user's addresses for picking one, one row per AddressList in data, with name, phone
 * and address. setCurrentid names the address to mark, and getView compares each row's addrId with
 * it to choose the filled or empty circle. Rows are recycled through a ViewHolder, so every call
 * sets both the texts and the circle again.
 */
package com.torlalor.dianku.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlalor.dianku.R;
import com.torlalor.dianku.bean.http.AddressListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for picking a delivery address. The address whose id equals currentid is marked,
 * and each row's textView1 carries its AddressList as tag, which SelectAddressActivity reads on a
 * tap.
 */
public class SelectAddressListAdapter extends BaseAdapter {
	public List<AddressListBean.AddressList> data = new ArrayList<AddressListBean.AddressList>();
	private Context context;
	/**
	 * Compared by equals against each row's addrId; it must match exactly, with no trimming or
	 * case folding.
	 */
	private String currentid;

	public SelectAddressListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Refreshes on every call, so filling the list item by item redraws it once per address.
	 */
	public void addItem(AddressListBean.AddressList item) {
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
		AddressListBean.AddressList bean = data.get(position);
		ViewHolder vh;
		// The holder is built once per inflated row and read back from the tag when the row is
		// recycled.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.cell_select_address_list, null);
			vh = new ViewHolder();
			vh.name = (TextView) convertView.findViewById(R.id.textView1);
			vh.tel = (TextView) convertView.findViewById(R.id.textView2);
			vh.address = (TextView) convertView.findViewById(R.id.textView3);
			vh.selected = (TextView) convertView.findViewById(R.id.textView4);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.name.setText(bean.getContactName());
		vh.tel.setText(bean.getContactTel());
		vh.address.setText(bean.getContactAddress());
		// A null currentid marks no row.
		if (bean.getAddrId().equals(currentid)) {
			// Both branches set the drawable, so a recycled row never keeps the previous row's
			// mark.
			vh.selected.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_circle_pressed, 0, 0, 0);
		} else {
			vh.selected.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_circle_default, 0, 0, 0);
		}
		// Set on every call, so a recycled row's tag always points at the address it now shows.
		vh.name.setTag(bean);
		return convertView;
	}

	public static class ViewHolder {
		public TextView name, tel, address, selected;
	}

	/**
	 * Does not refresh the list; call notifyDataSetChanged afterwards to move the mark on screen.
	 */
	public void setCurrentid(String currentid) {
		this.currentid = currentid;
	}
}
