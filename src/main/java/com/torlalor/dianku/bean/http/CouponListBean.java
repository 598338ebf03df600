/*
 * Coupons answer: one page of CouponBean rows, each with its id, amount, threshold and expiry.
 */
package com.torlalor.dianku.bean.http;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's coupons.
 */
public class CouponListBean extends BaseReponseBean {
	
	/**优惠券列表*/
	private List<CouponBean> list;

	public List<CouponBean> getList() {
		return list;
	}

	/**
	 * A coupon: couponMoney off when the order reaches conditionMoney. Serializable, as the picker
	 * hands it back in an Intent.
	 */
	public static class CouponBean implements Serializable {
		
		/**用户优惠券id*/
		private String ucId;
		
		/**优惠金额*/
		private double couponMoney;
		
		/**满多少可用*/
		private double conditionMoney;
		
		/**到期时间*/
		private String endTime;

		public String getUcId() {
			return ucId;
		}

		public double getCouponMoney() {
			return couponMoney;
		}

		/**
		 * Example: couponMoney 10 with conditionMoney 100 applies to an order of 100 or more.
		 */
		public double getConditionMoney() {
			return conditionMoney;
		}

		/**
		 * Kept as a raw string, so any comparison with a date needs parsing first.
		 */
		public String getEndTime() {
			return endTime;
		}
	}
}
