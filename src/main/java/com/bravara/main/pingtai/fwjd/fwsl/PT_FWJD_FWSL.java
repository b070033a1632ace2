/*
 * Shows a paged, pull-to-refresh list of posts fetched from the backend for the stored MID, and
 * lets the user narrow it by one of four filters picked from a drop-down popup. Network calls run
 * on plain worker threads that store parsed rows in shared fields (list_more, list_state) and send
 * a tagged message to myHandler, which posts the matching runnable on the main thread to rebuild
 * or extend the list or to fill the popup. The fields url and page together define each list
 * request: refresh and filter picks reset page to 1 and replace the rows, while load-more raises
 * page and appends. The flag field, set by whichever tab was tapped, tells both the popup filler
 * and the popup's click handler which data key and URL segment to use. Tapping a row opens
 * FWJD_Reply with that post's InfoID, Title and BuserName.
 */
package com.bravara.main.pingtai.fwjd.fwsl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.main.dating.fwjd.AdapterFWJD;
import com.bravara.main.dating.fwjd.FWJD_Reply;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.view.XListView;

public class PT_FWJD_FWSL extends Activity implements XListView.IXListViewListener{
	//受理界面（不显示已回复的帖子）
	private SharedPreferences sp;
	private String MID;
	private String yuming;
	/**
	 * Base path of the list request; MID, an optional filter tail and the page number are appended
	 * to it.
	 */
	private String url_basic="/sspwcf/SspService/getNotAcceptSsp/";
	/**
	 * Everything but the page number: with MID 42 and no filter it ends in getNotAcceptSsp/42/, so
	 * page 3 makes the request path end in getNotAcceptSsp/42/3.
	 */
	private String url;//访问的URL
	//判断切换哪个选项卡 1是类型 2是所属部门 3是项目 4是状态
	private int flag;
	private String url_state;
	private ImageView iv_back;
	private TextView tv_all;
	private TextView tv_dept;
	private TextView tv_project;
	private TextView tv_state;
	/**
	 * 1-based page of the last list request; onLoadMore raises it before the request and runnable2
	 * lowers it again if that request failed.
	 */
	private int page=1;
	private XListView listview;
	private AdapterFWJD adapter;
	private String BuserName;
	private String InfoID;
	/**
	 * Rows bound to the adapter; changed only on the main thread, by the runnables and the popup
	 * click handler.
	 */
	private List<Map<String, String>> list=new ArrayList<Map<String,String>>();
	private List<Map<String, String>> list_more=new ArrayList<Map<String,String>>();//每次请求得到的list
	private List<Map<String, String>> list_state= new ArrayList<Map<String,String>>();//弹出框列表数据
	private Handler mHandler;
	private ListView statelistView;
	/**
	 * Popup labels for tabs 1 to 3, built by runnable3 in list_state order, so a popup position
	 * indexes both.
	 */
	private String[] stateitem;

	private String updatetime;//记录最新刷新时间
	private String[] stateitem2 ={"未审核","待回复","已回复"};//0是未审核，1是待回复，2是已回复
	/**
	 * Server codes for stateitem2, matched by index: picking the second label sends "1" as the
	 * state segment.
	 */
	private String[] stateitem3= {"0","1","2"};
	private PopupWindow popupWindow;
	private String Title;
	/**
	 * repairedlist starts before setupView, but its result reaches runnable1 through the
	 * main-thread handler, which can only run after onCreate returns, so listview is bound by
	 * then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, as Android requires window features to be requested
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_fwjd_sl);
		sp=getSharedPreferences("passwordFile", MODE_PRIVATE);
		MID=sp.getString("MID", "");
		yuming="http://backend.example";//直接使用固定域名，不必每次请求前先去检测网络
		url=yuming+url_basic+MID+"/";
		//进行数据的请求
		repairedlist();
		setupView();
		addlistener();
		mHandler = new Handler();
	}

	//以下的是初始化获取数据
	private void setupView() {
		iv_back=(ImageView) findViewById(R.id.pingtai_fwjd_sl_back);
		listview=(XListView) findViewById(R.id.pingtai_fwjd_sl_listview);

		tv_all=(TextView)findViewById(R.id.pingtai_fwjd_sl_all);
		tv_state=(TextView)findViewById(R.id.pingtai_fwjd_sl_state);
		tv_dept=(TextView)findViewById(R.id.pingtai_fwjd_sl_dept);
		tv_project=(TextView)findViewById(R.id.pingtai_fwjd_sl_project);
		//xlistview的一些固有的设置--可刷新
		//上拉加载
		listview.setPullLoadEnable(true);
		// The activity itself receives onRefresh and onLoadMore from the XListView.
		listview.setXListViewListener(this);
	}

	//事件添加，监听
	private void addlistener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Rows without an InfoID key are ignored; otherwise the three fields are forwarded
				// as extras to FWJD_Reply.
				HashMap<String, String> map = (HashMap<String, String>)PT_FWJD_FWSL.this.listview
						.getAdapter().getItem(position);
				if (map != null) {
					if (map.containsKey("InfoID")) {
						InfoID = map.get("InfoID");
						Title = map.get("Title");
						BuserName=map.get("BuserName");
						Intent i = new Intent(PT_FWJD_FWSL.this, FWJD_Reply.class);
						i.putExtra("InfoID", InfoID);
						i.putExtra("Title", Title);
						i.putExtra("BuserName", BuserName);
						startActivity(i);
					}
				}
			}
		});



		tv_state.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				tv_state.setBackgroundResource(R.drawable.btn_pm);
				tv_all.setBackgroundColor(0);
				tv_dept.setBackgroundColor(0);
				tv_project.setBackgroundColor(0);
				list_state.clear();
				flag=4;
				// GetState2 fetches nothing; it only routes through myHandler so runnable4 fills
				// the popup after showPopupWindow below has created statelistView.
				GetState2();
				//生成下拉列表
				tv_all.getTop();
				int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
				// The popup spans the full width and two thirds of the display height, e.g. 1920
				// px tall gives 1280.
				int screenHeigh = getWindowManager().getDefaultDisplay().getHeight() * 2 /3;
				showPopupWindow(screenWidth,screenHeigh);
			}
		});
		tv_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_all.setBackgroundResource(R.drawable.btn_pm);
				tv_state.setBackgroundColor(0);
				tv_dept.setBackgroundColor(0);
				tv_project.setBackgroundColor(0);
				list_state.clear();
				flag=1;
				url_state=yuming+"/sspwcf/SspService/getSSPtypeList";
				// If the request or parsing throws, list_state keeps the contents cleared just
				// above, so the popup shows an empty list.
				GetState();
				//生成下拉列表
				tv_all.getTop();
				int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
				int screenHeigh = getWindowManager().getDefaultDisplay().getHeight() * 2 /3;
				showPopupWindow(screenWidth,screenHeigh);
			}
		});
		tv_dept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_dept.setBackgroundResource(R.drawable.btn_pm);
				tv_state.setBackgroundColor(0);
				tv_all.setBackgroundColor(0);
				tv_project.setBackgroundColor(0);
				list_state.clear();
				flag=2;
				url_state=yuming+"/sspwcf/SspService/getSspDeptAll";
				GetState();
				//生成下拉列表
				tv_state.getTop();
				int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
				int screenHeigh = getWindowManager().getDefaultDisplay().getHeight() * 2 /3;
				showPopupWindow(screenWidth,screenHeigh);
			}
		});
		tv_project.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_project.setBackgroundResource(R.drawable.btn_pm);
				tv_state.setBackgroundColor(0);
				tv_dept.setBackgroundColor(0);
				tv_all.setBackgroundColor(0);
				list_state.clear();
				flag=3;
				url_state=yuming+"/sspwcf/SspService/projectlist/0";
				GetState();
				//生成下拉列表
				tv_state.getTop();
				int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
				int screenHeigh = getWindowManager().getDefaultDisplay().getHeight() * 2 /3;
				showPopupWindow(screenWidth,screenHeigh);
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	//请求当前页数据并重建列表
	private void repairedlist() {
		// Runs the blocking GET off the main thread; list_more is written here and read by
		// runnable1 once the message is handled.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result;
				result=HttpUtil.sendGet(url+page);//第一次请求默认是第一页，后来会根据滚轴滚到更多
				try {
					// If parsing throws, list_more is null, so no earlier page is shown again.
					list_more=ParseUtil.getInfoList2(result);
				} catch (Exception e) {
					e.printStackTrace();
					list_more=null;
				}
				Message msg = new Message();
				msg.obj = "done1";
				myHandler.sendMessage(msg);

			}
		}).start();

	}
	//加载更多时的请求函数，结果追加到列表
	private void repairedlist_more() {
		// Same request as repairedlist but tagged done2, so the rows are appended instead of
		// replacing the list.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result;
				result=HttpUtil.sendGet(url+page);
				try {
					list_more=ParseUtil.getInfoList2(result);
				} catch (Exception e) {
					e.printStackTrace();
					list_more=null;
				}
				Message msg = new Message();
				msg.obj = "done2";
				myHandler.sendMessage(msg);

			}
		}).start();

	}
	//获取弹出框的列表数据
	private void GetState() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result;
				result=HttpUtil.sendGet(url_state);
				try {
					list_state=ParseUtil.getInfoList2(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.obj = "done3";
				myHandler.sendMessage(msg);

			}
		}).start();

	}
	//显示固定的状态列表，不请求网络
	private void GetState2() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.obj = "done4";
				myHandler.sendMessage(msg);

			}
		}).start();

	}
	//更新的handler
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each tag maps to one runnable, posted back to this handler, which was created on the
			// main thread with the activity, so all list and popup updates happen on the UI
			// thread.
			if (msg.obj.equals("done1")) {
				myHandler.post(runnable1);
			}
			if (msg.obj.equals("done2")) {
				myHandler.post(runnable2);
			}
			if (msg.obj.equals("done3")) {
				myHandler.post(runnable3);
			}
			if (msg.obj.equals("done4")) {
				myHandler.post(runnable4);
			}
		}

	};
	//第一次请求创建界面
	Runnable runnable1=new Runnable() {

		@Override
		public void run() {
			// The existing rows are replaced by page 1 when it arrives, and kept when the request
			// failed; either way the list gets a new adapter.
			if (list_more != null) {
				list.clear();
				list.addAll(list_more);	
			}
			adapter=new AdapterFWJD(PT_FWJD_FWSL.this, list,"1");//1表示是否显示服务管理的标签
			listview.setAdapter(adapter);
			onLoad();
		}
	};
	//加载更多后刷新
	Runnable runnable2=new Runnable() {

		@Override
		public void run() {
			// On failure the page is stepped back so the next load-more asks for it again: at page
			// 2, a load-more makes it 3; if that fails it returns to 2 and the next scroll
			// requests 3 again.
			if (list_more != null) {
				list.addAll(list_more);	
				adapter.notifyDataSetChanged();
				onLoad();
			} else {
				page--;
				onLoad();
			}
		}
	};
	//弹出框中信息请求
	Runnable runnable3=new Runnable() {

		@Override
		public void run() {
			// The array is sized from list_state; a row lacking the tab's name key leaves a null
			// label at its position.
			stateitem = new String[list_state.size()];
			//要根据不同的选项卡判断，flag的数值即为选项卡的编号
			if (flag==1) {//类型选项卡
				for (int i = 0; i <list_state.size() ; i++) {
					stateitem[i] = list_state.get(i).get("Type_Name");
				}	
			}
			if (flag==2) {
				for (int i = 0; i <list_state.size() ; i++) {
					stateitem[i] = list_state.get(i).get("Dept_Name");
				}	
			}
			if (flag==3) {
				for (int i = 0; i <list_state.size() ; i++) {
					stateitem[i] = list_state.get(i).get("Project_Name");
				}	
			}
			statelistView.setAdapter(new ArrayAdapter<String>(PT_FWJD_FWSL.this,
					android.R.layout.simple_list_item_1, stateitem));
		}
	};//显示已回复未回复等状态
	Runnable runnable4=new Runnable() {

		@Override
		public void run() {
			statelistView.setAdapter(new ArrayAdapter<String>(PT_FWJD_FWSL.this,
					android.R.layout.simple_list_item_1, stateitem2));
		}
	};



	//判断网络是否可用
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}
	/**
	 * Called after both refresh and load-more, so it stops both indicators; the time shown is when
	 * the response was handled, not when it was requested.
	 */
	private void onLoad() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");  
		Date date = new Date( System.currentTimeMillis() );  
		String currentTime = sDateFormat.format(date);
		listview.stopRefresh();//组件自带的方法
		listview.stopLoadMore();
		listview.setRefreshTime(currentTime);

	}
	//XListView的回调方法
	@Override
	public void onRefresh() {
		// Refresh keeps the current url, so an active filter stays applied.
		page=1;
		repairedlist();//每次下拉都是刷新，所以直接请求
	}
	@Override
	public void onLoadMore() {
		// Raised before the request so repairedlist_more reads the next page; runnable2 undoes it
		// on failure.
		page++;
		repairedlist_more();
	}
	//下拉框

	public void showPopupWindow(int screenWidth,int screenHeigh) {
		// 一个自定义的布局，作为显示的内容
		LayoutInflater inflater = LayoutInflater.from(this);
		// A new layout, list and window are built on every tab tap, so statelistView always points
		// at the list inside the window just shown.
		LinearLayout lay =(LinearLayout) inflater
			.inflate(R.layout.pingtai_wxfw_dataquery_cz, null);
		statelistView= (ListView) lay.findViewById(R.id.pingtai_wxfw_dataquery_cz_listview);
		popupWindow = new PopupWindow(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(screenWidth);
		popupWindow.setHeight(screenHeigh);
		// Outside touches and focus let a tap elsewhere or the back key close the popup.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(lay);
		popupWindow.setAnimationStyle(R.style.anim_popup_zhankai);
		popupWindow.showAsDropDown(findViewById(R.id.pingtai_fwjd_sl_cz));
		//列表项的响应
		statelistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//根据选项卡和选中项修改url，重新请求第一页
				if (flag==1) {//类型
					// Each filter rebuilds url from scratch with "all" in the other three
					// segments, so only the latest pick applies; type goes first, e.g. serial 5
					// gives a path ending in 42/5/all/all/all/ before the page.
					list.clear();
					// adapter is null until the first runnable1 has run; clearing and notifying
					// here empties the screen while the new first page loads.
					if (adapter != null) adapter.notifyDataSetChanged();
					page=1;
					url=yuming+url_basic+MID+"/"+list_state.get(position).get("Type_Serial")+"/all/all/all/";
					repairedlist();
					popupWindow.dismiss();
				}
				if (flag==2) {//所属部门
					list.clear();
					if (adapter != null) adapter.notifyDataSetChanged();
					page=1;
					// Department serial fills the third segment after MID.
					url=yuming+url_basic+MID+"/all/all/"+list_state.get(position).get("Dept_Serial")+"/all/";
					repairedlist();
					popupWindow.dismiss();
				}
				if (flag==3) {//项目
					list.clear();
					if (adapter != null) adapter.notifyDataSetChanged();
					page=1;
					// Project serial fills the fourth segment after MID.
					url=yuming+url_basic+MID+"/all/all/all/"+list_state.get(position).get("Project_Serial")+"/";
					repairedlist();
					popupWindow.dismiss();
				}
				if (flag==4) {//已回复 &&未回复 &&待回复
					list.clear();
					if (adapter != null) adapter.notifyDataSetChanged();
					page=1;
					// The state tab indexes stateitem3 rather than list_state, since tab 4 fetches
					// no rows.
					url=yuming+url_basic+MID+"/all/"+stateitem3[position]+"/all/all/";
					repairedlist();
					popupWindow.dismiss();
				}
			}
		});
	}

}
