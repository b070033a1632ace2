/*
 * Shows lost-and-found entries in a pull-to-refresh list with a search box. When the isMine
 * argument is true it lists only the current user's entries and allows deletion by long press.
 * getData and getMoreData fetch a page on a background thread into list_increment, then post a
 * message to myHandler. Its runnables run on the UI thread and either replace the list (done1) or
 * append to it (done2). Each getData call takes a new requestSeq while load-more reuses the
 * current one, so results from superseded requests are neither stored nor shown.
 */
package com.bravara.main.dating.swzl;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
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
 * 在线求助
 * 问题回答
 * 失物找领  ---全部失物页面
 * 入口：全部失物,我的失物
 * 出口:详细页面
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class Fragment_Quanbu extends Fragment implements XListView.IXListViewListener,AdapterView.OnItemClickListener, View.OnClickListener,TextWatcher {
	private List<Map<String, String>> list_total = new ArrayList<Map<String, String>>();// 列表信息集合总量，用以判断是否加载完全部信息或者获取更多
	private SharedPreferences sp;// 获取是否登陆的标示
	private String loginState;// 是否登陆的标示
	private String MID;// 获取当前用户学号
	private boolean networkState;// 当前网络是否正常
	private EditText et_search_sw;// 搜索文本款
	private ImageView et_search_cansel_sw;// 删除搜索文本款内容按钮

	private String findval;// 查找内容
	private TextView tv_bt_search_sw;// 文本框后搜索按钮
	private AdapterSWZL adapter;
	// Written only by the background threads, under the fragment's lock and only while their
	// sequence is still current; runnable1 and runnable2 read it on the UI thread.
	private List<Map<String, String>> list_increment = new ArrayList<Map<String, String>>();// 列表信息集合增量
	private String timestamp;// 列表信息时间戳，用来获取更多
	private XListView listview_swzl_sw;// 失物招领界面listview
	private String url;// 网络连接地址（要拼接后缀timestamp，findval，lx，mid）
	private String lx;// 0--全部失物,1--我的失物
	private String mid;// 区分全部或者我的失物页面
	private Bundle bundle;// 获取bundle
	private boolean isMine;// 是否显示我的失物，true---是我的
	// Only getData increments this. A background result is kept only if its captured sequence
	// still equals it, and the handler applies the same check through msg.arg1.
	private int requestSeq;// 当前请求序号，用以丢弃过期的请求结果
	// Dispatches on msg.obj: done1 and done2 are honored only when arg1 matches requestSeq, while
	// done11 is always shown to an attached fragment.
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {// 页面已离开时不再更新界面
				return;
			}
			if (msg.obj.equals("done1") && msg.arg1 == requestSeq) {// 完成全部失物里的界面显示
				myHandler.post(runnable1);
			}
			if (msg.obj.equals("done2") && msg.arg1 == requestSeq) {// 完成全部失物界面的加载更多
				myHandler.post(runnable2);
			}
			if (msg.obj.equals("done11")) {// 网络不可用时的提示
				myHandler.post(runnable11);
			}
		}
	};

	// Replaces the whole list: list_total is cleared, refilled from the latest page and bound to a
	// fresh adapter with flag "2", then the refresh indicator stops.
	Runnable runnable1 = new Runnable() {
		public void run() {// 对列表信息内容进行显示
			if (getActivity() == null) {
				return;
			}
			list_total.clear();
			if (list_increment != null) {
				list_total.addAll(list_increment);
				adapter = new AdapterSWZL(getActivity(), list_total, "2");
				listview_swzl_sw.setAdapter(adapter);
				onLoad();
			}
		}
	};
	Runnable runnable11 = new Runnable() {
		public void run() {// 提示检查网络
			ToastUtil.show(getActivity(), "请检查网络!");
		}
	};
	// Appends the page to list_total and notifies the existing adapter; onLoad runs even when
	// nothing came back, so the load-more footer stops.
	Runnable runnable2 = new Runnable() {
		public void run() {// 对加载更多里的内容进行显示
			if (list_increment != null) {
				list_total.addAll(list_increment);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			onLoad();
		}
	};

	public Fragment_Quanbu() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/*
	 * 界面一旦获得焦点（可见）就执行请求网络获取信息内容
	 */
	@Override
	public void onResume() {
		super.onResume();
		getData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ydhq_main_dt_swzl_shiwu, null);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		getKongJian(v);
		// Login data comes from the passwordFile preferences; its id value becomes MID, which is
		// used as mid in mine mode.
		sp = this.getActivity().getSharedPreferences("passwordFile",
				Context.MODE_PRIVATE);
		loginState = sp.getString("loginState", "");
		System.out.println(loginState);
		MID = sp.getString("id", "");
		networkState = WangLuo.detect(getActivity());
		url = "http://ehqpc.campus.example/dshwcf/DshApp/GetLostgetList/";// url地址
		// timestamp初始化为1
		timestamp = "1";
		// lx初始化为0--全部失物
		lx = "0";
		// mid初始化为"itsoftall"
		mid = "itsoftall";
		// With these defaults the first query appends 1/itsoftall/0/itsoftall to url; an empty
		// search box maps back to this same findval.
		findval = "itsoftall";
		bundle = getArguments();
		// The fragment must be created with arguments holding isMine; false keeps the shared
		// listing.
		isMine = bundle.getBoolean("isMine");
		// 我的失物界面：按当前用户查询，并支持长按删除
		if ( isMine) {
			// 标识为自己用户学号
			mid = MID;
			// Long press is attached only in mine mode; it reads the map behind the pressed row
			// and offers to delete that entry by its ID.
			listview_swzl_sw.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						// 长按条目，删除失物查询记录
						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, final int position, long id) {
							Map<String, String> map = (Map<String, String>) listview_swzl_sw
									.getAdapter().getItem(position);
							if (map != null && map.containsKey("ID")) {
								// 根据ID删除信息
								final String ID=StringUtils.avoidMapNotContainArg(map,"ID");
								AlertDialog.Builder builder = new AlertDialog.Builder(
										getActivity());
								builder.setMessage("是否要删除当前记录");
								builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							                    @Override
												public void onClick(DialogInterface dialog, int which) {
							                    	//异步请求删除接口
							                    	  AsyncHttpClient client = new AsyncHttpClient();
							                    	  // The ID is appended to the delete path. Only
							                    	  // errcode "0" shows success and reloads the list
							                    	  // through getData; any other code leaves the list as
							                    	  // it is.
							                    	  client.get("http://ehqpc.campus.example/dshwcf/DshApp/Dellostget/"+ID,
							                    			new AsyncHttpResponseHandler() {
																@Override
																public void onSuccess(int statusCode,Header[] headers,byte[] responseBody) {
																	String result=new String(responseBody);
																	System.out.println("删除的结果"+result);
																	try {
																		 JSONObject obj=new JSONObject(result);
																		    String errcode=StringUtils.avoidJsonNotContainArg(obj, "errcode");
																		    if(errcode.equals("0")){
																		    	ToastUtil.show(getActivity(), "删除成功");
																		    	getData();
																		    	
																		    }
																	} catch (JSONException e) {
																		e.printStackTrace();
																	}
																   
																}	
																@Override
																public void onFailure(int statusCode,Header[] headers,byte[] responseBody,Throwable error) {
																	ToastUtil.show(getActivity(), "删除失败，请检查网络！");

																}
															});
									}});
								builder.setNegativeButton("取消",null);
								builder.create().show();
							}
							return true;// 返回boolean类型,false代表点击会弹出其它窗口，true则代表吃掉。
						}
					});
		}
		// onResume also calls getData right after this, and requestSeq ensures that only the later
		// of the two results is displayed.
		getData();
		addListener();
		return v;
	}

	private void getKongJian(View v) {
		et_search_sw = (EditText) v.findViewById(R.id.et_search_sw);
		tv_bt_search_sw = (TextView) v.findViewById(R.id.tv_bt_search_sw);
		et_search_cansel_sw = (ImageView) v.findViewById(R.id.et_search_cansel_sw);
		listview_swzl_sw = (XListView) v.findViewById(R.id.listview_swzl_sw);
	}

	private void addListener() {
		listview_swzl_sw.setPullLoadEnable(true);
		listview_swzl_sw.setOnItemClickListener(this);
		listview_swzl_sw.setXListViewListener(this);
		et_search_sw.setOnClickListener(this);
		et_search_cansel_sw.setOnClickListener(this);
		tv_bt_search_sw.setOnClickListener(this);
		et_search_sw.addTextChangedListener(this);
	}

	/*
	 * 请求网络: 访问链接，获取信息后解析，放入到handleMessage中
	 */
	private void getData() {
		// Resetting timestamp to "1" restarts paging at the first page, so search, refresh, resume
		// and the reload after a delete replace the list rather than extend it.
		timestamp = "1";
		final int seq;
		synchronized (this) {
			// Taking a new number marks every older getData or getMoreData still running as stale.
			// Example: typing two letters fires sequences 5 and 6; if reply 5 arrives last, it is
			// neither stored nor displayed, because requestSeq is 6.
			seq = ++requestSeq;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (isOpenNetwork()) {
					String temp = url + timestamp + "/" + findval + "/" + lx
							+ "/" + mid;
					String result = HttpUtil.sendGet(temp);
					try {
						JSONObject obj = new JSONObject(result);
						String errcode = obj.getString("errcode");
						if (errcode != null && errcode.equals("0")) {
							String data = obj.getString("datalist");
							List<Map<String, String>> parsed = ParseUtil
									.parseJsonstrToList(data, null);
							synchronized (Fragment_Quanbu.this) {
								if (seq == requestSeq) {
									list_increment = parsed;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// done1 is sent even when the request or parsing fails, so runnable1 rebinds
					// from list_increment as it stands and stops the refresh indicator.
					Message msg = new Message();
					msg.obj = "done1";
					msg.arg1 = seq;
					myHandler.sendMessage(msg);
				} else {
					// Without a network the thread waits three seconds before posting the done11
					// toast message.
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

	/*
	 * 加载更多时请求网络: 访问链接，获取信息后解析，放入到handleMessage中
	 */
	private void getMoreData() {
		final int seq;
		synchronized (this) {
			// Reuses the current number without incrementing, so a load-more does not invalidate
			// the visible page, but any getData started in the meantime makes its result stale.
			seq = requestSeq;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Starts empty, so a failed or offline request still sends done2 with nothing to
				// append, and onLoad stops the footer.
				List<Map<String, String>> parsed = new ArrayList<Map<String, String>>();
				if (isOpenNetwork()) {
					String result = HttpUtil.sendGet(url + timestamp + "/"
							+ findval + "/" + lx + "/" + mid);
					try {
						JSONObject obj = new JSONObject(result);
						String errcode = obj.getString("errcode");
						if (errcode != null && errcode.equals("0")) {
							String data = obj.getString("datalist");
							parsed = ParseUtil.parseJsonstrToList(
									data, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				synchronized (Fragment_Quanbu.this) {
					if (seq == requestSeq) {
						list_increment = parsed;
					}
				}
				Message msg = new Message();
				msg.obj = "done2";
				msg.arg1 = seq;
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	/*
	 *  点击列表中信息条目调用：获取索引对应的id，将id传给详细页面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		HashMap<String, String> map = (HashMap<String, String>) listview_swzl_sw
				.getAdapter().getItem(position);
		// Only rows whose map has an ID open ShiWuZhaoLing_XX, which receives that value as the ID
		// extra.
		if (map != null && map.containsKey("ID")) {
			String ID = map.get("ID");
			Intent intent = new Intent();
			intent.setClass(getActivity(), ShiWuZhaoLing_XX.class);
			intent.putExtra("ID", ID);
			startActivity(intent);
		}
	}

	/*
	 * 下拉刷新 时获取第一个时间戳的值为1，然后再重新调用getData()方法
	 */
	@Override
	public void onRefresh() {
		timestamp = "1";
		getData();
	}

	/*
	 * 加载更多时获取最后一个信息的时间戳，然后调用getMoreData()方法
	 */
	@Override
	public void onLoadMore() {
		// The paging key is the last loaded item's timestmp value. With an empty list, timestamp
		// keeps its current value, which is "1" after any reset.
		int i = list_total.size() - 1;
		if (i >= 0) {
			timestamp = list_total.get(i).get("timestmp").toString();
		}
		getMoreData();
	}

	// 当页面执行下拉刷新或是上拉加载更多的时候，对界面所呈现的下得时间内容进行更改
	private void onLoad() {
		// Stops both the refresh and load-more indicators and stamps the current time as the
		// header's last refresh time.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = sDateFormat.format(curDate);
		listview_swzl_sw.stopRefresh();
		listview_swzl_sw.stopLoadMore();
		listview_swzl_sw.setRefreshTime(str);
	}

	/**
	 * 判断是否网络是否链接
	 * 
	 * @return
	 */
	private boolean isOpenNetwork() {
		// A detached fragment counts as offline, so threads still running after it leaves take the
		// no-network path, and the handler drops their message.
		Context context = getActivity();
		if (context == null) {
			return false;
		}
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports no connection when there is no active network.
		return connManager.getActiveNetworkInfo() != null ? connManager
				.getActiveNetworkInfo().isAvailable() : false;
	}

	/*
	 * 搜索2中情况事件响应：取消按钮，搜索按钮
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_search_cansel_sw:
			// Clearing the box fires onTextChanged, which resets findval and reloads the list.
			et_search_sw.setText("");
			break;
		case R.id.tv_bt_search_sw:
			// The search button reads the box directly; an empty box falls back to the same
			// itsoftall value used at start.
			findval = et_search_sw.getText().toString();
			if (findval.equals("")) {
				findval = "itsoftall";
			}
			getData();
			break;
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only logs the text; the reload is driven by onTextChanged.
		System.out.println(s);
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		System.out.println(s);
	}

	/*
	 * 文本变化时更新查找内容并重新请求数据
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every keystroke re-reads the box, shows the clear button only when the box holds text,
		// and starts a new getData; requestSeq keeps only the last keystroke's result on screen.
		findval = et_search_sw.getText().toString();
		 if (findval.equals("")) {
			et_search_cansel_sw.setVisibility(View.INVISIBLE);
			findval = "itsoftall";
		} else {
			et_search_cansel_sw.setVisibility(View.VISIBLE);
		} 
		 getData();
	}
}
