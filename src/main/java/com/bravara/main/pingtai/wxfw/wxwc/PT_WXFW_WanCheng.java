/*
 * Shows a paged, pull-to-refresh list of repair records for the signed-in user, filtered by a
 * state value and ordered by a sort key, with three count badges above it. The user id and name
 * come from the "passwordFile" preferences. The list URL is rebuilt from the base path, user id
 * and state whenever the filter changes, and the page and sort are appended at request time. Loads
 * run on plain threads or the async HTTP client and write into shared fields (list_more, qb, wwc,
 * ywc). Each then sends a "done" message to myHandler, which posts the matching Runnable on the
 * main thread to update the views. Tapping a row opens WXFW_Detail with that row's InfoID and FID.
 */
package com.bravara.main.pingtai.wxfw.wxwc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.main.pingtai.wxfw.WXFW_Detail;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.view.XListView;

import org.apache.http.Header;
import org.json.JSONObject;

// 维修完成列表
public class PT_WXFW_WanCheng extends Activity implements XListView.IXListViewListener
{
	private ImageView iv_back;
	private ImageView iv_set;
	private XListView listview;
	private TextView tv_all;
	private TextView tv_dxy;
	private TextView tv_dpg;
	private TextView tv_title;
	private PopupWindow popupWindow;
	private SharedPreferences sp;
	private String userID;// 用户ID
	private String UserName;// 用户名
	/**
	 * Set from the tapped row just before the detail screen is started.
	 */
	private String InfoID;// 查看详情用的记录id
	/**
	 * Last URL segment of each list request; repairedlist forces it to "sj" unless it is already
	 * "sj", "ly" or "xm", and a tap in the sort popup sets it to the chosen row's key.
	 */
	private String sort;// 维修记录排序方式
	TextView quanbu,weiwancheng,yiwancheng;// 各状态数量角标
	/**
	 * Raw counts from getshangmian, kept as strings; runnable7 parses them, so it must run only
	 * after all three have been filled.
	 */
	String qb,wwc,ywc;
	// 请求连接
	private String url;
	/**
	 * The full list URL is host + this path + userID + "/" + state + "/", and each request then
	 * adds page + "/" + sort.
	 */
	private String url_basic = "/rspwcf/RspService/wgwclist/";
	private String yuming;
	// 请求的参数
	private int page = 1;
	/**
	 * Rows shown on screen; the adapter is built on this same list, so runnable2 can append to it
	 * and only needs to call notifyDataSetChanged.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Result of the latest request, written on a worker thread and read by runnable1 or runnable2
	 * on the main thread once the message arrives.
	 */
	private List<Map<String, String>> list_more = new ArrayList<Map<String, String>>();
	private LinearLayout none_data;
	private LinearLayout loading1;
	private AdapterWXFW_WanCheng adapter;

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj.equals("done1")) {
				myHandler.post(runnable1);
			}
			if (msg.obj.equals("done2")) {
				myHandler.post(runnable2);
			}
			if(msg.obj.equals("done7")){
				myHandler.post(runnable7);
			}
		};
	};
	
	/**
	 * Filter segment of the list URL: "0" at start and for tv_dxy, "1" for tv_dpg and "all" for
	 * tv_all.
	 */
	String state = "0";
	Runnable runnable7 = new Runnable() {
		@Override
		public void run() {
			// Each badge is hidden at zero or below, shows the count up to 99 and shows "99+"
			// above that; for example, qb "150" gives "99+", "7" gives "7" and "0" hides the
			// badge.
			if (Integer.parseInt(qb) > 0) {
				quanbu.setVisibility(View.VISIBLE);
				if(Integer.parseInt(qb) > 99){
					quanbu.setText("99+");
				}else{
					quanbu.setText(qb + "");
				}
			} else {
				quanbu.setVisibility(View.GONE);
			}

			if (Integer.parseInt(wwc) > 0) {
				weiwancheng.setVisibility(View.VISIBLE);// 设置textView可见
				if(Integer.parseInt(wwc) > 99){
					weiwancheng.setText("99+");
				}else{
					weiwancheng.setText(wwc + "");// 设置textView文本内容为：count
				}
			} else {
				weiwancheng.setVisibility(View.GONE);// 设置textView不可见
			}

			if (Integer.parseInt(ywc) > 0) {
				yiwancheng.setVisibility(View.VISIBLE);// 设置textView可见
				if(Integer.parseInt(ywc) > 99){
					yiwancheng.setText("99+");
				}else{
					yiwancheng.setText(ywc + "");// 设置textView文本内容为：count
				}
			} else {
				yiwancheng.setVisibility(View.GONE);// 设置textView不可见
			}

		}
	};

	/**
	 * Handles a first-page load: it replaces the rows with list_more and sets a new adapter, and
	 * it shows the empty view instead of the list when the page has no rows.
	 */
	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			list.clear();
			if (list_more != null) {
				list.addAll(list_more);
				adapter = new AdapterWXFW_WanCheng(
						getApplicationContext(), list);
				listview.setAdapter(adapter);
				onLoad();
				loading1.setVisibility(View.GONE);// 加载中...隐藏
				if (list_more.size() > 0) {
					none_data.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
				} else {// 没数据
					none_data.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * Handles load-more: it appends the new page to the existing rows and reuses the adapter, so
	 * it depends on runnable1 having created that adapter first. An empty page adds nothing, but
	 * onLoad still ends the load-more animation.
	 */
	Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			if (list_more != null) {
				list.addAll(list_more);
				adapter.notifyDataSetChanged();
				onLoad();
			}

		}
	};

	@Override
	protected void onResume() {
		getshangmian();
		page = 1;
		repairedlist();
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView, or the call fails.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.pingtai_wxfw_wancheng);

		sp = getSharedPreferences("passwordFile", 0);
		// Falls back to "hh" as the user id and an empty name when the preferences hold neither.
		userID = sp.getString("id", "hh");
		UserName = sp.getString("UserName", "");

		yuming = "http://service.example";
		// Uses the initial state "0", the same value that tv_dxy sets.
		url = yuming + url_basic + userID +"/"+ state+"/";
		System.out.println(url);
		// Views must be looked up here before the title is set and the listeners are attached,
		// because both use the fields that setupView fills.
		setupView();
		tv_title.setText("维修完成"+ "-" + UserName);
		addlistener();
		repairedlist();
	}

	// 接口(获取上面的数量)
	private void getshangmian() {
		// 声明AsyncHttpClient对象
		AsyncHttpClient client = new AsyncHttpClient();
		String url_app = "http://service.example/rspwcf/RspService/wgwccountmx/"
				+ userID;// 用户ID
		System.out.println("====风格1=========" + url_app);
		client.get(url_app, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				String result = new String(responseBody);
				System.out.println("====风格=========" + result.toString());

				try {
					JSONObject jsonObject = new JSONObject(result);
					qb = jsonObject.getString("qb");
					wwc = jsonObject.getString("wwc");
					ywc = jsonObject.getString("ywc");
					Message msg = new Message();
					msg.obj = "done7";
					myHandler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				System.out.println("请求失败");
			}

		});
	}

	private void setupView() {
		quanbu = (TextView)findViewById(R.id.quanbu); 
		weiwancheng = (TextView)findViewById(R.id.weiwancheng); 
		yiwancheng = (TextView)findViewById(R.id.yiwancheng);
		iv_back = (ImageView) findViewById(R.id.pingtai_wxfw_wancheng_back);
		iv_set = (ImageView) findViewById(R.id.pingtai_wxfw_wancheng_setting);
		listview = (XListView) findViewById(R.id.pingtai_wxfw_wancheng_listview);
		tv_all = (TextView) findViewById(R.id.pingtai_wxfw_wancheng_all);
		tv_dxy = (TextView) findViewById(R.id.pingtai_wxfw_wancheng_dxy);
		tv_dpg = (TextView) findViewById(R.id.pingtai_wxfw_wancheng_dpg);
		tv_title = (TextView) findViewById(R.id.pingtai_wxfw_wancheng_title);
		// 初始化XListView控件
		listview.setPullLoadEnable(true);// 设置让它上拉
		listview.setXListViewListener(this);// 让它监听
		none_data = (LinearLayout) findViewById(R.id.none_data);
		loading1 = (LinearLayout) findViewById(R.id.loading1);
		// The loading view stays up and the list stays hidden until runnable1 decides between the
		// list and the empty view.
		loading1.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
	}

	private void addlistener() {

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PT_WXFW_WanCheng.this.finish();
			}
		});
		iv_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});

		// 根据状态筛选
		tv_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loading1.setVisibility(View.VISIBLE);// 加载中...显示
				listview.setVisibility(View.GONE);
				tv_all.setBackgroundResource(R.drawable.shape_bg_shaixuan_left1);
				tv_all.setTextColor(Color.WHITE);
				tv_dxy.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dxy.setTextColor(R.drawable.shape_bg_shaixuan_center0);
				tv_dpg.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_dpg.setTextColor(R.drawable.shape_bg_shaixuan_right0);
				list.clear();

				state = "all";
				page = 1;
				url = yuming + url_basic + userID +"/"+ state+"/";
				repairedlist();
			}
		});
		tv_dxy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loading1.setVisibility(View.VISIBLE);// 加载中...显示
				listview.setVisibility(View.GONE);
				tv_all.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_all.setTextColor(R.drawable.shape_bg_shaixuan_left0);
				tv_dxy.setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
				tv_dxy.setTextColor(Color.WHITE);
				tv_dpg.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
				tv_dpg.setTextColor(R.drawable.shape_bg_shaixuan_right0);
				list.clear();

				state = "0";
				page = 1;
				url = yuming + url_basic + userID +"/"+ state+"/";
				repairedlist();
			}
		});
		tv_dpg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loading1.setVisibility(View.VISIBLE);// 加载中...显示
				listview.setVisibility(View.GONE);
				tv_all.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
				tv_all.setTextColor(R.drawable.shape_bg_shaixuan_left0);
				tv_dxy.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
				tv_dxy.setTextColor(R.drawable.shape_bg_shaixuan_center0);
				tv_dpg.setBackgroundResource(R.drawable.shape_bg_shaixuan_right1);
				tv_dpg.setTextColor(Color.WHITE);
				list.clear();

				state = "1";
				page = 1;
				url = yuming + url_basic + userID +"/"+ state+"/";
				repairedlist();
			}
		});

		// Retries with the current url, page and sort.
		none_data.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				none_data.setVisibility(View.GONE);
				loading1.setVisibility(View.VISIBLE);
				repairedlist();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
			int position, long id) {
			// The row is read back through the list view's own adapter; rows whose map is missing
			// or has no InfoID are ignored.
			HashMap<String, String> map = (HashMap<String, String>) listview
			.getAdapter().getItem(position);
			if (map != null && map.containsKey("InfoID")) {
			InfoID = map.get("InfoID");
			Intent intent = new Intent(PT_WXFW_WanCheng.this,WXFW_Detail.class);
			intent.putExtra("InfoID", InfoID);
			intent.putExtra("FID", map.get("FID"));
			intent.putExtra("state", "sl");
			intent.putExtra("flag_from", "3");
			startActivity(intent);
			}
			}
			});

	}

	/**
	 * 获取全部维修记录
	 */
	private void repairedlist() {
		// Normalizes the sort before the request, so a null or unknown value becomes "sj".
		if (sort == null || !(sort.equals("sj") || sort.equals("ly") || sort.equals("xm"))) {
			sort = "sj";
		}
		// The blocking request runs on a new thread, and the result reaches the views only through
		// myHandler. For example, with url ".../wgwclist/42/0/", page 2 and sort "ly", it requests
		// ".../wgwclist/42/0/2/ly".
		new Thread(new Runnable() {
			public void run() {
				String result = HttpUtil.sendGet(url + page+"/"+sort);
				System.out.println("地址：" + url + page);
				System.out.println("获取全部：" + result);
				try {
					// If parsing throws, list_more is emptied and "done1" is still sent, so the
					// list shows no rows instead of being left in the loading state.
					list_more = ParseUtil.getInfoList2(result);
				} catch (Exception e) {
					e.printStackTrace();
					list_more = new ArrayList<Map<String, String>>();
				}

				Message msg = new Message();
				msg.obj = "done1";
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 加载更多
	 */
	private void repairedlist_more() {
		// Sends the same request as repairedlist with the already incremented page, but it sends
		// "done2" so the rows are appended. It does not normalize sort; it relies on the earlier
		// first-page load having done so.
		new Thread(new Runnable() {
			public void run() {
				String result = HttpUtil.sendGet(url + page+"/"+sort);
				try {
					list_more = ParseUtil.getInfoList2(result);
				} catch (Exception e) {
					e.printStackTrace();
					list_more = new ArrayList<Map<String, String>>();
				}
				Message msg = new Message();
				msg.obj = "done2";
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String date = sdf.format(curDate);
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(date);
	}

	@Override
	public void onRefresh() {
		page = 1;
		repairedlist();
	}

	@Override
	public void onLoadMore() {
		// The counter is incremented before the request, so the first load-more after page 1 asks
		// for page 2. A failed or empty page still leaves the counter advanced.
		page++;
		repairedlist_more();
	}

	/**
	 * 弹出式菜单
	 */

	@SuppressLint("InlinedApi")
	private void showPopupWindow() {
		// The saved key is used only to mark the current choice in the menu; the active sort field
		// changes only when a row is tapped.
		sp = getSharedPreferences("passwordFile", 0);
		String wxwc_sort = sp.getString("wxwc_sort", "");// 默认排序方式：按报修时间排序
		ListView lv = new ListView(this);
		lv.setDivider(getResources().getDrawable(R.color.gray3));
		lv.setDividerHeight(1);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				// The key comes from the row's wxsl_sort_key text view, which the adapter fills
				// from the map's "key" value.
				TextView tv_key = (TextView) v.findViewById(R.id.wxsl_sort_key);
				String key = tv_key.getText().toString();
				if(key==null || key.equals("")){
					key="sj";
				}
				// 设置默认排序方式
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("wxwc_sort", key);
				// The choice is saved first and then applied, so the popup reopens with the same
				// entry marked. The page counter is reset, so the list is rebuilt from the first
				// page with the new sort key.
				editor.commit();
				sort = key;
				page = 1;
				repairedlist();
				popupWindow.dismiss();
			}
		});
		lv.setAdapter(new SimpleAdapter(this, getSortData(wxwc_sort),
				R.layout.pt_wxsl_sort_item, new String[] { "img", "name", "key" }, new int[] {
						R.id.wxsl_sort_flag, R.id.wxsl_sort_name, R.id.wxsl_sort_key }));

		popupWindow = new PopupWindow(this);
		// With a background set and outside touch enabled, a touch outside the popup dismisses it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(lv);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popuStyle);

		popupWindow.showAtLocation(iv_set, Gravity.BOTTOM, 0, 0);

		WindowManager.LayoutParams wl = getWindow().getAttributes();

		// Dims the activity window to 30% opacity while the popup is open; the dismiss listener
		// restores it to 1, so any way of closing, including a row tap, removes the dimming.
		wl.alpha = 0.3f;

		getWindow().setAttributes(wl);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams wl = getWindow().getAttributes();
				wl.alpha = 1f;
				getWindow().setAttributes(wl);
			}
		});
		popupWindow.update();
	}
	/**
	 * 获取排序选项数据集
	 */

	private List<Map<String, Object>> getSortData(String flag) {
		int iv1;// sj
		int iv2;// ly
		int iv3;// xm
		if (flag != null && flag.equals("sj")) {
			iv1 = R.drawable.img_area;
			iv2 = R.drawable.img_area2;
			iv3 = R.drawable.img_area2;
		} else if (flag != null && flag.equals("ly")) {
			iv1 = R.drawable.img_area2;
			iv2 = R.drawable.img_area;
			iv3 = R.drawable.img_area2;
		} else if (flag != null && flag.equals("xm")) {
			iv1 = R.drawable.img_area2;
			iv2 = R.drawable.img_area2;
			iv3 = R.drawable.img_area;
		} else {// 默认图标
			iv1 = R.drawable.img_area;
			iv2 = R.drawable.img_area2;
			iv3 = R.drawable.img_area2;
		}
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("img", iv1);
		map1.put("name", "按报修时间排序");
		map1.put("key", "sj");
		data.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("img", iv2);
		map2.put("name", "按楼宇排序");
		map2.put("key", "ly");
		data.add(map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("img", iv3);
		map3.put("name", "按项目排序");
		map3.put("key", "xm");
		data.add(map3);

		return data;
	}
}
