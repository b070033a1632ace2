/*
 * Reject action: uses the reject-reason list and writes the chosen reason's name in front of the
 * typed explanation.
 */
package com.bravara.main.pingtai.wxfw.wxsl;

import com.bravara.utils.Constants;

import java.util.Map;

/**
 * 驳回：选驳回原因，可再补充说明
 */
public class WXFW_Accept_Detail_BH extends WXFW_Accept_Detail_Base {

	protected String sltype() {
		return "驳回";
	}

	protected String listUrl() {
		return Constants.WXFW_ACCEPT_BH_REASONS;
	}

	protected void putChoice(Map<String, String> row, Map<String, String> post) {
		// submit has already put the typed text in reason. A row named X with typed text Y
		// therefore posts reason "X Y".
		post.put("reason", row.get("name") + " " + post.get("reason"));
	}
}
