/*
 * Builds a student lookup screen: it loads the department, building and grade lists one after
 * another, then fetches pages of students filtered by the chosen ids, the search text and the
 * stored user id. Each list request, on success, posts a message to MyHandler, which starts the
 * next request, so the first student query runs only after all three lists have loaded. The filter
 * ids, the page cursor num and the accumulated rows in mlist_xuesheng are shared by the dialogs,
 * the search box and the pull-to-refresh callbacks. Each of these resets num to "1" and clears the
 * rows before querying again, and xuesheng_req lets only the newest response be applied.
 */
package com.bravara.gongyu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.utils.Loading;
import com.bravara.utils.LoadingHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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

/**
 * Acts as its own list listener for pull-to-refresh and load-more, and as the click listener for
 * the back button and the four filter labels.
 */
public class Activity_XSCX extends Activity implements XListView.IXListViewListener,
		View.OnClickListener {
	ImageView back;
	TextView yuanxi;
	TextView louyu;
	TextView nianji;
	TextView xingbie;

	/**
	 * Dialog item labels: index 0 is always "全部" and index i maps to row i-1 of the matching
	 * mlist. Each array stays null until its list request succeeds.
	 */
	String yuanxi_shuzu[];
	String louyu_shuzu[];
	String nianji_shuzu[];

	/**
	 * Rows flattened from JSON into string maps, with every value converted through toString.
	 */
	private ArrayList<HashMap<String, String>> mlist_yuanxi = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> mlist_louyu = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> mlist_nianji = new ArrayList<HashMap<String, String>>();
	/**
	 * Holds every page loaded since the last reset and is what the adapter shows.
	 * mlist_xuesheng_fenye holds only the most recent page.
	 */
	private ArrayList<HashMap<String, String>> mlist_xuesheng = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> mlist_xuesheng_fenye = new ArrayList<HashMap<String, String>>();

	XListView mlistview;
	Myadapter myadapter;
	MyHandler hand;
	/**
	 * Page number sent as pageNo; it is replaced by the server's nextPage after each load, and "0"
	 * stops load-more.
	 */
	String num = "1";
	/**
	 * An empty string means no filter for that field; these ids go into the query string without
	 * encoding.
	 */
	String yuanxi_id = "";
	String louyu_id = "";
	String nianji_id = "";
	String xingbie_id = "";
	EditText sousuo;
	String search="";
	 private SharedPreferences sp;
	 private String useid;
	 String dateString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__xscx);
		sp=getSharedPreferences("passwordFile",0);
		// Stored MID, or an empty string if absent; it is sent as userId on every student query.
		useid=sp.getString("MID", "");
		Loading.getdialog(Activity_XSCX.this);
		myadapter = new Myadapter();
		// init must run before init_yuanxi because the list callbacks post to hand, which init
		// creates.
		init();
		init_yuanxi();

	}

	public void init() {
		hand = new MyHandler();
		back = (ImageView) findViewById(R.id.back_gongyu);
		mlistview = (XListView) findViewById(R.id.list);
		sousuo = (EditText) findViewById(R.id.sousuo);

		yuanxi = (TextView) findViewById(R.id.yuanxi);
		louyu = (TextView) findViewById(R.id.louyu);
		nianji = (TextView) findViewById(R.id.nianji);
		xingbie = (TextView) findViewById(R.id.xingbie);

		// Enables the footer load-more gesture; pulls and load-more call back into onRefresh and
		// onLoadMore.
		mlistview.setPullLoadEnable(true);
		mlistview.setHeaderDividersEnabled(false);
		mlistview.setFooterDividersEnabled(false);
		mlistview.setXListViewListener(this);

		back.setOnClickListener(this);
		yuanxi.setOnClickListener(this);
		louyu.setOnClickListener(this);
		nianji.setOnClickListener(this);
		xingbie.setOnClickListener(this);
		sousuo.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			// Every edit restarts the query from page 1, so fast typing fires one request per
			// change and only the last one's response is kept.
			@Override
			public void afterTextChanged(Editable s) {
				num="1";
				search = sousuo.getText().toString().trim();
				mlist_xuesheng.clear();
				init_xuesheng();
				
			}
		});
	}

	/**
	 * 加载院系集合
	 */
	private void init_yuanxi() {
		String GET_CT_LIST_URL = "http://campus.example:8080"
				+ "/api/rest/yx/list";
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(GET_CT_LIST_URL, new LoadingHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);

				// A malformed element is caught inside the loop and skipped, so the remaining
				// departments still load. A JSON null becomes the string "null".
				for (int i = 0; i < response.length(); i++) {
					try {
						JSONObject jsonObject = response.getJSONObject(i);
						HashMap<String, String> temp = new HashMap<String, String>();

						@SuppressWarnings("unchecked")
						Iterator<String> iterator = jsonObject.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							String value = jsonObject.get(key).toString();
							temp.put(key, value);
						}
						mlist_yuanxi.add(temp);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// One extra slot for "全部"; for example, 3 departments give a 4-entry array: "全部"
				// followed by the three yxmc names.
				yuanxi_shuzu = new String[mlist_yuanxi.size() + 1];
				for (int j = 0; j < mlist_yuanxi.size() + 1; j++) {
					if (j == 0) {
						yuanxi_shuzu[j] = "全部";
					} else {
						yuanxi_shuzu[j] = mlist_yuanxi.get(j - 1).get("yxmc");
					}

				}
				// Message 100 makes MyHandler start init_louyu, continuing the chain.
				Message msg = new Message();
				msg.what = 100;
				hand.sendMessage(msg);

			}
		});

	}

	/**
	 * 楼宇集合
	 */
	private void init_louyu() {
		String GET_CT_LIST_URL = "http://campus.example:8080"
				+ "/api/rest/ly/list";
		AsyncHttpClient client = new AsyncHttpClient();

		client.get(GET_CT_LIST_URL, new LoadingHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);

				// Here the try wraps the whole loop, so one bad element aborts the list and
				// message 200 is never sent, which leaves grades and students unloaded.
				try {
					for (int i = 0; i < response.length(); i++) {
						JSONObject jsonObject = response.getJSONObject(i);
						HashMap<String, String> temp = new HashMap<String, String>();

						@SuppressWarnings("unchecked")
						Iterator<String> iterator = jsonObject.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							String value = jsonObject.get(key).toString();
							temp.put(key, value);
						}
						mlist_louyu.add(temp);
					}

					louyu_shuzu = new String[mlist_louyu.size() + 1];
					for (int j = 0; j < mlist_louyu.size() + 1; j++) {
						if (j == 0) {
							louyu_shuzu[j] = "全部";
						} else {
							// Building labels come from lymc; the matching id is read from lyid
							// when one is picked.
							louyu_shuzu[j] = mlist_louyu.get(j - 1).get("lymc");
						}

					}
					Message msg = new Message();
					msg.what = 200;
					hand.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 年级集合
	 */
	private void init_nianji() {
		String GET_CT_LIST_URL = "http://campus.example:8080"
				+ "/api/rest/nj/list";

		AsyncHttpClient client = new AsyncHttpClient();

		client.get(GET_CT_LIST_URL, new LoadingHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);

				try {
					for (int i = 0; i < response.length(); i++) {
						JSONObject jsonObject = response.getJSONObject(i);
						HashMap<String, String> temp = new HashMap<String, String>();

						@SuppressWarnings("unchecked")
						Iterator<String> iterator = jsonObject.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							String value = jsonObject.get(key).toString();
							temp.put(key, value);
						}
						mlist_nianji.add(temp);
					}

					nianji_shuzu = new String[mlist_nianji.size() + 1];
					for (int j = 0; j < mlist_nianji.size() + 1; j++) {
						if (j == 0) {
							nianji_shuzu[j] = "全部";
						} else {
							// Grade labels come from label, while the id sent to the server is
							// read from value.
							nianji_shuzu[j] = mlist_nianji.get(j - 1)
									.get("label");
						}

					}
					System.out.println("============ mlist_nianji======================"
							+ nianji_shuzu.toString());
					System.out.println("============ mlist_nianji======================"
							+ mlist_nianji.toString());
					Message msg = new Message();
					// Message 300 triggers the first student query.
					msg.what = 300;
					hand.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 学生集合
	 */
	private void init_xuesheng() {
		// Empties the page buffer and refreshes the view before the request, so stale page data is
		// not re-added.
		mlist_xuesheng_fenye.clear();
		myadapter.notifyDataSetChanged();
		// Request token. If typing "a" then "ab" issues requests 1 and 2, then when response 1
		// arrives req is 1 but xuesheng_req is 2, and that response is dropped.
		final int req = ++xuesheng_req;
		// With no filters on the first page, this yields yxid=&lyid=&xb=&nj=&pageNo=1&pageSize=10,
		// followed by the encoded search and userId.
		String GET_CT_LIST_URL = "http://campus.example:8080"
				+ "/api/rest/student/list?yxid="+yuanxi_id+"&lyid="+louyu_id+
				"&xb="+xingbie_id+"&nj="+nianji_id+"&pageNo="+num+"&pageSize=10&search="+encodeParam(search)+"&userId="+encodeParam(useid);
		System.out.println("===============dsgj===="+GET_CT_LIST_URL);
		AsyncHttpClient client = new AsyncHttpClient();

		client.get(GET_CT_LIST_URL, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (req != xuesheng_req)
					return;
				try {
					// Stores the server's next page so that onLoadMore requests it; a later reset
					// puts it back to "1".
					num=response.getString("nextPage");
					JSONArray marry = response.getJSONArray("list");
					for (int i = 0; i < marry.length(); i++) {
						JSONObject jsonObject = marry.getJSONObject(i);
						HashMap<String, String> temp = new HashMap<String, String>();

						@SuppressWarnings("unchecked")
						Iterator<String> iterator = jsonObject.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							String value = jsonObject.get(key).toString();
							temp.put(key, value);
						}
						mlist_xuesheng_fenye.add(temp);

					}
					System.out.println("===================");
					// Appends this page to the accumulated rows that the adapter reads.
					mlist_xuesheng.addAll(mlist_xuesheng_fenye);
					// the adapter is attached on the first page only, later pages just refresh it
					if (aaa) {
						mlistview.setAdapter(myadapter);
						aaa = false;
					} else
						myadapter.notifyDataSetChanged();
					// Stops both the refresh and the load-more indicators and stamps the refresh
					// time.
					onLoad();
					Loading.dismiss();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				Loading.dismiss();
			}
		});
	}

	/**
	 * Reads mlist_xuesheng directly, so any change to that list must be followed by
	 * notifyDataSetChanged to keep the count and the rows in step.
	 */
	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mlist_xuesheng.size();
		}

		@Override
		public Object getItem(int position) {

			return mlist_xuesheng.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A fresh row view is inflated only when there is none to reuse; a reused view is
				// rebound below.
				convertView = LayoutInflater.from(Activity_XSCX.this).inflate(
						R.layout.activity_xscx_item, null);
			}
			// Copies position for the click listener created below.
			int aa=position;
			ImageView touxiang = (ImageView) convertView
					.findViewById(R.id.xueshengtouxiang);
			TextView xingming = (TextView) convertView
					.findViewById(R.id.xingminghexingbie);
			TextView xueyuan = (TextView) convertView
					.findViewById(R.id.xueyuan);
			TextView nianjia_item = (TextView) convertView
					.findViewById(R.id.nianji);
			xingming.setText(mlist_xuesheng.get(position).get("name")
					+ "     "
					+ mlist_xuesheng.get(position).get("xb"));
			// A JSON null reaches this map as the string "null", and such rows show a blank
			// department.
			if(!mlist_xuesheng.get(position).get("yx")
					.equals("null")){
				xueyuan.setText(mlist_xuesheng.get(position).get("yx"));
			}else{
				xueyuan.setText("");
			}

			nianjia_item.setText(mlist_xuesheng.get(position).get("nj") + "级");
			// The photo path in zp is appended to the server root.
			ImageLoader.getInstance().displayImage(
					"http://campus.example:8080/"
							+ mlist_xuesheng.get(position).get("zp"), touxiang);
			System.out
					.println("===================Constants.BASE_ADDRESS+\":8080/\"+mlist_xuesheng.get(position).get(\"zp\")====================http://campus.example:8080/"
							+ mlist_xuesheng.get(position).get("zp"));
			// The listener is replaced on every bind, so a recycled view opens the student it now
			// shows, passing xh to Activity_xiangqing.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(Activity_XSCX.this,Activity_xiangqing.class);
					intent.putExtra("xh",mlist_xuesheng.get(aa).get("xh"));
					startActivity(intent);
					
				}
			});
			return convertView;
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh discards all pages and reloads from page 1 with the current filters.
		mlist_xuesheng.clear();
		num = "1";
		init_xuesheng();

	}

	@Override
	public void onLoadMore() {
		// "0" from nextPage means there are no more pages, so only the spinner is stopped.
		if (!num.equals("0"))
			init_xuesheng();
		else
			onLoad();

	}

	/**
	 * Sequences the startup loads: 100 leads to buildings, 200 to grades and 300 to students;
	 * other values are ignored.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int number = msg.what;
			if (number == 100)
				init_louyu();
			else if (number == 200)
				init_nianji();
			else if (number == 300)
				init_xuesheng();
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_gongyu:
			finish();
			break;
		case R.id.yuanxi:
			// A loading dialog opens with each filter picker, and DISMISS_ON_CANCEL closes it if
			// the picker is cancelled without a choice.
			Loading.getdialog(this);
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this,
					R.style.dialog);
			builder2.setOnCancelListener(Loading.DISMISS_ON_CANCEL);
			builder2.setItems(yuanxi_shuzu, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					mlist_xuesheng.clear();
					num = "1";
					// Choice 0 clears the filter; otherwise the id comes from row which-1,
					// matching the "全部" offset in the label array.
					if (which == 0) {
						yuanxi_id = "";
						yuanxi.setText("院系∨");
					} else {
						yuanxi_id = mlist_yuanxi.get(which - 1).get("yxid");
						// The label shows only the first two characters of the department name
						// plus the ∨ marker.
						String str = yuanxi_shuzu[which].substring(0, 2);
						yuanxi.setText(str+ "∨");
					}
					init_xuesheng();

				}
			});
			builder2.show();
			break;

		case R.id.louyu:
			Loading.getdialog(this);
			AlertDialog.Builder builder = new AlertDialog.Builder(this,
					R.style.dialog);
			builder.setOnCancelListener(Loading.DISMISS_ON_CANCEL);
			builder.setItems(louyu_shuzu, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					mlist_xuesheng.clear();
					num = "1";
					if (which == 0) {
						louyu_id = "";
						louyu.setText("楼宇∨");
					} else {
						louyu_id = mlist_louyu.get(which - 1).get("lyid");
						// Removes "学生公寓" from the building name to keep the label short.
						louyu.setText(louyu_shuzu[which].replace("学生公寓",
								"").trim() + "∨");
					}
					init_xuesheng();

				}
			});
			builder.show();
			break;
		case R.id.nianji:
			Loading.getdialog(this);
			AlertDialog.Builder builder4 = new AlertDialog.Builder(this,
					R.style.dialog);
			builder4.setOnCancelListener(Loading.DISMISS_ON_CANCEL);
			builder4.setItems(nianji_shuzu, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mlist_xuesheng.clear();
					num = "1";
					if (which == 0) {
						nianji_id = "";
						nianji.setText("年级∨");
					} else {
						nianji_id = mlist_nianji.get(which - 1).get("value");
						nianji.setText(nianji_shuzu[which] + "∨");
					}
					init_xuesheng();

				}
			});
			builder4.show();
			break;
		case R.id.xingbie:
			Loading.getdialog(this);
			// Gender has no server list; the chosen label itself ("男" or "女") is sent as xb,
			// without encoding.
			final String xingbie_shuzu[] = { "全部", "男", "女" };

			AlertDialog.Builder builder3 = new AlertDialog.Builder(this,
					R.style.dialog);
			builder3.setOnCancelListener(Loading.DISMISS_ON_CANCEL);
			builder3.setItems(xingbie_shuzu, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					mlist_xuesheng.clear();
					num = "1";
					if (which == 0) {
						xingbie_id = "";
						xingbie.setText("性别∨");
					} else {
						xingbie_id = xingbie_shuzu[which];
						xingbie.setText(xingbie_shuzu[which] + "∨");
					}

					init_xuesheng();
				}
			});
			builder3.show();
			break;

		}

	}

	/**
	 * Ends whichever gesture is active and shows today's date as the last refresh time.
	 */
	private void onLoad() {
		System.out.println("===============dsgj====");
		mlistview.setRefreshTime(getDate());
		mlistview.stopRefresh();
		mlistview.stopLoadMore();
	}

	/**
	 * 获取系统时间
	 */

	private String getDate() {
		// Formats the current date as year-month-day and also keeps it in dateString.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		dateString = sDateFormat.format(new java.util.Date());
		return dateString;
	}

	/**
	 * Encodes query values as UTF-8, so a space becomes "+". Java always supports UTF-8, so the
	 * checked exception is only rethrown unchecked.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * True until the first successful student page attaches the adapter to the list.
	 */
	boolean aaa = true;
	/**
	 * Increased on every student request; a response whose token differs is ignored.
	 */
	int xuesheng_req = 0;
}
