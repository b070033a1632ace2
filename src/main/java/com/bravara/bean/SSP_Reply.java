/*
 * Carries one reply as seven string fields, each with a getter and a setter, so a reply can be
 * filled field by field and read back unchanged.
 */
package com.bravara.bean;

/**
 * 服务监督的一条跟帖
 */
public class SSP_Reply {
	private String CID;// 跟帖ID
	private String CommentDes;// 跟帖内容
	private String CommentTime;// 跟帖时间
	/**
	 * Kept as a String, so any test for an official reply compares text, not a boolean.
	 */
	private String Officialreply;// 是否官方回复
	private String UserName;// 跟帖人
	private String UserID;// 跟帖人ID
	/**
	 * The count is held as text, so arithmetic on it needs parsing first, and parsing a
	 * non-numeric value throws.
	 */
	private String Priase;// 点赞数

	public String getCID() {
		return CID;
	}

	public void setCID(String cID) {
		CID = cID;
	}

	public String getCommentDes() {
		return CommentDes;
	}

	public void setCommentDes(String commentDes) {
		CommentDes = commentDes;
	}

	public String getCommentTime() {
		return CommentTime;
	}

	public void setCommentTime(String commentTime) {
		CommentTime = commentTime;
	}

	public String getOfficialreply() {
		return Officialreply;
	}

	public void setOfficialreply(String officialreply) {
		Officialreply = officialreply;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getPriase() {
		return Priase;
	}

	public void setPriase(String priase) {
		Priase = priase;
	}
}
