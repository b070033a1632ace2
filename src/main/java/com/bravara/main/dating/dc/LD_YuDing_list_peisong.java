/*
 * Shows the current user's delivery orders in a pull-to-refresh list and opens an order's details
 * when a row is tapped. On every resume the request URL is rebuilt from the stored MID, and a
 * worker thread fetches the JSON into result, then signals myHandler. On the main thread,
 * myHandler runs runnable1 to replace the rows or runnable2 to append a page. The shared list
 * field is the adapter's data and also the paging cursor, because load-more sends the dcTime of
 * its last row.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LD_YuDing_list_peisong 为配送订单列表的界面 <br/>
 * 用于查看当前用户的订餐列表
 */
public class LD_YuDing_list_peisong extends Activity implements XListView.IXListViewListener {
	private ImageView btnBack;// 返回按钮
	private XListView mOrderListView;// 自定义的listView
	private OrderListAdapter mOrderListAdapter;// listView的适配器
	/**
	 * Built in initData with a trailing slash, so a date segment and "/all" can be appended
	 * directly.
	 */
	private String GET_USER_ORDER_URL;// 从服务器获取订餐列表信息的url
	private String dateString;
	private FlippingLoadingDialog fld;
	TextView one,two,three,four;
	private ArrayList<dingcanzhuanyong> shanmian = new ArrayList<dingcanzhuanyong>();

	private TextView wode_dingcan_list_none;
	/**
	 * Backing list of every adapter built here: runnable1 replaces its contents, runnable2 appends
	 * to it, and getDateInfor_more reads its last element.
	 */
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> order;
	/**
	 * Raw response written by the worker threads and read later by runnable1 or runnable2 on the
	 * main thread.
	 */
	private String result;
	/**
	 * Overwritten for each row drawn in getView, so it only holds the total of the last row drawn.
	 */
	Double zongjijiage;
	boolean initialized = false;
	private SharedPreferences sp; // 存储MID
	String MID;// 用户ID
	private DisplayImageOptions options;
	/**
	 * Set to "3" in onCreate, but both request URLs end in "/all", so this value shows up only in
	 * log output.
	 */
	String BookState;// 审核状态
	private String yuming;
	/**
	 * The "TYPE" extra, which may be null; the value "PAY" changes where the back button goes.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wode_dingcan_list);
		BookState ="3";
		type = getIntent().getStringExtra("TYPE");
		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		// An empty string when no MID is stored, which leaves an empty path segment in the request
		// URL.
		MID = sp.getString("MID", "");
		
		findViewById();

		addListener();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloading on every resume means the list is fetched again when the user comes back from
		// the details screen.
		initData();
	}

	private void findViewById() {
		one = (TextView) findViewById(R.id.one);
		two = (TextView) findViewById(R.id.two);
		three = (TextView) findViewById(R.id.three);
		four = (TextView) findViewById(R.id.four);
		
		mOrderListView = (XListView) findViewById(R.id.wode_dingcan_list_listview);
		btnBack = (ImageView) findViewById(R.id.wode_dingcan_list_back);
		wode_dingcan_list_none = (TextView) findViewById(R.id.wode_dingcan_list_none);
	}

	/**
	 * Must run before any row is drawn, because getView passes the options built here to the image
	 * loader.
	 */
	private void initData() {
		initialized = true;
		options = new DisplayImageOptions.Builder()//
				.showImageOnLoading(R.drawable.p3)//
				.showImageOnFail(R.drawable.p3)//
				.showImageForEmptyUri(R.drawable.p3)//
				.cacheInMemory(true)//
				.cacheOnDisk(true)//
				.bitmapConfig(Bitmap.Config.RGB_565)//
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置显示大小
				.considerExifParams(true)//
				.build();
		// Enables the footer pull, which makes XListView call onLoadMore.
		mOrderListView.setPullLoadEnable(true);
		mOrderListView.setHeaderDividersEnabled(false);
		mOrderListView.setFooterDividersEnabled(false);
		GET_USER_ORDER_URL = "http://campus-services.example/cyfw/cyfwWcf/GetMyPsBookInfo/" + MID+"/";// 获取我的所有订餐列表
		getDateInfor();// 1.先去获取最新的订单列表

	}

	private void addListener() {
		mOrderListView.setXListViewListener(this);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// FIRSTTIME in the "DC" preferences is cleared before leaving, whichever way the
				// screen is left.
				SharedPreferences sp = getSharedPreferences("DC", 0);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("FIRSTTIME", "");
				editor.commit();
				// When opened from payment, goes to YDHQ_Main with CLEAR_TOP, which removes
				// activities above an existing instance in the task instead of just finishing this
				// screen.
				if(type!=null&&type.equals("PAY")){//从支付界面进来的
					Intent it=new Intent(LD_YuDing_list_peisong.this, YDHQ_Main.class);
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(it);
				}else{
					LD_YuDing_list_peisong.this.finish();
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		getDateInfor();// 从服务器端获取最新数据
	}

	@Override
	public void onLoadMore() {
		getDateInfor_more();// 从服务器端获取更多数据
	}

	/**
	 * Turns each JSON object into a flat map from key to string value, in array order.
	 */
	private ArrayList<HashMap<String, String>> analyzeOrderListJsonArray(JSONArray jsonArray) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		try {
			Log.i("jsonArray", jsonArray.toString());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				HashMap<String, String> temp = new HashMap<String, String>();
				Iterator iterator = jsonObject.keys();
				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					// toString flattens every value: nested objects or arrays become their JSON
					// text, and JSON null becomes the string "null".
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
	 * View holder stored as the row view's tag, so child views are looked up only once per
	 * inflated row.
	 */
	class Order {
		LinearLayout wodedingcanlist;
		TextView order_date;
		TextView order_state;
		TextView order_restaurant_name;
		TextView order_count;
		TextView order_price;
		ImageView order_restaurant_pic;
		TextView order_xiaoqu_name;// 用户地址
		TextView order_type;
		TextView order_new;
		TextView order_time;
		TextView order_grogress;// 配送进度
	}

	private class OrderListAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<HashMap<String, String>> mOrderData;

		public OrderListAdapter(Context context, ArrayList<HashMap<String, String>> data) {
			this.mContext = context;
			this.mOrderData = data;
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
			Order mOrder = new Order();
			// Only freshly inflated rows do findViewById; recycled rows take the holder from their
			// tag.
			if (null == convertView) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.order_list_item, null);
				mOrder.wodedingcanlist = (LinearLayout) convertView.findViewById(R.id.wodedingcanlist);
				mOrder.order_date = (TextView) convertView.findViewById(R.id.my_order_date);
				mOrder.order_state = (TextView) convertView.findViewById(R.id.my_order_state);
				mOrder.order_restaurant_name = (TextView) convertView.findViewById(R.id.order_restaurant_name);
				mOrder.order_count = (TextView) convertView.findViewById(R.id.order_count);
				mOrder.order_price = (TextView) convertView.findViewById(R.id.order_price);
				mOrder.order_restaurant_pic = (ImageView) convertView.findViewById(R.id.order_image);
				mOrder.order_xiaoqu_name = (TextView) convertView.findViewById(R.id.order_xiaoqu_name);
				mOrder.order_type = (TextView) convertView.findViewById(R.id.order_type);
				mOrder.order_new = (TextView) convertView.findViewById(R.id.order_new);
				mOrder.order_grogress = (TextView) convertView.findViewById(R.id.my_order_grogress);
				System.out.println("=================电话============="+mOrderData.get(position).get("UserTel"));

				convertView.setTag(mOrder);
			} else {
				mOrder = (Order) convertView.getTag();
			}

			mOrder.order_date.setText(mOrderData.get(position).get("dcTime").toString()); // dcTime为服务器上获取的字符串
			mOrder.order_restaurant_name.setText(mOrderData.get(position).get("CtName").toString());
			mOrder.order_count.setText("" + mOrderData.get(position).get("dcNum").toString());
			// Both values must be numeric strings: a missing key or non-numeric text throws inside
			// parseDouble, and getView does not catch it.
			zongjijiage = PublicUtils.sum(Double.parseDouble(mOrderData.get(position).get("Amount")), Double.parseDouble(mOrderData.get(position).get("psf")));

			mOrder.order_price.setText(zongjijiage + "");
			// Only the exact value "2" shows 自助; every other value shows 订餐.
			if(mOrderData.get(position).get("BookType").equals("2")){
				mOrder.order_type.setText("自助");
			}else{
				mOrder.order_type.setText("订餐");
			}

			// return_code and UserType must be integer strings, or Integer.valueOf throws.
			int payCode = Integer.valueOf(mOrderData.get(position).get("return_code"));// 支付的code码
			int userType = Integer.valueOf(mOrderData.get(position).get("UserType"));// 师门用户

			// States 0 and 5 both show dc_state_5. A value outside 0–6 matches no case, so a
			// recycled row keeps the state text and progress visibility it had before.
			switch (Integer.valueOf(mOrderData.get(position).get("BookState").toString())) {
			case 0:
				mOrder.order_state.setText(getResources().getString(R.string.dc_state_5));// 注销
				mOrder.order_grogress.setVisibility(View.GONE);
				break;
			case 1:
				// For example, UserType 2 with return_code 0 shows dc_state_8, and UserType 2 with
				// return_code 1 shows dc_state_1.
				if (userType == 2 && payCode != 1) {
					mOrder.order_state.setText(getResources().getString(R.string.dc_state_8));// 师门用户并且支付失败
				} else {
					mOrder.order_state.setText(getResources().getString(R.string.dc_state_1));// 待审核
				}
				mOrder.order_grogress.setVisibility(View.GONE);
				break;
			case 2:
				// A pickup address of exactly 餐厅自取 shows 待取餐 instead of dc_state_2.
				if(mOrderData.get(position).get("UserAddress").equals("餐厅自取")){
					mOrder.order_state.setText("待取餐");
				}else{
					mOrder.order_state.setText(getResources().getString(R.string.dc_state_2));// 已审核,该为配送中了
				}
				mOrder.order_grogress.setVisibility(View.GONE);
				break;
			case 3:
				mOrder.order_state.setText(getResources().getString(R.string.dc_state_3));// 过期
				mOrder.order_grogress.setVisibility(View.GONE);
				break;
			case 4:
				mOrder.order_state.setText(getResources().getString(R.string.dc_state_6));// 退单
				mOrder.order_grogress.setVisibility(View.GONE);
				break;
			case 5:
				mOrder.order_state.setText(getResources().getString(R.string.dc_state_5));// 注销
				mOrder.order_grogress.setVisibility(View.GONE);
				break;
			case 6:
				mOrder.order_state.setText(getResources().getString(R.string.dc_state_7));// 拒单
				mOrder.order_grogress.setVisibility(View.GONE);
				break;
			}
			mOrder.order_xiaoqu_name.setText(mOrderData.get(position).get("UserAddress").toString());// 用户地址
			// CtPic is a path appended to the host; the p3 drawable is shown while the image
			// loads, when it fails, or when the URI is empty.
			ImageLoader.getInstance().displayImage("http://campus-services.example"+mOrderData.get(position).get("CtPic").toString(), mOrder.order_restaurant_pic, options);

			// Final copy of the position so the click listener reads the row it was bound for.
			final int p = position;
			mOrder.wodedingcanlist.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Double.valueOf(Double.parseDouble(mOrderData.get(p).get("Amount")) + Double.parseDouble(mOrderData.get(p).get("psf")));// 加上配送费用
					// The details screen gets only the order ID and an empty flag.
					Intent i = new Intent(LD_YuDing_list_peisong.this, LD_YuDing_Infor.class);// 订餐信息
					Bundle bundle = new Bundle();
					bundle.putString("InfoID", mOrderData.get(p).get("ID").toString());
					i.putExtras(bundle);
					i.putExtra("flag", "");
					startActivity(i);
				}
			});
			return convertView;
		}

	}

	/**
	 * Created while the activity is constructed, so it is bound to the main looper and the
	 * runnables touch views on the UI thread.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj.equals("done1")) {
				// Closes the dialog opened by getDateInfor before the list is rebuilt.
				Loading.dismiss();
				myHandler.post(runnable1);
			}
			if (msg.obj.equals("done2")) {
				myHandler.post(runnable2);
			}
		}
	};
	Runnable runnable1 = new Runnable() {

		@Override
		public void run() {
			try {
				// A fresh adapter is made over the same list object on each refresh, so later
				// changes to list only need notifyDataSetChanged.
				mOrderListAdapter = new OrderListAdapter(LD_YuDing_list_peisong.this, list);
				mOrderListView.setAdapter(mOrderListAdapter);
				// An empty response clears the rows but leaves the "none" label's visibility
				// unchanged.
				if (result.length() > 0) {
					JSONArray j = new JSONArray(result);
					order = analyzeOrderListJsonArray(j);// 解析result，并将结果存入order
					// Clearing before adding makes a refresh replace the rows rather than
					// duplicate them.
					list.clear();
					mOrderListAdapter.notifyDataSetChanged();
					if (order.size() == 0) {// 没有获取到新的数据
						wode_dingcan_list_none.setVisibility(View.VISIBLE);// 没有数据，提示：无数据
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
				// Ends the header and footer animations and stamps the current time as the refresh
				// time.
				onLoad();// 停止刷新动作，更新刷新日期
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	Runnable runnable2 = new Runnable() {

		@Override
		public void run() {

			try {
				// An empty response appends nothing; it only stops the animations and closes the
				// dialog.
				if (result.equals("")) {
					onLoad();// 两个停止刷新动作，并更新刷新时间
					fld.dismiss();
				} else {// result！="",有新的数据
					JSONArray jsonArray = new JSONArray(result);
					order = analyzeOrderListJsonArray(jsonArray);
					// A page with no rows shows 暂无更多 and leaves the existing rows as they are.
					if (order.size() == 0) {// 没有获取到新的数据
						Toast.makeText(LD_YuDing_list_peisong.this, "暂无更多", Toast.LENGTH_SHORT).show();
					} else {
						list.addAll(order);
						mOrderListAdapter.notifyDataSetChanged();
					}
					onLoad();// 两个停止刷新动作，并更新刷新时间
					fld.dismiss();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	};

	/**
	 * 获取网络数据，并更新UI
	 */
	private void getDateInfor() {
		// Shows the loading dialog, which the handler closes when "done1" arrives.
		Loading.getdialog(LD_YuDing_list_peisong.this);

		new Thread(new Runnable() {
			@Override
			public void run() {
				// The fixed tag time has no spaces or colons, so both replacements leave it
				// unchanged; the request becomes base URL + MID + "/" + tag + "/all".
				String tageTime = "9999-12-02";// 自定义的时间
				String temp = tageTime.replaceAll(" ","T");
				temp = temp.replaceAll(":","H");
				System.out.println("===========链接======" + GET_USER_ORDER_URL + temp + "/" + BookState);
				// Blocking network call, which is why it runs on this worker thread rather than
				// the UI thread.
				result = HttpUtil.sendGet(GET_USER_ORDER_URL + temp + "/all");
				System.out.println("=========看里面=====");
				Message msg = new Message();
				msg.obj = "done1";
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 加载更多订单信息 <br/>
	 * 说明：加载完更多订单之后，更新UI
	 */
	private void getDateInfor_more() {
		// runnable2 closes this dialog once the "done2" message is handled.
		fld = new FlippingLoadingDialog(LD_YuDing_list_peisong.this, "订单加载中，请稍后...");
		fld.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// With no rows there is no cursor, so no request is sent, but "done2" is still
				// posted and runnable2 runs.
				if (list.size() == 0) {
					Looper.prepare();
					Toast.makeText(LD_YuDing_list_peisong.this, "暂无更多", Toast.LENGTH_SHORT);
				} else {// 以最后一条订单的dcTime作为分页参数
					// The first space becomes "T", every colon becomes "H", and any other spaces
					// are dropped, so a dcTime shaped yyyy-MM-dd HH:mm:ss becomes
					// yyyy-MM-ddTHHHmmHss.
					String temp = list.get(list.size() - 1).get("dcTime").toString().replaceFirst(" ", "T").replaceAll(":", "H").replaceAll(" ", "");
					result = HttpUtil.sendGet(GET_USER_ORDER_URL + temp + "/all");// 获取更多
					System.out.println("+++++++++看下加载++++++++++" + GET_USER_ORDER_URL + temp + BookState);
				}
				Message msg = new Message();
				msg.obj = "done2";
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Runs after either kind of response and resets both the pull-down and pull-up states.
	 */
	private void onLoad() {
		mOrderListView.setRefreshTime(getDate());
		mOrderListView.stopRefresh();
		mOrderListView.stopLoadMore();
	}

	private String getDate() {
		// Formats the device's current local time in the pattern the refresh label shows.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateString = sDateFormat.format(new java.util.Date());
		return dateString;
	}

	/**
	 * True only when the stored string is exactly "true"; a missing key falls back to "false".
	 */
	private Boolean isLogin() {
		final SharedPreferences sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		return sp.getString("isLogin", "false").equals("true");
	}
	@Override
	public void onBackPressed() {
		// Always goes to YDHQ_Main with CLEAR_TOP, whatever TYPE is, instead of the default
		// finish, and does not clear FIRSTTIME the way the back button does.
		Intent it=new Intent(LD_YuDing_list_peisong.this, YDHQ_Main.class);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(it);
	}
}
