/*
 * Holds the single pic value from the avatar upload; with no setter, it is null until assigned.
 */
package com.torlalor.dianku.bean.http;

/**
 * Result of the avatar upload: the stored picture, to be saved as the user's pic.
 */
public class UploadHeadBean extends BaseReponseBean {
	
	/**头像图片*/
	private String pic;

	public String getPic() {
		return pic;
	}
}
