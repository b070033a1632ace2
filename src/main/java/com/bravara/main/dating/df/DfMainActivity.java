/*
 * Drives a cascading picker for an electricity top-up: area, then building, floor and meter, each
 * chosen from a PopMenu filled from a JSON command service at url. Area, building and meter lists
 * come from background threads that post a request, parse CmdList[0].CmdValue into parallel lists,
 * and signal the main-thread Handler with a string tag. Floors are built locally from the chosen
 * building's start and end values. Choosing a meter fetches its readings for display, and the
 * recharge button passes the chosen amount and meter id to LD_OrderPayActivity. Each selection
 * clears everything below it, so the user must pick the levels in order.
 */
package com.bravara.main.dating.df;

import com.bravara.utils.Constants;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.main.dating.dc.LD_OrderPayActivity;
import com.bravara.main.pingtai.dsfw.BaseActivity;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.Loading;
import com.bravara.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import library.view.PopMenu;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电费
 */
public class DfMainActivity extends BaseActivity implements View.OnClickListener{
	private TextView touzhijine; //透支金额
	private Button chongzhijilu; //充值记录
	private Button qvchongzhi; //去充值
	
	private TextView sushenum;//充值详细地址
	private TextView shengyudian;//剩余电量
	private PopMenu chongzhijinexuanze;
	private TextView chongzhijine; //充值金额
	private ImageView back;//返回
	
	private LinearLayout all_qvyu;
	private LinearLayout all_louyu;
	private LinearLayout all_louceng;
	private LinearLayout all_sushe;
	private PopMenu qvyu_pow,louyu_pow,louceng_pow,sushe_pow;
	/**
	 * Area rows as maps with "name" and "id"; row i matches item i in qvyu_pow, because both are
	 * appended in the same loop.
	 */
	private ArrayList<HashMap<String, String>> list_qvyu = new ArrayList<HashMap<String, String>>();
	/**
	 * Building rows with "name", "id", "start" and "end"; the last two are the floor bounds, which
	 * are expanded into list_louceng.
	 */
	private ArrayList<HashMap<String, String>> list_louyu = new ArrayList<HashMap<String, String>>();
	/**
	 * Floor numbers as strings, built from the chosen building's start to end, inclusive; the same
	 * object is handed to louceng_pow.
	 */
	private ArrayList<String> list_louceng = new ArrayList<String>();
	/**
	 * Fixed amount labels with the 元 suffix; a menu position indexes straight into this list.
	 */
	private ArrayList<String> list_chongzhijine=new ArrayList<String>();
	/**
	 * Meter rows with "name" and "id", fetched for one building and floor.
	 */
	private ArrayList<HashMap<String, String>> list_sushe = new ArrayList<HashMap<String, String>>();
	/**
	 * Last raw response; every worker thread writes it before parsing.
	 */
	private String result;
	private String url = Constants.BASE_dainfei + "/BaseInfo.ashx";   
	private ImageView qvyu_biao,louyu_biao,louceng_biao,sushe_biao;//标的图片
	/**
	 * Chosen ids, kept as strings; an empty string means "not chosen" and is what onClick checks
	 * before opening the next level.
	 */
	private String itemid_qvyu="",item_louyu="",item_louceng="",item_sushe="";
	/**
	 * Chosen display names, joined with "-" into the address text.
	 */
	private String qvyu,louyu,louceng,fangjian;
	/**
	 * Readings written by the getdianbiao worker thread, then shown when the handler gets "done3".
	 */
	private String touzhi,shengyu,finishtime;
	private TextView lasttime;

	/**
	 * Digits only, e.g. "50元" becomes "50"; parsed with Double.parseDouble when paying.
	 */
	private String jine="";  //选择的充值金额
	/**
	 * Starts empty and is only assigned in successHandle, so the onClick payment path sends
	 * whatever value it holds at that moment.
	 */
	private String order_no=""; //获取到的orderno

	/**
	 * Created on the main thread, so the worker threads use it to get UI work back onto the main
	 * thread; it branches on the string placed in msg.obj.
	 */
	private Handler myHandler = new Handler() {  
        // 重写消息处理函数
        @Override
        public void handleMessage(Message msg) {   
            
        	if(msg.obj.equals("done")){
        		myHandler.post(runnable);
        	}
        	if(msg.obj.equals("done1")){
        		// The menu opens only if the fetch added rows; an empty reply leaves it closed.
        		if(list_louyu.size()>0){
        			louyu_pow.showAsDropDown(all_louyu);  
                	// Switches the arrow to the up icon; the popup's dismiss listener puts it
                	// back.
                	louyu_biao.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.jtup));
        		}
        	}
        	if(msg.obj.equals("done2")){
        		if(list_sushe.size()>0){
        			sushe_pow.showAsDropDown(all_sushe);  
                	sushe_biao.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.jtup));
        		}
        	}
        	if(msg.obj.equals("done3")){
        		// Shows whatever the reading loop assigned last.
        		touzhijine.setText("透支金额："+touzhi);
    			shengyudian.setText("剩余电量："+shengyu);
    			lasttime.setText("最后抄表时间："+finishtime);
        	}

        }
    };
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

        }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.activity_df);
		// The order here is the order shown in the amount menu and the index that
		// chongzhijinexuanzelinstener reads.
		list_chongzhijine.add("5元");
		list_chongzhijine.add("10元");
		list_chongzhijine.add("20元");
		list_chongzhijine.add("50元");
		list_chongzhijine.add("100元");
		list_chongzhijine.add("200元");
		touzhijine=(TextView)findViewById(R.id.touzhijine);
		chongzhijilu=(Button)findViewById(R.id.chongzhijilu);
		qvchongzhi=(Button)findViewById(R.id.qvchongzhi);
		sushenum = (TextView)findViewById(R.id.sushe);
		shengyudian = (TextView)findViewById(R.id.shengyudian);
		chongzhijine=(TextView)findViewById(R.id.chongzhijine);
		back=(ImageView)findViewById(R.id.canting_btnBack);
		
		all_qvyu = (LinearLayout)findViewById(R.id.all_qvyu);
		all_louyu = (LinearLayout)findViewById(R.id.all_louyu);
		all_louceng = (LinearLayout)findViewById(R.id.all_louceng);
		all_sushe = (LinearLayout)findViewById(R.id.all_sushe);
		qvyu_biao = (ImageView)findViewById(R.id.qvyu_biao);
		louyu_biao = (ImageView)findViewById(R.id.louyu_biao);
		louceng_biao = (ImageView)findViewById(R.id.louceng_biao);
		sushe_biao = (ImageView)findViewById(R.id.sushe_biao);
		lasttime=(TextView)findViewById(R.id.lasttime);
		// Every clickable view goes to onClick, which branches on the view id.
		back.setOnClickListener(this);
		qvchongzhi.setOnClickListener(this);
		all_qvyu.setOnClickListener(this);
		all_louyu.setOnClickListener(this);
		all_louceng.setOnClickListener(this);
		all_sushe.setOnClickListener(this);
		chongzhijine.setOnClickListener(this);

		//初始化所有popwindow
    	qvyu_pow = new PopMenu(DfMainActivity.this, new PopupWindow.OnDismissListener() {   
			
			
			@Override
			public void onDismiss() {
				qvyu_biao.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.jtdown));
				WindowManager.LayoutParams lp = getWindow().getAttributes();  
				lp.alpha = 1f;  
				getWindow().setAttributes(lp);
			}
		});  
    	louyu_pow = new PopMenu(DfMainActivity.this, new PopupWindow.OnDismissListener() {   
			
			
			@Override
			public void onDismiss() {
				louyu_biao.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.jtdown));
				WindowManager.LayoutParams lp = getWindow().getAttributes();  
				lp.alpha = 1f;  
				getWindow().setAttributes(lp);
			}
		});  
    	louceng_pow = new PopMenu(DfMainActivity.this, new PopupWindow.OnDismissListener() {   
			
			
			@Override
			public void onDismiss() {
				louceng_biao.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.jtdown));
				WindowManager.LayoutParams lp = getWindow().getAttributes();  
				lp.alpha = 1f;  
				getWindow().setAttributes(lp);
			}
		});  
    	sushe_pow = new PopMenu(DfMainActivity.this, new PopupWindow.OnDismissListener() {   
			
			
			@Override
			public void onDismiss() {
				sushe_biao.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.jtdown));
				WindowManager.LayoutParams lp = getWindow().getAttributes();  
				lp.alpha = 1f;  
				getWindow().setAttributes(lp);
			}
		});  

		//充值金额弹出
            chongzhijinexuanze=new PopMenu(DfMainActivity.this, new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1f;
					getWindow().setAttributes(lp);
				}
			});
		//充值记录
		chongzhijilu.setOnClickListener(this);
		//充值金额选择
		chongzhijinexuanze.setItems(list_chongzhijine);
		//充值金额选择item
		chongzhijinexuanze.setOnItemClickListener(chongzhijinexuanzelinstener);

		qvyu_pow.setOnItemClickListener(popmenu_qvyu_ItemClickListener);

    	louyu_pow.setOnItemClickListener(popmenu_louyu_ItemClickListener);
    	louceng_pow.setOnItemClickListener(popmenu_louceng_ItemClickListener);
    	sushe_pow.setOnItemClickListener(popmenu_sushe_ItemClickListener);
		
    	// Only the area list loads at start; buildings and meters load the first time their row is
    	// tapped after a parent is chosen.
    	getqvyulist();
	}
	/**
	 * Shows the loading dialog, then on a new thread posts a getAreaInfo command and turns each
	 * returned Area_Name/Area_ID pair into a row of list_qvyu and a menu label.
	 */
	public void getqvyulist(){
		Loading.getdialog(this);
		new Thread(new Runnable() {
			
			@Override
			public void run() {

				// The command parts name the assembly, class and method; this request sends no
				// filter part.
				JSONArray jsonArray = new JSONArray();
				Map<Object, Object> map1 = new LinkedHashMap<Object, Object>();
				map1.put("CmdPartName", "AssemblyString");
				map1.put("CmdPartValue", "SyncPurchase");
				map1.put("Remark", "程序集名称");
				JSONObject jsonObject1 = new JSONObject(map1);
				jsonArray.put(jsonObject1);
				
				Map<Object, Object> map2 = new LinkedHashMap<Object, Object>();
				map2.put("CmdPartName", "ClassName");
				map2.put("CmdPartValue", "CommonWeb");
				map2.put("Remark", "类名称");
				JSONObject jsonObject2 = new JSONObject(map2);
				jsonArray.put(jsonObject2);
				
				Map<Object, Object> map3 = new LinkedHashMap<Object, Object>();
				map3.put("CmdPartName", "MethodName");
				map3.put("CmdPartValue", "getAreaInfo");
				map3.put("Remark", "方法名称");
				JSONObject jsonObject3 = new JSONObject(map3);
				jsonArray.put(jsonObject3);
		
				
				// Wraps the parts in one "Assembly" command; the service answers in a matching
				// CmdList.
				Map<Object, Object> map = new LinkedHashMap<Object, Object>();
				map.put("CmdPartList", jsonArray);
				map.put("CmdValue", "");
				map.put("CmdName", "Assembly");

				JSONObject json = new JSONObject(map);

				JSONArray jsrr=new JSONArray();
				jsrr.put(json);

				// The body is a JSON object with CmdList and User_id.
				Map<Object, Object> map_all = new LinkedHashMap<Object, Object>();
				map_all.put("CmdList", jsrr);
				map_all.put("User_id", "32");

				JSONObject jsonObject=new JSONObject(map_all);

				Log.e("xx", jsonObject.toString());
				StringEntity entity = null;
				try {
					// UTF-8 so the Chinese Remark values are encoded as UTF-8 bytes in the body.
					entity = new StringEntity(jsonObject.toString(), "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				// A blocking post, which is why it runs on this worker thread and not the main
				// thread.
				result=HttpUtil.sendPost(url, entity);
				try {
					JSONObject js=new JSONObject(result);
					JSONArray marry=js.getJSONArray("CmdList");
					// With an empty CmdList or a null CmdValue nothing is added and the menu keeps
					// its earlier items.
					if(marry.length()>0){
						JSONObject jsonObject4=marry.getJSONObject(0);
						if(!jsonObject4.isNull("CmdValue")){
							
							JSONArray json1=(JSONArray)jsonObject4.get("CmdValue");
							HashMap<String, String> map4;
							ArrayList<String> list=new ArrayList<String>();
							// Example: a reply of two areas puts them at index 0 and 1 in both
							// lists, so tapping the second label reads list_qvyu.get(1).
							for(int i=0;i<json1.length();i++){
								JSONObject gson=json1.getJSONObject(i);
								map4 = new HashMap<String, String>();
								map4.put("name",gson.getString("Area_Name"));
								map4.put("id",gson.getString("Area_ID"));
								list_qvyu.add(map4);
								list.add(gson.getString("Area_Name"));
							}
							qvyu_pow.setItems(list);
							Loading.dismiss();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after the try block whether parsing completed or threw JSONException, so
				// the dialog is closed on both paths.
				Loading.dismiss();
			}
		}).start();
	}
	/**
	 * Same request shape as getqvyulist with method getArchitectureInfo, plus an Area_ID part
	 * carrying the chosen area; on success it sends "done1" so the handler opens the building menu
	 * at once.
	 */
	public void getlouyulist(){
		Loading.getdialog(this);
		new Thread(new Runnable() {
			
			@Override
			public void run() {

				JSONArray jsonArray = new JSONArray();
				Map<Object, Object> map1 = new LinkedHashMap<Object, Object>();
				map1.put("CmdPartName", "AssemblyString");
				map1.put("CmdPartValue", "SyncPurchase");
				map1.put("Remark", "程序集名称");
				JSONObject jsonObject1 = new JSONObject(map1);
				jsonArray.put(jsonObject1);
				
				Map<Object, Object> map2 = new LinkedHashMap<Object, Object>();
				map2.put("CmdPartName", "ClassName");
				map2.put("CmdPartValue", "CommonWeb");
				map2.put("Remark", "类名称");
				JSONObject jsonObject2 = new JSONObject(map2);
				jsonArray.put(jsonObject2);
				
				Map<Object, Object> map3 = new LinkedHashMap<Object, Object>();
				map3.put("CmdPartName", "MethodName");
				map3.put("CmdPartValue", "getArchitectureInfo");
				map3.put("Remark", "方法名称");
				JSONObject jsonObject3 = new JSONObject(map3);
				jsonArray.put(jsonObject3);
				
				// Filters buildings by the area picked in popmenu_qvyu_ItemClickListener.
				Map<Object, Object> map5 = new LinkedHashMap<Object, Object>();
				map5.put("CmdPartName", "Area_ID");
				map5.put("CmdPartValue", itemid_qvyu);
				JSONObject jsonObject5 = new JSONObject(map5);
				jsonArray.put(jsonObject5);
				
				Map<Object, Object> map = new LinkedHashMap<Object, Object>();
				map.put("CmdPartList", jsonArray);
				map.put("CmdValue", "");
				map.put("CmdName", "Assembly");

				JSONObject json = new JSONObject(map);

				JSONArray jsrr=new JSONArray();
				jsrr.put(json);

				Map<Object, Object> map_all = new LinkedHashMap<Object, Object>();
				map_all.put("CmdList", jsrr);
				map_all.put("User_id", "32");

				JSONObject jsonObject=new JSONObject(map_all);

				Log.e("xx", jsonObject.toString());
				StringEntity entity = null;
				try {
					entity = new StringEntity(jsonObject.toString(), "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				result=HttpUtil.sendPost(url, entity);
				try {
					JSONObject js=new JSONObject(result);
					JSONArray marry=js.getJSONArray("CmdList");
					if(marry.length()>0){
						JSONObject jsonObject4=marry.getJSONObject(0);
						if(!jsonObject4.isNull("CmdValue")){
							
							JSONArray json1=(JSONArray)jsonObject4.get("CmdValue");
							HashMap<String, String> map4;
							ArrayList<String> list=new ArrayList<String>();
							for(int i=0;i<json1.length();i++){
								JSONObject gson=json1.getJSONObject(i);
								map4 = new HashMap<String, String>();
								map4.put("name",gson.getString("Architecture_Name"));
								map4.put("id",gson.getString("Architecture_ID"));
								// Floor bounds stay as strings here;
								// popmenu_louyu_ItemClickListener parses them.
								map4.put("start",gson.getString("Architecture_FloorStar"));
								map4.put("end", gson.getString("Architecture_Storey"));
								list_louyu.add(map4);
								list.add(gson.getString("Architecture_Name"));
							}
							louyu_pow.setItems(list);
							Loading.dismiss();
							// The popup is not opened from this thread; the handler opens it on
							// the main thread.
							Message msg = new Message();
	    	        		msg.obj = "done1";
	    	        		myHandler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Loading.dismiss();
			}
		}).start();
	}
	/**
	 * Posts getRoomInfo filtered by the chosen building id and floor, fills list_sushe with
	 * AmMeter_Name/AmMeter_ID rows, and sends "done2" so the handler opens the meter menu.
	 */
	public void getsushelist(){
		Loading.getdialog(this);
		new Thread(new Runnable() {
			
			@Override
			public void run() {

				JSONArray jsonArray = new JSONArray();
				Map<Object, Object> map1 = new LinkedHashMap<Object, Object>();
				map1.put("CmdPartName", "AssemblyString");
				map1.put("CmdPartValue", "SyncPurchase");
				map1.put("Remark", "程序集名称");
				JSONObject jsonObject1 = new JSONObject(map1);
				jsonArray.put(jsonObject1);
				
				Map<Object, Object> map2 = new LinkedHashMap<Object, Object>();
				map2.put("CmdPartName", "ClassName");
				map2.put("CmdPartValue", "CommonWeb");
				map2.put("Remark", "类名称");
				JSONObject jsonObject2 = new JSONObject(map2);
				jsonArray.put(jsonObject2);
				
				Map<Object, Object> map3 = new LinkedHashMap<Object, Object>();
				map3.put("CmdPartName", "MethodName");
				map3.put("CmdPartValue", "getRoomInfo");
				map3.put("Remark", "方法名称");
				JSONObject jsonObject3 = new JSONObject(map3);
				jsonArray.put(jsonObject3);
				
				Map<Object, Object> map5 = new LinkedHashMap<Object, Object>();
				map5.put("CmdPartName", "Architecture_ID");
				map5.put("CmdPartValue", item_louyu);
				JSONObject jsonObject5 = new JSONObject(map5);
				jsonArray.put(jsonObject5);
				
				// The floor string from list_louceng is sent unchanged, e.g. "3".
				Map<Object, Object> map6 = new LinkedHashMap<Object, Object>();
				map6.put("CmdPartName", "Floor");
				map6.put("CmdPartValue", item_louceng);
				JSONObject jsonObject6 = new JSONObject(map6);
				jsonArray.put(jsonObject6);
				
				Map<Object, Object> map = new LinkedHashMap<Object, Object>();
				map.put("CmdPartList", jsonArray);
				map.put("CmdValue", "");
				map.put("CmdName", "Assembly");

				JSONObject json = new JSONObject(map);

				JSONArray jsrr=new JSONArray();
				jsrr.put(json);

				Map<Object, Object> map_all = new LinkedHashMap<Object, Object>();
				map_all.put("CmdList", jsrr);
				map_all.put("User_id", "32");

				JSONObject jsonObject=new JSONObject(map_all);

				Log.e("xx", jsonObject.toString());
				StringEntity entity = null;
				try {
					entity = new StringEntity(jsonObject.toString(), "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				result=HttpUtil.sendPost(url, entity);
				try {
					JSONObject js=new JSONObject(result);
					JSONArray marry=js.getJSONArray("CmdList");
					if(marry.length()>0){
						JSONObject jsonObject4=marry.getJSONObject(0);
						if(!jsonObject4.isNull("CmdValue")){
							
							JSONArray json1=(JSONArray)jsonObject4.get("CmdValue");
							HashMap<String, String> map4;
							ArrayList<String> list=new ArrayList<String>();
							for(int i=0;i<json1.length();i++){
								JSONObject gson=json1.getJSONObject(i);
								map4 = new HashMap<String, String>();
								map4.put("name",gson.getString("AmMeter_Name"));
								map4.put("id",gson.getString("AmMeter_ID"));
								list_sushe.add(map4);
								list.add(gson.getString("AmMeter_Name"));
							}
							sushe_pow.setItems(list);
							Loading.dismiss();
							Message msg = new Message();
	    	        		msg.obj = "done2";
	    	        		myHandler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Loading.dismiss();
			}
		}).start();
	}
	/**
	 * Posts getReserveAM for the chosen meter id and copies TZValue, SYValue and LastTime into
	 * fields, then sends "done3" to show them.
	 */
	public void getdianbiao(){
		Loading.getdialog(this);
		new Thread(new Runnable() {
			
			@Override
			public void run() {

				JSONArray jsonArray = new JSONArray();
				Map<Object, Object> map1 = new LinkedHashMap<Object, Object>();
				map1.put("CmdPartName", "AssemblyString");
				map1.put("CmdPartValue", "SyncPurchase");
				map1.put("Remark", "程序集名称");
				JSONObject jsonObject1 = new JSONObject(map1);
				jsonArray.put(jsonObject1);
				
				Map<Object, Object> map2 = new LinkedHashMap<Object, Object>();
				map2.put("CmdPartName", "ClassName");
				map2.put("CmdPartValue", "CommonWeb");
				map2.put("Remark", "类名称");
				JSONObject jsonObject2 = new JSONObject(map2);
				jsonArray.put(jsonObject2);
				
				Map<Object, Object> map3 = new LinkedHashMap<Object, Object>();
				map3.put("CmdPartName", "MethodName");
				map3.put("CmdPartValue", "getReserveAM");
				map3.put("Remark", "方法名称");
				JSONObject jsonObject3 = new JSONObject(map3);
				jsonArray.put(jsonObject3);
				
				Map<Object, Object> map6 = new LinkedHashMap<Object, Object>();
				map6.put("CmdPartName", "AmMeter_ID");
				map6.put("CmdPartValue", item_sushe);
				JSONObject jsonObject6 = new JSONObject(map6);
				jsonArray.put(jsonObject6);
				
				Map<Object, Object> map = new LinkedHashMap<Object, Object>();
				map.put("CmdPartList", jsonArray);
				map.put("CmdValue", "");
				map.put("CmdName", "Assembly");

				JSONObject json = new JSONObject(map);

				JSONArray jsrr=new JSONArray();
				jsrr.put(json);

				Map<Object, Object> map_all = new LinkedHashMap<Object, Object>();
				map_all.put("CmdList", jsrr);
				map_all.put("User_id", "32");

				JSONObject jsonObject=new JSONObject(map_all);

				Log.e("xx", jsonObject.toString());
				StringEntity entity = null;
				try {
					entity = new StringEntity(jsonObject.toString(), "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				result=HttpUtil.sendPost(url, entity);
				try {
					JSONObject js=new JSONObject(result);
					JSONArray marry=js.getJSONArray("CmdList");
					if(marry.length()>0){
						JSONObject jsonObject4=marry.getJSONObject(0);
						if(!jsonObject4.isNull("CmdValue")){
							
							JSONArray json1=(JSONArray)jsonObject4.get("CmdValue");
							new ArrayList<String>();
							// Each entry overwrites the three fields, so with several entries only
							// the last one's values remain; with none, the fields keep what they
							// held before and "done3" is still sent.
							for(int i=0;i<json1.length();i++){
								JSONObject gson=json1.getJSONObject(i);
								touzhi=gson.getString("TZValue");
								shengyu=gson.getString("SYValue");
								finishtime=gson.getString("LastTime");
							}
							Loading.dismiss();
							Message msg = new Message();
	    	        		msg.obj = "done3";
	    	        		myHandler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Loading.dismiss();
			}
		}).start();
	}
	/**
	 * Each picker row checks that its parent level is chosen, and the toast names the level that
	 * is missing.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.canting_btnBack:
			DfMainActivity.this.finish();
			break;
		case R.id.all_qvyu:
			qvyu_pow.showAsDropDown(v);
			qvyu_biao.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.jtup));
			break;
		case R.id.all_louyu:
			// The building list is fetched only while empty; the area listener clears it, so a new
			// area always triggers a new fetch and the same area reuses the cached menu.
			if(!itemid_qvyu.equals("")){
				if(list_louyu.size()==0){
					getlouyulist();
				}else{
					louyu_pow.showAsDropDown(all_louyu);
					louyu_biao.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.jtup));
				}
			}else{
				ToastUtil.show("请选择区域！");
			}
			break;
		case R.id.all_louceng:
			// Floors need no request, so this opens only when a building is chosen and its floor
			// range produced at least one entry.
			if(!item_louyu.equals("")&&list_louceng.size()>0){
				louceng_pow.showAsDropDown(all_louyu);
				louceng_biao.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.jtup));
			}else{
				ToastUtil.show("请选择楼宇！");
			}
			break;
		case R.id.all_sushe:
			// Same caching as buildings: list_sushe is cleared by the area, building and floor
			// listeners, so it is fetched again after any of them changes.
			if(!item_louceng.equals("")){
				if(list_sushe.size()==0){
					getsushelist();
				}else{
					sushe_pow.showAsDropDown(all_sushe);
					sushe_biao.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.jtup));
				}
			}else{
				ToastUtil.show("请选择楼层！");
			}
			break;

//		充值金额选择
			case R.id.chongzhijine:
				chongzhijinexuanze.showAsDropDown(chongzhijine);

				break;
			case R.id.chongzhijilu:
				// The record screen gets the meter id under the extra key "id".
				if(!item_sushe.equals("")){
					Intent intent=new Intent(DfMainActivity.this,JlActivity.class);
					intent.putExtra("id",item_sushe);
					startActivity(intent);
				}else{
					ToastUtil.show("请选择房间！");
				}

				break;
			case R.id.qvchongzhi:
				// The amount is checked before the meter, so with neither chosen only the amount
				// toast appears.
				if(jine.equals("")){
					ToastUtil.show("请选择充值金额");
				}else if(item_sushe.equals("")){
					ToastUtil.show("请选择房间");
				}else{
					Intent intent=new Intent(DfMainActivity.this,LD_OrderPayActivity.class);
					intent.putExtra("DESC", "电费充值");
					// Example: choosing "100元" gives jine "100" and PRICE 100.0.
					intent.putExtra("PRICE", Double.parseDouble(jine));
					intent.putExtra("order_no", order_no);
					intent.putExtra("CTID", item_sushe);
					intent.putExtra("dainfei", "dianfei");
					startActivity(intent);
				}
				break;
	   }
	}
	/**
	 * Picking an area clears every lower level's list, id and name, so no building, floor or meter
	 * from an earlier area can stay chosen.
	 */
	AdapterView.OnItemClickListener popmenu_qvyu_ItemClickListener =new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	list_louyu.clear();
        	list_louceng.clear();
        	list_sushe.clear();
        	louyu="";
        	louceng="";
        	fangjian="";
        	item_louyu="";
        	item_louceng="";
        	item_sushe="";
        	// The id and name come from the same position, which lines up with the menu because
        	// both lists were filled in one loop.
        	itemid_qvyu= list_qvyu.get(position).get("id");
        	qvyu= list_qvyu.get(position).get("name");
			sushenum.setText("充值详细地址："+qvyu);
            qvyu_pow.dismiss();
        }
    };
	/**
	 * Picking a building clears floor and meter state and builds the floor list from the
	 * building's start and end values.
	 */
	AdapterView.OnItemClickListener popmenu_louyu_ItemClickListener =new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	list_louceng.clear();
        	list_sushe.clear();
        	louceng="";
        	fangjian="";
        	item_louceng="";
        	item_sushe="";
        	item_louyu= list_louyu.get(position).get("id");
        	louyu= list_louyu.get(position).get("name");
			sushenum.setText("充值详细地址："+qvyu+"-"+louyu);
			// The upper bound is made exclusive. Example: start "1" and end "6" give aaa 7 and
			// floors "1" to "6". If start is above end, the list stays empty and the floor row
			// shows its toast; a non-numeric value makes parseInt throw NumberFormatException.
			int aaa=Integer.parseInt(list_louyu.get(position).get("end"))+1;
			for(int i=Integer.parseInt(list_louyu.get(position).get("start"));i<aaa;i++){
				list_louceng.add(i+"");
			}
        	louceng_pow.setItems(list_louceng);
            louyu_pow.dismiss();
        }
    };
	/**
	 * The floor string is both the id sent to getsushelist and the label, e.g. "3" shows as "3层"
	 * in the address.
	 */
	AdapterView.OnItemClickListener popmenu_louceng_ItemClickListener =new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	list_sushe.clear();
        	fangjian="";
        	item_sushe="";
        	item_louceng= list_louceng.get(position);
        	louceng= list_louceng.get(position);
			sushenum.setText("充值详细地址："+qvyu+"-"+louyu+"-"+louceng+"层");
            louceng_pow.dismiss();
        }
    };
	/**
	 * Picking a meter does not reset any list; it stores the id and at once fetches that meter's
	 * readings.
	 */
	AdapterView.OnItemClickListener popmenu_sushe_ItemClickListener =new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	item_sushe= list_sushe.get(position).get("id");
        	fangjian= list_sushe.get(position).get("name");
			sushenum.setText("充值详细地址："+qvyu+"-"+louyu+"-"+louceng+"层-"+fangjian);
			getdianbiao();
            sushe_pow.dismiss();
        }
    };

	//	充值金额选择item
	AdapterView.OnItemClickListener chongzhijinexuanzelinstener =new AdapterView.OnItemClickListener() {

		// Strips the 元 suffix and spaces from the label, leaving the numeric text for the payment
		// extras.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			chongzhijine.setText("充值金额："+ list_chongzhijine.get(position));
			jine= list_chongzhijine.get(position).replace("元","").trim();
			Log.e("xx",jine);
			chongzhijinexuanze.dismiss();
		}
	};
	 /*获取服务器返回数据*/
    @Override
protected void successHandle(Object obj, int netNum) {
        switch (netNum) {
            case 10086:  // 充值
                Loading.dismiss();
               
                //获取orderno
                order_no=(String) obj;

                {
                    // Removes every double quote, so a reply of "\"A1\"" becomes A1 before it is
                    // passed on.
                    order_no=order_no.replace("\"","");
                }


                // Opens the payment screen with the same extras as the recharge button, but with
                // the order number just received.
                Intent intent=new Intent(DfMainActivity.this,LD_OrderPayActivity.class);
                intent.putExtra("DESC", "电费充值");
                intent.putExtra("PRICE", Double.parseDouble(jine));
                intent.putExtra("order_no", order_no);
                intent.putExtra("CTID", item_sushe);
                intent.putExtra("dainfei", "dianfei");
                startActivity(intent);
                break;

            // Other result numbers are ignored, and the loading dialog is not closed for them
            // here.
            default:
                break;
        }
}
}
