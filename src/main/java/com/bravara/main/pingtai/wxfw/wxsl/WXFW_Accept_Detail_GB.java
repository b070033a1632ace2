/*
 * Close action: no choice list, so only the typed reason is sent.
 */
package com.bravara.main.pingtai.wxfw.wxsl;

/**
 * 关闭：填写关闭原因
 */
public class WXFW_Accept_Detail_GB extends WXFW_Accept_Detail_Base {

	protected String sltype() {
		return "关闭";
	}
}
