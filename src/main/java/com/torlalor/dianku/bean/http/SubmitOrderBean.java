/*
 * Read-only holder for the order just created: its ids, the amount paid, and the codes for
 * payment, status and delivery. All of them stay unset until they are assigned from outside this
 * class.
 */
package com.torlalor.dianku.bean.http;

/**
 * The order just submitted, as the order-done screen shows it.
 */
public class SubmitOrderBean extends BaseReponseBean {
	
	/**订单id*/
	private String orderId;
	
	/**订单编号*/
	private String orderNum;
	
	/**实付款*/
	private double payMoney;
	
	/**支付方式(0货到付款，1在线支付)*/
	private int payType;
	
	/**订单状态(1表示无需支付)*/
	private int orderStatus;
	
	/**配送方式(1快递上门，2门店自提)*/
	private int shippingMethod;

	public String getOrderId() {
		return orderId;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public double getPayMoney() {
		return payMoney;
	}

	public int getPayType() {
		return payType;
	}

	/**
	 * Status 1 means no payment is needed; this class gives no other value a meaning.
	 */
	public int getOrderStatus() {
		return orderStatus;
	}

	public int getShippingMethod() {
		return shippingMethod;
	}
}
