/*
 * Shows the campus card summary for the stored user. onCreate reads the ID and name from the
 * passwordFile preferences and builds the query URL from the ID. It then binds views and listeners
 * and starts a background fetch. The worker fills the string fields from the JSON reply and sends
 * a "done" message. The handler then posts runnable on the main thread, which copies non-empty
 * values into the labels and chooses the lock or unlock action from the card status. The three
 * rows open the record list with different leixing values, or the lock/unlock form with the card
 * number and that action.
 */
package com.bravara.main.dating.school_card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class XiaoYuanKa extends Activity {
	private SharedPreferences sp;
	private TextView kahao, xingming, kayue, zhuceriqi, shixiaoriqi,
			shangcishuaka, zhuangtai, guanshi;
	private String username;
	private LinearLayout rl1, rl2, rl3;
	private String url;
	/**
	 * These fields are written by the worker thread in GetJsonObject and read on the main thread
	 * by runnable and the rl3 listener. action is set only by runnable, so it stays null until the
	 * status has been shown.
	 */
	private String y_e, zt, zcrq, scsk, kh, sxrq, xm, action;
	private ImageView fanhui;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wode_xyk);
		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		// Both keys default to null when absent; xm is shown only if it holds real text.
		username = sp.getString("ManageID", null);
		xm = sp.getString("name", null);
		url = "http://m.campus.example/oawcf/SmartCard/queryCard/" + username;

		// The order matters: addListener dereferences the views that initView binds, and initData
		// comes last so runnable finds every label in place.
		initView();
		addListener();
		initData();
	}

	public void initData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// With no active network, no message is sent and the labels keep their layout
				// defaults.
				if (isOpenNetwork()) {
					GetJsonObject();
					// The message is sent even when GetJsonObject failed; runnable then shows
					// whatever fields are set.
					Message msg = new Message();
					msg.obj = "done";
					myHandler.sendMessage(msg);
				}
			}
		}).start();

	}

	public void initView() {
		fanhui = (ImageView) findViewById(R.id.xyk_fh);
		kahao = (TextView) findViewById(R.id.xyk_kh);
		xingming = (TextView) findViewById(R.id.xyk_xm);
		kayue = (TextView) findViewById(R.id.xyk_kye);
		zhuceriqi = (TextView) findViewById(R.id.xyk_zcsj);
		shixiaoriqi = (TextView) findViewById(R.id.xyk_sxsj);
		shangcishuaka = (TextView) findViewById(R.id.xyk_scsk);
		zhuangtai = (TextView) findViewById(R.id.xyk_kzt);
		rl2 = (LinearLayout) findViewById(R.id.xyk_rl2);
		rl1 = (LinearLayout) findViewById(R.id.xyk_rl1);
		rl3 = (LinearLayout) findViewById(R.id.xyk_rl3);
		guanshi = (TextView) findViewById(R.id.xyk_guashi);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	public void addListener() {
		fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				XiaoYuanKa.this.finish();
			}
		});

		rl2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(XiaoYuanKa.this, XiaoYuanKa_XFJL.class);
				intent.putExtra("username", username);
				// rl2 and rl1 differ only in the leixing value, "-1" versus "1", passed to
				// XiaoYuanKa_XFJL.
				intent.putExtra("leixing", "-1");
				startActivity(intent);
			}

		});

		rl1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(XiaoYuanKa.this, XiaoYuanKa_XFJL.class);
				intent.putExtra("username", username);
				intent.putExtra("leixing", "1");
				startActivity(intent);
			}

		});

		rl3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This screen closes before the form opens; on success the form starts a fresh
				// XiaoYuanKa, so the summary is fetched again.
				XiaoYuanKa.this.finish();
				Intent intent = new Intent();
				intent.setClass(XiaoYuanKa.this, XiaoYuanKa_GuaShi.class);
				// The form's title is the button label that runnable chose from the card status.
				intent.putExtra("title", guanshi.getText().toString());
				intent.putExtra("action", action);
				intent.putExtra("kahao", kh);
				startActivity(intent);
			}

		});
	}

	private void GetJsonObject() {

		HttpClient client = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		HttpGet get = new HttpGet(url);
		try {
			HttpResponse response = client.execute(get);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity()
							.getContent()));
			String s = "";
			// readLine drops the line breaks, so the JSON text is joined into one string before
			// parsing.
			for (s = reader.readLine(); s != null; s = reader.readLine()) {
				builder.append(s);
			}

			Log.i("json_str", builder.toString());
			JSONObject jsonObject = new JSONObject(builder.toString());
			// getString throws if a key is missing, so fields before that key keep their new
			// values and later ones stay null. For example, if "smtShowcardno" is missing,
			// balance, status, and both dates are set, but kh and sxrq stay null.
			y_e = jsonObject.getString("balance");
			zt = jsonObject.getString("smtEndcodeTxt");
			zcrq = jsonObject.getString("smtCarddateTxt");
			scsk = jsonObject.getString("smtDealdatetimeTxt");
			kh = jsonObject.getString("smtShowcardno");
			sxrq = jsonObject.getString("smtValiditydateTxt");

		} catch (Exception e) {

			// Network, HTTP and JSON failures all end here and are only logged.
			e.printStackTrace();
		}
	}

	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.obj.equals("done")) {

				// post queues runnable on the same main-thread looper, so it runs after this
				// message has been handled.
				myHandler.post(runnable);
			}

		}
	};

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Each value is shown only if it is non-null, non-empty and not the text "null", which
			// is what a JSON null becomes when read as a string.
			if (kh != null && !kh.equals("") && !kh.equals("null")) {
				kahao.setText(kh);
			}
			if (y_e != null && !y_e.equals("") && !y_e.equals("null")) {
				kayue.setText(y_e);
			}
			if (zcrq != null && !zcrq.equals("") && !zcrq.equals("null")) {
				zhuceriqi.setText(zcrq);
			}
			if (sxrq != null && !sxrq.equals("") && !sxrq.equals("null")) {
				shixiaoriqi.setText(sxrq);
			}
			if (scsk != null && !scsk.equals("") && !scsk.equals("null")) {
				shangcishuaka.setText(scsk);
			}
			if (zt != null && !zt.equals("") && !zt.equals("null")) {
				zhuangtai.setText(zt);
				// The status decides both the button label and action. When it matches this
				// literal, action becomes "guashi"; any other non-empty status gives "jiegua".
				if (zt.equals("在用")) {
					guanshi.setText("我要挂失");
					action = "guashi";
				} else {
					guanshi.setText("我要解挂");
					action = "jiegua";
				}
			}
			if (xm != null && !xm.equals("") && !xm.equals("null")) {
				xingming.setText(xm);
			}
		}
	};

	private boolean isOpenNetwork() {
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null result means there is no active network, and the method returns false.
		if (conManager.getActiveNetworkInfo() != null) {
			return conManager.getActiveNetworkInfo().isAvailable();
		}
		return false;

	}

	private Boolean isLogin() {
		boolean flag;

		SharedPreferences settings = getSharedPreferences("passwordFile",
				MODE_PRIVATE);
		// Only the exact text "true" counts as logged in; a missing key defaults to "false".
		String isLogin = settings.getString("isLogin", "false");
		if (isLogin.equals("true")) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}
}
