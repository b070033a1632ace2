/*
 * Shows a paged list of items, each with a name, two prices and an image, fetched as JSON from the
 * server, and returns the tapped item to the caller as an activity result. init loads page 1 and
 * replaces the list, while init_more appends the page in num and advances it. Both fill the shared
 * mlList that Myadapter renders. Pull-to-refresh calls init, and reaching the end calls
 * onLoadMore, which compares num with the server's pages value to decide whether to fetch again.
 */
package com.bravara.main.dating.dingshui;

import android.app.Activity;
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
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.utils.Loading;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import library.view.XListView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShangpinxuanzeActivity extends Activity implements XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener {
	XListView mlListView;
	ImageView back;
	/**
	 * One map per row, holding every JSON field of that row as a string; the adapter and
	 * onItemClick read it by key (cpmc, ztjg, psjg, sptp, cpid).
	 */
	ArrayList<HashMap<String, String>> mlList = new ArrayList<HashMap<String, String>>();
	

	Myadapter aMyadapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shangpinxuanze);
		mlListView = (XListView) findViewById(R.id.shangpinlist);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		mlListView.setOnItemClickListener(this);
		
		mlListView.setXListViewListener(this);
		// Enables the footer that calls onLoadMore when the user pulls up at the end of the list.
		mlListView.setPullLoadEnable(true);
		mlListView.setHeaderDividersEnabled(false);
		mlListView.setFooterDividersEnabled(false);  
		init();
		
	}
	/**
	 * size is the page size sent to the server. num is the next page to request: 1, then one more
	 * per received page. pages is the server's page count, kept as text and parsed on each
	 * load-more.
	 */
	int size = 10;
	int num = 1;
	String pages = "1";
	
	
	/**
	 * Shows the loading dialog, resets num to 1 and requests the first page; on success mlList is
	 * cleared before rows are added, so a refresh replaces rather than appends.
	 */
	public void init() {
		Loading.getdialog(this);
		num = 1;
		AsyncHttpClient client = new AsyncHttpClient();
		String url_app ="http://api.campus.example:88/smart/cpml/find?pageSize="+size+"&pageNum="+num;
		System.out.println("=======================有没有进风格=============================="+url_app);
		client.get(url_app, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				onLoad();
				try {
					String data = new JSONObject(result).getString("data");
					JSONObject jsonObject2 = new JSONObject(data);
					JSONArray object = jsonObject2.getJSONArray("list");
					// pages is set only here; init_more does not update it, so onLoadMore always
					// uses the count from the latest refresh.
					pages = jsonObject2.getString("pages");
					mlList.clear();
					for (int i = 0; i < object.length(); i++) {
						JSONObject jsonObject1 = object.getJSONObject(i);
						HashMap<String, String> temp = new HashMap<String, String>();
						Iterator<String> iterator = jsonObject1.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							// Every value, nested objects included, is stored through toString, so
							// numbers arrive as text.
							String value = jsonObject1.get(key).toString();
							temp.put(key, value);
						}
						
						mlList.add(temp);

					}
					// init_more asks for page 2 next.
					if (object.length() > 0) {
						num = 2;
					}
					// A fresh adapter over the same mlList is attached after each load instead of
					// notifying the existing one.
					aMyadapter = new Myadapter();
					mlListView.setAdapter(aMyadapter);
					// The loading dialog closes here on a successful parse. If the JSON is
					// malformed, the exception is caught and the dialog is closed there.
					Loading.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					if (aMyadapter != null) {
						aMyadapter.notifyDataSetChanged();
					}
					Loading.dismiss();
				}
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Loading.dismiss();
				System.out.println("==diyi============"+error.toString());
				System.out.println("请求失败");
			}
		});
		
	}
	/**
	 * Requests the page numbered num and appends its rows to mlList without clearing it; onLoad
	 * runs before parsing, so the footer spinner stops even if the JSON is malformed.
	 */
	public void init_more() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url_app ="http://api.campus.example:88/smart/cpml/find?pageSize="+size+"&pageNum="+num;
		System.out.println("=======================有没有进风格=============================="+url_app);
		client.get(url_app, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				onLoad();
				try {
					String data = new JSONObject(result).getString("data");
					JSONArray object = new JSONObject(data).getJSONArray("list");
					System.out.println("=======================object=============================="+object.toString());
					for (int i = 0; i < object.length(); i++) {
						JSONObject jsonObject1 = object.getJSONObject(i);
						HashMap<String, String> temp = new HashMap<String, String>();
						Iterator<String> iterator = jsonObject1.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							String value = jsonObject1.get(key).toString();
							temp.put(key, value);
						}
						
						mlList.add(temp);

					}
					// A page with rows moves num on to the next page.
					if (object.length() > 0) {
						// Example: after init num is 2; a non-empty page 2 makes it 3, while an
						// empty page leaves it at 2, so the same page is requested again.
						num++;
					}
					aMyadapter = new Myadapter();
					mlListView.setAdapter(aMyadapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				System.out.println("==diyi============"+error.toString());
				System.out.println("请求失败");
			}
		});
		
	}

	/**
	 * Stamps the header with the current time and stops both the refresh and load-more animations;
	 * both success handlers call it first.
	 */
	private void onLoad() {
		System.out.println("+++++++++去掉刷新+++++++++");
		mlListView.setRefreshTime(getDate()); // 设置刷新时间
		mlListView.stopRefresh();
		mlListView.stopLoadMore();
	}

	String dateString;
	private String getDate() { // 刷新时间
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		dateString = sDateFormat.format(new Date());
		return dateString;
	}
	@Override
	public void onRefresh() {  // 刷新
		init();
		
	}
	
	@Override
	public void onLoadMore() {
		// The two tests together hold only when pages is less than num. Example with pages 3: num
		// 3 still fetches page 3, and once that page returns rows num becomes 4, so the next pull
		// only stops the spinner. parseInt throws if pages is not numeric text.
		if (Integer.parseInt(pages) <= num && Integer.parseInt(pages) != num) {
			onLoad();
		} else {
			init_more();
		}
	}

	class Myadapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mlList.size();
		}

		@Override
		public Object getItem(int position) {
			return mlList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused when convertView is given, so every field is set again below for the
			// current position.
			if (convertView == null) {
				convertView = LayoutInflater.from(ShangpinxuanzeActivity.this)
						.inflate(R.layout.shangpinxuanze_item, null);
			}
			
			TextView name = (TextView) convertView.findViewById(R.id.name);
			
			TextView ziqvjiage = (TextView) convertView.findViewById(R.id.ziqvjiage);
			
			TextView songshuijiage = (TextView)convertView.findViewById(R.id.songshuijiage);
			
			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			
			name.setText(mlList.get(position).get("cpmc"));
			ziqvjiage.setText("自取价格："+mlList.get(position).get("ztjg"));
			songshuijiage.setText("送水价格："+mlList.get(position).get("psjg"));
			// sptp is used as the image URI and loaded asynchronously into the reused ImageView.
			ImageLoader.getInstance().displayImage(mlList.get(position).get("sptp"), img);
			
			
			return convertView;
		}

	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The intent serves only as result data: setResult hands it back with code 1 to the
		// starting activity, and finish then closes the list.
		Intent intent = new Intent(this, XiadanActivity.class);
		Bundle bundle = new Bundle();
		// position is reduced by one before indexing mlList, so list position 1 maps to the first
		// row; this assumes exactly one row sits above the data.
		bundle.putString("img", mlList.get(position-1).get("sptp"));
		bundle.putString("ziqv", mlList.get(position-1).get("ztjg"));
		bundle.putString("songshui", mlList.get(position-1).get("psjg"));
		bundle.putString("name", mlList.get(position-1).get("cpmc"));
		bundle.putString("cpid", mlList.get(position-1).get("cpid"));
		intent.putExtras(bundle);  
		this.setResult(1, intent);  
		finish();
	}
	
}
