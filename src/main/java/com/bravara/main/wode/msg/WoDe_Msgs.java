/*
 * Lists the logged-in user's messages in a pull-to-refresh XListView and opens the detail screen
 * for a tapped row. The login state and user id come from the "passwordFile" preferences; unless
 * loginState is "true", the screen opens the login screen and closes itself. getNetData serves
 * three modes (first load, pull-down refresh and load-more) and stores the mode in fields that the
 * async callback reads back. It builds the URL from the user id and a timestamp cursor: "1" for
 * first load and refresh, and the last row's "timestmp" for load-more. Each row is a string map
 * parsed from the server's "datalist", and onLoad stops the list's refresh and load-more
 * indicators.
 */
package com.bravara.main.wode.msg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.main.YDHQ_Login;
import com.bravara.utils.ParseUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.view.XListView;

import org.apache.http.Header;
import org.json.JSONObject;

public class WoDe_Msgs extends Activity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private ImageView iv_back;// 返回图标
	private SharedPreferences sp;
	private String mid;// 用户id
	private String loginState;// 用户登录状态

	private AdapterMsg adapterMsg;

	/**
	 * Created only on first load. After that, refresh clears and refills this same list and
	 * load-more appends to it, so the adapter keeps viewing one list.
	 */
	private List<Map<String,String>> list;
	private List<Map<String,String>> list_more = new ArrayList<Map<String,String>>();
	
	private XListView listview;

	/**
	 * These copies of getNetData's arguments are read by the response callback. A second request
	 * started before the first one answers overwrites them, so the earlier response is then
	 * handled in the later mode.
	 */
	private boolean isFirstLoad;
	private boolean isXiaLa;
	private boolean isShangTui;

	/**
	 * Paging cursor sent as the last URL segment.
	 */
	private String timestamp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wode_msgs);
		initArgs();
		// loginState defaults to "", so a user who has never logged in takes the redirect branch.
		if (loginState.equals("true")) {
			initView();
			getNetData(true, false, false);
			addListener();
		} else {
			Intent intent = new Intent(this, YDHQ_Login.class);
			startActivity(intent);
			finish();
			Toast.makeText(this, "请先登录!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 向服务器获取数据 有三种情况
	 * 
	 */
	private void getNetData(boolean isFirstLoad, boolean isXiaLa, boolean isShangTui) {
		this.isFirstLoad = isFirstLoad;
		this.isXiaLa = isXiaLa;
		this.isShangTui = isShangTui;

		// First load resets the cursor and starts a new list, which load-more later appends to.
		if (isFirstLoad) {
			timestamp = "1";
			list = new ArrayList<Map<String,String>>();
		}

		if (isXiaLa) {
			timestamp = "1";
		}
		if (isShangTui) {
			// Load-more pages from the last row's "timestmp" key, spelled as the server sends it;
			// with an empty list there is no row to page from, so loading just stops.
			if (list.isEmpty()) {
				onLoad();
				return;
			}
			timestamp = list.get(list.size() - 1).get("timestmp");
		}
		

		AsyncHttpClient client = new AsyncHttpClient();
		String urlString = "http://campus-app.example/dshwcf/DshApp/GetMyMsgList/" + mid + "/" + timestamp;
		client.get(urlString, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				System.out.println("我的消息列表：" + result);
				try {
					JSONObject obj = new JSONObject(result);
					String errcode = obj.getString("errcode");
					// Any errcode other than "0" leaves the list unchanged.
					if (errcode != null && errcode.equals("0")) {
						String datalist = obj.getString("datalist");
						list_more = ParseUtil.parseJsonstrToList(datalist, null);// 新增数据
						// First load and refresh replace the whole contents and set a new adapter
						// over the same list.
						if ((WoDe_Msgs.this.isFirstLoad || WoDe_Msgs.this.isXiaLa) && list_more != null) {
							list.clear();
							list.addAll(list_more);// 数据第一次加载
							adapterMsg = new AdapterMsg(WoDe_Msgs.this, list);
							listview.setAdapter(adapterMsg);
							// onLoad runs here only on success, so after a non-"0" errcode the
							// refresh header is not stopped.
							onLoad();
						}

						if (WoDe_Msgs.this.isShangTui && list_more != null) {
							list.addAll(list_more);// 数据上推，更新
							adapterMsg.notifyDataSetChanged();
							onLoad();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// Network failure still stops the indicators, so the list does not stay in its
				// loading state.
				onLoad();
			}
		});
	}

	/**
	 * 初始化用户的登陆信息
	 */
	private void initArgs() {
		sp = getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		loginState = sp.getString("loginState", "");
		mid = sp.getString("MID", "");
		// getNetData sets the cursor again before every request, so this value only matters until
		// the first call.
		timestamp = "1";
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.wode_msgs_back);
		listview = (XListView) findViewById(R.id.wode_msgs_listview);
	}

	/**
	 * 点击相应的效果
	 */
	private void addListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview.setOnItemClickListener(this);
		// Enables the footer load-more, which calls onLoadMore.
		listview.setPullLoadEnable(true);//让加载生效
		listview.setXListViewListener(this);
	}

	/**
	 * Xlistview刷新结束后要调用的方法
	 */
	private void onLoad() {
		// "hh" is a 12-hour field with no AM/PM marker, so 14:05:09 is shown as 02:05:09.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = sDateFormat.format(curDate);
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(str);
	}

	@Override
	public void onRefresh() {
		getNetData(false, true, false);
	}

	@Override
	public void onLoadMore() {
		getNetData(false, false, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View item, int positon, long arg3) {
		
		// A position whose item is null, or a map without an "ID" key, is ignored by the check
		// below.
		HashMap<String, String> map = (HashMap<String,String>) listview.getAdapter().getItem(positon);
		
		if(map!=null&&map.containsKey("ID")){
			// Hides the row's msg_item_iv image on this row view only. The row's map is not
			// changed, so the image can appear again when the row is redrawn.
			item.findViewById(R.id.msg_item_iv).setVisibility(View.GONE);
			
			Intent intent = new Intent();
			intent.setClass(this, WoDe_Msg_XX.class);
			// These extras are the ones WoDe_Msg_XX.initArgs reads to build its request.
			intent.putExtra("ID",map.get("ID"));
			intent.putExtra("state", map.get("state"));
			startActivity(intent);
		}
	}
}
