/*
 * Shows a paged list of repair records fetched over HTTP, with pull-to-refresh, load-more, a
 * search box and three filter tabs that each open a drop-down of choices. Each query is a URL made
 * of the base path, four filter segments (state, department, project, search text) and a page
 * number. The tab, search and popup handlers rebuild that URL and then call repairedlist. Network
 * calls and parsing run on plain threads, and results reach the UI through myHandler, which runs
 * runnable1 to replace the list, runnable2 to append a page or runnable3 to fill the filter popup.
 * flag records which tab opened the popup and picks both the label key shown and the URL slot the
 * chosen value fills.
 */
package com.bravara.main.pingtai.wxfw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.main.pingtai.wxfw.wxsl.AdapterWXFW_ShouLi;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;
import com.bravara.woyao.WY_BaoXiu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.view.XListView;

public class PT_WXFW_DataQuery extends Activity implements XListView.IXListViewListener {
	private String yuming;
	private XListView listview;
	private TextView tv_all,tv_state,tv_dept,tv_project;
	private ImageView iv_back,wlbx_add;
	private ImageView search;
	private EditText editText;
	private ListView statelistView;
	/**
	 * url_basic is followed by the four filter segments and then the page number; the handlers
	 * below put "all" or 0 in the slots they do not set.
	 */
	private String url,url_state,url_basic="/rspwcf/RspService/newRepairlist/";
	/**
	 * page is 1-based and counts loaded pages; flag is 1, 2 or 3 for the state, department or
	 * project tab whose popup was opened last.
	 */
	private int page=1,flag;
	/**
	 * reqSeq counts repairedlist calls, so a finished request can tell whether a newer one has
	 * started since.
	 */
	private int reqSeq;
	/**
	 * find holds the already-encoded search segment, with "all" standing for an empty search box.
	 */
	private String InfoID,find="all";
	private String updatetime;
	private AdapterWXFW_ShouLi adapter;
	private PopupWindow popupWindow;
	/**
	 * list backs the adapter; list and list_more are only changed on the main thread; list_state is
	 * replaced by worker threads and read once the handler runs.
	 */
	private List<Map<String, String>> list=new ArrayList<Map<String, String>>();
	private List<Map<String, String>> list_more=new ArrayList<Map<String, String>>();
	private List<Map<String, String>> list_state=new ArrayList<Map<String, String>>();
	private String[] stateitem;

	private Handler mHandler; 

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.pingtai_wxfw_dataquery);
		yuming="http://repair-service.example";
		// Starts with no filters and search "all", so the first request ends in
		// .../newRepairlist/all/0/0/all/1.
		url=yuming+url_basic+"all/0/0/"+find+"/";
		// Calling this before setupView works because its result is applied by a post to the main
		// thread, which cannot run until onCreate returns and listview is assigned.
		repairedlist();
		setupView();
		addlistener();
		mHandler=new Handler(); 

	}

	private void setupView() {
		iv_back=(ImageView) findViewById(R.id.pingtai_wxfw_dataquery_back);
		wlbx_add=(ImageView) findViewById(R.id.wlbx_add);
		listview=(XListView) findViewById(R.id.pingtai_wxfw_dataquery_listview);
		tv_all=(TextView) findViewById(R.id.pingtai_wxfw_dataquery_all);
		tv_state=(TextView) findViewById(R.id.pingtai_wxfw_dataquery_state);
		tv_dept=(TextView) findViewById(R.id.pingtai_wxfw_dataquery_dept);
		tv_project=(TextView) findViewById(R.id.pingtai_wxfw_dataquery_project);
		editText=(EditText) findViewById(R.id.pingtai_wxfw_dataquery_ett);
		search=(ImageView) findViewById(R.id.pingtai_wxfw_dataquery_search);
		// Enables the load-more footer; this activity receives both onRefresh and onLoadMore.
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
	}
	private void addlistener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				@SuppressWarnings("unchecked")
				HashMap<String, String>infomap=(HashMap<String, String>) listview.getAdapter().getItem(arg2);
					// 列表的每一项是一个 Map 类型的数据,其中包括订单ID
					if (infomap!=null&&infomap.containsKey("InfoID")) {
						InfoID=infomap.get("InfoID");
						Intent intent=new Intent(PT_WXFW_DataQuery.this, WXFW_Detail.class);
						intent.putExtra("InfoID", InfoID);// 把订单号传递给下一个Activity
						intent.putExtra("state", "cx");
						startActivity(intent);
					}
			}
		});
		tv_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tapped tab gets the btn_pm background and the other three are made
				// transparent; the same pattern repeats in each tab handler.
				tv_all.setBackgroundResource(R.drawable.btn_pm);
				tv_state.setBackgroundColor(0x00000000);
				tv_dept.setBackgroundColor(0x00000000);
				tv_project.setBackgroundColor(0x00000000);
				list.clear();
				// Keeps the current search text but resets state, department and project to 0, and
				// restarts at page 1.
				getFindVal();
				url=yuming+url_basic+"all/0/0/"+find+"/";
				page=1;
				repairedlist();
			}
		});
		tv_state.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_state.setBackgroundResource(R.drawable.btn_pm);
				tv_all.setBackgroundColor(0x00000000);
				tv_dept.setBackgroundColor(0x00000000);
				tv_project.setBackgroundColor(0x00000000);
				list_state.clear();
				// flag must be set before GetState and the popup, because runnable3 and the popup
				// item handler both read it.
				flag=1;
				url_state=yuming+"/rspwcf/RspService/getRepair_Set_Proc";
				// GetState's result is applied only through the main-thread handler after this
				// click handler returns, so showPopupWindow below has already assigned
				// statelistView by then.
				GetState();
				tv_state.getTop();
				int width=getWindowManager().getDefaultDisplay().getWidth();
				// The popup spans the full display width and two-thirds of its height; a 1080x1920
				// display gives 1080x1280.
				int height=getWindowManager().getDefaultDisplay().getHeight()*2/3;
				showPopupWindow(width, height);
			}
		});
		tv_dept.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_dept.setBackgroundResource(R.drawable.btn_pm);
				tv_state.setBackgroundColor(0x00000000);
				tv_all.setBackgroundColor(0x00000000);
				tv_project.setBackgroundColor(0x00000000);
				list_state.clear();
				flag=2;
				url_state=yuming+"/rspwcf/RspService/getRepair_DeptAll";
				GetState();
				tv_state.getTop();
				int width=getWindowManager().getDefaultDisplay().getWidth();
				int height=getWindowManager().getDefaultDisplay().getHeight()*2/3;
				showPopupWindow(width, height);
			}
		});
		tv_project.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_project.setBackgroundResource(R.drawable.btn_pm);
				tv_state.setBackgroundColor(0x00000000);
				tv_dept.setBackgroundColor(0x00000000);
				tv_all.setBackgroundColor(0x00000000);
				list_state.clear();
				flag=3;
				url_state=yuming+"/rspwcf/RspService/getProject/1";
				GetState();
				tv_state.getTop();
				int width=getWindowManager().getDefaultDisplay().getWidth();
				int height=getWindowManager().getDefaultDisplay().getHeight()*2/3;
				showPopupWindow(width, height);
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		wlbx_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(), WY_BaoXiu.class);
				startActivity(intent);
			}
		});
		//搜索栏文字增加监听器
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke starts a page-1 request with all popup filters reset to 0.
				// Replies from earlier keystrokes are dropped by the sequence check in
				// repairedlist.
				getFindVal();
				url=yuming+url_basic+"all/0/0/"+find+"/";
				page=1;
				repairedlist();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	/**
	 * Examples: an empty box gives "all"; "a/b" gives "a%2Fb", so a slash in the text stays inside
	 * one segment and does not shift the segments after it.
	 */
	private void getFindVal() {
		find=editText.getText().toString();
		if (find.equals("")) {
			find="all";
		}
		// The text becomes a path segment, so spaces and other reserved characters are encoded.
		find=Uri.encode(find);
	}
	/**
	 * Fetches page `page` of `url` on a worker thread; only the newest request's rows replace the
	 * list. If parsing throws, the list is emptied.
	 */
	private void repairedlist() {
		// Example: typing two letters quickly starts requests 1 and 2; if request 1 replies last,
		// reqSeq is already 2 and its rows are discarded.
		final int seq=++reqSeq;
		// The URL and page are captured now, so handlers that change them later do not alter this
		// request.
		final String reqUrl=url+page;
		new Thread(new Runnable() {

			public void run() {
				String result=HttpUtil.sendGet(reqUrl);
				List<Map<String, String>> rows=null;
				try {
					rows=ParseUtil.getInfoList2(result);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				final List<Map<String, String>> fRows=rows;
				myHandler.post(new Runnable() {
					public void run() {
						if (seq!=reqSeq) {
							return;
						}
						// A failed parse gives an empty list, so runnable1 clears the screen
						// instead of leaving rows from a previous filter.
						list_more=fRows!=null ? fRows : new ArrayList<Map<String, String>>();
						// Runs directly because this code is already on the main thread.
						runnable1.run();
					}
				});
			}
		}).start();
	}
	/**
	 * Same request as repairedlist, but the page is appended; if it fails, page steps back.
	 */
	private void repairedlist_more() {
		// reqPage records which page this call loads, so a failure rolls back only that increment.
		final int reqPage=page;
		final String reqUrl=url+page;
		new Thread(new Runnable() {

			public void run() {
				String result=HttpUtil.sendGet(reqUrl);
				List<Map<String, String>> rows=null;
				try {
					rows=ParseUtil.getInfoList2(result);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				final List<Map<String, String>> fRows=rows;
				myHandler.post(new Runnable() {
					public void run() {
						if (fRows==null) {
							// Decrements only if page is unchanged. A refresh that reset page to 1
							// while page 3 was loading is not pushed to 0, and an empty but
							// non-null reply keeps the increment.
							if (page==reqPage) {
								page=page-1;
							}
							// Still stops the footer spinner even though nothing is appended.
							onLoad();
							return;
						}
						list_more=fRows;
						runnable2.run();
					}
				});
			}
		}).start();
	}
	private void GetState() {
		new Thread(new Runnable() {
			public void run() {
				String result=HttpUtil.sendGet(url_state);
				try {
					// The tab handlers clear list_state before calling this, so a failed parse
					// leaves it empty and the popup shows no items.
					list_state=ParseUtil.getInfoList2(result);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// Sent whether or not parsing succeeded, so runnable3 rebuilds the popup list
				// either way.
				Message msg=new Message();
				msg.obj="done3";
				myHandler.sendMessage(msg);	//runnable3
			}
		}).start();
	}
	/**
	 * Created during activity construction on the main thread, so everything it runs touches views
	 * safely. It maps each text tag to its runnable and posts that runnable to run on a later loop
	 * pass.
	 */
	private Handler myHandler=new Handler(){
		public void handleMessage(Message msg){
			if (msg.obj.equals("done1")) {
				myHandler.post(runnable1);
			}
			if (msg.obj.equals("done2")) {
				myHandler.post(runnable2);
			}
			if (msg.obj.equals("done3")) {
				myHandler.post(runnable3);
			}
		}
	};	
	//修改UI
	Runnable runnable1=new Runnable() {
		// Replaces the adapter rather than notifying the old one, so the list view is rebuilt from
		// the first row.
		public void run() {
			//加载信息
			list.clear();
			if (list_more!=null) {
				list.addAll(list_more);
				adapter=new AdapterWXFW_ShouLi(PT_WXFW_DataQuery.this, list);
				//查询结果的ListView适配
				listview.setAdapter(adapter);
				//加载完毕
				onLoad();
			}
			
		}
	};
	Runnable runnable2=new Runnable() {
		public void run() {
			if (list_more!=null) {
				list.addAll(list_more);
				// Relies on the adapter made by an earlier runnable1; it wraps the same list
				// object, so appending and notifying shows the new rows.
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}
	};
	Runnable runnable3=new Runnable() {
		public void run() {
			//加载信息
			stateitem=new String[list_state.size()];
			if (flag==1) {
				for (int i = 0; i < list_state.size(); i++) {
					stateitem[i]=(list_state.get(i).get("StateName"));
				}
			}
			if (flag==2) {
				for (int i = 0; i < list_state.size(); i++) {
					stateitem[i]=(list_state.get(i).get("Dept_Name"));
				}
			}
			if (flag==3) {
				for (int i = 0; i < list_state.size(); i++) {
					stateitem[i]=(list_state.get(i).get("Project_Name"));
				}
			}
			//状态的listview适配
			statelistView.setAdapter(new ArrayAdapter<String>(PT_WXFW_DataQuery.this, android.R.layout.simple_list_item_1,  stateitem));
		}
	};

	
	 /** 
	  * 判断网络是否连接 
	  */  
	 private boolean isOpenNetwork(){  
	  // Returns false when there is no active network, otherwise whether that network is
	  // available.
	  ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);  
	  if (connManager.getActiveNetworkInfo() != null) {  
	   return connManager.getActiveNetworkInfo().isAvailable();  
	  }  
	  
	  return false;  
	 }  
	private void onLoad() {
		// hh is the 12-hour clock field; the formatted time is shown in the list header as the
		// last refresh time.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String str = sDateFormat.format(curDate);
		listview.stopRefresh();
		listview.stopLoadMore();
		// 获取时间
		listview.setRefreshTime(str);
	}

	@Override
	public void onRefresh() {
		// url is not rebuilt here, so the refresh repeats the current filters and search from page
		// 1.
		page=1;
		find=editText.getText().toString();
		repairedlist();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request; repairedlist_more steps it back if parsing
		// fails.
		page=page+1;
		repairedlist_more();
	}
	public void showPopupWindow(int width,int height){
		// Each call inflates a fresh layout and replaces both statelistView and popupWindow.
		LinearLayout layout=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.pingtai_wxfw_dataquery_cz,null);
		statelistView=(ListView) layout.findViewById(R.id.pingtai_wxfw_dataquery_cz_listview);
		popupWindow=new PopupWindow(this);
		// A background drawable is set so that outside touches can dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(width);//width:自己指定宽度  PopupWindow.LayoutParams.WRAP_CONTENT：自适应
		popupWindow.setHeight(height);//height:自己指定高度  
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.setAnimationStyle(R.style.anim_popup_zhankai);
		popupWindow.showAsDropDown(findViewById(R.id.pingtai_wxfw_dataquery_cz));
		statelistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				getFindVal();
				// position indexes list_state. The chosen ProcValue, Dept_Serial or Project_Serial
				// fills the state, department or project slot and resets the others. Example:
				// department serial 12 with an empty box requests .../all/12/0/all/1.
				if (flag==1) {
					list.clear();
					page=1;
					url=yuming+url_basic+list_state.get(position).get("ProcValue")+"/0/0/"+find+"/";
					repairedlist();
					popupWindow.dismiss();
				}
				if (flag==2) {
					list.clear();
					page=1;
					url=yuming+url_basic+"all/"+list_state.get(position).get("Dept_Serial")+"/0/"+find+"/";
					repairedlist();
					popupWindow.dismiss();
				}
				if (flag==3) {
					list.clear();
					page=1;
					url=yuming+url_basic+"all/0/"+list_state.get(position).get("Project_Serial")+"/"+find+"/";
					repairedlist();
					popupWindow.dismiss();
				}
			}
		});
	}

}
