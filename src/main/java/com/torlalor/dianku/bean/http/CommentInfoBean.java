/*
 * Response holder for comment counts: total, good, middle and bad. All four are strings rather
 * than numbers, so callers must parse them before any arithmetic.
 */
package com.torlalor.dianku.bean.http;

public class CommentInfoBean extends BaseReponseBean {
	
	/**全部评论数*/
	private String totalNum;
	
	/**好评数*/
	private String wellNum;
	
	/**中评数*/
	private String middleNum;
	
	/**差评数*/
	private String badNum;

	public String getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}

	public String getWellNum() {
		return wellNum;
	}

	public void setWellNum(String wellNum) {
		this.wellNum = wellNum;
	}

	public String getMiddleNum() {
		return middleNum;
	}

	public void setMiddleNum(String middleNum) {
		this.middleNum = middleNum;
	}

	public String getBadNum() {
		return badNum;
	}

	public void setBadNum(String badNum) {
		this.badNum = badNum;
	}

}
