/*
 * Shows a pull-to-refresh, paged list of lost-and-found records fetched over HTTP and filtered by
 * search text, record type and member id. Network calls run on plain background threads. Each
 * thread stores the parsed page in list_increment and posts a message to myHandler, which runs one
 * of three Runnables on the main thread; these copy the page into list_total and bind or refresh
 * the adapter. getData always restarts from the first page and numbers each request so that only
 * the newest refresh is displayed, while onLoadMore continues from the last row's "timestmp"
 * value. When the "isMine" argument is set, only the logged-in member's records are requested, and
 * a long press offers deletion.
 */
package com.bravara.main.dating.swzl;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.StringUtils;
import com.bravara.utils.ToastUtil;
import com.bravara.utils.WangLuo;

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

/**
 * 失物招领
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class Fragment_ShiWu extends Fragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener,
		View.OnClickListener, TextWatcher {
	// Every row the adapter shows: runnable1 replaces the contents on refresh and runnable2
	// appends to them on load-more.
	private List<Map<String, String>> list_total = new ArrayList<Map<String, String>>();
	// Hand-off slot between worker threads and the main-thread Runnables, holding the last parsed
	// page; both Runnables skip it when it is null.
	private List<Map<String, String>> list_increment = new ArrayList<Map<String, String>>();
	private EditText et_search_sw; // 顶部的搜索框
	private TextView tv_bt_search_sw; // 搜索框右侧的搜索按钮
	private ImageView et_search_cansel_sw; // 搜索框X按钮点击取消
	private AdapterSWZL adapter;
	private String findval; // 需要查询的东西,默认全部
	private XListView listview_swzl_sw; // 失物招领的列表
	private String url;
	// Paging cursor placed in the URL: "1" asks for the first page, any other value is the
	// "timestmp" of the last row already shown.
	private String timestamp;
	private String lx; // 0:失物1：招领<如果两个都要就传0>
	// Member segment of the URL: "itsoftall" by default, or the stored member id when isMine is
	// true.
	private String mid; // momberId默认是如果空就是itsoftall
	private boolean networkState; // 是否有网络;
	private Bundle bundle; // 装载传入的参数
	private SharedPreferences sp; // 获取用户是否登录
	private String loginState; // 用户是否登录
	private String MID; 
	private boolean isMine;
	// Incremented under the fragment's lock by each getData call. A refresh result is stored and
	// shown only while its number still matches, so if request 3 finishes after request 4, the
	// result of request 3 is dropped.
	private int requestSeq; // 最新一次刷新请求的序号
	private Context appContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// Reloads each time the fragment resumes, so records deleted or changed elsewhere are
	// refetched. On first display onCreateView has already called getData, and the sequence number
	// discards the earlier of the two results.
	@Override
    public void onResume() {
        super.onResume();
        getData();
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.ydhq_main_dt_swzl_shiwu, null);
		
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		getKongJian(v);

		// Login state and member id come from this preferences file; MID is the empty string when
		// no id is stored.
		sp = getActivity().getSharedPreferences("passwordFile", 0);
		appContext = getActivity().getApplicationContext();
		loginState = sp.getString("loginState", "");
		System.out.println(loginState);
		MID = sp.getString("id","");
		networkState = WangLuo.detect(getActivity());
		// Request URL is url + timestamp + "/" + encoded findval + "/" + lx + "/" + mid, so the
		// first page of all records ends in 1/itsoftall/0/itsoftall.
		url = "http://ehq.example/dshwcf/DshApp/GetLostgetList/"; // 基本链接
		timestamp = "1";
		lx = "0";
		mid = "itsoftall";
		findval = "itsoftall"; // 开始默认查询全部
		bundle = getArguments(); // 得到是是否显示自己的信息
		// Requires getArguments to return a Bundle; a missing "isMine" key reads as false.
		isMine = bundle.getBoolean("isMine");
		if (isMine) { // 是则只查询自己的记录，并允许长按删除
			mid = MID;
			// Safe to attach here because getKongJian has already located the list view.
			listview_swzl_sw
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {
							Map<String, String> map = (Map<String, String>) listview_swzl_sw
									.getAdapter().getItem(position);
							// Rows without a map or without an "ID" are consumed without opening a
							// dialog.
							if (map == null || !map.containsKey("ID")) {
								return true;
							}
							final String ID = StringUtils.avoidMapNotContainArg(map, "ID");
							AlertDialog.Builder builder = new AlertDialog.Builder(
									getActivity());
							builder.setMessage("是否要删除当前记录");
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											AsyncHttpClient client = new AsyncHttpClient();
											// Deletes by record ID. Only errcode "0" shows a toast
											// and reloads from page one; any other errcode or an
											// unparsable body leaves the list unchanged without a
											// message.
											client.get("http://ehq.example/dshwcf/DshApp/Dellostget/"
													+ ID,
													new AsyncHttpResponseHandler() {
														@Override
														public void onSuccess(
																int statusCode,
																Header[] headers,
																byte[] responseBody) {
															String result = new String(
																	responseBody);
															System.out
																	.println("删除的结果"
																			+ result);
															try {
																JSONObject obj = new JSONObject(
																		result);
																if (StringUtils.avoidJsonNotContainArg(
																		obj,
																		"errcode")
																		.equals("0")) {
																	ToastUtil
																			.show(getActivity(),
																					"删除成功");
																	getData();
																}
															} catch (JSONException e) {
																e.printStackTrace();
															}
														}
														@Override
														public void onFailure(
																int statusCode,
																Header[] headers,
																byte[] responseBody,
																Throwable error) {
															ToastUtil
																	.show(getActivity(),
																			"删除失败，请检查网络！");
														}
													});
										}
									});
							builder.setNegativeButton("取消", null);
							builder.create().show();
							return true;
						}
					});
		}
		getData(); // 获得数据
		addListener(); // 添加各种监听
		return v;
	}

	// 初始化控件
	private void getKongJian(View v) {
		et_search_sw = (EditText) v
				.findViewById(R.id.et_search_sw);
		tv_bt_search_sw = (TextView) v
				.findViewById(R.id.tv_bt_search_sw);
		et_search_cansel_sw = (ImageView) v
				.findViewById(R.id.et_search_cansel_sw);
		listview_swzl_sw = (XListView) v
				.findViewById(R.id.listview_swzl_sw);
	}

	// 添加事件监听
	private void addListener() {
		listview_swzl_sw.setPullLoadEnable(true);
		listview_swzl_sw.setOnItemClickListener(this);
		listview_swzl_sw.setXListViewListener(this);

		et_search_sw.setOnClickListener(this);
		et_search_cansel_sw.setOnClickListener(this);
		tv_bt_search_sw.setOnClickListener(this);
		et_search_sw.addTextChangedListener(this);
	}

	/**
	 * 没有网络的提示信息
	 */
	Runnable runnable11 = new Runnable()

	{
		@Override
		public void run() {
			ToastUtil.show(getActivity(), "请检查网络!");
		}
	};

	/**
	 * 得到数据之后对listview进行初始化显示
	 */
	Runnable runnable1 = new Runnable()

	{
		@Override
		public void run() {
			list_total.clear();
			if (list_increment != null) {
				list_total.addAll(list_increment);
				adapter = new AdapterSWZL(getActivity(), list_total, "2");
				listview_swzl_sw.setAdapter(adapter);
				onLoad();
			}
		}
	};

	/**
	 * 加载更多接口之后调用的接口
	 */
	Runnable runnable2 = new Runnable()

	{
		@Override
		public void run() {
			if (list_increment == null) { // 说明已经没有了。
			} else { // 说明还要包含有
				list_total.addAll(list_increment);
				if (adapter != null) {
					adapter.notifyDataSetChanged();// 刷新数据
				}
				onLoad();
			}
		}
	};

	/**
	 * 获得第一次刷新的数据的接口函数
	 */
	private void getData() {
		// Reset so that a search or refresh after load-more does not request a later page.
		timestamp = "1"; // 总是取第一页，不沿用加载更多留下的光标
		final int seq;
		synchronized (this) {
			seq = ++requestSeq;
		}
		// URL is built on the calling thread, so changes to findval, lx or mid after this point do
		// not affect this request.
		final String temp = url + timestamp + "/" + Uri.encode(findval) + "/"
				+ lx + "/" + mid;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Connectivity is checked again for each refresh, unlike getMoreData, which relies
				// on networkState captured once in onCreateView.
				if (isOpenNetwork()) { // 说明有网络


					String result = HttpUtil.sendGet(temp);					
					try {
						JSONObject obj = new JSONObject(result);
						String errcode = obj.getString("errcode");
						if (errcode != null && errcode.equals("0")) {
							String data = obj.getString("datalist");
							List<Map<String, String>> list = ParseUtil.parseJsonstrToList(data, null);
							// When the request fails, or when a newer request has started,
							// list_increment is left as it was. The "done1" message is still sent,
							// and if seq is current, the handler redisplays the previous page and
							// stops the refresh indicator.
							synchronized (Fragment_ShiWu.this) {
								if (seq == requestSeq) {
									list_increment = list;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.obj = "done1";
					msg.arg1 = seq;
					myHandler.sendMessage(msg);
				} else {
					// Without a network it waits 3 seconds and then posts "done11", which only
					// shows a toast.
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.obj = "done11";
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 获得刷新更多数据的接口函数
	 */
	private void getMoreData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// When networkState was false at creation, no request is made and no message is
				// posted.
				if (networkState) { // 说明有网络
					List<Map<String, String>> list = new ArrayList<Map<String, String>>();
					String result = HttpUtil.sendGet(url + timestamp + "/"
							+ Uri.encode(findval) + "/" + lx + "/" + mid);
					
					try {
						JSONObject obj = new JSONObject(result);
						String errcode = obj.getString("errcode");
						if (errcode != null && errcode.equals("0")) {
							String data = obj.getString("datalist");
							list = ParseUtil.parseJsonstrToList(data, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Any failure stores an empty list, so runnable2 appends nothing but still
					// ends the load-more indicator.
					list_increment = list;
					Message msg = new Message();
					msg.obj = "done2";
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * listview子项的Item监听器
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HashMap<String, String> map = (HashMap<String, String>) listview_swzl_sw
				.getAdapter().getItem(position);
		// Rows without a map or without an "ID" key do not open the detail screen.
		if (map == null || !map.containsKey("ID")) {
			return;
		}
		String ID = map.get("ID");
		Intent intent = new Intent();
		intent.setClass(getActivity(), ShiWuZhaoLing_XX.class);
		intent.putExtra("ID",ID); // 查询信息的ID值
		startActivity(intent);
	}

	/**
	 * 下拉listview刷新的接口
	 */
	@Override
	public void onRefresh() {
		timestamp = "1";
		getData();
	}

	/**
	 * 上拉刷新新的数据接口
	 */
	@Override
	public void onLoadMore() {
		// Cursor is taken from the last row: with 20 rows, row 19's "timestmp". With no rows,
		// timestamp keeps its previous value.
		int i = list_total.size()-1;
		if(i>=0)
			timestamp= list_total.get(i).get("timestmp").toString();
		getMoreData();
	}

	/**
	 * 上拉刷新下拉刷新之后都要调用的接口函数
	 */
	private void onLoad() {
		// Current time is formatted and shown as the list's last refresh time; both indicators are
		// stopped, whichever one was active.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String str  = sDateFormat.format(curDate);
		listview_swzl_sw.stopRefresh();
		listview_swzl_sw.stopLoadMore();
		listview_swzl_sw.setRefreshTime(str);
	}

	/**
	 * 是否有网络
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is read twice, so its value can change between the null check and
		// the isAvailable call.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	/**
	 * 按钮点击监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_search_cansel_sw:
			et_search_sw.setText("");
			break;
		case R.id.tv_bt_search_sw:
			// An empty search is sent as "itsoftall", which requests all records.
			findval = et_search_sw.getText().toString();
			if(findval.equals("")){
				findval="itsoftall";
			}
			getData();
			break;
		default:
			break;
		}
	}

	// 用于响应是否重新加载数据
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// For "done1", the display is updated only when arg1 matches the current requestSeq.
			// Every message must carry a non-null obj, because equals is called on it.
			if (msg.obj.equals("done1") && msg.arg1 == requestSeq) { // 刷新数据成功
				myHandler.post(runnable1);
			}
			if (msg.obj.equals("done2")) { // 加载更多数据成功
				myHandler.post(runnable2);
			}
			if (msg.obj.equals("done11")) { // 没有网络
				myHandler.post(runnable11);
			}
		}
	};

	/**
	 * edittext的文本改变之后的监听事件
	 */
	@Override
	public void afterTextChanged(Editable s) {
		System.out.println(s);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		System.out.println(s);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every keystroke updates findval and starts a new getData, so typing fires several
		// requests; requestSeq keeps only the last result. An empty field hides the clear button
		// and falls back to "itsoftall".
		findval = et_search_sw.getText().toString();
		if (findval.equals("")) {
			et_search_cansel_sw.setVisibility(View.INVISIBLE);
			findval="itsoftall";
		} else {
			et_search_cansel_sw.setVisibility(View.VISIBLE);
		}
		getData();
	}
}
