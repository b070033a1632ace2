/*
 * An Android screen that lists campus card transactions (recharges when the intent's "leixing" is
 * "1", spending when it is "-1") between a start and an end date. onCreate finds the views, wires
 * the listeners, then initData fills in a default date range and starts the first fetch.
 * GetRecordFromNet downloads a JSON array on a worker thread and passes it to handler. On the main
 * thread, handler turns the array into a flat list of date-header rows and record rows and gives
 * it to a fresh XFJLAdapter. Tapping either date field opens a calendar popup, and nagekuang
 * remembers which field gets the picked date.
 */
package com.bravara.main.dating.school_card;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the SimpleDateFormat instances built without a Locale, such as the
 * one in initData.
 */
@SuppressLint("SimpleDateFormat")
public class XiaoYuanKa_XFJL extends Activity {

	private ImageView fanhui; // 返回按钮
	private TextView title; // 标题
	private TextView start_time; // 起始时间
	private TextView end_time; // 结束时间
	private ImageButton search; // 搜索按钮
	private MyListView mylv; // 列表
	private TextView total_consumption_name; // 共消费命名
	private TextView daily_consumption_name; // 日均消费命名
	private TextView total_consumption; // 共消费
	private TextView daily_consumption; // 日均消费
	private TextView xyk_norecord; // 无交易记录

	private String xfjl_url = "";
	private String username; // 登录用户名
	/**
	 * Holds "1" or "-1". It picks the title and the default range, is sent as a URL segment, and
	 * turns on trimming of the merchant name for "-1".
	 */
	private String leixing; // 类型
	/**
	 * shijian1 and shijian2 are written by the worker thread and by runnable1/runnable2; handler
	 * reads shijian1 to seed its date grouping.
	 */
	private String shijian1; // 开始——结束时间
	private String shijian2;

	/**
	 * fenye and jilushu are reset to "0" and "2000" on every fetch and become the last two URL
	 * segments.
	 */
	private String fenye;
	private String jilushu;
	private XiaoYuanKa_XFJLBean xfjlbean;
	private XFJLAdapter xfjlAdapter;
	/**
	 * Replaced by a new list on every successful response, never appended to.
	 */
	private ArrayList<XiaoYuanKa_XFJLBean> lsxfjl = null;
	Date sdate;
	String sdate2;
	private PopupWindow popupWindow;
	private CalendarPickerView calendarPickerView;
	/**
	 * The last date picked in the calendar, read by runnable1 or runnable2 after it is posted.
	 */
	String shijian;
	SelectDay selectDay;
	/**
	 * Set to "kssj" or "jssj" by the tapped field before the popup opens; while it is empty, a
	 * picked date is ignored.
	 */
	String nagekuang="";
	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wode_xyk_xfjl);
		// initView must run first, because addListener and initData both dereference the view
		// fields it assigns.
		initView();
		addListener();
		initData();
		
	}

	private void initData() {
		username = this.getIntent().getStringExtra("username");
		leixing = this.getIntent().getStringExtra("leixing");
		
		 sdate = new Date(System.currentTimeMillis()); 
		SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
	    sdate2=sdformat.format(sdate);
		// Stays empty when leixing is neither "1" nor "-1", which leaves the start field blank.
		String kssj="";
		if (leixing.equals("1")) {
			title.setText("充值记录");
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.YEAR, -1);
			Date lastYear = calendar.getTime();
	        kssj=sdformat.format(lastYear);
		}
		if (leixing.equals("-1")) {
			title.setText("消费记录");
			Calendar calendar = Calendar.getInstance();
			// Calendar.add clamps the day of month, so day 31 becomes day 30 when the previous
			// month has only 30 days.
			calendar.add(Calendar.MONTH, -1);
			Date lastMonth = calendar.getTime();
	        kssj=sdformat.format(lastMonth);
		}
		
		start_time.setText(kssj);
		end_time.setText(sdate2);
		

		// The worker reads the range back from the TextViews, so this first fetch uses the
		// defaults just shown.
		GetRecordFromNet();// 访问网络 获取交易记录

	}

	public void initView() {
		fanhui = (ImageView) findViewById(R.id.xyk_xfjl_fh);
		title = (TextView) findViewById(R.id.xyk_xfjl_title);
		start_time = (TextView) findViewById(R.id.tv_starttime);
		end_time = (TextView) findViewById(R.id.tv_endtime);
		search = (ImageButton) findViewById(R.id.ib_search);
		total_consumption_name = (TextView)findViewById(R.id.total_consumption_name);
		total_consumption = (TextView)findViewById(R.id.total_consumption);
		daily_consumption_name = (TextView)findViewById(R.id.daily_consumption_name);
		daily_consumption = (TextView)findViewById(R.id.daily_consumption);
		mylv = (MyListView) findViewById(R.id.xyk_xfjl_listview);
		xyk_norecord = (TextView)findViewById(R.id.xyk_norecord);
	}

	public void addListener() {
		fanhui.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap starts a separate fetch with whatever text the two date fields hold at
				// that moment.
				GetRecordFromNet();
			}
		});

		start_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set before GetCalendar because the date listener reads it only when a date is
				// picked.
				nagekuang="kssj";
				GetCalendar(v);
			}
		});

		end_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				nagekuang="jssj";
				GetCalendar(v);
			}
		});
	}

	// 获取网络数据
	public void GetRecordFromNet() {
		// Runs on its own thread because Android rejects network calls on the main thread; the
		// result comes back through handler.
		new Thread(new Runnable() {

			@Override
			public void run() {

				shijian1 = start_time.getText().toString();
				shijian2 = end_time.getText().toString();
				fenye = "0";
				jilushu = "2000";

				// With no active network, no message is sent and the list keeps its current
				// contents.
				if (isOpenNetwork()) {

					xfjl_url = "http://m.school.example/oawcf/"
							+ "SmartCard/queryTrans/" + username + "/"
							+ leixing + "/" + shijian1 + "/" + shijian2
							+ "/" + fenye + "/" + jilushu;
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(xfjl_url);

					try {
						HttpResponse httpResponse = client.execute(get);

						// Only a 200 response reaches handler; other statuses and I/O exceptions
						// are just printed.
						if (httpResponse.getStatusLine().getStatusCode() == 200) {
							String json = EntityUtils.toString(
									httpResponse.getEntity(), "UTF-8");

							Message msg = Message.obtain();
							// 1 is the only code handleMessage acts on.
							msg.what = 1;
							msg.obj = json;
							handler.sendMessage(msg);

						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
		}).start();
	}

	// 网络数据获取成功后进行相应的处理
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String hjson = (String) msg.obj;

				try {
					// The body must be a top-level JSON array; otherwise the JSONException is
					// printed and the list is left as it was.
					JSONArray array = new JSONArray(hjson);

					lsxfjl = new ArrayList<XiaoYuanKa_XFJLBean>();

					// Expects the start text to hold at least ten characters, which a yyyy-MM-dd
					// value does.
					String firstday=shijian1.substring(0, 10);
					// tempday is the day of the last header added. Because it starts as the start
					// date, records on that day get no header of their own.
					String tempday = firstday;								

					for (int i = 0; i < array.length(); i++) {
						JSONObject job = array.getJSONObject(i);

						String machineId = null;
						String smtDealDateTimeTxt;
						String smtTransMoney = null;
						String smtOrgName = null;

						smtDealDateTimeTxt = (String) job.get("smtDealDateTimeTxt");
						// getString also accepts a numeric JSON value and returns its text form.
						smtTransMoney = job.getString("smtTransMoney");
						machineId = job.getString("machineId");
						smtOrgName = job.getString("smtOrgName");

						// 消费记录去掉商户名称的前12个字符
						if (leixing.equals("-1")&&smtOrgName.length()>12) {

							// For example, a 20-character spending merchant name keeps only its
							// last 8 characters.
							smtOrgName = smtOrgName.substring(12);

						}

						// 日期变化时插入一条日期标题
						if(smtDealDateTimeTxt.length()>10){
							// For a value like "yyyy-MM-dd HH:mm:ss", this is the date part.
							String curday=smtDealDateTimeTxt.substring(0, 10);
						    System.out.println("0-10"+curday);
						
							// A header is added each time the day differs from the previous
							// header's day. Records of one day therefore need to arrive together,
							// or that day gets a header again.
							if(!curday.equals(tempday)){
								if(curday!=null&&!curday.equals("")){
									xfjlbean=new XiaoYuanKa_XFJLBean();
									// A header row carries only the date; its other fields stay
									// null.
									xfjlbean.setLvtype(0);  // 日期标题行
									xfjlbean.setSmtdealdatetimetxt(curday);
									lsxfjl.add(xfjlbean);
									tempday=curday;
								}
							  
							}
						}

						xfjlbean=new XiaoYuanKa_XFJLBean();
						// 截取时分
						if (smtDealDateTimeTxt.length() > 11) {
							// From "yyyy-MM-dd HH:mm:ss" this keeps "HH:mm", since the date is
							// already shown in the header row.
							smtDealDateTimeTxt = smtDealDateTimeTxt.substring(11, 16);
						}

						xfjlbean.setSmtdealdatetimetxt(smtDealDateTimeTxt);
						xfjlbean.setSmttransmoney(smtTransMoney);
						xfjlbean.setMachineid(machineId);
						xfjlbean.setSmtorgname(smtOrgName);
						xfjlbean.setLvtype(1); // 交易记录行
						lsxfjl.add(xfjlbean);				

					}
					// A new adapter is built on every response instead of refreshing the old one.
					xfjlAdapter = new XFJLAdapter(lsxfjl,XiaoYuanKa_XFJL.this);
					mylv.setAdapter(xfjlAdapter);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.handleMessage(msg);
		}
	};
	
	// 时间格式不足  该方法  补齐时间（月或者日）
	public static String addZeroForNum(String str,int strLength){
		int strLen= str.length();
		if (strLen<strLength) {
			while (strLen<strLength) {
				StringBuffer sb = new StringBuffer();
				sb.append("0").append(str);
				str=sb.toString();
				strLen=str.length();
			}
		}
		return str;
	}

	// 点击页面其他位置，键盘消失
	private OnFocusChangeListener focus_listener_noIM = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			// Hides the keyboard as soon as the view gains focus.
			if (hasFocus) {
				hideIM(v);
			}
		}
	};

	private OnTouchListener touch_listener_noIM = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				hideIM(v);
			}

			// Returning false lets the view still handle the touch itself after the keyboard is
			// hidden.
			return false;
		}

	};

	// 点击后键盘消失
	private void hideIM(View edt) {
		try {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			// A view that is not attached has no window token, so there is nothing to hide.
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}
		} catch (Exception e) {
			// Failures are logged so that hiding the keyboard can never crash the screen.
			Log.e("HideInputMethod", "failed:" + e.getMessage());
		}
	}

	// 判断网络是否可用
	private boolean isOpenNetwork() {

		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo returns null when there is no active network, which yields false
		// here.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}

		return false;
	}
	Runnable runnable1=new Runnable() {
		
		@Override
		public void run() {

			// Posted through handler so the field changes on the main thread. It also copies the
			// text into shijian1, though the next fetch reads the field again.
			start_time.setText(shijian);	
			shijian1 = start_time.getText().toString();
		}
	};
	
	Runnable runnable2=new Runnable() {
		
		@Override
		public void run() {

			end_time.setText(shijian);	
			shijian2 = end_time.getText().toString();
		}
	};
	//获取日历
	public void GetCalendar(View v) {
		
		// Inflates a new calendar and builds a new popup on every tap.
		LayoutInflater calendar_inf = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View calendar_view = calendar_inf.inflate(
				R.layout.wode_xyk_xfjl_calendar, null);

		calendarPickerView = (CalendarPickerView) calendar_view
				.findViewById(R.id.calendar_view);

		List<CalendarCellDecorator> decorators = new ArrayList<>();
		decorators.add(new XiaoYuanKa_XFJL_CalendarDecorator());
		calendarPickerView.setDecorators(decorators);
		
		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);

		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -5);

		// The pickable range runs from five years back to one year ahead, and today is preselected
		// whatever the field currently shows.
		calendarPickerView
				.init(lastYear.getTime(), nextYear.getTime())
				.inMode(CalendarPickerView.SelectionMode.SINGLE)
				.withSelectedDate(new Date());

		// 时间选择后执行的方法
		calendarPickerView
				.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

					@Override
					public void onDateUnselected(Date date) {
					}

					@Override
					public void onDateSelected(Date date) {

						// Uses the same yyyy-MM-dd pattern as the fields, so the fetch and the
						// header grouping can read the picked text.
						SimpleDateFormat sdformat = new SimpleDateFormat(
								"yyyy-MM-dd", Locale.CHINA);
						String strdate = sdformat.format(date);
						
						Toast.makeText(XiaoYuanKa_XFJL.this, "哈哈"+strdate, 1).show();

						// Must be set before the post below, because the runnable reads shijian
						// when it runs.
						shijian=strdate;

						popupWindow.dismiss();
						
						if (nagekuang.equals("kssj")) {
							handler.post(runnable1);
						} else if (nagekuang.equals("jssj")) {
							handler.post(runnable2);
						}
					}
				});

		// 初始化PopupWindow
		int x = this.getWindowManager().getDefaultDisplay().getWidth();

		// The 300 by 350 size is replaced at once by setWidth and setHeight.
		popupWindow = new PopupWindow(calendar_view, 300, 350);
		// PopupWindow needs a background for outside touches and the back key to dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 设置popupwindow 宽度 高度
		popupWindow.setWidth(x);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		// Anchored below the tapped date field v.
		popupWindow.showAsDropDown(v, x, 0);

	}

}
