/*
 * Lists the people the logged-in evaluator rates and opens the second evaluation screen for the
 * person tapped. The evaluator id comes from preferences. Department and role filters come back
 * from the two chooser screens as broadcasts, and each change calls HuoQu again. HuoQu fetches on
 * a worker thread and hands the raw reply to myHandler, which rebuilds the id and name lists
 * behind the ArrayAdapter on the main thread.
 */
package com.bravara.main.dating.gzkp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作考评：选择部门和角色，列出要考评的人，点击进入工作考评2
 */
public class GongZuoKaoPing extends Activity {
	TextView riqiTextView;//日期
	TextView bumen, juese;//选择部门，选择角色
	ListView listView;
	ArrayAdapter<String> adapter;
	String kpr_id;//考评人id
	String bumen_id = "", juese_id = "";//已选的部门id，角色id，逗号分隔，空为全部
	/**
	 * all_id and all_name are parallel, so index i in both refers to the same person. The adapter
	 * wraps all_name itself, so both lists are changed in place and never replaced.
	 */
	ArrayList<String> all_id = new ArrayList<String>();//所有被考评人的id
	ArrayList<String> all_name = new ArrayList<String>();//所有被考评人的名字

	//在主线程上换上取到的名单
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Both lists are cleared before parsing. A reply that fails at the first item leaves
			// an empty list; one that fails midway keeps only the people read so far.
			all_id.clear();
			all_name.clear();
			try {
				JSONArray jsonArray = new JSONArray((String) msg.obj);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					all_id.add(jsonObject.getString("id"));
					all_name.add(jsonObject.getString("name"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			adapter.notifyDataSetChanged();
		}
	};

	//接收选择部门（MY_ACTION2）、选择角色（MY_ACTION）的广播
	BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Both choosers send their ids under the juese_id extra. The ids are joined with
			// commas, so [3, 7] becomes 3,7, and an empty choice becomes the empty string.
			String ids = TextUtils.join(",", intent.getStringArrayListExtra("juese_id"));
			if (intent.getAction().equals("com.shida.gzkp.MY_ACTION2")) {
				bumen_id = ids;
			} else {
				juese_id = ids;
			}
			HuoQu();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gongzuokaoping);
		kpr_id = getSharedPreferences("passwordFile", Context.MODE_PRIVATE).getString("id", "");

		((TextView) findViewById(R.id.title_text)).setText("工作考评");
		riqiTextView = (TextView) findViewById(R.id.gzkp_riqi);
		riqiTextView.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		bumen = (TextView) findViewById(R.id.gzkp_bumen);
		juese = (TextView) findViewById(R.id.gzkp_juese);
		listView = (ListView) findViewById(R.id.gzkp_listview);
		adapter = new ArrayAdapter<String>(this, R.layout.gzkp_item, all_name);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(MyItemListner);
		findViewById(R.id.title_left).setOnClickListener(myClickListener);
		bumen.setOnClickListener(myClickListener);
		juese.setOnClickListener(myClickListener);

		IntentFilter filter = new IntentFilter("com.shida.gzkp.MY_ACTION");
		filter.addAction("com.shida.gzkp.MY_ACTION2");
		// From API 33 the receiver is registered as not exported, so only broadcasts sent from
		// this app reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		HuoQu();
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.gzkp_bumen:
				startActivity(new Intent(GongZuoKaoPing.this, GZKP_XuanZeBuMen.class));
				break;
			case R.id.gzkp_juese:
				startActivity(new Intent(GongZuoKaoPing.this, GZKP_XuanZeJueSe.class));
				break;
			case R.id.title_left:
				finish();
				break;
			}
		}
	};

	//点击被考评人，进入工作考评2
	AdapterView.OnItemClickListener MyItemListner = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(GongZuoKaoPing.this, GongZuoKaoPing2.class);
			intent.putExtra("bkpr_id", all_id.get(position));
			intent.putExtra("bkpr_name", all_name.get(position));
			// renshu is the total count and dangqianren the 1-based position, both sent as
			// strings; tapping the third of five people sends 5 and 3. The full lists go along so
			// the next screen can step through them.
			intent.putExtra("renshu", String.valueOf(all_id.size()));
			intent.putExtra("dangqianren", String.valueOf(position + 1));
			intent.putStringArrayListExtra("all_id", all_id);
			intent.putStringArrayListExtra("all_name", all_name);
			intent.putExtra("date", riqiTextView.getText().toString());
			startActivity(intent);
		}
	};

	/**
	 * 子线程取考评人所考评的人，按已选的部门和角色筛选
	 */
	public void HuoQu() {
		// Empty filters go into the query as they are: evaluator 12 with departments 3,7 and no
		// role gives person/12?dept=3,7&group=.
		final String url = "http://service.example/workwcf/WorkKp/person/" + kpr_id
				+ "?dept=" + bumen_id + "&group=" + juese_id;
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				msg.obj = HttpUtil.sendGet(url);
				myHandler.sendMessage(msg);
			}
		}).start();
	}
}
