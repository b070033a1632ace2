/*
 * Shows the signed-in user's meal orders in a pull-to-refresh list filtered by a selected state,
 * and lets the user open an order or delete it with a long press. Each fetch calls
 * HttpUtil.sendGet on a new thread and sends the body, tagged with the state it was requested for,
 * to myHandler. On the main thread myHandler drops replies whose state no longer matches BookState
 * and hands the rest to runnable1, which replaces the rows, or runnable2, which appends a page.
 * Both parse the JSON array into string maps kept in list, which OrderListAdapter reads directly.
 * initData must set GET_USER_ORDER_URL before any fetch, and paging starts from the dcTime of the
 * last row.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.bravara.main.YDHQ_Main;
import com.bravara.main.dating.dc.flippingloading.FlippingLoadingDialog;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.Loading;
import com.bravara.utils.PublicUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import library.view.XListView;
import library.view.XListView.IXListViewListener;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class LD_YuDing_list extends Activity implements IXListViewListener,OnClickListener {
	/** 订单列表的XListView */
	private XListView mOrderListView;
	/** 返回按钮 */
	private ImageView btnBack;
	private SharedPreferences sp;
	/**
	 * Current filter, sent as the last path segment: "all" by default, otherwise the value a tab
	 * sets in onClick. Each reply's captured state is compared with it to drop stale replies.
	 */
	String BookState;
	/**
	 * Read from the passwordFile preferences in onCreate, with an empty string when absent; it
	 * goes into the URL prefix as is.
	 */
	String MID; // 先得获取MID
	/** 网络请求URL的前半段 */
	private String GET_USER_ORDER_URL;
	/**
	 * Scratch value that every getView call overwrites with that row's total; it carries nothing
	 * between rows.
	 */
	Double zongjijiage;

	// -------------刷新------------------//
	private String dateString;

	// --------------刷新结束---------------//
	private DisplayImageOptions options;
	/**
	 * Recreated on every full load in runnable1 and bound to list, so appends in runnable2 need
	 * only notifyDataSetChanged.
	 */
	private OrderListAdapter mOrderListAdapter;
	/**
	 * Latest parsed reply; runnable1, runnable2 and runnable7 copy from it into list or into the
	 * labels.
	 */
	private ArrayList<HashMap<String, String>> order;

	private TextView mSlState0, mSlState1, mSlState2, mSlState3, mSlState4;
	private TextView wode_dingcan_list_none;
	private ArrayList<dingcanzhuanyong> shanmian = new ArrayList<dingcanzhuanyong>();
	/** 列表显示的数据 */
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * Created and shown only by getDateInfor_more; the done2 paths dismiss it.
	 */
	private FlippingLoadingDialog fld;

	private String type;
	/**
	 * Body of the latest reply, written on the main thread by myHandler just before the runnable
	 * that reads it.
	 */
	private String result;
	boolean aaa = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wode_dingcan_list);
		// Starts with the state the caller asks for (all states when none); the tabs change it.
		BookState = getIntent().getStringExtra("BookState");
		if (BookState == null) BookState = "all";
		// TYPE only decides where the back button leads; null is allowed.
		type = getIntent().getStringExtra("TYPE");
		// isLogin reads the same passwordFile preferences.
		sp = this.getSharedPreferences("passwordFile", MODE_PRIVATE);
		MID = sp.getString("MID", "");
		findViewById();
		addListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The last two tabs are crossed: tv_sl_state3 stands for "4" and tv_sl_state4 for "3", as
		// in onClick. The default "all" highlights no tab.
		if (BookState.equals("1")) {
			mSlState1.setBackgroundResource(R.drawable.sl_xian);
		} else if (BookState.equals("2")) {
			mSlState2.setBackgroundResource(R.drawable.sl_xian);
		} else if (BookState.equals("4")) {
			mSlState3.setBackgroundResource(R.drawable.sl_xian);
		} else if (BookState.equals("3")) {
			mSlState4.setBackgroundResource(R.drawable.sl_xian);
		} else if (BookState.equals("dzf")) {
			mSlState0.setBackgroundResource(R.drawable.sl_xian);
		}
		// Runs on every resume, so coming back from the detail screen reloads the first page.
		initData();
	}

	/** 实例化所有控件 */
	private void findViewById() {
		one = (TextView) findViewById(R.id.one);
		two = (TextView) findViewById(R.id.two);
		three = (TextView) findViewById(R.id.three);
		four = (TextView) findViewById(R.id.four);
		mSlState1 = (TextView) findViewById(R.id.tv_sl_state1);
		mSlState0 = (TextView) findViewById(R.id.tv_sl_state0);
		mSlState2 = (TextView) findViewById(R.id.tv_sl_state2);
		mSlState3 = (TextView) findViewById(R.id.tv_sl_state3);
		mSlState4 = (TextView) findViewById(R.id.tv_sl_state4);
		mSlState1.setOnClickListener(this);
		mSlState0.setOnClickListener(this);
		mSlState2.setOnClickListener(this);
		mSlState3.setOnClickListener(this);
		mSlState4.setOnClickListener(this);
		mOrderListView = (XListView) findViewById(R.id.wode_dingcan_list_listview);
		btnBack = (ImageView) findViewById(R.id.wode_dingcan_list_back);
		wode_dingcan_list_none = (TextView) findViewById(R.id.wode_dingcan_list_none);
	}

	/** 为UI控件加载数据 */
	private void initData() {
		aaa = true;
		// 首先获取订单的默认头像
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.p3)
				.showImageOnFail(R.drawable.p3)
				.showImageForEmptyUri(R.drawable.p3).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true).build();
		// Enables the footer whose pull calls onLoadMore.
		mOrderListView.setPullLoadEnable(true);
		mOrderListView.setHeaderDividersEnabled(false);
		mOrderListView.setFooterDividersEnabled(false);

		// 设置URL前半段
		GET_USER_ORDER_URL = "http://canteen.example/cyfw/cyfwWcf/GetMyBookInfo/"
				+ MID + "/";
		// The prefix ends with MID and a slash, so both fetch methods only append the start time,
		// a slash and the state.
		getDateInfor();
	}

	/** 为控件增加监听 */
	private void addListener() {
		// 设置ListView的监听
		mOrderListView.setXListViewListener(this);

		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Clears FIRSTTIME in the separate DC preferences before either branch below runs.
				SharedPreferences sp = getSharedPreferences("DC",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("FIRSTTIME", "");
				editor.commit();

				// When opened with TYPE "PAY", the button goes to YDHQ_Main with CLEAR_TOP,
				// dropping the activities above it, instead of just finishing.
				if ((type != null) && (type.equals("PAY"))) {
					Intent it = new Intent(LD_YuDing_list.this,
							YDHQ_Main.class);
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(it);
				} else {
					finish();
				}
			}
		});

	}

	@Override
	public void onRefresh() {
		getDateInfor();
	}

	@Override
	public void onLoadMore() {
		getDateInfor_more();
	}

	// 处理网络请求完成后的消息
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {

			// Messages are told apart by the tag string in msg.obj; the body and its requested
			// state travel in the Bundle.
			if (msg.obj.equals("done1")) {
				// The dialog that getDateInfor opened is closed for every done1 reply, including a
				// stale one that is then ignored.
				Loading.dismiss();
				// Example: tap tab "1", then tab "2". The "1" reply arrives with state "1" while
				// BookState is "2", so it is dropped and only the "2" reply fills the list.
				if (BookState.equals(msg.getData().getString("state"))) {
					result = msg.getData().getString("result");
					// Called directly, not posted, so the list changes during this handleMessage
					// call.
					runnable1.run();
				}

			} else if (msg.obj.equals("done2")) {
				System.out.println("+++++++++hand里面++++++++++");
				// For a stale page the footer spinner still stops and fld still closes, so the
				// load-more gesture always ends.
				result = msg.getData().getString("result");
				if (BookState.equals(msg.getData().getString("state"))) {
					runnable2.run();
				} else {
					onLoad();
					fld.dismiss();
				}

			} else if (msg.obj.equals("done7")) {
				// done7 and done8 are posted rather than run inline, so they run after this
				// message has been handled.
				myHandler.post(runnable7);

			} else if (msg.obj.equals("done8")) {
				myHandler.post(runnable8);

			}

		}
	};

	Runnable runnable7 = new Runnable() {

		@Override
		public void run() {
			try {
				// Sets the four labels from rows whose TimeID is "1" to "4"; a later row with the
				// same TimeID overwrites the text of an earlier one.
				if (result.length() > 0) {
					JSONArray jsonArray = new JSONArray(result);
					order = analyzeOrderListJsonArray(jsonArray);
					shanmian.clear();
					if (order.size() == 0) {
						Toast.makeText(LD_YuDing_list.this, "暂无数据", 0);
					} else {
						System.out.println("+++++++++我进来了++++++++++++++++++++++++"
								+ order.size());

						for (int i = 0; i < order.size(); i++) {
							if (order.get(i).get("TimeID").toString()
									.equals("1")) {
								one.setText(order.get(i).get("TimeName")
										.toString());
							}
							if (order.get(i).get("TimeID").toString()
									.equals("2")) {
								two.setText(order.get(i).get("TimeName")
										.toString());
							}
							if (order.get(i).get("TimeID").toString()
									.equals("3")) {
								three.setText(order.get(i).get("TimeName")
										.toString());
							}
							if (order.get(i).get("TimeID").toString()
									.equals("4")) {
								four.setText(order.get(i).get("TimeName")
										.toString());
							}

						}
					}
				} else {
					Toast.makeText(LD_YuDing_list.this, "暂无数据", 0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	TextView one;
	TextView two;
	TextView three;
	TextView four;

	/** 加载首部数据 */
	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			try {

				// A new adapter is set on every full load but shares the list object, so the
				// clearing and refilling of list below is what changes the rows.
				mOrderListAdapter = new OrderListAdapter(LD_YuDing_list.this,
						list);
				mOrderListView.setAdapter(mOrderListAdapter);

				// An empty body clears the rows but leaves wode_dingcan_list_none as it was.
				if (result.length() > 0) {
					JSONArray j = new JSONArray(result);
					order = analyzeOrderListJsonArray(j);
					// Reached only after new JSONArray succeeds; if it throws, the catch below
					// skips the rest, including onLoad.
					list.clear();
					mOrderListAdapter.notifyDataSetChanged();
					if (order.size() == 0) {
						wode_dingcan_list_none.setVisibility(View.VISIBLE);
					} else {
						list.addAll(order);
						mOrderListAdapter.notifyDataSetChanged();
						wode_dingcan_list_none.setVisibility(View.GONE);
					}

				} else {
					list.clear();
					mOrderListAdapter.notifyDataSetChanged();
					System.out.println("=======又进来吗？=============");
				}
				onLoad();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	Runnable runnable8 = new Runnable() {

		@Override
		public void run() {


		}
	};

	/** 加载尾部数据 */
	Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			try {
				// An empty body, which includes the no-request case in getDateInfor_more, only
				// ends the footer load and closes fld.
				if (result.equals("")) {
					System.out.println("+++++++++result++++++++++" + result);

					onLoad();
					fld.dismiss();

				} else {
					System.out.println("+++++++++result++++++++++" + result);
					JSONArray jsonArray = new JSONArray(result);

					order = analyzeOrderListJsonArray(jsonArray);
					System.out.println("+++++++++order.size()++++++++++"
							+ order.size());
					// An empty page means nothing more to add; otherwise the rows go after the
					// existing ones.
					if (order.size() == 0) {
						Toast.makeText(LD_YuDing_list.this, "暂无更多", 0).show();
					} else {
						list.addAll(order);
						mOrderListAdapter.notifyDataSetChanged();
					}
					onLoad();
					fld.dismiss();

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Flattens each object in the array into a map of key to value.toString(), so numbers,
	 * booleans and nested JSON all arrive as text, and JSON null arrives as "null". A
	 * JSONException stops the loop and returns the rows parsed so far; an empty array gives an
	 * empty list.
	 */
	private ArrayList<HashMap<String, String>> analyzeOrderListJsonArray(
			JSONArray jsonArray) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> temp;

		try {
			Log.i("jsonArray", jsonArray.toString());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				temp = new HashMap<String, String>();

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

	/** 提示已付款未完成的订单不能删除 */
	private void dialog1() {
		// Shown by the long-press handler for rows that fail its deletion test; it only informs
		// and changes nothing.
		AlertDialog.Builder builder = new Builder(LD_YuDing_list.this);

		builder.setMessage("不能删除已付款没有完成的单子");
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	};

	/**
	 * Asks for confirmation, then POSTs to the delete endpoint with the row's ID in the path. The
	 * URL is fixed when the dialog opens, so the request targets the pressed row even if list
	 * changes while the dialog is up. Success needs HTTP 200 and a body containing "ok", after
	 * which getDateInfor reloads the current state from the first page; any other result shows a
	 * failure toast.
	 */
	private void dialog(int p) {
		final String url_delete = "http://canteen.example/cyfw/cyfwWcf/DelCyBookInfo/"
				+ list.get(p).get("ID").toString();

		AlertDialog.Builder builder = new Builder(LD_YuDing_list.this);

		builder.setMessage("你确定要删除此单？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				final AsyncHttpClient client = new AsyncHttpClient();
				client.post(url_delete, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {


						if (200 == statusCode) {

							if (new String(responseBody).contains("ok")) {
								getDateInfor();
							} else {
								Toast.makeText(LD_YuDing_list.this, "删除失败",
										Toast.LENGTH_SHORT).show();
							}

						} else {
							Toast.makeText(LD_YuDing_list.this, "删除失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(LD_YuDing_list.this, "删除失败",
								Toast.LENGTH_SHORT).show();
					}
				});

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();

	};

	/** 订单列表项的控件 */
	class Order {
		/**
		 * Row view holder, stored as the row's tag so that recycled rows skip findViewById.
		 */
		LinearLayout wodedingcanlist;
		TextView order_date, order_state, order_restaurant_name, order_count,
				order_xiaoqu_name;
		TextView order_new, order_price, order_type,order_grogress,order_time;
		ImageView order_restaurant_pic;
	}

	/** 该线程用来请求服务器数据 */
	private void getDateInfor() {
		// Opens the shared loading dialog, which done1 closes. The state is captured before the
		// thread starts, so the reply carries the filter that was in effect when the request was
		// made.
		Loading.getdialog(this);
		final String state = BookState;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 以固定的远期日期作为查询起点
				String temp = "9999-12-02".replaceAll(" ", "T").replaceAll(":", "H");
				System.out.println("===========链接======"+GET_USER_ORDER_URL + temp
						+ "/" + BookState);
				// The path is the prefix (which already ends with MID and "/"), then the start
				// time, then the selected state.
				String res = HttpUtil.sendGet(GET_USER_ORDER_URL + temp
						+ "/" + state);
				System.out.println("=========看里面=====");
				// The Message and Bundle carry the body to the main thread through myHandler,
				// because views may only be changed there.
				Message msg = new Message();
				msg.obj = "done1";
				Bundle data = new Bundle();
				data.putString("result", res);
				data.putString("state", state);
				msg.setData(data);
				myHandler.sendMessage(msg);

			}
		}).start();

	}

	/** 该线程用来请求服务器数据 */
	private void getDateInfor_more() {
		// A new fld is made for every load-more; done2 dismisses whichever instance is current.
		fld = new FlippingLoadingDialog(LD_YuDing_list.this, "订单加载中，请稍后...");
		fld.show();
		final String state = BookState;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 以列表最后一条订单的时间作为查询起点
				String res = "";
				// With no rows there is no last dcTime to page from, so no request is sent and res
				// stays empty. Looper.prepare gives this worker thread the Looper that
				// Toast.makeText needs.
				if (list.size() == 0) {

					Looper.prepare();
					Toast.makeText(LD_YuDing_list.this, "暂无更多", 0);

				} else {
					// dcTime is rewritten for the path: the first space becomes T, every colon
					// becomes H, and any remaining spaces are dropped. Text in the form yyyy-MM-dd
					// HH:mm:ss therefore becomes yyyy-MM-ddTHHHmmHss.
					String temp = list.get(list.size() - 1).get("dcTime")
							.toString().replaceFirst(" ", "T")
							.replaceAll(":", "H").replaceAll(" ", "");
					res = HttpUtil.sendGet(GET_USER_ORDER_URL + temp + "/"
							+ state);
					System.out.println("+++++++++看下加载++++++++++"
							+ GET_USER_ORDER_URL + temp + BookState);
				}

				Message msg = new Message();
				msg.obj = "done2";
				Bundle data = new Bundle();
				data.putString("result", res);
				data.putString("state", state);
				msg.setData(data);
				myHandler.sendMessage(msg);

			}
		}).start();

	}

	/** 订单列表的适配器 */
	private class OrderListAdapter extends BaseAdapter {

		/**
		 * Same ArrayList object as the activity's list, not a copy, so changes made there show
		 * after notifyDataSetChanged.
		 */
		private ArrayList<HashMap<String, String>> mOrderData;
		private Context mContext;

		public OrderListAdapter(Context context,
				ArrayList<HashMap<String, String>> data) {
			mContext = context;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final int p = position;
			// A new holder is made on every call, but it is replaced by the cached tag when
			// convertView is recycled.
			Order mOrder = new Order();
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.order_list_item, null);
				mOrder.wodedingcanlist = (LinearLayout) convertView
						.findViewById(R.id.wodedingcanlist);
				mOrder.order_date = (TextView) convertView
						.findViewById(R.id.my_order_date);
				mOrder.order_state = (TextView) convertView
						.findViewById(R.id.my_order_state);
				mOrder.order_restaurant_name = (TextView) convertView
						.findViewById(R.id.order_restaurant_name);// 订餐店铺名字
				mOrder.order_count = (TextView) convertView
						.findViewById(R.id.order_count);
				mOrder.order_price = (TextView) convertView
						.findViewById(R.id.order_price);
				mOrder.order_restaurant_pic = (ImageView) convertView
						.findViewById(R.id.order_image);
				mOrder.order_xiaoqu_name = (TextView) convertView
						.findViewById(R.id.order_xiaoqu_name);
				mOrder.order_type = (TextView) convertView
						.findViewById(R.id.order_type);
				mOrder.order_new= (TextView) convertView
						.findViewById(R.id.order_new);
				mOrder.order_grogress= (TextView) convertView
						.findViewById(R.id.my_order_grogress);
				
				
				
				System.out.println("=================电话============="+mOrderData
						.get(position).get("UserTel"));
				convertView.setTag(mOrder);

			} else {
				mOrder = (Order) convertView.getTag();
			}
			// Each key read below must exist in the row; a missing one throws NullPointerException
			// from toString, equals or parseDouble.
			mOrder.order_date.setText(mOrderData.get(position).get("dcTime")
					.toString());
			mOrder.order_restaurant_name.setText(mOrderData.get(position)
					.get("CtName").toString());
			mOrder.order_count
					.setText("" + mOrderData.get(position).get("dcNum")
							.toString());
			// The row total is Amount plus psf via PublicUtils.sum; both must parse as doubles,
			// e.g. "12.5" and "3" become the arguments 12.5 and 3.0.
			zongjijiage = PublicUtils.sum(
					Double.parseDouble(mOrderData.get(position).get("Amount")),
					Double.parseDouble(mOrderData.get(position).get("psf")));
			mOrder.order_price.setText("" + zongjijiage);
			// BookType "2" gets the first label and any other value gets the second.
			if (mOrderData.get(position).get("BookType").equals("2")) {
				mOrder.order_type.setText("自助");
			} else {
				mOrder.order_type.setText("订餐");
			}


			// Integer.valueOf throws NumberFormatException for a missing or non-numeric
			// return_code or UserType, which fails the whole row.
			final int payCode = Integer.valueOf(mOrderData.get(position).get("return_code"));
			final int userType = Integer.valueOf(mOrderData.get(position).get("UserType"));
			// States 0 and 5 share the dc_state_5 text. A value outside 0–6 matches no case, so a
			// recycled row keeps its previous state text.
			switch (Integer.valueOf(mOrderData.get(position).get("BookState")
					.toString())) {
				case 0:
					mOrder.order_state.setText(getResources().getString(
							R.string.dc_state_5));
					mOrder.order_grogress.setVisibility(View.GONE);
					break;
				case 1:

					// For state 1, UserType 2 with a return_code other than 1 picks dc_state_8.
					// For example, UserType 2 with code 0 gives dc_state_8, while UserType 1 gives
					// dc_state_1 whatever the code.
					if(userType==2 && payCode!=1){
						mOrder.order_state.setText(getResources().getString(
								R.string.dc_state_8));
					}else{
						mOrder.order_state.setText(getResources().getString(
								R.string.dc_state_1));
					}   

					mOrder.order_grogress.setVisibility(View.GONE);
					break;
				case 2:
					// For state 2, an address equal to the pickup literal shows that fixed text
					// instead of dc_state_2.
					if(mOrderData.get(position).get("UserAddress").equals("餐厅自取")){
						mOrder.order_state.setText("待取餐");
						
					}else{
						mOrder.order_state.setText(getResources().getString(
								R.string.dc_state_2));
					}
				
					mOrder.order_grogress.setVisibility(View.GONE);
					break;
				case 3:
					mOrder.order_state.setText(getResources().getString(
							R.string.dc_state_3));
					mOrder.order_grogress.setVisibility(View.GONE);
					break;
				case 4:
					mOrder.order_state.setText(getResources().getString(
							R.string.dc_state_6));
					mOrder.order_grogress.setVisibility(View.GONE);
					break;
				case 5:
					mOrder.order_state.setText(getResources().getString(
							R.string.dc_state_5));
					mOrder.order_grogress.setVisibility(View.GONE);
					break;
				case 6:   
					mOrder.order_state.setText(getResources().getString(
							R.string.dc_state_7));
					mOrder.order_grogress.setVisibility(View.GONE);
					break;

			}

			mOrder.order_xiaoqu_name.setText(mOrderData.get(position)
					.get("UserAddress").toString());
			// 获取店铺图片
			ImageLoader.getInstance().displayImage(
					"http://canteen.example"
							+ mOrderData.get(position).get("CtPic").toString(),
					mOrder.order_restaurant_pic, options);

			// Listeners are set again on every bind, so a recycled row acts on its current
			// position p.
			mOrder.wodedingcanlist.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String sum = mOrderData.get(p).get("Amount");
					Double aa = Double.parseDouble(sum);
					String sum1 = mOrderData.get(p).get("psf");
					Double bb = Double.parseDouble(sum1);
					Double cc = aa + bb;
					Intent i = new Intent(LD_YuDing_list.this,
							LD_YuDing_Infor.class);
					// The detail screen gets the order ID, an empty flag and the row's chzf value.
					Bundle bundle = new Bundle();
					bundle.putString("InfoID", mOrderData.get(p).get("ID")
							.toString());
					i.putExtras(bundle);
					i.putExtra("flag", "");
					i.putExtra("chzf", mOrderData.get(p).get("chzf").toString());
					startActivity(i);
				}

			});
			mOrder.wodedingcanlist
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							final int payCode = Integer.valueOf(mOrderData.get(p).get("return_code"));
							final int userType = Integer.valueOf(mOrderData.get(p).get("UserType"));

							// Deletion is offered for states 4, 5 and 0, and in any state for
							// UserType 2 with a return_code other than 1. Every other row gets
							// dialog1.
							if (mOrderData.get(p).get("BookState").toString()
									.equals("4")
									|| mOrderData.get(p).get("BookState")
											.toString().equals("5")
									|| mOrderData.get(p).get("BookState")
									.toString().equals("0")) {
								dialog(p);
							} else if ((userType == 2) && payCode != 1) {
								dialog(p);
							} else {
								dialog1();
							}

							// Returning true consumes the long press, so the click listener does
							// not also fire.
							return true;
						}
					});

			return convertView;
		}
	}

	/**
	 * Stamps the current time on the header and stops both pull indicators, whichever gesture
	 * started the load.
	 */
	private void onLoad() {
		System.out.println("+++++++++去掉刷新+++++++++");
		mOrderListView.setRefreshTime(getDate()); // 标记刷新时间
		mOrderListView.stopRefresh();
		mOrderListView.stopLoadMore();
	}

	/**
	 * Formats the current time as yyyy-MM-dd HH:mm:ss and also keeps it in dateString.
	 */
	private String getDate() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		dateString = sDateFormat.format(new Date());
		return dateString;
	}

	/** 检查SP中存储的登录状态值 */
	private Boolean isLogin() {
		// True only when the stored isLogin string is exactly "true"; a missing key counts as
		// "false".
		return getSharedPreferences("passwordFile", MODE_PRIVATE).getString(
				"isLogin", "false").equals("true");
	}

	/**
	 * Each tab sets BookState, starts a full reload, then highlights itself and turns the other
	 * four white; the reply is matched against the new BookState.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.tv_sl_state1:
				BookState = "1";
				getDateInfor();

				mSlState1.setBackgroundResource(R.drawable.sl_xian);
				mSlState2.setBackgroundColor(Color.WHITE);
				mSlState0.setBackgroundColor(Color.WHITE);
				mSlState3.setBackgroundColor(Color.WHITE);
				mSlState4.setBackgroundColor(Color.WHITE);

				break;
			case R.id.tv_sl_state2:
				BookState = "2";
				getDateInfor();
				mSlState0.setBackgroundColor(Color.WHITE);
				mSlState2.setBackgroundResource(R.drawable.sl_xian);
				mSlState1.setBackgroundColor(Color.WHITE);
				mSlState3.setBackgroundColor(Color.WHITE);
				mSlState4.setBackgroundColor(Color.WHITE);

				break;
			// tv_sl_state4 stands for "3" and tv_sl_state3 for "4", the same crossing that
			// onResume uses.
			case R.id.tv_sl_state4:
				BookState = "3";
				getDateInfor();
				mSlState0.setBackgroundColor(Color.WHITE);
				mSlState4.setBackgroundResource(R.drawable.sl_xian);
				mSlState1.setBackgroundColor(Color.WHITE);
				mSlState2.setBackgroundColor(Color.WHITE);
				mSlState3.setBackgroundColor(Color.WHITE);

				break;
			case R.id.tv_sl_state3:
				BookState = "4";
				getDateInfor();
				mSlState0.setBackgroundColor(Color.WHITE);
				mSlState3.setBackgroundResource(R.drawable.sl_xian);
				mSlState1.setBackgroundColor(Color.WHITE);
				mSlState2.setBackgroundColor(Color.WHITE);
				mSlState4.setBackgroundColor(Color.WHITE);

				break;

			case R.id.tv_sl_state0:
				// The first tab uses the text value "dzf" rather than a number.
				BookState = "dzf";
				getDateInfor();
				mSlState1.setBackgroundColor(Color.WHITE);
				mSlState0.setBackgroundResource(R.drawable.sl_xian);
				mSlState2.setBackgroundColor(Color.WHITE);
				mSlState3.setBackgroundColor(Color.WHITE);
				mSlState4.setBackgroundColor(Color.WHITE);

				break;

			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// System back always goes to YDHQ_Main with CLEAR_TOP whatever TYPE was, and unlike the
		// back button it leaves the DC FIRSTTIME preference untouched.
		Intent it = new Intent(LD_YuDing_list.this,
				YDHQ_Main.class);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(it);
	}

}
