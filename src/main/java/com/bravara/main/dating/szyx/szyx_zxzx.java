/*
 * Shows a list of posts fetched as a JSON array and lets the user open one or start a new one.
 * initData sends an asynchronous GET. Its success callback rebuilds the shared data list, with one
 * string map per array element, then attaches a fresh adapter built from that list. Tapping a row
 * wraps that row's map in a SerializableMap under the "map" extra and opens szyx_zxzx_details. The
 * add button opens szyx_zxzx_post. Because onResume also calls initData, the list is fetched again
 * every time the screen returns to the foreground.
 */
package com.bravara.main.dating.szyx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.bravara.utils.Constants;
import com.bravara.utils.SerializableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class szyx_zxzx extends Activity {

	private ImageView szyx_zxzx_back;
	private ListView szyx_zxzx_list;
	private BaseAdapter szyx_zxzx_list_adapter;
	private ImageView szyx_zxzx_add;
	/**
	 * Rows as key-to-string maps, refilled on each successful fetch; item clicks index into this
	 * list by row position.
	 */
	private ArrayList<HashMap<String, String>> data;

	private String GET_ZXZX_LIST;

	private ProgressDialog test;

	public szyx_zxzx() {
		data = new ArrayList<HashMap<String, String>>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because a window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.szyx_zxzx);

		// Views are looked up first because addListener attaches handlers to them and initData's
		// callback sets the list's adapter.
		setupView();
		initData();
		addListener();

	}

	private void setupView() {
		szyx_zxzx_back = (ImageView) findViewById(R.id.szyx_zxzx_back);
		szyx_zxzx_list = (ListView) findViewById(R.id.szyx_zxzx_list);
		szyx_zxzx_add = (ImageView) findViewById(R.id.szyx_zxzx_add);
	}

	private void initData() {

		StringBuilder GET_ZXZX_LIST_BUILDER = new StringBuilder();
		Constants mConstants = new Constants();

		GET_ZXZX_LIST = GET_ZXZX_LIST_BUILDER.append(
				"http://portal.school.example/welcomewcf/").append("getZxzx/0").toString();

		AsyncHttpClient client_szyx_zxzx = new AsyncHttpClient();
		client_szyx_zxzx.get(GET_ZXZX_LIST,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Only defers to the base handler, so after a failed request the list
						// keeps whatever adapter it already had.
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// Cleared so a refetch replaces the earlier rows instead of appending
							// to them.
							data.clear();

							for (int i = 0; i < response.length(); i++) {
								JSONObject jsonObject = response
										.getJSONObject(i);
								HashMap<String, String> hashMap_temp = new HashMap<String, String>();
								// Every field is flattened to its toString form: JSON null becomes
								// the text "null" and nested values become their JSON text, so
								// {"title":"A","ID":7} yields title→"A" and ID→"7".
								Iterator it = jsonObject.keys();
								while (it.hasNext()) {
									String int_key = (String) it.next();
									String str_value = jsonObject.get(int_key)
											.toString();
									hashMap_temp.put(int_key, str_value);
								}
								data.add(hashMap_temp);
							}

							// The adapter copies data, so rows already on screen only change when
							// a new adapter is set here.
							szyx_zxzx_list
									.setAdapter(new szyx_zxzx_list_adapter(
											szyx_zxzx.this, data));

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});

	}

	private void addListener() {

		szyx_zxzx_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		szyx_zxzx_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(szyx_zxzx.this,
						szyx_zxzx_post.class);
				startActivity(intent);
			}
		});

		szyx_zxzx_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent intent = new Intent(szyx_zxzx.this,
						szyx_zxzx_details.class);
				SerializableMap serializableMap = new SerializableMap();
				// The clicked position indexes the activity's data, which holds the same rows in
				// the same order as the adapter's copy made from it.
				serializableMap.setmHashMap(szyx_zxzx.this.data.get(position));

				intent.putExtra("map", serializableMap);
				startActivity(intent);

			}
		});
	}

	class szyx_zxzx_list_adapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<HashMap<String, String>> mData;

		public szyx_zxzx_list_adapter(Context context,
				ArrayList<HashMap<String, String>> data) {
			// Copies the rows so the adapter's contents stay fixed while the activity's list is
			// cleared and refilled by the next fetch.
			mData = new ArrayList<HashMap<String, String>>();
			mContext = context;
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
			// The row position doubles as the id because rows carry no separate key here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			szyx_zxzx_list_item holder;
			// Recycled row views are reused, and the holder stored as their tag avoids repeating
			// findViewById on every bind.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(szyx_zxzx.this);
				convertView = inflater.inflate(R.layout.szyx_zxzx_item, null);
				holder = new szyx_zxzx_list_item();
				holder.title = (TextView) convertView
						.findViewById(R.id.szyx_zxzx_item_title);
				holder.time = (TextView) convertView
						.findViewById(R.id.szyx_zxzx_item_time);
				convertView.setTag(holder);
			} else {
				holder = (szyx_zxzx_list_item) convertView.getTag();
			}

			// Only "title" and "pubdate" are shown; a row without one of these keys passes null,
			// which a TextView shows as empty text.
			holder.title.setText(mData.get(position).get("title"));
			holder.time.setText(mData.get(position).get("pubdate"));

			return convertView;
		}

	}

	class szyx_zxzx_list_item {
		TextView title;
		TextView time;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate, and it refreshes the list after returning from
		// szyx_zxzx_post so a new post can appear.
		initData();
	}
}
