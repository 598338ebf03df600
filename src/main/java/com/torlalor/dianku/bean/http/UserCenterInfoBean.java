/*
 * Response holder for the user center: avatar address, nickname, phone and level as strings, plus
 * counts of orders awaiting payment, receipt and comment, and the red packet count.
 */
package com.torlalor.dianku.bean.http;

public class UserCenterInfoBean extends BaseReponseBean {
	
	/**用户头像地址*/
	private String headImg;
	
	/**用户昵称*/
	private String nickname;
	
	/**用户手机号码*/
	private String tel;
	
	/**待付款数量*/
	private int stayPlayNum;
	
	/**待收货数量*/
	private int stayTakeNum;
	
	/**待评论数量*/
	private int stayEvalNum;
	
	/**红包数量*/
	private int couponNum;
	
	/**用户等级*/
	private String userLevel;

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	/**
	 * Per its field comment, stayPlayNum is the awaiting-payment count; the getter keeps that
	 * spelling, so search for it as written.
	 */
	public int getStayPlayNum() {
		return stayPlayNum;
	}

	public void setStayPlayNum(int stayPlayNum) {
		this.stayPlayNum = stayPlayNum;
	}

	public int getStayTakeNum() {
		return stayTakeNum;
	}

	public void setStayTakeNum(int stayTakeNum) {
		this.stayTakeNum = stayTakeNum;
	}

	public int getStayEvalNum() {
		return stayEvalNum;
	}

	public void setStayEvalNum(int stayEvalNum) {
		this.stayEvalNum = stayEvalNum;
	}

	public int getCouponNum() {
		return couponNum;
	}

	public void setCouponNum(int couponNum) {
		this.couponNum = couponNum;
	}

	/**
	 * userLevel is a string, not an int, so levels must be compared as text or parsed first.
	 */
	public String getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}
	
}
