/*
 * Holds a logged-in user's eight string values; the constructor sets them all at once and there
 * are no setters, so they cannot be changed afterwards through this class.
 */
package com.bravara.bean;

/**
 * 登录用户信息
 */
public class User {
	private String MID;// 用户ID
	private String ManageID;// 账号
	private String UserName;// 用户名
	private String UserType;// 用户类型
	private String Nickname;// 昵称
	private String Sex;// 性别
	private String Signature;// 签名
	private String SystemID;// 系统ID

	/**
	 * Arguments go in field order from MID to SystemID; since all eight are Strings, swapping two
	 * of them still compiles without any warning.
	 */
	public User(String MID, String ManageID, String UserName, String UserType,
			String Nickname, String Sex, String Signature, String SystemID) {
		this.MID = MID;
		this.ManageID = ManageID;
		this.UserName = UserName;
		this.UserType = UserType;
		this.Nickname = Nickname;
		this.Sex = Sex;
		this.Signature = Signature;
		this.SystemID = SystemID;
	}

	public String getMID() {
		return MID;
	}

	public String getManageID() {
		return ManageID;
	}

	public String getUserName() {
		return UserName;
	}

	public String getUserType() {
		return UserType;
	}

	public String getNickname() {
		return Nickname;
	}

	public String getSex() {
		return Sex;
	}

	public String getSignature() {
		return Signature;
	}

	public String getSystemID() {
		return SystemID;
	}
}
