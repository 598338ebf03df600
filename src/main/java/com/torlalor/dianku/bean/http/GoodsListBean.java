/*
 * Goods list answer: one page of GoodsBean rows with a shared picture prefix. Each row carries
 * both a normal and a sale price, and isSalePrice decides which one counts.
 */
package com.torlalor.dianku.bean.http;

import java.util.List;

/**
 * One page of goods for a category, brand or keyword.
 */
public class GoodsListBean extends BaseReponseBean {
	
	/**图片地址前缀*/
	private String baseUrl;
	
	/**商品列表*/
	private List<GoodsBean> list;

	public String getBaseUrl() {
		return baseUrl;
	}

	public List<GoodsBean> getList() {
		return list;
	}

	/**
	 * A goods row. salePrice applies when isSalePrice is 1; vestType 1 is warehouse goods.
	 */
	public static class GoodsBean {
		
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
		
		/**商品归属(1仓库商品，其他门店商品)*/
		private int vestType;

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

		/**
		 * Example: price 59.0, salePrice 49.0 and isSalePrice 1 mean 49.0 applies; with
		 * isSalePrice 0, 59.0 applies.
		 */
		public double getSalePrice() {
			return salePrice;
		}

		public int getIsSalePrice() {
			return isSalePrice;
		}

		/**
		 * Only 1 marks warehouse goods; every other value means store goods.
		 */
		public int getVestType() {
			return vestType;
		}
	}
}
