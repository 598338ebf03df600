/*
 * Response holder for a sale code check, carrying only the amount to reduce, as a double.
 */
package com.torlalor.dianku.bean.http;

public class SaleCodeBean extends BaseReponseBean {
	
	/**减免金额*/
	private double reduceMoney;

	public double getReduceMoney() {
		return reduceMoney;
	}

	public void setReduceMoney(double reduceMoney) {
		this.reduceMoney = reduceMoney;
	}
	
	
}
