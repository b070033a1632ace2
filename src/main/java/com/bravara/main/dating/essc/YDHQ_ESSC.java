/*
 * Shows a paged list of second-hand market posts from a server, filtered by category, type (sell
 * or buy), price range, keyword and, in the user's own mode, poster id. Filter picks, searches,
 * keystrokes, pull-to-refresh, deletes and returns from the posting screen all reload page one
 * through getData. onLoadMore instead continues from the last row's timestamp through getMoreData.
 * Both fetch on a worker thread, store the parsed rows in list_increment and post a string tag to
 * myHandler. The handler's runnables then replace or extend list_total on the main thread. The
 * filter fields are shared state that both fetch paths read when they build the request path.
 */
package com.bravara.main.dating.essc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.StringUtils;
import com.bravara.utils.ToastUtil;
import com.bravara.utils.WangLuo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.view.PopMenu;
import library.view.XListView;
import library.view.XListView.IXListViewListener;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for row clicks, view clicks, XListView refresh and load-more events and
 * search-box edits.
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class YDHQ_ESSC extends Activity implements  OnItemClickListener, OnClickListener,IXListViewListener,TextWatcher{
	private XListView listview;	
	private String url;//获取url
	// Rows the adapter shows. runnable1 replaces its contents and runnable2 appends to it, both on
	// the main thread.
	private List<Map<String,String>> list_total = new ArrayList<Map<String,String>>();//总的进行显示的集合
	// Written by the worker threads before they post their message, then read by the runnables; it
	// holds only the latest page.
	private List<Map<String,String>> list_increment = new ArrayList<Map<String,String>>();//每次获取的全部数据
	private ProgressDialog progressDialog;//加载数据的弹出progressDialog
	private ImageView essc_add;//添加二手市场活动按钮
	// Paging cursor sent as the first path segment. "1" asks for the first page; otherwise it is
	// the last shown row's timestmp value, set in onLoadMore.
	private String timestamp;//刷新列表的时间
	private String mid;//人员id
	private String lx;//类型
	private String lb;//类别
	private String jg;//价格
	private String findval;//模糊查询
	private String csORqg;//判断是出售还是求购
	private SharedPreferences sp;
	private String MID;//个人用户id 用来判断用户是否对其操作
	private EditText et_search_essc;//关键字查询
	private ImageView et_search_cansel;//取消关键字查询
	private TextView tv_bt_search;//点击查询按钮
	private LinearLayout ll_shaixuan_lb;//二手市场 类别 筛选点击事件
	private LinearLayout ll_shaixuan_lx;//二手市场 类型 筛选点击事件
	private LinearLayout ll_shaixuan_jg;//二手市场 价格筛选 点击事件
	private TextView tv_shaixuan_lb;//二手市场 类别 筛选显示
	private TextView tv_shaixuan_lx;//二手市场 类型 筛选显示
	private TextView tv_shaixuan_jg;//二手市场 价格筛选 显示
	private ImageView iv_jt_shaixuan_lb;//二手市场  类别  向下箭头
	private ImageView iv_jt_shaixuan_lx;//二手市场 类型 向下箭头
	private ImageView iv_jt_shaixuan_jg;//二手市场 价格筛选  向下箭头
	private PopMenu popupMenu_lb ;//显示菜单
	private PopMenu popupMenu_jg;//显示菜单
	private PopMenu popupMenu_lx;//显示菜单
	private boolean networkState;//网络连接状态
	private boolean isMine;//true为我的活动列表
	private LinearLayout none_data;//暂无数据时的提示
	private AdapterESSC adapter;
	// Filled asynchronously by initMarketTypeData; strs_lb_key holds the same TypeName values, so
	// the shown label and the sent key are equal.
	private String [] strs_lb;//类别
	private String [] strs_lb_key;
	private String [] strs_lx = {"全部","出售","求购"};//类型
	// Parallel to strs_lx by index: picking "出售" at position 1 sets lx to "0".
	private String [] strs_lx_key = {"itsoftall","0","1"};
	private String [] strs_jg = {"全部","100元以下","100元-200元","200元-300元","300元-500元","500元-1000元","1000元以上"};
	// Parallel to strs_jg by index; for example position 2, "100元-200元", sends "100T200" as the
	// price segment.
	private String [] strs_jg_key = {"itsoftall","0T100","100T200","200T300","300T500","500T1000","1000"};
    private ImageButton hw_ibback;//返回
    
    String biaoti;//标题名称
	TextView biaotitou;//标题
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {    	
    	super.onActivityResult(requestCode, resultCode, data);
    /**
     * 当选择界面返回更新数据 
     */
        switch (requestCode) {  
	        // Request code 0 comes from the posting screen opened by essc_add. The list reloads on
	        // any result code, a cancel included.
	        case 0:  
	        	getData();
	            break;  
	        default:  
	            break;  
        }       
    }
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView(R.layout.ydhq_main_essc);
		// Read before initView, which puts this title into the header.
		biaoti = getIntent().getStringExtra("biaoti");
		initMarketTypeData();
		initView();//控件初始化
		
		sp = getSharedPreferences("passwordFile",0);
		// Logged-in user's id, or an empty string when none was stored.
		MID = sp.getString("id","");
		networkState = WangLuo.detect(this);
		// getData and getMoreData append six segments to this base: cursor, encoded keyword, type,
		// category, price and poster id. With the defaults below the path ends in
		// "1/itsoftall/itsoftall/全部/itsoftall/itsoftall".
		url = "http://ehq.campus.example/dshwcf/DshApp/GetMarketList/";
		 timestamp =  "1";//刷新最新数据
		 /**
		  * 下面进行的是url的拼接
		  */
		 mid = "itsoftall";//默认查询全部
		 jg = "itsoftall";
		 lx = "itsoftall";
		 findval = "itsoftall";
		 // Unlike the other filters, the category segment defaults to the label "全部" rather than
		 // "itsoftall".
		 lb = "全部";
		 csORqg = getIntent().getStringExtra("csORqg");
		 // Preselects the type filter when opened as sell ("cs") or buy ("qg"); a missing or other
		 // value leaves all types.
		 if(csORqg!=null&&csORqg.equals("cs")){
			 lx = "0";
			 tv_shaixuan_lx.setText("出售");
		 }else if(csORqg!=null&&csORqg.equals("qg")){
			 lx = "1";
			 tv_shaixuan_lx.setText("求购");
		 }
		 isMine = getIntent().getBooleanExtra("isMine", false);//true为我的活动列表
		 if(isMine){//我的活动列表,只得到当前该用户添加的活动
			 // In this mode the last path segment becomes the user's own id, and only here does a
			 // long press offer deletion.
			 mid = MID;
			 listview.setOnItemLongClickListener(new OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					Map<String,String> map = (Map<String, String>) listview.getAdapter().getItem(position);
					if(map!=null&&map.containsKey("ID")){
						final String ID = StringUtils.avoidMapNotContainArg(map, "ID");
						AlertDialog.Builder builder = new AlertDialog.Builder(YDHQ_ESSC.this);
						builder.setMessage("是否要删除当前记录");
						builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								AsyncHttpClient client = new AsyncHttpClient();
								// Deletes by the row's ID. Only errcode "0" shows a toast and
								// reloads; other codes do nothing and an unparsable reply is only
								// logged.
								client.get("http://ehq.campus.example/dshwcf/DshApp/Delmarket/"+ID, new AsyncHttpResponseHandler() {
									@Override
									public void onFailure(int statusCode,
											Header[] headers, byte[] responseBody,
											Throwable error) {
										ToastUtil.show(YDHQ_ESSC.this, "删除接口调用失败！");
									}
									@Override
									public void onSuccess(int statusCode, Header[] headers,
											byte[] responseBody) {
										String result = new String(responseBody);
										System.out.println("删除的结果"+result);
										try {
											JSONObject jObject = new JSONObject(result);
											String errcode = StringUtils.avoidJsonNotContainArg(jObject,"errcode");
											if(errcode.equals("0")){
												ToastUtil.show(YDHQ_ESSC.this, "删除成功");
												getData();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
							
							}
						});
						builder.setNegativeButton("取消", null);
						builder.create().show();
					}
					// Returning true consumes the long press, so the row's normal click does not
					// also open the detail screen.
					return true;
				}
			});
			 
		}
		 ////下面的popmenu改变背景阴影的
		 popupMenu_lb = new PopMenu(this,new PopupWindow.OnDismissListener() {	
			 public void onDismiss() {
					iv_jt_shaixuan_lb.setImageBitmap(BitmapFactory.
							decodeResource(getResources(), R.drawable.jtdown));
					WindowManager.LayoutParams lp = YDHQ_ESSC.this.getWindow().getAttributes();
					lp.alpha=1.0f;        //0.0-1.0
					getWindow().setAttributes(lp);
			  }
		 });
		 popupMenu_lx = new PopMenu(this,new PopupWindow.OnDismissListener() {	
			 public void onDismiss() {
					iv_jt_shaixuan_lx.setImageBitmap(BitmapFactory.
							decodeResource(getResources(), R.drawable.jtdown));
					WindowManager.LayoutParams lp = YDHQ_ESSC.this.getWindow().getAttributes();
					lp.alpha=1.0f;        //0.0-1.0
					getWindow().setAttributes(lp);
			  }
		 });
		 popupMenu_jg = new PopMenu(this,new PopupWindow.OnDismissListener() {
			 public void onDismiss() {
					iv_jt_shaixuan_jg.setImageBitmap(BitmapFactory.
							decodeResource(getResources(), R.drawable.jtdown));
					WindowManager.LayoutParams lp = YDHQ_ESSC.this.getWindow().getAttributes();
	 					lp.alpha=1.0f;        //0.0-1.0
	 					getWindow().setAttributes(lp);    
	 			  }
		 });
		 // The category menu gets its items later, when the request from initMarketTypeData
		 // succeeds.
		 popupMenu_lx.addItems(strs_lx);
		 popupMenu_jg.addItems(strs_jg);
		
		 // Must run after the three menus are built, because it attaches their item listeners.
		 addListener();////listview的添加监听等回调接口
		 getData();//获取数据
	}
	//获取市场类别列表
	private void initMarketTypeData() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://ehq.campus.example/dshwcf/DshApp/GetMarketType", new AsyncHttpResponseHandler() {			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				System.out.println("二手市场类别列表："+result);
				try {
					JSONArray array = new JSONArray(result);
					// Both arrays are resized to the reply's length, so the category menu and its
					// keys keep matching indexes.
					strs_lb = new String[array.length()];
					strs_lb_key = new String[array.length()];
					for(int i=0;i<array.length();i++){
						JSONObject obj = array.optJSONObject(i);
						strs_lb[i] = StringUtils.avoidJsonNotContainArg(obj, "TypeName");
						strs_lb_key[i] = StringUtils.avoidJsonNotContainArg(obj, "TypeName");
					}
					popupMenu_lb.addItems(strs_lb);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}
	/**
	 * 事件注册
	 */
    private void addListener() {
    	listview.setPullLoadEnable(true);
		// 设置监听器
		listview.setOnItemClickListener(this);
		listview.setXListViewListener(this);		
		hw_ibback.setOnClickListener(this);
		essc_add.setOnClickListener(this);
		et_search_essc.setOnClickListener(this);
		et_search_cansel.setOnClickListener(this);
		tv_bt_search.setOnClickListener(this);
		ll_shaixuan_lb.setOnClickListener(this);
		ll_shaixuan_lx.setOnClickListener(this);
		ll_shaixuan_jg.setOnClickListener(this);
		popupMenu_lx.setOnItemClickListener(popmenu_lx_ItemClickListener);
		popupMenu_lb.setOnItemClickListener(popmenu_lb_ItemClickListener);
		popupMenu_jg.setOnItemClickListener(popmenu_jg_ItemClickListener);
		et_search_essc.addTextChangedListener(this);
	}
	/**
	 * 控件初始化
	 */
	private void initView() {
		biaotitou=(TextView)findViewById(R.id.grbm_frag_tvtitle);
		biaotitou.setText(biaoti);
		essc_add = (ImageView)findViewById(R.id.essc_add);
		listview = (XListView)findViewById(R.id.listview_essc);
		hw_ibback = (ImageButton) findViewById(R.id.hw_ibback);
		et_search_essc = (EditText)findViewById(R.id.et_search_essc);
		tv_bt_search = (TextView)findViewById(R.id.tv_bt_search);
		et_search_cansel = (ImageView)findViewById(R.id.et_search_cansel);
		ll_shaixuan_lb = (LinearLayout)findViewById(R.id.ll_shaixuan_lb);
		ll_shaixuan_lx = (LinearLayout)findViewById(R.id.ll_shaixuan_lx);
		ll_shaixuan_jg = (LinearLayout)findViewById(R.id.ll_shaixuan_jg);
		tv_shaixuan_lb = (TextView)findViewById(R.id.tv_shaixuan_lb);
		tv_shaixuan_lx = (TextView)findViewById(R.id.tv_shaixuan_lx);
		tv_shaixuan_jg = (TextView)findViewById(R.id.tv_shaixuan_jg);
		iv_jt_shaixuan_lb = (ImageView)findViewById(R.id.iv_jt_shaixuan_lb);
		iv_jt_shaixuan_lx = (ImageView)findViewById(R.id.iv_jt_shaixuan_lx);
		iv_jt_shaixuan_jg = (ImageView)findViewById(R.id.iv_jt_shaixuan_jg);
		none_data = (LinearLayout)findViewById(R.id.none_data);
	}
	/**
	 * 获取最新数据
	 */
	private void getData() {
		timestamp = "1"; // 总是取第一页，不沿用加载更多留下的光标
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		// A dialog still showing from an earlier call is dismissed first, so only one stays on
		// screen.
		progressDialog=ProgressDialog.show(this, null, "正在加载...");
		new Thread(new Runnable() {			
			@Override
			public void run() {
				if(isOpenNetwork()){
					// Only the keyword is URL-encoded; the other segments go in as stored, for
					// example lb "全部" or jg "100T200".
					String temp = url+timestamp+"/"+Uri.encode(findval)+"/"+lx+"/"+lb+"/"+jg+"/"+mid;
					System.out.println("+====+===========数据=========="+temp);
					String result = HttpUtil.sendGet(temp);			
					try {
						JSONObject obj = new JSONObject(result);
						String errcode = obj.getString("errcode");
						// On a non-zero errcode or a parse failure, list_increment keeps its
						// previous value and "done1" is still sent.
						if(errcode!=null&&errcode.equals("0")){
							String data = obj.getString("datalist");
							list_increment = ParseUtil.parseJsonstrToList(data,null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.obj = "done1";
					myHandler.sendMessage(msg);
				}else{
					try {
						// The delay keeps the progress dialog visible for a moment before the
						// network warning. runnable11 then dismisses the dialog and stops the
						// refresh header.
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.obj = "done11";
					myHandler.sendMessage(msg);	
				}

			}
		}).start();		
	}
	/**
	 * 获取更多数据
	 */
	private void getMoreData(){
		// Reset before the fetch, so a failed or rejected reply leaves nothing for runnable2 to
		// append.
		list_increment = new ArrayList<Map<String,String>>();
		new Thread(new Runnable() {			
			@Override
			public void run() {
				// This checks the network state live on every call, as getData does. When offline
				// here no message is posted, so the load-more footer is not stopped by onLoad.
				if(isOpenNetwork()){
					String result = HttpUtil.sendGet(url+timestamp+"/"+Uri.encode(findval)+"/"+lx+"/"+lb+"/"+jg+"/"+mid);
					System.out.println("=======数据======"+result.toString());
					System.out.println("=======地址======"+url+timestamp+"/"+findval+"/"+lx+"/"+lb+"/"+jg+"/"+mid);

					try {
						JSONObject obj = new JSONObject(result);
						String errcode = obj.getString("errcode");
						if(errcode!=null&&errcode.equals("0")){
							String data = obj.getString("datalist");
							list_increment = ParseUtil.parseJsonstrToList(data,null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					Message msg = new Message();
					msg.obj = "done2";
					myHandler.sendMessage(msg);

				}
			}
		}).start();
		
	}
	/**
	 * handler
	 */
	Handler myHandler = new Handler(){
		// Each tag is handed on as a runnable posted to this same main-thread handler; tags are
		// matched by string equality.
		public void handleMessage(Message msg){
			if(msg.obj.equals("done1")){
				myHandler.post(runnable1);
			}
			if(msg.obj.equals("done2")){
				myHandler.post(runnable2);
			}
			if(msg.obj.equals("done11")){
				myHandler.post(runnable11);
			}
		}
	};
	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {			
			// Runs on the main thread after "done1": it closes the loading dialog, then rebuilds
			// the list from list_increment.
			progressDialog.dismiss();
			list_total.clear();
			if(list_increment!=null){
				list_total.addAll(list_increment);
				// A fresh adapter is set on every reload, which runnable2 later relies on through
				// the adapter field.
				adapter = new AdapterESSC(YDHQ_ESSC.this, list_total,"2");
				listview.setAdapter(adapter);
				onLoad();
				// An empty first page hides the list and shows the none_data hint instead.
				if(list_increment.size()>0){
					listview.setVisibility(View.VISIBLE);
					none_data.setVisibility(View.GONE);
				}else{
					listview.setVisibility(View.GONE);
					none_data.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	
	Runnable runnable11 = new Runnable() {
		@Override
		public void run() {
			progressDialog.dismiss();
			listview.stopRefresh();
			ToastUtil.show(YDHQ_ESSC.this, "请检查网络!");
		}
	};
	
	
	Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			// Appends the new page to list_total, which the current adapter already holds, so
			// notifyDataSetChanged is enough to show it.
			if(list_increment!=null){
				list_total.addAll(list_increment);
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}
	};
	
	//以下是popmenu数据点击事件
	OnItemClickListener popmenu_lb_ItemClickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes both the label and key arrays, so the shown text and the sent key
			// stay matched.
			tv_shaixuan_lb.setText(strs_lb[position]);
			lb = strs_lb_key[position];
			popupMenu_lb.dismiss();
			timestamp = "1";
			getData();
		}
	};
	OnItemClickListener popmenu_lx_ItemClickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			tv_shaixuan_lx.setText(strs_lx[position]);
			lx = strs_lx_key[position];
			popupMenu_lx.dismiss();
			timestamp = "1";
			getData();	
		}
	};
	OnItemClickListener popmenu_jg_ItemClickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			tv_shaixuan_jg.setText(strs_jg[position]);
			jg = strs_jg_key[position];
			popupMenu_jg.dismiss();
			timestamp = "1";
			getData();	
		}
	};
	/**
	 * 监听listview的点击事件
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the detail screen for the clicked row's ID; rows without an ID are ignored.
		HashMap<String, String> map = (HashMap<String, String>) listview.getAdapter().getItem(position);
		if(map!=null&&map.containsKey("ID")){
			final String ID = map.get("ID");
			Intent intent = new Intent();
			intent.setClass(this, ErShouShiChang_XX.class);
			intent.putExtra("ID", ID);
			startActivity(intent);
		}
	}
	/**
	 * 刷新数据
	 */
	@Override
	public void onRefresh() {
		timestamp = "1";
		getData();
	}
	/**
	 * 获取更多数据
	 */
	@Override
	public void onLoadMore() {
		// Takes the cursor from the last shown row. With an empty list the current value stays,
		// which getData leaves at "1".
		int i = list_total.size()-1;
		if(i>=0){
			timestamp=list_total.get(i).get("timestmp").toString();
		}
		getMoreData();
	}
	
	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		// hh is the 12-hour-clock hour, so 14:05:09 shows as 02:05:09.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");  
		Date curDate = new Date(System.currentTimeMillis());
		String str = sDateFormat.format(curDate);
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(str);
	}
	/**
	 * 判断网络是否连接
	 */
	@SuppressWarnings("static-access")
	private boolean isOpenNetwork() {
		 ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		 // No active network counts as offline.
		 if (connManager.getActiveNetworkInfo() != null) {
			 return connManager.getActiveNetworkInfo().isAvailable();
		 }
	    return false;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.hw_ibback://返回上一级
			finish();
			break;
		case R.id.essc_add://添加二手市场活动
			Intent intent = new Intent();
			String temp = tv_shaixuan_lx.getText().toString();
			// Placeholder labels ("全部", or the untouched headers "类型" and "类别") are sent as empty
			// strings, so the posting screen gets a type or category only when one was picked.
			if(temp==null||temp.equals("全部")||temp.equals("类型")){
				temp="";
			}
			String temp2 = tv_shaixuan_lb.getText().toString();
			if(temp2==null||temp2.equals("全部")||temp2.equals("类别")){
				temp2="";
			}
			intent.putExtra("csORqg",temp);
			intent.putExtra("lb", temp2);
			intent.setClass(this, WY_CSQG.class);
			// Request code 0 makes onActivityResult reload the list on return.
			startActivityForResult(intent, 0);
			break;
		case R.id.ll_shaixuan_lx://类型
			popupMenu_lx.showAsDropDown(v);
			showGrayBg();
			iv_jt_shaixuan_lx.setImageBitmap(BitmapFactory.
					decodeResource(getResources(), R.drawable.jtup));
			break;
		case R.id.ll_shaixuan_lb://类别
			popupMenu_lb.showAsDropDown(v);
			showGrayBg();
			iv_jt_shaixuan_lb.setImageBitmap(BitmapFactory.
					decodeResource(getResources(), R.drawable.jtup));
			break;
		case R.id.ll_shaixuan_jg://价格
			popupMenu_jg.showAsDropDown(v);
			showGrayBg();
			iv_jt_shaixuan_jg.setImageBitmap(BitmapFactory.
					decodeResource(getResources(), R.drawable.jtup));
			break;
		case R.id.tv_bt_search://搜索框搜索按钮:模糊查询
			findval = et_search_essc.getText().toString();
			// An empty box searches everything through the "itsoftall" value.
			if(findval.equals("")){
				findval = "itsoftall";
			}
			getData();
			break;
		case R.id.et_search_cansel://搜索框取消
			// Clearing the text fires onTextChanged, which restores "itsoftall", hides this icon
			// and reloads.
			et_search_essc.setText("");
			break;	

		}
	}
	
	//PopMenu弹出时使背景变暗
	private void showGrayBg() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Dims the whole window while a filter menu is open; the menu's dismiss listener
			// restores it.
			lp.alpha=0.3f;        //0.0-1.0
			getWindow().setAttributes(lp);    		
	}
	@Override
	public void afterTextChanged(Editable s) {
		System.out.println(s);
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		System.out.println(s);
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		System.out.println(s);
		// Every keystroke reloads page one with the current text. An empty box hides the cancel
		// icon and falls back to searching everything.
		findval = et_search_essc.getText().toString();
		if(findval.equals("")){
			et_search_cansel.setVisibility(View.INVISIBLE);
			findval = "itsoftall";
		}else{
			et_search_cansel.setVisibility(View.VISIBLE);
		}
		timestamp = "1";
		getData();
	}
	
}
