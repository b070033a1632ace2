/*
 * Shows one room's daily electricity use as a list of date and amount rows. onCreate reads the
 * room and area ids from the Intent and calls getdianfei. getdianfei requests the daily figures,
 * copies each JSON entry into mlist as a string map, and then attaches MyAdapter to the list. The
 * adapter reads mlist directly, so rows appear only after a successful reply. A failed request or
 * an unparsable reply shows a toast and leaves the list empty.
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
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.utils.Loading;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_riyongdian extends Activity {
	ImageView back;
	ListView mlistview;
	/**
	 * Holds one map per day, keyed "elecDate" and "dailyAmp", both kept as the raw strings from
	 * the reply.
	 */
	ArrayList<HashMap<String, String>> mlist = new ArrayList<HashMap<String, String>>();
	MyAdapter adapter;
	String xiaoqvid;
	String roomid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_riyongdian);
		back = (ImageView) findViewById(R.id.canting_btnBack);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity_riyongdian.this.finish();
			}
		});
		mlistview = (ListView) findViewById(R.id._listview);
		// Both ids are concatenated straight into the request URL, so a missing extra becomes the
		// text "null" there.
		xiaoqvid = getIntent().getStringExtra("xiaoqvid");
		roomid = getIntent().getStringExtra("roomid");
		// The adapter is built here but attached to the list only after the data has arrived.
		adapter = new MyAdapter();
		getdianfei();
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
			// Reuses a recycled row view when the list supplies one, and inflates the item layout
			// only otherwise.
			if (convertView == null) {
				convertView = LayoutInflater.from(Activity_riyongdian.this)
						.inflate(R.layout.riyongdian_item, null);// item布局文件
			}
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView money = (TextView) convertView.findViewById(R.id.money);
			name.setText(mlist.get(position).get("elecDate"));
			// Rounds half up to two decimals, so "3.456" is shown as 3.46. A non-numeric dailyAmp
			// throws NumberFormatException here.
			double d = Double.valueOf(mlist.get(position).get("dailyAmp"));
			   BigDecimal b   =   new   BigDecimal(d);   
			   double f1   =   b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();   

			money.setText(f1 + "");
			return convertView;
		}

	}

	private void getdianfei() {
		Loading.getdialog(this);
		AsyncHttpClient client = new AsyncHttpClient();
		String url_app = "http://hq.example/hydf/";
		url_app = url_app + "kdelec/getDailyAmp?roomid=" + roomid
				+ "&xiaoquid=" + xiaoqvid;
		System.out.println("=================" + url_app);
		client.get(url_app, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONObject json = new JSONObject(result);
					JSONArray data = json.getJSONArray("data");
					// Rows keep the order of the reply's "data" array.
					for (int i = 0; i < data.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						json = data.getJSONObject(i);
						String elecDate = json.getString("elecDate");
						map.put("elecDate", elecDate);//日期
						String dailyAmp = json.getString("dailyAmp");
						map.put("dailyAmp", dailyAmp);//日用电量
						mlist.add(map);
					}
					Loading.dismiss();
					// Attaching the adapter after mlist is filled means the first layout pass
					// already sees every row.
					mlistview.setAdapter(adapter);
				} catch (Exception e) {
					e.printStackTrace();
					Loading.dismiss();
					Toast.makeText(Activity_riyongdian.this, "请求失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				System.out.println("请求失败");
				Loading.dismiss();
				Toast.makeText(Activity_riyongdian.this, "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
