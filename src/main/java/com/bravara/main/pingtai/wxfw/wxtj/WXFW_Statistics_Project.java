/*
 * Shows per-project statistics fetched as a JSON array from a web service, for the current year or
 * the current month as chosen with a radio group. onCreate builds the year URL and calls tjwxxm,
 * which shows a loading dialog and, on a worker thread, checks connectivity and runs
 * GetJsonObject. That method refills eight parallel string lists, one entry per JSON object. A
 * "done1" message then reaches myHandler, which posts runnable1 to turn the lists into row maps in
 * bxData and attach a new BaoXiuAdapter. Switching the radio button replaces url and repeats the
 * same fetch.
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

public class WXFW_Statistics_Project extends Activity implements RadioGroup.OnCheckedChangeListener {
	
	private String yuming;
	/**
	 * Path appended to yuming. The year variant is the default, and onCheckedChanged swaps in a
	 * month path of the same shape.
	 */
	private String url_basic="/rspwcf/RspService/tjwxxm/year/0";
	/**
	 * Full request address, read by GetJsonObject on the worker thread. It must be set before
	 * tjwxxm starts a fetch.
	 */
	private String url;
	 RadioGroup mGroup;
	private ListView bxListView;
	private BaoXiuAdapter baoXiuAdapter;
	private List<Map<String, Object>> bxData;
	private TextView statistics_title ;
	/**
	 * Parallel lists: index i in each holds one field of the i-th JSON object. GetJsonObject
	 * writes them and CongFuWuQiDuQu reads them by index, so all eight must keep equal lengths.
	 */
	private ArrayList<String> Project_Serial=new ArrayList<String>();
	private ArrayList<String> Project_Name=new ArrayList<String>();
	private ArrayList<String> gzl = new ArrayList<String>();
	private ArrayList<String> wxf = new ArrayList<String>();
	private ArrayList<String> ycsl = new ArrayList<String>();
	private ArrayList<String> ycwxf = new ArrayList<String>();
	private ArrayList<String> wcwxf = new ArrayList<String>();
	private ArrayList<String> wcsl = new ArrayList<String>();
	private ImageView iv_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.pingtai_wxfw_statistics_dept);
		yuming="http://service.example";
		url=yuming+url_basic;
		setupView();
		addlistener();
		// Runs after setupView so that the list view exists when runnable1 attaches the adapter.
		tjwxxm();
	}
	
	private void setupView() {
		mGroup= (RadioGroup)findViewById(R.id.xuanze);
		mGroup.setOnCheckedChangeListener(this);
		iv_back=(ImageView)findViewById(R.id.pingtai_wxfw_statistics_dept_back);
		statistics_title=(TextView)findViewById(R.id.statistics_title);
		bxListView=(ListView)findViewById(R.id.pingtai_wxfw_statistics_dept_listview);
		statistics_title.setText("维修项目统计");
	}
	private void addlistener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

	/**
	 * 统计
	 */
	private void tjwxxm(){
		// The loading dialog is dismissed in runnable1 after the fetch returns, or at once when
		// no network is available.
		Loading.getdialog(this);
		// Network I/O may not run on the main thread, so the request and the JSON parse run here,
		// and the result goes back through myHandler.
		new Thread(
				new Runnable(){
					@Override
					public void run() {
						if(isOpenNetwork()){
							GetJsonObject();
							Message msg = new Message();
							msg.obj="done1";
							myHandler.sendMessage(msg);
						}else{
							// With no network, the lists and the adapter are left as they were and
							// only the dialog is dismissed, on the handler's thread.
							myHandler.post(new Runnable(){
								@Override
								public void run() {
									Loading.dismiss();
								}
							});
						}
						
					}
				}).start();
		
	}
	
/**
 * Turns the parallel lists into one map per row, keyed by the names that getView reads. The row
 * count follows Project_Serial: with two parsed objects, i runs over 0 and 1 and two maps come
 * back. With none, an empty list comes back and the list view shows no rows.
 */
private List<Map<String, Object>> CongFuWuQiDuQu() {
		
		
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < Project_Serial.size(); i++) {			
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Project_Serial", Project_Serial.get(i));
			map.put("gzl", gzl.get(i));
			map.put("Project_Name", Project_Name.get(i));
			map.put("wxf", wxf.get(i));
			map.put("ycsl", ycsl.get(i));
			map.put("ycwxf", ycwxf.get(i));
			map.put("wcwxf", wcwxf.get(i));
			map.put("wcsl", wcsl.get(i));	
			listItem.add(map);
		}
		return listItem;
	}
	
	
	/**
	 * Blocking GET of url that replaces the contents of the eight lists with the parsed array. Any
	 * failure in the request, the read or the parse is caught and printed, so the caller can tell
	 * the outcome only from the list sizes.
	 */
	private void GetJsonObject() {
		HttpClient client = new DefaultHttpClient();
		
		StringBuilder builder = new StringBuilder();
		HttpGet get = new HttpGet(url);
		
		try {
			gzl.clear();
			Project_Name.clear();	
			Project_Serial.clear();
			wxf.clear();
			ycsl.clear();
			ycwxf.clear();
			wcwxf.clear();
			wcsl.clear();
			HttpResponse response = client.execute(get);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
                                response.getEntity().getContent()));			
			// Lines are joined without separators. This suffices for JSON, where line breaks
			// outside strings are only whitespace.
			for (String s = reader.readLine(); s != null; s = reader.readLine()) {
				builder.append(s);
			}
			Log.i("json_str",builder.toString());
			// The lists are cleared before the fetch. An unparsable response throws here,
			// leaves the lists empty, and the done message is still sent.
			JSONArray jsonArray=new JSONArray(builder.toString());
			for(int i=0;i<jsonArray.length();i++)
			{
				JSONObject jsonObject = jsonArray.getJSONObject(i);				
				// getString throws if a key is missing, which ends the loop at that object.
				// All values are read before any list is added to.
				String v_gzl = jsonObject.getString("gzl");
				String v_name = jsonObject.getString("Project_Name");
				String v_serial = jsonObject.getString("Project_Serial");
				String v_wxf = jsonObject.getString("wxf");
				String v_ycsl = jsonObject.getString("ycsl");
				String v_ycwxf = jsonObject.getString("ycwxf");
				String v_wcwxf = jsonObject.getString("wcwxf");
				String v_wcsl = jsonObject.getString("wcsl");
				gzl.add(v_gzl);	
				Project_Name.add(v_name);
				Project_Serial.add(v_serial);
				wxf.add(v_wxf);
				ycsl.add(v_ycsl);
				ycwxf.add(v_ycwxf);	
				wcwxf.add(v_wcwxf);
				wcsl.add(v_wcsl);
				// i matches the index just added because the lists were cleared first and grow by
				// one per object.
				System.out.println(Project_Serial.get(i));						
			}
		}catch (Exception e) {e.printStackTrace();}		
	}
	/**
	 * True only when an active network exists and reports itself available. With no active network
	 * it returns false.
	 */
	private boolean isOpenNetwork() {// 检测网络是否可用
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}
	/**
	 * Built with the no-argument constructor, so it delivers on the thread that created the
	 * activity, the main thread. runnable1 therefore runs where views may be changed.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only the "done1" message from tjwxxm is handled. post queues runnable1 behind any
			// work already pending on the same thread.
			if (msg.obj.equals("done1")) {
				//查询报修数据
				myHandler.post(runnable1);
			}
		}
	};
	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {			
			// A new list and a new adapter are built on each fetch, so bxData always refers to the
			// rows the current adapter shows.
			bxData = CongFuWuQiDuQu();
			baoXiuAdapter = new BaoXiuAdapter();
			bxListView.setAdapter(baoXiuAdapter);
			Loading.dismiss();
		}
	};
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each choice first empties the visible list, then points url at the month or year path
		// and fetches again.
		switch (checkedId) {
		case R.id.benyue:
			// bxData is null until the first fetch completes. baoXiuAdapter is set in the same
			// step, so checking bxData covers both.
			if (bxData != null) {
				bxData.clear();
				baoXiuAdapter.notifyDataSetChanged();
			}
			url=yuming+"/rspwcf/RspService/tjwxxm/month/0";
			tjwxxm();
			break;
		case R.id.bennian:
			if (bxData != null) {
				bxData.clear();
				baoXiuAdapter.notifyDataSetChanged();
			}
			url=yuming+"/rspwcf/RspService/tjwxxm/year/0";
			tjwxxm();
			break;
		default:
			break;
		}
	}
		
	
		/**
		 * Reads rows straight from bxData by position and holds no copy. Clearing bxData and
		 * calling notifyDataSetChanged therefore empties the list.
		 */
		private class BaoXiuAdapter extends BaseAdapter {

			@Override
			public int getCount() {
				return bxData.size();
			}

			@Override
			public Object getItem(int position) {
				// The item is the position itself. getView reads row data from bxData.
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					convertView = LayoutInflater.from(parent.getContext()).inflate(
							R.layout.pingtai_wxfw_statistics_dept_item, null);
					// The stripe colour is chosen only when a row view is first inflated. A
					// recycled view keeps the colour of the position it was first made for.
					if (position % 2 == 0) {
						convertView.setBackgroundResource(R.color.gray_bg);
					} else {
						convertView.setBackgroundResource(R.color.transparent);
					}
					holder = new ViewHolder();
					holder.tv_deptName = (TextView) convertView.findViewById(R.id.pingtai_wxfw_statistics_dept_item_deptName);
					holder.tv_gzl = (TextView) convertView.findViewById(R.id.pingtai_wxfw_statistics_dept_item_gzl);
					holder.tv_wxf = (TextView) convertView.findViewById(R.id.pingtai_wxfw_statistics_dept_item_wxf);
					holder.tv_ycsl = (TextView) convertView.findViewById(R.id.pingtai_wxfw_statistics_dept_item_ycsl);
					holder.tv_ycwxf = (TextView) convertView.findViewById(R.id.pingtai_wxfw_statistics_dept_item_ycwcf);
					holder.tv_wcsl = (TextView) convertView.findViewById(R.id.pingtai_wxfw_statistics_dept_item_wcsl);
					holder.tv_wcwxf = (TextView) convertView.findViewById(R.id.pingtai_wxfw_statistics_dept_item_wcwxf);	
					holder.tv_mx= (TextView) convertView.findViewById(R.id.pingtai_wxfw_statistics_dept_item_mx);	
					
					
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// CongFuWuQiDuQu fills all seven keys shown here for every row. Project_Serial is
				// stored in the map but not displayed.
				holder.tv_wxf.setText(bxData.get(position).get("wxf").toString());
				holder.tv_gzl.setText(bxData.get(position).get("gzl").toString());
				holder.tv_deptName.setText((bxData.get(position).get("Project_Name").toString()));
				holder.tv_ycsl.setText(bxData.get(position).get("ycsl").toString());
				holder.tv_ycwxf.setText(bxData.get(position).get("ycwxf").toString());		
				holder.tv_wcsl.setText(bxData.get(position).get("wcsl").toString());
				holder.tv_wcwxf.setText(bxData.get(position).get("wcwxf").toString());	
			
				return convertView;
			}
		}

		class ViewHolder {
			TextView tv_deptName, tv_gzl, tv_wxf, tv_ycsl, tv_ycwxf, tv_wcsl, tv_wcwxf, tv_mx;
		}

	
}
