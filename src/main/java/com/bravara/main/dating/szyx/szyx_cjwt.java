/*
 * Loads a list of entries from the welcome server and shows each one's title and pubdate in a
 * ListView. Tapping an entry opens szyx_cjwt_details with that entry's fields. initData turns the
 * JSON array reply into data, a list of string maps, and builds a new adapter over a copy of it.
 * The click listener reads the same data list by position and wraps the map in a SerializableMap
 * so it can travel as the "map" intent extra.
 */
package com.bravara.main.dating.szyx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.bravara.utils.SerializableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class szyx_cjwt extends Activity {
	private ImageView szyx_cjwt_back;
	private ListView szyx_cjwt_list;
	private ProgressDialog dialog;
	/**
	 * Filled only by the success callback, in reply order, so list positions map directly to
	 * indexes here.
	 */
	private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, so it comes first here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.szyx_cjwt);
		setupView();
		initData();
		addListener();
	}

	private void setupView() {
		this.szyx_cjwt_back = (ImageView) super.findViewById(R.id.szyx_cjwt_back);
		this.szyx_cjwt_list = (ListView) super.findViewById(R.id.szyx_cjwt_list);
	}

	private void initData() {
		dialog = ProgressDialog.show(this, "", "正在加载，请稍后...");
		String GET_cjwt_LIST = "http://welcome.campus.example/welcomewcf/getZxzx/1";
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(GET_cjwt_LIST, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				dialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				dialog.dismiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Cleared before refilling so that a repeated load does not append duplicates.
					data.clear();
					for (int i = 0; i < response.length(); i++) {
						JSONObject jsonObject = response.getJSONObject(i);
						HashMap<String, String> temp = new HashMap<String, String>();	
						Iterator<String> iterator = jsonObject.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							// get(key).toString() turns every value, including numbers and nested
							// objects, into a string.
							String value = jsonObject.get(key).toString();
							temp.put(key, value);
						}
						data.add(temp);
					}
					// The adapter copies data when it is constructed, so later changes to data
					// appear only through a new adapter.
					szyx_cjwt_list.setAdapter(new szyx_cjwt_list_adapter(data));
					dialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void addListener() {
		this.szyx_cjwt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.szyx_cjwt_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(szyx_cjwt.this,szyx_cjwt_details.class);
				SerializableMap map = new SerializableMap();
				// The details screen receives every field of the tapped entry, not only the title
				// and pubdate shown in the row.
				map.setmHashMap((HashMap) data.get(position));
				intent.putExtra("map", map);
				szyx_cjwt.this.startActivity(intent);
			}
			
		});
	}
	
	class szyx_cjwt_list_item
	{
		TextView title;
		TextView time;
	}
	
	class szyx_cjwt_list_adapter extends BaseAdapter{
		private ArrayList<HashMap<String, String>> mData = new ArrayList<HashMap<String, String>>();

		public szyx_cjwt_list_adapter(ArrayList<HashMap<String, String>> data) {
			mData.addAll(data);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			szyx_cjwt_list_item item;
			// Rows are recycled: a row is inflated and its holder stored as the tag only when
			// convertView is null, and otherwise the cached holder is reused.
			if(convertView==null)
			{
				convertView = LayoutInflater.from(szyx_cjwt.this).inflate(R.layout.szyx_cjwt_item, null);
				item = new szyx_cjwt_list_item();
				item.title = (TextView) convertView.findViewById(R.id.szyx_cjwt_item_title);
				item.time = (TextView) convertView.findViewById(R.id.szyx_cjwt_item_time);
				convertView.setTag(item);
			}
			else
			{
				item = (szyx_cjwt_list_item) convertView.getTag();
			}
			// Reads the "title" and "pubdate" keys; an entry lacking one of them gets null from
			// get.
			item.title.setText(mData.get(position).get("title"));
			item.time.setText(mData.get(position).get("pubdate"));
			return convertView;
		}
		
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so that a load still in progress does not leave the
		// dialog attached to a finished activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
