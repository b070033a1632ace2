/*
 * Shows a two-pane area picker: the left list holds the big areas fetched from the repair server,
 * and the right list holds the small areas of the chosen big area. Fetches run on plain background
 * threads and report back through myHandler, which posts runnable1 or runnable2 to rebuild the
 * lists on the main thread. Once the big areas load, the first one is chosen and its small areas
 * are fetched; each left click fetches again for the clicked area. The shared lists (Area_* and
 * Area_*_Small) hold the parsed results, and url_dish names the current small-area address.
 * Tapping a small area saves the combined name and small serial, broadcasts them and closes the
 * screen.
 */
package com.bravara.woyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.Loading;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class AreaListActivity extends Activity {
	ListView lv_left, lv_right;
	private String area_name;
	private String area_no;
	private String area_no_small;
	private UpAdapter upAdapter;
	private List<Map<String, Object>> areaData;
	private List<Map<String, Object>> areaTypeData;
	private com.bravara.woyao.AreaListActivity.mAdapter mAdapter;
	private ImageView iv_back;
	private TextView tv_areaName,tv_areaName_s;
	private Button btn_confirm;
	private SharedPreferences sp;
	/**
	 * Each request address is yuming, then this path, then a suffix: "q" for the big-area list, or
	 * a big-area serial for its small areas.
	 */
	private String urlbasic = "/rspwcf/RspService/GetAreaList/";  //地区列表
	private String url = "",yuming;
	/* 存入数组的大区的各个信息 */
	private ArrayList<String> Area_Name = new ArrayList<String>();
	/**
	 * Filled together with Area_Name, one entry per JSON object, so an index in one list matches
	 * the same index in the others.
	 */
	private ArrayList<String> Area_SF = new ArrayList<String>();
	private ArrayList<String> Area_Serial = new ArrayList<String>();
	/* 存入数组的小区的各个信息 */
	private ArrayList<String> Area_Name_Small = new ArrayList<String>();
	private ArrayList<String> Area_SF_Small = new ArrayList<String>();
	private ArrayList<String> Area_Serial_Small = new ArrayList<String>();
	/* 小地区地址 */
	private String url_dish = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.woyao_baoxiu_arealist);
		yuming = "http://repair.campus.example";
		url = yuming + urlbasic + "q";    //大地区链接网址
		System.err.println(url);
		// This starting value is always replaced by runnable1 or a left click before
		// AreaList_Small runs.
		url_dish = yuming + urlbasic + "01"; //小地区链接网址
		// The request is started before setupView, but runnable1 runs as a later main-thread
		// message, after onCreate returns, so the views are already bound by then.
		AreaList_Big();                     //得到大地区的信息的方法
		setupView();
		addlistener();
	}

	
	// 获得大地区的方法
	public void AreaList_Big() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// With no active network nothing is posted, so runnable1 never runs and the left
				// list keeps no adapter.
				if (isOpenNetwork()) {
					GetJsonObject();
					Message msg = new Message();
					msg.obj = "done";
					myHandler.sendMessage(msg);
				}

			}
		}).start();
	}

	/**
	 * Built during field setup on the main thread, so posts and messages from the worker threads
	 * run on the UI thread.
	 */
	private Handler myHandler = new Handler() { // 定义一个Handler，用于处理下载线程与UI间通讯
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj.equals("done")) { // 封闭一个Runnable对象到主线程
				myHandler.post(runnable1);
			}if (msg.obj.equals("done2")) { // 封闭一个Runnable对象到主线程
				myHandler.post(runnable2);
			}
		}
	};

	/**
	 * Turns the three parallel big-area lists into one map per row, keyed by field name, for the
	 * adapter.
	 */
	private List<Map<String, Object>> CongFuWuQiDuQu() {
		List<Map<String, Object>> listItem;
		listItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < Area_Name.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("Area_Name", Area_Name.get(i));
			map.put("Area_SF", Area_SF.get(i));
			map.put("Area_Serial", Area_Serial.get(i));
			listItem.add(map);
		}
		return listItem;
	}

	Runnable runnable1 = new Runnable() {
		public void run() {
			// areaTypeData must be set before the adapter is attached, because getCount reads its
			// size.
			areaTypeData = CongFuWuQiDuQu();
			mAdapter = new mAdapter();
			lv_left.setAdapter(mAdapter);
			lv_left.setDividerHeight(0);
			// If the big-area request returned nothing or failed, Area_Name is empty; an empty
			// array still posts "done", so stop before picking a first area.
			if (Area_Name.isEmpty()) {
				return;
			}
			tv_areaName.setText(Area_Name.get(0).toString());
			area_no=Area_Serial.get(0).toString();
			// Example: if the first serial is "05", this builds yuming + urlbasic + "05".
			url_dish = yuming + urlbasic + area_no; // 取到小地区的请求地址
			AreaList_Small();
		}

	};

	/*
	 * 获得小地区的方法
	 */
	public void AreaList_Small() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (isOpenNetwork()) {
					GetJsonObjectDish();// 解析json
					Message msg2 = new Message();
					msg2.obj = "done2";
					myHandler.sendMessage(msg2);// 给主线程发送信号
				}
			}
		}).start();
	}
	/*
	 * 把从服务器得到的小地区信息装进list 里
	 */
	private List<Map<String, Object>> CongFuWuQiDuQuDish() {
		List<Map<String, Object>> listItem;
		listItem = new ArrayList<Map<String, Object>>();
		// Uses the size of the serial list, so each row reads index i from all three small-area
		// lists.
		for (int i = 0; i < Area_Serial_Small.size(); i++) {
			HashMap<String, Object> map2 = new HashMap<String, Object>();
			map2.put("Area_Serial_Small", Area_Serial_Small.get(i));
			map2.put("Area_Name_Small", Area_Name_Small.get(i));
			map2.put("Area_SF_Small", Area_SF_Small.get(i));
			listItem.add(map2);
		}
		return listItem;
	}
	/**
	 * 在主线程刷新小地区列表
	 */
	Runnable runnable2 = new Runnable() {

		@Override
		public void run() {
			// Runs after GetJsonObjectDish's posted runnable, because that runnable is queued
			// before "done2" is sent, so the small lists are already replaced (or left unchanged
			// if stale).
			areaData = CongFuWuQiDuQuDish();
			upAdapter = new UpAdapter();
			lv_right.setAdapter(upAdapter);
			lv_right.setDividerHeight(0);
			Loading.dismiss();

		}
	};

	private void setupView() {
		lv_left = (ListView) findViewById(R.id.woyao_baoxiu_arealist_left);
		lv_right = (ListView) findViewById(R.id.woyao_baoxiu_arealist_right);
		tv_areaName = (TextView) findViewById(R.id.woyao_baoxiu_arealist_name);
		tv_areaName_s = (TextView) findViewById(R.id.woyao_baoxiu_arealist_name_s);
		btn_confirm = (Button) findViewById(R.id.woyao_baoxiu_arealist_confirm);
		iv_back = (ImageView) findViewById(R.id.woyao_baoxiu_arealist_back);

	}

	private void addlistener() {
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_left.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Loading.getdialog(AreaListActivity.this);
				tv_areaName_s.setText("");
				// Only rows currently shown are children of the ListView; the row at index
				// position is marked selected (white, line shown) and the rest are cleared.
				for (int i = 0; i < lv_left.getChildCount(); i++) {
					if (i == position) {
						TextView tv_title = (TextView) view
								.findViewById(R.id.tv_item);
						ImageView iv_line = (ImageView) view
								.findViewById(R.id.img_line);
						iv_line.setVisibility(View.VISIBLE);
						tv_title.setBackgroundColor(Color.WHITE);
					} else {
						TextView tv_title = (TextView) lv_left
								.getChildAt(i)
								.findViewById(R.id.tv_item);
						ImageView iv_line = (ImageView) lv_left
								.getChildAt(i)
								.findViewById(R.id.img_line);
						tv_title.setBackgroundColor(Color.TRANSPARENT);
						iv_line.setVisibility(View.GONE);
					}
				}
				// position indexes the big-area lists directly, because mAdapter's rows are built
				// from them in the same order.
				String ID_Type = Area_Serial.get(position);
				tv_areaName.setText(Area_Name.get(position).toString());
				area_no=Area_Serial.get(position).toString();
				
				url_dish = yuming + urlbasic + ID_Type; // 取到小地区的请求地址
				// The small-area lists are cleared here; the background fetch replaces them on
				// this thread only if its address is still the current one.
				Area_Name_Small.clear();
				Area_SF_Small.clear();
				Area_Serial_Small.clear();
				AreaList_Small();

			}
		});
		lv_right.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// areaData rows use the keys set in CongFuWuQiDuQuDish.
				String area_small=areaData.get(position).get("Area_Name_Small").toString();
				tv_areaName_s.setText(area_small);
				area_no_small=areaData.get(position).get("Area_Serial_Small").toString();
				String area_big=tv_areaName.getText().toString();
				// The two names are joined with no separator, for example "East" and "Block 3"
				// give "EastBlock 3".
				area_name=area_big+area_small;
				sp=getSharedPreferences("Area", Context.MODE_PRIVATE);
				Editor editor=sp.edit();
				editor.putString("area_name", area_name);
				// The key is "area_no", but the value stored is the small-area serial.
				editor.putString("area_no", area_no_small);
				editor.commit();
				// Listeners registered for the "AREA_ACTION" action get the same name and small
				// serial as extras.
				Intent intent = new Intent("AREA_ACTION");
				intent.putExtra("area_name", area_name);
				intent.putExtra("area_no_small", area_no_small);
				sendBroadcast(intent);
				finish();
			}

		});
	}

	/**
	 * Runs on a worker thread and appends each array entry to the big-area lists; on any failure
	 * the stack trace is printed and the lists keep whatever was added before it.
	 */
	private void GetJsonObject() {
		HttpClient client = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		HttpGet myget = new HttpGet(url); // 地区
		try {
			HttpResponse response = client.execute(myget);
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent()));
			// Lines are joined without line breaks before the whole body is parsed as one JSON
			// array.
			String str = bufferedReader.readLine();
			while (str != null) {
				builder.append(str);
				str = bufferedReader.readLine();
			}
			Log.i("json_str", builder.toString());
			JSONArray jsonarray = new JSONArray(builder.toString());
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject jsonobject = jsonarray.getJSONObject(i);
				Area_Name.add(jsonobject.getString("Area_Name"));
				Area_SF.add(jsonobject.getString("Area_SF"));
				Area_Serial.add(jsonobject.getString("Area_Serial"));
				System.out.println(Area_Name.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void GetJsonObjectDish() {
		// Keeps the address this request was built for, so the main thread can tell later whether
		// the user has since picked another area.
		final String dishUrl = url_dish;
		// Results go into local lists first, so the shared small-area lists are changed only on
		// the main thread.
		final ArrayList<String> names = new ArrayList<String>();
		final ArrayList<String> sfs = new ArrayList<String>();
		final ArrayList<String> serials = new ArrayList<String>();
		HttpClient client = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		HttpGet httppost = new HttpGet(dishUrl); // 小地区地址
		try {
			HttpResponse response = client.execute(httppost);
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent()));
			String str = bufferedReader.readLine();
			while (str != null) {
				builder.append(str);
				str = bufferedReader.readLine();
			}
			Log.i("json_str", builder.toString());
			JSONArray jsonarray_dish = new JSONArray(builder.toString());
			for (int i = 0; i < jsonarray_dish.length(); i++) {
				JSONObject jsonobject_dish = jsonarray_dish.getJSONObject(i);
				names.add(jsonobject_dish.getString("Area_Name"));
				sfs.add(jsonobject_dish.getString("Area_SF"));
				serials.add(jsonobject_dish.getString("Area_Serial"));
				System.out.println(names.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Posted before "done2" is sent, so it runs ahead of runnable2 in the main-thread queue.
		myHandler.post(new Runnable() {
			@Override
			public void run() {
				// Example: click area A, then B; if A's reply arrives after B's click, dishUrl
				// ends in A but url_dish ends in B, so A's results are dropped. After a failure,
				// whatever was parsed before the exception (possibly nothing) is still applied.
				if (dishUrl.equals(url_dish)) {
					Area_Name_Small.clear();
					Area_SF_Small.clear();
					Area_Serial_Small.clear();
					Area_Name_Small.addAll(names);
					Area_SF_Small.addAll(sfs);
					Area_Serial_Small.addAll(serials);
				}
			}
		});
	}

	/*
	 * 判断网络的方法
	 */
	private boolean isOpenNetwork() {  
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
        // No active network gives false; otherwise the network's own availability is returned.
        if(connManager.getActiveNetworkInfo() != null) {  
            return connManager.getActiveNetworkInfo().isAvailable();  
        }  
  
        return false;  
    }  
	
	/**
	 * Caches the right-list row's text view in the row's tag, so recycled rows skip findViewById.
	 */
	class Holder {
		TextView tv_name;
	}

	/**
	 * Shows the small-area names from areaData; getItem and getItemId both return the row
	 * position.
	 */
	private class UpAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return areaData.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.listview2_item, null);
				holder = new Holder();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.list_contect1);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.tv_name.setText(areaData.get(position).get("Area_Name_Small")
					.toString());
			System.out.println(areaData.get(position).get("Area_Name_Small")
					.toString());
			return convertView;
		}

	}

	/**
	 * Caches the left-list row's title and selection line in the row's tag.
	 */
	class ViewHolder {
		ImageView iv_line;
		TextView tv_title;
	}

	private class mAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return areaTypeData.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.arealist_left, null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_item);
				holder.iv_line = (ImageView) convertView
						.findViewById(R.id.img_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_title.setText(areaTypeData.get(position).get("Area_Name")
					.toString());
			// Row 0 is drawn as selected, matching runnable1, which picks the first big area on
			// load.
			if (position == 0) {
				holder.tv_title.setBackgroundColor(Color.WHITE);
				holder.iv_line.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

	}

}
