/*
 * Carries an integer error code and a picture URL string, each exposed through a plain getter and
 * setter.
 */
package com.bravara.main.dating.dc.bean;

public class UploadImgBean {
	
	private int errcode;
	private String picurl;
	public int getErrcode() {
		return errcode;
	}
	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	
	

}
