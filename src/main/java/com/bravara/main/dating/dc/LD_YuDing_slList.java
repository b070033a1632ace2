/*
 * Shows a paged list of orders fetched as JSON from the GetMyBookInfoFind service for the member
 * ID stored in preferences. It offers five status tabs, per-status count badges and a search popup
 * that filters by person, phone, status and date range. Every request runs on a background thread,
 * stores the raw response in a shared field and sends a tagged message to myHandler, which posts
 * the matching runnable to parse it on the main thread. A full load replaces the rows and then
 * chains a count request that fills the five badge views, while load-more appends rows using the
 * last row's dcTime as the page cursor. The fields state, person, phone, temp1, temp2 and page are
 * shared by the tabs, popup, onResume and load-more, and together they form the request path.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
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
import com.bravara.main.dating.dc.flippingloading.FlippingLoadingDialog;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.PublicUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import library.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the five status tabs and as the XListView listener, so
 * pull-to-refresh reloads through SL_LIST_URL and pulling up appends the next page.
 */
public class LD_YuDing_slList extends Activity implements OnClickListener, XListView.IXListViewListener {

	private ImageView btnBack;
	private XListView mSlListView;
	private TextView mSlState0;
	private TextView mSlState1;
	private TextView mSlState2;
	private TextView mSlState3;
	private TextView mSlState4;
	private TextView wode_dingcan_list_title;
	private TextView sl_list_none;
	private SlListAdapter mSlListAdapter;
	private ArrayList<dingcanzhuanyong> shanmian = new ArrayList<dingcanzhuanyong>();
	/**
	 * Holds the most recent batch parsed by any runnable; the order runnables and the count
	 * runnable all write it, so it holds whichever response was parsed last.
	 */
	private ArrayList<HashMap<String, String>> order;
	/**
	 * Backing list shared by reference with SlListAdapter; runnables clear or append to it in
	 * place and then call notifyDataSetChanged, so it must never be swapped for a new list object.
	 */
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private HashMap<String, Object> ctData = new HashMap<String, Object>();
	/**
	 * Raw response of the latest order request, written by a worker thread and read by runnable1
	 * or runnable2 on the main thread.
	 */
	private String result;
	/**
	 * Raw response of the per-status count request, read only by runnable7.
	 */
	private String countResult;
	private String ctID;
	private String userID;
	TextView one;
	TextView two;
	TextView three;
	TextView four;
	TextView five;

	private String GET_CT_URL;
	private TextView et_search;
	private PopupWindow research_popWindow;
	private FlippingLoadingDialog fld;

	/**
	 * Overwritten in getView with the price of whichever row was bound last; the row click
	 * computes its own total instead of reading this.
	 */
	Double zongjijiage = 0.0;
	private String SL_LIST_URL;
	private String GET_RESEARCH_URL;
	/**
	 * The value "all" means no filter for person and phone; the popup shows it as empty text and
	 * turns empty input back into "all", and both go through Uri.encode before entering the
	 * request path.
	 */
	private String person = "all";
	private String phone = "all";
	/**
	 * Status code sent in the request path and used to pick the highlighted tab; the views
	 * tv_sl_state3 and tv_sl_state4 carry codes "4" and "3", and every place that highlights tabs
	 * keeps that crossing.
	 */
	private String state = "1";
	/**
	 * Paging cursor in the same shape load-more derives from a row's dcTime, with the space
	 * replaced by T and colons by H; full loads reset it to this starting value.
	 */
	private String page ="1840-01-01T00H00H00";
	/**
	 * The start and end range is read only by the tab clicks; end is computed once, when the
	 * activity instance is created.
	 */
	private String start = "1840-01-01";
	private String end = getCurrentDate();
	/**
	 * The temp1 and temp2 range is chosen in the search popup and read by onResume, submit and
	 * load-more; it starts equal to start and end.
	 */
	private String temp1 = "1840-01-01"; 
	private String temp2 = getCurrentDate();
	/**
	 * Holder of the popup's views, rebuilt each time the popup opens.
	 */
	private researchSlPopWindow popWindow;
	private String yuming;
	private SharedPreferences sp;
	private String dateString;
	/**
	 * Member ID read from the preferences file in onCreate; an absent key yields an empty string,
	 * which then forms an empty path segment.
	 */
	String MID;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are looked up before the adapter is attached, and the first load is left to
		// onResume, which always follows onCreate.
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pingtai_dingcan_sl_list);
		sp=getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		MID=sp.getString("MID", "");
		findViewById();
		mSlListAdapter = new SlListAdapter(this, list);
		mSlListView.setAdapter(mSlListAdapter);
		addListener();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Only the tab matching state gets the highlight background here; the others keep whatever
		// background they had.
		if (state.equals("1")) {

			mSlState1.setBackgroundResource(R.drawable.sl_xian);
		} else if (state.equals("2")) {

			mSlState2.setBackgroundResource(R.drawable.sl_xian);
		} else if (state.equals("4")) {

			mSlState3.setBackgroundResource(R.drawable.sl_xian);
		} else if (state.equals("3")) {

			mSlState4.setBackgroundResource(R.drawable.sl_xian);
		} else if (state.equals("0")) {
			mSlState0.setBackgroundResource(R.drawable.sl_xian);

		}
		// Each return to the foreground restarts from the first page with the current popup
		// filters, so coming back from the detail screen reloads the list.
		page = "1840-01-01T00H00H00";

		
		SL_LIST_URL = "http://canteen.example/cyfw/cyfwWcf/GetMyBookInfoFind/" + state + "/"
				+ MID + "/" + page + "/" + Uri.encode(phone) + "/" + Uri.encode(person) + "/" + temp1 + "/"
				+ temp2;
		
		getDateInfor();
	}

	/**
	 * 初始化控件
	 */
	private void findViewById() {
		one = (TextView) findViewById(R.id.one);
		two = (TextView) findViewById(R.id.two);
		three = (TextView) findViewById(R.id.three);
		four = (TextView) findViewById(R.id.four);
		five = (TextView) findViewById(R.id.five);

		mSlState1 = (TextView) findViewById(R.id.tv_sl_state1);
		mSlState0 = (TextView) findViewById(R.id.tv_sl_state0);
		mSlState2 = (TextView) findViewById(R.id.tv_sl_state2);
		mSlState3 = (TextView) findViewById(R.id.tv_sl_state3);
		mSlState4 = (TextView) findViewById(R.id.tv_sl_state4);

		wode_dingcan_list_title = (TextView) findViewById(R.id.wode_dingcan_list_title);
		et_search = (TextView) findViewById(R.id.wode_dingcan_list_research);
		btnBack = (ImageView) findViewById(R.id.wode_dingcan_list_back);
		sl_list_none = (TextView) findViewById(R.id.sl_list_none);
		mSlListView = (XListView) findViewById(R.id.sl_list_view);
		// Enables the pull-up footer that triggers onLoadMore.
		mSlListView.setPullLoadEnable(true);
		mSlListView.setHeaderDividersEnabled(false);
		mSlListView.setFooterDividersEnabled(false);
	}

	/**
	 * 为控件添加监听器
	 */
	private void addListener() {

		mSlState1.setOnClickListener(this);
		mSlState0.setOnClickListener(this);
		mSlState2.setOnClickListener(this);
		mSlState3.setOnClickListener(this);
		mSlState4.setOnClickListener(this);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSlListView.setXListViewListener(this);
		// The search view opens the filter popup anchored below it.
		et_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				researchPopWindow();
			}
		});
	}

	/**
	 * 状态标签点击事件
	 */
	@Override
	public void onClick(View v) {
		// Each tab sets its status code and rebuilds the request path. The path uses all/all for
		// person and phone and the start/end range rather than the popup filters, and the page
		// value is kept as it stands. The tab then reloads, highlights itself and whitens the
		// other four.
		switch (v.getId()) {

		case R.id.tv_sl_state1:
			state = "1";
			 SL_LIST_URL = "http://canteen.example/cyfw/cyfwWcf/GetMyBookInfoFind/" + state + "/" + MID + "/" + page
					+ "/all/all/" + start + "/" + end;
			Log.e("xx", SL_LIST_URL);
			getDateInfor();
			mSlState1.setBackgroundResource(R.drawable.sl_xian);
			mSlState2.setBackgroundColor(Color.WHITE);
			mSlState3.setBackgroundColor(Color.WHITE);
			mSlState4.setBackgroundColor(Color.WHITE);
			mSlState0.setBackgroundColor(Color.WHITE);
			break;
		case R.id.tv_sl_state2:
			state = "2";
			 SL_LIST_URL = "http://canteen.example/cyfw/cyfwWcf/GetMyBookInfoFind/" + state + "/" + MID + "/" + page
					+ "/all/all/" + start + "/" + end;
			getDateInfor();
			mSlState2.setBackgroundResource(R.drawable.sl_xian);
			mSlState1.setBackgroundColor(Color.WHITE);
			mSlState3.setBackgroundColor(Color.WHITE);
			mSlState4.setBackgroundColor(Color.WHITE);
			mSlState0.setBackgroundColor(Color.WHITE);
			break;
		// The view tv_sl_state4 carries code "3"; onResume and the submit handler also highlight
		// mSlState4 for "3".
		case R.id.tv_sl_state4:
			state = "3";
			 SL_LIST_URL = "http://canteen.example/cyfw/cyfwWcf/GetMyBookInfoFind/" + state + "/" + MID + "/" + page
					+ "/all/all/" + start + "/" + end;
			getDateInfor();
			mSlState4.setBackgroundResource(R.drawable.sl_xian);
			mSlState1.setBackgroundColor(Color.WHITE);
			mSlState2.setBackgroundColor(Color.WHITE);
			mSlState3.setBackgroundColor(Color.WHITE);
			mSlState0.setBackgroundColor(Color.WHITE);
			break;
		// The view tv_sl_state3 carries code "4", the counterpart of the case above.
		case R.id.tv_sl_state3:
			state = "4";
			 SL_LIST_URL = "http://canteen.example/cyfw/cyfwWcf/GetMyBookInfoFind/" + state + "/" + MID + "/" + page
					+ "/all/all/" + start + "/" + end;
			getDateInfor();
			mSlState3.setBackgroundResource(R.drawable.sl_xian);
			mSlState1.setBackgroundColor(Color.WHITE);
			mSlState2.setBackgroundColor(Color.WHITE);
			mSlState4.setBackgroundColor(Color.WHITE);
			mSlState0.setBackgroundColor(Color.WHITE);
			break;
		case R.id.tv_sl_state0:
			state = "0";
			SL_LIST_URL = "http://canteen.example/cyfw/cyfwWcf/GetMyBookInfoFind/" + state + "/" + MID + "/" + page
					+ "/all/all/" + start + "/" + end;
			getDateInfor();
			mSlState0.setBackgroundResource(R.drawable.sl_xian);
			mSlState1.setBackgroundColor(Color.WHITE);
			mSlState2.setBackgroundColor(Color.WHITE);
			mSlState3.setBackgroundColor(Color.WHITE);
			mSlState4.setBackgroundColor(Color.WHITE);
			break;
		}
	}

	/**
	 * Pull-to-refresh reuses SL_LIST_URL as it was last built, so it reloads with the same filters
	 * and cursor.
	 */
	@Override
	public void onRefresh() {
		getDateInfor();
	}

	@Override
	public void onLoadMore() {
		getDateInfor_more();
	}

	/**
	 * 处理Json数据
	 */
	private ArrayList<HashMap<String, String>> analyzeOrderListJsonArray(
			JSONArray jsonArray) {
		// Flattens each JSON object into a map of strings: numbers become their text, nested
		// values their JSON text, and JSON null becomes the string "null", which getView tests
		// for. On a parse error, the rows parsed up to that point are returned.
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		try {
			Log.i("jsonArray", jsonArray.toString());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				HashMap<String, String> temp = new HashMap<String, String>();
				Iterator<String> iterator = jsonObject.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					String value = jsonObject.get(key).toString();
					temp.put(key, value);
				}
				result.add(temp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 处理线程返回的消息
	 */
	private Handler myHandler = new Handler() {
		// Each message carries a tag string in obj, and each tag is turned into a posted runnable,
		// which runs on the main thread after the current message finishes.
		@Override
		public void handleMessage(Message msg) {
			// The order requests share the result field, and the count request writes countResult.
			// Each runnable parses its field as it stands when it runs.
			if (msg.obj.equals("done1")) {
				// The done1 tag comes from a full load and replaces the list.
				myHandler.post(runnable1);
			} else if (msg.obj.equals("done2")) {
				// The done2 tag comes from load-more and appends to the list.
				myHandler.post(runnable2);
			} else if (msg.obj.equals("done7")) {
				// The done7 tag comes from the count request and fills the badges.
				myHandler.post(runnable7);
			}
			else if(msg.obj.equals("done8")){
				// The done8 tag comes from load-more with an empty list, when no request was made.
				myHandler.post(runnable8);
			}
		}
	};

	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			// Dismisses the dialog first, so it closes even when parsing fails.
			fld.dismiss();
			try {
				// A null result throws here and is caught below, which also skips the count
				// request and onLoad.
				if (result.length() > 0) {
					JSONArray j = new JSONArray(result);
					order = analyzeOrderListJsonArray(j);
					// 清空列表,并添加数据
					list.clear();
					if (order.size() != 0) {
						list.addAll(order);
						mSlListAdapter.notifyDataSetChanged();
						mSlListView.setVisibility(View.VISIBLE);
						sl_list_none.setVisibility(View.GONE);

					} else {
						mSlListAdapter.notifyDataSetChanged();
						sl_list_none.setVisibility(View.VISIBLE);
						mSlListView.setVisibility(View.GONE);
					}

				} else {
					list.clear();
					mSlListAdapter.notifyDataSetChanged();
				}
				// 获取受理每个按钮的个数提示
				getDateInfor1();
				onLoad();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Appends one page. An empty array or empty response shows the no-more toast, and onLoad stops
	 * the footer in both cases.
	 */
	Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			try {
				if (result.length() > 0) {
					JSONArray jsonArray = new JSONArray(result);
					order = analyzeOrderListJsonArray(jsonArray);
					if (order.size() == 0) {
						Toast.makeText(LD_YuDing_slList.this, "暂无更多", 0).show();
					} else {
						list.addAll(order);
						mSlListAdapter.notifyDataSetChanged();
					}
					onLoad();
				} else {
					System.out
							.println("=====这里是里面0=======================");
					onLoad();
					Toast.makeText(LD_YuDing_slList.this, "暂无更多", 0).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			fld.dismiss();
		}
	};
	
	/**
	 * Runs when load-more has no rows to page from: it only stops the refresh header and footer
	 * and closes the dialog.
	 */
	Runnable runnable8 = new Runnable() {
		@Override
		public void run() {
			onLoad();
			fld.dismiss();
		}
	};

	/**
	 * Reads one entry per status from countResult, each carrying TimeID as the status code and
	 * TimeName as its count.
	 */
	Runnable runnable7 = new Runnable() {

		@Override
		public void run() {
			try {
				if (countResult.length() > 0) {
					JSONArray jsonArray = new JSONArray(countResult);
					order = analyzeOrderListJsonArray(jsonArray);
					shanmian.clear();
					if (order.size() == 0) {
						Toast.makeText(LD_YuDing_slList.this, "暂无数据", 0).show();
					} else {
						String aaa = "0";
						String bbb = "0";
						String ccc = "0";
						String ddd = "0";
						String eee = "0";
						// Maps codes 1, 2, 3, 4 and 0 to the badges one through five. A count of
						// 100 or more shows "99+", so TimeName "120" gives "99+" and "7" gives
						// "7". A code absent from the response keeps its badge at "0", and a
						// repeated code keeps its last value.
						for (int i = 0; i < order.size(); i++) {
							if (order.get(i).get("TimeID").toString()
									.equals("1")) {
								if (Integer.parseInt(order.get(i)
										.get("TimeName").toString()) < 100) {
									aaa = order.get(i).get("TimeName")
											.toString();
								} else {
									aaa = "99+";

								}
							}
							if (order.get(i).get("TimeID").toString()
									.equals("2")) {
								if (Integer.parseInt(order.get(i)
										.get("TimeName").toString()) < 100) {
									bbb = order.get(i).get("TimeName")
											.toString();
								} else {
									bbb = "99+";

								}
							}
							if (order.get(i).get("TimeID").toString()
									.equals("3")) {
								if (Integer.parseInt(order.get(i)
										.get("TimeName").toString()) < 100) {
									ccc = order.get(i).get("TimeName")
											.toString();
								} else {
									ccc = "99+";

								}
							}
							if (order.get(i).get("TimeID").toString()
									.equals("4")) {
								if (Integer.parseInt(order.get(i)
										.get("TimeName").toString()) < 100) {
									ddd = order.get(i).get("TimeName")
											.toString();
								} else {
									ddd = "99+";

								}
							}
							if (order.get(i).get("TimeID").toString()
									.equals("0")) {
								if (Integer.parseInt(order.get(i)
										.get("TimeName").toString()) < 100) {
									eee = order.get(i).get("TimeName")
											.toString();
								} else {
									eee = "99+";

								}
							}

						}
						one.setText(aaa);
						two.setText(bbb);
						three.setText(ccc);
						four.setText(ddd);
						five.setText(eee);
						fld.dismiss();
					}

				} else {
					Toast.makeText(LD_YuDing_slList.this, "暂无数据", 0).show();
				}
				fld.dismiss();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			fld.dismiss();
		}
	};

	/**
	 * 线程获取数据
	 */
	private void getDateInfor() {
		// Creates a fresh loading dialog on each call and stores it in fld, which the runnables
		// later dismiss. SL_LIST_URL must be built before the call, because the worker reads it
		// when it runs.
		fld = new FlippingLoadingDialog(this, "可受理订单加载中，请稍后...");
		fld.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The response is stored in the shared result field before the message is sent, so
				// runnable1 sees it.
				result = HttpUtil.sendGet(SL_LIST_URL);
				Message msg = new Message();
				msg.obj = "done1";
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 获取每个按钮的个数的提示
	 */
	private void getDateInfor1() {
		// No dialog is shown for the count request; the URL is fixed from MID when the runnable is
		// created.
		new Thread(new Runnable() {
			String uri = "http://canteen.example/cyfw/cyfwWcf/GetMyReplyCount/"
					+ MID;
			@Override
			public void run() {
				countResult = HttpUtil.sendGet(uri);
				Message msg = new Message();
				msg.obj = "done7";
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 线程加载更多数据
	 */
	private void getDateInfor_more() {
		// Unlike getDateInfor, this builds its own URL from the current filters instead of using
		// SL_LIST_URL, with the cursor taken from the last row.
		fld = new FlippingLoadingDialog(this, "可受理订单加载中，请稍后...");
		fld.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// With no rows there is no cursor, so it sends done8 instead of making a request.
				if (list.size() == 0) {
					Message msg = new Message();
					msg.obj = "done8";
					myHandler.sendMessage(msg);
				} else {
					// 以最后一条订单的时间作为分页起点
					String temp = list.get(list.size() - 1).get("dcTime")
							.toString().replaceFirst(" ", "T")
							.replaceAll(":", "H");
					System.out
							.println("=============这里不是零==============http://canteen.example/cyfw/cyfwWcf/GetMyBookInfoFind/"
									+ state
									+ "/"
									+ MID
									+ "/"
									+ temp
									+ "/all/all/" + temp1 + "/" + temp2);
					// The cursor is the last row's dcTime with its first space turned into T and
					// every colon into H, so a value shaped yyyy-MM-dd HH:mm:ss becomes
					// yyyy-MM-ddTHHHmmHss, the same shape as the initial page value.
					result = HttpUtil
							.sendGet("http://canteen.example/cyfw/cyfwWcf/GetMyBookInfoFind/"
									+ state
									+ "/"
									+ MID
									+ "/"
									+ temp
									+ "/" + Uri.encode(phone) + "/" + Uri.encode(person) + "/" + temp1 + "/" + temp2);
					Message msg = new Message();
					msg.obj = "done2";
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * listView的刷新加载
	 */
	private void onLoad() {
		// 刷新时间设置为系统时间
		mSlListView.setRefreshTime(getDate());
		// Both stop calls run, so the header and footer are reset whichever gesture started the
		// load.
		mSlListView.stopRefresh();
		mSlListView.stopLoadMore();
	}

	/**
	 * 获取当前日期字符串
	 */
	private String getDate() {
		// The formatted day is stored in dateString as well as returned, using the default locale.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		dateString = sDateFormat.format(new java.util.Date());
		return dateString;
	}

	/**
	 * 搜索PopWindow
	 */
	private void researchPopWindow() {
		// Inflates a new popup each time it opens and prefills it from the current filter fields,
		// so reopening shows the values last submitted or reset.
		LinearLayout viewLayout;
		viewLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.slist_ppwindow_listview, null);
		popWindow = new researchSlPopWindow();
		popWindow.slist_research_person = (EditText) viewLayout
				.findViewById(R.id.slist_research_person);
		popWindow.slist_research_phone = (EditText) viewLayout
				.findViewById(R.id.slist_research_phone);
		popWindow.slist_research_dsl = (TextView) viewLayout
				.findViewById(R.id.slist_research_dsl);
		popWindow.slist_research_dps = (TextView) viewLayout
				.findViewById(R.id.slist_research_dps);
		popWindow.slist_research_dwc = (TextView) viewLayout
				.findViewById(R.id.slist_research_dwc);
		popWindow.slist_research_ywc = (TextView) viewLayout
				.findViewById(R.id.slist_research_ywc);
		popWindow.slist_research_ybh = (TextView) viewLayout
				.findViewById(R.id.slist_research_ybh);
		popWindow.slist_research_stime = (TextView) viewLayout
				.findViewById(R.id.slist_research_stime);
		popWindow.slist_research_etime = (TextView) viewLayout
				.findViewById(R.id.slist_research_etime);

		popWindow.slist_research_reset = (Button) viewLayout
				.findViewById(R.id.slist_research_reset);
		popWindow.slist_research_submit = (Button) viewLayout
				.findViewById(R.id.slist_research_submit);
		// 信息记忆在界面显示
		if (person.equals("all")) {

			popWindow.slist_research_person.setText("");
		} else {

			popWindow.slist_research_person.setText(person);
		}
		if (phone.equals("all")) {

			popWindow.slist_research_phone.setText("");
		} else {

			popWindow.slist_research_phone.setText(phone);
		}
		// Highlights the status chip that matches state, using the same codes the chip listeners
		// below assign: dsl 1, dps 2, dwc 3, ywc 4, ybh 0.
		if (state.equals("1")) {
			popWindow.slist_research_dsl
					.setBackgroundResource(R.drawable.textview_orange_style);
			popWindow.slist_research_dps
					.setBackgroundResource(R.drawable.textview_hui_style);
			popWindow.slist_research_dwc
					.setBackgroundResource(R.drawable.textview_hui_style);
			popWindow.slist_research_ywc
					.setBackgroundResource(R.drawable.textview_hui_style);
			popWindow.slist_research_ybh
					.setBackgroundResource(R.drawable.textview_hui_style);
		} else if (state.equals("2")) {
			popWindow.slist_research_ybh
					.setBackgroundResource(R.drawable.textview_hui_style);
			popWindow.slist_research_dsl
					.setBackgroundResource(R.drawable.textview_hui_style);
			popWindow.slist_research_dps
					.setBackgroundResource(R.drawable.textview_orange_style);
			popWindow.slist_research_dwc
					.setBackgroundResource(R.drawable.textview_hui_style);
			popWindow.slist_research_ywc
					.setBackgroundResource(R.drawable.textview_hui_style);
		} else if (state.equals("3")) {
			popWindow.slist_research_ybh
					.setBackgroundResource(R.drawable.textview_hui_style);
			popWindow.slist_research_dsl
					.setBackgroundResource(R.drawable.textview_hui_style);
			popWindow.slist_research_dps
					.setBackgroundResource(R.drawable.textview_hui_style);
			popWindow.slist_research_dwc
					.setBackgroundResource(R.drawable.textview_orange_style);
			popWindow.slist_research_ywc
					.setBackgroundResource(R.drawable.textview_hui_style);
		} else if (state.equals("4")) {
			popWindow.slist_research_ybh
					.setBackgroundResource(R.drawable.textview_hui_style);
			popWindow.slist_research_dsl
					.setBackgroundResource(R.drawable.textview_hui_style);
			popWindow.slist_research_dps
					.setBackgroundResource(R.drawable.textview_hui_style);
			popWindow.slist_research_dwc
					.setBackgroundResource(R.drawable.textview_hui_style);
			popWindow.slist_research_ywc
					.setBackgroundResource(R.drawable.textview_orange_style);
		} else if (state.equals("0")) {
			popWindow.slist_research_ybh
					.setBackgroundResource(R.drawable.textview_orange_style);
			popWindow.slist_research_dsl
					.setBackgroundResource(R.drawable.textview_hui_style);
			popWindow.slist_research_dps
					.setBackgroundResource(R.drawable.textview_hui_style);
			popWindow.slist_research_dwc
					.setBackgroundResource(R.drawable.textview_hui_style);
			popWindow.slist_research_ywc
					.setBackgroundResource(R.drawable.textview_hui_style);
		}
		popWindow.slist_research_stime
				.setBackgroundResource(R.drawable.textview_hui_style);
		// The date fields end up showing temp1 and temp2, which must stay in yyyy-MM-dd form
		// because the date pickers below parse the text by character position.
		if (temp1.equals(getCurrentDate())) {
			popWindow.slist_research_stime.setText(getCurrentDate());

		} else {
			popWindow.slist_research_stime.setText(temp1);

		}
		popWindow.slist_research_etime
				.setBackgroundResource(R.drawable.textview_hui_style);
		if (temp2.equals(getCurrentDate())) {
			popWindow.slist_research_etime.setText(getCurrentDate());

		} else {
			popWindow.slist_research_etime.setText(temp2);

		}

		viewLayout.measure(View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
		// 测量布局
		viewLayout.getMeasuredHeight();
		// 新建一个PopWindow，参数意义
		// PopWindow里面显示内容的布局，宽度的大小(像素)，高度的大小(像素)，True or False，默认是false
		research_popWindow = new PopupWindow(viewLayout,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// PopWindow的背景颜色
		BitmapDrawable bitmapDrawable = new BitmapDrawable();
		bitmapDrawable.setAlpha(255);
		// The background drawable, together with setOutsideTouchable, lets a touch outside the
		// popup dismiss it.
		research_popWindow.setBackgroundDrawable(bitmapDrawable);
		// 设置点击PopWindow以外的区域，PopWindow会Dismiss
		research_popWindow.setOutsideTouchable(true);
		// The popup is resized when the soft keyboard opens, so the text fields stay reachable.
		research_popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		research_popWindow.showAsDropDown(et_search);
		popWindow.slist_research_stime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Highlights the start field, unhighlights the end field, then opens a date picker
				// seeded from the start field's text.
				popWindow.slist_research_stime
						.setBackgroundResource(R.drawable.textview_orange_style);
				popWindow.slist_research_stime.setTextColor(getResources()
						.getColor(
								com.jingchen.pulltorefresh.R.color.white));
				popWindow.slist_research_etime
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_etime.setTextColor(getResources()
						.getColor(com.jingchen.pulltorefresh.R.color.black));
				String time = popWindow.slist_research_stime.getText()
						.toString();

				// 通过文本字符得到年月日
				int year = Integer.parseInt(time.substring(0, 4));
				// Parses by position, taking characters 0-3 as the year, 5-6 as the month and 8 to
				// the end as the day. The month is 1-based here and becomes the picker's 0-based
				// month through month - 1.
				int month = Integer.parseInt(time.substring(5, 7));
				int day = Integer.parseInt(time.substring(8, time.length()));
				new DatePickerDialog(LD_YuDing_slList.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// The picker reports a 0-based month, so adding 1 and zero-padding
								// rebuilds yyyy-MM-dd; for example, monthOfYear 2 and dayOfMonth 7
								// give "-03-07".
								String monthString = (monthOfYear + 1) + "";
								if (monthOfYear + 1 < 10) {
									monthString = "0" + (monthOfYear + 1);
								}
								String dayString = dayOfMonth + "";
								if (dayOfMonth < 10) {
									dayString = "0" + dayOfMonth;
								}
								popWindow.slist_research_stime.setText(year
										+ "-" + monthString + "-" + dayString);
							}
						}, year, month - 1, day).show();
			}
		});
		popWindow.slist_research_etime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the start-date handler for the end field; the chosen dates are read only
				// on submit.
				popWindow.slist_research_etime
						.setBackgroundResource(R.drawable.textview_orange_style);
				popWindow.slist_research_etime.setTextColor(getResources()
						.getColor(
								com.jingchen.pulltorefresh.R.color.white));
				popWindow.slist_research_stime
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_stime.setTextColor(getResources()
						.getColor(com.jingchen.pulltorefresh.R.color.black));
				String time = popWindow.slist_research_etime.getText()
						.toString();

				// 通过文本字符得到年月日
				int mYear = Integer.parseInt(time.substring(0, 4));
				int mMonth = Integer.parseInt(time.substring(5, 7));
				int mDay = Integer.parseInt(time
						.substring(8, time.length()));

				new DatePickerDialog(LD_YuDing_slList.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								String monthString = (monthOfYear + 1) + "";
								if (monthOfYear + 1 < 10) {
									monthString = "0" + (monthOfYear + 1);
								}
								String dayString = dayOfMonth + "";
								if (dayOfMonth < 10) {
									dayString = "0" + dayOfMonth;
								}
								popWindow.slist_research_etime.setText(year
										+ "-" + monthString + "-" + dayString);
							}
						}, mYear, mMonth - 1, mDay).show();
			}
		});
		// 重置按钮监听
		popWindow.slist_research_reset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the popup views and the activity's filter fields at once without
				// reloading, so the list changes only after submit or another reload. Both dates
				// reset to today, not to the initial wide start date.
				popWindow.slist_research_person.setText("");
				popWindow.slist_research_phone.setText("");
				popWindow.slist_research_dsl
						.setBackgroundResource(R.drawable.textview_orange_style);
				popWindow.slist_research_dps
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_dwc
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_ywc
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_ybh
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_stime.setText(getCurrentDate());
				popWindow.slist_research_stime
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_stime.setTextColor(getResources()
						.getColor(com.jingchen.pulltorefresh.R.color.black));
				popWindow.slist_research_etime.setText(getCurrentDate());
				popWindow.slist_research_etime
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_etime.setTextColor(getResources()
						.getColor(com.jingchen.pulltorefresh.R.color.black));
				person = "all";
				phone = "all";
				state = "1";
				temp1 = getCurrentDate();
				temp2 = getCurrentDate();
				page = "1840-01-01T00H00H00";
			}
		});
		// Each chip sets state at once, so the choice persists even if the popup is dismissed
		// without submitting, and the next refresh or load-more uses it.
		popWindow.slist_research_dsl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.slist_research_dsl
						.setBackgroundResource(R.drawable.textview_orange_style);
				popWindow.slist_research_dps
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_dwc
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_ywc
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_ybh
						.setBackgroundResource(R.drawable.textview_hui_style);
				state = "1";
			}
		});
		popWindow.slist_research_dps.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.slist_research_dsl
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_dps
						.setBackgroundResource(R.drawable.textview_orange_style);
				popWindow.slist_research_dwc
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_ywc
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_ybh
						.setBackgroundResource(R.drawable.textview_hui_style);
				state = "2";
			}
		});
		popWindow.slist_research_dwc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.slist_research_dsl
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_dps
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_dwc
						.setBackgroundResource(R.drawable.textview_orange_style);
				popWindow.slist_research_ywc
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_ybh
						.setBackgroundResource(R.drawable.textview_hui_style);
				state = "3";
			}
		});
		popWindow.slist_research_ywc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.slist_research_dsl
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_dps
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_dwc
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_ywc
						.setBackgroundResource(R.drawable.textview_orange_style);
				popWindow.slist_research_ybh
						.setBackgroundResource(R.drawable.textview_hui_style);
				state = "4";
			}
		});
		popWindow.slist_research_ybh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.slist_research_dsl
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_dps
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_dwc
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_ywc
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_ybh
						.setBackgroundResource(R.drawable.textview_orange_style);
				state = "0";
			}
		});
		// 确认按钮监听
		popWindow.slist_research_submit
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Empty fields become "all" and the dates are taken as shown. The cursor
						// is then reset and SL_LIST_URL is rebuilt from state, MID, page, the
						// encoded phone and person and the range before reloading.
						if (popWindow.slist_research_person.getText()
								.toString().equals("")) {
							person = "all";
						} else {
							person = popWindow.slist_research_person.getText()
									.toString();
						}
						if (popWindow.slist_research_phone.getText()
								.toString().equals("")) {
							phone = "all";
						} else {
							phone = popWindow.slist_research_phone.getText()
									.toString();
						}
						temp1 = popWindow.slist_research_stime.getText()
								.toString();
						temp2 = popWindow.slist_research_etime.getText()
								.toString();
						System.out.println("LLLLLLLLLLLLLLLLLLLLLLLLLLLLLLL"
								+ temp1);
						page="1840-01-01T00H00H00";
						SL_LIST_URL = "http://canteen.example/cyfw/cyfwWcf/GetMyBookInfoFind/" + state
								+ "/" + MID + "/" + page + "/"
								+ Uri.encode(phone) + "/" + Uri.encode(person) + "/" + temp1 + "/"
								+ temp2;
						getDateInfor();
						research_popWindow.dismiss();
						// Runs right after the popup closes, before the response arrives;
						// runnable1 calls onLoad again once the data is parsed.
						onLoad();
						// Highlights the tab for the submitted state with the same crossed mapping
						// as onClick: "4" on mSlState3 and "3" on mSlState4.
						if (state.equals("1")) {
							
							mSlState1.setBackgroundResource(R.drawable.sl_xian);
							mSlState2.setBackgroundColor(Color.WHITE);
							mSlState3.setBackgroundColor(Color.WHITE);
							mSlState4.setBackgroundColor(Color.WHITE);
							mSlState0.setBackgroundColor(Color.WHITE);
						} else if (state.equals("2")) {
							
							mSlState2.setBackgroundResource(R.drawable.sl_xian);
							mSlState1.setBackgroundColor(Color.WHITE);
							mSlState3.setBackgroundColor(Color.WHITE);
							mSlState4.setBackgroundColor(Color.WHITE);
							mSlState0.setBackgroundColor(Color.WHITE);
						} else if (state.equals("0")) {
							mSlState0.setBackgroundResource(R.drawable.sl_xian);
							mSlState1.setBackgroundColor(Color.WHITE);
							mSlState2.setBackgroundColor(Color.WHITE);
							mSlState3.setBackgroundColor(Color.WHITE);
							mSlState4.setBackgroundColor(Color.WHITE);
						} else if (state.equals("4")) {
							
							mSlState3.setBackgroundResource(R.drawable.sl_xian);
							mSlState1.setBackgroundColor(Color.WHITE);
							mSlState2.setBackgroundColor(Color.WHITE);
							mSlState4.setBackgroundColor(Color.WHITE);
							mSlState0.setBackgroundColor(Color.WHITE);
						} else if (state.equals("3")) {
							
							mSlState4.setBackgroundResource(R.drawable.sl_xian);
							mSlState1.setBackgroundColor(Color.WHITE);
							mSlState2.setBackgroundColor(Color.WHITE);
							mSlState3.setBackgroundColor(Color.WHITE);
							mSlState0.setBackgroundColor(Color.WHITE);
						} else {
							mSlState1.setBackgroundColor(Color.WHITE);
							mSlState2.setBackgroundColor(Color.WHITE);
							mSlState3.setBackgroundColor(Color.WHITE);
							mSlState4.setBackgroundColor(Color.WHITE);

						}

					}
				});

	}

	/**
	 * Plain holder for the popup's views, so the listeners set up in researchPopWindow can reach
	 * them through popWindow.
	 */
	class researchSlPopWindow {
		EditText slist_research_person;
		EditText slist_research_phone;
		TextView slist_research_dsl;
		TextView slist_research_dps;
		TextView slist_research_dwc;
		TextView slist_research_ywc;
		TextView slist_research_ybh;
		TextView slist_research_stime;
		TextView slist_research_etime;

		Button slist_research_reset;
		Button slist_research_submit;
	}

	/**
	 * Uses no instance state, which is why the field initializers can call it; yields yyyy-MM-dd
	 * in the default locale.
	 */
	private String getCurrentDate() {
		// 取得当前日期。
		java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
		// 生成yyyy-MM-dd格式的日期字符。
		SimpleDateFormat Format = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = Format.format(date);
		return dateString;
	}

	/**
	 * Full timestamp that getView uses as the current time for rows without a finish time.
	 */
	private String getCurrentDate1() {
		// 取得当前日期。
		java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
		// 生成yyyy-MM-dd HH:mm:ss格式的日期字符。
		SimpleDateFormat Format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = Format.format(date);
		return dateString;
	}

	/**
	 * 订单列表项控件的存放结构
	 */
	class Souli {
		/**
		 * View holder stored as the row view's tag.
		 */
		TextView sl_date, sl_name, sl_iswm, sl_phone, sl_address, sl_new,
				sl_vip, sl_state, sl_dishnum, sl_dishprice, sl_dishtime,
				sl_progress;
		LinearLayout sl_item;
	}

	/**
	 * 订单列表适配器
	 */
	private class SlListAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * The same list object as the activity's list, so appends and clears there are seen here
		 * directly.
		 */
		private ArrayList<HashMap<String, String>> mOrderData;

		public SlListAdapter(Context context,
				ArrayList<HashMap<String, String>> data) {
			this.mContext = context;
			mOrderData = data;
		}

		@Override
		public int getCount() {
			return mOrderData.size();
		}

		@Override
		public Object getItem(int position) {
			return mOrderData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new holder is created on every call but replaced by the tagged one when the row
			// view is recycled, so each field is written again below for every row.
			Souli mOrder = new Souli();
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.sl_list_item, null);
				mOrder.sl_item = (LinearLayout) convertView
						.findViewById(R.id.sl_list);
				mOrder.sl_date = (TextView) convertView
						.findViewById(R.id.sl_date);
				mOrder.sl_iswm = (TextView) convertView
						.findViewById(R.id.sl_wm);
				mOrder.sl_state = (TextView) convertView
						.findViewById(R.id.sl_state);
				mOrder.sl_vip = (TextView) convertView.findViewById(R.id.sl_vip);
				mOrder.sl_name = (TextView) convertView
						.findViewById(R.id.sl_name);
				mOrder.sl_phone = (TextView) convertView
						.findViewById(R.id.sl_phone);
				mOrder.sl_address = (TextView) convertView
						.findViewById(R.id.sl_address);
				mOrder.sl_new = (TextView) convertView.findViewById(R.id.sl_new);
				mOrder.sl_progress = (TextView) convertView
						.findViewById(R.id.sl_grogress);
				mOrder.sl_dishnum = (TextView) convertView
						.findViewById(R.id.sl_dishnum);
				mOrder.sl_dishprice = (TextView) convertView
						.findViewById(R.id.sl_dishprice);
				mOrder.sl_dishtime = (TextView) convertView
						.findViewById(R.id.sl_dishtime);
				convertView.setTag(mOrder);
			} else {
				mOrder = (Souli) convertView.getTag();
			}

			// Optional text fields are written only when their key is present; a missing key
			// leaves a recycled row's previous text in place.
			if (mOrderData.get(position).get("dcTime") != null) {
				mOrder.sl_date.setText(mOrderData.get(position).get("dcTime")
						.toString());
			}
			// BookType "1" picks the first label; any other value picks the second.
			if (mOrderData.get(position).get("BookType").equals("1")) {
				mOrder.sl_iswm.setText("订餐");
			} else {
				mOrder.sl_iswm.setText("自助");
			}
			System.out.println("======================订单号===========" + mOrderData.get(position).get("OrderBm"));
			mOrder.sl_new.setText(mOrderData.get(position).get("OrderBm"));
			mOrder.sl_iswm.setTextColor(getResources().getColor(
					R.color.bg_blue));
			mOrder.sl_vip.setVisibility(View.GONE);
			if (mOrderData.get(position).get("UserName") != null) {
				mOrder.sl_name.setText(mOrderData.get(position).get("UserName")
						.toString());

			}

			if (mOrderData.get(position).get("UserTel") != null) {
				mOrder.sl_phone.setText(mOrderData.get(position).get("UserTel")
						.toString());
			}
			if (mOrderData.get(position).get("UserAddress") != null) {
				mOrder.sl_address.setText(mOrderData.get(position)
						.get("UserAddress").toString());
			}
			// return_code and UserType must be integer strings; together they choose the label for
			// BookState 1.
			int payCode = Integer.valueOf(mOrderData.get(position).get(
					"return_code"));
			int userType = Integer.valueOf(mOrderData.get(position).get(
					"UserType"));
			// BookState picks the status text and colour. For state 1, UserType 2 with a
			// return_code other than 1 shows dcgl_state_7, and anything else shows dcgl_state_1.
			// Values outside 0-6 leave the label as the recycled row had it.
			switch (Integer.valueOf(mOrderData.get(position).get("BookState")
					.toString())) {
			case 0:
				mOrder.sl_state.setText(getResources().getString(
						R.string.dcgl_state_0));
				mOrder.sl_state.setTextColor(getResources().getColor(
						com.jingchen.pulltorefresh.R.color.black));
				mOrder.sl_progress.setVisibility(View.GONE);
				break;
			case 1:
				if (userType == 2 && payCode != 1) {
					mOrder.sl_state.setText(getResources().getString(
							R.string.dcgl_state_7));
				} else {
					mOrder.sl_state.setText(getResources().getString(
							R.string.dcgl_state_1));
				}
				mOrder.sl_state.setTextColor(getResources().getColor(
						R.color.red));
				mOrder.sl_progress.setVisibility(View.GONE);
				break;
			case 2:
				mOrder.sl_state.setText(getResources().getString(
						R.string.dcgl_state_3));
				mOrder.sl_state.setTextColor(getResources().getColor(
						com.jingchen.pulltorefresh.R.color.black));
				mOrder.sl_progress.setVisibility(View.GONE);
				break;
			case 3:
				mOrder.sl_state.setText(getResources().getString(
						R.string.dcgl_state_4));
				mOrder.sl_state.setTextColor(getResources().getColor(
						com.jingchen.pulltorefresh.R.color.black));
				mOrder.sl_progress.setVisibility(View.GONE);
				break;
			case 4:
				mOrder.sl_state.setText(getResources().getString(
						R.string.dcgl_state_6));
				mOrder.sl_state.setTextColor(getResources().getColor(
						com.jingchen.pulltorefresh.R.color.black));
				mOrder.sl_progress.setVisibility(View.GONE);
				break;
			case 5:
				mOrder.sl_state.setText(getResources().getString(
						R.string.dcgl_state1_5));
				mOrder.sl_state.setTextColor(getResources().getColor(
						com.jingchen.pulltorefresh.R.color.black));
				mOrder.sl_progress.setVisibility(View.GONE);
				break;
			case 6:
				mOrder.sl_state.setText(getResources().getString(
						R.string.dcgl_state_8));
				mOrder.sl_state.setTextColor(Color.GREEN);
				mOrder.sl_progress.setVisibility(View.GONE);
				break;
			}

			// dcNum is parsed as a decimal and truncated, so "3.0" shows 3 and "2.9" shows 2.
			mOrder.sl_dishnum.setText("菜品数量："
					+ (int) Double.parseDouble(mOrderData.get(position).get(
							"dcNum")));
			// The price passes Amount and psf to PublicUtils.sum, and the result also overwrites
			// the activity field zongjijiage.
			zongjijiage = PublicUtils.sum(
					Double.parseDouble(mOrderData.get(position).get("Amount")),
					Double.parseDouble(mOrderData.get(position).get("psf")));
			mOrder.sl_dishprice.setText("价格：" + zongjijiage);
			// WcUserTime sets the end of the wait. When present, it is cut to the characters after
			// the first six and before the last seven, which are parsed as epoch milliseconds; a
			// 26-character value yields the 13 characters at positions 6-18. When it is empty or
			// "null", the current time text from getCurrentDate1 is used instead.
			String finishTime = mOrderData.get(position).get("WcUserTime");
			Long ll = 0L;
			if (!(TextUtils.isEmpty(finishTime) || finishTime.equals("null"))) {
				ll = Long.parseLong(finishTime.substring(6,
						finishTime.length() - 7));
			} else {
				finishTime = getCurrentDate1();
			}
			// The fallback time and dcTime are both parsed as yyyy-MM-dd HH:mm:ss.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.CHINA);
			Date now = null;
			Date end = null;
			try {
				if (ll == 0L) {
					now = df.parse(finishTime);
				}
				end = df.parse(mOrderData.get(position).get("dcTime"));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Computes whole minutes between the end time and dcTime. For example, 9,000,000 ms
			// apart gives 150 minutes, shown in hours as 150 / 60 = 2; 3,000 minutes shows 3000 /
			// 1440 = 2 days, and 45 minutes shows as minutes.
			long start = (ll != 0L) ? ll : now.getTime();
			long l = (start - end.getTime()) / (60 * 1000);
			if (l < 60) {
				mOrder.sl_dishtime.setText("等待时间：" + l + "分钟");
			} else if (60 < l && l < 24 * 60) {
				long min = l / 60;
				mOrder.sl_dishtime.setText("等待时间：" + min + "小时");
			} else if (l > 24 * 60) {
				long min = l / (24 * 60);
				mOrder.sl_dishtime.setText("等待时间：" + min + "天");
			}
            // A final copy of position lets the click listener look up this row later.
            final int p = position;
			
			mOrder.sl_item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Recomputes the total for row p, so the detail screen gets this row's price
					// rather than that of the last bound row.
					Double zongjine = PublicUtils.sum(
							Double.parseDouble(mOrderData.get(p).get("Amount")),
							Double.parseDouble(mOrderData.get(p)
									.get("psf")));
					System.out.println("========================="+"看见位置======================="+ p);
					// Passes the row's values as string extras to LD_YuDing_slInfor. Each toString
					// call needs the key to exist in the row's map, and JSON nulls arrive as the
					// text "null".
					Intent i = new Intent(LD_YuDing_slList.this,
							LD_YuDing_slInfor.class);
					i.putExtra("BookState", mOrderData.get(p)
							.get("BookState"));

					i.putExtra("InfoID", mOrderData.get(p).get("ID"));
					i.putExtra("CtName", mOrderData.get(p).get("CtName"));
					i.putExtra("dcTime",
							mOrderData.get(p).get("dcTime").toString());
					i.putExtra("OrderBm",
							mOrderData.get(p).get("OrderBm").toString());
					i.putExtra("UserTel",
							mOrderData.get(p).get("UserTel").toString());
					i.putExtra("UserAddress",
							mOrderData.get(p).get("UserAddress").toString());
					System.out.println("===================zongjijiage============" + zongjijiage);
					// The Amount extra carries the combined total, while peisongfei below carries
					// psf on its own.
					i.putExtra("Amount", zongjine + "");
					i.putExtra("UserType",
							mOrderData.get(p).get("UserType")
									.toString());
					i.putExtra("CtID",
							mOrderData.get(p).get("CtID").toString());
					i.putExtra("UserType",
							mOrderData.get(p).get("UserType")
									.toString());
					i.putExtra("UserMemo",
							mOrderData.get(p).get("UserMemo").toString());
					i.putExtra("SignTel",
							mOrderData.get(p).get("SignTel").toString());
					i.putExtra("SignUser",
							mOrderData.get(p).get("SignUser").toString());
					i.putExtra("SignDept",
							mOrderData.get(p).get("SignDept").toString());
					i.putExtra("BookType",
							mOrderData.get(p).get("BookType").toString());
					i.putExtra("SlUserMemo",
							mOrderData.get(p).get("SlUserMemo").toString());
					i.putExtra("return_code",
							mOrderData.get(p).get("return_code").toString());
					i.putExtra("UserName",
							mOrderData.get(p).get("UserName").toString());
					i.putExtra("UserTime",
							mOrderData.get(p).get("UserTime").toString());
					i.putExtra("CtPhone",
							mOrderData.get(p).get("CtPhone").toString());
					System.out.println("====================看下配送费============="
							+ mOrderData.get(p).get("psf")
									.toString());
					i.putExtra("peisongfei", mOrderData.get(p)
							.get("psf").toString());
					// finishTime carries the raw WcUserTime text, not the parsed milliseconds.
					i.putExtra("finishTime",
							mOrderData.get(p).get("WcUserTime")
									.toString());
					i.putExtra("chzf", mOrderData.get(p).get("chzf")
							.toString());

					// The flag extra is always sent as an empty string from this screen.
					i.putExtra("flag", "");
					System.out.println("======状态============="
							+ mOrderData.get(p).get("UserType")
									.toString());

					startActivity(i);

				}

			});

			return convertView;
		}
	}

}
