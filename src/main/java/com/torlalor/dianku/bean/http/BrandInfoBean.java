/*
 * Brands answer: baseUrl and the brand list come in together.
 */
package com.torlalor.dianku.bean.http;

import java.util.List;

/**
 * Brands of a first-level category, for the goods list's filter drawer.
 */
public class BrandInfoBean extends BaseReponseBean {
	
	/**图片地址前缀*/
	private String baseUrl;
	
	/**品牌列表*/
	private List<Brand> list;

	/**
	 * Prefix for every Brand's brandPic; a picture's full address is this followed by the path.
	 */
	public String getBaseUrl() {
		return baseUrl;
	}

	public List<Brand> getList() {
		return list;
	}

	/**
	 * A brand; brandPic is a path under baseUrl.
	 */
	public static class Brand {
		
		/**品牌id*/
		private String brandId;
		
		/**品牌名称*/
		private String brandName;
		
		/**品牌图片*/
		private String brandPic;

		public String getBrandId() {
			return brandId;
		}

		public String getBrandName() {
			return brandName;
		}

		public String getBrandPic() {
			return brandPic;
		}
	}
}
