/*
 * Shows the restaurants whose two counts (HM_DscCount, HM_YscCount) are not both zero, and opens a
 * serving screen for the one tapped. Each time the screen is created or resumed, it fetches a
 * service list and posts an update request to each entry's base URL, counting the replies. Once
 * every reply is in, whether it succeeded or failed, or the list is empty, it fetches the user's
 * restaurant data for today on a worker thread. The result then goes through myHandler as a "done"
 * message and then a "SetAdapter" message, so parsing into ctData and filtering into temp run on
 * the handler's thread before the adapter is built.
 */
package com.bravara.main.dating.dc;

import com.bravara.utils.Constants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.main.dating.dc.flippingloading.FlippingLoadingDialog;
import com.bravara.utils.HttpUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DC_Manage_ServingRestauntList extends Activity {
	private ListView listView;
	private String GET_CT_URL_URL;
	private String RESTAURANT_URL;
	private String UPDATE_SERVICE_URL;
	private String GET_SERVICE_URL;
	private ImageView btnBack;
	/**
	 * Every restaurant parsed from the last reply, with each JSON value stored as its toString
	 * text. It is cleared and refilled on each parse.
	 */
	private ArrayList<HashMap<String, Object>> ctData = new ArrayList<HashMap<String, Object>>();
	/**
	 * One map per service-list entry. Its size is the number of update replies that
	 * countServiceUpdate waits for.
	 */
	private ArrayList<HashMap<String, String>> mServiceData = new ArrayList<HashMap<String,String>>();
	private String result;
	/**
	 * The filtered rows that are shown. The adapter and the click handler both index this same
	 * list, so a row position always maps to the matching restaurant map.
	 */
	private ArrayList<HashMap<String, Object>> temp=new ArrayList<HashMap<String,Object>>();
	/**
	 * Counts the update replies received in the current round. getWillServeUrl resets it to 0
	 * before any update request is sent.
	 */
	private int update_service_num=0;//更新当前正在服务状态的餐厅数据
	private  FlippingLoadingDialog fld;// 加载动画
	private DisplayImageOptions options;// 加载图片的方法参数
	/**
	 * Created when the activity is constructed, so it is bound to the main looper, and the posted
	 * runnables may touch the views.
	 */
	private Handler myHandler = new Handler() {
		// 重写消息处理函数
		public void handleMessage(Message msg) {
			// The message object is compared as a string, so every sender must set msg.obj to
			// either "done" or "SetAdapter".
			if (msg.obj.equals("done")) {
				myHandler.post(parseDataRunnable);

			} else if (msg.obj.equals("SetAdapter")) {
				myHandler.post(setAdapterRunnable);

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dc_manage_servingreatauntlist);
		setupView();
		initData();
		addListener();

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching again on every resume refreshes the counts after the user returns from the
		// serving screen.
		getWillServeUrl();	
	}
	/**
	 * 关联控件
	 */
	private void setupView() {
		listView = (ListView) findViewById(R.id.dc_manage_servingreatauntlist_lv);
		btnBack = (ImageView) findViewById(R.id.dc_manage_servingreatauntlist_btnBack);
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		// 初始化网络图片管理选项
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.p3) // 在加载时显示的默认图片
				.showImageOnFail(R.drawable.p3) // 加载失败时显示的默认图片
				.showImageForEmptyUri(R.drawable.p3).cacheInMemory(true).cacheOnDisk(true)// 是否磁盘保存
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
		listView.setDividerHeight(15);// 设置listview间距
		getWillServeUrl();
	}

	/**
	 * 领域餐厅个人信息
	 */
	public void getRestaurantInfo() {
		SharedPreferences preferences = this.getSharedPreferences("passwordFile", 0);
		// If no id was ever saved under "id", the request path uses "hh" as the user segment.
		String userID = preferences.getString("id", "hh");

		// The current date, formatted as yyyy-MM-dd, fills both the start and the end segments, so
		// the query covers today only.
		GET_CT_URL_URL = "http://" + Constants.ADDRESS_ORDERING_SERVER + "/wcf/Ordering/Get_MyCanTingAll/" + userID + "/"
				+ getCurrentDate() + "/" + getCurrentDate();

		// The blocking HttpUtil.sendGet call runs off the main thread. Only the handler message
		// brings control back to the UI.
		new Thread(new Runnable() {
			public void run() {
				// With no active network nothing is sent, so the list keeps its previous contents.
				if (isOpenNetwork()) {
					result = HttpUtil.sendGet(GET_CT_URL_URL);
					Log.i("restaurantInfo", result);
					Message msg = new Message();
					msg.obj = "done";
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	// 为listview添加响应事件
	private void addListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes temp, the list the adapter was built from, not ctData.
				RESTAURANT_URL = temp.get(position).get("HM_Url").toString();
				Intent intent = new Intent(DC_Manage_ServingRestauntList.this, DC_Manage_Serving.class);
				intent.putExtra("RESTAURANT_URL", RESTAURANT_URL);
				intent.putExtra("ctID", temp.get(position).get("ID").toString());// 餐厅id
				intent.putExtra("ctName", temp.get(position).get("HM_Name").toString());// 餐厅名称传到订单界面
				startActivity(intent);
			}
		});
		// 点击返回按钮
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DC_Manage_ServingRestauntList.this.finish();
			}
		});
	}
	/**
	 * 判断网络是否打开状态
	 * 
	 * @return
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is connected, so this check prevents a
		// NullPointerException.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}

		return false;
	}
	/**
	 * 处理从网络请求到的餐厅数据
	 */
	Runnable parseDataRunnable = new Runnable() {
		public void run() {
			try {
				// If result is not a JSON array, the exception is only printed. The SetAdapter
				// message below is still sent and shows whatever ctData holds.
				JSONArray arry = new JSONArray(result); // 将字符串转换成json数组
				ctData.clear();
				for (int i = 0; i < arry.length(); i++) {
					JSONObject jsonObject = arry.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					Iterator<?> iter = jsonObject.keys();
					while (iter.hasNext()) {
						String key = (String) iter.next();
						String value = jsonObject.get(key).toString();
						map.put(key, value);
					}
					ctData.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			msg.obj = "SetAdapter";
			myHandler.sendMessage(msg);
		}
	};
	/**
	 * 将餐厅信息传到适配器进行显示
	 */
	Runnable setAdapterRunnable = new Runnable() {
		public void run() {
			temp.clear();
			for (int i = 0; i < ctData.size(); i++) {
				// The check compares the exact text "0.0". For example, "2.0" and "0.0" keeps the
				// row, while "0.0" and "0.0" drops it. A map that lacks either key throws here.
				if (!ctData.get(i).get("HM_DscCount").equals("0.0") || !ctData.get(i).get("HM_YscCount").equals("0.0") ) {
					temp.add(ctData.get(i));
				}
			}
			listView.setAdapter(new SlAdapter(DC_Manage_ServingRestauntList.this, temp));// 设置适配器，并传递数据
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果点击手机返回键

			finish();
		}
		// Returning false leaves every key event unconsumed. The back key has already called
		// finish first.
		return false;

	}
	private void getWillServeUrl(){
		GET_SERVICE_URL = "http://" + Constants.ADDRESS_ORDERING_SERVER + "/wcf/Ordering/GetHM_Service";
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(GET_SERVICE_URL, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				try {
					mServiceData.clear();
					update_service_num=0;
					for (int i = 0; i < response.length(); i++) {
						JSONObject jsonObject = response.getJSONObject(i);
						// This local map shadows the temp field, so building the service list
						// never touches the displayed rows.
						HashMap<String, String> temp = new HashMap<String, String>();
						Iterator<String> iterator = jsonObject.keys();//迭代器
						while (iterator.hasNext()) {
							String key = iterator.next();
							String value = jsonObject.get(key).toString();
							temp.put(key, value);
						}
						mServiceData.add(temp);
					}
					for (int i = 0; i < mServiceData.size(); i++) {
						// Each entry's HM_Url is used as the base of its own update request, and
						// all of the requests are sent at once.
						getWillServe(mServiceData.get(i).get("HM_Url"));	
					}
					// With no entries, no reply will ever call countServiceUpdate, so the
					// restaurant fetch has to be started here.
					if(mServiceData.size()==0){
						getRestaurantInfo();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	private void getWillServe(String URL){
		// The shared field is overwritten on each call. Each request has already received its own
		// URL when client.post runs.
		UPDATE_SERVICE_URL=URL+"/wcf/Ordering/UpdateHM_Service";
		AsyncHttpClient client=new AsyncHttpClient();
		client.post(UPDATE_SERVICE_URL, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// A reply that lacks "ok" is only logged. Both success and failure still count
				// toward completing the round.
				if(!(new String(arg2)).contains("ok")){
					Log.i("getWillServe", "arg0:"+arg0+"arg2"+new String(arg2));
				}
				countServiceUpdate();

			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Log.i("getWillServe", "arg0:"+arg0+"arg2"+(arg2 == null ? "" : new String(arg2)));
				countServiceUpdate();

			}
		});
	}
	private void countServiceUpdate(){
		update_service_num=update_service_num+1;
		// The restaurant fetch starts only once, when the count reaches the size exactly. For
		// example, with 3 entries it starts on the third reply.
		if(update_service_num==mServiceData.size()){
			getRestaurantInfo();
		}
	}
	/**
	 * 获得当前日期
	 * @return
	 */
	private String getCurrentDate() {
		Date date = new Date(System.currentTimeMillis());
		// The pattern gives a four-digit year and a two-digit month and day, separated by hyphens,
		// which matches the date segments of the request URL.
		SimpleDateFormat Format = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = Format.format(date);
		return dateString;
	}

	/**
	 * Keeps a row's child views, so a recycled convertView skips the findViewById lookups.
	 */
	class Holder {
		private TextView tv_ctmc;
		private TextView tv_ctxq;
		private ImageView image;
		private TextView num_dsc;
		private TextView num_dwc;
		private TextView num_dsl;
		private TextView num_dwc_tv;	
		private TextView num_dsl_tv;	
	}

	// 自定义适配器
	class SlAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<HashMap<String, Object>> mDate;

		public SlAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
			mContext = context;
			mDate = data;
		}

		@Override
		public int getCount() {
			return mDate.size();
		}

		@Override
		public Object getItem(int position) {
			// This returns the index rather than the map. Callers that need row data read temp
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 将数据导入控件中
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder h;
			if (convertView == null) {
				// A new row is inflated only when the list has no view to recycle. The holder is
				// then stored as the view's tag.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.dc_manage_restauntlist_item, null);
				h = new Holder();
				h.tv_ctmc = (TextView) convertView.findViewById(R.id.dc_scgl_item_ctname);
				h.tv_ctxq = (TextView) convertView.findViewById(R.id.dc_scgl_item_ctxqu);
				h.image = (ImageView) convertView.findViewById(R.id.dc_scgl_item_image);
				h.num_dsl = (TextView) convertView.findViewById(R.id.dc_scgl_item_dsl);
				h.num_dwc = (TextView) convertView.findViewById(R.id.dc_scgl_item_dwc);
				h.num_dsl_tv = (TextView) convertView.findViewById(R.id.dc_scgl_item_dsl_tv);
				h.num_dwc_tv= (TextView) convertView.findViewById(R.id.dc_scgl_item_dwc_tv);			
				convertView.setTag(h);

			} else {
				h = (Holder) convertView.getTag();
			}
			// 将数据填充到控件里
			h.tv_ctmc.setText(mDate.get(position).get("HM_Name").toString());
			// An HM_XiaoQu value of "01" gets the Yanta campus label, and any other value gets the
			// Chang'an label.
			if(mDate.get(position).get("HM_XiaoQu").toString().equals("01")){
				h.tv_ctxq.setText("(雁塔校区)");
			}else{
				h.tv_ctxq.setText("(长安校区)");
			}
			// The count text is parsed as a double and truncated to an int, so "3.0" is shown as
			// "3". The multiplication by 1 has no effect.
			h.num_dsl.setText( 1*(int)(Double.parseDouble(mDate.get(position).get("HM_DscCount").toString()))+"");
			h.num_dwc.setText(1*(int)(Double.parseDouble(mDate.get(position).get("HM_YscCount").toString()))+"");

			// Both branches set the colors and the bold state each time, because a recycled row
			// may still carry the style of another restaurant.
			if(mDate.get(position).get("HM_DscCount").toString().equals("0.0")){
				h.num_dsl.setTextColor(getResources().getColor(R.color.bg));
				h.num_dsl_tv.setTextColor(getResources().getColor(R.color.bg));
				h.num_dsl.getPaint().setFakeBoldText(false);
			}else {
				h.num_dsl_tv.setTextColor(getResources().getColor(R.color.text_gray));
				h.num_dsl.setTextColor(getResources().getColor(R.color.red));
				h.num_dsl.getPaint().setFakeBoldText(true);
			}
			if(mDate.get(position).get("HM_YscCount").toString().equals("0.0")){
				h.num_dwc.setTextColor(getResources().getColor(R.color.bg));
				h.num_dwc_tv.setTextColor(getResources().getColor(R.color.bg));
				h.num_dwc.getPaint().setFakeBoldText(false);
			}else {
				h.num_dwc_tv.setTextColor(getResources().getColor(R.color.text_gray));
				h.num_dwc.setTextColor(getResources().getColor(R.color.bg_blue));
				h.num_dwc.getPaint().setFakeBoldText(true);
			}

			// 添加餐厅图片
			ImageLoader.getInstance().displayImage(
					 mDate.get(position).get("HM_Pic").toString(), 
					h.image, options);
			return convertView;
		}

	}
}
