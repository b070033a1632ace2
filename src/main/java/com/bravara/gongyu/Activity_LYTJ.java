/*
 * Shows a table of student counts per building, filtered by department, grade and sex. On create
 * it loads the department list, then the handler chains the grade list (message 100) and the
 * building counts (message 300), so the filter dialogs get their choices before the first table
 * appears. The request callbacks and the dialogs share the list fields and the three filter ids.
 * Each dialog choice updates its id and calls init_xuesheng again. The table is a header row, one
 * row per building and a total row taken from count.conntNum.
 */
package com.bravara.gongyu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.bravara.utils.Loading;
import com.bravara.utils.LoadingHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_LYTJ extends Activity implements View.OnClickListener{
	ImageView back;
	ListView mlistview;
	TextView louyu,nianji,xingbie,yuanxi;
	/**
	 * Choice arrays for the dialogs: index 0 is always "全部" (all), and index i maps to entry i-1
	 * of the matching list.
	 */
	String[] yuanxi_shuzu,louyu_shuzu,nianji_shuzu;
	
	
	/**
	 * Each server row is stored as a key-to-string map; every value goes through toString, so
	 * numbers arrive as text.
	 */
	private ArrayList<HashMap<String, String>> mlist_yuanxi = new ArrayList<HashMap<String,String>>();
	private ArrayList<HashMap<String, String>> mlist_louyu = new ArrayList<HashMap<String,String>>();
	private ArrayList<HashMap<String, String>> mlist_nianji = new ArrayList<HashMap<String,String>>();
	private ArrayList<HashMap<String, String>> mlist_xuesheng = new ArrayList<HashMap<String,String>>();
	
	private ArrayList<HashMap<String, String>> mlist_xuesheng_fenye = new ArrayList<HashMap<String,String>>();

	
	/**
	 * An empty id means no filter; it still goes into the query string as an empty parameter.
	 */
	String yuanxi_id = "";
	String louyu_id = "";
	String nianji_id = "";
	String xingbie_id ="";
	
	Myadapter myadapter;

	MyHandler hand;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_lytj);
		
		// The spinner stays up until the first building count arrives in init_xuesheng. If that
		// request fails, its failure handler dismisses it.
		Loading.getdialog(this);//转圈开始了
		
		myadapter = new Myadapter();
		
		
		
		init();
		init_yuanxi();
		
		
	}
	/**
	 * The handler must exist before init_yuanxi runs, because the request callbacks post their
	 * follow-up messages to it.
	 */
	public void init(){
		hand = new MyHandler();
		
		back = (ImageView) this.findViewById(R.id.iv_back);  //全局标题栏返回键
		mlistview = (ListView) this.findViewById(R.id.list);

		yuanxi = (TextView) this.findViewById(R.id.yuanxi);
		nianji = (TextView) this.findViewById(R.id.nianji);
		xingbie = (TextView) this.findViewById(R.id.xingbie);

		back.setOnClickListener(this);
		yuanxi.setOnClickListener(this);
		nianji.setOnClickListener(this);
		xingbie.setOnClickListener(this);

	}
	
	
	//初始化院系类表
	private void init_yuanxi() {
		String GET_CT_LIST_URL = "http://server.example:8080/api/rest/yx/list";

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(GET_CT_LIST_URL, new LoadingHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				
				// Each object is flattened into a map. A bad element is logged and skipped, and
				// the loop goes on with the next one.
				for(int i=0;i<response.length();i++){
					try {
						JSONObject jsonObject1 = response.getJSONObject(i);
						HashMap<String, String> temp = new HashMap<String, String>();

						for(Iterator iterator = jsonObject1.keys();iterator.hasNext();){
							String key = (String) iterator.next();
							String value = jsonObject1.get(key).toString();
							temp.put(key, value);
						}
						mlist_yuanxi.add(temp);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					

				}
				// Builds the dialog labels from yxmc. For example, three departments give an array
				// of length 4: "全部" followed by the three names.
				yuanxi_shuzu = new String[mlist_yuanxi.size()+1];
				for(int i=0;i<mlist_yuanxi.size()+1;i++){
					if(i==0){
						yuanxi_shuzu[i] = "全部";
					}else{
						yuanxi_shuzu[i] = mlist_yuanxi.get(i-1).get("yxmc");
					}
					
				}
				// Posts message 100 instead of calling init_nianji directly, so MyHandler starts
				// the grade request next.
				Message msg = new Message();
				msg.what = 100;
				hand.sendMessage(msg);
			}	
		});
	}
	//初始化年级
		private void init_nianji() {
			String GET_CT_LIST_URL = "http://server.example:8080/api/rest/nj/list";

			AsyncHttpClient client = new AsyncHttpClient();
			client.get(GET_CT_LIST_URL, new LoadingHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONArray response) {
					super.onSuccess(statusCode, headers, response);
					// Here the try wraps the whole loop. A parse error stops it and also skips
					// message 300, so the building count request is not made.
					try {
						for(int i=0;i<response.length();i++){
							JSONObject jsonObject = response.getJSONObject(i);
							HashMap<String, String> temp = new HashMap<String, String>();

							for(Iterator iterator = jsonObject.keys();iterator.hasNext();){
								String key = (String) iterator.next();
								String value = jsonObject.get(key).toString();
								temp.put(key, value);
							}
							mlist_nianji.add(temp);
						}
						nianji_shuzu = new String[mlist_nianji.size()+1];
						for(int i=0;i<mlist_nianji.size()+1;i++){
							if(i==0){
								nianji_shuzu[i] = "全部";
							}else{
								// Grades are shown by "label", and the click handler sends the
								// matching "value" as nj.
								nianji_shuzu[i] = mlist_nianji.get(i-1).get("label");
							}
							
						}
							
						Message msg = new Message();
						msg.what = 300;
						hand.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
		
		
		//初始化楼宇人数统计表
		private void init_xuesheng() {
			
			// Clears the table and refreshes it before the request, so old rows are gone while the
			// new ones load and repeated filter choices don't stack up.
			mlist_xuesheng.clear();
			myadapter.notifyDataSetChanged();
			
			
			
			// For example, department "all", sex 男 and grade "all" give ...?yxid=&xb=男&nj=.
			String GET_CT_LIST_URL = "http://server.example:8080/api/rest/student/zs/tj-ly?"+"yxid="+yuanxi_id+"&xb="+xingbie_id+"&nj="+nianji_id;

			System.out.println("==============="+"dsgj"+"===="+GET_CT_LIST_URL);
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(GET_CT_LIST_URL, new LoadingHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						// The header row uses the same lymc/num keys as the data rows, so the
						// adapter draws it like any other row.
						HashMap<String, String> temp2 = new HashMap<String, String>();
						temp2.put("lymc", "楼宇");
						temp2.put("num", "人数");
						mlist_xuesheng.add(temp2);
						
						// A missing count or data key throws JSONException. The catch then skips
						// setting the adapter and dismissing the spinner.
						String heji = response.getJSONObject("count").getString("conntNum");
						JSONArray marry = response.getJSONArray("data");
						
						for(int i=0;i<marry.length();i++){
							JSONObject jsonObject=marry.getJSONObject(i);
							HashMap<String, String> temp = new HashMap<String, String>();

							for(Iterator iterator = jsonObject.keys();iterator.hasNext();){
								String key = (String) iterator.next();
								String value = jsonObject.get(key).toString();
								temp.put(key, value);
							}
							mlist_xuesheng.add(temp);
						}
						HashMap<String, String> temp1 = new HashMap<String, String>();
						temp1.put("lymc", "合计");
						temp1.put("num", heji);
						mlist_xuesheng.add(temp1);
						
						
						// The list ends up with n+2 rows: the header, n buildings and the 合计
						// total.
						mlistview.setAdapter(myadapter);
						Loading.dismiss();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Loading.dismiss();
				}
			});
		}
	
	
	

    




	    

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
			//标题栏上的返回键
		case R.id.iv_back:
			finish();
			break;
			//点击院系
		case R.id.yuanxi:	
			// Each dialog choice calls init_xuesheng, which dismisses this spinner. If the dialog
			// is cancelled, the cancel listener dismisses it.
			Loading.getdialog(this);//转圈开始了
			
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this,R.style.dialog);
			builder2.setOnCancelListener(Loading.DISMISS_ON_CANCEL);
			// The choices come from yuanxi_shuzu, so their order matches mlist_yuanxi shifted by
			// one.
			builder2.setItems(yuanxi_shuzu,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(which == 0 ){
						yuanxi_id = "";
						yuanxi.setText("院系"+"∨");
					}else{
						// which-1 undoes the "全部" offset. The label shows only the first two
						// characters of the department name.
						yuanxi_id = mlist_yuanxi.get(which-1).get("yxid");
						String str = yuanxi_shuzu[which].substring(0,2);
						yuanxi.setText(str+"∨");
						
					}
					
					

					init_xuesheng();
				}
			});
			builder2.show();
			break;
		//点击年级
		case R.id.nianji:
			Loading.getdialog(this);//转圈开始了
			
			AlertDialog.Builder builder4 = new AlertDialog.Builder(this,R.style.dialog);
			builder4.setOnCancelListener(Loading.DISMISS_ON_CANCEL);
			builder4.setItems(nianji_shuzu,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(which == 0 ){
						nianji_id = "";
						nianji.setText("年级"+"∨");
					}else{
						nianji_id = mlist_nianji.get(which-1).get("value");
						nianji.setText(nianji_shuzu[which]+"∨");
					}

					init_xuesheng();
				}
			});
			builder4.show();
			break;
		//点击性别
		case R.id.xingbie:
			Loading.getdialog(this);//转圈开始了
			
			// The sex filter sends the Chinese label itself ("男" or "女") as xb.
			final String[] xingbie_shuzu = new String[] { "全部", "男", "女" };
			AlertDialog.Builder builder3 = new AlertDialog.Builder(this,R.style.dialog);
			builder3.setOnCancelListener(Loading.DISMISS_ON_CANCEL);
			builder3.setItems(xingbie_shuzu,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(which == 0 ){
						xingbie_id = "";
						xingbie.setText("性别"+"∨");
					}else if(which==1){
						xingbie_id = xingbie_shuzu[which];
						xingbie.setText(xingbie_shuzu[which]+"∨");
					}else if(which==2){
						xingbie_id = xingbie_shuzu[which];
						xingbie.setText(xingbie_shuzu[which]+"∨");
					}
					init_xuesheng();
				}
			});
			builder3.show();
			break;
		}
	}



	//初始化adapter的类
		class Myadapter extends BaseAdapter{
			@Override
			public int getCount() {
				return mlist_xuesheng.size();
			}

			@Override
			public Object getItem(int position) {
				return mlist_xuesheng.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if(convertView==null){
					convertView=LayoutInflater.from(Activity_LYTJ.this).inflate(R.layout.activity_lytj_item, null);
				}
				
				TextView louyu = (TextView) convertView.findViewById(R.id.louyu);
				TextView renshu = (TextView) convertView.findViewById(R.id.renshu);
				
				louyu.setText(mlist_xuesheng.get(position).get("lymc"));
				renshu.setText(mlist_xuesheng.get(position).get("num"));
				return convertView;
				}
		}
	//依次加载年级列表和楼宇人数统计
		class MyHandler extends Handler{
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int number = msg.what; 

				if(number==100){//院系加载完成
					init_nianji();
					
				}else if(number == 300){//年级加载完成
					init_xuesheng();
					
				}
				
			}
		}
}
