/*
 * Materials completion screen. It gives WXFW_Work_Base its title, the material catalogue address
 * for the inherited Project_Serial, the save address, and the AdapterStuff and AdapterStuffSelect
 * adapters, which the base class uses as hooks.
 */
package com.bravara.main.pingtai.wxfw.wxwg;

import android.widget.BaseAdapter;

import com.bravara.main.pingtai.wxfw.WXFW_Work_Base;
import com.bravara.utils.Constants;

import java.util.List;
import java.util.Map;

/**
 * 维修完工：从材料目录选用的材料
 */
public class WXFW_WanGong_detail extends WXFW_Work_Base {

	protected String title() {
		return "维修完工";
	}

	protected String catalogueUrl() {
		return Constants.BASE_ADDRESS + "/rspwcf/RspService/getRepair_Cl/" + Project_Serial;
	}

	protected String saveUrl() {
		return Constants.BASE_ADDRESS + "/rspwcf/RspService/wxwgSave";
	}

	protected BaseAdapter chosenAdapter(List<Map<String, String>> list) {
		return new AdapterStuff(this, list);
	}

	protected BaseAdapter selectAdapter(List<Map<String, String>> list) {
		return new AdapterStuffSelect(this, list);
	}
}
