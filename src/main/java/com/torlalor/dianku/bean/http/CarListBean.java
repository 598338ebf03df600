/*
 * Cart answer: a shared picture prefix plus one CarBean per goods. Each CarBean can also hold its
 * own baseUrl copy and a local checked flag. byNum is the one server field with a setter, so
 * quantities can be changed in place.
 */
package com.torlalor.dianku.bean.http;

import java.util.List;

/**
 * The cart's goods. pic paths are relative to baseUrl.
 */
public class CarListBean extends BaseReponseBean {
	
	/**图片地址前缀*/
	private String baseUrl;
	
	/**购物车商品列表*/
	private List<CarBean> list;

	public String getBaseUrl() {
		return baseUrl;
	}

	public List<CarBean> getList() {
		return list;
	}

	/**
	 * One cart entry. checkGoods is local state only: whether the row is checked.
	 */
	public static class CarBean {
		
		/**商品id*/
		private String goodsId;
		
		/**商品名称*/
		private String name;
		
		/**商品图片*/
		private String pic;
		
		/**商品单价*/
		private double singlePrice;
		
		/**购买数量*/
		private int byNum;
		
		/**最多可购买数量(库存)*/
		private int totalNum;
		
		/**库存状态*/
		private String inStock;
		
		/**图片地址前缀*/
		private String baseUrl;
		
		/**是否选中*/
		private boolean checkGoods;

		public String getGoodsId() {
			return goodsId;
		}

		public String getName() {
			return name;
		}

		public String getPic() {
			return pic;
		}

		public double getSinglePrice() {
			return singlePrice;
		}

		/**
		 * byNum is bounded by totalNum only by whoever calls setByNum; this class does not check
		 * it.
		 */
		public int getByNum() {
			return byNum;
		}

		public void setByNum(int byNum) {
			this.byNum = byNum;
		}

		public int getTotalNum() {
			return totalNum;
		}

		public String getInStock() {
			return inStock;
		}

		public String getBaseUrl() {
			return baseUrl;
		}

		/**
		 * The per-item copy lets one CarBean build its picture address without the outer bean.
		 */
		public void setBaseUrl(String baseUrl) {
			this.baseUrl = baseUrl;
		}

		public boolean isCheckGoods() {
			return checkGoods;
		}

		/**
		 * Starts false for every item, so nothing is checked until setCheckGoods(true) is called.
		 */
		public void setCheckGoods(boolean checkGoods) {
			this.checkGoods = checkGoods;
		}
	}
}
