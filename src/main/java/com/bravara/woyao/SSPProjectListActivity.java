/*
 * Shows a two-pane picker: a left list of top-level service projects and a right list of
 * sub-projects for the chosen one, then reports the choice and a looked-up department by
 * broadcast. Each server request runs on its own background thread that fills shared lists and
 * then sends a string-tagged message to myHandler, whose runnables rebuild the adapters on the
 * main thread. The order is: top-level fetch in onCreate, then an automatic sub-project fetch for
 * the first entry, then further fetches driven by clicks on the left and right lists. Volatile URL
 * fields plus locks on the sub-project and department lists let a late reply for an earlier click
 * be dropped.
 */
package com.bravara.woyao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

@SuppressLint("HandlerLeak")
public class SSPProjectListActivity extends Activity {

	/**
	 * Read by mAdapter.getView so that recycled left rows are styled for the clicked position
	 * rather than for whatever their old view showed.
	 */
	private int left_selected_position=0;//记录左侧listview选择位置
	
	ListView lv_left;
	ListView lv_right;
	private UpAdapter upAdapter;
	private mAdapter mAdapter;
	/**
	 * Snapshot built in runnable2 and indexed by the right list's click position, so it must stay
	 * the same data that UpAdapter shows.
	 */
	private List<Map<String, Object>> projectData;// 小项数据
	private List<Map<String, Object>> prijectTypeDate;// 大项数据
	private ImageView iv_back;
	private TextView tv_title;

	private TextView tv_projectName;// 显示大选项到对话框
	private TextView tv_projectName_s;//显示小选项到对话框
	private Button btn_confirm;// 确认按钮

	private String yuming;
	private String url;	
	/**
	 * Volatile because the UI thread writes it on each left click while a worker reads it at the
	 * start and end of GetJsonObjectDish to detect a newer request.
	 */
	private volatile String url_dish;
	private String url_basic = "/sspwcf/SspService/projectlist/";
	private volatile String url_RD;
	private String url_RD_basic = "/sspwcf/SspService/getSspDept/";
	/**
	 * Parallel lists where index i of Project_Name and Project_Serial describe the same top-level
	 * entry; they are only appended to, by GetJsonObject, which runs once from onCreate.
	 */
	private ArrayList<String> Project_Name = new ArrayList<String>();
	private ArrayList<String> Project_Serial = new ArrayList<String>();
	/**
	 * Guarded by the Project_Name_Small monitor, which also covers Project_Serial_Small.
	 */
	private ArrayList<String> Project_Name_Small = new ArrayList<String>();
	private ArrayList<String> Project_Serial_Small = new ArrayList<String>();
	/**
	 * Element 0 is the department name that gets broadcast; the list is cleared on each right-list
	 * click.
	 */
	private ArrayList<String> Dept_Name = new ArrayList<String>();
	private String project_name;
	private String project_no;
	private String project_no_small;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.woyao_baoxiu_arealist);
		yuming = "http://repair.example";
		// The top-level request uses the same projectlist path as sub-project requests, with a
		// trailing segment of 0 in place of a category serial.
		url = yuming + url_basic + "0";
		
		// The fetch can start before setupView because its result is applied later on the main
		// thread through myHandler, after onCreate has returned.
		ProjectList_Big();
		setupView();
		addlistener();

	}

	public void ProjectList_Big() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Without an active network no message is sent, so no adapter is set and the list
				// stays blank.
				if(isOpenNetwork()){// 确定是否打开网络
					GetJsonObject();
					// Sent even if GetJsonObject failed, since it catches every exception;
					// runnable1 then shows whatever entries were parsed.
					Message msg = new Message();
					msg.obj="done";
					myHandler.sendMessage(msg);
				}			
			}
		}).start();
	}
	/**
	 * Pairs entry i of Project_Name with entry i of Project_Serial into one map per row; for
	 * example, two names and two serials give two maps keyed Project_Name and Project_Serial.
	 */
	private List<Map<String, Object>> CongFuWuQiDuQu() {
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < Project_Name.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Project_Name", Project_Name.get(i));
			map.put("Project_Serial", Project_Serial.get(i));
			listItem.add(map);
		}
		return listItem;
	}
	public void ProjectList_Small() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(isOpenNetwork()){// 确定是否打开网络
					GetJsonObjectDish();
					Message msg = new Message();
					msg.obj="done2";
					myHandler.sendMessage(msg);
				}			
			}
		}).start();
	}
	private List<Map<String, Object>> CongFuWuQiDuQuDish() {
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		// Locked so the copy is not taken while GetJsonObjectDish swaps the lists; the returned
		// list does not change with later swaps.
		synchronized (Project_Name_Small) {
			for (int i = 0; i < Project_Name_Small.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("Project_Serial_Small", Project_Serial_Small.get(i));
				map.put("Project_Name_Small", Project_Name_Small.get(i));
				listItem.add(map);
			}
		}
		return listItem;
	}
	
	
	private void setupView() {
		lv_left = (ListView) findViewById(R.id.woyao_baoxiu_arealist_left);
		lv_right = (ListView) findViewById(R.id.woyao_baoxiu_arealist_right);
		tv_projectName = (TextView) findViewById(R.id.woyao_baoxiu_arealist_name);
		
		tv_projectName_s = (TextView) findViewById(R.id.woyao_baoxiu_arealist_name_s);
		
		btn_confirm = (Button) findViewById(R.id.woyao_baoxiu_arealist_confirm);
		tv_title= (TextView) findViewById(R.id.woyao_baoxiu_arealist_title);
		iv_back= (ImageView) findViewById(R.id.woyao_baoxiu_arealist_back);
		tv_title.setText("服务项目");
	}

	private void addlistener() {
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SSPProjectListActivity.this.finish();
				
			}
		});
		// 给左Listview也加上监听器
		lv_left.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Clears the old sub-project choice so confirm reports no sub-item until one is
				// picked from the new list.
				tv_projectName_s.setText("");
				left_selected_position=position;
				// Restyles only the row views currently attached to the list; rows scrolled out of
				// view are restyled later by mAdapter using left_selected_position.
				for (int i = 0; i < lv_left.getChildCount(); i++) {
					if (i == position) {				
						TextView tv_title=(TextView) view.findViewById(R.id.tv_item);
						ImageView iv_line=(ImageView) view.findViewById(R.id.img_line);
						iv_line.setVisibility(View.VISIBLE);
						tv_title.setBackgroundColor(Color.WHITE);
					} else {
						TextView tv_title=(TextView) lv_left.getChildAt(i).findViewById(R.id.tv_item);
						ImageView iv_line=(ImageView) lv_left.getChildAt(i).findViewById(R.id.img_line);
						tv_title.setBackgroundColor(Color.TRANSPARENT);
						iv_line.setVisibility(View.GONE);
					}
				}
				
				String ID_Type = Project_Serial.get(position);// 获取选中委托项目告知服务器再次获取小项
				tv_projectName.setText(Project_Name.get(position).toString());// 显示选中标签大项
				project_no=Project_Serial.get(position).toString();
		        // Setting url_dish before starting the worker makes any still-running older
		        // request see a different URL and drop its result.
		        url_dish=yuming+url_basic+ID_Type;
		        // The sub-project lists are cleared here on the UI thread before the fetch starts.
		        // The parsing step replaces them only if its URL is still the latest one.
		        synchronized (Project_Name_Small) {
		            Project_Name_Small.clear();
		            Project_Serial_Small.clear();
		        }
		        ProjectList_Small();
			}
		});
		lv_right.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes projectData, the snapshot the right adapter was built from.
				String project_small = projectData.get(position).get("Project_Name_Small").toString();
				tv_projectName_s.setText(project_small);
				project_no_small=projectData.get(position).get("Project_Serial_Small").toString();
				
				url_RD=yuming+url_RD_basic+project_no_small;
				System.out.println(url_RD);
				// Cleared so that an earlier department name cannot be broadcast for this new
				// sub-project.
				synchronized (Dept_Name) {
					Dept_Name.clear();
				}
				// When the lookup succeeds, runnable3 broadcasts and finishes the activity without
				// waiting for the confirm button.
				getRepariDept();
			}
		});

		 btn_confirm.setOnClickListener(new OnClickListener(){
	            public void onClick(View view)    //当触发事件的时候,会自动的触发OnClick()方法.形参是被点击的对象.
	            {
	            	String project_big = tv_projectName.getText().toString();
	            	String project_small = tv_projectName_s.getText().toString();
	            	// Joined as big/small; for example, big "A" and small "B" give "A/B".
	            	project_name=project_big+"/"+project_small;
	            	if(project_small.equals("")){
	            		Toast.makeText(SSPProjectListActivity.this, "请选择小项", Toast.LENGTH_SHORT).show();
	            	}else{
	            	// Receivers registered for the action string PROJECT_ACTION get the joined
	            	// name, the sub-project serial and the department.
	            	Intent intent = new Intent("PROJECT_ACTION");	
	            	intent.putExtra("project_name", project_name);
	            	intent.putExtra("project_no_small", project_no_small);
	            	// Dept_Name is empty if no department lookup has finished yet, for
	            	// example if confirm is tapped while the request is still running.
	            	if(Dept_Name.isEmpty()){
	            		Toast.makeText(SSPProjectListActivity.this, "自动解析失败", Toast.LENGTH_SHORT).show();
	            		return;
	            	}
	            	intent.putExtra("Dept_Name", Dept_Name.get(0));
		         	SSPProjectListActivity.this.sendBroadcast(intent);
					SSPProjectListActivity.this.finish();
	            	}
	            }
	        });
	}
	
	
	private void getRepariDept() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(isOpenNetwork()){// 确定是否打开网络
					GetJsonObjectRD();
					Message msg = new Message();
					msg.obj="done3";
					myHandler.sendMessage(msg);
				}	
			}
		}).start();
		
		
	}
	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs there;
	 * each tag posts its matching runnable, which then runs on the main thread after the current
	 * message.
	 */
	private Handler myHandler = new Handler(){
		public void handleMessage(Message msg){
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
	Runnable runnable1 = new Runnable(){
    	@Override
    	public void run() {
    		 prijectTypeDate = CongFuWuQiDuQu();
    		 mAdapter = new mAdapter();
    		 lv_left.setAdapter(mAdapter);
    	     lv_left.setDividerHeight(0);   	
    	     
    		//默认选中第一个大项并加载其小项
             if(Project_Name.size()>0){
            	tv_projectName.setText(Project_Name.get(0).toString());
   	         }
             if(Project_Serial.size()>0){
             	project_no=Project_Serial.get(0).toString();
   	         } 
             // Chains the first sub-project fetch for the default entry, matching
             // left_selected_position's initial value of 0.
             url_dish=yuming+url_basic+project_no;
     		 ProjectList_Small();
    	}
    };
    Runnable runnable2 = new Runnable(){
    	@Override
    	public void run() {
    		 // Replaces the snapshot and the adapter together so getCount, getView and clicks all
    		 // see the same rows.
    		 projectData = CongFuWuQiDuQuDish();
    		 upAdapter = new UpAdapter();
    	     lv_right.setAdapter(upAdapter);
	     
    	}
    };
    Runnable runnable3 = new Runnable(){
    	@Override
    	public void run() {
    		String project_big = tv_projectName.getText().toString();
        	String project_small = tv_projectName_s.getText().toString();
        	project_name=project_big+"/"+project_small;
        	// Unlike the confirm button's check, an empty name string here also counts as a failed
        	// lookup.
        	if(Dept_Name.isEmpty() || Dept_Name.get(0).equals("")){
        		
        		Toast.makeText(SSPProjectListActivity.this, "自动解析失败", Toast.LENGTH_SHORT).show();
        	}
        	else{
        		Intent intent = new Intent("PROJECT_ACTION");	
            	intent.putExtra("project_name", project_name);
            	intent.putExtra("project_no_small", project_no_small);
            	intent.putExtra("Dept_Name", Dept_Name.get(0));
	         	SSPProjectListActivity.this.sendBroadcast(intent);
				SSPProjectListActivity.this.finish();
        	}
    	}
    };
	
	/**
	 * Reads the whole body into one string, dropping line breaks, and expects a JSON array of
	 * objects with Project_Name and Project_Serial. On any exception the stack trace is printed
	 * and entries appended before the failure are kept.
	 */
	private void GetJsonObject() {// 获取并解析大项json

		HttpClient client = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		HttpGet get = new HttpGet(url);
		try {
			HttpResponse response = client.execute(get);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			String line = reader.readLine();
			while (line != null) {
				builder.append(line);
				line = reader.readLine();
			}
			Log.i("json_str", builder.toString());
			JSONArray jsonObjs = new JSONArray(builder.toString());
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = jsonObjs.getJSONObject(i);
				Project_Name.add(jsonObj.getString("Project_Name"));
				Project_Serial.add(jsonObj.getString("Project_Serial"));
				System.out.println(Project_Name.get(i));
		
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void GetJsonObjectDish() {// 获取并解析小项json

		HttpClient client = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		// Snapshot of the target URL, compared again at the end to detect a newer left click.
		String fetchUrl = url_dish;
		// Results go into local lists first so the shared lists are never seen half-filled.
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<String> serials = new ArrayList<String>();
		HttpGet get = new HttpGet(fetchUrl);
		try {
			HttpResponse response = client.execute(get);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			String line = reader.readLine();
			while (line != null) {
				builder.append(line);
				line = reader.readLine();
			}
			Log.i("json_str", builder.toString());
			JSONArray jsonObjs = new JSONArray(builder.toString());
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = jsonObjs.getJSONObject(i);
				names.add(jsonObj.getString("Project_Name"));
				serials.add(jsonObj.getString("Project_Serial"));
				System.out.println(names.get(i));
		
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		synchronized (Project_Name_Small) {
			// Only the reply for the latest URL is kept: after clicks on A and then B, a late
			// reply for A has a fetchUrl ending in A's serial, which differs from url_dish, so it
			// is dropped. A failed fetch for the current URL still replaces the lists with
			// whatever was parsed.
			if (fetchUrl.equals(url_dish)) {
				Project_Name_Small.clear();
				Project_Serial_Small.clear();
				Project_Name_Small.addAll(names);
				Project_Serial_Small.addAll(serials);
			}
		}
	}
	/**
	 * Expects a single JSON object whose name field holds the department; a missing field or bad
	 * JSON leaves Dept_Name unchanged.
	 */
	private void GetJsonObjectRD() {// 获取并解析维修部门json

		HttpClient client = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		String fetchUrl = url_RD;
		HttpGet get = new HttpGet(fetchUrl);
		try {
			HttpResponse response = client.execute(get);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			String line = reader.readLine();
			while (line != null) {
				builder.append(line);
				line = reader.readLine();
			}
			Log.i("json_str", builder.toString());
			JSONObject jsonObj = new JSONObject(builder.toString());
			String name = jsonObj.getString("name");
			synchronized (Dept_Name) {
				// Same stale-reply check as the sub-project fetch, here against url_RD as set by
				// the latest right-list click.
				if (fetchUrl.equals(url_RD)) {
					Dept_Name.add(name);
				}
			}
			System.out.println(name);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns true only when an active network exists and reports itself available.
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}
	// ------------------这以下是listView-------------------------------------------------------------

	@SuppressWarnings("unchecked")
	private class UpAdapter extends BaseAdapter {// listview适配器类

		/**
		 * The row count comes from the projectData snapshot, so it changes only when runnable2
		 * installs a new adapter.
		 */
		@Override
		public int getCount() {
			// 返回的是list的长度
			return projectData.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the row map; the click handlers index projectData
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Inflates a row only when no recycled view is passed in; the Holder kept in the
			// view's tag avoids repeated findViewById calls.
			if (convertView == null) {
	            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview2_item, null);
	            holder = new Holder();
	            holder.tv_name = (TextView) convertView.findViewById(R.id.list_contect1);     
	            convertView.setTag(holder);
			}
			else {
				holder=(Holder)convertView.getTag();
			}
				
			holder.tv_name.setText(projectData.get(position).get("Project_Name_Small").toString());
			
			System.out.println(projectData.get(position).get("Project_Name_Small").toString());
			return convertView;
		}
	}
	
	/**
	 * Caches the single text view of a right-list row.
	 */
	class Holder{
		TextView tv_name;
	}
	
	private class mAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return prijectTypeDate.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.arealist_left, null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_item);
				holder.iv_line = (ImageView) convertView.findViewById(R.id.img_line);			
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Highlight is decided by comparing with left_selected_position on every bind, so
			// recycled views never keep a stale highlight.
			holder.tv_title.setText(prijectTypeDate.get(position).get("Project_Name").toString());
			
			if(position==left_selected_position){	
				holder.tv_title.setBackgroundColor(Color.WHITE);
				holder.iv_line.setVisibility(View.VISIBLE);
			}
			else{
				holder.tv_title.setBackgroundColor(Color.TRANSPARENT);
				holder.iv_line.setVisibility(View.GONE);
			}
			 
			return convertView;
		}

	}
	/**
	 * Caches the title and underline views of a left-list row.
	 */
	class ViewHolder {
		TextView tv_title;	
		ImageView iv_line;		
	}




}
