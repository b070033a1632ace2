/*
 * Two-level browser in one list view: when qyid is null it lists areas, otherwise the buildings of
 * area qyid. load picks the request from qyid, and successHandle refills the shared names and ids
 * from either reply. Item clicks, the add icon and Back move between the two levels. onResume
 * reloads each time, so returning from the building editor refreshes the current list.
 */
package com.bravara.main.pingtai.dsfw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.main.pingtai.dsfw.net.BusCenter;
import com.bravara.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 送水楼宇管理：先选区域，再列出该区域的楼宇；"+" 新增楼宇，点楼宇修改（AddLouYuActivity）。
 */
@ContentView(R.layout.pingtai_dsfw_deliver_qvyu)
public class DeliveryAreaChooseActivity extends BaseActivity {
	/**
	 * Request tags; successHandle also uses them to pick the JSON key prefix.
	 */
	private static final int LOAD_AREA = 101;
	private static final int LOAD_BUILD = 102;
	@ViewInject(R.id.ds_delivery_manager_list)
	private ListView list;
	/**
	 * Names and ids of the rows on screen, kept index-aligned so a clicked position maps to its
	 * id.
	 */
	private List<String> names = new ArrayList<String>();
	private List<String> ids = new ArrayList<String>();
	/** 当前区域，null 表示还在选区域 */
	private String qyid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleImg(0, "送水楼宇管理", R.drawable.jiahao2x);
		setTitleBg(R.color.bg_blue, R.color.white);
	}

	@Override
	protected void onResume() {
		super.onResume();
		load();
	}

	private void load() {
		if (qyid == null) {
			BusCenter.getInstance().getAreaList(new ResultHandler(LOAD_AREA));
		} else {
			BusCenter.getInstance().getBuildingList(qyid, new ResultHandler(LOAD_BUILD));
		}
	}

	@Override
	protected void successHandle(Object obj, int netNum) {
		String result = (String) obj;
		if (result == null || result.length() == 0) return;
		// LOAD_AREA reads qymc and qyid; any other tag reads lymc and lyid. So a building row
		// {lymc: A1, lyid: 7} adds A1 to names and 7 to ids.
		String key = netNum == LOAD_AREA ? "qy" : "ly";
		// Both lists are emptied before parsing, so a parse error midway leaves only the rows read
		// so far.
		names.clear();
		ids.clear();
		try {
			JSONArray data = new JSONObject(result).getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				names.add(data.getJSONObject(i).getString(key + "mc"));
				ids.add(data.getJSONObject(i).getString(key + "id"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.pingtai_dsfw_deliver_qvyu_item, R.id.qvyu, names));
	}

	@Event(type = AdapterView.OnItemClickListener.class, value = R.id.ds_delivery_manager_list)
	private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (qyid == null) {
			qyid = ids.get(position);
			load();
		} else {
			Intent it = new Intent(this, AddLouYuActivity.class);
			// panduan 1 opens the editor on an existing building with its name and id; rightClick
			// sends 0 with an empty name and id for a new one.
			it.putExtra("panduan", "1");
			it.putExtra("name", names.get(position));
			it.putExtra("id", ids.get(position));
			it.putExtra("qvyuid", qyid);
			startActivity(it);
		}
	}

	@Override
	protected void rightClick() {
		if (qyid == null) {
			ToastUtil.show("请先选择区域");
			return;
		}
		Intent it = new Intent(this, AddLouYuActivity.class);
		it.putExtra("panduan", "0");
		it.putExtra("name", "");
		it.putExtra("id", "");
		it.putExtra("qvyuid", qyid);
		startActivity(it);
	}

	@Override
	public void onBackPressed() {
		// 在楼宇列表时返回区域列表
		if (qyid != null) {
			qyid = null;
			load();
		} else {
			super.onBackPressed();
		}
	}
}
