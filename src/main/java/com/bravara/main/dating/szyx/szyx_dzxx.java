/*
 * Shows and edits a student's arrival-travel record: the transport type, the arrival point, the
 * train or flight number, the time, the number of people and a memo. onCreate binds the views,
 * builds the fixed option arrays and popup menus, and wires the listeners, then fetches the saved
 * record for the current user. The response is stored in remap, and a handler message posts
 * runnble, which copies those values into the views. Two fields are shared state: jtlx holds the
 * chosen transport type and ddzd the chosen arrival point. The popup listeners and the fetch write
 * them, and the save button reads them when it posts the record back as JSON.
 */
package com.bravara.main.dating.szyx;

import com.bravara.utils.Constants;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.bravara.utils.UserInfo;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import library.view.PopMenu;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class szyx_dzxx extends Activity{
	private LinearLayout szyx_dzxx_fanhui,dzxx_ddzdlayout,dzxx_hbqclayout;
	private TextView dzxx_time,dzxx_jtlx,dzxx_ddzd;
	private EditText dzxx_qchb,dzxx_rs,dzxx_bz;
	private Button dzxx_bit;
	private String[] lxnames,ddnameshc,ddnamesqc,ddnamesfj;
	private PopMenu popMenujtlx,popMenuddzd;
	/**
	 * Holds the fetched record's fields under their JSON key names; getDatas fills it before
	 * sending message 1, and only runnble reads it.
	 */
	private HashMap<String, String> remap;
	/**
	 * Starts as the first entry of lxnames, so initData begins with the railway-station list.
	 * Every branch that picks an arrival list compares jtlx with lxnames entries using equals.
	 */
	private String jtlx="火车",ddzd;
	private String initTime;
	/**
	 * id stays empty until a fetched record supplies one, and the save request sends whatever
	 * value it holds as ID.
	 */
	private String id="",studentid;
	private ProgressDialog dialog1;
	/**
	 * Message 1 comes from the fetch callback and makes the handler post runnble, so the view
	 * updates run on the thread that created this handler.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				handler.post(runnble);
				break;
			}
		};
	};
	/**
	 * Copies remap into the form. For the first three types it rebuilds popMenuddzd with the
	 * matching list; for the fourth type it hides the arrival and number rows instead.
	 */
	Runnable runnble=new Runnable() {
		@Override
		public void run() {
			jtlx=remap.get("TRAINTYPE");
			String hbqc=remap.get("TRAINNO");
			ddzd=remap.get("TRAINADDRESS");
			String timedd=remap.get("TRAINTIME");
			String rsdd=remap.get("PERSONCOUNT");
			String bz=remap.get("MEMO");
			id=remap.get("ID");
			if(jtlx.equals(lxnames[0])){
				dzxx_jtlx.setText(jtlx);
				// A new menu replaces the one built in initData, so later clicks on the arrival
				// field offer the places for the fetched type.
				popMenuddzd = new PopMenu(szyx_dzxx.this,dismissListener);
				popMenuddzd.addItems(ddnameshc);
				popMenuddzd.setOnItemClickListener(onItemClickListenerddzd);
			}else if(jtlx.equals(lxnames[1])){
				popMenuddzd = new PopMenu(szyx_dzxx.this,dismissListener);
				popMenuddzd.addItems(ddnamesqc);
				popMenuddzd.setOnItemClickListener(onItemClickListenerddzd);
				dzxx_jtlx.setText(jtlx);
			}else if(jtlx.equals(lxnames[2])){
				popMenuddzd = new PopMenu(szyx_dzxx.this,dismissListener);
				popMenuddzd.addItems(ddnamesfj);
				popMenuddzd.setOnItemClickListener(onItemClickListenerddzd);
				dzxx_jtlx.setText(jtlx);
			}else if(jtlx.equals(lxnames[3])){
				dzxx_jtlx.setText(jtlx);
				dzxx_ddzdlayout.setVisibility(View.GONE);
				dzxx_hbqclayout.setVisibility(View.GONE);
			}
			// These run for every type, so fields hidden for the fourth type still receive the
			// fetched text.
			dzxx_ddzd.setText(ddzd);
			dzxx_qchb.setText(hbqc);
			dzxx_time.setText(timedd);
			dzxx_rs.setText(rsdd);
			dzxx_bz.setText(bz);
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to be called before setContentView, which is why it comes
		// before the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.szyx_dzxx);
		studentid=new UserInfo(this).getUserID();
		// The order matters: initData writes into views that setupView binds, and addListener uses
		// the menus that initData creates. getDatas runs last, so fetched values overwrite the
		// defaults.
		setupView();
		initData();
		addListener();
		getDatas();
	}
	
	/**
	 * Sends a GET request with studentid appended to the path and reads only the first array
	 * element. An empty array or a missing key throws JSONException, which is printed, and the
	 * form keeps its defaults.
	 */
	private void getDatas() {
		AsyncHttpClient httpclient=new AsyncHttpClient();
		String url="http://welcome.example/welcomewcf/getDZXX/"+studentid;
		httpclient.get(url, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				try {
					Log.d("xyz", response.toString());
					JSONObject obj=response.getJSONObject(0);
					String ID=obj.getString("ID");
					String MEMO=obj.getString("MEMO");
					String PERSONCOUNT=obj.getString("PERSONCOUNT");
					String STUDENTID=obj.getString("STUDENTID");
					String TRAINADDRESS=obj.getString("TRAINADDRESS");
					String TRAINNO=obj.getString("TRAINNO");
					String TRAINTIME=obj.getString("TRAINTIME");
					String TRAINTYPE=obj.getString("TRAINTYPE");
					remap.put("ID", ID);
					remap.put("MEMO", MEMO);
					remap.put("PERSONCOUNT", PERSONCOUNT);
					remap.put("STUDENTID", STUDENTID);
					remap.put("TRAINADDRESS", TRAINADDRESS);
					remap.put("TRAINNO", TRAINNO);
					remap.put("TRAINTIME", TRAINTIME);
					remap.put("TRAINTYPE", TRAINTYPE);
					// handler is released in onDestroy
					if (handler != null) {
						handler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// On failure nothing changes on screen; the form keeps the defaults set by initData.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			
		});
	}
	private void setupView() {
		szyx_dzxx_fanhui=(LinearLayout) findViewById(R.id.szyx_dzxx_fanhui);
		dzxx_time=(TextView) findViewById(R.id.dzxx_time);
		dzxx_jtlx=(TextView) findViewById(R.id.dzxx_jtlx);
		dzxx_ddzd=(TextView) findViewById(R.id.dzxx_ddzd);
		dzxx_qchb=(EditText) findViewById(R.id.dzxx_qchb);
		dzxx_rs=(EditText) findViewById(R.id.dzxx_rs);
		dzxx_bz=(EditText) findViewById(R.id.dzxx_bz);
		dzxx_bit=(Button) findViewById(R.id.dzxx_bit);
		dzxx_ddzdlayout=(LinearLayout) findViewById(R.id.dzxx_ddzdlayout);
		dzxx_hbqclayout=(LinearLayout) findViewById(R.id.dzxx_hbqclayout);
		// Hiding the keyboard and setting TYPE_NULL stop the time field from taking typed input,
		// so tapping it only opens the date-time picker.
		InputMethodManager imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(dzxx_time.getWindowToken(), 0);
		dzxx_time.setInputType(InputType.TYPE_NULL);
		
	}
	private void initData() {
		remap=new HashMap<String, String>();
		// The order of these entries is relied on elsewhere. The type listener maps positions 0 to
		// 3 onto them, and index 3 is the type that has no arrival list or number field.
		lxnames=new String[]{"火车","大巴","飞机","自驾"};
		ddnameshc=new String[]{"西安火车站","西安火车站北"};
		ddnamesqc=new String[]{"城东客运站","城南客运站","城西客运站","城北客运站","陕西省客运站","西安市客运站"};
		ddnamesfj=new String[]{"T1","T2","T3"};
		//交通流程
		popMenujtlx = new PopMenu(this,dismissListener);
		popMenujtlx.setOnItemClickListener(onItemClickListenerjtlc);
		popMenujtlx.addItems(lxnames);
		dzxx_jtlx.setText(lxnames[0]);
		//到达地
		popMenuddzd = new PopMenu(this,dismissListener);
		popMenuddzd.setOnItemClickListener(onItemClickListenerddzd);
		popMenuddzd.addItems(ddnameshc);
		dzxx_ddzd.setText(ddnameshc[0]);
		if(jtlx.equals(lxnames[0])){
			popMenuddzd = new PopMenu(this,dismissListener);
			popMenuddzd.addItems(ddnameshc);
			dzxx_ddzd.setText(ddnameshc[0]);
			ddzd=ddnameshc[0];
			popMenuddzd.setOnItemClickListener(onItemClickListenerddzd);
		}else if(jtlx.equals(lxnames[1])){
			popMenuddzd = new PopMenu(this,dismissListener);
			popMenuddzd.addItems(ddnamesqc);
			popMenuddzd.setOnItemClickListener(onItemClickListenerddzd);
			dzxx_ddzd.setText(ddnamesqc[0]);
		}else if(jtlx.equals(lxnames[2])){
			popMenuddzd = new PopMenu(this,dismissListener);
			popMenuddzd.addItems(ddnamesfj);
			dzxx_ddzd.setText(ddnamesfj[0]);
		}
	}

	private void addListener() {
		//交通流程
		dzxx_jtlx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popMenujtlx.showAsDropDown(v);
			}
		});
		//到达地列表
		dzxx_ddzd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popMenuddzd.showAsDropDown(v);
			}
		});
		//返回
		szyx_dzxx_fanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//保存按钮
		dzxx_bit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty number is carried through as an empty string; the check below accepts
				// it only for the fourth transport type.
				String btqchb;
			    if(dzxx_qchb.getText().toString().equals("")){
			    	btqchb="";
		        }else{
		         btqchb=dzxx_qchb.getText().toString();
		        }
			    String btrs=dzxx_rs.getText().toString();
			    String btbz=dzxx_bz.getText().toString();
			    String bttime=dzxx_time.getText().toString();
			    // The keys match those read in getDatas, so the record is saved in the same shape
			    // it was fetched in. ID is empty when no record was loaded.
			    HashMap<String, Object> hashMap = new HashMap<String, Object>();
			    hashMap.put("ID", id);
			    hashMap.put("STUDENTID", studentid);
			    hashMap.put("TRAINNO", btqchb);
			    hashMap.put("PERSONCOUNT", btrs);
			    hashMap.put("MEMO", btbz);
			    hashMap.put("TRAINTIME", bttime);
			    hashMap.put("TRAINTYPE", jtlx);
			    hashMap.put("TRAINADDRESS", ddzd);
			    // Checks run in this order: number (skipped for the fourth type), time (empty or
			    // still showing the prompt text), people count, then memo. The first failure shows
			    // a toast and no request is sent.
			    if(btqchb.equals("")&&!jtlx.equals(lxnames[3])){
			    	Toast.makeText(szyx_dzxx.this, "请填入车次", 1).show();
	    		}else if(bttime.equals("")||bttime.equals("请选择时间")){
	    			Toast.makeText(szyx_dzxx.this, "请选择时间", 1).show();
		    	}else if(btrs.equals("")){
		    		Toast.makeText(szyx_dzxx.this, "请填入人数", 1).show();
		    	}else if(btbz.equals("")){
		    		Toast.makeText(szyx_dzxx.this, "请填入备注", 1).show();
		    	}else{
			    // The progress dialog is shown before the request, and each callback below
			    // dismisses it.
			    dialog1 = ProgressDialog.show(szyx_dzxx.this, "","正在添加数据，请稍后！");
			    AsyncHttpClient client = new AsyncHttpClient();
		        String url = "http://" + Constants.ADDRESS_WELCOME_SERVER + "/welcomewcf/saveStation";
		        client.addHeader("Accept", "application/json");
			    client.addHeader("Content-type", "application/json");
				JSONObject jsonObject = new JSONObject(hashMap);
				Log.d("xyz", jsonObject.toString());
				try {
				// The entity is built from UTF-8 bytes so the Chinese text is encoded correctly.
				// The constructor declares UnsupportedEncodingException, which is why it sits
				// inside the try.
				client.post(szyx_dzxx.this, url, new StringEntity(jsonObject.toString(),
						"UTF-8"), "application/json;charset=utf-8", new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// Only status 200 counts as saved; any other success status shows the
						// failure toast.
						if(200==arg0){
								try {
									Thread.sleep(1000);
									Toast.makeText(szyx_dzxx.this,"保存成功", 0).show();
									dialog1.dismiss();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
						}else{
								Toast.makeText(szyx_dzxx.this, "保存失败", 0).show();
								dialog1.dismiss();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						Toast.makeText(szyx_dzxx.this, "访问失败", 0).show();
						dialog1.dismiss();
					}
				});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	    }
	  }
	});
		//时间选择器
		dzxx_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker starts at the current time, formatted with this pattern, and writes
				// the chosen value back into dzxx_time.
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
				Date refreshDate = new Date(System.currentTimeMillis());
				initTime=sDateFormat.format(refreshDate);
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(szyx_dzxx.this, initTime);
				dateTimePicKDialog.dateTimePicKDialog(dzxx_time);
			}
		});
	}
		/**
		 * Shared by every popup menu: when any of them closes, the window's alpha is set back to
		 * fully opaque.
		 */
		PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp =  getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			} 
		};
	//交通流程列表的监听
	AdapterView.OnItemClickListener onItemClickListenerjtlc = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Each position sets jtlx, shows or hides the rows, rebuilds the arrival menu, and
				// preselects its first entry into ddzd and the label. It also clears the number,
				// which belongs to the previous type. Position 3 hides both rows and sets ddzd to
				// empty.
				if(position==0){
					//火车
					jtlx=lxnames[0];
					dzxx_ddzdlayout.setVisibility(View.VISIBLE);
					dzxx_hbqclayout.setVisibility(View.VISIBLE);
					dzxx_jtlx.setText(lxnames[position]);
					popMenuddzd = new PopMenu(szyx_dzxx.this,dismissListener);
					popMenuddzd.addItems(ddnameshc);
					dzxx_ddzd.setText(ddnameshc[0]);
					popMenuddzd.setOnItemClickListener(onItemClickListenerddzd);
					ddzd=ddnameshc[0];
					dzxx_qchb.setText("");
				}else if(position==1){
					//大巴
					jtlx=lxnames[1];
					dzxx_ddzdlayout.setVisibility(View.VISIBLE);
					dzxx_hbqclayout.setVisibility(View.VISIBLE);
					dzxx_jtlx.setText(lxnames[position]);
					popMenuddzd = new PopMenu(szyx_dzxx.this,dismissListener);
					popMenuddzd.addItems(ddnamesqc);
					popMenuddzd.setOnItemClickListener(onItemClickListenerddzd);
					dzxx_ddzd.setText(ddnamesqc[0]);
					ddzd=ddnamesqc[0];
					dzxx_qchb.setText("");
				}else if(position==2){
					//飞机
					jtlx=lxnames[position];
					dzxx_ddzdlayout.setVisibility(View.VISIBLE);
					dzxx_hbqclayout.setVisibility(View.VISIBLE);
					dzxx_jtlx.setText(lxnames[position]);
					popMenuddzd = new PopMenu(szyx_dzxx.this,dismissListener);
					popMenuddzd.addItems(ddnamesfj);
					popMenuddzd.setOnItemClickListener(onItemClickListenerddzd);
					dzxx_ddzd.setText(ddnamesfj[0]);
					ddzd=ddnamesfj[0];
					dzxx_qchb.setText("");
				}
				else if(position==3){
					//自驾
					jtlx=lxnames[position];
					dzxx_ddzdlayout.setVisibility(View.GONE);
					dzxx_hbqclayout.setVisibility(View.GONE);
					dzxx_jtlx.setText(lxnames[position]);
					ddzd="";
					dzxx_qchb.setText("");
				}
				popMenujtlx.dismiss();
			}
		};
		AdapterView.OnItemClickListener onItemClickListenerddzd = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The position is looked up in the list for the current jtlx. For example, with
				// jtlx equal to lxnames[1] and position 4, ddzd becomes ddnamesqc[4]. Positions
				// with no branch leave ddzd unchanged.
				if(jtlx.equals(lxnames[0])){
					if(position==0){
						ddzd=ddnameshc[position];
						dzxx_ddzd.setText(ddnameshc[position]);
					}else if(position==1){
						ddzd=ddnameshc[position];
						dzxx_ddzd.setText(ddnameshc[position]);
					}
				}else if(jtlx.equals(lxnames[1])){
					if(position==0){
						ddzd=ddnamesqc[position];
						dzxx_ddzd.setText(ddnamesqc[position]);
					}else if(position==1){
						ddzd=ddnamesqc[position];
						dzxx_ddzd.setText(ddnamesqc[position]);
					}else if(position==2){
						ddzd=ddnamesqc[position];
						dzxx_ddzd.setText(ddnamesqc[position]);
					}else if(position==3){
						ddzd=ddnamesqc[position];
						dzxx_ddzd.setText(ddnamesqc[position]);
					}else if(position==4){
						ddzd=ddnamesqc[position];
						dzxx_ddzd.setText(ddnamesqc[position]);
					}else if(position==5){
						ddzd=ddnamesqc[position];
						dzxx_ddzd.setText(ddnamesqc[position]);
					}
				}else if(jtlx.equals(lxnames[2])){
					if(position==0){
						ddzd=ddnamesfj[position];
						dzxx_ddzd.setText(ddnamesfj[position]);
					}else if(position==1){
						ddzd=ddnamesfj[position];
						dzxx_ddzd.setText(ddnamesfj[position]);
					}else if(position==2){
						ddzd=ddnamesfj[position];
						dzxx_ddzd.setText(ddnamesfj[position]);
					}
				}
				
				// The menu is dismissed after every click, whether or not the position matched a
				// branch.
				popMenuddzd.dismiss();
				
			}};
	//释放handle
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting handler to null makes a fetch response that arrives late skip sendEmptyMessage,
		// and removeMessages drops a message 1 that has not been handled yet.
		if (handler != null) {
			handler.removeMessages(1);
			handler = null;
			Log.d("释放handler", "release Handler success");
		}
	}
}
