/*
 * Screen that reassigns one item, named by the InfoID extra, to a department. onCreate fetches the
 * department list and shows each Dept_Name as a row. Tapping a row posts InfoID, the chosen
 * Dept_Serial and the signed-in MID from the passwordFile preferences as JSON. A reply of ok, once
 * its quotes are removed, shows a toast and closes the screen. Any other reply, or a failed
 * request, shows a failure toast.
 */
package com.bravara.woyao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 转单：选择部门，把帖子（extra InfoID）转给该部门受理
 */
public class SSPDeptListActivity extends Activity {
	private String yuming = "http://service.example";
	private ListView listview;
	private List<Map<String, String>> depts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fwjd_menu);
		((TextView) findViewById(R.id.fwjd_menu_title)).setText("转单");
		findViewById(R.id.fwjd_menu_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview = (ListView) findViewById(R.id.fwjd_menu_list);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions match indexes in depts because the list has no header rows. Rows
				// exist only after depts is filled, so depts is set whenever this runs.
				zhuandan(depts.get(position).get("Dept_Serial"));
			}
		});
		new AsyncHttpClient().get(yuming + "/sspwcf/SspService/getSspDeptAll", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// The maps are read by Dept_Name for display and by Dept_Serial for the
					// reassignment. A parse error leaves the list empty.
					depts = ParseUtil.getInfoList2(new String(responseBody));
					listview.setAdapter(new SimpleAdapter(SSPDeptListActivity.this, depts, android.R.layout.simple_list_item_1,
							new String[] { "Dept_Name" }, new int[] { android.R.id.text1 }));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// A failed list request leaves the list empty and shows no message.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	private void zhuandan(String deptSerial) {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("InfoID", getIntent().getStringExtra("InfoID"));
			map.put("Dept_Serial", deptSerial);
			map.put("MID", getSharedPreferences("passwordFile", MODE_PRIVATE).getString("MID", ""));
			new AsyncHttpClient().post(this, yuming + "/sspwcf/SspService/zhuandan", new StringEntity(new JSONObject(map).toString(), "UTF-8"),
					"application/json;charset=utf-8", new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							// The service answers with a JSON string, so "\"ok\"" becomes ok once
							// the quotes are removed.
							if (new String(responseBody).replace("\"", "").equals("ok")) {
								ToastUtil.show(SSPDeptListActivity.this, "转单成功");
								finish();
							} else {
								ToastUtil.show(SSPDeptListActivity.this, "转单失败！");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							ToastUtil.show(SSPDeptListActivity.this, "转单失败！");
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
