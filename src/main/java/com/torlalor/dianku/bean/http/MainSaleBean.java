/*
 * Home grid answer: one page of goods cells with a shared picture prefix. MainGridAdapter shows
 * salePrice when isSalePrice is 1 and price otherwise.
 */
package com.torlalor.dianku.bean.http;

import java.util.List;

/**
 * One page of the home page goods grid.
 */
public class MainSaleBean extends BaseReponseBean {
	
	/**图片地址前缀*/
	private String baseUrl;
	
	/**商品列表*/
	private List<MainSaleList> list;

	/**
	 * MainGridAdapter takes this through setBaseUrl and prefixes it to each pic.
	 */
	public String getBaseUrl() {
		return baseUrl;
	}

	public List<MainSaleList> getList() {
		return list;
	}

	/**
	 * A goods cell. salePrice applies when isSalePrice is 1.
	 */
	public static class MainSaleList {
		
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

		/**
		 * Only 1 selects salePrice; 0 or any other value means price.
		 */
		public int getIsSalePrice() {
			return isSalePrice;
		}
	}
}
