/*
 * Lists the user's addresses, and each row shows the name, phone, address, a default marker and
 * edit and delete buttons. Rows are bound from the public data list, and the default row gets the
 * pressed icon with its delete button hidden. Tapping a non-default marker finds the current
 * default's id and asks the server to switch; on success the local flags are reset so one row is
 * default. Delete asks for confirmation, calls the server and removes the row, while edit opens
 * AddAddressActivity for a result with code 102.
 */
package com.torlalor.dianku.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.R;
import com.torlalor.dianku.activity.AddAddressActivity;
import com.torlalor.dianku.bean.http.AddressListBean;
import com.torlalor.dianku.bean.http.BaseReponseBean;
import com.torlalor.dianku.helper.UserInfoHelper;
import com.torlalor.dianku.http.HttpBusiness;
import com.torlalor.dianku.http.VolleyUtils;
import com.torlalor.dianku.utils.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends BaseAdapter {
	/**
	 * Public so the owning activity can fill or clear it. Direct changes need their own
	 * notifyDataSetChanged call, unlike addItem.
	 */
	public List<AddressListBean.AddressList> data = new ArrayList<AddressListBean.AddressList>();
	private BaseActivity context;

	public AddressListAdapter(BaseActivity context) {
		this.context = context;
	}

	public void addItem(AddressListBean.AddressList item) {
		data.add(item);
		// Each add refreshes the list at once, so adding many items triggers one refresh per item.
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
		// Ids are just positions, so they shift whenever a row is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AddressListBean.AddressList bean = data.get(position);
		ViewHolder vh = null;
		// Recycled rows reuse the holder stored in their tag, and only new rows are inflated.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.cell_address_list,
					null);
			vh = new ViewHolder();
			vh.name = (TextView) convertView.findViewById(R.id.textView1);
			vh.tel = (TextView) convertView.findViewById(R.id.textView2);
			vh.address = (TextView) convertView.findViewById(R.id.textView3);
			vh.isDefault = (TextView) convertView.findViewById(R.id.textView4);
			vh.editTV = (TextView) convertView.findViewById(R.id.textView6);
			vh.delTV = (TextView) convertView.findViewById(R.id.textView5);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.name.setText(bean.getContactName());
		vh.tel.setText(bean.getContactTel());
		vh.address.setText(bean.getContactAddress());
		// An isDefault of 1 marks the default address. Its delete button is hidden, so the default
		// cannot be deleted from this list.
		if (bean.getIsDefault() == 1) {
			vh.isDefault.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_circle_pressed, 0, 0, 0);
			vh.delTV.setVisibility(View.GONE);
		} else {
			vh.isDefault.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_circle_default, 0, 0, 0);
			vh.delTV.setVisibility(View.VISIBLE);
		}

		vh.isDefault.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the row that is already default does nothing. Otherwise the loop takes
				// the first row flagged 1 as the old default, and oldId stays empty if no row is
				// flagged.
				if (bean.getIsDefault() != 1) {
					String oldId = "";
					for (int i = 0; i < data.size(); i++) {
						if (data.get(i).getIsDefault() == 1) {
							oldId = data.get(i).getAddrId();
							break;
						}
					}
					setDefaultAddress(oldId, position);
				}
			}
		});
		vh.delTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delAddress(position);
			}
		});
		vh.editTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AddAddressActivity.class);
				// Type 2 plus the row's fields is what AddAddressActivity receives for editing.
				// The result with code 102 goes to the activity, not to this adapter.
				intent.putExtra("type", 2);
				intent.putExtra("name", bean.getContactName());
				intent.putExtra("tel", bean.getContactTel());
				intent.putExtra("address", bean.getContactAddress());
				intent.putExtra("id", bean.getAddrId());
				context.startActivityForResult(intent, 102);
			}
		});

		return convertView;
	}

	private void delAddress(final int position) {
		new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("确认要删除该收货地址?")
				.setNegativeButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						LoadingDialog.showDialog(context);
						HttpBusiness.delAddress(UserInfoHelper.getLoginPhone(),
								data.get(position).getAddrId(),
								new VolleyUtils.ResponseListener() {
									@Override
									public void onSuccess(
											BaseReponseBean response, int code) {
										LoadingDialog.dismissDialog(context);
										// On success only the local row at the captured position
										// is removed, and the list is not fetched again.
										if (response.getSta() == 200) {
											data.remove(position);
											notifyDataSetChanged();
										} else {
											context.showToast(response.getMsg());
										}
									}

									@Override
									public void onError(VolleyError erro,
											int code) {
										context.handlerError(erro);
									}
								});
					}
				}).setPositiveButton("取消", null).show();
	}

	private void setDefaultAddress(String oldId, final int position) {
		LoadingDialog.showDialog(context);
		HttpBusiness.setAddressDefault(UserInfoHelper.getLoginPhone(), oldId,
				data.get(position).getAddrId(), new VolleyUtils.ResponseListener() {

					@Override
					public void onSuccess(BaseReponseBean response, int code) {
						LoadingDialog.dismissDialog(context);
						if (response.getSta() == 200) {
							// On success every row is cleared and the tapped one set, so one row
							// stays default locally without refetching.
							for (int i = 0; i < data.size(); i++) {
								data.get(i).setIsDefault(0);
							}
							data.get(position).setIsDefault(1);
							notifyDataSetChanged();
						} else {
							context.showToast(response.getMsg());
						}
					}

					@Override
					public void onError(VolleyError erro, int code) {
						context.handlerError(erro);
					}
				});
	}

	/**
	 * Caches the six row views so getView skips findViewById on recycled rows.
	 */
	public static class ViewHolder {
		public TextView name;
		public TextView tel;
		public TextView address;
		public TextView isDefault;
		public TextView editTV;
		public TextView delTV;
	}
}
