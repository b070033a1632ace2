/*
 * Shows a paged, pull-to-refresh list of repair orders fetched for the stored user id, and opens
 * the detail screen for a tapped order. onRefresh and onLoadMore set page and call load, which
 * fetches one page on a background thread into list_more and then posts an empty message.
 * myHandler merges list_more into list on the main thread, clearing list first when page is 1, and
 * switches between the loading, empty and list views. onResume calls onRefresh, so the list
 * reloads on first show and on every return from the detail screen.
 */
package com.bravara.main.pingtai.wxfw.wxqd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.main.pingtai.wxfw.WXFW_Detail;
import com.bravara.main.pingtai.wxfw.wxwg.AdapterWXFW_WanGong;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.view.XListView;

/**
 * 维修签到：派给我的、还没签到的维修单，点击进入详情签到
 */
public class PT_WXFW_QianDao extends Activity implements XListView.IXListViewListener {
	private XListView listview;
	private LinearLayout loading1, none_data;
	private String url;
	/**
	 * Page number appended to url. A value of 1 makes the next result replace list; higher values
	 * append to it.
	 */
	private int page = 1;
	private AdapterWXFW_WanGong adapter;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Holds only the latest page. The loader thread writes it and myHandler reads it.
	 */
	private List<Map<String, String>> list_more = new ArrayList<Map<String, String>>();

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (page == 1) {
				list.clear();
			}
			list.addAll(list_more);
			if (adapter == null) {
				adapter = new AdapterWXFW_WanGong(getApplicationContext(), list);
				listview.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			listview.stopRefresh();
			listview.stopLoadMore();
			loading1.setVisibility(View.GONE);
			// With zero rows, for example after a failed first page, the empty-data panel replaces
			// the list.
			none_data.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
			listview.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_wxfw_qiandao);
		String userID = getSharedPreferences("passwordFile", 0).getString("id", "hh");
		url = "http://repair.example/rspwcf/RspService/wgqdlist/" + userID + "/";
		listview = (XListView) findViewById(R.id.pingtai_wxfw_qiandao_listview);
		loading1 = (LinearLayout) findViewById(R.id.loading1);
		none_data = (LinearLayout) findViewById(R.id.none_data);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		findViewById(R.id.pingtai_wxfw_qiandao_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) listview.getAdapter().getItem(position);
				// A null item or a row without InfoID is ignored. Otherwise InfoID, FID and
				// flag_from "2" are passed to WXFW_Detail.
				if (map != null && map.containsKey("InfoID")) {
					Intent intent = new Intent(PT_WXFW_QianDao.this, WXFW_Detail.class);
					intent.putExtra("InfoID", map.get("InfoID"));
					intent.putExtra("FID", map.get("FID"));
					intent.putExtra("flag_from", "2");
					startActivity(intent);
				}
			}
		});
	}

	/** 签到后回到列表时重新加载 */
	@Override
	protected void onResume() {
		super.onResume();
		onRefresh();
	}

	private void load() {
		new Thread(new Runnable() {
			public void run() {
				try {
					list_more = ParseUtil.getInfoList2(HttpUtil.sendGet(url + page));
				} catch (Exception e) {
					list_more = new ArrayList<Map<String, String>>();
				}
				myHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	@Override
	public void onRefresh() {
		page = 1;
		load();
	}

	@Override
	public void onLoadMore() {
		// Page is incremented before loading. An empty next page leaves list unchanged.
		page++;
		load();
	}
}
