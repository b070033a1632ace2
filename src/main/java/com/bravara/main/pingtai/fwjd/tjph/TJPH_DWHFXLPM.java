/*
 * Shows a ranked list fetched over HTTP for one of four periods: year, month, week or today.
 * onCreate binds the views, points url at the year list, wires the tab listeners and starts the
 * first fetch. Ranking shows a loading dialog and fills bxData through GetJsonObject on a worker
 * thread. It then messages myHandler, which runs runnable1 on the main thread to either attach a
 * fresh BaoXiuAdapter or show the empty-data view. The shared state is url, bxData and
 * baoXiuAdapter, and every tab click rewrites url before calling Ranking again.
 */
package com.bravara.main.pingtai.fwjd.tjph;

import android.app.Activity;
import android.content.Context;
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
import com.bravara.utils.ParseUtil;
import com.bravara.utils.StringUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class TJPH_DWHFXLPM extends Activity {
	private String yuming,url;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView installs the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_fwjd_tjph_common);
		// yuming is the host prefix, and each request url is yuming, then url_basic, then a period
		// word.
		yuming="http://campus-service.example";
		// setupView must run before addlistener, because the listeners are attached to the view
		// fields it assigns.
		setupView();
		// url_basic is assigned in its field declaration, so it is already set when onCreate runs
		// even though it is declared further down.
		url=yuming+url_basic+"year";
		addlistener();
		Ranking();
	}
	
	private ImageView iv_back;
	private ListView bxListView;
	private LinearLayout none_data;
	private TextView tv_year,tv_month,tv_week,tv_today;
	private void setupView(){
		iv_back = (ImageView) findViewById(R.id.pingtai_fwjd_tjph_com_back);
		bxListView = (ListView) findViewById(R.id.pingtai_fwjd_tjph_com_listview);
		none_data=(LinearLayout) findViewById(R.id.none_data);
		tv_year=(TextView) findViewById(R.id.pingtai_fwjd_tjph_com_year);
		tv_month=(TextView) findViewById(R.id.pingtai_fwjd_tjph_com_month);
		tv_week=(TextView) findViewById(R.id.pingtai_fwjd_tjph_com_week);
		tv_today=(TextView) findViewById(R.id.pingtai_fwjd_tjph_com_today);
	}
	
	/**
	 * Each of the four period tabs follows the same pattern. The chosen tab gets its "1" shape
	 * with white text, and the others get their "0" shape, left for year, center for month and
	 * week, right for today.
	 */
	private void addlistener(){
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_today.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_year.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_year.setTextColor(R.drawable.shape_bg_shaixuan_left0);
				tv_month.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_month.setTextColor(R.drawable.shape_bg_shaixuan_center0);
				tv_week.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_week.setTextColor(R.drawable.shape_bg_shaixuan_center0);
				tv_today.setBackgroundResource(R.drawable.shape_bg_shaixuan_right1);
				tv_today.setTextColor(Color.WHITE);
				// bxData stays null until the first fetch assigns it, and baoXiuAdapter stays null
				// until runnable1 has found rows. Clearing and notifying empties the visible list
				// while the new period loads.
				if(bxData!=null){
					bxData.clear();
				}
				if(baoXiuAdapter!=null){
					baoXiuAdapter.notifyDataSetChanged();
				}
				// Only the suffix changes between tabs. For example, the today tab ends the url
				// with "today" instead of "year".
				url=yuming+url_basic+"today";
				Ranking();
			}
		});
		
		tv_week.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_year.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_year.setTextColor(R.drawable.shape_bg_shaixuan_left0);
				tv_month.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_month.setTextColor(R.drawable.shape_bg_shaixuan_center0);
				tv_week.setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
				tv_week.setTextColor(Color.WHITE);
				tv_today.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_today.setTextColor(R.drawable.shape_bg_shaixuan_right0);
				if(bxData!=null){
					bxData.clear();
				}
				if(baoXiuAdapter!=null){
					baoXiuAdapter.notifyDataSetChanged();
				}
				url=yuming+url_basic+"week";
				Ranking();
			}
		});
		
		tv_month.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_year.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_year.setTextColor(R.drawable.shape_bg_shaixuan_left0);
				tv_month.setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
				tv_month.setTextColor(Color.WHITE);
				tv_week.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_week.setTextColor(R.drawable.shape_bg_shaixuan_center0);
				tv_today.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_today.setTextColor(R.drawable.shape_bg_shaixuan_right0);
				if(bxData!=null){
					bxData.clear();
				}
				if(baoXiuAdapter!=null){
					baoXiuAdapter.notifyDataSetChanged();
				}
				url=yuming+url_basic+"month";
				Ranking();
			}
		});
		
		tv_year.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_year.setBackgroundResource(R.drawable.shape_bg_shaixuan_left1);
				tv_year.setTextColor(Color.WHITE);
				tv_month.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_month.setTextColor(R.drawable.shape_bg_shaixuan_center0);
				tv_week.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_week.setTextColor(R.drawable.shape_bg_shaixuan_center0);
				tv_today.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_today.setTextColor(R.drawable.shape_bg_shaixuan_right0);
				if(bxData!=null){
					bxData.clear();
				}
				if(baoXiuAdapter!=null){
					baoXiuAdapter.notifyDataSetChanged();
				}
				url=yuming+url_basic+"year";
				Ranking();
			}
		});
	}
	
	/**
	 * The handler is created with the activity on the main thread, so handleMessage and the posted
	 * runnable1 run there. Only an obj of "done1" is acted on.
	 */
	private Handler myHandler = new Handler() {  
        @Override
        public void handleMessage(Message msg) {   
             switch (msg.obj.toString()) {   
	             case "done1":
	            	 // Posting to the same handler queues runnable1 to run next on the main
	            	 // thread.
	            	 myHandler.post(runnable1);
	            	 break;
             }   
        }
	};
	
	/**
	 * Shows the loading dialog, then fetches on a background thread when a network is available.
	 * The result is posted back either way.
	 */
	private void Ranking() {
		Loading.getdialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Without a network the fetch is skipped and bxData keeps whatever it held, which
				// is empty after a tab click.
				if(isOpenNetwork()){
					GetJsonObject();		
				}
				// The message is sent whether or not the fetch ran, so runnable1 always dismisses
				// the loading dialog.
				Message msg = new Message();
				msg.obj = "done1";
				myHandler.sendMessage(msg);
			}
		}).start();
	}
	
	private String url_basic="/sspwcf/SspService/dwxlpm/";
	/**
	 * Written on the worker thread by GetJsonObject and read on the main thread by runnable1 and
	 * the adapter. Each row map is read by the keys AcceptDeptName, ReplyCount and ReplyTime.
	 */
	private List<Map<String, String>> bxData;
	private BaoXiuAdapter baoXiuAdapter;
	
	/**
	 * A new adapter is built and attached only when rows exist. With null or zero rows, the list
	 * is hidden and none_data is shown instead.
	 */
	Runnable runnable1= new Runnable(){
		@Override
		public void run() {
			if(bxData!=null && bxData.size()>0){
				bxListView.setVisibility(View.VISIBLE);
				none_data.setVisibility(View.GONE);
				baoXiuAdapter = new BaoXiuAdapter();
				bxListView.setAdapter(baoXiuAdapter);
				bxListView.setDividerHeight(0);
			}else{
				bxListView.setVisibility(View.GONE);
				none_data.setVisibility(View.VISIBLE);
			}			
			Loading.dismiss();
		}
	};
	
	class ViewHolder {
		/** 序号 */
		TextView tjph_xh;
		/** 服务单位 */
		TextView tjph_fwdw;
		/** 回复次数 */
		TextView tjph_hfcs;
		/** 回复时间 */
		TextView tjph_hfsj;
	}
	
	/**
	 * Reads bxData live, so getCount follows whatever list the field holds at layout time.
	 */
	private class BaoXiuAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return bxData.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled row reuses the holder stored in its tag, which avoids repeated
			// findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.pingtai_fwjd_tjph_common_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tjph_xh = (TextView) convertView.findViewById(R.id.tjph_xh);
				viewHolder.tjph_fwdw = (TextView) convertView
						.findViewById(R.id.tjph_fwdw);
				viewHolder.tjph_hfcs = (TextView) convertView
						.findViewById(R.id.tjph_hfcs);
				viewHolder.tjph_hfsj = (TextView) convertView
						.findViewById(R.id.tjph_hfsj);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}	
			// The rank shown is 1-based, so position 0 displays "1".
			viewHolder.tjph_xh.setText(position+1+"");
			// The cell values come straight from the row map by key, after toString and
			// StringUtils.avoidNULL.
			viewHolder.tjph_fwdw
			.setText(StringUtils.avoidNULL(bxData
					.get(position).get("AcceptDeptName").toString()));	
			viewHolder.tjph_hfcs
			.setText(StringUtils.avoidNULL(bxData
					.get(position).get("ReplyCount").toString()));
			viewHolder.tjph_hfsj
			.setText(StringUtils.avoidNULL(bxData
					.get(position).get("ReplyTime").toString()));
			
			return convertView;
		}
	}
	
	/**
	 * Runs on the worker thread started by Ranking and blocks until the whole response body has
	 * been read.
	 */
	private void GetJsonObject() {
		HttpClient client = new DefaultHttpClient();
		StringBuilder builder=new StringBuilder();   
		HttpGet get = new HttpGet(url);
		HttpResponse response;
		try {
			response = client.execute(get);
			BufferedReader reader=new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			// The body is read line by line and joined without newlines before parsing.
			String s=reader.readLine();
			while(s!=null){
				builder.append(s);
				s=reader.readLine();
			}
			Log.i("json_str", builder.toString());
			try {
				// If parsing throws, the error is printed and bxData keeps its previous value. The
				// outer catch does the same for request and read failures.
				bxData = ParseUtil.parseJsonstrToList(builder.toString(), null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * getActiveNetworkInfo is null when no network is active, and in that case the method returns
	 * false.
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}
}
