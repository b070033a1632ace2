/*
 * Form to lock a campus card or undo a lock. onCreate reads the action, title and card number from
 * the intent, pre-fills the card number and labels the button. TiJiao reads the card number and
 * password on the main thread, then a worker posts them as JSON to the lock or unlock URL through
 * postData. postData parses the reply into the static jsonObject1, and after the "done" message
 * runnable checks its resultMessage on the main thread. On success it shows a toast and returns to
 * a fresh XiaoYuanKa.
 */
package com.bravara.main.dating.school_card;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class XiaoYuanKa_GuaShi extends Activity {
	
	TextView title;
	EditText kahao,mima;
	Button tijiao;
	ImageView fanhui;	
	/**
	 * kh and mm are copied from the inputs on the main thread before the worker starts; kh1 is the
	 * card number passed in the intent.
	 */
	String kh,mm,action,kh1;
	String message;
	/**
	 * Static and shared between postData on the worker thread and runnable on the main thread. The
	 * handoff works because postData returns before the "done" message is sent.
	 */
	static JSONObject jsonObject1;
	String url1="",url2="";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wode_xyk_gs);
		title = (TextView) findViewById(R.id.xyk_gs_title);
		kahao = (EditText) findViewById(R.id.xyk_gs_kh);
		mima = (EditText) findViewById(R.id.xyk_gs_mm);
		tijiao = (Button) findViewById(R.id.xyk_gs_tj);
		fanhui = (ImageView) findViewById(R.id.xyk_gs_fh);
		tijiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TiJiao();
			}
		});
		
		fanhui.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				XiaoYuanKa_GuaShi.this.finish();
				
			}
			
		});
		
		Intent  intent=getIntent();
		action = intent.getStringExtra("action");
		System.out.println(action);
		// action must be non-null here; a value other than the two known ones leaves the default
		// button text, and TiJiao posts nothing.
		if(action.equals("guashi")){
			tijiao.setText("挂  失");
		}else if(action.equals("jiegua")){
			tijiao.setText("解  挂");
		}
		title.setText(intent.getStringExtra("title"));
		kh1 = intent.getStringExtra("kahao");
		kahao.setText(kh1);
		url1 = "http://m.campus.example/oawcf/SmartCard/saveLockCard";
		url2 = "http://m.campus.example/oawcf/SmartCard/saveUnLockCard";
	}
	public void TiJiao() {
		kh = kahao.getText().toString();
		mm = mima.getText().toString();
		Map<String, String> map= new LinkedHashMap<String, String>();
		new Thread(new Runnable(){

			@Override
			public void run() {
				Map<String, String> map= new LinkedHashMap<String, String>();
				// The request body pairs UserID with the typed card number and pwd with the typed
				// password.
				map.put("UserID", kh);
				map.put("pwd", mm);
				JSONObject jsonObject = new JSONObject(map);
				// The action picks the endpoint: url1 locks the card and url2 unlocks it.
				if(action.equals("guashi")){
					postData(url1, jsonObject);
				}else if(action.equals("jiegua")){
					postData(url2, jsonObject);
				}
				
				// This is sent whatever the outcome; after a failure jsonObject1 is null, so
				// runnable shows the failure toast.
				Message msg = new Message();
				msg.obj = "done";
				myHandler.sendMessage(msg);
			}
			
		}).start();
	}
	Handler myHandler = new Handler() {


			@Override
			public void handleMessage(Message msg) {
				if (msg.obj.equals("done")) {

					myHandler.post(runnable);
				}

			}
	};
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if(action.equals("guashi")) {

				try {
					// Success requires resultMessage to equal this literal. A reply without that
					// key throws JSONException, which is only logged, so no toast appears.
					if (jsonObject1 != null && jsonObject1.getString("resultMessage").equals("成功")) {
						Toast.makeText(getApplicationContext(), "挂失成功！", Toast.LENGTH_SHORT).show();
						// This screen closes and a new XiaoYuanKa starts, which fetches the status
						// again and relabels its button.
						XiaoYuanKa_GuaShi.this.finish();
						Intent intent = new Intent();
						intent.setClass(XiaoYuanKa_GuaShi.this, XiaoYuanKa.class);
						startActivity(intent);
					} else {
						Toast.makeText(getApplicationContext(), "挂失失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}else if(action.equals("jiegua")){
				try {
					if (jsonObject1 != null && jsonObject1.getString("resultMessage").equals("成功")) {
						Toast.makeText(getApplicationContext(), "解挂成功！", Toast.LENGTH_SHORT).show();
						XiaoYuanKa_GuaShi.this.finish();
						Intent intent = new Intent();
						intent.setClass(XiaoYuanKa_GuaShi.this, XiaoYuanKa.class);
						startActivity(intent);
					} else {
						Toast.makeText(getApplicationContext(), "解挂失败！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	};


	/*
     * 功能：Java通过Post方式传递JSON参数到服务端，并获取服务端响应结果
     * 参数：
     *      posturl 服务地址
     *      jsonObject 参数（JSON格式）
     * 返回值：
     *      返回服务器端返回的String数据
     */
	public static String postData(String posturl, JSONObject jsonObject) {

		String strResult = null;
		// Reset first, so a reply left from an earlier submit is never read as this request's
		// result.
		jsonObject1 = null;

		try {
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", "UTF-8");
			DefaultHttpClient httpclient = new DefaultHttpClient(parms);
			HttpPost httppost = new HttpPost(posturl);
			System.out.println(posturl);
			httppost.addHeader("Content-Type", "application/json;charset=utf-8");
			httppost.addHeader("User-Agent", "imgfornote");

			// The body is encoded as UTF-8 so non-ASCII input keeps its characters.
			StringEntity s = new StringEntity(jsonObject.toString(),"UTF-8");
			s.setContentType("application/json");
			httppost.setEntity(s);
			HttpResponse response = httpclient.execute(httppost);
			System.out.println(response.getStatusLine().getStatusCode());
			// Only a 200 reply is read; any other status leaves both strResult and jsonObject1
			// null.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(response.getEntity());
				System.out.println(strResult);
				try {
					// If parsing fails, jsonObject1 stays null while strResult still holds the raw
					// reply text.
					jsonObject1 = new JSONObject(strResult.toString());


				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strResult;
	}
}
