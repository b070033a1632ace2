/*
 * Holds one photo record as plain string fields filled through setters. Of the five values only
 * PhotoURL has a getter, so it is the only one callers can read back.
 */
package com.bravara.bean;

/**
 * 服务监督信息的一张图片
 */
public class SSP_Baseinfo_Photo {
	private String ID;// 图片ID
	private String InfoID;// 信息ID
	private String PhotoType;// 图片类型
	private String PhotoURL;// 图片地址
	private String Ptime;// 上传时间

	public void setID(String iD) {
		ID = iD;
	}

	public void setInfoID(String infoID) {
		InfoID = infoID;
	}

	public void setPhotoType(String photoType) {
		PhotoType = photoType;
	}

	public String getPhotoURL() {
		return PhotoURL;
	}

	public void setPhotoURL(String photoURL) {
		PhotoURL = photoURL;
	}

	public void setPtime(String ptime) {
		Ptime = ptime;
	}
}
