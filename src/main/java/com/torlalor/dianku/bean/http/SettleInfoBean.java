/*
 * Response holder for checkout, carrying the user's total points and the count of usable red
 * packets, both ints with no bounds checked here.
 */
package com.torlalor.dianku.bean.http;

public class SettleInfoBean extends BaseReponseBean {
	
	/**用户总积分*/
	private int totalPoint;
	
	/**用户可用红包总数*/
	private int usableCouponNum;

	public int getTotalPoint() {
		return totalPoint;
	}

	public void setTotalPoint(int totalPoint) {
		this.totalPoint = totalPoint;
	}

	public int getUsableCouponNum() {
		return usableCouponNum;
	}

	public void setUsableCouponNum(int usableCouponNum) {
		this.usableCouponNum = usableCouponNum;
	}
	
	
}
