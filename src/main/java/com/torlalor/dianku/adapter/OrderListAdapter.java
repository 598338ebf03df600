/*
 * Lists orders with their number, status label, paid amount and goods, and drives payment for
 * unpaid orders through the WeChat SDK. Status 1 rows offer a pay button, status 2 rows open
 * DeliveryInfoActivity with the order number, and status 3 hides the button. Paying runs
 * addPayInfo, which fetches signed pay data from the server, then pay, which registers this
 * adapter with WXPayEntryActivity and sends the request; onResult then calls getPayStatus, which
 * confirms with the server and drops the paid order. orderNum, prepayId and payPostion carry one
 * payment across these steps, so starting another payment overwrites them.
 */
package com.torlalor.dianku.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.R;
import com.torlalor.dianku.activity.DeliveryInfoActivity;
import com.torlalor.dianku.bean.http.BaseReponseBean;
import com.torlalor.dianku.bean.http.OrderListBean;
import com.torlalor.dianku.bean.http.PayInfoBean;
import com.torlalor.dianku.helper.UserInfoHelper;
import com.torlalor.dianku.http.HttpBusiness;
import com.torlalor.dianku.http.VolleyUtils;
import com.torlalor.dianku.utils.StringUtil;
import com.torlalor.dianku.utils.view.LoadingDialog;
import com.torlalor.dianku.view.item.OrderGoodsViewItem;
import com.torlalor.dianku.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter implements WXPayEntryActivity.WXPayListener {
	private BaseActivity context;
	public List<OrderListBean.OrderBean> data = new ArrayList<OrderListBean.OrderBean>();
	/**
	 * Indexed by orderStatus: 0 all orders, 1 awaiting payment, 2 awaiting receipt, 3 completed.
	 */
	private String[] orderTypeArr = { "全部订单", "待付款", "待收货", "已完成" };
	private String baseUrl = "";

	public OrderListAdapter(BaseActivity context) {
		this.context = context;
	}

	public void addItem(OrderListBean.OrderBean item) {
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

		final OrderListBean.OrderBean bean = data.get(position);
		final ViewHolder holder;
		if (convertView == null) {

			convertView = View.inflate(context, R.layout.cell_order_list, null);
			holder = new ViewHolder();
			holder.topView = convertView.findViewById(R.id.topView);
			holder.shopView = (LinearLayout) convertView.findViewById(R.id.shopView);
			holder.topLine = convertView.findViewById(R.id.topLine);
			holder.orderNum = (TextView) convertView.findViewById(R.id.textView1);
			holder.orderTypeTV = (TextView) convertView.findViewById(R.id.textView8);
			holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.bottomLayout);
			holder.bottomTotalTV = (TextView) convertView.findViewById(R.id.tv1);
			holder.bottomButton = (TextView) convertView.findViewById(R.id.textView23);
			holder.goodsLayout = (LinearLayout) convertView.findViewById(R.id.goodsLayout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.orderNum.setText("订单编号：" + bean.getOrderNum());
		holder.orderTypeTV.setText(orderTypeArr[bean.getOrderStatus()]);
		holder.bottomTotalTV.setText("实付款："+bean.getPayMoney());
		// Cases 1 and 2 set the button visible again because a recycled row may have been hidden
		// by a completed order.
		switch (bean.getOrderStatus()) {
		case 1:
			holder.bottomButton.setVisibility(View.VISIBLE);
			holder.bottomButton.setText("立即支付");
			holder.bottomButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addPayInfo(position);
				}
			});
			break;
		case 2:
			holder.bottomButton.setVisibility(View.VISIBLE);
			holder.bottomButton.setText("查看物流");
			holder.bottomButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, DeliveryInfoActivity.class);
					intent.putExtra("orderNum", bean.getOrderNum());
					context.startActivity(intent);
				}
			});
			break;
		case 3:
			holder.bottomButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// Clears goods views left from the order this row last showed before adding this order's
		// items.
		holder.goodsLayout.removeAllViews();
		if (bean.getGoodsList() != null) {
			for (int i = 0; i < bean.getGoodsList().size(); i++) {
				OrderListBean.OrderGoodsBean goods = bean.getGoodsList().get(i);
				// Each goods bean is given its order's status and id so its OrderGoodsViewItem can
				// act for that order; the item also receives the row position, its own index and
				// this adapter.
				goods.setOrderStatus(bean.getOrderStatus());
				goods.setOrderId(bean.getOrderId());
				OrderGoodsViewItem view = new OrderGoodsViewItem(context, goods, position, i, this);
				holder.goodsLayout.addView(view);
			}
		}
		holder.goodsLayout.setTag(bean);
		return convertView;
	}

	public static class ViewHolder {
		public View topView, topLine;
		public TextView orderNum, orderTypeTV, bottomTotalTV, bottomButton;
		public LinearLayout bottomLayout, goodsLayout,shopView;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * State of the payment in progress: set in addPayInfo and pay, and read later by getPayStatus
	 * when the SDK result arrives.
	 */
	private String prepayId ="", orderNum="";
	private int payPostion;

	private void pay(PayInfoBean bean) {
		prepayId = bean.getPrepayid();
		// The listener field is static on WXPayEntryActivity, so the adapter that most recently
		// started a payment receives the result.
		WXPayEntryActivity.listener = this;
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
		PayReq request = new PayReq();
		request.appId = "YOUR_WX_APP_ID";
		request.partnerId = bean.getPartnerid();
		request.prepayId = bean.getPrepayid();
		request.packageValue = "Sign=WXPay";
		request.nonceStr = bean.getNoncestr();
		request.timeStamp = bean.getTimestamp();
		request.sign = bean.getSign();
		api.sendReq(request);
	}

	/**
	 * Records which order is being paid before the request, since the SDK result handled in
	 * onResult carries no row position.
	 */
	private void addPayInfo(int position) {
		LoadingDialog.showDialog(context);
		orderNum = data.get(position).getOrderNum();
		payPostion = position;
		HttpBusiness.getPayInfo(UserInfoHelper.getLoginPhone(), orderNum, data.get(position).getPayMoney() + "", new VolleyUtils.ResponseListener() {

			@Override
			public void onSuccess(BaseReponseBean t, int id) {
				LoadingDialog.dismissDialog(context);
				if (t.getSta() == 200) {
					// A status of 200 is taken to mean the reply is a PayInfoBean, whose fields
					// fill the payment request.
					PayInfoBean bean = (PayInfoBean) t;
					pay(bean);
				} else {
					context.showToast(t.getMsg());
				}
			}

			@Override
			public void onError(VolleyError erro, int id) {
				context.handlerError(erro);
			}
		});
	}

	/**
	 * Asks the server to confirm the payment for the stored order number and prepay id.
	 */
	private void getPayStatus() {
		LoadingDialog.showDialog(context);
		HttpBusiness.checkPayStatus(UserInfoHelper.getLoginPhone(), orderNum, prepayId, new VolleyUtils.ResponseListener() {

			@Override
			public void onSuccess(BaseReponseBean t, int id) {
				LoadingDialog.dismissDialog(context);
				if (t.getSta() == 200) {
					context.showToast("支付成功");
					// Removes the row recorded at payment time; for example, paying from row 2
					// removes data entry 2 and redraws the list.
					data.remove(payPostion);
					notifyDataSetChanged();
				} else {
					context.showToast(t.getMsg());
				}
			}

			@Override
			public void onError(VolleyError erro, int id) {
				context.handlerError(erro);
			}
		});
	}

	@Override
	public void onResult(BaseResp resp) {
		// An errCode of 0 leads to a server check; any other code shows errStr only when it is not
		// empty.
		switch (resp.errCode) {
		case 0:
			getPayStatus();
			break;
		default:
			if (!StringUtil.isEmpty(resp.errStr)) {
				context.showToast(resp.errStr);
			}
			break;
		}
	}
}
