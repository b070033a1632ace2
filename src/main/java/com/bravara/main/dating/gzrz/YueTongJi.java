/*
 * Shows one person's monthly totals. onCreate reads the id, date and name extras and fetches the
 * statistics for that date's month on a worker thread. myHandler then fills the three text views
 * from the JSON reply on the main thread.
 */
package com.bravara.main.dating.gzrz;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 月统计：某人某月的工作日志天数和考评结果次数
 */
public class YueTongJi extends Activity {
	TextView jihuaTextView, wanchengTextView, kaopingTextView;
	String url;

	//在主线程上显示统计
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				JSONObject jsonObject = new JSONObject((String) msg.obj);
				jihuaTextView.setText("写了计划 " + jsonObject.getString("jhts") + " 天");
				wanchengTextView.setText("写了完成情况 " + jsonObject.getString("wcts") + " 天");
				String kaoping = "";
				// Grades are read in this fixed order, and each is followed by two spaces; trim()
				// removes the trailing ones, giving G：1 次  O：0 次 … A：2 次.
				for (String jg : new String[]{"G", "O", "C", "B", "A"}) {
					kaoping += jg + "：" + jsonObject.getString(jg) + " 次  ";
				}
				kaopingTextView.setText(kaoping.trim());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yuetongji);

		//接收人员id，日期（yyyy-MM-dd，统计其所在的月），名字
		String id = getIntent().getStringExtra("id");
		// The date must be in yyyy-MM-dd form with at least seven characters. The first seven give
		// the yyyy-MM month used in the label and in the URL.
		String yuefen = getIntent().getStringExtra("date").substring(0, 7);
		((TextView) findViewById(R.id.title_text)).setText("月统计");
		((TextView) findViewById(R.id.yuetongji_name)).setText(getIntent().getStringExtra("name"));
		((TextView) findViewById(R.id.yuetongji_yuefen)).setText(yuefen);
		jihuaTextView = (TextView) findViewById(R.id.yuetongji_jihua);
		wanchengTextView = (TextView) findViewById(R.id.yuetongji_wancheng);
		kaopingTextView = (TextView) findViewById(R.id.yuetongji_kaoping);
		findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		url = "http://worklog.example/workwcf/WorkKp/tongji/" + id + "/" + yuefen;
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				msg.obj = HttpUtil.sendGet(url);
				myHandler.sendMessage(msg);
			}
		}).start();
	}
}
