/*
 * Shows a monthly report page from the server in a WebView for a date range, and lets the user
 * change that range. onCreate reads the stored MID and the "panduan" extra, which picks one of two
 * report endpoints. It then loads the span from one month ago to today. The search label starts
 * Calendar_Activity for a result, and onActivityResult reloads the same endpoint with the start
 * and end dates it returns. researchPopWindow offers the same reload through date picker dialogs.
 * All of these paths share the fields time_kaishi, time, uri and aaa.
 */
package com.bravara.main.dating.dc.dc_baobiao;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 月统计界面
 */
public class Activity_mouth extends Activity {
	
	/**
	 * Start of the queried range, sent as stime; each new choice replaces it before the URL is
	 * rebuilt.
	 */
	String time_kaishi="";
	/**
	 * End of the queried range, sent as etime.
	 */
	String time;
	 WebView mview;
	 /**
	  * Value of the "panduan" intent extra; only the exact text "pandaun" selects the SumCtYjshzb
	  * endpoint, and any other text selects SumCtYphb.
	  */
	 String aaa;
	 String uri;
	 private SharedPreferences sp;
	 /**
	  * Read from the "passwordFile" preferences under MID, empty text when absent, and appended to
	  * every report URL.
	  */
	 String mid;
	 ImageView back;
	 TextView sousuo;
	 // 日期查询PopupWindow界面
		private PopupWindow research_popWindow;
		/**
		 * Holds the popup's views; researchPopWindow replaces it each time it runs.
		 */
		private researchSlPopWindow popWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_day);
		sp = getSharedPreferences("passwordFile",Context.MODE_PRIVATE);
	     mid = sp.getString("MID","");
		   aaa=getIntent().getStringExtra("panduan");
		   sousuo=(TextView)findViewById(R.id.zousuo);
		   sousuo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 1 is passed, but onActivityResult branches on the result code,
				// which Calendar_Activity sets to 1 when the user confirms.
				Intent myintent = new Intent(Activity_mouth.this, Calendar_Activity.class);  
	            startActivityForResult(myintent, 1);  
				
			}
		});
		   
		   // Default range: etime is today and stime is the same day one month earlier, both
		   // formatted yyyy-MM-dd.
		   time= getCurrentDate();
		   time_kaishi= getCurrentDate1();
		mview = (WebView) findViewById(R.id.webview);
		back=(ImageView) findViewById(R.id.canting_btnBack);
		 back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			
			}
		});
		// The same two URL templates are rebuilt on popup submit and in onActivityResult, so an
		// endpoint change has to be made in all three places.
		if(aaa.equals("pandaun")){
			uri = "http://hqservice.example/cyfw/wap/SumCtYjshzb?stime="+time_kaishi+"&etime="+time+"&MID="+mid;
			}
			else{
				uri = "http://hqservice.example/cyfw/wap/SumCtYphb?stime="+time_kaishi+"&etime="+time+"&MID="+mid;	 
			}
		System.out.println("========uri=============="+uri);
		
		WebSettings webSettings = mview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true); 
		// 设置出现缩放工具 
		webSettings.setBuiltInZoomControls(true);  
		mview.loadUrl(uri);
		// From here on, links tapped in the page open inside this WebView rather than leaving the
		// activity.
		mview.setWebViewClient(new webViewClient());		
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	/***
	 * 返回键：网页可后退则后退，否则关闭界面
	 */
	@Override  
	public boolean onKeyDown(int keyCode,KeyEvent event){  
		// Back first walks the WebView history and closes the activity only when there is no
		// earlier page; other keys return false and are left unhandled.
		if((keyCode==KeyEvent.KEYCODE_BACK)&&mview.canGoBack()){  
	    	mview.goBack();
	    	return true;  
	    }else if(keyCode==KeyEvent.KEYCODE_BACK){  
	        finish();
	    } 
	    return false;       
	}
	/**
	 * 点击链接后在当前WebView内跳转
	 */
	private class webViewClient extends WebViewClient {
		
        /**
         * 在点击请求的是链接是才会调用，重写此方法返回true表明点击网页里面的链接还是在当
         * 前的webview里跳转，不跳到浏览器那边。
         */
		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the link in the same view; returning true tells the WebView the app has
                // handled the navigation.
                view.loadUrl(url);
                return true;
        }

	}
	/**
	 * Formats the current time as yyyy-MM-dd; java.sql.Date extends java.util.Date, so
	 * SimpleDateFormat accepts it.
	 */
	private String getCurrentDate(){
		 Date date = new Date(System.currentTimeMillis());
		 java.text.SimpleDateFormat Format = new java.text.SimpleDateFormat("yyyy-MM-dd");
		 String dateString = Format.format(date);
		 return dateString;
	}
	
	/**
	 * Builds a date-range popup and shows it under the search label. Both date fields start at
	 * today's date and the click handlers below parse that text back by position, so it must stay
	 * in yyyy-MM-dd form.
	 */
	private void researchPopWindow() {
		// 读取popupWindow布局查询
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.ppwindow_yingyee, null);
		
		
		popWindow = new researchSlPopWindow();
		popWindow.slist_research_stime = (TextView) layout
				.findViewById(R.id.slist_research_stime);
		popWindow.slist_research_etime = (TextView) layout
				.findViewById(R.id.slist_research_etime);
		popWindow.slist_research_reset = (Button) layout
				.findViewById(R.id.slist_research_reset);
		popWindow.slist_research_submit = (Button) layout
				.findViewById(R.id.slist_research_submit);
		popWindow.slist_research_stime
				.setBackgroundResource(R.drawable.textview_hui_style);
		popWindow.slist_research_etime
				.setBackgroundResource(R.drawable.textview_hui_style);
		popWindow.slist_research_etime.setText(getCurrentDate());
		popWindow.slist_research_stime.setText(getCurrentDate());
		
		

		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.EXACTLY);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.EXACTLY);
		layout.measure(w, h);
		layout.getMeasuredHeight();
		// 创建popupWindow
		research_popWindow = new PopupWindow(layout, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// The popup is focusable, as wide as its parent and as tall as its content. A background
		// drawable is set so that touches outside it can dismiss it.
		BitmapDrawable dw = new BitmapDrawable();
		// 设置popupWindow背景色
		dw.setAlpha(500);
		research_popWindow.setBackgroundDrawable(dw);
		// 设置pop允许点击边框以外的地方
		research_popWindow.setOutsideTouchable(true);
		// 设置popupWindow键盘显示模式
		research_popWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 在搜索按钮下方显示popupWindow
		
		research_popWindow.showAsDropDown(sousuo);
		

		// 取消popupWindow弹出事件
		popWindow.slist_research_reset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				research_popWindow.dismiss();
			}
		});
		// 提交popupWindow弹出事件
		popWindow.slist_research_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Submit takes both field texts as they stand, reloads the chosen endpoint with
				// them and then closes the popup.
				time_kaishi=popWindow.slist_research_stime.getText()
						.toString();
				time=popWindow.slist_research_etime.getText()
						.toString();
				if(aaa.equals("pandaun")){
					uri = "http://hqservice.example/cyfw/wap/SumCtYjshzb?stime="+time_kaishi+"&etime="+time+"&MID="+mid;				}
					else{
						uri = "http://hqservice.example/cyfw/wap/SumCtYphb?stime="+time_kaishi+"&etime="+time+"&MID="+mid;
						  }
				 mview.loadUrl(uri);
				research_popWindow.dismiss();
		
			}
		});

		// 设置弹出的开始时间
		popWindow.slist_research_stime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Highlights the start field and greys the end field so the user can see which
				// date is being edited.
				popWindow.slist_research_stime
						.setBackgroundResource(R.drawable.textview_orange_style);
				popWindow.slist_research_stime.setTextColor(getResources()
						.getColor(com.jingchen.pulltorefresh.R.color.white));
				popWindow.slist_research_etime
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_etime.setTextColor(getResources()
						.getColor(com.jingchen.pulltorefresh.R.color.black));
				String time = popWindow.slist_research_stime
						.getText().toString();
				// Parses the text by position: characters 0 to 3 are the year, 5 to 6 the month,
				// and 8 onward the day. The month is lowered by one because DatePickerDialog
				// counts months from 0.
				int mYear = Integer
						.parseInt(time.substring(0, 4));
				int mMonth = Integer.parseInt(time.substring(5, 7)) - 1;
				int mDay = Integer
						.parseInt(time.substring(8, time.length()));
				new DatePickerDialog(Activity_mouth.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {

								String output = null;
								String out_str = null;
								// Pads month and day to two digits so the text keeps the fixed
								// positions parsed above; for example, monthOfYear 2 and
								// dayOfMonth 5 give "03" and "05".
								if ((monthOfYear + 1) < 10)
									output = "0" + (monthOfYear + 1);
								else
									output = "" + (monthOfYear + 1);
								out_str = "" + (dayOfMonth + "");
								if (dayOfMonth < 10)
									out_str = "0" + dayOfMonth;
								popWindow.slist_research_stime.setText(year + "-"
										+ output + "-" + out_str);
							}
						}, mYear, mMonth, mDay).show();

			}
		});
		// 设置弹出的结束时间
		popWindow.slist_research_etime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the start-field handler: highlights the end field, greys the start
				// field, and writes the picked date back in the same padded form.
				popWindow.slist_research_etime
						.setBackgroundResource(R.drawable.textview_orange_style);
				popWindow.slist_research_etime.setTextColor(getResources()
						.getColor(com.jingchen.pulltorefresh.R.color.white));
				popWindow.slist_research_stime
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_stime.setTextColor(getResources()
						.getColor(com.jingchen.pulltorefresh.R.color.black));
				String time = popWindow.slist_research_etime
						.getText().toString();
				int mYear = Integer
						.parseInt(time.substring(0, 4));
				int mMonth = Integer.parseInt(time.substring(5, 7)) - 1;
				int mDay = Integer
						.parseInt(time.substring(8, time.length()));
				new DatePickerDialog(Activity_mouth.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								String output = null;
								String out_str = null;
								if ((monthOfYear + 1) < 10)
									output = "0" + (monthOfYear + 1);
								else
									output = "" + (monthOfYear + 1);
								out_str = "" + (dayOfMonth + "");
								if (dayOfMonth < 10)
									out_str = "0" + dayOfMonth;
								popWindow.slist_research_etime.setText(year + "-"
										+ output + "-" + out_str);
							}
						}, mYear, mMonth, mDay).show();
			}
		});
	}
	
	/**
	 * Plain holder for the popup's views; researchPopWindow fills it and its click listeners read
	 * it.
	 */
	class researchSlPopWindow{
		// 开始时间
		TextView slist_research_stime;
		// 结束时间
		TextView slist_research_etime;
		// 取消 、提交
		Button  slist_research_reset, slist_research_submit;
	}
	/**
	 * 结果码为1时，返回的结果为：kaishi 开始日期 jieshu 结束日期
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		

		
		// Calendar_Activity sets result code 1 only after a range passes its checks; its back
		// button finishes without a result, and that case falls to default with no reload. Dates
		// from it arrive as year-month-day without zero padding.
		switch (resultCode) {
		case 1:
			time_kaishi = data.getExtras().getString("kaishi");// 返回的开始日期
			time = data.getExtras().getString("jieshu");// 返回的结束日期
			System.out.println("======================"+time_kaishi);
			System.out.println("======================"+time);
			if(aaa.equals("pandaun")){
				uri = "http://hqservice.example/cyfw/wap/SumCtYjshzb?stime="+time_kaishi+"&etime="+time+"&MID="+mid;				}
				else{
					uri = "http://hqservice.example/cyfw/wap/SumCtYphb?stime="+time_kaishi+"&etime="+time+"&MID="+mid;
					  }
			mview.loadUrl(uri);
			
			break;

		default:
			
			break;
		}
		
	}


	/**
	 * Moves today's date back one month with Calendar.add, which clamps the day when the earlier
	 * month is shorter; for example, the 31st becomes the 30th if the previous month has 30 days.
	 */
	private String getCurrentDate1() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, -1);//减一个月 

		SimpleDateFormat sf = new java.text.SimpleDateFormat("yyyy-MM-dd"); 
		String yestedayDate = sf.format(cal.getTime()); 
		return yestedayDate;
	}
}
