/*
 * Shows the dish list for one restaurant in one of two views, chosen by isServing and switched
 * with two buttons. The base URL, ctID and ctName come from the launching Intent. GetDishFromNet
 * picks the endpoint by isServing, shows a progress dialog and fills dishData from the JSON array,
 * showing a placeholder text when the array is empty. initData sets the title and button styles
 * and then fetches; each button flips isServing before calling it, and onResume fetches again.
 * Tapping a dish opens DC_Mange_Serving_list with that dish and the current isServing.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.Toast;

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
 * 服务员上菜管理
 */
public class DC_Manage_Serving extends Activity {

	private ImageView manage_serving_back;
	private TextView manage_serving_title;
	private ListView manage_serving_list;
	private Button manage_serving_wsc;
	private Button manage_serving_ysc;
	private TextView manage_serving_none;
	private ProgressDialog progressDialog = null;
	private String GET_DISH_LIST_URL;
	/**
	 * Selects the list: false is tied to manage_serving_wsc and the _Sc endpoint, true to
	 * manage_serving_ysc and the _Ysc endpoint. It also sets the button styles and is passed to
	 * the next screen.
	 */
	private Boolean isServing = false;
	/**
	 * One string map per dish, cleared and refilled on each successful fetch.
	 */
	private ArrayList<HashMap<String, String>> dishData = new ArrayList<HashMap<String, String>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dc_manage_serving);
		setupView();
		initData();
		addListener();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		// On first start, initData and onResume both fetch; the second call reuses the dialog if
		// it is still showing.
		GetDishFromNet();
	}
	private void setupView() {
		manage_serving_back = (ImageView) findViewById(R.id.manage_serving_back);
		manage_serving_title = (TextView) findViewById(R.id.manage_serving_title);
		manage_serving_list = (ListView) findViewById(R.id.manage_serving_list);
		
		manage_serving_wsc = (Button) findViewById(R.id.manage_serving_wsc);
		manage_serving_ysc = (Button) findViewById(R.id.manage_serving_ysc);
		manage_serving_none = (TextView) findViewById(R.id.manage_serving_none);
	}

	private void initData() {
		// The ctName extra is joined with the suffix, so a missing extra shows as "null" in the
		// title.
		manage_serving_title.setText(getIntent().getStringExtra("ctName")+"上菜管理");
		SetButtonState();
		GetDishFromNet();

	}

	private void addListener() {
		manage_serving_back.setOnClickListener(new OnClickListener() {
			
					public void onClick(View v) {

						finish();
					}
				});
		manage_serving_wsc.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Pressing the button that is already active does nothing; only a switch
				// refetches.
				if(isServing){

					isServing = false;
					initData();
				}
				
			}
		});
		manage_serving_ysc.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if(!isServing){

					isServing = true;
					initData();
				}
			}
		});
		manage_serving_list.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(DC_Manage_Serving.this,DC_Mange_Serving_list.class);
				intent.putExtra("RESTAURANT_URL",getIntent().getStringExtra("RESTAURANT_URL"));
				// arg2 is the tapped row's index into dishData; the base URL and ctID are
				// forwarded unchanged from this screen's Intent.
				intent.putExtra("MID",dishData.get(arg2).get("MID"));
				intent.putExtra("ctID", getIntent().getStringExtra("ctID"));
				intent.putExtra("isServing", isServing);
				intent.putExtra("dishName", dishData.get(arg2).get("HM_Name"));
				startActivity(intent);
				
			}
		});
	}
	private void GetDishFromNet(){
		// A dialog is created only when none is showing, so overlapping fetches share one dialog.
		if(progressDialog==null||!progressDialog.isShowing()){
			progressDialog = ProgressDialog.show(DC_Manage_Serving.this, "", "请稍后...", true);
			
		}
	// The endpoint is base URL + path + ctID + a flag; for example, isServing true gives
	// …/GetHM_OrderMenu_Ysc/<ctID>/1, and false gives …/GetHM_OrderMenu_Sc/<ctID>/0.
	if(isServing){	
		GET_DISH_LIST_URL=getIntent().getStringExtra("RESTAURANT_URL")
				+"wcf/Ordering/GetHM_OrderMenu_Ysc/"+getIntent().getStringExtra("ctID")+"/1";
	}else{
		GET_DISH_LIST_URL=getIntent().getStringExtra("RESTAURANT_URL")
				+"wcf/Ordering/GetHM_OrderMenu_Sc/"+getIntent().getStringExtra("ctID")+"/0";
	}
	AsyncHttpClient client = new AsyncHttpClient();
	client.setTimeout(10000);
	client.get(GET_DISH_LIST_URL, new JsonHttpResponseHandler(){
	
		
		// A failure delivered to this overload closes the dialog and shows a retry toast.
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			progressDialog.dismiss();
			Toast.makeText(DC_Manage_Serving.this, "网络超时，请重试...", Toast.LENGTH_SHORT).show();
		}



		public void onSuccess(int statusCode, Header[] headers,
				JSONArray response) {
			super.onSuccess(statusCode, headers, response);
			// The dialog is dismissed before parsing, so it closes even if a JSONException
			// follows.
			progressDialog.dismiss();
			try {
				dishData.clear();
				// An empty array hides the list and shows the placeholder; a non-empty one does
				// the reverse.
				if(0==response.length()){
					manage_serving_list.setVisibility(View.GONE);
					manage_serving_none.setVisibility(View.VISIBLE);
				}else{
					for(int i=0; i<response.length();i++){
						JSONObject jsonObject = response.getJSONObject(i);
						HashMap<String, String> temp = new HashMap<String, String>();
						Iterator<String> iterator = jsonObject.keys();
						while(iterator.hasNext()){
							String key = iterator.next();    
						    String value = jsonObject.get(key).toString();    
						    temp.put(key, value); 
						}
						dishData.add(temp);
					}
					manage_serving_list.setVisibility(View.VISIBLE);
					manage_serving_none.setVisibility(View.GONE);
					// A fresh adapter is bound on each fetch, reading the rebuilt dishData.
					manage_serving_list.setAdapter(new serving_adapter());
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
	});


	}
	/**
	 * The active button gets the dk drawable and orange text; the other gets a white background
	 * and black text from the pull-to-refresh library's colours.
	 */
	private void SetButtonState(){
		if(isServing){
			
			manage_serving_wsc.setBackgroundColor(getResources().getColor(
					com.jingchen.pulltorefresh.R.color.white));
			manage_serving_wsc.setTextColor(getResources().getColor(
					com.jingchen.pulltorefresh.R.color.black));
			
			manage_serving_ysc.setBackgroundDrawable((getResources().getDrawable(
					R.drawable.dk)));
			manage_serving_ysc.setTextColor(getResources().getColor(
					R.color.orange));
			
		}else{
	
			manage_serving_wsc.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.dk));
			manage_serving_wsc.setTextColor(getResources().getColor(
					R.color.orange));
			
			manage_serving_ysc.setBackgroundColor(getResources().getColor(
					com.jingchen.pulltorefresh.R.color.white));
			manage_serving_ysc.setTextColor(getResources().getColor(
					com.jingchen.pulltorefresh.R.color.black));
		}
	}
	
	class serving_list_item {
		TextView serial;
		TextView name;
		TextView num;
		TextView vip;
	}
	class serving_adapter extends BaseAdapter {

		public int getCount() {

			return dishData.size();
		}

		public Object getItem(int position) {

			return dishData.get(position);
		}

		public long getItemId(int position) {

			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// The holder is built only when a row is inflated and is stored as its tag, so
			// recycled rows skip the view lookups.
			if (null == convertView) {
				convertView = LayoutInflater.from(DC_Manage_Serving.this)
						.inflate(R.layout.dc_manage_serving_list_item, null);
				serving_list_item item = new serving_list_item();
				item.serial = (TextView) convertView.findViewById(R.id.manage_serving_list_item_serial);
				item.name = (TextView) convertView.findViewById(R.id.manage_serving_list_item_name);
				item.num = (TextView) convertView.findViewById(R.id.manage_serving_list_item_num);
				item.vip = (TextView) convertView.findViewById(R.id.manage_serving_list_item_vip);
				convertView.setTag(item);
			}
			serving_list_item bean = (serving_list_item) convertView
					.getTag();
			// The serial number is 1-based: position 0 shows "1".
			bean.serial.setText(position + 1 + "");
			bean.name.setText(dishData.get(position).get("HM_Name"));
			// HM_PartNum is parsed as a double and truncated toward zero: "2.0" shows 2, and "2.7"
			// also shows 2.
			bean.num.setText((int) Double.parseDouble(dishData.get(position).get("HM_PartNum")) + "");
			// A JSON null is stored as the text "null" and hides the VIP mark; any other value
			// shows it.
			if(dishData.get(position).get("IsVIP").equals("null")){
				bean.vip.setVisibility(View.GONE);
			}else{
				bean.vip.setVisibility(View.VISIBLE);
				
			}
			return convertView;
		}

	}
}
