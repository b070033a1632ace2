/*
 * Shows per-canteen delivery counts for a date range, fetched from a web service as JSON and
 * listed one row per canteen. onCreate sets a default range from the second-to-last day of the
 * previous month through today, reads MID from saved preferences and runs the first query. The
 * search view opens a popup where two date pickers edit a new range, and its submit button runs
 * the query again. getyingyeelist and the popup both read and write the shared kaishishijian and
 * jieshushijian fields. Every response replaces mlList, which ChaxunAdapter renders.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *配送量的查询 
 */
public class PaisongliangActivity extends Activity implements OnClickListener {
	
	/**
	 * Shows one row per object in the latest response; its adapter is attached only after a
	 * response yields at least one row.
	 */
	ListView mlListView;
	TextView sousuo;

	/**
	 * Read from the passwordFile preferences in onCreate and used as the first path segment of the
	 * query URL; it is an empty string when nothing is stored.
	 */
	String MID;
	/**
	 * Start and end of the query range as yyyy-MM-dd text, sent as URL path segments; set in
	 * onCreate and replaced by the popup's submit button.
	 */
	String kaishishijian;
	String jieshushijian;
	
	ChaxunAdapter adapter;
	
	/**
	 * Rows from the last response, each mapping a JSON object's keys to string values; the adapter
	 * reads this list directly, so every change is followed by notifyDataSetChanged.
	 */
	ArrayList<HashMap<String, String>> mlList = new ArrayList<HashMap<String,String>>();

	private SharedPreferences sp;

	ImageButton back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paisongrenchaxun);
		
		mlListView = (ListView) findViewById(R.id.listview);

		//获取本地时间
		jieshushijian = getCurrentDate();
		//开始时间设为上月倒数第二天
		Calendar   cal   =   Calendar.getInstance();  
		// Setting day-of-month to -1 relies on the lenient Calendar rolling back: day 0 is the
		// last day of the previous month and -1 is the day before that, so after a 31-day month
		// this gives its 30th.
		cal.set(Calendar.DATE,   -1);  
		SimpleDateFormat   sdf=new SimpleDateFormat("yyyy-MM-dd");  
		System.out.println(sdf.format(cal.getTime()));   
		kaishishijian = sdf.format(cal.getTime());  

		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		MID = sp.getString("MID", "");

		back = (ImageButton) findViewById(R.id.back);
		sousuo = (TextView) findViewById(R.id.sousuo);
		sousuo.setOnClickListener(this);
		back.setOnClickListener(this);
		
		adapter = new ChaxunAdapter();
		getyingyeelist();
	}

	private void getyingyeelist() {
		// The dates are placed in the path as they are, so they must stay in yyyy-MM-dd form for
		// the request to match.
		String url_address ="http://canteen-service.example/cyfw/cyfwWcf/GetPslList/"+MID+"/"+kaishishijian+"/"+jieshushijian;

		System.out.println("==================="+url_address);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url_address, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Decodes the body with the platform default charset; the code then expects a JSON
				// array of objects.
				String result = new String(arg2);//拿到的你要的JSON数据字符串

				// Old rows are cleared before parsing, so a new result never mixes with the
				// previous one.
				mlList.clear();
				adapter.notifyDataSetChanged();

				try {
					JSONArray jsonArray =new JSONArray(result);//转换成JSON数组
					Log.i("jsonArray", jsonArray.toString());

					//循环每一个对象
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						HashMap<String, String> temp = new HashMap<String, String>();      
						// 获得属性名      
						Iterator it = jsonObject.keys();      
						// 遍历JSONObject      
						while (it.hasNext()) {      
							String key = it.next().toString();      
							// Every value is turned into text: numbers come out in their decimal
							// form and a JSON null becomes the string null.
							String value = jsonObject.get(key).toString();      
							temp.put(key, value);  
						}
						mlList.add(temp);

						//绑定数据
						mlListView.setAdapter(adapter);

					}

				} catch (JSONException e) {
					// If the body is not a JSON array, or an element is not an object, the rows
					// parsed before the error stay in mlList.
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// On any HTTP failure the list is emptied, so no earlier results remain beside the
				// error toast.
				mlList.clear();
				adapter.notifyDataSetChanged();
				Toast.makeText(PaisongliangActivity.this, "查询失败，请稍后重试", Toast.LENGTH_SHORT).show();

			}		
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sousuo:
			researchPopWindow();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 	查询弹出窗口
	 */
	private PopupWindow research_popWindow;
	/**
	 * Holder for the popup's four views; replaced each time the popup opens, and the listeners
	 * reach it through this field, so they act on the newest popup.
	 */
	private researchSlPopWindow popWindow;
	/**
	 * Builds a new popup below the search view on every call; both date fields start at today's
	 * date, not at the current query range.
	 */
	private void researchPopWindow() {
		// 加载弹出窗口的布局
		LinearLayout viewLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.ppwindow_yingyee, null);
		popWindow = new researchSlPopWindow();
		popWindow.slist_research_stime = (TextView) viewLayout.findViewById(R.id.slist_research_stime);
		popWindow.slist_research_etime = (TextView) viewLayout.findViewById(R.id.slist_research_etime);
		popWindow.slist_research_reset = (Button) viewLayout.findViewById(R.id.slist_research_reset);
		popWindow.slist_research_submit = (Button) viewLayout.findViewById(R.id.slist_research_submit);
		
		popWindow.slist_research_stime.setBackgroundResource(R.drawable.textview_hui_style);
		popWindow.slist_research_etime.setBackgroundResource(R.drawable.textview_hui_style);
		
		popWindow.slist_research_etime.setText(getCurrentDate());
		popWindow.slist_research_stime.setText(getCurrentDate());
		
		// 调用测量测量viewLayout所需要的高度和宽度
		viewLayout.measure(View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
		viewLayout.getMeasuredHeight();

		// 初始化PopWindow
		research_popWindow = new PopupWindow(viewLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

		// 设置popWindow的Drawable
		BitmapDrawable bitmapDrawable = new BitmapDrawable();
		bitmapDrawable.setAlpha(500);
		// On older platform versions a PopupWindow closes on outside touches only when it has a
		// background, which is why a drawable is set before outside touch is enabled.
		research_popWindow.setBackgroundDrawable(bitmapDrawable);
		// 设置响应区域
		research_popWindow.setOutsideTouchable(true);
		// 软键盘弹出时调整布局大小
		research_popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 在搜索按钮下方显示
		research_popWindow.showAsDropDown(sousuo);

		// Closing without submitting leaves kaishishijian and jieshushijian unchanged, so the list
		// keeps its last query.
		popWindow.slist_research_reset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 取消popWindow，不触发方法
				research_popWindow.dismiss();
			}
		});
		popWindow.slist_research_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies the shown texts into the shared range fields before querying, so
				// getyingyeelist sends the range the user picked.
				kaishishijian = popWindow.slist_research_stime.getText().toString();
				jieshushijian = popWindow.slist_research_etime.getText().toString();
				getyingyeelist();
				research_popWindow.dismiss();
			}
		});
		popWindow.slist_research_stime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Highlights the field being edited and resets the other one, so only one field
				// looks active at a time.
				popWindow.slist_research_stime.setBackgroundResource(R.drawable.textview_orange_style);
				popWindow.slist_research_stime.setTextColor(getResources().getColor(com.jingchen.pulltorefresh.R.color.white));
				popWindow.slist_research_etime.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_etime.setTextColor(getResources().getColor(com.jingchen.pulltorefresh.R.color.black));
				/**
				 * 1、用DatePickerDialog 做选择器
				 * 2、通过字符的截取，得到年（int）月（int，从0开始）日（int）
				 * 3、如果你点击确定的话，就重新生成字符，并显示在text上
				 *    如果没有点击，则还是显示原来的时间
				 * 4、view是视图，year是年，monthOfYear是月，dayOfMonth是日
				 */
				String time = popWindow.slist_research_stime.getText().toString();
				int year,month,day;
				// Parses the shown text by fixed positions, which holds only for yyyy-MM-dd; a
				// month part of 03 gives 2, because the picker counts months from 0.
				year = Integer.parseInt(time.substring(0, 4));
				month = Integer.parseInt(time.substring(5, 7))-1;// java.util.月份是从0到11，所以这里要减一
				day = Integer.parseInt(time.substring(8, time.length()));
				DatePickerDialog dt = new DatePickerDialog(PaisongliangActivity.this ,new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Rebuilds the text in padded form so the fixed-position parsing works on
						// the next tap: month index 2 becomes 03 and day 5 becomes 05.
						String month = ""+(monthOfYear+1);
						String day = ""+dayOfMonth;
						if (monthOfYear + 1 < 10) {
							month = "0"+ (monthOfYear+1);
						}
						if (dayOfMonth < 10) {
							day = "0" + dayOfMonth ;
						}
						popWindow.slist_research_stime.setText( year + "-" + month + "-" + day);
					}
				}, year , month, day);
				dt.show();
			}
		});
		popWindow.slist_research_etime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The end-date field follows the same steps as the start field, with the highlight
				// reversed.
				popWindow.slist_research_etime.setBackgroundResource(R.drawable.textview_orange_style);
				popWindow.slist_research_etime.setTextColor(getResources().getColor(com.jingchen.pulltorefresh.R.color.white));
				popWindow.slist_research_stime.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_stime.setTextColor(getResources().getColor(com.jingchen.pulltorefresh.R.color.black));
				String time2 = popWindow.slist_research_etime.getText().toString();
				int year,month,day;
				year = Integer.parseInt(time2.substring(0, 4));
				month = Integer.parseInt(time2.substring(5, 7))-1;// java.util.月份是从0到11，所以这里要减一
				day = Integer.parseInt(time2.substring(8, time2.length()));
				DatePickerDialog dialog = new DatePickerDialog(PaisongliangActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						String month = ""+(monthOfYear+1);
						String day = ""+dayOfMonth;
						if (monthOfYear + 1 < 10) {
							month = "0"+ (monthOfYear+1);
						}
						if (dayOfMonth < 10) {
							day = "0" + dayOfMonth ;
						}
						popWindow.slist_research_etime.setText( year + "-" + month + "-" + day);
					}
				}, year , month, day);
				dialog.show();
			}
		});
	}
	/**
	 * Holds the popup's views so the listeners can reach them after researchPopWindow returns.
	 */
	class researchSlPopWindow {
		TextView slist_research_stime;
		TextView slist_research_etime;
		Button slist_research_reset;
		Button slist_research_submit;
	}
	
	/**
	 * Formats the current time as yyyy-MM-dd in the device's default time zone; used for the
	 * default end date and the popup's initial texts.
	 */
	private String getCurrentDate() {
		Date d=new   Date(System.currentTimeMillis());  
		SimpleDateFormat Format =new SimpleDateFormat("yyyy-MM-dd");  
		String dateString = Format.format(d);  
		return dateString;
	}
	
	
	/**
	 * Renders mlList one map per row; the item id is simply the position.
	 */
	class ChaxunAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mlList.size();
		}

		@Override
		public Object getItem(int position) {
			return mlList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row view when one is passed in and only inflates a new row
			// otherwise.
			if(convertView==null){
				convertView = LayoutInflater.from(PaisongliangActivity.this).inflate(R.layout.paisongrenchaxun_item, null);
			}
			
			TextView canting = (TextView) convertView.findViewById(R.id.name);//餐厅名
			TextView qiadan = (TextView) convertView.findViewById(R.id.num);//数量
			
			canting.setText(mlList.get(position).get("CtName"));
			// The count comes from the sl key; if that key is missing the row shows null次, since
			// string concatenation prints a null reference that way.
			qiadan.setText( mlList.get(position).get("sl") + "次");
			return convertView;
		}
		
	}
	
}
