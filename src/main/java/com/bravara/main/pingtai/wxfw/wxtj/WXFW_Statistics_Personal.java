/*
 * Loads per-worker workload statistics for this month or this year as a JSON array from a fixed
 * host and shows one row per worker in a list. Starting up or switching the radio group sets url
 * and calls tjdwgzl, whose worker thread fills the parallel field lists through GetJsonObject and
 * then messages myHandler. On the main thread, runnable1 turns those lists into row maps with
 * CongFuWuQiDuQu, gives them to a new BaoXiuAdapter and closes the loading dialog. The worker
 * thread writes url and the parallel lists, and the main thread reads them.
 */
package com.bravara.main.pingtai.wxfw.wxtj;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.utils.Loading;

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

public class WXFW_Statistics_Personal extends Activity implements RadioGroup.OnCheckedChangeListener{
	/**
	 * Rows shown by the adapter. It stays null until the first load reaches runnable1, which is
	 * why onCheckedChanged checks it before clearing.
	 */
	private List<Map<String,Object>> bxData; 
	private BaoXiuAdapter baoXiuAdapter; 
	private ListView bxListView;
	private ImageView iv_back;//返回按钮
	RadioGroup mGroup;//控制本月，本年切换
	private String yuming;
	/**
	 * The year path, so the first load shows the same figures as choosing the bennian button.
	 */
	private String url_basic="/rspwcf/RspService/tjgrgzl/year/0/0";
	/**
	 * Read by the worker thread when the request is built, so a change made before tjdwgzl is
	 * called affects that load.
	 */
	private String url;
	/**
	 * These parallel lists are filled together, one entry per JSON object, so index i in each list
	 * refers to the same worker record.
	 */
	private ArrayList<String> WorkerID = new ArrayList<String>();
	private ArrayList<String> AcceptDeptName = new ArrayList<String>();
	private ArrayList<String> WorkerName = new ArrayList<String>();
	private ArrayList<String> gzl = new ArrayList<String>();
	private ArrayList<String> wxf = new ArrayList<String>();
	private ArrayList<String> ycsl = new ArrayList<String>();
	private ArrayList<String> ycwxf = new ArrayList<String>();
	private ArrayList<String> wcwxf = new ArrayList<String>();
	private ArrayList<String> wcsl = new ArrayList<String>();
	
	/**
	 * Built while the Activity is constructed on the main thread, so handleMessage and every
	 * runnable posted here run on that thread and may touch views.
	 */
	private Handler myHandler = new Handler() {  
	     public void handleMessage(Message msg) {   
	          if(msg.obj.equals("done1")){       //服务器读取完成
	        	  myHandler.post(runnable1);
	          }
	       }
	       
	  };
	  
		protected void onCreate(Bundle savedInstanceState) {
			//不要标题栏
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);
			// Android requires requestWindowFeature to be called before content is added, so
			// setContentView must come after it.
			setContentView(R.layout.pingtai_wxfw_statistics_personal);
			yuming = "http://stats.example";
			url=yuming+url_basic;
			
			// setupView must run first because addlistener uses iv_back; the load starts only once
			// the list view is found.
			setupView(); //控件初始化
			addlistener();//添加监听事件
			tjdwgzl(); //数据统计
		}
		
		private void setupView(){
			mGroup = (RadioGroup) findViewById(R.id.xuanze);
			mGroup.setOnCheckedChangeListener(this);
			iv_back=(ImageView) findViewById(R.id.pingtai_wxfw_statistics_personal_back);
			bxListView = (ListView) findViewById(R.id.pingtai_wxfw_statistics_personal_listview);		
		}
		
		private void addlistener(){
			iv_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}});
		}	
		
		//网络访问,统计数据
		private void tjdwgzl(){
			// runnable1 dismisses this dialog, or the else branch at once when there is no network.
			Loading.getdialog(this);
			// The request runs off the main thread because Android rejects network calls made on
			// the main thread.
			new Thread(new Runnable() {  
		        public void run() {
		        	if(isOpenNetwork()){  //网络访问
		        		GetJsonObject(); //访问服务器
			            //完成后发送消息给主线程
			        	Message msg = new Message();  
			        	msg.obj = "done1";   
			            // Sent even when GetJsonObject caught an error, so the list then shows
			            // only the records parsed before the failure, or none.
			            myHandler.sendMessage(msg);
		        	}else{
		        		myHandler.post(new Runnable() {
		        			public void run() {
		        				Loading.dismiss();
		        			}
		        		});
		        	}
		        }  
		    }).start();
		}
		
		Runnable runnable1 = new Runnable() {
		    public void run() {
		    	// Builds a fresh list each time, so clearing bxData later leaves the parallel
		    	// lists untouched.
		    	bxData =CongFuWuQiDuQu();//读取服务器登记信息
		    	baoXiuAdapter = new BaoXiuAdapter();
				bxListView.setAdapter(baoXiuAdapter);//添加控件
				Loading.dismiss();		
		    }
		 };
		 
		 
		//将服务器数据整理为列表
		private List<Map<String,Object>>  CongFuWuQiDuQu(){
			List<Map<String,Object>> listItem = new ArrayList<Map<String,Object>>();
			// For example, with three objects where the second lacks "ycsl", WorkerName,
			// AcceptDeptName and wxf hold two entries but WorkerID holds one, so only the first
			// record becomes a row.
			for(int i = 0;i < WorkerID.size();i++){ 
  			HashMap<String,Object> map  = new HashMap<String,Object>();
  			// WorkerID is filled last for each record, so it is never longer than the other lists,
  			// even when parsing stops partway.
  			map.put("WorkerID",  WorkerID.get(i));
  			map.put("WorkerName", WorkerName.get(i));
  			map.put("AcceptDeptName", AcceptDeptName.get(i));
  			map.put("gzl", gzl.get(i));
  			map.put("ycsl", ycsl .get(i));
  			map.put("ycwxf", ycwxf.get(i));
  			map.put("wcwxf", wcwxf.get(i));
  			map.put("wcsl", wcsl.get(i));
  			map.put("wxf", wxf.get(i));
  			listItem.add(map);
			}
			return listItem;
		}
		
		
		 //获取服务器信息
	    private void GetJsonObject() {
			HttpClient client = new DefaultHttpClient();	
			StringBuilder builder = new StringBuilder();
			HttpGet myget = new HttpGet(url);

			try {
				// Cleared before the request, so a failed request or bad response shows no rows
				// rather than the previous period's.
				gzl.clear();
				AcceptDeptName.clear();
				WorkerName.clear();
				wxf.clear();
				ycsl.clear();
				ycwxf.clear();
				wcwxf.clear();
				wcsl.clear();
				WorkerID.clear();
				// Blocks this worker thread until the response headers arrive.
				HttpResponse response = client.execute(myget);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity()
								.getContent()));
				
				// readLine drops line breaks; joining the lines still gives valid JSON because
				// breaks may only fall between tokens.
				for (String s = reader.readLine(); s != null; s = reader
						.readLine()) {
					builder.append(s);
				}
				
				Log.i("json_str", builder.toString());
				
				// The body must be a top-level JSON array; an object or an empty body throws here
				// and is caught below, leaving the cleared lists empty.
				JSONArray jsonArray = new JSONArray(builder.toString());

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);//解析每个JSONObject
					// getString throws when a key is missing, which ends the loop; numeric values
					// are coerced to their string form.
					WorkerName.add(jsonObject.getString("WorkerName"));
					AcceptDeptName.add(jsonObject.getString("AcceptDeptName"));
					wxf.add(jsonObject.getString("wxf"));
					ycsl.add(jsonObject.getString("ycsl"));
					ycwxf.add(jsonObject.getString("ycwxf"));
					wcwxf.add(jsonObject.getString("wcwxf"));
					wcsl.add(jsonObject.getString("wcsl"));
					gzl.add(jsonObject.getString("gzl"));
					WorkerID.add(jsonObject.getString("WorkerID"));
					System.out.println(WorkerName.get(i));	
				}

			} catch (Exception e) {
				// Only logged: no message is shown, and the caller still sends "done1".
				e.printStackTrace();

			}	

		}
	 
		
		//判断网络情况
		private boolean isOpenNetwork() {   //用来判断手机是否连网
		    ConnectivityManager connManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		    // getActiveNetworkInfo returns null when no network is active, so that case counts as
		    // offline.
		    if(connManager.getActiveNetworkInfo() != null) {
		        return connManager.getActiveNetworkInfo().isAvailable();
		    }
		    return false;
		}
		
		
		
		private class BaoXiuAdapter extends BaseAdapter {  //设置适配器
		    @Override
		    public int getCount() {  
		        // Safe to read here because an adapter is only created after runnable1 has
		        // assigned bxData.
		        return bxData.size();  
		    }  
		  
		    @Override
		    public Object getItem(int position) {  
		        // Returns the position itself, not the row map; callers needing data must read
		        // bxData.
		        return position;  
		    }  
		  
		    @Override
		    public long getItemId(int position) {  
		        return position;  
		    }  
		  
		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {  
		    	ViewHolder holder;
		        // 获得组件，实际上只是个容器的引用
	              if (convertView == null) {// 如果还不存在,则加载组件  
		             convertView = LayoutInflater.from(parent.getContext()).inflate(  
		            		R.layout.pingtai_wxfw_statistics_personal_item, null);
		             
		             // Even positions get the gray background and odd ones a transparent one,
		             // decided when the view is first inflated.
		             if(position%2==0){
		            	 convertView.setBackgroundResource(R.color.gray_bg);//设置偶数表项背景颜色
		             }else{
		            	 convertView.setBackgroundResource(R.color.transparent);
		             }
		             
		             holder = new ViewHolder();
		
				     holder.tv_dwmc = (TextView)convertView.findViewById(R.id.pingtai_wxfw_statistics_personal_item_dwmc);
				     holder.tv_wxg = (TextView) convertView.findViewById(R.id.pingtai_wxfw_statistics_personal_item_wxg);
				     holder.tv_gzzl = (TextView) convertView.findViewById(R.id.pingtai_wxfw_statistics_personal_item_gzzl);
				     holder.tv_gsfze = (TextView) convertView.findViewById(R.id.pingtai_wxfw_statistics_personal_item_gsfze);
				     holder.tv_yc = (TextView) convertView.findViewById(R.id.pingtai_wxfw_statistics_personal_item_yc);
				     holder.tv_ycgsf = (TextView) convertView.findViewById(R.id.pingtai_wxfw_statistics_personal_item_ycgsf);
				     holder.tv_wc = (TextView) convertView.findViewById(R.id.pingtai_wxfw_statistics_personal_item_wc);
				     holder.tv_wcgsf = (TextView) convertView.findViewById(R.id.pingtai_wxfw_statistics_personal_item_wcgsf);
				     holder.tv_mx = (TextView) convertView.findViewById(R.id.pingtai_wxfw_statistics_personal_item_mx);
				     
		             convertView.setTag(holder);   
	              }  
	              else{
	            	  // A recycled view already holds its ViewHolder, so the child views are not
	            	  // looked up again.
	            	  holder = (ViewHolder) convertView.getTag();
	              } 
	              
	              //设置组件内容
			        
			        holder.tv_dwmc.setText(bxData.get(position).get("AcceptDeptName").toString());  
			        holder.tv_wxg.setText(bxData.get(position).get("WorkerName").toString());  
			        holder.tv_gzzl.setText(bxData.get(position).get("gzl").toString()); 
				    // The wxf value goes into tv_gsfze, and the following lines pair ycsl, ycwxf,
				    // wcsl and wcwxf with their item views.
				    holder.tv_gsfze.setText(bxData.get(position).get("wxf").toString());
				    holder.tv_yc.setText(bxData.get(position).get("ycsl").toString());
				    holder.tv_ycgsf.setText(bxData.get(position).get("ycwxf").toString());
				    holder.tv_wc.setText(bxData.get(position).get("wcsl").toString());
				    holder.tv_wcgsf.setText(bxData.get(position).get("wcwxf").toString());
			        
			        return convertView;
		    }
		    
		}
		
		class ViewHolder {
			// 用于存储组件，减少findViewById的调用
			TextView tv_dwmc,tv_wxg,tv_gzzl,tv_gsfze,tv_yc,tv_ycgsf, tv_wc,tv_wcgsf, tv_mx; // 文本控件  
		}
		
		
		
		//切换本月、本年显示的数据
		@Override
		public void onCheckedChanged(RadioGroup arg0, int arg1) {
			// arg1 is the id of the radio button now checked.
			switch (arg1) {
			case R.id.benyue:
				// Emptying the shown rows keeps the old period's figures off screen while the new
				// request runs.
				if (bxData != null) {
					bxData.clear();
				    baoXiuAdapter.notifyDataSetChanged(); // 更新列表
				}
				 // Month path; it is stored before tjdwgzl so the worker thread requests this
				 // period.
				 url=yuming+"/rspwcf/RspService/tjgrgzl/month/0/0";; //访问服务器
				 tjdwgzl();
				break;
			case R.id.bennian:
				if (bxData != null) {
					bxData.clear();
				    baoXiuAdapter.notifyDataSetChanged(); // 更新列表
				}
				 url=yuming+"/rspwcf/RspService/tjgrgzl/year/0/0";; //访问服务器
				 tjdwgzl();   //执行读取数据操作
				break;
			// Any other checked id leaves url and the list unchanged.
			default:
				break;
			}
		}

	
	
}
