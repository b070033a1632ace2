/*
 * Shows a room's electricity top-up history. onCreate reads the room, campus and dkcj extras and
 * calls getjilu once. getjilu picks one of two record services by dkcj, turns each record into a
 * string map appended to mlist, and attaches the adapter, which draws mlist row by row. A loading
 * dialog covers the request and is closed on success or failure.
 */
package com.bravara.main.dating.dianfeichongzhi;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.utils.Loading;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值记录（extras：xiaoqvid、roomid、dkcj）
 * dkcj 为 1 的房间查 hydf，其余查 hydfysxq（按房间号）
 */
public class Activity_chongzhijilu extends Activity {
	ImageView back;
	ListView mlistview;
	/**
	 * Each map holds order_no, amp, money, time and pay, the keys getView reads.
	 */
	ArrayList<HashMap<String, String>> mlist = new ArrayList<HashMap<String, String>>();
	MyAdapter adapter;
	String xiaoqvid;
	String roomid;
	String dkcj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jlactivity);
		back = (ImageView) findViewById(R.id.canting_btnBack);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity_chongzhijilu.this.finish();
			}
		});
		mlistview = (ListView) findViewById(R.id._listview);
		xiaoqvid = getIntent().getStringExtra("xiaoqvid");
		roomid = getIntent().getStringExtra("roomid");
		dkcj = getIntent().getStringExtra("dkcj");
		// The adapter is created here but attached to the list only after the data arrives.
		adapter = new MyAdapter();
		getjilu();
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and then reused; every field is rewritten on each call, so a
			// recycled row never keeps old text.
			if (convertView == null) {
				convertView = LayoutInflater.from(Activity_chongzhijilu.this)
						.inflate(R.layout.jl_item, null);// item布局文件
			}
			((TextView) convertView.findViewById(R.id.fangjian)).setText(mlist.get(position).get("order_no"));
			((TextView) convertView.findViewById(R.id.num)).setText(mlist.get(position).get("amp") + "度");
			((TextView) convertView.findViewById(R.id.money)).setText(mlist.get(position).get("money") + "元");
			((TextView) convertView.findViewById(R.id.time)).setText(mlist.get(position).get("time"));
			((TextView) convertView.findViewById(R.id.type)).setText(mlist.get(position).get("pay"));
			return convertView;
		}
	}

	private void getjilu() {
		Loading.getdialog(this);
		AsyncHttpClient client = new AsyncHttpClient();
		String url_app;
		// Only the exact string "1" selects the first service, which also needs the campus id; any
		// other value, or a missing extra, uses the second, which needs only the room.
		if ("1".equals(dkcj)) {
			url_app = "http://hq.example/hydf/kdcharge/getChargeRecord?roomid=" + roomid + "&xiaoquid=" + xiaoqvid;
		} else {
			url_app = "http://hq.example/hydfysxq/dkcharge/getChargeRecord?fjhao=" + roomid;
		}
		client.get(url_app, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					JSONArray data = new JSONObject(new String(responseBody)).getJSONArray("data");
					// Records are appended and mlist is never cleared, so the list holds one load
					// per screen.
					for (int i = 0; i < data.length(); i++) {
						JSONObject json = data.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("order_no", json.getString("order_no"));//订单号
						map.put("amp", json.getString("amp"));//充值电量
						map.put("money", json.getString("money"));//金额
						map.put("time", json.getString("time"));//充值时间
						map.put("pay", json.getString("pay"));//支付方式
						mlist.add(map);
					}
					// The adapter is attached even when the array is empty, which leaves an empty
					// list.
					mlistview.setAdapter(adapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The dismiss call sits outside the try, so the dialog closes even when parsing
				// fails.
				Loading.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Loading.dismiss();
				System.out.println("请求失败");
			}
		});
	}
}
