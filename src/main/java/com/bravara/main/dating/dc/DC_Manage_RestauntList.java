/*
 * Fetches the restaurants tied to the logged-in manager from a JSON web service and lists them,
 * and the "panduan" intent extra decides the page title and where a tapped row leads. onCreate
 * reads that extra, binds the views, starts the request and wires the listeners, and onResume
 * repeats the request each time the page returns to the foreground. The response handler turns
 * each JSON object into a string map in itemData. The inner adapter and the item click listener
 * both read that list by row position, so a row's position is its index there.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 餐厅信息 管理页 及 商家 管理页
 * @panduan==songcanren 送餐人设置
 */
public class DC_Manage_RestauntList extends Activity{
	/**
	 * Rebuilt on each fetch from the MID saved in the "passwordFile" preferences.
	 */
	private String GET_CT_LIST_URL;
	private ImageView restauntList_back; //返回键
	private ListView restauntList_list; //列表items
	/**
	 * One map per JSON object from the latest response, with every value stored as a string;
	 * shared by the adapter and the click listener through the row position.
	 */
	private ArrayList<HashMap<String, String>> itemData = new ArrayList<HashMap<String, String>>();
	private TextView dc_manage_restauntinfo_restauntlist_add;//添加按钮
	private String title;
	private TextView dc_manage_restauntlist_title;
	private SharedPreferences sp;
	/**
	 * Mode from the launching intent: "caipin" retitles the page and opens the dish list on tap,
	 * "songcanren" opens the staff page, and any other value makes row taps do nothing.
	 */
	String panduan;
	/**
	 * Each message code selects one runnable: 0, 999 and 888 post runnable1, runnable2 and
	 * runnable3 back onto this same handler, and other codes are ignored.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			if(msg.what==0){
				mHandler.post(runnable1);
			}else if(999 == msg.what){
				mHandler.post(runnable2);
			}else if(888==msg.what){
				mHandler.post(runnable3);
			}
		};
	};
	
	Runnable runnable1 = new Runnable() {
		public void run() {
			
		}
	};
	/**
	 * Shows the add button only when the title reads "餐厅管理" and hides it in every other case.
	 */
	Runnable runnable2 = new Runnable() {
		public void run() {
			if(title.equals("餐厅管理")){
				dc_manage_restauntinfo_restauntlist_add.setVisibility(View.VISIBLE);
			}else{
				dc_manage_restauntinfo_restauntlist_add.setVisibility(View.GONE);
			}
		}
	};
	
	Runnable runnable3 = new Runnable() {
		public void run() {
			
		}
	};
	
	protected void onCreate(Bundle savedInstanceState){
		// Window features must be requested before any content is set, so this precedes
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dc_manage_restauntinfo_restauntlist);
		
	
		// Read before setupView and addListener, because both of them branch on it.
		panduan = getIntent().getStringExtra("panduan");
		setupView();
		getRestauntList(); 
		addListener();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the list whenever the page comes back, so returning from the dish or staff pages
		// shows current server data.
		getRestauntList(); 
	}
	
	/**界面初始化*/
	private void setupView() {
		restauntList_back = (ImageView) findViewById(R.id.dc_manage_restauntinfo_restauntlist_back);
		dc_manage_restauntinfo_restauntlist_add = (TextView) findViewById(R.id.dc_manage_restauntinfo_restauntlist_add);
		dc_manage_restauntlist_title = (TextView)findViewById(R.id.dc_manage_restauntlist_title);
		if(panduan.equals("caipin")){
			dc_manage_restauntlist_title.setText("菜品管理");
		}
		restauntList_list = (ListView) findViewById(R.id.dc_manage_restauntinfo_restauntlist_list);
	}
	 
	/**获取数据**/
	private void getRestauntList(){
		sp = getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		String MID = sp.getString("MID", "");
		// The manager id is appended as the final path segment of the request.
		GET_CT_LIST_URL = "http://canteen.example/cyfw/cyfwWcf/GetCtxxRightsList/"+MID;
		System.out.println("============="+"测试请求"+"========================"+GET_CT_LIST_URL);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(GET_CT_LIST_URL, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				JSONObject jsonObject;
					try {
						// Clearing first makes each response replace the rows instead of appending
						// to them, so repeated onResume fetches do not duplicate entries.
						itemData.clear();
						
						for(int i=0; i<response.length(); i++){
							jsonObject = response.getJSONObject(i);
							HashMap<String, String> temp = new HashMap<String, String>();
							// Every key is copied, so a row holds whatever fields the server
							// sends, and nested objects or arrays become their JSON text through
							// toString.
							Iterator<String> iterator = jsonObject.keys();
							while(iterator.hasNext()){
								String key = iterator.next();
								String value = jsonObject.get(key).toString();
								temp.put(key, value);
							}
							itemData.add(temp);
							System.out.println("==============="+itemData.toString());
							// A new adapter is set after each parsed row, so the list shows the
							// rows read so far; a JSONException stops the loop and leaves those
							// earlier rows shown.
							restauntList_list.setAdapter(new restaunt_list_adapter());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
			}
		});
	}
	
	/**事件监听**/
	private void addListener() {
		
		restauntList_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		 
		// arg2 is the tapped position and is used directly as the index into itemData.
		restauntList_list.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) { 
				if(panduan.equals("songcanren")){
					Intent intent = new Intent(DC_Manage_RestauntList.this, DC_Manage_RestauntList_yuangong.class);
					// The staff page receives the restaurant's "_id" under the key "id".
					intent.putExtra("id", itemData.get(arg2).get("_id"));
					startActivity(intent);
				}else if(panduan.equals("caipin")){
					Intent intent = new Intent(DC_Manage_RestauntList.this, DC_Manage_DishList.class); 
					// The dish page receives both the id and the display name, as "ctid" and
					// "ctname".
					intent.putExtra("ctid", itemData.get(arg2).get("_id"));
					intent.putExtra("ctname", itemData.get(arg2).get("_ctname"));
					startActivity(intent);
				}
			}
		});
		
		dc_manage_restauntinfo_restauntlist_add.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
			}
			
		});
	}
	/**配置list显示效果**/
	class restaunt_list_adapter extends BaseAdapter{

		@Override
		public int getCount() {
			return itemData.size();
		}

		@Override
		public Object getItem(int position) {
			return itemData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused, and only a missing one is inflated.
			if (convertView == null) { 
				convertView = LayoutInflater.from(DC_Manage_RestauntList.this).inflate(R.layout.dc_manage_restauntinfo_restauntlist_item, null);
			}
			// The holder is rebuilt and its views looked up on every call rather than kept in the
			// view's tag.
			manage_main_list_item item = new manage_main_list_item();
			item.dc_manage_restauntlist_item_num = (TextView) convertView.findViewById(R.id.dc_manage_restauntlist_item_num);
			item.dc_manage_restauntlist_item_ctname= (TextView) convertView.findViewById(R.id.dc_manage_restauntlist_item_ctname);
			item.dc_manage_restauntlist_item_daishenhe_num = (TextView) convertView.findViewById(R.id.dc_manage_restauntlist_item_daishenhe_num);
			item.dc_manage_restauntlist_item_yuding_num = (TextView) convertView.findViewById(R.id.dc_manage_restauntlist_item_yuding_num);
			// Rows are numbered from 1, so position 0 shows "1" and position 4 shows "5".
			item.dc_manage_restauntlist_item_num.setText((position+1)+ "");
			item.dc_manage_restauntlist_item_ctname.setText(itemData.get(position).get("_ctname"));
			return convertView;
		}
		
	}
	
	/**
	 * Groups the four text views of one row, although getView fills only the number and the name.
	 */
	class manage_main_list_item{
		 TextView dc_manage_restauntlist_item_num; 
		 TextView dc_manage_restauntlist_item_ctname;
		 TextView dc_manage_restauntlist_item_daishenhe_num;
		 TextView dc_manage_restauntlist_item_yuding_num; 
	}
}
