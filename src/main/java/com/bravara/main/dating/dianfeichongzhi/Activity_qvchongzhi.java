/*
 * Shows the user's stored id and the room name, lets the user choose a recharge amount from a
 * fixed list, then passes the order to LD_OrderPayActivity and closes. The campus id, room id,
 * campus name and dkcj arrive as intent extras and are passed on unchanged. The order number is
 * made once in init, so every tap of the button on this screen uses the same number.
 */
package com.bravara.main.dating.dianfeichongzhi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.main.dating.dc.LD_OrderPayActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Activity_qvchongzhi extends Activity{

	EditText name;
	EditText sushe;
	TextView money;
	Button ok;
	ImageView back;
	String username;
	private SharedPreferences sp;// 记住用户
	String xiaoqvid;
	String roomid;
	String dkcj;
	String name_xiaoqv;//校区名字
	String fangjian;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qvchongzhi);
		fangjian=getIntent().getStringExtra("fangjian");
		// The user id comes from the "ManageID" key of the "passwordFile" preferences, and is
		// empty if that key is absent.
		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);// 记住用户
		username = sp.getString("ManageID", "");
		xiaoqvid=getIntent().getStringExtra("xiaoqv_id");
		roomid=getIntent().getStringExtra("room_id");
		dkcj=getIntent().getStringExtra("dkcj");
		System.out.println("====================dkcj========================"+dkcj);
		name_xiaoqv=getIntent().getStringExtra("name_xiaoqv");
		init();
	
	}
	private String getOutTradeNo(){
		SimpleDateFormat   format   =   new   SimpleDateFormat("MMddHHmmss",   Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);
		Random r = new Random();
		key +=  r.nextInt();
		// Joins the 10-digit MMddHHmmss time with the decimal text of a random int, which may
		// begin with "-", and keeps 15 characters; with random -123456789 the result is the 10
		// time digits followed by "-1234".
		key = key.substring(0, 15);
		return key;
	}
	public void init(){
		String danhao=getOutTradeNo();
		name=(EditText) findViewById(R.id.name);
		name.setText(username);
		sushe=(EditText) findViewById(R.id.didian);
		sushe.setText(fangjian);
		money=(TextView) findViewById(R.id.jine);
		money.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				data();
			}
		});
		ok=(Button) findViewById(R.id.likechongzhi);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Until an amount is picked, the text holds this exact prompt, so a match means
				// nothing has been chosen.
				if(money.getText().toString().equals("请选择充值金额"))
				{
					Toast.makeText(Activity_qvchongzhi.this, "请选择充值金额", Toast.LENGTH_SHORT).show();
				}else{
					// The label "30元" becomes 30, which is sent as the price 30.0 in a double
					// extra.
					int jine=Integer.parseInt(money.getText().toString().replace("元", "").trim());
					double price=jine;
					Intent intent=new Intent(Activity_qvchongzhi.this,LD_OrderPayActivity.class);
					intent.putExtra("DESC", "电费充值");
					intent.putExtra("PRICE", price);
					intent.putExtra("NO", danhao);
					intent.putExtra("CTID", "");
					intent.putExtra("xiaoqvid", xiaoqvid);
					intent.putExtra("roomid", roomid);
					intent.putExtra("name_xiaoqv", name_xiaoqv);
					intent.putExtra("dkcj", dkcj);
					startActivity(intent);
					// Finishing here means going back from the payment screen skips this one.
					finish();
				}
			}
		});
		back=(ImageView) findViewById(R.id.canting_btnBack);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	 public void data(){
	  
	  AlertDialog.Builder builder  = new AlertDialog.Builder(Activity_qvchongzhi.this);
	  // Each label ends in 元, which the pay button strips off before parsing the number.
	  final String[] cities = {"10元","20元","30元","40元","50元","60元","70元","80元","90元","100元"}; 
	  builder.setItems(cities, new DialogInterface.OnClickListener() {

	   public void onClick(DialogInterface dialog, int which) {
	    money.setText(cities[which]);
	   }
	  });
	  builder.show(); 
	 }
	
}
