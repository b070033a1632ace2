/*
 * Lets the user pick a campus, then a building, then a room, and opens the electricity screen for
 * that room. Loading runs as a chain. The campus list arrives asynchronously, and the building and
 * room lists are fetched on background threads. Each step ends with a message to myHandler whose
 * string ("done1", "done", "done2") chooses the runnable that fills the next list. The Project_*
 * lists are read and written only on the main thread; the fetch threads build local lists and post
 * the replacement. The campus id and room URL captured when a fetch starts let a late result be
 * dropped if the selection has changed since.
 */
package com.bravara.main.dating.dianfeichongzhi;

import com.bravara.utils.Constants;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_address_dainfei extends Activity{
	private TextView tv_title;
	private ImageView iv_back;
	/**
	 * Snapshot of the building lists as one map per row, rebuilt by runnable1 and read by
	 * mAdapter; clearing Project_Name later does not shrink it.
	 */
	private List<Map<String, Object>> prijectTypeDate;
	/**
	 * Snapshot of the room lists, rebuilt by runnable2 and read by UpAdapter.
	 */
	private List<Map<String, Object>>projectData;
	ListView lv_left;
	ListView lv_right;
	private mAdapter mAdapter;
	private UpAdapter upAdapter;
	/**
	 * Index of the highlighted building row; reset to 0 on a campus change so the first building
	 * shows as selected.
	 */
	private int left_selected_position=0;
	private String url_RD;
	/**
	 * Room URL of the current building; it also tags each room fetch, which keeps its result only
	 * if this field still holds the same URL.
	 */
	private String url_dish;
	private  String url_basic="/sspwcf/SspService/projectlist/";
	private  String url_RD_basic="/sspwcf/SspService/getSspDept/";
	private String  project_no;
	private String project_no_small;
	private String  project_name;
	/**
	 * Building names and ids are parallel lists, always added and cleared together, so index i
	 * names the building whose id is at index i.
	 */
	private ArrayList<String> Project_Name =new ArrayList<String>();
	private  ArrayList<String> Project_Serial=new ArrayList<String>();
	/**
	 * Room names and ids, parallel in the same way as the building lists.
	 */
	private ArrayList<String> Project_Name_Small =new ArrayList<String>();
	private  ArrayList<String> Project_Serial_Small=new ArrayList<String>();
	private ArrayList<String> Dept_Name =new ArrayList<String>();
	TextView chaxun;
	String xiaoqv_xuanzhong;//所选的校区
	String louyu_name;//楼宇
	String Xiaoqv_xuanzhong_name;//所选校区的名字
	private String yuming;
	ArrayList<String> xiaoqvname=new ArrayList<String>();//校区名字
	ArrayList<String> xiaoqvid=new ArrayList<String>();//校区id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_dianfei);
		setupView();
		addlistener();
		// setupView has to run before this, because the runnables at the end of the load chain use
		// lv_left, lv_right and tv_title.
		getxiaoqv();
	}
	private void getxiaoqv()
	{
		AsyncHttpClient client=new AsyncHttpClient();
		String url_app="http://" + Constants.ADDRESS_ROOM_SERVER + ":8080/hydf/kdroom/getXiaoQu?xiaoqu=";
		// Cleared first so that calling this again does not append a second copy of every campus.
		xiaoqvid.clear();
		xiaoqvname.clear();
		client.get(url_app, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONObject json = new JSONObject(result);
					// Expects {"data":[{"xiaoqu":...,"xiaoqu_id":...}]}; a missing key throws, is
					// caught, and then no "done1" is sent, so nothing further loads.
					JSONArray data = json.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject json_data = data.getJSONObject(i);
						xiaoqvname.add(json_data.getString("xiaoqu"));
						xiaoqvid.add(json_data.getString("xiaoqu_id"));
					}
					Message msg = new Message();
					msg.obj = "done1";
					// "done1" makes myHandler post runnable, which selects the first campus.
					myHandler.sendMessage(msg);

		
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Nothing else happens on failure: no campus is selected and no buildings load.
				System.out.println("请求失败");
			}
		});

	
	}
	public void ProjectList_Big()
	{
		
		// GetJsonObject blocks on HTTP, so it runs on its own thread; with no network neither the
		// fetch nor the message happens.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(isOpenNetwork())
				{
					GetJsonObject();
					Message msg=new Message();
					msg.obj="done";
					// GetJsonObject posted its list update before this message was queued, and
					// both go through the same handler in order, so runnable1 sees the new
					// buildings.
					myHandler.sendMessage(msg);

				}
			}
		}).start();
		
	}

	private List<Map<String, Object>> CongFuWuQiDuQu()
	{
		List<Map<String, Object>> listItem=new ArrayList<Map<String,Object>>();
			// Copies the parallel lists into one map per building under the keys read by mAdapter;
			// empty lists give an empty result.
			for(int i=0;i<Project_Name.size();i++)
			{
				Map<String, Object> map =new HashMap<String, Object>();		
				map.put("Project_Name", Project_Name.get(i));
				map.put("Project_Serial",Project_Serial.get(i));
				listItem.add(map);
			}
	     	return listItem;
	}
	public void ProjectList_Small()
	{
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(isOpenNetwork())
				{
					GetJsonObjectDish();
					Message msg=new Message();
					msg.obj="done2";
					// "done2" makes runnable2 rebuild the room list from whatever
					// Project_Name_Small holds by then.
					myHandler.sendMessage(msg);

				}
			
			}
		}).start();
		
	}
		
	/**
	 * Room URL of the chosen building (project_no) in the chosen campus (xiaoqv_xuanzhong).
	 */
	private String roomUrl()
	{
		return "http://" + Constants.ADDRESS_ROOM_SERVER + ":8080/hydf/kdroom/getRoom?room=&loudongid="+project_no+"&xiaoquid="+xiaoqv_xuanzhong;
	}

	private List<Map<String, Object>> CongFuWuQiDuQuDish()
	{
		List<Map<String, Object>> listItem=new ArrayList<Map<String,Object>>();
			// Same copy for rooms, under the keys UpAdapter reads.
			for(int i=0;i<Project_Name_Small.size();i++)
			{
				Map<String, Object> map =new HashMap<String, Object>();		
				map.put("Project_Serial_Small", Project_Serial_Small.get(i));
				map.put("Project_Name_Small", Project_Name_Small.get(i));
				listItem.add(map);
			}
	     	return listItem;
	}
	/**
	 * Created as an activity field, so it is tied to the main thread's looper, and every runnable
	 * posted to it runs there.
	 */
	private Handler myHandler=new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Each message only posts its runnable, which queues it behind any list update already
			// posted.
			if(msg.obj.equals("done"))
			{
				myHandler.post(runnable1);
			}
			if(msg.obj.equals("done1"))
			{
				myHandler.post(runnable);
			
			}
			if(msg.obj.equals("done2"))
			{
				myHandler.post(runnable2);
			}
		}
	};
	/**
	 * Builds the building list, then selects building 0 by default and loads its rooms. With no
	 * buildings, project_no is cleared and the room list is shown empty.
	 */
	Runnable runnable1 = new Runnable() {
         @Override
          public void run() {
        	prijectTypeDate = CongFuWuQiDuQu();
			 mAdapter= new mAdapter();
			 lv_left.setAdapter(mAdapter);
		     lv_left.setDividerHeight(0);
		     // The list can be empty here if the campus has no buildings, or if a campus change
		     // cleared it and the fetch failed or was dropped.
		     if(Project_Serial.size()>0)
				{
					project_no=Project_Serial.get(0).toString();
					louyu_name=Project_Name.get(0).toString();
				}
		     else
				{
					project_no=null;
					louyu_name=null;
					// Runs directly because this is already the main thread; the room lists were
					// cleared by the campus change, so the right list shows empty.
					runnable2.run();
					return;
				}
		     // url_dish is set here for building 0, and again when another building is clicked.
		     url_dish=roomUrl();
			    ProjectList_Small();
          }
	};
	Runnable runnable =new Runnable() {
			@Override
			public void run() {
				// With no campuses nothing is selected and the title keeps its default text.
				if(xiaoqvname.size()>0)
				{
					tv_title.setText(xiaoqvname.get(0));
					// Campus 0 becomes the default selection, and its id is what GetJsonObject
					// requests buildings for.
					xiaoqv_xuanzhong=xiaoqvid.get(0);
					Xiaoqv_xuanzhong_name=xiaoqvname.get(0);
					ProjectList_Big();
				}
		}
	};
	Runnable runnable2 =new Runnable()
	{
		@Override
		public void run() {
			projectData=CongFuWuQiDuQuDish();
			upAdapter = new UpAdapter();
            // A new adapter is set on each rebuild, so the list always shows the snapshot just
            // taken.
            lv_right.setAdapter(upAdapter);
		   
		}
	};
	private void setupView()
	{
		lv_left=(ListView) findViewById(R.id.woyao_baoxiu_arealist_left);
		lv_right=(ListView) findViewById(R.id.woyao_baoxiu_arealist_right);
		tv_title=(TextView) findViewById(R.id.woyao_baoxiu_arealist_title);
		iv_back=(ImageView) findViewById(R.id.woyao_baoxiu_arealist_back);
		chaxun=(TextView) findViewById(R.id.chaxun);
		// Placeholder title until runnable sets the first campus name.
		tv_title.setText("服务项目");
	}
	private void addlistener()
	{
		chaxun.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Activity_address_dainfei.this,Activity_chaxun.class);
				startActivity(intent);
			}
		});
		tv_title.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Activity_address_dainfei.this);
				// Names are copied when the title is tapped; before the campus list loads, the
				// dialog has no items.
				final String[] cities = new String[xiaoqvname.size()];
				for(int i=0;i<xiaoqvname.size();i++)
				{
					cities[i]=xiaoqvname.get(i);
				}
				builder.setItems(cities, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// "which" indexes the parallel campus lists, so the id matches the name
						// shown.
						xiaoqv_xuanzhong=xiaoqvid.get(which);
						Xiaoqv_xuanzhong_name=cities[which];
						tv_title.setText(cities[which]);
						// The buildings and rooms of the campus just chosen replace the old ones.
						Project_Name.clear();
						Project_Serial.clear();
						Project_Name_Small.clear();
						Project_Serial_Small.clear();
						left_selected_position=0;
						// Nulling url_dish makes a room fetch still running for the old campus
						// fail its URL check and drop its result.
						url_dish=null;
						// GetJsonObject reads xiaoqv_xuanzhong, which was set above, so it fetches
						// buildings for the new campus.
						ProjectList_Big();
		           }
		        });
		        builder.show();
			}
		});
		iv_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		lv_left.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter shows the prijectTypeDate snapshot, which can have more rows than
				// Project_Serial after a campus change cleared it; such taps are ignored.
				if(position>=Project_Serial.size())
				{
					return;
				}
				left_selected_position = position;
		        // Restyles the rows on screen straight away; mAdapter.getView applies the same
		        // styling from left_selected_position when rows are redrawn.
		        for (int i = 0; i < lv_left.getChildCount(); i++) {
		                    if (i == position) {
		                        TextView tv_title =(TextView) view.findViewById(R.id.tv_item);
		                        ImageView iv_line = (ImageView) view.findViewById(R.id.img_line);
		                        iv_line.setVisibility(View.VISIBLE);
		                        tv_title.setBackgroundColor(Color.WHITE);
		                    } else {
		                        
		                    	TextView tv_title=(TextView) lv_left.getChildAt(i).findViewById(R.id.tv_item);
		                    	ImageView iv_line = (ImageView) lv_left.getChildAt(i).findViewById(R.id.img_line);
		                        tv_title.setBackgroundColor(Color.TRANSPARENT);
		                        iv_line.setVisibility(View.GONE);
		                    }
		         }
		       String Dept_name_small=Project_Serial.get(position);
		       project_no=Project_Serial.get(position).toString();
		       louyu_name=Project_Name.get(position).toString();
		       // Old rooms are cleared before the reload, so none of them is picked while it runs.
		       Project_Name_Small.clear();
		       Project_Serial_Small.clear();
		       // Setting a new url_dish also makes any earlier room fetch drop its result when it
		       // returns.
		       url_dish=roomUrl();
		       ProjectList_Small();
			}
		});
		lv_right.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//项目id：project_no_small
				if(position>=Project_Name_Small.size())
				{
					return;
				}
				// Rows past Project_Name_Small come from an older projectData snapshot, because
				// the lists were cleared when the building changed, so they were rejected above.
				String project_small=Project_Name_Small.get(position).toString();
				
				project_no_small=Project_Serial_Small.get(position).toString();
				// Passes the ids and names of the selected campus, building and room to
				// MainActivity_dianfei.
				Intent intent=new Intent(Activity_address_dainfei.this,MainActivity_dianfei.class);
				intent.putExtra("xiaoqvid",xiaoqv_xuanzhong);
				intent.putExtra("xiaoqvname",Xiaoqv_xuanzhong_name);
				intent.putExtra("louyuid", project_no);
				intent.putExtra("louyuname", louyu_name);	
				intent.putExtra("shusheid", project_no_small);	
				intent.putExtra("shushename", project_small);
				startActivity(intent);
			}
		});
			
	}
	
	private class mAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// prijectTypeDate is assigned in runnable1 before this adapter is set, so it exists
			// whenever this is called.
			return prijectTypeDate.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder =null;
            if (convertView ==null){
                // Inflates only when there is no recycled view to reuse; a reused view carries its
                // holder in its tag.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.arealist_left,null);
                holder =new ViewHolder();
                holder.tv_title =(TextView) convertView.findViewById(R.id.tv_item);
                holder.iv_line =(ImageView) convertView.findViewById(R.id.img_line);
                convertView.setTag(holder);
            } else{
                      holder =(ViewHolder) convertView.getTag();
            }
                    // "#" in a building name is shown as "号", so "3#" displays as "3号".
                    holder.tv_title.setText(prijectTypeDate.get(position).get("Project_Name").toString().replace("#","号"));
					 // Highlighting is reapplied on every bind, so a recycled row does not keep
					 // the look of the row it showed before.
					 if (position == left_selected_position) {
				                holder.tv_title.setBackgroundColor(Color.WHITE);
				                holder.iv_line.setVisibility(View.VISIBLE);
				            } else {
				                holder.tv_title.setBackgroundColor(Color.TRANSPARENT);
				                holder.iv_line.setVisibility(View.GONE);
				            }
				        return convertView;
					}

	} 
	class ViewHolder{
			
			TextView tv_title;
			ImageView iv_line;
	}
	
	private class UpAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// projectData is assigned in runnable2 just before this adapter is set.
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
			Holder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.listview2_item, null);
				holder = new Holder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.list_contect1);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Same "#" to "号" replacement as the building list.
			holder.tv_name.setText(projectData.get(position).get("Project_Name_Small").toString().replace("#","号"));
			System.out.println(projectData.get(position).get("Project_Name_Small").toString());
			return convertView;
		}

		


	} 
	class Holder {
		TextView tv_name;
	}
	
	/**
	 * Blocking call, must run off the main thread. It replaces Project_Name and Project_Serial on
	 * the handler's thread, unless the campus changed meanwhile.
	 */
	private void GetJsonObject()
	{
		// The campus id is captured at the start so the main thread can compare it when the result
		// arrives.
		final String xiaoqu=xiaoqv_xuanzhong;
		String url="http://" + Constants.ADDRESS_ROOM_SERVER + ":8080/hydf/kdroom/getLouDong?loudong=&xiaoquid="+xiaoqu;
		HttpClient client = new DefaultHttpClient();
		StringBuilder builder =new StringBuilder();
		HttpGet httpRequest = new HttpGet(url);
		try {
			HttpResponse httpResponse = client.execute(httpRequest);
			// The whole body is read line by line and joined without newlines before parsing.
			BufferedReader reader =new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
			String line =reader.readLine();
			while(line != null)
			{		
				builder.append(line);
				line = reader.readLine();
			}		
			Log.i("json_str", builder.toString());
			JSONObject json =new JSONObject(builder.toString());
			// Expects a data array of loudong and loudong_id; on a network or parse error the
			// exception is caught, the lists stay as they were, and ProjectList_Big still sends
			// "done".
			JSONArray array =json.getJSONArray("data");
			// Results go into local lists because this runs off the main thread; the shared lists
			// are only touched in the posted runnable.
			final ArrayList<String> names=new ArrayList<String>();
			final ArrayList<String> serials=new ArrayList<String>();
			for(int i=0;i<array.length();i++)
			{
				JSONObject s=array.getJSONObject(i);
				names.add(s.getString("loudong"));
				serials.add(s.getString("loudong_id"));
				// Prints the item just added.
				System.out.println(names.get(i));
			}         
			myHandler.post(new Runnable() {
				@Override
				public void run() {
					// If another campus was picked while the request ran, this result is dropped.
					if(xiaoqu.equals(xiaoqv_xuanzhong))
					{
						Project_Name.clear();
						Project_Serial.clear();
						Project_Name.addAll(names);
						Project_Serial.addAll(serials);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Room fetch from url_dish. It replaces the small lists on the handler's thread, unless
	 * url_dish changed meanwhile.
	 */
	private void GetJsonObjectDish()
	{
		HttpClient client = new DefaultHttpClient();
		StringBuilder builder =new StringBuilder();
		// The URL is captured so the posted runnable can tell whether the building has changed
		// since the request was sent.
		final String url=url_dish;
		HttpGet httpRequest = new HttpGet(url);
		try {
			HttpResponse httpResponse = client.execute(httpRequest);
			BufferedReader reader =new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
			String line =reader.readLine();
			while(line != null)
			{		
				builder.append(line);
				line = reader.readLine();
			}		
			Log.i("json_str", builder.toString());
			JSONObject json =new JSONObject(builder.toString());
			JSONArray array =json.getJSONArray("data");
			final ArrayList<String> names=new ArrayList<String>();
			final ArrayList<String> serials=new ArrayList<String>();
			for(int i=0;i<array.length();i++)
			{
				JSONObject s=array.getJSONObject(i);
				// Rooms are read from the keys room and room_id of each data entry.
				names.add(s.getString("room"));
				serials.add(s.getString("room_id"));
				System.out.println(names.get(i));
			}
			myHandler.post(new Runnable() {
				@Override
				public void run() {
					// For example, tapping building B while A's rooms load sets url_dish to B's
					// URL, so A's result fails this check.
					if(url.equals(url_dish))
					{
						Project_Name_Small.clear();
						Project_Serial_Small.clear();
						Project_Name_Small.addAll(names);
						Project_Serial_Small.addAll(serials);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private boolean isOpenNetwork() {
		// Returns true only when there is an active network that reports itself available; with no
		// active network it returns false.
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}

		return false;
	}

	
}
