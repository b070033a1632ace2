/*
 * Displays a daily report page in a WebView. The "panduan" extra chooses between two report
 * endpoints, and the report date defaults to yesterday. The search text opens
 * Calendar_day_Activity for a result, and a returned result code of 2 rebuilds the URL with the
 * chosen date and reloads it. A popup with a date field and a date picker offers a second way to
 * pick a date and reload.
 */
package com.bravara.main.dating.dc.dc_baobiao;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 查询报表
 */
public class Activity_day extends Activity {
	/**
	 * time is the yyyy-MM-dd date sent as etime, uri is the last report URL built, mode is the
	 * "panduan" extra, and mid is the stored MID.
	 */
	String time,uri,mode,mid;
	TextView sousuo;
	ImageView back ;
	private SharedPreferences sp;
	WebView  mview;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_day);
		sp = getSharedPreferences("passwordFile" , MODE_PRIVATE);
		mid=sp.getString("MID", "");
		// The activity must be started with this extra, otherwise mode is null and the mode.equals
		// calls below throw a NullPointerException.
		mode=getIntent().getStringExtra("panduan");
		sousuo=(TextView) findViewById(R.id.zousuo);
		sousuo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Activity_day.this, Calendar_day_Activity.class);
				// onActivityResult switches on the result code, not on this request code 2, so
				// only a result code of 2 triggers a reload.
				startActivityForResult(intent, 2);
				
			}
		});
		time=getCurrentDate();
		mview=(WebView) findViewById(R.id.webview);
		back=(ImageView) findViewById(R.id.canting_btnBack);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The value "pandaun" selects the SumCtRjshzb report, and any other value selects
		// SumCtRphb.
		if(mode.equals("pandaun")){
			uri="http://service.example/cyfw/wap/SumCtRjshzb?etime="+time+"&MID="+mid;
		}else{
			uri="http://service.example/cyfw/wap/SumCtRphb?etime="+time+"&MID="+mid;
		}
		
		//网页内容
		WebSettings webSettings = mview.getSettings();  
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setAllowFileAccess(true);  
	    webSettings.setBuiltInZoomControls(true);
	    mview.loadUrl(uri);
		mview.setWebViewClient(new webViewClient());
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * Loads every link inside this same WebView and returns true, so navigation never leaves for
	 * an external browser.
	 */
	private class webViewClient extends WebViewClient{
		  public boolean shouldOverrideUrlLoading(WebView view, String url) {      
		     view.loadUrl(url);
		     return true;
		  }
	  }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  // Back first steps through the WebView history, and only when there is no page to return
		  // to does it finish the activity.
		  if (keyCode == KeyEvent.KEYCODE_BACK && mview.canGoBack()) {  
		   mview.goBack();    
		   return true;  
		  }else if (keyCode == KeyEvent.KEYCODE_BACK){
			  finish();
		  }
		  return false;
		 }
	
	private String getCurrentDate() {
		Calendar ca = Calendar.getInstance();
		// Calendar.add also adjusts the month and year, so on the first day of a month the result
		// is the last day of the previous month.
		ca.add(Calendar.DAY_OF_MONTH, -1);
		Date datenow = ca.getTime();
		// The zero-padded yyyy-MM-dd format gives fixed character positions, which the popup's
		// substring parsing depends on.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String yestedayDate = sdf.format(datenow);
		return yestedayDate;
	}
	private PopupWindow research_popWindow;
	private researchSlPopWindow popWindow;
	private void researchPopWindow() {
		LayoutInflater inflater = LayoutInflater.from(Activity_day.this);
		LinearLayout viewLayout = (LinearLayout) inflater
				.inflate(R.layout.ppwindow_rijiesuan, null);
		popWindow = new researchSlPopWindow();
		popWindow.slist_research_stime = (TextView) viewLayout
				.findViewById(R.id.slist_research_stime);
		popWindow.slist_research_submit = (Button) viewLayout
				.findViewById(R.id.slist_research_submit);
		popWindow.slist_research_stime
				.setBackgroundResource(R.drawable.textview_hui_style);
		popWindow.slist_research_stime.setText(getCurrentDate());
		viewLayout.measure(View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.EXACTLY));
		viewLayout.getMeasuredHeight();

		// The final true makes the popup focusable, and the background drawable set next is what
		// lets outside touches dismiss it on older platform versions.
		research_popWindow = new PopupWindow(viewLayout, LayoutParams.MATCH_PARENT,
				 LayoutParams.WRAP_CONTENT, true);
		BitmapDrawable dw = new BitmapDrawable();
		dw.setAlpha(500);
		research_popWindow.setBackgroundDrawable(dw);
		research_popWindow.setOutsideTouchable(true);
		research_popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		research_popWindow.showAsDropDown(sousuo);

		popWindow.slist_research_submit
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The date text currently in the popup is used as etime for the reload,
						// and the popup is then closed.
						time=popWindow.slist_research_stime.getText().toString();
						if(mode.equals("pandaun")){
							uri="http://service.example/cyfw/wap/SumCtRjshzb?etime="+time;
						}else{
							uri="http://service.example/cyfw/wap/SumCtRphb?etime="+time;
						}
						System.out.println("====================="+uri);
						mview.loadUrl(uri);
						research_popWindow.dismiss();
					}
				});

		popWindow.slist_research_stime
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						popWindow.slist_research_stime
								.setBackgroundResource(R.drawable.textview_orange_style);
						popWindow.slist_research_stime
								.setTextColor(getResources().getColor(
										com.jingchen.pulltorefresh.R.color.white));
						String ftime = popWindow.slist_research_stime
								.getText().toString();
						// These positions assume the yyyy-MM-dd form: the year comes from
						// characters 0 to 3, the month from 5 to 6, and the day from 8 to the end.
						// The month has 1 subtracted because DatePickerDialog counts months from
						// zero.
						int year = Integer.parseInt(ftime.substring(0, 4));
						int mouth = Integer.parseInt(ftime.substring(5, 7)) - 1;
						int day = Integer.parseInt(ftime.substring(8,
								ftime.length()));
						DatePickerDialog date = new DatePickerDialog(
								Activity_day.this,
								new DatePickerDialog.OnDateSetListener() {
									@Override
									public void onDateSet(DatePicker dp,
											int year, int month, int day) {
										String monthString="";
										String dayOfMonthString="";
										// The picker's zero-based month gets 1 added and is padded
										// to two digits, so a month of 8 becomes "09", a day of 5
										// becomes "05", and a day of 12 stays "12".
										if (month+1<10){
		                                        monthString="0"+(month+1);
		                                }else{
		                                        monthString=""+(month+1);
		                                }
		                                if (day<10){
		                                        dayOfMonthString="0"+day;
		                                }else{
		                                        dayOfMonthString=""+day;
		                                }                                                
										popWindow.slist_research_stime.setText(year + "-"
												+ monthString
												+ "-" + dayOfMonthString);

									}
								}, year, mouth, day);
						date.show();

					}
				});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as a cancel, leaves the page unchanged, and for code 2 the
		// data must be non-null with a "kaishi" extra.
		switch (resultCode) {
		case 2:
			time=data.getExtras().getString("kaishi");
			System.out.println("======================"+time);
			if(mode.equals("pandaun")){
				uri="http://service.example/cyfw/wap/SumCtRjshzb?etime="+time+"&MID="+mid;
			}else{
				uri="http://service.example/cyfw/wap/SumCtRphb?etime="+time+"&MID="+mid;
			}
			mview.loadUrl(uri);
			break;
		}
	}
/**
 * A non-static inner holder for the popup's date field and submit button, filled in
 * researchPopWindow.
 */
class researchSlPopWindow {
	TextView slist_research_stime;
	Button slist_research_submit;
}
}
