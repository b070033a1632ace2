/*
 * Displays one item passed in the detail extra as a SerializableMap. The title and update time are
 * HTML-escaped into centred paragraphs, the DESCRIPTION value follows as markup, and the page is
 * loaded into a WebView. The back image closes the screen.
 */
package com.bravara.main.dating.szyx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.SerializableMap;

import java.util.HashMap;

public class szyx_xysh_details extends Activity {

	private ImageView szyx_xysh_details_back;
	private WebView szyx_xysh_details_wb;

	private HashMap<String, String> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.szyx_xysh_detail);
		setupView();
		initData();
		addListener();
	}

	private void setupView() {
		szyx_xysh_details_back = (ImageView) findViewById(R.id.szyx_xysh_detail_back);
		szyx_xysh_details_wb= (WebView) findViewById(R.id.szyx_xysh_detail_wb);
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		Intent intent = getIntent();
		SerializableMap detail = (SerializableMap) intent
				.getSerializableExtra("detail");
		data = detail.getmHashMap();

		// String.valueOf turns a missing key into the text null, and htmlEncode escapes characters
		// such as < and & so the title shows as plain text.
		String title = "<p style='font-weight:bold; font-size:18px' align='center'>" + TextUtils.htmlEncode(String.valueOf(data.get("title"))) + "</p>";
		String updatetime = "<p align='center'>发布时间："+TextUtils.htmlEncode(String.valueOf(data.get("updatetime"))) + "&nbsp;&nbsp;</p>";
		// DESCRIPTION is inserted without escaping so its own tags and images render, and the img
		// style rule scales pictures to the page width.
		String content = data.get("DESCRIPTION");
		String all = "<html><head><style>img{width:100%; height:auto}p{line-height:28px;}</style></head><body>"
				+ title + updatetime + content + "</body><html>";

		// The cache is cleared before the page is loaded from the string with no base URL.
		szyx_xysh_details_wb.clearCache(true);
		szyx_xysh_details_wb.loadDataWithBaseURL(null, all,"text/html", "UTF-8", null);
	}

	private void addListener() {
		szyx_xysh_details_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				szyx_xysh_details.this.finish();
			}
		});
	}

}
