/*
 * Shows products with picture, name, price and a warehouse-or-store label, and lets a logged-in
 * user add one unit of a product to the cart from its row. The displayed price is the sale price
 * when isSalePrice is 1 and the regular price otherwise, and the same choice is sent with the cart
 * request. Adding goes through addTOCar, which shows a loading dialog, calls HttpBusiness.addToCar
 * and reports the outcome through the BaseActivity's toast or error handler.
 */
package com.torlalor.dianku.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.R;
import com.torlalor.dianku.bean.http.BaseReponseBean;
import com.torlalor.dianku.bean.http.GoodsListBean;
import com.torlalor.dianku.helper.UserInfoHelper;
import com.torlalor.dianku.http.HttpBusiness;
import com.torlalor.dianku.http.VolleyUtils;
import com.torlalor.dianku.utils.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class GoodsListAdapter extends BaseAdapter {
	/**
	 * Kept as BaseActivity rather than Context because showToast, handlerError and the login check
	 * need the activity.
	 */
	private BaseActivity context;
	public List<GoodsListBean.GoodsBean> data = new ArrayList<GoodsListBean.GoodsBean>();

	public String baseUrl;

	public GoodsListAdapter(BaseActivity context) {

		this.context = context;
	}

	public void addItem(GoodsListBean.GoodsBean item) {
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

		final GoodsListBean.GoodsBean bean = data.get(position);
		final ViewHolder holder;
		if (convertView == null) {

			convertView = View.inflate(context, R.layout.cell_goods_list, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.imageView2);
			holder.buy = (ImageView) convertView.findViewById(R.id.buyImageView);
			holder.name = (TextView) convertView.findViewById(R.id.textView5);
			holder.price = (TextView) convertView.findViewById(R.id.textView7);
			holder.vestType = (TextView) convertView.findViewById(R.id.textView9);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.img.setImageDrawable(null);
		holder.name.setText(bean.getName());
		// Only the value 1 selects the sale price; any other value shows the regular price.
		if (bean.getIsSalePrice() == 1) {
			holder.price.setText("￥" + bean.getSalePrice());
		} else {
			holder.price.setText("￥" + bean.getPrice());
		}
		// vestType 1 is labelled as warehouse goods; every other value as store goods.
		if (bean.getVestType() == 1) {
			holder.vestType.setText("仓库商品");
		} else {
			holder.vestType.setText("门店商品");
		}
		ImageLoader.getInstance().displayImage(baseUrl + bean.getPic(), holder.img);
		holder.buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isLoginWithAct receives the activity, and nothing is sent unless it returns
				// true.
				if(UserInfoHelper.isLoginWithAct(context)){
					// The cart request carries the price the row displays.
					addTOCar(bean.getGoodsId(),(bean.getIsSalePrice() == 1 ? bean.getSalePrice() : bean.getPrice())+"");
				}
			}
		});
		holder.img.setTag(bean);
		return convertView;
	}

	/**
	 * Always requests a quantity of 1 with the price as text; a status of 200 gives a success
	 * toast, any other status shows the server's message.
	 */
	private void addTOCar(String id, String price) {
		LoadingDialog.showDialog(context);
		HttpBusiness.addToCar(UserInfoHelper.getLoginPhone(), id, 1, price, new VolleyUtils.ResponseListener() {

			@Override
			public void onSuccess(BaseReponseBean response, int code) {
				LoadingDialog.dismissDialog(context);
				if (response.getSta() == 200) {
					context.showToast("加入购物车成功");
				}else {
					context.showToast(response.getMsg());
				}
			}
			@Override
			public void onError(VolleyError erro, int code) {
				context.handlerError(erro);
			}
		});
	}

	public static class ViewHolder {
		public ImageView img, buy;
		public TextView name, price, vestType;
	}
}
