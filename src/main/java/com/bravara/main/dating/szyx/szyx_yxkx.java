/*
 * Lists news items fetched as a JSON array from a fixed URL in a pull-to-refresh XListView, and
 * opens a web view screen for the tapped item. getDatas fills the shared yxkxmap list, then
 * messages the handler, whose setadapter runnable builds a new CommonAdapter over that list.
 * Pulling to refresh only resets the list header after two seconds, while loading more refetches
 * the whole list. onDestroy clears and nulls the handler, and the success callback checks for null
 * before messaging it.
 */
package com.bravara.main.dating.szyx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;

import bfp.adapter.CommonAdapter;
import bfp.adapter.ViewHolder;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import library.view.XListView;
import library.view.XListView.IXListViewListener;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class szyx_yxkx extends Activity implements IXListViewListener {
	private LinearLayout szyx_yxkx_fanhui;
	private XListView yxkx_listview;
	private CommonAdapter<HashMap<String, String>> adapter;
	/**
	 * Rows keyed by the JSON field names. Each new adapter gets this same list object, so onCreate
	 * must create it before getDatas runs.
	 */
	private List<HashMap<String, String>> yxkxmap;
	private Date refreshDate;
	private ProgressDialog dialog;
	private String url= "http://welcome.campus.example/welcomewcf/getYxkx/0fbaf752-ac50-4113-90fa-a1f000f7fa92";
	private Handler handler= new Handler(){
    	@Override
    	public void handleMessage(android.os.Message msg) {
    		if(msg.what==1){
    			// Posting the runnable instead of running it inline queues the adapter rebuild
    			// behind the current message.
    			handler.post(setadapter);
    		}
    	};
    };
    Runnable setadapter= new Runnable(){
		@Override
		public void run() {
			// A new adapter is built on every successful load instead of notifying the old one,
			// and convert fills each row's title and time views from that row's map.
			adapter= new CommonAdapter<HashMap<String, String>>(szyx_yxkx.this, yxkxmap, R.layout.szyx_yxkx_item) {
				@Override
				public void convert(ViewHolder holder, HashMap<String, String> o, int arg2) {
					holder.setTexts(R.id.yxkx_title, o.get("title"))
					.setTexts(R.id.yxkx_time, o.get("updatetime"));
				}
			};
			yxkx_listview.setAdapter(adapter);
		}    	
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.szyx_yxkx);
		setUpview();
		yxkxmap = new ArrayList<HashMap<String, String>>();
		getDatas();
		addListener();
	}
	private void getDatas(){
		AsyncHttpClient httpClient= new AsyncHttpClient();
		// The dialog stays up until the success callback, a failure callback or onDestroy
		// dismisses it.
		dialog = ProgressDialog.show(this, "", "正在加载...");
		httpClient.get(url,new JsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(int arg0, Header[] arg1,JSONArray array) {
				super.onSuccess(arg0, arg1, array);
				// Cleared before parsing so a reload replaces the rows, and each value is kept as
				// its toString text.
				yxkxmap.clear();
				for(int i = 0;i < array.length();i++) { 
				    HashMap<String, String> map = new HashMap<String, String>(); 
					// A malformed element is only logged and left out, and the loop goes on to the
					// next index.
					try {
						JSONObject object;
						object = array.getJSONObject(i);
                        Iterator<String> iterator = object.keys();  
                        while(iterator.hasNext()){  
                            String name = iterator.next();  
                            String content = object.get(name).toString();  
                            map.put(name, content); 
                        } 
                        yxkxmap.add(map);
                        dialog.dismiss();						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				dialog.dismiss();
				Log.d("xyz", yxkxmap.toString());
				// the handler is released once the activity is destroyed
				if (handler != null) {
					// What value 1 is the only message handleMessage acts on, and it triggers the
					// adapter rebuild.
					handler.sendEmptyMessage(1);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String res,Throwable t) {	
					super.onFailure(statusCode, headers, res, t);
					dialog.dismiss();
					// stopLoad resets the refresh header and load-more footer so the list does not
					// stay in its loading state after a failed fetch.
					stopLoad();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject res) {
					super.onFailure(statusCode, headers, t, res);
					dialog.dismiss();
					stopLoad();
			}
		});
	}
	
	private void addListener() {
		yxkx_listview.setXListViewListener(this);
		szyx_yxkx_fanhui.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				szyx_yxkx.this.finish();				
			}
		});
		yxkx_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The list's header row shifts positions by one
				HashMap<String,String> map;
				// For example, tapping the first item reports position 1, which reads yxkxmap
				// index 0.
				map = yxkxmap.get(arg2-1);
				Intent intent = new Intent();
				intent.putExtra("content", map.get("DESCRIPTION"));
				intent.putExtra("title", map.get("title"));
				intent.putExtra("updatetime", map.get("updatetime"));
				intent.putExtra("bianji", "暂无");
				intent.putExtra("hit", "暂无"); 
				intent.setClass(szyx_yxkx.this, szyx_yxkx_web.class);			
				szyx_yxkx.this.startActivity(intent);			
			}
		});
	}
	
	@Override
	public void onRefresh() {
		// Refresh does not refetch: after two seconds it only stamps the refresh time and closes
		// the header.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Load more refetches the entire list, and getDatas clears the list first, so the
				// rows are replaced instead of extended.
				getDatas();
				stopLoad();
			}
		}, 2000);
	}
	
	@SuppressLint("SimpleDateFormat") private void stopLoad() {
		// hh is the 12-hour field with no AM/PM marker, so 14:05 and 02:05 produce the same text.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		refreshDate = new Date(System.currentTimeMillis());
		String date = sDateFormat.format(refreshDate);
		yxkx_listview.stopRefresh();
		yxkx_listview.stopLoadMore();
		yxkx_listview.setRefreshTime(date);
	}

	private void setUpview() {
		szyx_yxkx_fanhui = (LinearLayout) findViewById(R.id.szyx_yxkx_fanhui);
		yxkx_listview = (XListView) findViewById(R.id.yxkx_listview);
		// Enables the footer so that pulling up calls onLoadMore.
		yxkx_listview.setPullLoadEnable(true);
	}
	@Override
	protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if( handler!=null){            
            // Passing null removes every pending callback and message, so a delayed refresh, a
            // delayed load-more or a queued setadapter cannot touch the views after the activity
            // is destroyed.
            handler.removeCallbacksAndMessages(null);
            handler=null;
            Log.d("释放handler", "release Handler success");
        }
    }
}
