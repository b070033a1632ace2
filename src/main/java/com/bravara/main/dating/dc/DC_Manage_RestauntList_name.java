/*
 * Lets the user pick a delivery person from an administrator list fetched as JSON and hands the
 * choice back to the activity that opened this page for a result. onCreate sets the fixed title,
 * starts the fetch and wires the listeners, and onResume fetches again. The response fills
 * itemData with one string map per JSON object. The adapter shows each map's "ManageName", and a
 * tap returns that row's "ManageName" and "MID" as the extras "name" and "id" with RESULT_OK, then
 * closes the page.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  @describe: 选择派送人
 */
public class DC_Manage_RestauntList_name extends Activity {
	private String GET_CT_LIST_URL; 
	private ImageView restauntList_back;// 返回键
	private ListView restauntList_list; // 列表items
	private ArrayList<HashMap<String, String>> itemData = new ArrayList<HashMap<String, String>>();
	private TextView dc_manage_restauntinfo_restauntlist_add;// 添加按钮
	private TextView dc_manage_restauntlist_title;
	private SharedPreferences sp;
	String panduan;
	private String title;

	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dc_manage_restauntinfo_restauntlist);
		setupView();
		getRestauntList();
		addListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getRestauntList();
	}

	/** 界面初始化 */
	private void setupView() {
		restauntList_back = (ImageView) findViewById(R.id.dc_manage_restauntinfo_restauntlist_back);
		dc_manage_restauntinfo_restauntlist_add = (TextView) findViewById(R.id.dc_manage_restauntinfo_restauntlist_add);
		dc_manage_restauntlist_title = (TextView) findViewById(R.id.dc_manage_restauntlist_title);
		// The title is fixed here, unlike the restaurant list, which sets it from an intent extra.
		dc_manage_restauntlist_title.setText("选择派送人");
		restauntList_list = (ListView) findViewById(R.id.dc_manage_restauntinfo_restauntlist_list);
	}

	/** 获取数据 **/
	private void getRestauntList() {
		sp = getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		String MID = sp.getString("MID", "");
		// The request carries no per-user path segment, so the same list is asked for whoever is
		// logged in.
		GET_CT_LIST_URL = "http://canteen.example/cyfw/cyfwWcf/GetAdminList";
		System.out.println("=============" + "测试请求" + "========================"
				+ GET_CT_LIST_URL);
		AsyncHttpClient client = new AsyncHttpClient();
		// Only the JSONArray success callback is overridden, so only an array response changes the
		// rows.
		client.get(GET_CT_LIST_URL, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				JSONObject jsonObject;
				try {
					// Emptied before parsing so each fetch replaces the previous rows rather than
					// adding to them.
					itemData.clear();
					for (int i = 0; i < response.length(); i++) {
						jsonObject = response.getJSONObject(i);
						HashMap<String, String> temp = new HashMap<String, String>();
						// All keys are copied as strings; only "ManageName" and "MID" are read
						// later, by the adapter and the click listener.
						Iterator<String> iterator = jsonObject.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							String value = jsonObject.get(key).toString();
							temp.put(key, value);
						}
						itemData.add(temp);
						System.out.println("===============" + itemData.toString());
					}
				} 
				catch (JSONException e) {
					e.printStackTrace();
				}
				// The adapter is reset once the rows are in, also for an empty array.
				restauntList_list.setAdapter(new restaunt_list_adapter());

			}
		});
	}

	/** 事件监听 **/
	private void addListener() {

		restauntList_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});

		// arg2 is the tapped position, which indexes straight into itemData because the adapter
		// maps positions one to one.
		restauntList_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A bare intent with no target, used only to carry the chosen values back to the
				// caller.
				Intent intent = new Intent();
				//设定需要返回的值
				intent.putExtra("name", itemData.get(arg2).get("ManageName"));
				intent.putExtra("id", itemData.get(arg2).get("MID"));
				// The result is set before finish so that it is delivered when this page closes;
				// for example, tapping the third row returns the "ManageName" and "MID" of
				// itemData.get(2).
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/** 配置list显示效果 **/
	class restaunt_list_adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return itemData.size();
		}

		@Override
		public Object getItem(int position) {
			return itemData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled view is supplied; otherwise the old view is
			// refilled.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						DC_Manage_RestauntList_name.this).inflate(
						R.layout.dc_manage_restauntlist_name_item, null);
			}
			TextView name = (TextView) convertView
					.findViewById(R.id.name);
			// Shows only the administrator name, the same field that a tap sends back as "name".
			name.setText(itemData.get(position).get("ManageName"));
			return convertView;
		}

	}
}
