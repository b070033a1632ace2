/*
 * Lets the user pick a start day on one month card and an end day on a second card, then returns
 * both dates to the caller. Each card has its own year and month counters, which plus and minus
 * controls change. Any such change clears that card's chosen text and day, so the user must tap
 * again. The confirm button checks the choice, then sets result code 1 with the dates in the
 * extras kaishi and jieshu and finishes; the back button finishes without a result.
 */
package com.bravara.main.dating.dc.dc_baobiao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;

/**
 * 日历界面
 * @ClassName: Calendar_Activity 
 * @Description: 点菜宝典日历界面
 */
public class Calendar_Activity extends Activity {
	CalendarCard calendar_one;
	CalendarCard calendar_two;
	Button queren;
	TextView kaishishijian;
	TextView jieshushijian;
	/**
	 * Year and month (1 to 12) of the first card; every navigation handler keeps these in step
	 * with the card.
	 */
	int year_kaishi;
	int year_jieshu;
	int yue_kaishi;
	int yue_jieshu;
	TextView time_one;
	TextView time_two;
	TextView jiayi_nian_kaishi;
	TextView jiayi_yue_kaishi;
	TextView jianyi_nian_kaishi;
	TextView jianyi_yue_kaishi;
	
	
	TextView jiayi_nian;
	TextView jianyi_nian;
	TextView jiayi_yue;
	TextView jianyi_yue;
	ImageView back;
	/**
	 * Day tapped on the first card, 0 when nothing has been tapped since the last navigation; the
	 * confirm check relies on 0 meaning no choice.
	 */
	int day_kaishi=0;
	int day_jieshu=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		queren=(Button) findViewById(R.id.queren);
		kaishishijian=(TextView) findViewById(R.id.kaishishijian);
		jieshushijian=(TextView) findViewById(R.id.jieshushijian);
		back=(ImageView) findViewById(R.id.canting_btnBack);
		calendar_one = (CalendarCard) findViewById(R.id.rili_one);
		calendar_two = (CalendarCard) findViewById(R.id.rili_two);
		time_one=(TextView) findViewById(R.id.nian_kaishi);
		time_two=(TextView) findViewById(R.id.nian);
		jiayi_nian_kaishi=(TextView) findViewById(R.id.jiayi_nian_kaishi);
		jiayi_yue_kaishi=(TextView) findViewById(R.id.jiayi_yue_kaishi);
		jianyi_nian_kaishi=(TextView) findViewById(R.id.jianyi_nian_kaishi);
		jianyi_yue_kaishi=(TextView) findViewById(R.id.jianyi_yue_kaishi);
		
		jiayi_nian=(TextView) findViewById(R.id.jiayi_nian);
		jianyi_nian=(TextView) findViewById(R.id.jianyi_nian);
		jiayi_yue=(TextView) findViewById(R.id.jiayi_yue);
		jianyi_yue=(TextView) findViewById(R.id.jianyi_yue);
		
		// init has to run before addsetoncel, because it fills the counters that the navigation
		// handlers change.
		init();
		addsetoncel();
		
	}
	public void init(){
		 CalendarUtils rili=new CalendarUtils();
		 year_kaishi=rili.getCurrentYear();
		 year_jieshu=rili.getCurrentYear();
		 yue_kaishi=rili.getCurrentMonth();
		 // The second card opens one month after the first; December rolls over, so month 12 of a
		 // year gives month 1 of the next year.
		 yue_jieshu=rili.getCurrentMonth()+1;
		 if(yue_jieshu>12){ year_jieshu++; yue_jieshu=1; }// 十二月的下一个月是次年一月
		 
		calendar_one.setYearAndMonth(year_kaishi,
				yue_kaishi);
		calendar_two.setYearAndMonth(year_jieshu,
				yue_jieshu);
		
		calendar_one.setOnChooseListener(new CalendarCard.OnChooseListener() {
			@Override
			public void onSingleChoose(int year, int month, int day,
					boolean Overdue, int gapToday, int weekday) {
				// Text is year-month-day without zero padding, which is the form toDateNumber
				// parses.
				kaishishijian.setText(year + "-"
						+ month + "-"
						+ day);
				day_kaishi=day;
			}
		});
		calendar_two.setOnChooseListener(new CalendarCard.OnChooseListener() {
			@Override
			public void onSingleChoose(int year, int month, int day,
					boolean Overdue, int gapToday, int weekday) {
				jieshushijian.setText(year + "-"
						+ month + "-"
						+ day);
				day_jieshu=day;
			}
		});
		// Start text is prefilled with today, but day_kaishi stays 0, so confirm still asks for a
		// tap on the first card.
		kaishishijian.setText(year_kaishi + "-"
				+ yue_kaishi + "-"
				+ rili.getCurrentDate());
		time_one.setText(year_kaishi + "-"
				+ yue_kaishi );
		time_two.setText(year_jieshu + "-"
				+ yue_jieshu );
		
	}
	// 将 "年-月-日"（月、日不补零）转换为可比较的 yyyyMMdd 数值
	private int toDateNumber(String text){
		// Packs the three fields as year*10000 + month*100 + day, so integer order matches date
		// order while month and day stay below 100. For example, Y-12-1 gives Y*10000+1201 and
		// Y-2-15 gives Y*10000+215, which are ordered as dates, whereas comparing the texts "12-1"
		// and "2-15" would not be. Text with fewer than three parts or with non-digits throws.
		String[] parts=text.trim().split("-");
		return Integer.parseInt(parts[0].trim())*10000
				+Integer.parseInt(parts[1].trim())*100
				+Integer.parseInt(parts[2].trim());
	}
	public void addsetoncel(){
		jiayi_nian_kaishi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				year_kaishi++;
				calendar_one.setYearAndMonth(year_kaishi,
						yue_kaishi);
				time_one.setText(year_kaishi + "-"
						+ yue_kaishi );
				kaishishijian.setText("");
				day_kaishi=0;
			}
		});
		jiayi_yue_kaishi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// Within a year the card steps with nextMonth; at month 12 the counters roll to
			// January of the next year and the card is set directly.
			if(yue_kaishi<12){
				yue_kaishi++;
				calendar_one.nextMonth();
				time_one.setText(year_kaishi + "-"
						+ yue_kaishi );
				kaishishijian.setText("");
			}
			else{
				year_kaishi++;
				yue_kaishi=1;
				calendar_one.setYearAndMonth(year_kaishi,
						yue_kaishi);
				time_one.setText(year_kaishi + "-"
						+ yue_kaishi );
				kaishishijian.setText("");
			}
			day_kaishi=0;
			}
		});
		jianyi_nian_kaishi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				year_kaishi--;
				calendar_one.setYearAndMonth(year_kaishi,
						yue_kaishi);
				time_one.setText(year_kaishi + "-"
						+ yue_kaishi );
				kaishishijian.setText("");
				day_kaishi=0;
			}
		});
		jianyi_yue_kaishi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Within a year the card steps with preMonth; at month 1 the counters roll back to
				// December of the previous year and the card is set directly.
				if(yue_kaishi>1){
					yue_kaishi--;
					calendar_one.preMonth();
					time_one.setText(year_kaishi + "-"
							+ yue_kaishi );
					kaishishijian.setText("");
				}
				else{
					year_kaishi--;
					yue_kaishi=12;
					calendar_one.setYearAndMonth(year_kaishi,
							yue_kaishi);
					time_one.setText(year_kaishi + "-"
							+ yue_kaishi );
					kaishishijian.setText("");
				}
				day_kaishi=0;
			}
		});
		
		// The four handlers below mirror the ones above for the second card, its counters and the
		// end fields.
		jiayi_nian.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				year_jieshu++;
				calendar_two.setYearAndMonth(year_jieshu,
						yue_jieshu);
				time_two.setText(year_jieshu + "-"
						+ yue_jieshu );
				jieshushijian.setText("");
				day_jieshu=0;
			}
		});
		jiayi_yue.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(yue_jieshu<12){
					yue_jieshu++;
					calendar_two.nextMonth();
					time_two.setText(year_jieshu + "-"
							+ yue_jieshu );
					jieshushijian.setText("");
				}
				else{
					year_jieshu++;
					yue_jieshu=1;
					calendar_two.setYearAndMonth(year_jieshu,
							yue_jieshu);
					time_two.setText(year_jieshu + "-"
							+ yue_jieshu );
					jieshushijian.setText("");
				}
				day_jieshu=0;
			}
		});
		jianyi_nian.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				year_jieshu--;
				calendar_two.setYearAndMonth(year_jieshu,
						yue_jieshu);
				time_two.setText(year_jieshu + "-"
						+ yue_jieshu );
				jieshushijian.setText("");
				day_jieshu=0;
			}
		});
		jianyi_yue.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(yue_jieshu>1){
					yue_jieshu--;
					calendar_two.preMonth();
					time_two.setText(year_jieshu + "-"
							+ yue_jieshu );
					jieshushijian.setText("");
				}
				else{
					year_jieshu--;
					yue_jieshu=12;
					calendar_two.setYearAndMonth(year_jieshu,
							yue_jieshu);
					time_two.setText(year_jieshu + "-"
							+ yue_jieshu );
					jieshushijian.setText("");
				}
				day_jieshu=0;
			}
		});
		
		queren.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks in order that both texts are present, that start is not after end, and
				// that both days were tapped since the last navigation. Each failure shows a toast
				// and keeps the screen open.
				if(kaishishijian.getText().toString().equals("")||jieshushijian.getText().toString().equals("")){
					Toast.makeText(Calendar_Activity.this, "请选择开始或结束时间", Toast.LENGTH_LONG).show();
				}
				else{
				int kaishi=toDateNumber(kaishishijian.getText().toString());
				int jieshu=toDateNumber(jieshushijian.getText().toString());
				if(kaishi>jieshu){
					Toast.makeText(Calendar_Activity.this, "开始时间不能大于结束时间", Toast.LENGTH_LONG).show();
				}
				else{
					if((day_kaishi==0)||(day_jieshu==0)){
						Toast.makeText(Calendar_Activity.this, "请选择开始或结束时间", Toast.LENGTH_LONG).show();
					}
					else{
					Intent intent = new Intent();    
					intent.putExtra("kaishi", kaishishijian.getText().toString());    
					intent.putExtra("jieshu", jieshushijian.getText().toString()); 
					// Activity_mouth reads result code 1 and the extras kaishi and jieshu in its
					// onActivityResult.
					setResult(1, intent);    
					finish();
					}
				}
				
			}
		}
			
			});
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
