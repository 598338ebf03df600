/*
 * Holds a banner picture's complete url and its tap target. Every field has a setter, so a banner
 * can be built in code as well as read.
 */
package com.torlalor.dianku.bean.http;

/**
 * One banner picture. type 0 opens the goods whose id is targer, and type 1 opens targer as a web
 * page.
 */
public class BananerImageBean {
	
	/**图片完整地址*/
	private String url;
	
	/**跳转类型(0商品详情，1网页)*/
	private int type;
	
	/**跳转目标(商品id或网页地址)*/
	private String targer;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTarger() {
		return targer;
	}

	public void setTarger(String targer) {
		this.targer = targer;
	}
}
