/*
 * Response holder for a version check, adding the update flag, change description, APK download
 * path and latest version number to the fields inherited from BaseReponseBean.
 */
package com.torlalor.dianku.bean.http;

public class CheckVersionBean extends BaseReponseBean {
	
	/**是否强制更新*/
	private int verst;
	
	/**此次更新内容*/
	private String verDesc;
	
	/**APK下载路径*/
	private String verUrl; 
	
	/**最新版本号*/
	private String nowVer;

	public int getVerst() {
		return verst;
	}

	public void setVerst(int verst) {
		this.verst = verst;
	}

	public String getNowVer() {
		return nowVer;
	}

	public void setNowVer(String nowVer) {
		this.nowVer = nowVer;
	}

	public String getVerUrl() {
		return verUrl;
	}

	public void setVerUrl(String verUrl) {
		this.verUrl = verUrl;
	}

	public String getVerDesc() {
		return verDesc;
	}

	public void setVerDesc(String verDesc) {
		this.verDesc = verDesc;
	}

}
