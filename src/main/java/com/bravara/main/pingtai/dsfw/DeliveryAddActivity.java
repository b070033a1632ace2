/*
 * Adds or edits one delivery person: with no DELIVERY extra it adds, otherwise it prefills the
 * fields and updates. onCreate asks for the area list, and successHandle turns that reply into
 * spinner names plus a parallel areaIds list, preselecting the record's area. Save and delete both
 * reply under SAVE; the Operate message is toasted and the screen closes when code is true.
 */
package com.bravara.main.pingtai.dsfw;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.example.fragmenttabhost_njlg.R;
import com.google.gson.Gson;
import com.bravara.main.pingtai.dsfw.bean.Delivery;
import com.bravara.main.pingtai.dsfw.bean.Operate;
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
 * 派送人员新增/修改：没有 DELIVERY 时新增，有则修改（标题右边的图标删除该派送人员）。
 */
@ContentView(R.layout.pingtai_dsfw_delivery_add)
public class DeliveryAddActivity extends BaseActivity {
	/**
	 * Tags handed to ResultHandler and read back as netNum, to tell an area-list reply from a
	 * save, update or delete reply.
	 */
	private static final int LOAD_AREA = 101;
	private static final int SAVE = 102;
	@ViewInject(R.id.delivery_add_name)
	private EditText name;
	@ViewInject(R.id.delivery_add_phone)
	private EditText phone;
	@ViewInject(R.id.delivery_add_userid)
	private EditText userid;
	@ViewInject(R.id.delivery_add_area)
	private Spinner area;
	private Delivery delivery;
	/**
	 * Area ids in the same order as the spinner names, so a spinner position indexes straight into
	 * this list when saving.
	 */
	private List<String> areaIds = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		delivery = (Delivery) getIntent().getSerializableExtra("DELIVERY");
		if (delivery != null) {
			setTitleImg(0, "修改派送人", R.drawable.shanchudizhi);
			name.setText(delivery.getPsryxm());
			phone.setText(delivery.getPsrysjh());
			userid.setText(delivery.getUserid());
		} else {
			setTitleImg(0, "新增派送人", 0);
		}
		setTitleBg(R.color.bg_blue, R.color.white);
		BusCenter.getInstance().getAreaList(new ResultHandler(LOAD_AREA));
	}

	@Override
	protected void successHandle(Object obj, int netNum) {
		String result = (String) obj;
		// A null or empty reply is dropped here without a toast.
		if (result == null || result.length() == 0) return;
		switch (netNum) {
			case LOAD_AREA:
				try {
					JSONArray data = new JSONObject(result).getJSONArray("data");
					List<String> names = new ArrayList<String>();
					int selected = 0;
					for (int i = 0; i < data.length(); i++) {
						names.add(data.getJSONObject(i).getString("qymc"));
						areaIds.add(data.getJSONObject(i).getString("qyid"));
						// Preselects the record's own area: with areas a, b, c and a record in b,
						// selected ends as 1. When adding, or with no match, the first area stays
						// selected.
						if (delivery != null && areaIds.get(i).equals(delivery.getQyid())) {
							selected = i;
						}
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					area.setAdapter(adapter);
					area.setSelection(selected);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case SAVE:
				Operate op = new Gson().fromJson(result, Operate.class);
				ToastUtil.show(op.getMessage());
				if (op.getCode()) {
					finish();
				}
				break;
		}
	}

	@Event(R.id.delivery_add_save)
	private void save(View v) {
		String xm = name.getText().toString().trim();
		String sjh = phone.getText().toString().trim();
		if (xm.length() == 0 || sjh.length() == 0) {
			ToastUtil.show("请输入姓名和手机号");
			return;
		}
		// A spinner with no items reports position -1, so an unloaded or empty area list gives a
		// prompt instead of an index error.
		if (area.getSelectedItemPosition() < 0) {
			ToastUtil.show("请选择区域");
			return;
		}
		String qyid = areaIds.get(area.getSelectedItemPosition());
		String uid = userid.getText().toString().trim();
		if (delivery == null) {
			// A new record has no id and empty photo and role fields. An update keeps the original
			// id, photo and role, so only the edited fields change.
			BusCenter.getInstance().addDeliveryer(new Delivery(null, xm, sjh, "", qyid, uid, ""), new ResultHandler(SAVE));
		} else {
			BusCenter.getInstance().updateDeliveryer(new Delivery(delivery.getPsryid(), xm, sjh, delivery.getPsryzp(),
					qyid, uid, delivery.getJsid()), new ResultHandler(SAVE));
		}
	}

	@Override
	protected void rightClick() {
		new AlertDialog.Builder(this).setMessage("你确定要删除此派送人？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletes by the id of the record passed at start. The reply takes the
						// same SAVE path as a save, so success closes the screen.
						BusCenter.getInstance().delDeliveryer(delivery.getPsryid(), new ResultHandler(SAVE));
					}
				}).setNegativeButton("取消", null).show();
	}
}
