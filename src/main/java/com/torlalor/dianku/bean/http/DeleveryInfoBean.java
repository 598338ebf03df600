/*
 * Response holder carrying a list of logistics entries, each a message plus the time it was added,
 * both kept as strings.
 */
package com.torlalor.dianku.bean.http;

import java.util.List;

public class DeleveryInfoBean extends BaseReponseBean {

	private List<Delivery> expressList;
	public List<Delivery> getExpressList() {
		return expressList;
	}

	public void setExpressList(List<Delivery> expressList) {
		this.expressList = expressList;
	}

	/**
	 * One tracking step; the list keeps whatever order the response supplies and is not sorted
	 * here.
	 */
	public static class Delivery {
		
		/**快递详情*/
		private String logisticsMsg;
		
		/**物流配送时间*/
		private String addTime;

		public String getAddTime() {
			return addTime;
		}

		public void setAddTime(String addTime) {
			this.addTime = addTime;
		}

		public String getLogisticsMsg() {
			return logisticsMsg;
		}

		public void setLogisticsMsg(String logisticsMsg) {
			this.logisticsMsg = logisticsMsg;
		}
	}
}
