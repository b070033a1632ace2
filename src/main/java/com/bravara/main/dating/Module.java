/*
 * Serializable record for one entry point: its display name, category number, icon and page URL, a
 * mode string that ModuleUtils.jump branches on, and an islogin flag that gates navigation behind
 * login.
 */
package com.bravara.main.dating;

import java.io.Serializable;

public class Module  implements Serializable{

	private static final long serialVersionUID = 1L;
	public String Mode;//模式：APP模式，html模式，列表模式等
	public String AppTypeName;
	public String AppIcon;//图标
	public String Htmlurl;//html地址
	public String TypeName;//名称
	public String TypeNo;//分类编号
	/**
	 * ModuleUtils compares this against "是"; any other value, including null, means no login is
	 * needed. The six-argument constructor leaves it null.
	 */
	public String islogin;
	public Module(String mode, String appTypeName, String appIcon,
			String htmlurl, String typeName, String typeNo) {
		Mode = mode;
		AppTypeName = appTypeName;
		AppIcon = appIcon;
		Htmlurl = htmlurl;
		TypeName = typeName;
		TypeNo = typeNo;
	}
	public Module() {
	}
	public String getMode() {
		return Mode;
	}
	public void setMode(String mode) {
		Mode = mode;
	}
	public String getAppTypeName() {
		return AppTypeName;
	}
	public void setAppTypeName(String appTypeName) {
		AppTypeName = appTypeName;
	}
	public String getAppIcon() {
		return AppIcon;
	}
	public void setAppIcon(String appIcon) {
		AppIcon = appIcon;
	}
	public String getHtmlurl() {
		return Htmlurl;
	}
	public void setHtmlurl(String htmlurl) {
		Htmlurl = htmlurl;
	}
	public String getTypeName() {
		return TypeName;
	}
	public void setTypeName(String typeName) {
		TypeName = typeName;
	}
	public String getTypeNo() {
		return TypeNo;
	}
	public void setTypeNo(String typeNo) {
		TypeNo = typeNo;
	}
	public String getIslogin() {
		return islogin;
	}
	public void setIslogin(String islogin) {
		this.islogin = islogin;
	}
	

}
