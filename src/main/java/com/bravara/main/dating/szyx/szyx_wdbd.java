/*
 * Lists the signed-in student's registration steps, each marked done or pending. The student ID
 * from UserInfo is appended to the request URL. The JSON array reply becomes string maps in lsmap,
 * and a handler message leads to setAdapterTask binding them to the list. onDestroy removes any
 * pending message 1 and sets handler to null, which the success callback checks before signalling.
 */
package com.bravara.main.dating.szyx;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bfp.adapter.CommonAdapter;
import bfp.adapter.ViewHolder;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.bravara.utils.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class szyx_wdbd extends Activity{
	private LinearLayout szyx_wdbd_fanhui;
	private ListView wdbd_listview;
	private String studentid;
	private CommonAdapter<HashMap<String, String>> adapter;
	private List<HashMap<String, String>> lsmap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.szyx_wdbd);
		UserInfo ui=new UserInfo(this);
		// Read before getDatas, which builds the URL from it.
		studentid=ui.getUserID();
		InitView();
		addListener();
		getDatas();
	}

	/**
	 * On message 1 this handler posts the adapter-building task to itself.
	 */
	protected Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				handler.post(setAdapterTask);
			}
		}
	};
	
	private void getDatas() {
		AsyncHttpClient client=new AsyncHttpClient();
		// The ID is appended as a path segment exactly as stored.
		String url="http://campus.example/welcomewcf/getmybd/"+studentid;
		client.get(url, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				// Clearing first makes each reply replace the list. Objects that fail to parse are
				// skipped, and all values are stored as strings.
				lsmap.clear();
				for (int i = 0; i < response.length(); i++) {
					HashMap<String, String> map= new HashMap<String, String>();
					try {
						JSONObject j = response.getJSONObject(i);
						Iterator<String> iterator = j.keys();
						while(iterator.hasNext()){
							String key = iterator.next();
							String value = j.get(key).toString();
							map.put(key,value);
						}
						lsmap.add(map);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Log.d("xyz", lsmap.toString());
				// the handler is released once the activity is destroyed
				if (handler != null) {
					handler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A failure only reaches the superclass, so the list stays as it was.
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			
		});
	}
	Runnable setAdapterTask=new Runnable() {
		
		@Override
		public void run() {
			adapter=new CommonAdapter<HashMap<String, String>>(szyx_wdbd.this, lsmap, R.layout.wdbd_item) {
				
				@Override
				public void convert(ViewHolder holder, HashMap<String, String> item,
						int position) {
					// NavName and NavDesc fill the two text views.
					holder.setTexts(R.id.wdbd_tv, item.get("NavName"))
					.setTexts(R.id.tv_wdbd_desc, item.get("NavDesc"));
					ImageView stateimage = (ImageView) holder.getView(R.id.sl_info_stateimage);
					TextView wdbd_iv=(TextView) holder.getView(R.id.wdbd_iv);
					String state = item.get("Navstate");
					// Navstate "1" shows the done icon with black text, and "0" shows the pending
					// icon with gray text. Any other value leaves both views unchanged, so a
					// recycled row may still show a previous item's state.
					if (item.get("Navstate").equals("1")) {
						stateimage.setImageResource(R.drawable.sl_state_dd);
						wdbd_iv.setText("已办理");
						wdbd_iv.setTextColor(0xff000000);
					} else if (item.get("Navstate").equals("0")) {
						stateimage.setImageResource(R.drawable.sl_state_d);
						wdbd_iv.setText("未办理");
						wdbd_iv.setTextColor(Color.GRAY);
					}
				}
			};
			wdbd_listview.setAdapter(adapter);
		}
	};
	private void addListener() {
		szyx_wdbd_fanhui.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void InitView() {
		// Created here, before getDatas runs in onCreate, because onSuccess clears it.
		lsmap=new ArrayList<HashMap<String,String>>();
		szyx_wdbd_fanhui=(LinearLayout) findViewById(R.id.szyx_wdbd_fanhui);
		wdbd_listview=(ListView) findViewById(R.id.wdbd_listview);
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(handler!=null){
			// Message 1 is removed before the handler is dropped. A reply that arrives later finds
			// handler null and sends nothing.
			handler.removeMessages(1);
			handler=null;
			Log.d("释放handler", "release Handler success");
		}
	}

}
