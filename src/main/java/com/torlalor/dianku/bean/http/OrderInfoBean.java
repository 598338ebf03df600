/*
 * Order detail answer: order number, type and status, contact and address, payment, carrying and
 * invoice choices, and the money breakdown with its goods list. Most fields are read-only. Each
 * OrderDescGoods has a baseUrl setter so it can hold the picture prefix next to its own pic path.
 * The coded fields are plain ints, and their meanings are the ones in the field comments.
 */
package com.torlalor.dianku.bean.http;

import java.util.List;

/**
 * Everything about one order. Money fields of 0 mean that discount was not used.
 */
public class OrderInfoBean extends BaseReponseBean {
	
	/**图片地址前缀*/
	private String baseUrl;
	
	/**订单编号*/
	private String orderNum;
	
	/**订单类型(0手机订单，其他门店订单)*/
	private int orderType;
	
	/**订单状态(0待付款，1待收货，2已完成)*/
	private int orderStatus;
	
	/**下单时间*/
	private String orderTime;
	
	/**收货人姓名*/
	private String contactName;
	
	/**收货人电话*/
	private String contactTel;
	
	/**收货地址*/
	private String contactAddress;
	
	/**是否默认地址(1是，0否)*/
	private int isDefault;
	
	/**支付方式(0货到付款，1在线支付)*/
	private int payType;
	
	/**配送方式(1快递上门，2门店自提)*/
	private int carryType;
	
	/**发票类型(0不需要，1普通发票，2增值税发票)*/
	private int billType;
	
	/**发票抬头*/
	private String billName;
	
	/**商品总额*/
	private double totalMoney;
	
	/**积分抵扣金额*/
	private double scoreMoney;
	
	/**减价码金额*/
	private double reduceMoney;
	
	/**优惠券金额*/
	private double couponMoney;
	
	/**实付款*/
	private double payMoney;
	
	/**订单商品列表*/
	private List<OrderDescGoods> list;

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getOrderNum() {
		return orderNum;
	}

	/**
	 * Only 0 is a phone order; every other value is a store order.
	 */
	public int getOrderType() {
		return orderType;
	}

	/**
	 * Codes here are 0 to 2, unlike the 1 to 3 tab types of the order list.
	 */
	public int getOrderStatus() {
		return orderStatus;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getContactName() {
		return contactName;
	}

	public String getContactTel() {
		return contactTel;
	}

	public String getContactAddress() {
		return contactAddress;
	}

	public int getIsDefault() {
		return isDefault;
	}

	/**
	 * 0 is cash on delivery and 1 is online payment.
	 */
	public int getPayType() {
		return payType;
	}

	/**
	 * 1 is home delivery and 2 is self pickup at a store.
	 */
	public int getCarryType() {
		return carryType;
	}

	public int getBillType() {
		return billType;
	}

	/**
	 * billName matters only when billType is not 0.
	 */
	public String getBillName() {
		return billName;
	}

	public double getTotalMoney() {
		return totalMoney;
	}

	public double getScoreMoney() {
		return scoreMoney;
	}

	public double getReduceMoney() {
		return reduceMoney;
	}

	public double getCouponMoney() {
		return couponMoney;
	}

	/**
	 * Comes from the server as its own value; this class does not compute it from totalMoney and
	 * the discounts.
	 */
	public double getPayMoney() {
		return payMoney;
	}

	public List<OrderDescGoods> getList() {
		return list;
	}

	/**
	 * A goods of the order; discountPrice applies when isSalePrice is 1.
	 */
	public static class OrderDescGoods {
		
		/**商品名称*/
		private String name;
		
		/**商品图片*/
		private String pic;
		
		/**商品价格*/
		private double price;
		
		/**特价*/
		private double discountPrice;
		
		/**是否特价(1是)*/
		private int isSalePrice;
		
		/**购买数量*/
		private int goodsNum;
		
		/**图片地址前缀*/
		private String baseUrl;

		public String getName() {
			return name;
		}

		public String getPic() {
			return pic;
		}

		public double getPrice() {
			return price;
		}

		public double getDiscountPrice() {
			return discountPrice;
		}

		/**
		 * Example: price 30.0 and discountPrice 25.0 with isSalePrice 1 mean 25.0 per item.
		 */
		public int getIsSalePrice() {
			return isSalePrice;
		}

		public int getGoodsNum() {
			return goodsNum;
		}

		public String getBaseUrl() {
			return baseUrl;
		}

		/**
		 * The only setter in OrderDescGoods, so the order's prefix can be attached to each goods.
		 */
		public void setBaseUrl(String baseUrl) {
			this.baseUrl = baseUrl;
		}
	}
}
