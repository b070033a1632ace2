/*
 * Lists service-guide entries for the module named by extra lx. It fetches that module's guide
 * list asynchronously and shows each entry's Title and Content in a two-line row; the back button
 * closes the screen.
 */
package com.bravara.main.pingtai.fwzn;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.utils.Constants;
import com.bravara.utils.ParseUtil;

import org.apache.http.Header;

/**
 * 服务指南（extra lx：所属模块，如 "ssp" 服务监督）
 */
public class YDHQ_FWZN extends Activity {
	private ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fwjd_menu);
		((TextView) findViewById(R.id.fwjd_menu_title)).setText("服务指南");
		findViewById(R.id.fwjd_menu_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview = (ListView) findViewById(R.id.fwjd_menu_list);
		// The list is filled only when the reply arrives. Until then, and after a failure, it
		// stays empty.
		new AsyncHttpClient().get(Constants.FWZN_MAIN_LIST + "/" + getIntent().getStringExtra("lx"), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// Each parsed map's Title and Content values go to text1 and text2. A parse
					// error is caught and leaves the list empty.
					listview.setAdapter(new SimpleAdapter(YDHQ_FWZN.this, ParseUtil.getInfoList2(new String(responseBody)),
							android.R.layout.simple_list_item_2, new String[] { "Title", "Content" },
							new int[] { android.R.id.text1, android.R.id.text2 }));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}
}
