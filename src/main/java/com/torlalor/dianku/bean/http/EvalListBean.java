/*
 * Response holder for one page of evaluations. Its field comment describes total as the page
 * count, and list holds the entries, each with the reviewer's phone, star count, date and text.
 */
package com.torlalor.dianku.bean.http;

import java.util.List;

public class EvalListBean extends BaseReponseBean {

	/**总页数*/
	private int total;
	
	/**评价列表*/
	private List<EvalBean> list;
	
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<EvalBean> getList() {
		return list;
	}

	public void setList(List<EvalBean> list) {
		this.list = list;
	}

	/**
	 * One evaluation; no range is enforced on starNum, and evalTime stays an unparsed string.
	 */
	public static class EvalBean {
		
		/**评论者用户电话*/
		private String tel;
		
		/**评论星级*/
		private int starNum;
		
		/**评论日期*/
		private String evalTime;
		
		/**评论内容*/
		private String content;

		public String getTel() {
			return tel;
		}

		public void setTel(String tel) {
			this.tel = tel;
		}

		public int getStarNum() {
			return starNum;
		}

		public void setStarNum(int starNum) {
			this.starNum = starNum;
		}

		public String getEvalTime() {
			return evalTime;
		}

		public void setEvalTime(String evalTime) {
			this.evalTime = evalTime;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
