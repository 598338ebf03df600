/*
 * Response holder for a single product's detail page: a base URL, up to three picture paths, name,
 * intro, price, delivery and pickup flags, rating summary, sale-price settings and the user's cart
 * count. No setter validates its input, so the flag meanings in the field comments are only
 * conventions.
 */
package com.torlalor.dianku.bean.http;

public class GoodsDetailsBean extends BaseReponseBean {
	
	/**
	 * Stored apart from picOne to picThree; this class never joins them, so any combining happens
	 * in the caller.
	 */
	private String baseUrl;
	
	/**商品图片地址*/
	private String picOne;
	
	private String picTwo;
	
	private String picThree;
	
	/**商品名称*/
	private String goodsName;
	
	/**商品介绍*/
	private String goodsIntro;
	
	/**商品价格*/
	private double goodsPrice;
	
	/**是否免配送费(0表示免，1表示收取)*/
	private int isPayDelivery;
	
	/**是否次日达(0表示可以，1表示不可以)*/
	private int isSeven;
	
	/**是否自提(0表示可以，1表示不可以)*/
	private int isSelf;
	
	/**好评率，例如：98%*/
	private String wellPer;
	
	/**被评论数*/
	private int evaluateNum;
	
	/**特价商品的价格，如果为0则为非特价*/
	private double discountPrice;
	
	/**如果大于0表示可以点1-9元，最大值为1.0，0表示可以点10元，小为0.0*/
	private int isSalePrice;
	
	/**用户购物车的商品总数*/
	private int shopCarGoodsNum;

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getPicOne() {
		return picOne;
	}

	public void setPicOne(String picOne) {
		this.picOne = picOne;
	}

	public String getPicTwo() {
		return picTwo;
	}

	public void setPicTwo(String picTwo) {
		this.picTwo = picTwo;
	}

	public String getPicThree() {
		return picThree;
	}

	public void setPicThree(String picThree) {
		this.picThree = picThree;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsIntro() {
		return goodsIntro;
	}

	public void setGoodsIntro(String goodsIntro) {
		this.goodsIntro = goodsIntro;
	}

	public double getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(double goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	/**
	 * The sense is inverted: 0 means free delivery and 1 means a fee is charged, so
	 * getIsPayDelivery() == 1 is the check that selects the charged case.
	 */
	public int getIsPayDelivery() {
		return isPayDelivery;
	}

	public void setIsPayDelivery(int isPayDelivery) {
		this.isPayDelivery = isPayDelivery;
	}

	/**
	 * Same 0-is-yes convention: 0 means next-day delivery is possible and 1 means it is not;
	 * isSelf follows this rule too.
	 */
	public int getIsSeven() {
		return isSeven;
	}

	public void setIsSeven(int isSeven) {
		this.isSeven = isSeven;
	}

	public int getIsSelf() {
		return isSelf;
	}

	public void setIsSelf(int isSelf) {
		this.isSelf = isSelf;
	}

	public String getWellPer() {
		return wellPer;
	}

	public void setWellPer(String wellPer) {
		this.wellPer = wellPer;
	}

	public int getEvaluateNum() {
		return evaluateNum;
	}

	public void setEvaluateNum(int evaluateNum) {
		this.evaluateNum = evaluateNum;
	}

	/**
	 * A value of 0 marks a non-special item, so check it against 0 before treating it as the
	 * special price over goodsPrice.
	 */
	public double getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(double discountPrice) {
		this.discountPrice = discountPrice;
	}

	public int getIsSalePrice() {
		return isSalePrice;
	}

	public void setIsSalePrice(int isSalePrice) {
		this.isSalePrice = isSalePrice;
	}

	public int getShopCarGoodsNum() {
		return shopCarGoodsNum;
	}

	public void setShopCarGoodsNum(int shopCarGoodsNum) {
		this.shopCarGoodsNum = shopCarGoodsNum;
	}
	
}
