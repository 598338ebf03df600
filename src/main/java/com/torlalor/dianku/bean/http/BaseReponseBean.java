/*
 * Base of the response beans; neither field has a setter.
 */
package com.torlalor.dianku.bean.http;

/**
 * Common part of every answer: sta is 200 on success, and msg carries the server's message.
 */
public class BaseReponseBean {
	
	/**状态码，200表示成功*/
	private int sta;
	
	/**提示信息*/
	private String msg;

	public int getSta() {
		return sta;
	}

	public String getMsg() {
		return msg;
	}
}
