/*
 * Shows the logged-in user's own posts in a pull-to-refresh XListView, one page at a time, and can
 * switch between the "gt" and "ft" post types (it opens on "gt"). onCreate reads the login flag
 * and the "id" value from SharedPreferences and, if the user is not logged in, opens the login
 * screen and closes itself. Each fetch runs on a new thread that stores its parsed rows in
 * list_more and sends "done1" or "done2" to myHandler, which runs runnable1 (replace all rows) or
 * runnable2 (append rows) on the main thread. The fields url and page are shared by the UI and the
 * worker threads, and every request goes to url followed by page.
 */
package com.bravara.main.wode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.main.YDHQ_Login;
import com.bravara.main.dating.fwjd.AdapterFWJD;
import com.bravara.main.dating.fwjd.FWJD_Reply;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.view.XListView;
import library.view.XListView.IXListViewListener;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class WoDe_FaTie extends Activity implements IXListViewListener {
	private ImageView iv_back;

	private XListView listview;
	private TextView tv_title, tv_wdft, tv_wdgt;
	private AdapterFWJD adapter;
	private int page = 1;

	private String loginState, userID, url, yuming, url_lxid;
	private SharedPreferences sp;

	private String InfoID, Title;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> list_more = new ArrayList<Map<String, String>>();
	// Created with the activity on the main thread, so the runnables it posts can update views;
	// only the strings "done1" and "done2" are ever sent to it.
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj.equals("done1")) {
				myHandler.post(runnable1);
			}
			if (msg.obj.equals("done2")) {
				myHandler.post(runnable2);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wode_fatie);

		sp = this.getSharedPreferences("passwordFile", 0);
		loginState = sp.getString("loginState", "hh");
		// This screen reads the user id from the "id" key, while the collection screen reads
		// "MID".
		userID = sp.getString("id", "hh");
		yuming = "http://campus-service.example";
		url_lxid = "gt";
		if (loginState.equals("true")) {
			// For id 42 the first request is ".../mysspinfolist/42/all/gt/1", since page is
			// appended at fetch time.
			url = yuming + "/sspwcf/SspService/mysspinfolist/" + userID
					+ "/all/" + url_lxid + "/";
			setupView();
			addListener();
			mysspinfolist();
			System.out.println(url);
		} else {
			Intent intent = new Intent(this, YDHQ_Login.class);
			startActivity(intent);
			finish();
			Toast.makeText(this, "请先登录!", 1).show();
		}
	}

	private void setupView() {
		iv_back = (ImageView) findViewById(R.id.wode_fatie_back);
		tv_title = (TextView) findViewById(R.id.wode_fatie_title);
		tv_wdft = (TextView) findViewById(R.id.wode_fatie_wdft);
		tv_wdgt = (TextView) findViewById(R.id.wode_fatie_wdgt);
		listview = (XListView) findViewById(R.id.wode_fatie_listview);
		// Enables pull-up loading, and registering this activity routes the list's refresh and
		// load-more callbacks to onRefresh and onLoadMore below.
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);

	}

	private void addListener() {
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		tv_wdft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_title.setText("我的发帖");
				tv_wdgt.setBackgroundColor(Color.TRANSPARENT);
				tv_wdft.setBackgroundResource(R.drawable.btn_pm);
				// Empties the visible rows before the new type is fetched, so posts from the other
				// tab don't linger.
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				url_lxid = "ft";
				page = 1;
				// Rebuilds the base URL with the new type; e.g. ".../mysspinfolist/42/all/ft/"
				// plus the page number.
				url = yuming + "/sspwcf/SspService/mysspinfolist/" + userID
						+ "/all/" + url_lxid + "/";
				mysspinfolist();
			}
		});
		tv_wdgt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_title.setText("我的跟帖");
				tv_wdgt.setBackgroundResource(R.drawable.btn_pm);
				tv_wdft.setBackgroundColor(Color.TRANSPARENT);
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				url_lxid = "gt";
				page = 1;
				url = yuming + "/sspwcf/SspService/mysspinfolist/" + userID
						+ "/all/" + url_lxid + "/";
				mysspinfolist();
			}
		});

		listview.setOnItemClickListener(new OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Position is passed straight to the list's own adapter, which may wrap the one
				// set in runnable1 and count header and footer rows.
				HashMap<String, String> map = (HashMap<String, String>) listview
						.getAdapter().getItem(position);
				// header and footer rows carry no data
				if (map == null) {
					return;
				}

				InfoID = map.get("InfoID");

				Title = map.get("Title");

				Intent intent = new Intent(WoDe_FaTie.this, FWJD_Reply.class);
				intent.putExtra("InfoID", InfoID);
				intent.putExtra("Title", Title);
				// Adds a "jmbz" extra of "wdft" to the reply screen, which the collection screen
				// does not send.
				intent.putExtra("jmbz", "wdft");
				startActivity(intent);
			}
		});
	}

	// Loads the first page; a parse failure gives an empty list, so runnable1 still runs and stops
	// the loading indicators.
	private void mysspinfolist() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HttpUtil.sendGet(url + page);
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

	// Runs on the main thread and makes a new adapter around list on every first-page load.
	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			// If parsing fails, list_more is empty, and the list is shown empty.
			list.clear();
			if (list_more != null) {
				list.addAll(list_more);
				adapter = new AdapterFWJD(WoDe_FaTie.this, list, "0");
				listview.setAdapter(adapter);
				onLoad();
			}
		}
	};

	private void mysspinfolist_more() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HttpUtil.sendGet(url + page);
				try {
					list_more = ParseUtil.getInfoList2(result);
				} catch (Exception e) {
					e.printStackTrace();
					// A failed page gives an empty list rather than null, so page stays advanced;
					// if page 3 fails, the next pull-up requests page 4.
					list_more = new ArrayList<Map<String, String>>();
				}
				Message msg = new Message();
				msg.obj = "done2";
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			if (list != null) {
				// This appends whatever the last fetch produced. A failed parse adds no rows.
				list.addAll(list_more);
				// The adapter already holds list, so notifying it shows the appended rows.
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}
	};

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = sDateFormat.format(curDate);
		// Stops both indicators, since onLoad is shared by refresh and load-more.
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(str);
	}

	@Override
	public void onRefresh() {
		// A pull-down restarts from page 1 and replaces every row through runnable1.
		page = 1;
		mysspinfolist();
	}

	@Override
	public void onLoadMore() {
		// page is raised before the request, so after page 2 the fetch asks for url + "3".
		page++;
		mysspinfolist_more();
	}
}
