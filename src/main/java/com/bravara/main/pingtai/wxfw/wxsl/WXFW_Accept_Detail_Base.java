/*
 * Shared screen for accept actions. Subclasses supply the action name, an optional choice-list
 * address, the label key, and how a chosen row goes into the post. onCreate reads UserName and
 * InfoID, then either loads the list or hides it; tapping a row stores that row in chosen. submit
 * builds a JSON body of InfoID, sltype, UserName and reason, lets putChoice add fields from the
 * chosen row, and posts it to Constants.WXFW_ITEM_SL. A reply of ok, with quotes stripped, closes
 * the screen.
 */
package com.bravara.main.pingtai.wxfw.wxsl;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.utils.Constants;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 受理操作界面（派工、转单、驳回、暂停、关闭）：可选的列表 + 说明，提交到受理接口 sl，
 * 返回 ok 即成功并关闭界面
 */
public abstract class WXFW_Accept_Detail_Base extends Activity {
	private String InfoID, UserName;
	private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	/**
	 * The last tapped row. It stays null until a tap, and submit requires it only when listUrl is
	 * not null.
	 */
	private Map<String, String> chosen;
	private ListView listView;
	private EditText et_reason;

	/** 操作名称，同时是 sltype */
	protected abstract String sltype();

	/** 可选列表的地址，没有列表时为 null */
	protected String listUrl() {
		return null;
	}

	/** 列表显示的字段 */
	protected String labelKey() {
		return "name";
	}

	/** 把选中的一行放进提交的数据 */
	protected void putChoice(Map<String, String> row, Map<String, String> post) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_wxfw_accept_detail_cz);
		SharedPreferences sp = getSharedPreferences("passwordFile", 0);
		UserName = sp.getString("UserName", "");
		InfoID = getIntent().getStringExtra("InfoID");
		((TextView) findViewById(R.id.wxfw_cz_title)).setText(sltype());
		listView = (ListView) findViewById(R.id.wxfw_cz_listview);
		et_reason = (EditText) findViewById(R.id.wxfw_cz_reason);
		findViewById(R.id.wxfw_cz_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chosen = rows.get(position);
			}
		});
		findViewById(R.id.wxfw_cz_submit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});
		// A subclass that keeps the default null address sends no list request and gets a hidden
		// list view.
		if (listUrl() != null) {
			loadList();
		} else {
			listView.setVisibility(View.GONE);
		}
	}

	private void loadList() {
		new AsyncHttpClient().get(listUrl(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					// If decoding or parsing fails, rows keeps its previous value (initially
					// empty), and the list shows nothing new.
					rows = ParseUtil.getInfoList2(new String(arg2, "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				String[] names = new String[rows.size()];
				for (int i = 0; i < names.length; i++) {
					// Labels are built in row order, so a tapped position maps back to the same
					// index in rows.
					names[i] = rows.get(i).get(labelKey());
				}
				listView.setAdapter(new ArrayAdapter<String>(WXFW_Accept_Detail_Base.this,
						android.R.layout.simple_list_item_single_choice, names));
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				ToastUtil.show(WXFW_Accept_Detail_Base.this, "获取列表失败，请检查网络");
			}
		});
	}

	private void submit() {
		if (listUrl() != null && chosen == null) {
			ToastUtil.show(this, "请先选择");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("InfoID", InfoID);
		map.put("sltype", sltype());
		map.put("UserName", UserName);
		map.put("reason", et_reason.getText().toString());
		// putChoice runs after reason is set, so an override may read or replace it.
		if (chosen != null) {
			putChoice(chosen, map);
		}
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Accept", "application/json");
			// new JSONObject(map) turns every entry into a string field of the request body.
			StringEntity entity = new StringEntity(new JSONObject(map).toString(), "UTF-8");
			client.post(this, Constants.WXFW_ITEM_SL, entity, "application/json;charset=utf-8", new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					// The body is decoded with the platform default charset and double quotes are
					// removed, so both ok and "ok" count as success. Any other body keeps the
					// screen open.
					if (new String(arg2).replace("\"", "").equals("ok")) {
						ToastUtil.show(WXFW_Accept_Detail_Base.this, sltype() + "成功");
						finish();
					} else {
						ToastUtil.show(WXFW_Accept_Detail_Base.this, sltype() + "失败，请查看原因");
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					ToastUtil.show(WXFW_Accept_Detail_Base.this, sltype() + "失败，请检查网络");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
