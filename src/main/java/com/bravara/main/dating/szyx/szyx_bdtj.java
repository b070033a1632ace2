/*
 * Shows fifteen statistic values fetched from the welcome server, for either undergraduate or
 * graduate students. getData issues an HTTP GET whose path ends in 01 or 02 according to
 * xueshengleixing and copies every key of the JSON reply into hashmap. It then sends message 1 to
 * handler, which posts rsetText to fill the TextViews. rsetText reads keys prefixed with B or Y
 * into the same fifteen views. The chooser in the header opens a popup whose two entries change
 * xueshengleixing and call getData again, so the table refreshes in place.
 */
package com.bravara.main.dating.szyx;

import com.bravara.utils.Constants;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class szyx_bdtj extends Activity {

	private TextView bdtj_Bbdybl;
	private TextView bdtj_Bbdwbl;
	private TextView bdtj_Bbdbl;
	private TextView bdtj_Bjfybl;
	private TextView bdtj_Bjfwbl;
	private TextView bdtj_Bjfbl;
	private TextView bdtj_Bylybl;
	private TextView bdtj_Bylwbl;
	private TextView bdtj_Bylbl;
	private TextView bdtj_Bzsybl;
	private TextView bdtj_Bzswbl;
	private TextView bdtj_Bzsbl;
	private TextView bdtj_Bqbybl;
	private TextView bdtj_Bqbwbl;
	private TextView bdtj_Bqbbl;
	private TextView szyx_bdtj_studentchose;
	private LinearLayout szyx_bdtj_fanhui;
	private LinearLayout szyx_bdtj_ll_studentchose;
	private ProgressDialog dialog;
	/**
	 * Raw key/value strings of the latest reply. It is cleared at the start of each successful
	 * response so that values from the other student type do not linger, and only rsetText reads
	 * it.
	 */
	protected HashMap<String, String> hashmap;
	/**
	 * Selects both the request URL in getData and the key prefix rsetText reads. It starts as 本科生,
	 * so the first load fetches the 01 data.
	 */
	private String xueshengleixing = "本科生";
	private PopupWindow popupwindow;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.szyx_bdtj);
		InitView();
		InitListener();
		// getData runs after InitView because the response callback needs hashmap created and the
		// views found.
		getData();
	}

	private void InitListener() {
		szyx_bdtj_fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		szyx_bdtj_ll_studentchose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int y = szyx_bdtj_ll_studentchose.getTop();

				y = szyx_bdtj_ll_studentchose.getBottom() * 3;
				int xx = getWindowManager().getDefaultDisplay().getWidth() / 4;
				showPopupWindow(xx, y);
			}
		});
	}

	private void getData() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		String url;
		// The comparison uses the Chinese label, so any value other than 本科生 requests the 02 path,
		// whose host comes from Constants.ADDRESS_WELCOME_SERVER rather than the fixed host.
		if (xueshengleixing.equals("本科生")) {
			url = "http://welcome.campus.example/welcomewcf/getBDTJ/01";
		} else {
			url = "http://" + Constants.ADDRESS_WELCOME_SERVER + "/welcomewcf/getBDTJ/02";
		}
		// A new dialog is shown on every call and stored in the shared field, which the callbacks
		// and onDestroy dismiss.
		dialog = ProgressDialog.show(this, "", "正在加载...");
		httpClient.get(url, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				hashmap.clear();
				try {
					Iterator<String> it = response.keys();

					while (it.hasNext()) {
						String key = it.next();

						// getString returns the value's string form, so numeric values arrive as
						// text. A JSONException stops the loop, but the keys already copied stay
						// in the map and are still shown.
						String value = response.getString(key);
						hashmap.put(key, value);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();// 进度对话框消失
				// Posted through the handler so the views are filled from the message queue rather
				// than inside the response callback; the handler is released once the activity is destroyed.
				if (handler != null) {
					handler.sendEmptyMessage(1);// 显示数据
				}
			}

			// Both failure overloads only close the dialog, and the views keep whatever the
			// previous load showed.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				dialog.dismiss();// 进度对话框消失
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				dialog.dismiss();// 进度对话框消失
			}
		});
	}

	private void InitView() {
		hashmap = new HashMap<String, String>();
		bdtj_Bbdybl = (TextView) findViewById(R.id.bdtj_Bbdybl);
		bdtj_Bbdwbl = (TextView) findViewById(R.id.bdtj_Bbdwbl);
		bdtj_Bbdbl = (TextView) findViewById(R.id.bdtj_Bbdbl);
		bdtj_Bjfybl = (TextView) findViewById(R.id.bdtj_Bjfybl);
		bdtj_Bjfwbl = (TextView) findViewById(R.id.bdtj_Bjfwbl);
		bdtj_Bjfbl = (TextView) findViewById(R.id.bdtj_Bjfbl);
		bdtj_Bylybl = (TextView) findViewById(R.id.bdtj_Bylybl);
		bdtj_Bylwbl = (TextView) findViewById(R.id.bdtj_Bylwbl);
		bdtj_Bylbl = (TextView) findViewById(R.id.bdtj_Bylbl);
		bdtj_Bzsybl = (TextView) findViewById(R.id.bdtj_Bzsybl);
		bdtj_Bzswbl = (TextView) findViewById(R.id.bdtj_Bzswbl);
		bdtj_Bzsbl = (TextView) findViewById(R.id.bdtj_Bzsbl);
		bdtj_Bqbybl = (TextView) findViewById(R.id.bdtj_Bqbybl);
		bdtj_Bqbwbl = (TextView) findViewById(R.id.bdtj_Bqbwbl);
		bdtj_Bqbbl = (TextView) findViewById(R.id.bdtj_Bqbbl);
		szyx_bdtj_studentchose = (TextView) findViewById(R.id.szyx_bdtj_studentchose);
		szyx_bdtj_fanhui = (LinearLayout) findViewById(R.id.szyx_bdtj_fanhui);
		szyx_bdtj_ll_studentchose = (LinearLayout) findViewById(R.id.szyx_bdtj_ll_studentchose);
	}

	/********************************************************************************
	 * 学生类型选择的popupwindow的显示
	 * 
	 * @param Xposition
	 * @param Yposition
	 */
	public void showPopupWindow(int Xposition, int Yposition) {

		LinearLayout ll_pop = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.szyx_rxxz_popwindow, null);
		TextView tv1 = (TextView) ll_pop.findViewById(R.id.szyx_rxxz_ppwindow_tv1);
		TextView tv2 = (TextView) ll_pop.findViewById(R.id.szyx_rxxz_ppwindow_tv2);

		// 创建一个PopuWidow对象
		popupwindow = new PopupWindow(this);
		// 点击空白处时，隐藏掉pop窗口
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		int mPopupwindow = getWindowManager().getDefaultDisplay().getWidth();
		// Width is three eighths of the display width; for example, a 1080 px display gives 1080 *
		// 3 / 8 = 405 px.
		popupwindow.setWidth(mPopupwindow * 3 / 8);// 设置宽度
		// 设置弹出窗体的高
		ll_pop.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Measuring with UNSPECIFIED specs lets the inflated layout report its natural height,
		// which becomes the popup height.
		popupwindow.setHeight(ll_pop.getMeasuredHeight());
		// 设置允许在外点击消失并使其聚焦，设置弹出窗体的布局
		popupwindow.setOutsideTouchable(true);
		popupwindow.setFocusable(true);
		popupwindow.setContentView(ll_pop);
		// 显示位置
		popupwindow.showAsDropDown(this
				.findViewById(R.id.szyx_bdtj_ll_studentchose));
		// 设置监听
		tv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				szyx_bdtj_studentchose.setText("本科生");
				// Each choice updates the label, switches the type and reloads, so rsetText then
				// reads the matching key prefix.
				xueshengleixing = "本科生";
				popupwindow.dismiss();
				getData();
			}
		});
		tv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				szyx_bdtj_studentchose.setText("研究生");
				xueshengleixing = "研究生";
				popupwindow.dismiss();
				getData();
			}
		});
	}

	/**
	 * Message 1 is the only one acted on. It posts rsetText onto this same handler's queue, so the
	 * views are written on the thread that owns the handler rather than in the network callback.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				handler.post(rsetText);
				break;

			default:
				break;
			}
		}
	};

	Runnable rsetText = new Runnable() {
		@Override
		public void run() {
			// Both branches write into the same fifteen views, and only the key prefix differs:
			// for example, the first view shows Bbdybl for undergraduates and Ybdybl for
			// graduates. A key missing from the reply gives null from hashmap.get.
			if (xueshengleixing.equals("本科生")) {
				bdtj_Bbdybl.setText(hashmap.get("Bbdybl"));
				bdtj_Bbdwbl.setText(hashmap.get("Bbdwbl"));
				bdtj_Bbdbl.setText(hashmap.get("Bbdbl"));
				bdtj_Bjfbl.setText(hashmap.get("Bjfbl"));
				bdtj_Bjfwbl.setText(hashmap.get("Bjfwbl"));
				bdtj_Bjfybl.setText(hashmap.get("Bjfybl"));
				bdtj_Bylybl.setText(hashmap.get("Bylybl"));
				bdtj_Bylwbl.setText(hashmap.get("Bylwbl"));
				bdtj_Bylbl.setText(hashmap.get("Bylbl"));
				bdtj_Bzsbl.setText(hashmap.get("Bzsbl"));
				bdtj_Bzswbl.setText(hashmap.get("Bzswbl"));
				bdtj_Bzsybl.setText(hashmap.get("Bzsybl"));
				bdtj_Bqbbl.setText(hashmap.get("Bqbbl"));
				bdtj_Bqbwbl.setText(hashmap.get("Bqbwbl"));
				bdtj_Bqbybl.setText(hashmap.get("Bqbybl"));
			} else if (xueshengleixing.equals("研究生")) {
				bdtj_Bbdybl.setText(hashmap.get("Ybdybl"));
				bdtj_Bbdwbl.setText(hashmap.get("Ybdwbl"));
				bdtj_Bbdbl.setText(hashmap.get("Ybdbl"));
				bdtj_Bjfbl.setText(hashmap.get("Yjfbl"));
				bdtj_Bjfwbl.setText(hashmap.get("Yjfwbl"));
				bdtj_Bjfybl.setText(hashmap.get("Yjfybl"));
				bdtj_Bylybl.setText(hashmap.get("Yylybl"));
				bdtj_Bylwbl.setText(hashmap.get("Yylwbl"));
				bdtj_Bylbl.setText(hashmap.get("Yylbl"));
				bdtj_Bzsbl.setText(hashmap.get("Yzsbl"));
				bdtj_Bzswbl.setText(hashmap.get("Yzswbl"));
				bdtj_Bzsybl.setText(hashmap.get("Yzsybl"));
				bdtj_Bqbbl.setText(hashmap.get("Yqbbl"));
				bdtj_Bqbwbl.setText(hashmap.get("Yqbwbl"));
				bdtj_Bqbybl.setText(hashmap.get("Yqbybl"));
			}
		}
	};

	@Override
	protected void onDestroy() {
		// The dialog is closed before super.onDestroy so that it is not left attached to a window
		// that is going away.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();// 释放handler
		// After this, handler is null; a response that finishes after destroy skips showing its data.
		if (handler != null) {
			handler.removeMessages(1);
			handler = null;
			Log.d("释放handler", "release Handler success");
		}
	}

}
