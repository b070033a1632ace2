/*
 * Shows a numbered list of project names with read counts fetched from a web service, where four
 * tabs switch the period code appended to a fixed request path. onCreate builds the year-tab URL
 * and calls Ranking, which runs GetJsonObject on a background thread to download and parse a JSON
 * array, then sends a "done1" message. The handler answers by running runnable1, which copies the
 * shared Project_Name and ReadCount lists into bxData and installs a new BaoXiuAdapter. The url
 * field is read by background threads, so a response is kept only if url still equals the URL it
 * was requested with.
 */
package com.bravara.main.pingtai.fwjd.fltj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class PT_FWJD_Ranking_Type extends Activity {
	private ImageView iv_back;
	private TextView tv_year, tv_month, tv_week, tv_today;
	private BaoXiuAdapter baoXiuAdapter;
	private List<Map<String, Object>> bxData;
	private ListView bxListView;
	/**
	 * url is rewritten by each tab click on the main thread and read by the background thread when
	 * a request starts.
	 */
	private String yuming, url;
	/**
	 * A two-character period code is appended to this path: "01" year, "02" month, "03" week, "04"
	 * today, as set by the tab listeners.
	 */
	private String url_basic = "/sspwcf/SspService/sspfwlxlistbyid/";
	/**
	 * Project_Name and ReadCount are parallel lists, one entry per ranked item at the same index,
	 * and are replaced only on the main thread.
	 */
	private ArrayList<String> Project_Name = new ArrayList<String>();
	private ArrayList<String> ReadCount = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无Acton
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_fwjd_fltj_conmon);
		yuming = "http://service-portal.example";
		// The year tab's code is requested first, matching the tab that starts selected.
		url=yuming+url_basic+"01";
		setupView();
		addlistener();
		Ranking();
	}

	private void setupView() {
		iv_back = (ImageView) findViewById(R.id.pingtai_fwjd_ranking_type_back);
		bxListView = (ListView) findViewById(R.id.pingtai_fwjd_ranking_type_listview);
		tv_year = (TextView) findViewById(R.id.pingtai_fwjd_ranking_type_year);
		tv_month = (TextView) findViewById(R.id.pingtai_fwjd_ranking_type_month);
		tv_week = (TextView) findViewById(R.id.pingtai_fwjd_ranking_type_week);
		tv_today = (TextView) findViewById(R.id.pingtai_fwjd_ranking_type_today);
	}

	private void addlistener() {
		iv_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Each tab listener highlights only its own tab, empties both lists and requests its
		// period, so earlier rows are not mixed into the new request's rows.
		tv_today.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tv_month.setBackgroundColor(0);
				tv_year.setBackgroundColor(0);
				tv_week.setBackgroundColor(0);
				tv_today.setBackgroundResource(R.drawable.btn_pm);
				Project_Name.clear();
				ReadCount.clear();
				url=yuming+url_basic+"04";
				Ranking();
			}
		});
		tv_week.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tv_year.setBackgroundColor(0);
				tv_month.setBackgroundColor(0);
				tv_week.setBackgroundResource(R.drawable.btn_pm);
				tv_today.setBackgroundColor(0);
				Project_Name.clear();
				ReadCount.clear();
				url=yuming+url_basic+"03";
				Ranking();
			}
		});
		tv_month.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tv_year.setBackgroundColor(0);
				tv_month.setBackgroundResource(R.drawable.btn_pm);
				tv_week.setBackgroundColor(0);
				tv_today.setBackgroundColor(0);
				Project_Name.clear();
				ReadCount.clear();
				url=yuming+url_basic+"02";
				Ranking();
			}
		});
		tv_year.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				tv_year.setBackgroundResource(R.drawable.btn_pm);
				tv_month.setBackgroundColor(0);
				tv_week.setBackgroundColor(0);
				tv_today.setBackgroundColor(0);
				Project_Name.clear();
				ReadCount.clear();
				url=yuming+url_basic+"01";
				Ranking();
			}
		});

	}

	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only the "done1" string sent by Ranking is acted on.
			if (msg.obj.equals("done1")) {
				myHandler.post(runnable1);
			}
		}
	};
	/**
	 * Rebuilds the rows from the lists at the moment it runs and sets a new adapter instead of
	 * refreshing the old one.
	 */
	Runnable runnable1 = new Runnable() {
		public void run() {
			bxData = CongFuWuQiDuQu();
			baoXiuAdapter = new BaoXiuAdapter();
			bxListView.setAdapter(baoXiuAdapter);
			bxListView.setDividerHeight(0);
		}
	};

	/**
	 * Each call starts a new thread; if no network is available, nothing is fetched and no message
	 * is sent, so the list keeps its previous rows.
	 */
	private void Ranking() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (isOpenNetwork()) {
					// This call blocks until the whole response has been read and parsed, so the
					// message below is queued only after the lists are handed to the main thread,
					// or after the failure is logged.
					GetJsonObject();
					Message msg = new Message();
					msg.obj = "done1";
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Pairs entries by index, e.g. names [A, B] and counts ["5", "3"] give rows {A, 5} and {B, 3};
	 * the two lists are filled together, so they have the same length.
	 */
	private List<Map<String, Object>> CongFuWuQiDuQu() {
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < Project_Name.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("Project_Name", Project_Name.get(i));
			map.put("ReadCount", ReadCount.get(i));
			listItem.add(map);
		}
		return listItem;
	}

	private void GetJsonObject() {
		// Snapshot of url taken before the request, so a later tab click cannot change which URL
		// this response is matched against.
		final String requestUrl = url;
		// Results are collected in local lists first and handed to the main thread only at the
		// end, so the shared lists are never written from this thread.
		final ArrayList<String> names = new ArrayList<String>();
		final ArrayList<String> counts = new ArrayList<String>();
		HttpClient client = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		HttpGet get = new HttpGet(requestUrl);
		HttpResponse response = null;
		try {
			response = client.execute(get);
			BufferedReader in = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			String line = in.readLine();
			while (line != null) {
				builder.append(line);
				line = in.readLine();
			}
			Log.i("json_str", builder.toString());
			// The body must be a JSON array of objects that each have Project_Name and ReadCount,
			// or parsing throws and the catch below takes over.
			JSONArray jsonArray = new JSONArray(builder.toString());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				names.add(jsonObject.getString("Project_Name"));
				counts.add(jsonObject.getString("ReadCount"));
				// This prints the item just read, by loop index.
				System.out.println(names.get(i));
			}

		} catch (Exception e) {
			// After a failure, the lists hold whatever items were parsed before the exception,
			// possibly none.
			e.printStackTrace();
		}
		myHandler.post(new Runnable() {
			public void run() {
				// Drops stale results, e.g. if "01" was requested and the user then tapped today,
				// url now ends in "04" and this response is ignored.
				if (requestUrl.equals(url)) {
					Project_Name.clear();
					Project_Name.addAll(names);
					ReadCount.clear();
					ReadCount.addAll(counts);
				}
			}
		});
	}

	/**
	 * Returns false when no active network is reported, which keeps Ranking from starting a
	 * request.
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}

		return false;
	}

	private class BaoXiuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count comes from bxData, the snapshot built by runnable1, not from the live
			// lists.
			return bxData.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled row reuses its stored ViewHolder, so the findViewById lookups run only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.pingtai_fwjd_fltj_conmon_item, null);
				viewHolder = new ViewHolder();
				// 沿用原有字段名：tv_ycsl 序号，tv_deptName 类型，tv_gzl 数量
				viewHolder.tv_ycsl = (TextView) convertView.findViewById(R.id.fltj_xh);
				viewHolder.tv_deptName = (TextView) convertView.findViewById(R.id.fltj_lx);
				viewHolder.tv_gzl = (TextView) convertView.findViewById(R.id.fltj_sl);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Rank numbers start at 1, so position 0 shows "1".
			viewHolder.tv_ycsl.setText(position + 1 + "");
			viewHolder.tv_deptName.setText(bxData.get(position).get("Project_Name").toString());
			viewHolder.tv_gzl.setText(bxData.get(position).get("ReadCount").toString());
			return convertView;
		}

	}

	class ViewHolder {
		TextView tv_deptName, tv_gzl, tv_ycsl, tv_wxf;
	}
}
