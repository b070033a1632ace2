/*
 * Renders one news item, passed in the content, title and updatetime extras, as an HTML page in a
 * WebView with JavaScript on and a single-column layout. The title and time are escaped into
 * centred paragraphs ahead of the raw content. All of this happens in onCreate, and only when
 * detect finds an available network; otherwise a toast is shown and the WebView is left empty. The
 * back layout finishes the activity.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;

public class szyx_yxkx_web extends Activity{
	private WebSettings settings;
	private LinearLayout szyx_yxkx_web_fanhui;
	private WebView szyx_yxkx_web ;
	private String htmlcontent;
	private String updatetime;
	private String bianji;
	private String title;
	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.szyx_yxkx_web);
		setUpView();
		addListener();
		// Without a network, none of the settings or the content below are applied.
		if(detect(this)){
		settings = szyx_yxkx_web.getSettings();
		settings.setDefaultTextEncodingName("utf-8");
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// SINGLE_COLUMN makes the WebView fit the content to the screen width.
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
		settings.setBlockNetworkImage(false);
		Intent intent = getIntent();
		htmlcontent = intent.getStringExtra("content");
		intent.getIntExtra("hit", 0);
		updatetime = intent.getStringExtra("updatetime");
		bianji = intent.getStringExtra("bianji");
		title = intent.getStringExtra("title");
		WebViewClient wc = new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				// Only report the page finished once it has a drawn size
				Picture picture = view.capturePicture();
				int width = picture.getWidth();
				int height = picture.getHeight();
				if (width * height != 0) 
					super.onPageFinished(view, url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}
		};
		szyx_yxkx_web.setWebViewClient(wc);
		szyx_yxkx_web.clearCache(true);

		// String.valueOf shows a missing extra as the text null instead of throwing, and
		// htmlEncode escapes markup characters in the title and the time.
		String title0 ="<p style='font-weight:bold; font-size:18px' align='center'>"+TextUtils.htmlEncode(String.valueOf(title))+"</p>";
		String updatename = "<p style='font-size:14px' align='center'>发布时间："+TextUtils.htmlEncode(String.valueOf(updatetime))+"</p>";
		// htmlcontent goes in unescaped so the item's own tags render, and the img rule makes
		// pictures span the page width.
		String strhtml = "<html><head><style>img{width:100%; height:auto}p{style='line-height:28px;font-size:16px' align='center'}</style></head><body>" + title0+updatename+ htmlcontent + "</body><html>";
		dialog= ProgressDialog.show(this, "", "正在加载...");
		szyx_yxkx_web.loadDataWithBaseURL(null, strhtml,"text/html", "UTF-8", null);
		dialog.dismiss();
		}
		else{
			Toast.makeText(this, "请连接网络...", 5).show();
		}
	}

	private void addListener() {
		szyx_yxkx_web_fanhui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				szyx_yxkx_web.this.finish();
			}
		});
	}

	private void setUpView() {
		szyx_yxkx_web_fanhui = (LinearLayout) findViewById(R.id.szyx_yxkx_web_fanhui);
		szyx_yxkx_web = (WebView) findViewById(R.id.szyx_yxkx_web);
	}
	
	/**
	 * Returns true only when there is an active network whose NetworkInfo reports isAvailable. A
	 * missing ConnectivityManager or no active network gives false, and the check is about
	 * availability, not whether the server can be reached.
	 */
	public boolean detect(Activity act){
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) act
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				flag = true;
			}
		}
		return flag;

	}
}
