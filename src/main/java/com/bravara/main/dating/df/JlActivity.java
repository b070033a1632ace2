/*
 * Shows the purchase records of the meter whose id arrives in the launching intent's "id" extra.
 * onCreate binds the list view to an adapter over the shared mlist and then calls getdianbiao.
 * That method builds a nested command JSON on a worker thread, posts it and parses the CmdList
 * reply into row maps. The rows reach the UI thread through myHandler, which appends them to mlist
 * and refreshes the adapter; a JSON parse failure sends a string that is shown as a toast instead.
 */
package com.bravara.main.dating.df;

import com.bravara.utils.Constants;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.Loading;
import com.bravara.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JlActivity extends Activity {

	ImageView back;
	ListView mlistview;
	MyAdapter adapter;
	/**
	 * Rows keyed fangjian, num, time, money and status; the adapter reads this list and only
	 * myHandler appends to it, so the worker thread never touches it directly.
	 */
	ArrayList<HashMap<String, String>> mlist = new ArrayList<HashMap<String, String>>();
	private String url = "http://" + Constants.ADDRESS_POWER_RECORDS + ":8088/BaseInfo.ashx";
	String id,roomid,xiaoqvid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jlactivity);
        id=getIntent().getStringExtra("id");
		back = (ImageView) findViewById(R.id.canting_btnBack);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mlistview = (ListView) findViewById(R.id._listview);
		adapter = new MyAdapter();
		mlistview.setAdapter(adapter);
		// Runs once per creation; nothing reloads the records later.
		getdianbiao();

	}

	public void getdianbiao() {
		// The loading dialog stays up until the worker thread reaches Loading.dismiss after
		// parsing.
		Loading.getdialog(this);
		new Thread(new Runnable() {
			public void run() {
				// Build the assembly command that asks the server for the meter's purchase records
				JSONArray jsonArray = new JSONArray();
				Map<Object, Object> map1 = new LinkedHashMap<Object, Object>();
				map1.put("CmdPartName", "AssemblyString");
				map1.put("CmdPartValue", "SyncPurchase");
				map1.put("Remark", "程序集名称");
				JSONObject jsonObject1 = new JSONObject(map1);
				jsonArray.put(jsonObject1);

				Map<Object, Object> map2 = new LinkedHashMap<Object, Object>();
				map2.put("CmdPartName", "ClassName");
				map2.put("CmdPartValue", "CommonWeb");
				map2.put("Remark", "类名称");
				JSONObject jsonObject2 = new JSONObject(map2);
				jsonArray.put(jsonObject2);

				Map<Object, Object> map3 = new LinkedHashMap<Object, Object>();
				map3.put("CmdPartName", "MethodName");
				map3.put("CmdPartValue", "getAmSaleInfo");
				map3.put("Remark", "方法名称");
				JSONObject jsonObject3 = new JSONObject(map3);
				jsonArray.put(jsonObject3);

				// The fourth part passes the meter id as the argument of the method named above;
				// unlike the first three parts it carries no Remark.
				Map<Object, Object> map6 = new LinkedHashMap<Object, Object>();
				map6.put("CmdPartName", "AmMeter_ID");
				map6.put("CmdPartValue", id);
				JSONObject jsonObject6 = new JSONObject(map6);
				jsonArray.put(jsonObject6);

				// Wraps the four parts into a single Assembly command whose CmdValue is sent
				// empty; the server's answer comes back in that same field.
				Map<Object, Object> map = new LinkedHashMap<Object, Object>();
				map.put("CmdPartList", jsonArray);
				map.put("CmdValue", "");
				map.put("CmdName", "Assembly");
				JSONObject json = new JSONObject(map);
				JSONArray jsrr = new JSONArray();
				jsrr.put(json);

				// Outer envelope: a one-command CmdList plus a fixed User_id of "32".
				Map<Object, Object> map_all = new LinkedHashMap<Object, Object>();
				map_all.put("CmdList", jsrr);
				map_all.put("User_id", "32");
				JSONObject jsonObject = new JSONObject(map_all);
				Log.e("xx", jsonObject.toString());
				StringEntity entity = null;
				try {
					entity = new StringEntity(jsonObject.toString(), "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				String result = HttpUtil.sendPost(url, entity);
				try {
					JSONObject object = new JSONObject(result);
					JSONArray marry = object.getJSONArray("CmdList");
					// An empty CmdList or a null CmdValue sends no message, so the list stays
					// empty with no toast, although the dialog is still dismissed.
					if (marry.length() > 0) {
						JSONObject jsonObject4 = marry.getJSONObject(0);
						if (!jsonObject4.isNull("CmdValue")) {
							// The cast requires CmdValue to be a JSON array of record objects.
							JSONArray json1 = (JSONArray) jsonObject4
									.get("CmdValue");
							ArrayList<Paymen> pays = new ArrayList<Paymen>();
							ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

							for (int i = 0; i < json1.length(); i++) {
								JSONObject gson = json1.getJSONObject(i);
								HashMap<String,String> map4=new HashMap<String,String>();
								// getString throws JSONException on a missing field, so one bad
								// record drops the whole batch, because the message is sent only
								// after the loop.
								map4.put("fangjian", gson.getString("AmMeter_Name"));
								map4.put("num", gson.getString("TheGross"));
								map4.put("time", gson.getString("BuyTime"));
								map4.put("money", gson.getString("TheMoney"));
								// Status is read with get().toString(), so a numeric 1 becomes "1"
								// and matches the adapter's string comparison.
								map4.put("status", gson.get("Status").toString());
								rows.add(map4);
							}
							// The handler tells results from errors by the type of obj, not by the
							// message's what field.
							Message msg=new Message();
							msg.obj=rows;
							myHandler.sendMessage(msg);

						}
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
					// A String obj takes the handler's toast branch.
					myHandler.obtainMessage(0, "加载失败").sendToTarget();
				}
				Loading.dismiss();
			}
		}).start();

	}

	/**
	 * Reads mlist directly, so the displayed count changes only after myHandler appends rows and
	 * calls notifyDataSetChanged.
	 */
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
			// Reuses a recycled row view when one is passed in and inflates jl_item only
			// otherwise; the child views are looked up again on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(JlActivity.this).inflate(
						R.layout.jl_item, null);
		

			}
			TextView fangjian=(TextView)convertView.findViewById(R.id.fangjian);
			TextView num=(TextView)convertView.findViewById(R.id.num);
			TextView money=(TextView)convertView.findViewById(R.id.money);
			TextView time=(TextView)convertView.findViewById(R.id.time);
			TextView type=(TextView)convertView.findViewById(R.id.type);
			fangjian.setText(mlist.get(position).get("fangjian"));
			time.setText(mlist.get(position).get("time"));
			money.setText(mlist.get(position).get("money"));
			num.setText(mlist.get(position).get("num"));
			// Status "1" shows the recharged label, and any other value shows the in-progress
			// label.
			if(mlist.get(position).get("status").equals("1"))
				type.setText("已充值");
			else
				type.setText("充值中");
			
			return convertView;
		}

	}

	/**
	 * Created during field initialisation on the UI thread, so handleMessage runs on the main
	 * looper, where touching mlist and the adapter is allowed.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Rows are appended rather than replacing the list, so a second getdianbiao call would
			// list the records twice.
			if (msg.obj instanceof ArrayList) {
				mlist.addAll((ArrayList<HashMap<String, String>>) msg.obj);
				adapter.notifyDataSetChanged();

			} else {
				ToastUtil.show(JlActivity.this, (String) msg.obj);
			}
		};
	};

}
