/*
 * Orders list answer: one page of OrderBean rows with a shared picture prefix. Each order holds
 * its OrderGoodsBean goods. Setters let the client change an order's status and attach the order
 * id and status to each goods row, so a goods row can be handled on its own.
 */
package com.torlalor.dianku.bean.http;

import java.util.List;

/**
 * One page of the user's orders of one status.
 */
public class OrderListBean extends BaseReponseBean {
	
	/**图片地址前缀*/
	private String baseUrl;
	
	/**订单列表*/
	private List<OrderBean> orderList;

	/**
	 * Prefix for every OrderGoodsBean pic path in this page.
	 */
	public String getBaseUrl() {
		return baseUrl;
	}

	public List<OrderBean> getOrderList() {
		return orderList;
	}

	/**
	 * An order. orderStatus is set by the list to the tab's type (1 待付款, 2 待收货, 3 已完成).
	 */
	public static class OrderBean {
		
		/**订单id*/
		private String orderId;
		
		/**订单编号*/
		private String orderNum;
		
		/**订单状态*/
		private int orderStatus;
		
		/**实付款*/
		private double payMoney;
		
		/**订单商品列表*/
		private List<OrderGoodsBean> goodsList;

		public String getOrderId() {
			return orderId;
		}

		public String getOrderNum() {
			return orderNum;
		}

		public int getOrderStatus() {
			return orderStatus;
		}

		/**
		 * Replaces the server value in place; anything reading the order afterwards sees the new
		 * status.
		 */
		public void setOrderStatus(int orderStatus) {
			this.orderStatus = orderStatus;
		}

		public double getPayMoney() {
			return payMoney;
		}

		/**
		 * Goods of this order; they do not point back to it until setOrderId and setOrderStatus
		 * are called.
		 */
		public List<OrderGoodsBean> getGoodsList() {
			return goodsList;
		}
	}

	/**
	 * A goods of an order; goodStatus is its after-sale state (1 未申请 ... 7 二次退换失败).
	 */
	public static class OrderGoodsBean {
		
		/**商品id*/
		private String goodsId;
		
		/**商品名称*/
		private String name;
		
		/**商品图片*/
		private String pic;
		
		/**商品价格*/
		private double price;
		
		/**特价*/
		private double salePrice;
		
		/**是否特价(1是)*/
		private int isSalePrice;
		
		/**购买数量*/
		private int goodsNum;
		
		/**售后状态*/
		private int goodStatus;
		
		/**订单id*/
		private String orderId;
		
		/**订单状态*/
		private int orderStatus;

		public String getGoodsId() {
			return goodsId;
		}

		public String getName() {
			return name;
		}

		public String getPic() {
			return pic;
		}

		public double getPrice() {
			return price;
		}

		public double getSalePrice() {
			return salePrice;
		}

		public int getIsSalePrice() {
			return isSalePrice;
		}

		public int getGoodsNum() {
			return goodsNum;
		}

		/**
		 * A value from 1 to 7 as in the class comment; nothing here checks the range.
		 */
		public int getGoodStatus() {
			return goodStatus;
		}

		/**
		 * Lets the after-sale state change in place without reloading the order.
		 */
		public void setGoodStatus(int goodStatus) {
			this.goodStatus = goodStatus;
		}

		public String getOrderId() {
			return orderId;
		}

		/**
		 * Links this goods to its order's id, which the goods row does not otherwise reference.
		 */
		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		/**
		 * There is no matching getter, so this value cannot be read back through this class.
		 */
		public void setOrderStatus(int orderStatus) {
			this.orderStatus = orderStatus;
		}
	}
}
