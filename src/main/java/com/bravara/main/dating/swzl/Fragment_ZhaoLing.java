/*
 * Shows a paged, searchable list of lost-and-found records that it fetches as JSON from a web
 * service, in an XListView with pull-to-refresh and load-more. Every request path is built from
 * url, timestamp, the encoded search text findval, lx and mid. getData restarts at page "1" and
 * replaces the list, while onLoadMore passes the last row's "timestmp" and getMoreData appends.
 * Fetches run on plain threads and return to the main thread through myHandler, where a requestSeq
 * check drops responses that a newer getData has overtaken. With the isMine argument set, mid
 * becomes the stored user id and a long press offers to delete a record and then reloads.
 */
package com.bravara.main.dating.swzl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class Fragment_ZhaoLing extends Fragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener,
		TextWatcher {
	private XListView listview_swzl_zl;
	private EditText et_search_zl;
	private TextView tv_bt_search_zl;
	private ImageView et_search_cansel_zl;

	// Rows the adapter displays. runnable1 clears and refills this list in place and runnable2
	// appends to it, so the adapter keeps pointing at the same list object.
	private List<Map<String, String>> list_total = new ArrayList<Map<String, String>>();
	

	// The last fetched page, handed from a background fetch to runnable1 or runnable2 on the main
	// thread.
	private List<Map<String, String>> list_increment = new ArrayList<Map<String, String>>();
	private AdapterSWZL adapter;

	private String url;
	// Either the literal "itsoftall" or, in isMine mode, the id read from SharedPreferences.
	private String mid;
	private String findval;
	// Page cursor sent in the request path: "1" for the first page, otherwise the "timestmp" value
	// of the last row shown, as set by onLoadMore.
	private String timestamp;
	private String lx;

	private Bundle bundle;
	private boolean isMine;
	private SharedPreferences sp;
	private String loginState;
	private String MID;
	// Sampled once in onCreateView and read only by getMoreData; getData checks connectivity again
	// on every call through isOpenNetwork.
	private boolean networkState;
	// Generation counter that each getData increments; a posted result is applied only if the
	// value it captured still equals this field.
	private int requestSeq;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ydhq_main_dt_swzl_zhaoling, null);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		getKongJian(v);
		// 判断是否登录
		sp = getActivity().getSharedPreferences("passwordFile", 0);
		// The preferences supply the stored "id" used as mid in isMine mode; loginState is only
		// printed.
		loginState = sp.getString("loginState", "");
		System.out.println(loginState);
		MID = sp.getString("id", "");


		// 判断网络状态是否开启
		networkState = WangLuo.detect(getActivity());

		// Base path; both fetch methods append timestamp, encoded findval, lx and mid, separated
		// by "/".
		url = "http://campus-services.example/dshwcf/DshApp/GetLostgetList/";
		timestamp = "1";
		lx = "1";
		mid = "itsoftall";
		findval = "itsoftall";
		// getArguments is dereferenced directly, so the fragment must be created with an arguments
		// Bundle; a missing "isMine" key reads as false.
		bundle = getArguments();
		isMine = bundle.getBoolean("isMine");

		// 关于我的寻物招领
		if (isMine) {
			mid = MID;
			// The long-press delete exists only in isMine mode, where mid limits the list to the
			// user's own records.
			listview_swzl_zl
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(
								AdapterView<?> parent,
								View view, int position,
								long id) {
							Map<String, String> map = (Map<String, String>) listview_swzl_zl
									.getAdapter().getItem(position);
							// Rows without an "ID" key get no dialog, but the method still returns
							// true, so the press is consumed and no item click follows.
							if (map != null
									&& map.containsKey("ID")) {
								final String ID = StringUtils
										.avoidMapNotContainArg(
												map, "ID");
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
												client.get(
														"http://campus-services.example/dshwcf/DshApp/Dellostget/"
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
																	// Only errcode "0" counts as deleted; getData then
																	// reloads from page "1" with the current filter, so
																	// the removed row disappears.
																	if (StringUtils
																			.avoidJsonNotContainArg(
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
																// Reached on transport errors and non-2xx statuses;
																// a 2xx reply with another errcode shows nothing.
																ToastUtil
																		.show(getActivity(),
																				"删除失败，请检查网络！");
															}
														});
											}
										});
								builder.setNegativeButton("取消", null);
								builder.create().show();
							}
							return true;
						}
					});
		}

		// The first load runs after mid is chosen, so isMine lists use the user's id.
		getData();
		addListener();

		return v;
	}

	/**
	 * 初始化控件
	 * 
	 * @param v
	 */
	private void getKongJian(View v) {
		et_search_zl = (EditText) v.findViewById(R.id.et_search_zl);
		tv_bt_search_zl = (TextView) v.findViewById(R.id.tv_bt_search_zl);
		et_search_cansel_zl = (ImageView) v
				.findViewById(R.id.et_search_cansel_zl);
		listview_swzl_zl = (XListView) v.findViewById(R.id.listview_swzl_zl);

	}

	/**
	 * 添加监听器
	 */
	private void addListener() {
		listview_swzl_zl.setPullLoadEnable(true);
		listview_swzl_zl.setOnItemClickListener(this);
		listview_swzl_zl.setXListViewListener(this);
		et_search_zl.setOnClickListener(this);
		et_search_cansel_zl.setOnClickListener(this);
		tv_bt_search_zl.setOnClickListener(this);
		// The text watcher makes every edit trigger a fetch through onTextChanged.
		et_search_zl.addTextChangedListener(this);
	}

	/**
	 * 获取最新数据
	 */
	private void getData() {
		timestamp = "1"; // 总是取第一页，不沿用加载更多留下的光标
		// Incrementing here makes any in-flight result stale. For example, typing "a" then "ab"
		// starts seq 1 and 2; if the "a" reply arrives last it is dropped because requestSeq is 2.
		final int seq = ++requestSeq;
		final boolean open = isOpenNetwork();
		// The path is captured on the calling thread, so later changes to findval or timestamp
		// don't alter this request. With findval "key card", lx "1" and mid "itsoftall" it ends in
		// "1/key%20card/1/itsoftall".
		final String temp = url + timestamp + "/" + Uri.encode(findval) + "/" + lx
				+ "/" + mid;
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (open) {
					String result = HttpUtil.sendGet(temp);
					// parsed stays null if the body isn't JSON, if errcode is missing or not "0",
					// or if parsing throws; all such errors are caught and only printed.
					List<Map<String, String>> parsed = null;
					try {
						JSONObject obj = new JSONObject(result);
						String errcode = obj.getString("errcode");
						if (errcode != null && errcode.equals("0")) {
							String data = obj.getString("datalist");
							parsed = ParseUtil.parseJsonstrToList(data,
									null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					final List<Map<String, String>> fetched = parsed;
					myHandler.post(new Runnable() {
						public void run() {
							if (seq != requestSeq) {
								return;
							}
							// On a failed fetch list_increment keeps its previous contents, and
							// runnable1 still runs, which stops the refresh indicator.
							if (fetched != null) {
								list_increment = fetched;
							}
							runnable1.run();
						}
					});
				} else {

					// The offline path waits three seconds and then sends "done11" so the handler
					// shows the no-network toast; this path has no sequence check.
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
	 * 获取更多数据
	 */
	private void getMoreData() {
		// Captures requestSeq without incrementing it, so a getData started meanwhile discards
		// this page instead of appending it to a list that getData has just replaced.
		final int seq = requestSeq;
		final String temp = url + timestamp + "/"
				+ Uri.encode(findval) + "/" + lx + "/" + mid;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// If networkState was false at view creation, nothing is fetched or posted.
				if (networkState) {
					String result = HttpUtil.sendGet(temp);
					List<Map<String, String>> parsed = null;
					try {
						JSONObject obj = new JSONObject(result);
						String errcode = obj.getString("errcode");
						if (errcode != null && errcode.equals("0")) {
							String data = obj.getString("datalist");
							parsed = ParseUtil.parseJsonstrToList(data,
									null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					final List<Map<String, String>> fetched = parsed;
					myHandler.post(new Runnable() {
						public void run() {
							if (seq != requestSeq) {
								return;
							}
							// A failed page becomes an empty list, so runnable2 appends nothing
							// but still stops the load-more indicator.
							list_increment = fetched != null ? fetched : new ArrayList<Map<String, String>>();
							runnable2.run();
						}
					});
				}
			}
		}).start();
	}

	// Field initializers run when the fragment is constructed; the no-argument Handler binds to
	// that thread's looper, which is where posted runnables and messages execute.
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Messages are routed by the string in msg.obj, so a message with a null obj would
			// throw here.
			if (msg.obj.equals("done1")) {
				myHandler.post(runnable1);
			}
			if (msg.obj.equals("done2")) {
				myHandler.post(runnable2);
			}
			if (msg.obj.equals("done11")) {
				myHandler.post(runnable11);
			}
		}
	};

	/**
	 * 最新数据
	 */
	Runnable runnable1 = new Runnable() {
		public void run() {
			// Skips the update once the fragment is detached, because the adapter needs
			// getActivity.
			if (getActivity() == null) {
				return;
			}
			list_total.clear();
			if (list_increment != null) {
				list_total.addAll(list_increment);
				adapter = new AdapterSWZL(getActivity(), list_total,
						"2");
				listview_swzl_zl.setAdapter(adapter);
				onLoad();
			}

		}
	};
	/**
	 * 没有网络状态
	 */
	Runnable runnable11 = new Runnable() {
		public void run() {
			if (getActivity() == null) {
				return;
			}
			ToastUtil.show(getActivity(), "请检查网络!");
		}
	};
	/**
	 * 更多数据
	 */
	Runnable runnable2 = new Runnable() {
		public void run() {
			// Unlike runnable1, this does not check getActivity; it touches only the list and the
			// existing adapter.
			if (list_increment != null) {
				list_total.addAll(list_increment);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				onLoad();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HashMap<String, String> map = (HashMap<String, String>) listview_swzl_zl
				.getAdapter().getItem(position);
		if (map != null && map.containsKey("ID")) {
			String ID = map.get("ID");
			Intent intent = new Intent();
			intent.setClass(getActivity(), ShiWuZhaoLing_XX.class);
			intent.putExtra("ID", ID);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		timestamp = "1";
		getData();
	}

	@Override
	public void onLoadMore() {
		// Index of the last row: with 20 rows i is 19, and that row's "timestmp" becomes the
		// cursor. With an empty list the cursor keeps its current value, and toString throws if
		// the row lacks "timestmp".
		int i = list_total.size() - 1;
		if (i >= 0) {
			timestamp = list_total.get(i).get("timestmp").toString();
		}
		getMoreData();
	}

	/**
	 * 数据加载完成后的处理
	 */
	private void onLoad() {
		// "hh" is the 12-hour clock with no AM/PM marker, so 14:05 shows as 02:05.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = sDateFormat.format(curDate);

		// Both indicators are stopped because this one helper serves both refresh and load-more
		// completions.
		listview_swzl_zl.stopRefresh();
		listview_swzl_zl.stopLoadMore();
		listview_swzl_zl.setRefreshTime(str);
	}
	private boolean isOpenNetwork() {  
	      ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Activity.CONNECTIVITY_SERVICE);  
	      // Counts as online only when an active network exists and reports itself available.
	      if (connManager.getActiveNetworkInfo() != null) {  
	          return connManager.getActiveNetworkInfo().isAvailable();  
	      }  
	      return false;  
	  } 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_search_cansel_zl: {
			// Clearing the text fires onTextChanged, which resets findval and fetches again.
			et_search_zl.setText("");
		}
			break;
		case R.id.tv_bt_search_zl: {
			// An empty box falls back to the same "itsoftall" value the fragment starts with.
			findval = et_search_zl.getText().toString();
			if (findval.equals("")) {
				findval = "itsoftall";
			}
			getData();
		}
			break;
		default:
			break;
		}
	}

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
		// Runs on every keystroke, and each call starts a new getData; requestSeq ensures that
		// only the latest response is shown. The clear icon is hidden while the box is empty.
		findval = et_search_zl.getText().toString();
		if (findval.equals("")) {
			et_search_cansel_zl.setVisibility(View.INVISIBLE);
			findval = "itsoftall";
		} else {
			et_search_cansel_zl.setVisibility(View.VISIBLE);
		}
		getData();
	}
}
