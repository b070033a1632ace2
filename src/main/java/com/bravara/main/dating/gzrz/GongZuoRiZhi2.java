/*
 * Edits one day's work-log entry for the date passed in the "date" extra. onCreate fetches the
 * existing plan and completion text on a background thread and sends "done2", which fills the two
 * edit boxes. The finish button runs TiJiao, which posts the edited text with the user id and date
 * as JSON. The reply becomes "done", which returns to the week list, or "fail", which shows a
 * toast. All network work happens off the main thread and reaches the UI only through myHandler.
 */
package com.bravara.main.dating.gzrz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GongZuoRiZhi2 extends Activity {

	TextView title;
	// 编辑框中的内容
	EditText gongzuojiahua;
	EditText wanchengqingkuang;
	// 用于从上一页获取所传递的参数
	String date;
	// 接收id的静态变量
	static String userid;

	RelativeLayout layout;
	ImageButton imageButton;

	ImageView quxiao;
	TextView wancheng;
	SharedPreferences sp;
	String url = "";
	String url2 = "http://logistics.example/workwcf/WorkLog/save";

	String id;
	// 页面取出的数据

	String gzjh = "";
	String gzwc = "";
	String jhsj = "";
	String wcsj = "";
	String jihuaString;
	String wanchengString;

	// 获取当前日期
	Date sdate;
	String sdate2;
	TextView jihuaTextView;
	TextView wanchengTextView;

	// Handler表示
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The three message strings are mutually exclusive, so at most one branch runs per
			// message.
			if (msg.obj.equals("done")) {
				myHandler.post(runnable1);
			}
			if (msg.obj.equals("done2")) {
				myHandler.post(runnable2);
			}
			if (msg.obj.equals("fail")) {
				Toast.makeText(GongZuoRiZhi2.this, "保存失败", Toast.LENGTH_SHORT).show();
			}

		}
	};
	// 提交完成后返回列表界面
	Runnable runnable1 = new Runnable() {
		public void run() {
			finish();
			// 返回到指定界面
			Intent intent = new Intent();
			// With CLEAR_TOP, any activities above an existing GongZuoRiZhi in the task are
			// removed, so the user lands back on the week list.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(GongZuoRiZhi2.this, GongZuoRiZhi.class);
			startActivity(intent);

		}
	};
	// 将读取到的数据填入编辑框
	Runnable runnable2 = new Runnable() {
		public void run() {
			
			gongzuojiahua.setText(gzjh);
			wanchengqingkuang.setText(gzwc);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gongzuorizhi2);

		// 获取当前日期
		sdate = new Date(System.currentTimeMillis());
		SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
		sdate2 = sdformat.format(sdate);
		System.out.println(sdate2);

		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		userid = sp.getString("id", null);// 获得userid

		imageButton = new ImageButton(GongZuoRiZhi2.this);
		Drawable bp = getResources().getDrawable(
				R.drawable.gzrz_beijing);
		imageButton.setImageDrawable(bp);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		// 获得编辑框中的内容

		gongzuojiahua = (EditText) findViewById(R.id.gongzuorizhi2_gongzuojihua2);
		wanchengqingkuang = (EditText) findViewById(R.id.gongzuorizhi2_wanchengqingkuang2);
		quxiao = (ImageView) findViewById(R.id.rizhi2_quxiao);
		quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}

		});

		wancheng = (TextView) findViewById(R.id.rizhi2_wancheng);

		wancheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				TiJiao();

			}

		});

		// 获得所传过来的日期
		date = getIntent().getStringExtra("date");
		title = (TextView) findViewById(R.id.rizhi2_title);
		title.setText(date);

		// Per-day GET address built from the stored user id and the passed date.
		url = "http://logistics.example/workwcf/WorkLog/" + userid + "/" + date;
		new Thread(new Runnable() {
			public void run() {

				GetJsonObject();
				Message msg = new Message();
				// "done2" is sent even when the fetch failed, so the boxes then show whatever gzjh
				// and gzwc hold.
				msg.obj = "done2";

				myHandler.sendMessage(msg);

			}
		}).start();
	}

	public void TiJiao() {

		// The edit text is read here on the main thread before the worker starts; the worker only
		// reads these copies.
		jihuaString = gongzuojiahua.getText().toString();
		wanchengString = wanchengqingkuang.getText().toString();
		final LinkedHashMap<String,String> data=new LinkedHashMap<String, String>();
		// 提交用户id,工作计划，完成情况，日期
		new Thread(new Runnable() {
			public void run() {
				Map<String,String> data=new LinkedHashMap<String,String>();
				// The saved entry carries the keys UserID, gzjh, gzwc and sdate, where sdate is
				// the passed date rather than today.
				data.put("UserID", userid);
				data.put("gzjh", jihuaString);
				data.put("gzwc", wanchengString);
				data.put("sdate", date);

				JSONObject jsonObject = new JSONObject(data);
				System.out.println(jsonObject);
				String result = postData(url2,jsonObject);
				Message msg = new Message();
				// Any non-200 status or I/O error yields null and thus "fail". A 200 response
				// counts as "done" whatever its body says.
				msg.obj = result == null ? "fail" : "done";
				myHandler.sendMessage(msg);
			}
		}).start();

	}

	public static HttpClient httpClient;

	/**
	 * Returns the response body only for status 200 and null otherwise, including on exceptions.
	 */
	public static String postData(String posturl, JSONObject jsonObject) {
		String strResult = null;

		try {
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", HTTP.UTF_8);

			DefaultHttpClient httpclient = new DefaultHttpClient(parms);
			HttpPost httppost = new HttpPost(posturl);

			System.out.println(posturl);

			httppost.addHeader("Content-Type",
					"application/json;charset=utf-8");
			Log.i("lifeweeker", jsonObject.toString());
			// The body is encoded as UTF-8 so non-ASCII log text matches the charset declared in
			// the header.
			StringEntity s = new StringEntity(jsonObject.toString(), HTTP.UTF_8);
			s.setContentType("application/json");
			httppost.setEntity(s);
			System.out.println("vvvvvvvvvvvvvvvvvvvvvvvvvv");
			HttpResponse response = httpclient.execute(httppost);
			System.out.println(response.getStatusLine().getStatusCode());
			// 检验状态码，如果成功接收数据
			int code = response.getStatusLine().getStatusCode();
			if (code == 200) {
				strResult = EntityUtils.toString(response.getEntity());

			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return strResult;

	}

	private void GetJsonObject() {

		DefaultHttpClient client = new DefaultHttpClient();

		StringBuilder builder = new StringBuilder();

		HttpGet get = new HttpGet(url);
		System.out.println(url);

		try {
			HttpResponse response = client.execute(get);

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));

			for (String s = reader.readLine(); s != null; s = reader.readLine()) {

				builder.append(s);

			}
			Log.i("json_str", builder.toString());

			// Expects a single object with keys gzjh, gzwc, gzjhtime and gzwctime. A missing key
			// throws and leaves the later fields at their previous values.
			JSONObject jsonObject = new JSONObject(builder.toString());

			gzjh = jsonObject.getString("gzjh");
			gzwc = jsonObject.getString("gzwc");
			jhsj = jsonObject.getString("gzjhtime");
			wcsj = jsonObject.getString("gzwctime");

		} catch (Exception e) {
			// Failures are only printed; the caller still sends "done2" afterwards.
			e.printStackTrace();
		}
	}

}
