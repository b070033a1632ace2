/*
 * Opens the dormitory section's menu: it reads the stored ManageID, asks the server whether that
 * account may use the section, and closes the screen when the reply's code is not "1". Each tile
 * opens its own query or statistics screen through onClick, and the back image closes the menu.
 */
package com.bravara.gongyu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.utils.Loading;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_gongyu extends Activity implements View.OnClickListener{
	
	ImageView back;

	LinearLayout xueshengchaxun,
	lixiaochaxun,
	zhusuchaxun,
	louyutongji,
	yuanxitongji,
	nianjitongji,
	wenmingpingbi;


	/**
	 * pandaun holds the code field of the permission reply; mid is the stored id appended to the
	 * request path.
	 */
	String pandaun,mid;
	
	private SharedPreferences sp ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gongyu);
		
		// If no ManageID is stored, mid is an empty string and the request path ends at the
		// trailing slash.
		sp=getSharedPreferences("passwordFile", MODE_PRIVATE);
		mid = sp.getString("ManageID", "");
		
		back = (ImageView)findViewById(R.id.back_gongyu);
		xueshengchaxun = (LinearLayout)findViewById(R.id.xueshengchaxun);
		lixiaochaxun = (LinearLayout)findViewById(R.id.lixiaochaxun);
		zhusuchaxun = (LinearLayout)findViewById(R.id.zhusuchaxun);
		louyutongji = (LinearLayout)findViewById(R.id.louyutongji);
		yuanxitongji = (LinearLayout)findViewById(R.id.yuanxitongji);
		nianjitongji = (LinearLayout)findViewById(R.id.nianjitongji);
		wenmingpingbi = (LinearLayout)findViewById(R.id.wenmingpingbi);
		
		back.setOnClickListener(this);
		xueshengchaxun.setOnClickListener(this);
		lixiaochaxun.setOnClickListener(this);
		zhusuchaxun.setOnClickListener(this);
		louyutongji.setOnClickListener(this);
		yuanxitongji.setOnClickListener(this);
		nianjitongji.setOnClickListener(this);
		wenmingpingbi.setOnClickListener(this);
		
		// The permission check runs after the listeners are set, so the tiles already respond to
		// taps before the reply arrives.
		getshenfen();

	}
		
	private void getshenfen(){
		Loading.getdialog(this);
		AsyncHttpClient client = new AsyncHttpClient();  
		String url_app = "http://campus-service.example:8080/api/rest/account/isgyyh/"+mid;
		System.out.println("============"+url_app);
		client.get(url_app, new AsyncHttpResponseHandler() {



			@Override  
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {  
				// The body is decoded with the platform default charset before it is parsed as
				// JSON.
				String aaa = new String(responseBody);  
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(aaa);
					// The loading dialog is dismissed only after the body parses as JSON; a parse
					// failure goes to the catch with the dialog still shown.
					Loading.dismiss();
					pandaun = jsonObject.getString("code");
					// Any code other than "1" finishes the activity and shows a toast; a duration
					// of 1 is Toast.LENGTH_LONG.
					if(!pandaun.equals("1")){
						Activity_gongyu.this.finish();
						Toast.makeText(Activity_gongyu.this, "没有权限进入", 1).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// String.valueOf turns a never-set pandaun into the text "null" instead of
				// throwing.
				Log.d("aaaaaaaaaa", String.valueOf(pandaun));
			} 
			@Override  
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {    
				System.out.println("请求失败");
			}  
		});  
	}		
	
	
	@Override
	public void onClick(View view){
		// Each tile's view id maps to one target activity; ids without a case are ignored.
		switch(view.getId()){
		case R.id.back_gongyu:
			finish();
			break;
		case R.id.xueshengchaxun:
			Intent intent = new Intent(Activity_gongyu.this, Activity_XSCX.class);
			startActivity(intent);
			break;
		case R.id.lixiaochaxun:
			Intent intent2 = new Intent(Activity_gongyu.this, Activity_lixiao.class);
			startActivity(intent2);
			break;
		case R.id.louyutongji:
			Intent intent4 = new Intent(Activity_gongyu.this, Activity_LYTJ.class);
			startActivity(intent4);
			break;
		case R.id.zhusuchaxun:
			Intent intent3 = new Intent(Activity_gongyu.this, Activity_zhusu.class);
			startActivity(intent3);
			break;
		case R.id.yuanxitongji:    //院系统计
			Intent intent5 = new Intent(Activity_gongyu.this, Activity_YXTJ.class);
			startActivity(intent5);
			break;
		case R.id.nianjitongji:   //年级统计
			Intent intent6 = new Intent(Activity_gongyu.this, Activity_NJTJ.class);
			startActivity(intent6);
			break;
		case R.id.wenmingpingbi:   //文明评比
			Intent intent7 = new Intent(Activity_gongyu.this, Activity_WMPB.class);
			startActivity(intent7);
			break;
		}
	}
}
