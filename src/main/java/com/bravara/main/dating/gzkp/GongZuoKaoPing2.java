/*
 * Shows one person's work plan, completion report and evaluation result for a chosen date, and
 * lets the evaluator step through a list of people, move the date, and submit a letter grade. Each
 * load runs GetJsonObject on a new worker thread, which fills shared string fields and sends a
 * "done" message; myHandler then posts runnable1 to copy those fields into the views on the main
 * thread. Grading runs TiJiao on a worker thread, which POSTs through postData and, only when a
 * body comes back, sends "yitijiao" so runnable2 advances to the next person and loads them. The
 * position fields dangqianren (1-based text) and dangqianren2 (0-based index) must change
 * together, because navigation reads both.
 */
package com.bravara.main.dating.gzkp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.main.dating.gzrz.YueTongJi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作考评2，考评工作信息
 */
public class GongZuoKaoPing2 extends Activity{
	ImageView shangyitian,xiayitian;
	ImageView fanhui;
	Button shangyige,xiayige;
	SharedPreferences sp;
	//被考评人id，名字，总人数，当前被考评人编号，考评人id
	String bkpr_id,bkpr_name,renshu,dangqianren,kpr_id;
	/**
	 * Zero-based index into all_id and all_name, kept one below the number in dangqianren; every
	 * navigation step updates both.
	 */
	int dangqianren2;
	TextView renshuTextView;
	TextView nameTextView;//被考评人姓名
	TextView daTextView;//日期
	
	TextView kaopingtongji;//去考评统计的文字
	TextView gongzuoyijian;//工作意见文字
	
	TextView jihuashijianTextView;//工作计划时间
	TextView jihuaneirongTextView;//工作计划内容
	TextView wanchengshijianTextView;//完成情况时间
	TextView wanchengneirongTextView;//完成情况内容
	TextView kpjgTextView;//考评结果内容
	
	Button kpjg_r,kpjg_o,kpjg_c,kpjg_b,kpjg_a;//考评按钮
	
	String url,url_tijiao;
	ArrayList<String> all_id,all_name;//所有人的id，所有人的名字
	String jinri;//今日日期
	String gzjh,gzwc,jhsj,wcsj,kpjg,kpjg_tijiao;//工作计划，工作完成情况，计划时间，完成时间，考评结果，要提交的考评结果
	String sdate2;//传递过来的日期
	Date sdate;
	
	/**
	 * Set by GetJsonObject only when a socket or connect timeout is caught, cleared after a
	 * successful parse, and read by runnable1 to decide whether to show the timeout toast.
	 */
	boolean isTimeOut;
	/**
	 * The lists built here are replaced in onCreate by the lists from the launching Intent; the
	 * empty strings mean runnable1 shows blank text until a load succeeds.
	 */
	public GongZuoKaoPing2() {
		url ="";
		// Fixed endpoint for saving a grade; url, by contrast, is rebuilt for each fetch in
		// GetJsonObject from bkpr_id and sdate2.
		url_tijiao="http://worklog.example/workwcf/WorkKp/save";
		all_id =new ArrayList<String>();
		all_name =new ArrayList<String>();
		gzjh = "";
		gzwc ="";
		jhsj = "";
		wcsj ="";
		kpjg = "";
		kpjg_tijiao = "";
		isTimeOut=false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gongzuokaoping2);
		
		// Views are looked up before the listeners are attached, because TianJiaJianTing calls
		// setOnClickListener on the fields that ZhaoDaoKongJian fills.
		ZhaoDaoKongJian();
		TianJiaJianTing();
		
		//接收被考评人id，名字，总人数，当前被考评人编号
		bkpr_id =getIntent().getStringExtra("bkpr_id");
		bkpr_name =getIntent().getStringExtra("bkpr_name");
		renshu =getIntent().getStringExtra("renshu");
		dangqianren =getIntent().getStringExtra("dangqianren");
		// The Intent must carry "dangqianren" as a numeric string, or parseInt throws; for example
		// "3" gives index 2, the third entry of all_id and all_name.
		dangqianren2 =Integer.parseInt(dangqianren)-1;
		all_id =getIntent().getStringArrayListExtra("all_id");
		all_name =getIntent().getStringArrayListExtra("all_name");
		
		//取出考评人kpr_id
		sp= getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		// The evaluator id comes from the stored login preferences; if no "id" was saved it is
		// empty and is sent that way in every submission.
		kpr_id = sp.getString("id", "");
		
		//得到今日的日期
		sdate =new Date(System.currentTimeMillis());
		SimpleDateFormat  sdformat = new  SimpleDateFormat ("yyyy-MM-dd");
		jinri = sdformat.format(sdate);
		
		//设置界面
		sdate2 =getIntent().getStringExtra("date");
		nameTextView.setText(bkpr_name);
		renshuTextView.setText("(" + dangqianren +"/"+renshu+")");
		daTextView.setText(sdate2);
		
		//如果是第一个，向上箭头不可用
		if(dangqianren.equals("1")){
			shangyige.setClickable(false);
			shangyige.setBackgroundResource(R.drawable.shangfan_hui);
		}else{
			shangyige.setClickable(true);
			shangyige.setBackgroundResource(R.drawable.shangfan);
		}
		
		//如果是最后一个，向下箭头不可用
		if(dangqianren.equals(renshu)){
			xiayige.setClickable(false);
			xiayige.setBackgroundResource(R.drawable.xiafan_hui);			
		}else{				
			xiayige.setClickable(true);
			xiayige.setBackgroundResource(R.drawable.xiafan);			
		}
		
		// Called last because the worker thread reads bkpr_id and sdate2, which are only set
		// above.
		TiQu();
	}
	
	/**
	 * 启动子线程取值
	 */
	public void TiQu(){
		// Each call starts its own thread and they all write the same result fields, so when loads
		// overlap, whichever thread finishes last decides what the views show.
		new Thread (new Runnable() {
			
			@Override
			public void run() {
				GetJsonObject();
			}
		}).start();
	}
	
	/**
	 * 找到控件
	 */
	public void ZhaoDaoKongJian(){
		fanhui = (ImageView)findViewById(R.id.gongzuokaoping2_back);
		
		kaopingtongji =(TextView)findViewById(R.id.gzkp2_kptj);
		gongzuoyijian =(TextView)findViewById(R.id.gzkp2_gzyj);
		
		shangyige =(Button)findViewById(R.id.gzkp2_xiangshang);
		xiayige =(Button)findViewById(R.id.gzkp2_xiangxia);
		kpjgTextView =(TextView)findViewById(R.id.gzkp2_kaopingjieguo);	
		
		nameTextView =(TextView)findViewById(R.id.gzkp2_name);
		daTextView =(TextView)findViewById(R.id.gzkp2_title_date);
		renshuTextView =(TextView)findViewById(R.id.gzkp2_renshutongji);
		
		jihuashijianTextView =(TextView)findViewById(R.id.gzkp2_jhsj);
		jihuaneirongTextView =(TextView)findViewById(R.id.gzkp2_jihuaneirong);
		wanchengshijianTextView =(TextView)findViewById(R.id.gzkp2_wcsj);
		wanchengneirongTextView =(TextView)findViewById(R.id.gzkp2_wanchengqingkuang);
		
		shangyitian =(ImageView)findViewById(R.id.gzkp2_title_img1);
		xiayitian =(ImageView)findViewById(R.id.gzkp2_title_img2);
		
		kpjg_r =(Button)findViewById(R.id.gzkp2_kpjg1);
		kpjg_o =(Button)findViewById(R.id.gzkp2_kpjg2);
		kpjg_c =(Button)findViewById(R.id.gzkp2_kpjg3);
		kpjg_b =(Button)findViewById(R.id.gzkp2_kpjg4);
		kpjg_a =(Button)findViewById(R.id.gzkp2_kpjg5);
	}
	
	/**
	 * 添加监听事件
	 */
	public void TianJiaJianTing(){
		fanhui.setOnClickListener(myClickListener);
		
		kaopingtongji.setOnClickListener(myClickListener);
		gongzuoyijian.setOnClickListener(myClickListener);
		
		shangyige.setOnClickListener(myClickListener);
		xiayige.setOnClickListener(myClickListener);
		
		shangyitian.setOnClickListener(myClickListener);
		xiayitian.setOnClickListener(myClickListener);
		
		kpjg_a.setOnClickListener(myClickListener);
		kpjg_b.setOnClickListener(myClickListener);
		kpjg_c.setOnClickListener(myClickListener);
		kpjg_o.setOnClickListener(myClickListener);
		kpjg_r.setOnClickListener(myClickListener);
	}
	
	/**
	 * Created on the main thread when the Activity is constructed, so handleMessage and the posted
	 * runnables run there and may touch views. Each sender in this class puts a String in obj,
	 * which the equals calls rely on.
	 */
	Handler myHandler =new Handler(){
		@Override
		public void handleMessage(Message msgs){
			if(msgs.obj.equals("done")){
			myHandler.post(runnable1);
			}
			if(msgs.obj.equals("yitijiao")){
				myHandler.post(runnable2);
			}
			
		}
	};
	
	View.OnClickListener myClickListener =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			
			// Moving down increments the index and then rebuilds the 1-based text from it, so the
			// two position fields stay one apart.
			case R.id.gzkp2_xiangxia:
				//如果到了最后一个
				if(dangqianren.equals(renshu)){
					xiayige.setClickable(false);					
				}
				//如果还没到最后一个
				else{
					daTextView.setText(sdate2);
					xiayige.setClickable(true);
					xiayige.setBackgroundResource(R.drawable.xiafan);							
					
					// Example: at "2" of "5" the index goes from 1 to 2 and dangqianren becomes
					// "3".
					dangqianren2 =dangqianren2+1;
					dangqianren =String.valueOf(dangqianren2+1);
					
					// all_id and all_name must hold at least renshu entries, or get throws
					// IndexOutOfBoundsException here.
					bkpr_id =all_id.get(dangqianren2);
					bkpr_name =all_name.get(dangqianren2);
					

					renshuTextView.setText("("+ dangqianren +"/"+renshu+")");
					nameTextView.setText(bkpr_name);
					
					TiQu();
					
					//如果到了最后一个
					if(Integer.parseInt(dangqianren)==Integer.parseInt(renshu)){
						xiayige.setBackgroundResource(R.drawable.xiafan_hui);
						Toast.makeText(getApplicationContext(), "最后一个", Toast.LENGTH_SHORT).show();
					}
				}
				
				// After any press on the down arrow the person is no longer first, so the up arrow
				// is always re-enabled.
				shangyige.setClickable(true);
				shangyige.setBackgroundResource(R.drawable.shangfan);
				break;
				
			case R.id.gzkp2_xiangshang:
				//如果到了第一个
				if(dangqianren.equals("1")){
					shangyige.setClickable(false);					
				}
				//如果还没到第一个
				else{
					daTextView.setText(sdate2);
					shangyige.setClickable(true);
					shangyige.setBackgroundResource(R.drawable.shangfan);							
					
					// Mirror of the down case: the index drops by one and the text is rebuilt, so
					// "3" becomes "2" with index 1.
					dangqianren2 =dangqianren2-1;
					dangqianren =String.valueOf(dangqianren2+1);
					
					bkpr_id =all_id.get(dangqianren2);
					bkpr_name =all_name.get(dangqianren2);
					

					renshuTextView.setText("("+ dangqianren +"/"+renshu+")");
					nameTextView.setText(bkpr_name);
					
					TiQu();
					
					//如果到了第一个
					if(Integer.parseInt(dangqianren)==1){
						shangyige.setBackgroundResource(R.drawable.shangfan_hui);
						Toast.makeText(getApplicationContext(), "最后一个", Toast.LENGTH_SHORT).show();
					}
				}
				
				// After any press on the up arrow the person cannot be last, so the down arrow is
				// re-enabled.
				xiayige.setClickable(true);
				xiayige.setBackgroundResource(R.drawable.xiafan);
				
				break;
			case R.id.gzkp2_title_img1:
				// The date is taken from the label, not from sdate2, and written back to both
				// before the reload.
				sdate2 = getSpecifiedDayBefore(daTextView.getText().toString());
				daTextView.setText(sdate2);
				TiQu();
				break;
			case R.id.gzkp2_title_img2:
				sdate2 = getSpecifiedDayAfter(daTextView.getText().toString());
				daTextView.setText(sdate2);
				TiQu();
				break;
			case R.id.gzkp2_kptj:
				// Opens the statistics screen for the current person and date; it passes values
				// only and expects no result back.
				Intent intent2 =new Intent();
				intent2.putExtra("id", bkpr_id);
				intent2.putExtra("date", sdate2);
				intent2.putExtra("name", bkpr_name);
				intent2.setClass(GongZuoKaoPing2.this,YueTongJi.class);
				startActivity(intent2);				
				break;
				
			// Each of the five grade buttons sets one letter and submits it at once; which button
			// sends which letter is decided here by view id.
			case R.id.gzkp2_kpjg1:
				kpjg_tijiao ="G";
				TiJiao();
				break;
			case R.id.gzkp2_kpjg2:
				kpjg_tijiao ="O";
				TiJiao();
				break;
			case R.id.gzkp2_kpjg3:
				kpjg_tijiao ="C";
				TiJiao();
				break;
			case R.id.gzkp2_kpjg4:
				kpjg_tijiao ="B";
				TiJiao();
				break;
			case R.id.gzkp2_kpjg5:
				kpjg_tijiao ="A";
				TiJiao();
				break;
			case R.id.gongzuokaoping2_back:
				// Ends this screen; any worker thread still running may still send messages to
				// myHandler afterwards.
				GongZuoKaoPing2.this.finish();
				break;
			}
		}
	};
	
	/**
	 * 在主线程上显示取到的数据
	 */
	Runnable  runnable1 =new Runnable() {
		
		@Override
		public void run() {
			// Runs on the main thread after a load; on failure the fields hold the empty strings
			// set at the start of GetJsonObject, so the views are blanked rather than left with
			// the previous person's data.
			jihuashijianTextView.setText(jhsj);
			jihuaneirongTextView.setText(gzjh);
			
			kpjgTextView.setText(kpjg);
			
			wanchengneirongTextView.setText(gzwc);
			wanchengshijianTextView.setText(wcsj);
			
			if(isTimeOut){
				Toast.makeText(GongZuoKaoPing2.this, "网络超时，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * 提交考评后跳到下一个被考评人
	 */
	Runnable  runnable2 =new Runnable() {
		
		@Override
		public void run() {
			//如果到了最后一个
			if(dangqianren.equals(renshu)){
				xiayige.setClickable(false);					
			}
			//如果还没到最后一个
			else{
				daTextView.setText(sdate2);
				xiayige.setClickable(true);
				xiayige.setBackgroundResource(R.drawable.xiafan);							
				
				dangqianren2 =dangqianren2+1;
				dangqianren =String.valueOf(dangqianren2+1);
				
				bkpr_id =all_id.get(dangqianren2);
				bkpr_name =all_name.get(dangqianren2);
				

				renshuTextView.setText("("+ dangqianren +"/"+renshu+")");
				nameTextView.setText(bkpr_name);
				
				TiQu();
				
				//如果到了最后一个
				if(Integer.parseInt(dangqianren)==Integer.parseInt(renshu)){
					xiayige.setBackgroundResource(R.drawable.xiafan_hui);
					Toast.makeText(getApplicationContext(), "最后一个", Toast.LENGTH_SHORT).show();
				}
			}
			
			shangyige.setClickable(true);
			shangyige.setBackgroundResource(R.drawable.shangfan);
			
		}
	};
	
	/**
	 * 向前推一天
	 * @param specifiedDay
	 * @return
	 */
	public static String getSpecifiedDayBefore(String specifiedDay){
		  Calendar c = Calendar.getInstance();
		  Date date=null;
		  String dayBefore = "";
		  try {
			  // With the "yy" pattern a four-digit year is read literally rather than as a
			  // two-digit year, so labels in yyyy-MM-dd form parse to the right year.
			  date = new SimpleDateFormat("yy-MM-dd").parse(specifiedDay);
			  c.setTime(date);
			  int day=c.get(Calendar.DATE);
			  // Calendar is lenient by default, so setting day 1 minus one rolls back to the last
			  // day of the previous month, and into the previous year when needed.
			  c.set(Calendar.DATE,day-1);
			  
			  dayBefore=new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}catch(android.net.ParseException e){
			e.printStackTrace();
		} 
	  // Returns an empty string if the text cannot be parsed; the caller then shows a blank date
	  // and fetches with an empty date segment.
	  return dayBefore;
	} 
	
	/**
	 * 向后推一天
	 * @param specifiedDay
	 * @return
	 */
	public static String getSpecifiedDayAfter(String specifiedDay){
		String dayAfter ="";
		Calendar c = Calendar.getInstance();
		try {
			Date date=new SimpleDateFormat("yy-MM-dd").parse(specifiedDay);		
		
			c.setTime(date);
			int day=c.get(Calendar.DATE);
			// Same leniency as the method above: the day after the last of a month rolls into the
			// first of the next month.
			c.set(Calendar.DATE,day+1);
	
			dayAfter=new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());	
		} catch (ParseException e) {
			e.printStackTrace();
		}catch(android.net.ParseException e){
			e.printStackTrace();
		}  
		return dayAfter;
	}
	
	/**
	 * Sends the grade chosen in kpjg_tijiao for the current person, evaluator and shown date; the
	 * request runs off the main thread because network calls are not allowed on it.
	 */
	public void TiJiao(){
		new Thread (new Runnable() {
			
			@Override
			public void run() {
				Map<String, String> par_Map = new LinkedHashMap<String, String>();
				par_Map.put("MID", bkpr_id); 
				par_Map.put("kpMID",kpr_id );
				par_Map.put("kpjg", kpjg_tijiao);
				// The date is read from the label at send time, so it matches whatever day the
				// screen is showing.
				par_Map.put("sdate", daTextView.getText().toString()); 
				JSONObject jsonObject = new JSONObject(par_Map);
				System.out.println(jsonObject);
				String result = postData(url_tijiao, jsonObject);
				
				// Sent only when postData returns a body, so the view advances only after the
				// save succeeded.
				if (result != null) {
					Message msg =new Message();
					msg.obj = "yitijiao";
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	/**
	 * Sends the JSON as a UTF-8 body and returns the response body as text only for status 200;
	 * any other status, or a ClientProtocolException or IOException, gives null.
	 */
	public static String postData(String posturl, JSONObject json) {
		String strResult = null;
		DefaultHttpClient httpclient = null;
		try {
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", HTTP.UTF_8);
			httpclient = new DefaultHttpClient(parms);
			HttpPost httppost = new HttpPost(posturl);
			System.out.println(posturl);
			httppost.addHeader("Content-Type",
					"application/json;charset=utf-8");
			Log.i("lifeweeker", json.toString());
			StringEntity s = new StringEntity(json.toString(), HTTP.UTF_8);
			s.setContentType("application/json");
			httppost.setEntity(s);
			System.out.println("vvvvvvvvvvvvvvvvvvvvvvvvvv");
			HttpResponse response = httpclient.execute(httppost);
			System.out.println(response.getStatusLine().getStatusCode());
			// A non-200 reply leaves strResult null, which TiJiao treats as a failed save and so
			// does not advance.
			if (response.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(response.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return strResult;
	}
	
	/*用DefaultHttpClient从url中获取数据*/
	private void GetJsonObject(){
		try{
			// Builds the GET URL from the current person id and sdate2; these are read on the
			// worker thread at the moment it runs.
			url ="http://worklog.example/workwcf/WorkKp/"+bkpr_id+"/"+sdate2;       
			// Clearing first ensures that any failure below leaves blanks instead of the previous
			// load's values.
			gzjh = gzwc = jhsj = wcsj = kpjg = "";
			
			DefaultHttpClient client=new DefaultHttpClient();
 
		    //设置超时
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 5000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 5000);

			StringBuilder builder=new StringBuilder();
			HttpGet get=new HttpGet(url);
			HttpResponse response=client.execute(get);
			// The body is read whatever the status code, so an error page that is not JSON fails
			// in the JSONObject constructor with JSONException.
			BufferedReader reader=new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			for(String s=reader.readLine();s!=null;s=reader.readLine()){
				builder.append(s);
			}
			Log.i("json_str", builder.toString());
			//解析json，得到工作计划、完成情况和考评结果
			JSONObject jsonObject2=new JSONObject(builder.toString());

			// getString throws JSONException if any key is absent, and then the screen is
			// refreshed with the cleared values and no toast.
			gzjh =jsonObject2.getString("Gzjh");
    		gzwc =jsonObject2.getString("Wcqk");
    		jhsj  =jsonObject2.getString("GzjhTime");
    		wcsj =jsonObject2.getString("wcqkTime");
    		kpjg =jsonObject2.getString("kpjg");

    		isTimeOut=false;
    		
    		//通知主线程，把数据放到主线程上更新
    		Message msg =new Message();
    		msg.obj="done";
    		myHandler.sendMessage(msg);
    		
		}catch (SocketTimeoutException e) {
	        isTimeOut = true;
	        
	        Message msg =new Message();
	        msg.obj="done";
	        myHandler.sendMessage(msg);
		}catch (ConnectTimeoutException e) {
	        isTimeOut = true;
	        
	        Message msg =new Message();
	        msg.obj="done";
	        myHandler.sendMessage(msg);
		}catch (ClientProtocolException e) {
		    e.printStackTrace();
		    myHandler.sendMessage(myHandler.obtainMessage(0, "done"));
		} catch (IllegalStateException e) {
		    e.printStackTrace();
		    myHandler.sendMessage(myHandler.obtainMessage(0, "done"));
		} catch (IOException e) {
		    e.printStackTrace();
		    myHandler.sendMessage(myHandler.obtainMessage(0, "done"));
		}catch (JSONException e) {
			e.printStackTrace();
			myHandler.sendMessage(myHandler.obtainMessage(0, "done"));
		}
	}
}
