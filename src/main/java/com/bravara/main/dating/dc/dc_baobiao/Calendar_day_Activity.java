/*
 * Lets the user pick one day on a month calendar and send it back to the activity that started
 * this one. onCreate binds the views, init shows the current month and listens for day taps, and
 * addsetoncel wires the year and month arrows, the confirm button and the back button. The fields
 * year_kaishi and yue_kaishi track the month the card shows. day_kaishi holds the tapped day, with
 * 0 meaning none is chosen, and every arrow press resets it to 0 so that a day tapped before the
 * month changed is not returned.
 */
package com.bravara.main.dating.dc.dc_baobiao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;

public class Calendar_day_Activity extends Activity {
	CalendarCard calendar_one;
	/**
	 * Day picked on the card. A value of 0 means no day is chosen, and the confirm button checks
	 * for this before it returns a result.
	 */
	int  day_kaishi=0;
	ImageView button;
	ImageView back;
	int year_kaishi,yue_kaishi;
	Button queren;
	TextView time_one,jiayi_nian_kaishi,jiayi_yue_kaishi,jianyi_nian_kaishi,jianyi_yue_kaishi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_day_calendar);
		queren = (Button)findViewById(R.id.queren);
		back = (ImageView)findViewById(R.id.canting_btnBack);
		calendar_one = (CalendarCard) findViewById(R.id.rili_one);
		time_one = (TextView)findViewById(R.id.nian_kaishi);
		jiayi_nian_kaishi = (TextView)findViewById(R.id.jiayi_nian_kaishi);
		jiayi_yue_kaishi = (TextView)findViewById(R.id.jiayi_yue_kaishi);
		jianyi_nian_kaishi = (TextView)findViewById(R.id.jianyi_nian_kaishi);
		jianyi_yue_kaishi = (TextView)findViewById(R.id.jianyi_yue_kaishi);
		init();
		addsetoncel();
	}
	
	

	public void init(){
		//获取当前时间
		CalendarUtils rili = new CalendarUtils();
		rili.reset();
		year_kaishi = rili.getCurrentYear();
		yue_kaishi = rili.getCurrentMonth();
		// day_kaishi starts as the day read here, so confirming before any tap or arrow press
		// returns these values.
		day_kaishi = rili.getCurrentDate();
		//设置时间
		calendar_one.setYearAndMonth(year_kaishi,yue_kaishi);
		calendar_one.setOnChooseListener(new CalendarCard.OnChooseListener() {
			
			@Override
			public void onSingleChoose(int year, int month, int day, boolean overdue,
					int gapToday, int weekday) {
				// Only the day is kept. The result is built from year_kaishi and yue_kaishi, which
				// match the month shown because every arrow handler updates them together with the
				// card.
				day_kaishi = day; 
				time_one.setText(year+"-"+month+"-"+day);
			}
		});
		time_one.setText(year_kaishi+"-"+yue_kaishi);
	}
	
	
public void addsetoncel(){
	jiayi_nian_kaishi.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			year_kaishi = year_kaishi+1;
			calendar_one.setYearAndMonth(year_kaishi,yue_kaishi);
			time_one.setText(year_kaishi+"-"+yue_kaishi);
			day_kaishi = 0;
		}
	});
	
	jiayi_yue_kaishi.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Months run from 1 to 12 here. Below 12 the card just steps forward. At 12 the year
			// rolls over and month 1 is set explicitly, so month 12 goes to month 1 of the next
			// year.
			if (yue_kaishi<12) {
				yue_kaishi++;
				calendar_one.nextMonth();
				time_one.setText(year_kaishi+"-"+yue_kaishi);
			}else{
				year_kaishi++;
				yue_kaishi = 1;
				calendar_one.setYearAndMonth(year_kaishi,yue_kaishi);
				time_one.setText(year_kaishi+"-"+yue_kaishi);
			}
			day_kaishi = 0;
		}
	});
	
	jianyi_nian_kaishi.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			year_kaishi = year_kaishi-1;
			calendar_one.setYearAndMonth(year_kaishi,yue_kaishi);
			time_one.setText(year_kaishi+"-"+yue_kaishi);
			day_kaishi = 0;
		}
	});
	
	jianyi_yue_kaishi.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// At month 1 the year steps back and month 12 is set explicitly, so month 1 goes to
			// month 12 of the previous year.
			if (yue_kaishi>1) {
				yue_kaishi--;
				calendar_one.preMonth();
				time_one.setText(year_kaishi+"-"+yue_kaishi);
			}else{
				year_kaishi--;
				yue_kaishi = 12;
				calendar_one.setYearAndMonth(year_kaishi,yue_kaishi);
				time_one.setText(year_kaishi+"-"+yue_kaishi);
			}
			day_kaishi = 0;
		}
	});
	
	queren.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A day of 0 means none was picked since the last navigation, so a toast asks for one
			// instead of returning.
			if (day_kaishi==0) {
				Toast.makeText(Calendar_day_Activity.this, "请选择时间", Toast.LENGTH_LONG).show();
			}else{
				Intent intent=new Intent();
				// The string is unpadded year-month-day, so month 3 day 7 ends in "-3-7". It is
				// sent under the key "kaishi" with result code 2.
				intent.putExtra("kaishi", year_kaishi+"-"+yue_kaishi+"-"+day_kaishi);
				setResult(2, intent);
				finish();
			}
		}
	});
	
	
	back.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Back finishes without calling setResult, so no chosen day is sent.
			finish();
		}
	});
	
}
}
