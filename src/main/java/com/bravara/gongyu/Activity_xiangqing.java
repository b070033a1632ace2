/*
 * Shows one student's details, fetched by the student number passed as the "xh" extra from the
 * list screen. onCreate binds the views in init before init_xiangqing starts the request, because
 * the response handler writes straight into those views. Optional fields that arrive as the text
 * "null" are shown blank.
 */
package com.bravara.gongyu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.utils.Loading;
import com.bravara.utils.LoadingHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_xiangqing extends Activity {
	ImageView back;
	String xh,fangjian;
	ImageView touxiang;
	TextView xingminghexingbie, xueyuan, xuehao, shengri, nianji, zhuanye,zhusu,diqv,minzu,xuezhi;
	private ArrayList<HashMap<String, String>> mlist_xiangqing = new ArrayList<HashMap<String, String>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiangqing);
		// The loading dialog stays up until the success path finishes or the failure callback
		// runs.
		Loading.getdialog(this);
		xh=getIntent().getStringExtra("xh");
		init();
		init_xiangqing();
	}

	public void init(){
		back = (ImageView)findViewById(R.id.back_gongyu);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		touxiang = (ImageView)findViewById(R.id.xueshengtouxiang);
		xingminghexingbie = (TextView)findViewById(R.id.xingminghexingbie);
		xueyuan = (TextView)findViewById(R.id.xueyuan);
		xuehao = (TextView)findViewById(R.id.xuehao);
		shengri = (TextView)findViewById(R.id.shengri);
		nianji = (TextView)findViewById(R.id.nianji);
		zhuanye = (TextView)findViewById(R.id.zhuanye);
		zhusu = (TextView)findViewById(R.id.zhusu);
		diqv = (TextView)findViewById(R.id.diqv);
		minzu = (TextView)findViewById(R.id.minzu);
		xuezhi = (TextView)findViewById(R.id.xuezhi);
		
	
	}
	//----------------学生详细信息---------------
		private void init_xiangqing(){
			// xh is appended as a path segment; a missing extra would be appended as the text
			// "null".
			String GET_CT_LIST_URL = "http://dorm-service.example:8080/api/rest/student/info/"+xh;
			System.out.println("=======GET_CT_LIST_URL=========="+GET_CT_LIST_URL);
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(GET_CT_LIST_URL, new LoadingHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						System.out.println("=======jinlai==========");
						// Every field is read before any view is set, so a missing key throws and
						// leaves the screen unfilled.
						String img = response.getString("zp");
						String xingming = response.getString("xm");
						String yuanxi= response.getString("xy");
						String xingbie= response.getString("xb");
						String sr= response.getString("sr");
						String nj= response.getString("nj");
						String zy= response.getString("zy");
						String zs= response.getString("zs");
						// zs is itself JSON text; "null" means there is no room record, so the
						// nested parse is skipped and fangjian stays unset.
						if(!zs.equals("null")){
						JSONObject json = new JSONObject(zs);
						String lymc = json.getString("lymc");
						String fjmc = json.getString("fjmc");
						String cwh = json.getString("cwh");
						// Example: lymc "A", fjmc "101" and cwh "3" give "A101室3号床位".
						fangjian = lymc+fjmc+"室"+cwh+"号床位";
						}
						String dv= response.getString("dq");
						String mz= response.getString("mz");
						String xz= response.getString("xz");
						
						// The photo path is relative to the server root.
						ImageLoader.getInstance().displayImage("http://dorm-service.example:8080/"+img, touxiang);
					    xingminghexingbie.setText(xingming+"     "+xingbie);
					    if(!yuanxi.equals("null")){
					    xueyuan.setText(yuanxi);
					    }else{
					    	xueyuan.setText("");
					    }
					    // The student number comes from the extra, not from the response.
					    xuehao.setText(xh);
					    if(!sr.equals("null")){
					    shengri.setText(sr);
					    }else{
					    	shengri.setText("");
					    }
					    // Grade, name and sex are set without the "null" check, so an absent value
					    // shows as the text "null".
					    nianji.setText(nj);
					    if(!zy.equals("null")){
					    zhuanye.setText(zy);
					    }else{
					    	zhuanye.setText("");
					    }
					    // The same zs test chooses between the room text and a blank.
					    if(!zs.equals("null")){
					    zhusu.setText(fangjian);
					    }else{
					    	zhusu.setText("");
					    }
					    if(!dv.equals("null")){
					    diqv.setText(dv);
					    }else{
					    	diqv.setText("");
					    }
					    if(!mz.equals("null")){
					    minzu.setText(mz);
					    }else{
					    	minzu.setText("");
					    }
					    if(!xz.equals("null")){
					    xuezhi.setText(xz);
					    }else{
					    	xuezhi.setText("");
					    }
					    
					    Loading.dismiss();

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Only this failure overload is overridden here, and it just closes the loading
				// dialog.
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONArray errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Loading.dismiss();
				}
			
			});
		}
		
}
