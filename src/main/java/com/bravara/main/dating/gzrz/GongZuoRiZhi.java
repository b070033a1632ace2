/*
 * Shows one week of work-log entries for the logged-in user and lets the user switch weeks or open
 * a single day. HuoQuRiQi fills riqi with the seven dates of the week n weeks away from today and
 * sets monday2. BenZhou then fetches that week's entries on a background thread, and the handler
 * hands off to runnable1, which builds the row maps and a new adapter on the main thread. The
 * lists gzjh, gzwc, gzkp and riqi are shared by both threads and guarded by locking on gzjh. The
 * popup's week buttons clear them, change n and repeat the HuoQuRiQi-then-BenZhou sequence.
 */
package com.bravara.main.dating.gzrz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.main.dating.school_card.MyListView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class GongZuoRiZhi extends Activity {
	// 判断登陆状态相关
	String dengluzhuangtaiString;

	/**
	 * Replaced by a new instance after every fetch, because its row count is fixed when it is
	 * constructed.
	 */
	private listViewAdapter adapter;
	// 拿到的数据
	TextView jihua;
	TextView wancheng;
	TextView kaoping;
	TextView week;
	TextView riqiTextView;

	// 用于存放星期和日期的变量
	ArrayList<String> gzjh = new ArrayList<String>();
	ArrayList<String> gzwc = new ArrayList<String>();
	ArrayList<String> gzkp = new ArrayList<String>();

	/**
	 * Monday-to-Sunday labels, in the same order as riqi, so row i shows weekday i.
	 */
	ArrayList<String> xingqi = new ArrayList<String>();
	/**
	 * The shown week's seven yyyy-MM-dd dates, Monday first. HuoQuRiQi only appends, so it must be
	 * cleared before each recompute.
	 */
	ArrayList<String> riqi = new ArrayList<String>();

	SharedPreferences sp;
	String userid;
	String name;

	// ListView数据
	private List<Map<String, Object>> data;

	MyListView listView;

	Date sdate;
	String sdate2;
	/**
	 * Monday of the displayed week. It is the last path segment of the list request and the value
	 * GetJsonObject checks for staleness.
	 */
	String monday2;
	RelativeLayout layout;
	
	ImageView fanhui;
	//用于显示本周，上一周，下一周信息表层
	ImageView iv_cz;
	private PopupWindow popupWindow;
	
	//创建Handler

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// "done" comes from the BenZhou thread; posting runnable1 queues the list rebuild on
			// this handler's main-thread looper.
			if (msg.obj.equals("done")) {
				myHandler.post(runnable1);
			}
			

		}
	};
	
	
	String url="";
	// 获取日期标记
		int n=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gongzuorizhi);
		
		fanhui=(ImageView)findViewById(R.id.gongzuorizhi_fanhui);
		iv_cz=(ImageView)findViewById(R.id.gongzuorizhi_cz);
		
		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		// The user id is null if it was never stored and then appears literally as "null" in
		// request URLs.
		userid = sp.getString("id", null);// 获得userid

		name = sp.getString("name", "");
		// 获取当前日期
		sdate = new Date(System.currentTimeMillis());

		SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
		// Today in the same format as riqi entries, so getView can find today's row with a plain
		// string comparison.
		sdate2 = sdformat.format(sdate);
		System.out.println(sdate2);
		// 获取七天的日期
		HuoQuRiQi();

		xingqi.add("星期一");
		xingqi.add("星期二");
		xingqi.add("星期三");
		xingqi.add("星期四");
		xingqi.add("星期五");
		xingqi.add("星期六");
		xingqi.add("星期日");

		listView = (MyListView) findViewById(R.id.gongzuorizhi_listview);
		listView.setOnItemClickListener(MyItemListner);

		// 数据获取准备
		BenZhou();
		fanhui.setOnClickListener(new View.OnClickListener()
		     {

				@Override
				public void onClick(View v) {
					
					finish();
				}
		    	 
		     });
		iv_cz.setOnClickListener(new View.OnClickListener()
	     {
            @Override
			public void onClick(View v) {
            	int y=iv_cz.getTop();
            	// y is one and a half times the button's bottom edge (e.g. bottom 80 gives 120)
            	// and x is a quarter of the display width.
            	y=iv_cz.getBottom()*3/2;
            	int x=getWindowManager().getDefaultDisplay().getWidth()/4;
            	showPopupWindow(x,y);
			}
	     });
		
	
	}
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	
    	finish();
    }

	// 获取当前日期下周几的日期
	public void HuoQuRiQi() {

		// 获取本周一的日期
		Calendar cal2 = Calendar.getInstance();

		// Moves today by whole weeks, e.g. n = -1 lands seven days back.
		int ss = n * 7;
		cal2.add(Calendar.DATE, ss);
		// In locales whose week starts on Sunday, setting MONDAY on a Sunday would jump forward a
		// day. Stepping back to Saturday first keeps the Sunday in the week of the Monday before
		// it.
		if (cal2.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) cal2.add(Calendar.DATE, -1);// 周日属于它前面的星期一那一周
		cal2.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

		SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
		monday2 = df2.format(cal2.getTime());
		System.out
				.println(monday2 + "gggggggggggggggggggggggggggggggggg");
		riqi.add(monday2);
		
		
		// 其他日期
				cal2.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
				riqi.add(df2.format(cal2.getTime()));

				cal2.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
				riqi.add(df2.format(cal2.getTime()));

				cal2.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
				riqi.add(df2.format(cal2.getTime()));

				cal2.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
				riqi.add(df2.format(cal2.getTime()));

				cal2.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
				riqi.add(df2.format(cal2.getTime()));

				// 周日：周六再加一天
				cal2.add(Calendar.DATE, 1);
				riqi.add(df2.format(cal2.getTime()));

	}

	// 数据获取准备
	public void BenZhou() {

		// The network call runs off the main thread. Without a connection no message is sent, so
		// the list keeps whatever adapter it already had.
		new Thread(new Runnable() {
			public void run() {
				if (isOpenNetwork() == true) {
					
					GetJsonObject();
					Message msg = new Message();
					msg.obj = "done";

					myHandler.sendMessage(msg);
					
					}
				}
				
		}).start();

	}
    //runnable
	Runnable runnable1 = new Runnable() {
		public void run() {
			// Builds the snapshot under the lock so a concurrent fetch cannot clear or grow the
			// lists mid-build.
			synchronized (gzjh) {
				data = CongFuWuQiDuQu();
			}
			adapter = new listViewAdapter();
			listView.setAdapter(adapter);

		}
	};
	// 条目监听事件

	AdapterView.OnItemClickListener MyItemListner = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, final long id) {
			// The tapped row's date text becomes the "date" extra, which GongZuoRiZhi2 uses to
			// load and save that day's entry.
			riqiTextView = (TextView) view.findViewById(R.id.gongzuorizhi_riqi);
			String shijian = riqiTextView.getText().toString();

			Intent intent = new Intent();
			intent.putExtra("date", shijian);
			intent.setClass(GongZuoRiZhi.this, GongZuoRiZhi2.class);
			startActivity(intent);
			
		}

	};
	private class listViewAdapter extends BaseAdapter {
		/**
		 * Captured once at construction, so later changes to data do not change the row count.
		 */
		int count=data.size();

		public int getCount() {

			return count;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Inflates a fresh view on every call. It also reassigns the activity's TextView
			// fields, which afterwards point at the most recently built row.
			View view = LayoutInflater.from(GongZuoRiZhi.this).inflate(
					R.layout.gongzuorizhi_item, null);

			jihua = (TextView) view.findViewById(R.id.gongzuorizhi_anpai);
			wancheng = (TextView) view.findViewById(R.id.gongzuorizhi_wancheng);
			kaoping = (TextView) view.findViewById(R.id.gongzuorizhi_pingjia);
			week = (TextView) view.findViewById(R.id.gongzuorizhi_xingqi);
			riqiTextView = (TextView) view.findViewById(R.id.gongzuorizhi_riqi);

			jihua.setText(data.get(position).get("gzjh").toString());
			wancheng.setText(data.get(position).get("gzwc").toString());
			kaoping.setText(data.get(position).get("gzkp").toString());
			week.setText(data.get(position).get("xingqi").toString());
			// Only the row whose date equals today's date string is turned red.
			if (sdate2.equals(data.get(position).get("riqi").toString())) {
				jihua.setTextColor(getResources().getColor(R.color.red));

				wancheng.setTextColor(getResources().getColor(R.color.red));
				kaoping.setTextColor(getResources().getColor(R.color.red));
				week.setTextColor(getResources().getColor(R.color.red));
				riqiTextView.setTextColor(getResources().getColor(R.color.red));
				}

			riqiTextView.setText(data.get(position).get("riqi").toString());
				return view;
			}

		
	}
//组装Arraylist
	private List<Map<String, Object>> CongFuWuQiDuQu() {

		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
	
		// The row count comes from gzjh, while xingqi and riqi are read at the same index. Server
		// entry i is therefore paired with weekday i.
		for (int i = 0; i < gzjh.size(); i++) {

			HashMap<String, Object> map = new HashMap<String, Object>();

			map.put("gzjh", gzjh.get(i));

			map.put("gzwc", gzwc.get(i));

			map.put("gzkp", gzkp.get(i));

			map.put("xingqi", xingqi.get(i));
			map.put("riqi", riqi.get(i));
				listItem.add(map);
			}

		return listItem;
	}
    /*
     * 得到json数据
     * 
     */
	private void GetJsonObject() {
		
		// Remembers which week this request is for, so the result can be compared with monday2
		// after the response arrives.
		String zhou = monday2;
		url = "http://logistics.example/workwcf/WorkLog/list/"
				+ userid + "/" + zhou;
		
		Log.d("aa", url);
		
		HttpClient client = new DefaultHttpClient();

		StringBuilder builder = new StringBuilder();

		HttpGet get = new HttpGet(url);

		try {
			HttpResponse response = client.execute(get);

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));

			// Lines are joined without separators before parsing.
			for (String s = reader.readLine(); s != null; s = reader.readLine()) {

				builder.append(s);

			}
			Log.i("json_str", builder.toString());

			// Expects a top-level array of objects with keys gzjh, gzwc and kpjg; kpjg goes into
			// gzkp.
			JSONArray jsonArray = new JSONArray(builder.toString());
			synchronized (gzjh) {
				// If the user switched weeks while this request was in flight, monday2 has
				// changed. The stale result is dropped so it cannot overwrite the new week's
				// lists.
				if (!zhou.equals(monday2)) {
					return;
				}
				gzjh.clear();
				gzwc.clear();
				gzkp.clear();
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject jsonObject = jsonArray.getJSONObject(j);

				String jh = jsonObject.getString("gzjh"), wc = jsonObject.getString("gzwc"), kp = jsonObject.getString("kpjg");
				gzjh.add(jh);
				gzwc.add(wc);
				gzkp.add(kp);
				System.out.println(gzjh.size());

			}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    //本周，上一周。下一周，月统计按钮的弹出事件
	public void showPopupWindow(int x,int y) {
		
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.gongzuorizhi_popwindow, null);
		TextView shangyizhou=(TextView)layout.findViewById(R.id.gongzuorizhi_pop_shangyizhou);
		TextView xiayizhou=(TextView)layout.findViewById(R.id.gongzuorizhi_pop_xiayizhou);
		TextView benzhou=(TextView)layout.findViewById(R.id.gongzuorizhi_pop_benzhou);
		TextView yuetongji=(TextView)layout.findViewById(R.id.gongzuorizhi_pop_yuetongji);
		//箭头图标
		ImageView view1=(ImageView)layout.findViewById(R.id.gongzuorizhi_xyimg);
		popupWindow = new PopupWindow(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		// Popup width is a third of the display width, and it opens anchored below the menu
		// button.
		popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth()/3);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// With a background drawable set, outside touches dismiss the popup.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown
		(
				findViewById(R.id.gongzuorizhi_cz));
	
		benzhou.setOnClickListener(new View.OnClickListener()
	     {
           @Override
			public void onClick(View v) {
           	// Clearing, resetting n and recomputing the dates happen under the lock. The fetch
           	// itself starts outside it, on its own thread.
           	synchronized (gzjh) {
           	gzkp.clear();
       		gzjh.clear();
       		gzwc.clear();
       		riqi.clear();
       		n=0;
       		HuoQuRiQi();
           	}
            BenZhou();
            popupWindow.dismiss();
			}
	     });
		shangyizhou.setOnClickListener(new View.OnClickListener()
	     {
           @Override
			public void onClick(View v) {
           	synchronized (gzjh) {
           	gzkp.clear();
       		gzjh.clear();
       		gzwc.clear();
       		riqi.clear();
       		// Previous week; repeated taps keep decrementing the offset.
       		n--;
       		HuoQuRiQi();
           	}
            BenZhou();
            popupWindow.dismiss();
			}
	     });
		xiayizhou.setOnClickListener(new View.OnClickListener()
	     {
           @Override
			public void onClick(View v) {
           	synchronized (gzjh) {
           	gzkp.clear();
       		gzjh.clear();
       		gzwc.clear();
       		riqi.clear();
       		n++;
       		HuoQuRiQi();
           	}
            BenZhou();
            popupWindow.dismiss();
			}
	     });
		yuetongji.setOnClickListener(new View.OnClickListener()
	     {
           @Override
			public void onClick(View v) {
           	Intent intent = new Intent();
			// The monthly statistics screen receives the user id, today's date and the stored
			// name.
			intent.putExtra("id", userid);
			intent.putExtra("date", sdate2);
			intent.putExtra("name", name);
			intent.setClass(GongZuoRiZhi.this, YueTongJi.class);
			startActivity(intent);
			popupWindow.dismiss();
			}
	     });
		
	}
	/*
	 * 判断网络是否连接
	 */
	private boolean isOpenNetwork() {
		// True only when an active network exists and reports itself available.
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}
	// 判断登录状态
		private Boolean isLogin() {
			SharedPreferences sp = getSharedPreferences("passwordFile",
					Activity.MODE_PRIVATE);
			// Logged in only when the stored string is exactly "true"; a missing key reads as
			// "false".
			String time = sp.getString("isLogin", "false");
			if (time.equals("true")) {
				return true;

			}
			return false;
		}
}
