/*
 * Shows one goods line inside an order on the order list and lets the user request after-sales
 * service for it. setData fills name, price, quantity and picture, then reads the parent order's
 * status from the adapter's data to decide whether the action button is hidden, shown as in
 * progress or done, or enabled. A tap opens a return-or-exchange picker that sets tos and opens a
 * reason dialog kept in mDialog. Confirming sends the request, and on success the button is locked
 * and the goods status in the adapter's list is set to 2.
 */
package com.torlalor.dianku.view.item;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.R;
import com.torlalor.dianku.adapter.OrderListAdapter;
import com.torlalor.dianku.bean.http.BaseReponseBean;
import com.torlalor.dianku.bean.http.OrderListBean;
import com.torlalor.dianku.helper.UserInfoHelper;
import com.torlalor.dianku.http.HttpBusiness;
import com.torlalor.dianku.http.VolleyUtils;
import com.torlalor.dianku.utils.StringUtil;
import com.torlalor.dianku.utils.view.LoadingDialog;
import com.torlalor.dianku.utils.view.ToastUtils;

/***
 * 订单列表商品item
 * 
 */
public class OrderGoodsViewItem extends LinearLayout {

	private Context context;
	public ImageView img;
	public TextView goodsName;
	public TextView pricetv;
	public TextView buyNumTV;
	public TextView itemBtn;
	public View bottomLine;

	private OrderListBean.OrderGoodsBean bean;
	/**
	 * Index of this order in adapter.data; goodsPosition indexes the goods list of that order, and
	 * together they are used to read the order status and write back the new goods status.
	 */
	private int dataPosition;
	private int goodsPosition;
	
	/**
	 * Supplies the base image URL and the shared order list that this item reads and updates.
	 */
	private OrderListAdapter adapter;
	/**
	 * Set by showAfterSaleDialog and dismissed by applyAfterSale on success, so it only holds a
	 * dialog once the reason dialog has been shown.
	 */
	private AlertDialog mDialog;
	
	/**
	 * Sent in the request as a string; selectAfterTypeDialog overwrites it before each reason
	 * dialog opens.
	 */
	private int tos = 2; //类型 1.退货，2.换货,默认换货

	public OrderGoodsViewItem(Context context , OrderListBean.OrderGoodsBean bean, int dataPosition, int goodsPosition, OrderListAdapter adapter) {
		super(context);
		this.bean = bean;
		this.dataPosition = dataPosition;
		this.goodsPosition = goodsPosition;
		this.context = context;
		this.adapter = adapter;
		init();
		setData();
	}

	private void setData() {
		// The picture URL is the adapter's base URL joined directly with the goods picture path.
		ImageLoader.getInstance().displayImage(
				adapter.getBaseUrl() + bean.getPic(),
				img);
		
		goodsName.setText(bean.getName());
		if(bean.getIsSalePrice() == 1){
			pricetv.setText("￥" + bean.getSalePrice());
		} else {
			pricetv.setText("￥" + bean.getPrice());
		}
		
		buyNumTV.setText("数量："+ bean.getGoodsNum());
		
		// Order statuses 1 and 2 hide the button, and status 3 shows it with a state chosen from
		// the goods status; any other order status leaves the button's visibility and text
		// unchanged.
		switch (adapter.data.get(dataPosition).getOrderStatus()) {
		case 1://待付款
		case 2://待发货
			itemBtn.setVisibility(View.GONE);
			break;
		case 3://待收货
			itemBtn.setVisibility(View.VISIBLE);
			if(bean.getGoodStatus() == 2 || bean.getGoodStatus() == 5){//状态（1.未申请，2.一次退换中，3.一次退换拒绝，4.一次退换同意，5.二次退换中，6.二次退换完成，7.二次退换失败）
				itemBtn.setEnabled(false);
				itemBtn.setText("处理中");
				itemBtn.setBackgroundResource(R.drawable.circle_button_red2);
				itemBtn.setTextColor(Color.parseColor("#ffffff"));
			} 
			// Goods status 3, 4, 6 or 7 marks the request as finished, e.g. status 6 shows a grey
			// disabled "已处理" button.
			if(bean.getGoodStatus() == 3 || bean.getGoodStatus() == 4 || bean.getGoodStatus() == 6 || bean.getGoodStatus() == 7) {
				itemBtn.setEnabled(false);
				itemBtn.setText("已处理");
				itemBtn.setBackgroundResource(R.drawable.circle_button_grey2);
				itemBtn.setTextColor(Color.parseColor("#ffffff"));
			}
			// Only status 1 (nothing applied yet) enables the button for a new request.
			if(bean.getGoodStatus() == 1) {
				itemBtn.setEnabled(true);
				itemBtn.setText("申请售后");
				itemBtn.setBackgroundResource(R.drawable.circle_button_yellow);
				itemBtn.setTextColor(Color.parseColor("#3d3d3d"));
			}
			break;
		default:
			break;
		}
		
		// The listener is set whatever the status; a hidden or disabled button gets no clicks, so
		// only the enabled state opens the picker.
		itemBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectAfterTypeDialog();
			}
		});
	}

	/**
	 * 申请售后
	 */
	private void applyAfterSale(String afterSaleContent) {
		// The context is cast to BaseActivity here and in the callbacks, so this item must be
		// hosted by one.
		LoadingDialog.showDialog((BaseActivity) getContext());
		// Sends the order id, login phone, goods id, reason text and tos as a string ("1" return,
		// "2" exchange).
		HttpBusiness.afterSale(bean.getOrderId(), UserInfoHelper.getLoginPhone(), bean.getGoodsId(), afterSaleContent, tos + "", new VolleyUtils.ResponseListener() {
			@Override
			public void onSuccess(BaseReponseBean response, int code)  {
				LoadingDialog.dismissDialog((BaseActivity) getContext());
				// Only a sta of 200 counts as success; any other response shows its message and
				// leaves the reason dialog open so the user can retry.
				if(response.getSta() == 200) {
					mDialog.dismiss();
					((BaseActivity)getContext()).showToast("申请成功");

					itemBtn.setEnabled(false);
					itemBtn.setText("处理中");
					itemBtn.setBackgroundResource(R.drawable.circle_button_red2);
					itemBtn.setTextColor(Color.parseColor("#ffffff"));
					// Writing status 2 into the adapter's list keeps the "处理中" state if this row
					// is later rebuilt from the data.
					adapter.data.get(dataPosition).getGoodsList().get(goodsPosition).setGoodStatus(2);
				} else {
					((BaseActivity)getContext()).showToast(response.getMsg());
				}
			}
			@Override
			public void onError(VolleyError erro, int code) {
				((BaseActivity)getContext()).handlerError(erro);
			}
		});
	}
	
	private void selectAfterTypeDialog() {
		new AlertDialog.Builder(getContext()).setItems(new String[]{"退货", "换货"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Menu index 0 ("退货") gives tos 1 and index 1 ("换货") gives tos 2, matching the
				// request's type codes.
				tos = which + 1;
				showAfterSaleDialog();
			}
		}).show();
	}
	
	private void showAfterSaleDialog() {
		// Inflated with no parent because the dialog supplies its own container.
		View contentView = View.inflate(getContext(), R.layout.dialog_after_sale, null);
		mDialog = new AlertDialog.Builder(getContext()).setView(contentView).show();
		final TextView sure = (TextView) contentView.findViewById(R.id.textView2);
		TextView cancle = (TextView) contentView.findViewById(R.id.textView1);
		final EditText editReason = (EditText) contentView.findViewById(R.id.editText1);
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = editReason.getText().toString().trim();
				// The text is trimmed first, so input of only whitespace is rejected with a toast
				// and no request is sent.
				if(StringUtil.isEmpty(content)) {
					ToastUtils.show(getContext(), "请输入退换货原因");
				} else {
					applyAfterSale(content);
				}
			}
		});
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog; tos keeps the last chosen type.
				mDialog.dismiss();
			}
		});
	}

	private void init() {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li = (LayoutInflater) context.getSystemService(infService);
		li.inflate(R.layout.item_order_goods, this, true);

		img = (ImageView) findViewById(R.id.imageView2);
		goodsName = (TextView) findViewById(R.id.textView5);
		// This item uses its own layout, so its price and quantity fields map to different view
		// ids than those in the other goods items.
		buyNumTV = (TextView) findViewById(R.id.textView7);
		pricetv = (TextView) findViewById(R.id.textView6);
		itemBtn = (TextView) findViewById(R.id.textView9);
		bottomLine = findViewById(R.id.bottomLine);
	}
}
