/*
 * Shows one goods line on an order detail screen, reusing the cart item's layout for name, price,
 * quantity and a remotely loaded picture. init inflates the layout and finds the views, then
 * setData fills them from the stored order goods bean. Unlike the cart item, the price shown
 * depends on whether the goods is flagged as on sale.
 */
package com.torlalor.dianku.view.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlalor.dianku.R;
import com.torlalor.dianku.bean.http.OrderInfoBean;

/***
 * 订单详情商品item
 * 
 */
public class OrderDescGoodsViewItem extends LinearLayout {

	private Context context;
	private ImageView img;
	public TextView name;
	public TextView price;
	public TextView num;

	public OrderDescGoodsViewItem(Context context, OrderInfoBean.OrderDescGoods bean) {
		super(context);
		this.bean = bean;
		this.context = context;
		init();
		setData();
	}

	private OrderInfoBean.OrderDescGoods bean;

	private void setData() {
		name.setText(bean.getName());
		// A sale flag of 1 shows the discount price and any other value shows the regular price,
		// e.g. flag 1, price 20, discount 15 gives "￥15".
		if(bean.getIsSalePrice() == 1){
			price.setText("￥" + bean.getDiscountPrice());
		} else {
			price.setText("￥" + bean.getPrice());
		}
		num.setText("x" + bean.getGoodsNum());
		ImageLoader.getInstance().displayImage(
				bean.getBaseUrl() + bean.getPic(),
				img);
	}

	private void init() {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li = (LayoutInflater) context.getSystemService(infService);
		// Same layout and view ids as the cart item, so both items look alike.
		li.inflate(R.layout.item_goods_view, this, true);

		img = (ImageView) findViewById(R.id.imageView2);
		name = (TextView) findViewById(R.id.textView5);
		price = (TextView) findViewById(R.id.textView7);
		num = (TextView) findViewById(R.id.textView9);
	}
}
