/*
 * Shows a paged list of repair orders, filtered by a status tab and sorted by a remembered key,
 * with a badge count for each status. Requests go out through BusCenter tagged GET_REPAIR or
 * GET_list and come back to successHandle. successHandle hands them through myHandler to runnables
 * that change the views on the main thread. Pull-up paging instead runs its own GET on a separate
 * thread and ends in runnable2. The fields state, sort, page and url are shared by all loaders, so
 * every tab or sort change resets page to 1 before reloading. Opening a row starts the detail
 * screen with request code 10, and returning from it reloads the first page.
 */
package com.bravara.main.pingtai.wxfw.wxsl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.main.pingtai.dsfw.BaseActivity;
import com.bravara.main.pingtai.dsfw.net.BusCenter;
import com.bravara.main.pingtai.wxfw.WXFW_Detail;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.view.XListView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 维修受理
 */

public class PT_WXFW_WXSL extends BaseActivity implements
		XListView.IXListViewListener {

	/**
	 * The tv_* labels act as the five status filters, while the pingtai_wxsl_* views are badges
	 * that runnable7 fills with the counts.
	 */
	private TextView tv_all, tv_dxy, tv_dpg, tv_yzt, tv_ygb,
			pingtai_wxsl_count, pingtai_wxsl_daixiangying,pingtai_wxsl_daipaigong,pingtai_wxsl_yizanting,pingtai_wxsl_yiguanbi;
	private ImageView iv_back, iv_set;

	/**
	 * Pull-to-refresh list with this activity as its listener, so pull-down calls onRefresh and
	 * pull-up calls onLoadMore.
	 */
	private XListView listview;
	/**
	 * setupView shows loading1 and hides the list, and runnable1 later shows either the list or
	 * none_data.
	 */
	private LinearLayout none_data, loading1;;
	private String yuming;
	/**
	 * Used only for load-more requests, built as yuming + url_basic + state + "/" + userID + "/";
	 * each tab rebuilds it after changing state, and repairedlist_more appends page and sort.
	 */
	private String url;
	/**
	 * Sort key sent with every list request; repairedlist and getSortData treat anything other
	 * than sj, ly or xm as sj.
	 */
	private String sort;
	/**
	 * Read from the MID preference in onCreate, which Android runs before onResume, so the count
	 * request there already has it; an absent preference gives the empty string.
	 */
	private String userID;
	private String url_basic = "/rspwcf/RspService/mgrepairedlist/";// 然后再把 鉴权id
																	// 拼上
	private int page = 1;// 页码
	/**
	 * Rows bound to the adapter: runnable1 replaces its content with a fresh page, and runnable2
	 * appends to it.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();// 维修受理列表内容

	/**
	 * Last parsed page, written by successHandle or the load-more thread and read by runnable1 or
	 * runnable2; it is set to an empty list when parsing fails.
	 */
	private List<Map<String, String>> list_more = new ArrayList<Map<String, String>>();// 维修受理列表内容--上拉加载更多
	private AdapterWXFW_ShouLi adapter;
	/**
	 * Id of the most recently tapped row, passed on to the detail screen.
	 */
	private String InfoID;// 任务单号
	private PopupWindow popupWindow;
	private SharedPreferences sp;

	/**
	 * Tags given to ResultHandler so successHandle can tell the counts reply (GET_REPAIR) from a
	 * list reply (GET_list).
	 */
	private static final int GET_REPAIR = 101;
	private static final int GET_list = 102;
	
	/**
	 * Counts are kept as the raw strings from the qb, dxy, dpg, yzt and ygb keys; runnable7 reads
	 * each with Integer.parseInt, which expects a decimal integer string.
	 */
	String quanbu ;//全部的数量
	String daixiangying ;//待响应的数量
	String daipaigong ;//待派工的数量
	String yizanting ;//已暂停的数量
	String yiguanbi ;//已关闭的数量
	/**
	 * Status filter used in list requests and in url: sl for the all tab, then 1, 2, S and C for
	 * the other four tabs in order.
	 */
	String state = "sl";
	@Override
	protected void onResume() {
		// Counts are refreshed on every resume; the reply reaches successHandle tagged GET_REPAIR.
		BusCenter.getInstance()
		.getRapireOrderNum(userID, new ResultHandler(GET_REPAIR));//获取维修单数据相关数量
		// The list reloads here too: the detail screen finishes as soon as it opens an action
		// screen, so onActivityResult runs before the action is saved.
		page = 1;
		repairedlist();
		super.onResume();
	}
	/**
	 * Receives the reply text and the tag set in ResultHandler, stores the parsed values in
	 * fields, and leaves all view updates to the runnables by sending a message to myHandler.
	 */
	@Override
	protected void successHandle(Object result, int netNum) {
		switch (netNum) {
		case GET_REPAIR:
			try {
				// On a JSONException no message is sent, so the badges keep whatever they showed
				// before.
				JSONObject jsonObject= new JSONObject(( String ) result);
				quanbu=jsonObject.getString("qb");//全部
				daixiangying=jsonObject.getString("dxy");//待响应
				daipaigong=jsonObject.getString("dpg");//待派工
				yizanting=jsonObject.getString("yzt");//已暂停
				yiguanbi=jsonObject.getString("ygb");//已关闭
				Message msg = new Message();
				msg.obj="done7";
				myHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case GET_list:
			try {
				// If parsing throws, list_more is emptied and "done1" is still sent so the
				// loading state ends.
				list_more = ParseUtil.parseJsonstrToList((String)result,null);
			} catch (Exception e) {
				e.printStackTrace();
				list_more = new ArrayList<Map<String, String>>();
			}
			Message msg = new Message();
			msg.obj = "done1";
			myHandler.sendMessage(msg);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 10 is the one used when a row opens the detail screen; the first page is
		// reloaded whatever resultCode came back.
		switch (requestCode) {
		case 10:
			page = 1;
			repairedlist();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);// 隐藏软键盘
		setContentView(R.layout.pingtai_wxfw_accept);

		sp = getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		userID = sp.getString("MID", "");// 鉴权id
		sort = sp.getString("wxsl_sort", "");// 记忆排序

		yuming = "http://repair-portal.example";
		// The initial url uses the default state sl.
		url = yuming + url_basic+state+"/" + userID + "/";

		// Views have to be found before listeners are attached and before the first request,
		// because its reply touches listview and loading1.
		setupView();
		addlistener();
		getNetData();
	}

	/**
	 * Starts the first list load from onCreate.
	 */
	private void getNetData() {
		AsyncHttpClient client = new AsyncHttpClient();
		repairedlist();
	}
	
	/* 提取 用户已发的 所有帖子类型的 数量 */
	private void getWXFWNotAccept(final AsyncHttpClient client){
		System.out.println("=================链接==========" +"http://repair-portal.example/rspwcf/RspService/getslcount/sl"+ userID);
		// Fetches the five counts with the given client and reports them through the same done7
		// path as the GET_REPAIR reply; a failure only shows a toast.
		client.get("http://repair-portal.example/rspwcf/RspService/getslcountmx/"+userID, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// new String(byte[]) decodes with the platform default charset.
				String string =new String( arg2 );  
		        System.out.println("未受理维修单数量："+string);  
		        try {
					JSONObject jsonObject=new JSONObject(string);
					quanbu=jsonObject.getString("qb");//全部
					daixiangying=jsonObject.getString("dxy");//待响应
					daipaigong=jsonObject.getString("dpg");//待派工
					yizanting=jsonObject.getString("yzt");//已暂停
					yiguanbi=jsonObject.getString("ygb");//已关闭
					
					Message msg1=new Message();
					 msg1.obj="done7";
					 myHandler.sendMessage(msg1);//修改主线程UI
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				ToastUtil.show(PT_WXFW_WXSL.this,"获取未受理帖子数量失败，请检查网络");
			}
		});
	}

	/**
	 * Created on the main thread along with the activity, so the posted runnables run there. Each
	 * message obj must be a non-null string because equals is called on it, and only done1, done2
	 * and done7 have any effect.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj.equals("done1")) {
				myHandler.post(runnable1);
			}
			if (msg.obj.equals("done2")) {
				myHandler.post(runnable2);
			}
			// 获取未受理数量
			if (msg.obj.equals("done7")) {
				myHandler.post(runnable7);
			}
		}
	};

	Runnable runnable7 = new Runnable() {
		@Override
		public void run() {
			// Every badge follows the same rule: a count of 0 or less hides it, 1 to 99 shows the
			// number, and above 99 shows 99+. For example, qb = 150 shows 99+ and dxy = 0 hides
			// that badge.
			if(Integer.parseInt(quanbu)>0){
				pingtai_wxsl_count.setVisibility(View.VISIBLE);
				if (Integer.parseInt(quanbu) > 99) {
					pingtai_wxsl_count.setText("99+");
				} else {
					pingtai_wxsl_count.setText(quanbu);
				}
			}else{
				pingtai_wxsl_count.setVisibility(View.GONE);
			}
			
			if(Integer.parseInt(daixiangying)>0){
				pingtai_wxsl_daixiangying.setVisibility(View.VISIBLE);
				if (Integer.parseInt(daixiangying) > 99) {
					pingtai_wxsl_daixiangying.setText("99+");
				} else {
					pingtai_wxsl_daixiangying.setText(daixiangying);
				}
			}else{
				pingtai_wxsl_daixiangying.setVisibility(View.GONE);
			}
			
			if(Integer.parseInt(daipaigong)>0){
				pingtai_wxsl_daipaigong.setVisibility(View.VISIBLE);
				if (Integer.parseInt(daipaigong) > 99) {
					pingtai_wxsl_daipaigong.setText("99+");
				} else {
					pingtai_wxsl_daipaigong.setText(daipaigong);
				}
			}else{
				pingtai_wxsl_daipaigong.setVisibility(View.GONE);
			}
			
			if(Integer.parseInt(yizanting)>0){
				pingtai_wxsl_yizanting.setVisibility(View.VISIBLE);
				if (Integer.parseInt(yizanting) > 99) {
					pingtai_wxsl_yizanting.setText("99+");
				} else {
					pingtai_wxsl_yizanting.setText(yizanting);
				}
			}else{
				pingtai_wxsl_yizanting.setVisibility(View.GONE);
			}
			
			if(Integer.parseInt(yiguanbi)>0){
				pingtai_wxsl_yiguanbi.setVisibility(View.VISIBLE);
				if (Integer.parseInt(yiguanbi) > 99) {
					pingtai_wxsl_yiguanbi.setText("99+");
				} else {
					pingtai_wxsl_yiguanbi.setText(yiguanbi);
				}
			}else{
				pingtai_wxsl_yiguanbi.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Clears the rows, then refills them with the new page and binds a fresh adapter that
	 * runnable2 later reuses. If list_more is null the rows stay empty, no view changes, and the
	 * loading view stays up.
	 */
	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			list.clear();
			if (list_more != null) {
				list.addAll(list_more);
				adapter = new AdapterWXFW_ShouLi(getApplicationContext(), list);
				listview.setAdapter(adapter);
				// Stops both the pull-down and the pull-up indicator, whichever one started this
				// load.
				onLoad();// 停止刷新、加载
				loading1.setVisibility(View.GONE);

				// An empty page shows none_data, and clicking it retries the request.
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
	/**
	 * Appends the next page to the rows already bound and notifies the adapter made by runnable1,
	 * so a first page must have been shown before. An empty page adds nothing but still stops the
	 * loading indicator.
	 */
	Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			if (list_more != null) {
				list.addAll(list_more);
				adapter.notifyDataSetChanged();

				onLoad();// 停止加载
			}
		}
	};

	private void setupView() {
		iv_back = (ImageView) findViewById(R.id.pingtai_wxfw_accept_back);
		iv_set = (ImageView) findViewById(R.id.pingtai_wxfw_accept_setting);
		listview = (XListView) findViewById(R.id.pingtai_wxfw_accept_listview);

		tv_all = (TextView) findViewById(R.id.pingtai_wxfw_accept_all);
		pingtai_wxsl_count = (TextView) findViewById(R.id.pingtai_wxsl_count);
		pingtai_wxsl_daixiangying = (TextView) findViewById(R.id.pingtai_wxsl_daixiangying);
		pingtai_wxsl_daipaigong = (TextView) findViewById(R.id.pingtai_wxsl_daipaigong);
		pingtai_wxsl_yizanting = (TextView) findViewById(R.id.pingtai_wxsl_yizanting);
		pingtai_wxsl_yiguanbi = (TextView) findViewById(R.id.pingtai_wxsl_yiguanbi);
		
		
		tv_dxy = (TextView) findViewById(R.id.pingtai_wxfw_accept_dxy);
		tv_dpg = (TextView) findViewById(R.id.pingtai_wxfw_accept_dpg);
		tv_yzt = (TextView) findViewById(R.id.pingtai_wxfw_accept_yzt);
		tv_ygb = (TextView) findViewById(R.id.pingtai_wxfw_accept_ygb);

		// Turns on pull-up paging; together with the listener this sends gestures to onRefresh and
		// onLoadMore.
		listview.setPullLoadEnable(true);// 打开加载更多
		listview.setXListViewListener(this);// 下拉刷新、上拉加载

		none_data = (LinearLayout) findViewById(R.id.none_data);
		loading1 = (LinearLayout) findViewById(R.id.loading1);

		// The screen starts in the loading state until the first reply reaches runnable1.
		loading1.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
	}

	private void addlistener() {
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_set.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});
		tv_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tab click shows the loading view, marks only itself as selected and clears
				// the rows. It then sets state, resets page and rebuilds url before asking for
				// page 1. The other four tabs repeat these steps with state 1, 2, S and C.
				loading1.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);

				tv_all.setBackgroundResource(R.drawable.shape_bg_shaixuan_left1);
				tv_all.setTextColor(Color.WHITE);
				tv_dxy.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dxy.setTextColor(R.drawable.shape_bg_shaixuan_center0);
				tv_dpg.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dpg.setTextColor(R.drawable.shape_bg_shaixuan_center0);
				tv_yzt.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_yzt.setTextColor(R.drawable.shape_bg_shaixuan_center0);
				tv_ygb.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_ygb.setTextColor(R.drawable.shape_bg_shaixuan_right0);

				list.clear();
				state = "sl";
				page = 1;
				// url must be rebuilt here because repairedlist_more reads it, while repairedlist
				// passes state directly.
				url = yuming + url_basic+state+"/" + userID + "/";
				repairedlist();
				
			}
		});
		tv_dxy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loading1.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);

				tv_all.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_all.setTextColor(R.drawable.shape_bg_shaixuan_left0);
				tv_dxy.setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
				tv_dxy.setTextColor(Color.WHITE);
				tv_dpg.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dpg.setTextColor(R.drawable.shape_bg_shaixuan_center0);
				tv_yzt.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_yzt.setTextColor(R.drawable.shape_bg_shaixuan_center0);
				tv_ygb.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_ygb.setTextColor(R.drawable.shape_bg_shaixuan_right0);

				
				list.clear();
				// Example: with userID U1, this tab makes url end in mgrepairedlist/1/U1/, and a
				// later pull-up with sort sj requests mgrepairedlist/1/U1/2/sj.
				state = "1";
				page = 1;
				url = yuming + url_basic +state+"/" + userID + "/";
				repairedlist();
				
			}
		});

		tv_dpg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loading1.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);

				tv_all.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_all.setTextColor(R.drawable.shape_bg_shaixuan_left0);
				tv_dxy.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dxy.setTextColor(R.drawable.shape_bg_shaixuan_center0);
				tv_dpg.setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
				tv_dpg.setTextColor(Color.WHITE);
				tv_yzt.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_yzt.setTextColor(R.drawable.shape_bg_shaixuan_center0);
				tv_ygb.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_ygb.setTextColor(R.drawable.shape_bg_shaixuan_right0);

				list.clear();
				state = "2";
				page = 1;
				url = yuming + url_basic +state+"/" + userID + "/";
				repairedlist();

			}
		});

		tv_yzt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loading1.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);

				tv_all.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_all.setTextColor(R.drawable.shape_bg_shaixuan_left0);
				tv_dxy.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dxy.setTextColor(R.drawable.shape_bg_shaixuan_center0);
				tv_dpg.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dpg.setTextColor(R.drawable.shape_bg_shaixuan_center0);
				tv_yzt.setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
				tv_yzt.setTextColor(Color.WHITE);
				tv_ygb.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_ygb.setTextColor(R.drawable.shape_bg_shaixuan_right0);

				list.clear();
				state = "S";
				page = 1;
				url = yuming + url_basic +state+"/" + userID + "/";
				repairedlist();

			}
		});

		tv_ygb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loading1.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);

				tv_all.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_all.setTextColor(R.drawable.shape_bg_shaixuan_left0);
				tv_dxy.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dxy.setTextColor(R.drawable.shape_bg_shaixuan_center0);
				tv_dpg.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dpg.setTextColor(R.drawable.shape_bg_shaixuan_center0);
				tv_yzt.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_yzt.setTextColor(R.drawable.shape_bg_shaixuan_center0);
				tv_ygb.setBackgroundResource(R.drawable.shape_bg_shaixuan_right1);
				tv_ygb.setTextColor(Color.WHITE);

				list.clear();
				state = "C";
				page = 1;
				url = yuming + url_basic +state+"/" + userID + "/";
				repairedlist();
				

			}
		});

		none_data.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retries with the current state, sort and page, putting the loading view where
				// the empty view was.
				none_data.setVisibility(View.GONE);
				loading1.setVisibility(View.VISIBLE);
				repairedlist();
			}
		});

		listview.setOnItemClickListener(new OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item map comes from the adapter that listview returns; rows without an
				// InfoID key are ignored.
				HashMap<String, String> map = (HashMap<String, String>) listview
						.getAdapter().getItem(position);
				if ((map != null) && map.containsKey("InfoID")) {
					InfoID = map.get("InfoID");

					Intent wxfw = new Intent(PT_WXFW_WXSL.this,
							WXFW_Detail.class);
					wxfw.putExtra("InfoID", InfoID);
					// The detail screen is always given state sl and flag_from 1, whichever tab is
					// selected.
					wxfw.putExtra("state", "sl");
					wxfw.putExtra("flag_from", "1");
					// Code 10 is matched in onActivityResult, which reloads the first page.
					startActivityForResult(wxfw, 10);
				}
			}
		});
	}

	private void repairedlist() {// 维修受理列表更新
		// Falls back to sj for null, empty or unknown keys; for example, a saved value of ly is
		// kept, while an empty preference becomes sj.
		if ((sort == null) || (!sort.equals("sj") && !sort.equals("ly") && !sort.equals("xm"))) {
			sort = "sj";
		}
		// The reply comes back to successHandle tagged GET_list and ends in runnable1, which
		// replaces the rows, so callers set page first, normally to 1.
		BusCenter.getInstance().getdsl_list(userID, state, new ResultHandler(GET_list), sort, page);
	}
	

	private void repairedlist_more() {// 维修受理列表更新
		new Thread(new Runnable() {

			@Override
			public void run() {
				// page was already incremented by onLoadMore; with state 2, sort xm and userID U1,
				// the third page requests a path ending in 2/U1/3/xm.
				String httpurl = url + page + "/" + sort;

				// A blocking GET, which is why it runs on its own thread; the parsed page goes
				// back to the main thread through myHandler as done2.
				String json_allnews = HttpUtil.sendGet(httpurl);

				try {
					// If parsing throws, list_more is emptied and runnable2 still runs.
					list_more = ParseUtil
							.getInfoList2(json_allnews);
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

	private void onLoad() {
		// hh is the 12-hour field of SimpleDateFormat, so 15:04 shows as 03:04.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = sDateFormat.format(curDate);

		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(str);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Pull-down always reloads from page 1 with the current state and sort.
		page = 1;
		repairedlist();
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		// The page is advanced before the request, so repairedlist_more builds its url from the
		// new value, for example 1 becomes 2.
		page++;
		repairedlist_more();
	}

	private boolean isOpenNetwork() {// 判断手机网络状况--是否可用
		// Returns false when there is no active network; otherwise it returns what isAvailable
		// reports for it.
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	private void showPopupWindow() {
		sp = getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		// The saved preference, not the sort field, decides which entry is marked in the popup.
		String wxsl_sort = sp.getString("wxsl_sort", "");// 记忆排序

		final ListView lv = new ListView(PT_WXFW_WXSL.this);
		lv.setDivider(getResources().getDrawable(R.color.gray3));// 分割线颜色
		lv.setDividerHeight(1);// 分割线高度
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				TextView tv_key = (TextView) v
						.findViewById(R.id.wxsl_sort_key);
				// The key comes from the row's key TextView, which is filled from the key column
				// of getSortData.
				String key = tv_key.getText().toString();

				if (key == null || key.equals("")) {
					key = "sj";
				}

				Editor editor = sp.edit();
				editor.putString("wxsl_sort", key);
				// commit writes synchronously, so the next onCreate of this screen reads the new
				// key.
				editor.commit();

				sort = key;

				// A sort change restarts from the first page.
				page = 1;
				repairedlist();

				popupWindow.dismiss();
			}
		});
		lv.setAdapter(new SimpleAdapter(this, getSortData(wxsl_sort),
				R.layout.pt_wxsl_sort_item, new String[] {"img", "name", "key" },
				new int[] {R.id.wxsl_sort_flag, R.id.wxsl_sort_name,R.id.wxsl_sort_key }));

		popupWindow = new PopupWindow(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);

		// 设置弹出窗体的内容、宽和高
		popupWindow.setContentView(lv);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popuStyle);

		// Shows the popup at the bottom of the window; iv_set supplies the window token.
		popupWindow.showAtLocation(iv_set, Gravity.BOTTOM, 0, 0);

		WindowManager.LayoutParams wl = getWindow().getAttributes();
		// Dims the activity while the popup is open, and the dismiss listener sets alpha back to
		// 1.
		wl.alpha = 0.3f;// 设置透明度
		getWindow().setAttributes(wl);

		// popWindow消失监听方法
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// 设置背景颜色变亮
				WindowManager.LayoutParams wl = getWindow().getAttributes();
				wl.alpha = 1.0f;// 设置透明度
				getWindow().setAttributes(wl);
			}
		});
		popupWindow.update();
	}

	 private List<Map<String, Object>> getSortData(String flag) {
		 List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

		 int icon1 = 0;
		 int icon2 = 0;
		 int icon3 = 0;
		 
		 // Marks the entry that matches flag with img_area and the other two with img_area2. A
		 // null or unknown flag marks sj, matching the fallback in repairedlist. For example, flag
		 // ly gives img_area2, img_area, img_area2.
		 if (flag != null && flag.equals("sj")) {
			 icon1 = R.drawable.img_area;
			 icon2 = R.drawable.img_area2;
			 icon3 = R.drawable.img_area2;
		 } else
			 if (flag != null && flag.equals("ly")) {
				 icon2 = R.drawable.img_area;
				 icon1 = R.drawable.img_area2;
				 icon3 = R.drawable.img_area2;
			} else
				if (flag != null && flag.equals("xm")) {
					 icon3 = R.drawable.img_area;
					 icon1 = R.drawable.img_area2;
					 icon2 = R.drawable.img_area2;
				} else {
					 icon1 = R.drawable.img_area;
					 icon2 = R.drawable.img_area2;
					 icon3 = R.drawable.img_area2;
				}

			Map<String, Object> map;
			map = new HashMap<String, Object>();
			map.put("img",icon1);
			map.put("name","按报修时间排序");
			map.put("key", "sj");
			Map<String, Object> map2;
			map2 = new HashMap<String, Object>();
			map2.put("img",icon2);
			map2.put("name","按楼宇排序");
			map2.put("key", "ly");
			Map<String, Object> map3;
			map3 = new HashMap<String, Object>();
			map3.put("img",icon3);
			map3.put("name","按项目排序");
			map3.put("key","xm");
			// The order added here is the display order in the popup: sj, ly, xm.
			data.add(map);
			data.add(map2);
			data.add(map3);
		 return data;
	}
}
