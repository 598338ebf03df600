/*
 * Holds one page of goods awaiting review, plus baseUrl, which is noted as the prefix for picture
 * addresses. That prefix is kept apart from each item's pic.
 */
package com.torlalor.dianku.bean.http;

import java.util.List;

/**
 * One page of goods waiting for the user's review.
 */
public class WaitEvelListBean extends BaseReponseBean {
	
	/**图片地址前缀*/
	private String baseUrl;
	
	/**待评价商品列表*/
	private List<WaitEvelBean> list;

	public String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * The list is null until assigned, so callers should check it before iterating.
	 */
	public List<WaitEvelBean> getList() {
		return list;
	}

	/**
	 * A goods to review; evaId names the review to write.
	 */
	public static class WaitEvelBean {
		
		/**评价id*/
		private String evaId;
		
		/**商品名称*/
		private String goodsName;
		
		/**商品图片*/
		private String pic;

		public String getEvaId() {
			return evaId;
		}

		public String getGoodsName() {
			return goodsName;
		}

		public String getPic() {
			return pic;
		}
	}
}
