/*
 * Transfer action: lists all repair departments by Dept_Name and adds the chosen Dept_Serial and
 * Dept_Name to the post, alongside the typed reason.
 */
package com.bravara.main.pingtai.wxfw.wxsl;

import com.bravara.utils.Constants;

import java.util.Map;

/**
 * 转单：转给另一个维修单位
 */
public class WXFW_Accept_Detail_ZD extends WXFW_Accept_Detail_Base {

	protected String sltype() {
		return "转单";
	}

	protected String listUrl() {
		return Constants.BASE_ADDRESS + "/rspwcf/RspService/getRepair_DeptAll";
	}

	protected String labelKey() {
		return "Dept_Name";
	}

	protected void putChoice(Map<String, String> row, Map<String, String> post) {
		post.put("Dept_Serial", row.get("Dept_Serial"));
		post.put("Dept_Name", row.get("Dept_Name"));
	}
}
