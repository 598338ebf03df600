/*
 * Shows one cart entry with its name, unit price, quantity and a thumbnail loaded through
 * Universal Image Loader. The constructor inflates the layout and finds the views in init, then
 * setData fills them from the stored cart bean, so the two calls must run in that order.
 */
package com.torlalor.dianku.view.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlalor.dianku.R;
import com.torlalor.dianku.bean.http.CarListBean;

/***
 * 自定义购物车item
 * 
 */
public class GoodsViewItem extends LinearLayout {

	private Context context;
	private ImageView img;
	public TextView name;
	public TextView price;
	public TextView num;

	public GoodsViewItem(Context context, CarListBean.CarBean bean) {
		super(context);
		this.bean = bean;
		this.context = context;
		init();
		setData();

	}

	private CarListBean.CarBean bean;

	private void setData() {
		name.setText(bean.getName());
		// Price and quantity get "￥" and "x" prefixes, e.g. unit price 12.5 and quantity 3 show as
		// "￥12.5" and "x3".
		price.setText("￥" + bean.getSinglePrice());
		num.setText("x" + bean.getByNum());
		// The image address is the bean's base URL joined directly to its picture path, with no
		// separator added between them.
		ImageLoader.getInstance().displayImage(
				bean.getBaseUrl() + bean.getPic(),
				img);
	}

	private void init() {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li = (LayoutInflater) context.getSystemService(infService);
		li.inflate(R.layout.item_goods_view, this, true);

		img = (ImageView) findViewById(R.id.imageView2);
		name = (TextView) findViewById(R.id.textView5);
		price = (TextView) findViewById(R.id.textView7);
		num = (TextView) findViewById(R.id.textView9);
	}
}
