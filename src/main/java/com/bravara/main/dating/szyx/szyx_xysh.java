/*
 * Shows a six-cell icon grid of categories above a list of items fetched as JSON for the selected
 * category, and opens a detail screen when an item is tapped. The grid position is stored in
 * state, which getXyshList turns into a request URL. The async response replaces the shared data
 * list and refreshes both adapters, so the list shows the new items and the grid redraws its
 * highlighted cell. The list adapter reads titles from data, and the tapped row's map is passed on
 * as a SerializableMap extra. A progress dialog covers every request and is dismissed on success,
 * on failure or when the activity is destroyed.
 */
package com.bravara.main.dating.szyx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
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

public class szyx_xysh extends Activity {

	private ListView szyx_xysh_list;
	private ImageView szyx_xysh_back;
	private GridView szyx_xysh_gv;

	private ProgressDialog dialog;

	/**
	 * Identifier strings appended to the request URL. getXyshList picks one by state in the order
	 * ys, cx, yy, zs, gw, wl, which is also the icon order in img0 and img1.
	 */
	private String ys = "01ef5cbf-c7fc-4a9c-8995-a1f7009dd685";
	private String zs = "d376f47a-cf29-4a6a-9371-a1f7009df5e7";
	private String cx = "47cc87ae-f7db-4304-a092-a1f7009e0c63";
	private String gw = "05fe32b5-a542-49e3-8013-a1f7009e668d";
	private String yy = "d1d273ff-f623-496a-9c45-a1f7009e88eb";
	private String wl = "17cd63cc-9130-42b9-9d57-a1f7009e9f0a";

	/**
	 * Index of the selected grid cell, from 0 to 5. Grid taps set it, getXyshList reads it to
	 * build the URL, and the grid adapter reads it to choose which cell to highlight.
	 */
	private int state = 0;

	/**
	 * img0 holds the icon for the selected cell and img1 the plain one. Both must keep the same
	 * length and order, because the grid's count comes from img0 and position n indexes both
	 * arrays.
	 */
	private int[] img0 = { R.drawable.xysh_ys0, R.drawable.xysh_cx0,
			R.drawable.xysh_yy0, R.drawable.xysh_zs0, R.drawable.xysh_gw0,
			R.drawable.xysh_wl0 };

	private int[] img1 = { R.drawable.xysh_ys1, R.drawable.xysh_cx1,
			R.drawable.xysh_yy1, R.drawable.xysh_zs1, R.drawable.xysh_gw1,
			R.drawable.xysh_wl1 };

	/**
	 * Rows from the latest response, one map per JSON object. The list adapter and the row click
	 * handler share it, so a list position is an index into this list.
	 */
	private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

	private szyx_xysh_lv_adapter lv_adpter;
	private szyx_xysh_gv_adapter gv_adpter;

	private String GET_XYSH_LIST;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, which is why this runs ahead of
		// the layout call.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.szyx_xysh);
		setupView();
		// initData needs the views that setupView found, and it starts the first request with
		// state 0.
		initData();
		addListener();
	}

	private void setupView() {
		szyx_xysh_back = (ImageView) findViewById(R.id.szyx_xysh_back);
		szyx_xysh_list = (ListView) findViewById(R.id.szyx_xysh_list);
		szyx_xysh_gv = (GridView) findViewById(R.id.szyx_xysh_gv);
	}

	private void initData() {

		lv_adpter = new szyx_xysh_lv_adapter(this);
		szyx_xysh_list.setAdapter(lv_adpter);

		gv_adpter = new szyx_xysh_gv_adapter(this);
		szyx_xysh_gv.setAdapter(gv_adpter);

		getXyshList();
	}

	private void addListener() {

		szyx_xysh_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				szyx_xysh.this.finish();
			}
		});

		szyx_xysh_gv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// For example, tapping the third cell sets state to 2, so the next request
						// uses yy; once that request succeeds, the grid redraws with img0[2] at
						// that cell.
						state = position;
						getXyshList();
					}
				});

		szyx_xysh_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						Intent intent = new Intent(szyx_xysh.this,
								szyx_xysh_details.class);
						SerializableMap detail = new SerializableMap();
						// The adapter maps row n straight to data index n, so this is the same map
						// whose title the tapped row showed.
						detail.setmHashMap(data.get(position));
						intent.putExtra("detail", detail);
						startActivity(intent);
					}
				});
	}

	private void getXyshList() {

		// A state outside 0 to 5 matches no case and leaves GET_XYSH_LIST at its previous value.
		switch (state) {
		case 0:
			new Constants();
			GET_XYSH_LIST = "http://welcome.campus.example/welcomewcf/getYxkx/" + ys;
			break;
		case 1:
			new Constants();
			GET_XYSH_LIST = "http://welcome.campus.example/welcomewcf/getYxkx/" + cx;
			break;
		case 2:
			new Constants();
			GET_XYSH_LIST = "http://welcome.campus.example/welcomewcf/getYxkx/" + yy;
			break;
		case 3:
			new Constants();
			GET_XYSH_LIST = "http://welcome.campus.example/welcomewcf/getYxkx/" + zs;
			break;
		case 4:
			new Constants();
			GET_XYSH_LIST = "http://welcome.campus.example/welcomewcf/getYxkx/" + gw;
			break;
		case 5:
			new Constants();
			GET_XYSH_LIST = "http://welcome.campus.example/welcomewcf/getYxkx/" + wl;
			break;
		}

		// Each call opens a new dialog and reassigns the field, and every callback below dismisses
		// it so the screen is freed.
		dialog = ProgressDialog.show(szyx_xysh.this, "", "正在加载，请稍后...");

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(GET_XYSH_LIST, new JsonHttpResponseHandler() {

			// The three failure overloads cover error bodies parsed as an array, parsed as an
			// object or left as raw text. Each one only closes the dialog, so the previous rows
			// stay on screen.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				dialog.dismiss();
			}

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
					// Cleared first so the new category's rows replace the earlier ones instead of
					// being appended to them.
					data.clear();
					for (int i = 0; i < response.length(); i++) {
						JSONObject jsonObject = response.getJSONObject(i);
						HashMap<String, String> temp = new HashMap<String, String>();
						for (@SuppressWarnings("unchecked")
						Iterator<String> iterator = jsonObject.keys(); iterator
								.hasNext();) {
							String name = iterator.next();
							// Every value is stored as its toString text, so numbers become
							// strings and nested objects or arrays become their JSON text.
							String content = jsonObject.get(name).toString();
							temp.put(name, content);
						}
						data.add(temp);
					}
					// Both adapters are refreshed: the list for the new rows, and the grid because
					// state may have changed since the grid was last drawn.
					lv_adpter.notifyDataSetChanged();
					gv_adpter.notifyDataSetChanged();
					dialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});

	}


	class szyx_xysh_lv_adapter extends BaseAdapter {

		private Context mContext;

		public szyx_xysh_lv_adapter(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			szyx_xysh_lv_item item;

			// The row view is reused through the holder stored in its tag, so findViewById runs
			// only when a row is first inflated.
			if (arg1 == null) {
				arg1 = LayoutInflater.from(mContext).inflate(
						R.layout.szyx_xysh_lv_item, null);
				item = new szyx_xysh_lv_item();

				item.text = (TextView) arg1
						.findViewById(R.id.szyx_xysh_lv_item_tv);

				arg1.setTag(item);
			} else {
				item = (szyx_xysh_lv_item) arg1.getTag();
			}

			if (data.size() != 0) {
				item.text.setText(data.get(arg0).get("title"));
			}

			return arg1;
		}

	}

	class szyx_xysh_lv_item {
		TextView text;
	}


	class szyx_xysh_gv_adapter extends BaseAdapter {

		private Context mContext;

		public szyx_xysh_gv_adapter(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			// The count comes from the icon arrays, not from data, so the grid always has six
			// cells whatever the response holds.
			return img0.length;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			szyx_xysh_gv_item item;

			// Follows the same holder-in-tag reuse as the list adapter, so only the icon resource
			// changes on a redraw.
			if (arg1 == null) {
				arg1 = LayoutInflater.from(mContext).inflate(
						R.layout.szyx_xysh_gv_item, null);
				item = new szyx_xysh_gv_item();

				item.icon = (ImageView) arg1
						.findViewById(R.id.szyx_xysh_gv_item_iv);

				arg1.setTag(item);
			} else {
				item = (szyx_xysh_gv_item) arg1.getTag();
			}

			// The selected category shows its highlighted icon
			if (arg0 == state) {
				item.icon.setImageResource(img0[arg0]);
			} else {
				item.icon.setImageResource(img1[arg0]);
			}

			return arg1;
		}

	}

	class szyx_xysh_gv_item {
		ImageView icon;
	}


	@Override
	protected void onDestroy() {
		// Dismissed here so a dialog still open from an unfinished request does not outlive the
		// activity's window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
