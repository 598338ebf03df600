/*
 * Banners answer: each MainAdverList pairs a picture path under baseUrl with a tap target chosen
 * by type.
 */
package com.torlalor.dianku.bean.http;

import java.util.List;

/**
 * The home page banners.
 */
public class MainAdverBean extends BaseReponseBean {
	
	/**图片地址前缀*/
	private String baseUrl;
	
	/**轮播图列表*/
	private List<MainAdverList> list;

	public String getBaseUrl() {
		return baseUrl;
	}

	public List<MainAdverList> getList() {
		return list;
	}

	/**
	 * A banner: type 0 opens the goods whose id is path, type 1 opens path as a web page.
	 */
	public static class MainAdverList {
		
		/**图片地址*/
		private String pic;
		
		/**跳转类型(0商品详情，1网页)*/
		private int type;
		
		/**跳转目标(商品id或网页地址)*/
		private String path;

		public String getPic() {
			return pic;
		}

		public int getType() {
			return type;
		}

		/**
		 * Read as a goods id or as a web address depending on type.
		 */
		public String getPath() {
			return path;
		}
	}
}
