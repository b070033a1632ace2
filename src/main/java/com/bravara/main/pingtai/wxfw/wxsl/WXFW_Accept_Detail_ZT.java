/*
 * Pause action: no choice list, so only the typed reason is sent.
 */
package com.bravara.main.pingtai.wxfw.wxsl;

/**
 * 暂停：填写暂停原因
 */
public class WXFW_Accept_Detail_ZT extends WXFW_Accept_Detail_Base {

	protected String sltype() {
		return "暂停";
	}
}
