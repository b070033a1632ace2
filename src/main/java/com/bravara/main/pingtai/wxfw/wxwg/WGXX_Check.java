/*
 * Read-only view of a finished order's hours and materials. onCreate hides the selection list and
 * the submit button. It then fetches all records for the InfoID extra on a thread, keeping every
 * row whose lb is not zp. myHandler gives each row a display line and a detail line, sums the
 * amounts, and binds the rows to a two-line SimpleAdapter.
 */
package com.bravara.main.pingtai.wxfw.wxwg;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 完工信息查看：已登记的工时和材料（已报账的维修单不能再改）
 */
public class WGXX_Check extends Activity {
	/**
	 * Filled only by the loader thread before the message is sent; myHandler reads it afterwards.
	 */
	private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			double sum = 0;
			for (Map<String, String> m : rows) {
				// Rows with lb cl take the amount from SumScore and the name from WorkerName. All
				// other rows use CMoney and Sname.
				boolean cl = "cl".equals(m.get("lb"));
				String money = cl ? m.get("SumScore") : m.get("CMoney");
				m.put("line", cl ? "材料：" + m.get("WorkerName") : "工时：" + m.get("Sname"));
				m.put("detail", "数量：" + m.get("Qty") + "  金额：" + money);
				try {
					// Missing or unparseable amounts add nothing, so amounts 12.5 and "abc" give a
					// total of 12.5.
					sum += Double.parseDouble(money);
				} catch (Exception e) {
					// 照片行没有金额
				}
			}
			((TextView) findViewById(R.id.pingtai_wxfw_completed_detail_serial)).setText("合计：" + sum + "元");
			((ListView) findViewById(R.id.pingtai_wxfw_completed_detail_listview)).setAdapter(new SimpleAdapter(
					WGXX_Check.this, rows, android.R.layout.simple_list_item_2, new String[] { "line", "detail" },
					new int[] { android.R.id.text1, android.R.id.text2 }));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_wxfw_completed_detail);
		((TextView) findViewById(R.id.pingtai_wxfw_completed_detail_title)).setText("完工信息");
		findViewById(R.id.pingtai_wxfw_completed_detail_select_listview).setVisibility(View.GONE);
		findViewById(R.id.pingtai_wxfw_completed_detail_submit).setVisibility(View.GONE);
		findViewById(R.id.pingtai_wxfw_completed_detail_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		final String url = "http://repair.example/rspwcf/RspService/showwg/" + getIntent().getStringExtra("InfoID");
		new Thread(new Runnable() {
			public void run() {
				try {
					List<Map<String, String>> all = ParseUtil.getInfoList2(HttpUtil.sendGet(url));
					for (Map<String, String> m : all) {
						if (!"zp".equals(m.get("lb"))) {
							rows.add(m);
						}
					}
				} catch (Exception e) {
					// After a failure the handler still runs, possibly showing an empty list and a
					// total of 0.0.
					e.printStackTrace();
				}
				myHandler.sendEmptyMessage(0);
			}
		}).start();
	}
}
