/*
 * Read-only holder for the five prepay values of one payment. The class has no setters and no
 * constructor, so every field stays null until something outside it assigns a value; timestamp is
 * kept as a String, not a number.
 */
package com.torlalor.dianku.bean.http;

/**
 * The signed WeChat prepay data of an order, handed to PayReq as it is.
 */
public class PayInfoBean extends BaseReponseBean {
	
	/**商户号*/
	private String partnerid;
	
	/**预支付交易会话id*/
	private String prepayid;
	
	/**随机字符串*/
	private String noncestr;
	
	/**时间戳*/
	private String timestamp;
	
	/**签名*/
	private String sign;

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}
}
