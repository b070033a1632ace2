/*
 * Shows per-area statistics fetched as JSON, with a radio group that switches between the month
 * and year periods. tjjzwwx runs GetJsonObject on a worker thread, which clears and refills eight
 * parallel string lists, and then messages myHandler. On the main thread, runnable1 zips the lists
 * into row maps in bxData and sets a fresh BaoXiuAdapter. Changing the radio selection empties the
 * shown rows, points url at the other period and reloads. The lists are written on the worker
 * thread and read on the main thread only after the message is sent.
 */
package com.bravara.main.pingtai.wxfw.wxtj;

import android.app.Activity;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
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

public class WXFW_Statistics_Area extends Activity implements OnCheckedChangeListener{
	private ImageView iv_back;
	private ListView bxListView;
	private BaoXiuAdapter baoXiuAdapter;
	/**
	 * Row maps built from the lists; onCheckedChanged clears this directly to blank the list
	 * during a reload, without touching the source lists.
	 */
	private List<Map<String, Object>> bxData;
	private String yuming;
	/**
	 * Already a full path with the year period; onCheckedChanged builds its month and year paths
	 * from yuming and its own literals, not from this field.
	 */
	private String url_basic="/rspwcf/RspService/tjjzwwx/year/0";
	private String url;
	/**
	 * Eight parallel lists; index i in each comes from the same JSON element, and each list is
	 * named after the JSON key it is filled from.
	 */
	private ArrayList<String> Area_Serial = new ArrayList<>();
	private ArrayList<String> Area_Name = new ArrayList<>();
	private ArrayList<String> gzl = new ArrayList<>();
    private ArrayList<String> wxf = new ArrayList<>();
	private ArrayList<String> ycsl = new ArrayList<>();
    private ArrayList<String> ycwxf = new ArrayList<>();
	private ArrayList<String> wcwxf = new ArrayList<>();
	private ArrayList<String> wcsl = new ArrayList<>();
	RadioGroup mGroup;
	/**
	 * Created along with the activity on the main thread, so it handles messages there; msg.obj
	 * must be non-null because equals is called on it, and runnable1 is posted to run in a later
	 * main-thread turn.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.obj.equals("done1")) {
				myHandler.post(runnable1);
			}
		}
	};
	Runnable runnable1 = new Runnable() {

		@Override
		public void run() {

			// A new adapter is installed each time, so the ListView reflects what the lists hold
			// after the last fetch, including an empty result after a failure.
			bxData = CongFuWuQiDuQu();
			baoXiuAdapter = new BaoXiuAdapter();
			bxListView.setAdapter(baoXiuAdapter);
			Loading.dismiss();
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pingtai_wxfw_statistics_area);
        yuming = "http://service.example";
    	url=yuming+url_basic;
        setupView();
        addlistener();
        tjjzwwx();

    }

    private void setupView(){
    	// The listener is attached before the first load, so a radio change can fire before bxData
    	// and baoXiuAdapter exist; onCheckedChanged then skips emptying the shown rows.
    	mGroup=(RadioGroup) findViewById(R.id.xuanze);
    	mGroup.setOnCheckedChangeListener(this);
    	iv_back=(ImageView) findViewById(R.id.pingtai_wxfw_statistics_area_back);
    	bxListView=(ListView) findViewById(R.id.pingtai_wxfw_statistics_area_listview);
    }
    
    private void addlistener(){
    	iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
    
    /**
     * Loads on a background thread and reports back through myHandler. With no network only the
     * loading dialog is dismissed.
     */
    private void tjjzwwx(){
		// Each call opens the loading dialog, and both branches of the thread end with
		// Loading.dismiss on the main thread, either through runnable1 or through the posted
		// runnable.
		Loading.getdialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(isOpenNetwork()){
					GetJsonObject();
		        	Message msg = new Message();
		        	msg.obj = "done1";
		        	myHandler.sendMessage(msg);
					} else {
						myHandler.post(new Runnable() {
							@Override
							public void run() {
								Loading.dismiss();
							}
						});
					}
			}
		}).start();
    }
    
    private List<Map<String, Object>> CongFuWuQiDuQu() {
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		// Loops by Area_Serial's size and reads the same index from the other seven lists; because
		// GetJsonObject clears all eight before refilling and again on failure, they end each
		// fetch with equal lengths.
		for (int i = 0; i < Area_Serial.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("Area_Serial", Area_Serial.get(i));
			map.put("gzl", gzl.get(i));
			map.put("Area_Name", Area_Name.get(i));
			map.put("wxf", wxf.get(i));
			map.put("ycsl", ycsl.get(i));
			map.put("ycwxf", ycwxf.get(i));
			map.put("wcwxf", wcwxf.get(i));
			map.put("wcsl", wcsl.get(i));
			listItem.add(map);
		}
		return listItem;
	}
    
    private class BaoXiuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			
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
		ViewHolder holder ;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				convertView = inflater.inflate(R.layout.pingtai_wxfw_statistics_dept_item, null);
				// The stripe is picked when a row is inflated: even positions get gray_bg and odd
				// ones transparent, so row 0 is gray and row 1 is plain.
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
				holder.tv_mx = (TextView) convertView.findViewById(R.id.pingtai_wxfw_statistics_dept_item_mx);
				convertView.setTag(holder);
			}else{
				
				holder = (ViewHolder) convertView.getTag();
			}
			// The deptName view shows Area_Name, and each other view shows the value of the key
			// with the matching name; Area_Serial only sets the row count.
			holder.tv_wxf.setText(bxData.get(position).get("wxf").toString());
			holder.tv_gzl.setText(bxData.get(position).get("gzl").toString());
			holder.tv_deptName.setText(bxData.get(position).get("Area_Name").toString());
			holder.tv_ycsl.setText(bxData.get(position).get("ycsl").toString());
			holder.tv_ycwxf.setText(bxData.get(position).get("ycwxf").toString());
			holder.tv_wcsl.setText(bxData.get(position).get("wcsl").toString());
			holder.tv_wcwxf.setText(bxData.get(position).get("wcwxf").toString());
			
			return convertView;
		}

	}

	class ViewHolder {
		TextView tv_deptName, tv_gzl,tv_wxf,tv_ycsl,tv_ycwxf,tv_wcwxf,tv_wcsl,tv_mx;
	}
	
	
	private void GetJsonObject() {
		HttpClient httpClient = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response = httpClient.execute(httpGet);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			// Lines are joined without separators, which JSON tolerates because newlines are only
			// whitespace between tokens.
			for (String s = reader.readLine(); s != null; s = reader.readLine()) {
				builder.append(s);
			}
			Log.i("json_str", builder.toString());
			JSONArray jsonArray = new JSONArray(builder.toString());
			// Clearing happens after the response parses as a JSON array, and again in the catch
			// if anything fails, so no stale rows are rebuilt.
			clearLists();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// A missing key throws and stops the loop; the catch then empties all the lists.
				gzl.add(jsonObject.getString("gzl"));	
				Area_Name.add(jsonObject.getString("Area_Name"));
				Area_Serial.add(jsonObject.getString("Area_Serial"));
				wxf.add(jsonObject.getString("wxf"));
				ycsl.add(jsonObject.getString("ycsl"));
				ycwxf.add(jsonObject.getString("ycwxf"));
				wcwxf.add(jsonObject.getString("wcwxf"));
				wcsl.add(jsonObject.getString("wcsl"));
				System.out.println(Area_Serial.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
			clearLists();
		}
	}

	// 清空各统计列表
	private void clearLists() {
		// Empties every list that GetJsonObject fills; a list added there must also be cleared
		// here, or the row builder could see lists of unequal length.
		gzl.clear();
		Area_Name.clear();
		Area_Serial.clear();
		wxf.clear();
		ycsl.clear();
		ycwxf.clear();
		wcwxf.clear();
		wcsl.clear();
	}
	
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// A null active network means none is connected, so this returns false and tjjzwwx only
		// dismisses the dialog.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Clearing bxData and notifying empties the list at once, while the lists behind it stay
		// until the next fetch clears them; any checked id other than these two changes nothing.
		switch (checkedId) {
		case R.id.benyue:
			if (bxData != null && baoXiuAdapter != null) {
				bxData.clear();
				baoXiuAdapter.notifyDataSetChanged();
			}
			// Switches to the month path; the year case below restores the same path that
			// url_basic holds.
			url=yuming+"/rspwcf/RspService/tjjzwwx/month/0";
			tjjzwwx();
			break;
		case R.id.bennian:
			if (bxData != null && baoXiuAdapter != null) {
				bxData.clear();
				baoXiuAdapter.notifyDataSetChanged();
			}
			url=yuming+"/rspwcf/RspService/tjjzwwx/year/0";
			tjjzwwx();
			break;
		}
		
	}
	
}
