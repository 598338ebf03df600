/*
 * Reviews answer: one page of CommentBean rows with a shared head-picture prefix.
 */
package com.torlalor.dianku.bean.http;

import java.util.List;

/**
 * One page of a goods' reviews for one tab (all, good, middle, bad).
 */
public class CommentListBean extends BaseReponseBean {
	
	/**图片地址前缀*/
	private String baseUrl;
	
	/**评论列表*/
	private List<CommentBean> list;

	public String getBaseUrl() {
		return baseUrl;
	}

	public List<CommentBean> getList() {
		return list;
	}

	/**
	 * A single review; headImg is a path under baseUrl.
	 */
	public static class CommentBean {
		
		/**评论者头像*/
		private String headImg;
		
		/**评论者用户电话*/
		private String tel;
		
		/**评论星级*/
		private int starNum;
		
		/**评论日期*/
		private String evalTime;
		
		/**评论内容*/
		private String content;

		public String getHeadImg() {
			return headImg;
		}

		public String getTel() {
			return tel;
		}

		/**
		 * Whole stars only; CommentAdapter passes this to a RatingBar, so 3 shows three stars.
		 */
		public int getStarNum() {
			return starNum;
		}

		public String getEvalTime() {
			return evalTime;
		}

		public String getContent() {
			return content;
		}
	}
}
