/*
 * Shows one article in a WebView. initData opens a progress dialog, requests a JSON array from a
 * fixed endpoint and turns the first element's title and DESCRIPTION into an HTML page. The dialog
 * is dismissed in each failure handler, after success whether or not parsing worked, and in
 * onDestroy if it is still showing.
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

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 到校路线：取迎新系统"出行"栏目（与校园生活同一栏目）的第一篇文章显示
 */
public class szyx_dxlx extends Activity {
	private ImageView szyx_dxlx_back;
	private WebView szyx_dxlx_wb;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView, which here comes after it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.szyx_dxlx);
		szyx_dxlx_back = (ImageView) findViewById(R.id.szyx_dxlx_back);
		szyx_dxlx_wb = (WebView) findViewById(R.id.szyx_dxlx_wb);
		szyx_dxlx_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initData();
	}

	private void initData() {
		dialog = ProgressDialog.show(this, "", "正在加载，请稍后...");
		String GET_DXLX = "http://welcome.campus.example/welcomewcf/getYxkx/47cc87ae-f7db-4304-a092-a1f7009e0c63";
		new AsyncHttpClient().get(GET_DXLX, new JsonHttpResponseHandler() {
			// The two onFailure overloads cover an error reply that parses as JSON and one that
			// does not. Both only dismiss the dialog and leave the page blank.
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
					// An empty array makes getJSONObject(0) throw. The catch leaves the page
					// blank, and the dismiss below still runs.
					JSONObject j = response.getJSONObject(0);
					// The title is HTML-escaped, so characters such as < appear literally, while
					// DESCRIPTION is inserted as markup. The style sheet scales its images to the
					// page width.
					String title = "<p style='font-weight:bold; font-size:18px' align='center'>"
							+ TextUtils.htmlEncode(j.optString("title")) + "</p>";
					String html = "<html><head><style>img{width:100%; height:auto}p{line-height:28px;}</style></head><body>"
							+ title + j.optString("DESCRIPTION") + "</body><html>";
					szyx_dxlx_wb.loadDataWithBaseURL(null, html, "text/html",
							"UTF-8", null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
