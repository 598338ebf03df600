/*
 * Picture-text answer: a shared prefix plus one path per detail picture.
 */
package com.torlalor.dianku.bean.http;

import java.util.List;

/**
 * One page of a goods' picture-text detail pictures.
 */
public class GoodsPicListBean extends BaseReponseBean {
	
	/**图片地址前缀*/
	private String baseUrl;
	
	/**图文详情图片列表*/
	private List<GoodsPic> list;

	public String getBaseUrl() {
		return baseUrl;
	}

	public List<GoodsPic> getList() {
		return list;
	}

	/**
	 * One detail picture; pic is a path under baseUrl.
	 */
	public static class GoodsPic {
		
		/**图片地址*/
		private String pic;

		public String getPic() {
			return pic;
		}
	}
}
