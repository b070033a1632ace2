package com.bravara.woyao;

import com.bravara.main.pingtai.wxfw.wxsl.WXFW_Accept_Detail_Base;
import com.bravara.utils.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务监督帖子转单：选一个服务单位，把帖子 InfoID 转过去
 */
public class SSPDeptListActivity extends WXFW_Accept_Detail_Base {

	protected String sltype() {
		return "转单";
	}

	protected String listUrl() {
		return Constants.BASE_ADDRESS + "/sspwcf/SspService/getSspDeptAll";
	}

	protected String labelKey() {
		return "Dept_Name";
	}

	protected String postUrl() {
		return Constants.FWJD_ITEM_SL;
	}

	/** 服务监督的受理接口用 id、typetitle、sltype（同 FWJD_Reply 删帖） */
	protected Map<String, String> postData(String reason) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", InfoID);
		map.put("typetitle", "转单");
		map.put("sltype", "zd");
		map.put("reason", reason);
		return map;
	}

	protected void putChoice(Map<String, String> row, Map<String, String> post) {
		post.put("Dept_Serial", row.get("Dept_Serial"));
		post.put("Dept_Name", row.get("Dept_Name"));
	}
}
