/*
 * Fetches one fixed information page as a JSON array and shows its first object in a WebView. The
 * object's keys are copied into data. title and updatetime are HTML-escaped into heading
 * paragraphs, and DESCRIPTION is appended as the body markup. A progress dialog covers the request
 * and is closed on failure, after a successful load, and in onDestroy.
 */
package com.bravara.main.dating.szyx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class szyx_xxgk extends Activity {
	private ImageView szyx_xxgk_back;
	private WebView szyx_xxgk_wb;
	private String GET_XXGK; // 获取信息公开网址
	private HashMap<String, String> data = new HashMap<String, String>();
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, so calling it ahead of
		// super.onCreate stays within that rule.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.szyx_xxgk);
		setupView();
		initData();
		addListener();
	}

	private void setupView() {
		this.szyx_xxgk_back = (ImageView) findViewById(R.id.szyx_xxgk_back);
		this.szyx_xxgk_wb = (WebView) findViewById(R.id.szyx_xxgk_wb);
	}

	private void initData() {
		dialog = ProgressDialog.show(this, "", "正在加载，请稍后...");
		GET_XXGK = "http://campus.example/welcomewcf/getYxkx/b6f5a834-5ab0-43bc-bd5b-a1f1011ae507";
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(GET_XXGK, new JsonHttpResponseHandler() {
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
					// Only index 0 is read. An empty array throws JSONException here, which is
					// caught and logged, so no page is loaded.
					JSONObject j = response.getJSONObject(0);
					// data is a field, so clearing it stops a later reply from mixing in keys from
					// an earlier one.
					data.clear();
					Iterator<String> iterator = j.keys();
					while (iterator.hasNext()) {
						String key = iterator.next();
						String value = j.get(key).toString();
						data.put(key, value);
					}
					// String.valueOf turns a missing title or time into the text "null" before
					// escaping.
					String title = "<p style='font-weight:bold; font-size:18px' align='center'>"
							+ TextUtils.htmlEncode(String.valueOf(data.get("title"))) + "</p>";
					String time = "<p style='font-size:14px' align='center'>发布时间："
							+ TextUtils.htmlEncode(String.valueOf(data.get("updatetime"))) + "&nbsp;&nbsp;</p>";
					String html = data.get("DESCRIPTION");
					html = "<html><head><style>img{width:100%; height:auto}p{line-height:28px;}</style></head><body>"
							+ title + time + html + "</body><html>";
					szyx_xxgk_wb.clearCache(true);
					szyx_xxgk_wb.loadDataWithBaseURL(null, html, "text/html",
							"UTF-8", null);
					dialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	private void addListener() {
		this.szyx_xxgk_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog from outliving the activity's window if the request is
		// still running.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
