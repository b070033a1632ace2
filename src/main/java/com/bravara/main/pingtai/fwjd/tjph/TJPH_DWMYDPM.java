/*
 * Shows a ranked list of units, each with a count, fetched over HTTP for one of four periods
 * (year, month, week, today) that the user picks with tabs. onCreate binds the views, points url
 * at the year period, wires the listeners and calls Ranking. Ranking opens a loading dialog and
 * fetches and parses on a worker thread into bxData. It then hands back through myHandler to
 * runnable1 on the main thread, which shows the list or the empty view and closes the dialog. Each
 * tab click restyles the tabs, empties the current rows and resets url before calling Ranking
 * again.
 */
package com.bravara.main.pingtai.fwjd.tjph;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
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

public class TJPH_DWMYDPM extends Activity{
	
	private String yuming ;
	/**
	 * A period segment is appended to yuming plus this path to form url, e.g. the week tab sets
	 * url to yuming + url_basic + "week".
	 */
	private String url_basic = "/sspwcf/SspService/dwmydpm/";
	/**
	 * Read by GetJsonObject on the worker thread, so it must be set before each Ranking call.
	 */
	private String url;
	private ImageView iv_back;
	private TextView tv_year,tv_month,tv_week,tv_today,tv_title;
	private TextView pingtai_fwjd_tjph_com_hfcs,pingtai_fwjd_tjph_com_hfsj;
	// The text colour the layout gives an unselected tab.
	private ColorStateList tabColor;
	private LinearLayout none_data;
	/**
	 * Rows parsed from the response; each map is read for the keys "AcceptDeptName" and "sl". Null
	 * until the first parse succeeds.
	 */
	private List<Map<String, String>> bxData;
	private ListView bxListView; 
	private BaoXiuAdapter baoXiuAdapter;
	
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, since Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_fwjd_tjph_common);
		
		yuming = "http://campus.example";
		
		setupView();
		// The first load uses the year period, before any tab is clicked.
		url = yuming + url_basic + "year";
		addlistener();
		Ranking();
		
	}
	private void setupView() {
		iv_back = (ImageView) findViewById(R.id.pingtai_fwjd_tjph_com_back);
		bxListView = (ListView) findViewById(R.id.pingtai_fwjd_tjph_com_listview);
		none_data = (LinearLayout) findViewById(R.id.none_data);
		tv_title = (TextView) findViewById(R.id.pingtai_fwjd_tjph_com_title);
		tv_year = (TextView) findViewById(R.id.pingtai_fwjd_tjph_com_year);
		tv_month = (TextView) findViewById(R.id.pingtai_fwjd_tjph_com_month);
		tv_week = (TextView) findViewById(R.id.pingtai_fwjd_tjph_com_week);
		tv_today = (TextView) findViewById(R.id.pingtai_fwjd_tjph_com_today);
		// Captured before any click recolours the tabs, so unselected tabs can be restored to the
		// layout's colour.
		tabColor = tv_month.getTextColors();
		pingtai_fwjd_tjph_com_hfcs = (TextView) findViewById(R.id.pingtai_fwjd_tjph_com_hfcs);
		pingtai_fwjd_tjph_com_hfsj = (TextView) findViewById(R.id.pingtai_fwjd_tjph_com_hfsj);
		// The count column header is hidden here, matching the hidden count cell in each row.
		pingtai_fwjd_tjph_com_hfcs.setVisibility(View.GONE);
		tv_title.setText("单位满意度排名");
		pingtai_fwjd_tjph_com_hfsj.setText("获赞次数");
	}
	private void addlistener() {
		
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Each tab listener gives its own tab the "1" drawable and white text and the others the
		// "0" drawables and tabColor, then empties the list and reloads for that period.
		tv_today.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_year.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_year.setTextColor(tabColor);
				tv_month.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_month.setTextColor(tabColor);
				tv_week.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_week.setTextColor(tabColor);
				tv_today.setBackgroundResource(R.drawable.shape_bg_shaixuan_right1);
				tv_today.setTextColor(Color.WHITE);
				// Clearing in place and notifying the adapter empties the visible list at once,
				// since the adapter reads bxData directly; with no earlier data there is nothing
				// to clear.
				if (bxData != null) {
					bxData.clear();
					if (baoXiuAdapter != null) {
						baoXiuAdapter.notifyDataSetChanged();
					}
				}
				url = yuming + url_basic + "today";
				Ranking();
			}
		});
		tv_week.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_year.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_year.setTextColor(tabColor);
				tv_month.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_month.setTextColor(tabColor);
				tv_week.setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
				tv_week.setTextColor(Color.WHITE);
				tv_today.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_today.setTextColor(tabColor);
				if (bxData != null) {
					bxData.clear();
					if (baoXiuAdapter != null) {
						baoXiuAdapter.notifyDataSetChanged();
					}
				}
				url = yuming + url_basic + "week";
				Ranking();
			}
		});
		tv_month.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_year.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_year.setTextColor(tabColor);
				tv_month.setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
				tv_month.setTextColor(Color.WHITE);
				tv_week.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_week.setTextColor(tabColor);
				tv_today.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_today.setTextColor(tabColor);
				if (bxData != null) {
					bxData.clear();
					if (baoXiuAdapter != null) {
						baoXiuAdapter.notifyDataSetChanged();
					}
				}
				url = yuming + url_basic + "month";
				Ranking();
			}
		});
		tv_year.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_year.setBackgroundResource(R.drawable.shape_bg_shaixuan_left1);
				tv_year.setTextColor(Color.WHITE);
				tv_month.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_month.setTextColor(tabColor);
				tv_week.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_week.setTextColor(tabColor);
				tv_today.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_today.setTextColor(tabColor);
				if (bxData != null) {
					bxData.clear();
					if (baoXiuAdapter != null) {
						baoXiuAdapter.notifyDataSetChanged();
					}
				}
				url = yuming + url_basic + "year";
				Ranking();
			}
		});
		
	}
	private void Ranking() {
		Loading.getdialog(this);
		// The request blocks, so it runs off the main thread, where Android does not allow network
		// calls.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// With no active network nothing is fetched, but runnable1 is still posted so the
				// loading dialog opened by Ranking() is closed.
				if(isOpenNetwork())
				{
					GetJsonObject();
					Message message = new Message();
					// "done1" is the only value handleMessage checks for.
					message.obj = "done1";
					myHandler.sendMessage(message);
				}
				else {
					myHandler.post(runnable1);
				}
			}
		}).start();
	}
	/**
	 * Runs a blocking GET on url, joins the body lines with no separators and parses the result
	 * into bxData. On any exception the trace is printed and bxData keeps its old value: null on
	 * first load, or the list emptied by a tab click, so runnable1 then shows the empty view.
	 */
	private void GetJsonObject() {
		HttpClient client = new DefaultHttpClient();
		StringBuilder builder = new StringBuilder();
		HttpGet myget = new HttpGet(url);
		try {
			HttpResponse response = client.execute(myget);
			BufferedReader reader = new BufferedReader(new InputStreamReader // 加快读取速度缓冲器
					(response.getEntity().getContent()));
			String  line = reader.readLine();
			while (line != null) {
					builder.append(line);
					line = reader.readLine();
			}
			Log.i("json_str", builder.toString());
			try {
				bxData = ParseUtil.parseJsonstrToList(builder.toString(), null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Created without a Looper, so it is bound to the thread that builds the activity, and
	 * handleMessage runs on the main thread where views may be touched.
	 */
	private Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			
			if (msg.obj.equals("done1")) {
				myHandler.post(runnable1);
			}
		}
	};
	
	/**
	 * With data present, a new adapter is built and set on each load. With null or empty data, the
	 * empty view replaces the list.
	 */
	Runnable runnable1 = new Runnable(){
		public void run() {
			if (bxData!=null&&bxData.size()>0) {
				bxListView.setVisibility(View.VISIBLE);
				none_data.setVisibility(View.GONE);
				baoXiuAdapter = new BaoXiuAdapter();
				bxListView.setAdapter(baoXiuAdapter);
				bxListView.setDividerHeight(0);
			}
			else {
				bxListView.setVisibility(View.GONE);
				none_data.setVisibility(View.VISIBLE);
			}
			// The dialog is closed once Ranking() posts back here.
			Loading.dismiss();
		}
	};

	/**
	 * A null active network info means no connection, so false is returned without touching it.
	 */
	private boolean isOpenNetwork() {  
	        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
	        if(connManager.getActiveNetworkInfo() != null) {  
	            return connManager.getActiveNetworkInfo().isAvailable();    
	        }   
	        return false;  
	} 
	
	private class BaoXiuAdapter extends BaseAdapter
	{
		public int getCount() {
			// Follows bxData's current size, so clearing the list and notifying shrinks the view
			// to zero rows.
			return bxData.size();
		}
		public Object getItem(int position) {
			// Returns the position itself, not the row map.
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row only when no recycled view is given; the holder in the tag saves
			// repeated findViewById calls on reused rows.
			if (convertView==null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pingtai_fwjd_tjph_common_item, null); 
				holder = new ViewHolder();
				holder.tjph_xh = (TextView) convertView.findViewById(R.id.tjph_xh);
				holder.tjph_fwdw = (TextView) convertView.findViewById(R.id.tjph_fwdw);
				holder.tjph_hfcs = (TextView) convertView.findViewById(R.id.tjph_hfcs);
				holder.tjph_hfsj = (TextView) convertView.findViewById(R.id.tjph_hfsj);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder)convertView.getTag();
			}
			// Ranks are 1-based and follow the server's row order, e.g. position 0 shows "1".
			holder.tjph_xh.setText(""+(position+1));
			holder.tjph_fwdw.setText(StringUtils.avoidNULL(bxData.get(position).get("AcceptDeptName").toString()));
			holder.tjph_hfcs.setVisibility(View.GONE);
			// The "sl" value fills the column headed by the text set in setupView.
			holder.tjph_hfsj.setText(StringUtils.avoidNULL(bxData.get(position).get("sl").toString()));
			return convertView;
		}
	}
	/**
	 * Caches the four text views of one row layout for reuse in getView.
	 */
	class ViewHolder {
		TextView tjph_xh;
		TextView tjph_fwdw;
		TextView tjph_hfcs;
		TextView tjph_hfsj;
	}
}
