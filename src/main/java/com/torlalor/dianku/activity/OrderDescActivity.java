/*
 * Shows one order, fetched by the id in the launching intent, and offers the actions its status
 * allows: paying, deleting, or opening the delivery screen. initData hides the content and calls
 * addInfo, whose successful response is stored in data and bound by updateUI. Paying runs in
 * stages: addPayInfo gets payment parameters from the server, pay stores the prepay id and sends
 * the SDK request, onResult receives the outcome through WXPayEntryActivity's static listener, and
 * getPayStatus confirms it with the server. A delete or a confirmed payment returns RESULT_OK with
 * the order id and finishes.
 */
package com.torlalor.dianku.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.R;
import com.torlalor.dianku.annotation.ContentViewById;
import com.torlalor.dianku.annotation.ViewById;
import com.torlalor.dianku.bean.http.BaseReponseBean;
import com.torlalor.dianku.bean.http.OrderInfoBean;
import com.torlalor.dianku.bean.http.PayInfoBean;
import com.torlalor.dianku.helper.UserInfoHelper;
import com.torlalor.dianku.http.HttpBusiness;
import com.torlalor.dianku.http.VolleyUtils;
import com.torlalor.dianku.utils.StringUtil;
import com.torlalor.dianku.utils.view.LoadingDialog;
import com.torlalor.dianku.utils.view.OwnScrollView;
import com.torlalor.dianku.view.item.OrderDescGoodsViewItem;
import com.torlalor.dianku.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 订单详情->包含支付，删除订单，查物流
 */
@ContentViewById(R.layout.activity_order_desc)
public class OrderDescActivity extends BaseActivity implements WXPayEntryActivity.WXPayListener{

	@ViewById(R.id.ownScrollView)
	private OwnScrollView ownScrollView;
	
	@ViewById(R.id.textView31)
	private TextView orderNumTV;
	
	@ViewById(R.id.textView33)
	private TextView orderTypeTV;
	
	@ViewById(R.id.addressLayout)
	private RelativeLayout addressLayout;
	
	@ViewById(R.id.textView2)
	private TextView addressNameTV;
	
	@ViewById(R.id.textView3)
	private TextView addressPhoneTV;
	
	@ViewById(R.id.textView4)
	private TextView isDefaultAddressTV;
	
	@ViewById(R.id.textView5)
	private TextView addressTV;
	
	@ViewById(R.id.textView7)
	private TextView payTypeTV;
	
	@ViewById(R.id.textView10)
	private TextView distributionTypeTV;
	
	@ViewById(R.id.textView12)
	private TextView invoiceTypeTV;
	
	@ViewById(R.id.textView13)
	private TextView invoiceDescTV;
	
	@ViewById(R.id.textView85)
	private TextView goodsTotalMoneyTV;
	
	@ViewById(R.id.userPointLayout)
	private RelativeLayout userPointLayout;
	
	@ViewById(R.id.textView852)
	private TextView pointSaleMoneyTV;
	
	@ViewById(R.id.otherSaleLayout)
	private RelativeLayout otherSaleLayout;
	
	@ViewById(R.id.textView1831)
	private TextView otherSaleMoneyNameTV;
	
	@ViewById(R.id.textView851)
	private TextView otherSaleMoneyTV;
	
	@ViewById(R.id.textView14)
	private TextView realPayMoneyTV;
	
	@ViewById(R.id.goodsContentLayout)
	private LinearLayout goodsContentLayout;
	
	@ViewById(R.id.textView15)
	private TextView subitMitOrderTimeTV;
	
	@ViewById(R.id.textView16)
	private TextView btn1;
	
	@ViewById(R.id.textView17)
	private TextView btn2;
	
	/**
	 * Order loaded by addInfo; it is null until the first successful response and is read by the
	 * button handlers and the payment requests.
	 */
	private OrderInfoBean data;
	/**
	 * Taken from the intent extra "id", sent with the fetch and delete requests, and returned to
	 * the caller as the result extra "id".
	 */
	private String orderId;
	/**
	 * Set by pay and sent by getPayStatus so the server checks that particular payment.
	 */
	private String prepayId = "";//支付必要参数
	
	
	/**
	 * 绑定到ui上
	 */
	private void updateUI(){
		// Without data nothing is bound, and the content stays hidden as initData left it.
		if(data != null){
			ownScrollView.setVisibility(View.VISIBLE);
			orderNumTV.setText("订单编号：" + data.getOrderNum());
			// Any orderType other than 0 is shown as a store order.
			if(data.getOrderType() == 0){
				orderTypeTV.setText("手机订单");
			}else{
				orderTypeTV.setText("门店订单");
			}
			// The address block is hidden when the address is empty, but its name and phone views
			// are still filled.
			if(StringUtil.isEmpty(data.getContactAddress())){
				addressLayout.setVisibility(View.GONE);
			}else{
				addressLayout.setVisibility(View.VISIBLE);
			}
			addressNameTV.setText(data.getContactName());
			addressPhoneTV.setText(data.getContactTel());
			addressTV.setText(data.getContactAddress());
			if(data.getIsDefault() == 0){
				isDefaultAddressTV.setVisibility(View.GONE);
			}else{
				isDefaultAddressTV.setVisibility(View.VISIBLE);
			}
			// Pay, carry and bill type codes other than the ones handled here leave those views
			// unchanged.
			if(data.getPayType() == 0){
				payTypeTV.setText("货到付款");
			}
			if(data.getPayType() == 1){
				payTypeTV.setText("在线支付");
			}
			if(data.getCarryType() == 1){
				distributionTypeTV.setText("快递上门");
			}
			if(data.getCarryType() == 2){
				distributionTypeTV.setText("门店自提");
			}
			if(data.getBillType() == 0){
				invoiceTypeTV.setText("不需要发票");
				invoiceDescTV.setVisibility(View.GONE);
			}
			if(data.getBillType() == 1){
				invoiceDescTV.setVisibility(View.VISIBLE);
				invoiceTypeTV.setText("发票类型：普通发票");
				invoiceDescTV.setText("发票抬头：" + data.getBillName());
			}
			if(data.getBillType() == 2){
				invoiceDescTV.setVisibility(View.VISIBLE);
				invoiceTypeTV.setText("发票类型：增值发票");
				invoiceDescTV.setText("发票抬头：" + data.getBillName());
			}
			goodsTotalMoneyTV.setText("￥" + data.getTotalMoney());
			if(data.getScoreMoney() != 0){
				userPointLayout.setVisibility(View.VISIBLE);
				pointSaleMoneyTV.setText("-￥" + data.getScoreMoney());
			}else{
				userPointLayout.setVisibility(View.GONE);
			}
			// Only one extra discount row is shown, and a nonzero reduce amount wins over a
			// coupon: reduceMoney 5 with couponMoney 10 shows the reduce label and -￥5, and the
			// coupon is not shown.
			if(data.getReduceMoney() != 0){
				otherSaleLayout.setVisibility(View.VISIBLE);
				otherSaleMoneyNameTV.setText("减价码");
				otherSaleMoneyTV.setText("-￥" + data.getReduceMoney());
			}else if(data.getCouponMoney() != 0){
				otherSaleLayout.setVisibility(View.VISIBLE);
				otherSaleMoneyNameTV.setText("优惠劵");
				otherSaleMoneyTV.setText("-￥" + data.getCouponMoney());
			}else{
				otherSaleLayout.setVisibility(View.GONE);
			}
			realPayMoneyTV.setText("实付款：￥" + data.getPayMoney());
			// Old item views are removed first, so binding again does not duplicate goods; each
			// item gets the order's base URL before its view is built.
			if(data.getList() != null){
				goodsContentLayout.removeAllViews();
				for (int i = 0; i < data.getList().size(); i++) {
					OrderInfoBean.OrderDescGoods oi = data.getList().get(i);
					oi.setBaseUrl(data.getBaseUrl());
					OrderDescGoodsViewItem view = new OrderDescGoodsViewItem(this, oi);
					goodsContentLayout.addView(view);
				}
			}
			subitMitOrderTimeTV.setText("下单时间：" + data.getOrderTime());
			// Status 0 offers pay and delete, status 1 offers logistics only, and status 2 offers
			// logistics and delete.
			if(data.getOrderStatus() == 0){
				btn1.setText("立即付款");
				btn2.setText("删除订单");
			}
			if(data.getOrderStatus() == 1){
				btn1.setText("查看物流");
				btn2.setVisibility(View.GONE);
			}
			if(data.getOrderStatus() == 2){
				btn1.setText("查看物流");
				btn2.setText("删除订单");
			}
			//订单状态为0时付款，否则查看物流
			btn1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the status when the button is clicked, not when the listener is set.
					if(data.getOrderStatus() == 0){
						addPayInfo();
					}else{
						Intent intent = new Intent(OrderDescActivity.this, DeliveryInfoActivity.class);
						intent.putExtra("orderNum", data.getOrderNum());
						startActivity(intent);
					}
				}
			});
			
			btn2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(data != null){
						delOrder();
					}
				}
			});
		}
	}
	
	/**
	 * 删除订单
	 */
	private void delOrder(){
		LoadingDialog.showDialog(this);
		// On success the caller gets RESULT_OK with the deleted id, and then the activity
		// finishes.
		HttpBusiness.delOrder(UserInfoHelper.getLoginPhone(), orderId, 
				new VolleyUtils.ResponseListener() {
			
			@Override
			public void onSuccess(BaseReponseBean response, int code) {
				LoadingDialog.dismissDialog(OrderDescActivity.this);
				if(response.getSta() == 200){
					Intent intent = new Intent();
					intent.putExtra("id", orderId);
					OrderDescActivity.this.setResult(Activity.RESULT_OK, intent);
					showToast("删除订单成功");
					finish();
				}else{
					showToast(response.getMsg());
				}
			}
			
			@Override
			public void onError(VolleyError erro, int code) {
				handlerError(erro);
			}
		});
	}
	
	@Override
	public void initData() {
		orderId = getIntent().getStringExtra("id");
		setTitleBarVisiable(true);
		mUiActionBar.setTitleText("订单详情");
		mUiActionBar.setLeftOnclickListenerFinish(this);
		// The content stays hidden until updateUI has data to show.
		ownScrollView.setVisibility(View.GONE);
		addInfo();
	}
	
	
	/**
	 * 获取数据
	 */
	private void addInfo(){
		LoadingDialog.showDialog(this);
		HttpBusiness.getOrderDesc(UserInfoHelper.getLoginPhone(), orderId, new VolleyUtils.ResponseListener() {
			
			@Override
			public void onSuccess(BaseReponseBean response, int code) {
				LoadingDialog.dismissDialog(OrderDescActivity.this);
				if(response.getSta() == 200){
					data = (OrderInfoBean) response;
					updateUI();
				}else{
					showToast(response.getMsg());
				}
			}
			
			@Override
			public void onError(VolleyError erro, int code) {
				handlerError(erro);
			}
		});
	}
	
	private void pay(PayInfoBean bean){
		prepayId = bean.getPrepayid();
		// This activity is registered as the static listener before the request is sent, so
		// WXPayEntryActivity can pass the outcome back to onResult.
		WXPayEntryActivity.listener = this;
		 IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		 PayReq request = new PayReq();
		 request.appId = "YOUR_WX_APP_ID";
		 // Partner id, prepay id, nonce, timestamp and sign come unchanged from the server's
		 // PayInfoBean.
		 request.partnerId = bean.getPartnerid();
		 request.prepayId = bean.getPrepayid();
		 request.packageValue = "Sign=WXPay";
		 request.nonceStr = bean.getNoncestr();
		 request.timeStamp = bean.getTimestamp();
		 request.sign = bean.getSign();
		 api.sendReq(request);
	}
	
	/**
	 * 订单支付
	 */
	private void addPayInfo() {
		LoadingDialog.showDialog(this);
		// The pay amount is sent as a string, built by concatenating it with an empty string.
		HttpBusiness.getPayInfo(UserInfoHelper.getLoginPhone(), data.getOrderNum(), 
				data.getPayMoney()+"", new VolleyUtils.ResponseListener() {
			
			@Override
			public void onSuccess(BaseReponseBean response, int code) {
				LoadingDialog.dismissDialog(OrderDescActivity.this);
				if(response.getSta() == 200){
					PayInfoBean bean  = (PayInfoBean) response;
					pay(bean);
				}else{
					showToast(response.getMsg());
				}
			}
			
			@Override
			public void onError(VolleyError erro, int code) {
				handlerError(erro);
			}
		});
		
	}
	
	/**
	 * 查看支付结果
	 */
	private void getPayStatus(){
		LoadingDialog.showDialog(this);
		HttpBusiness.checkPayStatus(UserInfoHelper.getLoginPhone(), data.getOrderNum(), prepayId,
				new VolleyUtils.ResponseListener() {
			
			@Override
			public void onSuccess(BaseReponseBean response, int code) {
				LoadingDialog.dismissDialog(OrderDescActivity.this);
				if(response.getSta() == 200){
					showToast("支付成功");
					// Once the server confirms payment, the pay button is hidden and the caller
					// gets RESULT_OK with the order id.
					btn1.setVisibility(View.GONE);
					Intent intent = new Intent();
					intent.putExtra("id", orderId);
					OrderDescActivity.this.setResult(Activity.RESULT_OK, intent);
					finish();
				}else{
					showToast(response.getMsg());
				}
			}
			
			@Override
			public void onError(VolleyError erro, int code) {
				handlerError(erro);
			}
		});
	}
	
	@Override
	public void onResult(BaseResp resp) {
		 // errCode 0 does not mark the order paid by itself: it only starts getPayStatus, and the
		 // server's answer decides. Any other code shows errStr when it has text and otherwise
		 // shows nothing.
		 switch (resp.errCode) {
			case 0:
				getPayStatus();
				break;
			default:
				if(!StringUtil.isEmpty(resp.errStr)){
					showToast(resp.errStr);
				}
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static listener is cleared only if it still points to this activity, so a listener
		// set by another instance is kept and the static field does not hold this destroyed
		// activity.
		if (WXPayEntryActivity.listener == this) {
			WXPayEntryActivity.listener = null;
		}
	}
	
}
