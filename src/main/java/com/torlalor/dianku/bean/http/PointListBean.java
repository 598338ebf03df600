/*
 * Read-only holder that pairs the balance, kept as a String, with a list of PointBean records.
 * There are no setters, so both fields stay null until they are assigned from outside this class.
 */
package com.torlalor.dianku.bean.http;

import java.util.List;

/**
 * The point balance and one page of income or expense records.
 */
public class PointListBean extends BaseReponseBean {
	
	/**积分余额*/
	private String totalPoints;
	
	/**积分记录列表*/
	private List<PointBean> list;

	public String getTotalPoints() {
		return totalPoints;
	}

	public List<PointBean> getList() {
		return list;
	}

	/**
	 * A point record: type 1 is an expense and 2 an income; points is the amount.
	 */
	public static class PointBean {
		
		/**积分类型(1支出，2收入)*/
		private int type;
		
		/**积分数量*/
		private int points;
		
		/**说明*/
		private String remark;
		
		/**时间*/
		private String addTime;

		/**
		 * Only 1 and 2 have a stated meaning; nothing here checks for other values.
		 */
		public int getType() {
			return type;
		}

		/**
		 * Read this together with getType to tell whether the amount was spent or earned.
		 */
		public int getPoints() {
			return points;
		}

		public String getRemark() {
			return remark;
		}

		public String getAddTime() {
			return addTime;
		}
	}
}
