/*
 * Shows a paged, pull-to-refresh list of records for the stored user, filtered by a state segment,
 * plus three badge counts fetched over HTTP. Network calls run off the main thread (a plain Thread
 * for the list, AsyncHttpClient for the counts) and report back by sending a Message whose obj is
 * a tag string; myHandler maps done1, done2 and done7 to runnables that update the views on the
 * main thread. The url, state and page fields are shared by the filter buttons, the refresh
 * callbacks and the worker threads, and each fetch reads them when it runs. The user id is loaded
 * from SharedPreferences in onCreate before any request is built.
 */
package com.bravara.main.pingtai.wxfw.wxwg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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

public class PT_WXFW_WanGong extends Activity implements XListView.IXListViewListener {

	private ImageView iv_back;

	private XListView listview;
	private TextView tv_title,tv_all, tv_dxy, tv_dpg;
	private String url;

	private SharedPreferences sp;
	private String userID;
	private String yuming;

	private LinearLayout loading1;
	private LinearLayout none_data;

	private String InfoID;
	private String UserName;

	/**
	 * Path prefix; the full list url is host + this + userID + "/" + state + "/", and the page
	 * number is appended per request.
	 */
	private String url_basic = "/rspwcf/RspService/wxwglist/";
	/**
	 * 1-based page index; reset to 1 on refresh, filter change and resume, and incremented before
	 * each load-more.
	 */
	private int page = 1;

	private AdapterWXFW_WanGong adapter;
	/**
	 * Rows bound to the adapter; list_more holds only the latest fetched page and is written by
	 * worker threads before the done message is sent.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> list_more = new ArrayList<Map<String, String>>();

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be a non-null String tag; each runnable is posted back onto this same
			// handler, so it runs on the main thread after the current message.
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

	String qb, ywg, wwg;

	TextView quanbu, weiwangong, yiwangong;
	/**
	 * Filter segment placed in the url: it starts as 0 and the buttons set it to all, 0 or 1.
	 */
	String state = "0";
	// 获取快捷个数
	Runnable runnable7 = new Runnable() {
		public void run() {
			// qb, wwg and ywg must be integer strings, or parseInt throws. Each badge is hidden at
			// 0 or below, shows the number up to 99 and shows 99+ above that, e.g. 150 gives 99+.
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
			if (Integer.parseInt(wwg) > 0) {
				weiwangong.setVisibility(View.VISIBLE);
				if (Integer.parseInt(wwg) > 99) {
					weiwangong.setText("99+");
				} else {
					weiwangong.setText(wwg);
				}
			} else {
				weiwangong.setVisibility(View.GONE);
			}
			if (Integer.parseInt(ywg) > 0) {
				yiwangong.setVisibility(View.VISIBLE);
				if (Integer.parseInt(ywg) > 99) {
					yiwangong.setText("99+");
				} else {
					yiwangong.setText(ywg);
				}
			} else {
				yiwangong.setVisibility(View.GONE);
			}
		}
	};

	// 获取报修列表
	Runnable runnable1 = new Runnable() {
		public void run() {
			// Replaces rather than appends: a fresh first page drops all earlier rows and a new
			// adapter is attached around the same list.
			list.clear();
			if (list_more != null) {
				list.addAll(list_more);
				adapter = new AdapterWXFW_WanGong(getApplicationContext(), list);
				listview.setAdapter(adapter);
				// Stops the pull-down and pull-up indicators whether or not rows arrived.
				onLoad();
				loading1.setVisibility(View.GONE);
				// An empty page swaps the list for the none_data panel, which the user can tap to
				// retry.
				if (list_more.size() > 0) {
					none_data.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
				} else {
					none_data.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				}
			}
		}
	};
	// 获取报修列表---分页
	Runnable runnable2 = new Runnable() {
		public void run() {
			if (list_more != null) {
				// Appends the next page to the same list; this relies on runnable1 having created
				// adapter, since it only notifies the existing one.
				list.addAll(list_more);
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}
	};

	@Override
	protected void onResume() {
		// Runs on every resume, including the first one after onCreate, which has already started
		// its own load; page is reset so the rows reload from page 1.
		getshangmian();// 获取角标
		page = 1;
		repairedlist();
		super.onResume();
	}

	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, otherwise the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.pingtai_wxfw_wangong);

		// 从sharedpreferences里面获取存入的用户信息
		sp = getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		// Falls back to hh when no id is stored, so requests then carry that literal id.
		userID = sp.getString("id", "hh");
		UserName = sp.getString("UserName", "");
		yuming = "http://repair.example";
		// Built before setupView and addlistener, so the first load uses state 0, giving a url
		// ending in /0/ to which page 1 is appended.
		url = yuming + url_basic + userID + "/" + state + "/";
		System.out.println(url);
		setupView();
		// Appends the stored user name to the title text from the layout.
		tv_title.setText(tv_title.getText() + "-" + UserName);
		addlistener();
		repairedlist();

	}

	private void setupView() {

		quanbu = (TextView) findViewById(R.id.quanbu);
		weiwangong = (TextView) findViewById(R.id.weiwangong);
		yiwangong = (TextView) findViewById(R.id.yiwangong);
	
		iv_back = (ImageView) findViewById(R.id.pingtai_wxfw_wangong_back);
		listview = (XListView) findViewById(R.id.pingtai_wxfw_wangong_listview);
		tv_all = (TextView) findViewById(R.id.pingtai_wxfw_wangong_all);
		tv_dxy = (TextView) findViewById(R.id.pingtai_wxfw_wangong_dxy);
		tv_dpg = (TextView) findViewById(R.id.pingtai_wxfw_wangong_dpg);
		tv_title = (TextView) findViewById(R.id.pingtai_wxfw_wangong_title);

		// Enables the pull-up footer; this activity receives onRefresh and onLoadMore as the
		// listener.
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);

		none_data = (LinearLayout) findViewById(R.id.none_data);
		loading1 = (LinearLayout) findViewById(R.id.loading1);
		// Starts in loading mode; runnable1 later hides loading1 and chooses between the list and
		// none_data.
		loading1.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);

	}

	// 上面获取快捷个数
	private void getshangmian() {
		AsyncHttpClient client = new AsyncHttpClient();

		// Counts come from a separate endpoint keyed only by userID, independent of the current
		// state filter.
		String url_app = "http://repair.example/rspwcf/RspService/wxwgcountmx/"
				+ userID;
		System.out.println("====风格1=========" + url_app);
		client.get(url_app, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				System.out.println("====风格=========" + result.toString());
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getString throws if any of the three keys is absent, so a partial response
					// sends no done7 and the badges keep their old values.
					qb = jsonObject.getString("qb");
					wwg = jsonObject.getString("wwg");
					ywg = jsonObject.getString("ywg");
					Message msg = new Message();
					msg.obj = "done7";
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// A failed request only logs, leaving the badges as they were.
				System.out.println("请求失败");

			}
		});
	}

	private void addlistener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		tv_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each filter button shows the loader, highlights itself, clears the rows and
				// reloads page 1 with its own state value.
				loading1.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				tv_all.setBackgroundResource(R.drawable.shape_bg_shaixuan_left1);
				tv_all.setTextColor(Color.WHITE);
				tv_dxy.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dxy.setTextColor(R.drawable.shape_bg_shaixuan_center0);
				tv_dpg.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_dpg.setTextColor(R.drawable.shape_bg_shaixuan_right0);
				list.clear();
				state = "all";
				page = 1;
				// The url is rebuilt because state is part of it; page is added only at request
				// time.
				url = yuming + url_basic + userID + "/" + state + "/" ;
				repairedlist();

			}
		});
		tv_dxy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading1.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				tv_all.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_all.setTextColor(R.drawable.shape_bg_shaixuan_left0);
				tv_dxy.setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
				tv_dxy.setTextColor(Color.WHITE);
				tv_dpg.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_dpg.setTextColor(R.drawable.shape_bg_shaixuan_right0);
				list.clear();
				state = "0";
				page = 1;
				url = yuming + url_basic + userID + "/" + state + "/" ;
				repairedlist();
			}
		});
		tv_dpg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading1.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				tv_all.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_all.setTextColor(R.drawable.shape_bg_shaixuan_left0);
				tv_dxy.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dxy.setTextColor(R.drawable.shape_bg_shaixuan_center0);
				tv_dpg.setBackgroundResource(R.drawable.shape_bg_shaixuan_right1);
				tv_dpg.setTextColor(Color.WHITE);
				list.clear();
				state = "1";
				page = 1;
				url = yuming + url_basic + userID + "/" + state + "/";
				repairedlist();
			}
		});

		// Tapping the empty panel retries the current url and page.
		none_data.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				none_data.setVisibility(View.GONE);
				loading1.setVisibility(View.VISIBLE);
				repairedlist();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) listview.getAdapter().getItem(position);
				if (map != null && map.containsKey("InfoID")) {
					InfoID = map.get("InfoID");
					// Passes InfoID and FID from the row together with fixed values sl for state
					// and 4 for flag_from.
					Intent intent = new Intent(PT_WXFW_WanGong.this,WXFW_Detail.class);
					intent.putExtra("InfoID", InfoID);
					intent.putExtra("FID", map.get("FID"));
					intent.putExtra("state", "sl");
					intent.putExtra("flag_from", "4");
					startActivity(intent);
				}
			}
		});
	}

	private void repairedlist() {
		new Thread(new Runnable() {
			public void run() {
				// sendGet runs on this worker thread; url and page are read when the thread runs,
				// not when it was created.
				String result = HttpUtil.sendGet(url + page);
				System.out.println("地址：" + url + page);
				System.out.println("获取全部：" + result);
				try {
					// A parse failure yields an empty page rather than null, so runnable1 then
					// shows none_data.
					list_more = ParseUtil.getInfoList2(result);
				} catch (Exception e) {
					e.printStackTrace();
					list_more = new ArrayList<Map<String, String>>();
				}
				Message msg = new Message();
				// done1 makes runnable1 replace the rows with this page.
				msg.obj = "done1";
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	private void repairedlist_more() {
		new Thread(new Runnable() {
			public void run() {
				// Same request as repairedlist but with page already incremented, e.g. the second
				// pull-up after a refresh fetches page 3.
				String result = HttpUtil.sendGet(url + page);
				try {
					list_more = ParseUtil.getInfoList2(result);
				} catch (Exception e) {
					e.printStackTrace();
					list_more = new ArrayList<Map<String, String>>();
				}
				Message msg = new Message();
				// done2 makes runnable2 append instead of replace.
				msg.obj = "done2";
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		// 时间格式
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = sDateFormat.format(curDate);
		// Ends both the refresh and load-more states and labels the list with the current time in
		// the pattern above.
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(str);
	}

	@Override
	public void onRefresh() {
		// Pull-down always restarts at page 1 and replaces the rows.
		page = 1;
		repairedlist();
	}

	@Override
	public void onLoadMore() {
		// Advances the page before the fetch, so page already names the page being requested; it
		// stays advanced even when that page comes back empty.
		page = page + 1;
		repairedlist_more();
	}

}
