/*
 * Lets the user pick a repair project in two levels and hands the choice back through a broadcast.
 * On start it loads the top-level projects for the saved area and lists them on the left, then
 * loads the sub-items of the first one on the right. Tapping a left row reloads the right list,
 * and tapping a right row fetches the repair department for that sub-item. Each network fetch runs
 * on its own thread and reports back by sending a "done", "done2" or "done3" message to myHandler.
 * Every list change and every adapter update happens on the main thread.
 */
package com.bravara.woyao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectListActivity extends Activity {
	//适配器
	private mAdapter mAdapter;
	private UpAdapter upAdapter;
	//控件
	private Button btn_confirm;
	private ImageView iv_back;
	private TextView tv_title;
	//对应的text
	private TextView tv_projectName;
	private TextView tv_projectName_s;
	/**
	 * Maps built from the parallel name and serial lists; the adapters read their rows from these
	 * two collections, so each must be rebuilt before its adapter is set.
	 */
	private List<Map<String,Object>> projectData;//listview的数据集合（右）
	private List<Map<String,Object>> prijectTypeDate;//listview的数据集合（左）
	ListView lv_left;
	ListView lv_right;
	/**
	 * Holds the "area_no" string that an earlier screen stored under the "Area" preferences name.
	 */
	private SharedPreferences araesp;
	//服务器url
	private String area_no;   //厂区编号
	/**
	 * Address of the top-level list; the sub-list and department addresses are built from yuming
	 * plus their own base path, area_no and a serial.
	 */
	private String url;   //服务器地址
	private String url_basic = "/rspwcf/RspService/getProjectByArea/";
	private String url_RD;  //维修单位
	private String url_RD_basic = "/rspwcf/RspService/getRepariDept/";
	private String url_dish;   //itemlist菜单
	/**
	 * Host prefix that is put in front of all three request addresses.
	 */
	private String yuming;
	private String project_no;
	private String project_no_small;
	private String project_name;//传递的项目名称
	/**
	 * Parallel lists: index i of Project_Name and Project_Serial describe the same top-level
	 * project, and likewise for the two Small lists.
	 */
	private ArrayList<String> Project_Name = new ArrayList<String>();
	private ArrayList<String> Project_Serial = new ArrayList<String>();
	private ArrayList<String> Project_Name_Small = new ArrayList<String>();
	private ArrayList<String> Project_Serial_Small = new ArrayList<String>();
	//项目单位、电话
	private ArrayList<String> Dept_Name = new ArrayList<String>();
	/**
	 * Five parallel department lists filled from one JSON array; only index 0 is ever passed on in
	 * runnable3.
	 */
	private ArrayList<String> Dept_Serial = new ArrayList<String>();
	private ArrayList<String> IsSF = new ArrayList<String>();
	private ArrayList<String> Person_Mobile = new ArrayList<String>();
	private ArrayList<String> Person_Name = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, which Android enforces
		// by throwing if the order is reversed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.woyao_baoxiu_arealist);
		//拿到area_no
		araesp = getSharedPreferences("Area", Context.MODE_PRIVATE);
		// If no area was saved, the null default is joined into the addresses as the literal text
		// "null".
		area_no = araesp.getString("area_no", null);
		yuming ="http://repair-service.example";//主机地址
		url = yuming + url_basic + area_no + "/q";
		System.out.println(url);
		url_dish = yuming + url_basic + area_no + "/01";
		System.out.println("=========看下刚进来===============" + url_dish);
		// The fetch may start before setupView runs; that is fine because the "done" message is
		// handled on the main thread only after onCreate returns, so lv_left is assigned by then.
		ProjectList_Big();
		setupView();
		addlistener();
		
	}
	//在线程中开启获取列表数据
		public void ProjectList_Big(){
			// Without a network the thread sends no message, so the left list simply stays empty
			// and no error is shown.
			new Thread(new Runnable() {
				@Override
				public void run() {
					if(isOpenNetwork()){
						GetJsonObject();
						Message msg = new Message();
						msg.obj = "done";
						myHandler.sendMessage(msg);
					}
				}
			}).start();
		}
		//由已获取的数据构建listView数据（左）
		private List<Map<String, Object>> CongFuWuQiDuQu(){
			// Pairs Project_Name[i] with Project_Serial[i]; both lists are filled together in
			// GetJsonObject, so their sizes match.
			List<Map<String, Object>> listItem = new ArrayList<Map<String,Object>>(); 
			for(int i = 0;i < Project_Name.size();i++){
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("Project_Name", Project_Name.get(i));
				map.put("Project_Serial", Project_Serial.get(i));
				listItem.add(map);
			}
			return listItem;
			
		}
		
		/**
		 * Uses whatever url_dish holds at the moment GetJsonObjectDish reads it, so callers set
		 * url_dish first.
		 */
		public void ProjectList_Small(){
			new Thread(new Runnable() {// 开启线程下载
				@Override
				public void run() {
					if(isOpenNetwork()){// 判断网络是否已连接
						GetJsonObjectDish();
						Message msg = new Message();// 创建消息
						msg.obj = "done2";
						myHandler.sendMessage(msg);
					}
				}
			}).start();
		}
		//由已获取的数据构建listView数据（右）
		private List<Map<String, Object>> CongFuWuQiDuQuDish(){
			List<Map<String, Object>> listItem = new ArrayList<Map<String,Object>>(); 
			for(int i = 0;i < Project_Name_Small.size();i++){
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("Project_Serial_Small", Project_Serial_Small.get(i));//服务器唯一标识
				map.put("Project_Name_Small", Project_Name_Small.get(i));
				listItem.add(map);
			}
			return listItem;
			
		}
		private void setupView(){
			lv_left = (ListView) findViewById(R.id.woyao_baoxiu_arealist_left);
			lv_right = (ListView) findViewById(R.id.woyao_baoxiu_arealist_right);
			tv_projectName = (TextView) findViewById(R.id.woyao_baoxiu_arealist_name);
			tv_projectName_s = (TextView) findViewById(R.id.woyao_baoxiu_arealist_name_s);
			btn_confirm = (Button) findViewById(R.id.woyao_baoxiu_arealist_confirm);
			iv_back = (ImageView) findViewById(R.id.woyao_baoxiu_arealist_back);
			tv_title = (TextView) findViewById(R.id.woyao_baoxiu_arealist_title);
			tv_title.setText("维修项目");
		}
		
		/**
		 * Back closes the screen, a left tap switches the top-level project, and a right tap
		 * starts the department lookup that ends the screen.
		 */
		private void addlistener(){
			iv_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					
				}
			});
			
			lv_left.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView< ?> parent, View view,
						int position, long id) {
					//恢复适配器的初始状态
					tv_projectName_s.setText("");
					// Only the child views currently on screen are restyled: the tapped view turns
					// white and shows its line, and each other child turns transparent and hides
					// its line.
					for(int i = 0; i < lv_left.getChildCount(); i++){
						if(i == position){
							TextView tv_title = (TextView) view.findViewById(R.id.tv_item);
							ImageView iv_line = (ImageView) view.findViewById(R.id.img_line);
							iv_line.setVisibility(View.VISIBLE);
							tv_title.setBackgroundColor(Color.WHITE);
						}else{
							TextView tv_title = (TextView) lv_left.getChildAt(i).findViewById(R.id.tv_item);
							ImageView iv_line = (ImageView) lv_left.getChildAt(i).findViewById(R.id.img_line);
							tv_title.setBackgroundColor(Color.TRANSPARENT);
							iv_line.setVisibility(View.GONE);
						}
					}
					
						String ID_Type = Project_Serial.get(position);
						tv_projectName.setText(Project_Name.get(position).toString());
						project_no=Project_Serial.get(position).toString();
					    // The sub-item lists are cleared here before the new load starts; the
					    // background fetch replaces them on this thread only if its address is
					    // still the current one.
					    url_dish = yuming + url_basic + area_no + "/" + ID_Type;
					    Project_Name_Small.clear();
					    Project_Serial_Small.clear();//切换时清空原来的内容
						ProjectList_Small();//更改服务器列表
				}
			});
			
			lv_right.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// Reads from projectData, the snapshot the right adapter was built from, so
					// the position matches the row that was shown.
					String project_small=projectData.get(position).get("Project_Name_Small").toString();
					tv_projectName_s.setText(project_small);
					
					//获得项目名称二级单位编号
					 project_no_small=projectData.get(position).get("Project_Serial_Small").toString();
					 
					 //获得对应维修单位、电话
					 url_RD=yuming + url_RD_basic + area_no + "/" + project_no_small;
					 System.out.println(url_RD);
					 // These lists are emptied here because GetJsonObjectRD only appends to them;
					 // without clearing, index 0 would still hold the previous department.
					 Dept_Name.clear();
					 Dept_Serial.clear();
					 IsSF.clear();
					 Person_Mobile.clear();
					 Person_Name.clear();
					 
					 getRepariDept();
					
					
				}
			});
		}
		
		private void getRepariDept(){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Like the other loaders, nothing is sent when offline, so runnable3 never
					// runs and the screen stays open.
					if(isOpenNetwork()){
					GetJsonObjectRD();
					Message msg = new Message();
					msg.obj = "done3";
					myHandler.sendMessage(msg);
					}
				}
			}).start();
		}
	//获取服务器数据
		//从服务器读取listView数据（左）
	private void GetJsonObject(){
			
			// Runs on the worker thread and appends straight to Project_Name and Project_Serial;
			// the main thread reads them only after the "done" message, which follows this call.
			HttpClient myClient = new DefaultHttpClient();
			StringBuilder builder = new StringBuilder();
			HttpGet myGet = new HttpGet(url);
			try{
				HttpResponse response = myClient.execute(myGet);
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				// The body is read line by line and joined without line breaks before being parsed
				// as one JSON array of objects with "name" and "id".
				String Json_str = reader.readLine();
				while(Json_str != null){
					builder.append(Json_str);
					Json_str = reader.readLine();
				}
				Log.i("json_str", builder.toString());
				JSONArray jsonArray = new JSONArray(builder.toString());
				for(int i = 0;i < jsonArray.length(); i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Project_Name.add(jsonObject.getString("name"));
					Project_Serial.add(jsonObject.getString("id"));
					System.out.println(Project_Name.get(i));
					
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
        
		//从服务器读取listView数据（右）
		private void GetJsonObjectDish(){
			// The address is captured once so the result can later be matched against the current
			// url_dish.
			final String dishUrl = url_dish;
			final ArrayList<String> names = new ArrayList<String>();
			final ArrayList<String> serials = new ArrayList<String>();
			HttpClient myClient = new DefaultHttpClient();
			StringBuilder builder = new StringBuilder();
			HttpGet myGet = new HttpGet(dishUrl);
			try{
				HttpResponse response = myClient.execute(myGet);
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String Json_str = reader.readLine();
				while(Json_str != null){
					builder.append(Json_str);
					Json_str = reader.readLine();
				}
				Log.i("json_str", builder.toString());
				JSONArray jsonArray = new JSONArray(builder.toString());
				for(int i = 0;i < jsonArray.length(); i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					names.add(jsonObject.getString("name"));
					serials.add(jsonObject.getString("id"));
					System.out.println(names.get(i));
					
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			// This post is queued before the "done2" message from the same thread, so the lists
			// are replaced before runnable2 rebuilds the right adapter. If the user picked another
			// project meanwhile, url_dish differs and the stale result is dropped. After an error,
			// the lists are replaced by whatever was parsed, possibly nothing.
			myHandler.post(new Runnable() {
				@Override
				public void run() {
					if(dishUrl.equals(url_dish)){
						Project_Name_Small.clear();
						Project_Serial_Small.clear();
						Project_Name_Small.addAll(names);
						Project_Serial_Small.addAll(serials);
					}
				}
			});
		}
		
		//获取维修单位名称，电话
		private void GetJsonObjectRD(){
			// Snapshot of the address so a result for an older right-list tap can be recognised
			// and ignored.
			final String rdUrl = url_RD;
			final ArrayList<String> names = new ArrayList<String>();
			final ArrayList<String> serials = new ArrayList<String>();
			final ArrayList<String> sfs = new ArrayList<String>();
			final ArrayList<String> mobiles = new ArrayList<String>();
			final ArrayList<String> persons = new ArrayList<String>();
			HttpClient myClient = new DefaultHttpClient();
			StringBuilder builder = new StringBuilder();
			HttpGet myGet = new HttpGet(rdUrl);
			try{
				HttpResponse response = myClient.execute(myGet);
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String Json_str = reader.readLine();
				while(Json_str != null){
					builder.append(Json_str);
					Json_str = reader.readLine();
				}
				Log.i("json_str", builder.toString());
				JSONArray jsonArray = new JSONArray(builder.toString());
				for(int i = 0;i < jsonArray.length(); i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					names.add(jsonObject.getString("Dept_Name"));
					serials.add(jsonObject.getString("Dept_Serial"));
					sfs.add(jsonObject.getString("IsSF"));
					mobiles.add(jsonObject.getString("Person_Mobile"));
					persons.add(jsonObject.getString("Person_Name"));
					System.out.println(names.get(i));
					
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			// Queued ahead of the "done3" message, so runnable3 sees the appended data. A dropped
			// stale result still sends its own "done3", and runnable3 then reads whatever the
			// lists hold at that time.
			myHandler.post(new Runnable() {
				@Override
				public void run() {
					if(rdUrl.equals(url_RD)){
						Dept_Name.addAll(names);
						Dept_Serial.addAll(serials);
						IsSF.addAll(sfs);
						Person_Mobile.addAll(mobiles);
						Person_Name.addAll(persons);
					}
				}
			});
		}
		
		//多线程Handler
		@SuppressLint("HandlerLeak")
		private Handler myHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				// Each tag posts its runnable to the same main-thread queue, so the UI work runs
				// after any result-copying runnable posted earlier by that worker.
				if(msg.obj.equals("done")){
					myHandler.post(runnable1);
				}
				if(msg.obj.equals("done2")){
					myHandler.post(runnable2);
				}
				if(msg.obj.equals("done3")){
					myHandler.post(runnable3);
				}
			}
		};
		
		//Handler1
		Runnable runnable1 = new Runnable()
		{
			@Override
			public void run() 
			{
				//将项目类别集合中的数据显示到左侧listView中
				prijectTypeDate = CongFuWuQiDuQu();
				// A new adapter is created for each result because mAdapter reads prijectTypeDate,
				// which was just rebuilt.
				mAdapter = new mAdapter();//设置适配器
				lv_left.setAdapter(mAdapter);
				lv_left.setDividerHeight(0);
				if (Project_Name.size()>0){
					tv_projectName.setText(Project_Name.get(0).toString());//设置默认文字
				}
				// Defaults to the first project: for a first serial of "07" the sub-list address
				// ends in "/" + area_no + "/07". With no projects, url_dish keeps the "/01" suffix
				// set in onCreate.
				if (Project_Serial.size()>0){//用第一个记录生成子项目地址
					project_no=Project_Serial.get(0).toString();
					url_dish = yuming + url_basic + area_no + "/" + project_no;
					System.out.println("=========改变后的uri============" + url_dish);
				}
				// Chains the second fetch, so the right list is loaded only after the left list
				// exists.
				ProjectList_Small();
			}
		};
		
		//Handler2
		Runnable runnable2 = new Runnable()
		{
			@Override
			public void run() 
			{
				//将子项目集合中的数据显示到右侧listView中
				projectData = CongFuWuQiDuQuDish();
				// Rebuilt after each sub-list load so the right list shows the lists just copied
				// in by GetJsonObjectDish.
				upAdapter = new UpAdapter();//设置适配器
				lv_right.setAdapter(upAdapter);
				lv_right.setDividerHeight(0);
			}
		};
		
		//Handler3
				Runnable runnable3 = new Runnable()
				{
					@Override
					public void run() 
					{
						String project_big=tv_projectName.getText().toString();
						String project_small=tv_projectName_s.getText().toString();
						// Combines the two shown names, so "A" on the left and "B" on the right
						// give "A/B".
						project_name=project_big+"/"+project_small;
						//如果Dept_Name为空，说明还未获取到数据，显示“自动解析失败”
						if(Dept_Name.size()==0||Dept_Name.get(0).equals("")){
							// An empty list or an empty first name both count as no department
							// found; the duration 0 is Toast.LENGTH_SHORT.
							Toast.makeText(ProjectListActivity.this, "自动解析失败", 0).show();
						}else{
						// setPackage limits delivery of the "PROJECT_ACTION" broadcast to
						// receivers in this app's own package.
						Intent intent = new Intent("PROJECT_ACTION");
						intent.setPackage(getPackageName());
						intent.putExtra("project_name",project_name);
						intent.putExtra("project_no_small", project_no_small);
						// Only the first department returned is passed on; any further entries are
						// ignored.
						intent.putExtra("Dept_Name", Dept_Name.get(0));
						intent.putExtra("IsSF",IsSF.get(0));
						intent.putExtra("Person_Name", Person_Name.get(0));
						intent.putExtra("Dept_Serial", Dept_Serial.get(0));
						System.out.println(Dept_Serial.get(0));
						intent.putExtra("Person_Mobile", Person_Mobile.get(0));
						sendBroadcast(intent);
						// Closing right after the broadcast returns the user to the screen that
						// receives it.
						finish();
						}
					}
				};	
		
		//判断当前网络是否可用
		private boolean isOpenNetwork() {
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// Returns true only when there is an active network and Android reports it as
			// available.
			if (connManager.getActiveNetworkInfo() != null) {// 如果网络连接正常
				return connManager.getActiveNetworkInfo().isAvailable();
			}
			return false;// 如果没连接网络，返回false
		}
		
		//listView左侧适配器
		class ViewHolder{		
			TextView tv_title;
			ImageView iv_line;
		}
		
		//主类别适配器
		private class mAdapter extends BaseAdapter{
			/**
			 * Counts prijectTypeDate, which runnable1 assigns before it creates and sets this
			 * adapter.
			 */
			@Override
			public int getCount() {
				return prijectTypeDate.size();
			}
			
			@Override
			public Object getItem(int position) {
				// getItem returns the position instead of the row map; the click handlers read the
				// lists directly instead.
				return position;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder;
				if(convertView == null)
				{
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.arealist_left, null);
					viewHolder = new ViewHolder();
					viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_item);
					viewHolder.iv_line = (ImageView) convertView.findViewById(R.id.img_line);
					convertView.setTag(viewHolder);
				
				}else
				{
					viewHolder = (ViewHolder) convertView.getTag();
				}
				viewHolder.tv_title.setText(prijectTypeDate.get(position).get("Project_Name").toString());
				// Row 0 starts highlighted, matching runnable1, which shows the first project's
				// name and loads its sub-items by default.
				if(position == 0){
					viewHolder.tv_title.setBackgroundColor(Color.WHITE);
					viewHolder.iv_line.setVisibility(View.VISIBLE);
				}
				return convertView;
			}
			
		}
		
		//子类适配器
				private class UpAdapter extends BaseAdapter{
					@Override
					public int getCount() {
						return projectData.size();
					}
					
					@Override
					public Object getItem(int position) {
						return position;
					}
					
					@Override
					public long getItemId(int position) {
						return position;
					}
					
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						Holder holder ;
						if (convertView == null) {
							convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview2_item,null);
							holder = new Holder();
							
							holder.tv_name = (TextView) convertView.findViewById(R.id.list_contect1);
							
							convertView.setTag(holder);
						} else {
							holder = (Holder) convertView.getTag();
						}
						// The row text comes from the same projectData snapshot the right click
						// handler reads, keeping shown names and click lookups aligned.
						holder.tv_name.setText(projectData.get(position).get("Project_Name_Small").toString());
						System.out.println(projectData.get(position).get("Project_Name_Small").toString());
						return convertView;
					}

					

					
				}
				
				/**
				 * View holder for a right-list row, cached in the row's tag so findViewById runs
				 * only when the row is inflated.
				 */
				class Holder {
					TextView tv_name;
					
				}
}
