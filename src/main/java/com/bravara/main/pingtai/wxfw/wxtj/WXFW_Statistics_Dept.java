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
import android.widget.Toast;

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

/**
 * Activity that lists per-department statistics, for the current month or year, fetched as a JSON
 * array from the server. The radio group switches period by changing url and fetching again.
 */
public class WXFW_Statistics_Dept extends Activity implements RadioGroup.OnCheckedChangeListener{
	private List<Map<String,Object>> bxData; 
	private BaoXiuAdapter baoXiuAdapter; 
	// The rows of the load that finished last, built on its worker thread.
	private volatile List<Map<String,Object>> rows;
	private ListView bxListView;
	private ImageView iv_back;//返回按钮
	RadioGroup mGroup;//控制本月，本年切换
	private String yuming;
	private String url_basic="/rspwcf/RspService/tjdwgzl/year/0";
	private String url;
	/**
	 * These parallel lists are filled together, one entry per JSON object, so index i in each list
	 * refers to the same record. CongFuWuQiDuQu reads only the records that all of them hold.
	 */
	private ArrayList<String> AcceptDept = new ArrayList<String>();
	private ArrayList<String> AcceptDeptName = new ArrayList<String>();
	private ArrayList<String> gzl = new ArrayList<String>();
	private ArrayList<String> wxf = new ArrayList<String>();
	private ArrayList<String> ycsl = new ArrayList<String>();
	private ArrayList<String> ycwxf = new ArrayList<String>();
	private ArrayList<String> wcwxf = new ArrayList<String>();
	private ArrayList<String> wcsl = new ArrayList<String>();
	
	/**
	 * Runs on the main thread because it is created there; the worker thread can only touch the
	 * ListView by going through this handler.
	 */
	private Handler myHandler = new Handler() {  
	     public void handleMessage(Message msg) {   
	          // msg.obj is always a String here; a message with a null obj would throw.
	          if(msg.obj.equals("done1")){       //服务器读取完成
	        	  myHandler.post(runnable1);
	          }
	       }
	       
	  };
	  
		protected void onCreate(Bundle savedInstanceState) {
			//不要标题栏
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.pingtai_wxfw_statistics_dept);
			
			yuming = "http://stats.example";
			url=yuming+url_basic;
			
			setupView(); //控件初始化
			addlistener();//添加监听事件
			// The first load uses url_basic, which is the yearly endpoint.
			tjdwgzl(); //统计
		}
		
		private void setupView(){
			mGroup = (RadioGroup) findViewById(R.id.xuanze);
			mGroup.setOnCheckedChangeListener(this);
			iv_back=(ImageView) findViewById(R.id.pingtai_wxfw_statistics_dept_back);
			bxListView = (ListView) findViewById(R.id.pingtai_wxfw_statistics_dept_listview);	
		}
		
		private void addlistener(){
			iv_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}});
		}	
		
		//数据统计
		private void tjdwgzl(){
			// The loading dialog is dismissed in runnable1, or at once when there is no network.
			Loading.getdialog(this);
			new Thread(new Runnable() {  
		        public void run() {
		        	if(isOpenNetwork()){  //网络访问
		        		// Runs off the main thread; network calls on the main thread are rejected
		        		// by Android. One load at a time fills the lists and reads its rows from
		        		// them, so a period chosen while another loads shows only its own rows.
		        		synchronized (WXFW_Statistics_Dept.this) {
		        			GetJsonObject(); //访问服务器
		        			rows = CongFuWuQiDuQu();//读取服务器登记信息
		        		}
			            //完成后发送消息给主线程
			        	Message msg = new Message();  
			        	msg.obj = "done1";   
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
		    	// Takes the rows of the latest load and a new adapter, so bxData always points at
		    	// the list from the latest fetch.
		    	bxData =rows;
		    	baoXiuAdapter = new BaoXiuAdapter();
				bxListView.setAdapter(baoXiuAdapter);//添加控件
				Loading.dismiss();		
		    }
		 };
		 
		 
		//将服务器数据整理为列表
		private List<Map<String,Object>>  CongFuWuQiDuQu(){
			List<Map<String,Object>> listItem = new ArrayList<Map<String,Object>>();
			// wcsl is filled last for each record, so it is never longer than the other lists,
			// even when parsing stops partway through.
			for(int i = 0;i < wcsl.size();i++){ 
				HashMap<String,Object> map  = new HashMap<String,Object>();
				map.put("AcceptDept",  AcceptDept.get(i));
				map.put("gzl", gzl.get(i));
				map.put("AcceptDeptName", AcceptDeptName.get(i));
				map.put("wxf", wxf.get(i));
				map.put("ycsl", ycsl .get(i));
				map.put("ycwxf", ycwxf.get(i));
				map.put("wcwxf", wcwxf.get(i));
				map.put("wcsl", wcsl.get(i));
				listItem.add(map);
			}
			return listItem;
		}
		
		
		 //访问服务器（连接、获取json格式数据、解析）
	    private void GetJsonObject() {
	    	HttpClient client = new DefaultHttpClient();	
			StringBuilder builder = new StringBuilder();
			HttpGet myget = new HttpGet(url);

			try {
				// Cleared before the request, so a failed request or bad response shows no rows
				// rather than the previous period's, and a toast tells of the failure.
				gzl.clear();
				AcceptDeptName.clear();
				AcceptDept.clear();
				wxf.clear();
				ycsl.clear();
				ycwxf.clear();
				wcwxf.clear();
				wcsl.clear();
				HttpResponse response = client.execute(myget);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity()
								.getContent()));
				
				// readLine drops line breaks, which makes no difference to JSON parsing.
				for (String s = reader.readLine(); s != null; s = reader
						.readLine()) {
					builder.append(s);
				}
				
				Log.i("json_str", builder.toString());
				
				JSONArray jsonArray = new JSONArray(builder.toString());
				
				// A missing key partway through the loop leaves the lists with unequal lengths.
				
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// getString throws JSONException if the key is absent, and converts numeric
					// values to their string form.
					gzl.add(jsonObject.getString("gzl"));
					AcceptDeptName.add(jsonObject.getString("AcceptDeptName"));
					AcceptDept.add(jsonObject.getString("AcceptDept"));
					wxf.add(jsonObject.getString("wxf"));
					ycsl.add(jsonObject.getString("ycsl"));
					ycwxf.add(jsonObject.getString("ycwxf"));
					wcwxf.add(jsonObject.getString("wcwxf"));
					wcsl.add(jsonObject.getString("wcsl"));
					System.out.println(AcceptDept.get(i));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				myHandler.post(new Runnable() {
					public void run() {
						Toast.makeText(WXFW_Statistics_Dept.this, "加载失败", Toast.LENGTH_SHORT).show();
					}
				});
			}	

		}
	 
		
		//判断网络情况
		private boolean isOpenNetwork() {   //用来判断手机是否连网
		    ConnectivityManager connManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		    // A null NetworkInfo means no active network.
		    if(connManager.getActiveNetworkInfo() != null) {
		        return connManager.getActiveNetworkInfo().isAvailable();
		    }
		    return false;
		}
		
		
		
		private class BaoXiuAdapter extends BaseAdapter {  //设置适配器
		    @Override
		    public int getCount() {  
		        // bxData is set before the adapter is created, so it is never null here.
		        return bxData.size();  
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
		    	ViewHolder holder;
		        // 获得组件，实际上只是个容器的引用
	              if (convertView == null) {// 如果还不存在,则加载组件  
		             convertView = LayoutInflater.from(parent.getContext()).inflate(  
		            		R.layout.pingtai_wxfw_statistics_dept_item, null);
		             
		             // The background is chosen only when a view is first inflated, so a recycled
		             // row keeps the colour of the position it was created for.
		             if(position%2==0){
		            	 convertView.setBackgroundResource(R.color.gray_bg);//设置偶数表项背景颜色
		             }else{
		            	 convertView.setBackgroundResource(R.color.transparent);
		             }
		             
		             holder = new ViewHolder();
		
				     holder.tv_deptName = (TextView)convertView.findViewById(R.id.pingtai_wxfw_statistics_dept_item_deptName);
				     holder.tv_gzl = (TextView) convertView.findViewById(R.id.pingtai_wxfw_statistics_dept_item_gzl);
				     holder.tv_wxf = (TextView) convertView.findViewById(R.id.pingtai_wxfw_statistics_dept_item_wxf);
				     holder.tv_ycsl = (TextView) convertView.findViewById(R.id.pingtai_wxfw_statistics_dept_item_ycsl);
				     holder.tv_ycwxf = (TextView) convertView.findViewById(R.id.pingtai_wxfw_statistics_dept_item_ycwcf);
				     holder.tv_wcsl = (TextView) convertView.findViewById(R.id.pingtai_wxfw_statistics_dept_item_wcsl);
				     holder.tv_wcwxf = (TextView) convertView.findViewById(R.id.pingtai_wxfw_statistics_dept_item_wcwxf);
				     holder.tv_mx = (TextView) convertView.findViewById(R.id.pingtai_wxfw_statistics_dept_item_mx);
				     
		             convertView.setTag(holder);  //绑定ViewHolder对象  
	              }
	              else{
	            	  holder = (ViewHolder) convertView.getTag();
	              }  
	              
	              // 设置组件内容，从集合里添加数据
			        holder.tv_wxf.setText(bxData.get(position).get("wxf").toString());  
			        holder.tv_gzl.setText(bxData.get(position).get("gzl").toString());  
			        holder.tv_deptName.setText(bxData.get(position).get("AcceptDeptName").toString());  
				    holder.tv_ycsl .setText(bxData.get(position).get("ycsl").toString());  
				    holder.tv_ycwxf.setText(bxData.get(position).get("ycwxf").toString()); 
				    holder.tv_wcsl.setText(bxData.get(position).get("wcsl").toString());
				    holder.tv_wcwxf.setText(bxData.get(position).get("wcwxf").toString());
			        
			        return convertView;
		    }
		    
		}
		
		class ViewHolder {
			// 用于存储组件，减少findViewById的调用
			TextView tv_deptName, tv_gzl, tv_wxf,tv_ycsl,tv_ycwxf,tv_wcsl,tv_wcwxf,tv_mx; // 文本控件  
		}
		
		

		
		
		//切换本月、本年显示的数据
		@Override
		public void onCheckedChanged(RadioGroup arg0, int arg1) {
			switch (arg1) {
			case R.id.benyue:
				//每次重新访问服务器时，都将列表数据清空
				if (bxData != null) {
				    // Clears the list the adapter is showing so old figures vanish while the new
				    // period loads.
				    bxData.clear();
				    baoXiuAdapter.notifyDataSetChanged(); // 更新列表
				}
				 // Must be set before tjdwgzl, because the worker thread reads url when it runs.
				 url=yuming+"/rspwcf/RspService/tjdwgzl/month/0";; //访问服务器
				 tjdwgzl();
				break;
			case R.id.bennian:
				if (bxData != null) {
					bxData.clear();
				    baoXiuAdapter.notifyDataSetChanged(); // 更新列表
				}
				 url=yuming+"/rspwcf/RspService/tjdwgzl/year/0";; //访问服务器
				 tjdwgzl();   //执行读取数据操作
				break;
			default:
				break;
			}
		}

}
