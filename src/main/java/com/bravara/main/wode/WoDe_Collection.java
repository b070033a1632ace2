/*
 * Shows the logged-in user's collected items in a pull-to-refresh XListView, loading them a page
 * at a time from a web service. onCreate reads the login flag and member id from SharedPreferences
 * and, if the user is not logged in, opens the login screen and closes itself. Each fetch runs on
 * a new thread that stores its parsed rows in list_more and sends a "done1" or "done2" message to
 * myHandler, which runs runnable1 (replace all rows) or runnable2 (append rows) on the main
 * thread. The fields url and page are shared by the UI and the worker threads, and every request
 * goes to url followed by page. The two tab buttons reset page to 1 and point url at the post-list
 * endpoint with type "ft" or "gt".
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
public class WoDe_Collection extends Activity implements IXListViewListener {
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
	// Built while the activity is constructed, so it posts to the main thread's Looper, which lets
	// the runnables touch views; handleMessage relies on msg.obj being non-null, and only the two
	// strings below are ever sent.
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

		// Mode 0 is MODE_PRIVATE; the "hh" default means a missing login flag is treated as logged
		// out, since only "true" passes the check below.
		sp = this.getSharedPreferences("passwordFile", 0);
		loginState = sp.getString("loginState", "hh");
		userID = sp.getString("MID", "hh");
		yuming = "http://campus-service.example";
		url_lxid = "gt";
		if (loginState.equals("true")) {
			// With member id 42 and page 1 the first request is ".../mycollectlist/42/1", because
			// the page number is appended to this base at fetch time.
			url = yuming + "/sspwcf/SspService/mycollectlist/" + userID + "/";
			setupView();
			addListener();
			mysspinfolist();
			System.out.println(url);
		} else {
			Intent intent = new Intent(this, YDHQ_Login.class);
			startActivity(intent);
			finish();
			// Duration 1 is Toast.LENGTH_LONG.
			Toast.makeText(this, "请先登录!", 1).show();
		}
	}

	private void setupView() {
		iv_back = (ImageView) findViewById(R.id.wode_fatie_back);
		tv_title = (TextView) findViewById(R.id.wode_fatie_title);
		tv_wdft = (TextView) findViewById(R.id.wode_fatie_wdft);
		tv_wdgt = (TextView) findViewById(R.id.wode_fatie_wdgt);
		listview = (XListView) findViewById(R.id.wode_fatie_listview);
		// Turns on pull-up loading, and registering this activity routes the list's onRefresh and
		// onLoadMore callbacks to the methods at the end of this class.
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		
		tv_title.setText("我的收藏");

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
				// Empties the rows shown before the new request starts, so the old tab's items
				// don't stay visible while it loads.
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				url_lxid = "ft";
				page = 1;
				// For member id 42 this gives ".../mysspinfolist/42/all/ft/", and the fetch then
				// adds "1".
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
				// getAdapter() may return a wrapper that counts the list's header and footer rows,
				// so position is passed to it as-is rather than indexed into list.
				HashMap<String, String> map = (HashMap<String, String>) listview
						.getAdapter().getItem(position);
				// Header and footer rows return null or carry no InfoID, so clicks on them are
				// ignored.
				if (map != null && map.containsKey("InfoID")) {
					InfoID = map.get("InfoID");

					Title = map.get("Title");

					Intent intent = new Intent(WoDe_Collection.this,
							FWJD_Reply.class);
					intent.putExtra("InfoID", InfoID);
					intent.putExtra("Title", Title);
					startActivity(intent);
				}
			}
		});
	}

	private void mysspinfolist() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This runs off the main thread. If parsing throws, list_more is set to an empty
				// list and "done1" is still sent, so the spinner stops either way.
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

	// Runs on the main thread after a first-page fetch and builds a new adapter around list each
	// time, replacing whatever adapter the list had.
	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			list.clear();
			if (list_more != null) {
				list.addAll(list_more);
				adapter = new AdapterFWJD(WoDe_Collection.this, list, "0");
				listview.setAdapter(adapter);
				onLoad();
			}
		}
	};

	// Unlike mysspinfolist, a parse failure here leaves list_more null, which runnable2 reads as a
	// signal to roll back page.
	private void mysspinfolist_more() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HttpUtil.sendGet(url + page);
				try {
					list_more = ParseUtil.getInfoList2(result);
				} catch (Exception e) {
					e.printStackTrace();
					list_more = null;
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
			// list is never null, so this guard always passes. A null list_more means the page
			// failed, so nothing is appended and the page counter is stepped back.
			if (list_more == null) {
				// Undoes the increment made in onLoadMore; if page 3 fails, page returns to 2, so
				// the next pull-up asks for page 3 again.
				page--;
				onLoad();
				return;
			}
			if (list != null) {
				list.addAll(list_more);
				// Appends to the same list the adapter already holds, so notifying it is enough to
				// show the new rows.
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
		// Both indicators are stopped here, whichever kind of load just finished.
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(str);
	}

	@Override
	public void onRefresh() {
		// A pull-down always goes back to the first page and replaces every row through runnable1.
		page = 1;
		mysspinfolist();
	}

	@Override
	public void onLoadMore() {
		// The page number goes up before the request is sent, so after page 1 the fetch uses url +
		// "2".
		page++;
		mysspinfolist_more();
	}
}
