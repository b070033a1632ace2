/*
 * Electricity lookup in two steps. The button sends the typed room name to getRoom, which refills
 * the lists roomname and roomid from the reply and shows the names. Tapping a row passes the
 * matching roomid to getdianfei, which writes the location and both amounts into the result text.
 */
package com.bravara.main.dating.dianfeichongzhi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电费查询：按房间号查房间（getRoom），点房间显示它的充值电量和剩余电量（getRoomAmp）
 */
public class Activity_chaxun extends Activity {
	EditText room;
	TextView result;
	ListView mlistview;
	/**
	 * roomname and roomid stay index-aligned: entry i of each comes from the same reply element,
	 * so a list position picks its id.
	 */
	ArrayList<String> roomname = new ArrayList<String>();
	ArrayList<String> roomid = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chaxun);
		((ImageView) findViewById(R.id.canting_btnBack)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		room = (EditText) findViewById(R.id.chaxun_room);
		result = (TextView) findViewById(R.id.chaxun_result);
		mlistview = (ListView) findViewById(R.id._listview);
		((Button) findViewById(R.id.chaxun_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getRoom(room.getText().toString().trim());
			}
		});
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				getdianfei(roomid.get(position));
			}
		});
	}

	private void getRoom(String name) {
		String url_app;
		try {
			// The room name is URL-encoded because it may hold Chinese characters or spaces; the
			// building and campus parameters are sent empty.
			url_app = "http://hq.example/hydf/kdroom/getRoom?room=" + URLEncoder.encode(name, "UTF-8") + "&loudongid=&xiaoquid=";
		} catch (Exception e) {
			return;
		}
		new AsyncHttpClient().get(url_app, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONArray data = new JSONObject(new String(responseBody)).getJSONArray("data");
					// Clearing before adding replaces the previous search's results, so list
					// positions still map onto roomid.
					roomname.clear();
					roomid.clear();
					for (int i = 0; i < data.length(); i++) {
						roomname.add(data.getJSONObject(i).getString("room"));
						roomid.add(data.getJSONObject(i).getString("room_id"));
					}
					// An empty result shows a not-found message; otherwise the earlier result text
					// is cleared.
					result.setText(roomname.size() == 0 ? "没有找到该房间" : "");
					// Each search sets a fresh adapter over roomname.
					mlistview.setAdapter(new ArrayAdapter<String>(Activity_chaxun.this, R.layout.listview2_item, R.id.list_contect1, roomname));
				} catch (Exception e) {
					// A malformed reply is only logged, and the previous list stays on screen.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				System.out.println("请求失败");
			}
		});
	}

	private void getdianfei(String id) {
		// The roomid is put into the query as received from getRoom's reply.
		new AsyncHttpClient().get("http://hq.example/hydf/kdroom/getRoomAmp?roomid=" + id + "&xiaoquid=", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject json = new JSONObject(new String(responseBody)).getJSONObject("data");
					// The amounts are shown with two decimals, so 12.5 becomes 12.50.
					result.setText(json.getString("xiaoqu") + json.getString("loudong") + json.getString("room")
							+ "\n充值电量：" + String.format("%.2f", json.getDouble("chargeAmp"))
							+ "\n剩余电量：" + String.format("%.2f", json.getDouble("restAmp")));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				System.out.println("请求失败");
			}
		});
	}
}
