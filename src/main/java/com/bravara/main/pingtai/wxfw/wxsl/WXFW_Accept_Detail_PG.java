/*
 * Dispatch action: lists the workers of the department passed as the AcceptDept extra, labels them
 * by WorkerName, and posts the chosen WorkerID and WorkerName.
 */
package com.bravara.main.pingtai.wxfw.wxsl;

import com.bravara.utils.Constants;

import java.util.Map;

/**
 * 派工：从受理单位的维修工中选一人
 */
public class WXFW_Accept_Detail_PG extends WXFW_Accept_Detail_Base {

	protected String sltype() {
		return "派工";
	}

	protected String listUrl() {
		// Each call rebuilds the address from the launching intent.
		return Constants.BASE_ADDRESS + "/rspwcf/RspService/getRepair_Workers/" + getIntent().getStringExtra("AcceptDept");
	}

	protected String labelKey() {
		return "WorkerName";
	}

	protected void putChoice(Map<String, String> row, Map<String, String> post) {
		post.put("WorkerID", row.get("WorkerID"));
		post.put("WorkerName", row.get("WorkerName"));
	}
}
