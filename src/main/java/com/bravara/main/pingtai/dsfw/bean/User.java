/*
 * Serializable user holder, so it can be put into an Intent or Bundle. The constructor sets name,
 * role id and userid but not id, which stays null unless set some other way.
 */
package com.bravara.main.pingtai.dsfw.bean;

import java.io.Serializable;

/**
 * 订水平台用户（用户角色）
 */
public class User implements Serializable {
	private String id;
	private String userid;
	private String jsid;
	private String xm;

	public User(String xm, String jsid, String userid) {
		this.xm = xm;
		this.jsid = jsid;
		this.userid = userid;
	}

	public String getId() {
		return id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getJsid() {
		return jsid;
	}

	public void setJsid(String jsid) {
		this.jsid = jsid;
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}
}
