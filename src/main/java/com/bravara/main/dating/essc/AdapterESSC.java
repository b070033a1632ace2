/*
 * Second-hand market list adapter that adds nothing to AdapterSWZL; it passes the context, the row
 * list and the flag straight through.
 */
package com.bravara.main.dating.essc;

import android.content.Context;

import com.bravara.main.dating.swzl.AdapterSWZL;

import java.util.List;
import java.util.Map;

/**
 * 二手市场列表的适配器：行的字段（title、UserName、UpdateTime、Clicks、apppic）与失物招领相同，
 * 由 AdapterSWZL 完成。
 */
public class AdapterESSC extends AdapterSWZL {

	public AdapterESSC(Context context, List<Map<String, String>> list, String flag) {
		super(context, list, flag);
	}
}
