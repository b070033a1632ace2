/*
 * Shows a table of order counts per area for one month, filtered by order status and area.
 * onCreate sets the month to the current one and sends two independent requests. initData loads
 * area names and ids into the parallel lists mlist and Idlist. initData1 fetches the counts for
 * the current month, type and address values. Each of the three pickers updates one of those
 * values and its label, then calls initData1 again; its reply refills mlist_liebiao and reattaches
 * dingshui_adapter. A shared Loading dialog opens in onCreate and whenever a picker opens, and
 * initData1's callbacks close it.
 */
package com.bravara.main.pingtai.dsfw;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.bravara.utils.Loading;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 区域单数统计
 *
 */
@ContentView(R.layout.pingtai_dsfw_analyze)
public class DataAnalyzeActivity extends BaseActivity{

	@ViewInject(R.id.ds_analyze_area)
	private TextView area;//月份
	@ViewInject(R.id.ds_analyze_status)
	private TextView status;//状态
	@ViewInject(R.id.ds_analyze_time)
	private TextView time;//区域
	@ViewInject(R.id.ds_analyze_list)
	private ListView list;


	private ArrayList<HashMap<String, String>> itemData=new ArrayList<HashMap<String,String>>();
	/**
	 * Rows of the count table; the adapter reads each map's qymc and count keys.
	 */
	private ArrayList<HashMap<String, String>> mlist_liebiao=new ArrayList<HashMap<String,String>>();
	dingshui_adapter adapter ;

	/**
	 * mlist holds the area names for the picker, and Idlist holds the matching ids at the same
	 * index. Index 0 is the "选择区域" placeholder, paired with an empty id.
	 */
	ArrayList<String> mlist=new ArrayList<String>();
	ArrayList<String> Idlist=new ArrayList<String>();

	
	String month;//当前月份

	/**
	 * address and type start empty, so the first count query sends empty qyid and ddzt parameters.
	 */
	String address="";//区域
	String type="";//状态
	
	@Override
	protected void successHandle(Object obj, int netNum) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleImg(0, "区域单数统计",0);
		setTitleBg(R.color.bg_blue,com.jingchen.pulltorefresh.R.color.white);

		Loading.getdialog(this);//加载页面

		adapter = new dingshui_adapter(); 

		Calendar cal = Calendar.getInstance();//使用默认时区和区域获取日历
		// Calendar.MONTH counts from 0, so +1 gives the calendar month: in March the value is 2
		// and month becomes "3".
		month=(cal.get(Calendar.MONTH)+1)+"";
		area.setText(month+"月");

		initData();

		initData1();//获取统计数据

	}

	//获取区域列表
	private void initData() {
		String GET_CT_LIST_URL = "http://service.campus.example:88/smart/qy/findqy";

		System.out.println("========请求发起=======");
		AsyncHttpClient client = new AsyncHttpClient(); 

		client.get(GET_CT_LIST_URL, new JsonHttpResponseHandler() {

			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				itemData.clear();

				System.out.println("========看下返回长度数量======="+response.length());

				try {
					itemData.clear();

					JSONArray data = response.getJSONArray("data");

					for (int i = 0; i < data.length(); i++) {
						JSONObject jsonObject = data.getJSONObject(i);
						HashMap<String, String> temp = new HashMap<String, String>();

						// Each value is turned into a string with toString, so numbers and nested
						// values are stored as text in the map.
						Iterator<String> iterator = jsonObject.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							String value = jsonObject.get(key).toString();
							temp.put(key, value);		
						}
						itemData.add(temp);	
					}
					// The placeholder goes in before the real areas, so a picker index maps
					// directly to the same index in Idlist.
					mlist.add("选择区域");//mlist下标从0开始
					Idlist.add("");
					for (int j = 0; j < itemData.size(); j++) {
						mlist.add(itemData.get(j).get("qymc"));
						Idlist.add(itemData.get(j).get("qyid"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	//获取区域单数统计
	private void initData1() {

		// Parameters are joined into the query as plain text. For May, status 待发货 and no area
		// chosen, the URL ends in ?month=5&ddzt=3&qyid=.
		String GET_CT_LIST_URL = "http://service.campus.example:88/smart/ddgl/qytongji" +
				"?month="+month+
				"&ddzt="+type+
				"&qyid="+address;

		System.out.println("========请求发起======="+GET_CT_LIST_URL);

		AsyncHttpClient client = new AsyncHttpClient(); 

		client.get(GET_CT_LIST_URL, new JsonHttpResponseHandler() {

			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				System.out.println("========看下返回长度数量======="+response.length());

				try {
							mlist_liebiao.clear();

					JSONArray data = response.getJSONArray("data");

					for (int i = 0; i < data.length(); i++) {
						JSONObject jsonObject = data.getJSONObject(i);
						HashMap<String, String> temp = new HashMap<String, String>();

						Iterator<String> iterator = jsonObject.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							String value = jsonObject.get(key).toString();
							temp.put(key, value);		
						}
						mlist_liebiao.add(temp);	
					}
					// The adapter reads mlist_liebiao directly, so attaching it again after the
					// refill redraws the table with the new rows.
					list.setAdapter(adapter);

					// The loading dialog closes when the data parses or the request fails. On
					// bad JSON it stays open.
					Loading.dismiss();
				} catch (JSONException e) {
					list.setAdapter(adapter);
					e.printStackTrace();
				}
			}

			// Both failure overloads of the handler are overridden, one for a JSON error body and
			// one for a text body. Either kind of failure closes the dialog and shows the same
			// toast.
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Loading.dismiss();
				Toast.makeText(DataAnalyzeActivity.this, "获取统计数据失败", Toast.LENGTH_SHORT).show();
			}

			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Loading.dismiss();
				Toast.makeText(DataAnalyzeActivity.this, "获取统计数据失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	//点击事件
	@Event({R.id.ds_analyze_area,R.id.ds_analyze_status,R.id.ds_analyze_time})
	private void selectClick(View v){
		switch (v.getId()) {
		case R.id.ds_analyze_area://月份选择
			// The dialog opened here is closed by the next initData1 response, or when the
			// picker is cancelled without choosing.
			Loading.getdialog(this);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);  
			final String[] cities = {"1月","2月","3月","4月","5月","6月","7月","8月","9月","10月","11月","12月"};
			builder.setOnCancelListener(Loading.DISMISS_ON_CANCEL);
			builder.setItems(cities, new DialogInterface.OnClickListener() {  
				@Override  
				public void onClick(DialogInterface dialog, int which) {  

					// Strips the 月 suffix, so "10月" gives month "10".
					month=cities[which].replace("月", "").trim();
					area.setText(cities[which]);
					
					initData1();
				}  
			});  
			builder.show(); 

			break;
		case R.id.ds_analyze_status://状态选择
			boolean aaa = true;

			Loading.getdialog(this);
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);  
			final String[] cities1 = {"选择状态","待付款","待受理","待发货","待收货","已完成","已取消","已评价","已驳回"};
			builder1.setOnCancelListener(Loading.DISMISS_ON_CANCEL);

			// Built so its indexes line up with cities1. Index 0, "选择状态", maps to an empty ddzt,
			// and indexes 1 to 8 map to "1" to "8"; for example 待发货 at index 3 sends "3".
			ArrayList<String> mlist_zhuangtai=new ArrayList<String>();
			if(aaa==true){
				mlist_zhuangtai.add("");
				for (int i = 1; i < 9; i++) {
				mlist_zhuangtai.add(i+"");
				}
			}

			builder1.setItems(cities1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					type=mlist_zhuangtai.get(which).trim();
					status.setText(cities1[which]);
					
					initData1();
				}
			});  
			builder1.show(); 

			break;
		case R.id.ds_analyze_time://区域选择
			Loading.getdialog(this);
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);   
			Boolean bbb = true;
			// Copied from mlist when the picker opens, so it holds whatever areas have loaded by
			// then. If findqy has not answered yet, the dialog has no entries.
			final String[] cities2 = new String[mlist.size()];
			builder2.setOnCancelListener(Loading.DISMISS_ON_CANCEL);
			
			if(bbb==true){
				for (int i = 0; i < mlist.size(); i++) {
					cities2[i]=mlist.get(i);
				}
				bbb=false;
			}
			builder2.setItems(cities2, new DialogInterface.OnClickListener() {  
				@Override  
				public void onClick(DialogInterface dialog, int which) { 
					// Idlist is indexed like mlist, so the chosen row's id is taken at the same
					// index.
					address=Idlist.get(which);
					time.setText(cities2[which]);
			
					initData1();
				}  
			});  
			builder2.show(); 

			break;

		default:
			break;
		}
		
		showPupWindow();
	}

	private void showPupWindow() {
		
	}
	//适配器
	class dingshui_adapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mlist_liebiao.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist_liebiao.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated only when no convertView is passed in for reuse; the
			// three TextViews are looked up again on every call.
			if(convertView==null){
				convertView=LayoutInflater.from(DataAnalyzeActivity.this).inflate(R.layout.tongji_liebiao_item, null);
			}
			TextView xuhao=(TextView) convertView.findViewById(R.id.xuhao);
			TextView qvyu=(TextView) convertView.findViewById(R.id.qvyu);
			TextView num=(TextView) convertView.findViewById(R.id.num);

			// Row numbers start at 1 and follow list order; the count is shown with the 单 suffix.
			xuhao.setText(position+1+"");
			qvyu.setText(mlist_liebiao.get(position).get("qymc"));
			num.setText(mlist_liebiao.get(position).get("count")+"单");

			return convertView;
		}

	}
}
