/*
 * Holds one record of text and number values, with a getter and setter for each field and no logic
 * beyond plain assignment and return. Each value comes back exactly as it was last set, null
 * included, or as its default if it was never set.
 */
package com.bravara.bean;

public class MyModule {

	private String AppIcon;
	private String AppIconjy;
	private String AppTypeName;
	private String Htmlurl;
	private String ID;
	private String Mode;
	/**
	 * Being an int, OrderNo reads 0 until it is set, so an unset record and one set to 0 look the
	 * same to callers.
	 */
	private int OrderNo;
	/**
	 * errcode and isjy accept any object, and their getters hand back the same reference with no
	 * cast or copy, so callers must check the runtime type themselves.
	 */
	private Object errcode;
	private Object isjy;
	private String islogin;
	private String isshow;
	private String isshowmode;

	public String getAppIcon() {
		return AppIcon;
	}

	public void setAppIcon(String AppIcon) {
		// The parameter has the same name as the field, so the this. prefix is what makes the
		// assignment reach the field; without it the parameter would be assigned to itself and the
		// field would stay null.
		this.AppIcon = AppIcon;
	}

	public String getAppIconjy() {
		return AppIconjy;
	}

	public void setAppIconjy(String AppIconjy) {
		this.AppIconjy = AppIconjy;
	}

	public String getAppTypeName() {
		return AppTypeName;
	}

	public void setAppTypeName(String AppTypeName) {
		this.AppTypeName = AppTypeName;
	}

	public String getHtmlurl() {
		return Htmlurl;
	}

	public void setHtmlurl(String Htmlurl) {
		this.Htmlurl = Htmlurl;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getMode() {
		return Mode;
	}

	public void setMode(String Mode) {
		this.Mode = Mode;
	}

	public int getOrderNo() {
		return OrderNo;
	}

	public void setOrderNo(int OrderNo) {
		this.OrderNo = OrderNo;
	}

	public Object getErrcode() {
		return errcode;
	}

	public void setErrcode(Object errcode) {
		this.errcode = errcode;
	}

	public Object getIsjy() {
		return isjy;
	}

	public void setIsjy(Object isjy) {
		this.isjy = isjy;
	}

	public String getIslogin() {
		return islogin;
	}

	public void setIslogin(String islogin) {
		this.islogin = islogin;
	}

	public String getIsshow() {
		return isshow;
	}

	public void setIsshow(String isshow) {
		this.isshow = isshow;
	}

	public String getIsshowmode() {
		return isshowmode;
	}

	public void setIsshowmode(String isshowmode) {
		this.isshowmode = isshowmode;
	}
}
