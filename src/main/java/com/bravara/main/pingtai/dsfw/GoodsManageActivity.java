/*
 * Pages through a product list served over HTTP on an XListView that supports pull-to-refresh and
 * load-more. initData runs on every resume and on pull refresh; it fetches page 1, replaces
 * itemData, stores pages and points num at page 2. initData_more fetches page num and appends its
 * rows. onLoadMore decides from num and pages whether to fetch at all. Every path ends in onLoad,
 * which stops the indicators and stamps the refresh time. The title button and each row open
 * GoodsModifyActivity, in add or modify mode.
 */
package com.bravara.main.pingtai.dsfw;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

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
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.pingtai_dsfw_deliver_shangpin)
public class GoodsManageActivity extends BaseActivity implements XListView.IXListViewListener {
	/**
	 * The XListView header occupies list position 0, which is why onItemClick subtracts one.
	 */
	@ViewInject(R.id.ds_delivery_manager_list)
	private XListView list;

	/**
	 * These values are sent as the TYPE extra to GoodsModifyActivity; rightClick sends GOODS_ADD
	 * with empty fields, onItemClick sends GOODS_MOD with the row's fields.
	 */
	private static final int GOODS_ADD = 0;
	private static final int GOODS_MOD = 1;
	ShangPin_adapter adapter;
	/**
	 * Last formatted refresh time; only getDate writes it.
	 */
	String dateString;
	/**
	 * size is the page size. num is the next page number to request and is advanced once per
	 * received page.
	 */
	int size = 10;
	int num = 1;
	/**
	 * Upper page bound, read only from the page-1 reply; it stays null until one succeeds, which
	 * keeps onLoadMore from fetching.
	 */
	String pages;
	/**
	 * Shared by both loaders, the adapter and the click handler; each map is one product with
	 * every value as text.
	 */
	private ArrayList<HashMap<String, String>> itemData = new ArrayList<HashMap<String, String>>();

	@Override
	protected void successHandle(Object data, int netNum) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity so the list calls onRefresh and onLoadMore.
		list.setXListViewListener(this);
		list.setPullLoadEnable(true);
		list.setHeaderDividersEnabled(false);
		list.setFooterDividersEnabled(false);
		setTitleImg(0, "商品管理", R.drawable.jiahao2x);
		setTitleBg(R.color.bg_blue, R.color.white);
		// Attached to the list only inside initData's callback, not here.
		adapter = new ShangPin_adapter();
	}

	@Override
	protected void rightClick() {
		Intent it = new Intent(GoodsManageActivity.this, GoodsModifyActivity.class);
		it.putExtra("TYPE", GOODS_ADD);
		it.putExtra("img", "");
		it.putExtra("cpmc", "");
		it.putExtra("cpjj", "");
		it.putExtra("psjg", "");
		it.putExtra("ztjg", "");
		it.putExtra("cpkc", "");
		it.putExtra("cpid", "");
		startActivity(it);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because this resets to page 1, returning from GoodsModifyActivity drops any pages
		// appended earlier.
		initData();
	}

	private void initData() {
		// A refresh always asks for page 1; the callback then points num at page 2.
		num = 1;
		// With size 10 and num 1 this asks for pageSize=10&pageNum=1.
		String GET_CT_LIST_URL = "http://service.example:88/smart/cpml/find?pageSize=" + size + "&pageNum=" + num;
		System.out.println("========请求发起=======" + GET_CT_LIST_URL);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(GET_CT_LIST_URL, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				System.out.println("========看下返回长度数量=======" + response.length());
				try {
					// Cleared before parsing, so a reply without "data" leaves an empty list once
					// the adapter is reattached.
					itemData.clear();
					JSONObject data = response.getJSONObject("data");
					JSONArray list1 = data.getJSONArray("list");
					// getString also returns a numeric "pages" field as its string form, which
					// onLoadMore then parses.
					pages = data.getString("pages");
					for (int i = 0; i < list1.length(); i++) {
						JSONObject jsonObject = list1.getJSONObject(i);
						HashMap<String, String> temp = new HashMap<String, String>();
						@SuppressWarnings("unchecked")
						Iterator<String> iterator = jsonObject.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							String value = jsonObject.get(key).toString();
							temp.put(key, value);
						}
						itemData.add(temp);
						System.out.println("========看下数组数量=======" + itemData.toString());
					}
					// The list is reattached and onLoad runs once, also when no rows arrive.
					list.setAdapter(adapter);
					onLoad();
					if (list1.length() > 0) {
						// An empty page 1 leaves num at 1. A later load-more that pages allows
						// then asks for page 1 again.
						num = 2;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					list.setAdapter(adapter);
					onLoad();
				}
			}
		});
	}

	private void initData_more() {
		// Uses num as left by the last reply and does not clear itemData, so new rows follow the
		// existing ones.
		String GET_CT_LIST_URL = "http://service.example:88/smart/cpml/find?pageSize=" + size + "&pageNum=" + num;
		System.out.println("========请求发起=======" + GET_CT_LIST_URL);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(GET_CT_LIST_URL, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				System.out.println("========看下返回长度数量=======" + response.length());
				try {
					// Example: page 1 sets num to 2; a non-empty page 2 appends its rows and sets
					// num to 3.
					JSONObject data = response.getJSONObject("data");
					JSONArray list1 = data.getJSONArray("list");
					for (int i = 0; i < list1.length(); i++) {
						JSONObject jsonObject = list1.getJSONObject(i);
						HashMap<String, String> temp = new HashMap<String, String>();
						@SuppressWarnings("unchecked")
						Iterator<String> iterator = jsonObject.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							String value = jsonObject.get(key).toString();
							temp.put(key, value);
						}
						itemData.add(temp);
						System.out.println("========看下数组数量=======" + itemData.toString());
					}
					// Notifying the attached adapter, instead of setting it again, keeps the rows
					// already on screen in place.
					adapter.notifyDataSetChanged();
					onLoad();
					// A page with rows moves num on to the next page.
					if (list1.length() > 0) {
						num++;
					}
				} catch (JSONException e) {
					// On a parse error num is not advanced, so the next load-more asks for the
					// same page.
					e.printStackTrace();
				}
			}
		});
	}

	// Positions are offset by one because of the XListView header row
	@Event(type = AdapterView.OnItemClickListener.class, value = R.id.ds_delivery_manager_list)
	private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it = new Intent(GoodsManageActivity.this, GoodsModifyActivity.class);
		it.putExtra("TYPE", GOODS_MOD);
		// The image extra takes the row's sptp value; the other extras reuse the JSON key names.
		it.putExtra("img", itemData.get(position - 1).get("sptp"));
		it.putExtra("cpmc", itemData.get(position - 1).get("cpmc"));
		it.putExtra("cpjj", itemData.get(position - 1).get("cpjj"));
		it.putExtra("psjg", itemData.get(position - 1).get("psjg"));
		it.putExtra("ztjg", itemData.get(position - 1).get("ztjg"));
		it.putExtra("cpkc", itemData.get(position - 1).get("cpkc"));
		it.putExtra("cpid", itemData.get(position - 1).get("cpid"));
		startActivity(it);
	}

	class ShangPin_adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return itemData.size();
		}

		@Override
		public Object getItem(int position) {
			return itemData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are reused, and every field plus the image is set again on each
				// call so no stale product shows.
				convertView = LayoutInflater.from(GoodsManageActivity.this).inflate(R.layout.shangpinxuanze_item, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView ziqvjiage = (TextView) convertView.findViewById(R.id.ziqvjiage);
			TextView songshuijiage = (TextView) convertView.findViewById(R.id.songshuijiage);
			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			name.setText(itemData.get(position).get("cpmc"));

			// A missing key shows as the label followed by "null", because string concatenation
			// prints null that way.
			ziqvjiage.setText("自取价格：" + itemData.get(position).get("ztjg"));
			songshuijiage.setText("送水价格：" + itemData.get(position).get("psjg"));
			ImageLoader.getInstance().displayImage(itemData.get(position).get("sptp"), img);
			return convertView;
		}
	}

	@Override
	public void onRefresh() {
		// Pull refresh goes through initData, so it resets paging to page 1.
		initData();
	}

	@Override
	public void onLoadMore() {
		// Loads more while pages >= num. For example, pages "3" with num 4 stops and only closes
		// the footer, as does a pages value that is still null. Integer.parseInt throws if pages
		// is not numeric.
		if (pages != null && (Integer.parseInt(pages) > num || Integer.parseInt(pages) == num)) {
			initData_more();
		} else {
			onLoad();
		}
	}

	private void onLoad() {
		System.out.println("+++++++++去掉刷新+++++++++");
		// Stamps the header with the current time before hiding the indicators.
		list.setRefreshTime(getDate());
		// Both indicators are stopped because onLoad serves the refresh and the load-more paths
		// alike.
		list.stopRefresh();
		list.stopLoadMore();
	}

	private String getDate() {
		// Formats a 24-hour timestamp to the second; a new formatter is built on each call.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateString = sDateFormat.format(new java.util.Date());
		return dateString;
	}
}
