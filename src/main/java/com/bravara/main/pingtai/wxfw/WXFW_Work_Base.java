/*
 * Shared screen for recording a repair job's items. A worker thread loads a catalogue into the
 * lower list; tapping a catalogue row copies it into the chosen list, and tapping a chosen row
 * removes it. Submitting builds JSON from the intent ids, the stored user and each chosen Sid and
 * Qty, lets the subclass extend it in prepare, and posts it on another thread. myHandler carries
 * both thread results back to the UI thread: what 1 shows the catalogue, anything else is the
 * submit outcome.
 */
package com.bravara.main.pingtai.wxfw;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 维修完成（工时项目）和维修完工（材料）共用：下方是可选目录，点一项加入上方已选列表（数量 1），
 * 点已选的一项去掉；提交已选项目
 */
public abstract class WXFW_Work_Base extends Activity {
	/**
	 * Values from the starting intent. InfoID and FID go into the submit body, and Bserial is
	 * shown as the order number.
	 */
	protected String InfoID, FID, Bserial, Project_Serial;
	protected List<Map<String, String>> catalogue = new ArrayList<Map<String, String>>();
	/**
	 * Rows the user picked. Each is a copy of a catalogue row plus Qty and CMoney, so changing one
	 * leaves the catalogue untouched.
	 */
	protected List<Map<String, String>> chosen = new ArrayList<Map<String, String>>();
	private BaseAdapter chosenAdapter;
	private ListView lv_select;

	protected abstract String title();

	/** 可选目录地址 */
	protected abstract String catalogueUrl();

	protected abstract String saveUrl();

	protected abstract BaseAdapter chosenAdapter(List<Map<String, String>> list);

	protected abstract BaseAdapter selectAdapter(List<Map<String, String>> list);

	/** 提交前在工作线程里补充数据（如上传照片） */
	protected void prepare(JSONObject body) throws Exception {
	}

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				lv_select.setAdapter(selectAdapter(catalogue));
			} else if ("ok".equals(msg.obj)) {
				ToastUtil.show(WXFW_Work_Base.this, "提交成功");
				finish();
			} else {
				ToastUtil.show(WXFW_Work_Base.this, "提交失败");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_wxfw_completed_detail);
		InfoID = getIntent().getStringExtra("InfoID");
		FID = getIntent().getStringExtra("FID");
		Bserial = getIntent().getStringExtra("Bserial");
		Project_Serial = getIntent().getStringExtra("Project_Serial");
		((TextView) findViewById(R.id.pingtai_wxfw_completed_detail_title)).setText(title());
		((TextView) findViewById(R.id.pingtai_wxfw_completed_detail_serial)).setText("单号：" + Bserial);
		ListView lv_chosen = (ListView) findViewById(R.id.pingtai_wxfw_completed_detail_listview);
		lv_select = (ListView) findViewById(R.id.pingtai_wxfw_completed_detail_select_listview);
		chosenAdapter = chosenAdapter(chosen);
		lv_chosen.setAdapter(chosenAdapter);
		lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Copying the map lets one catalogue entry be chosen several times as separate
				// rows. Qty starts at 1 and CMoney at the unit price Sprice.
				HashMap<String, String> item = new HashMap<String, String>(catalogue.get(position));
				item.put("Qty", "1");
				item.put("CMoney", item.get("Sprice"));
				chosen.add(item);
				chosenAdapter.notifyDataSetChanged();
			}
		});
		lv_chosen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chosen.remove(position);
				chosenAdapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.pingtai_wxfw_completed_detail_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.pingtai_wxfw_completed_detail_submit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
		new Thread(new Runnable() {
			public void run() {
				try {
					// If loading fails, catalogue keeps its earlier, initially empty list, and
					// message 1 is still sent so the lower list is set either way.
					catalogue = ParseUtil.getInfoList2(HttpUtil.sendGet(catalogueUrl()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				myHandler.sendEmptyMessage(1);
			}
		}).start();
	}

	private void save() {
		// User id and name come from the passwordFile preferences; missing entries are sent as
		// empty strings.
		SharedPreferences sp = getSharedPreferences("passwordFile", 0);
		final JSONObject body = new JSONObject();
		try {
			body.put("InfoID", InfoID);
			body.put("FID", FID);
			body.put("UserID", sp.getString("id", ""));
			body.put("UserName", sp.getString("UserName", ""));
			JSONArray items = new JSONArray();
			for (Map<String, String> m : chosen) {
				// Only Sid and Qty reach the server; CMoney and the other row fields stay local.
				items.put(new JSONObject().put("Sid", m.get("Sid")).put("Qty", m.get("Qty")));
			}
			body.put("items", items);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {
			public void run() {
				String result = "";
				try {
					prepare(body);
					result = HttpUtil.sendPost(saveUrl(), new StringEntity(body.toString(), "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				myHandler.sendMessage(myHandler.obtainMessage(2, result.replace("\"", "")));
			}
		}).start();
	}
}
