/*
 * Shows a report menu whose four entries open either Activity_day or Activity_mouth, passing a
 * "panduan" extra that picks which report to load. Each time the screen is created it sends a GET
 * request carrying the stored MID and closes itself unless the reply contains "ok". The buttons
 * are live while that request is in flight.
 */
package com.bravara.main.dating.dc.dc_baobiao;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.utils.Loading;

import org.apache.http.Header;

public class Activity_baobiao extends Activity {
	ImageView back;
	TextView rijiesuan,yuejiesuan,ripaihang,yuepaihang;
	String pandaun,mid;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baobiao);
		// The MID stored in the "passwordFile" preferences is appended to the permission-check
		// URL.
		sp = getSharedPreferences("passwordFile" , MODE_PRIVATE);
		mid=sp.getString("MID", "");
		back=(ImageView) findViewById(R.id.canting_btnBack);
		rijiesuan=(TextView) findViewById(R.id.rijiesuan);
		yuejiesuan=(TextView) findViewById(R.id.yuejiesuan);
		ripaihang=(TextView) findViewById(R.id.ripaihang);
		yuepaihang=(TextView) findViewById(R.id.yuepaihang);
		
		rijiesuan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Activity_baobiao.this, Activity_day.class);
				// Activity_day compares this extra with the literal "pandaun" to pick its first
				// report URL, and any other value, such as "feipandaun" below, selects its second.
				intent.putExtra("panduan", "pandaun");
				startActivity(intent);
			}
		});
		ripaihang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Activity_baobiao.this, Activity_day.class);
				intent.putExtra("panduan", "feipandaun");
				startActivity(intent);
			}
		});
		yuejiesuan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Activity_mouth is sent the same extra key and the same two values as
				// Activity_day.
				Intent intent=new Intent(Activity_baobiao.this, Activity_mouth.class);
				intent.putExtra("panduan", "pandaun");
				startActivity(intent);
			}
		});
		yuepaihang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Activity_baobiao.this, Activity_mouth.class);
				intent.putExtra("panduan", "feipandaun");
				startActivity(intent);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getshenfen();
		
	}
	private void getshenfen() {
		// The shown dialog is closed by Loading.dismiss() in both the success and failure
		// callbacks, so every request path releases it.
		Loading.getdialog(this);
		AsyncHttpClient client=new AsyncHttpClient();
		String url_app="http://reports.example/cyfw/cyfwWcf/IsCyfwUser/"+mid;
		client.get(url_app, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The reply is decoded with the platform default charset, and the result is then
				// only tested for the substring "ok". The pandaun field holds this reply text and
				// is unrelated to the "pandaun" extra value.
				pandaun=new String(arg2);
				Loading.dismiss();
				if(!pandaun.contains("ok")){
					finish();
					// The duration argument 0 is Toast.LENGTH_SHORT.
					Toast.makeText(Activity_baobiao.this, "没有权限进入", 0).show();
				}
				
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				System.out.println("请求失败");
				Loading.dismiss();
				finish();
				Toast.makeText(Activity_baobiao.this, "网络故障，请检查网络！", 0).show();
				
			}
		});
	}

}
