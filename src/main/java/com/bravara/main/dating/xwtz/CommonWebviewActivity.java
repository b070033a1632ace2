/*
 * Builds the page address from the url extra and the saved user values and loads it in a
 * JavaScript-enabled WebView. The back key walks the WebView's history before leaving the
 * activity.
 */
package com.bravara.main.dating.xwtz;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 通用网页：打开url（其中的{UserID}、{UserName}、{ManageID}换成当前用户的），标题为TypeName
 */
public class CommonWebviewActivity extends Activity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_webview);
		((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra("TypeName"));
		findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		SharedPreferences sp = getSharedPreferences("passwordFile", 0);
		String url = getIntent().getStringExtra("url");
		// A missing extra becomes an empty string, so the replace chain below does not throw.
		if (url == null) {
			url = "";
		}
		// UserID is filled from the MID preference, and missing values become empty. Each value is
		// URL-encoded so that spaces or non-ASCII names form valid query text; a space, for
		// example, becomes +.
		url = url.replace("{UserID}", encode(sp.getString("MID", "")))
				.replace("{UserName}", encode(sp.getString("UserName", "")))
				.replace("{ManageID}", encode(sp.getString("ManageID", "")));
		webView = (WebView) findViewById(R.id.common_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Without a WebViewClient, tapping a link would leave the app for a browser; this keeps
		// navigation inside the WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
