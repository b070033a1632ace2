/*
 * Shows a pull-to-refresh list of news items for either undergraduates or graduate students,
 * fetched as a JSON array from one of two fixed endpoints picked by the student field. getDatas
 * turns each JSON object into a string map in rxxzmap and then signals the handler, which posts
 * setadapter to rebuild the list adapter. The popup switches the student value and fetches again.
 * Tapping a row opens szyx_rxxz_web with that row's fields.
 */
package com.bravara.main.dating.szyx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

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

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class szyx_rxxz extends Activity implements XListView.IXListViewListener {

	private LinearLayout szyx_rxxz_fanhui;
	private LinearLayout szyx_rxxz_ll_studentchose;
	private XListView rxxz_listview;
	private PopupWindow popupwindow;
	private LinearLayout ll_pop;
	/**
	 * Picks the endpoint in getDatas. It starts on the undergraduate value, and the popup only
	 * ever assigns one of the two strings matched there.
	 */
	private String student = "本科生";
	/**
	 * Shared between the network callback, which refills it, and the adapter, which reads it. It
	 * is created in onCreate before the first getDatas call.
	 */
	private List<HashMap<String, String>> rxxzmap;
	private String url;
	private CommonAdapter<HashMap<String, String>> adapter;
	private Date refreshDate;
	private ProgressDialog dialog;
	private TextView szyx_rxxz_studentchose;
	/**
	 * Message 1 from the success callback makes this handler post setadapter to itself, so the
	 * adapter is built on the handler's looper rather than inside the callback.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				handler.post(setadapter);

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.szyx_rxxz);
		setUpview();
		// Must exist before getDatas runs, because onSuccess clears and fills it.
		rxxzmap = new ArrayList<HashMap<String, String>>();
		getDatas();
		addListener();

	}

	/**
	 * Each call shows a new progress dialog, chooses the URL from student and sends an
	 * asynchronous GET. The dialog is dismissed on success and on both failure paths.
	 */
	private void getDatas() {
		AsyncHttpClient client = new AsyncHttpClient();
		dialog = ProgressDialog.show(this, "", "正在加载...");
		// If student matched neither value, url would keep whatever value it held before.
		if (student.equals("本科生")) {
			url = "http://campus.example/welcomewcf/getYxkx/766cdc49-f3d2-4b7c-a5dd-a1db00a7b46d";
		} else if (student.equals("研究生")) {
			url = "http://campus.example/welcomewcf/getYxkx/816d8973-cc6d-4eeb-a98d-a1db00a7c1d0";
		}
		client.get(url, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				// Clearing first makes a reload replace the list instead of appending to it.
				rxxzmap.clear();
				// Copies each object's keys and turns every value into its string form, so numbers
				// and nested objects become text. An object that throws JSONException is skipped,
				// and the rest still load.
				for (int i = 0; i < response.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					try {
						JSONObject j = response.getJSONObject(i);
						Iterator<String> iterator = j.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							String value = j.get(key).toString();
							map.put(key, value);
						}
						rxxzmap.add(map);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				dialog.dismiss();
				Log.d("xyz", rxxzmap.toString());
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				dialog.dismiss();
				// Stopping the list's refresh and load-more indicators also stamps the refresh
				// time, so a failed fetch still ends the pull gesture.
				stopLoad();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				dialog.dismiss();
				stopLoad();
			}
		});

	}

	Runnable setadapter = new Runnable() {

		@Override
		public void run() {
			// A new adapter is made on every load over the same rxxzmap list. Each row shows the
			// title and updatetime keys.
			adapter = new CommonAdapter<HashMap<String, String>>(
					szyx_rxxz.this, rxxzmap, R.layout.szyx_yxkx_item) {

				@Override
				public void convert(ViewHolder holder,
						HashMap<String, String> map, int position) {
					holder.setTexts(R.id.yxkx_title, map.get("title"))
							.setTexts(R.id.yxkx_time, map.get("updatetime"));
				}
			};
			rxxz_listview.setAdapter(adapter);
		}
	};

	private void addListener() {
		rxxz_listview.setXListViewListener(this);
		szyx_rxxz_fanhui.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		rxxz_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position runs one ahead of rxxzmap, so position 1 reads entry 0.
				HashMap<String, String> map = rxxzmap.get(position - 1);
				Intent intent = new Intent();
				// The web screen renders DESCRIPTION as the page body. The edit and hit fields are
				// passed as fixed placeholder text.
				intent.putExtra("content", map.get("DESCRIPTION"));
				intent.putExtra("title", map.get("title"));
				intent.putExtra("updatetime", map.get("updatetime"));
				intent.putExtra("bianji", "暂无");
				intent.putExtra("hit", "暂无");
				intent.setClass(szyx_rxxz.this, szyx_rxxz_web.class);
				startActivity(intent);
			}
		});
		szyx_rxxz_ll_studentchose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int t = szyx_rxxz_ll_studentchose.getTop();
				int y = szyx_rxxz_ll_studentchose.getBottom()*3;
				int x = szyx_rxxz.this.getWindowManager().getDefaultDisplay()
						.getWidth() / 4;
				showPopupWindow();
			}
		});
	}

	/**
	 * A pull-down refresh does not fetch again. It only closes the indicator after two seconds.
	 */
	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				stopLoad();

			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Load-more fetches again after two seconds. stopLoad runs right after the request is
		// sent, not after it returns.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				getDatas();
				stopLoad();

			}
		}, 2000);
	}

	/**
	 * 停止刷新
	 */
	@SuppressLint("SimpleDateFormat")
	private void stopLoad() {
		// hh is the 12-hour field, so a refresh at 14:05:09 shows as 02:05:09.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		refreshDate = new Date(System.currentTimeMillis());
		String time = format.format(refreshDate);
		rxxz_listview.stopRefresh();
		rxxz_listview.stopLoadMore();
		rxxz_listview.setRefreshTime(time);
	}

	private void setUpview() {
		szyx_rxxz_fanhui = (LinearLayout) findViewById(R.id.szyx_rxxz_fanhui);
		szyx_rxxz_ll_studentchose = (LinearLayout) findViewById(R.id.szyx_rxxz_ll_studentchose);
		rxxz_listview = (XListView) findViewById(R.id.rxxz_listview);
		szyx_rxxz_studentchose = (TextView) findViewById(R.id.szyx_rxxz_studentchose);
		// Load-more has to be enabled here for the list to reach onLoadMore.
		rxxz_listview.setPullLoadEnable(true);// 设置可加载更多
	}

	// 显示PopupWindow
	public void showPopupWindow() {
		// A new popup and its views are inflated on every click. Each option updates the label and
		// student, dismisses the popup and fetches again.
		ll_pop = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.szyx_rxxz_popwindow, null);
		TextView tv1 = (TextView) ll_pop.findViewById(R.id.szyx_rxxz_ppwindow_tv1);
		TextView tv2 = (TextView) ll_pop.findViewById(R.id.szyx_rxxz_ppwindow_tv2);
		popupwindow = new PopupWindow(this);
		// A background drawable is set so that outside touches, enabled below, can dismiss the
		// popup.
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		// The popup is three eighths of the screen width, for example 405 pixels on a display 1080
		// pixels wide.
		popupwindow.setWidth(szyx_rxxz.this.getWindowManager()
				.getDefaultDisplay().getWidth() * 3 / 8);
		// Measuring with unspecified specs gives the content's natural height, which becomes the
		// popup height before it is shown.
		ll_pop.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED));
		popupwindow.setHeight(ll_pop.getMeasuredHeight());
		popupwindow.setOutsideTouchable(true);
		popupwindow.setFocusable(true);
		popupwindow.setContentView(ll_pop);
		popupwindow.showAsDropDown(findViewById(R.id.szyx_rxxz_ll_studentchose));
		tv1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				szyx_rxxz_studentchose.setText("本科生");
				student = "本科生";
				popupwindow.dismiss();
				getDatas();
			}
		});
		tv2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				szyx_rxxz_studentchose.setText("研究生");
				student = "研究生";
				popupwindow.dismiss();
				getDatas();
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Removing all callbacks drops a pending setadapter post and any waiting two-second
		// refresh or load-more task, so none of them touch the list after destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
