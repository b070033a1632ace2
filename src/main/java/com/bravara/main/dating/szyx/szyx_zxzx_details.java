/*
 * Shows one post with its replies below it. The post's fields arrive as a string map in the "map"
 * intent extra placed there by the list screen. They are rendered into a header view on top of the
 * ListView. The replies are then fetched asynchronously by the post's "ID" and shown through an
 * adapter. initData runs getQuestion before getAnswer, so the header is attached before the
 * network callback can set any adapter.
 */
package com.bravara.main.dating.szyx;

import com.bravara.utils.Constants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class szyx_zxzx_details extends Activity {

	private ListView szyx_zxzx_list;
	private ImageView szyx_zxzx_back;
	/**
	 * Replaced in initData by the map from the intent; the empty map made in the constructor is
	 * discarded there.
	 */
	private HashMap<String, String> questionHashMap;
	private ArrayList<HashMap<String, String>> answerArrayList;

	private TextView szyx_zxzx_detail_head_name;
	private WebView szyx_zxzx_detail_head_content;
	private TextView szyx_zxzx_detail_head_time;
	/**
	 * Inflated once in setupView, then attached as the list header in getQuestion.
	 */
	private LinearLayout szyx_zxzx_list_head;

	private String GET_ZXZX_DETAIL;

	public szyx_zxzx_details() {
		questionHashMap = new HashMap<String, String>();
		answerArrayList = new ArrayList<HashMap<String, String>>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.szyx_zxzx_details);

		setupView();
		initData();
		addListener();

	}

	private void setupView() {
		szyx_zxzx_back = (ImageView) findViewById(R.id.szyx_zxzx_back);
		szyx_zxzx_list = (ListView) findViewById(R.id.szyx_zxzx_listview);

		// Inflated without a parent since it is not part of the activity layout; the ListView
		// adopts it as a header view.
		szyx_zxzx_list_head = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.szyx_zxzx_details_head, null);
		szyx_zxzx_detail_head_name = (TextView) szyx_zxzx_list_head
				.findViewById(R.id.szyx_zxzx_detail_head_name);
		szyx_zxzx_detail_head_content = (WebView) szyx_zxzx_list_head
				.findViewById(R.id.szyx_zxzx_detail_head_content);
		szyx_zxzx_detail_head_time = (TextView) szyx_zxzx_list_head
				.findViewById(R.id.szyx_zxzx_detail_head_time);
	}

	private void initData() {
		Intent intent = getIntent();
		SerializableMap serializableMap = (SerializableMap) intent
				.getSerializableExtra("map");
		// Supplies the keys "title", "contents", "pubdate" and "ID", which getQuestion and
		// getAnswer read.
		questionHashMap = serializableMap.getmHashMap();

		// Order matters: getQuestion adds the header synchronously, before getAnswer's callback
		// can set the adapter.
		getQuestion();
		getAnswer();

	}

	private void addListener() {
		szyx_zxzx_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}

	private void getQuestion() {
		// On older Android versions a header must be added before setAdapter; at this point no
		// adapter has been set yet.
		szyx_zxzx_list.addHeaderView(szyx_zxzx_list_head);
		szyx_zxzx_detail_head_name.setText("主题：" + questionHashMap.get("title"));
		// The content is treated as HTML and wrapped in a minimal page, so markup in "contents"
		// renders instead of showing as raw text.
		String str_question_content = "<html><body>"
				+ questionHashMap.get("contents") + "</body><html>";
		// With a null base URL the page loads as about:blank, so relative links or image paths in
		// the content have nothing to resolve against.
		szyx_zxzx_detail_head_content.loadDataWithBaseURL(null,
				str_question_content, "text/html", "UTF-8", null);
		szyx_zxzx_detail_head_time.setText(questionHashMap.get("pubdate"));

	}

	private void getAnswer() {
		// The post's "ID" value becomes the last path segment; for example, an ID of "42" requests
		// …/QuestionContent/42.
		GET_ZXZX_DETAIL = "http://" + Constants.ADDRESS_WELCOME_SERVER + "/welcomewcf/"
				+ "QuestionContent/"
				+ questionHashMap.get("ID");


		AsyncHttpClient client_szyx_zxzx_details = new AsyncHttpClient();
		client_szyx_zxzx_details.get(GET_ZXZX_DETAIL,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// Cleared so each response replaces earlier replies instead of adding
							// to them.
							answerArrayList.clear();

							for (int i = 0; i < response.length(); i++) {
								JSONObject jsonObject = response
										.getJSONObject(i);

								HashMap<String, String> hashMap_temp = new HashMap<String, String>();

								// Uses the same flattening as the list screen: each value is
								// stored as its toString text, so JSON null becomes "null".
								Iterator it = jsonObject.keys();
								while (it.hasNext()) {
									String int_key = (String) it.next();
									String str_value = jsonObject.get(int_key)
											.toString();
									hashMap_temp.put(int_key, str_value);
								}

								answerArrayList.add(hashMap_temp);
							}

							// The adapter copies answerArrayList, so setting a fresh adapter is
							// what brings the new replies onto the screen.
							szyx_zxzx_list
									.setAdapter(new szyx_zxzx_detail_list_adapter(
											szyx_zxzx_details.this,
											answerArrayList));

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	class szyx_zxzx_detail_list_adapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<HashMap<String, String>> mData;

		public szyx_zxzx_detail_list_adapter(Context context,
				ArrayList<HashMap<String, String>> data) {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// This is this class's own szyx_zxzx_list_item, with name, content and time fields,
			// not the list screen's holder.
			szyx_zxzx_list_item holder;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater
						.from(szyx_zxzx_details.this);
				convertView = inflater.inflate(
						R.layout.szyx_zxzx_detail_list_item, null);
				holder = new szyx_zxzx_list_item();
				holder.name = (TextView) convertView
						.findViewById(R.id.szyx_zxzx_detail_list_item_name);
				holder.content = (WebView) convertView
						.findViewById(R.id.szyx_zxzx_detail_list_item_content);
				holder.time = (TextView) convertView
						.findViewById(R.id.szyx_zxzx_detail_list_item_time);
				convertView.setTag(holder);
			} else {
				holder = (szyx_zxzx_list_item) convertView.getTag();
			}

			// Floor label from the 1-based position: adapter position 0 with authorname "x" shows
			// "1F  x". Adapter positions do not count the header.
			holder.name.setText((position + 1) + "F" + "  "
					+ mData.get(position).get("authorname"));
			String str_content_answer = "<html><body>"
					+ mData.get(position).get("contents") + "</body><html>";
			// Every bind reloads the WebView, so a recycled row always shows the current reply's
			// content.
			holder.content.loadDataWithBaseURL(null, str_content_answer,
					"text/html", "UTF-8", null);
			holder.time.setText(mData.get(position).get("pubdate"));

			return convertView;
		}

	}

	class szyx_zxzx_list_item {
		TextView name;
		WebView content;
		TextView time;
	}
}
