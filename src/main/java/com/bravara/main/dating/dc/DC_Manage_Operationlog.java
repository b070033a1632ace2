/*
 * Shows a paged list of operation-log entries fetched from the ordering server, and lets the user
 * filter them through a drop-down search popup. The filter fields, the page cursor and the getMore
 * flag are shared state. Every fetch builds a path-style URL from all of them in
 * getOperationlogFromNet, and its success handler either replaces or extends logData and then
 * binds a new loglistAdapter. Pull-to-refresh and search submit move the cursor back to the
 * current moment; onResume refetches with whatever cursor is stored. Load-more instead passes the
 * last loaded entry's logtime as the cursor so that results are appended. The popup's boxes are
 * copied into the stored filters only on submit or reset.
 */
package com.bravara.main.dating.dc;

import com.bravara.utils.Constants;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import library.view.XListView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 此类的功能是操作日志界面
 */
public class DC_Manage_Operationlog extends Activity {
	private ImageView dc_manage_operationlog_back; // 返回
	private TextView dc_manage_operationlog_research; // 搜索
	private XListView dc_manage_operationlog_list; // 日志展示区
	private TextView dc_manage_operationlog_none; // 没有日志时显示

	/**
	 * Rebuilt on every fetch, so it always reflects the current filter fields and page cursor.
	 */
	private String GET_OPERATION_LOG_URL; // API 的请求地址
	// [操作人 , 订单号 , 应用功能名称 , 操作内容 , 开始时间 , 结束时间 , 分页时间]
	private ArrayList<HashMap<String, String>> logData = new ArrayList<HashMap<String, String>>(); // 从网络拿下来的日志信息数据

	/**
	 * Holds the widgets of the most recently opened search popup; it is replaced each time
	 * researchPopWindow() runs, and the popup listeners read through this field.
	 */
	private researchPopWindow popWindow; // 搜索的悬浮界面
	/**
	 * The window showing that popup layout; the submit handler dismisses it.
	 */
	private PopupWindow research_popWindow;

	// 传参用的变量
	private String operater = "all";
	/**
	 * Each filter is one path segment of the request URL; the literal "all" is sent when the
	 * matching search box was left empty, and the popup shows "all" back as an empty box.
	 */
	private String OrderID = "all";
	private String AppName = "all";
	private String Memo = "all";
	/**
	 * Both ends of the date range start as today in yyyy-MM-dd form; they are set once when the
	 * activity object is constructed and keep that day until a search is submitted or reset.
	 */
	private String sdtime = getCurrentDate(); // 当前日期
	private String edtime = getCurrentDate(); // 当前日期
	/**
	 * Paging cursor: a timestamp with the space turned into T and colons into H so it fits in one
	 * URL path segment, e.g. a time of 14:05:09 ends in T14H05H09. initData overwrites the initial
	 * "all" before the first request.
	 */
	private String page = "all"; // json 的 page

	/**
	 * Read in onSuccess: false makes the response replace logData, true appends it to the entries
	 * already held.
	 */
	private boolean getMore = false; // 判断是否是加载更多

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(1);
		setContentView(R.layout.dc_manage_operationlog);
		// setupView must run first, because initData and addListener dereference the view fields
		// it fills.
		setupView();
		initData();
		addListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen refetches and replaces the list using the filters and cursor
		// currently stored.
		getMore = false; // 从跳转界面回来后重新初始化数据
		getOperationlogFromNet();
	}

	private void setupView() {
		dc_manage_operationlog_back = (ImageView) findViewById(R.id.dc_manage_operationlog_back);
		dc_manage_operationlog_research = (TextView) findViewById(R.id.dc_manage_operationlog_research);
		dc_manage_operationlog_list = (XListView) findViewById(R.id.dc_manage_operationlog_list);
		dc_manage_operationlog_none = (TextView) findViewById(R.id.dc_manage_operationlog_none);
	}

	private void initData() {
		// Enables the footer so that onLoadMore can fire.
		dc_manage_operationlog_list.setPullLoadEnable(true);
		dc_manage_operationlog_list.setHeaderDividersEnabled(false);
		dc_manage_operationlog_list.setFooterDividersEnabled(false);

		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String nowTime = sDateFormat.format(new java.util.Date());
		// Paging starts from the current moment.
		page = nowTime.replace(" ", "T").replace(":", "H");
		getMore = false;
		getOperationlogFromNet();
	}

	private void addListener() {

		dc_manage_operationlog_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		dc_manage_operationlog_research.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				researchPopWindow();
			}
		});

		dc_manage_operationlog_list.setXListViewListener(new XListView.IXListViewListener() {

			public void onRefresh() {
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String nowTime = sDateFormat.format(new java.util.Date());
				page = nowTime.replace(" ", "T").replace(":", "H");
				getMore = false;
				getOperationlogFromNet();
			}

			public void onLoadMore() {
				// With nothing loaded there is no last logtime to page from, so no request is
				// made.
				if (logData.size() != 0) {
					// The cursor is the logtime of the last entry in list order; with getMore true
					// the next response is appended after it.
					String date = logData.get(logData.size() - 1).get("logtime");
					page = date.replace(" ", "T").replace(":", "H");
					getMore = true;
					getOperationlogFromNet();
				}
			}
		});
	}

	private void getOperationlogFromNet() {

		// Segment order is operater, OrderID, AppName, Memo, sdtime, edtime, page; unset filters
		// hold "all", so no segment is empty.
		GET_OPERATION_LOG_URL = "http://" + Constants.ADDRESS_ORDERING_SERVER + "/wcf/Ordering/Get_HM_User_Log/" + operater + "/" + OrderID + "/" + AppName
				+ "/" + Memo + "/" + sdtime + "/" + edtime + "/" + page;

		// loopj delivers the callbacks below to the thread that made the request, here the UI
		// thread, so the handlers update views directly.
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(GET_OPERATION_LOG_URL, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);

				try {
					if (!getMore) {
						logData.clear();
					}
					// Each array element becomes one map whose values are the toString() of the
					// JSON values, so numbers and nested objects are stored as their text.
					for (int i = 0; i < response.length(); i++) {
						JSONObject jsonObject = response.getJSONObject(i);
						HashMap<String, String> temp = new HashMap<String, String>();

						Iterator<String> iterator = jsonObject.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							String value = jsonObject.get(key).toString();
							temp.put(key, value);
						}
						logData.add(temp);
					}

					// An empty result on a fresh load hides the list and shows the placeholder; an
					// empty load-more page keeps the existing rows, because logData still holds
					// them.
					if (logData.size() == 0) {
						dc_manage_operationlog_list.setVisibility(View.GONE);
						dc_manage_operationlog_none.setVisibility(View.VISIBLE);
					} else {
						dc_manage_operationlog_list.setVisibility(View.VISIBLE);
						dc_manage_operationlog_none.setVisibility(View.GONE);
						// A new adapter is bound on every success rather than notifying the old
						// one.
						dc_manage_operationlog_list.setAdapter(new loglistAdapter());
					}

					// 停止刷新，并且记录刷新的时间
					SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
					java.sql.Date refreshDate = new java.sql.Date(System.currentTimeMillis());
					String str = sDateFormat.format(refreshDate);
					// Both the header and the footer indicator are stopped because the same
					// handler serves refresh and load-more.
					dc_manage_operationlog_list.stopRefresh();
					dc_manage_operationlog_list.stopLoadMore();
					// Shows the moment this response was handled as the last refresh time in the
					// list header.
					dc_manage_operationlog_list.setRefreshTime(str);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// loopj calls one of these three overloads depending on whether the error body parsed
			// as a JSON object, as a JSON array or only as text; each one ends in the same
			// onLoadFailed handling.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				onLoadFailed();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				onLoadFailed();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				onLoadFailed();
			}
		});
	}

	// 请求失败时停止刷新并提示
	private void onLoadFailed() {
		// Stops both indicators so the list leaves its loading state; logData and the visible rows
		// are left unchanged.
		dc_manage_operationlog_list.stopRefresh();
		dc_manage_operationlog_list.stopLoadMore();
		Toast.makeText(DC_Manage_Operationlog.this, "获取日志失败", Toast.LENGTH_SHORT).show();
	}

	// 日志搜索的悬浮窗口
	private void researchPopWindow() {

		// 加载popupwindow布局
		LinearLayout viewLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dc_manage_operationlog_research_ppwindow_listview, null);
		// A fresh holder replaces the previous popup's one, so the listeners created below act on
		// this popup's widgets.
		popWindow = new researchPopWindow();

		// 找到控件
		popWindow.dc_manage_operationlog_research_et = (EditText) viewLayout
				.findViewById(R.id.dc_manage_operationlog_research_et);
		popWindow.dc_manage_operationlog_research_ydgl = (EditText) viewLayout
				.findViewById(R.id.dc_manage_operationlog_research_ydgl);
		popWindow.dc_manage_operationlog_research_orderid = (EditText) viewLayout
				.findViewById(R.id.dc_manage_operationlog_research_orderid);
		popWindow.dc_manage_operationlog_research_content = (EditText) viewLayout
				.findViewById(R.id.dc_manage_operationlog_research_content);
		popWindow.dc_manage_operationlog_research_stime = (TextView) viewLayout
				.findViewById(R.id.dc_manage_operationlog_research_stime);
		popWindow.dc_manage_operationlog_research_etime = (TextView) viewLayout
				.findViewById(R.id.dc_manage_operationlog_research_etime);
		popWindow.dc_manage_operationlog_research_reset = (Button) viewLayout
				.findViewById(R.id.dc_manage_operationlog_research_reset);
		popWindow.dc_manage_operationlog_research_submit = (Button) viewLayout
				.findViewById(R.id.dc_manage_operationlog_research_submit);

		// 初始化控件
		if (operater.equals("all")) {
			popWindow.dc_manage_operationlog_research_et.setText("");
		} else {
			popWindow.dc_manage_operationlog_research_et.setText(operater);
		}

		if (Memo.equals("all")) {
			popWindow.dc_manage_operationlog_research_content.setText("");
		} else {
			popWindow.dc_manage_operationlog_research_content.setText(Memo);
		}

		if (AppName.equals("all")) {
			popWindow.dc_manage_operationlog_research_ydgl.setText("");
		} else {
			popWindow.dc_manage_operationlog_research_ydgl.setText(AppName);
		}
		
		if (OrderID.equals("all")) {
			popWindow.dc_manage_operationlog_research_orderid.setText("");
		} else {
			popWindow.dc_manage_operationlog_research_orderid.setText(OrderID);
		}
		popWindow.dc_manage_operationlog_research_stime.setBackgroundResource(R.drawable.textview_hui_style);
		// The date boxes start from the stored range, which defaults to today.
		if (sdtime.equals(getCurrentDate())) {
			popWindow.dc_manage_operationlog_research_stime.setText(getCurrentDate());
		} else {
			popWindow.dc_manage_operationlog_research_stime.setText(sdtime);
		}
		popWindow.dc_manage_operationlog_research_etime.setBackgroundResource(R.drawable.textview_hui_style);
		if (edtime.equals(getCurrentDate())) {
			popWindow.dc_manage_operationlog_research_etime.setText(getCurrentDate());
		} else {
			popWindow.dc_manage_operationlog_research_etime.setText(edtime);
		}

		viewLayout.measure(View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
		viewLayout.getMeasuredHeight();
		// 创建一个PopuWidow对象，创建PopuWindow时，还要设置它的宽度和高度
		research_popWindow = new PopupWindow(viewLayout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// 点击外部消失
		BitmapDrawable bitmapDrawable = new BitmapDrawable();
		bitmapDrawable.setAlpha(150);
		research_popWindow.setBackgroundDrawable(bitmapDrawable);

		// 设置点击外部消失
		research_popWindow.setOutsideTouchable(true);
		research_popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// 显示
		research_popWindow.showAsDropDown(dc_manage_operationlog_research);

		// 设置开始时间
		popWindow.dc_manage_operationlog_research_stime.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Highlights the start box and greys the end box so the one being edited stands
				// out.
				popWindow.dc_manage_operationlog_research_stime.setBackgroundResource(R.drawable.textview_orange_style);
				popWindow.dc_manage_operationlog_research_stime.setTextColor(getResources().getColor(
						com.jingchen.pulltorefresh.R.color.white));
				popWindow.dc_manage_operationlog_research_etime.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.dc_manage_operationlog_research_etime.setTextColor(getResources().getColor(
						com.jingchen.pulltorefresh.R.color.black));
				String time = popWindow.dc_manage_operationlog_research_stime.getText().toString();
				// Parses the yyyy-MM-dd text by position: characters 0 to 3 are the year, 5 and 6
				// the month, 8 to the end the day; the text comes from getCurrentDate, the stored
				// range or onDateSet below, all in that form.
				final int year = Integer.parseInt(time.substring(0, 4));
				final int month = Integer.parseInt(time.substring(5, 7));
				final int day = Integer.parseInt(time.substring(8, time.length()));

				// DatePickerDialog counts months from 0, so the month is passed in as month - 1
				// and read back as monthOfYear + 1.
				new DatePickerDialog(DC_Manage_Operationlog.this, new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker view, int Year, int monthOfYear, int dayOfMonth) {

						// Month and day below 10 are zero-padded to keep the two-digit layout the
						// parser above relies on; picking month index 2 and day 7 writes -03-07
						// after the year.
						if ((monthOfYear + 1) < 10) {
							if (dayOfMonth < 10) {
								popWindow.dc_manage_operationlog_research_stime.setText(Year + "-0" + (monthOfYear + 1) + "-0"
										+ dayOfMonth);
							} else {
								popWindow.dc_manage_operationlog_research_stime.setText(Year + "-0" + (monthOfYear + 1) + "-"
										+ dayOfMonth);
							}
						} else {
							if (dayOfMonth < 10) {
								popWindow.dc_manage_operationlog_research_stime.setText(Year + "-" + (monthOfYear + 1) + "-0"
										+ dayOfMonth);
							} else {
								popWindow.dc_manage_operationlog_research_stime.setText(Year + "-" + (monthOfYear + 1) + "-"
										+ dayOfMonth);
							}
						}
					}
				}, year, month - 1, day).show();

			}
		});

		// 设置结束时间
		popWindow.dc_manage_operationlog_research_etime.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Same handling as the start box, with the highlight swapped onto the end box.
				popWindow.dc_manage_operationlog_research_etime.setBackgroundResource(R.drawable.textview_orange_style);
				popWindow.dc_manage_operationlog_research_etime.setTextColor(getResources().getColor(
						com.jingchen.pulltorefresh.R.color.white));
				popWindow.dc_manage_operationlog_research_stime.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.dc_manage_operationlog_research_stime.setTextColor(getResources().getColor(
						com.jingchen.pulltorefresh.R.color.black));
				String time = popWindow.dc_manage_operationlog_research_etime.getText().toString();
				final int mYear = Integer.parseInt(time.substring(0, 4));
				final int mMonth = Integer.parseInt(time.substring(5, 7));
				final int mDay = Integer.parseInt(time.substring(8, time.length()));

				new DatePickerDialog(DC_Manage_Operationlog.this, new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						if ((monthOfYear + 1) < 10) {
							if (dayOfMonth < 10) {
								popWindow.dc_manage_operationlog_research_etime.setText(year + "-0" + (monthOfYear + 1) + "-0"
										+ dayOfMonth);
							} else {
								popWindow.dc_manage_operationlog_research_etime.setText(year + "-0" + (monthOfYear + 1) + "-"
										+ dayOfMonth);
							}
						} else {
							if (dayOfMonth < 10) {
								popWindow.dc_manage_operationlog_research_etime.setText(year + "-" + (monthOfYear + 1) + "-0"
										+ dayOfMonth);
							} else {
								popWindow.dc_manage_operationlog_research_etime.setText(year + "-" + (monthOfYear + 1) + "-"
										+ dayOfMonth);
							}
						}
					}
				}, mYear, mMonth - 1, mDay).show();
			}
		});

		// 设置重置按钮
		popWindow.dc_manage_operationlog_research_reset.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Clears the text boxes and puts today back into both date boxes.
				popWindow.dc_manage_operationlog_research_et.setText("");
				popWindow.dc_manage_operationlog_research_ydgl.setText("");
				popWindow.dc_manage_operationlog_research_orderid.setText("");
				popWindow.dc_manage_operationlog_research_content.setText("");
				popWindow.dc_manage_operationlog_research_stime.setText(getCurrentDate());
				popWindow.dc_manage_operationlog_research_stime.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.dc_manage_operationlog_research_stime.setTextColor(getResources().getColor(
						com.jingchen.pulltorefresh.R.color.black));
				popWindow.dc_manage_operationlog_research_etime.setText(getCurrentDate());
				popWindow.dc_manage_operationlog_research_etime.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.dc_manage_operationlog_research_etime.setTextColor(getResources().getColor(
						com.jingchen.pulltorefresh.R.color.black));
				// The stored filters and cursor are reset too, but no request is sent and the
				// popup stays open; the list changes at the next submit, refresh or resume, and a
				// later popup opens with blank boxes.
				operater = "all";
				OrderID = "all";
				AppName = "all";
				Memo = "all";
				sdtime = getCurrentDate();
				edtime = getCurrentDate();
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String nowTime = sDateFormat.format(new java.util.Date());
				page = nowTime.replace(" ", "T").replace(":", "H");
			}
		});

		// 设置提交按钮
		popWindow.dc_manage_operationlog_research_submit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Each box is copied back into its filter, with empty text turned into "all".
				if (!popWindow.dc_manage_operationlog_research_et.getText().toString().equals("")) {
					operater = popWindow.dc_manage_operationlog_research_et.getText().toString();
				} else {
					operater = "all";
				}
				
				if (!popWindow.dc_manage_operationlog_research_ydgl.getText().toString().equals("")) {
					AppName = popWindow.dc_manage_operationlog_research_ydgl.getText().toString();
				} else {
					AppName = "all";
				}
				
				if (!popWindow.dc_manage_operationlog_research_content.getText().toString().equals("")) {
					Memo = popWindow.dc_manage_operationlog_research_content.getText().toString();
				} else {
					Memo = "all";
				}
				
				if (!popWindow.dc_manage_operationlog_research_orderid.getText().toString().equals("")) {
					OrderID = popWindow.dc_manage_operationlog_research_orderid.getText().toString();
				} else {
					OrderID = "all";
				}
				
				// An empty date box falls back to today.
				if (!popWindow.dc_manage_operationlog_research_stime.getText().toString().equals("")) {
					sdtime =popWindow.dc_manage_operationlog_research_stime.getText().toString() ;
				} else {
					sdtime = getCurrentDate();
				}
				
				if (!popWindow.dc_manage_operationlog_research_etime.getText().toString().equals("")) {
					edtime = popWindow.dc_manage_operationlog_research_etime.getText().toString();
				} else {
					edtime = getCurrentDate();
				}
				
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String nowTime = sDateFormat.format(new java.util.Date());
				// The cursor restarts at the current moment for the new query.
				page = nowTime.replace(" ", "T").replace(":", "H");
				
				// The popup closes before the request goes out; getMore false makes the response
				// replace the list.
				research_popWindow.dismiss();
				getMore = false;
				getOperationlogFromNet();
			}
		});
	}

	// 获取当前时间的年月日
	private String getCurrentDate() {
		// Returns today as yyyy-MM-dd in the device's default time zone, the same form the date
		// pickers write and parse.
		java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
		SimpleDateFormat Format = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = Format.format(date);
		return dateString;
	}

	/**
	 * Plain holder for the widgets of one popup instance, filled in researchPopWindow().
	 */
	class researchPopWindow {
		EditText dc_manage_operationlog_research_et; // 操作人查询框
		EditText dc_manage_operationlog_research_ydgl; // 应用管理查询框
		EditText dc_manage_operationlog_research_orderid; // 订单号查询框
		EditText dc_manage_operationlog_research_content; // 操作内容查询框
		TextView dc_manage_operationlog_research_stime; // 开始时间
		TextView dc_manage_operationlog_research_etime; // 结束时间
		Button dc_manage_operationlog_research_reset; // 重置按钮
		Button dc_manage_operationlog_research_submit; // 提交按钮
	}

	/**
	 * Binds logData rows to list items; it reads logData directly, so each getView call shows the
	 * list's content at that moment.
	 */
	class loglistAdapter extends BaseAdapter {

		public int getCount() {
			return logData.size();
		}

		public Object getItem(int position) {
			return logData.get(position);
		}

		/**
		 * The position serves as the item ID, so an ID is not tied to an entry across reloads.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			log_item item;
			// New rows inflate the layout and cache their TextViews in a log_item tag; recycled
			// rows reuse the cached views and skip the lookups.
			if (convertView == null) {
				item = new log_item();
				convertView = LayoutInflater.from(DC_Manage_Operationlog.this).inflate(
						R.layout.dc_manage_operationlog_list_item, null);

				item.log_item_date = (TextView) convertView.findViewById(R.id.log_item_date); // 日期
				item.log_item_name = (TextView) convertView.findViewById(R.id.log_item_name); // 姓名
				item.log_item_fun = (TextView) convertView.findViewById(R.id.log_item_fun); // 功能
				item.log_item_content = (TextView) convertView.findViewById(R.id.log_item_content); // 描述
				item.log_item_orderid = (TextView) convertView.findViewById(R.id.log_item_orderid); // 订单号

				convertView.setTag(item);
			} else {
				item = (log_item) convertView.getTag();
			}

			// Each map key must match the server's JSON field name exactly, including case.
			item.log_item_date.setText(logData.get(position).get("logtime"));
			item.log_item_name.setText(logData.get(position).get("userName"));
			item.log_item_fun.setText(logData.get(position).get("AppName"));
			item.log_item_content.setText(logData.get(position).get("Memo"));
			item.log_item_orderid.setText(logData.get(position).get("OrderID"));

			return convertView;
		}
	}

	/**
	 * View holder stored as the row's tag.
	 */
	class log_item {
		TextView log_item_date; // 日期
		TextView log_item_name; // 姓名
		TextView log_item_fun; // 功能
		TextView log_item_content; // 描述
		TextView log_item_orderid; // 订单号
	}
}
