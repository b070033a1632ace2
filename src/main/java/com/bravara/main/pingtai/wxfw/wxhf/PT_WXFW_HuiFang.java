/*
 * Shows a paged, pull-to-refresh list for the stored user, filtered by a state value that three
 * tabs set to "all", "0" or "1", with badge counts loaded by a separate request. The list URL is
 * built from the host, base path, user id and state, and the page number is appended to it when a
 * fetch runs. Fetches run on background threads that store their result in list_more and send a
 * tag string to myHandler. The handler then posts runnable1 to replace the list, runnable2 to
 * append to it, or runnable7 to update the badges, so every view change happens on the main
 * thread.
 */
package com.bravara.main.pingtai.wxfw.wxhf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.main.pingtai.wxfw.WXFW_Detail;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.view.XListView;

import org.apache.http.Header;
import org.json.JSONObject;

public class PT_WXFW_HuiFang extends Activity implements XListView.IXListViewListener{
	private TextView tv_all,tv_dxy,tv_dpg,tv_title;
	private EditText editText;
	private ImageView search,iv_back;
	private Context context;
	private XListView listview;
	private AdapterWXFW_HuiFang adapter;
	/**
	 * Base path of the list request; the full form is host + url_basic + userID + "/" + state +
	 * "/" + page.
	 */
	private String url_basic = "/rspwcf/RspService/wghflist/";
	private String url;
	private String yuming;
	/**
	 * One-based page number, reset to 1 by onResume, refresh and tab changes, and raised by one
	 * for each load-more.
	 */
	private int page=1;
	private String UserName;
	private String InfoID;
	private String updatetime;
	private LinearLayout none_data,loading1;
	private String userID;
	/**
	 * Backing list of the adapter; it is cleared and filled only on the main thread.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Written by the fetch threads and read by runnable1 and runnable2 after the handler posts
	 * them.
	 */
	private List<Map<String, String>> list_more = new ArrayList<Map<String, String>>();
	private SharedPreferences sp;
	// 回访状态筛选："all" / "0" / "1"
	String state = "0";

	/**
	 * Android also calls onResume right after onCreate, so on first start both requests are sent
	 * once from onCreate and again here.
	 */
	@Override
	protected void onResume() {
		
		page=1;
		repairedlist();
		getshangmian();
		
		super.onResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 // Window features must be requested before setContentView.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.pingtai_wxfw_huifang);
		
		// Reads the user id and name from private preferences; the given fallbacks apply when they
		// are not stored.
		sp = getSharedPreferences("passwordFile", Activity.MODE_PRIVATE);
		userID = sp.getString("id", "hh");
		UserName = sp.getString("UserName", "");
		yuming = "http://ehq.example";

		// Example: with user id "12" and state "0", the URL ends in "/12/0/", and the first fetch
		// requests "/12/0/1".
		url = yuming+ url_basic + userID + "/" + state + "/";
		
		getshangmian();
		System.out.println(url);
		// setupView must run before the title is set and before addlistener, because both use the
		// views it finds.
		setupView();
		tv_title.setText(tv_title.getText()+"-"+UserName);
		addlistener();
		repairedlist();
	}
	
	private void setupView() {
		quanbu = (TextView) findViewById(R.id.quanbu);
		weihuifang = (TextView) findViewById(R.id.weihuifang);
		yihuifang = (TextView) findViewById(R.id.yihuifang);
		iv_back  = (ImageView) findViewById(R.id.pingtai_wxfw_huifang_back);
		listview = (XListView) findViewById(R.id.pingtai_wxfw_huifang_listview);
		tv_all = (TextView) findViewById(R.id.pingtai_wxfw_huifang_all);
		tv_dxy = (TextView) findViewById(R.id.pingtai_wxfw_huifang_dxy);
		tv_dpg = (TextView) findViewById(R.id.pingtai_wxfw_huifang_dpg);
		tv_title = (TextView) findViewById(R.id.pingtai_wxfw_huifang_title);
		editText = (EditText) findViewById(R.id.pingtai_wxfw_huifang_ett);
		search = (ImageView) findViewById(R.id.pingtai_wxfw_huifang_search);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		none_data = (LinearLayout) findViewById(R.id.none_data);
		loading1 = (LinearLayout) findViewById(R.id.loading1);
		
		// The list stays hidden behind the loading view until runnable1 decides between the list
		// and the empty view.
		listview.setVisibility(View.GONE);
		loading1.setVisibility(View.VISIBLE);

		
	}
	
	
	/**
	 * Badge views and the count strings for them; getshangmian sets the strings and runnable7
	 * reads them.
	 */
	TextView quanbu,weihuifang,yihuifang;
	String qb,whf,yhf;
	/**
	 * Requests the counts as JSON with keys "qb", "whf" and "yhf". Only a full parse sends
	 * "done7", so a failed request or a missing key leaves the badges as they were.
	 */
	private void getshangmian() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url_app = "http://ehq.example/rspwcf/RspService/wghfcountmx/" + userID;
		System.out.println("===="+"风格1========="+url_app);
		client.get(url_app, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				System.out.println("===="+"风格========="+result.toString());
				try {
					JSONObject jsonObject = new JSONObject(result);
					qb = jsonObject.getString("qb");
					whf = jsonObject.getString("whf");
					yhf = jsonObject.getString("yhf");

					Message msg = new Message();
					msg.obj = "done7";
					myHandler.sendMessage(msg);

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
	
	/**
	 * Wires the back button, the three filter tabs and item clicks.
	 */
	private void addlistener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PT_WXFW_HuiFang.this.finish();
			}
		});
		// Each tab shows the loading view, highlights itself, clears the list, sets its state,
		// returns to page 1, rebuilds the URL and reloads.
		tv_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listview.setVisibility(View.GONE);
				loading1.setVisibility(View.VISIBLE);
				tv_all.setBackgroundResource(R.drawable.shape_bg_shaixuan_left1);
				tv_all.setTextColor(Color.WHITE);
				tv_dxy.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dxy.setTextColor(R.drawable.shape_bg_shaixuan_center0);
				tv_dpg.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_dpg.setTextColor(R.drawable.shape_bg_shaixuan_right0);
				list.clear();
				state = "all";
				page=1;
				url = yuming + url_basic + userID + "/" + state + "/";
				repairedlist();
			}
		});
		tv_dxy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listview.setVisibility(View.GONE);
				loading1.setVisibility(View.VISIBLE);
				tv_all.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_all.setTextColor(R.drawable.shape_bg_shaixuan_left0);
				tv_dxy.setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
				tv_dxy.setTextColor(Color.WHITE);
				tv_dpg.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_dpg.setTextColor(R.drawable.shape_bg_shaixuan_right0);
				list.clear();
				state = "0";
				page=1;
				url = yuming + url_basic + userID + "/" + state + "/";
				repairedlist();
			}
		});
		tv_dpg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listview.setVisibility(View.GONE);
				loading1.setVisibility(View.VISIBLE);
				tv_all.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_all.setTextColor(R.drawable.shape_bg_shaixuan_left0);
				tv_dxy.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dxy.setTextColor(R.drawable.shape_bg_shaixuan_center0);
				tv_dpg.setBackgroundResource(R.drawable.shape_bg_shaixuan_right1);
				tv_dpg.setTextColor(Color.WHITE);
				list.clear();
				state = "1";
				page=1;
				url = yuming + url_basic + userID + "/" + state + "/";
				repairedlist();
			}
		});
		
		// Rows without an "InfoID" key are ignored; otherwise the id and the current filter state
		// are passed to the detail screen.
		listview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> map = (HashMap<String, String>) listview.getAdapter().getItem(position);
				if (map != null && map.containsKey("InfoID")) {
					InfoID = map.get("InfoID");
					Intent intent = new Intent(PT_WXFW_HuiFang.this,WXFW_Detail.class);
					intent.putExtra("InfoID", InfoID);
					intent.putExtra("state", "sl");
					intent.putExtra("flag_from", "5");
					intent.putExtra("zhuangtai", state);
					startActivity(intent);   
				} 
			}
		});
	}
	/**
	 * Loads the current page off the UI thread; a parse failure leaves list_more empty, and
	 * "done1" is always posted.
	 */
	private void repairedlist() {
		// url and page are read when the thread runs, so they must be set before this call.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HttpUtil.sendGet(url+page);
				System.out.println("地址："+url+page);
				System.out.println("获取全部："+result);
				try {
					list_more = ParseUtil.getInfoList2(result);
				} catch (Exception e) {
					e.printStackTrace();
					list_more = new ArrayList<Map<String, String>>();
				}
				Message msg = new Message();
				msg.obj = "done1";
				myHandler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Does the same as repairedlist but sends "done2", so the result is appended rather than
	 * replacing the list.
	 */
	private void repairedlist_more() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HttpUtil.sendGet(url+page);
				try {
					list_more = ParseUtil.getInfoList2(result);
				} catch (Exception e) {
					e.printStackTrace();
					list_more = new ArrayList<Map<String, String>>();
				}
				Message msg = new Message();
				msg.obj = "done2";
				myHandler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Tags are matched with equals(), and each match posts its runnable to run on the main thread.
	 */
	private Handler myHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj.equals("done1")) {
				myHandler.post(runnable1);
			}
			if (msg.obj.equals("done2")) {
				myHandler.post(runnable2);
			}
			if (msg.obj.equals("done7")) {
				myHandler.post(runnable7);
			}
		}
	};

	Runnable runnable7 = new Runnable() {
		@Override
		public void run() {
			// The counts must be integer strings, or parseInt throws. Example: "150" shows "99+",
			// "5" shows "5", and "0" hides the badge.
			if (Integer.parseInt(qb) > 0) {
				quanbu.setVisibility(View.VISIBLE);
				if (Integer.parseInt(qb) > 99) {
					quanbu.setText("99+");
				} else {
					quanbu.setText(qb);
				}

			} else {
				quanbu.setVisibility(View.GONE);
			}
			if (Integer.parseInt(whf) > 0) {
				weihuifang.setVisibility(View.VISIBLE);
				if (Integer.parseInt(whf) > 99) {
					weihuifang.setText("99+");
				} else {
					weihuifang.setText(whf);
				}

			} else {
				weihuifang.setVisibility(View.GONE);
			}
			if (Integer.parseInt(yhf) > 0) {
				yihuifang.setVisibility(View.VISIBLE);
				if (Integer.parseInt(yhf) > 99) {
					yihuifang.setText("99+");
				} else {
					yihuifang.setText(yhf);
				}

			} else {
				yihuifang.setVisibility(View.GONE);
			}
			

		}
	};
	/**
	 * Replaces the list and sets a new adapter. An empty result shows the no-data view in place of
	 * the list.
	 */
	Runnable runnable1 = new Runnable() {
		
		@Override
		public void run() {
			list.clear();
			if (list_more!=null) {
				list.addAll(list_more);
				adapter = new AdapterWXFW_HuiFang(getApplicationContext(), list);
				listview.setAdapter(adapter);
				onLoad();
				loading1.setVisibility(View.GONE);
				if (list_more.size()>0) {
					none_data.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
				}else {
					none_data.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				}
			}
		}
	};
	/**
	 * Appends a loaded page to the existing adapter, so it relies on runnable1 having created one.
	 * An empty page adds nothing.
	 */
	Runnable runnable2 = new Runnable() {
		
		@Override
		public void run() {
			if (list_more!=null) {
				list.addAll(list_more);
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}
	};
	/**
	 * Ends both the refresh and the load-more indicators and stamps the current time. The "hh"
	 * pattern is a 12-hour clock, so 14:05 shows as 02:05.
	 */
	private void onLoad() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = sDateFormat.format(curDate);
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(str);
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh reloads from the first page.
		page = 1;
		repairedlist();
	}

	@Override
	public void onLoadMore() {
		// Example: from page 1, this requests page 2 and appends its rows.
		page = page +1;
		repairedlist_more();
	}
	
	/**
	 * Returns whether the active network is available, or false when there is no active network.
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}
}
