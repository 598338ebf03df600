/*
 * Read-only member profile with seven fields and no setters. The int codes default to 0 when
 * absent, and 0 is a value none of the documented codes use.
 */
package com.torlalor.dianku.bean.http;

/**
 * Member data. headImg is a full address; sex 1 is male and 2 female; pwdStatus 1 means no password
 * yet, 2 that one is set.
 */
public class UserInfoBean extends BaseReponseBean {
	
	/**用户头像地址*/
	private String headImg;
	
	/**用户手机号*/
	private String tel;
	
	/**用户昵称*/
	private String nickname;
	
	/**性别(1男，2女)*/
	private int sex;
	
	/**邮箱*/
	private String email;
	
	/**会员等级*/
	private int userLevel;
	
	/**密码状态(1未设置，2已设置)*/
	private int pwdStatus;

	public String getHeadImg() {
		return headImg;
	}

	public String getTel() {
		return tel;
	}

	public String getNickname() {
		return nickname;
	}

	public int getSex() {
		return sex;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * No range for userLevel is defined in this class.
	 */
	public int getUserLevel() {
		return userLevel;
	}

	public int getPwdStatus() {
		return pwdStatus;
	}
}
