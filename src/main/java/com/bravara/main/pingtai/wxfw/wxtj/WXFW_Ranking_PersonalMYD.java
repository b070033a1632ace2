/*
 * Shows a ranking of per-worker scores fetched as JSON from a web service, for either the year or
 * the month period. Ranking starts a worker thread that fills four parallel string lists through
 * GetJsonObject and then sends a message to myHandler. The handler posts runnable1 on the main
 * thread, which zips the lists into row maps in bxData and installs a new BaoXiuAdapter. The
 * period buttons reset url and clear the lists before each reload, since GetJsonObject only
 * appends. The lists are written on the worker thread and read on the main thread only after that
 * message is sent.
 */
package com.bravara.main.pingtai.wxfw.wxtj;

import android.app.Activity;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public class WXFW_Ranking_PersonalMYD extends Activity {
	private ImageView iv_back;
	private ListView bxListView;
	private TextView tv_year, tv_month,tv_title;
	private LinearLayout ll_titele1,ll_titele2,ll_titele3;
	private BaoXiuAdapter baoXiuAdapter;
	/**
	 * Row maps rebuilt by CongFuWuQiDuQu on each load; the adapter reads it by position, so it
	 * must be assigned before the adapter is set.
	 */
	private List<Map<String, Object>> bxData;
	private String yuming;
	private String url_basic="/rspwcf/RspService/grmydtj/";
	
	private String url;
	/**
	 * These four parallel lists share one index per JSON element: AcceptDeptName gets WorkerName,
	 * gzl gets gzl, Answertime gets SumEScore and AcceptTime gets EScore.
	 */
	private ArrayList<String> AcceptDeptName = new ArrayList<>();
	private ArrayList<String> gzl = new ArrayList<>();
	private ArrayList<String> Answertime = new ArrayList<>();
	private ArrayList<String> AcceptTime = new ArrayList<>();
	/**
	 * Created along with the activity on the main thread, so it handles messages there; msg.obj
	 * must be non-null because equals is called on it, and runnable1 is posted to this same
	 * handler to run in a later main-thread turn.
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

			// Each run replaces bxData and the adapter outright, so the list shows exactly what
			// the four lists hold at that moment.
			bxData = CongFuWuQiDuQu();
			baoXiuAdapter = new BaoXiuAdapter();
			bxListView.setAdapter(baoXiuAdapter);
			bxListView.setDividerHeight(0);
			Loading.dismiss();
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pingtai_wxfw_ranking_dept);
        yuming = "http://service.example";
    	// The first load uses the year period, with the path ending in year/0; the month button
    	// swaps this for month/0.
    	url=yuming+url_basic+"year/0";
        setupView();
        addlistener();
        Ranking();

    }

    private void setupView(){
    	iv_back=(ImageView) findViewById(R.id.pingtai_wxfw_ranking_dept_back);
    	bxListView=(ListView) findViewById(R.id.pingtai_wxfw_ranking_dept_listview);
    	tv_year=(TextView) findViewById(R.id.pingtai_wxfw_ranking_dept_year);
    	tv_month=(TextView) findViewById(R.id.pingtai_wxfw_ranking_dept_month);
    	tv_title=(TextView) findViewById(R.id.pingtai_wxfw_ranking_dept_title);
    	ll_titele1=(LinearLayout) findViewById(R.id.pingtai_wxfw_ranking_dept_title1);
    	ll_titele2=(LinearLayout) findViewById(R.id.pingtai_wxfw_ranking_dept_title2);
    	ll_titele3=(LinearLayout) findViewById(R.id.pingtai_wxfw_ranking_dept_title3);

		// The layout is the department-ranking one; of its three header rows, only the third is
		// shown for this screen.
		tv_title.setText("个人满意度排名");
    	ll_titele1.setVisibility(View.GONE);
    	ll_titele2.setVisibility(View.GONE);
    	ll_titele3.setVisibility(View.VISIBLE);
    }
    
    private void addlistener(){
    	iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	tv_month.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_month.setBackgroundResource(R.drawable.btn_pm);
				tv_year.setBackgroundColor(Color.TRANSPARENT);
				// Clearing before Ranking matters because GetJsonObject only appends; without it,
				// the month rows would follow the old year rows.
				AcceptDeptName.clear();
				AcceptTime.clear();
				Answertime.clear();
				gzl.clear();
		    	url=yuming+url_basic+"month/0";
		        Ranking();
			}
		});
    	tv_year.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_year.setBackgroundResource(R.drawable.btn_pm);
				tv_month.setBackgroundColor(Color.TRANSPARENT);
				AcceptDeptName.clear();
				AcceptTime.clear();
				Answertime.clear();
				gzl.clear();
		    	url=yuming+url_basic+"year/0";
		        Ranking();
			}
		});
    }
    
    /**
     * Shows the loading dialog, then fetches off the main thread. With no network nothing is
     * fetched, and the message still closes the dialog and shows the emptied lists.
     */
    private void Ranking(){
		Loading.getdialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(isOpenNetwork()){
					GetJsonObject();
				}
		        	// 将获取到的数据放入 bxData等待显示
		        	Message msg = new Message();
		        	msg.obj = "done1";
		        	myHandler.sendMessage(msg);
			}
		}).start();
    }
    
    private List<Map<String, Object>> CongFuWuQiDuQu() {
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		// Iterates by AcceptDeptName's size and reads the same index from the other three lists,
		// so it relies on them being at least as long; with empty lists it returns an empty list
		// and no rows show.
		for (int i = 0; i < AcceptDeptName.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("gzl", gzl.get(i));
			map.put("AcceptDeptName", AcceptDeptName.get(i));
			map.put("AcceptTime", AcceptTime.get(i));
			map.put("Answertime", Answertime.get(i));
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
			// Inflates only when there is no view to reuse, and caches the four TextViews in a
			// ViewHolder tag so reused rows skip the findViewById calls.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				convertView = inflater.inflate(R.layout.pingtai_wxfw_ranking_dept_item, null);
				holder = new ViewHolder();
				
				holder.tv_deptName = (TextView) convertView.findViewById(R.id.pingtai_wxfw_ranking_dept_item_deptName);
				holder.tv_gzl = (TextView) convertView.findViewById(R.id.pingtai_wxfw_ranking_dept_item_gzl);
				holder.tv_wxf = (TextView) convertView.findViewById(R.id.pingtai_wxfw_ranking_dept_item_wxf);
				holder.tv_ycsl = (TextView) convertView.findViewById(R.id.pingtai_wxfw_ranking_dept_item_ycsl);
				
				convertView.setTag(holder);
			}else{
				
				holder = (ViewHolder) convertView.getTag();
			}
			// The wxf view shows Answertime (SumEScore), gzl shows gzl, the deptName view shows
			// the worker name, and ycsl shows AcceptTime (EScore).
			holder.tv_wxf.setText(bxData.get(position).get("Answertime").toString());
			holder.tv_gzl.setText(bxData.get(position).get("gzl").toString());
			holder.tv_deptName.setText(bxData.get(position).get("AcceptDeptName").toString());
			holder.tv_ycsl.setText(bxData.get(position).get("AcceptTime").toString());
			return convertView;
		}

	}

	class ViewHolder {
		TextView tv_deptName, tv_gzl, tv_wxf, tv_ycsl;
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
			// Expects a top-level array; a non-array body, or an element lacking one of the four
			// keys, throws into the catch, which only prints the trace, so entries added before
			// the failure remain.
			JSONArray jsonArray = new JSONArray(builder.toString());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				gzl.add(jsonObject.getString("gzl"));
					
				AcceptDeptName.add(jsonObject.getString("WorkerName"));
				AcceptTime.add(jsonObject.getString("EScore"));
				Answertime.add(jsonObject.getString("SumEScore"));
				
				System.out.println(AcceptDeptName.get(i));

			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, so it is checked before
		// isAvailable is called.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}
	
}
