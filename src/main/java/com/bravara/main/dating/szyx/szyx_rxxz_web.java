/*
 * Renders one news item, passed in the launching intent, as an HTML page in a WebView once it
 * confirms that a network is active. The title and time are HTML-escaped into centered paragraphs
 * above the item's content, which goes in as markup. With no network only a toast is shown and
 * nothing is loaded.
 */
package com.bravara.main.dating.szyx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;

public class szyx_rxxz_web extends Activity {
	private LinearLayout szyx_rxxz_web_fanhui;
	private WebView szyx_rxxz_web;
	private String htmlcontent;
	private String updatetime;
	private ProgressDialog dialog;
	private String bianji;
	private String title;
	private WebSettings settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.szyx_rxxz_web);
		setUpView();
		addListener();
		// detect returns true only when an active network reports itself available.
		if (detect(szyx_rxxz_web.this)) {
			settings = szyx_rxxz_web.getSettings();
			settings.setDefaultTextEncodingName("utf-8");
			settings.setJavaScriptEnabled(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
			// Images inside the content may be fetched over the network.
			settings.setBlockNetworkImage(false);
			Intent intent = getIntent();
			htmlcontent = intent.getStringExtra("content");
			intent.getIntExtra("hit", 0);
			updatetime = intent.getStringExtra("updatetime");
			bianji = intent.getStringExtra("bianji");
			title = intent.getStringExtra("title");
			WebViewClient wvc = new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// super.onPageFinished is reached only when the captured page has a non-zero
					// width and height.
					Picture picture = view.capturePicture();
					int web_height = picture.getHeight();
					int web_width = picture.getWidth();
					if (web_height * web_width != 0) {
						super.onPageFinished(view, url);
					}
				}

				@Override
				public void onLoadResource(WebView view, String url) {
					super.onLoadResource(view, url);
				}
			};

			szyx_rxxz_web.setWebViewClient(wvc);

			szyx_rxxz_web.clearCache(true);

			// String.valueOf turns a missing extra into the text "null" before escaping. The
			// content itself is inserted unescaped so that its markup renders.
			String titlehtml = "<p style='font-weight:bold; font-size:18px' align='center'>"
					+ TextUtils.htmlEncode(String.valueOf(title)) + "</p>";
			String laiyuanhtml = "<p style='font-size:14px' align='center'>时间："
					+ TextUtils.htmlEncode(String.valueOf(updatetime)) + "</p>";
			String html = "<html><head><style>img{width:100%; height:auto}"
					+ "p{style='line-height:28px;font-size:16px' align='center'}"
					+ "</style></head><body>" + titlehtml + laiyuanhtml
					+ htmlcontent + "</body><html>";
			dialog = ProgressDialog.show(szyx_rxxz_web.this, "", "正在加载...");
			// The page is built from the assembled string rather than loaded from a URL.
			szyx_rxxz_web.loadDataWithBaseURL(null, html, "text/html", "UTF-8",
					null);
			 dialog.dismiss();
		} else {
			Toast.makeText(this, "请连接网络...", 0).show();
		}

	}

	private void addListener() {
		szyx_rxxz_web_fanhui.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	private void setUpView() {
		szyx_rxxz_web_fanhui = (LinearLayout) findViewById(R.id.szyx_rxxz_web_fanhui);
		szyx_rxxz_web = (WebView) findViewById(R.id.szyx_rxxz_web);
	}

	/**
	 * Uses the application context to look up connectivity. A missing service and no active
	 * network both give false.
	 */
	public boolean detect(Activity act) {
		boolean netstate = false;
		ConnectivityManager manager = (ConnectivityManager) act
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo networkinfo = manager.getActiveNetworkInfo();
			if (networkinfo != null && networkinfo.isAvailable()) {
				netstate = true;
			}
		}
		return netstate;
	}

}
